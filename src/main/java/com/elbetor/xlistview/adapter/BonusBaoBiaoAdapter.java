/*
 * Feeds a ListView with one row per PersonPonusBaobiao entry: a brand label with its percentage, a
 * bar whose width follows that percentage, a signed price and a logo fetched through the
 * application's Volley ImageLoader. Rows are recycled through a ViewHolder kept in the view's tag,
 * so getView overwrites each field it binds and cancels the logo request left by the row's earlier
 * entry. Tapping a row opens BonusBaoBiaoXiangXiActivity with the entry serialized into the
 * intent. The list is swapped with refresh, which also redraws, or with setmList, which does not.
 */
package com.elbetor.xlistview.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elbetor.xlistview.adapter.base.PersonPonusBaobiao;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.person.bonus.BonusBaoBiaoXiangXiActivity;
import com.elbetor.yiding.common.base.BaseApplacation;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class BonusBaoBiaoAdapter extends BaseAdapter
{

	/**
	 * Backing list; it stays null with the one-argument constructor, so refresh or setmList must
	 * set it before the list view calls getCount.
	 */
	List<PersonPonusBaobiao> mList = null;
	Context mcontext;

	public BonusBaoBiaoAdapter(Context Pcontext)
	{
		this.mcontext = Pcontext;
	}

	public BonusBaoBiaoAdapter(Context Pcontext, List<PersonPonusBaobiao> list)
	{
		this.mcontext = Pcontext;
		this.mList = list;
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
		// The position doubles as the id, so ids follow rows, not entries.
		return position;
	}

	/**
	 * Stores the given list reference and asks the view to redraw.
	 */
	public void refresh(List<PersonPonusBaobiao> list)
	{
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh holder is made each time but replaced by the tag of a recycled view; only a
		// newly inflated view keeps it.
		ViewHolder holder = new ViewHolder();
		if (convertView != null)
		{
			holder = (ViewHolder) convertView.getTag();
		} else
		{
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_person_bonus_baobiaoinfo_item, null);
			LinearLayout llLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_person_bonus_baobiao_root);
			// Child sizes are rescaled through SupportDisplay once, at inflation; recycled rows
			// were already scaled.
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, holder);
			convertView.setTag(holder); // 给View添加一个格外的数据
		}
		// The listener shows ic_launcher while loading and on failure.
		ImageLoader.ImageListener logoListener = ImageLoader.getImageListener(holder.mIvBodyLogo, R.drawable.ic_launcher, R.drawable.ic_launcher);
		// A recycled row drops the logo request and picture of the entry it showed before.
		if (holder.logoRequest != null)
		{
			holder.logoRequest.cancelRequest();
		}
		holder.mIvBodyLogo.setImageDrawable(null);

		final PersonPonusBaobiao mingxiBodyInfo = mList.get(position);
		if (mingxiBodyInfo.brand != null)
		{
			// percent is a fraction: 0.256 gives the label brand + "25.6%" and a bar 0.256 of the
			// display-scaled 200 width. A zero percent shows the brand alone with an empty bar.
			if (mingxiBodyInfo.percent != 0)
			{
				double percent = mingxiBodyInfo.percent;
				DecimalFormat df = new DecimalFormat(".##");
				String strPerString = df.format(percent * 100) + "%";
				holder.mTvPercent.setText(mingxiBodyInfo.brand + strPerString);
				ViewGroup.LayoutParams lParams = holder.mIvPercent.getLayoutParams();
				lParams.width = (int) (SupportDisplay.calculateActualControlerSize(200) * percent);
				holder.mIvPercent.setLayoutParams(lParams);

			} else
			{
				holder.mTvPercent.setText(mingxiBodyInfo.brand);
				ViewGroup.LayoutParams lParams = holder.mIvPercent.getLayoutParams();
				lParams.width = 0;
				holder.mIvPercent.setLayoutParams(lParams);
			}
		}
		// A missing price blanks the text so a recycled row does not keep the previous entry's
		// price.
		if (mingxiBodyInfo.price != null)
		{
			holder.mTvBodyPrice.setText("+" + mingxiBodyInfo.price);
		} else
		{
			holder.mTvBodyPrice.setText("");
		}

		// The request is stored so the next bind of this row can cancel it; with no logo, the
		// image stays cleared.
		if (!Utils.isStringEmpty(mingxiBodyInfo.logo))
		{
			holder.logoRequest = BaseApplacation.sImageLoader.get(mingxiBodyInfo.logo, logoListener);
		}
		holder.rl_item_bonus_baobiao_body.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mcontext, BonusBaoBiaoXiangXiActivity.class);
				Bundle mBundle = new Bundle();
				// mingxiBodyInfo is final so the click listener can capture it; the detail screen
				// receives it under the key "MyingxiBodyInfo".
				mBundle.putSerializable("MyingxiBodyInfo", mingxiBodyInfo);
				intent.putExtras(mBundle);
				mcontext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Looks up the row's views once per inflation and stores them in the holder.
	 */
	private void initView(View convertView, ViewHolder holder)
	{
		holder.rl_item_bonus_baobiao_body = (RelativeLayout) convertView.findViewById(R.id.rl_item_bonus_baobiao_body);
		holder.mTvPercent = (TextView) convertView.findViewById(R.id.tv_item_bonus_baobiao_shop_name);
		holder.mIvPercent = (ImageView) convertView.findViewById(R.id.progressImg);
		holder.mIvBodyLogo = (ImageView) convertView.findViewById(R.id.iv_item_bonus_baobiao_logo);
		holder.mTvBodyPrice = (TextView) convertView.findViewById(R.id.tv_item_bonus_baobiao_price);
	}

	@SuppressWarnings("unused")
	class ViewHolder
	{
		RelativeLayout rl_item_bonus_baobiao_body;
		TextView mTvTopTotal;
		TextView mTvPercent;
		ImageView mIvPercent;
		ImageView mIvBodyLogo;
		TextView mTvBodyPrice;
		TextView mTvBodyContent;
		/**
		 * Pending logo load for the entry the row shows now, kept so it can be cancelled on
		 * rebind.
		 */
		ImageLoader.ImageContainer logoRequest;
	}

	public List<PersonPonusBaobiao> getmList()
	{
		return mList;
	}

	/**
	 * Swaps the list without notifyDataSetChanged; the caller must notify, or use refresh instead.
	 */
	public void setmList(List<PersonPonusBaobiao> mList)
	{
		this.mList = mList;
	}

}
