/*
 * Home screen that loads the store record and the user's bonus credit from the server and keeps a
 * network-only location fix in GlobalVariable. Both requests send the phone number, a timestamp
 * and a token as headers, and their callbacks write into the TextViews bound in resetLayout. The
 * store status returned by the server is kept in mStrStatus and decides whether the scan button
 * opens the scanner or refreshes the status and shows a toast. Location updates start in onCreate
 * and are torn down in each onPause, and onResume starts them again.
 */
package com.elbetor.yiding.activity.home;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.authentication.AuthenticationActivity;
import com.elbetor.yiding.activity.mine.MineActivity;
import com.elbetor.yiding.activity.notice.NoticeActivity;
import com.elbetor.yiding.activity.person.bonus.BonusDetailsActivity;
import com.elbetor.yiding.activity.webview.WebViewAcvtivity;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalConstant;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.zxing.activity.MipcaActivityCapture;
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
 * Description: 钱柜首页界面类<br>
 * 
 * 
 */
public class HomeActivity extends CommonActivity implements View.OnClickListener, AMapLocationListener {

    private LocationManagerProxy mLocationManagerProxy;
    private TextView mTvMoney;
    private TextView mTvShopName;
    private TextView mTvGuiZe;
    private TextView mTvBonusDetails;
    private Button mBtnScan;
    /**
     * Store review status as the server sent it; the scan button checks it for "0" and "-1". Until
     * the first store response arrives, the initial constant decides what the scan button does.
     */
    private String mStrStatus = GlobalConstant.VALID_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        setFooterType(FOOTER_TYPE_HOME);
        super.onCreate(savedInstanceState);
        // 开始定位
        init();
        getStoreInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The proxy is null only before the first init or after onPause. On the first launch
        // onCreate has already called init, so this check prevents registering a second time.
        if (mLocationManagerProxy == null) {
            init();
        }
        checkUpdata();
        // The credit is re-fetched on every resume, so the amount refreshes after returning from
        // another screen.
        getBonusMoney(mTvMoney);
    }

    /**
     * 
     * 功能描述：获取红包金额 <br>
     * 
     * @param bonusTextView
     */
    public void getBonusMoney(final TextView bonusTextView) {
        // Fetches the user record and writes user.credit into the given view. The other outcomes
        // only log: a non-zero result code logs the message, a parse error logs its message if one
        // exists, and a network failure logs msg. Unlike getStoreInfo, it never shows a toast.
        CCLog.i("【HomeActivity页面】手机号：", mLoginDataManager.getUserPhone());
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        // With phone P and version name V, the URL is URL_USERS +
        // "/P?type=android&version=V&exchange=1".
        String url = URLs.URL_USERS + "/" + mLoginDataManager.getUserPhone() + "?type=android&version="
                + Utils.getVersionName(this) + "&exchange=1";
        CCLog.i("【HomeActivity页面】请求地址：", url);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (responseInfo.result != null) {
                        CCLog.i("【HomeActivity页面】-获取账户信息情：", responseInfo.result);
                    }
                    // A response without a "result" key, or with code 0 but no "user" or "credit",
                    // leaves the view unchanged.
                    if (jsonObject.has("result")) {
                        int code = jsonObject.optInt("result");
                        String strMsg = jsonObject.optString("message");
                        if (code == 0) {
                            if (jsonObject.has("user")) {
                                JSONObject priceObject = jsonObject.optJSONObject("user");
                                if (priceObject.has("credit")) {
                                    String credit = priceObject.optString("credit");
                                    bonusTextView.setText(credit);
                                }
                            }
                        } else {
                            CCLog.e("【HomeActivity页面】账号信息出错：", strMsg + "");
                        }
                    }
                } catch (JSONException e) {
                    if (e.getMessage() != null) {
                        CCLog.e("【HomeActivity页面】账号信息出错：", e.getMessage() + "");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (msg != null) {
                    CCLog.e("【HomeActivity页面】账号信息出错：", msg + "");
                }
            }
        });
    }

    /**
     * 
     * 功能描述:获取店铺信息<br>
     * 
     */
    private void getStoreInfo() {
        // Fetches the store record for the logged-in phone number and hands the "store" object to
        // parseStoreInfo. It is called from onCreate, from onNewIntent and from the scan button
        // while the store is under review or rejected.
        CCLog.i("【主页面】手机号：", mLoginDataManager.getUserPhone());
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        String url = URLs.URL_STORES + "/" + mLoginDataManager.getUserPhone();
        CCLog.i("【主页面】请求地址：", url);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (responseInfo.result != null) {
                        CCLog.i("【首页】-获取售点详情：", responseInfo.result);
                    }
                    if (jsonObject.has("result")) {
                        int code = jsonObject.optInt("result");
                        String strrMsg = jsonObject.optString("message");
                        if (code == 0) {
                            if (jsonObject.has("store")) {
                                JSONObject storeObject = jsonObject.optJSONObject("store");
                                parseStoreInfo(storeObject);
                            }
                        } else {
                            // A non-zero result code shows the server's message as a toast, and
                            // mStrStatus keeps its previous value.
                            UIHelper.ToastMessage(HomeActivity.this, strrMsg);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON shows the parse-failure string. An HTTP
                    // failure shows a separate invalid-response string.
                    UIHelper.ToastMessage(HomeActivity.this, R.string.xml_parser_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UIHelper.ToastMessage(HomeActivity.this, R.string.response_data_invalid);
            }
        });
    }

    /**
     * 
     * 功能描述：解析店铺信息<br>
     * 
     * @param storeObject
     */
    private void parseStoreInfo(JSONObject storeObject) {
        // Maps the status string to UI state. "0" or "1" parse the shop info and show the name.
        // "-1" shows a rejection toast and resets the header. A missing object or missing status
        // also resets the header but leaves mStrStatus unchanged. Any other status value is stored
        // without changing the UI.
        if (storeObject != null && storeObject.has("status")) {
            mStrStatus = storeObject.optString("status");
            if (mStrStatus.equals("0") || mStrStatus.equals("1")) {
                commonParseShopInfo(storeObject);
                setSuccessData();
            } else if (mStrStatus.equals("-1")) {
                showToast("审核未通过，请重新修改信息");
                setFailData(-1);
            }
        } else {
            setFailData(-2);
        }
    }

    /**
     * 
     * 功能描述：成功返回数据，设置界面参数<br>
     * 
     */
    private void setSuccessData() {
        // Reads the name from the login data's base info, not from the store JSON, and leaves the
        // current text when that name is empty.
        if (!Utils.isStringEmpty(mLoginDataManager.getUserBaseInfo().name)) {
            mTvShopName.setText(mLoginDataManager.getUserBaseInfo().name);
        }
    }

    /**
     * 
     * 功能描述：数据获取失败，设置界面参数<br>
     * 
     * @param type
     */
    private void setFailData(int type) {
        // The type argument is not read: both -1 and -2 give the same masked name and a zero
        // amount.
        mTvShopName.setText("***");
        mTvMoney.setText("0.00");
    }

    /**
     * 
     * 功能描述：跳转到认证页面并关闭当前页面<br>
     * 
     */
    private void goToAuth() {
        // Opens AuthenticationActivity with "LoginActivity" as the ActivityPage extra, then
        // finishes this screen so it is removed from the back stack.
        Intent intent = new Intent();
        intent.setClass(HomeActivity.this, AuthenticationActivity.class);
        intent.putExtra("ActivityPage", "LoginActivity");
        baseStartActivity(intent);
        finish();
    }

    /**
     * Creates the proxy and registers this activity for "lbs" updates. The proxy it assigns is
     * what onResume and onPause test to decide whether to re-register or tear down.
     */
    private void init() {
        // 仅使用网络定位，每60秒或移动15米更新一次
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);
        mLocationManagerProxy.requestLocationData("lbs", 60000L, 15.0F, this);
    }

    @Override
    protected void onPause() {
        // On every pause the updates are removed and the proxy is destroyed; onResume starts them
        // again.
        super.onPause();
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        // The field is cleared even when it was already null, so the next onResume always finds
        // null and calls init again.
        mLocationManagerProxy = null;
    }

    @Override
    public void onClick(View view) {
        // Drops taps that come too quickly after the previous one, so a double tap cannot open the
        // same screen twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        switch (view.getId()) {
        case R.id.ll_yiding_home_notice:
            intent.setClass(HomeActivity.this, NoticeActivity.class);
            baseStartActivity(intent);
            break;
        case R.id.btn_yiding_home_scan:
            // 审核中或审核未通过时刷新店铺状态并提示，否则进入扫码
            if (mStrStatus.equals("0")) {
                getStoreInfo();
                showToast(restAuthString("0"));
            } else if (mStrStatus.equals("-1")) {
                getStoreInfo();
                showToast(restAuthString("-1"));
            } else {
                intent.setClass(HomeActivity.this, MipcaActivityCapture.class);
                baseStartActivity(intent);
            }
            break;
        // Tapping the shop name opens MineActivity and finishes this screen, unlike the other
        // targets, which keep it on the back stack.
        case R.id.tv_bw_home_top_name:
            intent.setClass(HomeActivity.this, MineActivity.class);
            baseStartActivity(intent);
            finish();
            break;
        case R.id.tv_bw_home_top_jifen_details:
            intent.setClass(HomeActivity.this, BonusDetailsActivity.class);
            // The global page marker is set before starting the details screen, so that screen can
            // read which page opened it.
            GlobalVariable.sActivityPage = "HomeActivity";
            baseStartActivity(intent);
            break;
        case R.id.tv_bw_home_top_rule:
            intent.setClass(HomeActivity.this, WebViewAcvtivity.class);
            // Loads the rules page from the bundled assets folder and passes a fixed title, so no
            // network request is needed.
            intent.putExtra("WebViewAcvtivity_URL", "file:///android_asset/bonus_rule.html");
            intent.putExtra("WebViewAcvtivity_TITLE", "红包规则");
            baseStartActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void resetLayout() {
        // 重新设置layout
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_home_viewgroup);
        // Rescales the whole home layout through SupportDisplay, then binds the views that the
        // network callbacks and onClick use. The money and name views must be bound here before
        // any response arrives, otherwise the callbacks would write to null views.
        SupportDisplay.resetAllChildViewParam(rlLayout);
        mBtnIsLogout = true;
        mTvShopName = (TextView) findViewById(R.id.tv_bw_home_top_name);
        mTvShopName.setOnClickListener(this);
        mTvMoney = (TextView) findViewById(R.id.tv_bw_home_top_bonus_value);
        mTvGuiZe = (TextView) findViewById(R.id.tv_bw_home_top_rule);
        mTvGuiZe.setOnClickListener(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_yiding_money_tips);
        mTvBonusDetails = (TextView) findViewById(R.id.tv_bw_home_top_jifen_details);
        mTvBonusDetails.setOnClickListener(this);
        LinearLayout topNotice = (LinearLayout) findViewById(R.id.ll_yiding_home_notice);
        topNotice.setOnClickListener(this);
        mBtnScan = (Button) findViewById(R.id.btn_yiding_home_scan);
        mBtnScan.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one. It then reloads
        // both the store and the credit, because re-delivering the activity does not run onCreate
        // again.
        setIntent(intent);
        getStoreInfo();
        getBonusMoney(mTvMoney);
    }

    /**
     * These four LocationListener callbacks are required by the listener interface and are left
     * empty, so only the AMapLocation callback updates any state.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a non-null fix with error code 0 changes the globals; any other result keeps the
        // previous coordinates.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            // 定位成功回调信息，设置相关消息
            Bundle locBundle = amapLocation.getExtras();
           
            // Each axis falls back on its own: a fix with longitude 116.4 and latitude 0 stores
            // 116.4 as the longitude and DEFAULT_LATITUDE as the latitude.
            if (amapLocation.getLongitude() != 0) {
                // 如果定位到本地坐标，保存本地经度
                GlobalVariable.sLongitude = amapLocation.getLongitude();
                CCLog.i("【主页】当前位置的经度：", " " + amapLocation.getLongitude());
            } else {
                // 如果没有定位到本地坐标，使用默认经度
                GlobalVariable.sLongitude = GlobalConstant.DEFAULT_LONGITUDE;
            }
            if (amapLocation.getLatitude() != 0) {
                // 如果定位到本地坐标，保存本地纬度
                GlobalVariable.sLatitude = amapLocation.getLatitude();
                CCLog.i("【主页】当前位置的纬度：", " " + amapLocation.getLatitude());
            } else {
                // 如果没有定位到本地坐标，使用默认纬度
                GlobalVariable.sLatitude = GlobalConstant.DEFAULT_LATITUDE;
            }
            
            // The extras bundle may be null; when it is present, only its "desc" string is read,
            // and only for logging.
            if (locBundle != null)
            {// 打印定位详细信息
                String desc = locBundle.getString("desc");
                CCLog.i("【主页】定位详细信息：", desc);
            }
        }
    }

}
