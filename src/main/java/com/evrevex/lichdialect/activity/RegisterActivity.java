/*
 * Registers a new account. register checks, in order, that the agreement box is ticked, that the
 * phone has exactly 11 characters, that both passwords have at least 3 characters and that they
 * match. It stops with a toast at the first failed check, and only then posts the phone and
 * password. A body of exactly "ok" counts as success and closes the screen, while any other body
 * is parsed as a ResultEntity whose message is shown. acceptUserAgreement toggles userAgree and
 * its check image, and the agreement row opens a web page.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.ResultEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class RegisterActivity extends BaseActivity {

    private EditText et_userPhone,et_password01,et_password02;
    /**
     * Starts false, so register refuses until acceptUserAgreement has been called an odd number of
     * times.
     */
    private boolean userAgree;// 勾选协议
    private ImageView iv_user_agree;
    private LinearLayout ll_user;

    @Override
    public String getTitleText() {
        return "注册";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        et_userPhone = findViewById(R.id.et_userPhone);
        et_password01 = findViewById(R.id.et_password01);
        et_password02 = findViewById(R.id.et_password02);
        // 获取焦点
        et_userPhone.requestFocus();
        // 用户协议
        iv_user_agree = findViewById(R.id.iv_user_agree);
        ll_user = findViewById(R.id.ll_user);
        // 用户协议
        ll_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity("http://203.0.113.1:80/userPrivacyDialect");
            }
        });
    }

    //-------------------------------------------------------- 注册 start --------------------------------------------------------

    //-------------------------- 点击注册 start --------------------------

    public void register(View view)
    {
        // 同意协议
        if(!userAgree)
        {
            showToast("请勾选同意方言词典用户协议再登录");
            return;
        }
        // 判断输入
        String phone = et_userPhone.getText().toString();
        String password01 = et_password01.getText().toString();
        String password02 = et_password02.getText().toString();
        // Length is the only phone check: any 11-character string passes, while 10 or 12
        // characters fail.
        if(phone.length() != 11)
        {
            showToast("请输入正确的手机号");
            return;
        }
        // A 2-character password fails here, while "abc" passes.
        if(password01.length()<3 || password02.length()<3)
        {
            showToast("请输入密码");
            return;
        }
        // Runs after the length check, so both passwords already have at least 3 characters.
        if(!password01.equals(password02))
        {
            showToast("密码输入不一致");
            return;
        }
        String url = "http://203.0.113.1:80/register";
        new HttpUtil(ctx)
                .url(url)
                .add("userPhone", phone)
                .add("password", password01)
                .post(new HttpUtil.Listener()
                {
                    @Override
                    public void success(String json)
                    {
                        handleResult(json);
                    }

                    @Override
                    public void fail()
                    {
                        showToast("注册失败");
                    }
                });
    }

    private void handleResult(String json)
    {
        if(StringUtil.isEmpty(json))
            return;
        // Success is recognised only by the exact body "ok". Any other non-empty body is read as a
        // JSON error object.
        if (json.equals("ok"))
        {
            showToast("注册成功");
            finish();
        }
        else
        {
            Gson gson = new Gson();
            ResultEntity entity = gson.fromJson(json, ResultEntity.class);
            String msg = entity.getMsg();
            showToast(msg);
        }
    }

    //-------------------------- 点击注册 end --------------------------

    //-------------------------- 是否同意用户协议 start --------------------------
    public void acceptUserAgreement(View view)
    {
        // Each call flips the flag and keeps the image in step: blank when false, blue when true.
        if(userAgree)
        {
            // 设置false
            userAgree = false;
            // 设置图片
            iv_user_agree.setImageResource(R.mipmap.ic_check_blank);
        }
        else
        {
            // 设置true
            userAgree = true;
            // 设置图片
            iv_user_agree.setImageResource(R.mipmap.ic_check_blue);
        }
    }
    //-------------------------- 是否同意用户协议 end --------------------------

    //-------------------------------------------------------- 注册 end --------------------------------------------------------

}
