/*
 * Keeps the agent rather than its chartboost object, so the cache call uses whatever object the
 * agent holds when run.
 */
package com.evvivan.u3d.plugins.chartboost;

/**
 * Runs on the UI thread: caches an interstitial at the default location.
 */
class CacheAdTask implements Runnable {
	final ChartboostAdAgent agent;
	CacheAdTask(ChartboostAdAgent agent_) {
		agent = agent_;
	}
	public void run() {
		agent.chartboost.cacheInterstitial();
	}
}
