/*
 * Wraps one private SharedPreferences file, named by KEY, that holds the login user id, phone and
 * password and a JSON search history. putString commits synchronously, and getString returns an
 * empty string for a missing key. putHistory and getHistory read the same JSON list with Gson.
 */
package com.evrevex.lichdialect.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.application.MainApplication;
import com.evrevex.lichdialect.entity.HistoryEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpUtil {

    public static final String KEY = "DialectDict";

    public static final String LOGIN_USER_ID = "login_user_id";
    public static final String LOGIN_PHONE = "login_phone";
    public static final String LOGIN_PWD = "login_pwd";
    public static final String HISTORY_LIST = "history_list";

    private static SharedPreferences getSp() {
        return MainApplication.getApp().getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously before returning, so a getString straight after sees the new
        // value.
        getSp().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    // Moves the word to the front of the history, removing an earlier entry for it
    public static void putHistory(String word) {
        String historyList = getString(SpUtil.HISTORY_LIST);
        Gson gson = new Gson();
        List<HistoryEntity> list;
        // A missing key gives an empty string, and a stored value equal to the quoted text "[]" is
        // also treated as an empty list.
        if (StringUtil.isEmpty(historyList) || historyList.equals("\"[]\"")) {
            list = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<HistoryEntity>>() {
            }.getType();
            list = gson.fromJson(historyList, type);
        }
        // flag ends at the last index whose word matches. Removing that entry and inserting at 0
        // means a repeated word at position 2 moves to the front without a second entry being
        // added.
        int flag = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getWord().equals(word)) {
                flag = i;
            }
        }
        if (flag >= 0) {
            list.remove(flag);
        }
        list.add(0, new HistoryEntity(word));
        String json = new Gson().toJson(list);
        putString(SpUtil.HISTORY_LIST, json);
    }

    /**
     * Returns the list newest first, because putHistory inserts at index 0.
     */
    public static List<HistoryEntity> getHistory() {
        String historyList = getString(SpUtil.HISTORY_LIST);
        Gson gson = new Gson();
        List<HistoryEntity> list;
        if (StringUtil.isEmpty(historyList) || historyList.equals("\"[]\"")) {
            list = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<HistoryEntity>>() {
            }.getType();
            list = gson.fromJson(historyList, type);
        }
        return list;
    }
}
