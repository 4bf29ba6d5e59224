/*
 * Edits a dialect's description. It shows the dialect name passed in the extras, posts the trimmed
 * text with the dialect id, and closes after a successful response.
 */
package com.evrevex.lichdialect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class DialectEditActivity extends BaseActivity {

    private TextView tv_dialect;
    private EditText et_edit;

    private String dialectId;
    private String dialectName;

    @Override
    public void initViews() {
        tv_dialect = findViewById(R.id.tv_dialect);
        et_edit = findViewById(R.id.et_edit);

        Bundle bundle = getIntent().getExtras();
        // Both values come from DialectActivity's edit button.
        dialectId = bundle.getString("dialect_id");
        dialectName = bundle.getString("dialect_name");

        tv_dialect.setText(dialectName);
    }

    public void confirm(View view) {
        // Trimmed first, so input made only of spaces counts as empty and nothing is sent.
        String description = et_edit.getText().toString().trim();
        if (StringUtil.isEmpty(dialectId)) {
            return;
        }

        if (StringUtil.isEmpty(description)) {
            return;
        }

        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/dialectDescription")
                .add("dialectId", dialectId)
                .add("description", description)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        // Closing returns to DialectActivity, whose onResume reloads the detail.
                        // On failure the screen stays open with the text kept.
                        finish();
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialect_edit;
    }

    @Override
    public String getTitleText() {
        return "方言介绍";
    }
}
