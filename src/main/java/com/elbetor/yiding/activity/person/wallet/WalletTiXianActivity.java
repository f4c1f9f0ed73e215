/*
 * Lets a verified user enter an amount and a note for a withdrawal to a bank card, then passes
 * both to ModifyPwdTwoActivity. onCreate binds the views and reads the balance from the "money"
 * extra. Each onResume runs initData, which shows one of three things: a not-verified message, the
 * card held in GlobalVariable.sChoiceMineBankCard, or the no-card panel while the card list is
 * fetched. The first card in that list becomes the shared selection. Pressing next checks that the
 * amount parses, is above zero and is within the balance, and setPricePoint limits how many
 * decimals can be typed.
 */
package com.elbetor.yiding.activity.person.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.base.MineBankCard;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.login.ModifyPwdTwoActivity;
import com.elbetor.yiding.activity.mine.card.MineBankCardActivity;
import com.elbetor.yiding.activity.mine.card.MineBankCardEditActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**提现页面 Activity*/
public class WalletTiXianActivity extends CommonActivity implements View.OnClickListener{


	/**
	 * mLlEmpty is shown only to users who are not verified and mLlContent only to verified ones;
	 * initData always toggles the two as a pair.
	 */
	private LinearLayout mLlEmpty,mLlContent;
	//背景状态视图
	private Button mBtnBind;//绑定银行卡
	private Button mBtnNext;//下一步
	
	private TextView mTvEmpty;//没有数据
	private LinearLayout mLlNoCardContent;//没有绑定银行卡
	private LinearLayout mLlHasCardContent;//绑定有银行卡
	//银行卡信息
	private ImageView mIvBankLogo;//Bank LOGO
	private TextView mTvBankName;//银行名
	private TextView mTvBankLastNum;//银行卡尾号
	
	private EditText eit_bank_money;
	/**
	 * Balance text from the "money" intent extra; isMoneyOut parses it as a double, so it must
	 * hold a number when next is pressed.
	 */
	private String person_balance_money=null;
	private TextView tv_warning_info;
	private EditText eit_bank_beizhu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_person_balance_tixian);
        super.onCreate(savedInstanceState); 
        setTopTitle("提 现");
        findViewId();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Runs on every resume rather than once in onCreate, so returning from the card list or
        // card edit screen picks up whatever card is now stored in GlobalVariable.
        initData();
	}
	
	@Override
    public void onClick(View v) {
    	Intent intent = new Intent();
        switch (v.getId()) {
        	//没有银行卡的时候绑定银行卡
			case R.id.btn_no_card_binding:
				intent.setClass(this, MineBankCardEditActivity.class);
				baseStartActivity(intent);
				break;
			case R.id.btn_bank_commit_action://点击下一步
				// Checks run in order: empty field, unparsable text, not above zero, then above
				// the balance; for example "0.00" parses to 0 and is rejected, and "12.5" against
				// a balance of "10" fails isMoneyOut.
				if(Utils.isViewEmpty(eit_bank_money)){
					ToastUtil.show(this, "请输入转出金额");
					return;
				}
				else{
					// The watcher from setPricePoint limits the text to at most two decimals
					// before it is parsed here; a lone "." is no number.
					double put_num;
					try {
						put_num = Double.parseDouble(Utils.strFromView(eit_bank_money));
					} catch (NumberFormatException e) {
						ToastUtil.show(this, "转出金额必须为整数或小数");
						return;
					}
					if(put_num<=0){
						ToastUtil.show(this, "转出金额必须大于0");
						return;
					}
					if(isMoneyOut()){
						ToastUtil.show(this, "转出金额超出余额");
						return;
					}
				}
				CCLog.i("");
				intent.setClass(this, ModifyPwdTwoActivity.class);
				// The next screen gets the amount and the note as the raw field text, plus an
				// "ActivityPage" tag naming this screen.
				intent.putExtra("ActivityPage", "WalletTiXianActivity");
				intent.putExtra("bank_money",Utils.strFromView(eit_bank_money));
				intent.putExtra("bank_beizhu",Utils.strFromView(eit_bank_beizhu));
				baseStartActivity(intent);
				break;
			case R.id.Rl_bank_view://点击银行卡视图
				intent.setClass(this, MineBankCardActivity.class);
				// The "FromActivity" extra tells the card list that it was opened from this
				// screen.
				intent.putExtra("FromActivity", "WalletTiXianActivity");
				baseStartActivity(intent);
				break;
        }
    }
	
	private boolean isMoneyOut(){//余额不足（转出金额超出余额）
		// Compares as doubles, so an amount equal to the balance passes; "10.00" against "10" is
		// not out.
		return Double.parseDouble(Utils.strFromView(eit_bank_money))>Double.parseDouble(person_balance_money);
	}
	
	@Override
    protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_balance_tixian_details_root_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);
	}
	
	private void findViewId() {
		// Read before the warning text on the next lines is built from it.
		person_balance_money=getIntent().getStringExtra("money");
		findViewById(R.id.Rl_bank_view).setOnClickListener(this);//点击银行卡视图进行银行卡的选择
		tv_warning_info = (TextView) findViewById(R.id.tv_warning_info);
		tv_warning_info.setText("最多可转出"+person_balance_money+"元");
		//背景状态视图
		mLlEmpty  = (LinearLayout) findViewById(R.id.rl_person_tixian_no_data);
		mTvEmpty  = (TextView) findViewById(R.id.tv_yiding_common_no_data);//没有数据
		mLlContent = (LinearLayout) findViewById(R.id.bank_Topview_content);
		mLlNoCardContent = (LinearLayout) findViewById(R.id.ll_activity_person_tixian_no_card);//没有绑定银行卡
		mBtnBind = (Button) findViewById(R.id.btn_no_card_binding);//绑定银行卡
		eit_bank_money = (EditText) findViewById(R.id.eit_bank_money);
		eit_bank_beizhu = (EditText) findViewById(R.id.eit_bank_beizhu);
		// The watcher is attached here once, since findViewId runs only from onCreate.
		setPricePoint(eit_bank_money);
        //绑定有银行卡
		mLlHasCardContent = (LinearLayout) findViewById(R.id.ll_bank_has_card_content);//有绑定的银行卡
		mBtnNext = (Button) findViewById(R.id.btn_bank_commit_action);//进入下一步
		//设置点击事件
		mBtnBind.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		//银行卡信息视图
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);//银行名
		mTvBankLastNum = (TextView) findViewById(R.id.tv_bank_weihao);//银行卡尾号
		mIvBankLogo = (ImageView) findViewById(R.id.bank_logo);//Bank LOGO
	}
	
	
	private void initData() {
        // Status "1" means verified. "0" and "-1" each set their own text from restAuthString, and
        // any other status leaves mTvEmpty's text unchanged.
        if (mLoginDataManager.getUserBaseInfo().status.equals("1")) {//已认证
            mLlEmpty.setVisibility(View.GONE);
            mLlContent.setVisibility(View.VISIBLE);
            //判断是否选择了银行卡
           if(GlobalVariable.sChoiceMineBankCard!=null){
        	   getChoiseBank();
           }
           else{
        	   //显示没有绑定银行卡提示
        	   mLlHasCardContent.setVisibility(View.GONE);
        	   mLlNoCardContent.setVisibility(View.VISIBLE);
        	   //获取银行卡列表
        	   getBankCardList();
           }
        } else {//未认证
        	mLlEmpty.setVisibility(View.VISIBLE);
            mLlContent.setVisibility(View.GONE);
            if (mLoginDataManager.getUserBaseInfo().status.equals("0")) {
                mTvEmpty.setText(restAuthString("0"));
            } else if (mLoginDataManager.getUserBaseInfo().status.equals("-1")) {
            	 mTvEmpty.setText(restAuthString("-1"));
            }
        }
    }
	
	/**选择银行卡之后更新银行信息*/
	private void getChoiseBank(){
		//显示有绑定银行卡提示
 	   mLlHasCardContent.setVisibility(View.VISIBLE);
 	   mLlNoCardContent.setVisibility(View.GONE);
 	   // A null name or number leaves the previous text and logo in place.
 	   if(GlobalVariable.sChoiceMineBankCard.bankName!=null){
 		  mTvBankName.setText(GlobalVariable.sChoiceMineBankCard.bankName);
 		 setBankICON(GlobalVariable.sChoiceMineBankCard.bankName,mIvBankLogo);
 	   }
 	   if(GlobalVariable.sChoiceMineBankCard.bankCard!=null){
 		   String card_number = GlobalVariable.sChoiceMineBankCard.bankCard;
 		   // Shows the last four digits; shorter numbers show whole because of Math.max, so "123"
 		   // gives "尾号123银行卡".
 		   mTvBankLastNum.setText("尾号"+card_number.substring(Math.max(card_number.length()-4, 0), card_number.length())+"银行卡");
 	   }
	}
	
	/**设置银行LOGO*/
	private void setBankICON(String bankname,ImageView imgView){
		// The first match wins, so "中国工商银行" gets the 工商 logo because 工商 is tested before 中国. A
		// name with no match shows no logo.
		if(bankname.contains("工商")){
			imgView.setImageResource(R.drawable.bank_gongshang);
		}
		else if(bankname.contains("农业")){
			imgView.setImageResource(R.drawable.bank_nongye);
		}
		else if(bankname.contains("中国")){
			imgView.setImageResource(R.drawable.bank_zhongguo);
		}
		else if(bankname.contains("建设")){
			imgView.setImageResource(R.drawable.bank_jianshe);
		}
		else if(bankname.contains("交通")){
			imgView.setImageResource(R.drawable.bank_jiaotong);
		}
		else if(bankname.contains("招商")){
			imgView.setImageResource(R.drawable.bank_zhaoshang);
		}
		else if(bankname.contains("兴业")){
			imgView.setImageResource(R.drawable.bank_xingye);
		}
		else if(bankname.contains("光大")){
			imgView.setImageResource(R.drawable.bank_guangda);
		}
		else if(bankname.contains("民生")){
			imgView.setImageResource(R.drawable.bank_minsheng);
		}
		else if(bankname.contains("中信")){
			imgView.setImageResource(R.drawable.bank_zhongxin);
		}
		else if(bankname.contains("华夏")){
			imgView.setImageResource(R.drawable.bank_huaxia);
		}
		else{
			imgView.setImageDrawable(null);
		}
	}
	
	/**【获取银行卡列表】，从服务器获取并取第一张银行卡作为所选银行卡*/
	private void getBankCardList(){
	    	// Dismissed in both onSuccess and onFailure, so every path of the request closes it.
	    	ApiAccess.showCustomProgress(this, "获取中...", false);
	    	HttpUtils http = new HttpUtils();
			//设置参数
			RequestParams params = new RequestParams();
			
			//添加Header
			params.addHeader("mobile", mLoginDataManager.getUserPhone());
			// The request is identified by the user's phone, the current time and the session
			// token, all sent as headers.
			params.addHeader("timestamp", getCurrentTime());
			params.addHeader("token", getSelfToken());

			String url = URLs.BANKCARDS;
			
			//请求数据
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
			
			//发送请求
			http.send(method, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ApiAccess.dismissCustomProgressDialog();
					
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						
						//接口返回打印
						{
					        if (responseInfo.result != null) {
					            CCLog.i("【获取银行卡】-信息详情：", responseInfo.result);
					        }
						}
						
						// A reply without "result", or with an empty or missing "bankcards" array,
						// changes nothing, and the no-card panel stays visible.
						if(jsonObject.has("result")){
							int code = jsonObject.optInt("result");
							String strrMsg = jsonObject.optString("message");
							
							// Only code 1 counts as failure and toasts the server message; any
							// other code is read as success.
							if (code == 1) {//1为失败
								UIHelper.ToastMessage(WalletTiXianActivity.this,strrMsg);
							} else {
								if(jsonObject.has("bankcards")) {
									JSONArray mJSONArray = jsonObject.optJSONArray("bankcards");
									if(mJSONArray.length()>0) {
										JSONObject mOBJ = mJSONArray.getJSONObject(0);//这里只拿第一条银行卡数据
										// Storing the new card globally means later resumes take
										// the getChoiseBank branch instead of fetching again.
										GlobalVariable.sChoiceMineBankCard = new MineBankCard();
										GlobalVariable.sChoiceMineBankCard._id = mOBJ.optString("id");
										GlobalVariable.sChoiceMineBankCard.status= mOBJ.optString("status");
										GlobalVariable.sChoiceMineBankCard.bankName= mOBJ.optString("bank");
										GlobalVariable.sChoiceMineBankCard.bankOpenName= mOBJ.optString("house_bank");
										GlobalVariable.sChoiceMineBankCard.name= mOBJ.optString("name");
										GlobalVariable.sChoiceMineBankCard.mobile= mOBJ.optString("mobile");
										String card_number = mOBJ.optString("card_number");
										GlobalVariable.sChoiceMineBankCard.bankCard= card_number;
										GlobalVariable.sChoiceMineBankCard.bankLastNum=card_number.substring(Math.max(card_number.length()-4, 0), card_number.length());
										getChoiseBank();
									}
								}
							}
						}
					} catch (JSONException e) {
						// Also reached when the body is not valid JSON.
						UIHelper.ToastMessage(WalletTiXianActivity.this, R.string.xml_parser_failed);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					ApiAccess.dismissCustomProgressDialog();
					// Network or HTTP failures only toast; the no-card panel stays visible.
					UIHelper.ToastMessage(WalletTiXianActivity.this, R.string.response_data_invalid);
				}
			});
	    }
    
	
	/**只允许用户输入小数点后两位*/
	public static void setPricePoint(final EditText editText) {  
	    editText.addTextChangedListener(new TextWatcher() {
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) { 

	        }  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
	        }  
	        
	        public void afterTextChanged(Editable edt) {  
	            
	            String temp = edt.toString() ;  
	            int posDot = temp.indexOf(".");  
	            // A trailing dot is kept unless the text before it already has one, so "1.2."
	            // drops its last dot, while "1." and a lone "." stay.
	            if(temp.endsWith(".")) { //以点结尾  
	                //去掉末尾的点后是否还包含"."
	                String nonePointstr = edt.toString().substring(0, temp.length() - 1);
	                if(nonePointstr.contains(".")){  
	                    //取消掉最后一位
	                    edt.delete(temp.length()-1, temp.length()); 
	                    ToastUtil.show("转出金额必须为整数或小数");
	                }  
	            }  
	            else {  
	                if (posDot >= 0) {  
	                    // For "3.456", posDot is 1 and 5-1-1=3 is more than 2, so index 4 is
	                    // deleted, giving "3.45". The delete fires afterTextChanged again, so
	                    // pasted text such as "3.4567" loses one digit per pass ("3.457", then
	                    // "3.45") until two decimals remain.
	                    if (temp.length() -posDot-1>2) {  
	                        edt.delete(posDot+3, posDot+4);  
	                        ToastUtil.show("转出金额最多支持两位小数");
	                    }  
	                }  
	            }  
	        }  
	    });  
	} 

}
