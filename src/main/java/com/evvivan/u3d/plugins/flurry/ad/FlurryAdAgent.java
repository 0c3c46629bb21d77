/*
 * Bridges Flurry ads to Unity as a lazily created singleton that posts SDK work to the UI thread
 * and reports events with UnitySendMessage. initialize stores the trimmed key and ad spaces and
 * starts the Flurry session, so it must come first. Banners and interstitials share the single
 * bannerLayout: createBanner and fetchInterstitialAd each detach, empty and re-add it, then
 * register a listener (this agent for banners, InterstitialAdListener for interstitials) and
 * fetch. Listener callbacks set bannerReady, bannerRendered and bannerState, and when an
 * interstitial closes, restoreBanner rebuilds the banner from the saved align and offset and from
 * bannerState.
 */
package com.evvivan.u3d.plugins.flurry.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvivan.u3d.plugins.PluginUtils;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

public class FlurryAdAgent implements FlurryAdListener {
	/**
	 * Also registered as the Flurry listener for banner fetches in createBanner.
	 */
	static FlurryAdAgent instance = null;
	/**
	 * Each code is passed as the method name of UnitySendMessage on the logTag object, so these
	 * strings have to match the Unity handler names.
	 */
	protected static final String adReceivedCode 				= "a";
	protected static final String adFailedCode 					= "b";
	protected static final String adOpenedCode 					= "c";
	protected static final String adClosedCode 					= "d";
	protected static final String adDisplayCode 				= "f";
	protected static final String interstitialFailedCode 		= "g";
	protected static final String interstitialOpenedCode 		= "h";
	protected static final String interstitialClosedCode 		= "i";
	protected static final String bannerShownCode 				= "k";
	protected static final String bannerHiddenCode 				= "l";
	protected static final String videoCompletedCode 			= "m";

	/**
	 * The Unity GameObject name that receives every message this agent and InterstitialAdListener
	 * send.
	 */
	private static final String logTag 		= "FlurryAdAgent";
	private static final String separator 	= "|||";

	Activity activity = UnityPlayer.currentActivity;
	String apiKey = null;
	private boolean sdkAvailable = true;
	/**
	 * The one layout shared by banner and interstitial and reused across calls; fetching an
	 * interstitial empties it, which removes the banner until restoreBanner runs.
	 */
	RelativeLayout bannerLayout;
	boolean bannerHidden = false;
	boolean interstitialTestMode = false;
	/**
	 * Set on the UI thread after an interstitial fetch, and cleared when displayAd or
	 * displayInterstitialWhenReady shows the ad.
	 */
	boolean interstitialRequested = false;
	/**
	 * Set by spaceDidReceiveAd and cleared by createBanner, removeBanner and fetchInterstitialAd;
	 * showBanner and hideBanner act only while it is true.
	 */
	private boolean bannerReady = false;
	/**
	 * Makes onRendered report only the first render after each createBanner.
	 */
	private boolean bannerRendered = false;
	boolean testMode = false;
	
	private String topAdSpace = null;
	private String bottomAdSpace = null;
	String interstitialAdSpace = null;
	String currentAdSpace = null;
	FlurryAdSize bannerSize = FlurryAdSize.BANNER_TOP;
	BannerState bannerState = BannerState.NoBanner;
	/**
	 * Saved by createBanner so that restoreBanner can rebuild the same banner after an
	 * interstitial closes.
	 */
	private int bannerAlign = 0;
	private int bannerOffset = 0;
	InterstitialAdListener interstitialListener = new InterstitialAdListener();

	/**
	 * A failed required check clears sdkAvailable, and nothing sets it back to true, so every
	 * public method then does nothing.
	 */
	private FlurryAdAgent() {
		// Extra Permissions

		// Check INTERNET permission, it is required.
		if (PluginUtils.checkPermission("android.permission.INTERNET", true, "flurry won't work")) {
		} else {
			sdkAvailable = false;
		}
		// Check ACCESS_NETWORK_STATE permission, it is required.
		if (PluginUtils.checkPermission("android.permission.ACCESS_NETWORK_STATE", true,
				"flurry won't work")) {
		} else {
			sdkAvailable = false;
		}
		if (PluginUtils.checkActivity("com.flurry.android.FlurryFullscreenTakeoverActivity", true,
				"flurry ad won't display")) {
		} else {
			sdkAvailable = false;
		}
		if (!sdkAvailable) {
		}
	}

	private void releaseResources() {
	}

	public static FlurryAdAgent getInstance() {
		if (instance == null) {
			instance = new FlurryAdAgent();
		}
		return instance;
	}

	/**
	 * Called when an interstitial arrives: Unity is told first, then the ad is shown unless the
	 * fetch was in test mode, in which case interstitialRequested stays true so
	 * displayInterstitialWhenReady can show it later.
	 */
	protected void displayAd() {
		sendUnityMessage(adDisplayCode, "");
		if (bannerLayout != null && !interstitialTestMode) {
			FlurryAds.displayAd(activity, interstitialAdSpace, bannerLayout);
			interstitialRequested = false;
		}
	}

	protected void sendUnityMessage(String name, String message) {
		if (message == null) {
			message = "";
		}
		UnityPlayer.UnitySendMessage(logTag, name, message);
	}

	/**
	 * A null key keeps the earlier one, but the ad spaces are overwritten even with null; a key
	 * that trims to "" still starts the session, but createBanner later rejects it with "Invalid
	 * Api Key.".
	 */
	public void initialize(String apiKey_, String topAdSpace_, String bottomAdSpace_,
						   String interstitialAdSpace_) {
		if (apiKey_ != null) {
			apiKey = apiKey_;
		}
		topAdSpace = topAdSpace_;
		bottomAdSpace = bottomAdSpace_;
		interstitialAdSpace = interstitialAdSpace_;

		if (apiKey != null) {
			apiKey = apiKey.trim();
		}
		if (topAdSpace != null) {
			topAdSpace = topAdSpace.trim();
		}
		if (bottomAdSpace != null) {
			bottomAdSpace = bottomAdSpace.trim();
		}
		if (interstitialAdSpace != null) {
			interstitialAdSpace = interstitialAdSpace.trim();
		}

		if (sdkAvailable && apiKey != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FlurryAgent.onStartSession(activity, apiKey);
					FlurryAds.initializeAds(activity);
				}
			});
		}
	}

	/**
	 * Unity hears that the interstitial closed, then the banner is rebuilt visible for Shown or
	 * hidden for Hidden; for NoBanner nothing is rebuilt.
	 */
	protected void restoreBanner() {
		FlurryAdAgent.getInstance().sendUnityMessage(interstitialClosedCode, "");
		if (bannerState == BannerState.Shown) {
			createBanner(bannerOffset, bannerAlign, false);
		} else if (bannerState == BannerState.Hidden) {
			createBanner(bannerOffset, bannerAlign, true);
		}
	}

	/**
	 * The flag is stored even when it is not forwarded, but it reaches Flurry only when apiKey is
	 * already set, so call this after initialize.
	 */
	public void setTestMode(final boolean testMode_) {
		testMode = testMode_;
		if (sdkAvailable && apiKey != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FlurryAds.enableTestAds(testMode);
				}
			});
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Alignments 3 to 5 choose the bottom size and bottomAdSpace, and every other value, including
	 * unknown ones, chooses the top. For example, align 4 with a null bottomAdSpace sends
	 * adFailedCode with "Invalid Ad Space." and fetches nothing.
	 */
	public void createBanner(final int bannerOffset_, final int bannerAlign_,
							 final boolean bannerHidden_) {
		if (sdkAvailable) {
			if (apiKey == null || apiKey.trim().equals("")) {
				sendUnityMessage(adFailedCode, "Invalid Api Key.");
				return;
			}

			// Reset so that show and hide wait for the new ad and onRendered reports its first
			// render again.
			bannerReady = false;
			bannerRendered = false;

			currentAdSpace = topAdSpace;
			bannerAlign = bannerAlign_;
			bannerOffset = bannerOffset_;

			switch (bannerAlign_) {
			case 0:
				bannerSize = FlurryAdSize.BANNER_TOP;
				currentAdSpace = topAdSpace;
				break;
			case 1:
				bannerSize = FlurryAdSize.BANNER_TOP;
				currentAdSpace = topAdSpace;
				break;
			case 2:
				bannerSize = FlurryAdSize.BANNER_TOP;
				currentAdSpace = topAdSpace;
				break;
			case 3:
				bannerSize = FlurryAdSize.BANNER_BOTTOM;
				currentAdSpace = bottomAdSpace;
				break;
			case 4:
				bannerSize = FlurryAdSize.BANNER_BOTTOM;
				currentAdSpace = bottomAdSpace;
				break;
			case 5:
				bannerSize = FlurryAdSize.BANNER_BOTTOM;
				currentAdSpace = bottomAdSpace;
				break;
			case 6:
				bannerSize = FlurryAdSize.BANNER_TOP;
				currentAdSpace = topAdSpace;
				break;
			case 7:
				bannerSize = FlurryAdSize.BANNER_TOP;
				currentAdSpace = topAdSpace;
				break;
			case 8:
				bannerSize = FlurryAdSize.BANNER_TOP;
				currentAdSpace = topAdSpace;
				break;
			default:
				bannerSize = FlurryAdSize.BANNER_TOP;
				currentAdSpace = topAdSpace;
				break;
			}

			if (currentAdSpace == null || currentAdSpace.trim().equals("")) {
				sendUnityMessage(adFailedCode, "Invalid Ad Space.");
				return;
			}

			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The reused layout is removed from its parent and emptied first, because
					// Android's addContentView throws IllegalStateException for a view that
					// already has a parent.
					if (bannerLayout != null) {
						FrameLayout parent = (FrameLayout) bannerLayout
								.getParent();
						if (parent != null) {
							parent.removeView(bannerLayout);
						}
						bannerLayout.removeAllViews();
					} else {
						bannerLayout = new RelativeLayout(activity);
					}
					bannerHidden = bannerHidden_;

					activity.addContentView(bannerLayout,
							new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));

					if (!bannerHidden) {
						bannerLayout.setVisibility(View.VISIBLE);
					} else {
						bannerLayout.setVisibility(View.GONE);
					}

					// Registering this agent again is needed because fetchInterstitialAd switches
					// the listener to interstitialListener.
					FlurryAds.setAdListener(instance);
					FlurryAds.fetchAd(activity, currentAdSpace, bannerLayout,
							bannerSize);
				}
			});
		}
	}

	/**
	 * Does nothing until an ad has been received; the message goes out only on a real
	 * GONE-to-VISIBLE change, so repeated calls send it once.
	 */
	public void showBanner() {
		if (sdkAvailable) {
			if (apiKey == null)
				return;
			if (bannerReady) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (bannerLayout != null) {
							if (bannerLayout.getVisibility() == View.GONE) {
								bannerLayout.setVisibility(View.VISIBLE);
								sendUnityMessage(bannerShownCode, "");
								bannerState = BannerState.Shown;
							}
						}
					}
				});
			}
		}
	}

	public void hideBanner() {
		if (sdkAvailable) {
			if (apiKey == null)
				return;
			if (bannerReady) {
				if (bannerLayout == null)
					return;

				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (bannerLayout != null) {
							if (bannerLayout.getVisibility() == View.VISIBLE) {
								bannerLayout.setVisibility(View.GONE);
								sendUnityMessage(bannerHiddenCode, "");
								bannerState = BannerState.Hidden;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * bannerReady drops at once, but bannerState becomes NoBanner only on the UI thread, after
	 * which restoreBanner will not rebuild the banner.
	 */
	public void removeBanner() {
		if (sdkAvailable) {
			if (apiKey == null)
				return;
			bannerReady = false;
			if (bannerLayout != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						FlurryAds.removeAd(activity, currentAdSpace,
								bannerLayout);
						if (bannerLayout != null) {
							bannerLayout.removeAllViews();
							bannerLayout.setVisibility(View.GONE);
						}
						bannerState = BannerState.NoBanner;
					}
				});
			}
		}
	}

	/**
	 * Always fetches with test mode off, so displayAd shows the interstitial as soon as it
	 * arrives.
	 */
	public void fetchInterstitial() {
		fetchInterstitialAd(false);
	}

	/**
	 * The parameter, not the testMode field, becomes interstitialTestMode and decides whether
	 * displayAd shows the ad on arrival.
	 */
	public void fetchInterstitialAd(final boolean testMode) {
		if (sdkAvailable) {
			if (apiKey == null)
				return;

			if (apiKey == null || apiKey.trim().equals("")) {
				sendUnityMessage(interstitialFailedCode, "Invalid Api Key.");
				return;
			}

			if (interstitialAdSpace == null
					|| interstitialAdSpace.trim().equals("")) {
				sendUnityMessage(interstitialFailedCode, "Invalid Ad Space.");
				return;
			}
			// The banner leaves the shared layout, so show and hide stop acting until it is
			// restored.
			bannerReady = false;

			// The banner layout is reused full screen and visible, and its listener is swapped, so
			// the fetch callbacks go to InterstitialAdListener until the next createBanner.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					interstitialTestMode = testMode;

					if (bannerLayout != null) {
						FrameLayout parent = (FrameLayout) bannerLayout
								.getParent();
						if (parent != null) {
							parent.removeView(bannerLayout);
						}
						bannerLayout.removeAllViews();
					} else {
						bannerLayout = new RelativeLayout(activity);
					}
					activity.addContentView(bannerLayout,
							new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
					bannerLayout.setVisibility(View.VISIBLE);

					FlurryAds.setAdListener(interstitialListener);

					FlurryAds.fetchAd(activity, interstitialAdSpace,
							bannerLayout, FlurryAdSize.FULLSCREEN);

					interstitialRequested = true;
				}
			});
		}
	}

	public void clearAds() {
		releaseResources();
	}

	@Override
	public void onAdClicked(String adSpace) {
	}

	@Override
	public void onAdClosed(String adSpace) {
		sendUnityMessage(adClosedCode, "");
	}

	@Override
	public void onAdOpened(String adSpace) {
		sendUnityMessage(adOpenedCode, "");
	}

	@Override
	public void onApplicationExit(String adSpace) {
	}

	@Override
	public void onRenderFailed(String adSpace) {
	}

	/**
	 * The first render after createBanner records the state: a visible layout reports
	 * bannerShownCode and becomes Shown, and a hidden one becomes Hidden with no message.
	 */
	@Override
	public void onRendered(String adSpace) {
		if (bannerLayout != null) {
			if (bannerRendered == false) {
				if (bannerLayout.getVisibility() == View.VISIBLE) {
					sendUnityMessage(bannerShownCode, "");
					bannerState = BannerState.Shown;
				} else {
					bannerState = BannerState.Hidden;
				}
				bannerRendered = true;
			}
		}
	}

	@Override
	public void onVideoCompleted(String adSpace) {
		sendUnityMessage(videoCompletedCode, adSpace);
	}

	/**
	 * Shows an interstitial whose fetch left interstitialRequested set, such as a test-mode fetch
	 * that displayAd skipped, and then clears the flag.
	 */
	public void displayInterstitialWhenReady() {
		if (sdkAvailable) {
			if (apiKey == null)
				return;
			if (interstitialRequested) {
				if (bannerLayout == null)
					return;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (bannerLayout != null) {
							FlurryAds.displayAd(activity,
									interstitialAdSpace, bannerLayout);
							interstitialRequested = false;
						}
					}
				});
			}
		}
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
		if (adSpace == null)
			adSpace = "";
		sendUnityMessage(adFailedCode, adSpace);
	}

	/**
	 * Displays into currentAdSpace, which createBanner chose, rather than the adSpace argument,
	 * then tells Unity that an ad was received.
	 */
	@Override
	public void spaceDidReceiveAd(String adSpace) {
		// Display the banner ad
		bannerReady = true;
		if (bannerLayout != null) {
			FlurryAds.displayAd(activity, currentAdSpace, bannerLayout);
		}
		sendUnityMessage(adReceivedCode, "");
	}

	/**
	 * Returns "|||".
	 */
	public String getSeparator() {
		return separator;
	}

}
