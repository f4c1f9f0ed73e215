/*
 * Shows a two-pane product browser: four categories built in code on one side and, for the chosen
 * category, a list of four items with hard-coded names, ids and prices. Two spinners above it are
 * filled from string-array resources, and each restyles its shown item when a value is picked.
 * onCreate finds the views, initData sets up the spinners, and getcategoryList fills the
 * categories and loads the items of the first one. Each tap on a category marks that row and
 * rebuilds the item list. One button switches to DingHuoActivity.
 */
package com.elbetor.yiding.activity.qiangdan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.DingHuoCategoryAdapter;
import com.elbetor.xlistview.adapter.QiangDanOrderAdapter;
import com.elbetor.xlistview.adapter.base.Category;
import com.elbetor.xlistview.adapter.base.Shop;
import com.elbetor.xlistview.adapter.base.ShoppingInfo;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.dinghuo.DingHuoActivity;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the click listener for the switch button and as the add listener given to every item
 * adapter it creates.
 */
public class QiangDangActivity extends CommonActivity implements
		View.OnClickListener, QiangDanOrderAdapter.QiangDianAddListener {
	private Spinner mSpLeft, mSpRight;
	private ListView mlv_category_list, mlv_shop_list;
	private List<Category> categorylist;
	/**
	 * A new instance replaces this one on every category change; the existing adapter is never
	 * updated in place.
	 */
	private QiangDanOrderAdapter mQiangDanShopAdapter;
	private DingHuoCategoryAdapter mDingHuoCategoryAdapter;
	private List<Shop> shoplist;
	private TextView tv_qiangdan_bt, tv_zhida_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate runs, so the views already exist when the
		// base onCreate executes.
		setContentView(R.layout.activity_qiangdan);
		super.onCreate(savedInstanceState);
		mlv_category_list = (ListView) findViewById(R.id.lv_category_list);
		mlv_shop_list = (ListView) findViewById(R.id.lv_shop_list);
		mSpLeft = (Spinner) findViewById(R.id.sp_qiangdan_category_left);
		mSpRight = (Spinner) findViewById(R.id.sp_qiangdan_category_right);
		tv_zhida_bt = (TextView) findViewById(R.id.tv_bt_zhida);
		tv_zhida_bt.setOnClickListener(this);
		tv_qiangdan_bt = (TextView) findViewById(R.id.tv_bt_qiangdan);
		// initData needs the spinners found above. getcategoryList needs both list views, because
		// it also loads the first category's items.
		initData();
		getcategoryList();
	}

	private void initData() {
		String[] goodTypeArray = getResources().getStringArray(
				R.array.dummy_spinner_goodtype_list);
		// Arrays.asList returns a fixed-size list backed by the array; MyAdaper only reads from
		// it.
		List<String> datas = Arrays.asList(goodTypeArray);
		String[] goodCategoryArray = getResources().getStringArray(
				R.array.dummy_spinner_type_list);
		List<String> Rightdatas = Arrays.asList(goodCategoryArray);

		MyAdaper leftAdaper = new MyAdaper(datas);
		mSpLeft.setAdapter(leftAdaper);

		MyAdaper rightAdaper = new MyAdaper(Rightdatas);
		mSpRight.setAdapter(rightAdaper);

		mSpLeft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// The selected row's view is restyled: centred, unpadded and given a trailing
				// arrow. Only the shown view changes; the backing list keeps the plain strings.
				TextView top = (TextView) (v
						.findViewById(R.id.tv_spinner_item_));
				top.setGravity(Gravity.CENTER);
				top.setPadding(0, 0, 0, 0);
				String str = Utils.strFromView(top) + " ▼";
				top.setText(str);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mSpRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				TextView top = (TextView) (v
						.findViewById(R.id.tv_spinner_item_));
				top.setGravity(Gravity.CENTER);
				top.setPadding(0, 0, 0, 0);
				String str = Utils.strFromView(top) + " ▼";
				top.setText(str);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void getcategoryList() {
		// The row position of each category is the key getshopList switches on, so changing the
		// order here changes which items each row shows.
		categorylist = new ArrayList<Category>();
		Category category;
		category = new Category();
		category.name = "酒水饮料";
		categorylist.add(category);
		category = new Category();
		category.name = "方便面";
		categorylist.add(category);
		category = new Category();
		category.name = "小食品";
		categorylist.add(category);
		category = new Category();
		category.name = "厨房用品";
		categorylist.add(category);
		mDingHuoCategoryAdapter = new DingHuoCategoryAdapter(this,
				categorylist);
		mlv_category_list.setAdapter(mDingHuoCategoryAdapter);
		// Category 0 is loaded before any tap, so the item list is filled at start.
		getshopList(0);
		mlv_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is marked before the item list is rebuilt for the same position.
				mDingHuoCategoryAdapter.setSelected(position);
				getshopList(position);
			}
		});
	}

	/**
	 * Builds four ShoppingInfo entries for a category position and installs them in a new adapter.
	 * Positions 0 to 3 each pick a fixed set of names, ids and prices, plus a matching leibie_id.
	 */
	private void getshopList(int postion) {
		int leibie_id = 0;
		String name = "", _id = "", price = "";
		String name1 = "", _id1 = "", price1 = "";
		String name2 = "", _id2 = "", price2 = "";
		String name3 = "", _id3 = "", price3 = "";

		// For example, tapping the third category gives position 2, so leibie_id is 2, the ids are
		// "0031" to "0034" and the prices run from "0.3" to "3.2".
		switch (postion) {
		case 0:
			leibie_id = 0;
			name = "茅台飞天双杯52度500ml";
			_id = "0011";
			price = "12";

			name1 = "茅台飞天双杯52度700ml";
			_id1 = "0012";
			price1 = "13";

			name2 = "茅台飞天双杯52度800ml";
			_id2 = "0013";
			price2 = "22";

			name3 = "茅台飞天双杯52度900ml";
			_id3 = "0014";
			price3 = "32";
			break;
		case 1:
			leibie_id = 1;
			name = "康师傅方便面300g小包装";
			_id = "0021";
			price = "0.4";

			name1 = "康师傅方便面500g标准包装";
			_id1 = "0022";
			price1 = "1.2";

			name2 = "康师傅方便面600g小桶装";
			_id2 = "0023";
			price2 = "2.2";

			name3 = "康师傅方便面700g大桶装";
			_id3 = "0024";
			price3 = "3.2";

			break;
		case 2:
			leibie_id = 2;
			name = "金伟火腿50g根";
			_id = "0031";
			price = "0.3";

			name1 = "金伟火腿150g根";
			_id1 = "0032";
			price1 = "1.2";

			name2 = "金伟火腿250g根";
			_id2 = "0033";
			price2 = "2.2";

			name3 = "金伟火腿150g*10根";
			_id3 = "0034";
			price3 = "3.2";

			break;
		case 3:
			leibie_id = 3;
			name = "美的电饭煲";
			_id = "0041";
			price = "120";

			name1 = "美的电磁炉";
			_id1 = "0042";
			price1 = "220";

			name2 = "美的微波炉";
			_id2 = "0043";
			price2 = "122";

			name3 = "九阳豆浆机";
			_id3 = "0044";
			price3 = "72";

			break;

		// Any other position leaves every string empty and leibie_id at 0. The list still gets
		// four entries, all with empty fields.
		default:
			break;
		}
		// A new list is made on each call, so earlier item data is dropped rather than merged.
		mShopData = new ArrayList<ShoppingInfo>();
		ShoppingInfo mshop = new ShoppingInfo();
		mshop._id = _id;
		mshop.name = name;
		mshop.price = price;
		mShopData.add(mshop);

		ShoppingInfo mshop1 = new ShoppingInfo();
		mshop1._id = _id1;
		mshop1.name = name1;
		mshop1.price = price1;
		mShopData.add(mshop1);

		ShoppingInfo mshop2 = new ShoppingInfo();
		mshop2._id = _id2;
		mshop2.name = name2;
		mshop2.price = price2;
		mShopData.add(mshop2);

		ShoppingInfo mshop3 = new ShoppingInfo();
		mshop3._id = _id3;
		mshop3.name = name3;
		mshop3.price = price3;
		mShopData.add(mshop3);

		// The adapter is given leibie_id along with the items. The listener is registered before
		// the adapter is attached to the list.
		mQiangDanShopAdapter = new QiangDanOrderAdapter(QiangDangActivity.this,
				mShopData, leibie_id);
		mQiangDanShopAdapter.setOnQiangDianAddListener(this);
		mlv_shop_list.setAdapter(mQiangDanShopAdapter);
	}

	private List<ShoppingInfo> mShopData = null;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void resetLayout() {
		// Scales every child of the root layout through SupportDisplay.
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_dinghuo_root);
		SupportDisplay.resetAllChildViewParam(rlLayout);

	}

	@Override
	public void OnItemClick(int position, int amount, double total,
			Button add_button, int quiangdan_support) {

	}

	/**
	 * Spinner adapter over a list of strings. Each row shows one string in the
	 * activity_spiner_item layout, and ViewHolder tags let recycled rows skip the view lookup.
	 */
	@SuppressLint("InflateParams")
	class MyAdaper extends BaseAdapter {
		public List<String> Mylist;
		private ViewHolder holder;

		public MyAdaper(List<String> list) {
			Mylist = list;
		}

		public int getCount() {
			return Mylist.size();
		}

		public Object getItem(int position) {
			return Mylist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// This fresh holder is used only when a new view is inflated. A recycled view replaces
			// it with the holder stored in its tag.
			holder = new ViewHolder();
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				// Rows are inflated with no parent, which is why InflateParams is suppressed.
				// SupportDisplay scaling runs only for newly inflated rows.
				convertView = LayoutInflater.from(QiangDangActivity.this)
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

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_bt_zhida:
			// Opens DingHuoActivity and finishes this screen, so pressing back does not return
			// here.
			intent.setClass(QiangDangActivity.this, DingHuoActivity.class);
			baseStartActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
