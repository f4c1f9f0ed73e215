package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

/**
 * @Description: 个人钱包明细类
 */
public class PersonWalletMingXi implements Serializable {
    /**
     * Fixed id 1L; keep it when adding fields. Amount fields are strings and need parsing before
     * arithmetic.
     */
    private static final long serialVersionUID = 1L;
    public String id; // 每条数据的id
    public String status;// 申请状态(0表示提交申请，1表示完成提现，2表示取消提现)
    public String create_at;// 时间
    public String money;// 提现的金额
    public String name;// 持卡人
    public String mobile;// 持卡人手机
    public String card_number;// 卡号
    public String bank;// 银行名称
    public String house_bank;// 开户行
    public String have_money;// 我的总钱
    public String remark;// 备注
}
