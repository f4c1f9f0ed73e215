/*
 * Loads the store for the phone number held by mLoginDataManager and shows its real-name
 * authentication state. getStoreInfo sends a GET request for that phone number. A reply with
 * result 0 passes the store object to parseStoreInfo, which either fills the screen through
 * setSuccessData or masks it through setFailData. Both of those use view fields that only
 * resetLayout assigns, so resetLayout must run before a reply arrives. The fetch runs on create
 * and again on each new intent, and the modify row opens AuthenticationActivity.
 */
package com.elbetor.yiding.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.authentication.AuthenticationActivity;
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

public class RealAuthActivity extends CommonActivity implements View.OnClickListener{

    private TextView mTvShopName, mTvShopOwner, mTvIdentifyID, mTvAuthStatus,mTvRealNameAuthInfo;
    private RelativeLayout mRlModifyAuth;
    /**
     * Holds the base info read in setSuccessData and stays null until a store status of 0 or 1
     * arrives.
     */
    private UseBaseInfo.UseBase mShopInfo;
    private String mStrStatus = GlobalConstant.VALID_VALUE; // 初始化为可用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that resetLayout can find the views the reply handlers use.
        setContentView(R.layout.activity_real_auth_info);
        super.onCreate(savedInstanceState);
        setTopTitle("实名认证");
        getStoreInfo();
    }

    private void getStoreInfo() {
        CCLog.i("【我的-实名认证】手机号：", mLoginDataManager.getUserPhone());
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The request carries the phone, the current time and the session token as headers, and
        // the phone is also appended to the store URL as the last path segment.
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        http.send(HttpRequest.HttpMethod.GET, URLs.URL_STORES + "/" + mLoginDataManager.getUserPhone(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject rootObject;
                try {
                    rootObject = new JSONObject(responseInfo.result);
                } catch (JSONException e1) {
                    // A body that is not JSON changes no field; the user is told.
                    UIHelper.ToastMessage(RealAuthActivity.this, R.string.xml_parser_failed);
                    return;
                }
                if (responseInfo.result != null)
                    CCLog.i("【我的-实名认证】-售点详情：", responseInfo.result);
                // A reply without a result key is ignored. Result 0 with no store key also changes
                // nothing, and any other code shows the server's message as a toast.
                if (rootObject.has("result")) {
                    int code = rootObject.optInt("result");
                    String strrMsg = rootObject.optString("message");
                    if (code == 0) {
                        if (rootObject.has("store")) {
                            // optJSONObject gives null when store is not an object, and
                            // parseStoreInfo treats that the same as a missing status.
                            JSONObject storeObject = rootObject.optJSONObject("store");
                            parseStoreInfo(storeObject);
                        }
                    } else {
                        UIHelper.ToastMessage(RealAuthActivity.this, strrMsg);
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                UIHelper.ToastMessage(RealAuthActivity.this, R.string.response_data_invalid);
            }
        });
    }
    private void parseStoreInfo(JSONObject storeObject) {
        // A status of 0 or 1 parses and shows the store, and -1 masks the fields with the rejected
        // label. A null store or missing status masks them with -2. Any other status is kept in
        // mStrStatus but leaves the screen unchanged.
        if (storeObject != null && storeObject.has("status")){
            mStrStatus = storeObject.optString("status");
            if (mStrStatus.equals("0") || mStrStatus.equals("1")){
                // commonParseShopInfo runs before setSuccessData, which reads the stored base info
                // rather than this JSON.
                commonParseShopInfo(storeObject);
                setSuccessData();
            }else if (mStrStatus.equals("-1")){
                showToast("审核未通过，请重新修改信息");
                setFailData(-1);
            }
        }else{
            setFailData(-2);
        }
    }

    private void setSuccessData(){
        // Reads from mLoginDataManager, not from the reply, and its status, when present,
        // overrides the one parsed from the JSON.
        mShopInfo = mLoginDataManager.getUserBaseInfo();
        if (mShopInfo.status != null){
            mStrStatus = mShopInfo.status;
            mTvAuthStatus.setText(resetAuthStatus(mStrStatus));
            mTvRealNameAuthInfo.setText(restAuthString(mStrStatus));
            // Status 1 hides the modify row, and any other non-null status, such as 0, shows it; a
            // null status leaves the status texts and the row as they were.
            if (mStrStatus.equals("1")){
                mRlModifyAuth.setVisibility(View.GONE);
            } else {
                mRlModifyAuth.setVisibility(View.VISIBLE);
            }
        }
        // A null name, owner or identity leaves that view's previous text in place.
        if (mShopInfo.name != null)
            mTvShopName.setText(mShopInfo.name);

        if (mShopInfo.realname != null)
            mTvShopOwner.setText(mShopInfo.realname);
        if (mShopInfo.identity != null)
            mTvIdentifyID.setText(Utils.parseIDCard(mShopInfo.identity));
    }

    private void setFailData(int type){
        // Masks every field with "***" and shows the label for the status passed in (-1 rejected,
        // -2 none). The info text and the modify row keep their last state.
        mTvShopName.setText("***");
        mTvShopOwner.setText("***");
        mTvIdentifyID.setText("***");
        mTvAuthStatus.setText(resetAuthStatus(String.valueOf(type)));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_item_person_modify_renzheng:
                intent.setClass(this, AuthenticationActivity.class);
                // The ActivityPage extra names this screen as the caller.
                intent.putExtra("ActivityPage", "RealAuthActivity");
                baseStartActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void resetLayout() {
        LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_activity_real_auth_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);

        mRlModifyAuth = (RelativeLayout) findViewById(R.id.rl_item_person_modify_renzheng);
        mRlModifyAuth.setOnClickListener(this);
        mTvShopName = (TextView) findViewById(R.id.tv_real_auth_shoudian_mingchen_value);
        mTvShopOwner = (TextView) findViewById(R.id.tv_real_auth_real_name_value);
        mTvIdentifyID = (TextView) findViewById(R.id.tv_real_auth_card_id_value);
        mTvAuthStatus = (TextView) findViewById(R.id.tv_real_auth_status_value);
        mTvRealNameAuthInfo = (TextView) findViewById(R.id.tv_real_name_auth_status_info);
    }

    /**
     * When this instance is reused with a new intent, setIntent makes getIntent return it, and the
     * store info is fetched again so the status shown is current.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getStoreInfo();
    }

}
