/*
 * Resolves a color resource id to its ARGB value with the application context, so callers need no
 * activity.
 */
package com.evrevex.lichdialect.util;

import androidx.core.content.ContextCompat;

import com.evrevex.lichdialect.application.MainApplication;

public class ColorUtil {

    public static int getColor(int colorId){
        return ContextCompat.getColor(MainApplication.getApp(), colorId);
    }
}
