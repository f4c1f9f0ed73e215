/*
 * Payment-management screen. For every login status it shows the empty panel: status "1" gets a
 * placeholder notice, while "0" and "-1" get text from restAuthString. Tapping the change-password
 * row opens PayPwdGetYanZhengMa.
 */
package com.elbetor.yiding.activity.mine.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.mine.paycard.pwd.PayPwdGetYanZhengMa;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

public class MinePayManagerActivity extends CommonActivity implements View.OnClickListener{

	private LinearLayout mLlEmpty;
	private TextView mTvEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_pay_manager);
		super.onCreate(savedInstanceState);
		setTopTitle("支付管理");
		
		// initData uses mLlEmpty and mTvEmpty, which are assigned only in resetLayout, so this
		// call depends on resetLayout having already run during super.onCreate.
		initData();
	}
	
	private void initData() {
		// Both branches make the panel visible; only the text differs. Status values other than
		// "1", "0" and "-1" keep the layout's default text.
		if(mLoginDataManager.getUserBaseInfo().status.equals("1")){
			mLlEmpty.setVisibility(View.VISIBLE);
			mTvEmpty.setText("此功能完善中，敬请期待");
			
		}else{
			mLlEmpty.setVisibility(View.VISIBLE);
			if(mLoginDataManager.getUserBaseInfo().status.equals("0")){
				mTvEmpty.setText(restAuthString("0"));
			}else if(mLoginDataManager.getUserBaseInfo().status.equals("-1")){
				mTvEmpty.setText(restAuthString("-1"));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_activity_mine_pay_manager_xiugai:
			//修改密码
			intent.setClass(this, PayPwdGetYanZhengMa.class);
			baseStartActivity(intent);
			break;
		}
	}

	@Override
	protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_pay_manager_root_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		findViewById(R.id.rl_activity_mine_pay_manager_xiugai).setOnClickListener(this);
		findViewById(R.id.rl_activity_mine_pay_manager_wangji).setOnClickListener(this);
		
		// These views are looked up here, not in onCreate, and initData depends on them.
		mLlEmpty = (LinearLayout) findViewById(R.id.rl_pay_manager_no_data);
		mTvEmpty = (TextView) findViewById(R.id.tv_yiding_common_no_data);
	}
}
