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
	
	ViewHideClickListener(View view1, OnCancelListener oncancellistener)
	{
		view = view1;
		listener = oncancellistener;
	}

	public void onClick(View view1)
	{
		// 8 is View.GONE, so the view stops taking layout space as well as being hidden.
		view.setVisibility(8);
		// Null listener means hide only.
		if(listener != null)
		{
			listener.onCancelEvent();
		}
	}
}
