/*
 * When clicked, closes the dialog, lets the exit listener (if any) react through onExitEvent, then
 * finishes the activity and reports it to CoreService.exitButtonClick. The steps run in that
 * order, so the listener still sees a live activity.
 */
package com.core.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.wyh.framework.ui.OnExitListener;

/**
 * 退出按钮点击事件监听
 * 
 * 退出游戏监听，供开发者接收游戏关闭
 * 
 */
class ExitDialogHandler implements View.OnClickListener {

	private final Dialog dialog;
	private final OnExitListener listener;
	private final Activity activity;

	ExitDialogHandler(Dialog dialog, OnExitListener listener,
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
