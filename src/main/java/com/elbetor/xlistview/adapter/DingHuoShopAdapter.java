/*
 * Lists shops by name. Tapping a row opens DingHuoOrderActivity and passes the shop's _id, parsed
 * as an int, under "KeyStoreID" and its name under "KeyShopName". Rows are recycled through a
 * holder stored in each view's tag.
 */
package com.elbetor.xlistview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.base.Shop;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.dinghuo.DingHuoOrderActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

import java.util.List;

public class DingHuoShopAdapter extends BaseAdapter {
	private Context mcontext;
	private List<Shop> mShoplist;

	public DingHuoShopAdapter(Context context, List<Shop> shoplist) {
		this.mcontext = context;
		this.mShoplist = shoplist;
	}

	@Override
	public int getCount() {
		return mShoplist.size();
	}

	@Override
	public Object getItem(int position) {
		return mShoplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder from its tag, so the name view is looked up only once
		// per inflated row.
		ViewHolder vh = new ViewHolder();
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_dinghuo_shop_item, null);
			LinearLayout llLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_shop_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, vh);
			convertView.setTag(vh);
		}

		vh.tv_shop_name.setText(mShoplist.get(position).name);
		// The listener is set again on every bind, so a recycled row opens the shop at its current
		// position and not at the one it first showed.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mcontext, DingHuoOrderActivity.class);
				// _id must be an integer string, or parseInt throws NumberFormatException when the
				// row is tapped.
				intent.putExtra("KeyStoreID", Integer.parseInt(mShoplist.get(position)._id));
				intent.putExtra("KeyShopName", mShoplist.get(position).name);
				mcontext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {

		TextView tv_shop_name;
	}

	/**
	 * Called only for newly inflated rows; it links the holder to the name view.
	 */
	private void initView(View convertView, ViewHolder vh) {
		vh.tv_shop_name = (TextView) convertView
				.findViewById(R.id.tv_shop_name);

	}
}
