/*
 * Holds the string constants used when talking to the server: the UTF-8 charset name and the root,
 * status and data keys of a response.
 */
package com.elbetor.yiding.common.api;

import java.io.Serializable;

/**
 * @description ：与服务器交互返回值，结果的常量
 *
 */
public abstract class Base implements Serializable {

	private static final long serialVersionUID = -7893898313397571579L;
	
	public final static String UTF8 = "UTF-8";
	public final static String RESULT_ROOT = "YIDING";
	public final static String RESULT_STATUS = "status";
	public final static String RESULT_DATA = "data";
}
