/*
 * Base screen for pages that share a title bar and a bottom menu. onCreate records the current
 * year and month, then binds whichever of the two bars the subclass layout contains and highlights
 * the footer entry chosen by setFooterType. Subclasses adjust the bar through the show, hide and
 * title helpers and through the topDefineCancel and topRightAdd hooks; footer taps open
 * HomeActivity, DingHuoActivity, DingDanActivity or MineActivity.
 */
package com.elbetor.yiding.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.dingdan.DingDanActivity;
import com.elbetor.yiding.activity.dinghuo.DingHuoActivity;
import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.activity.mine.MineActivity;
import com.elbetor.yiding.common.utils.Utils;

import java.util.Calendar;

/**
 * @description 通用Activity 
 *
 */
public class CommonActivity extends BaseActivity {

	//标题栏
	protected LinearLayout mLlCommonBack,mLlfooterCommon,mLlCommonRightAdd;

	protected TextView mTvCommonTitle;
	protected ImageView mIvCommonTopRight;
	protected int mCommonYear;
	protected int mCommonMonth;
	
	/**
	 * When true, the back button calls topDefineCancel instead of finishing, so a subclass can
	 * intercept leaving the page.
	 */
	protected boolean mTopDefineCancel = false;
	
	//底部Menu
	private LinearLayout mLlHomeLayout,mLlDingHuo,mLlDingDan;
	private RelativeLayout mRlMineLayout;
	private ImageView mIvFooterHome,mIvFooterDingHuo,mIvFooterDingDan,mIvFooterMine;
	private TextView mTvFooterHome,mTvFooterDingHuo,mTvFooterDingDan,mTvFooterMine;
	
	/**
	 * Values for setFooterType.
	 */
	public static final int FOOTER_TYPE_HOME = 1;
	public static final int FOOTER_TYPE_DINGHUO = 2;
	public static final int FOOTER_TYPE_DINGDAN = 3;
	public static final int FOOTER_TYPE_MINE = 4;
	
	/**
	 * -1 means no footer entry is highlighted; any value other than the four FOOTER_TYPE constants
	 * behaves the same way.
	 */
	private int mFooterType = -1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar c = Calendar.getInstance(); 
		mCommonYear = c.get(Calendar.YEAR); 
		// Calendar.MONTH counts from 0 for January, so the stored month is one-based: March gives
		// 2 + 1 = 3.
		mCommonMonth = c.get(Calendar.MONTH) + 1; 
		// Views are bound before setSelectedFooter because that method writes to the footer views;
		// a subclass must therefore call setContentView and setFooterType before calling
		// super.onCreate.
		getViewById();
		setSelectedFooter();
	}
	
	@Override
	protected void resetLayout() { }
	
	/**
	 * 获取部分UI中的控件
	 * 
	 */
	protected void getViewById(){
		/******************获取 TOP Title 标题*****************************/
		if (this.findViewById(R.id.ll_commonn_title_menu_root) != null) {
			
			// Title bar views are bound only when the layout contains the title root, so on pages
			// without a title bar these fields stay null.
			mLlCommonBack = (LinearLayout) findViewById(R.id.ll_commonn_title_back);
			mLlCommonRightAdd = (LinearLayout) findViewById(R.id.ll_commonn_title_right_add);
			mIvCommonTopRight = (ImageView) findViewById(R.id.iv_commonn_title_right_add);
			mTvCommonTitle = (TextView) findViewById(R.id.tv_commonn_title_text);
			
			mLlCommonBack.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  // The flag is read at click time, so a subclass may switch it at any point
					  // after creation.
					  if(!mTopDefineCancel){
						  finish();
					  }else{
						  topDefineCancel();
					  }
				  }
			});
			
			mLlCommonRightAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topRightAdd();
				}
			});
		}
		
		/******************获取 中Footer 底部栏*****************************/
		if(this.findViewById(R.id.ll_yd_footer_normal) != null){
			
			// The footer follows the same rule: without its root view every footer field stays
			// null, and a footer type other than -1 then cannot be applied.
			mIvFooterHome = (ImageView)findViewById(R.id.iv_yd_bottom_home);
			mIvFooterDingHuo = (ImageView)findViewById(R.id.iv_yd_bottom_notice);
			mIvFooterDingDan= (ImageView)findViewById(R.id.iv_yd_bottom_shop);
			mIvFooterMine= (ImageView)findViewById(R.id.iv_yd_bottom_mine);
			
			mTvFooterHome = (TextView)findViewById(R.id.tv_yd_bottom_home);
			mTvFooterDingHuo = (TextView)findViewById(R.id.tv_yd_bottom_notice);
			mTvFooterDingDan = (TextView)findViewById(R.id.tv_yd_bottom_shop);
			mTvFooterMine = (TextView)findViewById(R.id.tv_yd_bottom_mine);
			
			
			mLlHomeLayout = (LinearLayout)findViewById(R.id.ll_yd_bottom_home);
			mLlDingHuo = (LinearLayout)findViewById(R.id.ll_yd_bottom_notice);
			mLlDingDan = (LinearLayout)findViewById(R.id.ll_yd_bottom_shop);
			mRlMineLayout = (RelativeLayout)findViewById(R.id.rl_yd_bottom_mine);
			
			mLlHomeLayout.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  clickOnHome();
				  }
			});
			mLlDingHuo.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
				  clickOnDingHuo();
				  }
			});
			
			mLlDingDan.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  clickOnDingDan();
				  }
			});
			
			mRlMineLayout.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  clickOnMine();
				  }
			});
		}
		/*******************************************************/
	}

	/******************处理 TOP Title 标题*****************************/
	/**
	 * 隐藏默认的后退按钮函数
	 * @param isGone
	 */
	protected void setCancelGone(boolean isGone){

		// Nothing happens if the layout has no back button.
		mLlCommonBack = (LinearLayout) findViewById(R.id.ll_commonn_title_back);
		if (mLlCommonBack != null) {
			if(isGone){
				// GONE also removes the button's space from the title bar, unlike INVISIBLE.
				mLlCommonBack.setVisibility(View.GONE);
			}else{
				mLlCommonBack.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 显示默认的 右侧按钮函数
	 */
	protected void showRightAdd(){
		mLlCommonRightAdd = (LinearLayout) findViewById(R.id.ll_commonn_title_right_add);
		if (mLlCommonRightAdd != null) {
			mLlCommonRightAdd.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showRightAdd(int resId){
		mLlCommonRightAdd = (LinearLayout) findViewById(R.id.ll_commonn_title_right_add);
		mIvCommonTopRight = (ImageView) findViewById(R.id.iv_commonn_title_right_add);
		// A resId of -1 keeps the current icon and only shows the button; the null check below
		// covers the container but not the icon, so the layout must hold the icon view whenever an
		// id is given.
		if (resId != -1) {
			mIvCommonTopRight.setBackgroundResource(resId);
		}
		if (mLlCommonRightAdd != null) {
			mLlCommonRightAdd.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏默认的 右侧按钮函数
	 */
	protected void setRightAddGone(){
		mLlCommonRightAdd = (LinearLayout) findViewById(R.id.ll_commonn_title_right_add);
		if (mLlCommonRightAdd != null) {
			mLlCommonRightAdd.setVisibility(View.GONE);
		}
	}
	
	protected void setTopTitle(String title){
		mTvCommonTitle = (TextView) findViewById(R.id.tv_commonn_title_text);
		if (mTvCommonTitle != null) {
			// A null or empty title, as judged by Utils.isStringEmpty, is replaced with
			// GlobalConstant.EMPTY_STRING, so any placeholder text from the layout is overwritten
			// either way.
			if(Utils.isStringEmpty(title)){
				mTvCommonTitle.setText(GlobalConstant.EMPTY_STRING);
			}else{
				mTvCommonTitle.setText(title);
			}
		}
	}
	
	/**
	 * Empty hooks that subclasses override: this one runs on back taps when mTopDefineCancel is
	 * true, the next one on taps of the right-hand button.
	 */
	protected void topDefineCancel(){};
	
	protected void topRightAdd(){};

	protected void setFooterType(int footerType){
		// Takes effect only when called before CommonActivity.onCreate, since setSelectedFooter
		// runs just once there.
		this.mFooterType = footerType;
	}
	
	protected void setSelectedFooter(){
		// Only the chosen entry gets its highlighted icon and text colour; the other entries keep
		// what the layout gives them.
		if(mFooterType == FOOTER_TYPE_HOME){
			mIvFooterHome.setImageResource(R.drawable.yiding_footer_home_on);
			mTvFooterHome.setTextColor(getResources().getColor(R.color.common_bw_dialog_btn_chengse));
		}else if(mFooterType == FOOTER_TYPE_DINGHUO){
			mIvFooterDingHuo.setImageResource(R.drawable.yaohe_footer_fujin_on);
			mTvFooterDingHuo.setTextColor(getResources().getColor(R.color.common_bw_dialog_btn_chengse));
		}else if(mFooterType == FOOTER_TYPE_DINGDAN){
			mIvFooterDingDan.setImageResource(R.drawable.yaohe_footer_haowan_on);
			mTvFooterDingDan.setTextColor(getResources().getColor(R.color.common_bw_dialog_btn_chengse));
		}else if(mFooterType == FOOTER_TYPE_MINE){
			mIvFooterMine.setImageResource(R.drawable.yiding_footer_mine_on);
			mTvFooterMine.setTextColor(getResources().getColor(R.color.common_bw_dialog_btn_chengse));
		}
	}
	
	/**
	 * Each footer handler builds an explicit intent for its screen and starts it through
	 * baseStartActivity from the base class rather than calling startActivity directly.
	 */
	public void clickOnHome() {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		this.baseStartActivity(intent);
	}
	
	public void clickOnDingHuo() {
		Intent intent = new Intent();
		intent.setClass(this, DingHuoActivity.class);
		this.baseStartActivity(intent);
	}
	
	public void clickOnDingDan() {
		
		Intent intent = new Intent();
        intent.setClass(this, DingDanActivity.class);
        baseStartActivity(intent);
	}
	
	public void clickOnMine() {
		Intent myIntent = new Intent();
		myIntent.setClass(this, MineActivity.class);
		baseStartActivity(myIntent);
	}
	
}
