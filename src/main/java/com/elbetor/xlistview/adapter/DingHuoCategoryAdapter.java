/*
 * Shows order categories in a list and highlights one selected row. selectedPosition starts at 0,
 * so the first category is highlighted until setSelected names another position and calls
 * notifyDataSetChanged to redraw. getView reuses each row's ViewHolder, sets the highlight
 * drawable on the selected row and the null colour on all others, and writes the category name.
 * refresh swaps the whole category list and redraws.
 */
package com.elbetor.xlistview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.base.Category;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.SupportDisplay;

import java.util.List;

public class DingHuoCategoryAdapter extends BaseAdapter {

	private Context mcontext;
	private List<Category> mcategorylist;
	/**
	 * A position, not a category; after refresh it still points at the same index in the new list.
	 */
	private int selectedPosition = 0;

	public DingHuoCategoryAdapter(Context context,List<Category> categorylist) {
		mcontext = context;
		mcategorylist = categorylist;
	}

	@Override
	public int getCount() {
		return mcategorylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mcategorylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void refresh(List<Category> categorylist) {
		mcategorylist=categorylist;
		notifyDataSetChanged();
	}

	public void setSelected(int selected) { 
        selectedPosition = selected; 
        notifyDataSetChanged(); 
    } 
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Replaced by the tag's holder when a recycled view arrives; filled only when a row is
		// inflated.
		ViewHolder holder = new ViewHolder();
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_dinghuo_category_item, null);
			LinearLayout  llLayout=(LinearLayout)view.findViewById(R.id.ll_category_root);
    		SupportDisplay.resetAllChildViewParam(llLayout);
			initView(view, holder);
			view.setTag(holder);
		}
		// Both branches set the background, so a recycled row never keeps the highlight of another
		// position.
		if (selectedPosition==position) {
			view.setBackgroundResource(R.drawable.selector_choose_category_ite);
		}else{
			view.setBackgroundColor(mcontext.getResources().getColor(R.color.nullcolor));
		}
		holder.name.setText(mcategorylist.get(position).name);
		return view;
	}

	private void initView(View view, ViewHolder holder) {
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}

}
