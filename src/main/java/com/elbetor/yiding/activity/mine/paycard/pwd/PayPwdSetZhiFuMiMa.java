/*
 * Collects a payment password of up to six digits from an on-screen keypad. resetLayout binds the
 * six display slots and eleven key layouts, then registers this activity as each key's click
 * listener. onClick routes a digit key to inputNum and the delete key to delNum. Those two methods
 * share the count inputNum and the string payPWD, and a slot shows "*" once its digit is entered,
 * so the real digits exist only in payPWD.
 */
package com.elbetor.yiding.activity.mine.paycard.pwd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;


public class PayPwdSetZhiFuMiMa extends CommonActivity implements View.OnClickListener {
	// 密码各位的显示框
	private TextView Tv_Num1, Tv_Num2, Tv_Num3, Tv_Num4, Tv_Num5, Tv_Num6;
	// 数字键盘按键
	private LinearLayout ll_bt00, ll_bt01, ll_bt02;
	private LinearLayout ll_bt03, ll_bt04, ll_bt05;
	private LinearLayout ll_bt06, ll_bt07, ll_bt08;
	private LinearLayout ll_bt09, ll_btDel;
	
	/**
	 * Number of digits entered, from 0 to 6; inputNum and delNum keep it equal to payPWD.length(),
	 * and it tells which slot holds the last digit.
	 */
	private int inputNum = 0;
	/**
	 * Entered digits in order, appended as text, so pressing keys 1, 0, 7 gives "107".
	 */
	private String payPWD = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_mine_paypwd_setpaypwd);
		super.onCreate(savedInstanceState);
		setTopTitle("设置支付密码");
	}
	
	
	@Override
	public void onClick(View v) {
		// Each key's view id maps to one digit; a key laid out with any other id falls to the
		// default and is ignored.
		switch (v.getId()) {
		case R.id.ll_bt01:// 数字按键“1”
			inputNum(1);
			break;
		case R.id.ll_bt02:// 数字按键“2”
			inputNum(2);
			break;
		case R.id.ll_bt03:// 数字按键“3”
			inputNum(3);
			break;
		case R.id.ll_bt04:// 数字按键“4”
			inputNum(4);
			break;
		case R.id.ll_bt05:// 数字按键“5”
			inputNum(5);
			break;
		case R.id.ll_bt06:// 数字按键“6”
			inputNum(6);
			break;
		case R.id.ll_bt07:// 数字按键“7”
			inputNum(7);
			break;
		case R.id.ll_bt08:// 数字按键“8”
			inputNum(8);
			break;
		case R.id.ll_bt09:// 数字按键“9”
			inputNum(9);
			break;
		case R.id.ll_bt00:// 数字按键“0”
			inputNum(0);
			break;
		case R.id.ll_btDel:// 删除按键
			delNum();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout)findViewById(
				R.id.rl_yd_activity_paypwd_setpwd);
		SupportDisplay.resetAllChildViewParam(rlLayout);
		Tv_Num1 = (TextView) findViewById(R.id.Tv_Num1);
		Tv_Num2 = (TextView) findViewById(R.id.Tv_Num2);
		Tv_Num3 = (TextView) findViewById(R.id.Tv_Num3);
		Tv_Num4 = (TextView) findViewById(R.id.Tv_Num4);
		Tv_Num5 = (TextView) findViewById(R.id.Tv_Num5);
		Tv_Num6 = (TextView) findViewById(R.id.Tv_Num6);
		ll_bt00 = (LinearLayout) findViewById(R.id.ll_bt00);
		ll_bt01 = (LinearLayout) findViewById(R.id.ll_bt01);
		ll_bt02 = (LinearLayout) findViewById(R.id.ll_bt02);
		ll_bt03 = (LinearLayout) findViewById(R.id.ll_bt03);
		ll_bt04 = (LinearLayout) findViewById(R.id.ll_bt04);
		ll_bt05 = (LinearLayout) findViewById(R.id.ll_bt05);
		ll_bt06 = (LinearLayout) findViewById(R.id.ll_bt06);
		ll_bt07 = (LinearLayout) findViewById(R.id.ll_bt07);
		ll_bt08 = (LinearLayout) findViewById(R.id.ll_bt08);
		ll_bt09 = (LinearLayout) findViewById(R.id.ll_bt09);
		ll_btDel = (LinearLayout) findViewById(R.id.ll_btDel);
		
		//注册点击事件
		ll_bt00.setOnClickListener(this);
		ll_bt01.setOnClickListener(this);
		ll_bt02.setOnClickListener(this);
		ll_bt03.setOnClickListener(this);
		ll_bt04.setOnClickListener(this);
		ll_bt05.setOnClickListener(this);
		ll_bt06.setOnClickListener(this);
		ll_bt07.setOnClickListener(this);
		ll_bt08.setOnClickListener(this);
		ll_bt09.setOnClickListener(this);
		ll_btDel.setOnClickListener(this);
	}
	
	
	/**
	 * 函数名称：delNum
	 * 功能描述：删除输入
	 */
	private void delNum() {

		// Pre-decrement turns the count into the index of the slot to clear: with 3 digits,
		// --inputNum is 2, so the last character is cut and Tv_Num3 is blanked. With 0 digits the
		// count becomes -1 and hits the default, which restores it to 0 and toasts that the input
		// is already cleared, so substring never runs on an empty string.
		switch (--inputNum) {
		case 0:
			payPWD = payPWD.substring(0, payPWD.length()-1);
			Tv_Num1.setText("");
			break;
		case 1:
			payPWD = payPWD.substring(0, payPWD.length()-1);
			Tv_Num2.setText("");
			break;
		case 2:
			payPWD = payPWD.substring(0, payPWD.length()-1);
			Tv_Num3.setText("");
			break;
		case 3:
			payPWD = payPWD.substring(0, payPWD.length()-1);
			Tv_Num4.setText("");
			break;
		case 4:
			payPWD = payPWD.substring(0, payPWD.length()-1);
			Tv_Num5.setText("");
			break;
		case 5:
			payPWD = payPWD.substring(0, payPWD.length()-1);
			Tv_Num6.setText("");
			break;
		default:
			inputNum = 0;
			showToast("输入已经清空！");
			break;
		}
	}
	
	
	/**
	 * 函数名称：inputNum
	 * 功能描述：输入数字
	 * @param num
	 */
	private void inputNum(int num) {
		// Incrementing first gives the slot number for the new digit; with 6 digits a seventh
		// press makes it 7, the default undoes the increment and toasts that six is the maximum,
		// leaving payPWD unchanged.
		inputNum++;
		
		switch (inputNum) {
		case 1:// 输入完成第一位
			payPWD += num;
			Tv_Num1.setText("*");
			
			break;
		case 2:// 输入完成第二位
			payPWD += num;
			Tv_Num2.setText("*");
			
			break;
		case 3:// 输入完成第三位
			payPWD += num;
			Tv_Num3.setText("*");
			
			break;
		case 4:// 输入完成第四位
			payPWD += num;
			Tv_Num4.setText("*");
			
			break;
		case 5:// 输入完成第五位
			payPWD += num;
			Tv_Num5.setText("*");
			
			break;
		case 6:// 输入完成第六位
			payPWD += num;
			Tv_Num6.setText("*");
			
			break;
		default:// 输入超过6位
			inputNum--;
			showToast("最多六位!");
		
		}
	}
}
