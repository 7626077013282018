/*
 * Shows the "test" layout, found by name in the app's own package at run time, and does nothing
 * else.
 */
package com.alrolio.common.activity;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		int testID = getResources().getIdentifier("test","layout", getPackageName());
		setContentView(testID);
	}

}
