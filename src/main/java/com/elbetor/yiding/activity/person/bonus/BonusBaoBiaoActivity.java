/*
 * Shows one user's red-packet report for a single calendar month: a list of per-brand rows plus a
 * total, fetched from the sweeps report endpoint with a yyyy-MM-dd start/end range. onCreate takes
 * the month from GlobalVariable, builds the range and requests page "1"; the month picker rebuilds
 * the range, writes the chosen year and month back to GlobalVariable and reloads. Paging follows
 * the response's Link header: parseHearders keeps the "next" URL in nextUrl and turns load-more on
 * only when one exists. First-page results replace mData and install a new adapter, while
 * next-page results append to mData and notify the existing adapter.
 */
package com.elbetor.yiding.activity.person.bonus;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.BonusBaoBiaoAdapter;
import com.elbetor.xlistview.adapter.base.PersonPonusBaobiao;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.home.HomeActivity;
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
 * 红包报表
 */

public class BonusBaoBiaoActivity extends CommonActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView mTvBonusDetails = null; // “红包详情”
	/**
	 * Replaced by setSweepsData on every first-page load; load-more only notifies it, so it must
	 * always wrap the current mData list.
	 */
	private BonusBaoBiaoAdapter mAdapter = null;
	private TextView mTvTotal = null;
	private XListView mLvView;
	/**
	 * parseSweepsInfo swaps in a new list object, which is why the adapter has to be recreated
	 * afterwards rather than just notified.
	 */
	private List<PersonPonusBaobiao> mData = new ArrayList<PersonPonusBaobiao>();
	private TextView mTvEmpty; // 未登陆，用户昵称为空时的文本
	private LinearLayout mLlEmpty; // 空区域
	private LinearLayout mLlBody; // 主区域
	private TextView mTvYear; // 所选的年
	private TextView mTvMonth; // 所选的月

	/**
	 * Both are yyyy-MM-dd strings sent as filter[start] and filter[end]; pull-to-refresh reuses
	 * them, so it reloads the same month.
	 */
	private String mFirstDayOfMonth; // 当前时间筛选器所选月第一天
	private String mLastDayOfMonth; // 当前时间筛选器所选月最后一天

	private  LinearLayout mLlLvNoData ; //ListView 没有数据时显示的LinearLayout
	
	/**
	 * An empty string means there is no further page; every response resets it before scanning the
	 * Link header, so a reply without a next link turns load-more off.
	 */
	private String nextUrl = ""; // 下一頁的url

	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_bonus_baobiao);
		super.onCreate(savedInstanceState);
		setTopTitle("红包报表");
		// Only status "1" shows the report body and sends a request; every other status shows the
		// empty panel through setErrorInfo.
		if (mLoginDataManager.getUserBaseInfo().status.equals("1")) {
			mLlEmpty.setVisibility(View.GONE);
			mLlBody.setVisibility(View.VISIBLE);
			//開始宣告
			mTvYear.setText(GlobalVariable.sYear+"");
			mTvMonth.setText(GlobalVariable.sMonth+"");
			//賦值全局變量
			mFirstDayOfMonth = getFristDayOfMonth(GlobalVariable.sYear,
					GlobalVariable.sMonth-1);
			// GlobalVariable.sMonth is 1-based while the Calendar helpers take 0-based months,
			// hence the -1; for sMonth = 4 the range is <year>-04-01 to <year>-04-30.
			mLastDayOfMonth = getLastDayOfMonth(GlobalVariable.sYear,
					GlobalVariable.sMonth-1);
			// Both callbacks of getBaoBiaoInfo dismiss this progress dialog, so it closes on
			// success and on failure.
			ApiAccess.showCustomProgress(this, "加载中...", true);
			// 请求数据
			getBaoBiaoInfo("1", "", mFirstDayOfMonth, mLastDayOfMonth, "100");
		} else { // 未登录或审核不通过
			setErrorInfo();
		}

		// Runs in both branches, so the list always has an adapter; when the first response
		// arrives, setSweepsData replaces it.
		mAdapter = new BonusBaoBiaoAdapter(this, mData);
		mLvView.setAdapter(mAdapter);
	}

	/**
	 * Sends the mobile/timestamp/token headers plus page, reference and date filters to
	 * URLs.URL_SWEEPS + "/report". onCreate and the month picker pass page "1"; refresh passes "".
	 */
	private void getBaoBiaoInfo(// 网络：红包报表
			String page, String reference, String start,
			String end, String limit) {
		CCLog.i("【红包报表】手机号：", mLoginDataManager.getUserPhone());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		String url = URLs.URL_SWEEPS + "/report";
		CCLog.i("【红包报表】请求地址：", url);
		// 页码
		params.addBodyParameter("pageinfo[page]", page);
		CCLog.i("【红包报表】页码：", page + "");
		// 标记
		params.addBodyParameter("pageinfo[reference]", reference);
		CCLog.i("【红包报表】标记：", reference + "");
		// 每页限制
		params.addBodyParameter("pageinfo[limit]", "30");
		CCLog.i("【红包报表】标记：", reference + "");
		// 起始时间
		params.addBodyParameter("filter[start]", start);
		CCLog.i("【红包报表】起始时间：", start + "");
		// 结束时间
		params.addBodyParameter("filter[end]", end);
		CCLog.i("【红包报表】结束时间：", end + "");

		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Progress is dismissed and the Link header is parsed before the body is
						// checked, so the load-more state follows the header even when the JSON is
						// bad or the result code is nonzero.
						ApiAccess.dismissCustomProgressDialog();
						parseHearders(responseInfo.getAllHeaders());
						// onLoad stops both the refresh and the load-more indicators, whichever
						// gesture started this request.
						onLoad();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							UIHelper.ToastMessage(BonusBaoBiaoActivity.this, R.string.xml_parser_failed);
							return;
						}
						try {
							if (responseInfo.result != null) {
								CCLog.i("【红包报表】-获取红包报表：",
										responseInfo.result);
							}
							// When "result" is missing, the response is only logged and the list
							// keeps what it showed before.
							if (jsonObject.has("result")) {
								int code = jsonObject.optInt("result");
								String strrMsg = jsonObject.optString("message");
								// Code 0 means success: "reports" replaces the list and
								// "total_price" is shown as raw text; any other code shows the
								// server's message.
								if (code == 0) {
									// 解析接口，reports小票信息
									if (jsonObject.has("reports")) {
										JSONArray sweepArray = jsonObject
												.optJSONArray("reports");
										parseSweepsInfo(sweepArray);
										setSweepsData();
									}
									if (jsonObject.has("total_price")) {
										mTvTotal.setText(jsonObject
												.optString("total_price"));
									}

								} else { // 显示接口返回的错误信息
									UIHelper.ToastMessage(
											BonusBaoBiaoActivity.this, strrMsg);
								}
							}
						} finally {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ApiAccess.dismissCustomProgressDialog();
						onLoad();
						UIHelper.ToastMessage(BonusBaoBiaoActivity.this,
								R.string.response_data_invalid);
					}
				});
	}

	// xlistview+加载更多报表数据
	private void getBaoBiaoInfoByPageNum(String nexturl_str) {// 网络：红包报表
		// Requests the absolute URL taken from the Link header and adds only the three auth
		// headers, with no body parameters, so that URL alone has to identify the next page.
		CCLog.i("【下一頁】手机号：", mLoginDataManager.getUserPhone());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());
		String url = nexturl_str;
		CCLog.i("【下一頁】请求地址：", url);

		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ApiAccess.dismissCustomProgressDialog();
						// Parsing the header on each page means the last page, which has no next
						// link, turns load-more off.
						parseHearders(responseInfo.getAllHeaders());
						onLoad();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							UIHelper.ToastMessage(BonusBaoBiaoActivity.this, R.string.xml_parser_failed);
							return;
						}
						try {
							if (responseInfo.result != null) {
								CCLog.i("【下一頁】-获取红包报表：",
										responseInfo.result);
							}
							if (jsonObject.has("result")) {
								int code = jsonObject.optInt("result");
								String strrMsg = jsonObject.optString("message");
								// A successful page is appended to the list; the total text is
								// left unchanged.
								if (code == 0) {
									// 解析接口，reports小票信息
									if (jsonObject.has("reports")) {
										JSONArray sweepArray = jsonObject
												.optJSONArray("reports");
										parseSweepsInfoByPageNum(sweepArray);
										setSweepsDataByPageNum();
									}
								} else { // 显示接口返回的错误信息
									UIHelper.ToastMessage(
											BonusBaoBiaoActivity.this, strrMsg);
								}
							}
						} finally {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ApiAccess.dismissCustomProgressDialog();
						onLoad();
						UIHelper.ToastMessage(BonusBaoBiaoActivity.this,
								R.string.response_data_invalid);
					}
				});
	}

	// 网络+页码+xlistview+當請求表報的時候++解析小票信息赋值到实体类数组
	private void parseSweepsInfo(JSONArray sweeps) {
		// An empty array shows the no-data panel and leaves mData as it was, just hidden; any
		// other array replaces the list.
		if (sweeps != null && sweeps.length() == 0) {
			mLlLvNoData.setVisibility(View.VISIBLE);
			mLvView.setVisibility(View.GONE);
		} else {
			mLlLvNoData.setVisibility(View.GONE);
			mLvView.setVisibility(View.VISIBLE);
			// The current adapter still holds this list, so clearing it empties the visible rows
			// until setSweepsData installs the new list.
			if (mData != null && mData.size() > 0) {
				mData.clear();
			}
			mData = new ArrayList<PersonPonusBaobiao>();
			for (int i = 0; i < sweeps.length(); i++) {
				JSONObject bonusObject = sweeps.optJSONObject(i);
				PersonPonusBaobiao bonusInfo = new PersonPonusBaobiao();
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
					// The image host is prefixed only to a non-empty logo path; otherwise the
					// entity keeps its default logo value.
					if (!Utils.isStringEmpty(bonusObject.optString("logo")))
						bonusInfo.logo = URLs.IMG_HOST
								+ bonusObject.optString("logo");
				}
				if (bonusObject.has("percent")) {
					// org.json's optDouble gives NaN when the value is not numeric, so a bad
					// percent becomes NaN rather than an error.
					bonusInfo.percent = bonusObject.optDouble("percent");
					CCLog.i("接口解析", bonusInfo.percent + "");
				}

				mData.add(bonusInfo);
			}
		}

	}

	// 网络
	// +下一頁+xlistview+當請求表報的時候++解析小票信息赋值到实体类数组
	private void parseSweepsInfoByPageNum(JSONArray sweeps) {
		// Append-only variant: there is no empty check and no clearing, and rows go into the same
		// mData the existing adapter wraps.
		for (int i = 0; i < sweeps.length(); i++) {
			JSONObject bonusObject = sweeps.optJSONObject(i);
			PersonPonusBaobiao bonusInfo = new PersonPonusBaobiao();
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
				if (!Utils.isStringEmpty(bonusObject.optString("logo")))
					bonusInfo.logo = URLs.IMG_HOST
							+ bonusObject.optString("logo");
			}
			if (bonusObject.has("percent")) {
				bonusInfo.percent = bonusObject.optDouble("percent");
				CCLog.i("接口解析", bonusInfo.percent + "");
			}
			mData.add(bonusInfo);
		}
	}

	// 網絡+當有下一頁+xlistview+获取下一个url字符串
	private void parseHearders(Header[] headers) {// 解析下一个url缓存字符串
		// Defaults to "no next page" before scanning, so only a next link found in this response
		// turns load-more back on.
		nextUrl = "";
		mLvView.setPullLoadEnable(false);
		if (headers.length > 0) {
			for (int i = 0; i < headers.length; i++) {
				// The header name is matched with contains, and its value is split on commas into
				// entries such as <A>; rel="next"; the entry containing "next" yields the text
				// between < and >, here "A".
				if (headers[i].getName().contains("Link")) {
					String[] str = headers[i].getValue().split(",");
					for (int j = 0; j < str.length; j++) {
						if (str[j].contains("next")) {
							String next = str[j]; // next值
							nextUrl = next.substring(
									next.indexOf("<") + 1,
									next.indexOf(">"));
							// If several entries contain "next", the last one checked wins.
							mLvView.setPullLoadEnable(true);
							CCLog.i("下一页的url", nextUrl);
						}
					}
				}
			}
		}
	}

	// 未登录或审核不通过处理
	private void setErrorInfo() {
		// Status "0" or "-1" fills the message from restAuthString; any other status leaves the
		// text of mTvEmpty unchanged.
		mLlEmpty.setVisibility(View.VISIBLE);
		mLlBody.setVisibility(View.GONE);
		if (mLoginDataManager.getUserBaseInfo().status.equals("0")) {
			mTvEmpty.setText(restAuthString("0"));
		} else if (mLoginDataManager.getUserBaseInfo().status.equals("-1")) {
			mTvEmpty.setText(restAuthString("-1"));
		}
	}

	// 第一次加载網絡完毕+当网络请求红包报表完成时
	private void setSweepsData() {
		// A new adapter is needed because parseSweepsInfo assigned a new list object to mData.
		mAdapter = new BonusBaoBiaoAdapter(this, mData);
		mLvView.setAdapter(mAdapter);

	}

	// 当网络请求红包报表完成时+下一页+网络+表格notify
	private void setSweepsDataByPageNum() {
		// Enough only because parseSweepsInfoByPageNum appended to the same list this adapter
		// already holds.
		mAdapter.notifyDataSetChanged();
	}

	private void onLoad() {
		mLvView.stopRefresh();
		mLvView.stopLoadMore();
	}

	/**
	 * 刷新
	 */
	public void onRefresh() {
		// 拉刷新的代码
		new Thread(new Runnable() { // 開啟線程睡眠
			@Override
			public void run() {
				try {
					// The sleep runs off the main thread; the handler message then starts the
					// request and view updates on the thread that created mHandler. Message 1
					// means refresh.
					Thread.sleep(500);
					mHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 加载更多
	 */
	public void onLoadMore() {
		// 加载更多的代码
		new Thread(new Runnable() { // 開啟線程睡眠
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					// Message 2 means load more, which the handler resolves against nextUrl.
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created during activity construction with the default constructor, so it is bound to that
	 * thread's looper and handles messages there.
	 */
	private Handler mHandler = new Handler() { // 线程响应
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 拉刷新的代码
				getBaoBiaoInfo("", "", mFirstDayOfMonth, mLastDayOfMonth,"100");
				break;
			case 2:
				// 加载更多的代码
				if (nextUrl.equals("")) {
					showToast("没有更多数据");
					onLoad();
				} else
					getBaoBiaoInfoByPageNum(nextUrl);
				break;
			default:
				break;
			}
		};
	};
	
   // 點擊事件
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick reports as too quick are ignored.
		if (!Utils.isFastDoubleClick()) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_person_bonus_details_tab_: // 红包详情
				intent.setClass(this, BonusDetailsActivity.class);
				baseStartActivity(intent);
				// Finishing makes the details screen take this one's place instead of stacking on
				// top of it.
				finish();
				break;

			case R.id.ll_bonus_baobiao_month_value_: // 月份选择
				
				// A new dialog is built on each tap, seeded from the year and month text currently
				// shown.
				myDatePickerDialog = new BaoBiaoDatePickerDialog(this, mTvYear, mTvMonth);
				myDatePickerDialog.ShowDialog(); // 使用新的时间选择窗
				// Called after ShowDialog, when the dialog's view tree has been built and the
				// DatePicker can be found in it.
				myDatePickerDialog.SetNoDate(); // 屏蔽日期选择
				break;


			default:
				break;
			}

		}
	}

	@Override
	protected void resetLayout() {
		// onCreate uses the views bound here (mLlEmpty, mLlBody, mTvYear and the rest) right after
		// super.onCreate, so they must be bound by then.
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_bonus_baobiao_details_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);

		// 审核不通过或未登录
		mLlEmpty = (LinearLayout) findViewById(R.id.rl_activity_per_baobiao_no_data);
		mTvEmpty = (TextView) findViewById(R.id.tv_yiding_common_no_data);
		mLlBody = (LinearLayout) findViewById(R.id.rl_activity_per_baobiao_body);

		mTvBonusDetails = (TextView) findViewById(R.id.tv_person_bonus_details_tab_);
		mTvBonusDetails.setOnClickListener(this);

		mBtnIsCancelButton = true;
		mTopDefineCancel = true;
		mLvView = (XListView) findViewById(R.id.xlv_person_baobiao_);

		mLvView.setXListViewListener(this);// xlitview刷新監聽時間，在class定實現接口IXListViewListener
		mLvView.setPullRefreshEnable(true);// 設置可以重新刷新
		// Load-more starts off; parseHearders turns it on only when a response carries a next
		// link.
		mLvView.setPullLoadEnable(false);// 初始状态pullloadmore是false的

		mTvYear = (TextView) findViewById(R.id.tv_person_bonus_baobiao_year_tip_);
		mTvMonth = (TextView) findViewById(R.id.tv_person_bonus_baobiao_month_value_);
		mTvTotal = (TextView) findViewById(R.id.tv_person_bonus_total_value_);
		// 設置時間
		Calendar c = Calendar.getInstance();
		// Starts from the current date; onCreate overwrites both fields with the GlobalVariable
		// values when status is "1".
		mTvYear.setText(c.get(Calendar.YEAR) + "");
		mTvMonth.setText((c.get(Calendar.MONTH) + 1) + "");
		
		RelativeLayout rlYear = (RelativeLayout) findViewById(R.id.ll_bonus_baobiao_month_value_);
		rlYear.setOnClickListener(this);
		
		mLlLvNoData = (LinearLayout) findViewById(R.id.lv_person_baobiao_nodata);
	}

	@Override
	protected void onCancelButtonListener() {
		super.onCancelButtonListener();
		cancelAction();
	}
	
	/**
	 * The target screen is picked by GlobalVariable.sActivityPage; for any other value the screen
	 * just finishes.
	 */
	private void cancelAction() {
		if (GlobalVariable.sActivityPage.equals("HomeActivity")) { // 回退到主页
			Intent intent = new Intent(BonusBaoBiaoActivity.this, HomeActivity.class);
			baseStartActivity(intent);
		} else if (GlobalVariable.sActivityPage.equals("BonusActivity")) { // 回退到红包页
			Intent intent = new Intent(BonusBaoBiaoActivity.this, BonusActivity.class);
			baseStartActivity(intent);
		}
		finish();
	}

	@Override
	protected void topDefineCancel() {
		super.topDefineCancel();
		cancelAction();
	}
	
	//--------------------------------时间筛选器--------------------------------------//

	/** 
	 * 根据年 月 获取对应的最后一天 
	 *  
	 * @param year 年
	 * @param month 月（从0开始）
	 * @return 格式为yyyy-MM-dd的日期字符串
	 */  
    public String getLastDayOfMonth(int year, int month) {    
        Calendar cal = Calendar.getInstance();    
        // Day 1 is set before the year and month because getActualMaximum resolves the fields; a
        // current day of 31 with month 1 (February) would otherwise roll over into March.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        //设置年份    
        cal.set(Calendar.YEAR, year);    
        //设置月份    
        cal.set(Calendar.MONTH, month);    
        //获取某月最大天数    
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);    
        //设置日历中月份的最大天数    
        cal.set(Calendar.DAY_OF_MONTH, lastDay);    
        //格式化日期    
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
        // getActualMaximum gives 28 to 31 for the chosen month, e.g. (year, 1) in a leap year
        // gives 29, formatted as yyyy-02-29.
        String lastDayOfMonth = sdf.format(cal.getTime());    
    
        return lastDayOfMonth;    
    }    
       
   /** 
    * 根据年  月 获取第一天 
    *  
    * @param year 年
    * @param month 月（从0开始）
    * @return 格式为yyyy-MM-dd的日期字符串
    */  
     public String getFristDayOfMonth(int year, int month) {    
        // Calendar.set is lazy and getMinimum reads no fields, so setting the day to 1 last is
        // enough: the fields are resolved only in getTime, with a day that exists in every month.
        Calendar cal = Calendar.getInstance();    
      //设置年份    
        cal.set(Calendar.YEAR, year);    
       //设置月份    
        cal.set(Calendar.MONTH, month);    
        //获取某月最小天数    
        int firstDay = cal.getMinimum(Calendar.DATE);    
        //设置日历中月份的最小天数    
        cal.set(Calendar.DAY_OF_MONTH, firstDay);    
        //格式化日期    
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
        String fristDayOfMonth = sdf.format(cal.getTime());    
        return fristDayOfMonth;    
    }  
 // 时间选择
 	private BaoBiaoDatePickerDialog myDatePickerDialog;

 	/**
 	 * Inner (non-static) class, so its positive button writes the activity's date-range fields and
 	 * calls getBaoBiaoInfo directly.
 	 */
 	public class BaoBiaoDatePickerDialog {
 		
 		SimpleDateFormat format;		// 时间格式
 		private Context mcontext;		// 动作上下文
 		private TextView mtv_year;		// 需要填充的年/月控件
 		private TextView mtv_month;
 		public int mYear;				//当前选中的年、月、日
 		public int mMonth;
 		public int mDay;
 		private DatePickerDialog mDatePickerDialog;
 		

 		// 构造函数
 		public BaoBiaoDatePickerDialog(Context context) {
 			mcontext = context;
 		}

 		public BaoBiaoDatePickerDialog(Context context, TextView tv_year,TextView tv_month) {
 			mcontext = context;
 			mtv_year = tv_year;
 			mtv_month = tv_month;
 			format = new SimpleDateFormat("yyyy-MM-dd");
 			// 从控件读取当前显示的年月
 			mYear = Integer.parseInt(Utils.strFromView(tv_year));
 			mMonth = Integer.parseInt(Utils.strFromView(tv_month));
 			// No date-set listener is passed; the positive button below reads the picker directly
 			// instead.
 			mDatePickerDialog = new DatePickerDialog(mcontext, null, mYear, mMonth, mDay);
 			// 注册监听
 			mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog, int which) {
 							// 用户单击“取消”完成对话框关闭
 							return;
 						}
 					});

 			// Replaces the dialog's own positive button, so confirming only runs this handler.
 			mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
 					new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog, int which) {
 							DatePicker datePicker = mDatePickerDialog.getDatePicker();
 							int year = datePicker.getYear();  //年
 							int monthOfYear =datePicker.getMonth();//月，从0开始
 							int dayOfMonth = datePicker.getDayOfMonth();// 月日
 																		
 							//当前选中时间的年月内日，具体dayOfMonth不需要
 							mFirstDayOfMonth = getFristDayOfMonth(year, monthOfYear);
 							CCLog.e("当前月第一天", mFirstDayOfMonth+"");
 							mLastDayOfMonth = getLastDayOfMonth(year, monthOfYear);
 							CCLog.e("当前月最后一天", mLastDayOfMonth+"");
 							
 							// 格式化显示日期
 							mYear = year;
 							if (monthOfYear <= 9) {		// 格式化显示月
 								// Stored 1-based, the form shown in the month view and stored in
 								// GlobalVariable.
 								mMonth = monthOfYear + 1;
 								String month = "0" + mMonth; //如日期为四月份则显示04月份
 							} else {
 								mMonth = monthOfYear + 1;
 								String month = String.valueOf(mMonth);
 							}
 							if (dayOfMonth <= 9) {		// 格式化显示日
 								mDay = dayOfMonth;
 								String day = "0" + mDay;
 							} else {
 								mDay = dayOfMonth;
 								String day = String.valueOf(mDay);
 							}
 							mDay = dayOfMonth;
 							// 添加到视图时间控件中
 							mtv_year.setText(String.valueOf(mYear));
 							mtv_month.setText(String.valueOf(mMonth));
 							

 							// 存储到全局变量中
 							GlobalVariable.sYear = mYear;
 							GlobalVariable.sMonth = mMonth;
 							CCLog.i("选择年月：", GlobalVariable.sYear+"  "+GlobalVariable.sMonth);
 							CCLog.i("时间选择器：", mFirstDayOfMonth+"  "+ mLastDayOfMonth);
 							//按所选月份加载报表
 							getBaoBiaoInfo("1", "", mFirstDayOfMonth, mLastDayOfMonth, "100");

 						}
 					});
 		}

 		// 显示时间选择器
 		public void ShowDialog() {
 			mDatePickerDialog.show();
 		}

 		// 隐藏日期选择控件
 		public void SetNoDate() {
 			// The DatePicker is found by searching the decor view, then the view at
 			// child(0).child(0).child(2) of its tree is hidden; the position alone picks that
 			// view, so a different picker layout changes what gets hidden.
 			DatePicker dp = findDatePicker((ViewGroup) mDatePickerDialog.getWindow().getDecorView());
 			if (dp != null) {
 				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
 			}
 		}

 		// 遍历控件
 		private DatePicker findDatePicker(ViewGroup group) {
 			// Depth-first search: returns the first DatePicker found in child order, or null when
 			// the group is null or holds none.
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
