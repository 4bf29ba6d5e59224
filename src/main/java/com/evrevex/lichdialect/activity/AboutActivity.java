package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.util.StringUtil;
import com.evrevex.lichdialect.util.VersionUtil;

public class AboutActivity extends BaseActivity {
    private RelativeLayout rl_help;
    private TextView tv_version;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public String getTitleText() {
        String title = "关于";
        return title;
    }

    @Override
    public void initViews() {
        rl_help = findViewById(R.id.rl_help);
        // The help row and about() both show the same str_me_help text through showReminderDialog.
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = StringUtil.getString(R.string.str_me_help);
                showReminderDialog(content);
            }
        });

        tv_version = findViewById(R.id.tv_version);
        // The version string is shown with a literal "v" in front of it.
        tv_version.setText("v" + VersionUtil.getVersion(ctx));
    }

    public void about(View view) {
        showReminderDialog(StringUtil.getString(R.string.str_me_help));
    }

    public void privacy(View view) {
        startWebActivity("http://203.0.113.10:80/privacyDialect");
    }

    public void copyrights(View view) {
        startWebActivity("http://203.0.113.10:80/copyrightsDialect");
    }
}
