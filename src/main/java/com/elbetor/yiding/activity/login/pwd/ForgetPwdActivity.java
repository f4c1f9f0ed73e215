/*
 * First step of password recovery, titled 身份认证: its next button opens ConfirmPwdActivity and
 * closes this screen, so the flow runs forward to the reset screen and then to login. Views are
 * bound in resetLayout once the layout is set.
 */
package com.elbetor.yiding.activity.login.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

/**
 * Function：忘记密码第一步
 */
public class ForgetPwdActivity extends CommonActivity implements View.OnClickListener{
	private Button mBtnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so resetLayout can find the root and the next button by id.
		setContentView(R.layout.activity_login_forget_pwd);
		super.onCreate(savedInstanceState);
		setTopTitle("身份认证");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_bw_activity_forget_pwd_next:
			
			intent.setClass(this, ConfirmPwdActivity.class);
			baseStartActivity(intent);
			// Finishing here keeps this step off the back stack once the user moves on.
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_forget_pwd);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		mBtnNext = (Button) findViewById(R.id.btn_bw_activity_forget_pwd_next);
		mBtnNext.setOnClickListener(this);
	}
}
