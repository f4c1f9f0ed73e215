/*
 * Robolectric tests that drive ordering through the real screens. Each test signs in a user whose
 * shop is registered with status 1, opens Home, and follows each started intent with Screens.next,
 * checking texts, counts and clickability on the way. The main path runs from Home to the ordering
 * screen with its category and supplier lists, then to one supplier's goods and cart, the order
 * form and the status screen. Other tests cover the grab-order screen and the footer's orders tab.
 * Carts and grab-order choices live in static maps on GlobalVariable that outlive each activity,
 * so setUp empties them before every test.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbetor.yiding.activity.dingdan.DingDanActivity;
import com.elbetor.yiding.activity.dinghuo.DingHuoActivity;
import com.elbetor.yiding.activity.dinghuo.DingHuoOrderActivity;
import com.elbetor.yiding.activity.dinghuo.DingHuoStatusActivity;
import com.elbetor.yiding.activity.dinghuo.DingHuoXiaDingDanActivity;
import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.activity.qiangdan.QiangDangActivity;
import com.elbetor.yiding.common.base.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Counts sign-ins across the whole run. It is static because JUnit makes a new instance per
     * test, and openHome raises it before use, so every user gets a new number: the first call
     * registers "13900010001" and the second "13900010002".
     */
    private static int sUser = 0;

    @Before
    public void setUp() {
        // Drops the login kept in a static singleton, so the sign-in below starts from the login
        // screen as a new install would.
        Screens.freshApp();
        // Carts and grab-order picks are kept in these static maps. Without clearing, a cart
        // filled in one test would show in the next, and eachSupplierKeepsItsOwnCart would not
        // start from empty.
        GlobalVariable.sMapChoiceShopping.clear();
        GlobalVariable.sMapChoiceQiangDan.clear();
    }

    /** Signs in a user with an approved shop and opens the home screen. */
    private HomeActivity openHome() {
        // "%04d" pads the counter to four digits, so the number keeps its length up to the 9999th
        // user.
        String mobile = "1390001" + String.format("%04d", ++sUser);
        Backend.registerWithShop(mobile, "secret9", "九号便利店", 1);
        Screens.signIn(mobile, "secret9");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the footer's 订货 on the home screen. */
    private DingHuoActivity openDingHuo() {
        HomeActivity home = openHome();
        tap(home, R.id.ll_yd_bottom_notice);
        // next waits for the intent Home started, checks that it names DingHuoActivity and builds
        // that screen from it.
        return next(home, DingHuoActivity.class);
    }

    private static String row(Activity a, int listId, int position, int viewId) {
        ListView list = (ListView) a.findViewById(listId);
        // ListView keeps child views only for rows on screen, and getChildAt counts from the first
        // visible one. For position 6 with rows shown from 0, the child is index 6. A row off
        // screen gives null and the call fails.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static void tapRow(Activity a, int listId, int position, int viewId) {
        ListView list = (ListView) a.findViewById(listId);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        // Clicks may post work to the main looper, so that work is run before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseCategory(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.lv_category_list);
        // performItemClick calls the list's item-click listener directly, with the position
        // doubling as the row id. getChildAt(position) does not subtract the first visible
        // position, so the list must be scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a category and taps its first supplier, which opens that supplier's goods. */
    private static DingHuoOrderActivity openSupplier(DingHuoActivity dinghuo, int category) {
        chooseCategory(dinghuo, category);
        // viewId 0 taps the first supplier's whole row, not a view inside it.
        tapRow(dinghuo, R.id.lv_shop_list, 0, 0);
        return next(dinghuo, DingHuoOrderActivity.class);
    }

    @Test
    public void orderingFillsCartAndGoesOnToStatus() {
        DingHuoActivity dinghuo = openDingHuo();
        assertEquals("酒水饮料", row(dinghuo, R.id.lv_category_list, 0, R.id.name));
        assertEquals("红太阳酒水销售中心", row(dinghuo, R.id.lv_shop_list, 6, R.id.tv_shop_name));
        DingHuoOrderActivity order = openSupplier(dinghuo, 1);
        assertEquals("金兴敏批发零售中心", text(order, R.id.tv_commonn_title_text));
        assertEquals("购物车是空的", text(order, R.id.tv_dinghuo_order_show_money));
        // The JVM's DecimalFormat("") groups thousands; Android's does not.
        assertEquals("1000元起送", text(order, R.id.tv_dinghuo_order_finish).replace(",", ""));
        assertEquals("现代牧业桶装奶 450ml*12 ", row(order, R.id.xlv_dinghuo_order_list, 3,
                R.id.tv_item_dinghuo_order_shop_name));
        // The cart icon puts one unit of row 3 in the cart. The count becomes 1 and the sum 45.5,
        // leaving 1000 − 45.5 = 954.5 short of the minimum, so the finish button stays
        // unclickable.
        tapRow(order, R.id.xlv_dinghuo_order_list, 3, R.id.iv_item_dinghuo_order_shopping_car);
        assertEquals("1", text(order, R.id.tv_dinghuo_order_shopcar_count));
        assertEquals("¥ 45.5", text(order, R.id.tv_dinghuo_order_show_money));
        assertEquals("还差954.5元起送", text(order, R.id.tv_dinghuo_order_finish));
        assertFalse(order.findViewById(R.id.tv_dinghuo_order_finish).isClickable());
        // Twenty-one taps on add make 22 units: 22 × 45.5 = 1001.0, which is at least 1000. The
        // button then reads 选好了 and becomes clickable.
        for (int i = 0; i < 21; i++) {
            tapRow(order, R.id.xlv_dinghuo_order_list, 3, R.id.btn_item_dinghuo_order_add);
        }
        assertEquals("22", text(order, R.id.tv_dinghuo_order_shopcar_count));
        assertEquals("¥ 1001.0", text(order, R.id.tv_dinghuo_order_show_money));
        assertEquals("选好了", text(order, R.id.tv_dinghuo_order_finish));
        assertTrue(order.findViewById(R.id.tv_dinghuo_order_finish).isClickable());
        tap(order, R.id.tv_dinghuo_order_finish);
        DingHuoXiaDingDanActivity xiadan = next(order, DingHuoXiaDingDanActivity.class);
        assertEquals("订货", text(xiadan, R.id.tv_commonn_title_text));
        // The order form and the status screen both show four child views in ll_shopping_View.
        assertEquals(4, ((LinearLayout) xiadan.findViewById(R.id.ll_shopping_View)).getChildCount());
        tap(xiadan, R.id.tv_dinghuo_xiadan_finish);
        DingHuoStatusActivity status = next(xiadan, DingHuoStatusActivity.class);
        assertEquals("示例商行", text(status, R.id.tv_commonn_title_text));
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_commonn_title_right_add).getVisibility());
        assertEquals(4, ((LinearLayout) status.findViewById(R.id.ll_shopping_View)).getChildCount());
    }

    @Test
    public void eachSupplierKeepsItsOwnCart() {
        DingHuoActivity dinghuo = openDingHuo();
        DingHuoOrderActivity first = openSupplier(dinghuo, 0);
        // One unit from the first supplier of category 0 goes into its cart. The first supplier of
        // category 1 then opens with a count of 0.
        tapRow(first, R.id.xlv_dinghuo_order_list, 0, R.id.iv_item_dinghuo_order_shopping_car);
        assertEquals("1", text(first, R.id.tv_dinghuo_order_shopcar_count));
        DingHuoOrderActivity second = openSupplier(dinghuo, 1);
        assertEquals("0", text(second, R.id.tv_dinghuo_order_shopcar_count));
        assertEquals("购物车是空的", text(second, R.id.tv_dinghuo_order_show_money));
        assertEquals("0", row(second, R.id.xlv_dinghuo_order_list, 0, R.id.tv_item_dinghuo_order_amount));
        // Reopening the first supplier builds a new activity, yet the count 1 and the sum 15.5
        // come back, so each supplier's cart is kept outside the activity.
        DingHuoOrderActivity again = openSupplier(dinghuo, 0);
        assertEquals("1", text(again, R.id.tv_dinghuo_order_shopcar_count));
        assertEquals("¥ 15.5", text(again, R.id.tv_dinghuo_order_show_money));
    }

    @Test
    public void cartPopupKeepsCountAndTotalAcrossRedraws() throws InterruptedException {
        DingHuoOrderActivity order = openSupplier(openDingHuo(), 2);
        // Row 0 gets two units (icon, then add) and row 2 gets one. The popup's cart list
        // therefore has two lines, one per product, not three.
        tapRow(order, R.id.xlv_dinghuo_order_list, 0, R.id.iv_item_dinghuo_order_shopping_car);
        tapRow(order, R.id.xlv_dinghuo_order_list, 0, R.id.btn_item_dinghuo_order_add);
        tapRow(order, R.id.xlv_dinghuo_order_list, 2, R.id.iv_item_dinghuo_order_shopping_car);
        tap(order, R.id.rl_dinghuo_order_bottom_shoppcar);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView cart = (ListView) popup.getContentView().findViewById(R.id.pop_shopping_listview);
        assertEquals(2, cart.getAdapter().getCount());
        // Tapping the bottom cart again closes the same popup.
        tap(order, R.id.rl_dinghuo_order_bottom_shoppcar);
        assertFalse(popup.isShowing());
        // One more unit of row 0 makes 3 + 1 = 4 units.
        tapRow(order, R.id.xlv_dinghuo_order_list, 0, R.id.btn_item_dinghuo_order_add);
        assertEquals("4", text(order, R.id.tv_dinghuo_order_shopcar_count));
        assertEquals("¥ 82.0", text(order, R.id.tv_dinghuo_order_show_money));
        tap(order, R.id.rl_dinghuo_order_bottom_shoppcar);
        // The popup is looked up again because opening the cart may create a new PopupWindow.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The clear button is clicked directly rather than through Screens.tap. The app's
        // last-click time is therefore not reset, and only real elapsed time lets the click
        // through.
        Thread.sleep(600); // a moment later, past the app's double-tap filter
        popup.getContentView().findViewById(R.id.rl_clear_shoppingcar).performClick();
        toastShows("购物车已清空");
        assertFalse(popup.isShowing());
        assertEquals("0", text(order, R.id.tv_dinghuo_order_shopcar_count));
        assertEquals("购物车是空的", text(order, R.id.tv_dinghuo_order_show_money));
        // Clearing also removes the entry under key 33 from the shared cart map, not only the
        // counts on screen.
        assertFalse(GlobalVariable.sMapChoiceShopping.containsKey(33));
    }

    @Test
    public void grabOrdersKeepsChoicesPerCategoryAndGoesBackToDirect() {
        DingHuoActivity dinghuo = openDingHuo();
        tap(dinghuo, R.id.tv_bt_qiangdan);
        QiangDangActivity qiangdan = next(dinghuo, QiangDangActivity.class);
        // The grab-order list opens on category 0; choosing category 1 reloads it with that
        // category's goods.
        assertEquals("茅台飞天双杯52度500ml", row(qiangdan, R.id.lv_shop_list, 0, R.id.tv_item_dinghuo_order_shop_name));
        chooseCategory(qiangdan, 1);
        assertEquals("康师傅方便面300g小包装", row(qiangdan, R.id.lv_shop_list, 0, R.id.tv_item_dinghuo_order_shop_name));
        tapRow(qiangdan, R.id.lv_shop_list, 0, R.id.iv_item_dinghuo_order_shopping_car);
        // Icon then add sets the first row's amount to 2. The choice is stored in
        // sMapChoiceQiangDan under category index 1, then key 21, with mount 2.
        tapRow(qiangdan, R.id.lv_shop_list, 0, R.id.btn_item_dinghuo_order_add);
        assertEquals("2", row(qiangdan, R.id.lv_shop_list, 0, R.id.tv_item_dinghuo_order_amount));
        assertEquals(2, GlobalVariable.sMapChoiceQiangDan.get(1).get(21).mount);
        chooseCategory(qiangdan, 0);
        // Back in category 0, its first row shows 0, so picks are kept apart per category.
        assertEquals("0", row(qiangdan, R.id.lv_shop_list, 0, R.id.tv_item_dinghuo_order_amount));
        // 直达 starts the ordering screen and finishes the grab-order screen, which isFinishing
        // checks.
        tap(qiangdan, R.id.tv_bt_zhida);
        next(qiangdan, DingHuoActivity.class);
        assertTrue(qiangdan.isFinishing());
    }

    @Test
    public void footerOrdersShowsMyOrders() {
        HomeActivity home = openHome();
        tap(home, R.id.ll_yd_bottom_shop);
        DingDanActivity dingdan = next(home, DingDanActivity.class);
        // Three order rows are laid out, and the footer's shop tab takes the color
        // common_bw_dialog_btn_chengse on this screen.
        assertEquals(3, ((ListView) dingdan.findViewById(R.id.xlv_dingdan_show_list)).getChildCount());
        assertEquals(dingdan.getResources().getColor(R.color.common_bw_dialog_btn_chengse),
                ((TextView) dingdan.findViewById(R.id.tv_yd_bottom_shop)).getCurrentTextColor());
    }
}
