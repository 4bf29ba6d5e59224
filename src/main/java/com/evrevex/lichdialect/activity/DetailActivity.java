/*
 * Shows one word's details for the current dialect and lists the recordings made for it. The word
 * comes from the starting intent, and each onResume records it in history and posts a lookup for
 * it. The first match fills the text views, sets up the record button and then loads the voice
 * list. An empty result offers to add the word instead. Tapping a voice row plays that recording,
 * and playSound plays the first one. Handlers that need the word's id do nothing until a lookup
 * has succeeded and set entity.
 */
package com.evrevex.lichdialect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.VoiceAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.entity.WordEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.manager.MediaManager;
import com.evrevex.lichdialect.util.ListUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.view.VoiceView;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity {

    private TextView tv_word;
    private ListView lv_voice;
    private VoiceAdapter adapter;

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
     * so the adapter's reference stays valid. Row clicks and playSound both read from it.
     */
    private List<VoiceEntity> list = new ArrayList<>();
    private String word;
    /**
     * Null until updateWordDetail receives a non-empty result. The click handlers return early
     * while it is null, and getVoiceList reads its id without a check.
     */
    private WordEntity entity;
    private TextView tv_voice_mean;
    private TextView tv_voice_guide;
    private LinearLayout ll_more;

    private VoiceView btn_speak;

    @Override
    public void initViews() {

        // The starting intent is expected to carry extras with the "detail_word" key, because
        // getExtras is used without a null check.
        Bundle bundle = getIntent().getExtras();
        word = bundle.getString("detail_word");
        tv_word = findViewById(R.id.tv_word);
        tv_voice_mean = findViewById(R.id.tv_voice_mean);
        tv_voice_guide = findViewById(R.id.tv_voice_guide);

        ll_more = findViewById(R.id.ll_more);
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rank screen needs the word id, so the row does nothing until the lookup has
                // produced an entity.
                if (null == entity) {
                    return;
                }
                Intent intent = new Intent(ctx, VoiceRankActivity.class);
                intent.putExtra("detail_word", word);
                intent.putExtra("detail_word_id", entity.getId());
                startActivity(intent);
            }
        });
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on first creation, so returning from the add, edit
        // or rank screens refetches the word. Each refetch also adds the word to history again.
        getWordDetail();
    }

    private void initListView() {
        lv_voice = findViewById(R.id.lv_voice);
        adapter = new VoiceAdapter(list);
        lv_voice.setAdapter(adapter);
        lv_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores a position past the current list. For example, with 2 items a tap
                // reporting i = 2 does nothing.
                if (list.size() > i) {
                    VoiceEntity entity = list.get(i);
                    // A new MediaManager is built for each tap, using the tapped voice's src.
                    MediaManager mm = new MediaManager(entity.getSrc());
                    mm.start();
                }
            }
        });
    }

    //region ========================= 播放帅哥美女录制的声音 =========================

    private void initSpeakButton(String id) {
        btn_speak = findViewById(R.id.btn_speak);
        // The button is bound to the word id. After an upload it reloads the voice list so the new
        // recording appears.
        btn_speak.setVoiceButton(id);
        btn_speak.setOnUploadListener(new VoiceView.OnUploadListener() {
            @Override
            public void onUpload(String url) {
                getVoiceList();
            }
        });
    }

    public void playSound(View view) {
        // Nothing plays before the voice list has loaded or when it is empty. Otherwise the first
        // entry, in the server's order, is played.
        if (ListUtil.isEmpty(list)) {
            return;
        }
        MediaManager mm = new MediaManager(list.get(0).getSrc());
        mm.start();
    }

    //endregion

    //region ========================= 网络请求 =========================

    private void updateVoiceList(String json) {
        Gson gson = new Gson();
        List<VoiceEntity> realList = gson.fromJson(json, new TypeToken<List<VoiceEntity>>() {}.getType());
        // Gson returns null for an empty body. In that case the old list is kept unchanged.
        if (realList == null) return;

        list.clear();
        list.addAll(realList);
        adapter.notifyDataSetChanged();
    }

    private void getVoiceList() {
        // Relies on entity being set. Both callers, updateWordDetail and the upload listener, run
        // only after entity has been assigned.
        String id = entity.getId();
        String dialectId = SpUtil.getString("dialect_id");

        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/voiceList")
                .add("dialectId", dialectId)
                .add("wordId", id)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        updateVoiceList(json);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    private void updateWordDetail(String json) {
        Gson gson = new Gson();
        List<WordEntity> realList = gson.fromJson(json, new TypeToken<List<WordEntity>>() {}.getType());
        // No match: the dialog's positive button opens the add screen with the searched word. Both
        // buttons close this screen.
        if (null == realList || realList.size() == 0) {
            showDialog("没有找到这个词语，添加这个词语吧",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityString(AddWordActivity.class, "add_word_word", word);
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            return;
        }

        // Only the first match is used, and any further results are ignored.
        entity = realList.get(0);
        tv_word.setText(entity.getWord());
        tv_voice_mean.setText(entity.getVoiceMean());
        tv_voice_guide.setText(entity.getVoiceGuide());
        // The record button is set up before the voice list is requested, and both steps repeat on
        // every successful lookup.
        initSpeakButton(entity.getId());
        getVoiceList();
    }

    private void getWordDetail() {

        // History is written before the request, so the word is recorded whether or not the lookup
        // succeeds.
        SpUtil.putHistory(word);
        String dialectId = SpUtil.getString("dialect_id");
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/searchWordRight")
                .add("dialectId", dialectId)
                .add("word", word)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        updateWordDetail(json);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    //endregion

    public void enterSearch(View view) {
        startActivity(SearchActivity.class);
        // Passing 0 for both animations makes the switch to search happen without a transition.
        overridePendingTransition(0, 0);
    }

    public void changeMean(View view) {
        if (null == entity) {
            return;
        }
        Intent intent = new Intent(ctx, ChangeMeanActivity.class);
        intent.putExtra("detail_word_id", entity.getId());
        // "detail_change_mean" tells ChangeMeanActivity which field is being edited ("changeMean"
        // here, "changeGuide" below). The field's current text goes in "detail_content".
        intent.putExtra("detail_change_mean", "changeMean");
        intent.putExtra("detail_content", entity.getVoiceMean());
        startActivity(intent);
    }

    public void changeGuide(View view) {
        if (null == entity) {
            return;
        }
        Intent intent = new Intent(ctx, ChangeMeanActivity.class);
        intent.putExtra("detail_word_id", entity.getId());
        intent.putExtra("detail_change_mean", "changeGuide");
        intent.putExtra("detail_content", entity.getVoiceGuide());
        startActivity(intent);
    }

    private MediaRecorder recorder;
    private String mFileName;
    private MediaRecorder mRecorder;
    private long startTime;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public String getTitleText() {
        return "";
    }
}
