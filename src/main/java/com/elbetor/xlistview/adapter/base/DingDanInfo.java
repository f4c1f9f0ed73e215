/*
 * Serializable order record with a fixed serialVersionUID; every field is a string except the
 * integer status.
 */
package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

/**
 * 订单信息
 * 
 */
public class DingDanInfo implements Serializable {
	private static final long serialVersionUID = -7823744328689135184L;
	public String _id;
	public String name;
	public String img;
	public String total;
	public String time;
	public int status;
}
