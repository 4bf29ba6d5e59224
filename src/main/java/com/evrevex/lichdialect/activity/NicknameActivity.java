/*
 * Lets the user change their nickname. confirm validates the trimmed text and posts it with the
 * stored login phone. On a response whose code is 200, the activity hands the name back to its
 * caller with result code 200 and closes. Any other code shows the server's message in a toast.
 */
package com.evrevex.lichdialect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.ResultEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class NicknameActivity extends BaseActivity {

    private EditText et_name;

    @Override
    public String getTitleText() {
        return "修改昵称";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Override
    public void initViews() {
        et_name = findViewById(R.id.et_name);
    }

    //-------------------------------------------------------- 修改昵称 start --------------------------------------------------------

    //-------------------------- 修改昵称 start --------------------------

    private void handleResult(String json)
    {
        // An empty response has nothing to parse, so the screen stays open.
        if(StringUtil.isEmpty(json))
            return;
        Gson gson = new Gson();
        ResultEntity entity = gson.fromJson(json, ResultEntity.class);
        if (entity.getCode() == 200)
        {
            Intent intent = new Intent();
            // The name is read from the field again when the response arrives, not captured when
            // the request was sent.
            String name = et_name.getText().toString().trim();
            intent.putExtra("name", name);
            // The result code is 200, which differs from Activity.RESULT_OK (-1), so a caller must
            // check for 200.
            setResult(200, intent);
            finish();
        }
        else
        {
            String msg = entity.getMsg();
            showToast(msg);
        }
    }

    public void confirm(View view)
    {
        String phone = SpUtil.getString("login_phone");
        String name = et_name.getText().toString().trim();
        // Input made only of whitespace trims to empty and is rejected with a toast before any
        // request.
        if(StringUtil.isEmpty(name))
        {
            showToast("请输入昵称");
            return;
        }
        String url = "http://203.0.113.1:80/changeName";
        new HttpUtil(ctx)
                .url(url)
                .add("userPhone", phone)
                .add("nickname", name)
                .post(new HttpUtil.Listener()
                {
                    @Override
                    public void success(String str) {
                        handleResult(str);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    //-------------------------- 修改昵称 end --------------------------

    //-------------------------------------------------------- 修改昵称 end --------------------------------------------------------

}
