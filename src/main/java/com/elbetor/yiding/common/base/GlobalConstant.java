/*
 * Holds shared constants: an empty string, two flag strings used for code type and review status,
 * and a fallback coordinate pair.
 */
package com.elbetor.yiding.common.base;

/**
 * @description 全局常量
 *
 */
public class GlobalConstant {

    public static final String EMPTY_STRING = "";

    /** 有效值（语音验证码 / 审核通过） */
    public static final String VALID_VALUE = "1";

    /** 无效值（短信验证码） */
    public static final String INVALID_VALUE = "0";

    /** 未定位到坐标时使用的默认经纬度（柳州） */
    public static final double DEFAULT_LONGITUDE = 109.41;

    public static final double DEFAULT_LATITUDE = 24.31;
}
