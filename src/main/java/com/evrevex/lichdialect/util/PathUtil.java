/*
 * Builds file paths under the app's external files directory for voice recordings (.amr) and head
 * images (.jpg). Each name carries the current time in milliseconds, so successive calls get new
 * paths.
 */
package com.evrevex.lichdialect.util;

import com.evrevex.lichdialect.application.MainApplication;

import java.util.Date;

public class PathUtil {

    public static String getVoicePath() {
        String fileName = "_voice_" + new Date().getTime();
        String pathStr = MainApplication.getApp().getExternalFilesDir(null) + fileName + ".amr";
        return pathStr;
    }

    public static String getHeadPath() {
        String fileName = "_head_" + new Date().getTime();
        String pathStr = MainApplication.getApp().getExternalFilesDir(null) + fileName + ".jpg";
        return pathStr;
    }
}
