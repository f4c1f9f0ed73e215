/*
 * Stores and reads the logged-in user's data in SharedPreferences through
 * SharedPreferenceAccesser, one string per fixed key. A single instance is created by the first
 * getInstace call and keeps the Context that every method passes to the accessor. Each method
 * first returns false (setters and deletes) or null (getters) when that Context is null. Login
 * state, ID, phone, token and score are saved as given, and the password is saved as its
 * MD5Utils.MD5 result. The base user info is flattened into one JSON string and rebuilt field by
 * field on read, while the plain string getters turn a null from the accessor into an empty
 * string.
 */
package com.elbetor.yiding.common.base.data;

import android.content.Context;

import com.elbetor.yiding.common.api.info.UseBaseInfo;
import com.elbetor.yiding.common.base.GlobalConstant;
import com.elbetor.yiding.common.base.interfaces.ILoginDataManager;
import com.elbetor.yiding.common.utils.MD5Utils;
import com.elbetor.yiding.common.utils.SharedPreferenceAccesser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关数据管理的SharedPreference实现类
 */
public class LoginDataManagerSPImpl implements ILoginDataManager {
    /**
     * Shared instance holding the Context from the first getInstace call; later calls return it
     * and ignore their own Context argument.
     */
    private static ILoginDataManager mLoginDataManager = null;
    private Context mContext = null;
    /************************ 存放基本信息key define begin ************************/
    private static final String LOGIN_STATE = "loginState";
    /**
     * These names, with LOGIN_STATE above, are the keys written to SharedPreferences; renaming one
     * leaves values saved under the old name unread by this class.
     */
    private static final String USER_ID = "UserID";
    private static final String USER_PWD = "UserPassword";
    private static final String USER_PHONE = "UserPhone";
    private static final String LOGIN_USER_TOKEN = "loginUserToken";
    private static final String LOGIN_USER_SCORE = "loginUserScore";
    private static final String STATIC_USER_INFO = "staticUserInfo";
    /************************ 存放基本信息key define end ************************/

    private LoginDataManagerSPImpl(Context context) {
        mContext = context;
    }

    /**
     * 获取LoginDataManagerSPImpl单例
     * @param context
     * @return
     */
    public static ILoginDataManager getInstace(Context context) {
        // Only the first call constructs the instance, so the Context kept is whichever one was
        // passed first.
        if (mLoginDataManager  == null) {
            mLoginDataManager  = new LoginDataManagerSPImpl(context);
        }
        return mLoginDataManager;
    }

    /**
     * 设置登录用户的登录状态
     * @param logState
     * @return
     */
    @Override
    public boolean setLoginState(String logState) {
        // Every method begins with this guard, so with a null Context nothing is read or written
        // and the caller gets false, or null from a getter.
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.saveStringData(mContext,
                LOGIN_STATE, logState);
    }

    /**
     * 获取登录用户的登录状态
     * @return
     */
    @Override
    public String getLoginState() {
        if (null == mContext) {
            return null;
        }
        String loginState = "";
        // The accessor is read twice, once to test for null and once for the value; when it yields
        // null the method returns "" instead, so null comes back only from the Context guard.
        if (null != SharedPreferenceAccesser.getStringData(mContext,
                LOGIN_STATE)) {
            loginState = SharedPreferenceAccesser.getStringData(mContext,
                    LOGIN_STATE);
        }
        return loginState;
    }

    /**
     * 保存登录用户的ID
     * @param userId
     * @return
     */
    @Override
    public boolean setUserId(String userId) {
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.saveStringData(mContext,
                USER_ID, userId);
    }

    /**
     * 获取保存的用户ID
     * @return
     */
    @Override
    public String getUserID() {
        if (null == mContext) {
            return null;
        }
        String userId = "";
        if (null != SharedPreferenceAccesser.getStringData(mContext, USER_ID)) {
            userId = SharedPreferenceAccesser.getStringData(mContext,
                    USER_ID);
        }
        return userId;
    }

    /**
     * 设置用户的登录密码
     * @param pwd
     * @return
     */
    @Override
    public  boolean setUserPassword(String pwd) {
        if (null == mContext) {
            return false;
        }
        //保存至本地时MD5加密
        return SharedPreferenceAccesser.saveStringData(mContext,
                USER_PWD, MD5Utils.MD5(pwd));
    }

    /**
     * 获取用户的登录密码
     * @return
     */
    @Override
    public  String getUserPassword() {
        if (null == mContext) {
            return null;
        }
        // The value returned is the MD5Utils.MD5 digest written by setUserPassword, not the text
        // originally passed in, so a check must hash the entered password the same way before
        // comparing.
        String Pwd = "";
        if (null != SharedPreferenceAccesser.getStringData(mContext,
                USER_PWD)) {
            Pwd = SharedPreferenceAccesser.getStringData(mContext,
                    USER_PWD);
        }
        return Pwd;
    }

    /**
     * 设置用户的电话号码
     * @param phone
     * @return
     */
    @Override
    public boolean setUserPhone(String phone) {
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.saveStringData(mContext,
                USER_PHONE, phone);
    }

    /**
     * 获取用户的联系电话
     * @return
     */
    @Override
    public String getUserPhone() {
        if (null == mContext) {
            return null;
        }
        String Phone = "";
        if (null != SharedPreferenceAccesser.getStringData(mContext,
                USER_PHONE)) {
            Phone = SharedPreferenceAccesser.getStringData(mContext,
                    USER_PHONE);
        }
        return Phone;
    }

    /**
     * 删除用户数据
     * @return
     */
    @Override
    public boolean deleteUserID() {
        if (null == mContext) {
            return false;
        }
        // Removes only the USER_ID entry; password, phone, token, score and base info each have
        // their own delete method and stay stored.
        return SharedPreferenceAccesser.deleteData(mContext, USER_ID);
    }

    @Override
    public  boolean deleteUserPassword() {
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.deleteData(mContext, USER_PWD);
    }

    @Override
    public boolean deleteUserPhone() {
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.deleteData(mContext, USER_PHONE);
    }

    /**
     * 设置用户token信息
     * @param token
     * @return
     */
    @Override
    public boolean setUserToken(String token) {
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.saveStringData(mContext,
                LOGIN_USER_TOKEN, token);
    }

    /**
     * 获取用户token信息
     * @return
     */
    @Override
    public String getUserToken() {
        if (null == mContext) {
            return null;
        }
        String userToken = GlobalConstant.EMPTY_STRING;
        if (null != SharedPreferenceAccesser.getStringData(mContext,
                LOGIN_USER_TOKEN)) {
            userToken = SharedPreferenceAccesser.getStringData(mContext,
                    LOGIN_USER_TOKEN);
        }
        return userToken;
    }

    /**
     * 删除用户token信息
     * @return
     */
    @Override
    public boolean deleteUserToken() {
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.deleteData(mContext,
                LOGIN_USER_TOKEN);
    }

    /**
     * 设置用户的积分信息
     * @param score
     * @return
     */
    @Override
    public boolean setUserScore(String score) {
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.saveStringData(mContext,
                LOGIN_USER_SCORE, score);
    }

    /**
     * 获取用户积分信息
     * @return
     */
    @Override
    public String getUserScore() {
        if (null == mContext) {
            return null;
        }
        String score = GlobalConstant.EMPTY_STRING;
        if (null != SharedPreferenceAccesser.getStringData(mContext,
                LOGIN_USER_SCORE)) {
            score = SharedPreferenceAccesser.getStringData(mContext,
                    LOGIN_USER_SCORE);
        }
        return score;
    }

    /**
     * 删除用户积分信息
     * @return
     */
    @Override
    public boolean deleteUserScore() {
        if (null == mContext) {
            return false;
        }
        return SharedPreferenceAccesser.deleteData(mContext,
                LOGIN_USER_SCORE);
    }

    /**
     * 设置用户的基本信息
     * @param userInfo
     * @return
     */
    @Override
    public boolean setUserBaseInfo(UseBaseInfo.UseBase userInfo){
        if (null == mContext) {
            return false;
        }

        // If any put throws JSONException, strInfo ends up null and that null is what is passed to
        // saveStringData under STATIC_USER_INFO.
        String strInfo = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // userInfo is dereferenced directly and must not be null. Null fields are left out of
            // the JSON, so a userInfo with name "A" and every other field null is stored as
            // {"name":"A"}, and getUserBaseInfo later leaves the other fields at their UseBase
            // defaults.
            if (null != userInfo.status) {
                jsonObject.put("status", userInfo.status);
            }
            if (null != userInfo.photo) {
                jsonObject.put("photo", userInfo.photo);
            }
            if (null != userInfo.license) {
                jsonObject.put("license", userInfo.license);
            }
            if (null != userInfo.name) {
                jsonObject.put("name", userInfo.name);
            }
            if (null != userInfo.store_type) {
                jsonObject.put("store_type", userInfo.store_type);
            }
            if (null != userInfo.longitude) {
                jsonObject.put("longitude", userInfo.longitude);
            }
            if (null != userInfo.latitude) {
                jsonObject.put("latitude", userInfo.latitude);
            }
            if (null != userInfo.city) {
                jsonObject.put("city", userInfo.city);
            }
            if (null != userInfo.region) {
                jsonObject.put("region", userInfo.region);
            }
            if (null != userInfo.address) {
                jsonObject.put("address", userInfo.address);
            }
            if (null != userInfo.realname) {
                jsonObject.put("realname", userInfo.realname);
            }
            if (null != userInfo.identity) {
                jsonObject.put("identity", userInfo.identity);
            }
            if (null != userInfo.mobile) {
                jsonObject.put("mobile", userInfo.mobile);
            }
            strInfo = jsonObject.toString();
        } catch(JSONException e) {
            strInfo = null;
        }
        // The return value is whatever saveStringData reports for this one key.
        return SharedPreferenceAccesser.saveStringData(mContext,
                STATIC_USER_INFO, strInfo);
    }

    /**
     * 获取用户的基本信息
     * @return
     */
    @Override
    public UseBaseInfo.UseBase getUserBaseInfo() {
        if (null == mContext) {
            return null;
        }

        // A fresh UseBase is filled only from keys present in the stored JSON; absent keys keep
        // the defaults of a new UseBase.
        UseBaseInfo.UseBase tmpInfo = new UseBaseInfo.UseBase();
        // When nothing is stored under STATIC_USER_INFO the else branch returns null, unlike the
        // string getters, which fall back to an empty string.
        if (null != SharedPreferenceAccesser.getStringData(mContext,
                STATIC_USER_INFO)) {
            String userBase = SharedPreferenceAccesser.getStringData(mContext,
                    STATIC_USER_INFO);
            try {
                // If the stored text is not valid JSON this constructor throws, and tmpInfo is
                // returned with no field set.
                JSONObject jsonObject = new JSONObject(userBase);
                // The has check matters because optString alone returns "" for a missing key,
                // which would overwrite the default. optString also turns a non-string value into
                // its text, so a stored number 12.5 comes back as "12.5".
                if (jsonObject.has("status")) {
                    tmpInfo.status = jsonObject.optString("status");
                }
                if (jsonObject.has("photo")) {
                    tmpInfo.photo = jsonObject.optString("photo");
                }
                if (jsonObject.has("license")) {
                    tmpInfo.license = jsonObject.optString("license");
                }
                if (jsonObject.has("name")) {
                    tmpInfo.name = jsonObject.optString("name");
                }
                if (jsonObject.has("store_type")) {
                    tmpInfo.store_type = jsonObject.optString("store_type");
                }
                if (jsonObject.has("longitude")) {
                    tmpInfo.longitude = jsonObject.optString("longitude");
                }
                if (jsonObject.has("latitude")) {
                    tmpInfo.latitude = jsonObject.optString("latitude");
                }
                if (jsonObject.has("city")) {
                    tmpInfo.city = jsonObject.optString("city");
                }
                if (jsonObject.has("region")) {
                    tmpInfo.region = jsonObject.optString("region");
                }
                if (jsonObject.has("address")) {
                    tmpInfo.address = jsonObject.optString("address");
                }
                if (jsonObject.has("realname")) {
                    tmpInfo.realname = jsonObject.optString("realname");
                }
                if (jsonObject.has("identity")) {
                    tmpInfo.identity = jsonObject.optString("identity");
                }
                if (jsonObject.has("mobile")) {
                    tmpInfo.mobile = jsonObject.optString("mobile");
                }
            } catch(JSONException e) {
                // 解析失败时返回已解析出的字段
            }
        } else {
            return null;
        }
        return tmpInfo;
    }

    /**
     * 删除用户基本信息
     * @return
     */
    @Override
    public boolean deleteUserBaseInfo() {
        if (null == mContext) {
            return false;
        }
        // Clears only the JSON entry, so getUserBaseInfo returns null afterwards, while values
        // such as the phone, ID and token stored under their own keys remain readable.
        return SharedPreferenceAccesser.deleteData(mContext,
                STATIC_USER_INFO);
    }
}
