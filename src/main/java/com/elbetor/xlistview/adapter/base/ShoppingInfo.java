/*
 * Serializable product record; price is a decimal string that QiangDanOrderAdapter parses, while
 * the other three prices are doubles.
 */
package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

/**
 * 具体商品信息
 * 
 */
public class ShoppingInfo implements Serializable {
	private static final long serialVersionUID = 6965300017430502212L;
	public String _id;
	public String name;
	public String img;
	public String price;
	/**
	 * Chosen quantity; QiangDanOrderAdapter sets it on each click.
	 */
	public int mount = 0;
	public double maxprice;
	public double minprice;
	public double wetprice;
}
