/*
 * Binds a list of ShoppingInfo rows, each showing a cart icon or a minus/plus quantity control,
 * and tracks which products are chosen. The selection lives in a map keyed by the parsed product
 * _id. That map is stored in GlobalVariable.sMapChoiceQiangDan under the category id, so it
 * outlives the adapter. A running count and total are seeded from that saved map in the
 * constructor and changed on every click. Each change is reported through QiangDianAddListener:
 * operator 1 for an add, 0 for a removal.
 */
package com.elbetor.xlistview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
 * @Description: 订货的列表适配器
 */
public class QiangDanOrderAdapter extends BaseAdapter {
    /**
     * The caller's list reference is kept as is, not copied, so row objects are shared with the
     * caller.
     */
    private List<ShoppingInfo> mList = new ArrayList<ShoppingInfo>();
    private Context mContext;

    /**
     * Values are the very ShoppingInfo objects from mList, so setting mount here also changes the
     * list entry. This same instance is what sits in the global map.
     */
    public Map<Integer, ShoppingInfo> mChoiceShoppingMap;
    private QiangDianAddListener mOnQiangDianAddListener;

    /**
     * Key into GlobalVariable.sMapChoiceQiangDan; mAmount and mTotal are the selection-wide count
     * and price sum passed to the listener.
     */
    private int mLeiBieID = 0;
    private int mAmount = 0;
    private double mTotal = 0;

    public QiangDanOrderAdapter(Context context, List<ShoppingInfo> list, Integer id) {
        mContext = context;
        mLeiBieID = id;
        this.mList = list;
        // Reusing the stored map restores earlier choices for this category when the adapter is
        // rebuilt.
        if (GlobalVariable.sMapChoiceQiangDan.containsKey(id)) {
            mChoiceShoppingMap = GlobalVariable.sMapChoiceQiangDan.get(id);
        }
        else {
            mChoiceShoppingMap = new HashMap<>();
        }
        // The saved selection's count and total, taken once here and not on each bind.
        for (ShoppingInfo info : mChoiceShoppingMap.values()) {
            mAmount += info.mount;
            // Example: saved items priced "2.5" with mount 2 and "10" with mount 1 give mAmount 3
            // and mTotal 15.0; a non-numeric price throws NumberFormatException.
            mTotal += Double.parseDouble(info.price) * info.mount;
        }
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        final ImageView shoppingCar;
        final LinearLayout choiceLayout;
        final TextView numTextView;
        final Button mBtnAdd;
        // Parsed on every bind and captured by the click handlers; the price string must be
        // numeric.
        final double price = Double.parseDouble(mList.get(position).price);
        // A recycled row reuses its holder, so every view state below must be reset on each bind.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_qiangdan_list_item, null);
            // 控件自适应
            LinearLayout mLlItemOrderRoot = (LinearLayout) convertView.findViewById(R.id.ll_item_dinghuo_order_root);
            // Rescales the row's children for the screen once, before the holder caches them.
            SupportDisplay.resetAllChildViewParam(mLlItemOrderRoot);

            initView(convertView, holder);

            convertView.setTag(holder);
        }

        shoppingCar = holder.mIvShoppingCar;
        choiceLayout = holder.mLlChoiceMount;
        if (mList != null) {

            ShoppingInfo shopInfo = mList.get(position);
            // An empty _id falls back to key 0 for the selection lookup.
            int shop_id = 0;
            if (!Utils.isStringEmpty(shopInfo._id)) {
                shop_id = Integer.parseInt(shopInfo._id);
            }
            if (!Utils.isStringEmpty(shopInfo.name)) {
                holder.mTvShoppingName.setText(shopInfo.name);
            }

            if (mChoiceShoppingMap.containsKey(shop_id)) {
                holder.mTvMount.setText(mChoiceShoppingMap.get(shop_id).mount + "");
                shoppingCar.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
            }
            else {
                // The handlers read this text as the current count, so an unselected row must show
                // "0" rather than a stale value.
                holder.mTvMount.setText("0");
                shoppingCar.setVisibility(View.VISIBLE);
                choiceLayout.setVisibility(View.GONE);
            }
        }


        numTextView = holder.mTvMount;
        mBtnAdd = holder.mBtnAdd;
        ImageLoader.getImageListener(holder.mIvImg, R.drawable.ic_launcher, R.drawable.ic_launcher);

        // Tapping the cart is the first add: it swaps the icon for the quantity control, then
        // records one more unit like the plus button.
        holder.mIvShoppingCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmount += 1;
                shoppingCar.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);

                if (mOnQiangDianAddListener != null) {
                    // The count comes from the row's text, so it always matches what the user
                    // sees.
                    int num = Integer.parseInt(numTextView.getText().toString());
                    num++;
                    mTotal += price;
                    numTextView.setText(num + "");
                    ShoppingInfo sendInfo = mList.get(position);
                    sendInfo.mount = num;
                    // Here _id must parse as an int, or the click throws.
                    mChoiceShoppingMap.put(Integer.parseInt(mList.get(position)._id), sendInfo);

                    // Writing the map back keeps the global entry in place when this adapter
                    // created a fresh map.
                    GlobalVariable.sMapChoiceQiangDan.put(mLeiBieID, mChoiceShoppingMap);
                    mOnQiangDianAddListener.OnItemClick(position, mAmount, mTotal, mBtnAdd, 1);
                }
            }
        });

        // Same add path as the cart icon, without changing visibility.
        holder.mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmount += 1;

                if (mOnQiangDianAddListener != null) {
                    int num = Integer.parseInt(numTextView.getText().toString());
                    num++;
                    mTotal += price;
                    numTextView.setText(num + "");
                    ShoppingInfo sendInfo = mList.get(position);
                    sendInfo.mount = num;
                    mChoiceShoppingMap.put(Integer.parseInt(mList.get(position)._id), sendInfo);

                    GlobalVariable.sMapChoiceQiangDan.put(mLeiBieID, mChoiceShoppingMap);
                    mOnQiangDianAddListener.OnItemClick(position, mAmount, mTotal, mBtnAdd, 1);
                }
            }
        });
        // Subtracts one unit. For example, a count of 1 drops to 0, the product leaves the map and
        // the row falls back to the cart icon.
        holder.mBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmount -= 1;
                if (mOnQiangDianAddListener != null) {
                    int num = Integer.parseInt(numTextView.getText().toString());
                    num--;
                    mTotal -= price;
                    if (num == 0) {
                        shoppingCar.setVisibility(View.VISIBLE);
                        choiceLayout.setVisibility(View.GONE);
                        ShoppingInfo sendInfo = mList.get(position);
                        sendInfo.mount = num;
                        mChoiceShoppingMap.remove(Integer.parseInt(mList.get(position)._id));
                        GlobalVariable.sMapChoiceQiangDan.put(mLeiBieID, mChoiceShoppingMap);
                    }
                    else {
                        ShoppingInfo sendInfo = mList.get(position);
                        sendInfo.mount = num;
                        mChoiceShoppingMap.put(Integer.parseInt(mList.get(position)._id), sendInfo);

                        GlobalVariable.sMapChoiceQiangDan.put(mLeiBieID, mChoiceShoppingMap);
                    }
                    numTextView.setText(num + "");
                    // Operator 0 tells the listener this was a subtraction.
                    mOnQiangDianAddListener.OnItemClick(position, mAmount, mTotal, mBtnAdd, 0);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views in the convertView tag so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView mTvTopTotal;
        TextView mTvBodyContent;
        TextView mTvMount;
        ImageView mIvImg;
        TextView mTvShoppingName;
        Button mBtnMinus;
        Button mBtnAdd;
        LinearLayout mLlChoiceMount;
        ImageView mIvShoppingCar;
    }

    /**
     * Must run before setTag, because getView reads every field it sets on recycled rows.
     */
    private void initView(View paramView, ViewHolder holder) {
        holder.mLlChoiceMount = (LinearLayout) paramView.findViewById(R.id.ll_item_dinghuo_order_choice);
        holder.mIvShoppingCar = (ImageView) paramView.findViewById(R.id.iv_item_dinghuo_order_shopping_car);
        holder.mIvImg = (ImageView) paramView.findViewById(R.id.iv_item_dinghuo_order_logo);
        holder.mTvShoppingName = (TextView) paramView.findViewById(R.id.tv_item_dinghuo_order_shop_name);
        holder.mBtnMinus = (Button) paramView.findViewById(R.id.btn_item_dinghuo_order_minus);
        holder.mBtnAdd = (Button) paramView.findViewById(R.id.btn_item_dinghuo_order_add);
        holder.mTvMount = (TextView) paramView.findViewById(R.id.tv_item_dinghuo_order_amount);
    }

    /**
     * 订货订单增加监听事件
     *
     * @param onQiangDianAddListener
     */
    public void setOnQiangDianAddListener(QiangDianAddListener onQiangDianAddListener) {
        // The click handlers update the row count, total and saved selection only when a listener
        // is set.
        mOnQiangDianAddListener = onQiangDianAddListener;
    }

    public interface QiangDianAddListener {
        /**
         * Receives the row position, the running count and total, the row's plus button, and 1 for
         * add or 0 for subtract.
         */
        public void OnItemClick(int postion, int amount, double total, Button btn, int operator);
    }
}
