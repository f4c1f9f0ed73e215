package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetor.xlistview.adapter.base.PersonWalletMingXi;
import com.elbetor.yiding.activity.login.ModifyPwdTwoActivity;
import com.elbetor.yiding.activity.mine.MineActivity;
import com.elbetor.yiding.activity.person.wallet.WalletActivity;
import com.elbetor.yiding.activity.person.wallet.WalletDetailsActivity;
import com.elbetor.yiding.activity.person.wallet.WalletRecordActivity;
import com.elbetor.yiding.activity.person.wallet.WalletTiXianActivity;
import com.elbetor.yiding.activity.person.wallet.WalletTiXianSuccessActivity;
import com.elbetor.yiding.common.base.GlobalVariable;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Used both for registration and for every authenticated Backend.call, so seeded data and the
     * signed-in app belong to the same user.
     */
    private static final String PWD = "secret6";

    @Before
    public void setUp() {
        Screens.freshApp();
        GlobalVariable.sChoiceMineBankCard = null; // a fresh process has no chosen card
    }

    /** An approved shop's user with `yuan` one-yuan scans of last month and the given cards, signed in, on Mine. */
    static MineActivity mine(String mobile, int yuan, String... banksAndNumbers) {
        Backend.registerWithShop(mobile, PWD, "钱包小店", 1);
        // Epoch seconds for 00:00 local time on day 2 of the previous month, whatever day the test
        // runs.
        long lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(2).atStartOfDay(ZoneId.systemDefault())
                .toEpochSecond();
        // One sweep per yuan, so yuan = 5 makes the wallet show "5.00".
        for (int i = 0; i < yuan; i++) {
            Backend.SERVER.addSweep(mobile, "6920000000028", lastMonth);
        }
        // The varargs are read as pairs of bank name and card number; an odd count fails at i + 1
        // with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < banksAndNumbers.length; i += 2) {
            Backend.call("POST", "bankcards", mobile, PWD, "bankcard[bank]", banksAndNumbers[i],
                    "bankcard[house_bank]", "文昌路支行", "bankcard[name]", "张三", "bankcard[mobile]", mobile,
                    "bankcard[card_number]", banksAndNumbers[i + 1]);
        }
        // The sign-in comes before MineActivity is built, so Mine loads as this user.
        Screens.signIn(mobile, PWD);
        return Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    /**
     * Fails inside next() unless tapping the balance row opens WalletActivity, then waits until
     * the balance text matches.
     */
    private static WalletActivity wallet(MineActivity mine, String balance) {
        tap(mine, R.id.ll_activity_mine_money_balance);
        WalletActivity wallet = next(mine, WalletActivity.class);
        shows(wallet, R.id.tv_person_balance_, balance);
        return wallet;
    }

    static void shows(final Activity a, final int id, final String expected) {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The constant is compared against the shown text, so a text that is still null
                // just means the condition is not met yet.
                return expected.equals(text(a, id));
            }
        });
    }

    @Test
    public void walletShowsBackendMoney() {
        WalletActivity wallet = wallet(mine("13600000001", 3), "3.00");
        assertEquals("钱 包", text(wallet, R.id.tv_commonn_title_text));
    }

    @Test
    public void withdrawWithCodeLowersMoney() {
        WalletActivity wallet = wallet(mine("13600000002", 5, "工商银行", "6222020000001234"), "5.00");
        tap(wallet, R.id.btn_person_balance_get);
        WalletTiXianActivity tixian = next(wallet, WalletTiXianActivity.class);
        // The card tail is the last four digits of 6222020000001234.
        shows(tixian, R.id.tv_bank_weihao, "尾号1234银行卡");
        assertEquals("工商银行", text(tixian, R.id.tv_bank_name));
        // The ceiling equals the seeded balance of 5 scans.
        assertEquals("最多可转出5.00元", text(tixian, R.id.tv_warning_info));
        type(tixian, R.id.eit_bank_money, "2.50");
        tap(tixian, R.id.btn_bank_commit_action);
        ModifyPwdTwoActivity code = next(tixian, ModifyPwdTwoActivity.class);
        assertEquals("提现认证", text(code, R.id.tv_commonn_title_text));
        assertEquals("13600000002", text(code, R.id.et_yd_modify_pwd_two_phone_input));
        assertFalse(code.findViewById(R.id.et_yd_modify_pwd_two_phone_input).isEnabled());
        tap(code, R.id.btn_modify_pwd_two_yanzheng);
        toastShows("验证码已发送");
        // A wrong code is refused with a toast, and the same screen is then reused with the real
        // one.
        type(code, R.id.et_yd_modify_pwd_two_code_input, "0000");
        tap(code, R.id.btn_modify_pwd_two_next);
        toastShows("验证码错误");
        type(code, R.id.et_yd_modify_pwd_two_code_input, Backend.SERVER.lastCode("13600000002", "withdrawal"));
        tap(code, R.id.btn_modify_pwd_two_next);
        WalletTiXianSuccessActivity done = next(code, WalletTiXianSuccessActivity.class);
        toastShows("提现申请已提交");
        tap(done, R.id.btn_tixian_success);
        // Shows 5.00 − 2.50 = ¥2.50 once Mine reloads.
        shows(next(done, MineActivity.class), R.id.tv_activity_mine_money_balance_value, "¥2.50");
    }

    @Test
    public void amountOverBalanceNotANumberOrWithThreeDecimalsIsRefused() {
        WalletActivity wallet = wallet(mine("13600000003", 5, "建设银行", "6227000000005678"), "5.00");
        tap(wallet, R.id.btn_person_balance_get);
        WalletTiXianActivity tixian = next(wallet, WalletTiXianActivity.class);
        shows(tixian, R.id.tv_bank_weihao, "尾号5678银行卡");
        // The field itself cuts a third decimal, so "1.234" becomes "1.23" before any submit.
        type(tixian, R.id.eit_bank_money, "1.234");
        toastShows("转出金额最多支持两位小数");
        assertEquals("1.23", text(tixian, R.id.eit_bank_money));
        // A lone "." parses as neither an integer nor a decimal.
        type(tixian, R.id.eit_bank_money, ".");
        tap(tixian, R.id.btn_bank_commit_action);
        toastShows("转出金额必须为整数或小数");
        // 5.01 is one cent over the 5.00 balance.
        type(tixian, R.id.eit_bank_money, "5.01");
        tap(tixian, R.id.btn_bank_commit_action);
        toastShows("转出金额超出余额");
        // After all three refusals, no screen has been started.
        assertNull(shadowOf(tixian).getNextStartedActivity());
    }

    @Test
    public void recordsListWithdrawalsAndLoadTheNextPage() {
        String mobile = "13600000004";
        MineActivity mine = mine(mobile, 1, "招商银行", "6225880000004321");
        // Takes the first "id" in the bankcards reply, which is the only card here; find() must
        // run before group(1).
        Matcher card = Pattern.compile("\"id\":\"(\\d+)\"").matcher(Backend.call("GET", "bankcards", mobile, PWD));
        card.find();
        String reply = "";
        // Each withdrawal needs a freshly requested code. The amounts are 0.01…0.11, summing to
        // 0.66, so the balance of 1.00 drops to 0.34. reply keeps only the last (0.11) response.
        for (int i = 1; i <= 11; i++) {
            Backend.call("POST", "codes", null, null, "mobile", mobile, "type", "withdrawal", "voice", "0");
            reply = Backend.call("POST", "withdrawals", mobile, PWD, "code",
                    Backend.SERVER.lastCode(mobile, "withdrawal"), "withdrawal[bankcard_id]", card.group(1),
                    "withdrawal[money]", String.format("0.%02d", i));
        }
        Matcher at = Pattern.compile("\"created_at\":\"([^\"]+)\"").matcher(reply);
        at.find();
        WalletActivity wallet = wallet(mine, "0.34");
        tap(wallet, R.id.rl_person_balance_details);
        WalletDetailsActivity details = next(wallet, WalletDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.person_wallet_listview);
        // The first page holds 10 rows, and at least one row must be laid out before getChildAt(0)
        // is read.
        rows(list, 10);
        View row = list.getChildAt(0);
        assertEquals("招商银行", rowText(row, R.id.bank_name));
        assertEquals("尾号4321银行卡", rowText(row, R.id.bank_weihao));
        assertEquals("新申请", rowText(row, R.id.huikuan_status));
        // The newest withdrawal, 0.11, is listed first.
        assertEquals("-  0.11", rowText(row, R.id.huikuan_jine));
        // created_at is split at its fixed positions: characters 0–9 give the date and 11–18 the
        // time of day.
        assertEquals(at.group(1).substring(0, 10), rowText(row, R.id.tv_item_date));
        assertEquals(at.group(1).substring(11, 19), rowText(row, R.id.tv_item_btoom_time));
        // Moving to the last loaded row makes the list fetch the next page, which adds the
        // eleventh and oldest record, 0.01.
        list.setSelection(9);
        rows(list, 11);
        assertEquals("0.01", ((PersonWalletMingXi) list.getAdapter().getItem(10)).money);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void rows(final ListView list, final int n) {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == n && list.getChildCount() > 0;
            }
        });
    }

    @Test
    public void walletRecordScreenOpens() {
        // Built directly, without sign-in or seeded data; only the title is checked.
        WalletRecordActivity record = Robolectric.buildActivity(WalletRecordActivity.class).setup().get();
        assertEquals("钱包明细", text(record, R.id.tv_commonn_title_text));
    }
}
