/*
 * Personal details screen titled 实名认证 that reloads the store record from the server on each resume
 * and each new intent, without showing a cached copy first. parseStoreInfo checks the status and
 * lets commonParseShopInfo handle the JSON; setSuccessData then reads the user info back from
 * mLoginDataManager into six detail fields and an auth-status label. Failures fill the fields with
 * *** through setFailData. Rows lead to password recovery, password change and real-name auth, and
 * the exit button deletes the saved password and returns to login.
 */
package com.elbetor.yiding.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.activity.login.ModifyPwdOneActivity;
import com.elbetor.yiding.activity.login.pwd.ForgetPwdActivity;
import com.elbetor.yiding.activity.person.RealAuthActivity;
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
 * Function：我的页面-个人资料
 */
public class PersonCenterActivity extends CommonActivity implements View.OnClickListener{
	private TextView mTvUserPhone;// 电话号码
	private TextView mTvShopName;// 店名
	private TextView mTvShopType;// 业务
	private TextView mTvShopLocation;// 位置
	private TextView mTvShopOwner;// 负责人
	private TextView mTvIdentifyID;// 身份证号
	private RelativeLayout mRlUserPhone;// 手机号
	private RelativeLayout mRlModifyPwd;// 修改密码
	private RelativeLayout mRlShiming;// 实名认证
	private Button mBtnExit;
	
	private UseBaseInfo.UseBase mShopInfo;// 商家信息
	private TextView mTvRenzheng;// 认证状态
	/**
	 * Holds the raw server status after parseStoreInfo, then the cached status after
	 * setSuccessData when that one is non-null.
	 */
	private String mStrStatus = GlobalConstant.VALID_VALUE; // 状态:0表示正在审核；1表示审核通过;-1表示未通过

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_info);
		super.onCreate(savedInstanceState);
		setTopTitle("实名认证");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, so coming back from any screen opened here loads the details
		// again.
		getStoreInfo();
	}
	
	/**
	 * 获取商家信息
	 */
	private void getStoreInfo(){
		CCLog.i("【我的-个人详细】手机号：", mLoginDataManager.getUserPhone());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		// GET to URL_STORES/<phone> with mobile, timestamp and token headers, matching the store
		// request in MineActivity.
		http.send(HttpRequest.HttpMethod.GET, URLs.URL_STORES + "/"+mLoginDataManager.getUserPhone(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					// Unparseable JSON shows a parser-failed toast and returns before any field
					// changes.
					UIHelper.ToastMessage(PersonCenterActivity.this, R.string.xml_parser_failed);
					return;
				}
				if(responseInfo.result != null){
					CCLog.i("【我的-个人详细】-售点详情：", responseInfo.result);
				}
				if (jsonObject.has("result")) {
					int code = jsonObject.optInt("result");
					String strrMsg = jsonObject.optString("message"); 
					// Result 0 with a store object is parsed; other codes toast the server
					// message; a reply lacking result does nothing.
					if (code == 0) {
						if(jsonObject.has("store")){
							JSONObject storeObject = jsonObject.optJSONObject("store");
							parseStoreInfo(storeObject);
						}
					}else{
						UIHelper.ToastMessage(PersonCenterActivity.this, strrMsg);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure only shows a toast; the fields keep their previous values.
				UIHelper.ToastMessage(PersonCenterActivity.this, R.string.response_data_invalid);
			}
		});
	}
	
	/**
	 * 解析商家信息
	 * @param storeObject
	 */
	private void parseStoreInfo(JSONObject storeObject){
		// A missing store or status is reported as type -2, which setFailData hands to
		// resetAuthStatus as the string "-2".
		if(storeObject == null || !storeObject.has("status")){
			setFailData(-2);
			return;
		}
		mStrStatus = storeObject.optString("status");
		// 0 and 1 show the data; -1 toasts that review failed and masks the fields with type -1;
		// any other status leaves the views as they were.
		if(mStrStatus.equals("0")||mStrStatus.equals("1")){
			commonParseShopInfo(storeObject);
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
		// Unlike MineActivity, this reads the user info from mLoginDataManager on each call and
		// expects it to be non-null. Fields are skipped only when null, so an empty string does
		// replace the previous text.
		mShopInfo = mLoginDataManager.getUserBaseInfo();

		if(mShopInfo.mobile != null){
			mTvUserPhone.setText(Utils.parseTelPhone(mShopInfo.mobile));
		}
		if(mShopInfo.name != null){
			mTvShopName.setText(mShopInfo.name);
		}
		if(mShopInfo.store_type != null){
			mTvShopType.setText(mShopInfo.store_type);
		}
		if(mShopInfo.region != null){
			mTvShopLocation.setText(mShopInfo.region);
		}
		if(mShopInfo.realname != null){
			mTvShopOwner.setText(mShopInfo.realname);
		}
		if(mShopInfo.identity != null){
			// The ID number goes through Utils.parseIDCard, as the phone goes through
			// Utils.parseTelPhone, before display.
			mTvIdentifyID.setText(Utils.parseIDCard(mShopInfo.identity));
		}
		if(mShopInfo.status != null){
			mStrStatus = mShopInfo.status;
			// The label text is what resetAuthStatus returns for the cached status.
			mTvRenzheng.setText(resetAuthStatus(mStrStatus));
		}
	}
	
	/**
	 * 请求失败情况
	 * @param type
	 */
	private void setFailData(int type){
		mTvShopName.setText("***");
		mTvShopType.setText("***");
		mTvShopLocation.setText("***");
		mTvShopOwner.setText("***");
		mTvIdentifyID.setText("***");
		mTvUserPhone.setText("***");
		// The failure type is turned into a status string, e.g. -1 into "-1", and labelled by
		// resetAuthStatus in the same way as a server status value.
		mTvRenzheng.setText(resetAuthStatus(String.valueOf(type)));
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		// Tapping the phone row starts the password recovery flow in ForgetPwdActivity, not a
		// phone edit screen.
		case R.id.rl_item_yd_mine_user_phone_value:
			intent.setClass(this, ForgetPwdActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.rl_item_person_modify_password:
			intent.setClass(this, ModifyPwdOneActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.rl_item_yd_person_center_shiming:
			intent.setClass(this, RealAuthActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.btn_yd_activity_mine_logout:
			// Logout deletes the saved password through mLoginDataManager, then opens
			// LoginActivity and finishes this screen so Back does not return to it.
			mLoginDataManager.deleteUserPassword();
			intent.setClass(this, LoginActivity.class);
			baseStartActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void resetLayout() {
		// After passing the root to SupportDisplay.resetAllChildViewParam, binds the exit button,
		// three clickable rows and the seven TextViews that setSuccessData and setFailData write.
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_person_info_root);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		mBtnExit = (Button) findViewById(R.id.btn_yd_activity_mine_logout);
		mBtnExit.setOnClickListener(this);
		mRlModifyPwd = (RelativeLayout) findViewById(R.id.rl_item_person_modify_password);
		mRlModifyPwd.setOnClickListener(this);
		mRlUserPhone = (RelativeLayout) findViewById(R.id.rl_item_yd_mine_user_phone_value);
		mRlUserPhone.setOnClickListener(this);
		mRlShiming = (RelativeLayout) findViewById(R.id.rl_item_yd_person_center_shiming);
		mRlShiming.setOnClickListener(this);
		mTvUserPhone = (TextView) findViewById(R.id.item_yd_mine_user_phone_value);
		mTvShopName = (TextView) findViewById(R.id.item_yd_mine_shop_info_name_value);
		mTvShopType = (TextView) findViewById(R.id.item_yd_mine_shop_info_type_value);
		mTvShopLocation = (TextView) findViewById(R.id.item_yd_mine_shop_info_area_value);
		mTvShopOwner = (TextView) findViewById(R.id.item_yd_mine_shop_info_leader_value);
		mTvIdentifyID = (TextView) findViewById(R.id.item_yd_mine_shop_info_card_value);
		mTvRenzheng = (TextView) findViewById(R.id.tv_item_yd_person_center_shiming_value);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new Intent, and the store record is requested again
		// for the reused instance.
		setIntent(intent);
		getStoreInfo();
	}
}
