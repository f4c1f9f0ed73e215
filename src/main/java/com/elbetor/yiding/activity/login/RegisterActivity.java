/*
 * Registration screen where the user enters a phone number, asks for a verification code by SMS or
 * by voice call, then types the code and a password and posts the registration. resetLayout binds
 * the views and makes this class the click listener and text watcher for them, and
 * afterTextChanged enables or greys out both buttons from the current field contents. onClick
 * sends work to getIdentifyCode or nextStep. A successful code request starts the 60-second
 * TimeCount, whose ticks clear mIsReSend to block new requests until it finishes. While the
 * activity is started, an SMS receiver fills the code field from a matching incoming message.
 */
package com.elbetor.yiding.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.elbetor.yiding.activity.authentication.AuthenticationActivity;
import com.elbetor.yiding.activity.webview.WebViewAcvtivity;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.BaseActivity;
import com.elbetor.yiding.common.base.GlobalConstant;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.utils.ViewHolder;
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
 * Serves as its own click listener and text watcher, so one onClick switch and one
 * afterTextChanged handle every bound button and field.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,TextWatcher
{
	private Button mBtnNext = null;
	private Button mBtnIdentifyCode = null;
	private LinearLayout mLlIdentifyCodeLayout = null;
	
	private EditText mEtPhone = null;
	private EditText mEtIdentifyCode = null;
	private EditText mEtPassword = null;
	
	private TextView activity_register_info_str = null;  //显示密码字数信息
	private String mStrUserPhone = null;
	private String mStrIdentifyCode = null;
	private String mStrPassword = null;

	private TextView mTvSendPhone = null;
	private TextView mTvSendYuYin = null;
	private LinearLayout mLlYuYinTips;
	
	/**
	 * Countdown that blocks new code requests after a send; it is created in onCreate and started
	 * only from startTimer.
	 */
	private TimeCount mTimer;
	/**
	 * Set when a voice code was sent, so the countdown's onFinish knows to hide the voice tips.
	 */
	private boolean isTouchTel = false;
	/**
	 * Starts true; TimeCount.onTick sets it false and onFinish sets it back, so it is false only
	 * while a countdown runs.
	 */
	private boolean mIsReSend = true;
	
	private IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED"); 
	private smsBroadcastReceiver smsBR = new smsBroadcastReceiver();
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
    	// Highest priority makes this receiver one of the first to get the ordered SMS broadcast.
    	intentFilter.setPriority(Integer.MAX_VALUE);
		
		// 60000 ms in total with 1000 ms ticks, which gives a countdown of about 60 seconds shown
		// in whole seconds.
		mTimer = new TimeCount(60000,1000);
		// Both buttons start disabled and grey; only afterTextChanged or the countdown's onFinish
		// turns them red again.
		mBtnIdentifyCode.setEnabled(false);
    	mBtnIdentifyCode.setBackgroundResource(R.drawable.common_grey_corners_off_color);
    	mBtnNext.setEnabled(false);
    	mBtnNext.setBackgroundResource(R.drawable.common_grey_corners_off_color);
	}


	@Override
	public void onClick(View v)
	{
		// Drops rapid repeat taps before any request is built.
		if (Utils.isFastDoubleClick()) 
		{
			return;
		}
		
		checkNetValid();
		
		switch (v.getId())
		{
			case R.id.btn_bw_activity_yanzheng:
				// INVALID_VALUE asks for an SMS code; the phone number is read here, at click
				// time.
				mStrUserPhone = Utils.strFromView(mEtPhone);
				getIdentifyCode(GlobalConstant.INVALID_VALUE);
			break;
	
			case R.id.tv_bw_activity_register_yuyin:  //点击语音按钮
				mStrUserPhone = Utils.strFromView(mEtPhone);
				// The voice link is never disabled, so this flag is the only thing that stops
				// voice requests during a countdown.
				if(mIsReSend)
				{
					getIdentifyCode(GlobalConstant.VALID_VALUE);
				}
				else
				{
					showToast("请60s后再次点击听取语言验证码");
				}
			break;
			
			case R.id.btn_bw_activity_register_next:
				// All three fields are read again at click time, because afterTextChanged never
				// stores the password.
				mStrUserPhone = Utils.strFromView(mEtPhone);
				mStrPassword = Utils.strFromView(mEtPassword);
				mStrIdentifyCode = Utils.strFromView(mEtIdentifyCode);
				nextStep(); 
			break;
			
			case R.id.tv_bw_activity_register_xieyi:  //点击用户协议
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, WebViewAcvtivity.class);
				// Opens the agreement page packaged in the app assets.
				intent.putExtra("WebViewAcvtivity_URL", "file:///android_asset/user_xieyi.html");
				intent.putExtra("WebViewAcvtivity_TITLE", "用户协议");
				baseStartActivity(intent);
			break;
			
			default:
			break;
		}
		
	}
	
	/**
	 * Called only after the server confirms a code was sent, so a failed request leaves the button
	 * usable.
	 */
	private void startTimer() 
	{
		mBtnIdentifyCode.setClickable(false);
		mBtnIdentifyCode.setBackgroundResource(R.drawable.common_grey_corners_off_color);
		mTimer.start();
		showNumber();
	}
	
	
	
	/* 注册网络请求 */
	private void nextStep() 
	{
		// Posts mobile, password and code; both cache expiries are set to 0 so each response comes
		// from the server rather than a cached copy.
		ApiAccess.showCustomProgress(this, "注册中...", false);
		CCLog.i("当前注册手机号："+Utils.strFromView(mEtPhone));
		
		
		 final HttpUtils http = new HttpUtils();
		 http.configCurrentHttpCacheExpiry(0);  //缓存时间为0
		 http.configDefaultHttpCacheExpiry(0);
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("mobile", mStrUserPhone);
		 params.addBodyParameter("password", mStrPassword);
		 params.addBodyParameter("code",mStrIdentifyCode);
		 
		 http.send(HttpRequest.HttpMethod.POST,URLs.URL_USERS,params, new RequestCallBack<String>() {
		      @Override
		      public void onSuccess(ResponseInfo<String> responseInfo) 
		      {
		    	  ApiAccess.dismissCustomProgressDialog();
		    	  try
		    	  {
		    		  // The body is parsed before the null check, so a body that is not JSON goes
		    		  // to the catch and shows the parser-failure toast.
		    		  JSONObject jsonObject = new JSONObject(responseInfo.result);
		    		  
		    		  if(responseInfo.result != null)
		    		  {
		    			  CCLog.i("【注册】-注册信息详情：",responseInfo.result);
		    		  }
		    		  
		    		  // A reply without a "result" key does nothing more once the dialog has been
		    		  // dismissed.
		    		  if (jsonObject.has("result"))
					  {
						int  code = jsonObject.optInt("result");   //注册结果
						String strrMsg = jsonObject.optString("message");
						// Result 1 only shows the server message and keeps the user here; any
						// other value shows it, opens AuthenticationActivity with the phone and
						// password, and finishes this screen so Back does not come back to it.
						if(code == 1)
						{
							UIHelper.ToastMessage(RegisterActivity.this, strrMsg);
							
						}
						else
						{
							UIHelper.ToastMessage(RegisterActivity.this, strrMsg);
							Intent intent = new Intent(RegisterActivity.this,AuthenticationActivity.class);
							intent.putExtra("ActivityPage", "RegisterActivity");
							intent.putExtra("UserTelPhone", Utils.strFromView(mEtPhone));  //手机号
							intent.putExtra("UserPWDStr", Utils.strFromView(mEtPassword));
							baseStartActivity(intent);
							finish();
						}
					}
		    	  }
		    	  catch (JSONException e)
				  {
		    		  UIHelper.ToastMessage(RegisterActivity.this, R.string.xml_parser_failed);
				  }
		      }

		      @Override
		      public void onFailure(HttpException error, String msg) 
		      {
		    	  ApiAccess.dismissCustomProgressDialog();
		    	  UIHelper.ToastMessage(RegisterActivity.this, R.string.response_data_invalid);
		    	  // A network failure also hides the "code sent" panel.
		    	  setIdentifyLayoutGone();
		      }
		});
		 
		
	}
	
	
	/**
	 * The voice value is sent as it is; VALID_VALUE is treated as a voice request in the success
	 * branch, and any other value as SMS.
	 */
	private void getIdentifyCode(String voice) 
	{
		CCLog.e("当前注册手机号："+Utils.strFromView(mEtPhone));
		
		final HttpUtils http = new HttpUtils();  //获取验证码
		http.configCurrentHttpCacheExpiry(0);  //缓存时间为0
		http.configDefaultHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mStrUserPhone);
		params.addBodyParameter("type", "register");
		params.addBodyParameter("voice", voice);  //1 语音验证码
		CCLog.i("当前注册手机号："+Utils.strFromView(mEtPhone));
		CCLog.i("验证码：0 短信 1语音 ： "+voice);
		
		http.send(HttpRequest.HttpMethod.POST,URLs.URL_CODE,params, new RequestCallBack<String>() {
		      @Override
		      public void onSuccess(ResponseInfo<String> responseInfo) 
		      {
		    	  try
		    	  {
		    		  JSONObject jsonObject = new JSONObject(responseInfo.result);
		    		  	
			    		if(responseInfo.result != null)
			    		{
			    			CCLog.i("【注册】-获取验证码详情：",responseInfo.result);
			    		}
			    		
		    		  if (jsonObject.has("result"))
					  {
		    			  String  strMsg = jsonObject.optString("message");    
		    			  int code = jsonObject.optInt("result");
		    			  
		    			  // Only result 0 counts as a sent code and starts the countdown; for any
		    			  // other value the server message is shown and the button stays usable.
		    			  if(code == 0 ) //0，验证码发送成功
		    			  {
		    				  UIHelper.ToastMessage(RegisterActivity.this, strMsg);
		    				  // The voice path also shows the voice tips and sets isTouchTel so
		    				  // that TimeCount.onFinish hides them later.
		    				  if(voice.equals(GlobalConstant.VALID_VALUE))  //1.使用语音验证码
		    				  {
		    					  mLlYuYinTips.setVisibility(View.VISIBLE);
				    			  startTimer();
				    			  isTouchTel = true;
		    				  }
		    				  else
		    				  {
		    					  mLlYuYinTips.setVisibility(View.GONE);
		    					  startTimer();
		    				  }
		    			  }
		    			  else
		    			  {
		    				  CCLog.e("【注册】-获取验证码","错误信息： "+strMsg);
		    				  UIHelper.ToastMessage(RegisterActivity.this, strMsg); 
		    			  }
					  }
		    	  }
		    	  catch (JSONException e)
				  {
		    		  UIHelper.ToastMessage(RegisterActivity.this, R.string.xml_parser_failed);
				  }
		      }

		      @Override
		      public void onFailure(HttpException error, String msg) 
		      {
		    	  // No countdown starts on failure, so the user can ask again at once.
		    	  setIdentifyLayoutGone();
			      UIHelper.ToastMessage(RegisterActivity.this, R.string.response_data_invalid);
		      }
		});
		 
	}

	
	
	@Override
	protected void resetLayout()
	{
		RelativeLayout registerLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_register);
		// Rescales every child of the root layout before the individual views are looked up.
		SupportDisplay.resetAllChildViewParam(registerLayout);
		
		TextView title = (TextView) findViewById(R.id.tv_commonn_title_text);
		LinearLayout topCancel = (LinearLayout) findViewById(R.id.ll_commonn_title_back);
		title.setText("注册");
		topCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// Views are looked up inside registerLayout; the fields assigned here are the ones the
		// click, text and timer handlers use.
		mBtnNext = (Button) ViewHolder.get(registerLayout, R.id.btn_bw_activity_register_next);
		mEtPhone = (EditText) ViewHolder.get(registerLayout, R.id.et_activity_register_phone);
		mEtIdentifyCode = (EditText) ViewHolder.get(registerLayout, R.id.et_activity_register_yanzhengma);
		mEtPassword = (EditText) ViewHolder.get(registerLayout, R.id.et_activity_register_password);
		activity_register_info_str = (TextView) ViewHolder.get(registerLayout, R.id.activity_register_info_str);  //显示密码字数信息
		
		mBtnIdentifyCode = (Button) ViewHolder.get(registerLayout, R.id.btn_bw_activity_yanzheng);
		mLlIdentifyCodeLayout = (LinearLayout) ViewHolder.get(registerLayout, R.id.ll_bw_activity_register_send_identify);
		mTvSendPhone = (TextView) ViewHolder.get(registerLayout, R.id.tv_bw_activity_register_send_tel);
		mTvSendYuYin = (TextView) ViewHolder.get(registerLayout, R.id.tv_bw_activity_register_yuyin);
		mLlYuYinTips = (LinearLayout) ViewHolder.get(registerLayout, R.id.ll_bw_activity_register_yuyin_tips);
		
		mBtnNext.setOnClickListener(this);
		
		mBtnIdentifyCode.setOnClickListener(this);
		
		mEtPhone.addTextChangedListener(this);
		
		mEtIdentifyCode.addTextChangedListener(this);
		
		mEtPassword.addTextChangedListener(this);
		
		mTvSendYuYin.setOnClickListener(this);
		
		
		// Both buttons stay disabled until the first text change runs the checks in
		// afterTextChanged.
		mBtnNext.setEnabled(false);
		mBtnIdentifyCode.setEnabled(false);
		
		//点击听取语音验证码
		mTvSendYuYin.setText(Html.fromHtml("收不到短信？使用<font size=\"14\" color=\"#ff695a\">语音验证码</font>"));
		TextView textView = (TextView) findViewById(R.id.tv_bw_activity_register_xieyi);
		textView.setText(Html.fromHtml("点击上面的“注册”按钮，即表示同意<font size=\"13\" color=\"#5D5BA0\">《宜订软件许可及服务协议》</font>"));
		
		textView.setOnClickListener(this);
		
	}



	@Override
	public void afterTextChanged(Editable s) 
	{  
		// Runs after an edit to any of the three fields and works out both buttons' state from all
		// the fields, not only the one that changed.
		mStrUserPhone = Utils.strFromView(mEtPhone);
		mStrIdentifyCode = Utils.strFromView(mEtIdentifyCode);
		
        // While a countdown runs, the code button stays grey even for a valid number, so typing
        // cannot end the lock early.
        if(mIsReSend)
        {
        	// The phone must be exactly 11 characters; for example, 10 digits keep the button
        	// grey.
        	if (!Utils.isStringEmpty(mStrUserPhone)&&mStrUserPhone.length() == 11) 
    		{
    			mBtnIdentifyCode.setEnabled(true);
    			mBtnIdentifyCode.setClickable(true);
    			mBtnIdentifyCode.setBackgroundResource(R.drawable.common_red_btn_click);
    		}
    		else
    		{
    			mBtnIdentifyCode.setEnabled(false);
    			mBtnIdentifyCode.setBackgroundResource(R.drawable.common_grey_corners_off_color);
    		}
        }
        else
        {
        	mBtnIdentifyCode.setEnabled(false);
			mBtnIdentifyCode.setBackgroundResource(R.drawable.common_grey_corners_off_color);
        }
		
		//密码不足八位时显示提示
		if (Utils.strFromView(mEtPassword).length() > 7) 
		{
			activity_register_info_str.setVisibility(View.GONE);
		} 
		else 
		{
			activity_register_info_str.setVisibility(View.VISIBLE);
		}
        
		
		// Next is enabled only for an 11-character phone, a code of at least 4 characters and a
		// password of at least 8; for example, code "123" keeps it grey.
		if (!Utils.isStringEmpty(mStrUserPhone)&&mStrUserPhone.length() == 11&& !Utils.isStringEmpty(mStrIdentifyCode) 
				&&Utils.strFromView(mEtIdentifyCode).length() > 3 && !Utils.isStringEmpty(Utils.strFromView(mEtPassword)) 
				&& Utils.strFromView(mEtPassword).length() > 7) 
		{
			mBtnNext.setEnabled(true);
			mBtnNext.setClickable(true);
			mBtnNext.setBackgroundResource(R.drawable.common_red_btn_click);
		}
		else
		{
			mBtnNext.setEnabled(false);
			mBtnNext.setBackgroundResource(R.drawable.common_grey_corners_off_color);
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){}

	
	/**
	 * Posts the update through a new Handler, which runs it on the Looper of the thread that
	 * called; it fills in the number the code went to and shows the panel.
	 */
	public void showNumber()
	{
		new Handler().post(new Runnable()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void run()
			{
				mTvSendPhone.setText(Html.fromHtml("验证码已发送到手机 :<font size=\"14\" color=\"#5D5BA0\">"+Utils.strFromView(mEtPhone)+"</font>"));
				mTvSendYuYin.setText(Html.fromHtml("收不到短信？使用<font size=\"14\" color=\"#ff695a\">语音验证码</font>"));
				mLlIdentifyCodeLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	
	/**
	 * Hides the "code sent" panel through a posted Runnable, in the same way as showNumber.
	 */
	private void setIdentifyLayoutGone()
	{
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				mLlIdentifyCodeLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Checks phone, code and password in that order, shows the message for the first empty one and
	 * returns false; it returns true only when none of them is empty.
	 */
	private boolean isCheckValid()
	{
		if (Utils.isViewEmpty(mEtPhone))
		{
			showToast("请输入手机号");
		} 
		else if (Utils.isViewEmpty(mEtIdentifyCode))
		{
			showToast("验证码不可为空");
		}
		else if (Utils.isViewEmpty(mEtPassword)) 
		{
			showToast("密码不可为空");
		} 
		else
		{
			return true;
		}

		return false;
	}
	
	
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			// Countdown over: the code button becomes a red "resend" button, and the voice tips
			// are hidden if the last request was by voice.
			mIsReSend = true;
			mBtnIdentifyCode.setEnabled(true);
			mBtnIdentifyCode.setText("重新发送");
			mBtnIdentifyCode.setClickable(true);
			mBtnIdentifyCode.setBackgroundResource(R.drawable.common_red_btn_click);
			if(isTouchTel)
			{
				mLlYuYinTips.setVisibility(View.GONE);
				isTouchTel = false;
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			// Every tick keeps the lock on; integer division gives whole seconds, for example
			// 42500 ms left shows 42.
			mIsReSend = false;
			mBtnIdentifyCode.setClickable(false);
			mBtnIdentifyCode.setText(millisUntilFinished / 1000 +"秒");
		}
	}
	
	
	/**
	 * Timer that does nothing on its ticks and, when it ends, hides the voice tips if they are
	 * still visible and clears isTouchTel.
	 */
	class YuYinTime extends CountDownTimer
	{
		public YuYinTime(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			new Handler().post(new Runnable()
			{
				@Override
				public void run()
				{
					if(mLlYuYinTips != null && mLlYuYinTips.getVisibility()==View.VISIBLE)
					{
						mLlYuYinTips.setVisibility(View.GONE);
						isTouchTel = false;
					}
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished){}
	}
	
	@Override
    protected void onStart()
    {
    	super.onStart();
        // Registered in onStart and removed in onStop, so incoming SMS reach this screen only
        // while it is started.
        registerReceiver(smsBR, intentFilter);
    }


    @Override
    protected void onStop()
    {
    	super.onStop();
    	unregisterReceiver(smsBR);
    }
    
	 private class smsBroadcastReceiver extends BroadcastReceiver  
	    { 
	        @Override  
	        public void onReceive(Context context, Intent intent)
	        {  
	        	String info = "";  
	        	
	        	// Builds an SmsMessage from each PDU in the broadcast, but keeps only the body of
	        	// the last one in info.
	        	Object[] messages = (Object[]) intent.getExtras().get("pdus");
	        	SmsMessage[] smsMessage = new SmsMessage[messages.length];
	            for (int n = 0; n < messages.length; n++)
	            {
	                smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
	                if(smsMessage[n].getMessageBody() != null)
	                {
	                	CCLog.i(smsMessage[n].getMessageBody()+"");
	                }
	                info=smsMessage[n].getMessageBody();
	            }
	            
	            // Only the text before the first comma is checked; if it holds the fixed prefix,
	            // the prefix is removed and the rest goes into the code field. For example, prefix
	            // + "4821,..." gives "4821", and setText then triggers afterTextChanged.
	            String[] temp = info.split(",");
	            if(temp[0]!=null)
	            {
	            	if(temp[0].contains("【宜订APP】您的宜订验证码是"))
	            	{
	            		String code = temp[0].replace("【宜订APP】您的宜订验证码是", "");
	                    mEtIdentifyCode.setText(code);
	            	}
	            }
	            
	       }
	    }

}
