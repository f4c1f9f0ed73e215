/*
 * Robolectric tests that drive the account screens against the server started by Backend. They
 * cover where the splash screen routes by shop review status, SMS registration, resetting a
 * forgotten password, changing the password from the profile, the profile's masked fields, and
 * logout. Each test starts from Screens.freshApp and uses its own phone number, so accounts left
 * on the shared server by other tests do not interfere. Server data is set up through Backend, and
 * the app is then driven with Screens' type, tap, next and toastShows.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.nextIntent;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elbetor.yiding.activity.authentication.AuthenticationActivity;
import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.activity.login.ModifyPwdOneActivity;
import com.elbetor.yiding.activity.login.ModifyPwdThreeActivity;
import com.elbetor.yiding.activity.login.ModifyPwdTwoActivity;
import com.elbetor.yiding.activity.login.RegisterActivity;
import com.elbetor.yiding.activity.login.pwd.ConfirmPwdActivity;
import com.elbetor.yiding.activity.login.pwd.ForgetPwdActivity;
import com.elbetor.yiding.activity.mine.PersonCenterActivity;
import com.elbetor.yiding.activity.notice.NewNoticeActivity;
import com.elbetor.yiding.activity.splash.SplashActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        Screens.freshApp();
        // Reading SERVER forces Backend's static setup, which starts the server and sets the
        // yiding.host property before any screen is built.
        Backend.SERVER.port();
    }

    /**
     * Runs the splash screen through its full start, asserts that it launches the expected screen,
     * and returns that intent.
     */
    private static Intent splashGoesTo(Class<?> expected) {
        return nextIntent(Robolectric.buildActivity(SplashActivity.class).setup().get(), expected);
    }

    /**
     * Compares through Screens.waitUntil rather than once, for fields the screen fills from a
     * server reply after it starts.
     */
    private static void shows(final Activity screen, final int id, final String expected) {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(screen, id));
            }
        });
    }

    /** On the code screen: asks for a code, types it and goes on to the new-password screen. */
    private static ModifyPwdThreeActivity resetCode(ModifyPwdTwoActivity two, String mobile) {
        type(two, R.id.et_yd_modify_pwd_two_phone_input, mobile);
        tap(two, R.id.btn_modify_pwd_two_yanzheng);
        toastShows("验证码已发送");
        // The code comes from what the server recorded for this phone and the reset type, so no
        // SMS has to be read.
        type(two, R.id.et_yd_modify_pwd_two_code_input, Backend.SERVER.lastCode(mobile, "reset"));
        tap(two, R.id.btn_modify_pwd_two_next);
        ModifyPwdThreeActivity three = next(two, ModifyPwdThreeActivity.class);
        // The phone typed on the code screen must carry over to the new-password screen.
        assertEquals(mobile, text(three, R.id.et_yd_modify_pwd_three_userphone_value));
        return three;
    }

    /**
     * Only fills and submits; each caller checks the resulting toast itself.
     */
    private static void newPassword(ModifyPwdThreeActivity three, String pwd, String confirm) {
        type(three, R.id.et_yd_modify_pwd_three_set_pwd_, pwd);
        type(three, R.id.et_yd_modify_pwd_three_conrfirm_pwd_, confirm);
        tap(three, R.id.btn_modify_pwd_three_next);
    }

    @Test
    public void storedAccountOfApprovedOrReviewedShopGoesHome() {
        Backend.registerWithShop("13400000001", "secret01", "清泉便利店", 1);
        Screens.signIn("13400000001", "secret01");
        // The same stored login is used at status 1 and then status 0, and both route to the
        // notice screen. Only the server-side status changed between the two starts.
        splashGoesTo(NewNoticeActivity.class);
        Backend.SERVER.setStoreStatus("13400000001", 0);
        splashGoesTo(NewNoticeActivity.class);
    }

    @Test
    public void storedAccountOfRejectedOrOtherwiseMarkedShopGoesToLogin() {
        Backend.registerWithShop("13400000002", "secret02", "金谷超市", 1);
        Screens.signIn("13400000002", "secret02");
        // Status -1 and status 2 both send a stored login back to the login screen.
        Backend.SERVER.setStoreStatus("13400000002", -1);
        splashGoesTo(LoginActivity.class);
        Backend.SERVER.setStoreStatus("13400000002", 2);
        splashGoesTo(LoginActivity.class);
    }

    @Test
    public void registerWithSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_bw_activity_fast_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_activity_register_phone, "13400000003");
        tap(reg, R.id.btn_bw_activity_yanzheng);
        toastShows("验证码已发送");
        String code = Backend.SERVER.lastCode("13400000003", "register");
        // Picks a code that always differs from the real one: if the server sent 999999 the test
        // types 999998, otherwise 999999.
        type(reg, R.id.et_activity_register_yanzhengma, code.equals("999999") ? "999998" : "999999");
        type(reg, R.id.et_activity_register_password, "secret0");
        // With the seven-character password the next button stays disabled; the eight-character
        // one typed next enables it.
        assertFalse(reg.findViewById(R.id.btn_bw_activity_register_next).isEnabled());
        type(reg, R.id.et_activity_register_password, "secret03");
        tap(reg, R.id.btn_bw_activity_register_next);
        toastShows("验证码错误");
        // A wrong code must show the toast and start no other screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
        type(reg, R.id.et_activity_register_yanzhengma, code);
        tap(reg, R.id.btn_bw_activity_register_next);
        Intent form = nextIntent(reg, AuthenticationActivity.class);
        // After a correct code, registration hands over to the authentication form with the page
        // tag, phone and password as extras.
        assertEquals("RegisterActivity", form.getStringExtra("ActivityPage"));
        assertEquals("13400000003", form.getStringExtra("UserTelPhone"));
        assertEquals("secret03", form.getStringExtra("UserPWDStr"));
    }

    @Test
    public void forgottenPasswordIsReset() {
        Backend.registerWithShop("13400000004", "oldpass04", "百味小店", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_bw_activity_forget_pwd);
        ModifyPwdTwoActivity two = next(login, ModifyPwdTwoActivity.class);
        // ModifyPwdTwoActivity is titled by how it was reached: this title when reached from
        // login, and a different one when reached from the profile.
        assertEquals("忘记密码", text(two, R.id.tv_commonn_title_text));
        ModifyPwdThreeActivity three = resetCode(two, "13400000004");
        newPassword(three, "newpass04", "newpass44");
        toastShows("两次密码不一致");
        newPassword(three, "newpass04", "newpass04");
        toastShows("密码修改成功");
        login = next(three, LoginActivity.class);
        type(login, R.id.et_yd_activity_login_username, "13400000004");
        // Once the password is reset, the old one must be refused.
        type(login, R.id.et_bw_activity_login_userpwd, "oldpass04");
        tap(login, R.id.btn_bw_activity_login);
        toastShows("密码错误");
        // signIn returns the intent of the screen it lands on, and the new password must reach the
        // notice screen.
        assertEquals(NewNoticeActivity.class.getName(),
                Screens.signIn("13400000004", "newpass04").getComponent().getClassName());
    }

    @Test
    public void changePasswordFromProfile() {
        Backend.registerWithShop("13400000005", "oldpass05", "好邻居", 1);
        Screens.signIn("13400000005", "oldpass05");
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        tap(person, R.id.rl_item_person_modify_password);
        ModifyPwdOneActivity one = next(person, ModifyPwdOneActivity.class);
        // A wrong current password is refused before the code screen opens.
        type(one, R.id.tv_modify_pwd_one_input, "oldpass55");
        tap(one, R.id.btn_modify_pwd_one_next);
        toastShows("密码不匹配，请正确输入");
        type(one, R.id.tv_modify_pwd_one_input, "oldpass05");
        tap(one, R.id.btn_modify_pwd_one_next);
        ModifyPwdTwoActivity two = next(one, ModifyPwdTwoActivity.class);
        assertEquals("身份认证", text(two, R.id.tv_commonn_title_text));
        newPassword(resetCode(two, "13400000005"), "newpass05", "newpass05");
        // When started from the profile, the reset flow returns to the profile rather than to
        // login.
        person = next(two, PersonCenterActivity.class);
        shows(person, R.id.item_yd_mine_shop_info_name_value, "好邻居");
        // Backend.call throws unless the reply has result 0, so this checks that the server
        // accepts a token built from the new password.
        Backend.call("GET", "stores/13400000005", "13400000005", "newpass05");
    }

    @Test
    public void profileShowsShopAndPhoneRowOpensPasswordHelp() {
        Backend.registerWithShop("13400000006", "secret06", "清泉便利店", 1);
        Screens.signIn("13400000006", "secret06");
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        shows(person, R.id.item_yd_mine_shop_info_name_value, "清泉便利店");
        // The phone's middle four digits are masked: 13400000006 shows as 134****0006.
        assertEquals("134****0006", text(person, R.id.item_yd_mine_user_phone_value));
        assertEquals("超市", text(person, R.id.item_yd_mine_shop_info_type_value));
        assertEquals("城中区", text(person, R.id.item_yd_mine_shop_info_area_value));
        assertEquals("张三", text(person, R.id.item_yd_mine_shop_info_leader_value));
        // The identity number from the registration form keeps its first and last four digits,
        // with ten stars between them.
        assertEquals("4502**********1234", text(person, R.id.item_yd_mine_shop_info_card_value));
        assertEquals("已认证", text(person, R.id.tv_item_yd_person_center_shiming_value));
        // The phone row opens the password-help flow, which passes through the forget and confirm
        // screens and ends on login.
        tap(person, R.id.rl_item_yd_mine_user_phone_value);
        ForgetPwdActivity forget = next(person, ForgetPwdActivity.class);
        tap(forget, R.id.btn_bw_activity_forget_pwd_next);
        ConfirmPwdActivity confirm = next(forget, ConfirmPwdActivity.class);
        assertEquals("重置密码", text(confirm, R.id.tv_commonn_title_text));
        tap(confirm, R.id.btn_bw_activity_reset_pwd_next);
        nextIntent(confirm, LoginActivity.class);
    }

    @Test
    public void logoutForgetsPasswordSoNextStartAsksForLogin() {
        Backend.registerWithShop("13400000007", "secret07", "万家超市", 1);
        Screens.signIn("13400000007", "secret07");
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        tap(person, R.id.btn_yd_activity_mine_logout);
        LoginActivity login = next(person, LoginActivity.class);
        // After logout the login screen keeps the phone number, but the next splash start still
        // asks for a login, so the stored password was dropped.
        assertEquals("13400000007", text(login, R.id.et_yd_activity_login_username));
        splashGoesTo(LoginActivity.class);
    }

    @Test
    public void rejectedShopProfileSaysSo() {
        Backend.registerWithShop("13400000008", "secret08", "万家超市", 1);
        Screens.signIn("13400000008", "secret08");
        Backend.SERVER.setStoreStatus("13400000008", -1);
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // Status -1 shows the rejection toast on entry and masks the shop name as "***".
        toastShows("审核未通过，请重新修改信息");
        assertEquals("***", text(person, R.id.item_yd_mine_shop_info_name_value));
        assertEquals("审核未通过", text(person, R.id.tv_item_yd_person_center_shiming_value));
    }
}
