/*
 * Builds rows for an order list using the view-holder pattern. getView inflates the order row
 * layout only when no recycled view is passed, scales its children through SupportDisplay, and
 * binds the shop name, status, image, time, total, rating and order status views into a ViewHolder
 * kept as the view's tag. The order list starts as an empty ArrayList and can be swapped through
 * refresh, which notifies the list view, or setmList, which does not. getItem reads straight from
 * that list by position, and getItemId returns the position itself.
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
import com.elbetor.xlistview.adapter.base.DingDanInfo;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.SupportDisplay;

import java.util.ArrayList;
import java.util.List;

public class DingDanListAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Starts empty rather than null, so the one-argument constructor still leaves a usable list.
	 */
	private List<DingDanInfo> mList = new ArrayList<DingDanInfo>();
	
	public DingDanListAdapter(Context context){
		mContext=context;
	}
	
	public DingDanListAdapter(Context context,List<DingDanInfo> list){
		mContext=context;
		mList=list;
	}
	
	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replacing the list and then notifying makes the list view ask for its rows again.
	 */
	public void refresh(List<DingDanInfo> list) {
		mList=list;
	    notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Only filled on inflation; a recycled view's tag supplies the holder otherwise.
		ViewHolder holder=new ViewHolder();
		if (view != null) {
			holder = (ViewHolder) view.getTag();
        } else {
        	view=LayoutInflater.from(mContext).inflate(R.layout.activity_dingdan_list_item, null);
        	LinearLayout  llLayout=(LinearLayout)view.findViewById(R.id.ll_item_dingdan_order_root);
    		SupportDisplay.resetAllChildViewParam(llLayout);
    		// Has to run before setTag, so the tagged holder already holds its views.
    		initView(view,holder);
            view.setTag(holder);
        }
		
		ImageLoader.getImageListener(holder.mIvImg,
				R.drawable.ic_launcher, R.drawable.ic_launcher);
			
		
		return view;
	}
	
	private void initView(View view,ViewHolder holder){
		holder.mLlShopName=(RelativeLayout)view.findViewById(R.id.rl_item_dingdan_list_name);
		holder.mTvShopName=(TextView)view.findViewById(R.id.tv_item_dingdan_list_shop_name);
		holder.mTvStatus=(TextView)view.findViewById(R.id.tv_item_dingdan_status_value);
		holder.mIvImg=(ImageView)view.findViewById(R.id.iv_item_dingdan_order_logo);
		holder.mTvTime=(TextView)view.findViewById(R.id.tv_item_dingdan_order_time);
		holder.mTvTotal=(TextView)view.findViewById(R.id.tv_item_dingdan_order_total);
	    holder.mTvPingJia=(TextView)view.findViewById(R.id.tv_item_dingdan_pingjia);
	    holder.mTvDingdanStatus=(TextView)view.findViewById(R.id.tv_item_dingdan_status);
	}
	
	class ViewHolder{
		RelativeLayout  mLlShopName;
		TextView       mTvShopName;//供货商
		TextView       mTvStatus;
		ImageView      mIvImg;
		TextView       mTvTime;
		TextView       mTvTotal;
		TextView       mTvPingJia;
		TextView       mTvDingdanStatus;
	}

	public List<DingDanInfo> getmList() {
		return mList;
	}
	/**
	 * Assigns only; the list view is not told the data changed.
	 */
	public void setmList(List<DingDanInfo> mList) {
		this.mList = mList;
	}
	
}
