/*
 * Offers one static check that a string is a mainland mobile number, with null always rejected.
 */
package com.elbetor.str.util;

/**
 * @description 常用校验
 *
 */
public class UsalTool {

    /**
     * 是否为大陆手机号：1开头的11位数字
     */
    public static boolean isMobileNum(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }
}
