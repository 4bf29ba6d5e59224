/*
 * Takes a single dialect name and posts it to the server, closing the screen when the post
 * succeeds. On failure the screen stays open and the typed name is kept.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.EditText;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class AddDialectActivity extends BaseActivity {
    private EditText et_name;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_dialect;
    }

    @Override
    public String getTitleText() {
        String title = "添加方言";
        return title;
    }

    @Override
    public void initViews() {
        et_name = findViewById(R.id.et_name);
        et_name.requestFocus();
    }

    public void confirm(View view) {
        String name = et_name.getText().toString().trim();
        // A blank or whitespace-only name sends nothing and shows no message.
        if (StringUtil.isEmpty(name)) {
            return;
        }

        String url = "http://203.0.113.10:80/addDialect";
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url(url)
                .add("name", name)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String s) {
                        // Back in ChooseDialectActivity, onResume clears the search box, which
                        // fires its text watcher and runs a fresh search, so a newly added dialect
                        // can show up there.
                        finish();
                    }

                    @Override
                    public void fail() {

                    }
                });
    }
}
