/*
 * Serializable notice record; with no declared serialVersionUID, the JVM computes one from the
 * class shape.
 */
package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

/**
 * 个人通知类
 * 
 */
public class PersonNotice implements Serializable {
	public String id;
	public String title;
	public String content;
	public String create_at;
	public String company_logo;
	public String company_name;// 公司名
	public String company_id;
}
