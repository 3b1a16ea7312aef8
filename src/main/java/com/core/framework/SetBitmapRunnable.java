/*
 * Sets a decoded bitmap on RecommendActivity's icon view; loadCachedIcon posts it through the view
 * so it runs on the UI thread.
 */
package com.core.framework;

import android.graphics.Bitmap;

class SetBitmapRunnable implements Runnable {
    final RecommendActivity activity;
    private final Bitmap bitmap;

    SetBitmapRunnable(RecommendActivity recommendActivity, Bitmap bitmap) {
        this.activity = recommendActivity;
        this.bitmap = bitmap;
    }

    public void run() {
        activity.iconView.setImageBitmap(this.bitmap);
    }
}
