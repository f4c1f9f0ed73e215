/*
 * Shows short toasts, either with a given context or with the application context saved at
 * startup. That saved context is null until the application's onCreate has run.
 */
package com.elbetor.yiding.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.elbetor.yiding.common.base.BaseApplacation;

/**
 * @description Toast提示；无Context时使用应用的Context
 *
 */
public class ToastUtil {

    public static void show(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        show(BaseApplacation.getContext(), msg);
    }
}
