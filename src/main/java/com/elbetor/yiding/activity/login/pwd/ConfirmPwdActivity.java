/*
 * Last screen of the password reset flow, titled 重置密码: its confirm button opens LoginActivity and
 * closes this screen. The button is looked up and wired in resetLayout, which needs the layout
 * that onCreate sets.
 */
package com.elbetor.yiding.activity.login.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

/**
 * Function：重置密码
 */
public class ConfirmPwdActivity extends CommonActivity implements View.OnClickListener{
	private Button mBtnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because resetLayout looks up its views in this
		// layout by id.
		setContentView(R.layout.activity_login_reset_pwd);
		super.onCreate(savedInstanceState);
		setTopTitle("重置密码");
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is built for every click, but only the confirm button's id uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_bw_activity_reset_pwd_next:
			
			intent.setClass(this, LoginActivity.class);
			baseStartActivity(intent);
			// finish takes this screen off the back stack, so Back from the login screen does not
			// return to it.
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_reset_pwd);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		mBtnConfirm = (Button) findViewById(R.id.btn_bw_activity_reset_pwd_next);
		mBtnConfirm.setOnClickListener(this);
	}
}
