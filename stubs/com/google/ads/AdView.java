/*
 * Stand-in for an outside service: the banner ad SDK's view. No ad is fetched; once loadAd is
 * called it shows a plain placeholder with its unit id.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This is a TextView here, whereas the com.google.ads AdView is a layout that fetches and shows a
 * real ad and ignores adSize for content.
 */
public class AdView extends TextView {

	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		setMinimumWidth(adSize.width);
		setMinimumHeight(adSize.height);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd " + adUnitId);
		setBackgroundColor(Color.rgb(255, 224, 130));
		setTextColor(Color.BLACK);
		setText("Ad " + adUnitId);
	}

	/**
	 * This stub only logs here; the real destroy releases the view's ad resources.
	 */
	public void destroy() {
		Log.i("AdView", "destroy " + adUnitId);
	}
}
