/*
 * Checks the login flow under Robolectric against the Backend fake: splash with no account, field
 * validation, a successful and a failed sign-in, and a user with no shop yet. Screens.signIn
 * returns the intent the login screen starts, and the tests inspect it to see where sign-in leads
 * and what extras it carries.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elbetor.yiding.activity.authentication.AuthenticationActivity;
import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.activity.notice.NewNoticeActivity;
import com.elbetor.yiding.activity.splash.SplashActivity;
import com.elbetor.yiding.common.base.data.LoginDataManagerSPImpl;
import com.elbetor.yiding.common.utils.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void setUp() {
        Screens.freshApp();
        Backend.SERVER.port();
    }

    @Test
    public void startWithoutAccountEndsOnLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no saved account, the splash screen must move on to login.
        next(splash, LoginActivity.class);
    }

    @Test
    public void loginChecksPhoneAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Validation runs in order on each tap: empty phone, then phone length, then password
        // length. Each step fixes only the field the previous toast named.
        tap(login, R.id.btn_bw_activity_login);
        toastShows("手机号不能为空");
        // Ten digits, one short of the required eleven.
        type(login, R.id.et_yd_activity_login_username, "1380013800");
        tap(login, R.id.btn_bw_activity_login);
        toastShows("手机号码不是11位");
        type(login, R.id.et_yd_activity_login_username, "13800138000");
        // Five characters, one below the six-character minimum.
        type(login, R.id.et_bw_activity_login_userpwd, "12345");
        tap(login, R.id.btn_bw_activity_login);
        toastShows("密码不能少于6位");
    }

    @Test
    public void approvedShopLogsInAndIsSaved() {
        Backend.registerWithShop("13900000001", "secret1", "清泉便利店", 1);
        // An approved shop is sent to the new-notices screen after sign-in.
        assertEquals(NewNoticeActivity.class.getName(),
                Screens.signIn("13900000001", "secret1").getComponent().getClassName());
        assertEquals("清泉便利店", LoginDataManagerSPImpl.getInstace(RuntimeEnvironment.getApplication())
                .getUserBaseInfo().name);
        // The saved password is the MD5 hash of the typed text, not the text itself.
        assertEquals(MD5Utils.MD5("secret1"), LoginDataManagerSPImpl.getInstace(
                RuntimeEnvironment.getApplication()).getUserPassword());
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndStays() {
        Backend.registerWithShop("13900000002", "secret2", "金谷超市", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_yd_activity_login_username, "13900000002");
        type(login, R.id.et_bw_activity_login_userpwd, "wrong22");
        tap(login, R.id.btn_bw_activity_login);
        toastShows("密码错误");
        // A rejected password must neither start a screen nor finish the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void userWithoutShopGoesToShopForm() {
        Backend.register("13900000003", "secret3");
        Intent form = Screens.signIn("13900000003", "secret3");
        assertEquals(AuthenticationActivity.class.getName(), form.getComponent().getClassName());
        // The shop form receives, through extras, LoginActivity as the calling page plus the phone
        // and the password as typed.
        assertEquals("LoginActivity", form.getStringExtra("ActivityPage"));
        assertEquals("13900000003", form.getStringExtra("UserTelPhone"));
        assertEquals("secret3", form.getStringExtra("UserPWDStr"));
    }
}
