/*
 * Binds bonus ledger entries to list rows and groups them under day headers. getView reuses a
 * row's ViewHolder, picks one of two layouts depending on whether brand_id is "0", formats the
 * signed price, and turns created_at into a day string. That string, from the shared yyyy-MM-dd
 * formatter, is checked against dateHashMap, which remembers the position that first showed each
 * day; only that position shows the header with the day of month and the weekday from getWeek.
 * refresh replaces the list and clears that map, so headers are worked out again for the new
 * positions.
 */
package com.elbetor.xlistview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elbetor.xlistview.adapter.base.PersonBonusMingXi;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.BaseApplacation;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.api.URLs;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BonusMingXiAdapter extends BaseAdapter {
	
	private Context mcontext;
	/**
	 * Left null by the one-argument constructor, so refresh or setmList must supply a list before
	 * the list view asks for a count.
	 */
	private List<PersonBonusMingXi> mList = null;
	/**
	 * Day key used both for header grouping and as getWeek's input; created once and shared by
	 * every getView call.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 

	/**
	 * Maps a row position to the yyyy-MM-dd day that row was first to show; a day appears as a
	 * value at most once, because it is only put when containsValue fails.
	 */
	private HashMap<Integer, String> dateHashMap;
	
	public BonusMingXiAdapter(Context context){
		mcontext=context;
		dateHashMap = new HashMap<Integer, String>();
	}
	@SuppressLint("UseSparseArrays")
	public BonusMingXiAdapter(Context context,List<PersonBonusMingXi> list){
		mcontext=context;
		mList=list;
		dateHashMap = new HashMap<Integer, String>();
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
	
	public void refresh(List<PersonBonusMingXi> list) {
		mList=list;
		// The day headers belonged to the old list's positions.
		dateHashMap.clear();
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		 
		// Only the inflate branch fills this new holder; a recycled view replaces it with the
		// holder already stored in its tag.
		ViewHolder holder=new ViewHolder();
		if (view != null) {
			holder = (ViewHolder) view.getTag();
        } else {
        	view=LayoutInflater.from(mcontext).inflate(R.layout.activity_person_bonus_details_item, null);
        	LinearLayout  llLayout=(LinearLayout)view.findViewById(R.id.ll_item_person_bonus_details_root);
    		// Runs only when a row is inflated, so a recycled row is never adjusted twice.
    		SupportDisplay.resetAllChildViewParam(llLayout);
    		initView(view,holder);
            view.setTag(holder);
        }
		// The listener puts ic_launcher into the logo view while the image loads and when the load
		// fails.
		ImageLoader.ImageListener logoListener = ImageLoader.getImageListener(holder.mIvBodyLogo,
				R.drawable.ic_launcher, R.drawable.ic_launcher);	
		// A recycled row drops the logo request and picture of the entry it showed before.
		if (holder.logoRequest != null) {
			holder.logoRequest.cancelRequest();
		}
		holder.mIvBodyLogo.setImageDrawable(null);

			PersonBonusMingXi mingxiBodyInfo=mList.get(position);
			// brand_id "0" marks a bonus entry: the remark becomes the main red text, the fixed
			// bonus icon is used, and the separate remark line is hidden.
			if (mingxiBodyInfo.brand_id!=null  && mingxiBodyInfo.brand_id.equals("0")) {
				holder.mTvBodyContent.setText(mingxiBodyInfo.remark);
				holder.mIvBodyLogo.setBackgroundResource(R.drawable.icon_person_bonus);
				holder.mTvBodyContent.setTextColor(mcontext.getResources().getColor(R.color.common_yiding_text_red));
				holder.mTvBodyRemark.setVisibility(View.GONE);
			}else{
				holder.mTvBodyContent.setTextColor(mcontext.getResources().getColor(R.color.common_yiding_text_color_deep_55));
				// Clears any bonus icon left as background by a recycled bonus row.
				holder.mIvBodyLogo.setBackgroundResource(0);
				if (mingxiBodyInfo.brand!=null) {
					holder.mTvBodyContent.setText(mingxiBodyInfo.brand);
				}else{
					holder.mTvBodyContent.setText("");
				}
				if (!Utils.isStringEmpty(mingxiBodyInfo.logo)) {
					// The returned container is kept so the next reuse of this row can cancel the
					// load before binding another entry.
					holder.logoRequest = BaseApplacation.sImageLoader.get(URLs.IMG_HOST+mingxiBodyInfo.logo,logoListener);
				}
				if (!Utils.isStringEmpty(mingxiBodyInfo.remark)) {
					holder.mTvBodyRemark.setVisibility(View.VISIBLE);
					holder.mTvBodyRemark.setText(mingxiBodyInfo.remark);
				}else{
					holder.mTvBodyRemark.setVisibility(View.GONE);
				}
			}
			
			// Text and colour change only when price parses: "-5" is shown as -5 in red, "5" as +5
			// in the dark colour.
			if (!Utils.isStringEmpty(mingxiBodyInfo.price)) {
				String _price=mingxiBodyInfo.price;
				try {
					double price = Double.parseDouble(_price);
					if (price<0) {
						holder.mTvBodyPrice.setText(mingxiBodyInfo.price);
						holder.mTvBodyPrice.setTextColor(mcontext.getResources().getColor(R.color.common_yiding_text_red));
					}else{
						holder.mTvBodyPrice.setText("+"+mingxiBodyInfo.price);
						holder.mTvBodyPrice.setTextColor(mcontext.getResources().getColor(R.color.common_yiding_text_color_deep_55));
					}
				} catch (NumberFormatException e) {
				} 
			}
			
			// created_at is in seconds; the 1000L factor converts it to milliseconds in long
			// arithmetic.
			Date mdate = new Date(mingxiBodyInfo.created_at*1000L); 
			SimpleDateFormat sdf_date = new SimpleDateFormat("dd日");
			String date_str=sdf.format(mdate);
			String weekString = getWeek(sdf.format(mdate));
			String Mydate = sdf_date.format(mdate)+"    星期"+weekString;
			//添加分组
			if (!dateHashMap.containsValue(date_str))
			{
				dateHashMap.put(position, date_str);
				holder.mRl_date.setVisibility(View.VISIBLE);
				holder.mTvTopDate.setText(Mydate);
			}else {
				if (dateHashMap.containsKey(position)) {
					holder.mRl_date.setVisibility(View.VISIBLE);
					holder.mTvTopDate.setText(Mydate);
				}else {
					holder.mRl_date.setVisibility(View.GONE);
				}
			}
		return view;
	}
	
	private void initView(View view,ViewHolder holder){
		holder.mRl_date=(RelativeLayout)view.findViewById(R.id.rl_item_top_bonus_details_date);
		holder.mTvTopDate=(TextView)view.findViewById(R.id.tv_item_top_bonus_details_date);
		holder.mTvTopTotal=(TextView)view.findViewById(R.id.tv_item_top_bonus_details_total);
		holder.mIvBodyLogo=(ImageView)view.findViewById(R.id.iv_item_bonus_details_logo);
		holder.mTvBodyContent=(TextView)view.findViewById(R.id.tv_item_bonus_details_shop_name);
		holder.mTvBodyPrice=(TextView)view.findViewById(R.id.tv_item_bonus_details_price);
		holder.mTvBodyRemark=(TextView)view.findViewById(R.id.tv_item_bonus_details_remark);
	}
	
	class ViewHolder{
		
		RelativeLayout  mRl_date;
		TextView       mTvTopDate;//头部日期
		TextView       mTvTopTotal;//头部总额
		ImageView      mIvBodyLogo;//body logo
		TextView       mTvBodyContent;//body message
		TextView       mTvBodyPrice;//body price
		TextView       mTvBodyRemark;//body remark
		ImageLoader.ImageContainer logoRequest;
	}


	/**
	 * Returns the list itself, not a copy.
	 */
	public List<PersonBonusMingXi> getmList() {
		return mList;
	}
	/**
	 * Unlike refresh, this neither clears the day headers nor notifies the list view.
	 */
	public void setmList(List<PersonBonusMingXi> mList) {
		this.mList = mList;
	}
	
	/**
	 * Parses the yyyy-MM-dd string back into a Calendar and maps DAY_OF_WEEK, where 1 is Sunday
	 * and 7 is Saturday, to the character that follows 星期; on a parse failure the Calendar keeps
	 * the current time.
	 */
	private String getWeek(String pTime) {
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}
}
