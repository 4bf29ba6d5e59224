/*
 * Converts dp to pixels by the display density, rounding to nearest: 10 dp at density 2.75 gives
 * 27.5 + 0.5, cast to 28 px.
 */
package com.evrevex.lichdialect.util;

import com.evrevex.lichdialect.application.MainApplication;

public class DpUtil {

    public static int getPx(float dp) {
        float scale = MainApplication.getApp().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
