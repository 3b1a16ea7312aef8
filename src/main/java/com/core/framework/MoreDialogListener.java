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

	MoreDialogListener(Dialog dialog1, Activity activity1) {
		dialog = dialog1;
		activity = activity1;
	}

	public void onClick(View view) {
		// Dismiss before starting the more-games screen so the dialog does not outlive its window.
		dialog.dismiss();
		CoreService.startMoreActivity(activity);
	}
}
