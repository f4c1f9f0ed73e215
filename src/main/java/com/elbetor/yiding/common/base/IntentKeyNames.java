/*
 * Defines the string keys activities use to put and read extras on intents, so sender and receiver
 * share one spelling. Each value must differ from the other keys used in the same intent, or one
 * extra would overwrite another.
 */
package com.elbetor.yiding.common.base;

/**
 * @description 一些用于Intent携带的信息的键值常量
 * 
 *
 */

public class IntentKeyNames {

	/*****************************个人信息相关***********************/
	//手机号码
    public static final String KEY_USER_TEL_PHONE = "UserTelPhone";
    //激活  发送  验证码请求
    public static final String KEY_MODIFY_PWD_CODE = "ModifyPwdUserCode";
    //修改 密码  时，发送  手机号码
    public static final String KEY_MODIFY_PWD_USERPHONE = "ModifyPwdUserPhone";
    
    //修改  修改  登录密码时，发送 密码的 键值
    public static final String KEY_USER_PSWD = "UserPWDStr";
    public static final String KEY_USER_BASE_INFO = "UserBaseInfo";
    /*****************************个人信息相关***********************/
    
	/*****************************商店相关***********************/
    public static final String KEY_STORE_ID = "KeyStoreID";
    public static final String KEY_SHOP_NAME = "KeyShopName";
    /*****************************商店相关***********************/
    
	/*****************************弹出窗口***********************/
    //Popupwindow 传递 选中index 
    public static final String KEY_POPUP_WINDOW_SELECTED_INDEX = "selectedItemIndex";
    /*****************************弹出窗口***********************/
    
    public static final String KEY_GEOCODER_LOCATION = "geocodeLocation";
    
    /**
     * WebViewAcvtivity reads these two keys in onCreate, so a caller must put the URL and title
     * under exactly these names.
     */
    public static final String KEY_WEBVIEW_URL = "WebViewAcvtivity_URL";
    public static final String WEBVIEW_TITLE = "WebViewAcvtivity_TITLE";
    public static final String KEY_CURRENT_LONGITUDE = "CurrentLongitude";
    public static final String KEY_CURRENT_LATITUDE = "CurrentLatitude";
    public static final String KEY_ACTIVITY_PAGE = "ActivityPage";
}
