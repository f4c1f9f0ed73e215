/*
 * Shows a feedback form with content and phone fields, a back row that closes the screen, and a
 * commit row. Commit shows a progress dialog, and one second later it dismisses the dialog, opens
 * AboutUsActivity and finishes this screen.
 */
package com.elbetor.yiding.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.BaseActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEtContent, mEtUserPhone;
    private LinearLayout mLlCommit, mLlBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yiding_feedback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yiding_feedback_back:
                finish();
                break;
            case R.id.ll_yd_activity_feedback_commit:
                // The progress dialog stays up until the delayed task below dismisses it.
                ApiAccess.showCustomProgress(this, "提交中...", false);
                // A Handler created on the UI thread posts to that thread's looper, so the
                // runnable runs there after 1000 ms and may touch dialogs and start activities.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiAccess.dismissCustomProgressDialog();
                        baseStartActivity(new Intent(FeedBackActivity.this, AboutUsActivity.class));
                        // finish removes this form, so pressing back from the newly opened About
                        // us screen does not return to it.
                        finish();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_feedback_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);

        mLlCommit = (LinearLayout) findViewById(R.id.ll_yd_activity_feedback_commit);
        mLlBack = (LinearLayout) findViewById(R.id.ll_yiding_feedback_back);
        mEtContent = (EditText) findViewById(R.id.et_yiding_feedback_content);
        mEtUserPhone = (EditText) findViewById(R.id.et_yiding_feedback_telphone);
        // Clicks reach onClick only from these two rows, whose ids match its two cases.
        mLlBack.setOnClickListener(this);
        mLlCommit.setOnClickListener(this);
    }
}
