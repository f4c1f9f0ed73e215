/*
 * A full-width popup with take-photo, pick-photo and cancel buttons. The two photo buttons share
 * the caller's listener, which has to tell them apart by view id. Cancel only dismisses the popup.
 */
package com.elbetor.yiding.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elbetor.yiding.R;

/**
 * @description 底部弹出的选择图片窗口：拍照、从相册选择、取消
 *
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.ccloudmi_popup_bottom_alert_dialog, null);
        // 拍照、从相册选择交给调用者处理
        menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        // 取消关闭窗口
        menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        // Spans the screen width and wraps the menu's height. It is focusable so it takes key
        // input such as Back. Its background is black at alpha 0x80, so half transparent.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
