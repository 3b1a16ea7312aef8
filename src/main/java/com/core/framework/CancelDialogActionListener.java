/*
 * Click handler that dismisses the dialog first and then calls onCancelEvent on the cancel
 * listener; when no listener was given, the click only dismisses the dialog.
 */
package com.core.framework;

import android.app.Dialog;
import android.view.View;

import com.wyh.framework.ui.OnCancelListener;

/**
 * 
 * 取消游戏事件回调
 *
 */
class CancelDialogActionListener implements View.OnClickListener{

	private final Dialog dialog;
	private final OnCancelListener listener;

	CancelDialogActionListener(Dialog dialog,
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
