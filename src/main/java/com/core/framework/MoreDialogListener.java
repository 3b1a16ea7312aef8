/*
 * Click handler that dismisses the dialog before handing the stored activity to
 * CoreService.startMoreActivity.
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
class MoreDialogListener implements View.OnClickListener{
	
	private final Dialog dialog;
	private final Activity activity;

	MoreDialogListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	public void onClick(View view) {
		dialog.dismiss();
		CoreService.startMoreActivity(activity);
	}
}
