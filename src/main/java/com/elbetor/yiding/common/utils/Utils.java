/*
 * Collects static helpers for empty checks, double-click filtering, version lookup, masking phone
 * and ID numbers, and screen size. Only the click filter keeps state: a single timestamp shared by
 * all callers.
 */
package com.elbetor.yiding.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * @description 通用工具方法
 *
 */
public class Utils {

    /** 两次点击的最短间隔（毫秒） */
    private static final long CLICK_INTERVAL = 500;

    private static long sLastClickTime = 0;

    public static boolean isStringEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String strFromView(TextView v) {
        return v.getText().toString();
    }

    public static boolean isViewEmpty(TextView v) {
        return isStringEmpty(strFromView(v));
    }

    /**
     * 距上次调用不足CLICK_INTERVAL时返回true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - sLastClickTime;
        // The time is updated on every call, so a rapid series keeps returning true. The first
        // call compares against 0 and returns false.
        sLastClickTime = time;
        // A negative interval, from the clock moving back, is not counted as a double click.
        return interval >= 0 && interval < CLICK_INTERVAL;
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty name if the package lookup fails.
            return "";
        }
    }

    /**
     * 手机号中间四位显示为*，如 138****5678
     */
    public static String parseTelPhone(String mobile) {
        // Only 11-character strings are masked. Any other value, null included, is returned
        // unchanged.
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 身份证号保留前4位和后4位，中间显示为*
     */
    public static String parseIDCard(String identity) {
        if (identity == null || identity.length() <= 8) {
            return identity;
        }
        StringBuilder sb = new StringBuilder(identity.substring(0, 4));
        // Stars replace every character between the first four and the last four, so an
        // 18-character number gets 10 stars.
        for (int i = 4; i < identity.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(identity.substring(identity.length() - 4)).toString();
    }

    public static Point getScreenMetrics(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
