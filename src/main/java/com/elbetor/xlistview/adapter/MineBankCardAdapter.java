/*
 * Supplies a list view with one row per bank card. Each row shows the bank name, a logo chosen
 * from that name, and the card's last four digits. getView inflates a row layout once, rescales
 * its children, and keeps the looked-up views in a ViewHolder stored as the row's tag, so recycled
 * rows skip the lookups. The list is held by reference. refresh swaps it and asks the view to
 * redraw; setmList swaps it without that request.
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
import android.widget.TextView;

import com.elbetor.xlistview.adapter.base.MineBankCard;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.SupportDisplay;

import java.util.List;

public class MineBankCardAdapter extends BaseAdapter{
	/**
	 * Stays null after the one-argument constructor, and getCount, getItem and getView all read
	 * it, so a list must be given through refresh or setmList before the view asks for rows.
	 */
	private List<MineBankCard> mList = null;
	private Context mcontext;

	public MineBankCardAdapter(Context context) {
		this.mcontext = context;

	}

	/**
	 * The list is kept by reference, so later changes to it show up once the adapter is notified.
	 */
	public MineBankCardAdapter(Context context, List<MineBankCard> list) {
		this.mcontext = context;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void refresh(List<MineBankCard> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A recycled row already carries the holder made when it was first inflated, so that tag
		// replaces the fresh holder.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_mine_bank_card_item, null);
			LinearLayout llLayout = (LinearLayout) view
					.findViewById(R.id.activity_mine_bank_card_item_root);
			// Runs only on freshly inflated rows, not on recycled ones.
			SupportDisplay.resetAllChildViewParam(llLayout);

			initView(view, holder);
			view.setTag(holder);
		}
		MineBankCard cardInfo = mList.get(position);
		if(cardInfo.bankName!=null)
		{
			holder.mImBank_name.setText(cardInfo.bankName);
			setBankICON(cardInfo.bankName,holder.mImBank_logo);
		}
		if(cardInfo.bankCard!=null)
		{
			String  card_number = cardInfo.bankCard;
			// The last 4 characters: "6222001234" shows 尾号1234银行卡; a shorter number shows whole.
			holder.mImBank_lastnum.setText("尾号"+card_number.substring(Math.max(card_number.length()-4, 0), card_number.length())+"银行卡");
		}


		return view;
	}
	/**
	 * The first substring match wins. A name matching none shows no logo.
	 */
	private void setBankICON(String bankname,ImageView imgView){
		//工行、农行、中行、建行、交行、招行、兴业、光大、民生、中信、华夏
		if(bankname.contains("工商")){
			imgView.setImageResource(R.drawable.bank_gongshang);
		}else if(bankname.contains("农业")){
			imgView.setImageResource(R.drawable.bank_nongye);
		}else if(bankname.contains("中国")){
			imgView.setImageResource(R.drawable.bank_zhongguo);
		}
		else if(bankname.contains("建设")){
			imgView.setImageResource(R.drawable.bank_jianshe);
		}else if(bankname.contains("交通")){
			imgView.setImageResource(R.drawable.bank_jiaotong);
		}else if(bankname.contains("招商")){
			imgView.setImageResource(R.drawable.bank_zhaoshang);
		}else if(bankname.contains("兴业")){
			imgView.setImageResource(R.drawable.bank_xingye);
		}else if(bankname.contains("光大")){
			imgView.setImageResource(R.drawable.bank_guangda);
		}else if(bankname.contains("民生")){
			imgView.setImageResource(R.drawable.bank_minsheng);
		}else if(bankname.contains("中信")){
			imgView.setImageResource(R.drawable.bank_zhongxin);
		}else if(bankname.contains("华夏")){
			imgView.setImageResource(R.drawable.bank_huaxia);
		}else{
			// Clearing matters because a recycled row may still show another bank's logo.
			imgView.setImageDrawable(null);
		}

	}

	private void initView(View view, ViewHolder holder) {
		holder.mImBank_name = (TextView) view.findViewById(R.id.bank_name);
		holder.mImBank_lastnum = (TextView) view.findViewById(R.id.bank_weihao);
		holder.mImBank_logo = (ImageView)view.findViewById(R.id.bank_logo);

	}

	/**
	 * Caches the three child views of one row so that binding a recycled row needs no findViewById
	 * calls.
	 */
	class ViewHolder {
		TextView mImBank_name;
		TextView mImBank_lastnum;
		ImageView mImBank_logo;

	}

	public List<MineBankCard> getmList() {
		return mList;
	}

	/**
	 * Unlike refresh, this does not call notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void setmList(List<MineBankCard> mList) {
		this.mList = mList;
	}
}
