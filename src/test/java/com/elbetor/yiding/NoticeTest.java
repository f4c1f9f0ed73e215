/*
 * Exercises the notice screens against the Backend fake: the paged notice list opened from home, a
 * notice's detail page with its source's other notices, the new-notices screen shown after
 * sign-in, and the text a shop under review sees instead. rowsShown waits until the list adapter
 * reaches an exact count with rows laid out, and rowText reads a single field from one row. Paging
 * is driven by selecting the last row, and refresh by Screens.pullDown at the top of the list.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.base.PersonNotice;
import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.activity.notice.NewNoticeActivity;
import com.elbetor.yiding.activity.notice.NoticeActivity;
import com.elbetor.yiding.activity.notice.NoticeXiangQingActivity;
import com.elbetor.yiding.common.utils.SharedPreferenceAccesser;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        Screens.freshApp();
        Backend.SERVER.port();
    }

    @Test
    public void homeOpensNoticesNewestFirstWithLogosNextPageAndRefresh() {
        Backend.registerWithShop("13800010001", "secret1", "通知便利店", 1);
        Screens.signIn("13800010001", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.ll_yiding_home_notice);
        NoticeActivity notices = next(home, NoticeActivity.class);
        assertEquals("通知", text(notices, R.id.tv_commonn_title_text));
        // The first page holds ten notices, newest first, so item 9 is the last one on that page.
        ListView list = rowsShown(notices, 10);
        View first = list.getChildAt(0);
        assertEquals("银行卡绑定提醒", rowText(first, R.id.title));
        assertEquals("系统消息", rowText(first, R.id.gs_name));
        assertTrue(rowText(first, R.id.time).startsWith("2015/06/11"));
        assertEquals("清泉啤酒夏季促销", ((PersonNotice) list.getAdapter().getItem(9)).title);
        // The logo counts as loaded only once it is a BitmapDrawable 8 pixels wide, which rules
        // out whatever drawable the row held before the image arrived.
        final ImageView logo = (ImageView) first.findViewById(R.id.imgtype);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Volley's ImageLoader hands over its responses 100 ms after they arrive
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Drawable d = logo.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8;
            }
        });

        // Selecting the last row makes the list load its next page, which adds one notice for 11
        // in all.
        list.setSelection(9);
        rowsShown(notices, 11);
        assertEquals("欢迎使用宜订", ((PersonNotice) list.getAdapter().getItem(10)).title);

        // Scrolling back to the top and idling lets the list settle before the pull-down. The
        // refresh then replaces the list with the first page instead of appending, so the count
        // returns to 10.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.pullDown(list);
        rowsShown(notices, 10);
    }

    @Test
    public void noticeShowsContentAndCompanysOtherNoticesWithNextPage() {
        Backend.registerWithShop("13800010002", "secret2", "详情便利店", 1);
        Screens.signIn("13800010002", "secret2");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = rowsShown(notices, 10);
        // Clicking the first row opens its detail page.
        list.getChildAt(0).performClick();
        final NoticeXiangQingActivity page = next(notices, NoticeXiangQingActivity.class);
        final LinearLayout others = (LinearLayout) page.findViewById(R.id.ll_companyNoticelist);
        // The page fills asynchronously. The title becomes the notice's title, and five other
        // notices from the same source are added as children of ll_companyNoticelist.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.tv_commonn_title_text).equals("银行卡绑定提醒") && others.getChildCount() == 5;
            }
        });
        assertEquals("来源：系统消息", text(page, R.id.tv_from));
        assertTrue(text(page, R.id.tv_time).startsWith("2015/06/11"));
        // The content WebView is the first child of ll_view_notice, and its HTML arrives through
        // loadDataWithBaseURL.
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.ll_view_notice)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>银行卡绑定提醒</p>"));
        assertEquals("更多系统消息", text(page, R.id.more_title));
        assertEquals(View.VISIBLE, others.getVisibility());
        assertEquals("暑期活动预告", rowText(others.getChildAt(1), R.id.tv_title));

        // The footer loads the next page of other notices, bringing the rows to seven, and is
        // hidden afterwards.
        tap(page, R.id.list_footer_content);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return others.getChildCount() == 7;
            }
        });
        assertEquals("欢迎使用宜订", rowText(others.getChildAt(6), R.id.tv_title));
        assertEquals(View.GONE, page.findViewById(R.id.list_footer_content).getVisibility());

        // Clicking another notice's row loads that notice into this same page and hides the
        // clicked row.
        final View row = others.getChildAt(1);
        row.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.tv_commonn_title_text).equals("暑期活动预告");
            }
        });
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void newNoticesListOnlyUnseenThenHome() {
        Backend.registerWithShop("13800010003", "secret3", "新通知便利店", 1);
        // The FristNoticeID preference is seeded before the screen is built so the screen reads
        // this value. With it, exactly two notices are listed.
        SharedPreferenceAccesser.saveStringData(RuntimeEnvironment.getApplication(), "FristNoticeID", "9");
        // The screen is built with the intent that sign-in started, so it gets the extras login
        // sent.
        NewNoticeActivity fresh = Robolectric.buildActivity(NewNoticeActivity.class,
                Screens.signIn("13800010003", "secret3")).setup().get();
        ListView list = rowsShown(fresh, 2);
        assertEquals("银行卡绑定提醒", rowText(list.getChildAt(0), R.id.title));
        assertEquals("金谷食品订货会", rowText(list.getChildAt(1), R.id.title));
        // The title bar's right control leaves for Home and finishes this screen.
        tap(fresh, R.id.ll_commonn_title_right_dell);
        next(fresh, HomeActivity.class);
        assertTrue(fresh.isFinishing());

        // Opened again with no intent, the screen forwards straight to Home and finishes without
        // any tap.
        NewNoticeActivity again = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        Screens.nextIntent(again, HomeActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void shopUnderReviewSeesItsStatusInsteadOfNotices() {
        Backend.registerWithShop("13800010004", "secret4", "审核中便利店", 0);
        NewNoticeActivity fresh = Robolectric.buildActivity(NewNoticeActivity.class,
                Screens.signIn("13800010004", "secret4")).setup().get();
        String underReview = "您的店铺正在审核中，审核通过后即可使用";
        // A shop under review sees its status text in place of the list.
        assertEquals(underReview, text(fresh, R.id.tv_yiding_common_no_data));
        tap(fresh, R.id.ll_commonn_title_right_dell);
        Screens.nextIntent(fresh, HomeActivity.class);

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertEquals(View.VISIBLE, notices.findViewById(R.id.rl_activity_notice_no_data).getVisibility());
        assertEquals(underReview, text(notices, R.id.tv_yiding_common_no_data));
        // The notice list never gets an adapter, so no notices were loaded into it.
        assertNull(((ListView) notices.findViewById(R.id.person_notice_listview)).getAdapter());
    }

    /**
     * Polls until the adapter holds exactly count items and at least one row has been laid out.
     * Requiring both avoids returning while data is set but no row exists yet to read.
     */
    private static ListView rowsShown(Activity activity, final int count) {
        final ListView list = (ListView) activity.findViewById(R.id.person_notice_listview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * Reads a TextView by id inside one row; a missing id or a view that is not a TextView fails
     * with an exception.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
