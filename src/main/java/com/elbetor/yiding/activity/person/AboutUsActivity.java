/*
 * Shows an about screen with the app version and three tappable rows. The feedback row opens
 * FeedBackActivity, and the service agreement and disclaimer rows open WebViewAcvtivity on HTML
 * pages bundled with the app. resetLayout looks up the views and makes this class their click
 * listener, and init then fills in the version text, so resetLayout must have run before init.
 */
package com.elbetor.yiding.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.webview.WebViewAcvtivity;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;

public class AboutUsActivity extends CommonActivity implements View.OnClickListener{

    private RelativeLayout mRlFuwu, mRlMianZe, mRlFeedBack;
    private TextView mTvVersionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate because resetLayout finds its views in it, and
        // init below reads mTvVersionName, which only resetLayout assigns.
        setContentView(R.layout.activity_yiding_about_us);
        super.onCreate(savedInstanceState);
        setTopTitle("关于我们");
        init();
    }

    private void init(){
        // Prefixes the result of Utils.getVersionName with v, so a version name of 2.1 shows as
        // v2.1.
        mTvVersionName.setText("v"+ Utils.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // One intent serves every branch, and only the target class and the extras change; an
        // unmatched id starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_yd_about_us_feedback: // 意见反馈
                intent.setClass(this, FeedBackActivity.class);
                baseStartActivity(intent);
                break;
            case R.id.rl_yd_about_us_service: // 用户服务协议
                intent.setClass(this, WebViewAcvtivity.class);
                intent.putExtra("WebViewAcvtivity_URL", "file:///android_asset/user_xieyi.html");
                intent.putExtra("WebViewAcvtivity_TITLE", "用户服务协议");

                baseStartActivity(intent);
                break;
            case R.id.rl_yd_about_us_declaration:
                intent.setClass(this, WebViewAcvtivity.class);
                intent.putExtra("WebViewAcvtivity_URL", "file:///android_asset/mianze.html");
                intent.putExtra("WebViewAcvtivity_TITLE", "免责声明");
                baseStartActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_about_us_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);
        mRlFeedBack = (RelativeLayout) findViewById(R.id.rl_yd_about_us_feedback);
        mRlFeedBack.setOnClickListener(this);
        mRlFuwu = (RelativeLayout) findViewById(R.id.rl_yd_about_us_service);
        mRlFuwu.setOnClickListener(this);
        mRlMianZe = (RelativeLayout) findViewById(R.id.rl_yd_about_us_declaration);
        mRlMianZe.setOnClickListener(this);
        mTvVersionName = (TextView) findViewById(R.id.tv_about_us_verson_name);

        TextView tvYidingEnCopy = (TextView) findViewById(R.id.tv_yiding_copyright_en);
        tvYidingEnCopy.setText("@2015 Acme Software CO.,Ltd");

    }
}
