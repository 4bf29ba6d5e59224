/*
 * Profile page for another user, identified by the phone number in the "user_phone" extra. Opening
 * the page starts two independent requests: one loads the profile and one checks whether the
 * logged-in user already follows that person. Their responses may arrive in either order, and each
 * touches only its own views. Following needs the loaded profile's id, so focusUser does nothing
 * until the profile request has filled entity. Both the check and a successful follow switch the
 * button into the same disabled "followed" state.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.ResultEntity;
import com.evrevex.lichdialect.entity.UserEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.ColorUtil;
import com.evrevex.lichdialect.util.PicassoUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class UserActivity extends BaseActivity {

    private TextView tv_name, tv_description;
    private TextView tv_focus;
    private ImageView img_head;

    private String userPhone;// 用户手机号
    /**
     * Stays null until the profile loads, and focusUser relies on that to block following early.
     */
    private UserEntity entity;// 用户数据

    @Override
    public int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    public void initViews() {
        // The launching intent must carry extras.
        userPhone = getIntent().getExtras().getString("user_phone");

        tv_focus = findViewById(R.id.tv_focus);
        tv_name = findViewById(R.id.tv_name);
        tv_description = findViewById(R.id.tv_description);
        img_head = findViewById(R.id.img_head);

        // The two requests are not ordered relative to each other.
        getUserInfo();// 获取用户信息
        checkFocus();// 检测是否已经关注
    }

    // 检测是否已经关注
    private void checkFocus() {
        // For a guest this id may be empty; the check is still sent.
        String userId = SpUtil.getString("login_user_id");
        new HttpUtil(ctx).url("http://203.0.113.1:80/checkFocusUser")
                .add("userId", userId).add("focusPhone", userPhone)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String data) {
                        // The catch covers malformed JSON and a null envelope, either of which
                        // shows the toast.
                        try {
                            ResultEntity entity = new Gson().fromJson(data, ResultEntity.class);
                            // Only code 200 means the user is already followed; any other code
                            // leaves the button active.
                            if (entity.getCode() == 200) {
                                handleFocus();
                            }
                        } catch (Exception e) {
                            showToast("用户关注数据错误");
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    // 处理服务器返回的用户信息
    private void handleResult(String data) {
        try {
            // If the body parses to null, entity becomes null and the next line throws. The toast
            // then shows, and focusUser stays blocked by its null check.
            entity = new Gson().fromJson(data, UserEntity.class);

            tv_name.setText(entity.getNickname());
            tv_description.setText(entity.getDescription());

            PicassoUtil.load(entity.getHeadImg(), img_head);
        } catch (Exception e) {
            showToast("用户数据错误");
        }
    }

    // 获取用户信息
    private void getUserInfo() {
        new HttpUtil(ctx).url("http://203.0.113.1:80/userInfo")
                .add("userPhone", userPhone)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String data) {
                        handleResult(data);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    // 点击关注
    public void focusUser(View v) {
        // Guests and taps made before the profile has loaded are ignored.
        String userId = SpUtil.getString("login_user_id");
        if (StringUtil.isEmpty(userId) || entity == null) return;

        // The follow request sends the profile's id, whereas the follow check sends its phone.
        new HttpUtil(ctx).url("http://203.0.113.1:80/addFocusUser")
                .add("userId", userId).add("focusId", entity.getId())
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String data) {
                        ResultEntity result = new Gson().fromJson(data, ResultEntity.class);
                        // Only code 200 switches the button to the followed state.
                        if (result.getCode() == 200) {
                            handleFocus();
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    // 处理关注业务
    private void handleFocus() {
        tv_focus.setText("已关注");
        tv_focus.setTextColor(ColorUtil.getColor(R.color.color_theme_gray));
        tv_focus.setBackgroundResource(R.drawable.bg_gray);
        // Disabled, so a user who is already followed cannot be followed again from this page.
        tv_focus.setEnabled(false);
    }

    @Override
    public String getTitleText() {
        return "个人主页";
    }

}
