/*
 * Click handler for the exit button. It dismisses the dialog, calls onExitEvent when a listener
 * was given, finishes the activity and then passes the activity to CoreService.exitButtonClick.
 * The listener therefore runs before the activity finishes.
 */
package com.core.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.wyh.framework.ui.OnExitListener;

/**
 * 用于结束游戏按钮事件回调
 */
class ExitDialogActionListener implements View.OnClickListener {

	private final Dialog dialog;
	private final OnExitListener listener;
	private final Activity activity;

	ExitDialogActionListener(Dialog dialog, OnExitListener listener,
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
