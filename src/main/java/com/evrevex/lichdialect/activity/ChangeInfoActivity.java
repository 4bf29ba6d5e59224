/*
 * Edits the logged-in user's profile. On open it fetches the user info by the stored login phone
 * and fills four fields. Save posts the trimmed values of all four fields with that phone and
 * closes the screen on success. Anything typed before the fetch returns is overwritten by
 * handleResult.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.UserEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;

public class ChangeInfoActivity extends BaseActivity {
    private EditText et_sex;
    private EditText et_place;
    private EditText et_birth;
    private EditText et_description;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_info;
    }

    @Override
    public String getTitleText() {
        String title = "编辑个人信息";
        return title;
    }

    @Override
    public void initViews() {
        et_sex = findViewById(R.id.et_sex);
        et_place = findViewById(R.id.et_place);
        et_birth = findViewById(R.id.et_birth);
        et_description = findViewById(R.id.et_description);

        et_sex.requestFocus();
        getUserData();
    }

    /**
     * Expects a JSON object that maps onto UserEntity, and copies its sex, birth, place and
     * description into the matching fields.
     */
    private void handleResult(String result) {
        Gson gson = new Gson();
        UserEntity entity = gson.fromJson(result, UserEntity.class);
        et_sex.setText(entity.getSex());
        et_birth.setText(entity.getBirth());
        et_place.setText(entity.getPlace());
        et_description.setText(entity.getDescription());
        // Moves the cursor to the end of the sex field, which is the one focused in initViews.
        et_sex.setSelection(et_sex.getText().toString().length());
    }

    /**
     * The fetched profile is only applied when the request succeeds; on failure the fields stay
     * blank.
     */
    private void getUserData() {
        String phone = SpUtil.getString("login_phone");
        String url = "http://203.0.113.10:80/userInfo";
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url(url)
                .add("userPhone", phone)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String s) {
                        handleResult(s);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    /**
     * All four fields are always sent, including unchanged ones, and a cleared field is sent as an
     * empty string.
     */
    public void save(View view) {
        String sex = et_sex.getText().toString().trim();
        String birth = et_birth.getText().toString().trim();
        String place = et_place.getText().toString().trim();
        String description = et_description.getText().toString().trim();
        String userPhone = SpUtil.getString("login_phone");

        String url = "http://203.0.113.10:80/changeUserInfo";
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url(url)
                .add("userPhone", userPhone)
                .add("sex", sex)
                .add("birth", birth)
                .add("place", place)
                .add("description", description)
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
