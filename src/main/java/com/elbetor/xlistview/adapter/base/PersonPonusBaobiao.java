package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

/**
 * @Description: 个人报表类
 */
public class PersonPonusBaobiao implements Serializable {
	/**
	 * No serialVersionUID, so the JVM derives one; changing fields breaks older serialized data.
	 */
	public String brand;// 品牌
	public double percent;// 下级提成
	public String price;// 自己
	public String total;// 总金额
	public String logo;
	public String brand_id;
}
