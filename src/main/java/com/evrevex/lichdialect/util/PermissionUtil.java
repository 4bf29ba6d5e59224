/*
 * Checks and requests runtime permissions for a BaseActivity. All three methods use request code
 * 201, so the activity's permission result callback sees each of their requests under the same
 * code.
 */
package com.evrevex.lichdialect.util;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrevex.lichdialect.base.BaseActivity;

public class PermissionUtil {

    /**
     * Returns true only if the permission is already granted. Otherwise it starts the request and
     * returns false, and the caller learns the outcome later from the callback.
     */
    public static boolean check(BaseActivity act,String permission){
        int res = ContextCompat.checkSelfPermission(act, permission);
        if (res == PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            ActivityCompat.requestPermissions(act, new String[]{permission}, 201);
            return false;
        }
    }

    public static void request(BaseActivity act,String permission){
        ActivityCompat.requestPermissions(act, new String[]{permission}, 201);
    }

    public static void requestPermission(BaseActivity act,String authority,String tip){
        int res = ContextCompat.checkSelfPermission(act, authority);
        if (res != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the tip dialog appears instead of
            // a request; otherwise the request is made. Nothing happens if the permission is
            // already granted.
            boolean isShowTip = ActivityCompat.shouldShowRequestPermissionRationale(act, authority);
            if (isShowTip) {
                if(act != null) {
                    act.showReminderDialog(tip);
                }
            } else {
                ActivityCompat.requestPermissions(act, new String[]{authority}, 201);
            }
        }
    }
}
