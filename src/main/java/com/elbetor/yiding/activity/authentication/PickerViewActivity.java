package com.elbetor.yiding.activity.authentication;

import android.app.Activity;

/**
 * @description 省市区选择
 *
 */
public class PickerViewActivity extends Activity {
}
