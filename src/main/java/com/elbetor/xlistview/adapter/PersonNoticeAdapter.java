/*
 * Lists notices. Each row shows a company name, a notice title, a company logo fetched through
 * Volley's ImageLoader, and a formatted creation time. Rows are inflated once, rescaled, and keep
 * their views in a ViewHolder stored as the row's tag. Tapping a row starts
 * NoticeXiangQingActivity and passes the notice's id, title and company id as extras.
 */
package com.elbetor.xlistview.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.elbetor.yiding.activity.notice.NoticeXiangQingActivity;
import com.elbetor.yiding.common.base.BaseApplacation;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.api.URLs;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class PersonNoticeAdapter extends BaseAdapter {
	private List<PersonNotice> mPersonNoticelist;
	private Context mcontext;
	/**
	 * One formatter is shared by every row, and getView runs on the UI thread. The pattern puts
	 * two spaces between date and time, as in 2020/01/02  08:30.
	 */
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
	public PersonNoticeAdapter(Context context,List<PersonNotice> noticelist) {
		this.mcontext = context;
		this.mPersonNoticelist = noticelist;

	}

	public int getCount() {
		return mPersonNoticelist.size();
	}

	public Object getItem(int position) {
		return mPersonNoticelist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_notice_list_itemm, null);
			RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			SupportDisplay.resetAllChildViewParam(rlLayout);

			initView(view, holder);
			view.setTag(holder);
		}
		final PersonNotice personNotice = mPersonNoticelist.get(position);
		holder.gs_name.setText(personNotice.company_name);
		holder.title.setText(personNotice.title);
		// Volley shows ic_launcher in the image view while the logo loads and again if the request
		// fails.
		ImageLoader.ImageListener logoListener = ImageLoader
				.getImageListener(holder.imgtype,
						R.drawable.ic_launcher, R.drawable.ic_launcher);
		// With no logo nothing is requested, and the row shows the placeholder.
		if (!Utils.isStringEmpty(personNotice.company_logo)) {
			// company_logo is a path relative to URLs.IMG_HOST, and the two are joined by plain
			// concatenation.
			String img_url = URLs.IMG_HOST + personNotice.company_logo;
			BaseApplacation.sImageLoader.get(img_url, logoListener);
		} else {
			holder.imgtype.setImageResource(R.drawable.ic_launcher);
		}

		// create_at is in seconds
		Date mdate = new Date(Integer.parseInt(personNotice.create_at)*1000L) ;
		// Multiplying by 1000L makes the product a long, so large second counts do not overflow
		// int; for example 2000000 seconds becomes 2000000000 ms. The result is formatted in the
		// device's default time zone.
		String date_str = sdf_date.format(mdate);
		holder.time.setText(date_str);
		// A new listener is set on every bind, so a recycled row opens the notice now at its
		// position, not the one it first showed. The final personNotice is what the listener
		// captures.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CCLog.i("【传入id】"+personNotice.id);
				CCLog.i("【传入company_id】"+personNotice.company_id);
				Intent intent = new Intent();
				// The keys myid, mytitle and mycompany_id carry the tapped notice to the detail
				// screen.
				intent.putExtra("myid", personNotice.id);
				intent.putExtra("mytitle", personNotice.title);
				intent.putExtra("mycompany_id", personNotice.company_id);
				intent.setClass(mcontext, NoticeXiangQingActivity.class);
				mcontext.startActivity(intent);

			}
		});

		return view;
	}

	private void initView(View view, ViewHolder holder) {
		holder.imgtype = (ImageView) view.findViewById(R.id.imgtype);
		holder.gs_name = (TextView) view.findViewById(R.id.gs_name);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.time = (TextView) view.findViewById(R.id.time);
	}

	class ViewHolder {

		ImageView imgtype;
		TextView gs_name;
		TextView title;
		TextView time;

	}

}
