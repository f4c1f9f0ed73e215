/*
 * Shows the signed-in user's notices in a pull-to-refresh list filled by paged HTTP GET requests.
 * Setup and fetching happen only when the user's base-info status is "1"; any other status reveals
 * an empty panel instead. The first page comes from NOTICE_URL and replaces the list. Each later
 * page comes from the address kept in nextUrl, which parseHearders rewrites from every successful
 * response's Link header, and is appended. Pull gestures start a background thread that waits 500
 * ms and then posts a message to mHandler, which runs the request.
 */
package com.elbetor.yiding.activity.notice;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.PersonNoticeAdapter;
import com.elbetor.xlistview.adapter.base.PersonNotice;
import com.elbetor.yiding.R;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知列表的界面
 */

public class NoticeActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView mTvEmpty;
    private LinearLayout mLlEmpty;

    /**
     * The same list object is handed to the adapter, so both fetches change it in place and then
     * call notifyDataSetChanged. It stays null unless the status is "1".
     */
    private List<PersonNotice> mNoticelist = null;
    private PersonNoticeAdapter mPersonNoticeAdapter;

    private XListView person_notice_listview;

    /**
     * Serves both as the first-page endpoint and as the reference host and port that isNoticeHost
     * checks next-page addresses against.
     */
    private static final String NOTICE_URL = URLs.NOTICES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be in place before the findViewById lookups below, which would otherwise
        // return null.
        setContentView(R.layout.activity_notice_list);
        super.onCreate(savedInstanceState);
        setTopTitle("通知");

        mLlEmpty = (LinearLayout) findViewById(R.id.rl_activity_notice_no_data);
        mTvEmpty = (TextView) findViewById(R.id.tv_yiding_common_no_data);

        person_notice_listview = (XListView) findViewById(R.id.person_notice_listview);
        person_notice_listview.setXListViewListener(this);
        person_notice_listview.setPullRefreshEnable(true);
        // Load-more starts off; only parseHearders turns it on, after it finds an accepted next
        // link.
        person_notice_listview.setPullLoadEnable(false);

        initData();
    }

    private void initData() {
        // For statuses other than "1", "0" and "-1", the empty panel is shown but its text is left
        // unchanged.
        if (mLoginDataManager.getUserBaseInfo().status.equals("1")) {
            mNoticelist = new ArrayList<PersonNotice>();
            mPersonNoticeAdapter = new PersonNoticeAdapter(this, mNoticelist);
            person_notice_listview.setAdapter(mPersonNoticeAdapter);
            // true makes the first load show a progress dialog; refreshes pass false and show
            // none.
            getNoticeList(true);

        } else {
            mLlEmpty.setVisibility(View.VISIBLE);
            if (mLoginDataManager.getUserBaseInfo().status.equals("0")) {
                mTvEmpty.setText(restAuthString("0"));
            } else if (mLoginDataManager.getUserBaseInfo().status.equals("-1")) {
                mTvEmpty.setText(restAuthString("-1"));
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void resetLayout() {
        LinearLayout llayout = (LinearLayout) findViewById(R.id.ll_activity_notice_root);
        SupportDisplay.resetAllChildViewParam(llayout);
    }

    /**
     * Stops both indicators at once, since the same outcome handling serves refresh and load-more.
     * Each handled result (error code, rows, empty data, parse error, network failure) ends here.
     */
    private void onLoad() {
        person_notice_listview.stopRefresh();
        person_notice_listview.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The worker thread only delays by 500 ms. The request itself starts when mHandler handles
        // message 1, calling getNoticeList(false). If the sleep is interrupted, no message is
        // sent.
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
        // Message 2 makes mHandler call getNoticeListByUrl with whatever nextUrl holds at the time
        // it runs, not at the time of the gesture.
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
     * An empty value means no further page is known. Each successful response rewrites it through
     * parseHearders.
     */
    private String nextUrl = "";

    // Reads the "next" page address from the Link header and enables load-more when present
    private void parseHearders(Header[] headers) {
        // Resetting first means a response without an accepted next link leaves load-more switched
        // off.
        nextUrl = "";
        person_notice_listview.setPullLoadEnable(false);

        if (headers.length > 0) {
            for (int i = 0; i < headers.length; i++) {
                // The name match uses a case-sensitive contains, so "Link" matches but "link" does
                // not.
                if (headers[i].getName().contains("Link")) {
                    String linkurl = headers[i].getValue();
                    // Example: a value of <A>; rel="next", <B>; rel="last" splits into two parts.
                    // Only the first contains "next", and the substring between its angle brackets
                    // gives A. If several parts qualify, the last accepted one wins.
                    String[] temp = linkurl.split(",");
                    for (int j = 0; j < temp.length; j++) {
                        if (temp[j].contains("next")) {
                            String next = temp[j];
                            String candidate = next.substring(next.indexOf("<") + 1, next.indexOf(">")).trim();
                            // A candidate that fails the host check is dropped, so load-more stays
                            // off unless another part passes.
                            if (isNoticeHost(candidate)) {
                                nextUrl = candidate;
                                person_notice_listview.setPullLoadEnable(true);

                                CCLog.i("下一页的url", nextUrl);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Accepts only absolute http or https addresses whose host matches NOTICE_URL
     * case-insensitively and whose port is identical. Relative addresses have no scheme or host
     * and are rejected. Uri.getPort returns -1 when no port is written. So if NOTICE_URL has no
     * explicit port, a candidate naming port 443 compares 443 with -1 and is rejected.
     */
    private boolean isNoticeHost(String url) {
        Uri base = Uri.parse(NOTICE_URL);
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        return host.equalsIgnoreCase(base.getHost()) && target.getPort() == base.getPort();
    }

    private void getNoticeList(boolean isfrist) {
        if (isfrist) {
            // Only the first load shows the modal "fetching" progress dialog. The success and
            // failure callbacks both dismiss it.
            ApiAccess.showCustomProgress(NoticeActivity.this, "获取中...", false);
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Both fetches send the same three headers: phone number, current time and token.
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());

        // This request always asks for page 1 with 10 rows. Later pages are reached only through
        // nextUrl.
        params.addBodyParameter("pageinfo[page]", "1");
        params.addBodyParameter("pageinfo[limit]", "10");

        http.send(HttpRequest.HttpMethod.GET, NOTICE_URL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ApiAccess.dismissCustomProgressDialog();
                // Headers are parsed before the body. This way, nextUrl and the load-more state
                // update even when the body reports an error or fails to parse.
                parseHearders(responseInfo.getAllHeaders());

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    if (responseInfo.result != null) {
                        CCLog.i("【获取通知】-信息详情：", responseInfo.result + "");
                    }

                    if (jsonObject.has("result")) {
                        int code = jsonObject.optInt("result");
                        String strrMsg = jsonObject.optString("message");

                        // Result code 1 is treated as an error: the server's message is shown as a
                        // toast and the list is left unchanged.
                        if (code == 1) {
                            UIHelper.ToastMessage(NoticeActivity.this, strrMsg);
                            onLoad();
                        } else {
                            if (jsonObject.has("ads")) {
                                JSONArray mJSONArray = jsonObject.optJSONArray("ads");
                                if (mJSONArray.length() > 0) {

                                    // The list is cleared only when the new array has rows, so an
                                    // empty first page keeps the old rows on screen.
                                    mNoticelist.clear();
                                    for (int i = 0; i < mJSONArray.length(); i++) {
                                        JSONObject item = mJSONArray.getJSONObject(i);
                                        PersonNotice personNotice = new PersonNotice();
                                        personNotice.id = (item.optString("id"));
                                        personNotice.company_id = (item.optString("company_id"));
                                        personNotice.company_logo = (item.optString("company_logo"));
                                        personNotice.company_name = (item.optString("company_name"));
                                        personNotice.title = (item.optString("title"));
                                        // The JSON key created_at is stored in create_at.
                                        // optString yields an empty string for a missing key.
                                        personNotice.create_at = (item.optString("created_at"));

                                        if (i == 0) {
                                            // Only the first-page load passes the first row's id
                                            // to putFristNotice_ID. Appended pages never call it.
                                            putFristNotice_ID(personNotice.id);
                                        }
                                        mNoticelist.add(personNotice);
                                    }
                                    onLoad();
                                    mPersonNoticeAdapter.notifyDataSetChanged();
                                } else {
                                    UIHelper.ToastMessage(NoticeActivity.this, "暂无数据");
                                    onLoad();
                                }
                            } else {
                                UIHelper.ToastMessage(NoticeActivity.this, "暂无数据");
                                onLoad();
                            }
                        }
                    }
                } catch (JSONException e) {
                    onLoad();
                    UIHelper.ToastMessage(NoticeActivity.this, R.string.xml_parser_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ApiAccess.dismissCustomProgressDialog();
                onLoad();
                UIHelper.ToastMessage(NoticeActivity.this, R.string.response_data_invalid);

            }
        });
    }

    /**
     * The given address already carries the paging state, so no page or limit parameters are
     * added. Results are appended rather than replacing the list, and no progress dialog is opened
     * before the request.
     */
    private void getNoticeListByUrl(String nexturl_str) {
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

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);

                    if (responseInfo.result != null) {
                        CCLog.i("【获取通知】-信息详情：", responseInfo.result + "");
                    }

                    if (jsonObject.has("result")) {
                        int code = jsonObject.optInt("result");
                        String strrMsg = jsonObject.optString("message");

                        if (code == 1) {
                            UIHelper.ToastMessage(NoticeActivity.this, strrMsg);
                            onLoad();
                        } else {
                            if (jsonObject.has("ads")) {
                                JSONArray mJSONArray = jsonObject.optJSONArray("ads");
                                if (mJSONArray.length() > 0) {

                                    // Rows are added after the existing ones without clearing, so
                                    // pages accumulate in arrival order.
                                    for (int i = 0; i < mJSONArray.length(); i++) {
                                        JSONObject item = mJSONArray.getJSONObject(i);
                                        PersonNotice personNotice = new PersonNotice();
                                        personNotice.id = (item.optString("id"));
                                        personNotice.company_id = (item.optString("company_id"));
                                        personNotice.company_logo = (item.optString("company_logo"));
                                        personNotice.company_name = (item.optString("company_name"));
                                        personNotice.title = (item.optString("title"));
                                        personNotice.create_at = (item.optString("created_at"));
                                        mNoticelist.add(personNotice);
                                    }
                                    onLoad();
                                    mPersonNoticeAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty array here means the end of the pages, shown as a
                                    // "no more data" toast. A missing ads key instead shows "no
                                    // data".
                                    UIHelper.ToastMessage(NoticeActivity.this, "没有更多数据");
                                    onLoad();
                                }
                            } else {
                                UIHelper.ToastMessage(NoticeActivity.this, "暂无数据");
                                onLoad();
                            }
                        }
                    }
                } catch (JSONException e) {
                    onLoad();
                    UIHelper.ToastMessage(NoticeActivity.this, R.string.xml_parser_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ApiAccess.dismissCustomProgressDialog();
                onLoad();
                UIHelper.ToastMessage(NoticeActivity.this, R.string.response_data_invalid);

            }
        });
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the activity,
     * the main thread. Because of this, requests posted from the worker threads start there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 (refresh, first page again) and message 2 (load the next page) do
            // anything; all other codes are ignored.
            switch (msg.what) {
                case 1:
                    getNoticeList(false);
                    break;
                case 2:
                    getNoticeListByUrl(nextUrl);
                    break;
                default:
                    break;
            }
        }
    };

}
