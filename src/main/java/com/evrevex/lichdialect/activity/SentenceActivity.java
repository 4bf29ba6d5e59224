/*
 * Runs the sentence-challenge screen. It fetches the user's sentence list from the server and
 * shows the first entry, and the user can record attempts, favourite the current sentence or move
 * on to the next one. The list field works as a queue: after each update its first entry is the
 * sentence on screen, and nextSentence removes that entry, or fetches a new list once one sentence
 * is left. Whenever a new sentence is shown, the save button is reset and the recordings made for
 * the previous sentence are cleared.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.FindVoiceAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.ResultEntity;
import com.evrevex.lichdialect.entity.SentenceEntity;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.manager.MediaManager;
import com.evrevex.lichdialect.util.ColorUtil;
import com.evrevex.lichdialect.util.LoginUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;
import com.evrevex.lichdialect.view.VoiceView;

import java.util.ArrayList;
import java.util.List;

public class SentenceActivity extends BaseActivity {
    private TextView tv_dialect, tv_sentence, btn_save, btn_next;
    private VoiceView btn_speak;
    private ListView lv_voice;

    private FindVoiceAdapter voiceAdapter;

    /**
     * Queue of sentences returned by the server; the head is the sentence on screen, and
     * nextSentence consumes it from the front.
     */
    private List<SentenceEntity> list = new ArrayList<>();
    /**
     * Recordings made for the current sentence, shared by reference with voiceAdapter, so changing
     * it and calling notifyDataSetChanged refreshes the list view.
     */
    private List<VoiceEntity> voiceList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_sentence;
    }

    @Override
    public void initViews() {
        // The dialect name is read from local storage and shown exactly as stored.
        String dialect = SpUtil.getString("dialect_name");

        tv_dialect = findViewById(R.id.tv_dialect);
        tv_sentence = findViewById(R.id.tv_sentence);
        btn_save = findViewById(R.id.btn_save);
        btn_next = findViewById(R.id.btn_next);

        btn_speak = findViewById(R.id.btn_speak);
        lv_voice = findViewById(R.id.lv_voice);

        tv_dialect.setText(dialect);

        btn_speak.setOnUploadListener(new VoiceView.OnUploadListener() {
            @Override
            public void onUpload(String data) {
                // The raw JSON from the recorder is parsed and appended to the list, then also
                // stored under "find_voice", overwriting whatever recording was stored before.
                handleFindVoice(data);// 显示录音
                SpUtil.putString("find_voice",data);// 记录录音信息到本地
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveWord();// 添加收藏
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSentence();// 点击下一句
            }
        });
        voiceAdapter = new FindVoiceAdapter(voiceList);
        lv_voice.setAdapter(voiceAdapter);

        lv_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Bounds check, because voiceList can be cleared by a sentence change while the
                // rows are still on screen.
                if (voiceList.size() > i) {
                    VoiceEntity entity = voiceList.get(i);
                    // Each tap builds a new MediaManager for the tapped recording's source and
                    // starts playback.
                    new MediaManager(entity.getSrc()).start();
                }
            }
        });

        tv_sentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterWordPage();// 单词详细信息
            }
        });

        // Until this response arrives tv_sentence is empty, so enterWordPage and saveWord return
        // early.
        getUserSentenceList();
    }

    // 进入单词详细信息页面
    private void enterWordPage() {
        // The word is read from the visible text rather than from list, so it matches whatever the
        // user currently sees.
        String word = tv_sentence.getText().toString().trim();
        if (StringUtil.isEmpty(word)) return;
        startActivityString(DetailActivity.class, "detail_word", word);
    }

    // 处理采集到的音频
    private void handleFindVoice(String data) {
        if (StringUtil.isEmpty(data)) return;

        // The response is an envelope holding a code and a msg; msg itself holds the VoiceEntity
        // JSON, which is why it is parsed twice. For example, code 500 returns here and no
        // recording is added.
        ResultEntity entity = new Gson().fromJson(data, ResultEntity.class);
        if (entity.getCode() != 200) return;
        VoiceEntity voice = new Gson().fromJson(entity.getMsg(), VoiceEntity.class);
        voiceList.add(voice);

        voiceAdapter.notifyDataSetChanged();
        // Scrolls to the recording just added, which is at index size - 1.
        lv_voice.setSelection(voiceList.size() - 1);
    }

    // 处理获取到的短句信息
    private void handleResult(String data) {
        // Expects a JSON array of sentences. A null parse result, for example from an empty body,
        // leaves the current queue untouched.
        List<SentenceEntity> sentList = new Gson().fromJson(data, new TypeToken<List<SentenceEntity>>() {
        }.getType());
        if (sentList == null) return;
        list.clear();
        list.addAll(sentList);

        // An empty array clears the queue but leaves the previous sentence text and the recordings
        // on screen.
        if (list.size() > 0) {
            tv_sentence.setText(list.get(0).getWord());
            // 语音配音初始化内容
            btn_speak.setVoiceButtonText(list.get(0).getWord());
            // 重置页面
            resetFocusWord();
            // Old recordings belong to the previous sentence, so they are dropped together with
            // it.
            voiceList.clear();
            voiceAdapter.notifyDataSetChanged();
        }
    }

    // 获取用户短句展示列表
    private void getUserSentenceList() {
        // For a guest the stored phone may be empty; it is sent as is.
        String userPhone = SpUtil.getString("login_phone");
        new HttpUtil(ctx).url("http://203.0.113.1:80/userSentenceList").add("userPhone", userPhone).post(new HttpUtil.Listener() {
            @Override
            public void success(String data) {
                handleResult(data);
            }

            @Override
            public void fail() {

            }
        });
    }

    // 处理点击下一句
    private void nextSentence() {
        // 当列表中的数据大于1条时
        if (list.size() > 1) {
            // 删除当前数据
            list.remove(0);
            // 设置下一条短句
            tv_sentence.setText(list.get(0).getWord());
            // 语音配音初始化内容
            btn_speak.setVoiceButtonText(list.get(0).getWord());
            // 记录当前用户累计短句挑战次数
            userSentenceAddCount();
            // 重置页面
            resetFocusWord();
            // Example: with 3 sentences queued, a tap removes the first, shows the second and
            // reports one more challenge; with only 1 queued, the list is fetched again and no
            // count is reported.
            voiceList.clear();
            voiceAdapter.notifyDataSetChanged();
        } else {
            // 重新获取短句列表
            getUserSentenceList();
        }
    }

    // 保存单词收藏
    private void saveWord() {
        // 判断用户是否游客模式，游客模式提示登录收藏
        if (!LoginUtil.login()) {
            // Guests are sent to login and nothing is saved.
            startActivity(LoginActivity.class);
            return;
        }

        String userId = SpUtil.getString("login_user_id");
        String dialectId = SpUtil.getString("dialect_id");
        String word = tv_sentence.getText().toString().trim();
        // All three values must be non-empty, otherwise the favourite request is not sent.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(dialectId) || StringUtil.isEmpty(word)) return;

        new HttpUtil(ctx).url("http://203.0.113.1:80/addFocusWord")
                .add("userId", userId).add("dialectId", dialectId).add("word", word)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String data) {
                        // The response body is not inspected; any success callback marks the word
                        // as saved.
                        handleFocusWord();
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    // 记录当前用户累计短句挑战次数
    private void userSentenceAddCount() {
        // The count request runs without waiting, and both its outcomes are ignored.
        String userPhone = SpUtil.getString("login_phone");

        new HttpUtil(ctx).url("http://203.0.113.1:80/userAddSentenceCount").add("userPhone", userPhone).post(new HttpUtil.Listener() {
            @Override
            public void success(String data) {

            }

            @Override
            public void fail() {

            }
        });
    }

    // 处理收藏单词操作
    private void handleFocusWord() {
        btn_save.setText("已收藏");
        btn_save.setTextColor(ColorUtil.getColor(R.color.color_theme_gray));
        btn_save.setBackgroundResource(R.drawable.bg_gray);
        // The button stays disabled until resetFocusWord runs for the next sentence.
        btn_save.setEnabled(false);
    }

    // 重置数据
    private void resetFocusWord() {
        btn_save.setText("收藏");
        btn_save.setTextColor(ColorUtil.getColor(R.color.color_theme_yellow));
        btn_save.setBackgroundResource(R.drawable.selector_button_border_yellow);
        // Re-enables saving for the newly shown sentence.
        btn_save.setEnabled(true);
    }

    @Override
    public String getTitleText() {
        return "短句挑战";
    }

}
