/*
 * Shows one web page under the shared title bar: onCreate reads a title and a URL from the
 * launching intent, puts the title in the bar and hands the URL to the WebView. A caller starts it
 * with extras under IntentKeyNames.WEBVIEW_TITLE and IntentKeyNames.KEY_WEBVIEW_URL.
 */
package com.elbetor.yiding.activity.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.IntentKeyNames;
import com.elbetor.yiding.common.base.SupportDisplay;

/**
 * activity_webview
 *
 */
public class WebViewAcvtivity extends CommonActivity implements View.OnClickListener{

	
	private WebView page_webview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because CommonActivity.onCreate looks up the
        // title bar and footer views right away and would find none without it.
        setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
        String title=getStringExtra(IntentKeyNames.WEBVIEW_TITLE);//另一种拿到intent中的String值的方法
        String Web_url=getStringExtra(IntentKeyNames.KEY_WEBVIEW_URL);//另一种拿到intent中的String值的方法
        setTopTitle(title);
        
        //设置WebView
        setWebview1(Web_url);
		
	}

	/**
	 * 重新设置某些子View的Layout参数或背景
	 * 
	 */
	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_webview_title);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		
		TextView titleView = (TextView) findViewById(R.id.tv_commonn_title_text);

		LinearLayout topCancel = (LinearLayout) findViewById(R.id.ll_commonn_title_back);	
		// A tap on the title bar's back area just closes the page; this listener does not consult
		// mTopDefineCancel.
		topCancel.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  finish();
			  }
		});
	}

	@Override
	public void onClick(View v) {}

	private void setWebview1(String url_str){
        // The WebView is looked up again on each call, so either loader works without any earlier
        // setup step.
        page_webview = (WebView) findViewById(R.id.Page_webview);
        page_webview.loadUrl(url_str);      //可加载网络url,asset相对路径下的html,或其他任意文件,file协议

	}

	private void setWebview2(String Html_str){
        page_webview = (WebView) findViewById(R.id.Page_webview);
        //参数分别是：url; 要加载的Html串; 内容类型; 内容编码; url历史记录
        page_webview.loadDataWithBaseURL("", Html_str, "test/html", "UTF-8", "");   //直接加载html代码
		
	}

}
