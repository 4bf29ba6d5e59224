/*
 * Runs a word-practice screen. It fetches the words the user has not yet recorded and shows the
 * head of that queue as the current word. From there the user can record voice clips, save the
 * word or slide on to the next one. The list field is a queue whose first entry is the word on
 * screen and whose second is the preview; initAnimation pops it and getTextData refills it.
 * Requests go through HttpUtil, whose callbacks arrive on the UI thread, and most actions first
 * send a user who is not logged in to LoginActivity.
 */
package com.evrevex.lichdialect.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.activity.AddWordActivity;
import com.evrevex.lichdialect.activity.DetailActivity;
import com.evrevex.lichdialect.activity.DialectActivity;
import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.activity.SentenceActivity;
import com.evrevex.lichdialect.adapter.FindVoiceAdapter;
import com.evrevex.lichdialect.base.BaseFragment;
import com.evrevex.lichdialect.entity.ResultEntity;
import com.evrevex.lichdialect.entity.TextEntity;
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

public class FindFragment extends BaseFragment {

    private VoiceView btn_speak;
    private RelativeLayout rl_text01;
    private RelativeLayout rl_text02;
    private RelativeLayout rl_text03;
    private RelativeLayout rl_text04;
    private ListView lv_voice;
    private LinearLayout ll_dialect;
    private TextView tv_text01;
    private TextView tv_text02;
    private TextView tv_text03;
    private TextView tv_text04;
    private TextView tv_sentence;
    private TextView tv_help;          // 替换成： 的 ** 不这么说？
    private LinearLayout ll_help;
    private TextView tv_dialect;       // 当前方言名称
    private TextView btn_save;
    private TextView btn_next;
    /**
     * Word queue filled from userTextList: index 0 is the current word in tv_text01 and index 1
     * the preview in tv_text02.
     */
    private List<TextEntity> list = new ArrayList<>();
    /**
     * Voice clips recorded for the current word; cleared each time the user moves to the next
     * word.
     */
    private List<VoiceEntity> voiceList = new ArrayList<>();
    private FindVoiceAdapter voiceAdapter;
    private String text01,text02;
    private String nowWordId;
    private RelativeLayout rl_login;

    public static final int URL_CODE_TEXT = 0;
    public static final int URL_CODE_NEXT_TEXT = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initView(View view) {
        initRoot(view);
    }

    // 绑定控件
    private void initRoot(View view) {
        rl_login = view.findViewById(R.id.rl_login);
        tv_help = view.findViewById(R.id.tv_help);
        ll_help = view.findViewById(R.id.ll_help);

        tv_text01 = view.findViewById(R.id.tv_text01);
        tv_text02 = view.findViewById(R.id.tv_text02);
        tv_text03 = view.findViewById(R.id.tv_text03);
        tv_text04 = view.findViewById(R.id.tv_text04);
        rl_text01 = view.findViewById(R.id.rl_text01);
        rl_text02 = view.findViewById(R.id.rl_text02);
        rl_text03 = view.findViewById(R.id.rl_text03);
        rl_text04 = view.findViewById(R.id.rl_text04);
        btn_next = view.findViewById(R.id.btn_next);
        btn_save = view.findViewById(R.id.btn_save);

        tv_sentence = view.findViewById(R.id.tv_sentence);
        tv_sentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录先去登录
                if (!LoginUtil.login()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(SentenceActivity.class);
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances the queue to the next word behind a slide-out animation; see
                // initAnimation.
                initAnimation();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWord();
            }
        });

        // 说方言事件
        btn_speak = view.findViewById(R.id.btn_speak);

        ll_dialect = view.findViewById(R.id.ll_dialect);
        ll_dialect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored dialect id the tap does nothing.
                String dialectId = SpUtil.getString("dialect_id");
                if (StringUtil.isEmpty(dialectId)) {
                    return;
                }
                // 打开方言页面
                ctx.startActivityString(DialectActivity.class, "dialect_id", dialectId);
            }
        });
        tv_dialect = view.findViewById(R.id.tv_dialect);
        // Read once while the view is bound; nothing else in this fragment updates this label.
        tv_dialect.setText(SpUtil.getString("dialect_name"));

        // 点击事件
        rl_text01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterWordPage();
            }
        });

        // 回调
        btn_speak.setOnUploadListener(new VoiceView.OnUploadListener() {
            @Override
            public void onUpload(String voice) {
                // The raw upload reply is parsed into the clip list first, then stored under
                // find_voice even when parsing rejected it for a non-200 code.
                handleFindVoice(voice);
                // 保存语音
                SpUtil.putString("find_voice", voice);
            }
        });

        // 添加用户缺失的词
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the word currently on screen so the add page starts with it; this is
                // empty if no word has loaded yet.
                String word = tv_text01.getText().toString().trim();
                startActivityString(AddWordActivity.class, "add_word_word", word);
            }
        });

        // Binds lv_voice and creates the adapter that handleFindVoice and initAnimation later
        // notify.
        initListView(view);

        // 初始化数据
        getTextData();
    }

    private void handleFindVoice(String result) {
        // An empty upload reply adds nothing.
        if (StringUtil.isEmpty(result)) {
            return;
        }
        ResultEntity resultEntity = new Gson().fromJson(result, ResultEntity.class);
        // a refused upload carries a message, not a voice
        if (resultEntity.getCode() != 200) return;
        // The reply is a ResultEntity whose msg field itself holds JSON for one VoiceEntity, so
        // the text is parsed twice.
        VoiceEntity entity = new Gson().fromJson(resultEntity.getMsg(), VoiceEntity.class);
        voiceList.add(entity);
        voiceAdapter.notifyDataSetChanged();
        // Scrolls to the clip just added; with one clip this selects position 0.
        lv_voice.setSelection(voiceList.size() - 1);
    }

    private void initListView(View view) {
        lv_voice = view.findViewById(R.id.lv_voice);
        voiceAdapter = new FindVoiceAdapter(voiceList);
        lv_voice.setAdapter(voiceAdapter);
        lv_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of the list, for example after initAnimation has
                // cleared it.
                if (voiceList.size() > position) {
                    VoiceEntity entity = voiceList.get(position);
                    // Each tap creates a new MediaManager for the clip's src and starts it.
                    MediaManager mediaManager = new MediaManager(entity.getSrc());
                    mediaManager.start();
                }
            }
        });
    }

    // 点击事件
    private void enterWordPage() {
        String word = tv_text01.getText().toString().trim();
        // Nothing opens while no word has loaded.
        if (StringUtil.isEmpty(word)) {
            return;
        }
        startActivityString(DetailActivity.class, "detail_word", word);
    }

    // 切换到下一个词
    private void initAnimation() {
        // Moving on requires login; a guest is sent to LoginActivity and the queue and clips are
        // left untouched.
        if (!LoginUtil.login()) {
            startActivity(LoginActivity.class);
            return;
        }
        // 清除当前语音评论列表
        voiceList.clear();
        voiceAdapter.notifyDataSetChanged();

        // Slides the current word card 1000 pixels to the left over 300 ms; the listener below
        // swaps the text.
        TranslateAnimation sceneAnimation = new TranslateAnimation(0, -1000, 0 ,0);
        sceneAnimation.setDuration(300);
        rl_text01.startAnimation(sceneAnimation);
        // The listener is attached after startAnimation. When the queue holds a second word,
        // onAnimationEnd advances it. With one word or none left, it only requests more words and
        // leaves the text as it is until the reply arrives.
        sceneAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // As the slide starts, the preview slot shows the word that is about to become
                // current.
                if (list.size() > 1) {
                    String word = list.get(1).getWord();
                    tv_text02.setText(word);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 更新页面文本内容
                if (list.size() > 1) {
                    // Example: with the queue [a, b, c], b becomes the current word and button
                    // text, then a is removed, leaving [b, c]; the next tap previews c.
                    String word = list.get(1).getWord();
                    tv_text01.setText(word);
                    nowWordId = list.get(1).getId();
                    // 当前按钮
                    btn_speak.setVoiceButtonText(word);
                    // 移除数据
                    list.remove(0);
                    // 数量加一
                    userTextAddCount();
                    // 重置收藏状态
                    resetFocusWord();
                    // 属于什么方言
                    handleHelpWord(word);
                } else {
                    // 数据取完了
                    getTextData();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void handleResult(String result) {
        // A null parse result leaves the queue and the screen unchanged.
        List<TextEntity> list = new Gson().fromJson(result, new TypeToken<List<TextEntity>>(){}.getType());
        if (list == null) return;
        // New words are appended to the queue rather than replacing it.
        this.list.addAll(list);
        if (this.list.size() > 0) {
            // Redraws from the queue head: index 0 sets the button text, the current word,
            // nowWordId and the help prompt, and index 1, if present, sets the preview.
            btn_speak.setVoiceButtonText(this.list.get(0).getWord());
            String text = this.list.get(0).getWord();
            tv_text01.setText(text);
            nowWordId = this.list.get(0).getId();
            if (this.list.size() > 1) tv_text02.setText(this.list.get(1).getWord());

            // 属于什么方言
            handleHelpWord(text);
        }
    }

    // 方言帮助文字
    private void handleHelpWord(String word) {
        String dialectName = SpUtil.getString("dialect_name");
        // Example: a stored dialect name X and the word Y produce the prompt "X的 Y 不这么说？".
        tv_help.setText(dialectName + "的 " + word + " 不这么说？");
    }

    // 获取当前用户对哪些词汇没说过
    private void getTextData() {
        String phone = SpUtil.getString("login_phone");

        // 如果登录了隐藏登录按钮
        if (!StringUtil.isEmpty(phone)) {
            // A stored phone is taken as a logged-in user, so the login row is hidden before the
            // request goes out.
            rl_login.setVisibility(View.GONE);
        }

        // The reply is expected to be a JSON array of TextEntity; a failed request leaves the
        // queue as it was.
        new HttpUtil(ctx)
                .url("http://203.0.113.10:80/userTextList")
                .add("userPhone", phone)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String result) {
                        handleResult(result);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    // 用户对这个词汇说过了
    private void userTextAddCount() {
        String phone = SpUtil.getString("login_phone");
        // Guests send no request.
        if (StringUtil.isEmpty(phone)) {
            return;
        }
        // Only the phone is sent; the reply and any failure are both ignored.
        new HttpUtil(ctx)
                .url("http://203.0.113.10:80/userAddTextCount")
                .add("userPhone", phone)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String result) {

                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    // 收藏词汇
    private void saveWord() {

        // 未登录先去登录
        if (!LoginUtil.login()) {
            startActivity(LoginActivity.class);
            return;
        }
        String userId = SpUtil.getString("login_user_id");
        String dialectId = SpUtil.getString("dialect_id");
        String word = tv_text01.getText().toString().trim();
        // A missing user id, dialect id or word stops the save with no message.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(dialectId) || StringUtil.isEmpty(word)) {
            return;
        }
        new HttpUtil(ctx)
                .url("http://203.0.113.10:80/addFocusWord")
                .add("userId", userId)
                .add("dialectId", dialectId)
                .add("word", word)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String result) {
                        // Any 2xx reply counts as saved, whatever the body says, and the button
                        // stays disabled until resetFocusWord runs on the next word.
                        handleFocusWord();
                    }

                    @Override
                    public void fail() {

                    }
                });

    }

    private void handleFocusWord() {
        btn_save.setText("已收藏");
        btn_save.setTextColor(ColorUtil.getColor(R.color.color_theme_gray));
        btn_save.setBackgroundResource(R.drawable.bg_gray);
        btn_save.setEnabled(false);
    }

    /**
     * Restores the enabled yellow save button; initAnimation calls it each time the queue
     * advances.
     */
    private void resetFocusWord() {
        btn_save.setText("收藏");
        btn_save.setTextColor(ColorUtil.getColor(R.color.color_theme_yellow));
        btn_save.setBackgroundResource(R.drawable.selector_button_border_yellow);
        btn_save.setEnabled(true);
    }
}
