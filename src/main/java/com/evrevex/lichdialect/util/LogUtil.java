/*
 * Logs every message at error level under the preference KEY tag, writing null for a null message
 * and empty for one StringUtil treats as empty.
 */
package com.evrevex.lichdialect.util;

import android.util.Log;

public class LogUtil {

    public static void log(String message){
        if(message == null){
            Log.e(SpUtil.KEY, "null");
        }else if(StringUtil.isEmpty(message)){
            Log.e(SpUtil.KEY, "empty");
        }else {
            Log.e(SpUtil.KEY, message);
        }
    }
}
