/*
 * Serializable merchant record; minnum is its only int field, the rest are strings.
 */
package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

/**
 * 商家信息
 * 
 */
public class Shop implements Serializable {
	public String address;
	public String author;
	public String name;
	public int minnum;
	public String tel_str;
	public String _id;
}
