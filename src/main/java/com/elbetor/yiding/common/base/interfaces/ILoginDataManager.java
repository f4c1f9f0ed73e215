package com.elbetor.yiding.common.base.interfaces;

import com.elbetor.yiding.common.api.info.UseBaseInfo;

/**
 * 登录相关数据管理接口类
 */
public interface ILoginDataManager {
    /**
     * 设置登录用户的登录状态
     * @return
     */
    public boolean setLoginState(String logState);

    /**
     * 获取登录用户的登录状态
     * @return
     */
    public String getLoginState();

    /**
     * 保存登录用户的ID
     * @return
     */
    public boolean setUserId(String userId);

    /**
     * 获取保存的用户ID
     * @return
     */
    public String getUserID();

    /**
     * 设置用户的登录密码
     * @param pwd
     * @return
     */
    public boolean setUserPassword(String pwd);

    /**
     * 获取用户的登录密码
     * @return
     */
    public String getUserPassword();

    /**
     * 设置用户的电话号码
     * @param phone
     * @return
     */
    public boolean setUserPhone(String phone);

    /**
     * 获取用户的联系电话
     * @return
     */
    public String getUserPhone();

    /**
     * 删除用户数据
     * @return
     */
    public boolean deleteUserID();
    public boolean deleteUserPassword();
    public boolean deleteUserPhone();

    /**
     * 设置用户token信息
     * @param token
     * @return
     */
    public boolean setUserToken(String token);

    /**
     * 获取用户token信息
     * @return
     */
    public String getUserToken();

    /**
     * 删除用户token信息
     * @return
     */
    public boolean deleteUserToken();

    /**
     * 设置用户的积分信息
     * @param score
     * @return
     */
    public boolean setUserScore(String score);

    /**
     * 获取用户积分信息
     * @return
     */
    public String getUserScore();

    /**
     * 删除用户积分信息
     * @return
     */
    public boolean deleteUserScore();

    /**
     * 设置用户的基本信息
     * @param userInfo
     * @return
     */
    public boolean setUserBaseInfo(UseBaseInfo.UseBase userInfo);

    /**
     * 获取用户的基本信息
     * @return
     */
    public UseBaseInfo.UseBase getUserBaseInfo();

    /**
     * 删除用户基本信息
     * @return
     */
    public boolean deleteUserBaseInfo();
}
