package com.elbetor.zxing.activity;

import android.app.Activity;

/**
 * @description 扫码页面
 *
 */
public class MipcaActivityCapture extends Activity {
}
