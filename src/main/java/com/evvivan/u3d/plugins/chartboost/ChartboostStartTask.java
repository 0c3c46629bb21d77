/*
 * Runs once on the UI thread after init to start the SDK: it fetches the shared Chartboost object,
 * sets preferences (impressions use activities unless testMode is on, and the agent's orientation
 * string is mapped to a CBOrientation), then calls onCreate with the credentials and delegate,
 * marks the session started and calls onStart.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.CBPreferences;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBOrientation;

class ChartboostStartTask implements Runnable {
	final ChartboostAdAgent agent;
	ChartboostStartTask(ChartboostAdAgent agent_) {
		agent = agent_;
	}
	public void run() {
		agent.chartboost = Chartboost.sharedChartboost();
		CBPreferences preferences = agent.chartboost.getPreferences();
		if(preferences != null)
		{
			preferences.setImpressionsUseActivities(! agent.testMode);
			if(agent.orientation == null) {
				preferences.setOrientation(CBOrientation.UNSPECIFIED);
			} else {
				// Matching ignores case, so "landscapeleft" gives LANDSCAPE_LEFT, while any
				// unlisted string, such as "Landscape", falls through to UNSPECIFIED.
				if (agent.orientation.equalsIgnoreCase("Portrait")) {
					preferences.setOrientation(CBOrientation.PORTRAIT);
				} else if (agent.orientation.equalsIgnoreCase("PortraitUpsideDown")) {
					preferences.setOrientation(CBOrientation.PORTRAIT_REVERSE);
				} else if (agent.orientation.equalsIgnoreCase("LandscapeLeft")) {
					preferences.setOrientation(CBOrientation.LANDSCAPE_LEFT);
				} else if (agent.orientation.equalsIgnoreCase("LandscapeRight")) {
					preferences.setOrientation(CBOrientation.LANDSCAPE_RIGHT);
				} else {
					preferences.setOrientation(CBOrientation.UNSPECIFIED);
				}
			}
		}
		agent.chartboost.onCreate(agent.activity,
				agent.appId,
				agent.appSignature, 
				agent.delegate);
		// Set after onCreate, so the agent's gated calls can reach the SDK only once it has been
		// created with credentials.
		agent.sessionStarted = true;
		agent.chartboost.onStart(agent.activity);
	}
}
