/*
 * Covers the screens reached from Mine and a few standalone ones: bundled HTML pages, About us
 * with feedback, the pay-password keypad, the pay manager's notice, and the map, shop and
 * WXEntryActivity screens. Most tests start from openMine, which registers a new shop user with a
 * given status, signs in and builds Mine. The remaining tests build their activity directly.
 * showsPage checks both what a web page displays and the bundled asset it loads.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.activity.map.ShowGeocoderActivity;
import com.elbetor.yiding.activity.map.ShowPoiSearchActivity;
import com.elbetor.yiding.activity.mine.MineActivity;
import com.elbetor.yiding.activity.mine.card.MinePayManagerActivity;
import com.elbetor.yiding.activity.mine.paycard.pwd.PayPwdGetYanZhengMa;
import com.elbetor.yiding.activity.mine.paycard.pwd.PayPwdSetZhiFuMiMa;
import com.elbetor.yiding.activity.person.AboutUsActivity;
import com.elbetor.yiding.activity.person.FeedBackActivity;
import com.elbetor.yiding.activity.shop.ShopActivity;
import com.elbetor.yiding.activity.webview.WebViewAcvtivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Static so it keeps counting across every openMine call in the JVM, giving each call a mobile
     * number no earlier call registered.
     */
    private static int sUser = 100;

    @Before
    public void setUp() {
        Screens.freshApp();
    }

    /** Signs in a user whose shop has this status and opens Mine (我的). */
    private MineActivity openMine(int status) {
        // The first call raises sUser to 101, which %04d pads to 0101, giving 13900010101. The
        // seven-digit prefix plus four digits makes eleven digits as long as sUser stays below
        // 10000.
        String mobile = "1390001" + String.format("%04d", ++sUser);
        Backend.registerWithShop(mobile, "secret9", "九号便利店", status);
        Screens.signIn(mobile, "secret9");
        return Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    /** Checks that the page opened under its title shows the bundled file, and that the file holds the title. */
    private static void showsPage(WebViewAcvtivity page, String title, String file) throws Exception {
        assertEquals(title, text(page, R.id.tv_commonn_title_text));
        // getLastLoadedUrl reports the most recent URL loaded, so this fails if the page loaded
        // anything after the asset.
        assertEquals("file:///android_asset/" + file,
                shadowOf((WebView) page.findViewById(R.id.Page_webview)).getLastLoadedUrl());
        // The asset is read through the page's own AssetManager and closed by try-with-resources.
        // Matching "<title>" plus the title lets the tag carry more text after it.
        try (InputStream in = page.getAssets().open(file)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title));
        }
    }

    @Test
    public void bundledPagesOpenUnderTheirTitles() throws Exception {
        MineActivity mine = openMine(1);
        tap(mine, R.id.rl_activity_mine_aboutus);
        AboutUsActivity about = next(mine, AboutUsActivity.class);
        tap(about, R.id.rl_yd_about_us_service);
        showsPage(next(about, WebViewAcvtivity.class), "用户服务协议", "user_xieyi.html");
        tap(about, R.id.rl_yd_about_us_declaration);
        WebViewAcvtivity page = next(about, WebViewAcvtivity.class);
        showsPage(page, "免责声明", "mianze.html");
        // The title bar's back control finishes the page.
        tap(page, R.id.ll_commonn_title_back);
        assertTrue(page.isFinishing());
        // Home is built while the user is still signed in. Its rule page is checked by title and
        // URL only, without reading the file.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.tv_bw_home_top_rule);
        WebViewAcvtivity rule = next(home, WebViewAcvtivity.class);
        assertEquals("红包规则", text(rule, R.id.tv_commonn_title_text));
        assertEquals("file:///android_asset/bonus_rule.html",
                shadowOf((WebView) rule.findViewById(R.id.Page_webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutUsFeedbackSubmitReturnsToAboutUs() {
        MineActivity mine = openMine(1);
        tap(mine, R.id.rl_activity_mine_aboutus);
        AboutUsActivity about = next(mine, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_commonn_title_text));
        assertEquals("v1.0", text(about, R.id.tv_about_us_verson_name));
        assertEquals("@2015 Acme Software CO.,Ltd", text(about, R.id.tv_yiding_copyright_en));
        tap(about, R.id.rl_yd_about_us_feedback);
        FeedBackActivity feedback = next(about, FeedBackActivity.class);
        type(feedback, R.id.et_yiding_feedback_content, "希望增加更多供货商");
        tap(feedback, R.id.ll_yd_activity_feedback_commit);
        // Submitting shows a ProgressDialog and keeps the form open; nothing more happens until
        // the main looper is advanced.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertFalse(feedback.isFinishing());
        // Advancing the paused main looper by one second releases the delayed step. That step
        // dismisses the dialog and returns to About us, finishing the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(progress.isShowing());
        next(feedback, AboutUsActivity.class);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void payPasswordKeypadTakesSixDigits() {
        MineActivity mine = openMine(1);
        tap(mine, R.id.rl_item_yd_mine_apay);
        MinePayManagerActivity manager = next(mine, MinePayManagerActivity.class);
        assertEquals("支付管理", text(manager, R.id.tv_commonn_title_text));
        // Even for an approved shop, the pay manager shows its no-data panel with the
        // not-yet-available message.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_pay_manager_no_data).getVisibility());
        assertEquals("此功能完善中，敬请期待", text(manager, R.id.tv_yiding_common_no_data));
        tap(manager, R.id.rl_activity_mine_pay_manager_xiugai);
        PayPwdGetYanZhengMa code = next(manager, PayPwdGetYanZhengMa.class);
        assertEquals("忘记支付密码", text(code, R.id.tv_commonn_title_text));
        tap(code, R.id.btn_bw_activity_paypwd_sendyanzheng);
        PayPwdSetZhiFuMiMa pwd = next(code, PayPwdSetZhiFuMiMa.class);
        assertEquals("设置支付密码", text(pwd, R.id.tv_commonn_title_text));
        // Keys 1, 2, 3, 4, 5 and 0 fill all six boxes, and each filled box shows an asterisk
        // rather than the digit.
        int[] keys = {R.id.ll_bt01, R.id.ll_bt02, R.id.ll_bt03, R.id.ll_bt04, R.id.ll_bt05, R.id.ll_bt00};
        int[] boxes = {R.id.Tv_Num1, R.id.Tv_Num2, R.id.Tv_Num3, R.id.Tv_Num4, R.id.Tv_Num5, R.id.Tv_Num6};
        for (int key : keys) {
            tap(pwd, key);
        }
        for (int box : boxes) {
            assertEquals("*", text(pwd, box));
        }
        // A seventh digit is refused with a toast.
        tap(pwd, R.id.ll_bt09);
        toastShows("最多六位!");
        // Six deletes empty every box, and a seventh delete on empty input only shows a toast.
        for (int i = 0; i < 6; i++) {
            tap(pwd, R.id.ll_btDel);
        }
        assertEquals("", text(pwd, R.id.Tv_Num1));
        tap(pwd, R.id.ll_btDel);
        toastShows("输入已经清空！");
        // After clearing, one digit lands in the first box again and the second box stays empty.
        tap(pwd, R.id.ll_bt07);
        assertEquals("*", text(pwd, R.id.Tv_Num1));
        assertEquals("", text(pwd, R.id.Tv_Num2));
    }

    @Test
    public void payManagerTellsShopUnderReview() {
        MineActivity mine = openMine(0);
        tap(mine, R.id.rl_item_yd_mine_apay);
        MinePayManagerActivity manager = next(mine, MinePayManagerActivity.class);
        // With status 0, the same panel shows the under-review message instead.
        assertEquals("您的店铺正在审核中，审核通过后即可使用", text(manager, R.id.tv_yiding_common_no_data));
    }

    @Test
    public void remainingScreensOpen() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // ShopActivity marks its own bottom tab with the R.color.common_bw_dialog_btn_chengse
        // color.
        assertEquals(shop.getResources().getColor(R.color.common_bw_dialog_btn_chengse),
                ((TextView) shop.findViewById(R.id.tv_yd_bottom_shop)).getCurrentTextColor());
        // These screens are only checked to open and stay open after setup.
        Class<?>[] screens = {ShowGeocoderActivity.class, ShowPoiSearchActivity.class, WXEntryActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            assertFalse(a.isFinishing());
        }
    }
}
