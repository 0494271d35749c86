package com.wellatix.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatix.driver.ui.Constant;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.xuexiang.xutil.data.SPUtils;

/**
 * Typed helpers over SharedPreferences: the logged-in user and the line search history.
 */
public class SPUtil {

    /** File and key of the search history. */
    private static final String SP_SEARCH_HISTORY = "search_history";
    private static final String KEY_SEARCH_HISTORY = "history";

    private SPUtil() {
    }

    /**
     * Stores the user as JSON under Constant.SP_User in the default preferences, the same entry
     * other screens read as LoginResult.
     */
    public static void saveUser(LoginEntity user) {
        SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), Constant.SP_User, user);
    }

    /** The stored user, or null when none is saved. */
    public static LoginEntity getUser() {
        return SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), Constant.SP_User, LoginEntity.class);
    }

    /**
     * The history as one string of "load-unload;" entries in the order they were added, or an
     * empty string.
     */
    public static String getSearchHistory(Context context) {
        return getHistoryPreferences(context).getString(KEY_SEARCH_HISTORY, "");
    }

    /**
     * Appends an entry. The caller passes it with its trailing ';' included.
     */
    public static void addSearchHistory(String entry, Context context) {
        SharedPreferences sp = getHistoryPreferences(context);
        String history = sp.getString(KEY_SEARCH_HISTORY, "");
        sp.edit().putString(KEY_SEARCH_HISTORY, history + entry).apply();
    }

    private static SharedPreferences getHistoryPreferences(Context context) {
        return context.getSharedPreferences(SP_SEARCH_HISTORY, Context.MODE_PRIVATE);
    }
}
