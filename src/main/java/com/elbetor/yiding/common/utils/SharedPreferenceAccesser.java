/*
 * Reads and writes string values in one private preferences file shared by every caller.
 */
package com.elbetor.yiding.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description SharedPreferences读写
 *
 */
public class SharedPreferenceAccesser {

    private static final String PREFS_NAME = "yiding";

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean saveStringData(Context ctx, String key, String value) {
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return getPrefs(ctx).edit().putString(key, value).commit();
    }

    /**
     * 没有该key时返回null
     */
    public static String getStringData(Context ctx, String key) {
        return getPrefs(ctx).getString(key, null);
    }

    public static boolean deleteData(Context ctx, String key) {
        return getPrefs(ctx).edit().remove(key).commit();
    }
}
