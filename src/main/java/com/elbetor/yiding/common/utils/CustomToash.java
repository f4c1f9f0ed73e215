/*
 * Shows messages through one shared Toast that every call reuses. The first call only builds a
 * plain Toast with Toast.makeText and the given text. Later calls inflate R.layout.dialog_style
 * once, fill one of its two TextViews and set that layout as the Toast's view. Each call removes
 * any pending dismissal from the shared Handler and posts a new one, so the toast is cancelled
 * duration milliseconds after the most recent call.
 */
package com.elbetor.yiding.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elbetor.yiding.R;

public class CustomToash {
	private static Toast mToast;
	/**
	 * Created during class initialisation with new Handler(), so it posts to the Looper of the
	 * thread that first loads CustomToash.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Cached across calls, so TextView settings persist between methods. For example, after the
	 * four-argument showToast sets red text, the three-argument showToast and showToastY keep
	 * showing red because neither resets the color.
	 */
	private static View view;
	private static Runnable r = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(Context mContext, String text, int duration) {
		// Removing the earlier cancel first keeps a previous timer from hiding this message early.
		// A 3000 ms call followed 1000 ms later by another 3000 ms call is cancelled at 4000 ms,
		// not 3000 ms.
		mHandler.removeCallbacks(r);
		if (mToast != null) {
			if (view == null) {
				// Inflated once from the application context and then shared by all four methods.
				view = View.inflate(mContext.getApplicationContext(), R.layout.dialog_style, null);
			}
			TextView tv_ctn_zyy1 = (TextView) view
					.findViewById(R.id.tv_ctn_zyy1);
			tv_ctn_zyy1.setVisibility(View.GONE);
			TextView tv_ctn = (TextView) view.findViewById(R.id.tv_ctn);
			tv_ctn.setVisibility(View.VISIBLE);
			tv_ctn.setText(text);
			tv_ctn.setTextSize(18);
			mToast.setGravity(Gravity.BOTTOM, -20, 50);
			mToast.setView(view);
		} else {
			mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		// duration is the delay in milliseconds before r cancels the toast.
		mHandler.postDelayed(r, duration);
		mToast.show();
	}

	public static void showToast(Context mContext, String text, int duration,
			int size) {
		mHandler.removeCallbacks(r);
		if (mToast != null) {
			if (view == null) {
				view = View.inflate(mContext.getApplicationContext(), R.layout.dialog_style, null);
			}
			view.findViewById(R.id.tv_ctn_zyy1).setVisibility(View.GONE);
			TextView tv_ctn = (TextView) view.findViewById(R.id.tv_ctn);
			tv_ctn.setVisibility(View.VISIBLE);
			tv_ctn.setText(text);
			tv_ctn.setTextColor(android.graphics.Color.RED);
			tv_ctn.setTextSize(size);
			mToast.setGravity(Gravity.BOTTOM, -20, 50);
			mToast.setView(view);
		} else {
			mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		mHandler.postDelayed(r, duration);
		mToast.show();
	}

	public static void showToastZyy(Context mContext, String text,
			int duration, int size) {
		mHandler.removeCallbacks(r);
		if (mToast != null) {
			if (view == null) {
				view = View.inflate(mContext.getApplicationContext(), R.layout.dialog_style, null);
			}
			TextView tv_ctn = (TextView) view.findViewById(R.id.tv_ctn);
			tv_ctn.setVisibility(View.GONE);
			TextView tv_ctn_zyy1 = (TextView) view
					.findViewById(R.id.tv_ctn_zyy1);
			tv_ctn_zyy1.setVisibility(View.VISIBLE);
			tv_ctn_zyy1.setText(text);
			tv_ctn_zyy1.setTextColor(Color.rgb(0xad, 0xff, 0x2f));
			tv_ctn_zyy1.setTextSize(size);
			// Centred vertically with no offset, unlike the BOTTOM gravity used by the other
			// methods.
			mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			mToast.setView(view);

		} else {
			mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}

		mHandler.postDelayed(r, duration);
		mToast.show();

	}

	public static void showToastY(Context mContext, String text,
			int duration, int y) {
		mHandler.removeCallbacks(r);
		if (mToast != null) {
			if (view == null) {
				view = View.inflate(mContext.getApplicationContext(), R.layout.dialog_style, null);
			}
			view.findViewById(R.id.tv_ctn_zyy1).setVisibility(View.GONE);
			TextView tv_ctn = (TextView) view.findViewById(R.id.tv_ctn);
			tv_ctn.setVisibility(View.VISIBLE);
			tv_ctn.setText(text);
			// y is the vertical offset from the bottom edge, with no horizontal shift.
			mToast.setGravity(Gravity.BOTTOM, 0, y);
			mToast.setView(view);
		} else {
			mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		mHandler.postDelayed(r, duration);
		mToast.show();
	}

	public static void showToast(Context mContext, int resId, int duration) {
		// Resolves the string resource and delegates to the three-argument showToast, with the
		// same first-call behaviour.
		showToast(mContext, mContext.getResources().getString(resId), duration);
	}
}
