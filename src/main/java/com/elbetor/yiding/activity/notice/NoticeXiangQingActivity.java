/*
 * Shows one notice's detail and, below it, a paged list of other notices from the same source,
 * where a company id of "0" is titled as system messages. onCreate reads both ids from the intent,
 * getNotice renders the chosen notice as HTML in a new WebView, and getNoticeList fetches the
 * first list page. Each list response passes its headers to parseHearders, which stores the
 * next-page URL in nextUrl and turns on footer-tap and scroll-to-bottom paging through
 * getNoticeListByNext. setcompanylist appends rows whose clicks reload the detail and update the
 * shared id and the AllSize/GoneNum counters.
 */
package com.elbetor.yiding.activity.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeXiangQingActivity extends CommonActivity implements OnClickListener{
	private TextView tv_time;
	private TextView tv_from;
	private WebView wb_notice;
	private TextView more_title;
	private LinearLayout ll_view_notice;
	private LinearLayout ll_companyNoticelist;	
	
	private ScrollView myScrollview;
	
	private RelativeLayout list_footer_content;
	private ProgressBar list_footer_progressbar;
	private TextView list_footer_hint_textview;
	/**
	 * Id of the notice shown in the detail area; list rows with this id are skipped, and a row
	 * click replaces it.
	 */
	private String id = "";
	private String company_id = "";
	/**
	 * Empty means no further page is known; parseHearders resets it on every list response before
	 * looking for a new link.
	 */
	private String nextUrl = "";
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP so a plain tap does not trigger paging.
	 */
	private int index = 0;
	/**
	 * Running total of rows added across all pages, compared against GoneNum to decide when the
	 * list container can be hidden.
	 */
	private int AllSize = 0;
	private int GoneNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice_xiangqing);
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("myid");
		company_id = getIntent().getStringExtra("mycompany_id");
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_from = (TextView) findViewById(R.id.tv_from);
		more_title = (TextView) findViewById(R.id.more_title);
		ll_view_notice = (LinearLayout) findViewById(R.id.ll_view_notice);
		myScrollview = (ScrollView) findViewById(R.id.myScrollview);
		
		
		list_footer_content = (RelativeLayout) findViewById(R.id.list_footer_content);
		list_footer_progressbar = (ProgressBar) findViewById(R.id.list_footer_progressbar);
		list_footer_hint_textview = (TextView) findViewById(R.id.list_footer_hint_textview);
		ll_companyNoticelist = (LinearLayout) findViewById(R.id.ll_companyNoticelist);
		if(company_id.equals("0")){
			more_title.setText("更多系统消息");
		}else{
			more_title.setText("厂家更多消息");
		}
		
		
		if (id.length()>0) {
			this.getNotice(id);
		}
		if (company_id.length()>0) {
			this.getNoticeList(company_id);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void resetLayout() {
		LinearLayout llayout = (LinearLayout) findViewById(R.id.ll_activity_notice_xiangqing_root);
		SupportDisplay.resetAllChildViewParam(llayout);
	}
	
	 /**
	  * Shows or hides the paging footer and installs a fresh scroll-view touch listener that
	  * captures isye, so only the latest call's flag decides whether a drag to the bottom loads
	  * more.
	  */
	 private void SetMoreVielable(final boolean isye) {	
		 if(isye){
			 list_footer_content.setVisibility(View.VISIBLE);
			 list_footer_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getNoticeListByNext(nextUrl);
					}
				});
		 }else{
			list_footer_content.setVisibility(View.GONE);
		 }
		
			// Load the next page when a drag ends at the bottom of the scroll view
			myScrollview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {				
					switch (event.getAction()){  
			            case MotionEvent.ACTION_MOVE:  
			            	index ++;
							break;	
			        }  
					
					
					// A drag counts as reaching the bottom when the content height is no more than
					// scroll offset plus viewport; e.g. content 2000, scrollY 1200, height 800
					// gives 2000 <= 2000, so the next page loads.
					if(event.getAction()==MotionEvent.ACTION_UP && index > 0){
						index = 0;
						ScrollView scrollView = (ScrollView) v;
						View view = scrollView.getChildAt(0);
					    if (view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight())
					    {
					    	if(isye){
					    		getNoticeListByNext(nextUrl);
							}
					    }
					}
					// Returning false leaves the event unconsumed so the ScrollView still scrolls
					// normally.
					return false; 
				}
			});
		}
	 
       /**
        * Swaps the footer hint for the progress bar while a page request runs; onLoad reverses it.
        */
       private void beGinLoad() { 
		list_footer_progressbar.setVisibility(View.VISIBLE);
		list_footer_hint_textview.setVisibility(View.INVISIBLE);
	}
	private void onLoad() {
		list_footer_progressbar.setVisibility(View.INVISIBLE);
		list_footer_hint_textview.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches one notice by id with the phone, timestamp and token headers and, on success, fills
	 * the time, source, title and body views.
	 */
	private void getNotice(String id){
		ApiAccess.showCustomProgress(this,"获取中...",false);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile",mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());				
		
		http.send(HttpRequest.HttpMethod.GET, URLs.NOTICES + "/"+ id,params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApiAccess.dismissCustomProgressDialog();
				try{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(null!=responseInfo.result){
						CCLog.i("【获取通知】-信息详情：", responseInfo.result);
					}
					if(jsonObject.has("result")){
						int code=jsonObject.optInt("result");
						String strrMsg = jsonObject.optString("message");
						// A result code of 1 is treated as an error carrying a server message; any
						// other code falls through to look for the "ad" object.
						if(code==1){
							UIHelper.ToastMessage(NoticeXiangQingActivity.this, strrMsg);
						}else if(jsonObject.has("ad")){
							JSONObject ad = jsonObject.getJSONObject("ad");
							String created_at = ad.optString("created_at");
							String content = ad.optString("content");
							String title = ad.optString("title");
							String company_name = ad.optString("company_name");
							// created_at is read as seconds since the epoch and scaled to
							// milliseconds, e.g. "1500000000" becomes 1500000000000 ms before
							// formatting.
							Date mdate = new Date(Integer.parseInt(created_at)*1000L);
					    	String date_str = sdf_date.format(mdate);
					    	tv_time.setText(date_str);
							setTopTitle(title);
							tv_from.setText("来源："+company_name);	
							// A new WebView is built per load and replaces whatever ll_view_notice
							// held, so clicking another row swaps the body instead of stacking it.
							wb_notice=new WebView(NoticeXiangQingActivity.this);
						    wb_notice.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
							// The injected style caps image width at 99.5% so wide images in the
							// HTML content fit the view width.
							wb_notice.loadDataWithBaseURL("", "<head><style>img{max-width:99.5% !important;}</style></head>"+content, "text/html", "UTF-8", "");
							ll_view_notice.removeAllViews();
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							ll_view_notice.addView(wb_notice,layoutParams);
						}else{
						UIHelper.ToastMessage(NoticeXiangQingActivity.this, "暂无数据");
						}
					}
				} catch (JSONException e) {
					UIHelper.ToastMessage(NoticeXiangQingActivity.this, R.string.xml_parser_failed);
				}					
			}

			@Override
			public void onFailure(HttpException error, String msg) {		
				ApiAccess.dismissCustomProgressDialog();
				UIHelper.ToastMessage(NoticeXiangQingActivity.this,R.string.response_data_invalid);
			}
        });
	}
	// Reads the next page URL from the "Link" response header
	private void parseHearders(Header[] headers) {
		// Clearing nextUrl and hiding the footer first means a response without a usable next link
		// ends paging.
		nextUrl = "";
		SetMoreVielable(false);
		if(headers.length>0){
			for(int i =0;i<headers.length;i++){
				// The name test is a case-sensitive substring match, so any header whose name
				// contains "Link" is scanned.
				if(headers[i].getName().contains("Link")){
					String[] str=headers[i].getValue().split(",");
					for(int j = 0;j<str.length;j++){
						if (str[j].contains("next")) {
							String next = str[j];
							String link = next.substring(next.indexOf("<")+1, next.indexOf(">"));
							// The link is kept only when isApiUrl accepts it; otherwise nextUrl
							// stays empty and the footer stays hidden.
							if (isApiUrl(link)) {
								nextUrl = link;
								SetMoreVielable(true);
								CCLog.i("下一页的url", nextUrl);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Accepts only http or https URLs whose host equals the host of URLs.HOST, ignoring case; an
	 * unparsable URL returns false.
	 */
	private boolean isApiUrl(String url) {
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& new URI(URLs.HOST).getHost().equalsIgnoreCase(uri.getHost());
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	/**
	 * Appends one inflated row per notice to ll_companyNoticelist and reveals the container only
	 * if this batch is non-empty.
	 */
	private void setcompanylist(List<PersonNotice> mNoticelist) {		
		if(mNoticelist.size()>0){
			ll_companyNoticelist.setVisibility(View.VISIBLE);
		}
		AllSize += mNoticelist.size();
		for (final PersonNotice item : mNoticelist) {
			final View view = LayoutInflater.from(this).inflate(R.layout.activity_notice_title_list_itemm,null);
			RelativeLayout rlLayout =(RelativeLayout)view.findViewById(R.id.rl_item);
			SupportDisplay.resetAllChildViewParam(rlLayout);
			TextView  title = (TextView) view.findViewById(R.id.tv_title);
			TextView  time = (TextView) view.findViewById(R.id.tv_time);
			title.setText(item.title);
			// Same seconds-to-milliseconds conversion as the detail view, applied to each row's
			// create_at.
			Date mdate = new Date(Integer.parseInt(item.create_at)*1000L);
	    	String date_str = sdf_date.format(mdate);
	    	time.setText(date_str);
	    	view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Loading the clicked notice, scrolling to the top and recording its id make
					// later pages skip it as well.
					getNotice(item.id);
					myScrollview.fullScroll(ScrollView.FOCUS_UP);
					id = item.id;
					GoneNum ++;
					// The clicked row is hidden; once clicks reach the number of rows added (e.g.
					// AllSize 4, fourth click gives GoneNum 4), the whole list is hidden only if
					// no next page exists.
					if(GoneNum<AllSize){
						view.setVisibility(View.GONE);
					}else{
						if(nextUrl.equals("")){
							ll_companyNoticelist.setVisibility(View.GONE);
						}else{
							view.setVisibility(View.GONE);
						}
					}
				}
			});
			ll_companyNoticelist.addView(view);
		}
			
	}
	/**
	 * Requests the first page of the company's notices, page 1 with a limit of 5, and hides the
	 * list until rows arrive.
	 */
	private void getNoticeList(final String company_id){
		ll_companyNoticelist.setVisibility(View.GONE);
		CCLog.i("【访问url】"+URLs.COMNOTICES + "/"+ company_id +"/ads");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile",mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());				
		params.addBodyParameter("pageinfo[page]", "1");
		params.addBodyParameter("pageinfo[limit]", "5");

		http.send(HttpRequest.HttpMethod.GET, URLs.COMNOTICES + "/"+ company_id +"/ads",params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApiAccess.dismissCustomProgressDialog();
				// Headers are parsed before the body so the next-page link is set even when the
				// body yields no rows.
				parseHearders(responseInfo.getAllHeaders());
				try{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(null!=responseInfo.result){
						CCLog.i("【获取厂家通知】-厂家通知详情：", responseInfo.result);
					}
					if(jsonObject.has("result")){
						int code=jsonObject.optInt("result");
						String strrMsg = jsonObject.optString("message");
						if(code==1){
							UIHelper.ToastMessage(NoticeXiangQingActivity.this, strrMsg);
						}else if(jsonObject.has("ads")){
							JSONArray  mJSONArray = jsonObject.optJSONArray("ads");
							if(mJSONArray.length()>0){
								List<PersonNotice> mNoticelist = new ArrayList<PersonNotice>();
							   for(int i = 0; i<mJSONArray.length();i++){
								   JSONObject item = mJSONArray.getJSONObject(i);
							   		PersonNotice personNotice = new PersonNotice();
							   		personNotice.id = item.optString("id");
							   		personNotice.company_id = item.optString("company_id");
							   		personNotice.company_logo = item.optString("company_logo");
							   		personNotice.company_name = item.optString("company_name");
					   				personNotice.title = item.optString("title");					
					   				personNotice.create_at = item.optString("created_at");
					   				// The notice currently shown in the detail area is left out of
					   				// the list.
					   				if(!personNotice.id.equals(id)){
								   		mNoticelist.add(personNotice);
					   				}
							   	}
							   setcompanylist(mNoticelist);				   
							}else{
								UIHelper.ToastMessage(NoticeXiangQingActivity.this, "暂无数据");
							}
						}else{
							UIHelper.ToastMessage(NoticeXiangQingActivity.this, "暂无数据");
						}
					}
				} catch (JSONException e) {
					// Resets the footer spinner state so a parse failure does not leave the
					// progress bar showing.
					onLoad();
					UIHelper.ToastMessage(NoticeXiangQingActivity.this, R.string.xml_parser_failed);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {		
				ApiAccess.dismissCustomProgressDialog();
				onLoad();
				UIHelper.ToastMessage(NoticeXiangQingActivity.this,R.string.response_data_invalid);
			}
        });
	}
	
	/**
	 * Loads the page at NextUrl with the same auth headers; every success and failure branch calls
	 * onLoad so the footer returns to its hint state.
	 */
	private void getNoticeListByNext(String NextUrl) {
		beGinLoad();
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile",mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());				
		

		http.send(HttpRequest.HttpMethod.GET, NextUrl,params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApiAccess.dismissCustomProgressDialog();
				// Replaces nextUrl with this page's next link, or clears it and hides the footer
				// on the last page.
				parseHearders(responseInfo.getAllHeaders());
				try{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(null!=responseInfo.result){
						CCLog.i("【获取通知】-信息详情：", responseInfo.result);
					}
					if(jsonObject.has("result")){
						int code=jsonObject.optInt("result");
						String strrMsg = jsonObject.optString("message");
						if(code==1){
							UIHelper.ToastMessage(NoticeXiangQingActivity.this, strrMsg);
							onLoad();
						}else if(jsonObject.has("ads")){
							JSONArray  mJSONArray = jsonObject.optJSONArray("ads");
							if(mJSONArray.length()>0){
								List<PersonNotice> mNoticelist = new ArrayList<PersonNotice>();
							   for(int i = 0; i<mJSONArray.length();i++){
								   JSONObject item = mJSONArray.getJSONObject(i);
							   		PersonNotice personNotice = new PersonNotice();
							   		personNotice.id = item.optString("id");
							   		personNotice.company_id = item.optString("company_id");
							   		personNotice.company_logo = item.optString("company_logo");
							   		personNotice.company_name = item.optString("company_name");
					   				personNotice.title = item.optString("title");					
					   				personNotice.create_at = item.optString("created_at");
					   				// Filters against the id current at response time, which may
					   				// have changed through row clicks since the first page.
					   				if(!personNotice.id.equals(id)){
							   		mNoticelist.add(personNotice);
					   				}
							   	}
							   setcompanylist(mNoticelist);
							   onLoad();
							}else{
								onLoad();
								UIHelper.ToastMessage(NoticeXiangQingActivity.this, "暂无数据");
							}
						}else{
							onLoad();
							UIHelper.ToastMessage(NoticeXiangQingActivity.this, "暂无数据");
						}
					}
				} catch (JSONException e) {
					onLoad();
					UIHelper.ToastMessage(NoticeXiangQingActivity.this, R.string.xml_parser_failed);
				}				
			}

			@Override
			public void onFailure(HttpException error, String msg) {		
				ApiAccess.dismissCustomProgressDialog();
				onLoad();
				UIHelper.ToastMessage(NoticeXiangQingActivity.this,R.string.response_data_invalid);
			}
        });
	}
}
