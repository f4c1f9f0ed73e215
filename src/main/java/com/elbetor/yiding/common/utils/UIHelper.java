/*
 * Shows short toasts from either text, which goes through ToastUtil, or a string resource id,
 * which is shown directly.
 */
package com.elbetor.yiding.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @description 界面提示
 *
 */
public class UIHelper {

    public static void ToastMessage(Context ctx, String msg) {
        ToastUtil.show(ctx, msg);
    }

    public static void ToastMessage(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }
}
