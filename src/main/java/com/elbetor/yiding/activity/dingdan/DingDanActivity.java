/*
 * Shows an XListView driven by DingDanListAdapter, under footer FOOTER_TYPE_DINGDAN. resetLayout
 * binds the list and the empty-state views and turns pull-to-refresh off. onCreate then attaches
 * an adapter built from the activity alone.
 */
package com.elbetor.yiding.activity.dingdan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.DingDanListAdapter;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

public class DingDanActivity extends CommonActivity implements View.OnClickListener{

	private TextView mTvEmptyTips = null;
	private ImageView mIvEmptyImg = null;
	private LinearLayout mLlEmLayout = null; // no data layout
	private XListView mLvDingDan = null; // dingdan content listview
	private DingDanListAdapter mAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Layout and footer type are set before super.onCreate. mLvDingDan is only assigned in
		// resetLayout, so the base setup must have bound it before initData runs.
		setContentView(R.layout.activity_dingdan_main);
		setFooterType(FOOTER_TYPE_DINGDAN);
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * The adapter receives only this activity as context; nothing here passes it rows.
	 */
	private void initData(){
		mAdapter = new DingDanListAdapter(this);
		mLvDingDan.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.ll_dingdan_root_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		mTvEmptyTips = (TextView) findViewById(R.id.tv_yiding_common_no_data);
		mIvEmptyImg = (ImageView) findViewById(R.id.iv_yiding_common_no_data);
		mIvEmptyImg.setImageResource(R.drawable.icon_common_empty_error);
		mLlEmLayout = (LinearLayout) findViewById(R.id.rl_person_dingdan_no_data);
		
		mLvDingDan = (XListView) findViewById(R.id.xlv_dingdan_show_list);
		mLvDingDan.setPullRefreshEnable(false);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent); // 让 getIntent() 返回新的 Intent
	}

}
