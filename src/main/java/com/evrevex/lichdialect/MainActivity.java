/*
 * Hosts the bottom navigation bar wired to the navigation host, asks for the microphone
 * permission, and seeds a default dialect into shared preferences when none is stored. It then
 * shows a privacy dialog whose two inline links open web pages. Accepting stores a flag so the
 * dialog is skipped on later launches, and declining closes the activity. The "dialect_id" and
 * "dialect_name" keys it seeds are the ones other screens read and that ChooseDialectActivity
 * overwrites.
 */
package com.evrevex.lichdialect;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evrevex.lichdialect.activity.TestActivity;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.util.PermissionUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

public class MainActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //底部按钮
        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        requestAllPermissions();

        String dialectId = SpUtil.getString("dialect_id");
        String dialectName = SpUtil.getString("dialect_name");
        // If either value is missing, both are overwritten. So a stored id with no name is reset
        // to id "1" rather than kept.
        if (StringUtil.isEmpty(dialectId) || StringUtil.isEmpty(dialectName)) {
            SpUtil.putString("dialect_id", "1");
            SpUtil.putString("dialect_name", "东北话");
        }

        // Only the accept button writes "privacy_dialog", so the dialog comes back on every launch
        // until the user accepts. Any non-empty stored value suppresses it.
        String privacyDialog = SpUtil.getString("privacy_dialog");
        if (StringUtil.isEmpty(privacyDialog)) {
            showPrivacyDialog();
        }
    }

    @Override
    public String getTitleText() {
        setTitleLeftGone();
        String title = "方言词典";
        return title;
    }

    public void enterTest(View view) {
        startActivity(TestActivity.class);
    }

    private void requestAllPermissions() {
        PermissionUtil.check(this, Manifest.permission.RECORD_AUDIO);
    }

    //隐私协议
    private void showPrivacyDialog() {
        Dialog dialog = new Dialog(ctx, R.style.Style_Dialog_Custom);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View v = inflater.inflate(R.layout.dialog_privacy, null);
        dialog.setContentView(v);
        TextView tvContent = v.findViewById(R.id.tv_content);

        // Links are placed by fixed character offsets into the text from the dialog_privacy
        // layout: [66,70) and [73,77), four characters each. If that text is edited, these indices
        // must move with it, and a text shorter than 77 characters makes setSpan throw.
        String s = tvContent.getText().toString();
        SpannableString spannableString =  new SpannableString(s);
        ClickableSpan userPrivacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startWebActivity("http://203.0.113.10:80/userPrivacyDialect");
            }
        };
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startWebActivity("http://203.0.113.10:80/privacyDialect");
            }
        };
        spannableString.setSpan(userPrivacyClick, 66, 70, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyClick, 73, 77, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
        // Without LinkMovementMethod, taps on the TextView are not dispatched to the
        // ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
        // Declining dismisses the dialog and finishes the activity without saving anything, so the
        // dialog is shown again on the next launch.
        v.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        v.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    SpUtil.putString("privacy_dialog", "yes");
                    dialog.dismiss();
                }
            }
        });
    }
}
