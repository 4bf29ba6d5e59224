/*
 * Shows the recordings made for one word in the current dialect. The word's text and id come from
 * the intent extras "detail_word" and "detail_word_id". The list is set up and wired before the
 * fetch starts, and the server's order is kept as it is. Tapping a row plays that recording, and
 * each response replaces the whole list.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.VoiceRankAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.manager.MediaManager;
import com.evrevex.lichdialect.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceRankActivity extends BaseActivity {

    /**
     * word is only displayed, while wordId keys the server request.
     */
    private String word, wordId;
    private TextView tv_word;

    private ListView lv;
    private VoiceRankAdapter adapter;
    /**
     * Backing list shared by reference with adapter.
     */
    private List<VoiceEntity> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_rank;
    }

    @Override
    public void initViews() {
        // The launching intent must carry extras; both values are read before any request is made.
        word = getIntent().getExtras().getString("detail_word");
        wordId = getIntent().getExtras().getString("detail_word_id");
        tv_word = findViewById(R.id.tv_word);
        tv_word.setText(word);

        initListView();
        // 获取发音列表
        getVoiceList();
    }

    // 初始化列表
    private void initListView() {
        lv = findViewById(R.id.lv);
        adapter = new VoiceRankAdapter(list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Bounds check before reading the tapped row.
                if (list.size() > i) {
                    VoiceEntity entity = list.get(i);
                    // 开始播放本条语音
                    new MediaManager(entity.getSrc()).start();
                }
            }
        });
    }

    // 更新发音列表
    private void updateVoiceList(String data) {
        // Expects a JSON array of recordings. A null result keeps the current list; otherwise the
        // list is replaced in the server's order.
        List<VoiceEntity> voiceList = new Gson().fromJson(data, new TypeToken<List<VoiceEntity>>() {
        }.getType());
        if (voiceList == null) return;
        list.clear();
        list.addAll(voiceList);
        adapter.notifyDataSetChanged();
    }

    // 获取发音列表
    private void getVoiceList() {
        // The dialect comes from local storage, so the ranking follows the dialect currently
        // selected.
        String dialectId = SpUtil.getString("dialect_id");

        new HttpUtil(ctx).url("http://203.0.113.1:80/voiceList").add("dialectId",dialectId).add("wordId",wordId).post(new HttpUtil.Listener() {
            @Override
            public void success(String data) {
                updateVoiceList(data);
            }

            @Override
            public void fail() {

            }
        });
    }

    @Override
    public String getTitleText() {
        return "发音排行";
    }
}
