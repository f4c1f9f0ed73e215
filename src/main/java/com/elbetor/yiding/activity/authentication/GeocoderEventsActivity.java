/*
 * Reverse-geocodes the coordinates passed in the intent into an address, shows it, and returns the
 * district and address text to the caller when confirmed. The lookup runs on a worker thread
 * started from onStart. Its result is handed back to the UI thread, where showAddress sets the two
 * fields that onClick later reads. Confirming without a found address closes the screen without
 * setting a result.
 */
package com.elbetor.yiding.activity.authentication;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.utils.CCLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * @description 地图选择店铺位置：按传入的经纬度(CurrentLongitude/CurrentLatitude)查出所在地区和详细地址，
 * 确定后以resultLbsDistrict/resultLbsInfo返回
 *
 */
public class GeocoderEventsActivity extends Activity implements View.OnClickListener {

    private Geocoder mGeocoder;
    private TextView mTvAddress;
    /** 市+区，未查到地址时为null */
    private String mDistrict;
    /**
     * Full address line shown to the user, or the district text when the address has no lines. It
     * is only sent back when mDistrict is non-null.
     */
    private String mAddressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_geocoder_event);
        mTvAddress = (TextView) findViewById(R.id.camera_text_geocoder);
        findViewById(R.id.tv_shop_location_back).setOnClickListener(this);
        findViewById(R.id.tv_shop_location_confirm).setOnClickListener(this);
        mGeocoder = new Geocoder(this, Locale.CHINA);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Missing extras default to 0. A new lookup runs every time the activity starts, including
        // when it returns to the foreground.
        final double longitude = getIntent().getDoubleExtra("CurrentLongitude", 0);
        final double latitude = getIntent().getDoubleExtra("CurrentLatitude", 0);
        // 逆地理编码可能访问网络，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> list = null;
                try {
                    // Geocoder takes latitude before longitude and is asked for at most one
                    // result.
                    list = mGeocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    CCLog.e("【店铺位置】", e.getMessage());
                }
                final Address address = list == null || list.isEmpty() ? null : list.get(0);
                // Views may only be changed on the main thread, so the result is posted back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAddress(address);
                    }
                });
            }
        }).start();
    }

    private void showAddress(Address address) {
        if (address == null) {
            mDistrict = null;
            mTvAddress.setText("未找到该位置的地址");
            return;
        }
        // Null locality parts become empty strings, so a found address always gives a non-null
        // district, though it may be empty.
        mDistrict = part(address.getLocality()) + part(address.getSubLocality());
        // getMaxAddressLineIndex is -1 when the address has no lines. In that case the district
        // text is used instead.
        mAddressInfo = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : mDistrict;
        mTvAddress.setText(mAddressInfo);
    }

    private String part(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_shop_location_confirm:
            // Without a found address no result is set, so the caller receives the default
            // canceled result.
            if (mDistrict != null) {
                Intent data = new Intent();
                data.putExtra("resultLbsDistrict", mDistrict);
                data.putExtra("resultLbsInfo", mAddressInfo);
                setResult(RESULT_OK, data);
            }
            finish();
            break;
        case R.id.tv_shop_location_back:
            finish();
            break;
        default:
            break;
        }
    }
}
