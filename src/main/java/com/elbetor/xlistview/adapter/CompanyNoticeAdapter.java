/*
 * Lists company notices, showing each one's company name, title, logo and day. getView inflates a
 * row only when no recycled view is given, scales its children, and binds the four views through
 * initView into a ViewHolder kept in the row's tag. Each call then fills the text from the notice
 * at that position, asks the application-wide ImageLoader for the logo at IMG_HOST plus the
 * notice's path, and turns create_at seconds into a yyyy-MM-dd string.
 */
package com.elbetor.xlistview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elbetor.xlistview.adapter.base.PersonNotice;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.BaseApplacation;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.api.URLs;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class CompanyNoticeAdapter extends BaseAdapter {

	private Context mcontext;
	private List<PersonNotice> mPersonNoticelist;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");

	public CompanyNoticeAdapter(Context context,List<PersonNotice> noticelist) {
		mcontext = context;
		mPersonNoticelist = noticelist;
	}

	@Override
	public int getCount() {
		return mPersonNoticelist.size();
	}

	@Override
	public Object getItem(int position) {
		return mPersonNoticelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Used only when the row is inflated; otherwise the holder stored in the view's tag takes
		// its place.
		ViewHolder holder = new ViewHolder();
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_notice_list_itemm, null);
			RelativeLayout  rlLayout=(RelativeLayout)view.findViewById(R.id.rl_item);
    		SupportDisplay.resetAllChildViewParam(rlLayout);
			initView(view, holder);
			view.setTag(holder);
		}
		PersonNotice personNotice = mPersonNoticelist.get(position);
		holder.gs_name.setText(personNotice.company_name);
		holder.title.setText(personNotice.title);
		// Shows ic_launcher in the logo view while loading and when the load fails.
		ImageLoader.ImageListener logoListener = ImageLoader.getImageListener(
				holder.imgtype, R.drawable.ic_launcher, R.drawable.ic_launcher);
		// With an empty logo path no request is made, and the logo view keeps whatever it showed
		// before.
		if (!Utils.isStringEmpty(personNotice.company_logo)) {
			BaseApplacation.sImageLoader.get(URLs.IMG_HOST
					+ personNotice.company_logo, logoListener);
		}
		
		// create_at is text holding seconds; parseInt throws on non-numeric input, and 1000L turns
		// the value into milliseconds without int overflow.
		Date mdate = new Date(Integer.parseInt(personNotice.create_at)*1000L); 
		String date_str=sdf_date.format(mdate);
		
		holder.time.setText(date_str);
		return view;
	}

	private void initView(View view, ViewHolder holder) {
		holder.imgtype = (ImageView) view.findViewById(R.id.imgtype);
		holder.gs_name = (TextView) view.findViewById(R.id.gs_name);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.time = (TextView) view.findViewById(R.id.time);
	}

	class ViewHolder {
		ImageView imgtype;//logo
		TextView gs_name;//公司名
		TextView title;//标题
		TextView time;//时间
	}
}
