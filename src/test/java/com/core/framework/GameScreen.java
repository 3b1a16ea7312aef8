/*
 * Exposes BaseActivity's protected banner and parameter calls to tests in this package through
 * package-private wrappers. requestBanner first makes a new LinearLayout the content view, so the
 * banner has a container to go into.
 */
package com.core.framework;

import android.widget.LinearLayout;

/** A game's screen, as a game writes it: it extends BaseActivity and calls its protected parts. */
public class GameScreen extends BaseActivity {
	LinearLayout bannerLayout;

	void requestBanner(String id) {
		bannerLayout = new LinearLayout(this);
		setContentView(bannerLayout);
		adRequest(bannerLayout, id);
	}

	void requestFloatingBanner(int gravity, String id) {
		adRequest(gravity, id);
	}

	void hideBanner() {
		hiddenAd();
	}

	void showBanner() {
		showAd();
	}

	void startPushPolicy() {
		loadParams();
	}
}
