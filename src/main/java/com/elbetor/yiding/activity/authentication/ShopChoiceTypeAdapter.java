/*
 * Backs the shop-type list: each row shows one string from mListData, with a check icon when its
 * position is marked in selected. setSelectedItem keeps at most one position marked by clearing
 * the one held in old. Row taps are not handled here; they are reported by position through
 * OnShopTypeSelectListener. Callers must redraw with notifyDataSetChanged after changing the
 * selection.
 */
package com.elbetor.yiding.activity.authentication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;

import java.util.List;

public class ShopChoiceTypeAdapter extends BaseAdapter{

	private OnShopTypeSelectListener mOnShopTypeSelectListener;
	private Context mContext = null;
	private LayoutInflater layoutInflater;
	private List<String> mListData;
	private SparseBooleanArray selected;
	/**
	 * old is the last position passed to setSelectedItem, or -1 before any call; isSingle is
	 * recomputed from it on each call.
	 */
	boolean isSingle = true;
	int old = -1;
	
	/**
	 * This constructor leaves mListData null, and getCount reads it directly, so refresh must
	 * supply a list before the adapter is attached.
	 */
	public ShopChoiceTypeAdapter(Context context){
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		selected = new SparseBooleanArray();
	}
	
	public ShopChoiceTypeAdapter(Context context, List<String> datas){
		mContext = context;
		mListData = datas;
		layoutInflater = LayoutInflater.from(context);
		selected = new SparseBooleanArray();
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Swaps in a new list and redraws; selection marks stay keyed by position.
	 */
	public void refresh(List<String> datas){
		this.mListData = datas;
		notifyDataSetChanged();
	}
	
    /**
     * Example: a first call with 2 finds old at -1, so only 2 becomes true. A later call with 5
     * sets 2 false and 5 true, and old becomes 5.
     */
    public void setSelectedItem(int selected) {
        isSingle = old != -1;
        if (isSingle) {
            this.selected.put(old, false);
        }
        this.selected.put(selected, true);
        old = selected;
    }

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ShopChoiceType holder;
		final String bean = mListData.get(position);
		if(convertView == null){
			holder = new ShopChoiceType();
			convertView = layoutInflater.inflate(R.layout.item_auth_shop_type_content, null);
			LinearLayout rlLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_shop_choic_type_root);
			SupportDisplay.resetAllChildViewParam(rlLayout);
			holder.mTvShopType = (TextView) convertView.findViewById(R.id.tv_auth_shop_classfy_);
			holder.mIvChecked = (ImageView) convertView.findViewById(R.id.iv_auth_shop_classfy_checked);
			holder.mRlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_shop_type_content);
			convertView.setTag(holder);
		}else{
			holder = (ShopChoiceType) convertView.getTag();
		}
		
		if(!Utils.isStringEmpty(bean)){
			holder.mTvShopType.setText(bean);
		}
		
        // The icon is set on every bind, both checked and cleared, because a recycled row may
        // still show another position's state.
        if (selected.get(position)) {
        	holder.mIvChecked.setBackgroundResource(R.drawable.icon_yiding_select_checked);
        } else {
        	holder.mIvChecked.setBackgroundResource(R.color.transparent);
        }
        // A new listener is attached on each bind so that it captures this row's position. Only
        // the text view reacts, and taps are dropped while no listener is set.
        holder.mTvShopType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnShopTypeSelectListener != null) mOnShopTypeSelectListener.onTypeItemSelect(position);
			}
		});
		return convertView;
	}
	
	class ShopChoiceType{
		RelativeLayout mRlLayout;
		TextView mTvShopType;
		ImageView mIvChecked;
	}
	
    // 回调接口定义
    public interface OnShopTypeSelectListener {
        void onTypeItemSelect(int position);
    }

    // 设置回调监听
    public void setOnShopTypeSelected(OnShopTypeSelectListener listener) {
        this.mOnShopTypeSelectListener = listener;
    }
    
}
