// Stand-in for the Flurry ads SDK (an ad network): no network, an ad is a plain view. A fetch
// answers the listener set at that time; a display puts the ad's view into the layout; a click on
// a fullscreen ad's view closes it.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FlurryAds {
	static boolean initialized = false;
	static boolean testAds = false;
	static FlurryAdListener listener;
	static final Map<String, FlurryAdSize> fetched = new HashMap<>();

	public static void initializeAds(Context context) {
		initialized = FlurryAgent.sessionApiKey != null;
	}

	public static void enableTestAds(boolean enabled) {
		testAds = enabled;
	}

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	/** Fails without a session or with a blank space; otherwise the ad arrives at once. */
	public static void fetchAd(Context context, String adSpace, ViewGroup layout, FlurryAdSize size) {
		if (!initialized || adSpace == null || adSpace.trim().isEmpty()) {
			listener.spaceDidFailToReceiveAd(adSpace);
			return;
		}
		// The listener hears before fetchAd returns; Flurry fetches over the network and answers
		// later.
		fetched.put(adSpace, size);
		listener.spaceDidReceiveAd(adSpace);
	}

	public static void displayAd(Context context, final String adSpace, ViewGroup layout) {
		final FlurryAdListener adListener = listener;
		FlurryAdSize size = fetched.get(adSpace);
		if (size == null) {
			adListener.onRenderFailed(adSpace);
			return;
		}
		boolean fullscreen = size == FlurryAdSize.FULLSCREEN;
		if (!adListener.shouldDisplayAd(adSpace, fullscreen ? FlurryAdType.WEB_TAKEOVER : FlurryAdType.WEB_BANNER)) {
			return;
		}
		// The ad is only a TextView naming the space; Flurry shows the fetched creative.
		TextView ad = new TextView(context);
		ad.setText((testAds ? "Test ad: " : "Ad: ") + adSpace);
		ad.setTag(adSpace);
		layout.addView(ad);
		if (fullscreen) {
			fetched.remove(adSpace);
			ad.setOnClickListener(view -> {
				((ViewGroup) view.getParent()).removeView(view);
				adListener.onAdClosed(adSpace);
			});
			adListener.onAdOpened(adSpace);
		} else {
			adListener.onRendered(adSpace);
		}
	}

	public static void removeAd(Context context, String adSpace, ViewGroup layout) {
		layout.removeView(layout.findViewWithTag(adSpace));
	}
}
