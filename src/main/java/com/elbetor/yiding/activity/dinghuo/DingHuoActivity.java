/*
 * Shows an ordering screen with two filter spinners, a category list and a shop list that is
 * rebuilt whenever a category is tapped. onCreate sets the layout and footer type, finds the
 * views, fills both spinners from string-array resources, then builds the fixed categories, which
 * in turn fill the shop list for the first category. Tapping the qiangdan button opens
 * QiangDangActivity through baseStartActivity. The inner adapter turns plain string lists into
 * spinner rows, and resetLayout rescales the root layout's children through SupportDisplay.
 */
package com.elbetor.yiding.activity.dinghuo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.DingHuoCategoryAdapter;
import com.elbetor.xlistview.adapter.DingHuoShopAdapter;
import com.elbetor.xlistview.adapter.base.Category;
import com.elbetor.xlistview.adapter.base.Shop;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.qiangdan.QiangDangActivity;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定货
 */
public class DingHuoActivity extends CommonActivity implements
		View.OnClickListener {

	private ListView mlv_category_list;
	private DingHuoCategoryAdapter mDingHuoCategoryAdapter;
	private List<Category> categorylist;
	private List<Shop> shoplist;
	private ListView mlv_shop_list;
	private DingHuoShopAdapter mDingHuoShopAdapter;
	private Spinner mSpLeft;
	private Spinner mSpRight;
	private TextView tv_zhida_bt;
	private TextView tv_qiangdan_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and footer type are set before super.onCreate runs, so the base onCreate
		// already has both when it starts; the view lookups below must come after setContentView
		// or they would find nothing.
		setContentView(R.layout.activity_dinghuo);
		setFooterType(FOOTER_TYPE_DINGHUO);
		super.onCreate(savedInstanceState);

		mlv_category_list = (ListView) findViewById(R.id.lv_category_list);
		mlv_shop_list = (ListView) findViewById(R.id.lv_shop_list);
		tv_zhida_bt = (TextView) findViewById(R.id.tv_bt_zhida);
		mSpLeft = (Spinner) findViewById(R.id.sp_qiangdan_category_left);
		mSpRight = (Spinner) findViewById(R.id.sp_qiangdan_category_right);
		tv_qiangdan_bt = (TextView) findViewById(R.id.tv_bt_qiangdan);
		// onClick below handles only this button's id.
		tv_qiangdan_bt.setOnClickListener(this);

		// The spinners are filled first; the category list and the initial shop list are built
		// afterwards.
		initData();

		getcategoryList();
	}

	private void initData() {
		String[] items1 = this.getResources().getStringArray(
				R.array.dummy_spinner_shoptype_list);
		// Arrays.asList returns a fixed-size list backed by the array; the adapter only reads it.
		List<String> shopTypeList = Arrays.asList(items1);
		String[] items2 = this.getResources().getStringArray(
				R.array.dummy_spinner_type_list);
		List<String> typeList = Arrays.asList(items2);
		MyAdaper madapterLeft = new MyAdaper(shopTypeList);
		mSpLeft.setAdapter(madapterLeft);
		MyAdaper madapterRight = new MyAdaper(typeList);
		mSpRight.setAdapter(madapterRight);

		mSpLeft.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg1 is the row view from MyAdaper.getView, so it holds tv_spinner_item_; an
				// item "A" is shown centred as "A ▼".
				TextView tv = (TextView) arg1
						.findViewById(R.id.tv_spinner_item_);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 0, 0, 0);
				tv.setText(Utils.strFromView(tv) + " ▼");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mSpRight.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				TextView tv = (TextView) arg1
						.findViewById(R.id.tv_spinner_item_);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 0, 0, 0);
				tv.setText(Utils.strFromView(tv) + " ▼");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * The order of adding fixes each category's position, and getshopList switches on that
	 * position (0 to 3), so reordering these changes which shop each category shows.
	 */
	private void getcategoryList() {
		categorylist = new ArrayList<Category>();
		Category Category0 = new Category();
		Category0.name = "酒水饮料";
		categorylist.add(Category0);
		Category Category1 = new Category();
		Category1.name = "方便面";
		categorylist.add(Category1);
		Category Category2 = new Category();
		Category2.name = "小食品";
		categorylist.add(Category2);
		Category Category3 = new Category();
		Category3.name = "厨房用品";
		categorylist.add(Category3);

		mDingHuoCategoryAdapter = new DingHuoCategoryAdapter(this, categorylist);
		mlv_category_list.setAdapter(mDingHuoCategoryAdapter);
		// Fills the shop list for the first category so it is not empty before any tap.
		getshopList(0);

		mlv_category_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row as selected first, then replaces the shop list for that
				// position.
				mDingHuoCategoryAdapter.setSelected(position);
				getshopList(position);

			}
		});
	}

	/**
	 * Maps a category position to one name and id pair; for example, position 2 gives the id
	 * "0033". Any position other than 0 to 3 falls to default and keeps the empty initial strings.
	 */
	private void getshopList(int postion) {
		String shopName = "";
		String shopId = "";
		switch (postion) {
		case 0:
			shopName = "红太阳酒水销售中心";
			shopId = "0011";
			break;
		case 1:
			shopName = "金兴敏批发零售中心";
			shopId = "0022";
			break;
		case 2:
			shopName = "天津百威销售中心";
			shopId = "0033";
			break;
		case 3:
			shopName = "利民农贸批发零售总部";
			shopId = "0044";
			break;
		default:
			break;
		}

		// A new list and a new adapter are built on every call and replace the previous ones. The
		// list holds seven entries that all share the same name and id.
		shoplist = new ArrayList<Shop>();

		Shop shop0 = new Shop();
		shop0.name = shopName;
		shop0._id = shopId;
		shoplist.add(shop0);
		Shop shop1 = new Shop();
		shop1.name = shopName;
		shop1._id = shopId;
		shoplist.add(shop1);
		Shop shop2 = new Shop();
		shop2.name = shopName;
		shop2._id = shopId;
		shoplist.add(shop2);
		Shop shop3 = new Shop();
		shop3.name = shopName;
		shop3._id = shopId;
		shoplist.add(shop3);
		Shop shop4 = new Shop();
		shop4.name = shopName;
		shop4._id = shopId;
		shoplist.add(shop4);
		Shop shop5 = new Shop();
		shop5.name = shopName;
		shop5._id = shopId;
		shoplist.add(shop5);
		Shop shop6 = new Shop();
		shop6.name = shopName;
		shop6._id = shopId;
		shoplist.add(shop6);

		mDingHuoShopAdapter = new DingHuoShopAdapter(DingHuoActivity.this,
				shoplist);
		mlv_shop_list.setAdapter(mDingHuoShopAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void resetLayout() {
		// Rescales every child of the screen's root layout through SupportDisplay.
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_dinghuo_root);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	public void onClick(View v) {
		// The intent is built for every click but is only started for the qiangdan id.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_bt_qiangdan:
			intent.setClass(this, QiangDangActivity.class);
			baseStartActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	class MyAdaper extends BaseAdapter {
		public List<String> Mylist;
		/**
		 * Reassigned on every getView call, so it only holds the current row's holder during that
		 * call.
		 */
		private ViewHolder holder;

		class ViewHolder {
			TextView tvItem;
		}

		public MyAdaper(List<String> categorylist) {
			this.Mylist = categorylist;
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
			// The id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder from the tag replaces this new one when a view is recycled; recycled rows
			// were inflated by the branch below, which always sets the tag.
			holder = new ViewHolder();

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(DingHuoActivity.this)
						.inflate(R.layout.activity_spiner_item, null);

				LinearLayout llRoot = (LinearLayout) convertView
						.findViewById(R.id.ll_spinner_item_root);
				// Scaling runs once, when the row is inflated, so recycled rows are not scaled
				// again.
				SupportDisplay.resetAllChildViewParam(llRoot);

				holder.tvItem = (TextView) convertView
						.findViewById(R.id.tv_spinner_item_);

				convertView.setTag(holder);
			}

			String itemStr = Mylist.get(position);
			// The text is reset on every bind, which also drops a " ▼" that the selection listener
			// added earlier.
			holder.tvItem.setText(itemStr);
			return convertView;
		}
	}
}
