/*
 * Robolectric tests of the shop registration form and its edits. Each test registers an account
 * with Backend, then opens the form or the real-name screen. Sub-screens are built from the intent
 * the form started, and their result is handed back with answer or receiveResult, since each runs
 * as a separately built activity. The device side comes from a last-known location set by
 * deviceFix and from a small content provider that serves one picture as the gallery. Results are
 * checked on screen, in toasts, and by reading the stored shop back from the backend.
 */
package com.elbetor.yiding;

import static com.elbetor.yiding.Screens.next;
import static com.elbetor.yiding.Screens.nextIntent;
import static com.elbetor.yiding.Screens.tap;
import static com.elbetor.yiding.Screens.text;
import static com.elbetor.yiding.Screens.toastShows;
import static com.elbetor.yiding.Screens.type;
import static com.elbetor.yiding.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elbetor.yiding.activity.authentication.AuthenticationActivity;
import com.elbetor.yiding.activity.authentication.GeocoderEventsActivity;
import com.elbetor.yiding.activity.authentication.PickerViewActivity;
import com.elbetor.yiding.activity.authentication.ShopChoiceTypeActivity;
import com.elbetor.yiding.activity.home.HomeActivity;
import com.elbetor.yiding.activity.mine.PersonCenterActivity;
import com.elbetor.yiding.activity.person.RealAuthActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() {
        Screens.freshApp();
        Backend.SERVER.port();
    }

    @Test
    public void newUserCreatesShopUnderReview() throws Exception {
        Backend.register("13500000101", "secret1");
        deviceFix();
        // The account has no shop yet, so the login screen opens the shop form, and its intent is
        // used to build that form.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class,
                Screens.signIn("13500000101", "secret1")).setup().get();
        waitUntil(() -> "已定位".equals(text(auth, R.id.item_yd_auth_shop_lbs_value)));
        // The district is the fix's city and district extras joined: 柳州市 + 城中区.
        assertEquals("柳州市城中区", text(auth, R.id.item_yd_auth_shop_district_value));
        assertEquals("13500000101", text(auth, R.id.tv_item_yd_auth_user_mobile));

        tap(auth, R.id.item_yd_auth_shop_type_value);
        Intent typeRequest = nextIntent(auth, ShopChoiceTypeActivity.class);
        // The type picker is built from the request intent, as the system would build it, so its
        // result can answer that request.
        ShopChoiceTypeActivity types = Robolectric.buildActivity(ShopChoiceTypeActivity.class, typeRequest)
                .setup().get();
        tap(types, R.id.tv_shop_type_canyin);
        ListView list = (ListView) types.findViewById(R.id.lv_shop_choice_type_);
        // The tab switches the list to its category, then clicking the second row's text chooses
        // 快餐店.
        list.getChildAt(1).findViewById(R.id.tv_auth_shop_classfy_).performClick();
        // The picker finishes after a delay, so the looper runs 500 ms ahead before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(types.isFinishing());
        answer(auth, typeRequest, types);
        assertEquals("快餐店", text(auth, R.id.item_yd_auth_shop_type_value));

        // Registers Gallery under the authority in the URIs that pickFromGallery hands back, so
        // the form can open them.
        Robolectric.setupContentProvider(Gallery.class, "yiding.test.gallery");
        pickFromGallery(auth, R.id.iv_identify_mentou_img);
        pickFromGallery(auth, R.id.iv_identify_yingye_zhizhao_img);

        // With the name empty, the form stops at its first check.
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("售点名称不能为空");
        type(auth, R.id.item_yd_auth_shop_name_value, "东门便利店");
        type(auth, R.id.et_yd_auth_shop_district_details_value, "东门路8号");
        type(auth, R.id.item_yd_auth_fuze_value, "李四");
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("提交成功，请等待审核");
        nextIntent(auth, HomeActivity.class);
        // The stored shop is read as JSON text and checked piece by piece. It must have status "0"
        // for a new shop, the adcode from the fix's extras, and both pictures saved under
        // uploads/.
        String store = Backend.call("GET", "stores/13500000101", "13500000101", "secret1");
        for (String part : new String[] {"\"status\":\"0\"", "\"name\":\"东门便利店\"", "\"store_type\":\"快餐店\"",
                "\"adcode\":\"450202\"", "\"realname\":\"李四\"", "\"photo\":\"uploads/", "\"license\":\"uploads/"}) {
            assertTrue(store, store.contains(part));
        }
    }

    @Test
    public void shopFormChecksEachFieldThenKeepsTheNewAccount() {
        Backend.register("13500000102", "secret2");
        // The form is built with the extras the register screen passes. No fix is set, so the
        // location must be picked.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, new Intent()
                .putExtra("ActivityPage", "RegisterActivity").putExtra("UserTelPhone", "13500000102")
                .putExtra("UserPWDStr", "secret2")).setup().get();
        // Each tap fails on the next empty field, so the toasts prove the order of checks: name,
        // type, location, detailed address, person in charge, then ID card length.
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("售点名称不能为空");
        type(auth, R.id.item_yd_auth_shop_name_value, "南门小店");
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("请选择售点类型");
        tap(auth, R.id.item_yd_auth_shop_type_value);
        // The result code is 33, not RESULT_OK, yet the next tap passes the type check, so the
        // form also takes the type under this code.
        shadowOf(auth).receiveResult(nextIntent(auth, ShopChoiceTypeActivity.class), 33,
                new Intent().putExtra("selectShopType", "超市"));
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("请选择售点的地理位置");
        tap(auth, R.id.item_yd_auth_shop_lbs_value);
        shadowOf(auth).receiveResult(nextIntent(auth, GeocoderEventsActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("resultLbsDistrict", "柳州市鱼峰区"));
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("请填写售点详细地址");
        type(auth, R.id.et_yd_auth_shop_district_details_value, "南门路1号");
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("负责人不可为空");
        type(auth, R.id.item_yd_auth_fuze_value, "王五");
        // Fourteen digits fail the length check; the eighteen given next pass.
        type(auth, R.id.item_yd_auth_id_card_value, "45020219900101");
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("身份证位数不正确");
        type(auth, R.id.item_yd_auth_id_card_value, "450202199001011234");
        tap(auth, R.id.btn_bw_activity_authentication);
        HomeActivity home = next(auth, HomeActivity.class); // home loads the shop with the account just made
        waitUntil(() -> "南门小店".equals(text(home, R.id.tv_bw_home_top_name)));
    }

    @Test
    public void pickersFillTheFormAndThePickedDistrictIsStored() throws Exception {
        Backend.register("13500000103", "secret3");
        deviceFix();
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, new Intent()
                .putExtra("ActivityPage", "RegisterActivity").putExtra("UserTelPhone", "13500000103")
                .putExtra("UserPWDStr", "secret3")).setup().get();
        waitUntil(() -> "已定位".equals(text(auth, R.id.item_yd_auth_shop_lbs_value)));

        tap(auth, R.id.item_yd_auth_shop_lbs_value);
        Intent mapRequest = nextIntent(auth, GeocoderEventsActivity.class);
        // The map request carries the fix's longitude, 109.41.
        assertEquals(109.41, mapRequest.getDoubleExtra("CurrentLongitude", 0), 1e-9);
        // Only create runs here, so mGeocoder exists but the map has not yet asked it for an
        // address. Its shadow is given one Address first.
        ActivityController<GeocoderEventsActivity> controller =
                Robolectric.buildActivity(GeocoderEventsActivity.class, mapRequest).create();
        Address address = new Address(Locale.CHINA);
        address.setLocality("柳州市");
        address.setSubLocality("鱼峰区");
        address.setAddressLine(0, "广西壮族自治区柳州市鱼峰区文笔路2号");
        java.lang.reflect.Field field = GeocoderEventsActivity.class.getDeclaredField("mGeocoder");
        field.setAccessible(true);
        shadowOf((Geocoder) field.get(controller.get())).setFromLocation(Arrays.asList(address));
        // The remaining lifecycle steps let the map look up the address and show its full line.
        GeocoderEventsActivity map = controller.start().postCreate(null).resume().visible().get();
        waitUntil(() -> "广西壮族自治区柳州市鱼峰区文笔路2号".equals(text(map, R.id.camera_text_geocoder)));
        tap(map, R.id.tv_shop_location_confirm);
        answer(auth, mapRequest, map);
        // Confirming the map hands back locality plus sub-locality: 柳州市 + 鱼峰区.
        assertEquals("柳州市鱼峰区", text(auth, R.id.item_yd_auth_shop_district_value));

        // A district picked from the lists replaces the one from the map.
        pickDistrict(auth, "广东省", "深圳市", "南山区");
        assertEquals("深圳市南山区", text(auth, R.id.item_yd_auth_shop_district_value));
        type(auth, R.id.item_yd_auth_shop_name_value, "南山小店");
        tap(auth, R.id.item_yd_auth_shop_type_value);
        shadowOf(auth).receiveResult(nextIntent(auth, ShopChoiceTypeActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("selectShopType", "超市"));
        type(auth, R.id.et_yd_auth_shop_district_details_value, "科技路1号");
        type(auth, R.id.item_yd_auth_fuze_value, "赵六");
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("提交成功，请等待审核");
        nextIntent(auth, HomeActivity.class);
        // The stored profile shows the picked 南山区, not a district from the fix or the map.
        profileShowsDistrict("南山区");

        // There is no sign-in in this test; this screen loads with the account the form kept after
        // submitting.
        RealAuthActivity real = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        waitUntil(() -> "南山小店".equals(text(real, R.id.tv_real_auth_shoudian_mingchen_value)));
        tap(real, R.id.rl_item_person_modify_renzheng);
        AuthenticationActivity edit = next(real, AuthenticationActivity.class);
        // The edit form is filled from the stored shop, so it shows the district saved above.
        waitUntil(() -> "深圳市南山区".equals(text(edit, R.id.item_yd_auth_shop_district_value)));
        pickDistrict(edit, "广西壮族自治区", "桂林市", "七星区");
        tap(edit, R.id.btn_bw_activity_authentication);
        toastShows("修改成功，请等待审核");
        nextIntent(edit, RealAuthActivity.class);
        profileShowsDistrict("七星区");
    }

    @Test
    public void aFixThatComesWhileAPickerIsOpenStillLocatesTheShop() {
        Backend.register("13500000106", "secret6");
        ActivityController<AuthenticationActivity> form = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent().putExtra("ActivityPage", "RegisterActivity").putExtra("UserTelPhone", "13500000106")
                        .putExtra("UserPWDStr", "secret6")).setup();
        AuthenticationActivity auth = form.get();
        // Runs pending work; no fix exists yet, so the location row still shows 定位中.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位中", text(auth, R.id.item_yd_auth_shop_lbs_value));
        tap(auth, R.id.item_yd_auth_shop_type_value);
        nextIntent(auth, ShopChoiceTypeActivity.class);
        // Opening the picker covers the form, and pause and stop put it in that state before a fix
        // arrives.
        form.pause().stop();
        deviceFix();
        // Back in front, the form finds the fix that came while it was stopped and shows the
        // located district.
        form.restart().start().resume();
        waitUntil(() -> "已定位".equals(text(auth, R.id.item_yd_auth_shop_lbs_value)));
        assertEquals("柳州市城中区", text(auth, R.id.item_yd_auth_shop_district_value));
    }

    /** 个人资料's 所在地区, as the backend now has it. */
    private static void profileShowsDistrict(String district) {
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        waitUntil(() -> district.equals(text(person, R.id.item_yd_mine_shop_info_area_value)));
    }

    @Test
    public void ownerModifiesShopFromRealAuth() {
        // Status 0 makes the real-name screen show 审核中 and its pending message.
        Backend.registerWithShop("13500000104", "secret4", "老街便利店", 0);
        Screens.signIn("13500000104", "secret4");
        deviceFix();
        RealAuthActivity real = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        waitUntil(() -> "老街便利店".equals(text(real, R.id.tv_real_auth_shoudian_mingchen_value)));
        assertEquals("审核中", text(real, R.id.tv_real_auth_status_value));
        assertEquals("您的店铺正在审核中，审核通过后即可使用", text(real, R.id.tv_real_name_auth_status_info));
        // The ID card number is masked, showing only its first four and last four characters.
        assertEquals("4502**********1234", text(real, R.id.tv_real_auth_card_id_value));

        tap(real, R.id.rl_item_person_modify_renzheng);
        AuthenticationActivity changedMind = next(real, AuthenticationActivity.class);
        pickDistrict(changedMind, "广西壮族自治区", "桂林市", "七星区");
        // Going back from the edit form without submitting returns to the real-name screen.
        tap(changedMind, R.id.ll_commonn_title_back);
        RealAuthActivity again = next(changedMind, RealAuthActivity.class);
        tap(again, R.id.rl_item_person_modify_renzheng);
        AuthenticationActivity auth = next(again, AuthenticationActivity.class);
        // Reopened, the form takes the type from the stored shop and hides the real-name section.
        assertEquals("超市", text(auth, R.id.item_yd_auth_shop_type_value));
        assertEquals(View.GONE, auth.findViewById(R.id.item_auth_real_layout).getVisibility());
        waitUntil(() -> "已定位".equals(text(auth, R.id.item_yd_auth_shop_lbs_value)));
        // The district is the fix's 城中区 again, so the 七星区 picked before going back was not kept.
        assertEquals("柳州市城中区", text(auth, R.id.item_yd_auth_shop_district_value));
        type(auth, R.id.item_yd_auth_shop_name_value, "老街便利店二号");
        tap(auth, R.id.btn_bw_activity_authentication);
        toastShows("修改成功，请等待审核");
        RealAuthActivity after = next(auth, RealAuthActivity.class);
        waitUntil(() -> "老街便利店二号".equals(text(after, R.id.tv_real_auth_shoudian_mingchen_value)));
        // The real name still comes from the stored shop, because only the shop name was changed.
        assertEquals("张三", text(after, R.id.tv_real_auth_real_name_value));
        String store = Backend.call("GET", "stores/13500000104", "13500000104", "secret4");
        // The saved adcode is the fix's, 450202.
        assertTrue(store, store.contains("\"adcode\":\"450202\""));
    }

    @Test
    public void rejectedShopIsLabelledRejected() {
        // With status -1 the screen shows the shop as rejected, masks its name as "***" and keeps
        // the modify row visible.
        Backend.registerWithShop("13500000105", "secret5", "西街小店", -1);
        Screens.signIn("13500000105", "secret5");
        // Clears the toasts left by login, so the wait below can only match a toast from this
        // screen.
        ShadowToast.reset();
        RealAuthActivity real = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        toastShows("审核未通过，请重新修改信息");
        assertEquals("审核未通过", text(real, R.id.tv_real_auth_status_value));
        assertEquals("***", text(real, R.id.tv_real_auth_shoudian_mingchen_value));
        assertEquals(View.VISIBLE, real.findViewById(R.id.rl_item_person_modify_renzheng).getVisibility());
    }

    /** The device's last fix, with the address parts the location service reports. */
    private static void deviceFix() {
        // This network-provider fix carries extras with the city, district, adcode and
        // description. The checks against 柳州市城中区 and 450202 show that the form takes these values
        // from them.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(109.41);
        fix.setLatitude(24.31);
        Bundle extras = new Bundle();
        extras.putString("city", "柳州市");
        extras.putString("district", "城中区");
        extras.putString("adcode", "450202");
        extras.putString("desc", "广西壮族自治区柳州市城中区");
        fix.setExtras(extras);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // As the last known location, the fix is available at once to any screen that asks.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** Taps a picture of the form, picks 从相册选择 and hands back the gallery's picture. */
    private static void pickFromGallery(AuthenticationActivity auth, int picture) {
        tap(auth, picture);
        // The tap opens a popup, and the latest one shown in the application is the picture-source
        // chooser.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        // The pick must go out as ACTION_GET_CONTENT, and its result hands back a URI served by
        // Gallery.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://yiding.test.gallery/images/1")));
    }

    /** Hands the finished sub-screen's result back to the screen that asked for it. */
    private static void answer(Activity from, Intent request, Activity sub) {
        // Copies the sub-screen's result code and data into the asking screen's onActivityResult
        // for that request.
        shadowOf(from).receiveResult(request, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** Taps the form's 所在地区, picks the rows in PickerViewActivity, taps 确定 and hands the result back. */
    private static void pickDistrict(Activity form, String province, String city, String district) {
        tap(form, R.id.item_yd_auth_shop_district_value);
        Intent pickRequest = nextIntent(form, PickerViewActivity.class);
        // The picker is built from the form's request so that its result can be routed back.
        PickerViewActivity picker = Robolectric.buildActivity(PickerViewActivity.class, pickRequest).setup().get();
        pickRow(picker, R.id.id_province, province);
        pickRow(picker, R.id.id_city, city);
        pickRow(picker, R.id.id_district, district);
        tap(picker, R.id.tv_common_pickerview_ok);
        answer(form, pickRequest, picker);
    }

    private static void pickRow(Activity picker, int listId, String row) {
        ListView list = (ListView) picker.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with equals, so only lists whose items are the row strings match.
            // The click goes straight to the item-click listener with no view.
            if (row.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no row matches.
        throw new AssertionError("no row " + row);
    }

    /** The phone's gallery: one picture, in the columns asked for or else all in its own order. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider ready; it has no state to load.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query writes a new 8 × 8 PNG to the cache directory, so the file exists
            // whatever the test did before.
            File file = new File(getContext().getCacheDir(), "shop.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            // Without a projection the cursor offers these four columns. With one, add below skips
            // any column not in it.
            MatrixCursor cursor = new MatrixCursor(
                    projection != null ? projection : new String[] {"_id", "_display_name", "_size", "_data"});
            // _data gives the file's path and _size its length, for code that reads the picture by
            // path or checks its size.
            cursor.newRow().add("_id", 1).add("_display_name", "shop.png").add("_size", file.length())
                    .add("_data", file.getPath());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, matching the file that query writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: insert returns null, and delete and update change
            // nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
