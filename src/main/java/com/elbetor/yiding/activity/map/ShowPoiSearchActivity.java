/*
 * Bare activity that only calls the platform onCreate and sets no layout or views.
 */
package com.elbetor.yiding.activity.map;

import android.app.Activity;
import android.os.Bundle;

public class ShowPoiSearchActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
