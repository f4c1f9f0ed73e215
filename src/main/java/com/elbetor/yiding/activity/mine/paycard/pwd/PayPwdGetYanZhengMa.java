/*
 * Shows the forgot-payment-password screen, whose one button opens PayPwdSetZhiFuMiMa. resetLayout
 * rescales the root layout's children with SupportDisplay and registers this activity as the
 * button's listener, which is what lets onClick receive the tap.
 */
package com.elbetor.yiding.activity.mine.paycard.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

public class PayPwdGetYanZhengMa extends CommonActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_mine_paypwd_getcode);
		super.onCreate(savedInstanceState);
		setTopTitle("忘记支付密码");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Any view id other than the send button falls to the empty default and starts nothing.
		switch (v.getId()) {
		case R.id.btn_bw_activity_paypwd_sendyanzheng:
			intent.setClass(this, PayPwdSetZhiFuMiMa.class);
			baseStartActivity(intent);
			break;
		default:
			;
		}
	}

	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout)findViewById(
				R.id.rl_yd_activity_paypwd_getcode);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		//注册点击事件
		findViewById(R.id.btn_bw_activity_paypwd_sendyanzheng).setOnClickListener(this);
	}

}
