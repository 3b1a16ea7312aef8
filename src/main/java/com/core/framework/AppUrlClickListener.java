package com.core.framework;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

/**
 * 打开推荐应用的链接并关闭推荐页
 *
 */
class AppUrlClickListener implements View.OnClickListener{

	final RecommendActivity activity;
	private final Map map;

	AppUrlClickListener(RecommendActivity activity, Map params)
	{
		this.activity = activity;
		map = params;
	}

	public void onClick(View view)
	{
		// The map must hold a String under "app_url"; a missing key gives a null URI and the
		// activity start fails.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)map.get("app_url")));
		// The viewer opens in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on the device opens the link.
		}
		activity.finish();
	}
}
