/*
 * Click handler that only dismisses the dialog it was built with; it calls no listener and
 * finishes no activity.
 */
package com.core.framework;

import android.app.Dialog;
import android.view.View;

/**
 * 
 * 关闭对话框的按钮监听器
 *
 */
class DismissClickListener implements View.OnClickListener{

	private final Dialog dialog;

	DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
