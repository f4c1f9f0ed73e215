package com.elbetor.yiding.activity.authentication;

import android.app.Activity;

/**
 * @description 地图选择店铺位置
 *
 */
public class GeocoderEventsActivity extends Activity {
}
