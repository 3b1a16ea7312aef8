/*
 * Finishes the activity of the given ImageAdView when run; ImageAdView posts it through
 * runOnUiThread.
 */
package com.core.framework;

/**
 * 结束广告界面
 * 
 * 
 */
class FinishActivityRunnable implements Runnable{

	final ImageAdView owner;

	FinishActivityRunnable(ImageAdView owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.activity.finish();
	}
}
