/*
 * Gives every activity shared behavior: it loads the login data manager on creation, runs
 * resetLayout whenever a layout resource is set, and routes the back key through two flags. It
 * also builds request tokens from phone and password, saves shop data from JSON, and opens the
 * next screen after login. Other helpers turn review status codes into text, remember the latest
 * notice id, check connectivity and ask the server for a newer version. Token building, update
 * checks and shop saving all use mLoginDataManager, so subclasses must let onCreate run before
 * calling them.
 */
package com.elbetor.yiding.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.activity.notice.NewNoticeActivity;
import com.elbetor.yiding.common.api.URLs;
import com.elbetor.yiding.common.api.info.UseBaseInfo;
import com.elbetor.yiding.common.base.data.LoginDataManagerSPImpl;
import com.elbetor.yiding.common.base.interfaces.ILoginDataManager;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.MD5Utils;
import com.elbetor.yiding.common.utils.SharedPreferenceAccesser;
import com.elbetor.yiding.common.utils.ToastUtil;
import com.elbetor.yiding.common.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 所有Activity的基类
 *
 */
public abstract class BaseActivity extends Activity {

    /** 最新一条通知ID的保存key */
    private static final String FRIST_NOTICE_ID = "FristNoticeID";

    /**
     * Obtained in onCreate through the manager's getInstace, using the application context.
     */
    protected ILoginDataManager mLoginDataManager;

    /** 为true时返回键退出应用（登录、首页） */
    protected boolean mBtnIsLogout = false;

    /** 为true时返回键调用onCancelButtonListener */
    protected boolean mBtnIsCancelButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginDataManager = LoginDataManagerSPImpl.getInstace(getApplicationContext());
    }

    /**
     * 设置布局后立即调用一次resetLayout
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // resetLayout runs inside setContentView once the views exist, so subclasses can look up
        // views there. Anything resetLayout needs must be ready before setContentView is called.
        resetLayout();
    }

    /**
     * 屏幕适配并获取控件
     */
    protected abstract void resetLayout();

    /**
     * 返回键在mBtnIsCancelButton为true时的处理，子类覆盖
     */
    protected void onCancelButtonListener() {
    }

    @Override
    public void onBackPressed() {
        // The cancel flag is checked first, so when both flags are set the back key only calls
        // onCancelButtonListener.
        if (mBtnIsCancelButton) {
            onCancelButtonListener();
        } else if (mBtnIsLogout) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    protected void baseStartActivity(Intent intent) {
        startActivity(intent);
    }

    protected void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    protected String getStringExtra(String key) {
        return getIntent().getStringExtra(key);
    }

    /**
     * 当前时间戳（秒）
     */
    protected String getCurrentTime() {
        // Milliseconds divided by 1000 and truncated to whole seconds.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * token = MD5(手机号 + MD5(密码))
     */
    private String buildToken(String phone, String md5Password) {
        // Plain concatenation, so the same phone and hash always give the same 32-character token.
        return MD5Utils.MD5(phone + md5Password);
    }

    /** 明文密码 */
    protected String getToken(String phone, String password) {
        // Hashes the password first and hands the hash to buildToken, giving MD5(phone +
        // MD5(password)).
        return buildToken(phone, MD5Utils.MD5(password));
    }

    /** 明文密码（创建店铺时由调用者传入） */
    protected String getNewToken(String phone, String password) {
        // Returns the same result as getToken for the same arguments.
        return getToken(phone, password);
    }

    /** 已MD5的密码 */
    protected String getMd5Token(String phone, String md5Password) {
        return buildToken(phone, md5Password);
    }

    /** 已保存的手机号和密码 */
    protected String getSelfToken() {
        // The stored password is used as the inner hash without hashing it again, so it must
        // already be in MD5 form.
        return buildToken(mLoginDataManager.getUserPhone(), mLoginDataManager.getUserPassword());
    }

    /**
     * 保存店铺信息
     */
    protected void commonParseShopInfo(JSONObject storeObject) {
        UseBaseInfo.UseBase info = new UseBaseInfo.UseBase();
        // optString turns missing keys into empty strings, so every field handed to the manager is
        // non-null.
        info.adcode = storeObject.optString("adcode");
        info.province = storeObject.optString("province");
        info.city = storeObject.optString("city");
        info.realname = storeObject.optString("realname");
        info.identity = storeObject.optString("identity");
        info.license = storeObject.optString("license");
        info.region = storeObject.optString("region");
        info.name = storeObject.optString("name");
        info.mobile = storeObject.optString("mobile");
        info.longitude = storeObject.optString("longitude");
        info.latitude = storeObject.optString("latitude");
        info.address = storeObject.optString("address");
        info.photo = storeObject.optString("photo");
        info.store_type = storeObject.optString("store_type");
        info.status = storeObject.optString("status");
        mLoginDataManager.setUserBaseInfo(info);
    }

    /**
     * 有店铺信息时先看新通知，否则进入首页；关闭传入的Activity
     */
    protected void goToHome(Activity activity) {
        Intent intent = new Intent();
        // Shop info saved earlier, e.g. by commonParseShopInfo, sends the user to the notice
        // screen first. Without it the home screen opens.
        if (mLoginDataManager.getUserBaseInfo() != null) {
            intent.setClass(activity, NewNoticeActivity.class);
        } else {
            intent.setClass(activity, HomeActivity.class);
        }
        baseStartActivity(intent);
        // The passed activity, which may differ from this one, is finished after the new screen is
        // started.
        activity.finish();
    }

    /**
     * 店铺审核状态的说明文字
     */
    protected String restAuthString(String status) {
        // Unknown or null codes give an empty string. equals is called on the constant, so a null
        // status does not throw.
        if ("0".equals(status)) {
            return "您的店铺正在审核中，审核通过后即可使用";
        } else if ("-1".equals(status)) {
            return "您的店铺审核未通过，请修改认证信息后重新提交";
        } else if ("1".equals(status)) {
            return "您的店铺已通过审核";
        }
        return "";
    }

    /**
     * 店铺审核状态的简短标签
     */
    protected String resetAuthStatus(String status) {
        // Uses the same three codes as restAuthString but returns shorter labels.
        if ("0".equals(status)) {
            return "审核中";
        } else if ("1".equals(status)) {
            return "已认证";
        } else if ("-1".equals(status)) {
            return "审核未通过";
        }
        return "";
    }

    protected String getFristNotice_ID() {
        String id = SharedPreferenceAccesser.getStringData(getApplicationContext(), FRIST_NOTICE_ID);
        // A missing value becomes an empty string, so callers can compare it without a null check.
        return id == null ? "" : id;
    }

    protected void putFristNotice_ID(String id) {
        SharedPreferenceAccesser.saveStringData(getApplicationContext(), FRIST_NOTICE_ID, id);
    }

    /**
     * 没有网络时提示
     */
    protected void checkNetValid() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and a network not yet connected both count as offline. The method only
        // shows a toast and reports nothing to the caller.
        if (info == null || !info.isConnected()) {
            showToast("网络未连接");
        }
    }

    /**
     * 检查新版本，有新版本时提示更新
     */
    protected void checkUpdata() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The request is signed with the mobile, timestamp and token headers, and the token comes
        // from the stored credentials.
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        // Cache expiry 0 makes each call go to the server instead of reusing a cached response.
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, URLs.URL_VESION, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONObject version = jsonObject.optJSONObject("version");
                    // The dialog appears only when result is 0, a version object is present, and
                    // its version string is newer than the installed one.
                    if (jsonObject.optInt("result") == 0 && version != null
                            && isNewVersion(version.optString("version"), Utils.getVersionName(BaseActivity.this))) {
                        showUpdateDialog(version);
                    }
                } catch (JSONException e) {
                    // Reached when the response body is not valid JSON. Nothing is shown to the
                    // user.
                    CCLog.e("【版本更新】", e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures are only logged.
                CCLog.e("【版本更新】", msg);
            }
        });
    }

    /**
     * 按点分的数字逐段比较，latest比current新时返回true
     */
    private boolean isNewVersion(String latest, String current) {
        // "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns true. "2.0" against
        // "2.0.1" pads the missing part with 0, compares 0 with 1 and returns false.
        String[] l = latest.split("\\.");
        // A null current name is treated as empty, which splits into a single part read as 0.
        String[] c = (current == null ? "" : current).split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            int lv = i < l.length ? versionPart(l[i]) : 0;
            int cv = i < c.length ? versionPart(c[i]) : 0;
            if (lv != cv) {
                return lv > cv;
            }
        }
        // Versions whose parts are all equal are not counted as newer.
        return false;
    }

    private int versionPart(String part) {
        // Non-digit characters are dropped, so "3-beta" reads as 3 and a part with no digits reads
        // as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    private void showUpdateDialog(JSONObject version) {
        // The response may arrive after the activity has begun closing. A dialog is not shown on a
        // finishing activity.
        if (isFinishing()) {
            return;
        }
        final String url = version.optString("url");
        // The negative button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + version.optString("version") + "\n" + version.optString("description"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url comes from the server response and opens in whichever app
                        // handles ACTION_VIEW for it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
