/*
 * Runs the second step of a phone-code check, where the user enters an 11-digit phone number and a
 * code that the server sends by SMS or voice call. The "ActivityPage" extra, held in mStrPage,
 * sets the title and the request "type". It also decides whether the phone and code go on to
 * ModifyPwdThreeActivity or are sent at once as a withdrawal request. resetLayout binds the views.
 * afterTextChanged enables the buttons as input changes. TimeCount runs a 60-second resend lock
 * through mIsReSend, and a registered SMS receiver fills the code field from an incoming message.
 */
package com.elbetor.yiding.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.person.wallet.WalletTiXianSuccessActivity;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalConstant;
import com.elbetor.yiding.common.base.GlobalVariable;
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

public class ModifyPwdTwoActivity extends CommonActivity implements View.OnClickListener,TextWatcher {
	private String 			mStrPhone;
	private String 			mStrCode;
	
	/**
	 * Caller page name read from the "ActivityPage" extra; it picks the title, the "type" sent
	 * with code requests, and what the next button does.
	 */
	private String 			mStrPage;
	
	private EditText 		mEtUsePhone;
	private EditText 		mEtCode;
	
	private Button 			mBtnCode;
	private Button 			mBtnNext;
	
	private TextView 		mTvSendPhone;
	private TextView 		mTvSendYuYin;
	private TextView	 	mTvYuYinTel;

	/**
	 * False while the countdown is running and true again when it finishes; it gates the code
	 * button in afterTextChanged and the voice request in onClick.
	 */
	private boolean 		mIsReSend	= true;
	/**
	 * Set only after a successful voice request, so that onFinish knows to hide the voice tips
	 * again.
	 */
	private boolean 		isTouchTel = false;
	private TimeCount 		mTimer;

	private LinearLayout 	mLlSmsTips;
	private LinearLayout 	mLlYuYinTips;
	
	/**
	 * Withdrawal amount and remark from the intent extras; they are used only in SetTiXian.
	 */
	private String bank_money = "";//金额
	private String bank_beizhu = "";//备注
	// 接收短信
	private IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
	/**
	 * Registered in onStart and unregistered in onStop, so it only fills the code field while the
	 * activity is started.
	 */
	private smsBroadcastReceiver smsBR = new smsBroadcastReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pwd_modify_two);
		super.onCreate(savedInstanceState);
		// init dereferences mBtnCode and mBtnNext, which are assigned only in resetLayout, so
		// resetLayout must already have run at this point.
		init();
		setTopTitle();
	}
	
	private void init(){
		bank_money = getStringExtra("bank_money");
		bank_beizhu = getStringExtra("bank_beizhu");
		//短信拦截，提高优先级
		intentFilter.setPriority(Integer.MAX_VALUE);
		//重新发送
		mTimer = new TimeCount(60000, 1000);
		//按钮禁用
		mBtnCode.setEnabled(false);
		// Both buttons start disabled and grey; only afterTextChanged enables them, once the input
		// passes its checks.
		mBtnCode.setBackgroundResource(R.drawable.common_grey_corners_off_color);
		//提交按钮禁用
		mBtnNext.setEnabled(false);
		mBtnNext.setBackgroundResource(R.drawable.common_grey_corners_off_color);
	
	}
	
	private void setTopTitle(){
		mStrPage = getStringExtra("ActivityPage");
		// Any page value not matched below leaves the title unset and the phone field editable.
		if(mStrPage.equals("LoginActivity")){
			setTopTitle("忘记密码");
		}else if(mStrPage.equals("ModifyPwdOneActivity")){
			setTopTitle("身份认证");
		}else if(mStrPage.equals("WalletTiXianActivity")){
			setTopTitle("提现认证");
	   		// For withdrawals the phone is fixed to the logged-in user's number and cannot be
	   		// edited.
	   		mEtUsePhone.setText(mLoginDataManager.getUserPhone());
	   	    mEtUsePhone.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps that come too soon after the previous one are ignored; the network check runs
		// before any button is handled.
		if (!Utils.isFastDoubleClick()) {
			checkNetValid();
			switch (v.getId()) {
			case R.id.btn_modify_pwd_two_yanzheng://获取验证码
				mStrPhone = Utils.strFromView(mEtUsePhone);
				// The voice argument chooses the delivery: INVALID_VALUE asks for an SMS code, and
				// VALID_VALUE (below) asks for a voice code.
				getIdentifyCode(GlobalConstant.INVALID_VALUE);
				break;
			case R.id.tv_yd_modify_pwd_two_yuyin_send://语音验证码
				mStrPhone = Utils.strFromView(mEtUsePhone);
				// A voice code can only be requested while no countdown is running; otherwise a
				// toast asks the user to wait.
				if (mIsReSend) {
					getIdentifyCode(GlobalConstant.VALID_VALUE);
				} else {
					showToast("请60s后再次点击听取语言验证码");
				}
				break;
			case R.id.btn_modify_pwd_two_next:
				mStrPhone = Utils.strFromView(mEtUsePhone);
				mStrCode = Utils.strFromView(mEtCode);
				// Checks run in order and only the first failure is shown, so an empty phone
				// number is reported before a wrong length.
				if (Utils.isStringEmpty(mStrPhone)) {
					showToast("手机号不可为空");
				} else if (mStrPhone.length() != 11) {
						showToast("手机号不是11位");
				} else if (Utils.isStringEmpty(mStrCode)) {
					showToast("验证码不可为空");
				}  
				else {
					// A withdrawal is submitted from this screen; every other page passes phone,
					// code and page name on to the third step.
					if(mStrPage.equals("WalletTiXianActivity")){
						SetTiXian();
					}else{
						Intent intent = new Intent();
						intent.setClass(this, ModifyPwdThreeActivity.class);
						intent.putExtra("ModifyPwdUserPhone", Utils.strFromView(mEtUsePhone));
						intent.putExtra("ModifyPwdUserCode", Utils.strFromView(mEtCode));
						intent.putExtra("ActivityPage", mStrPage);
						baseStartActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void startTimer() {
		// The button stays unclickable for the whole countdown; onTick sets it unclickable again
		// on each tick.
		mBtnCode.setClickable(false);
		mBtnCode.setBackgroundResource(R.drawable.common_grey_corners_off_color);
		mTimer.start();
		showNumber();
	}
	
	private void setIdentifyLayoutGone() {
	    mLlSmsTips.setVisibility(View.GONE);
	}
	
	/**
	 *获取短信验证码
	 */
	private void getIdentifyCode(final String voice) {
		CCLog.e("当前注册手机号：" + Utils.strFromView(mEtUsePhone));
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mStrPhone);
		// The server is told why the code is wanted: "withdrawal" for the wallet page, "reset" for
		// all other pages.
		if(mStrPage.equals("WalletTiXianActivity")){
		   params.addBodyParameter("type", "withdrawal");
		}else{
		   params.addBodyParameter("type", "reset"); 
		}
		params.addBodyParameter("voice", voice);
		http.send(HttpRequest.HttpMethod.POST, URLs.URL_CODE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					if (responseInfo.result != null) {
						CCLog.i("【修改密码】-获取验证码：", responseInfo.result);
					}
					// A reply without "result" shows nothing; result 0 shows the message and
					// starts the countdown, and any other value is logged and shown as the
					// message.
					if (jsonObject.has("result")) {
						String strMsg = jsonObject.optString("message");
						int code = jsonObject.optInt("result");
						if (code==0) {
							UIHelper.ToastMessage(ModifyPwdTwoActivity.this, strMsg);
					         // After a voice request the voice tips are shown and isTouchTel is
					         // set, so TimeCount.onFinish hides them when the countdown ends.
					         if (voice.equals(GlobalConstant.VALID_VALUE)) {
					        	 mLlYuYinTips.setVisibility(View.VISIBLE);
								 startTimer(); 
								 isTouchTel = true;
					         } else {
					        	 mLlYuYinTips.setVisibility(View.GONE);
					        	 startTimer(); 
					         }
				            } else {
							CCLog.e("【修改密码】-获取验证码","错误信息： " + strMsg);
							UIHelper.ToastMessage(ModifyPwdTwoActivity.this, strMsg);
							
				            }
					    }
				} catch (JSONException e) {
					UIHelper.ToastMessage(ModifyPwdTwoActivity.this, R.string.xml_parser_failed);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// If the request fails, the SMS-sent tips are hidden along with the error toast.
				setIdentifyLayoutGone();
				UIHelper.ToastMessage(ModifyPwdTwoActivity.this, R.string.response_data_invalid);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the activity's intent so that setTopTitle reads the new extras instead of the
		// ones from the first launch.
		setIntent(intent);
		setTopTitle();
	}
	
	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_modify_pwd_two_root);
		// Scales the layout's child views before the individual views are looked up.
		SupportDisplay.resetAllChildViewParam(rlLayout);
		
		// 下一步
		mBtnNext = (Button) findViewById(R.id.btn_modify_pwd_two_next);
		mBtnNext.setOnClickListener(this);
		
		// 输入手机号
		mEtUsePhone = (EditText) findViewById(R.id.et_yd_modify_pwd_two_phone_input);
		// Both fields share this watcher, so an edit in either one re-runs afterTextChanged over
		// both values.
		mEtUsePhone.addTextChangedListener(this);
		
		// 验证码
		mEtCode = (EditText) findViewById(R.id.et_yd_modify_pwd_two_code_input);
		mEtCode.addTextChangedListener(this); 
		
		// 获取验证码
		mBtnCode = (Button) findViewById(R.id.btn_modify_pwd_two_yanzheng);
		mBtnCode.setOnClickListener(this);
		
		//语音验证码
		mLlYuYinTips = (LinearLayout)findViewById(R.id.ll_yd_modify_pwd_two_yuyin_tips);
		mTvYuYinTel = (TextView)findViewById(R.id.tv_yd_modify_pwd_two_yuyin_tips);
		
		//设置验证TIPS
		mLlSmsTips = (LinearLayout) findViewById(R.id.ll_yd_modify_pwd_two_yuyin);
		mTvSendPhone = (TextView) findViewById(R.id.tv_yd_modify_pwd_two_send);
		mTvSendYuYin = (TextView) findViewById(R.id.tv_yd_modify_pwd_two_yuyin_send);
		mTvSendYuYin.setText(Html.fromHtml("收不到短信？使用<font size=\"14\" color=\"#ff695a\">语音验证码</font>"));
		mTvSendYuYin.setOnClickListener(this);
		
	}

	/**
	 * 显示手机号
	 */
	public void showNumber() {
		// Shows the number the code was sent to and makes the tips row visible.
		mTvSendPhone.setText(Html.fromHtml("验证码已发送到手机 :<font size=\"14\" color=\"#5D5BA0\">" + Utils.strFromView(mEtUsePhone) + "</font>"));
		mTvSendYuYin.setText(Html.fromHtml("收不到短信？使用<font size=\"14\" color=\"#ff695a\">语音验证码</font>"));
		mLlSmsTips.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		mStrPhone = Utils.strFromView(mEtUsePhone);
		mStrCode = Utils.strFromView(mEtCode);
		// 获取验证码按钮状态
		if (mIsReSend) {
			if (Utils.isStringEmpty(mStrPhone) || 
				mStrPhone.length() != 11) {// 手机号为空或不是11位
				    mBtnCode.setEnabled(false);
					mBtnCode.setBackgroundResource(R.drawable.common_grey_corners_off_color);
			} else {
					mBtnCode.setEnabled(true);
					mBtnCode.setClickable(true);
					mBtnCode.setBackgroundResource(R.drawable.common_red_btn_click);
			}
		}else{
			mBtnCode.setEnabled(false);
			mBtnCode.setBackgroundResource(R.drawable.common_grey_corners_off_color);
		}
		
		//提交按钮状态
		if(Utils.isStringEmpty(mStrPhone)  
				|| mStrPhone.length() != 11 
				|| Utils.isStringEmpty(mStrCode) 
				|| Utils.strFromView(mEtCode).length()<=3) {// 手机号或验证码无效
				    mBtnNext.setEnabled(false);
				    mBtnNext.setBackgroundResource(R.drawable.common_grey_corners_off_color);
				       
		} else{
				    mBtnNext.setEnabled(true);
				    mBtnNext.setClickable(true);
				    mBtnNext.setBackgroundResource(R.drawable.common_red_btn_click);
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Drives the resend lock; its callbacks update the shared mIsReSend flag and the code button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Unlocks resending and relabels the button; afterTextChanged reads this flag on the
			// next edit.
			mIsReSend = true;
			mBtnCode.setEnabled(true);
			mBtnCode.setText("重新发送");
			mBtnCode.setClickable(true);
			mBtnCode.setBackgroundResource(R.drawable.common_red_btn_click);
			if (isTouchTel) {
				mLlYuYinTips.setVisibility(View.GONE);
				isTouchTel = false;
			}
			
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// CountDownTimer calls onTick right after start, so the lock takes effect at once
			// rather than after the first second.
			mIsReSend = false;
			mBtnCode.setClickable(false);
			mBtnCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(smsBR, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(smsBR);
	}

	// 广播接收器
    private class smsBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取短信内容
			Object[] messages = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] smsMessage = new SmsMessage[messages.length];
			String messageBody = "";
			for(int n = 0; n < messages.length; n++){
				smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
				messageBody += smsMessage[n].getMessageBody();
			}
			// 获取验证码
			String[] temp = messageBody.split(",");
			if(temp[0]!=null){
				if((temp[0].contains("【宜订APP】您的宜订验证码是"))){
					String code = temp[0].replace("【宜订APP】您的宜订验证码是", "");
					mEtCode.setText(code);
				 }
			}
		}
    }
    
	///提现---设置提现
	private void SetTiXian() {
		// Not cancellable; both callbacks below dismiss it before handling the reply.
		ApiAccess.showCustomProgress(ModifyPwdTwoActivity.this, "提交中...",
				false);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		final String timestamp = getCurrentTime();
		final String requestUrl = URLs.WITHDRAWALS;

		// The logged-in phone, the current time and the session token go in headers, while the
		// code and withdrawal details go in the body.
		params.addHeader("mobile",
				mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", timestamp);
		params.addHeader("token", getSelfToken());
		 
		params.addBodyParameter("code", mStrCode);
		// The card id comes from the globally selected bank card.
		params.addBodyParameter("withdrawal[bankcard_id]", GlobalVariable.sChoiceMineBankCard._id);
		params.addBodyParameter("withdrawal[money]", bank_money);
		params.addBodyParameter("withdrawal[remark]", bank_beizhu);
		
		http.send(HttpRequest.HttpMethod.POST, requestUrl,params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ApiAccess.dismissCustomProgressDialog();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							if (responseInfo.result != null) {
								CCLog.i("【提现】-信息详情：",responseInfo.result);
							}
							if (jsonObject.has("result")) {
								int code = jsonObject.optInt("result");
								String strrMsg = jsonObject.optString("message");
								// Result 1 only shows the message and keeps the screen; any other
								// result opens the success page and closes this screen, but only
								// if the reply contains "withdrawal".
								if (code == 1) {
									UIHelper.ToastMessage(
											ModifyPwdTwoActivity.this, strrMsg);
								} else {
									if (jsonObject.has("withdrawal")) {
										UIHelper.ToastMessage(
												ModifyPwdTwoActivity.this,
												strrMsg);
										
										Intent intent = new Intent();
										intent.setClass(ModifyPwdTwoActivity.this, WalletTiXianSuccessActivity.class);
										baseStartActivity(intent);
										ModifyPwdTwoActivity.this.finish();
									}
								}
							}
						} catch (JSONException e) {
							UIHelper.ToastMessage(ModifyPwdTwoActivity.this,R.string.xml_parser_failed);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ApiAccess.dismissCustomProgressDialog();
						UIHelper.ToastMessage(ModifyPwdTwoActivity.this,R.string.response_data_invalid);
					}
				});

	}

	
}
