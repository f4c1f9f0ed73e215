/*
 * Holds one record's price, remark and creation time, all as strings.
 */
package com.elbetor.xlistview.adapter.base;

public class BonusZhuanCun {
    public String price;
    public String remark;
    public String create_at;
}
