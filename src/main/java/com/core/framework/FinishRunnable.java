/*
 * Ends the ad view's activity; FinishTask runs it on the UI thread.
 */
package com.core.framework;

class FinishRunnable implements Runnable{

	FinishRunnable(FinishTask finishTask){
		task = finishTask;
	}
	
	final FinishTask task;
	
	public void run(){
		task.owner.activity.finish();
	}
}
