/*
 * Feeds a ListView of PersonBonusMingXi entries, one bonus record per row, grouped by calendar
 * day: the first row bound for a day shows a date header and the day's other rows hide it. Each
 * row shows either a system reward (brand_id "0") with a fixed icon and the remark in red, or a
 * brand line with an optional remark, plus a signed price and the time of day. dateHashMap, from
 * position to day string, is shared across all getView calls. Views are recycled through a
 * ViewHolder stored in each row's tag.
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

import com.elbetor.xlistview.adapter.base.PersonBonusMingXi;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class BonusBaoBiaoXiangxiAdapter extends BaseAdapter
{

	/**
	 * Backing list; with the one-argument constructor it must be set before getCount is called.
	 */
	private List<PersonBonusMingXi> mList = null;
	private Context mcontext;
	/**
	 * Maps a position to the day whose header it claimed; each day appears at most once, since a
	 * day already present is never added again.
	 */
	private HashMap<Integer, String> dateHashMap;

	public BonusBaoBiaoXiangxiAdapter(Context Pcontext)
	{
		this.mcontext = Pcontext;
		dateHashMap = new HashMap<Integer, String>();
	}

	@SuppressLint("UseSparseArrays")
	public BonusBaoBiaoXiangxiAdapter(Context Pcontext, List<PersonBonusMingXi> list)
	{
		this.mcontext = Pcontext;
		this.mList = list;
		dateHashMap = new HashMap<Integer, String>();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void refresh(List<PersonBonusMingXi> list)
	{
		this.mList = list;
		// The day headers belonged to the old list's positions.
		dateHashMap.clear();
		this.notifyDataSetChanged();
	}

	@SuppressLint({ "ResourceAsColor", "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vViewHolder = new ViewHolder();
		if (convertView != null)
		{
			vViewHolder = (ViewHolder) convertView.getTag();
		} else
		{
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_person_bonus_baobiao_xiangxi_item, null);
			LinearLayout llLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_person_bonus_details_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, vViewHolder);
			convertView.setTag(vViewHolder); // 给View添加一个格外的数据
		}

		PersonBonusMingXi mingxiBodyInfo = mList.get(position);
		// brand_id is compared with "0" by value, and a null brand_id takes the brand branch.
		if (mingxiBodyInfo.brand_id != null && mingxiBodyInfo.brand_id.equals("0"))
		{
			// 系统发放的奖励
			vViewHolder.mTvBodyContent.setText(mingxiBodyInfo.remark);
			vViewHolder.mIvBodyLogo.setBackgroundResource(R.drawable.icon_person_bonus);
			vViewHolder.mTvBodyContent.setTextColor(mcontext.getResources().getColor(R.color.common_yiding_text_red));
			vViewHolder.mTvBodyRemark.setVisibility(View.GONE);
		} else
		{
			vViewHolder.mTvBodyContent.setTextColor(mcontext.getResources().getColor(R.color.common_yiding_text_color_deep_55));
			// Resource 0 removes the icon a recycled system-reward row may have set.
			vViewHolder.mIvBodyLogo.setBackgroundResource(0);

			// A null brand leaves the content text as it was.
			if (mingxiBodyInfo.brand != null)
			{
				vViewHolder.mTvBodyContent.setText(mingxiBodyInfo.brand);
			}
			if (!Utils.isStringEmpty(mingxiBodyInfo.remark))
			{
				vViewHolder.mTvBodyRemark.setVisibility(View.VISIBLE);
				vViewHolder.mTvBodyRemark.setText(mingxiBodyInfo.remark);
			} else
			{
				vViewHolder.mTvBodyRemark.setVisibility(View.GONE);
			}
		}
		// The price's sign picks the format: "-5" is shown as is in red, "5" as "+5" in the normal
		// color. An empty price, or text that does not parse as a double, leaves the price view
		// unchanged.
		if (!Utils.isStringEmpty(mingxiBodyInfo.price))
		{
			String _price = mingxiBodyInfo.price;
			try
			{
				double douPrice = Double.parseDouble(_price);
				if (douPrice < 0)
				{
					vViewHolder.mTvBodyPrice.setText(mingxiBodyInfo.price);
					vViewHolder.mTvBodyPrice.setTextColor(mcontext.getResources().getColor(R.color.common_yiding_text_red));
				} else
				{
					vViewHolder.mTvBodyPrice.setText("+" + mingxiBodyInfo.price);
					vViewHolder.mTvBodyPrice.setTextColor(mcontext.getResources().getColor(R.color.common_yiding_text_color_deep_55));

				}
			} catch (NumberFormatException ex)
			{
			}
		}
		// created_at counts seconds; the cast to long comes before the multiply by 1000, so the
		// product is computed in long arithmetic, e.g. 86400 becomes 86,400,000 ms. Both formats
		// use the default time zone.
		java.util.Date mdate = new Date(((long) mingxiBodyInfo.created_at) * 1000);
		String date = sdf.format(mdate);
		vViewHolder.mtv_hurtime.setText(sdf_hours.format(mdate));
		// The map records which position first showed each day. Only that position shows the
		// header, so which row gets it depends on the order rows are bound; refresh() starts the
		// map anew.
		if (!dateHashMap.containsValue(date))
		{
			dateHashMap.put(position, date);
			vViewHolder.mRl_date.setVisibility(View.VISIBLE);
			vViewHolder.mTvTopDate.setText(date);
		} else
		{
			// E.g. positions 3 and 4 on the same day: binding 3 first stores it, 4 then hides its
			// header, and scrolling back to 3 finds its key and shows the header again.
			if (dateHashMap.containsKey(position))
			{
				vViewHolder.mRl_date.setVisibility(View.VISIBLE);
				vViewHolder.mTvTopDate.setText(date);
			} else
			{
				vViewHolder.mRl_date.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Looks up the views once per inflated row and stores them in the holder.
	 */
	private void initView(View convertView, ViewHolder vViewHolder)
	{
		vViewHolder.mRl_date = (RelativeLayout) convertView.findViewById(R.id.rl_item_top_bonus_details_date);
		vViewHolder.mTvTopDate = (TextView) convertView.findViewById(R.id.tv_item_top_bonus_details_date);
		vViewHolder.mtv_hurtime = (TextView) convertView.findViewById(R.id.iv_item_bonus_details_hurtime);
		vViewHolder.mTvTopTotal = (TextView) convertView.findViewById(R.id.tv_item_top_bonus_details_total);
		vViewHolder.mIvBodyLogo = (ImageView) convertView.findViewById(R.id.iv_item_bonus_details_logo);
		vViewHolder.mTvBodyContent = (TextView) convertView.findViewById(R.id.tv_item_bonus_details_shop_name);
		vViewHolder.mTvBodyPrice = (TextView) convertView.findViewById(R.id.tv_item_bonus_xiangxi_price);
		vViewHolder.mTvBodyRemark = (TextView) convertView.findViewById(R.id.tv_item_bonus_baobiao_details_remark);
	}

	@SuppressWarnings("unused")
	class ViewHolder
	{
		RelativeLayout mRl_date;
		TextView mTvTopDate;

		ImageView mIvBodyLogo;
		TextView mtv_hurtime;

		TextView mTvBodyContent;
		TextView mTvBodyPrice;
		TextView mTvTopTotal;
		TextView mTvBodyRemark;

	}

	public List<PersonBonusMingXi> getmList()
	{
		return mList;
	}

	public void setmList(List<PersonBonusMingXi> mList)
	{
		this.mList = mList;
	}

	/**
	 * Formats the day used both as the header text and as the map's value; sdf_hours fills the
	 * row's time field. Both instances are reused across all getView calls.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf_hours = new SimpleDateFormat("HH:mm:ss");

}
