/*
 * String helpers: a null-or-empty test, resource lookup through the application object, and
 * lenient integer parsing.
 */
package com.evrevex.lichdialect.util;

import com.evrevex.lichdialect.application.MainApplication;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // No trimming: a string of spaces counts as not empty.
        return s == null || s.length() == 0;
    }

    public static String getString(int resId) {
        return MainApplication.getApp().getString(resId);
    }

    // Text that is no number reads as 0
    public static int parseInt(String s) {
        try {
            // A null s throws inside the try, so it also yields 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
