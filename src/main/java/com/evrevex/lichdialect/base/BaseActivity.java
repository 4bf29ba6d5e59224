/*
 * Base for the app's screens. onCreate sets the layout, runs initViews, shows the up arrow and
 * sets the title, so each subclass only supplies those parts. It also offers start helpers that
 * pass one string extra, a single loading dialog that is built lazily, toasts, and alert dialogs
 * whose buttons read 确定 (OK) and 取消 (Cancel).
 */
package com.evrevex.lichdialect.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.activity.WebActivity;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate, so anonymous listeners and fragments can reach the activity through
     * one field.
     */
    public BaseActivity ctx;
    /**
     * Built on the first showLoading call and then reused, so hideLoading always dismisses the
     * same instance.
     */
    private Dialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract String getTitleText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(getLayoutId());
        // initViews reads the extras that some titles are built from
        initViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getTitleText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen instead of navigating to a parent
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setTitleLeftGone() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityString(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void startWebActivity(String url) {
        // WebActivity receives the address under the key web_url.
        startActivityString(WebActivity.class, "web_url", url);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.Style_Dialog_Custom);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        // The window of a finishing activity is going away, so the dialog is not shown then; it
        // stays built for later calls.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    // Also called from HttpUtil's worker thread
    public void hideLoading() {
        // Posting to the UI thread lets this run from any thread. The check inside makes the call
        // do nothing when no dialog was built or none is showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showReminderDialog(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    public void showDialog(String msg, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        // Not cancelable: back presses and outside taps do nothing, so one of the two listeners
        // ends it, and either listener may be null.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", yes)
                .setNegativeButton("取消", no)
                .show();
    }

    public void showFunctionDialog(String msg, DialogInterface.OnClickListener yes) {
        // Unlike showDialog, this dialog can be cancelled, and its Cancel button only closes it
        // without a callback.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", yes)
                .setNegativeButton("取消", null)
                .show();
    }
}
