/*
 * Base for the app's fragments. onCreateView stores the host as a BaseActivity, inflates
 * getLayoutId() and hands the view to initView. The start helpers build their intents from that
 * host. startActivityLogin opens LoginActivity instead of the target when LoginUtil reports no
 * login.
 */
package com.evrevex.lichdialect.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.util.LoginUtil;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {

    public BaseActivity ctx;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseActivity or this cast throws. ctx stays null until the view is
        // first created, so the helpers below need onCreateView to have run.
        ctx = (BaseActivity) getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(ctx, cls));
    }

    public void startActivityString(Class<?> cls, String key, String value) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    // The result comes back to this fragment's onActivityResult
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(ctx, cls), requestCode);
    }

    public void startActivityLogin(Class<?> cls) {
        // When this returns false, the target class is dropped and only LoginActivity opens.
        if (LoginUtil.login()) {
            startActivity(cls);
        } else {
            startActivity(LoginActivity.class);
        }
    }

    public void startActivityObject(Class<?> cls, String key, Serializable value) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void showToast(String msg) {
        ctx.showToast(msg);
    }
}
