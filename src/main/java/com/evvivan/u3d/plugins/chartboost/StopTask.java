/*
 * Passes the agent's own activity field to onStop, so the session stopped is the one tied to that
 * activity at run time.
 */
package com.evvivan.u3d.plugins.chartboost;

/**
 * Runs on the UI thread: stops the Chartboost session of the agent's activity.
 */
class StopTask implements Runnable {
	final ChartboostAdAgent agent;
	StopTask(ChartboostAdAgent agent_) {
		agent = agent_;
	}
	public void run() {
		agent.chartboost.onStop(agent.activity);
	}
}
