/*
 * Shows the user's bank cards, refetched from the server every time the screen resumes, but only
 * when the user base info status is "1". Otherwise it hides the add button and shows the empty
 * panel with text from restAuthString. The top-right add action opens MineBankCardEditActivity.
 * When started with the FromActivity extra "WalletTiXianActivity", tapping a card stores it in the
 * static GlobalVariable.sChoiceMineBankCard and closes the screen, which is how the chosen card
 * reaches the caller.
 */
package com.elbetor.yiding.activity.mine.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.MineBankCardAdapter;
import com.elbetor.xlistview.adapter.base.MineBankCard;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.api.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineBankCardActivity extends CommonActivity implements View.OnClickListener{

	private MineBankCardAdapter mAdapter;
	private ListView LV_bank_list;
	/**
	 * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent; the
	 * checks below compare with the constant on the left so null is handled.
	 */
	private String FromActivity = "";
	/**
	 * Replaced with a new list on every successful load; the item click handler reads from
	 * whichever list is current, by position.
	 */
	private List<MineBankCard> list ;
	private LinearLayout mLlEmpty;
	private TextView mTvEmpty;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_bank_card);
		super.onCreate(savedInstanceState);
		setTopTitle("银行卡");
	
		LV_bank_list = (ListView) findViewById(R.id.bank_list);
		FromActivity = getIntent().getStringExtra("FromActivity");
		mLlEmpty = (LinearLayout) findViewById(R.id.rl_bank_card_no_data);
		mTvEmpty = (TextView) findViewById(R.id.tv_yiding_common_no_data);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate makes the list refresh after returning from the add
		// screen, so a newly added card appears.
		initData();
	}

	private void initData() {
		// Status values other than "1", "0" and "-1" show the empty panel but leave its text as
		// the layout default.
		if(mLoginDataManager.getUserBaseInfo().status.equals("1")){
			showRightAdd();
			mLlEmpty.setVisibility(View.GONE);
			LV_bank_list.setVisibility(View.VISIBLE);
			getBankCardList();
			
		}else{
			setRightAddGone();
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
		
	
	}
	
	@Override
	protected void topRightAdd() {
		super.topRightAdd();
		//点击更改跳转
		Intent intent = new Intent();
		intent.setClass(this, MineBankCardEditActivity.class);
		baseStartActivity(intent);
		
	}
	
	
	@Override
	protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_bank_card_root_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		
	}
	/**
	 * Sends the stored phone, the current time and the session token as headers on a GET to
	 * URLs.BANKCARDS, and builds the adapter only from a parsed response.
	 */
	private void getBankCardList(){
	
		ApiAccess.showCustomProgress(MineBankCardActivity.this,
				"获取中...", false);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		
		http.send(HttpRequest.HttpMethod.GET, URLs.BANKCARDS,params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed before parsing so the progress dialog closes even when the
						// JSON is malformed and the catch branch runs.
						ApiAccess.dismissCustomProgressDialog();
						try {
							MineBankCard mMineBankCard;
							JSONObject jsonObject = new JSONObject(
							responseInfo.result);
							if(responseInfo.result != null ){
								CCLog.i("【获取银行卡】"+"-信息详情：", responseInfo.result);
							}
							if (jsonObject.has("result")) {
								int code = jsonObject.optInt("result");
								String strrMsg = jsonObject.optString("message");
								// A result of 1 carries an error message, which is toasted without
								// touching the list; any other code is treated as success when a
								// "bankcards" array is present, and nothing happens if "result" is
								// missing.
								if (code == 1) {
									UIHelper.ToastMessage(MineBankCardActivity.this, strrMsg);
								} else if (jsonObject.has("bankcards")) {
									JSONObject mOBJ;
									JSONArray mJSONArray = jsonObject.optJSONArray("bankcards");
									list = new ArrayList<MineBankCard>();
									for (int i = 0; i < mJSONArray.length(); i++) {
										mOBJ = mJSONArray.getJSONObject(i);
										mMineBankCard = new MineBankCard();
										mMineBankCard._id = mOBJ.optString("id");
										mMineBankCard.status = mOBJ.optString("status");
										mMineBankCard.bankName = mOBJ.optString("bank");
										mMineBankCard.bankOpenName = mOBJ.optString("house_bank");
										mMineBankCard.name = mOBJ.optString("name");
										mMineBankCard.mobile = mOBJ.optString("mobile");
										String card_number = mOBJ.optString("card_number");
										mMineBankCard.bankCard = card_number;
										// Keeps at most the last four digits: "6222021234567890"
										// (length 16) gives substring(12, 16) = "7890"; a
										// two-digit value gives max(-2, 0) = 0, so the whole
										// string; an empty value gives "".
										mMineBankCard.bankLastNum = card_number.substring(Math.max(card_number.length() - 4, 0),card_number.length());
										list.add(mMineBankCard);
									}
									mAdapter = new MineBankCardAdapter(MineBankCardActivity.this,list);
									LV_bank_list.setAdapter(mAdapter);
									
									// The click handler is attached only in picker mode, so in
									// normal browsing tapping a card does nothing.
									if("WalletTiXianActivity".equals(FromActivity)){
										LV_bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0, View arg1,
													int arg2, long arg3) {
												if(FromActivity.equals("WalletTiXianActivity")){
													// arg2 is the tapped row's position, which indexes
													// the same list the adapter was built from.
													GlobalVariable.sChoiceMineBankCard = list.get(arg2);
													
													finish();
												}
											}

										});
									}
								}
							}
						} catch (JSONException e) {
							// Also reached when an array element is not a JSON object, because
							// getJSONObject throws.
							UIHelper.ToastMessage(MineBankCardActivity.this,
									R.string.xml_parser_failed);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ApiAccess.dismissCustomProgressDialog();
						UIHelper.ToastMessage(MineBankCardActivity.this,
								R.string.response_data_invalid);

					}
				});

	
	}
}
