/*
 * Decides whether online features may run by checking that the active network reports itself
 * connected; isEnabled gives exactly the answer of isOpen.
 */
package com.wyh.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Online features run only while the device has a network connection.
 */
public class ActivityGate {

	public static boolean isOpen(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEnabled(Context context) {
		return isOpen(context);
	}
}
