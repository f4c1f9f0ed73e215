/*
 * Lets the user pick a shop type from one of three tab-specific string-array lists and returns the
 * chosen string to the calling activity. onCreate loads tab 1. Each tab click reloads mDatas
 * through initData and builds a fresh adapter in setTypeData. Tapping a row marks it, and half a
 * second later cancelAction returns it under result code 33 and closes the screen. The cancel
 * buttons also go through cancelAction, so a row picked earlier is still returned.
 */
package com.elbetor.yiding.activity.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopChoiceTypeActivity extends CommonActivity implements View.OnClickListener{

	private MyListView mLvType;
	private ShopChoiceTypeAdapter mAdapter;
	private TextView mTvTabKuaiXiao = null;
	private TextView mTvTabCanYin = null;
	private TextView mTvTabXiFen = null;
	private List<String> mDatas = null;
	/**
	 * Index into mDatas of the tapped row; -1 means nothing was picked, and then cancelAction sets
	 * no result.
	 */
	private int mSelectPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. mLvType is only assigned in resetLayout, so the
		// base setup must have bound the views before setTypeData uses the list.
		setContentView(R.layout.activity_auth_shop_type);
		super.onCreate(savedInstanceState);
		setTopTitle("选择售点类型");
		initData(1);
		setTypeData();
	}

	/**
	 * Refills mDatas from the array for tab 1, 2 or 3; any other index leaves it empty. The old
	 * list is cleared first, so an adapter still holding it shows no rows.
	 */
	private void initData(int index) {
		if(mDatas != null && mDatas.size() > 0) mDatas.clear();
		mDatas = new ArrayList<String>();
		if(index == 1){
			String[] category = getResources().getStringArray(R.array.dummy_category_list);
			List<String> list = Arrays.asList(category);
			mDatas.addAll(list);
		} else if(index == 2){
			String[] canyinStrings = getResources().getStringArray(R.array.shop_type_canyin_list);
			List<String> listc = Arrays.asList(canyinStrings);
			mDatas.addAll(listc);
		} else if(index == 3){
			String[] xifenStrings = getResources().getStringArray(R.array.shop_type_xifen_list);
			List<String> listx = Arrays.asList(xifenStrings);
			mDatas.addAll(listx);
		}
	}
	
	/**
	 * Each call builds a new adapter over the current mDatas, which drops the previous check mark.
	 * The select listener lives on the adapter, so it must be attached again every time.
	 */
	private void setTypeData() {
		mAdapter = new ShopChoiceTypeAdapter(ShopChoiceTypeActivity.this, mDatas);
		mLvType.setAdapter(mAdapter);
		initListener();
	}

	private void initListener() {
		if(mAdapter != null) {
			mAdapter.setOnShopTypeSelected(new ShopChoiceTypeAdapter.OnShopTypeSelectListener() {
				
				@Override
				public void onTypeItemSelect(int position) {
					mSelectPos = position;
					mAdapter.setSelectedItem(position);
					mAdapter.notifyDataSetChanged();
					// The 500 ms delay keeps the check mark visible briefly before cancelAction
					// closes the screen.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							cancelAction();
						}
					}, 500);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick reports as too quick are ignored.
		if(!Utils.isFastDoubleClick()){
			switch(v.getId()) {
			// Each tab highlights itself, loads its own array and replaces the adapter.
			case R.id.tv_shop_type_kuaixiao:
				changeTextColor(1);
				initData(1);
				setTypeData();
				break;
			case R.id.tv_shop_type_canyin:
				changeTextColor(2);
				initData(2);
				setTypeData();
				break;
			case R.id.tv_shop_type_xifen:
				changeTextColor(3);
				initData(3);
				setTypeData();
				break;
			}
		}
	}
	
	/**
	 * A selection is returned as extra selectShopType with result code 33. With no selection no
	 * result is set, so the caller gets the default canceled result. finish runs in both cases.
	 */
	private void cancelAction(){
		if(mSelectPos != -1){
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			intent.putExtra("selectShopType", mDatas.get(mSelectPos));
			intent.putExtras(mBundle);
			setResult(33, intent);
		}
		finish();
	}
	
	/**
	 * Colours the given tab red and the other two deep_33. Any value outside 1 to 3 gets the same
	 * styling as tab 1.
	 */
	private void changeTextColor(int index){
		switch(index){
		case 1:
			mTvTabKuaiXiao.setTextColor(getResources().getColor(R.color.common_yiding_text_red));
			mTvTabCanYin.setTextColor(getResources().getColor(R.color.common_yiding_text_color_deep_33));
			mTvTabXiFen.setTextColor(getResources().getColor(R.color.common_yiding_text_color_deep_33));
			break;
		case 2:
			mTvTabKuaiXiao.setTextColor(getResources().getColor(R.color.common_yiding_text_color_deep_33));
			mTvTabCanYin.setTextColor(getResources().getColor(R.color.common_yiding_text_red));
			mTvTabXiFen.setTextColor(getResources().getColor(R.color.common_yiding_text_color_deep_33));
			break;
		case 3:
			mTvTabKuaiXiao.setTextColor(getResources().getColor(R.color.common_yiding_text_color_deep_33));
			mTvTabCanYin.setTextColor(getResources().getColor(R.color.common_yiding_text_color_deep_33));
			mTvTabXiFen.setTextColor(getResources().getColor(R.color.common_yiding_text_red));
			break;
		default:
			mTvTabKuaiXiao.setTextColor(getResources().getColor(R.color.common_yiding_text_red));
			mTvTabCanYin.setTextColor(getResources().getColor(R.color.common_yiding_text_color_deep_33));
			mTvTabXiFen.setTextColor(getResources().getColor(R.color.common_yiding_text_color_deep_33));
			break;
		}
	}
	
	/**
	 * Runs the base cancel handling first and then cancelAction, so a pending selection is still
	 * returned.
	 */
	@Override
	protected void onCancelButtonListener() {
		super.onCancelButtonListener();
		cancelAction();
	}
	
	@Override
	protected void topDefineCancel() {
		super.topDefineCancel();
		cancelAction();
	}
	
	@Override
	protected void resetLayout() {
		super.resetLayout();
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_activity_auth_type_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		mLvType = (MyListView) findViewById(R.id.lv_shop_choice_type_);
		mTvTabKuaiXiao = (TextView) findViewById(R.id.tv_shop_type_kuaixiao);
		mTvTabCanYin = (TextView) findViewById(R.id.tv_shop_type_canyin);
		mTvTabXiFen = (TextView) findViewById(R.id.tv_shop_type_xifen);
		mTvTabKuaiXiao.setOnClickListener(this);
		mTvTabCanYin.setOnClickListener(this);
		mTvTabXiFen.setOnClickListener(this);
		// Both base-class flags are raised together with the two cancel overrides above, each of
		// which ends in cancelAction.
		mBtnIsCancelButton = true;
		mTopDefineCancel = true;
	}
	
}
