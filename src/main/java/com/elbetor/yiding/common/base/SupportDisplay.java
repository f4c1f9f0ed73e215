/*
 * Scales layout sizes drawn for a 720 px wide design to the device's screen width. Both entry
 * points use the same factor, screen width divided by 720. One applies it to a single value, the
 * other to a whole view tree that is walked recursively and changed in place.
 */
package com.elbetor.yiding.common.base;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @description 屏幕适配：按设计宽度720px等比缩放控件尺寸、边距和字号
 *
 */
public class SupportDisplay {

    /** 设计稿宽度 */
    private static final float DESIGN_WIDTH = 720f;

    private static float getScale() {
        // Uses the system display metrics, so a 1080 px wide screen gives 1.5.
        return Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    /**
     * 根据设计尺寸计算实际尺寸
     */
    public static int calculateActualControlerSize(int designSize) {
        // Truncates toward zero: at 1.5, 100 gives 150 and 33 gives 49.
        return (int) (designSize * getScale());
    }

    /**
     * 缩放root下所有子控件（每个控件只应缩放一次）
     */
    public static void resetAllChildViewParam(ViewGroup root) {
        if (root == null) {
            return;
        }
        // The factor is computed once and reused for the whole tree.
        float scale = getScale();
        for (int i = 0; i < root.getChildCount(); i++) {
            resetViewParam(root.getChildAt(i), scale);
        }
    }

    private static void resetViewParam(View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled. The negative MATCH_PARENT and WRAP_CONTENT values
            // are left alone.
            if (params.width > 0) {
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                margin.leftMargin = (int) (margin.leftMargin * scale);
                margin.topMargin = (int) (margin.topMargin * scale);
                margin.rightMargin = (int) (margin.rightMargin * scale);
                margin.bottomMargin = (int) (margin.bottomMargin * scale);
            }
            view.setLayoutParams(params);
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the size is set back in pixels. Scaling the same view
            // twice multiplies again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                resetViewParam(group.getChildAt(i), scale);
            }
        }
    }
}
