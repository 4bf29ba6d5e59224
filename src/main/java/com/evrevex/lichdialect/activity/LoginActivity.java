/*
 * Logs a user in with a phone number and password. Login is refused until the agreement toggle is
 * on, and the inputs are checked for length before posting. On code 200 the user record in the
 * response is stored in preferences, and this screen returns result 200 with that record to its
 * caller. The typed phone is cached and prefilled next time.
 */
package com.evrevex.lichdialect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.ResultEntity;
import com.evrevex.lichdialect.entity.UserEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class LoginActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_pwd;
    private LinearLayout ll_user;
    private ImageView iv_user_agree;

    /**
     * Starts false, and each tap on the agreement box flips it.
     */
    private boolean userAgree;

    @Override
    public void initViews() {
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        iv_user_agree = findViewById(R.id.iv_user_agree);
        ll_user = findViewById(R.id.ll_user);
        ll_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user agreement page in the web screen.
                startWebActivity("http://203.0.113.10:80/userPrivacyDialect");
            }
        });
        String cachePhone = SpUtil.getString("cache_phone");
        if (!StringUtil.isEmpty(cachePhone)) {
            et_phone.setText(cachePhone);
        }
    }

    /**
     * An empty response is ignored. On 200, msg is itself JSON for the user and is parsed a second
     * time. Codes 101 and 102 show the server's message, and any other code shows nothing.
     */
    private void handleLogin(String json) {
        if (StringUtil.isEmpty(json)) {
            return;
        }
        Gson gson = new Gson();
        ResultEntity resultEntity = gson.fromJson(json, ResultEntity.class);
        int code = resultEntity.getCode();
        if (code == 200) {
            showToast("登录成功");
            String msg = resultEntity.getMsg();
            UserEntity entity = gson.fromJson(msg, UserEntity.class);
            // These keys are read by other screens, such as DialectActivity's follow and own-rank
            // requests.
            SpUtil.putString("login_user_id", entity.getId());
            SpUtil.putString("login_phone", entity.getUserPhone());
            SpUtil.putString("login_pwd", entity.getPassword());
            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            // The caller receives result code 200 and the user JSON under "msg".
            setResult(200, intent);
            finish();
        } else if (code == 101) {
            showToast(resultEntity.getMsg());
        } else if (code == 102) {
            showToast(resultEntity.getMsg());
        }
    }

    public void login(View view) {
        if (!userAgree) {
            showToast("请勾选同意方言词典用户协议再登录");
            return;
        }
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();

        // The phone is cached before validation, so even a rejected number is prefilled next time.
        SpUtil.putString("cache_phone", phone);

        // Exactly 11 characters are required; for example, a 10-character entry is rejected.
        if (phone.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        // At least 3 characters are required: "ab" is rejected, while "abc" passes.
        if (pwd.length() < 3) {
            showToast("请输入密码");
            return;
        }

        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/login")
                .add("userPhone", phone)
                .add("password", pwd)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        handleLogin(json);
                    }

                    @Override
                    public void fail() {
                        showToast("登录失败");
                    }
                });
    }

    public void acceptUserAgreement(View view) {
        if (userAgree) {
            userAgree = false;
            iv_user_agree.setImageResource(R.mipmap.ic_check_blank);
        } else {
            userAgree = true;
            iv_user_agree.setImageResource(R.mipmap.ic_check_blue);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getTitleText() {
        return "登录";
    }
}
