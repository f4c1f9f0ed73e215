/*
 * Form for adding a bank card: a spinner of bank names loaded from a string array, plus fields for
 * card number, opening branch, holder name and phone. The Next button runs the checks in order and
 * toasts the first that fails; if all pass, it POSTs the card as bankcard[...] form fields to
 * URLs.BANKCARDS, using the same auth headers as the list screen. A response containing "bankcard"
 * is parsed into GlobalVariable.sChoiceMineBankCard and the screen finishes, so the previous
 * screen can read the new card from that static field. Views and the spinner are wired in
 * resetLayout, and banktype_str is kept current by the spinner's selection listener.
 */
package com.elbetor.yiding.activity.mine.card;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elbetor.str.util.UsalTool;
import com.elbetor.xlistview.adapter.base.MineBankCard;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.ToastUtil;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.api.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineBankCardEditActivity extends CommonActivity implements View.OnClickListener{
	private Button mBtnNext = null;
	private Spinner edit_bank_type = null;
	private EditText eit_bank_num = null;
	private EditText eit_bank_openbankname = null;
	private EditText eit_bank_username = null;
	private EditText eit_bank_TelNum = null;
	/**
	 * Set only by the spinner selection listener, with the suffix stripped; it stays null until a
	 * selection has been reported.
	 */
	private String banktype_str = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_bank_card_edit2);
		super.onCreate(savedInstanceState);
		setTopTitle("添加银行卡");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_bank_edit_next:
			// Only the first failing check is reported. The bank type is not checked here because
			// it always comes from the spinner.
			if(Utils.isViewEmpty(eit_bank_num)){
				ToastUtil.show(this, "请输入有效的银行卡号");
				
			}else if(Utils.isViewEmpty(eit_bank_openbankname)){
				ToastUtil.show(this, "请输入开户行");
				
			}else if(Utils.isViewEmpty(eit_bank_username)){
				ToastUtil.show(this, "请输入持卡人姓名");
				
			}else if(!UsalTool.isMobileNum(Utils.strFromView(eit_bank_TelNum))){
				ToastUtil.show(this, "请输入绑定银行卡有效的手机号");
				
			}
			else{
				AddBankIbfo();
			}
			break;
			
		
	}
	
	}
	private void AddBankIbfo() {
		
		ApiAccess.showCustomProgress(MineBankCardEditActivity.this,
				"提交中...", false);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("mobile", mLoginDataManager.getUserPhone());
		params.addHeader("timestamp", getCurrentTime());
		params.addHeader("token", getSelfToken());

		// Bracketed names nest every field under a "bankcard" key in the form body.
		params.addBodyParameter("bankcard[bank]", banktype_str);
		params.addBodyParameter("bankcard[house_bank]",
				Utils.strFromView(eit_bank_openbankname));
		params.addBodyParameter("bankcard[name]",
				Utils.strFromView(eit_bank_username));
		params.addBodyParameter("bankcard[mobile]",
				Utils.strFromView(eit_bank_TelNum));
		params.addBodyParameter("bankcard[card_number]", Utils.strFromView(eit_bank_num));		
		
		
	
		http.send(HttpRequest.HttpMethod.POST, URLs.BANKCARDS, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ApiAccess.dismissCustomProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if(responseInfo.result != null ){
								CCLog.i("【添加银行卡】"+"-信息详情：", responseInfo.result);
							}
							if (jsonObject.has("result")) {
								int code = jsonObject.optInt("result");
								String strrMsg = jsonObject.optString("message");
								// A result of 1 means the server rejected the card: its message is
								// toasted and the form stays open for correction.
								if (code == 1) {
									UIHelper.ToastMessage(MineBankCardEditActivity.this, strrMsg);
								} else if (jsonObject.has("bankcard")) {
									JSONObject mOBJ;
										mOBJ = jsonObject
												.optJSONObject("bankcard");
										// Replaces the shared selected card with the new one;
										// MineBankCardActivity writes this same field in picker
										// mode.
										GlobalVariable.sChoiceMineBankCard = new MineBankCard();
										GlobalVariable.sChoiceMineBankCard._id = mOBJ.optString("id");
										GlobalVariable.sChoiceMineBankCard.status = mOBJ.optString("status");
										GlobalVariable.sChoiceMineBankCard.bankName = mOBJ.optString("bank");
										GlobalVariable.sChoiceMineBankCard.bankOpenName = mOBJ.optString("house_bank");
										GlobalVariable.sChoiceMineBankCard.name = mOBJ.optString("name");
										GlobalVariable.sChoiceMineBankCard.mobile = mOBJ.optString("mobile");
										String card_number = mOBJ.optString("card_number");
										GlobalVariable.sChoiceMineBankCard.bankCard = card_number;
										// Same last-four rule as the list screen: a 16-digit
										// number yields its final 4 digits, and shorter strings
										// are kept whole.
										GlobalVariable.sChoiceMineBankCard.bankLastNum = card_number.substring(Math.max(card_number.length() - 4, 0),card_number.length());
										UIHelper.ToastMessage(MineBankCardEditActivity.this, strrMsg);
										// When opened from MineBankCardActivity, that screen's
										// onResume then reloads the list, which now includes this
										// card.
										finish();
									}
								}

						} catch (JSONException e) {
							UIHelper.ToastMessage(MineBankCardEditActivity.this,
									R.string.xml_parser_failed);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ApiAccess.dismissCustomProgressDialog();
						UIHelper.ToastMessage(MineBankCardEditActivity.this,
								R.string.response_data_invalid);

					}
				});
	

}
	
	@Override
	protected void resetLayout() {
		super.resetLayout();
	
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_bank_card_edit_root_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		edit_bank_type = (Spinner) findViewById(R.id.edit_bank_type);
		mBtnNext = (Button) findViewById(R.id.btn_bank_edit_next);
		mBtnNext.setOnClickListener(this);
		eit_bank_num = (EditText) findViewById(R.id.eit_bank_num);
		eit_bank_openbankname  = (EditText) findViewById(R.id.eit_bank_openbankname);
		eit_bank_username = (EditText) findViewById(R.id.eit_bank_username);
		eit_bank_TelNum = (EditText) findViewById(R.id.eit_bank_TelNum);
		
		// Arrays.asList gives a fixed-size list backed by the resource array, which is fine
		// because the adapter only reads it.
		String[] types = getResources().getStringArray(R.array.dummy_category_bank_type_namelist);
		List<String> bankList = Arrays.asList(types);
		
		
		MyAdaper bankAdaper = new MyAdaper(bankList);
		edit_bank_type.setAdapter(bankAdaper);
		
		
		edit_bank_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// 是你要选中的item数据
				
				TextView top = (TextView) v.findViewById(R.id.tv_spinner_item_);
				top.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				top.setPadding(0, 0, 0, 0);
				top.setText(Utils.strFromView(top));
			
				// Strips the display suffix, so an entry "ABC 银行卡" is sent as "ABC".
				banktype_str = Utils.strFromView(top).replace(" 银行卡", "");
			
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		
	}
	
	/**
	 * Spinner adapter over plain strings. It inflates activity_spiner_item with a null parent
	 * (which the lint suppression covers), and reuses recycled rows through a ViewHolder stored as
	 * the view tag.
	 */
	@SuppressLint("InflateParams")
	class MyAdaper extends BaseAdapter {
		public List<String> Mylist;

		public MyAdaper(List<String> list) {
			Mylist = list;
		}

		@Override
		public int getCount() {
			return Mylist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return Mylist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Uses the position as the item id, since the strings have no ids of their own.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// holder is a field shared across calls. For a recycled view it is replaced by the
			// holder saved in that view's tag.
			holder = new ViewHolder();
			if (convertView != null) {
				holder =(ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(
						MineBankCardEditActivity.this).inflate(R.layout.activity_spiner_item, null);
				LinearLayout llLayout = (LinearLayout) convertView.findViewById(R.id.ll_spinner_item_root);
				// Scaling happens only on fresh inflation; recycled views were already scaled when
				// first created.
				SupportDisplay.resetAllChildViewParam(llLayout);
				holder.tvItem = (TextView) convertView.findViewById(R.id.tv_spinner_item_);
				convertView.setTag(holder);
			}

			String item = Mylist.get(position);
			holder.tvItem.setText(item);
			return convertView;
			
			
		}

		private ViewHolder holder;
		class ViewHolder {

			TextView tvItem;

		}
	}



}
