/*
 * Dismisses the dialog on click and afterwards calls onCancelEvent on the listener. A null
 * listener is allowed, and then the click only closes the dialog.
 */
package com.core.framework;

import android.app.Dialog;
import android.view.View;

import com.wyh.framework.ui.OnCancelListener;

/**
 * 关闭对话框并回调取消监听
 * 
 *
 */
class CancelDialogOnClickListener implements View.OnClickListener{

	private final Dialog dialog;
	private final OnCancelListener listener;

	CancelDialogOnClickListener(Dialog dialog, OnCancelListener listener) {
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
