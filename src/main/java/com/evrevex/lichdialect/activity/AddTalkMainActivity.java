/*
 * Composes a text post and sends it with the stored dialect id and login phone, closing the screen
 * when the post succeeds. The close icon discards the draft without sending, and the send button
 * calls submit().
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class AddTalkMainActivity extends BaseActivity {
    private EditText et_content;
    private ImageView img_close;
    private TextView tv_send;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_talk_main;
    }

    @Override
    public String getTitleText() {
        String title = "发帖";
        return title;
    }

    @Override
    public void initViews() {
        et_content = findViewById(R.id.et_content);
        et_content.requestFocus();

        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void submit() {
        // Both values are read from preferences at send time, so the dialect chosen most recently
        // is used. Only the content is validated; these two are sent unchecked.
        String dialectId = SpUtil.getString("dialect_id");
        String userPhone = SpUtil.getString("login_phone");
        String content = et_content.getText().toString().trim();
        // Content that is empty after trimming gets a toast and no request.
        if (StringUtil.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }

        String url = "http://203.0.113.10:80/addTalkMain";
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url(url)
                .add("dialectId", dialectId)
                .add("userPhone", userPhone)
                .add("content", content)
                .post(new HttpUtil.Listener() {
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
