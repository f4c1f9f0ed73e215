/*
 * Drives the home and Mine screens under Robolectric against the Backend fake. Each test registers
 * a user, sometimes with a shop and sweeps, signs in through Screens, builds the activity and
 * waits for backend data to reach its views. Shop status decides what home allows: an approved
 * shop can scan, while pending and rejected shops get a toast and no new screen. The update test
 * changes the shared server's advertised version and restores it in a finally block, so later
 * tests see the default again.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.nextIntent;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.touch;
import static com.elbetor.yiding.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.activity.mine.MineActivity;
import com.elbetor.yiding.activity.mine.PersonCenterActivity;
import com.elbetor.yiding.activity.mine.card.MineBankCardActivity;
import com.elbetor.yiding.activity.mine.card.MinePayManagerActivity;
import com.elbetor.yiding.activity.notice.NoticeActivity;
import com.elbetor.yiding.activity.person.AboutUsActivity;
import com.elbetor.yiding.activity.person.bonus.BonusActivity;
import com.elbetor.yiding.activity.person.bonus.BonusDetailsActivity;
import com.elbetor.yiding.activity.person.wallet.WalletActivity;
import com.elbetor.yiding.activity.webview.WebViewAcvtivity;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.zxing.activity.MipcaActivityCapture;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any registration or sign-in, so each test starts from
        // freshApp's state rather than from whatever the previous test left behind.
        Screens.freshApp();
        Backend.SERVER.port();
    }

    @Test
    public void homeShowsShopBonusAndOpensItsEntries() {
        // The last argument is the shop status. Across these tests, 1 lets the shop scan, 0 gives
        // the under-review toast and -1 gives the rejected one.
        Backend.registerWithShop("13500000201", "secret1", "清河超市", 1);
        // lastMonth() returns an epoch-second time in the previous calendar month, so this sweep
        // counts as last month's. The next sweep is stamped now, also in seconds, so it counts as
        // this month's.
        Backend.SERVER.addSweep("13500000201", "6920000000028", lastMonth());
        Backend.SERVER.addSweep("13500000201", "6920000000011", System.currentTimeMillis() / 1000);
        Screens.signIn("13500000201", "secret1");
        // A network fix is set as the last known location before HomeActivity is built, so the
        // screen can read it during setup. The assertion after the wait checks that its longitude
        // reached GlobalVariable.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(108.33);
        fix.setLatitude(22.82);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // setup() takes the activity through create, start and resume, so its backend requests
        // begin here and waitUntil polls until both views are filled.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // last month's bonus has moved to the wallet (exchange=1), this month's stays
        waitUntil(() -> "清河超市".equals(text(home, R.id.tv_bw_home_top_name))
                && "0.50".equals(text(home, R.id.tv_bw_home_top_bonus_value)));
        assertEquals(108.33, GlobalVariable.sLongitude, 1e-9);

        // Each nextIntent call pairs with the touch or tap just before it, so the order of these
        // steps matters.
        touch(home, R.id.ll_yiding_home_notice);
        nextIntent(home, NoticeActivity.class);
        touch(home, R.id.tv_bw_home_top_jifen_details);
        nextIntent(home, BonusDetailsActivity.class);
        // Opening bonus details also records the home screen as the calling page in
        // GlobalVariable.
        assertEquals("HomeActivity", GlobalVariable.sActivityPage);
        touch(home, R.id.tv_bw_home_top_rule);
        // The rule page receives its asset URL through the WebViewAcvtivity_URL extra.
        assertEquals("file:///android_asset/bonus_rule.html",
                nextIntent(home, WebViewAcvtivity.class).getStringExtra("WebViewAcvtivity_URL"));
        tap(home, R.id.btn_yiding_home_scan);
        nextIntent(home, MipcaActivityCapture.class);
        tap(home, R.id.tv_bw_home_top_name);
        nextIntent(home, MineActivity.class);
        // Opening Mine from the shop name also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void shopNotApprovedCannotScan() {
        Backend.registerWithShop("13500000202", "secret2", "待审小店", 0);
        Screens.signIn("13500000202", "secret2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> "待审小店".equals(text(home, R.id.tv_bw_home_top_name)));
        tap(home, R.id.btn_yiding_home_scan);
        toastShows("您的店铺正在审核中，审核通过后即可使用");

        // A second user is set up in the same test, so app state is reset first to drop the
        // pending shop's sign-in.
        Screens.freshApp();
        Backend.registerWithShop("13500000203", "secret3", "驳回小店", -1);
        Screens.signIn("13500000203", "secret3");
        // Clears Robolectric's record of earlier toasts so the next check cannot be satisfied by
        // the pending shop's message.
        ShadowToast.reset();
        HomeActivity rejected = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The rejected status is toasted as soon as the screen loads, before any tap.
        toastShows("审核未通过，请重新修改信息");
        // A rejected shop's name is shown masked as three asterisks.
        assertEquals("***", text(rejected, R.id.tv_bw_home_top_name));
        tap(rejected, R.id.btn_yiding_home_scan);
        toastShows("您的店铺审核未通过，请修改认证信息后重新提交");
        // No scan screen is started after the refusal.
        assertNull(shadowOf(rejected).getNextStartedActivity());
    }

    @Test
    public void mineShowsBalancesAndOpensItsRows() {
        Backend.registerWithShop("13500000204", "secret4", "北岸商店", 1);
        Backend.SERVER.addSweep("13500000204", "6920000000028", lastMonth());
        Backend.SERVER.addSweep("13500000204", "6920000000035", System.currentTimeMillis() / 1000);
        // The exchange=1 request goes straight to the backend because this test opens Mine without
        // passing through Home. With it made, the values awaited below are ¥0.30 of bonus and
        // ¥1.00 of balance.
        Backend.call("GET", "users/13500000204?exchange=1", "13500000204", "secret4");
        Screens.signIn("13500000204", "secret4");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("北岸商店", text(mine, R.id.tv_bw_home_top_shopname));
        // The phone number keeps its first three and last four digits and masks the middle four.
        assertEquals("135****0204", text(mine, R.id.tv_bw_home_top_userphone));
        waitUntil(() -> "¥0.30".equals(text(mine, R.id.tv_activity_mine_money_bonus_value))
                && "¥1.00".equals(text(mine, R.id.tv_activity_mine_money_balance_value)));
        // rows and screens are parallel arrays: tapping rows[i] must start screens[i], so an entry
        // added to one needs its partner at the same index in the other.
        int[] rows = {R.id.rl_activity_mine_ziliao, R.id.ll_activity_mine_money_balance,
                R.id.ll_activity_mine_money_bonus, R.id.rl_item_yd_mine_bank_card, R.id.rl_item_yd_mine_apay,
                R.id.rl_activity_mine_aboutus};
        Class<?>[] screens = {PersonCenterActivity.class, WalletActivity.class, BonusActivity.class,
                MineBankCardActivity.class, MinePayManagerActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(mine, rows[i]);
            Intent opened = nextIntent(mine, screens[i]);
            // Only the bank card screen is checked for the FromActivity extra naming Mine as its
            // caller.
            if (screens[i] == MineBankCardActivity.class) {
                assertEquals("MineActivity", opened.getStringExtra("FromActivity"));
            }
        }
    }

    @Test
    public void mineWithoutSavedShopLoadsItFromBackend() {
        Backend.register("13500000205", "secret5");
        Screens.signIn("13500000205", "secret5");
        // The store is created only after sign-in, so sign-in could not have saved a shop and Mine
        // has to fetch the name from the backend.
        Backend.call("POST", "stores", "13500000205", "secret5", "store[name]", "河畔小卖部",
                "store[store_type]", "便利店", "store[adcode]", "450203", "store[address]", "河畔路3号");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        waitUntil(() -> "河畔小卖部".equals(text(mine, R.id.tv_bw_home_top_shopname)));
        assertEquals("135****0205", text(mine, R.id.tv_bw_home_top_userphone));
    }

    @Test
    public void updateOfferedOnlyWhenBackendNamesNewerVersion() {
        // This first run uses the server's default version, and no update dialog may appear.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // waitUntil serves here as a plain 1.5-second wall-clock wait, giving any version check
        // time to finish before the absence of a dialog is asserted.
        final long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // SERVER is a static shared field, so the finally block sets the version back to 1.0 even
        // when an assertion fails.
        Backend.SERVER.setVersion("9.9");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9"));
            // Pressing the positive button queues the download intent. Idling the main looper lets
            // it run before the started activity is read.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The view intent's URL ends with an apk path built from the advertised version.
            assertTrue(view.getDataString().endsWith("/apk/yiding-9.9.apk"));
        } finally {
            Backend.SERVER.setVersion("1.0");
        }
    }

    /**
     * Takes today, steps to the 1st of the month and back one day to the last day of the previous
     * month, then returns that day's local midnight in epoch seconds. On the 15th of any month,
     * for example, this lands on the start of the previous month's final day, which is always
     * before the current month begins.
     */
    private static long lastMonth() {
        return LocalDate.now().withDayOfMonth(1).minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
