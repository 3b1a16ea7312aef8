/*
 * Click handler that dismisses its dialog and then, only if a listener was supplied, tells it
 * about the cancel through onCancelEvent.
 */
package com.core.framework;

import android.app.Dialog;
import android.view.View;

import com.wyh.framework.ui.OnCancelListener;

/**
 * 关闭对话框并回调取消监听
 * 
 */
class CancelDialogListener implements View.OnClickListener {

	private final Dialog dialog;
	private final OnCancelListener listener;

	CancelDialogListener(Dialog dialog, OnCancelListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onClick(View view) {
		dialog.dismiss();
		if (listener != null) {
			listener.onCancelEvent();
		}
	}
}
