/*
 * Stand-in for an outside service: the push-notification ad SDK, found by GameApplication through
 * PushService, OptinActivity and the APIKEY and APPID meta-data in the manifest. No ad is fetched;
 * each call is logged.
 */
package com.pushsdk;

import android.content.Context;
import android.util.Log;

public class Airpush {

	static final String TAG = "Airpush";

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean testMode) {
		Log.i(TAG, "startPushNotification " + testMode);
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd");
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd");
	}
}
