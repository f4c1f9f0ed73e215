/*
 * Wraps Android logging so output appears only in debug builds. Each level has an overload that
 * uses a fixed default tag.
 */
package com.elbetor.yiding.common.utils;

import android.util.Log;

import com.elbetor.yiding.BuildConfig;

/**
 * @description 日志工具，仅调试版输出；消息可为null
 *
 */
public class CCLog {

    private static final String TAG = "yiding";

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
