/*
 * Shows the user's red-packet balance and links to two related screens. onCreate sets the layout
 * and then calls getBonusMoney, which relies on resetLayout having already looked up the views.
 * getBonusMoney fetches the user record over HTTP and writes its credit field into the balance
 * text view. Taps on the two rows go through onClick, which opens either the records screen or the
 * details screen.
 */
package com.elbetor.yiding.activity.person.bonus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalVariable;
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

public class BonusActivity extends CommonActivity implements View.OnClickListener {
    /** 余额记录 */
    private RelativeLayout mRlBalanceDetails = null;
    /** 明细 */
    private RelativeLayout mRlBonusDetails = null;
    /** 红包 */
    private TextView mTvBonusMoney = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate; the findViewById lookups in resetLayout
        // only succeed once a content view exists.
        setContentView(R.layout.activity_person_bonus);
        super.onCreate(savedInstanceState);
        setTopTitle("红 包");

        // mTvBonusMoney is assigned only in resetLayout, so that must have run by this point or
        // the callback will write into a null view.
        getBonusMoney(mTvBonusMoney);

    }

    /**
     * Fetches the user record for the logged-in phone and puts its credit value into the given
     * view. The request is asynchronous, so the text changes later, in the success callback, and
     * stays as laid out if anything fails.
     */
    public void getBonusMoney(final TextView bonusTextView) {
        CCLog.i("【BonusActivity页面】手机号：",
                mLoginDataManager.getUserPhone());

        HttpUtils http = null;
        http = new HttpUtils();
        // 设置请求参数
        RequestParams params = new RequestParams();
        // Identity travels as three headers: the phone, the current time and the token.
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        // The path embeds the phone number, and the query adds the platform and the app version
        // name.
        String url = URLs.URL_USERS + "/"
                + mLoginDataManager.getUserPhone() + "?type=android"
                + "&version=" + Utils.getVersionName(this);
        CCLog.i("【BonusActivity页面】请求地址：", url);

        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure is only logged; the balance view keeps its layout
                        // text.
                        if (msg != null)
                            CCLog.e("【BaseActivity页面】账号信息出错：", "" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (responseInfo.result != null)
                                CCLog.i("【BonusActivity页面】-获取红包信息：",
                                        responseInfo.result);
                            // Handled reply shape: result 0 means success, with user.credit
                            // holding the balance. A nonzero result logs message instead, and a
                            // reply without result is ignored.
                            if (jsonObject.has("result")) {
                                int code = jsonObject.optInt("result");
                                String strMsg = jsonObject.optString("message");
                                if (code == 0) {
                                    if (jsonObject.has("user")) {
                                        JSONObject priceObject = jsonObject
                                                .optJSONObject("user");
                                        if (priceObject.has("credit")) {
                                            String credit = priceObject
                                                    .optString("credit");
                                            // credit is shown as the raw string from the reply,
                                            // with no formatting.
                                            bonusTextView.setText(credit);
                                        }
                                    }
                                } else {
                                    CCLog.e(
                                            "【BonusActivity页面】账号信息出错：",
                                            "" + strMsg);
                                }
                            }
                        } catch (JSONException e) {
                            if (e.getMessage() != null)
                                CCLog.e("【BonusActivity页面】账号信息出错：",
                                        "" + e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // 防止多次点击
        if (Utils.isFastDoubleClick()) {
            return;
        }

        Intent intent = new Intent();
        switch (v.getId()) {

        // 余额记录
        case R.id.rl_person_bonus_yuejilu:
            intent.setClass(BonusActivity.this, BonusZhuanCunActivity.class);
            baseStartActivity(intent);
            break;

        // 明细
        case R.id.rl_person_bonus_mingxi:
            intent.setClass(BonusActivity.this, BonusDetailsActivity.class);

            // Stores this screen's name in a shared static field before starting the details
            // screen; the records row does not set it.
            GlobalVariable.sActivityPage = "BonusActivity";
            baseStartActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    protected void resetLayout() {
        // 适配屏幕分辨率
        LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_person_bonus_root_viewgroup);
        // Rescales every child of the root group for the current screen before the individual
        // views are looked up.
        SupportDisplay.resetAllChildViewParam(rlLayout);

        mRlBalanceDetails = (RelativeLayout) findViewById(R.id.rl_person_bonus_yuejilu);
        mRlBonusDetails = (RelativeLayout) findViewById(R.id.rl_person_bonus_mingxi);
        // Both rows send taps to onClick, which tells them apart by view id.
        mRlBalanceDetails.setOnClickListener(this);
        mRlBonusDetails.setOnClickListener(this);

        mTvBonusMoney = (TextView) findViewById(R.id.tv_person_bonus_money);

    }
}
