package com.core.framework;

import android.view.View;

import com.wyh.framework.ui.OnCancelListener;

/**
 * 隐藏视图并回调取消监听
 * 
 *
 */
class ViewHideClickListener implements View.OnClickListener{
	private final View view;
	private final OnCancelListener listener;
	
	ViewHideClickListener(View view, OnCancelListener listener)
	{
		this.view = view;
		this.listener = listener;
	}

	public void onClick(View view1)
	{
		// Gone, not just invisible: the view stops taking layout space too.
		view.setVisibility(View.GONE);
		// Null listener means hide only.
		if(listener != null)
		{
			listener.onCancelEvent();
		}
	}
}
