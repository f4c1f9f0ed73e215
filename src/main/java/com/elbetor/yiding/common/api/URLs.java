/*
 * Collects endpoint URLs as static strings built by joining the server base, the v1 path and a
 * resource name, plus a few bundled asset pages that are opened locally rather than over the
 * network.
 */
package com.elbetor.yiding.common.api;

import java.io.Serializable;

/**
 * @description 存放apiURL 常量
 *
 */
public class URLs implements Serializable {
	
	private static final long serialVersionUID = 620554142157243130L;
	
	public final static String HTTP = "http://";
	
	/**
	 * The backend's address; the system property yiding.host points the app at another one.
	 */
	private final static String SERVER = System.getProperty("yiding.host", "https://api.store-orders.example/");

	/**
	 * Every constant built on HOST is fixed when the class loads, so yiding.host must be set
	 * before URLs is first touched; for example URL_VESION becomes the base plus
	 * v1/versions/android.
	 */
	public final static String HOST = SERVER + "v1/";
	public final static String IMG_PRE = "";
	public final static String IMG_HOST = SERVER;
	
	public final static String SPLITTER = "/";
	public static final String UNDERLINE = "_";
	
	public static final String URL_VESION = HOST+ "versions"+SPLITTER+ "android";	
	public static final String URL_STORES = HOST+ "stores";
	public static final String URL_USERS = HOST+ "users";
	public static final String URL_CODE = HOST+ "codes";
	
	/**
	 * Unlike its neighbours this is a bare path segment, not prefixed with HOST.
	 */
	public static final String URL_REGISTER_CODE = "codes";
	public static final String MIANZE_URL = "file:///android_asset/mianze.html";
	public static final String WITHDRAWALS = HOST+ "withdrawals";
	public static final String BANKCARDS = HOST+ "bankcards";
	public static final String NOTICES = HOST+ "ads";
	public static final String COMNOTICES = HOST+ "companies";
	public static final String USER_XIEYI_URL = "file:///android_asset/user_xieyi.html";
	public static final String EXCHANGES = HOST+ "exchanges";
	public static final String URL_SWEEPS = HOST + "sweeps";
	public static final String REGULATION_USERULE_URL = "file:///android_asset/bonus_rule.html";

}
