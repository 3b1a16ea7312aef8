/*
 * Exit click handler that has no dialog. It calls onExitEvent when a listener was given, then
 * finishes the activity and passes it to CoreService.exitButtonClick, in that order.
 */
package com.core.framework;

import android.app.Activity;
import android.view.View;

import com.wyh.framework.ui.OnExitListener;

/**
 * 
 * 回调退出监听并结束游戏
 * 
 *
 */
class ExitEventClickListener implements View.OnClickListener{

	private final OnExitListener listener;
	private final Activity activity;

	ExitEventClickListener(OnExitListener listener, Activity activity) {
		this.listener = listener;
		this.activity = activity;
	}

	public void onClick(View view) {
		if (listener != null) {
			listener.onExitEvent();
		}
		activity.finish();
		CoreService.exitButtonClick(activity);
	}
}
