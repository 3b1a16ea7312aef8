/*
 * Closes the dialog, then asks CoreService.startMoreActivity to show more games for the activity
 * it was built with.
 */
package com.core.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框并显示更多游戏
 * 
 */
class MoreDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;
	private final Activity activity;

	MoreDialogClickListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	public void onClick(View view) {
		dialog.dismiss();
		CoreService.startMoreActivity(activity);
	}
}
