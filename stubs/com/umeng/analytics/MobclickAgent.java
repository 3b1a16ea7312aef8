/*
 * Stand-in for an outside service: the analytics and online-parameter SDK. There is no server
 * here: the parameters it delivered are kept in the SharedPreferences file "umeng_online_config",
 * and the events it would send are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	public static final String PREFS_NAME = "umeng_online_config";
	private static final String TAG = "MobclickAgent";

	/** The online parameter's value as last delivered, or "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		return context.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	/** No server here: the stored parameters stay as they are. */
	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig");
	}

	public static void onEvent(Context context, String event, Map<String, String> params) {
		Log.i(TAG, "onEvent " + event + " " + params);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Ignored here, while the real SDK starts a new session after a pause longer than this.
	 */
	public static void setSessionContinueMillis(long millis) {
	}

	/**
	 * Empty here, while the real call reports uncaught exceptions.
	 */
	public static void onError(Context context) {
	}

	public static void setAutoLocation(boolean enabled) {
	}
}
