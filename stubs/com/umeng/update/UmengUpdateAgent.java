/*
 * Stand-in for an outside service: the update-check SDK. There is no server here, so it only logs.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	/**
	 * Only logged; the real setting limits update checks to Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.d(TAG, "setUpdateOnlyWifi " + onlyWifi);
	}

	public static void update(Context context, long interval) {
		Log.i(TAG, "update every " + interval + " ms");
	}
}
