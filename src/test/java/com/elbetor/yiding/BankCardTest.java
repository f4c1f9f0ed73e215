/*
 * Robolectric tests for the bank-card screens against the server started by Backend. They cover
 * listing cards, adding one through the form and seeing it when the list returns, the empty state
 * for a shop under review, and the add screen's path to the form. The list activity is driven
 * through an ActivityController so the test can pause it behind the form and resume it afterwards,
 * the way Android would.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elbetor.yiding.activity.mine.MineActivity;
import com.elbetor.yiding.activity.mine.card.MineBankCardActivity;
import com.elbetor.yiding.activity.mine.card.MineBankCardAddActivity;
import com.elbetor.yiding.activity.mine.card.MineBankCardEditActivity;
import com.elbetor.yiding.common.base.GlobalVariable;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Before
    public void setUp() {
        Screens.freshApp();
        GlobalVariable.sChoiceMineBankCard = null; // a fresh process has no chosen card
    }

    /**
     * Robolectric does not open the screens an activity starts, so this builds the card list from
     * the intent MineActivity started. It returns the controller so the caller can drive the
     * list's lifecycle later.
     */
    private static ActivityController<MineBankCardActivity> cards(MineActivity mine) {
        tap(mine, R.id.rl_item_yd_mine_bank_card);
        return Robolectric.buildActivity(MineBankCardActivity.class,
                Screens.nextIntent(mine, MineBankCardActivity.class)).setup();
    }

    /**
     * Waits until both the adapter count and the laid-out child count equal n, because row() reads
     * children with getChildAt and needs them laid out.
     */
    private static void rows(final ListView list, final int n) {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() == n;
            }
        });
    }

    /**
     * Checks one visible row's bank name and card-tail text, and the resource id its logo drawable
     * was created from.
     */
    private static void row(ListView list, int i, String bank, String tail, int logo) {
        View row = list.getChildAt(i);
        assertEquals(bank, ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        assertEquals(tail, ((TextView) row.findViewById(R.id.bank_weihao)).getText().toString());
        assertEquals(logo, shadowOf(((ImageView) row.findViewById(R.id.bank_logo)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void listsCardsAndAddsOneThroughTheForm() {
        ActivityController<MineBankCardActivity> screen = cards(
                WalletTest.mine("13600000101", 0, "建设银行", "6227000000005678"));
        MineBankCardActivity cards = screen.get();
        assertEquals("银行卡", text(cards, R.id.tv_commonn_title_text));
        ListView list = (ListView) cards.findViewById(R.id.bank_list);
        rows(list, 1);
        row(list, 0, "建设银行", "尾号5678银行卡", R.drawable.bank_jianshe);
        tap(cards, R.id.ll_commonn_title_right_add);
        MineBankCardEditActivity form = Screens.next(cards, MineBankCardEditActivity.class);
        // Pauses and stops the list as if the form covered it, so the restart later runs the
        // list's return path.
        screen.pause().stop();
        assertEquals("添加银行卡", text(form, R.id.tv_commonn_title_text));
        ((Spinner) form.findViewById(R.id.edit_bank_type)).setSelection(5, false); // as a person picks it
        // Runs the selection callback the spinner posted before the next fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.eit_bank_num, "6225880000004321");
        type(form, R.id.eit_bank_openbankname, "桂林分行");
        type(form, R.id.eit_bank_username, "张三");
        // A ten-digit phone is refused with a toast; the eleven-digit one typed next is accepted.
        type(form, R.id.eit_bank_TelNum, "1360000010");
        tap(form, R.id.btn_bank_edit_next);
        toastShows("请输入绑定银行卡有效的手机号");
        type(form, R.id.eit_bank_TelNum, "13600000101");
        tap(form, R.id.btn_bank_edit_next);
        toastShows("添加成功");
        assertTrue(form.isFinishing());
        // After the restart the list must show two rows, so returning to it reloads the cards from
        // the server.
        screen.restart().start().resume();
        rows(list, 2);
        row(list, 0, "建设银行", "尾号5678银行卡", R.drawable.bank_jianshe);
        row(list, 1, "招商银行", "尾号4321银行卡", R.drawable.bank_zhaoshang);
    }

    @Test
    public void shopUnderReviewSeesNoCards() {
        // Status 0 is a shop under review. A card is added straight through the server, yet the
        // screen must show no list, hide the add button and set no adapter.
        Backend.registerWithShop("13600000102", "secret6", "审核小店", 0);
        Backend.call("POST", "bankcards", "13600000102", "secret6", "bankcard[bank]", "工商银行",
                "bankcard[name]", "张三", "bankcard[card_number]", "6222020000001234");
        Screens.signIn("13600000102", "secret6");
        MineBankCardActivity cards = cards(Robolectric.buildActivity(MineActivity.class).setup().get()).get();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.rl_bank_card_no_data).getVisibility());
        assertTrue(text(cards, R.id.tv_yiding_common_no_data).contains("审核中"));
        assertFalse(cards.findViewById(R.id.ll_commonn_title_right_add).isShown());
        assertNull(((ListView) cards.findViewById(R.id.bank_list)).getAdapter());
    }

    @Test
    public void addCardScreenLeadsToTheForm() {
        MineBankCardAddActivity add = Robolectric.buildActivity(MineBankCardAddActivity.class).setup().get();
        assertEquals("添加银行卡", text(add, R.id.tv_commonn_title_text));
        tap(add, R.id.btn_bank_nextshure);
        Screens.next(add, MineBankCardEditActivity.class);
    }
}
