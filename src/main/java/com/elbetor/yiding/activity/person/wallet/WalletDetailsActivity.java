/*
 * Lists the user's withdrawal records in a pull-to-refresh, load-more list. initData loads the
 * first page only when the user's base-info status is "1", and otherwise it shows the empty view.
 * getWalletList fetches page 1 and replaces the shared list, while getWalletListByUrl fetches the
 * address in nextUrl and appends to it. After each successful response, parseHearders rebuilds
 * nextUrl from the Link header and enables load-more only when a next page passes isApiUrl. Pull
 * gestures reach the fetch methods through a background thread that waits 500 ms and then posts to
 * mHandler.
 */
package com.elbetor.yiding.activity.person.wallet;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.PersonWalletMingXiAdapter;
import com.elbetor.xlistview.adapter.base.PersonWalletMingXi;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.BaseActivity;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户明细Activity
 * 
 */
public class WalletDetailsActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView person_wallet_listview;
	/**
	 * Backing list shared with the adapter: the first-page fetch clears and refills it, the
	 * next-page fetch appends to it, and each change is followed by notifyDataSetChanged.
	 */
	private List<PersonWalletMingXi> personWalletMingXilist = null;
	private PersonWalletMingXiAdapter mPersonWalletMingXiAdapter;
	private static final String WITHDRAWALS_URL = URLs.WITHDRAWALS;
	/**
	 * Address of the next page, taken from the last response's Link header; it is empty when there
	 * is none, and load-more is then disabled.
	 */
	private String nextUrl = "";

	// 空数据相关的
	private LinearLayout mLlEmpty;
	private TextView mTvEmpty;
	
	private LinearLayout mLlContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData reads mLlEmpty, mTvEmpty and the list view, which only resetLayout assigns, so
		// those lookups must have run before initData is called.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_balance_details);
		initData();
	}

	private void initData() {
		// Status "1" loads the list with a progress dialog. "0" and "-1" put the text from
		// restAuthString into the empty view, and any other status shows the empty view with its
		// existing text.
		if (mLoginDataManager.getUserBaseInfo().status.equals("1")) {
			getWalletList(true);
		} else {
			mLlEmpty.setVisibility(View.VISIBLE);
			if (mLoginDataManager.getUserBaseInfo().status.equals("0")){
				mTvEmpty.setText(restAuthString("0"));
			}else if(mLoginDataManager.getUserBaseInfo().status.equals("-1")) {
				mTvEmpty.setText(restAuthString("-1"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_activity_wallet_details_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_wallet_details_root_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);

		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_activity_wallet_details_back);
		llBack.setOnClickListener(this);

		mLlEmpty = (LinearLayout) findViewById(R.id.rl_person_wallet_details_no_data);
		mTvEmpty = (TextView) findViewById(R.id.tv_yiding_common_no_data);
		
		mLlContent = (LinearLayout) findViewById(R.id.rl_person_wallet_details_content);

		person_wallet_listview = (XListView) findViewById(R.id.person_wallet_listview);
		person_wallet_listview.setXListViewListener(this);
		person_wallet_listview.setPullRefreshEnable(true);
		person_wallet_listview.setPullLoadEnable(true);
		// The list and adapter are created here, so the fetch callbacks rely on resetLayout having
		// run before any request returns.
		personWalletMingXilist = new ArrayList<PersonWalletMingXi>();
		mPersonWalletMingXiAdapter = new PersonWalletMingXiAdapter(this,
				personWalletMingXilist);
		person_wallet_listview.setAdapter(mPersonWalletMingXiAdapter);
	}
	
	/**
	 * Ends both the pull-refresh and load-more indicators. Every callback branch calls it except
	 * the path where the response JSON has no result key.
	 */
	private void onLoad() {
		person_wallet_listview.stopRefresh();
		person_wallet_listview.stopLoadMore();
	}
	
	// 从Link头中取出下一页的地址
	private void parseHearders(Header[] hearders) {
		// Resetting first means that a response without a usable next link leaves nextUrl empty
		// and load-more off, which ends paging.
		nextUrl = "";
		person_wallet_listview.setPullLoadEnable(false);
		if (hearders.length > 0) {
			for (int i = 0; i < hearders.length; i++) {
				if (hearders[i].getName().contains("Link")) {
					// Example: a value with the parts "<A>; rel=\"next\"" and "<B>; rel=\"last\""
					// gives candidate A from the first part. A part needs both angle brackets for
					// substring to work, and if several parts mention next, the last one that
					// passes isApiUrl wins.
					String[] str = hearders[i].getValue().split(",");
					for (int j = 0; j < str.length; j++) {

						if (str[j].contains("next")) {
							String next = str[j];
							String candidate = next.substring(next.indexOf("<") + 1,
									next.indexOf(">"));
							if (isApiUrl(candidate)) {
								nextUrl = candidate;
								person_wallet_listview.setPullLoadEnable(true);
								CCLog.i("下一页的url", nextUrl);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Accepts a next-page address only if it is absolute, uses the base URL's scheme or https, and
	 * has the same host (case ignored) and port as WITHDRAWALS_URL.
	 */
	private boolean isApiUrl(String url) {
		Uri base = Uri.parse(WITHDRAWALS_URL);
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		boolean schemeOk = scheme.equalsIgnoreCase(base.getScheme())
				|| scheme.equalsIgnoreCase("https");
		// Uri.getPort returns -1 when no port is written, so a target that adds an explicit port
		// to a base without one is rejected, even when that port is the scheme's default.
		return schemeOk && host.equalsIgnoreCase(base.getHost())
				&& target.getPort() == base.getPort();
	}

	/**
	 * isfrist is true when called from initData, which shows the blocking progress dialog;
	 * pull-to-refresh passes false and relies on the list's own indicator.
	 */
	private void getWalletList(boolean isfrist) {
		if (isfrist) {
			ApiAccess.showCustomProgress(this, "获取中...", false);
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		// 第一页
		params.addBodyParameter("pageinfo[page]", "1");
		params.addBodyParameter("pageinfo[limit]", "10");

		http.send(HttpRequest.HttpMethod.GET, WITHDRAWALS_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ApiAccess.dismissCustomProgressDialog();
						// Headers are parsed before the body, so nextUrl and the load-more state
						// are updated even when the body then fails to parse.
						parseHearders(responseInfo.getAllHeaders());
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if (responseInfo.result != null) {
								CCLog.i("【获取钱包明细】-信息详情：",
										responseInfo.result);
							}
							if (jsonObject.has("result")) {
								int result = jsonObject.optInt("result");
								String strrMsg = jsonObject.optString("message");
								// result 1 carries a message that is shown as a toast; any other
								// result value falls through to the withdrawals check.
								if (result == 1) {
									UIHelper.ToastMessage(
											WalletDetailsActivity.this, strrMsg);
									onLoad();
								} else if (jsonObject.has("withdrawals")) {
									JSONArray mJSONArray = jsonObject
											.optJSONArray("withdrawals");
									if (mJSONArray.length() > 0) {

										// The list is cleared only when the new page has rows, so
										// an empty refresh keeps the old rows on screen.
										personWalletMingXilist.clear();
										for (int i = 0; i < mJSONArray.length(); i++) {
											JSONObject item = mJSONArray
													.getJSONObject(i);
											PersonWalletMingXi personWalletMingXi = new PersonWalletMingXi();
											personWalletMingXi.id = item
													.optString("id");
											personWalletMingXi.status = item
													.optString("status");
											personWalletMingXi.money = item
													.optString("money");
											personWalletMingXi.have_money = item
													.optString("have_money");
											personWalletMingXi.remark = item
													.optString("remark");
											personWalletMingXi.bank = item
													.optString("bank");
											personWalletMingXi.house_bank = item
													.optString("house_bank");
											personWalletMingXi.name = item
													.optString("name");
											personWalletMingXi.mobile = item
													.optString("mobile");
											personWalletMingXi.card_number = item
													.optString("card_number");
											personWalletMingXi.create_at = item
													.optString("created_at");
											personWalletMingXilist
													.add(personWalletMingXi);
										}
										onLoad();
										mPersonWalletMingXiAdapter.notifyDataSetChanged();
									} else {
										UIHelper.ToastMessage(
												WalletDetailsActivity.this, "暂无数据");
										onLoad();
									}
								} else {
									UIHelper.ToastMessage(
											WalletDetailsActivity.this, "暂无数据");
									onLoad();
								}
							}
						} catch (JSONException e) {
							onLoad();
							UIHelper.ToastMessage(WalletDetailsActivity.this,
									R.string.xml_parser_failed);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ApiAccess.dismissCustomProgressDialog();
						onLoad();
						UIHelper.ToastMessage(WalletDetailsActivity.this,
								R.string.response_data_invalid);
					}
				});
	}

	/**
	 * Appends the page at nexturl_str without clearing the list. It sends the same identity
	 * headers as the first-page request but no paging parameters, because the address already
	 * carries them.
	 */
	private void getWalletListByUrl(String nexturl_str) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());

		String url = nexturl_str;
		CCLog.i("【下一页】请求地址：", url);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApiAccess.dismissCustomProgressDialog();
				parseHearders(responseInfo.getAllHeaders());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (responseInfo.result != null) {
						CCLog.i("【获取钱包明细】-信息详情：", responseInfo.result);
					}
					if (jsonObject.has("result")) {
						int result = jsonObject.optInt("result");
						String strrMsg = jsonObject.optString("message");
						if (result == 1) {
							UIHelper.ToastMessage(WalletDetailsActivity.this,
									strrMsg);
							onLoad();
						} else if (jsonObject.has("withdrawals")) {
							JSONArray mJSONArray = jsonObject
									.optJSONArray("withdrawals");
							if (mJSONArray.length() > 0) {
								for (int i = 0; i < mJSONArray.length(); i++) {
									JSONObject item = mJSONArray
											.getJSONObject(i);
									PersonWalletMingXi personWalletMingXi = new PersonWalletMingXi();
									personWalletMingXi.id = item
											.optString("id");
									personWalletMingXi.status = item
											.optString("status");
									personWalletMingXi.money = item
											.optString("money");
									personWalletMingXi.have_money = item
											.optString("have_money");
									personWalletMingXi.remark = item
											.optString("remark");
									personWalletMingXi.bank = item
											.optString("bank");
									personWalletMingXi.house_bank = item
											.optString("house_bank");
									personWalletMingXi.name = item
											.optString("name");
									personWalletMingXi.mobile = item
											.optString("mobile");
									personWalletMingXi.card_number = item
											.optString("card_number");
									personWalletMingXi.create_at = item
											.optString("created_at");
									personWalletMingXilist.add(personWalletMingXi);
								}
								onLoad();
								mPersonWalletMingXiAdapter.notifyDataSetChanged();
							} else {
								// An empty page only shows a toast; load-more stays as
								// parseHearders set it from this response's headers.
								UIHelper.ToastMessage(
										WalletDetailsActivity.this, "没有更多数据");
								onLoad();
							}
						} else {
							onLoad();
						}
					}
				} catch (JSONException e) {
					onLoad();
					UIHelper.ToastMessage(WalletDetailsActivity.this,
							R.string.xml_parser_failed);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ApiAccess.dismissCustomProgressDialog();
				onLoad();
				UIHelper.ToastMessage(WalletDetailsActivity.this,
						R.string.response_data_invalid);
			}
		});
	}

	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity, and the
	 * fetches and list updates run there. what 1 refreshes the first page without the dialog; what
	 * 2 loads nextUrl as it stands when the message is handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				getWalletList(false);
				break;
			case 2:
				getWalletListByUrl(nextUrl);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		// Waits 500 ms off the UI thread before posting message 1. An interrupt during the sleep
		// drops the request and leaves the refresh indicator running.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	public void onLoadMore() {
		// Uses the same 500 ms delay as onRefresh, then posts message 2 to load the next page.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
}
