/*
 * Robolectric tests for the bonus screens. Each test registers a shop, writes dated scan records
 * into the server with Backend.SERVER.addSweep, signs in, and checks the amounts, lists, paging
 * and filters the screens show. Times come from at(), relative to the current month, so the tests
 * hold in any month. The shown month lives in static fields, which setUp resets to the current
 * month. The last test shifts the default time zone to check each screen's month-end helper and
 * restores it afterwards.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.activity.mine.MineActivity;
import com.elbetor.yiding.activity.person.bonus.BonusActivity;
import com.elbetor.yiding.activity.person.bonus.BonusBaoBiaoActivity;
import com.elbetor.yiding.activity.person.bonus.BonusBaoBiaoXiangXiActivity;
import com.elbetor.yiding.activity.person.bonus.BonusDetailsActivity;
import com.elbetor.yiding.activity.person.bonus.BonusZhuanCunActivity;
import com.elbetor.yiding.activity.webview.WebViewAcvtivity;
import com.elbetor.yiding.common.base.GlobalVariable;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    /**
     * Product codes given to the server's scan records. From the sums asserted below, BEER credits
     * 0.50, BEER_BIG 1.00, SAUCE 0.30 and DRINK 0.20; BEER and BEER_BIG share one brand.
     */
    private static final String BEER = "6920000000011", BEER_BIG = "6920000000028", SAUCE = "6920000000035",
            DRINK = "6920000000042";

    @Before
    public void setUp() {
        Screens.freshApp();
        // Reading SERVER makes sure the server is started and the host property set before any
        // screen is built.
        Backend.SERVER.port();
        // the month the bonus screens show lives in static fields that outlast a test
        GlobalVariable.sYear = LocalDate.now().getYear();
        GlobalVariable.sMonth = LocalDate.now().getMonthValue();
    }

    @Test
    public void bonusShowsTheCredit() {
        shop("13700000101");
        scan("13700000101", BEER, at(0, 1, 8));
        scan("13700000101", BEER_BIG, at(0, 1, 9));
        BonusActivity bonus = bonusFromMine("13700000101");
        // BEER 0.50 plus BEER_BIG 1.00 this month gives 1.50.
        waitUntil(() -> "1.50".equals(text(bonus, R.id.tv_person_bonus_money)));
    }

    @Test
    public void loginMovesEarlierMonthsToTheWalletAndTheTransferIsListed() {
        shop("13700000102");
        scan("13700000102", BEER, at(1, 10, 9));
        scan("13700000102", DRINK, at(2, 20, 9));
        scan("13700000102", SAUCE, at(0, 1, 8));
        BonusActivity bonus = bonusFromMine("13700000102");
        // Only this month's SAUCE, 0.30, is left on the bonus screen.
        waitUntil(() -> "0.30".equals(text(bonus, R.id.tv_person_bonus_money)));
        tap(bonus, R.id.rl_person_bonus_yuejilu);
        BonusZhuanCunActivity transfers = next(bonus, BonusZhuanCunActivity.class);
        ListView list = (ListView) transfers.findViewById(R.id.person_zhuancun_listview);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The earlier months' BEER 0.50 and DRINK 0.20 are listed as one transfer of 0.70.
        assertEquals("¥0.70", rowText(list, 0, R.id.tv_item_price));
    }

    @Test
    public void detailsListTheMonthAnotherMonthAndTheNextPage() {
        shop("13700000103");
        for (int i = 0; i < 30; i++) {
            // Thirty SAUCE scans one minute apart from 0:00 on the 1st, with BEER_BIG added at
            // 1:00.
            scan("13700000103", SAUCE, at(0, 1, 0) + 60 * i);
        }
        scan("13700000103", BEER_BIG, at(0, 1, 1));
        scan("13700000103", BEER, at(1, 10, 9));
        scan("13700000103", DRINK, at(1, 20, 9));
        HomeActivity home = home("13700000103");
        tap(home, R.id.tv_bw_home_top_jifen_details);
        BonusDetailsActivity details = next(home, BonusDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.person_bonus_baobiao_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
        // This month's total is 30 × 0.30 + 1.00 = 10.00. The first page stops at 30 of the 31
        // rows, and the newest row, BEER_BIG at 1:00, comes first.
        assertEquals("10.00", text(details, R.id.tv_person_bonus_total_value));
        assertEquals("+1.00", rowText(list, 0, R.id.tv_item_bonus_details_price));
        assertEquals("清泉啤酒", rowText(list, 0, R.id.tv_item_bonus_details_shop_name));

        // Selecting the last loaded row makes the list fetch the next page, which holds the 31st
        // row.
        list.setSelection(29);
        waitUntil(() -> list.getAdapter().getCount() == 31);

        tap(details, R.id.RL_person_bonus_Date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate before = LocalDate.now().minusMonths(1);
        // DatePicker months count from zero, hence the minus one. The previous month holds BEER
        // and DRINK, 0.70 over two rows.
        picker.getDatePicker().updateDate(before.getYear(), before.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "0.70".equals(text(details, R.id.tv_person_bonus_total_value)));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("" + before.getMonthValue(), text(details, R.id.tv_person_bonus_month_value));
    }

    @Test
    public void pullingAgainAfterAFailedRefreshLoadsTheDetails() {
        shop("13700000107");
        scan("13700000107", SAUCE, at(0, 1, 8));
        HomeActivity home = home("13700000107");
        tap(home, R.id.tv_bw_home_top_jifen_details);
        BonusDetailsActivity details = next(home, BonusDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.person_bonus_baobiao_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        scan("13700000107", BEER, at(0, 1, 9));
        // The refresh made while offline must fail with the toast. A second pull after that must
        // still load the scan added meanwhile.
        Screens.offline(() -> {
            Screens.pullDown(list);
            toastShows("网络请求失败，请稍后重试");
        });
        Screens.pullDown(list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void reportSharesTheMonthByBrandAndABrandListsItsScans() {
        shop("13700000104");
        scan("13700000104", BEER, at(0, 1, 8));
        scan("13700000104", BEER_BIG, at(0, 1, 9));
        scan("13700000104", SAUCE, at(0, 1, 10));
        scan("13700000104", DRINK, at(0, 1, 11));
        scan("13700000104", BEER, at(1, 5, 11));
        HomeActivity home = home("13700000104");
        tap(home, R.id.tv_bw_home_top_jifen_details);
        BonusDetailsActivity details = next(home, BonusDetailsActivity.class);
        tap(details, R.id.tv_person_bonus_baobiao_tab);
        BonusBaoBiaoActivity report = next(details, BonusBaoBiaoActivity.class);
        ListView list = (ListView) report.findViewById(R.id.xlv_person_baobiao_);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // This month's total is 0.50 + 1.00 + 0.30 + 0.20 = 2.00. The shared brand has 1.50, which
        // is 75.0%, so it is the first of three rows. SAUCE's 0.30 is 15.0%, and last month's BEER
        // is left out.
        assertEquals("2.00", text(report, R.id.tv_person_bonus_total_value_));
        assertEquals("清泉啤酒75.0%", rowText(list, 0, R.id.tv_item_bonus_baobiao_shop_name));
        assertEquals("+1.50", rowText(list, 0, R.id.tv_item_bonus_baobiao_price));
        assertEquals("金谷酱油15.0%", rowText(list, 1, R.id.tv_item_bonus_baobiao_shop_name));

        // Builds a fresh row view from the adapter and clicks its body, because the click listener
        // is attached inside the adapter's row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_item_bonus_baobiao_body).performClick();
        BonusBaoBiaoXiangXiActivity brand = next(report, BonusBaoBiaoXiangXiActivity.class);
        assertEquals("清泉啤酒", text(brand, R.id.tv_item_bonus_baobiao_xiangxi_shop_name));
        ListView scans = (ListView) brand.findViewById(R.id.xlv_person_baobiao_xiangxi_xiangxi);
        // The brand screen lists this month's two scans of the brand, and BEER_BIG, scanned at
        // 9:00, comes first.
        waitUntil(() -> scans.getAdapter() != null && scans.getAdapter().getCount() == 2);
        assertEquals("+1.00", rowText(scans, 0, R.id.tv_item_bonus_xiangxi_price));
    }

    @Test
    public void rulePageOpensFromHome() throws Exception {
        shop("13700000105");
        HomeActivity home = home("13700000105");
        tap(home, R.id.tv_bw_home_top_rule);
        Intent page = Screens.nextIntent(home, WebViewAcvtivity.class);
        assertEquals("file:///android_asset/bonus_rule.html", page.getStringExtra("WebViewAcvtivity_URL"));
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("bonus_rule.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("红包规则"));
        }
    }

    @Test
    public void reviewedShopSeesNoDetails() {
        // Status 0 is a shop under review, which gets the notice instead of the details body.
        Backend.registerWithShop("13700000106", "secret7", "宜订小卖部", 0);
        HomeActivity home = home("13700000106");
        tap(home, R.id.tv_bw_home_top_jifen_details);
        BonusDetailsActivity details = next(home, BonusDetailsActivity.class);
        assertEquals(View.GONE, details.findViewById(R.id.ll_bonus_body_content).getVisibility());
        assertEquals("您的店铺正在审核中，审核通过后即可使用", text(details, R.id.tv_yiding_common_no_data));
    }

    /** The month's last day, on a device clock set from the 29th to the 31st, where a shorter month used to overflow. */
    @Test
    public void monthFilterEndsOnTheMonthsLastDayLateInAMonth() {
        Instant now = Instant.now();
        int shift = 0;
        // Tries shifts of 0, 1, -1, 2, -2 … days and stops at the first shift whose day in UTC is
        // the 29th or later. If today is the 27th, the shifts tried are 0 (27th), 1 (28th), -1
        // (26th) and 2 (29th), so the result is 2.
        while (shift <= 24 && LocalDate.ofInstant(now.plusSeconds(86400L * shift), ZoneOffset.UTC).getDayOfMonth() < 29) {
            shift = shift > 0 ? -shift : 1 - shift;
        }
        if (Math.abs(shift) > 24) {
            shift = 0; // no 29th to 31st within the 24 days a time zone can shift: today's day is checked
        }
        TimeZone saved = TimeZone.getDefault();
        // The default zone's offset is that many whole days, so the device clock reads late in a
        // month.
        TimeZone.setDefault(new SimpleTimeZone(shift * 86400000, "late in the month"));
        try {
            // Month 1, counting from zero, is February. In a non-leap year it must end on the
            // 28th, whatever the day of the current clock. Each screen builds a bare activity with
            // no lifecycle, only to call its helper.
            assertEquals("2025-02-28", Robolectric.buildActivity(BonusDetailsActivity.class).get().getLastDayOfMonth(2025, 1));
            assertEquals("2025-02-28", Robolectric.buildActivity(BonusBaoBiaoActivity.class).get().getLastDayOfMonth(2025, 1));
            assertEquals("2025-02-28",
                    Robolectric.buildActivity(BonusBaoBiaoXiangXiActivity.class).get().getLastDayOfMonth(2025, 1));
        } finally {
            // Restored even when an assertion fails, so later tests run in the usual zone.
            TimeZone.setDefault(saved);
        }
    }

    private static void shop(String mobile) {
        Backend.registerWithShop(mobile, "secret7", "宜订小卖部", 1);
    }

    /**
     * Writes a scan record directly into the server, with a time the test chooses.
     */
    private static void scan(String mobile, String code, long epochSeconds) {
        Backend.SERVER.addSweep(mobile, code, epochSeconds);
    }

    /** Epoch seconds of the day and hour in the month monthsAgo months before this one. */
    private static long at(int monthsAgo, int day, int hour) {
        // For example, at(1, 10, 9) is 9:00 on the 10th of the previous month, in the system zone.
        // The days used stay at 20 or below, so they exist in every month.
        return LocalDate.now().withDayOfMonth(1).minusMonths(monthsAgo).withDayOfMonth(day).atTime(hour, 0)
                .atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static HomeActivity home(String mobile) {
        Screens.signIn(mobile, "secret7");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the shop name, so the home screen has its server data before the caller taps
        // it.
        waitUntil(() -> "宜订小卖部".equals(text(home, R.id.tv_bw_home_top_name)));
        return home;
    }

    private static BonusActivity bonusFromMine(String mobile) {
        Screens.signIn(mobile, "secret7");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        tap(mine, R.id.ll_activity_mine_money_bonus);
        return next(mine, BonusActivity.class);
    }

    private static String rowText(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
        // that are not on screen can be read too.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
