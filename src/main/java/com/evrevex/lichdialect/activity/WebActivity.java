/*
 * Shows a web page in a WebView, loading the address passed in the "web_url" extra.
 */
package com.evrevex.lichdialect.activity;

import android.webkit.WebView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;

public class WebActivity extends BaseActivity {
    private WebView web;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        // The launching intent must carry extras.
        String path = getIntent().getExtras().getString("web_url");
        web = findViewById(R.id.web);
        web.loadUrl(path);
    }

    @Override
    public String getTitleText() {
        return "方言词典";
    }
}
