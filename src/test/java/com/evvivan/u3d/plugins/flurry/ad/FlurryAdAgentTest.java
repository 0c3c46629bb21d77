/*
 * Checks FlurryAdAgent's banner, interstitial and error reports. Each ad that arrives is added to
 * bannerLayout as a TextView reading Ad: <space> or Test ad: <space>, which adText reads back from
 * the last child. assertMessages compares the whole list of one-letter codes and then clears it,
 * so each call checks only what happened since the previous one.
 */
package com.evvivan.u3d.plugins.flurry.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryAdAgentTest {
	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		UnityPlayer.messages.clear();
		FlurryAdAgent.instance = null;
		FlurryAds.enableTestAds(false);
	}

	FlurryAdAgent initialized() {
		FlurryAdAgent agent = FlurryAdAgent.getInstance();
		agent.initialize(" KEY ", "Top", "Bottom", "Full");
		return agent;
	}

	static void assertMessages(String... codes) {
		StringBuilder expected = new StringBuilder();
		for (String code : codes) {
			// A code with no argument gets (), so k expects FlurryAdAgent.k() while m(Top) is used
			// as written.
			expected.append("FlurryAdAgent.").append(code).append(code.contains("(") ? "" : "()").append('\n');
		}
		StringBuilder got = new StringBuilder();
		for (String message : UnityPlayer.messages) {
			got.append(message).append('\n');
		}
		assertEquals(expected.toString(), got.toString());
		UnityPlayer.messages.clear();
	}

	static String adText(FlurryAdAgent agent) {
		return ((TextView) agent.bannerLayout.getChildAt(agent.bannerLayout.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void sessionStartLetsTheBannerArrive() {
		FlurryAdAgent agent = initialized();
		assertEquals("KEY", agent.apiKey);
		agent.createBanner(0, 0, false);
		// A visible banner reports k, shown, before a, ad received; created with the last argument
		// true, it reports only a.
		assertMessages("k", "a");
		assertEquals("Ad: Top", adText(agent));
	}

	@Test
	public void testModeReachesTheSdkOnlyOnceAKeyIsSet() {
		FlurryAdAgent agent = FlurryAdAgent.getInstance();
		agent.setTestMode(true);
		agent.initialize("KEY", "Top", "Bottom", "Full");
		agent.createBanner(0, 0, false);
		assertEquals("Ad: Top", adText(agent));
		// Only this call, made after initialize set a key, changes the next banner to a test ad;
		// the one before it had no effect.
		agent.setTestMode(true);
		agent.createBanner(0, 0, false);
		assertEquals("Test ad: Top", adText(agent));
	}

	@Test
	public void alignPicksTopOrBottomSpace() {
		FlurryAdAgent agent = initialized();
		// Align 3 to 5 give the bottom space, and every other value tried, including -1 and 9,
		// gives the top; each new banner replaces the last, leaving one child.
		for (int align : new int[] {3, 4, 5}) {
			agent.createBanner(0, align, false);
			assertEquals("Ad: Bottom", adText(agent));
		}
		for (int align : new int[] {0, 2, 6, 8, 9, -1}) {
			agent.createBanner(0, align, false);
			assertEquals("Ad: Top", adText(agent));
		}
		assertEquals(1, agent.bannerLayout.getChildCount());
	}

	@Test
	public void showAndHideReportOncePerTransition() {
		FlurryAdAgent agent = initialized();
		agent.createBanner(0, 0, true);
		assertMessages("a");
		agent.showBanner();
		// The second show and the second hide report nothing, as the state does not change.
		agent.showBanner();
		assertMessages("k");
		agent.hideBanner();
		agent.hideBanner();
		assertMessages("l");
		assertEquals(View.GONE, agent.bannerLayout.getVisibility());
		assertEquals(BannerState.Hidden, agent.bannerState);
	}

	@Test
	public void removeTakesTheBannerAway() {
		FlurryAdAgent agent = initialized();
		agent.createBanner(0, 0, false);
		agent.removeBanner();
		assertEquals(0, agent.bannerLayout.getChildCount());
		assertEquals(BannerState.NoBanner, agent.bannerState);
		UnityPlayer.messages.clear();
		agent.showBanner();
		assertMessages();
	}

	@Test
	public void interstitialIsShownOnceFetchedOrHeldInTestMode() {
		FlurryAdAgent agent = initialized();
		agent.fetchInterstitial();
		// fetchInterstitial fetches and shows at once: f, then h, with the Full ad on screen.
		assertMessages("f", "h");
		assertEquals("Ad: Full", adText(agent));

		// Passing true only fetches and leaves no ad view; the first display call shows it with h,
		// and the second has nothing to show.
		agent.fetchInterstitialAd(true);
		assertMessages("f");
		assertEquals(0, agent.bannerLayout.getChildCount());
		agent.displayInterstitialWhenReady();
		agent.displayInterstitialWhenReady();
		assertMessages("h");
	}

	@Test
	public void closingTheInterstitialRestoresTheBanner() {
		FlurryAdAgent agent = initialized();
		agent.createBanner(0, 4, false);
		agent.fetchInterstitial();
		UnityPlayer.messages.clear();
		// While the interstitial shows, hiding reports nothing, and closing it sends i and brings
		// the bottom banner back with k and a.
		agent.hideBanner();
		agent.bannerLayout.findViewWithTag("Full").performClick();
		assertMessages("i", "k", "a");
		assertEquals("Ad: Bottom", adText(agent));

		agent.hideBanner();
		agent.fetchInterstitial();
		UnityPlayer.messages.clear();
		agent.bannerLayout.findViewWithTag("Full").performClick();
		// Hidden before the fetch, the banner gets its ad again on close but stays GONE, with no
		// k.
		assertMessages("i", "a");
		assertEquals(View.GONE, agent.bannerLayout.getVisibility());
	}

	@Test
	public void adEventsReachUnity() {
		FlurryAdAgent agent = initialized();
		agent.onAdOpened("Top");
		agent.onAdClosed("Top");
		agent.onVideoCompleted("Top");
		// A null space still gives b with no argument, while the interstitial listener's reports
		// carry their space.
		agent.spaceDidFailToReceiveAd(null);
		agent.interstitialListener.spaceDidFailToReceiveAd("Full");
		agent.interstitialListener.onVideoCompleted("Full");
		assertMessages("c", "d", "m(Top)", "b", "g(Full)", "m(Full)");
	}

	@Test
	public void blankKeyOrAdSpaceIsReported() {
		FlurryAdAgent agent = FlurryAdAgent.getInstance();
		// A blank key fails banner and interstitial alike. With a key set, align 4 picks the blank
		// Bottom space and the interstitial space is null, so both report Invalid Ad Space.
		agent.initialize(" ", "Top", " ", null);
		agent.createBanner(0, 0, false);
		agent.fetchInterstitial();
		assertMessages("b(Invalid Api Key.)", "g(Invalid Api Key.)");
		agent.initialize("KEY", "Top", " ", null);
		agent.createBanner(0, 4, false);
		agent.fetchInterstitial();
		assertMessages("b(Invalid Ad Space.)", "g(Invalid Ad Space.)");
	}

	@Test
	public void missingPermissionOrActivityDisablesTheAgent() {
		List<String> permissions = Arrays.asList("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
		for (String missing : permissions) {
			// 1 - indexOf swaps 0 and 1, so missing INTERNET leaves only ACCESS_NETWORK_STATE
			// requested, and the other way round.
			shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
					.requestedPermissions = new String[] {permissions.get(1 - permissions.indexOf(missing))};
			assertDisabled();
			setUp();
		}
		shadowOf(activity.getPackageManager()).removeActivity(
				new ComponentName(activity, "com.flurry.android.FlurryFullscreenTakeoverActivity"));
		assertDisabled();
	}

	/**
	 * Disabled means no report at all and no bannerLayout ever built; instance is reset so the
	 * next call gets a new agent.
	 */
	void assertDisabled() {
		FlurryAdAgent agent = initialized();
		agent.createBanner(0, 0, false);
		agent.fetchInterstitial();
		assertTrue(UnityPlayer.messages.isEmpty());
		assertEquals(null, agent.bannerLayout);
		FlurryAdAgent.instance = null;
	}
}
