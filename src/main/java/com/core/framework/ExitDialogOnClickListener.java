/*
 * Exit click handler: dismisses the dialog, then calls onExitEvent on a non-null listener, then
 * finishes the activity, and last passes the activity to CoreService.exitButtonClick. Without a
 * listener only the callback is skipped.
 */
package com.core.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.wyh.framework.ui.OnExitListener;

/**
 * 
 * 退出游戏事件回调
 *
 */
class ExitDialogOnClickListener implements View.OnClickListener{

	private final Dialog dialog;
	private final OnExitListener listener;
	private final Activity activity;

	ExitDialogOnClickListener(Dialog dialog, OnExitListener listener,
			Activity activity) {
		this.dialog = dialog;
		this.listener = listener;
		this.activity = activity;
	}

	public void onClick(View view) {
		dialog.dismiss();
		if (listener != null) {
			listener.onExitEvent();
		}
		activity.finish();
		CoreService.exitButtonClick(activity);
	}
}
