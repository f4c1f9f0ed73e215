/*
 * Shows the activity_home layout with the FOOTER_TYPE_DINGDAN footer; its click and layout hooks
 * are empty.
 */
package com.elbetor.yiding.activity.shop;

import android.os.Bundle;
import android.view.View;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;

/**
 * 店铺首页
 * 
 */
public class ShopActivity extends CommonActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home);
		// The footer type is set before super.onCreate runs.
		super.setFooterType(FOOTER_TYPE_DINGDAN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void resetLayout() {

	}

	@Override
	public void onClick(View v) {

	}

}
