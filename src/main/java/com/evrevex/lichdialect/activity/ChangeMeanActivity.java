/*
 * Edits one text of a word, chosen by the "detail_change_mean" extra. The value "changeMean"
 * selects the meaning, and any other value selects the pronunciation guide. Both the title and the
 * endpoint plus parameter key follow from that tag.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.EditText;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.http.HttpUtil;

public class ChangeMeanActivity extends BaseActivity {
    private EditText et;
    private String content;
    private String detail_tag;
    private String wordId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_mean;
    }

    @Override
    public String getTitleText() {
        // detail_tag must already be set by initViews when this runs, otherwise equals on null
        // throws.
        String title;
        if (detail_tag.equals("changeMean")) {
            title = "修改释义";
        } else {
            title = "修改发音指导";
        }
        return title;
    }

    @Override
    public void initViews() {
        // All three extras are read without checks. content must be non-null, because its length
        // is used to place the cursor at the end.
        wordId = getIntent().getExtras().getString("detail_word_id");
        detail_tag = getIntent().getExtras().getString("detail_change_mean");
        content = getIntent().getExtras().getString("detail_content");

        et = findViewById(R.id.et);
        et.setText(content);
        et.setSelection(content.length());
    }

    public void save(View view) {
        String s = et.getText().toString().trim();

        String url;
        String key;
        // For example, tag "changeMean" posts to changeVoiceMean under key "voiceMean". Any other
        // tag posts to changeVoiceGuide under "voiceGuide".
        if (detail_tag.equals("changeMean")) {
            url = "http://203.0.113.10:80/changeVoiceMean";
            key = "voiceMean";
        } else {
            url = "http://203.0.113.10:80/changeVoiceGuide";
            key = "voiceGuide";
        }
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url(url)
                .add("wordId", wordId)
                .add(key, s)
                .post(new HttpUtil.Listener() {
                    // The callback parameter s shadows the edited text; the server response is
                    // ignored and the screen just closes.
                    @Override
                    public void success(String s) {
                        finish();
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

}
