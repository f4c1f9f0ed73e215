/*
 * Shows bonus transfer records as rows holding an amount and a time. getView inflates a row once,
 * scales its children, and caches the two text views in a ViewHolder stored as the row's tag;
 * later calls only rebind text from the list entry at that position.
 */
package com.elbetor.xlistview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.base.BonusZhuanCun;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.SupportDisplay;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class BonusZhuanCunAdapter extends BaseAdapter {

	private Context mcontext;
	private List<BonusZhuanCun> mList = null;
	/**
	 * Shared by all rows; formats the transfer time as year/month/day followed by hours and
	 * minutes.
	 */
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd  HH:mm");

	public BonusZhuanCunAdapter(Context context,List<BonusZhuanCun> noticelist) {
		mcontext = context;
		mList = noticelist;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Replaced by the tag's holder when the view is recycled; filled only on inflation.
		ViewHolder holder = new ViewHolder();
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_person_bonus_zhuancun_item, null);
			RelativeLayout  rlLayout=(RelativeLayout)view.findViewById(R.id.rl_item_top_bonus_details_view);
    		SupportDisplay.resetAllChildViewParam(rlLayout);
    		holder.tv_price = (TextView) view.findViewById(R.id.tv_item_price);
    		holder.tv_time = (TextView) view.findViewById(R.id.tv_item_time);
			view.setTag(holder);
		}
		BonusZhuanCun item = mList.get(position);
		// Every minus sign is removed, so "-20" is shown as ¥20, whatever the amount's sign.
		holder.tv_price.setText("¥"+item.price.replace("-", ""));
		
		// create_at holds seconds as text; a non-numeric value throws NumberFormatException out of
		// getView, and the 1000L factor gives milliseconds in long arithmetic.
		Date mdate = new Date(Integer.parseInt(item.create_at)*1000L); 
		String date_str=sdf_date.format(mdate);
		
		holder.tv_time.setText(date_str);

		return view;
	}
	
	class ViewHolder {
		TextView tv_price;
		TextView tv_time;
	}
}
