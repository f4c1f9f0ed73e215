/*
 * Main 我的 tab screen, shown with the mine footer: a header with shop name and phone, bonus and
 * wallet balances, and rows that open detail screens. Shop details come from the cached user info
 * in mLoginDataManager when present, otherwise from a store request whose JSON goes through
 * parseStoreInfo to setSuccessData or setFailData. Balances are fetched by getMoney on every
 * onResume, so they are requested again each time the screen returns. Both requests send the
 * phone, current time and token as headers, and the TextViews the callbacks write to are bound in
 * resetLayout.
 */
package com.elbetor.yiding.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.mine.card.MineBankCardActivity;
import com.elbetor.yiding.activity.mine.card.MinePayManagerActivity;
import com.elbetor.yiding.activity.person.AboutUsActivity;
import com.elbetor.yiding.activity.person.bonus.BonusActivity;
import com.elbetor.yiding.activity.person.wallet.WalletActivity;
import com.elbetor.yiding.common.api.info.UseBaseInfo;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalConstant;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.api.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function：我的页面
 */
public class MineActivity extends CommonActivity implements View.OnClickListener{
	private TextView mTvShopName;// 店名
	private TextView mTvUserPhone;// 电话号码
	private RelativeLayout mRlPersonInfo;// 个人资料
	private RelativeLayout mRlAboutUs;// 关于我们
	private LinearLayout mLlWallet;// 我的钱包
	private LinearLayout mLlBonus;// 我的红包
	private TextView mTvBonusPrice;// 红包价格
	private TextView mTvWalletMoney;// 钱包价格
	
	private UseBaseInfo.UseBase mShopInfo;// 商户信息
	/**
	 * Overwritten first by parseStoreInfo with the raw server value, then by setSuccessData with
	 * the status held in mShopInfo.
	 */
	private String mStrStatus = GlobalConstant.VALID_VALUE; // 状态:0表示正在审核；1表示审核通过

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and footer type are set before super.onCreate; setShopInfo runs after it
		// because it writes to header TextViews that must already be bound.
		setContentView(R.layout.activity_mine);
		setFooterType(FOOTER_TYPE_MINE);
		super.onCreate(savedInstanceState);
		setShopInfo();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only in onCreate, so the balances are requested again every
		// time the screen comes back to the foreground.
		getMoney(mTvBonusPrice, mTvWalletMoney);
	}
	
	/**
	 * 获取用户信息
	 * @param bonusTextView
	 * @param walletTextView
	 */
	public void getMoney(final TextView bonusTextView, final TextView walletTextView) {
		CCLog.i("【MineActivity页面】手机号：", mLoginDataManager.getUserPhone());
		// Sends a GET for the current phone and fills the two given TextViews from the reply;
		// onResume passes the bonus and wallet fields.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		// Example: phone 13800000000 and version 1.2 give
		// URL_USERS/13800000000?type=android&version=1.2.
		String url = URLs.URL_USERS + "/"+mLoginDataManager.getUserPhone()
				+"?type=android&version="+Utils.getVersionName(this);
		CCLog.i("【MineActivity页面】请求地址：", url);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A malformed body lands in the JSONException branch and is only logged, so
					// the views keep their old text.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(responseInfo.result != null){
						CCLog.i("【MineActivity页面】-获取账户信息情：", responseInfo.result);
					}
					if (jsonObject.has("result")) {
						int code = jsonObject.optInt("result");
						String strMsg = jsonObject.optString("message"); 
						// Only result 0 updates the views: credit fills the bonus view and money
						// the wallet view, each prefixed with ¥. Example:
						// {"result":0,"user":{"credit":"5","money":"12.30"}} shows ¥5 and ¥12.30.
						// A missing key leaves that view unchanged.
						if (code == 0) {
							if(jsonObject.has("user")){
								JSONObject priceObject = jsonObject.optJSONObject("user");
								if(priceObject.has("credit")){
									String credit = priceObject.optString("credit");
									bonusTextView.setText("¥"+credit);
								}
								if(priceObject.has("money")){
									String wallet = priceObject.optString("money");
									walletTextView.setText("¥"+wallet);
								}
							}
						}else{
							// A non-zero result is only logged with the server message; unlike
							// getStoreInfo, no toast is shown.
							CCLog.e("【MineActivity页面】账号信息出错：",""+strMsg);
						}
					}
				} catch (JSONException e) {
					if(e.getMessage() != null){
						CCLog.e("【MineActivity页面】账号信息出错：",""+e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures are only logged, leaving the previous amounts on screen.
				if(msg != null){
					CCLog.e("【MineActivity页面】账号信息出错：",""+msg);
				}
			}
		});
	}
	
	/**
	 * 设置商户信息
	 */
	private void setShopInfo(){
		// Uses the cached user info when mLoginDataManager has it and skips the request; otherwise
		// the store details are fetched and handled in parseStoreInfo.
		if(mLoginDataManager.getUserBaseInfo() != null){
			mShopInfo = mLoginDataManager.getUserBaseInfo();
			setSuccessData();
		}else{
			getStoreInfo();
		}
	}
	
	/**
	 * 获取商户信息
	 */
	private void getStoreInfo(){
		CCLog.i("【个人主页面】手机号：", mLoginDataManager.getUserPhone());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		// Same three headers as getMoney, but the GET goes to URL_STORES/<phone> with no query
		// string.
		http.send(HttpRequest.HttpMethod.GET, URLs.URL_STORES + "/"+mLoginDataManager.getUserPhone(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					// Unparseable JSON shows a parser-failed toast and returns before any view is
					// touched.
					UIHelper.ToastMessage(MineActivity.this, R.string.xml_parser_failed);
					return;
				}
				if(responseInfo.result != null){
					CCLog.i("【个人主页面】-获取售点详情：", responseInfo.result);
				}
				// A reply without a result key is ignored; result 0 with a store object goes to
				// parseStoreInfo, and any other code shows the server message as a toast.
				if (jsonObject.has("result")) {
					int code = jsonObject.optInt("result");
					String strrMsg = jsonObject.optString("message"); 
					if (code == 0) {
						if(jsonObject.has("store")){
							JSONObject storeObject = jsonObject.optJSONObject("store");
							parseStoreInfo(storeObject);
						}
					}else{
						UIHelper.ToastMessage(MineActivity.this, strrMsg);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure shows an invalid-response toast; the header keeps whatever it
				// showed before.
				UIHelper.ToastMessage(MineActivity.this, R.string.response_data_invalid);
			}
		});
	}
	
	/**
	 * 解析商户信息
	 * @param storeObject
	 */
	private void parseStoreInfo(JSONObject storeObject){
		// A null store or one without status counts as failure -2 and masks the header.
		if(storeObject == null || !storeObject.has("status")){
			setFailData(-2);
			return;
		}
		mStrStatus = storeObject.optString("status");
		// Statuses 0 and 1 both count as data to show; -1 toasts that review failed and masks the
		// header; any other value changes no view but stays stored in mStrStatus.
		if(mStrStatus.equals("0")||mStrStatus.equals("1")){
			commonParseShopInfo(storeObject);
			// mShopInfo is read again from mLoginDataManager after commonParseShopInfo, so
			// setSuccessData shows what the manager holds at that point.
			mShopInfo = mLoginDataManager.getUserBaseInfo();
			setSuccessData();
		}else if(mStrStatus.equals("-1")){
			showToast("审核未通过，请重新修改信息");
			setFailData(-1);
		}
	}
	
	/**
	 * 获取到数据
	 */
	private void setSuccessData(){
		// Expects mShopInfo to be non-null. An empty name or mobile leaves the previous text in
		// place; the phone goes through Utils.parseTelPhone before display.
		if(!Utils.isStringEmpty(mShopInfo.name)){
			mTvShopName.setText(mShopInfo.name);
		}
		if(!Utils.isStringEmpty(mShopInfo.mobile)){
			mTvUserPhone.setText(Utils.parseTelPhone(mShopInfo.mobile));
		}
		mStrStatus = mShopInfo.status;
	}
	
	/**
	 * 请求失败情况
	 * @param type
	 */
	private void setFailData(int type){
		// Replaces the shop name and phone with ***.
		mTvShopName.setText("***");
		mTvUserPhone.setText("***");
	}
	
	@Override
	public void onClick(View v) {
		// Clicks flagged by Utils.isFastDoubleClick are dropped before any screen is started.
		if(Utils.isFastDoubleClick()){
			return;
		}
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.rl_activity_mine_ziliao:// 实名认证
			intent.setClass(this, PersonCenterActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.ll_activity_mine_money_balance:// 钱包
			intent.setClass(this, WalletActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.ll_activity_mine_money_bonus:// 红包
			intent.setClass(this, BonusActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.rl_item_yd_mine_bank_card:// 银行卡管理
			intent.setClass(this, MineBankCardActivity.class);
			// Only the bank card screen gets an extra: FromActivity set to MineActivity.
			intent.putExtra("FromActivity", "MineActivity");
			baseStartActivity(intent);
			break;
		case R.id.rl_item_yd_mine_apay:// 支付宝
			intent.setClass(this, MinePayManagerActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.rl_activity_mine_aboutus:// 关于我们
			intent.setClass(this, AboutUsActivity.class);
			baseStartActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void resetLayout() {
		// Passes the root to SupportDisplay.resetAllChildViewParam, then binds the six click
		// targets and the four TextViews that setShopInfo and getMoney write to.
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_mine_root);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		mRlPersonInfo = (RelativeLayout) findViewById(R.id.rl_activity_mine_ziliao);
		mRlPersonInfo.setOnClickListener(this);
		mRlAboutUs = (RelativeLayout) findViewById(R.id.rl_activity_mine_aboutus);
		mRlAboutUs.setOnClickListener(this);
		mLlWallet = (LinearLayout) findViewById(R.id.ll_activity_mine_money_balance);
		mLlWallet.setOnClickListener(this);
		mLlBonus = (LinearLayout) findViewById(R.id.ll_activity_mine_money_bonus);
		mLlBonus.setOnClickListener(this);
		RelativeLayout bankCard = (RelativeLayout) findViewById(R.id.rl_item_yd_mine_bank_card);
		bankCard.setOnClickListener(this);
		RelativeLayout apayLayout = (RelativeLayout) findViewById(R.id.rl_item_yd_mine_apay);
		apayLayout.setOnClickListener(this);
		mTvUserPhone = (TextView) findViewById(R.id.tv_bw_home_top_userphone);
		mTvShopName = (TextView) findViewById(R.id.tv_bw_home_top_shopname);
		mTvBonusPrice = (TextView) findViewById(R.id.tv_activity_mine_money_bonus_value);
		mTvWalletMoney = (TextView) findViewById(R.id.tv_activity_mine_money_balance_value);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new Intent, and setShopInfo reloads the header,
		// because a reused instance does not go through onCreate again.
		setIntent(intent);
		setShopInfo();
	}
}
