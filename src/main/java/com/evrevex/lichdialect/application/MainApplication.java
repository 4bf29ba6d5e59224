/*
 * Saves itself in a static field at onCreate, so code without a Context, such as StringUtil, can
 * reach it.
 */
package com.evrevex.lichdialect.application;

import android.app.Application;

public class MainApplication extends Application {

    private static MainApplication app;

    public static MainApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
