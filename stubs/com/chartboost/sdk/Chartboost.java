// Stand-in for the Chartboost ads SDK (an ad network): no network, an impression is its location.
// Caching answers the delegate's cached event, showing answers shown, and a back press while an
// impression shows dismisses it.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	static final String defaultLocation = "Default";
	static Chartboost shared;
	final CBPreferences preferences = new CBPreferences();
	ChartboostDelegate delegate;
	public boolean started;
	public boolean slideFromRight;
	boolean showing;
	String shownLocation; // null while more apps show

	public static Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public CBPreferences getPreferences() {
		return preferences;
	}

	/**
	 * The activity, app id and signature are ignored in this stub, while the real SDK's onCreate
	 * uses the id and signature to set up its session.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate_) {
		delegate = delegate_;
	}

	public void onStart(Activity activity) {
		started = true;
	}

	public void onStop(Activity activity) {
		started = false;
	}

	public void cacheInterstitial() {
		cacheInterstitial(defaultLocation, false);
	}

	public void cacheInterstitial(String location, boolean slideFromRight_) {
		slideFromRight = slideFromRight_;
		delegate.didCacheInterstitial(location);
	}

	public void showInterstitial() {
		showInterstitial(defaultLocation);
	}

	public void showInterstitial(String location) {
		showInterstitial(location, false);
	}

	public void showInterstitial(String location, boolean slideFromRight_) {
		slideFromRight = slideFromRight_;
		showing = true;
		shownLocation = location;
		delegate.didShowInterstitial(location);
	}

	public void showMoreApps() {
		showing = true;
		shownLocation = null;
		delegate.didShowMoreApps();
	}

	public boolean onBackPressed() {
		if (!showing) {
			return false;
		}
		showing = false;
		if (shownLocation == null) {
			delegate.didDismissMoreApps();
		} else {
			delegate.didDismissInterstitial(shownLocation);
		}
		return true;
	}
}
