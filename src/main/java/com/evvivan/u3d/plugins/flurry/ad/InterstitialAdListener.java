/*
 * Receives Flurry callbacks for interstitial fetches and forwards them to the FlurryAdAgent
 * singleton: a received ad is displayed at once, opening and failure are reported to Unity, video
 * completion is passed on, and closing rebuilds the banner that the interstitial fetch removed
 * from the shared layout.
 */
package com.evvivan.u3d.plugins.flurry.ad;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;

public class InterstitialAdListener implements FlurryAdListener {
	@Override
	public void onAdClicked(String adSpace) {
	}

	@Override
	public void onAdClosed(String adSpace) {
		// restoreBanner reports the close to Unity and rebuilds the banner from its saved state.
		FlurryAdAgent.getInstance().restoreBanner();
	}

	@Override
	public void onAdOpened(String adSpace) {
		FlurryAdAgent.getInstance().sendUnityMessage(FlurryAdAgent.interstitialOpenedCode, "");
	}

	@Override
	public void onApplicationExit(String adSpace) {
	}

	@Override
	public void onRenderFailed(String adSpace) {
	}

	@Override
	public void onRendered(String adSpace) {
	}

	@Override
	public void onVideoCompleted(String adSpace) {
		FlurryAdAgent.getInstance().onVideoCompleted(adSpace);
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
		// A null space is sent as "", so Unity always receives a string.
		if (adSpace == null) {
			adSpace = "";
		}
		FlurryAdAgent.getInstance().sendUnityMessage(FlurryAdAgent.interstitialFailedCode, adSpace);
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		FlurryAdAgent.getInstance().displayAd();
	}
}
