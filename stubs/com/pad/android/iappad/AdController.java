/*
 * Stand-in for an outside service: the in-app ad SDK. No ad is fetched; the request is logged.
 */
package com.pad.android.iappad;

import android.app.Activity;
import android.util.Log;

public class AdController {

	private final String id;

	/**
	 * The activity is ignored here, while the iappad AdController uses it to load and show the ad.
	 */
	public AdController(Activity activity, String id) {
		this.id = id;
	}

	public void loadAd() {
		Log.i("iappad.AdController", "loadAd " + id);
	}
}
