/*
 * Shows the profile tab, which switches between a logged-in panel (rl_in) and a logged-out panel
 * (rl_out). It restores a session from the phone and password kept in SpUtil, then fills the
 * phone, name, head image, mark and level icons from server JSON. initView hands everything to
 * initLogin, which finds the views, picks a panel from the stored credentials, posts them to the
 * login endpoint again, wires each row to an activity, and finally requests mark data. Results
 * from the login screen (request 102) and the nickname screen (103) come back through
 * onActivityResult. logout clears the stored keys, and onResume fetches the head image again.
 */
package com.evrevex.lichdialect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.activity.AboutActivity;
import com.evrevex.lichdialect.activity.FocusActivity;
import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.activity.MarkActivity;
import com.evrevex.lichdialect.activity.MeActivity;
import com.evrevex.lichdialect.activity.MeritActivity;
import com.evrevex.lichdialect.activity.NicknameActivity;
import com.evrevex.lichdialect.activity.RegisterActivity;
import com.evrevex.lichdialect.activity.VoiceListActivity;
import com.evrevex.lichdialect.base.BaseFragment;
import com.evrevex.lichdialect.entity.MarkEntity;
import com.evrevex.lichdialect.entity.ResultEntity;
import com.evrevex.lichdialect.entity.UserEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.EntityUtil;
import com.evrevex.lichdialect.util.MarkUtil;
import com.evrevex.lichdialect.util.PicassoUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class MeFragment extends BaseFragment {

    private RelativeLayout rl_login;

    private TextView tv_userPhone;

    private TextView tv_nickname;

    private TextView tv_mark;

    /**
     * Gets the nickname both from the login JSON in handleMsg and from the nickname screen, while
     * tv_nickname is set only by the nickname screen.
     */
    private TextView tv_name;

    private ImageView img_head;

    private TextView tv_register;

    private RelativeLayout rl_nickname;

    private Button btn_login;

    private TextView btn_exit;

    private RelativeLayout rl_voices;

    private RelativeLayout rl_mark;

    private RelativeLayout rl_level;

    private RelativeLayout rl_help;

    private RelativeLayout rl_me;

    private RelativeLayout rl_focus;

    private RelativeLayout rl_merit;

    /**
     * After either showIn or showOut runs, this panel and rl_out always have opposite visibility.
     */
    private RelativeLayout rl_in;

    private RelativeLayout rl_out;

    /**
     * Shows the tier icon chosen by MarkUtil.getLevelNameFirst, while img_level_second shows the
     * number icon.
     */
    private ImageView img_level_first;

    private ImageView img_level_second;

    private EditText et_phone;

    private EditText et_pwd;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * All view lookups, click wiring and the first network requests happen in initLogin.
     */
    @Override
    public void initView(View contentView) {
        initLogin(contentView);
    }

    private void initLogin(View view) {
        rl_login = view.findViewById(R.id.rl_login);
        rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 102 is matched in onActivityResult, which expects result code 200
                // and a "msg" extra holding user JSON.
                startActivityForResult(LoginActivity.class, 102);
            }
        });
        tv_userPhone = view.findViewById(R.id.tv_userPhone);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_name = view.findViewById(R.id.tv_name);
        tv_mark = view.findViewById(R.id.tv_mark);

        // rl_in and rl_out must be found before the credential check below, because showIn and
        // showOut change their visibility straight away.
        rl_in = view.findViewById(R.id.rl_in);
        rl_out = view.findViewById(R.id.rl_out);
        img_head = view.findViewById(R.id.img_head);

        String loginPhone = SpUtil.getString(SpUtil.LOGIN_PHONE);
        String loginPwd = SpUtil.getString(SpUtil.LOGIN_PWD);
        // The logged-out panel shows only when both stored values are empty. With either one
        // present, the logged-in panel shows at once while the saved credentials are sent again.
        // For example, a stored phone with an empty password still takes the else branch, and a
        // refusal from the server switches back through logout.
        if (StringUtil.isEmpty(loginPhone) && StringUtil.isEmpty(loginPwd)) {
            showOut();
        } else {
            showIn();
            login(loginPhone, loginPwd);
        }

        btn_exit = view.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        rl_nickname = view.findViewById(R.id.rl_nickname);
        rl_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 103 comes back to onActivityResult with the new nickname under the
                // "name" extra.
                startActivityForResult(NicknameActivity.class, 103);
            }
        });

        rl_voices = view.findViewById(R.id.rl_voices);
        rl_voices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VoiceListActivity.class);
            }
        });

        tv_register = view.findViewById(R.id.tv_register);
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisterActivity.class);
            }
        });

        img_level_first = view.findViewById(R.id.img_level_first);
        img_level_second = view.findViewById(R.id.img_level_second);

        rl_mark = view.findViewById(R.id.rl_mark);
        rl_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MarkActivity.class);
            }
        });

        // Tapping the level row opens the same screen as the mark row.
        rl_level = view.findViewById(R.id.rl_level);
        rl_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MarkActivity.class);
            }
        });

        rl_help = view.findViewById(R.id.rl_help);
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AboutActivity.class);
            }
        });

        rl_focus = view.findViewById(R.id.rl_focus);
        rl_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FocusActivity.class);
            }
        });

        rl_me = view.findViewById(R.id.rl_me);
        rl_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MeActivity.class);
            }
        });

        rl_merit = view.findViewById(R.id.rl_merit);
        rl_merit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MeritActivity.class);
            }
        });

        // Runs last, so tv_mark and both level image views are already found when the response
        // arrives.
        getLevelData();
    }

    /**
     * Posts the stored phone to the mark endpoint and hands the body to handleMarkResult. With no
     * stored phone it sends nothing, and a failed request leaves the mark and level views as they
     * are.
     */
    private void getLevelData() {
        String userPhone = SpUtil.getString(SpUtil.LOGIN_PHONE);
        if (StringUtil.isEmpty(userPhone)) {
            return;
        }
        new HttpUtil(ctx).url("http://203.0.113.1:80/userMark").add("userPhone", userPhone).post(new HttpUtil.Listener() {
            @Override
            public void success(String result) {
                handleMarkResult(result);
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * The response is a ResultEntity whose msg field holds the user as a JSON string, so it is
     * parsed twice: here for the code and in handleMsg for the user. An empty body is ignored,
     * which leaves the logged-in panel showing.
     */
    private void login(String loginPhone, String loginPwd) {
        new HttpUtil(ctx).url("http://203.0.113.1:80/login").add("userPhone", loginPhone).add("password", loginPwd)
                .post(new HttpUtil.Listener() {
            @Override
            public void success(String result) {
                if (!StringUtil.isEmpty(result)) {
                    Gson gson = new Gson();
                    ResultEntity entity = gson.fromJson(result, ResultEntity.class);
                    int code = entity.getCode();
                    if (code == 200) {
                        String msg = entity.getMsg();
                        handleMsg(msg);
                    } else {
                        // the stored login was refused
                        logout();
                    }
                }
            }

            @Override
            public void fail() {
                // A network failure only shows a toast; the stored credentials and the logged-in
                // panel stay.
                ctx.showToast("登录失败");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful login the user JSON under "msg" fills the views and the logged-in panel
        // is shown. getLevelData then reads the phone from SpUtil, so it posts only if a phone is
        // stored by then.
        if (requestCode == 102 && resultCode == 200) {
            Bundle extras = data.getExtras();
            String msg = extras.getString("msg");
            handleMsg(msg);
            showIn();
            getLevelData();
        } else if (requestCode == 103 && resultCode == 200) {
            // The new nickname goes to both name views; any other request or result code is
            // ignored.
            Bundle extras = data.getExtras();
            String nickname = extras.getString("name");
            tv_nickname.setText(nickname);
            tv_name.setText(nickname);
        }
    }

    /**
     * Parses msg as a UserEntity and fills the phone, the name and, through PicassoUtil, the head
     * image; an empty msg leaves the views unchanged.
     */
    private void handleMsg(String msg) {
        if (!StringUtil.isEmpty(msg)) {
            Gson gson = new Gson();
            UserEntity user = gson.fromJson(msg, UserEntity.class);
            String userPhone = user.getUserPhone();
            String nickname = user.getNickname();
            tv_userPhone.setText(userPhone);
            tv_name.setText(nickname);
            PicassoUtil.load(user.getHeadImg(), img_head);
        }
    }

    private void handleMarkResult(String result) {
        MarkEntity entity = EntityUtil.getEntity(result);
        // EntityUtil.getEntity returns null when the server code is not 200, and then nothing is
        // updated.
        if (entity == null) return;
        String mark = entity.getWordMark();
        tv_mark.setText(mark);
        String levelName = entity.getWordLevelName();
        // A level name such as "X#3" gives the tier icon from the part before '#' (ic_copper for
        // an unknown tier) and ic_level03 from the part after it.
        int resLevelFirst = MarkUtil.getLevelNameFirst(levelName);
        int resLevelSecond = MarkUtil.getLevelNameSecond(levelName);
        img_level_first.setImageResource(resLevelFirst);
        img_level_second.setImageResource(resLevelSecond);
    }

    /**
     * Blanks the user id, phone and password, so a later initLogin or LoginUtil.login sees no
     * stored session. The views inside the logged-in panel keep their old text.
     */
    private void logout() {
        SpUtil.putString(SpUtil.LOGIN_USER_ID, "");
        SpUtil.putString(SpUtil.LOGIN_PHONE, "");
        SpUtil.putString(SpUtil.LOGIN_PWD, "");
        showOut();
    }

    private void showOut() {
        rl_in.setVisibility(View.GONE);
        rl_out.setVisibility(View.VISIBLE);
    }

    private void showIn() {
        rl_in.setVisibility(View.VISIBLE);
        rl_out.setVisibility(View.GONE);
    }

    /**
     * Posts the stored phone to the head endpoint and loads the returned head file name through
     * PicassoUtil, which uses the default head when the name is empty. With no stored phone
     * nothing is requested.
     */
    private void getUserHead() {
        String userPhone = SpUtil.getString(SpUtil.LOGIN_PHONE);
        if (StringUtil.isEmpty(userPhone)) {
            return;
        }
        new HttpUtil(ctx).url("http://203.0.113.1:80/userHead").add("userPhone", userPhone).post(new HttpUtil.Listener() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                UserEntity entity = gson.fromJson(result, UserEntity.class);
                PicassoUtil.load(entity.getHeadImg(), img_head);
            }

            @Override
            public void fail() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the head image is fetched again every time this tab comes back
        // into view.
        getUserHead();
    }
}
