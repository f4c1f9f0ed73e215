/*
 * Order-placing screen for one store. It shows a product list, keeps a running item count and
 * money total, and enables the finish button only once the total reaches a minimum. The per-store
 * cart lives in GlobalVariable.sMapChoiceShopping, keyed by the store ID from the launching
 * intent. onCreate restores the count and total from that map, and the list and popup adapters
 * report later changes through the two OnItemClick callbacks, each of which redraws the bottom bar
 * through setAmountAndTotal. Tapping the cart opens a popup listing the chosen items, and a
 * callback with type 1 plays a fly-to-cart animation on an overlay layer.
 */
package com.elbetor.yiding.activity.dinghuo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elbetor.xlistview.XListView;
import com.elbetor.xlistview.adapter.DingHuoOrderAdapter;
import com.elbetor.xlistview.adapter.DingHuoOrderPopUpAdapter;
import com.elbetor.xlistview.adapter.base.ShoppingInfo;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 正在下单界面
 */
public class DingHuoOrderActivity extends CommonActivity implements
		View.OnClickListener, DingHuoOrderAdapter.OnOrderAddListener,
		DingHuoOrderPopUpAdapter.OnPoPuPOrderAddListener {

	private RelativeLayout mRlOrderLayout = null;
	private TextView mTvOrderFinish = null;
	private TextView mTvOrderCount = null;
	private RelativeLayout mRlShopCart = null;
	private ImageView mIvCart = null;
	private TextView mTvOrderMoney = null;
	private XListView mLvShopping = null;
	private DingHuoOrderAdapter mAdapter = null;
	private List<ShoppingInfo> mData = new ArrayList<ShoppingInfo>();

	private TextView mTvEmptyTips = null;
	private ImageView mIvEmptyImg = null;
	private LinearLayout mLlEmLayout = null;
	private RelativeLayout mRlshopcarimg = null;
	/**
	 * Threshold compared with the cart total: at or above it the finish button turns red and
	 * clickable, and below it the button shows how much is still missing.
	 */
	private double mQiSong = 1000;
	/**
	 * Running item count; getShopList adds the mount of every restored cart entry into it.
	 */
	private int mNum = 0;
	private DecimalFormat df = new DecimalFormat("");
	/**
	 * True while the cart popup is showing; showPopupWindow sets it, the popup's dismiss listener
	 * clears it, and it is checked before each dismiss call.
	 */
	private Boolean isshow = false;

	/**
	 * Key into GlobalVariable.sMapChoiceShopping, read in onCreate from the intent extra
	 * KeyStoreID, with 0 when the extra is absent.
	 */
	private int mStoreID;

	private String mStrTitle;

	private Spinner mSpLeft;
	private Spinner mSpRight;

	private RelativeLayout mRlClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The spinner, list and bottom-bar fields that resetLayout binds must already be assigned
		// when initData and getShopList run, because both use them directly.
		setContentView(R.layout.activity_dinghuo_order);
		super.onCreate(savedInstanceState);

		mStoreID = getIntent().getIntExtra("KeyStoreID", 0);
		mStrTitle = getStringExtra("KeyShopName");
		// 标题
		setTopTitle(mStrTitle);
		initData();
		getShopList();
	}

	/**
	 * Attaches the list adapter, then sets the bottom bar from a saved cart or to the empty state,
	 * and finally fills mData with six sample items.
	 */
	private void getShopList() {
		mAdapter = new DingHuoOrderAdapter(this, mData, mStoreID);
		mAdapter.setOnOrderActionListener(this);
		mLvShopping.setAdapter(mAdapter);

		// 已有购物车时恢复数量和金额
		if (GlobalVariable.sMapChoiceShopping.containsKey(mStoreID)) {
			// Each cart entry is a ShoppingInfo whose mount is the chosen quantity; an item priced
			// "15.50" with mount 2 adds 2 to mNum and 31.0 to total.
			HashMap<Integer, ShoppingInfo> shopMap = (HashMap<Integer, ShoppingInfo>) GlobalVariable.sMapChoiceShopping
					.get(mStoreID);
			Iterator iter = shopMap.entrySet().iterator();
			double total = 0;
			while (iter.hasNext()) {
				Map.Entry<Integer, ShoppingInfo> entry = (Map.Entry<Integer, ShoppingInfo>) iter
						.next();
				ShoppingInfo shop = entry.getValue();
				mNum += shop.mount;
				// Double.parseDouble throws NumberFormatException if a stored price is not
				// numeric.
				total += Double.parseDouble(shop.price) * shop.mount;

			}
			mTvOrderCount.setText(mNum + "");
			setAmountAndTotal(total);

		} else {
			// 初始化信息
			mTvOrderMoney.setText(getResources().getString(
					R.string.dinghuo_order_shopcar_empty));
			// Empty-cart state: the finish button is gray, cannot be clicked and shows the
			// threshold.
			mTvOrderFinish.setClickable(false);
			mTvOrderFinish
					.setBackgroundResource(R.color.common_bg_transport_gray);
			mTvOrderFinish.setText(df.format(mQiSong) + "元起送");

		}

		// These items are appended to mData, the list that was passed to the adapter above, after
		// that adapter was built.
		ShoppingInfo info = new ShoppingInfo();
		info.name = "现代牧业桶装奶 150ml*12 ";
		info._id = "1";
		info.price = "15.50";

		ShoppingInfo info1 = new ShoppingInfo();
		info1.name = "现代牧业桶装奶 250ml*12 ";
		info1._id = "2";
		info1.price = "15.50";

		ShoppingInfo info2 = new ShoppingInfo();
		info2.name = "现代牧业桶装奶 350ml*12 ";
		info2._id = "3";
		info2.price = "35.50";

		ShoppingInfo info3 = new ShoppingInfo();
		info3.name = "现代牧业桶装奶 450ml*12 ";
		info3._id = "4";
		info3.price = "45.50";

		ShoppingInfo info4 = new ShoppingInfo();
		info4.name = "现代牧业桶装奶 550ml*12 ";
		info4._id = "5";
		info4.price = "55.50";

		ShoppingInfo info5 = new ShoppingInfo();
		info5.name = "现代牧业桶装奶 650ml*12 ";
		info5._id = "6";
		info5.price = "65.50";

		mData.add(info);
		mData.add(info1);
		mData.add(info2);
		mData.add(info3);
		mData.add(info4);
		mData.add(info5);

	}

	private void initData() {
		String[] types = getResources().getStringArray(
				R.array.dummy_spinner_category_list);
		List<String> leftList = Arrays.asList(types);
		String[] rightTypes = getResources().getStringArray(
				R.array.dummy_spinner_type_list);
		List<String> rightList = Arrays.asList(rightTypes);

		// Both spinners render their rows with MyAdaper, and their selection listeners then
		// restyle the row that is shown.
		MyAdaper leftAdaper = new MyAdaper(leftList);
		mSpLeft.setAdapter(leftAdaper);
		MyAdaper rightAdaper = new MyAdaper(rightList);
		mSpRight.setAdapter(rightAdaper);
		mSpLeft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// v is the row the spinner shows for the selection; its text is centered, unpadded
				// and given a " ▼" suffix, so "A" becomes "A ▼".
				TextView top = (TextView) v
						.findViewById(R.id.tv_spinner_item_);
				top.setGravity(Gravity.CENTER);
				top.setPadding(0, 0, 0, 0);
				top.setText(Utils.strFromView(top) + " ▼");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mSpRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				TextView top = (TextView) v
						.findViewById(R.id.tv_spinner_item_);
				top.setGravity(Gravity.CENTER);
				top.setPadding(0, 0, 0, 0);
				top.setText(Utils.strFromView(top) + " ▼");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Ignores taps that Utils.isFastDoubleClick reports as too close to the previous one.
		if (Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.rl_dinghuo_order_bottom_shoppcar:
			// The cart icon toggles the popup, which is sized to the full screen width and to the
			// screen height minus the bottom bar, e.g. 1920 - 150 = 1770 px.
			if (!isshow) {
				showPopupWindow(Utils.getScreenMetrics(this).x,
						Utils.getScreenMetrics(this).y
								- mRl_bottom_layout.getHeight());
			} else {
				isshow = false;
				mPopWin.dismiss();
			}
			break;
		case R.id.tv_dinghuo_order_finish:
			// 下单后底部点击调用的方法
			Intent intent = new Intent(this, DingHuoXiaDingDanActivity.class);
			baseStartActivity(intent);

			break;
		case R.id.rl_clear_shoppingcar:
			// mRlClear sits inside the popup layout. The store's saved cart is removed only while
			// the popup is showing, and the dismiss call fires the listener that clears isshow.
			if (isshow) {
				// 删除数据对
				GlobalVariable.sMapChoiceShopping.remove(mStoreID);
				mPopWin.dismiss();
			}
			// 重新加载商品列表
			mAdapter = new DingHuoOrderAdapter(this, mData, mStoreID);
			mAdapter.setOnOrderActionListener(this);
			mLvShopping.setAdapter(mAdapter);

			mTvOrderMoney.setText(getResources().getString(
					R.string.dinghuo_order_shopcar_empty));
			mTvOrderFinish.setText(df.format(mQiSong) + "元起送");
			mTvOrderFinish.setClickable(false);
			mTvOrderFinish
					.setBackgroundResource(R.color.common_bg_transport_gray);
			// 初始化信息
			mTvOrderFinish.setText(df.format(mQiSong) + "元起送");

			// 数量初始化
			mTvOrderCount.setText("0");
			showToast("购物车已清空");

			break;
		default:
			break;
		}
	}

	@Override
	protected void resetLayout() {
		// Binds every view field and click listener that the other methods use;
		// SupportDisplay.resetAllChildViewParam is applied to both the main container and the
		// inflated popup layout.
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_dinghuo_order_details_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);

		mTvEmptyTips = (TextView) findViewById(R.id.tv_dinghuo_order_emptey_tips);
		mIvEmptyImg = (ImageView) findViewById(R.id.iv_yiding_dinghuo_order_no_data);
		mLlEmLayout = (LinearLayout) findViewById(R.id.lv_person_dinghuo_order_nodata);

		mRlOrderLayout = (RelativeLayout) findViewById(R.id.rl_dinghuo_order_list);
		mRlOrderLayout.setOnClickListener(this);

		mTvOrderFinish = (TextView) findViewById(R.id.tv_dinghuo_order_finish);
		mTvOrderFinish.setOnClickListener(this);
		mTvOrderMoney = (TextView) findViewById(R.id.tv_dinghuo_order_show_money);
		mTvOrderCount = (TextView) findViewById(R.id.tv_dinghuo_order_shopcar_count);
		mIvCart = (ImageView) findViewById(R.id.iv_dinghuo_order_shopcar);

		mLvShopping = (XListView) findViewById(R.id.xlv_dinghuo_order_list);
		mLvShopping.setPullRefreshEnable(false);

		mSpLeft = (Spinner) findViewById(R.id.sp_dinghuo_order_category_left);
		mSpRight = (Spinner) findViewById(R.id.sp_dinghuo_order_category_right);

		mRlShopCart = (RelativeLayout) findViewById(R.id.rl_dinghuo_order_bottom_shoppcar);
		mRlShopCart.setOnClickListener(this);

		/**
		 * PopWin
		 */
		mRl_bottom_layout = (RelativeLayout) findViewById(R.id.rl_dinghuo_order_bottom_layout);
		// The popup layout is inflated once here and reused as the content of every PopupWindow
		// that showPopupWindow creates.
		mPopUpLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_popwin_shopping, null);
		SupportDisplay.resetAllChildViewParam(mPopUpLayout);

		mPopUpList = (ListView) mPopUpLayout
				.findViewById(R.id.pop_shopping_listview);
		mRlClear = (RelativeLayout) mPopUpLayout
				.findViewById(R.id.rl_clear_shoppingcar);

		mRlshopcarimg = (RelativeLayout) findViewById(R.id.rl_dinghuo_order_shopcar);

		// 清楚购物车的按钮
		mRlClear.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this one.
		setIntent(intent);
	}

	private ListView mPopUpList;
	private PopupWindow mPopWin;
	private DingHuoOrderPopUpAdapter mPopUpAdapter;
	private RelativeLayout mRl_bottom_layout;
	private RelativeLayout mPopUpLayout;

	public void showTos() {
		Toast.makeText(getApplicationContext(), "wo shi Activity",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示pop窗口
	 * 
	 * @param width
	 * @param height
	 */
	public void showPopupWindow(int width, int height) {
		// Does nothing while a popup is already showing, or when the store has no cart entry or
		// only an empty one.
		if (isshow)
			return;
		if (GlobalVariable.sMapChoiceShopping.containsKey(mStoreID)
				&& GlobalVariable.sMapChoiceShopping.get(mStoreID).size() > 0) {
			// 这里显示所有的选择的
			List<ShoppingInfo> list = new ArrayList<ShoppingInfo>();
			// Gathers the chosen items for the popup list and sums their count and money the same
			// way getShopList does, and both sums are handed to the popup adapter.
			HashMap<Integer, ShoppingInfo> shopMap = (HashMap<Integer, ShoppingInfo>) GlobalVariable.sMapChoiceShopping
					.get(mStoreID);
			Iterator iter = shopMap.entrySet().iterator();
			double total = 0;
			int num = 0;
			while (iter.hasNext()) {
				Map.Entry<Integer, ShoppingInfo> entry = (Map.Entry<Integer, ShoppingInfo>) iter
						.next();
				ShoppingInfo shop = entry.getValue();
				num += shop.mount;
				total += Double.parseDouble(shop.price) * shop.mount;
				list.add(shop);

			}
			// Each call wraps the shared layout in a new PopupWindow and shows it just below the
			// bottom bar, 1 px lower.
			mPopWin = new PopupWindow(mPopUpLayout, width, height, true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.setFocusable(false);
			mPopWin.setOutsideTouchable(false);
			mPopWin.showAsDropDown(mRl_bottom_layout, 0, 1);
			mPopUpAdapter = new DingHuoOrderPopUpAdapter(this, list, mStoreID,
					num, total);

			mPopUpList.setAdapter(mPopUpAdapter);

			mPopUpAdapter.setOnOrderActionListener(this);
			isshow = true;

			// On any dismissal the flag is cleared and notifyList is called on the main list
			// adapter.
			mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isshow = false;
					mAdapter.notifyList();

				}
			});
		}
	}

	/**
	 * listview出现的动画
	 * 
	 * @param position
	 * @param amount
	 *            总数量
	 * @param total
	 * @param addButton
	 * @param type
	 */
	@Override
	public void OnItemClick(int position, int amount, double total,
			Button addButton, int type) {
		// Receives the cart's new total count and money and redraws the bottom bar from them.
		mTvOrderCount.setText(amount + "");
		setAmountAndTotal(total);

		if (isshow && amount == 0) { // 如果pop窗口已经显示的话并且选择的数量是零的话就要关闭pop窗口
			mPopWin.dismiss();
		}
		// Type 1 starts the fly-to-cart animation from the add button's window position, using a
		// new ImageView each time.
		if (type == 1) {
			int[] startLocation = new int[2];
			addButton.getLocationInWindow(startLocation);
			ball = new ImageView(this);
			ball.setImageResource(R.drawable.sign);// 设置buyImg图片
			setAnim(ball, startLocation);// 开始执行动画
		}
	}

	/**
	 * 设置数量显示
	 */
	private void setAmountAndTotal(double total) {

		// For example, a total of 31.0 shows "¥ 31.0"; being below 1000, it disables the finish
		// button and shows a gap of 1000 - 31.0 = 969.0. A total of 1200 enables the button with
		// "选好了".
		if (total > 0) {
			mTvOrderMoney.setText("¥ " + total);
		} else {
			// 购物车为空
			mTvOrderMoney.setText(getResources().getString(
					R.string.dinghuo_order_shopcar_empty));
			mTvOrderFinish.setText(df.format(mQiSong) + "元起送");
		}

		// 判断 还差多少元起送或者 选好了
		if (total >= mQiSong) {
			mTvOrderFinish.setClickable(true);
			mTvOrderFinish
					.setBackgroundResource(R.color.common_yiding_text_red);
			mTvOrderFinish.setText("选好了");
		} else {
			// 设置底部按钮颜色灰色 点击不可用
			mTvOrderFinish.setClickable(false);
			mTvOrderFinish
					.setBackgroundResource(R.color.common_bg_transport_gray);
			if (total == 0) {
				// 当购物车为空的时候
				mTvOrderFinish.setText(df.format(mQiSong) + "元起送");
			} else {
				// 现在的差值
				double balance = mQiSong - total;
				mTvOrderFinish.setText("还差" + df.format(balance) + "元起送");

			}

		}

	}

	private ViewGroup anim_mask_layout;
	private ImageView ball;

	private void setAnim(final View v, int[] startLocation) {
		// Each call adds a new full-screen overlay to the decor view and places the ball in it at
		// the button's window coordinates.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
		int[] endLocation = new int[2];

		// The ball travels horizontally to 40 px from the window's left edge and vertically to the
		// count badge's y. Starting at (600, 900) with the badge at y 1700, it moves by -560 and
		// +800.
		int moveLenX = 0 - startLocation[0] + 40;
		int moveLeny = 0;
		mTvOrderCount.getLocationInWindow(endLocation);
		moveLeny = endLocation[1] - startLocation[1];

		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				moveLenX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, moveLeny);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator, linear in x and accelerating in
		// y, which bends the path into a falling arc; both children run for 800 ms.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);
		view.startAnimation(set);

		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the flight ends the ball is hidden and the cart icon group scales up by 10%
				// over 500 ms.
				v.setVisibility(View.GONE);
				Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.1f,
						1.0f, 1.1f, 0.5f, 0.5f);
				mScaleAnimation.setDuration(500);
				mRlshopcarimg.startAnimation(mScaleAnimation);

			}
		});
	}

	/**
	 * 
	 * 创建动画层
	 * 
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		// The overlay fills the decor view and has a transparent background, so it sits above the
		// content without hiding it.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * * 设置需要运动的View在动画层中的起始位置
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		// The start position becomes the left and top margins inside the overlay that
		// createAnimLayout attached to the decor view.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	@SuppressLint("InflateParams")
	class MyAdaper extends BaseAdapter {
		private ViewHolder holder;
		public List<String> Mylist;

		public MyAdaper(List<String> list) {
			Mylist = list;
		}

		@Override
		public int getCount() {
			return Mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return Mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in their tag. New rows inflate
			// activity_spiner_item, are rescaled by SupportDisplay and store a fresh holder.
			holder = new ViewHolder();
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(DingHuoOrderActivity.this)
						.inflate(R.layout.activity_spiner_item, null);
				LinearLayout llLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_spinner_item_root);
				SupportDisplay.resetAllChildViewParam(llLayout);
				holder.tvItem = (TextView) convertView
						.findViewById(R.id.tv_spinner_item_);
				convertView.setTag(holder);
			}

			String item = Mylist.get(position);
			holder.tvItem.setText(item);
			return convertView;
		}

		class ViewHolder {
			TextView tvItem;
		}
	}

	/**
	 * Callback without a button or type: it updates the count and total and closes the popup at
	 * zero in the same way, but plays no animation.
	 */
	@Override
	public void OnItemClick(int position, int amount, double total) {
		mTvOrderCount.setText(amount + "");
		setAmountAndTotal(total);
		if (isshow && amount == 0) { // 如果pop窗口已经显示的话并且选择的数量是零的话就要关闭pop窗口
			mPopWin.dismiss();

		}
	}
}
