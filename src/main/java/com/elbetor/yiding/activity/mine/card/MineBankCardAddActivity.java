/*
 * Intro screen for adding a bank card; its single button opens MineBankCardEditActivity, where the
 * card details are entered.
 */
package com.elbetor.yiding.activity.mine.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

public class MineBankCardAddActivity extends CommonActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_bank_card_add);
		super.onCreate(savedInstanceState);
		setTopTitle("添加银行卡");
	}
	
	@Override
	public void onClick(View v) {
		// Only btn_bank_nextshure is handled; that is the only view this class registers as a
		// click source, which it does in resetLayout.
		Intent intent = new Intent();
		switch (v.getId()){
		case R.id.btn_bank_nextshure:
			intent.setClass(this, MineBankCardEditActivity.class);
			baseStartActivity(intent);
			break;
		
		
	}
	}
	@Override
	protected void resetLayout() {
		super.resetLayout();
		
	
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_bank_card_add_root_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		findViewById(R.id.btn_bank_nextshure).setOnClickListener(this);
	}
}
