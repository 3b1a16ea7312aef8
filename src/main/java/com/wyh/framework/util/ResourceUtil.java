/*
 * Every getter resolves a name through Resources.getIdentifier in the context's own package, and
 * they differ only in the type they pass: id, layout, style or string. getLayoutId and getStyleId
 * simply return what getLayout and getStyle return.
 */
package com.wyh.framework.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, so that the framework needs no generated R class.
 */
public class ResourceUtil {

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
		// rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getLayoutId(Context context, String name) {
		return getLayout(context, name);
	}

	public static int getStyle(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getStyleId(Context context, String name) {
		return getStyle(context, name);
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}
}
