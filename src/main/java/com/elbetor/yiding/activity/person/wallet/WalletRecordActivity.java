/*
 * Shows the wallet record screen titled "钱包明细"; it fetches no data, and its click handler takes no
 * action.
 */
package com.elbetor.yiding.activity.person.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

public class WalletRecordActivity extends CommonActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_wallet_record);
		// The layout is set before super.onCreate; resetLayout here only rescales the children of
		// the top view group.
		super.onCreate(savedInstanceState);
		setTopTitle("钱包明细");
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_activity_wallet_top_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}
	
}
