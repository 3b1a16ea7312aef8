/*
 * Cancel button handler: the dialog is dismissed before the optional cancel listener's
 * onCancelEvent runs, and a null listener is simply skipped.
 */
package com.core.framework;

import android.app.Dialog;
import android.view.View;

import com.wyh.framework.ui.OnCancelListener;

/**
 * 取消按钮监听
 * 
 */
class CancelDialogButtonListener implements View.OnClickListener {

	private final Dialog dialog;
	private final OnCancelListener listener;

	CancelDialogButtonListener(Dialog dialog,
			OnCancelListener listener) {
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
