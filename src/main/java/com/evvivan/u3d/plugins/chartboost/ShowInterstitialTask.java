/*
 * Passes only the captured location, so the slide direction is whatever the one-argument
 * showInterstitial uses; the chartboost object is read when run.
 */
package com.evvivan.u3d.plugins.chartboost;

/**
 * Runs on the UI thread: shows an interstitial at its location.
 */
class ShowInterstitialTask implements Runnable {
	final ChartboostAdAgent agent;
	final String location;
	ShowInterstitialTask(ChartboostAdAgent agent_, String location_) {
		agent = agent_;
		location = location_;
	}
	public void run() {
		agent.chartboost.showInterstitial(location);
	}
}
