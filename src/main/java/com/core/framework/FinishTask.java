/*
 * Timer task that posts FinishRunnable to the ad view's activity, so finishing happens on the UI
 * thread.
 */
package com.core.framework;

import java.util.TimerTask;

class FinishTask extends TimerTask{

	FinishTask(ImageAdView imageAdView){
		super();
		owner = imageAdView;
	}
	
	final ImageAdView owner;
	@Override
	public void run(){
		owner.activity.runOnUiThread(new FinishRunnable(this));
	}
}
