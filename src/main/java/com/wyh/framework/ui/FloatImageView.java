/*
 * Only passes the context to ImageView and adds no behaviour of its own.
 */
package com.wyh.framework.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image view that a game can lay over its screen.
 */
public class FloatImageView extends ImageView {

	public FloatImageView(Context context) {
		super(context);
	}
}
