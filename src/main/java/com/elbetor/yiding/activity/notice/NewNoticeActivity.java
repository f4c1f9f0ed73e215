/*
 * Shows newly arrived company notices to an activated user, or an explanatory empty state to other
 * users. onCreate binds the views, disables pull-to-refresh and load-more, and calls initData,
 * which fetches the list only when the user's status is "1". getNoticeList requests page 1 with at
 * most 5 notices and keeps only those whose numeric id exceeds the id saved by putFristNotice_ID.
 * It then saves the first kept id and shows the kept notices in the list. When nothing new is
 * found, the request fails or the JSON cannot be parsed, the user is sent to HomeActivity and this
 * screen finishes.
 */
package com.elbetor.yiding.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.PersonNoticeAdapter;
import com.elbetor.xlistview.adapter.base.PersonNotice;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.api.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewNoticeActivity extends CommonActivity implements View.OnClickListener {
	
	private XListView person_notice_listview;
	private LinearLayout mLlEmpty;
	private TextView mTvEmpty;
	private List<PersonNotice> mNoticelist = null;
	
	private PersonNoticeAdapter mPersonNoticeAdapter;
	private String nextUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_new_notice_list);
		super.onCreate(savedInstanceState);
		mLlEmpty = (LinearLayout)findViewById(R.id.rl_activity_notice_no_data);
		mTvEmpty = (TextView)findViewById(R.id.tv_yiding_common_no_data);
		person_notice_listview = (XListView) findViewById(R.id.person_notice_listview);
		// With both pulls disabled, the list only ever holds the one page fetched in
		// getNoticeList.
		person_notice_listview.setPullRefreshEnable(false);
		person_notice_listview.setPullLoadEnable(false);
		findViewById(R.id.ll_commonn_title_right_dell).setOnClickListener(this);
		initData();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		checkUpdata();
	}
	
	
	private void initData() {
		// A status other than "1", "0" or "-1" still shows the empty panel but leaves its text as
		// laid out.
		if (mLoginDataManager.getUserBaseInfo().status.equals("1")) {// 已激活用户
			getNoticeList();
		} else {//未激活用户
			mLlEmpty.setVisibility(View.VISIBLE);
			if (mLoginDataManager.getUserBaseInfo().status.equals("0")) {// 已注册未激活用户
				mTvEmpty.setText(restAuthString("0"));
			} else if (mLoginDataManager.getUserBaseInfo().status.equals("-1")) {// 未注册用户
				mTvEmpty.setText(restAuthString("-1"));
			}
		}
	}
	
	
	/**
	 * Calling finish after starting HomeActivity removes this screen, so Back from the home screen
	 * does not return here.
	 */
	private void goToHomeActivity(){
		Intent intent = new Intent();
		intent.setClass(NewNoticeActivity.this, HomeActivity.class);
		baseStartActivity(intent);
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_commonn_title_right_dell:
			goToHomeActivity();
			break;
		default:
		}
	}
	

	@Override
	protected void resetLayout() {
		LinearLayout llayout = (LinearLayout)findViewById(R.id.ll_activity_notice_root);
		SupportDisplay.resetAllChildViewParam(llayout);
	}

	
	private void getNoticeList() {
		ApiAccess.showCustomProgress(NewNoticeActivity.this, "获取中...", false);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Identity goes in headers: the stored phone number, the current time and the token from
		// getSelfToken.
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		params.addBodyParameter("pageinfo[page]", "1");//访问地址的页码
		params.addBodyParameter("pageinfo[limit]", "5");//每页显示的条数
		http.send(HttpRequest.HttpMethod.GET, URLs.NOTICES, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApiAccess.dismissCustomProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (responseInfo.result != null){
						CCLog.i("【获取最新通知】-信息详情：", responseInfo.result);
					}
					
					// A reply without a "result" key only dismisses the progress dialog; the list
					// stays empty and the screen stays open.
					if (jsonObject.has("result")) {//与服务器通讯正常
						int code = jsonObject.optInt("result");
						String strrMsg = jsonObject.optString("message");
						// Code 1 shows the server's message and keeps this screen open, without
						// redirecting home.
						if (code == 1) { //返回数据出错
							UIHelper.ToastMessage(NewNoticeActivity.this, strrMsg);
						} else if (jsonObject.has("ads")) {
							JSONArray mJSONArray = jsonObject.optJSONArray("ads");
							if (mJSONArray.length() > 0) {
								mNoticelist = new ArrayList<PersonNotice>();
								//只保留比已保存ID更新的通知
								for (int i = 0; i < mJSONArray.length(); i++) {
		                       		JSONObject item = mJSONArray.getJSONObject(i);
		                       		PersonNotice personNotice = new PersonNotice();
		                       		
		                       		personNotice.id = item.optString("id");
		                       		personNotice.company_id = item.optString("company_id");
		                       		personNotice.company_logo = item.optString("company_logo");
		                       		personNotice.company_name = item.optString("company_name");
		                       		personNotice.title = item.optString("title");
		                       		personNotice.create_at = item.optString("created_at");
		                       		
		                       		// The saved id is read for each item but only changes after
		                       		// the loop, so every item is compared with the same value:
		                       		// with "12" saved and ids 15, 13, 12, the loop keeps 15 and 13
		                       		// and then saves "15". An empty saved id keeps every item.
		                       		String newNoticeID = getFristNotice_ID();
		                       		if (!newNoticeID.equals("")) {
		                       			if (Integer.parseInt(personNotice.id) > Integer.parseInt(newNoticeID)) {
		                       				mNoticelist.add(personNotice);
		                       			}
		                       		} else {
		                       			mNoticelist.add(personNotice);
		                       		}
								}
								// Only the first kept item's id is saved, and that id is the
								// threshold the next fetch compares against.
								if (mNoticelist.size() > 0) {
									//保存第一条信息的ID
									putFristNotice_ID(mNoticelist.get(0).id);
									//把信息装载到界面上
									mPersonNoticeAdapter = new PersonNoticeAdapter(
											NewNoticeActivity.this, mNoticelist);
									person_notice_listview.setAdapter(mPersonNoticeAdapter);
								} else {
									// Every notice was at or below the saved id, so there is
									// nothing new to show.
									goToHomeActivity();
								}
							} else {
								goToHomeActivity();
							}
						} else {
							goToHomeActivity();
						}
					}
				} catch (JSONException e) {
					// Any malformed JSON, including a non-object item partway through the array,
					// sends the user home with a parse-failure toast.
					goToHomeActivity();
					UIHelper.ToastMessage(NewNoticeActivity.this, R.string.xml_parser_failed);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network or HTTP failure also dismisses the dialog first, then leaves for home
				// with an invalid-response toast.
				ApiAccess.dismissCustomProgressDialog();
				goToHomeActivity();
				UIHelper.ToastMessage(NewNoticeActivity.this, R.string.response_data_invalid);
			}
		});
	}
}
