/*
 * Lists a store's chosen items in a popup cart with minus/count/plus controls and edits the same
 * per-store map in GlobalVariable.sMapChoiceShopping that the order list uses. The caller passes
 * in the starting item count and money total, and each click changes them by one item and one
 * price. Each click also updates the item's mount, the map and the global entry, then reports
 * through OnPoPuPOrderAddListener. When a count reaches 0, the item leaves both the map and the
 * list, and the list is redrawn.
 */
package com.elbetor.xlistview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.base.ShoppingInfo;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.base.SupportDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingHuoOrderPopUpAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShoppingInfo> mList = new ArrayList<ShoppingInfo>();
	/**
	 * Keyed by product _id parsed to int; it is the map object saved for this store when one
	 * exists.
	 */
	public Map<Integer, ShoppingInfo> mChoiceShoppingMap;
	private int mAmount = 1;
	private double mTotal = 0;
	private int mStoreID=0;
	private OnPoPuPOrderAddListener mOnPopUpOrderAddListener;

	/**
	 * Leaves mChoiceShoppingMap unset, so the click handlers depend on the full constructor.
	 */
	public DingHuoOrderPopUpAdapter(Context context) {
		this.mContext = context;

	}

	/**
	 * Amount and Total seed the running totals, which are changed only by clicks afterwards.
	 */
	public DingHuoOrderPopUpAdapter(Context context, List<ShoppingInfo> list,
			Integer storeID, int Amount, double Total) {
		this.mContext = context;
		this.mList = list;
		this.mAmount = Amount;
		this.mTotal = Total;
		mStoreID =storeID;
		// Taking the saved map lets changes made here show up when the order list recomputes from
		// the same store's entry.
		if (GlobalVariable.sMapChoiceShopping.containsKey(storeID)) {
			mChoiceShoppingMap = GlobalVariable.sMapChoiceShopping
					.get(storeID);
		} else {
			mChoiceShoppingMap = new HashMap<Integer, ShoppingInfo>();

		}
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

	public void refresh(List<ShoppingInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_popup_shopcar_item, null);
			LinearLayout llLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item_popup_shoppingcar_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, vh);
			convertView.setTag(vh);
		}
		vh.mTvPrice.setText(mList.get(position).price);
		// The count is taken from the item's mount, which both adapters keep in step with the map.
		vh.mTvMount.setText(mList.get(position).mount + "");

		final TextView numTextView = vh.mTvMount;
		// Captured by the handlers, so each click on this row moves mTotal by exactly this price.
		final double price = Double.parseDouble(mList.get(position).price);
		final LinearLayout mLlChoiceMount = vh.mLlChoiceMount;

		vh.mTvShoppingName.setText(mList.get(position).name);
		// Plus button: the count goes up by one, the item is put into the map, and the map is
		// saved back under the store ID.
		vh.mBtnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAmount = mAmount + 1;
				if (null != mOnPopUpOrderAddListener) {
					int num = Integer.parseInt(numTextView.getText()
							.toString());
					num++;
					mTotal = mTotal + price;

					numTextView.setText(num + "");
					ShoppingInfo shopInfo = mList.get(position);

					shopInfo.mount = num;
					mChoiceShoppingMap.put(
							Integer.parseInt(mList.get(position)._id),
							shopInfo);
					GlobalVariable.sMapChoiceShopping.put(mStoreID,
							mChoiceShoppingMap);
					mOnPopUpOrderAddListener.OnItemClick(position, mAmount,
							mTotal);
				}
			}

		});
		// Minus button: the count goes down by one. Example: count 2 gives 1 and only updates the
		// map; count 1 gives 0 and removes the item entirely.
		vh.mBtnMinus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAmount = mAmount - 1;
				if (null != mOnPopUpOrderAddListener) {
					int num = Integer.parseInt(numTextView.getText()
							.toString());
					num--;
					mTotal = mTotal - price;
					if (num == 0) {
						ShoppingInfo shopInfo = mList.get(position);
						shopInfo.mount = num;
						mChoiceShoppingMap
								.remove(Integer.parseInt(mList.get(position)._id));
						GlobalVariable.sMapChoiceShopping.put(mStoreID,
								mChoiceShoppingMap);
						// The list is the one passed in, so the removal changes the caller's list
						// too; redrawing rebinds the rows that follow at their new positions.
						mList.remove(position);
						notifyDataSetChanged();
					} else {
						ShoppingInfo shopInfo = mList.get(position);
						shopInfo.mount = num;
						mChoiceShoppingMap.put(
								Integer.parseInt(mList.get(position)._id),
								shopInfo);
						GlobalVariable.sMapChoiceShopping.put(mStoreID,
								mChoiceShoppingMap);
					}
					numTextView.setText(num + "");

					// position is the index the row had before any removal.
					mOnPopUpOrderAddListener.OnItemClick(position, mAmount,
							mTotal);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {

		TextView mTvPrice;
		Button mBtnAdd;
		TextView mTvTopTotal;
		TextView mTvShoppingName;
		TextView mTvMount;
		Button mBtnMinus;
		LinearLayout mLlChoiceMount;
	}

	private void initView(View convertView, ViewHolder vh) {
		vh.mLlChoiceMount = (LinearLayout) convertView
				.findViewById(R.id.ll_popup_shoppingcar_item_choice);
		vh.mTvPrice = (TextView) convertView
				.findViewById(R.id.tv_popup_shoppingcar_choice_total_value);
		vh.mTvShoppingName = (TextView) convertView
				.findViewById(R.id.tv_popup_shoppingcar_choice_name);
		vh.mBtnMinus = (Button) convertView
				.findViewById(R.id.btn_popup_shoppingcar_minus);
		vh.mBtnAdd = (Button) convertView
				.findViewById(R.id.btn_popup_shoppingcar_add);
		vh.mTvMount = (TextView) convertView
				.findViewById(R.id.tv_popup_shoppingcar_total);

	}

	public List<ShoppingInfo> getmList() {
		return mList;
	}

	public void setmList(List<ShoppingInfo> mList) {
		this.mList = mList;
	}

	public interface OnPoPuPOrderAddListener {
		/**
		 * amount and total are this adapter's running totals after the change.
		 */
		void OnItemClick(int position, int amount, double total);
	}

	public void setOnOrderActionListener(
			OnPoPuPOrderAddListener onOrderAddListener) {
		mOnPopUpOrderAddListener = onOrderAddListener;
	}
}
