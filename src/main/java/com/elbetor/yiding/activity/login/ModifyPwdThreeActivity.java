/*
 * Implements the final step of a password reset. It shows the phone number passed in through the
 * intent, checks that the new password has at least 8 characters and is typed the same way twice,
 * and sends it with a verification code in a PUT to URL_USERS + "/" + phone. On a success result
 * the new password is saved locally and the screen closes, opening LoginActivity or
 * PersonCenterActivity according to the "ActivityPage" extra. init reads the phone, code and page
 * tag both on creation and in onNewIntent, so a reused instance acts on the latest extras.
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
import com.elbetor.yiding.activity.mine.PersonCenterActivity;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.CommonActivity;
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
 * 
 * 类说明：重置密码页面
 * 
 */
public class ModifyPwdThreeActivity extends CommonActivity implements View.OnClickListener {

    private Button mBtnNext;

    private TextView mTvUserPhone;

    private EditText mEtPwd;

    private EditText mEtConfirmPwd;

    /**
     * Calling-page tag; only "LoginActivity" and "ModifyPwdOneActivity" lead to another screen
     * after success.
     */
    private String mStrPage;

    private String mStrUserPhone;

    /**
     * Verification code from the intent, sent unchanged as the "code" body field.
     */
    private String mStrCode;

    private String mStrPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pwd_modify_three);
        super.onCreate(savedInstanceState);
        setTopTitle("重置密码");
        // init runs after setContentView because it writes to mTvUserPhone, which resetLayout must
        // already have bound.
        init();
    }

    /**
     * 初始化占位页面值
     */
    private void init() {
        mStrUserPhone = getStringExtra("ModifyPwdUserPhone");
        mStrCode = getStringExtra("ModifyPwdUserCode");
        // An empty or missing phone leaves the label blank, and isCheckValid then rejects the
        // form.
        if (!Utils.isStringEmpty(mStrUserPhone)) {
            mTvUserPhone.setText(mStrUserPhone);
        }
        mStrPage = getStringExtra("ActivityPage");
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_modify_pwd_three_next:
                    // The new password is captured before validation; nextStep sends this value
                    // once isCheckValid confirms it has at least 8 characters and matches the
                    // confirmation.
                    mStrPwd = Utils.strFromView(mEtPwd);
                    if (isCheckValid()) {
                        nextStep();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 下一步操作
     */
    private void nextStep() {
        ApiAccess.showCustomProgress(this, "修改中...", false);
        CCLog.i("当前手机号：", mStrUserPhone);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The headers carry the phone from mLoginDataManager with its own token, while the URL
        // path uses the phone from the intent; the two come from different sources.
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        params.addBodyParameter("password", mStrPwd);
        params.addBodyParameter("code", mStrCode);
        CCLog.i("当前请求地址：", URLs.URL_USERS + "/" + mStrUserPhone);
        http.send(HttpRequest.HttpMethod.PUT, URLs.URL_USERS + "/" + mStrUserPhone, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ApiAccess.dismissCustomProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (responseInfo.result != null) {
                                CCLog.i("【重设密码】-详情：", responseInfo.result);
                            }
                            if (jsonObject.has("result")) {
                                int code = jsonObject.optInt("result");
                                String strrMsg = jsonObject.optString("message");
                                // Result 0 means success: the server message is shown, and the
                                // password as typed replaces the stored one.
                                if (code == 0) {
                                    UIHelper.ToastMessage(ModifyPwdThreeActivity.this, strrMsg);
                                    mLoginDataManager.setUserPassword(mStrPwd);
                                    Intent intent = new Intent();
                                    // A page value other than the two handled here leaves this
                                    // activity open after the success message.
                                    if (mStrPage.equals("LoginActivity")) {
                                        intent.setClass(ModifyPwdThreeActivity.this, LoginActivity.class);
                                        baseStartActivity(intent);
                                        finish();
                                    } else if (mStrPage.equals("ModifyPwdOneActivity")) {
                                        intent.setClass(ModifyPwdThreeActivity.this, PersonCenterActivity.class);
                                        baseStartActivity(intent);
                                        finish();

                                    }
                                } else {
                                    // Non-zero results show the server message and keep the form
                                    // for another attempt.
                                    UIHelper.ToastMessage(ModifyPwdThreeActivity.this, strrMsg);
                                }
                            }
                        } catch (JSONException e) {
                            UIHelper.ToastMessage(ModifyPwdThreeActivity.this, R.string.xml_parser_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ApiAccess.dismissCustomProgressDialog();
                        UIHelper.ToastMessage(ModifyPwdThreeActivity.this, R.string.response_data_invalid);
                    }
                });
    }

    /**
     * 检测合法性
     * 
     * @return
     */
    private boolean isCheckValid() {
        // Checks run in order and stop at the first failure, each showing one message. For
        // example, a 7-character password gives "密码最少8位" even if the confirmation differs, and
        // only a password of 8 or more characters that matches its confirmation returns true.
        boolean flag = false;
        if (Utils.isViewEmpty(mTvUserPhone)) {
            showToast("手机号不可为空，请返回重试");
        } else if (Utils.isViewEmpty(mEtPwd)) {
            showToast("密码不可为空");
        } else if (Utils.strFromView(mEtPwd).length() <= 7) {
            showToast("密码最少8位");
        } else if (Utils.isViewEmpty(mEtConfirmPwd)) {
            showToast("确认密码不可为空");
        } else if (!Utils.strFromView(mEtPwd).equals(Utils.strFromView(mEtConfirmPwd))) {
            showToast("两次密码不一致");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the intent that getIntent returns, which otherwise stays the one that
        // created the activity, so the extras re-read in init come from this new intent.
        setIntent(intent);
        init();
    }

    /**
     * 重新布局屏幕适配
     */
    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_modify_pwd_three_root);
        // 全屏适配界面
        SupportDisplay.resetAllChildViewParam(rlLayout);
        mBtnNext = (Button) findViewById(R.id.btn_modify_pwd_three_next);
        mBtnNext.setOnClickListener(this);
        // mTvUserPhone must be bound here before init writes the phone into it.
        mTvUserPhone = (TextView) findViewById(R.id.et_yd_modify_pwd_three_userphone_value);
        mEtPwd = (EditText) findViewById(R.id.et_yd_modify_pwd_three_set_pwd_);
        mEtConfirmPwd = (EditText) findViewById(R.id.et_yd_modify_pwd_three_conrfirm_pwd_);
    }
}
