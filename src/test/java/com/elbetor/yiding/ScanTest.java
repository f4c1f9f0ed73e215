/*
 * Robolectric tests of scanning from Home. A signed-in user opens the capture screen, and a built
 * camera frame holding a barcode is handed to the camera's preview callback. The test then waits
 * either for the app's popup with brand and bonus or for the backend's error toast. After a good
 * scan, Home is paused and resumed and must show the new bonus.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;

import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.zxing.activity.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() {
        Screens.freshApp();
        // Asks the shared backend server for its port before any screen sends a request.
        Backend.SERVER.port();
    }

    @Test
    public void scanningAProductShowsBrandAndBonus() throws Exception {
        ActivityController<HomeActivity> home = home("13700000001");
        tap(home.get(), R.id.btn_yiding_home_scan);
        final MipcaActivityCapture scan = next(home.get(), MipcaActivityCapture.class);
        showCamera(scan, BarcodeFormat.CODE_128, "6920000000011");
        // Decoding and the backend answer arrive asynchronously, so the test polls until the
        // custom popup is shown.
        waitUntil(() -> scan.findViewById(R.id.ll_custom_toast_root).getVisibility() == View.VISIBLE);
        assertEquals("清泉啤酒", text(scan, R.id.tv_common_toast_shop_name));
        assertEquals("+0.50元", text(scan, R.id.tv_common_toast_price));

        tap(scan, R.id.btn_zxing_scan_back);
        // Pausing and resuming Home makes it load again, and the bonus then shows the 0.50 from
        // the popup.
        home.pause().resume();
        waitUntil(() -> "0.50".equals(text(home.get(), R.id.tv_bw_home_top_bonus_value)));
    }

    @Test
    public void unknownCodeShowsTheBackendsMessage() throws Exception {
        ActivityController<HomeActivity> home = home("13700000002");
        tap(home.get(), R.id.btn_yiding_home_scan);
        MipcaActivityCapture scan = next(home.get(), MipcaActivityCapture.class);
        // The backend does not know this code, so its message comes as a plain toast and the
        // custom popup stays hidden.
        showCamera(scan, BarcodeFormat.QR_CODE, "6920000000099");
        toastShows("无效的商品码");
        assertEquals(View.GONE, scan.findViewById(R.id.ll_custom_toast_root).getVisibility());
    }

    /** Signs in a user whose shop is approved and opens Home, waiting until it shows the shop. */
    private static ActivityController<HomeActivity> home(String mobile) {
        Backend.registerWithShop(mobile, "secret7", "宜订小卖部", 1);
        Screens.signIn(mobile, "secret7");
        final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home loads the shop asynchronously. Waiting for its name means the account and shop are
        // in place before the test goes on.
        waitUntil(() -> "宜订小卖部".equals(text(home.get(), R.id.tv_bw_home_top_name)));
        return home;
    }

    /** Hands the open camera one NV21 preview frame (640x480) holding the code, black on white. */
    private static void showCamera(MipcaActivityCapture scan, BarcodeFormat format, String code) throws Exception {
        BitMatrix bits = new MultiFormatWriter().encode(code, format, 400, 300);
        // An NV21 frame is a full-size luma plane followed by interleaved chroma of half that
        // size: 640 × 480 + 640 × 480 / 2 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is the neutral chroma value, and the loop below never writes the chroma bytes, so
        // the picture stays grey-scale.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 400 × 300 code sits centred, since (640 − 400) / 2 = 120 and (480 − 300) / 2
                // = 90. It covers x 120 to 519 and y 90 to 389, and the luma stays white outside
                // it.
                boolean dark = x >= 120 && x < 520 && y >= 90 && y < 390 && bits.get(x - 120, y - 90);
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The activity's private camera field is read by reflection. Its shadow calls the preview
        // callback the app registered, as a real frame would.
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
