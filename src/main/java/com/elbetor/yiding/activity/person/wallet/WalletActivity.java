/*
 * Shows the user's wallet balance and leads to the account-detail and withdrawal screens. onCreate
 * sets the layout and title, then getWalletMoney sends an authenticated GET for the user record
 * and writes its money field into the balance TextView that resetLayout looked up. The detail row
 * and the withdraw button are wired in resetLayout, and each starts its own screen. The withdraw
 * screen receives the balance text as it is shown at the moment of the tap.
 */
package com.elbetor.yiding.activity.person.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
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

public class WalletActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Balance display; getWalletMoney fills it asynchronously, and its text is read back as the
     * "money" extra when a withdrawal starts.
     */
    private TextView tv_person_balance_;
	private RelativeLayout mRlDetails;
	private Button mBtnTiXian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_balance);
		super.onCreate(savedInstanceState);
		setTopTitle("钱 包");
		getWalletMoney(tv_person_balance_);
	}

	@Override
	public void onClick(View v) {
		// Clicks that Utils.isFastDoubleClick flags as rapid repeats are dropped, so one quick
		// double tap cannot open the same screen twice.
		if (!Utils.isFastDoubleClick()) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rl_person_balance_details:
				// 账户明细
				intent.setClass(WalletActivity.this, WalletDetailsActivity.class);
				baseStartActivity(intent);
				break;
			case R.id.btn_person_balance_get:
				// 提现
				intent.setClass(WalletActivity.this,
						WalletTiXianActivity.class);
				// Passes the text currently displayed, so if the balance request has not returned
				// yet the withdraw screen gets the layout's initial text.
				intent.putExtra("money", Utils.strFromView(tv_person_balance_));
				baseStartActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void resetLayout() {
		super.resetLayout();
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_balance_root_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		tv_person_balance_ = (TextView) findViewById(R.id.tv_person_balance_);
		mRlDetails = (RelativeLayout) findViewById(R.id.rl_person_balance_details);
		mRlDetails.setOnClickListener(this);
		mBtnTiXian = (Button) findViewById(R.id.btn_person_balance_get);
		mBtnTiXian.setOnClickListener(this);
	}
	/**
	 * Identifies the user by phone number in both the URL path and the mobile header, with
	 * timestamp and token headers alongside; the callback touches the view only when result is 0.
	 */
	public void getWalletMoney(final TextView moneyTextView) {
		CCLog.i("【BonusActivity页面】手机号：", mLoginDataManager.getUserPhone());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// 将token放入header
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		String url = URLs.URL_USERS + "/"
				+ mLoginDataManager.getUserPhone() + "?type=android" + "&"
				+ "version=" + Utils.getVersionName(WalletActivity.this);
		CCLog.i("【BonusActivity页面】请求地址：", url);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (responseInfo.result != null) {
						CCLog.i("【BonusActivity页面】-获取红包信息：",
								responseInfo.result);
					}
					if (jsonObject.has("result")) {
						int result = jsonObject.optInt("result");
						String strMsg = jsonObject.optString("message");
						// Any other result value only logs the server message, and a user object
						// without money also leaves the balance text unchanged.
						if (result == 0) {
							if (jsonObject.has("user")) {
								JSONObject user = jsonObject
										.optJSONObject("user");
								if (user.has("money")) {
									String money = user.optString("money");
									moneyTextView.setText(money);
								}
							}
						} else {
							CCLog.e("【BonusActivity页面】账号信息出错：", "" + strMsg);
						}
					}
				} catch (JSONException e) {
					if (e.getMessage() != null) {
						CCLog.e("【BonusActivity页面】账号信息出错：",
								"" + e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg != null) {
					CCLog.e("【BaseActivity页面】账号信息出错：", "" + msg);
				}
			}

		});
	}
}
