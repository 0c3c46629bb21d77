// Stand-in for the Chartboost ads SDK (an ad network): the events of a session's impressions.
package com.chartboost.sdk;

public interface ChartboostDelegate {
	void didCacheInterstitial(String location);

	void didShowInterstitial(String location);

	void didDismissInterstitial(String location);

	void didShowMoreApps();

	void didDismissMoreApps();
}
