/*
 * Reads this app's versionName and versionCode from PackageManager, returning an empty string or 0
 * when the lookup throws.
 */
package com.evrevex.lichdialect.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrevex.lichdialect.base.BaseActivity;

public class VersionUtil {

    public static String getVersion(BaseActivity ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().
                    getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            return packageInfo.versionName;
        } catch (Exception e) {

        }
        return "";
    }

    public static int getVersionCode(BaseActivity ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().
                    getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Any exception, including a missing package, leads to the final return of 0.
            return packageInfo.versionCode;
        } catch (Exception e) {

        }
        return 0;
    }
}
