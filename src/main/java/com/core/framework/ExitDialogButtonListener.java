/*
 * Handles the exit click in a fixed order: dismiss the dialog, call the optional exit listener's
 * onExitEvent, finish the activity, and finally hand the activity to CoreService.exitButtonClick.
 * A null listener only skips the callback.
 */
package com.core.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.wyh.framework.ui.OnExitListener;

/**
 * 关闭对话框、回调退出监听并结束游戏
 * 
 */
class ExitDialogButtonListener implements View.OnClickListener{

	private final Dialog dialog;
	private final OnExitListener listener;
	private final Activity activity;

	ExitDialogButtonListener(Dialog dialog, OnExitListener listener,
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
