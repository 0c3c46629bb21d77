/*
 * Its run shows an interstitial rather than caching one; the location and slide flag are fixed at
 * construction, while the chartboost object is read from the agent at run time.
 */
package com.evvivan.u3d.plugins.chartboost;

/**
 * Runs on the UI thread: shows an interstitial at its location, sliding as the flag says.
 */
class RequestAdTask implements Runnable {
	final ChartboostAdAgent agent;
	final boolean slideFromRight;
	final String location;
	RequestAdTask(ChartboostAdAgent agent_, boolean slideFromRight_, String location_) {
		agent = agent_;
		slideFromRight = slideFromRight_;
		location = location_;
	}
	public void run() {
		agent.chartboost.showInterstitial(location, slideFromRight);
	}
}
