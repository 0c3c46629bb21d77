/*
 * Drives the Flurry, Chartboost, Facebook and Google Play Games agents in one test, in the order a
 * game would call them, with no assertions. Each step relies on the state the earlier ones left:
 * the real Flurry key replaces the blank one, the sign-in is answered before the room is created,
 * and the room id is read back from getRoomInfo before any message is sent.
 */
package com.evvivan.u3d.plugins;

import android.app.Activity;

import com.evvivan.u3d.plugins.chartboost.ChartboostAdAgent;
import com.evvivan.u3d.plugins.facebook.FacebookAgent;
import com.evvivan.u3d.plugins.flurry.ad.FlurryAdAgent;
import com.evvivan.u3d.plugins.google.gpgs.GameClientHolder;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does Unity's part and no more. It hands the plug-ins a Robolectric activity, calls
 * each agent as a game would and prints what Unity receives. Run it with
 * mvn -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		// setup() takes the Robolectric activity through create, start and resume before any agent
		// uses it.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		System.out.println("-- Flurry");
		FlurryAdAgent flurry = FlurryAdAgent.getInstance();
		flurry.initialize(" ", "TopSpace", "BottomSpace", "InterstitialSpace");
		flurry.createBanner(0, 0, false); // a blank API key
		// Initializing again with a key replaces the blank one; align 4 then puts the banner in
		// the bottom space.
		flurry.initialize("FLURRY-API-KEY", "TopSpace", "BottomSpace", "InterstitialSpace");
		flurry.createBanner(0, 4, false);
		flurry.hideBanner();
		flurry.showBanner();
		flurry.fetchInterstitial();
		// the player taps the interstitial away, and the banner comes back
		UnityPlayer.currentActivity.getWindow().getDecorView().findViewWithTag("InterstitialSpace").performClick();
		flurry.removeBanner();

		System.out.println("-- Chartboost");
		ChartboostAdAgent chartboost = ChartboostAdAgent.getInstance();
		chartboost.init("CB-APP-ID", "CB-APP-SIGNATURE", true, "LandscapeRight");
		chartboost.cacheAd();
		chartboost.showAd();
		chartboost.showMoreApps("Home");
		// True: showAd and then showMoreApps left more apps showing.
		System.out.println("back press handled: " + chartboost.onBackPressed());
		chartboost.requestAd("Level", true);
		chartboost.cacheInterstitial("Pause", false);
		chartboost.showInterstitialAt("Pause");
		System.out.println("back press handled: " + chartboost.onBackPressed());
		chartboost.onStop();
		chartboost.init(" ", null, false, null); // blank app id: the earlier one is kept

		System.out.println("-- Facebook");
		FacebookAgent facebook = FacebookAgent.getInstance();
		facebook.login(false);
		facebook.post("me", "Hello from Unity"); // kept until the publish permissions are granted
		facebook.query("me/feed");
		facebook.post("", "Hello nobody"); // an empty target
		facebook.logout();

		System.out.println("-- Google Play Games");
		GameClientHolder games = GameClientHolder.getInstance();
		games.signIn();
		ShadowLooper.idleMainLooper(); // the server answers the sign-in
		games.createRoom(new String[] {"ann", "bob"});
		// The room info of the current room, asked for with an empty id, starts with the room id.
		String room = games.getRoomInfo("").split("\\|")[0];
		Games.Invitations.invite("carol"); // a remote player's invitation
		Games.RealTimeMultiplayer.receive(room, "p_ann", "hello, me".getBytes()); // and message
		byte[] data = "ping".getBytes();
		games.sendMessageToPlayer(room, "p_bob", data);
		games.sendMessage(room, data);
		games.sendMessageToPlayers(room, new String[] {"p_ann", "p_bob"}, data);
		games.sendMessageBytes(room, data);
		// A room id that no room has, to show the failure report.
		games.sendMessage("no-such-room", data);
		System.out.println("room info: " + games.getRoomInfo(room) + ", me: " + games.getParticipantId(room));
		games.leaveRoom(room);
		games.signOut();
	}
}
