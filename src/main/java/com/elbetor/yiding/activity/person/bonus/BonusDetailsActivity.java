/*
 * Shows the logged-in user's red-packet detail list for one calendar month and pages through it
 * using the server's Link headers. onCreate checks the user status, seeds the year and month
 * labels from GlobalVariable, turns them into first-day and last-day strings and sends the first
 * request. parseHearders stores the next-page URL in nextUrl, and load-more follows it and appends
 * to the list. Pull-to-refresh and load-more each start a thread that sleeps 500 ms and then posts
 * to mHandler, so every request is started on the main thread. The inner month dialog rewrites the
 * labels and GlobalVariable and reloads; the view fields are bound in resetLayout and must exist
 * before any of this runs.
 */
package com.elbetor.yiding.activity.person.bonus;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.BonusMingXiAdapter;
import com.elbetor.xlistview.adapter.base.PersonBonusMingXi;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.api.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人账户--红包明细
 * 
 */
public class BonusDetailsActivity extends CommonActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	// 红包明细接口地址
	private static final String SWEEPS_URL = URLs.URL_SWEEPS;
	
	// 标示年月
	private TextView tv_person_bonus_month_value,tv_person_bonus_year_tip;

	// 空数据布局
	private LinearLayout mLlEmpty = null;
	/**
	 * Message line inside the empty layout; setErrorInfo fills it for account status "0" and "-1".
	 */
	private TextView mTvEmpty = null;

	
	/**
	 * Holds the month selector and list; shown only when account status is "1", swapped with
	 * mLlEmpty otherwise.
	 */
	private LinearLayout mLlBody = null;

	//切换到账户报表
	private TextView mTvBonusBaoBiao = null;

	private XListView mLvView = null;
	/**
	 * Rows of the list on screen; parseSweepsInfo replaces it with a new list and
	 * parseSweepsInfoByPageNum appends to it, so the adapter must wrap the current instance.
	 */
	private List<PersonBonusMingXi> mData = null;
	private BonusMingXiAdapter mAdapter = null;

	// 下一页的url
	private String nextUrl = "";

	private LinearLayout mLlNoDataView;
	private TextView mTvTotal;

	/**
	 * Range bounds in yyyy-MM-dd form, sent as filter[start] and filter[end]; recomputed on
	 * create, on refresh and when a month is picked.
	 */
	private String mFirstDayOfMonth;

	private String mLastDayOfMonth;

	/**
	 * Created on the main thread as a field, so handleMessage runs there even though onRefresh and
	 * onLoadMore post from worker threads; what 1 means refresh and 2 means load more.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 刷新
			case 1:
			{
				// The labels hold a 1-based month and Calendar wants 0-based, hence month-1: label
				// "2" becomes index 1, giving the 1st to the 28th or 29th of February. parseInt
				// throws if a label is not a plain number.
				int myear=Integer.parseInt(tv_person_bonus_year_tip.getText().toString());
				int month=Integer.parseInt(tv_person_bonus_month_value.getText().toString());
				mFirstDayOfMonth=getFristDayOfMonth(myear,month-1);
				mLastDayOfMonth=getLastDayOfMonth(myear, month-1);
				getSweepsDetailsInfo("","", mFirstDayOfMonth, mLastDayOfMonth,"100");
				break;
			}
			// 加载更多
			case 2:
				// An empty nextUrl means the last response had no usable next link; onLoad still
				// has to run so the footer stops its loading state.
				if (nextUrl.equals("")) {
					showToast("暂无更多数据");
					onLoad();
				} else {
					getSweepsDetailsInfo(nextUrl);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist when the base class runs.
		setContentView(R.layout.activity_person_bonus_details);
		super.onCreate(savedInstanceState);
		setTopTitle("红包明细");
		// Only status "1" loads data; any other value shows the empty layout through setErrorInfo.
		if (mLoginDataManager.getUserBaseInfo().status.equals("1")) {
			tv_person_bonus_year_tip.setText(GlobalVariable.sYear + "");
			tv_person_bonus_month_value.setText(GlobalVariable.sMonth + "");
			mLlEmpty.setVisibility(View.GONE);
			mLlBody.setVisibility(View.VISIBLE);
			mFirstDayOfMonth=getFristDayOfMonth(GlobalVariable.sYear, GlobalVariable.sMonth-1);
			mLastDayOfMonth=getLastDayOfMonth(GlobalVariable.sYear, GlobalVariable.sMonth-1);
			// The progress dialog opened here is dismissed in both callbacks of the request.
			ApiAccess.showCustomProgress(this, "加载中...", true);
			getSweepsDetailsInfo("","", mFirstDayOfMonth,mLastDayOfMonth,"100");
		} else {
			setErrorInfo();
		}
	}

	/**
	 * 获取扫码详情
	 * 
	 */
	private void getSweepsDetailsInfo(String page,String reference,String start,String end,String limit) {
		CCLog.i("【红包明细】手机号：", mLoginDataManager.getUserPhone());
		CCLog.i("开始时间：", start);
		CCLog.i("结束时间：", end);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// mobile, timestamp and token go as headers on each request, first page and next pages
		// alike.
		params.addHeader("mobile", mLoginDataManager.getUserPhone());// 手机号
		params.addHeader("timestamp", getCurrentTime());// 系统当前的时间
		params.addHeader("token", getSelfToken());// token加密

		String url = SWEEPS_URL;
		CCLog.i("【红包明细】请求地址：", url);

		// page and reference are passed as empty strings by every caller, which asks for the first
		// page; later pages come from nextUrl instead.
		params.addBodyParameter("pageinfo[page]", page);// 页码
		CCLog.i("【红包明细】页码：", page + "");
		params.addBodyParameter("pageinfo[reference]", reference);// 标记
		CCLog.i("【红包明细】标记：", reference + "");
		// The page size is fixed at 30 rows here, whatever is passed as limit.
		params.addBodyParameter("pageinfo[limit]","30");// 每页条数
		params.addBodyParameter("filter[start]", start);// 起始时间
		CCLog.i("【红包明细】起始时间：", start + "");
		params.addBodyParameter("filter[end]", end);// 结束时间
		CCLog.i("【红包明细】结束时间：", end + "");
		params.addBodyParameter("filter[brand_id]", "");// 品牌id
		CCLog.i("【红包明细】品牌id：", "");
		
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApiAccess.dismissCustomProgressDialog();
				// Headers are read before the body is parsed, so nextUrl and load-more are updated
				// even when the body is not valid JSON.
				parseHearders(responseInfo.getAllHeaders());
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e1) {
					onLoad();
					UIHelper.ToastMessage(BonusDetailsActivity.this, R.string.xml_parser_failed);
					return;
				}
				if (responseInfo.result != null) {
					CCLog.i("【红包明细】-获取红包明细：", responseInfo.result);
				}
				// Stops the refresh and load-more indicators whether the call succeeded or not.
				onLoad();
				if (jsonObject.has("result")) {
					int code = jsonObject.optInt("result");
					String strrMsg = jsonObject.optString("message");
					// result 0 means success; any other code shows the server's message. A body
					// with no result key changes nothing on screen.
					if (code == 0) {
						// 获取到bonus对象
						if (jsonObject.has("sweeps")) {
							JSONArray sweepArray = jsonObject
									.optJSONArray("sweeps");
							parseSweepsInfo(sweepArray);
						}
						// Only the first-page request updates the month total; next-page responses
						// leave it alone.
						if (jsonObject.has("total_price")) {
							mTvTotal.setText(jsonObject.optString("total_price"));
						}
					} else {
						UIHelper.ToastMessage(BonusDetailsActivity.this,
								strrMsg);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ApiAccess.dismissCustomProgressDialog();
				onLoad();
				UIHelper.ToastMessage(BonusDetailsActivity.this,
						R.string.response_data_invalid);
			}
		});
	}

	/**
	 * 处理下一页的头
	 * 
	 * @param headers
	 */
	private void parseHearders(Header[] headers) {
		// Cleared first so a response with no accepted next link ends paging and hides load-more.
		nextUrl = "";
		mLvView.setPullLoadEnable(false);
		if (headers.length > 0) {
			for (int i = 0; i < headers.length; i++) {
				// The match is case-sensitive and by substring, so any header whose name contains
				// "Link" is searched.
				if (headers[i].getName().contains("Link")) {
					String[] links = headers[i].getValue().split(",");
					for (int j = 0; j < links.length; j++) {
						// Each comma-separated entry looks like <url>; rel="next", and the text
						// between < and > is taken. If more than one entry qualifies, the last one
						// wins.
						if (links[j].contains("next")) {
							String next = links[j];
							String candidate = next.substring(
									next.indexOf("<") + 1,
									next.indexOf(">"));
							if (isApiUrl(candidate)) {
								nextUrl = candidate;
								mLvView.setPullLoadEnable(true);
								CCLog.i("下一页的url",nextUrl);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Accepts a link only when its scheme is https and its host equals the host of SWEEPS_URL,
	 * ignoring case. An http link, another host or a URL with no host returns false.
	 */
	private boolean isApiUrl(String url) {
		Uri uri = Uri.parse(url.trim());
		String apiHost = Uri.parse(SWEEPS_URL).getHost();
		return "https".equalsIgnoreCase(uri.getScheme())
				&& apiHost != null && apiHost.equalsIgnoreCase(uri.getHost());
	}

	/**
	 * web请求---获取下一页
	 * 
	 */
	private void getSweepsDetailsInfo(String nexturl_str) {
		// Overload for later pages: the URL comes from the Link header as is, with only the three
		// auth headers and no body parameters.
		CCLog.i("【下一页】手机号：", mLoginDataManager.getUserPhone());

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", mLoginDataManager.getUserPhone());// 手机号
		params.addHeader("timestamp", getCurrentTime());// 系统当前的时间
		params.addHeader("token", getSelfToken());// token加密

		String url = nexturl_str;
		CCLog.i("【下一页】请求地址：", url);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApiAccess.dismissCustomProgressDialog();
				parseHearders(responseInfo.getAllHeaders());
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e1) {
					onLoad();
					UIHelper.ToastMessage(BonusDetailsActivity.this, R.string.xml_parser_failed);
					return;
				}
				if (responseInfo.result != null) {
					CCLog.i("【下一页】-获取红包明细：", responseInfo.result);
				}
				onLoad();
				if (jsonObject.has("result")) {
					int code = jsonObject.optInt("result");
					String strrMsg = jsonObject.optString("message");
					if (code == 0) {
						// 获取到bonus对象
						if (jsonObject.has("sweeps")) {
							JSONArray sweepArray = jsonObject
									.optJSONArray("sweeps");
							// Appends to the current list instead of replacing it, unlike the
							// first-page path.
							parseSweepsInfoByPageNum(sweepArray);
						}

					} else {
						UIHelper.ToastMessage(BonusDetailsActivity.this,
								strrMsg);
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ApiAccess.dismissCustomProgressDialog();
				onLoad();
				UIHelper.ToastMessage(BonusDetailsActivity.this,
						R.string.response_data_invalid);

			}
		});
	}

	/**
	 * 解析扫码详情
	 * 
	 * @param sweeps
	 */
	private void parseSweepsInfo(JSONArray sweeps) {
		// A new list is made on every first-page response, so a refresh or a new month drops the
		// rows shown before.
		mData = new ArrayList<PersonBonusMingXi>();
		// Both null and an empty array show the no-data view and leave the list hidden.
		if (sweeps == null) {
			// 显示无数据的
			setListNodata();
		} else {
			if (sweeps.length() == 0) {
				// 显示无数据的
				setListNodata();
			} else {
				for (int i = 0; i < sweeps.length(); i++) {
					JSONObject bonusObject = sweeps.optJSONObject(i);
					PersonBonusMingXi bonusInfo = new PersonBonusMingXi();

					// Each field is copied only when its key exists; missing keys keep the
					// defaults of PersonBonusMingXi.
					if (bonusObject.has("remark")) {
						bonusInfo.remark = bonusObject.optString("remark");
					}

					if (bonusObject.has("brand")) {
						bonusInfo.brand = bonusObject.optString("brand");
					}

					if (bonusObject.has("brand_id")) {
						bonusInfo.brand_id = bonusObject.optString("brand_id");
					}

					if (bonusObject.has("price")) {
						bonusInfo.price = bonusObject.optString("price");
					}

					if (bonusObject.has("logo")) {
						bonusInfo.logo = bonusObject.optString("logo");
					}

					if (bonusObject.has("created_at")) {
						// created_at is read as an int, so a missing or non-numeric value gives 0.
						bonusInfo.created_at = bonusObject.optInt("created_at");
					}
					mData.add(bonusInfo);
				}
				mLlNoDataView.setVisibility(View.GONE);
				mLvView.setVisibility(View.VISIBLE);
				// A new adapter is set on each first page so it wraps the new mData instance.
				mAdapter = new BonusMingXiAdapter(BonusDetailsActivity.this,
						mData);
				mLvView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * 解析下一页的红包明细并追加到列表
	 * 
	 * @param sweepArray
	 */
	private void parseSweepsInfoByPageNum(JSONArray sweepArray) {
		// Depends on mData and mAdapter already set by parseSweepsInfo, since rows are added to
		// that list and that adapter is notified.
		for (int i = 0; i < sweepArray.length(); i++) {
			JSONObject bonusObject = sweepArray.optJSONObject(i);
			PersonBonusMingXi bonusInfo = new PersonBonusMingXi();

			if (bonusObject.has("remark")) {
				bonusInfo.remark = bonusObject.optString("remark");
			}

			if (bonusObject.has("brand")) {
				bonusInfo.brand = bonusObject.optString("brand");
			}

			if (bonusObject.has("brand_id")) {
				bonusInfo.brand_id = bonusObject.optString("brand_id");
			}

			if (bonusObject.has("price")) {
				bonusInfo.price = bonusObject.optString("price");
			}

			if (bonusObject.has("logo")) {
				bonusInfo.logo = bonusObject.optString("logo");
			}

			if (bonusObject.has("created_at")) {
				bonusInfo.created_at = bonusObject.optInt("created_at");
			}
			mData.add(bonusInfo);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理错误信息
	 * 
	 */
	private void setErrorInfo() {
		mLlEmpty.setVisibility(View.VISIBLE);
		mLlBody.setVisibility(View.GONE);
		// Only status "0" and "-1" set a message; any other non-"1" status shows the empty layout
		// with its text unchanged.
		if (mLoginDataManager.getUserBaseInfo().status.equals("0")) {
			mTvEmpty.setText(restAuthString("0"));
		} else if (mLoginDataManager.getUserBaseInfo().status.equals("-1")) {
			mTvEmpty.setText(restAuthString("-1"));
		}
	}
	
	/**
	 * 显示mlistview没有数据的情况
	 * 
	 */
	private void setListNodata() {
		// Hides the list and shows the no-data layout; parseSweepsInfo reverses this when rows
		// arrive.
		mLlNoDataView.setVisibility(View.VISIBLE);
		mLvView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Clicks that follow the last one too quickly, as judged by Utils.isFastDoubleClick, are
		// ignored.
		if (!Utils.isFastDoubleClick()) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// 账户报表
			case R.id.tv_person_bonus_baobiao_tab:
				intent.setClass(BonusDetailsActivity.this,
						BonusBaoBiaoActivity.class);
				baseStartActivity(intent);
				// The detail screen is finished so Back from the report screen does not return
				// here.
				finish();
				break;

			// 时间选择器
			case R.id.RL_person_bonus_Date:
				BaoBiaoDatePickerDialog myDatePickerDialog = new BaoBiaoDatePickerDialog(
						BonusDetailsActivity.this, tv_person_bonus_year_tip,
						tv_person_bonus_month_value);
				// The dialog is shown before SetNoDate because the DatePicker is only in the
				// dialog's view tree after show.
				myDatePickerDialog.ShowDialog();
				myDatePickerDialog.SetNoDate();
			

				break;
			}
		}
	}

	@Override
	protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_activity_bonus_details_viewgroup);
		// Resizes the child views through SupportDisplay before the fields below are bound.
		SupportDisplay.resetAllChildViewParam(rlLayout);
		findViewById(R.id.RL_person_bonus_Date).setOnClickListener(this);
		tv_person_bonus_month_value = (TextView) findViewById(R.id.tv_person_bonus_month_value);
		tv_person_bonus_year_tip = (TextView) findViewById(R.id.tv_person_bonus_year_tip);

		mLlEmpty = (LinearLayout) findViewById(R.id.ll_activity_person_bonus_no_data);
		mTvEmpty = (TextView) findViewById(R.id.tv_yiding_common_no_data);

		mLlBody = (LinearLayout) findViewById(R.id.ll_bonus_body_content);
		mTvBonusBaoBiao = (TextView) findViewById(R.id.tv_person_bonus_baobiao_tab);
		mTvBonusBaoBiao.setOnClickListener(this);

		mLvView = (XListView) findViewById(R.id.person_bonus_baobiao_listview);
		mLvView.setXListViewListener(this);
		mLvView.setPullRefreshEnable(true);
		// Load-more starts enabled; the first response's headers then turn it on or off through
		// parseHearders.
		mLvView.setPullLoadEnable(true);

		mLlNoDataView = (LinearLayout) findViewById(R.id.ll_noData_view);
		mTvTotal = (TextView) findViewById(R.id.tv_person_bonus_total_value);

	}

	/**
	 * Ends both the pull-down and pull-up indicators, so one call works for either kind of
	 * request.
	 */
	private void onLoad() {
		mLvView.stopRefresh();
		mLvView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The 500 ms pause runs on a worker thread, and the refresh itself starts on
					// the main thread when the handler gets message 1. If the sleep is
					// interrupted, no message is sent.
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
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Same pattern as onRefresh; message 2 makes the handler follow nextUrl.
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	 
	 // 获取月份的最后一天
	public String getLastDayOfMonth(int year, int month) {
		 // month is 0-based. The day is set to 1 before the month so the date cannot roll over.
		 // For example, on the 31st, setting February with day 31 would resolve into March and
		 // give March's maximum.
		 Calendar cal = Calendar.getInstance();  
         cal.set(Calendar.DAY_OF_MONTH, 1);
         cal.set(Calendar.YEAR, year);   
         cal.set(Calendar.MONTH,month);  
         // getActualMaximum gives the real last day for that year and month, such as 29 for
         // February in a leap year and 28 otherwise.
         int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);    
         cal.set(Calendar.DAY_OF_MONTH, lastDay);  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		 String lastDayOfMonth = sdf.format(cal.getTime());  
		return lastDayOfMonth;
	}
	
	 
	 // 获取月份的第一天 
	public String getFristDayOfMonth(int year, int month) {
		 // month is 0-based, as in getLastDayOfMonth; the time of day is ignored because only
		 // yyyy-MM-dd is formatted.
		 Calendar cal = Calendar.getInstance();  
         cal.set(Calendar.YEAR, year);   
         cal.set(Calendar.MONTH,month);   
         cal.set(Calendar.DAY_OF_MONTH, 1);  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		 String fristDayOfMonth = sdf.format(cal.getTime()); 
		return fristDayOfMonth;
	}

	 /**
	 * 
	 * 选择时间--仅选择到月
	 * 
	 */

	public class BaoBiaoDatePickerDialog {

		/**
		 * Month picker tied to the year and month labels; the constructor reads their current
		 * values, and the positive button writes the choice back and reloads the list.
		 */
		private DatePickerDialog mDatePickerDialog;
		private Context mcontext;
		private TextView mtv_year, mtv_month;

		public int mDay;
		public int mYear;
		public int mMonth;

		SimpleDateFormat format;

		public BaoBiaoDatePickerDialog(Context context) {
			super();
			mcontext = context;
		}

		public BaoBiaoDatePickerDialog(Context context, TextView tv_year,
				TextView tv_month) {
			super();
			mcontext = context;
			mtv_year = tv_year;
			mtv_month = tv_month;
			format = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
			// Both labels must hold plain integers or parseInt throws here.
			mYear = Integer.parseInt(Utils.strFromView(tv_year));
			mMonth = Integer.parseInt(Utils.strFromView(tv_month));
			// The listener is null because the chosen date is read straight from the picker in the
			// positive button's handler.
			mDatePickerDialog = new DatePickerDialog(mcontext, null, mYear,
					mMonth, mDay);
			// The negative button does nothing beyond the dialog's default dismiss.
			mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DatePicker datePicker = mDatePickerDialog
									.getDatePicker();
							int year = datePicker.getYear();
							// getMonth is 0-based: it is passed as is to the date helpers and
							// shifted by one for the label, so index 2 shows as "3".
							int monthOfYear = datePicker.getMonth();
							int dayOfMonth = datePicker.getDayOfMonth();
							   mFirstDayOfMonth=getFristDayOfMonth(year, monthOfYear);
				       		   CCLog.e("当前月第一天", mFirstDayOfMonth+"");
				       		   mLastDayOfMonth=getLastDayOfMonth(year,monthOfYear );
				       		   CCLog.e("当前月最后一天", mLastDayOfMonth+"");
				       		   
							mYear = year;
							if (monthOfYear <= 9) {
								mMonth = monthOfYear + 1;
							} else {
								mMonth = monthOfYear + 1;
							}
							if (dayOfMonth <= 9){
								mDay = dayOfMonth ;
							}else{ 
								mDay = dayOfMonth ;
							}								
							mDay = dayOfMonth ;

							mtv_year.setText(String.valueOf(mYear));
							mtv_month.setText(String.valueOf(mMonth));
							// Stored globally so onCreate can seed the labels with this month the
							// next time the screen opens.
							GlobalVariable.sYear = mYear;// 选择器选择的年份
							GlobalVariable.sMonth = mMonth; 
								CCLog.i("选择年月：",GlobalVariable.sYear+"  "+ GlobalVariable.sMonth);	
								CCLog.i("时间选择器：",mFirstDayOfMonth+"  "+mLastDayOfMonth);								
								// Reloads the first page for the chosen month, replacing the rows
								// shown before.
								getSweepsDetailsInfo("","", mFirstDayOfMonth,mLastDayOfMonth,"100");
						}

					});

		}

		/**
		 * 显示对话框
		 */
		public void ShowDialog() {
			mDatePickerDialog.show();
		}

		/**
		 * 隐藏日的选择列，只保留年和月
		 */
		public void SetNoDate() {
			// Searches the dialog's whole decor view, since the DatePicker sits at a depth set by
			// the platform layout.
			DatePicker dp = findDatePicker((ViewGroup) (mDatePickerDialog
					.getWindow().getDecorView()));
			if (dp != null) {
				 ( (ViewGroup) ( (ViewGroup)(dp.getChildAt(0))).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}			
		}

		/**
		 * 从当前Dialog中查找DatePicker子控件
		 * 
		 * @return 找到的DatePicker对象
		 */
		private DatePicker findDatePicker(ViewGroup group) {
			// Depth-first search that returns the first DatePicker found, or null for a null group
			// or a tree without one.
			if (group != null) {
				for (int i = 0, j = group.getChildCount(); i < j; i++) {
					View child = group.getChildAt(i);
					if (child instanceof DatePicker) {
						return (DatePicker) child;
					} else if (child instanceof ViewGroup) {
						DatePicker result = findDatePicker((ViewGroup) child);
						if (result != null)
							return result;
					}

				}
			}
			return null;
		}

	}

}
