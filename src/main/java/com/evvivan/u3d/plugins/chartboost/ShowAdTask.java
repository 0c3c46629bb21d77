/*
 * Calls the no-argument showInterstitial and leaves the location to the chartboost object, which
 * is read from the agent when run.
 */
package com.evvivan.u3d.plugins.chartboost;

/**
 * Runs on the UI thread: shows an interstitial at the default location.
 */
class ShowAdTask implements Runnable {
	final ChartboostAdAgent agent;
	ShowAdTask(ChartboostAdAgent agent_) {
		agent = agent_;
	}
	public void run() {
		agent.chartboost.showInterstitial();
	}
}
