/*
 * Click handler that finishes the given activity first and then passes that activity to
 * CoreService.exitButtonClick.
 */
package com.core.framework;

import android.app.Activity;
import android.view.View;

/**
 * 结束当前界面并通知退出
 * 
 */
class ActivityExitListener implements View.OnClickListener{

	private final Activity activity;

	ActivityExitListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
		CoreService.exitButtonClick(activity);
	}
}
