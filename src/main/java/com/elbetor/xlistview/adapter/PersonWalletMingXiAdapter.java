/*
 * Lists wallet withdrawal records. Each row shows the bank name with a logo chosen from it, the
 * card's last four digits, a status label, the amount after a minus sign, and the record's date
 * and time. getView inflates a row once, rescales it and keeps its views in a ViewHolder tag. It
 * then fills those views from the record at that position, using getStatus to turn the numeric
 * status into text and setBankICON to turn the bank name into a drawable. refresh replaces the
 * list and notifies the view; setmList replaces it without notifying.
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

import com.elbetor.xlistview.adapter.base.PersonWalletMingXi;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class PersonWalletMingXiAdapter extends BaseAdapter {
	/**
	 * Null until the two-argument constructor or refresh supplies a list, and getCount reads it
	 * directly.
	 */
	private List<PersonWalletMingXi> mList = null;
	private Context mcontext;
	private HashMap<Integer, String>  dateHashMap;
	public PersonWalletMingXiAdapter(Context context) {
		this.mcontext = context;
		dateHashMap = new HashMap<Integer, String>();
	}

	/**
	 * Silences lint's advice to use SparseArray for the Integer-keyed map.
	 */
	@SuppressLint("UseSparseArrays")
	public PersonWalletMingXiAdapter(Context context, List<PersonWalletMingXi> list) {
		this.mcontext = context;
		mList = list;
		dateHashMap = new HashMap<Integer, String>();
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

	public void refresh(List<PersonWalletMingXi> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A recycled row reuses the holder saved in its tag when it was first inflated.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_person_wallet_tixian_item, null);
			LinearLayout llLayout = (LinearLayout) view
					.findViewById(R.id.ll_item_person_wallet_tixian_root);
			SupportDisplay.resetAllChildViewParam(llLayout);

			initView(view, holder);
			view.setTag(holder);
		}
		PersonWalletMingXi mPersonWalletMingXi = mList.get(position);
		// bank, card_number, status, have_money and money are used without null checks, so each
		// must be present. status, have_money and money must also parse as numbers, or parsing
		// throws.
		setBankICON(mPersonWalletMingXi.bank,holder.iv_item_bank_logo);
			CCLog.i("【转账时间】"+mPersonWalletMingXi.create_at);
			holder.bank_name.setText(mPersonWalletMingXi.bank);
			//尾号
			String card_number = mPersonWalletMingXi.card_number;
			// The last 4 characters: "6222001234" shows 尾号1234银行卡; a shorter number shows whole.
			holder.bank_weihao.setText("尾号"+card_number.substring(Math.max(card_number.length()-4, 0), card_number.length())+"银行卡");
			//汇款状态
			holder.huikuan_status.setText(getStatus(mPersonWalletMingXi.status));
			//汇款金额
			double d = Double.parseDouble(mPersonWalletMingXi.have_money)-Double.parseDouble(mPersonWalletMingXi.money);
			// The amount is shown as money's own text after a minus sign and two spaces; money
			// "100.00" shows "-  100.00".
			holder.huikuan_jine.setText("-  "+mPersonWalletMingXi.money);
			// Joda converts create_at into one instant, which is then split into a date field and
			// a 24-hour time field, such as 2019-05-06 and 14:03:09.
			DateTime mdatetime = new DateTime(mPersonWalletMingXi.create_at);
			holder.tv_item_date.setText(mdatetime.toString("yyyy-MM-dd", Locale.CHINA));
			holder.tv_item_time.setText(mdatetime.toString("HH:mm:ss", Locale.CHINA));

		return view;
	}
	private void initView(View view, ViewHolder holder) {
		holder.tv_item_date = (TextView) view.findViewById(R.id.tv_item_date);
		holder.tv_item_time = (TextView) view.findViewById(R.id.tv_item_btoom_time);
		holder.bank_name = (TextView) view.findViewById(R.id.bank_name);
		holder.bank_weihao = (TextView) view.findViewById(R.id.bank_weihao);
		holder.huikuan_status = (TextView) view.findViewById(R.id.huikuan_status);
		holder.huikuan_jine = (TextView) view.findViewById(R.id.huikuan_jine);
		holder.iv_item_bank_logo = (ImageView)view.findViewById(R.id.iv_item_bank_logo);
	}
	/**
	 * -1被拒绝	0新申请		1完成
     */
	private String getStatus(String sattus) {
		String sattus_str = "";
		switch (Integer.parseInt(sattus)){
			case -1://被拒绝
				sattus_str="被拒绝";
				break;
			case 0://新申请
				sattus_str = "新申请";
				break;
			case 1://完成
				sattus_str = "完成";
				break;
			default:
				break;
		}
		return sattus_str;
	}

	/**
	 * The first match wins. "中国" is tested last, so names such as 中国农业银行 match their own bank
	 * first. Names matching none show no logo.
	 */
	private void setBankICON(String bankname,ImageView imgView){
		//工行、农行、中行、建行、交行、招行、兴业、光大、民生、中信、华夏
		if(bankname.contains("工商")){
			imgView.setImageResource(R.drawable.bank_gongshang);
		}else if(bankname.contains("农业")){
			imgView.setImageResource(R.drawable.bank_nongye);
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
		}else if(bankname.contains("中国")){
			imgView.setImageResource(R.drawable.bank_zhongguo);
		}else{
			// Clearing matters because a recycled row may still hold another bank's logo.
			imgView.setImageDrawable(null);
		}

	}
	/**
	 * Holds the seven child views of a row, filled once by initView.
	 */
	class ViewHolder {
		TextView tv_item_date;
		TextView tv_item_time;
		ImageView iv_item_bank_logo;
		TextView bank_name;
		TextView bank_weihao;
		TextView huikuan_status;
		TextView huikuan_jine;
	}
	public List<PersonWalletMingXi> getmList() {
		return mList;
	}
	/**
	 * Does not call notifyDataSetChanged; use refresh when the view must redraw.
	 */
	public void setmList(List<PersonWalletMingXi> mList) {
		this.mList = mList;
	}
}
