/*
 * Robolectric walk-through that stops only once the app has started no new screen for a while,
 * then dumps what that last screen displays.
 */
package com.elbetor.yiding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbetor.yiding.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the backend stand-in, opens the launcher activity under Robolectric,
 * follows each screen it opens until one stays, and prints that screen with the texts it shows.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.SERVER.port();
        System.out.println("Backend stand-in at " + System.getProperty("yiding.host"));
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long quietSince = System.currentTimeMillis();
        // The 4000 ms window restarts whenever a new screen opens, so the loop ends only after
        // four quiet seconds; a splash that forwards after 2 s keeps it running about 6 s in all.
        while (System.currentTimeMillis() - quietSince < 4000) {
            // Runs the main-thread tasks that are due, including callbacks that background work
            // posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // built only once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The intent is passed in so the new screen sees its extras; only the newest
                // screen is followed and earlier ones are left as they are.
                screen = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                quietSince = System.currentTimeMillis();
            }
            // The pause gives background threads time to finish before the next idle runs their
            // posted results.
            Thread.sleep(50);
        }
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + "\nIt shows:" + texts);
    }

    /**
     * Depth-first walk that skips a view that is not VISIBLE together with all its children, and
     * skips empty texts; two labels give, for example, " [钱 包] [3.00]".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
