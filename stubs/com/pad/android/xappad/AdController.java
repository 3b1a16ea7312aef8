/*
 * Stand-in for an outside service: the notification ad SDK. No ad is fetched; the request is
 * logged.
 */
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {

	private final String id;

	public AdController(Context context, String id) {
		this.id = id;
	}

	public void loadNotification() {
		Log.i("xappad.AdController", "loadNotification " + id);
	}
}
