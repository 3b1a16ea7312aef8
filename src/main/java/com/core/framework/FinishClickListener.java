/*
 * Click handler that finishes the recommendation activity it holds and does nothing else.
 */
package com.core.framework;

import android.view.View;

/**
 * 关闭推荐页的监听
 * @see RecommendActivity
 *
 */
class FinishClickListener implements View.OnClickListener {

	final RecommendActivity activity;

	FinishClickListener(RecommendActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
