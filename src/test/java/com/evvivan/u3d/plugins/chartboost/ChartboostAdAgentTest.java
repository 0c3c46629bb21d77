/*
 * Checks ChartboostAdAgent against the Chartboost classes in stubs, which answer every cache, show
 * and back press at once, so each report can be read straight from UnityPlayer.messages. The codes
 * are a for cached, b for shown, c for a dismissed interstitial, and d and e for more apps shown
 * and dismissed, each with the location in brackets.
 */
package com.evvivan.u3d.plugins.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import com.chartboost.sdk.CBPreferences;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBOrientation;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAdAgentTest {
	@Before
	public void setUp() throws Exception {
		UnityPlayer.messages.clear();
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// The singleton field is private, so reflection sets it to null and the next getInstance
		// builds a fresh agent.
		Field instance = ChartboostAdAgent.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private ChartboostAdAgent started() {
		ChartboostAdAgent agent = ChartboostAdAgent.getInstance();
		// The padded lowercase orientation still ends as LANDSCAPE_RIGHT, so init trims it and
		// ignores its case.
		agent.init("app", "signature", true, " landscaperight ");
		return agent;
	}

	private void assertSent(String... keyedLocations) {
		ArrayList<String> expected = new ArrayList<>();
		for (String keyed : keyedLocations) {
			expected.add("ChartboostAdAgent." + keyed);
		}
		// The whole list is compared in order, so one extra or missing report fails the test.
		assertEquals(expected, UnityPlayer.messages);
	}

	@Test
	public void initStartsSessionWithOrientationAndTestMode() {
		assertTrue(started().sessionStarted);
		assertTrue(Chartboost.sharedChartboost().started);
		CBPreferences preferences = Chartboost.sharedChartboost().getPreferences();
		assertEquals(CBOrientation.LANDSCAPE_RIGHT, preferences.orientation);
		assertFalse(preferences.impressionsUseActivities);
	}

	@Test
	public void cachesAndShowsAtDefaultLocation() {
		ChartboostAdAgent agent = started();
		agent.cacheAd();
		agent.showAd();
		assertSent("a(Default)", "b(Default)");
		assertTrue(agent.adVisible);
	}

	@Test
	public void requestShowsAtItsLocation() {
		started().requestAd("Level", true);
		assertSent("b(Level)");
		// requestAd shows without a prior cache, and its flag reaches the SDK's slideFromRight.
		assertTrue(Chartboost.sharedChartboost().slideFromRight);
	}

	@Test
	public void showsAtLocationOnlyAfterCache() {
		ChartboostAdAgent agent = started();
		// Before the location is cached this sends nothing; only the second call shows.
		agent.showInterstitialAt("Pause");
		agent.cacheInterstitial("Pause", false);
		agent.showInterstitialAt("Pause");
		assertSent("a(Pause)", "b(Pause)");
	}

	@Test
	public void showsMoreAppsOverAVisibleAd() {
		ChartboostAdAgent agent = started();
		// With no ad visible the first call sends nothing; after showAd it shows more apps, and
		// the back press dismisses them and clears adVisible.
		agent.showMoreApps("Home");
		agent.showAd();
		agent.showMoreApps("Home");
		assertTrue(agent.onBackPressed());
		assertSent("b(Default)", "d()", "e()");
		assertFalse(agent.adVisible);
	}

	@Test
	public void backPressDismissesOnlyAShownAd() {
		assertFalse(ChartboostAdAgent.getInstance().onBackPressed());
		ChartboostAdAgent agent = started();
		agent.requestAd("Level", false);
		assertTrue(agent.onBackPressed());
		// Nothing is showing any more, so the second press is not handled.
		assertFalse(agent.onBackPressed());
		assertSent("b(Level)", "c(Level)");
	}

	@Test
	public void stopEndsTheSession() {
		started().onStop();
		assertFalse(Chartboost.sharedChartboost().started);
	}

	@Test
	public void blankCredentialsDisableTheAgentForGood() throws Exception {
		// Each pair blanks one credential; the later init with both set still starts no session.
		for (String[] credentials : new String[][] {{" ", "signature"}, {"app", ""}}) {
			setUp();
			ChartboostAdAgent agent = ChartboostAdAgent.getInstance();
			agent.init(credentials[0], credentials[1], false, null);
			agent.init("app", "signature", false, null);
			assertFalse(agent.sessionStarted);
		}
	}

	@Test
	public void missingPermissionOrImpressionActivityDisablesTheAgent() throws Exception {
		Activity activity = UnityPlayer.currentActivity;
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		PackageInfo info = packages.getInternalMutablePackageInfo(activity.getPackageName());
		String[] permissions = info.requestedPermissions;
		// Only ACCESS_NETWORK_STATE stays requested, so every other permission is missing.
		info.requestedPermissions = new String[] {"android.permission.ACCESS_NETWORK_STATE"};
		assertFalse(started().sessionStarted);
		setUp();
		// The permissions are restored after a fresh agent is made, so only the removed impression
		// activity can disable it.
		info.requestedPermissions = permissions;
		packages.removeActivity(new ComponentName(activity, "com.chartboost.sdk.CBImpressionActivity"));
		assertFalse(started().sessionStarted);
	}
}
