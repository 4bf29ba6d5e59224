/*
 * Test screen with two handlers that take a View, the form a layout onClick binding uses. test01
 * stores null under "history_list" in local storage, and test02 does nothing.
 */
package com.evrevex.lichdialect.activity;

import android.media.MediaRecorder;
import android.view.View;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.util.SpUtil;

public class TestActivity extends BaseActivity {

    public static final int VOICE_START = 101;// 开始录音消息
    public static final int VOICE_STOP = 102;// 停止录音消息
    private MediaRecorder recorder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initViews() {

    }

    @Override
    public String getTitleText() {
        return "";
    }

    public void test01(View v) {
        // Writes null for the history key; what SpUtil then keeps is decided inside SpUtil.
        SpUtil.putString("history_list", null);
    }



    public void test02(View v) {

    }

}
