/*
 * On click, the dialog is dismissed first and then CoreService.startMoreActivity is called with
 * the stored activity.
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
class MoreDialogButtonListener implements View.OnClickListener {

	private final Dialog dialog;
	private final Activity activity;

	MoreDialogButtonListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	public void onClick(View view) {
		dialog.dismiss();
		CoreService.startMoreActivity(activity);
	}
}
