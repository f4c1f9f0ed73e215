/*
 * Serializable bank card record with a fixed serialVersionUID; all fields, including status and
 * bankLastNum, are strings.
 */
package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

/**
 * 我的银行卡
 * 
 */
public class MineBankCard implements Serializable {
	private static final long serialVersionUID = 629858627886948422L;
	public String _id;
	public String name;// 卡的持有者
	public String mobile;
	public String bankName;// 银行名
	public String bankOpenName;// 开户行
	public String bankCard;// 银行卡号
	public String status;// 0表示默认选择 1表示选择
	public String bankLastNum;
}
