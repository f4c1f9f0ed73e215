/*
 * Implements the login screen. It validates the entered phone number and password, then requests
 * the store record for that phone, sending headers that carry the phone, a timestamp and a token
 * derived from the credentials. The response decides the next screen: a store with status "0" or
 * "1" has its data saved through commonParseShopInfo and the home screen opens, while status "-1"
 * or a missing status sends the user to AuthenticationActivity. The phone and password captured on
 * each click are shared through two fields by onClick, getStoreInfo and parseStoreInfo. The
 * progress dialog shown before the request is dismissed in both network callbacks.
 */
package com.elbetor.yiding.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.authentication.AuthenticationActivity;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.BaseActivity;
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
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnLogin = null;

    private EditText mEtUserName = null;

    private EditText mEtUserPwd = null;

    private TextView mTvRegister = null;

    private TextView mTvForgetPwd = null;

    /**
     * Phone and password copied from the inputs when the login button is clicked; getStoreInfo and
     * parseStoreInfo use these copies, not the live text.
     */
    private String mStrUserPhone = null;

    private String mStrUserPwd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // mEtUserName is assigned only in resetLayout, so that must have run by this point; the
        // phone saved by parseStoreInfo after an earlier login is prefilled here.
        if (mLoginDataManager.getUserPhone() != null) {
            mEtUserName.setText(mLoginDataManager.getUserPhone());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on creation.
        checkUpdata();
    }

    /**
     * 获取商家信息
     */
    private void getStoreInfo() {
        // The token is derived from the phone and password just typed, not from stored values.
        String token = getToken(mStrUserPhone, mStrUserPwd);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("mobile", mStrUserPhone);
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", token);
        // 配置请求Cache,设置缓存时间为0
        http.configCurrentHttpCacheExpiry(0);
        // Both the per-request and the default cache expiry are 0, so a repeated login with the
        // same URL fetches fresh store data instead of a cached GET response.
        http.configDefaultHttpCacheExpiry(0);
        // Example: phone 13800000000 and version name 2.1 give URL_STORES +
        // "/13800000000?type=android&version=2.1&exchange=1".
        String url = URLs.URL_STORES + "/" + mStrUserPhone + "?type=android&version="
                + Utils.getVersionName(this) + "&exchange=1";
        CCLog.i("【登录】手机号：", mStrUserPhone);
        CCLog.i("【登录】时间戳：", getCurrentTime());
        CCLog.i("【登录】url：", url);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing, so the dialog opened in onClick closes whatever the
                // outcome.
                ApiAccess.dismissCustomProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (responseInfo.result != null) {
                        CCLog.i("【登录】-获取售点信息：", responseInfo.result);
                    }
                    // A body without a result key gives no feedback, and result 0 without a store
                    // key also does nothing, so the user stays on this screen.
                    if (jsonObject.has("result")) {
                        int code = jsonObject.optInt("result");
                        String strMsg = jsonObject.optString("message");
                        if (code == 0) {
                            if (jsonObject.has("store")) {
                                JSONObject storeObject = jsonObject.optJSONObject("store");
                                parseStoreInfo(storeObject);
                            }
                        } else {
                            // Any non-zero result shows the server's message text.
                            UIHelper.ToastMessage(LoginActivity.this, strMsg);
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the response body is not valid JSON.
                    UIHelper.ToastMessage(LoginActivity.this, R.string.xml_parser_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ApiAccess.dismissCustomProgressDialog();
                UIHelper.ToastMessage(LoginActivity.this, R.string.response_data_invalid);
            }
        });
    }

    /**
     * 解析售点信息
     * 
     * @param storeObject
     */
    private void parseStoreInfo(JSONObject storeObject) {
        // Credentials are saved before the status is checked, so they persist even when the store
        // is rejected or its status is unrecognised.
        mLoginDataManager.setUserPhone(mStrUserPhone);
        mLoginDataManager.setUserPassword(mStrUserPwd);
        if (storeObject.has("status")) {
            String status = storeObject.optString("status");
            // Statuses other than "0", "1" and "-1" fall through with no navigation and no
            // message.
            if (status.equals("0") || status.equals("1")) {
                commonParseShopInfo(storeObject);
                goToHome(this);
            } else if (status.equals("-1")) {
                showToast("审核未通过，请重新修改信息");
                goToAuth();
            }
        } else {
            goToAuth();
        }
    }

    /**
     * 跳转至认证界面
     */
    private void goToAuth() {
        // Phone and password are read again from the input fields and passed on so the
        // authentication screen can continue with them. This activity then finishes, so Back does
        // not return to login.
        Intent intent = new Intent();
        intent.setClass(this, AuthenticationActivity.class);
        intent.putExtra("ActivityPage", "LoginActivity");
        intent.putExtra("UserTelPhone", Utils.strFromView(mEtUserName));
        intent.putExtra("UserPWDStr", Utils.strFromView(mEtUserPwd));
        baseStartActivity(intent);
        finish();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Rapid repeat taps skip the whole handler, which keeps the login request from being sent
        // twice.
        if (!Utils.isFastDoubleClick()) {
            checkNetValid();
            // One Intent is built up front and filled only by the branch that navigates.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_bw_activity_login: // 登陆
                    mStrUserPhone = Utils.strFromView(mEtUserName);
                    mStrUserPwd = Utils.strFromView(mEtUserPwd);
                    // The phone is checked first, and a failure there skips the password check, so
                    // at most one message is shown.
                    if (checkPhoneValid(mStrUserPhone) && checkPwdValid(mStrUserPwd)) {
                        // Shown only after validation passes; both getStoreInfo callbacks dismiss
                        // it.
                        ApiAccess.showCustomProgress(this, "登录中...", false);
                        getStoreInfo();
                    }
                    break;

                case R.id.tv_bw_activity_fast_register: // 快速注册
                    intent.setClass(this, RegisterActivity.class);
                    baseStartActivity(intent);
                    break;

                case R.id.tv_bw_activity_forget_pwd: // 忘记密码
                    intent.setClass(this, ModifyPwdTwoActivity.class);
                    // ModifyPwdThreeActivity routes on this same "ActivityPage" value and opens
                    // LoginActivity after a successful reset tagged this way.
                    intent.putExtra("ActivityPage", "LoginActivity");
                    baseStartActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 检查账号合法性（手机号码）
     * 
     */
    private boolean checkPhoneValid(String userName) {
        // Only emptiness and length are checked. An empty entry gives "手机号不能为空", a 10-character
        // entry gives the 11-digit message, and any 11-character string passes.
        boolean flag = true;
        if (Utils.isStringEmpty(userName)) {
            flag = false;
            showToast("手机号不能为空");
            return flag;
        } else if (userName.length() != 11) {
            flag = false;
            showToast("手机号码不是11位");
            return flag;
        }
        return flag;
    }

    /**
     * 检查密码合法性
     * 
     * @param userPwd
     * @return
     */
    private boolean checkPwdValid(String userPwd) {
        // Only emptiness and a minimum of 6 characters are checked: 5 characters fail, while 6 or
        // more pass.
        boolean flag = true;
        if (Utils.isStringEmpty(userPwd)) {
            flag = false;
            showToast("密码不可为空");
            return flag;
        } else if (userPwd.length() < 6) {
            flag = false;
            showToast("密码不能少于6位");
            return flag;
        }
        return flag;
    }

    /**
     * 重新布局屏幕适配
     */
    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_yd_login_root);
        // 全屏适配界面
        SupportDisplay.resetAllChildViewParam(rlLayout);
        mBtnIsLogout = true;
        // 根据ViewID获取相应的控件
        mBtnLogin = ViewHolder.get(rlLayout, R.id.btn_bw_activity_login);
        mEtUserName = ViewHolder.get(rlLayout, R.id.et_yd_activity_login_username);
        mEtUserPwd = ViewHolder.get(rlLayout, R.id.et_bw_activity_login_userpwd);
        mTvRegister = ViewHolder.get(rlLayout, R.id.tv_bw_activity_fast_register);
        mTvForgetPwd = ViewHolder.get(rlLayout, R.id.tv_bw_activity_forget_pwd);
        // 为控件设置Click事件监听器
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
    }
}
