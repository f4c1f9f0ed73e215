/*
 * Shows the splash screen for 1.5 seconds, then signs in with the phone and password stored by
 * mLoginDataManager. A worker thread sleeps and posts a message to a main-thread Handler, which
 * calls autoLogin. autoLogin sends a GET for the store tied to that phone, with mobile, timestamp
 * and token headers. A store with status "0" or "1" leads to the home screen; any other result,
 * including network or JSON errors, opens the login screen.
 */
package com.elbetor.yiding.activity.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.common.base.BaseActivity;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.api.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一个出现的动作,是否进行自动登录
 * 
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The Handler is created on the main thread, so autoLogin runs there. Only a message whose
		// what is 1 triggers it.
		Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					// 应用跳转
					autoLogin();
				}
			};
		};
		Thread mThread = new Thread() {
			@Override
			public void run() {
				// If the sleep is interrupted, no message is posted and autoLogin is not called.
				try {
					// 应用跳转
					sleep(1500);
					Message mMessage = new Message();
					mMessage.what = 1;
					mHandler.sendMessage(mMessage);
				} catch (InterruptedException e) {
				}
			}
		};
		mThread.start();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);// 禁止活动时长统计
	}

	@Override
	protected void resetLayout() {
		// empty
	}

	/**
	 * Opens the login screen with a fade and finishes the splash, so back does not return to it.
	 */
	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		baseStartActivity(intent);
		overridePendingTransition(R.anim.alpha_fade, R.anim.translate_hold);
		finish();
	}
	
	/**
	 * 自动登录功能
	 */
	private void autoLogin() {
		String userPhone = mLoginDataManager.getUserPhone();
		String password = mLoginDataManager.getUserPassword();
		// The token comes from the stored phone and password through getMd5Token.
		String token = getMd5Token(userPhone, password);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", userPhone); // 请求头携带手机号
		params.addHeader("timestamp", getCurrentTime()); // 请求头携带时间戳
		params.addHeader("token", token); // 请求头携带token
		// Both cache expiries are set to 0, so each launch fetches the store state fresh.
		http.configCurrentHttpCacheExpiry(0);// 设置缓存自动抛弃
		http.configDefaultHttpCacheExpiry(0);
		CCLog.i("【App启动】手机号：", userPhone);
		CCLog.i("【App启动】时间戳：", getCurrentTime());
		http.send(HttpRequest.HttpMethod.GET, URLs.URL_STORES + "/" + userPhone, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if (responseInfo.result != null) {
								CCLog.i("【App启动】-获取售点信息：", responseInfo.result);
							}
							// A result of 0 with a "store" object goes on to parseStoreInfo. Any
							// other result value opens login. A missing "result" key, or 0 without
							// a "store" object, falls through to the goLogin call below.
							if (jsonObject.has("result")) {
								int code = jsonObject.optInt("result");
								if (code == 0) {
									if (jsonObject.has("store")) {
										JSONObject storeObject = jsonObject
												.optJSONObject("store");
										parseStoreInfo(storeObject);
										return;
									}
								} else {
									goLogin();
									return;
								}
							}
							goLogin();
						} catch (JSONException e) {
							goLogin();
							return;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						goLogin();
					}
				});
	}

	/**
	 * 解析店铺数据信息
	 * 
	 * @param storeObject
	 */
	private void parseStoreInfo(JSONObject storeObject) {
		// Only status "0" or "1" saves the shop info and goes home. A missing status or any other
		// value opens login.
		if (storeObject.has("status")) {
			String status = storeObject.optString("status");
			if (status.equals("0") || status.equals("1")) {
				commonParseShopInfo(storeObject);
				goToHome(this);
			} else {
				// -1 (rejected) and any other status
				goLogin();
			}
		} else {
			goLogin();
		}
	}
}
