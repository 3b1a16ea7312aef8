/*
 * Click handler that passes its activity to CoreService.startMoreActivity and does nothing else.
 */
package com.core.framework;

import android.app.Activity;
import android.view.View;

/**
 * 更多游戏监听
 * 
 *
 */
class MoreClickListener implements View.OnClickListener{

	private final Activity activity;

	MoreClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		CoreService.startMoreActivity(activity);
	}
}
