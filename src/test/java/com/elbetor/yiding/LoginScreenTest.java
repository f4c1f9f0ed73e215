package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.type;

import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void startWithoutAccountEndsOnLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, LoginActivity.class);
    }

    @Test
    public void loginChecksPhoneAndPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.btn_bw_activity_login);
        toastShows("手机号不能为空");
        Thread.sleep(1100); // taps closer together are dropped as double taps
        type(login, R.id.et_yd_activity_login_username, "1380013800");
        tap(login, R.id.btn_bw_activity_login);
        toastShows("手机号码不是11位");
        Thread.sleep(1100);
        type(login, R.id.et_yd_activity_login_username, "13800138000");
        type(login, R.id.et_bw_activity_login_userpwd, "12345");
        tap(login, R.id.btn_bw_activity_login);
        toastShows("密码不能少于6位");
    }
}
