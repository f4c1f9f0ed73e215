/*
 * Serializable record of one scanned product: its logo, price and brand, all kept as strings.
 */
package com.elbetor.yiding.common.api.info;

import java.io.Serializable;

/**
 * @description 扫描结果 页面——扫描具体商品
 *
 */
public class SweepInfo  implements Serializable {

	private static final long serialVersionUID = -5633028775735650359L;
	
	public String logo;

	public String price;
	
	public String brand;

}
