/*
 * Keeps at most one progress dialog across the app in a static field. Showing a new dialog first
 * dismisses the previous one, and dismissing clears the field so later calls do nothing.
 */
package com.elbetor.yiding.common.api;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * @description 全局唯一的进度对话框
 *
 */
public class ApiAccess {

    private static ProgressDialog sProgressDialog;

    /**
     * 显示进度对话框；cancelable为是否可取消
     */
    public static void showCustomProgress(Context ctx, String message, boolean cancelable) {
        dismissCustomProgressDialog();
        sProgressDialog = new ProgressDialog(ctx);
        sProgressDialog.setMessage(message);
        sProgressDialog.setCancelable(cancelable);
        sProgressDialog.show();
    }

    /**
     * 关闭进度对话框；没有显示时什么也不做
     */
    public static void dismissCustomProgressDialog() {
        if (sProgressDialog != null) {
            if (sProgressDialog.isShowing()) {
                sProgressDialog.dismiss();
            }
            // Clearing the field drops the reference to the dialog and the context it was built
            // with.
            sProgressDialog = null;
        }
    }
}
