/*
 * Serializable bonus detail record; amounts are strings for callers to parse, while created_at is
 * an int kept beside the string date.
 */
package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

/**
 * @Description: 个人奖金明细类
 */
public class PersonBonusMingXi implements Serializable {
    private static final long serialVersionUID = -4627267185799322060L;
    public String remark;
    public String brand;
    public String price; // 自己、下两级
    public String total; // 总金额
    public String date;
    public String logo;
    public String brand_id;
    public int created_at; // 时间
}
