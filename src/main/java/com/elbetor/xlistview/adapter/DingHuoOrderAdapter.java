/*
 * Shows a store's products as list rows, each with either a cart icon or a minus/count/plus
 * control, and keeps the store's selection in a map that is also stored in
 * GlobalVariable.sMapChoiceShopping under the store ID. The store-ID constructor takes that saved
 * map, or a new one, and sums it into a running item count and money total. Each click changes the
 * row's count text, the item's mount, the map and the running totals, then reports the new count
 * and total through OnOrderAddListener. The listener must be set for a click to change the row or
 * the map. After a popup edits the same map, notifyList recomputes the totals and redraws.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elbetor.xlistview.adapter.base.ShoppingInfo;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The selection maps are keyed by Integer product IDs in a HashMap, so the lint hint to use
 * SparseArray is silenced.
 */
@SuppressLint("UseSparseArrays")
public class DingHuoOrderAdapter extends BaseAdapter {
	private Context mContext;
	private int mStoreID = 0;
	private List<ShoppingInfo> mList = new ArrayList<ShoppingInfo>();
	/**
	 * Sum of mount over every entry in mChoiceShoppingMap, kept up to date by sumChoice and by
	 * each click.
	 */
	private int mAmount = 0;
	/**
	 * Sum of price times mount over the same entries, so one add of a "2.5" item raises it by 2.5.
	 */
	private double mTotal = 0;
	private OnOrderAddListener mOnOrderAddListener;
	private ViewGroup anim_mask_layout;
	private ImageView ball;

	/**
	 * Keyed by the product _id parsed to int, with the ShoppingInfo from mList as the value, so a
	 * key's value and its list row are the same object.
	 */
	public Map<Integer, ShoppingInfo> mChoiceShoppingMap;

	/**
	 * Leaves mList empty, the store ID 0 and both totals 0.
	 */
	public DingHuoOrderAdapter(Context context) {
		this.mContext = context;
		mChoiceShoppingMap = new HashMap<Integer, ShoppingInfo>();

	}

	public DingHuoOrderAdapter(Context context, List<ShoppingInfo> list,
			Integer storeID) {
		this.mContext = context;
		mStoreID = storeID;
		this.mList = list;
		// Reusing the saved map means a selection made earlier for this store shows again and
		// totals start from it.
		if (GlobalVariable.sMapChoiceShopping.containsKey(storeID)) {
			mChoiceShoppingMap = GlobalVariable.sMapChoiceShopping
					.get(storeID);
		} else {
			mChoiceShoppingMap = new HashMap<Integer, ShoppingInfo>();
		}
		// Totals must be computed before the first bind, because click handlers only add or
		// subtract one price at a time.
		sumChoice();
	}

	/** Counts and totals the store's saved selection. */
	private void sumChoice() {
		mAmount = 0;
		mTotal = 0;
		for (ShoppingInfo info : mChoiceShoppingMap.values()) {
			mAmount += info.mount;
			// Example: entries priced "2.5" with mount 2 and "10" with mount 1 give mAmount 3 and
			// mTotal 15.0; a non-numeric price throws NumberFormatException.
			mTotal += Double.parseDouble(info.price) * info.mount;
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

	/**
	 * Replaces only the list reference; the selection map and running totals are kept.
	 */
	public void refresh(List<ShoppingInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void notifyList()
	{
		// The popup may have changed the selection, so the count and total are taken again.
		sumChoice();
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder in its tag, so findViewById runs only when a row is
		// first inflated.
		ViewHolder vh = new ViewHolder();
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_dinghuo_order_item, null);
			LinearLayout llLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item_dinghuo_order_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, vh);
			convertView.setTag(vh);
		}
		final ImageView shoppingCar = vh.mIvShoppingCar;
		final LinearLayout choiceLayout = vh.mLlChoiceMount;
		// Parsed once per bind and captured by the click handlers below, so every click on this
		// row adds or subtracts this exact amount.
		final double price = Double.parseDouble(mList.get(position).price);

		if (null != mList) {
			final ShoppingInfo shopInfo = mList.get(position);
			// An empty _id leaves the key at 0, and that key is what the map is checked for.
			int shop_id = 0;
			if (!Utils.isStringEmpty(shopInfo._id)) {
				shop_id = Integer.parseInt(shopInfo._id);
			}
			if (!Utils.isStringEmpty(shopInfo.name)) {
				vh.mTvShoppingName.setText(shopInfo.name);
			}
			if (!Utils.isStringEmpty(shopInfo.price)) {
				vh.mTvPrice.setText(shopInfo.price);
			}
			// A product already in the map shows its saved count with the minus/plus control;
			// otherwise it shows the cart icon.
			if (mChoiceShoppingMap.containsKey(shop_id)) {
				vh.mTvMount.setText(mChoiceShoppingMap.get(shop_id).mount + "");
				shoppingCar.setVisibility(View.GONE);
				choiceLayout.setVisibility(View.VISIBLE);
			} else {
				// The count is reset to "0" because a recycled row would otherwise keep the
				// previous product's count, and the click handlers read their start value from
				// this text.
				vh.mTvMount.setText("0");
				shoppingCar.setVisibility(View.VISIBLE);
				choiceLayout.setVisibility(View.GONE);
			}
		}
		final TextView mTvPrice = vh.mTvPrice;
		final TextView numTextView = vh.mTvMount;
		final Button mBtnAdd = vh.mBtnAdd;
		ImageLoader.getImageListener(vh.mIvImg,
				R.drawable.ic_launcher, R.drawable.ic_launcher);

		// Cart icon: the first add for a product. The count text is "0" here, so num becomes 1.
		vh.mIvShoppingCar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAmount = mAmount + 1;
				shoppingCar.setVisibility(View.GONE);
				choiceLayout.setVisibility(View.VISIBLE);
					if (null != mOnOrderAddListener) {
						int num = Integer.parseInt(numTextView.getText()
								.toString());
						num++;
						mTotal = mTotal + price;

						numTextView.setText(num + "");
						ShoppingInfo shopInfo = mList.get(position);

						// shopInfo is the list element itself, so setting mount changes the list
						// row and the map value together.
						shopInfo.mount = num;
						mChoiceShoppingMap
								.put(Integer.parseInt(mList.get(position)._id),
										shopInfo);
						// The same map object is put back under the store ID after each change, so
						// later adapters for this store read the current selection.
						GlobalVariable.sMapChoiceShopping.put(mStoreID,
								mChoiceShoppingMap);
						// action is 1 on both add paths and 0 on the minus path; amount and total
						// are the running totals after the change.
						mOnOrderAddListener.OnItemClick(position, mAmount,
								mTotal, mBtnAdd, 1);
						
					}
			}

		});
		// Plus button: same steps as the cart icon, but the controls are already visible.
		vh.mBtnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAmount = mAmount + 1;
					if (null != mOnOrderAddListener) {
						int num = Integer.parseInt(numTextView.getText()
								.toString());
						num++;
						mTotal = mTotal + price;

						numTextView.setText(num + "");
						ShoppingInfo shopInfo = mList.get(position);
						shopInfo.mount = num;
						mChoiceShoppingMap
								.put(Integer.parseInt(mList.get(position)._id),
										shopInfo);
						GlobalVariable.sMapChoiceShopping.put(mStoreID,
								mChoiceShoppingMap);
						mOnOrderAddListener.OnItemClick(position, mAmount,
								mTotal, mBtnAdd, 1);
					}
			}
		});
		// Minus button: running totals go down by one item and one price. Example: count 1 at
		// price 3.0 gives num 0, so the entry is removed and the cart icon returns.
		vh.mBtnMinus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAmount = mAmount - 1;
					if (null != mOnOrderAddListener) {
						int num = Integer.parseInt(numTextView.getText()
								.toString());
						num--;
						mTotal = mTotal - price;
						if (num == 0) {
							shoppingCar.setVisibility(View.VISIBLE);
							choiceLayout.setVisibility(View.GONE);
							ShoppingInfo shopInfo = mList.get(position);
							shopInfo.mount = num;
							// Removing the key drops the product from the selection, so a later
							// bind shows it unselected.
							mChoiceShoppingMap
									.remove(Integer.parseInt(mList.get(position)._id));
							GlobalVariable.sMapChoiceShopping.put(mStoreID,
									mChoiceShoppingMap);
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

						mOnOrderAddListener.OnItemClick(position, mAmount,
								mTotal, mBtnAdd, 0);
					}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView mIvShoppingCar;
		ImageView mIvImg;
		TextView mTvPrice;
		Button mBtnAdd;
		TextView mTvTopTotal;
		TextView mTvBodyContent;
		TextView mTvShoppingName;
		TextView mTvMount;
		Button mBtnMinus;
		LinearLayout mLlChoiceMount;
	}

	/**
	 * Links the holder to the row's views; it is called only for newly inflated rows.
	 */
	private void initView(View convertView, ViewHolder vh) {
		vh.mLlChoiceMount = (LinearLayout) convertView
				.findViewById(R.id.ll_item_dinghuo_order_choice);
		vh.mIvShoppingCar = (ImageView) convertView
				.findViewById(R.id.iv_item_dinghuo_order_shopping_car);
		vh.mIvImg = (ImageView) convertView
				.findViewById(R.id.iv_item_dinghuo_order_logo);
		vh.mTvPrice = (TextView) convertView
				.findViewById(R.id.tv_item_dinghuo_order_price);
		vh.mTvShoppingName = (TextView) convertView
				.findViewById(R.id.tv_item_dinghuo_order_shop_name);
		vh.mBtnMinus = (Button) convertView
				.findViewById(R.id.btn_item_dinghuo_order_minus);
		vh.mBtnAdd = (Button) convertView
				.findViewById(R.id.btn_item_dinghuo_order_add);
		vh.mTvMount = (TextView) convertView
				.findViewById(R.id.tv_item_dinghuo_order_amount);

	}

	public List<ShoppingInfo> getmList() {
		return mList;
	}

	/**
	 * Does not redraw; use refresh or call notifyDataSetChanged afterwards.
	 */
	public void setmList(List<ShoppingInfo> mList) {
		this.mList = mList;
	}

	/**
	 * Receives the row position, the running item count and money total, the row's plus button and
	 * the action code.
	 */
	public interface OnOrderAddListener {
		void OnItemClick(int position, int amount, double total, Button start,
				int action);
	}

	public void setOnOrderActionListener(OnOrderAddListener onOrderAddListener) {
		mOnOrderAddListener = onOrderAddListener;
	}
}
