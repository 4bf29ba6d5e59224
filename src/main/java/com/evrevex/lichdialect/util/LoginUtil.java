/*
 * Reports a stored session only when both the saved phone and the saved password are non-empty; it
 * checks preferences, not the server.
 */
package com.evrevex.lichdialect.util;

public class LoginUtil {

    public static boolean login() {
        String loginPhone = SpUtil.getString(SpUtil.LOGIN_PHONE);
        String loginPwd = SpUtil.getString(SpUtil.LOGIN_PWD);
        if (!StringUtil.isEmpty(loginPhone) && !StringUtil.isEmpty(loginPwd)) {
            return true;
        }
        return false;
    }
}
