/*
 * Takes nothing but the agent; run reads the agent's chartboost object and calls showMoreApps on
 * it.
 */
package com.evvivan.u3d.plugins.chartboost;

/**
 * Runs on the UI thread: shows the more apps page.
 */
class ShowMoreAppsTask implements Runnable {
	final ChartboostAdAgent agent;
	ShowMoreAppsTask(ChartboostAdAgent agent_) {
		agent = agent_;
	}
	public void run() {
		agent.chartboost.showMoreApps();
	}
}
