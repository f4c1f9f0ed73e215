/*
 * Shows the result page after a withdrawal. Its single button opens MineActivity and finishes this
 * screen. The views are bound in resetLayout, right after the root's children are rescaled, rather
 * than in onCreate.
 */
package com.elbetor.yiding.activity.person.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.mine.MineActivity;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

/**提现结果页面 Activity*/
public class WalletTiXianSuccessActivity extends CommonActivity implements View.OnClickListener{

	private Button mBtnIKnow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_person_tixian_success);
        super.onCreate(savedInstanceState); 
        setTopTitle("提 现");
        setCancelGone(true);
	}

	@Override
    public void onClick(View v) {
    	Intent intent = new Intent();
    	switch (v.getId()) {
    	case R.id.btn_tixian_success:
    		intent.setClass(this, MineActivity.class);//点击回到个人中心
			baseStartActivity(intent);
			// Finishing here means going back from MineActivity does not return to this result
			// page.
			this.finish();
			break;
    	}
    }
	
	@Override
    protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_balance_tixian_success_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);
		
		// The button listener is set here, next to the layout rescale, so onClick can only fire
		// once resetLayout has run.
		mBtnIKnow = (Button) findViewById(R.id.btn_tixian_success);
		mBtnIKnow.setOnClickListener(this);
	}
	
}
