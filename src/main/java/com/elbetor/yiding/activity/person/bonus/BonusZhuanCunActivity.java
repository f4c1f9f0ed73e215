/*
 * Shows the signed-in user's list of records of transfers to the wallet, in a list that supports
 * pull-to-refresh and load-more, filled from the exchanges endpoint. onCreate binds the views,
 * then initData either sets up the list and fetches the first page, or shows the empty panel when
 * the user's status is not "1". A pull or a load-more waits 500 ms on a worker thread, then posts
 * to mHandler, which runs getBonusZhuanCunlist (first page, replaces rows) or
 * getBonusZhuanCunListByUrl (appends rows). Each successful response's Link header resets nextUrl
 * and turns load-more on only when a "next" link on the same host as EXCHANGES_URL is found.
 */
package com.elbetor.yiding.activity.person.bonus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.BonusZhuanCunAdapter;
import com.elbetor.xlistview.adapter.base.BonusZhuanCun;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.api.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the list's refresh and load-more callbacks; the click listener it also implements is
 * empty.
 */
public class BonusZhuanCunActivity extends CommonActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    /**
     * Used both as the first-page endpoint and as the host that isApiHost compares every next-page
     * link against.
     */
    private static final String EXCHANGES_URL = URLs.EXCHANGES;

    private LinearLayout rl_person_wallet_details_content;
    private XListView person_wallet_listview;
    private BonusZhuanCunAdapter mBonusZhuanCunAdapter;
    private LinearLayout mLlEmpty;
    private TextView mTvEmpty;
    /**
     * Shared by the adapter and both fetch methods, so each change to it is followed by
     * notifyDataSetChanged; it is created only in the status "1" branch of initData.
     */
    private List<BonusZhuanCun> mBonusZhuanCunlist = null;

    /**
     * An empty value means no next page is known; parseHearders writes it and mHandler case 2
     * reads it.
     */
    private String nextUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_person_bonus_zhuancun);
        super.onCreate(savedInstanceState);

        setTopTitle("转账至钱包记录");

        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_commonn_title_back);
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_person_wallet_details_content = (LinearLayout) findViewById(R.id.rl_person_zhuancun_content);
        person_wallet_listview = (XListView) findViewById(R.id.person_zhuancun_listview);
        person_wallet_listview.setXListViewListener(this);
        // Only pull-to-refresh is enabled here; load-more stays off until parseHearders finds a
        // usable next link.
        person_wallet_listview.setPullRefreshEnable(true);
        mLlEmpty = (LinearLayout) findViewById(R.id.rl_activity_person_zhuancun_no_data);
        mTvEmpty = (TextView) findViewById(R.id.tv_yiding_common_no_data);
        initData();
    }

    private void initData() {
        // Status "1" loads the list; "0" and "-1" put the matching restAuthString text in the
        // empty panel; any other status shows the panel with its text unchanged.
        if (mLoginDataManager.getUserBaseInfo().status.equals("1")) {
            mBonusZhuanCunlist = new ArrayList<BonusZhuanCun>();
            mBonusZhuanCunAdapter = new BonusZhuanCunAdapter(this, mBonusZhuanCunlist);
            person_wallet_listview.setAdapter(mBonusZhuanCunAdapter);
            // Passing true shows the progress dialog, which only this initial load does.
            getBonusZhuanCunlist(true);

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
        LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_zhuancun_details_root_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);
    }

    /**
     * Stops both the refresh header and the load-more footer, since either one may have started
     * the request; the response branches call it once they finish.
     */
    private void onLoad() {
        person_wallet_listview.stopRefresh();
        person_wallet_listview.stopLoadMore();

    }

    /**
     * Created as a field during construction on the main thread, so handleMessage runs there and
     * can touch views; what 1 means refresh, 2 means load the page at nextUrl.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    getBonusZhuanCunlist(false);
                    break;
                case 2:
                    getBonusZhuanCunListByUrl(nextUrl);
                    break;

            }

        }
    };

    /**
     * The request starts about 500 ms after the pull; if the worker thread is interrupted, no
     * message is sent and no request is made.
     */
    public void onRefresh() {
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

    /**
     * Same delay as onRefresh, but message 2 fetches nextUrl as read when the handler runs, not
     * when the pull happened.
     */
    public void onLoadMore() {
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
     * Load-more is switched off and nextUrl cleared first, so a response without an acceptable
     * next link ends paging. Example: a Link value of <A>; rel="next", <B>; rel="last" splits on
     * commas into two parts; only the first contains "next", so the text between < and > gives A.
     * If several parts match, the last accepted one wins. Header names are matched with a
     * case-sensitive contains.
     */
    private void parseHearders(Header[] headers) {
        //如果没获取到
        nextUrl = "";
        person_wallet_listview.setPullLoadEnable(false);
        if (headers.length > 0) {
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].getName().contains("Link")) {
                    String[] linkParts = headers[i].getValue().split(",");
                    for (int j = 0; j < linkParts.length; j++) {
                        if (linkParts[j].contains("next")) {
                            String next = linkParts[j];
                            //得到下一页
                            String link = next.substring(next.indexOf("<") + 1, next.indexOf(">"));
                            if (isApiHost(link)) {
                                nextUrl = link;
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
     * Accepts only an http or https URL whose host equals, ignoring case, the host of
     * EXCHANGES_URL; port, path and query are not compared. A URL that cannot be parsed, or has no
     * scheme or host, yields false.
     */
    private static boolean isApiHost(String url) {
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            String host = new URI(EXCHANGES_URL).getHost();
            return scheme != null
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && host != null && host.equalsIgnoreCase(uri.getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Requests page 1 with a limit of 10, sent as body parameters on a GET together with the
     * mobile, timestamp and token headers. Pull-to-refresh calls it with false, so no dialog is
     * shown and the list header is the only progress indicator.
     */
    private void getBonusZhuanCunlist(boolean isfrist) {

        if (isfrist) {
            ApiAccess.showCustomProgress(this, "获取中...", false);
        }
        HttpUtils http = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        params.addBodyParameter("pageinfo[page]", "1");
        params.addBodyParameter("pageinfo[limit]", "10");

        http.send(HttpRequest.HttpMethod.GET, EXCHANGES_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {

                        // Runs whether or not isfrist showed a dialog.
                        ApiAccess.dismissCustomProgressDialog();
                        // Headers are read before the body, so the load-more state is updated even
                        // when the body then fails to parse.
                        parseHearders(responseInfo.getAllHeaders());
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (responseInfo.result != null) {
                                CCLog.i("【获取转存至钱包】-详情：",
                                        responseInfo.result);
                            }
                            if (jsonObject.has("result")) {
                                int code = jsonObject.optInt("result");
                                String strrMsg = jsonObject.optString("message");
                                // A result of 1 shows the server's message and leaves the current
                                // rows as they are.
                                if (code == 1) {
                                    UIHelper.ToastMessage(BonusZhuanCunActivity.this, strrMsg);
                                    onLoad();
                                }
                                // 获取数据
                                else if (jsonObject.has("exchanges")) {
                                    JSONArray mJSONArray = jsonObject.optJSONArray("exchanges");

                                    // A non-empty array replaces all rows, so a refresh always
                                    // leaves only the first page; an empty array keeps the old
                                    // rows and only shows the no-data toast.
                                    if (mJSONArray.length() > 0) {
                                        mBonusZhuanCunlist.clear();
                                        for (int i = 0; i < mJSONArray.length(); i++) {
                                            // An element that is not an object throws
                                            // JSONException and jumps to the catch below.
                                            JSONObject item = mJSONArray.getJSONObject(i);
                                            BonusZhuanCun bonusZhuanCun = new BonusZhuanCun();
                                            bonusZhuanCun.price = item.optString("price");
                                            bonusZhuanCun.remark = item.optString("remark");
                                            // The JSON key created_at fills the create_at field;
                                            // optString gives an empty string for a missing key.
                                            bonusZhuanCun.create_at = item.optString("created_at");
                                            mBonusZhuanCunlist.add(bonusZhuanCun);
                                        }
                                        onLoad();
                                        mBonusZhuanCunAdapter.notifyDataSetChanged();

                                    } else {
                                        UIHelper.ToastMessage(BonusZhuanCunActivity.this, "暂无数据");
                                        onLoad();
                                    }
                                } else {
                                    UIHelper.ToastMessage(BonusZhuanCunActivity.this, "暂无数据");
                                    onLoad();
                                }

                            }
                        } catch (JSONException e) {
                            // Reached on a malformed body or a non-object element; it stops the
                            // indicators and shows a parse-failure toast.
                            onLoad();
                            UIHelper.ToastMessage(BonusZhuanCunActivity.this,
                                    R.string.xml_parser_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        // Called on network or HTTP errors; the rows are kept and the indicators
                        // are stopped.
                        ApiAccess.dismissCustomProgressDialog();
                        onLoad();
                        UIHelper.ToastMessage(BonusZhuanCunActivity.this,
                                R.string.response_data_invalid);
                    }
                });
    }

    /**
     * Sends the same auth headers as the first-page request but no pageinfo parameters, so which
     * page is fetched depends only on nextUrl.
     */
    private void getBonusZhuanCunListByUrl(String nexturl_str) {
        HttpUtils http = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());

        String url = nexturl_str;
        CCLog.i("【下一页】请求地址：", url);
        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {

                        ApiAccess.dismissCustomProgressDialog();
                        // Each page's Link header sets up the page after it; a page with no next
                        // link turns load-more off.
                        parseHearders(responseInfo.getAllHeaders());
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (responseInfo.result != null) {
                                CCLog.i("【获取通知】-信息详情：",
                                        responseInfo.result);
                            }
                            if (jsonObject.has("result")) {
                                int code = jsonObject.optInt("result");
                                String strrMsg = jsonObject.optString("message");
                                if (code == 1) {
                                    UIHelper.ToastMessage(BonusZhuanCunActivity.this, strrMsg);
                                    onLoad();
                                }
                                // 获取数据
                                else if (jsonObject.has("exchanges")) {
                                    JSONArray mJSONArray = jsonObject.optJSONArray("exchanges");
                                    // Rows are appended rather than replacing the list, so earlier
                                    // pages stay visible; an empty array shows a no-more-data
                                    // toast instead.
                                    if (mJSONArray.length() > 0) {
                                        for (int i = 0; i < mJSONArray.length(); i++) {
                                            JSONObject item = mJSONArray.getJSONObject(i);
                                            BonusZhuanCun bonusZhuanCun = new BonusZhuanCun();
                                            bonusZhuanCun.price = item.optString("price");
                                            bonusZhuanCun.remark = item.optString("remark");
                                            bonusZhuanCun.create_at = item.optString("created_at");
                                            mBonusZhuanCunlist.add(bonusZhuanCun);
                                        }
                                        onLoad();
                                        mBonusZhuanCunAdapter.notifyDataSetChanged();

                                    } else {
                                        UIHelper.ToastMessage(BonusZhuanCunActivity.this, "没有更多数据");
                                        onLoad();
                                    }
                                } else {
                                    // Reached when result is not 1 and there is no exchanges key;
                                    // rows already loaded are kept.
                                    UIHelper.ToastMessage(BonusZhuanCunActivity.this, "暂无数据");
                                    onLoad();
                                }

                            }
                        } catch (JSONException e) {
                            onLoad();
                            UIHelper.ToastMessage(BonusZhuanCunActivity.this,
                                    R.string.xml_parser_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        // Same handling as the first-page failure: earlier rows stay, and nextUrl
                        // keeps the value from the last successful response, so a later load-more
                        // retries the same page.
                        ApiAccess.dismissCustomProgressDialog();
                        onLoad();
                        UIHelper.ToastMessage(BonusZhuanCunActivity.this,
                                R.string.response_data_invalid);
                    }
                });
    }

}
