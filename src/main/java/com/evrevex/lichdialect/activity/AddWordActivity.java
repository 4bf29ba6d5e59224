/*
 * Submits a word for the currently selected dialect, prefilled from the "add_word_word" extra. On
 * success it opens DetailActivity for that word and then closes itself.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.EditText;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;

public class AddWordActivity extends BaseActivity {
    private EditText et_word;
    private String word;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_word;
    }

    @Override
    public String getTitleText() {
        String title = "添加词语";
        return title;
    }

    @Override
    public void initViews() {
        et_word = findViewById(R.id.et_word);
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // without a check.
        word = getIntent().getExtras().getString("add_word_word");
        et_word.setText(word);
    }

    public void confirm(View view) {
        // This local shadows the field, so the edited text is what gets sent and passed on, not
        // the prefilled value. No emptiness check is made.
        String word = et_word.getText().toString().trim();
        String dialectId = SpUtil.getString("dialect_id");

        String url = "http://203.0.113.10:80/addWord";
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url(url)
                .add("word", word)
                .add("dialectId", dialectId)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String s) {
                        // Starting DetailActivity before finish() means that Back from the detail
                        // screen skips this form.
                        startActivityString(DetailActivity.class, "detail_word", word);
                        finish();
                    }

                    @Override
                    public void fail() {

                    }
                });
    }
}
