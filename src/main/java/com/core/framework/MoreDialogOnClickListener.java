/*
 * Dismisses its dialog on click and afterwards calls CoreService.startMoreActivity with the stored
 * activity.
 */
package com.core.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 
 * 显示更多游戏事件回调
 *
 */
class MoreDialogOnClickListener implements View.OnClickListener{

	private final Dialog dialog;
	private final Activity activity;

	MoreDialogOnClickListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	public void onClick(View view) {
		dialog.dismiss();
		CoreService.startMoreActivity(activity);
	}
}
