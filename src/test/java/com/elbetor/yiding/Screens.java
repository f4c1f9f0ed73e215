package com.elbetor.yiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.common.base.data.LoginDataManagerSPImpl;
import com.elbetor.yiding.common.utils.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a person does: taps, typing, and following the screen that opens next. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (where requests answer) until the condition holds, for up to ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in on the login screen as a person does, and waits until the app opens the screen after it;
     * the account stays stored as after a real login.
     */
    public static Intent signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_yd_activity_login_username, phone);
        type(login, R.id.et_bw_activity_login_userpwd, password);
        tap(login, R.id.btn_bw_activity_login);
        return started(login);
    }

    /** Forgets the stored account that the app's singleton keeps from an earlier test's application. */
    public static void freshApp() {
        setStatic(LoginDataManagerSPImpl.class, "mLoginDataManager", null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to open another screen, checks which, and starts it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
    }

    /** Waits for the activity to open another screen and checks which. */
    public static Intent nextIntent(Activity from, Class<?> expected) {
        Intent started = started(from);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Waits for the activity to open another screen. */
    private static Intent started(final Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Taps a view, as a person does some time after the last tap (closer taps are dropped as double taps). */
    public static void tap(Activity activity, int id) {
        setStatic(Utils.class, "sLastClickTime", 0L);
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the screen at the centre of a view, as a finger does: whatever is drawn on top there gets it. */
    public static void touch(Activity activity, int id) {
        setStatic(Utils.class, "sLastClickTime", 0L);
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text. */
    public static void toastShows(final String expected) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A finger drags the list down from its top and lets go. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {5, 60, 150, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /** Runs the steps with the network down: every connection goes to a port where nothing listens. */
    public static void offline(Runnable steps) {
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(saved);
        }
    }
}
