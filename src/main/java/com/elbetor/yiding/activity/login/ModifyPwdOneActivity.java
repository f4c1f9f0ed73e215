/*
 * Implements the identity check before a password reset. The user types the current password, its
 * MD5 hash is compared with the password held by mLoginDataManager, and only on a match does
 * ModifyPwdTwoActivity open, tagged with "ModifyPwdOneActivity" as the calling page.
 */
package com.elbetor.yiding.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.MD5Utils;
import com.elbetor.yiding.common.utils.Utils;

/**
 * 
 * 类说明：重置密码前的身份认证页面（旧密码验证）
 * 
 */
public class ModifyPwdOneActivity extends CommonActivity implements View.OnClickListener {

    private Button mBtnNext;

    private EditText mEtOldPwd;

    private String mStrOldPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // resetLayout is what binds mBtnNext and mEtOldPwd, so it must have run before the first
        // click reaches onClick.
        setContentView(R.layout.activity_pwd_modify_one);
        super.onCreate(savedInstanceState);
        setTopTitle("身份认证");
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_modify_pwd_one_next:

                    mStrOldPwd = Utils.strFromView(mEtOldPwd);
                    if (Utils.isStringEmpty(mStrOldPwd)) {
                        showToast("密码不能为空");
                        break;
                    }
                    // The stored value is compared as a string with the MD5 hash of the input, so
                    // it must be held in that same hashed form for a correct password to match. A
                    // mismatch stops here without navigating.
                    if (!MD5Utils.MD5(mStrOldPwd).equals(mLoginDataManager.getUserPassword())) {
                        showToast("密码不匹配，请正确输入");
                        break;
                    }
                    intent.setClass(this, ModifyPwdTwoActivity.class);
                    // ModifyPwdThreeActivity uses this tag to open PersonCenterActivity after a
                    // successful reset.
                    intent.putExtra("ActivityPage", "ModifyPwdOneActivity");
                    baseStartActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 重新布局屏幕适配
     */
    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_modify_pwd_one_root);
        // 全屏适配界面
        SupportDisplay.resetAllChildViewParam(rlLayout);
        mBtnNext = (Button) findViewById(R.id.btn_modify_pwd_one_next);
        mBtnNext.setOnClickListener(this);
        mEtOldPwd = (EditText) findViewById(R.id.tv_modify_pwd_one_input);
    }
}
