/*
 * Shows one brand's red-packet transactions for a chosen month as a paged list with
 * pull-to-refresh. onCreate reads the tapped report row from the intent and fills the header with
 * its brand, price and logo. It then works out the first and last day of the month held in
 * GlobalVariable and requests the first page, filtered by that brand and range. Each response
 * passes through parseHearders, which stores the next-page address from the Link header and turns
 * load-more on or off. parseSweepsInfo builds a fresh list, while parseSweepsInfoByPageNum appends
 * later pages. Refresh and load-more gestures wait on a background thread and are then handed back
 * to mHandler, which starts the matching request.
 */
package com.elbetor.yiding.activity.person.bonus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.BonusBaoBiaoXiangxiAdapter;
import com.elbetor.xlistview.adapter.base.PersonBonusMingXi;
import com.elbetor.xlistview.adapter.base.PersonPonusBaobiao;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.BaseApplacation;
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

public class BonusBaoBiaoXiangXiActivity extends CommonActivity implements
        View.OnClickListener, XListView.IXListViewListener {
    // 头布局的元素
    ImageView iv_baobiao_xiangxi_logo;
    TextView tv_baobiao_xiangxi_shop_name, tv_baobiao_xiangxi_price;
    // ListView组件
    XListView mLvView;
    BonusBaoBiaoXiangxiAdapter mAdapter;
    // 一个item对象
    PersonPonusBaobiao mingxiBodyInfo;

    // 控制ListViewBody部分的显示
    private LinearLayout mLlNoDataView;
    private TextView mTvNoData;

    /**
     * Both dates are yyyy-MM-dd strings computed once in onCreate and reused on every refresh, so
     * the range does not follow later changes to GlobalVariable.
     */
    private String mFirstDayOfMonth;
    private String mLastDayOfMonth;

    // 数据集合
    private List<PersonBonusMingXi> mData = null;
    // 下一页的url
    private String nextUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_bonus_baobiao_xiangxi);
        super.onCreate(savedInstanceState);
        setTopTitle("报表详情");

        // 获取item对象
        mingxiBodyInfo = (PersonPonusBaobiao) this.getIntent()
                .getSerializableExtra("MyingxiBodyInfo");

        // 显示头布局
        ImageLoader.ImageListener logoListener = ImageLoader.getImageListener(
                iv_baobiao_xiangxi_logo, R.drawable.ic_launcher,
                R.drawable.ic_launcher);
        // The row passed under the extra key MyingxiBodyInfo supplies the header text and the
        // brand_id filter. The price gets a plus sign in front, so 5.00 shows as +5.00.
        tv_baobiao_xiangxi_shop_name.setText(mingxiBodyInfo.brand);
        tv_baobiao_xiangxi_price.setText("+" + mingxiBodyInfo.price);
        // The logo is requested through the shared image loader only when it is non-empty; the
        // launcher icon stands in while loading and on error.
        if (!Utils.isStringEmpty(mingxiBodyInfo.logo)) {
            BaseApplacation.sImageLoader.get(mingxiBodyInfo.logo, logoListener);
        }

        // 所选月份的起止日期
        mFirstDayOfMonth = getFristDayOfMonth(GlobalVariable.sYear,
                GlobalVariable.sMonth - 1);

        // Calendar months are zero-based, so one is subtracted from the stored month. A stored 2
        // becomes index 1, February, and the range runs from its 1st to its 28th or 29th.
        mLastDayOfMonth = getLastDayOfMonth(GlobalVariable.sYear,
                GlobalVariable.sMonth - 1);
        // 获取报表详情
        ApiAccess.showCustomProgress(this, "加载中...", true);
        // The first page is requested with empty page and reference values. The progress dialog
        // shown just before is dismissed in both callbacks.
        getBaoBiaoInfo("", "", mFirstDayOfMonth,
                mLastDayOfMonth, "100", mingxiBodyInfo.brand_id);
    }

    @Override
    protected void resetLayout() {

        // 适配屏幕分辨率
        LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_bonus_baobiao_details_xiangxi_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);

        // 初始化组件
        iv_baobiao_xiangxi_logo = (ImageView) findViewById(R.id.iv_item_bonus_baobiao_xiangxi_logo);
        tv_baobiao_xiangxi_shop_name = (TextView) findViewById(R.id.tv_item_bonus_baobiao_xiangxi_shop_name);
        tv_baobiao_xiangxi_price = (TextView) findViewById(R.id.tv_item_bonus_baobiao_xiangxi_price);
        // Pull-to-refresh is on from the start, while load-more stays off until parseHearders
        // finds a next link.
        mLvView = (XListView) findViewById(R.id.xlv_person_baobiao_xiangxi_xiangxi);
        mLvView.setXListViewListener(this);
        mLvView.setPullRefreshEnable(true);
        mLvView.setPullLoadEnable(false);

        // listview无数据时候
        mLlNoDataView = (LinearLayout) findViewById(R.id.lv_person_baobiao_xiangxi_nodata);
        mTvNoData = (TextView) findViewById(R.id.Tv_noData_view);
        super.resetLayout();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Requests one page of sweeps filtered by brand and date range, with its values in
     * pageinfo[...] and filter[...] fields. The resulting array goes to parseSweepsInfo, which
     * replaces the whole list.
     */
    private void getBaoBiaoInfo(String page, String reference, String start,
            String end, String limit, String brand_id) {
        CCLog.i("【红包报表】手机号：", mLoginDataManager.getUserPhone());

        HttpUtils http = null;
        http = new HttpUtils();
        // 设置请求参数
        RequestParams params = new RequestParams();
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        String url = URLs.URL_SWEEPS;
        CCLog.i("【红包报表详情】请求地址：", url);
        params.addBodyParameter("pageinfo[page]", page);
        CCLog.i("【红包报表详情】页码：", "" + page);
        params.addBodyParameter("pageinfo[reference]", reference);
        CCLog.i("【红包报表详情】标记：", "" + reference);
        params.addBodyParameter("pageinfo[limit]", "30");
        CCLog.i("【红包报表详情】标记：", "" + reference);
        params.addBodyParameter("filter[brand_id]", brand_id);
        CCLog.i("【红包报表】标记：", "" + reference);
        params.addBodyParameter("filter[start]", start);
        CCLog.i("【红包报表详情】起始时间：", "" + start);
        params.addBodyParameter("filter[end]", end);
        CCLog.i("【红包报表详情】结束时间：", "" + end);

        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ApiAccess.dismissCustomProgressDialog();
                        onLoad();
                        UIHelper.ToastMessage(BonusBaoBiaoXiangXiActivity.this,
                                R.string.response_data_invalid);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ApiAccess.dismissCustomProgressDialog();
                        // Headers are read before the body is checked, so nextUrl and the
                        // load-more switch reflect this response even if the body turns out to be
                        // unusable.
                        parseHearders(responseInfo.getAllHeaders());
                        // Stops the refresh and load-more indicators however the body ends up
                        // being handled.
                        onLoad();
                        JSONObject jsonObject = null;
                        try {
                            // A body that is not JSON shows a parse-failure toast and leaves the
                            // current list unchanged.
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            UIHelper.ToastMessage(BonusBaoBiaoXiangXiActivity.this, R.string.xml_parser_failed);
                            return;
                        }
                        if (responseInfo.result != null)
                            CCLog.i("【红包报表详情】-获取红包报表：",
                                    responseInfo.result);
                        // result 0 means success, with sweeps holding the rows. Any other code
                        // shows the reply's message as a toast, and a reply without result changes
                        // nothing.
                        if (jsonObject.has("result")) {
                            int code = jsonObject.optInt("result");
                            String strrMsg = jsonObject.optString("message");
                            if (code == 0) {
                                JSONArray sweepArray = jsonObject
                                        .optJSONArray("sweeps");
                                parseSweepsInfo(sweepArray);
                            } else {
                                UIHelper.ToastMessage(
                                        BonusBaoBiaoXiangXiActivity.this,
                                        strrMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the page at an address taken from a Link header and sends only the three identity
     * headers, with no body fields. The rows it gets are appended to the list rather than
     * replacing it.
     */
    private void getBaoBiaoInfoByPageNum(String nexturl_str) {
        CCLog.i("【下一页】手机号：", mLoginDataManager.getUserPhone());

        HttpUtils http = null;
        http = new HttpUtils();
        // 设置请求参数
        RequestParams params = new RequestParams();
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        String url = nexturl_str;
        CCLog.i("【下一页】请求地址：", url);
        
        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ApiAccess.dismissCustomProgressDialog();
                        onLoad();
                        UIHelper.ToastMessage(BonusBaoBiaoXiangXiActivity.this,
                                R.string.response_data_invalid);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ApiAccess.dismissCustomProgressDialog();
                        parseHearders(responseInfo.getAllHeaders());
                        onLoad();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            UIHelper.ToastMessage(BonusBaoBiaoXiangXiActivity.this, R.string.xml_parser_failed);
                            return;
                        }
                        if (responseInfo.result != null)
                            CCLog.i("【nexturl_str】-获取红包报表：",
                                    responseInfo.result);
                        if (jsonObject.has("result")) {
                            int code = jsonObject.optInt("result");
                            String strrMsg = jsonObject.optString("message");
                            if (code == 0) {
                                JSONArray sweepArray = jsonObject
                                        .optJSONArray("sweeps");
                                parseSweepsInfoByPageNum(sweepArray);
                            } else {
                                UIHelper.ToastMessage(
                                        BonusBaoBiaoXiangXiActivity.this,
                                        strrMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Starts a new list on each call, so a refresh discards earlier pages. When sweeps is missing
     * or empty, it returns through setListNodata without touching the views or the adapter.
     */
    private void parseSweepsInfo(JSONArray sweeps) {
        mData = new ArrayList<PersonBonusMingXi>();
        if (sweeps == null) {
            setListNodata();
            return;
        }
        if (sweeps.length() == 0) {
            setListNodata();
            return;
        }
        // Each field is copied only if its key is present, so missing keys keep the
        // PersonBonusMingXi defaults; created_at is read as an int.
        for (int i = 0; i < sweeps.length(); i++) {
            JSONObject bonusObject = sweeps.optJSONObject(i);
            PersonBonusMingXi bonusInfo = new PersonBonusMingXi();
            if (bonusObject.has("brand")) {
                bonusInfo.brand = bonusObject.optString("brand");
            }
            if (bonusObject.has("remark")) {
                bonusInfo.remark = bonusObject.optString("remark");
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
        mLlNoDataView.setVisibility(View.GONE);
        mLvView.setVisibility(View.VISIBLE);
        // A new adapter is set over the fresh mData, which is the same list that later pages
        // append to.
        mAdapter = new BonusBaoBiaoXiangxiAdapter(this, mData);
        mLvView.setAdapter(mAdapter);
    }

    /**
     * Appends to mData and notifies the existing adapter, so it depends on parseSweepsInfo having
     * created both first.
     */
    private void parseSweepsInfoByPageNum(JSONArray sweeps) {
        for (int i = 0; i < sweeps.length(); i++) {
            JSONObject bonusObject = sweeps.optJSONObject(i);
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
     * Ends both the pull-to-refresh and the load-more animations. It is called from every response
     * path and when there is no next page.
     */
    private void onLoad() {
        mLvView.stopRefresh();
        mLvView.stopLoadMore();
    }

    private void setListNodata() {
        // Only logs; the no-data views found in resetLayout are left as they are.
        CCLog.i("数据为空", "不会来");
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Sleeps 500 ms off the main thread, then posts message 1 so that mHandler starts the
        // first-page request on the thread it belongs to.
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

    // 上拉加载
    @Override
    public void onLoadMore() {
        // Same pattern with message 2, which loads the next page or reports that none is left.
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

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the UI thread, so both cases run there. Case 1 repeats the first-page request with the
     * stored dates. Case 2 follows nextUrl, or, when it is empty, shows a no-more-data toast and
     * stops the indicator.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 刷新
            case 1:
                getBaoBiaoInfo("", "", mFirstDayOfMonth, mLastDayOfMonth,
                        "100", mingxiBodyInfo.brand_id);
                break;
            // 加载
            case 2:
                if (nextUrl.equals("")) {
                    showToast("暂无更多数据");
                    onLoad();
                } else {
                    getBaoBiaoInfoByPageNum(nextUrl);
                }
                break;
            default:
                break;
            }
        }
    };
    
    private void parseHearders(Header[] headers) {
        // 如果更新了，那么也先置为空
        nextUrl = "";
        mLvView.setPullLoadEnable(false);
        if (headers.length > 0) {
            for (int i = 0; i < headers.length; i++) {
                // Any header whose name contains Link is split on commas into parts. A part
                // containing next yields the text between its angle brackets, so <A>; rel="next"
                // gives A. If several parts match, the last one wins.
                if (headers[i].getName().contains("Link")) {
                    String[] linkParts = headers[i].getValue().split(",");
                    for (int j = 0; j < linkParts.length; j++) {
                        if (linkParts[j].contains("next")) {
                            String next = linkParts[j];
                            nextUrl = next.substring(next.indexOf("<") + 1,
                                    next.indexOf(">"));
                            mLvView.setPullLoadEnable(true);
                            CCLog.i("下一页的url", nextUrl);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the last day of the given zero-based month as yyyy-MM-dd. The day is set to 1 before
     * the year and month because the lenient Calendar would otherwise roll over. On the 31st,
     * moving to a 30-day month would land in the following month, and getActualMaximum would
     * measure the wrong one.
     */
    public String getLastDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month);
        // 获取某月最大天数
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 设置日历中月份的最大天数
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        // 格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only the date part is formatted, so the current time of day left in the Calendar does
        // not appear.
        String lastDayOfMonth = sdf.format(cal.getTime());

        return lastDayOfMonth;
    }

    /**
     * Returns the first day of the given zero-based month as yyyy-MM-dd. All three fields are set
     * before the Calendar recomputes in getTime, so today's day number causes no rollover.
     */
    public String getFristDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month);
        // 设置为该月第一天
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // 格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fristDayOfMonth = sdf.format(cal.getTime());
        return fristDayOfMonth;
    }

}
