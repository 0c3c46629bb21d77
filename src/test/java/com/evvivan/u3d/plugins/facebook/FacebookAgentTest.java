/*
 * Checks FacebookAgent against a Session whose failNextScreen makes its next login or permission
 * screen fail with the given text. Reports are read from UnityPlayer.messages as
 * FacebookAgent.<method>(<kind>|||<detail>). postWithAllPending leaves one item of each kind
 * waiting, so a single permission answer settles all of them. The tests then compare which kinds
 * each outcome reports and in what order.
 */
package com.evvivan.u3d.plugins.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAgentTest {
	/**
	 * The order in which the pending kinds report success.
	 */
	static final List<String> allKinds = Arrays.asList("post", "request", "requestId", "query", "upload", "graph", "dialog");
	FacebookAgent agent;

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.messages.clear();
		Session.setActiveSession(null);
		FacebookAgent.instance = null;
		agent = FacebookAgent.getInstance();
	}

	/** The kind of each message sent to the given Unity method. */
	static List<String> kinds(String method) {
		List<String> kinds = new ArrayList<>();
		for (String message : UnityPlayer.messages) {
			if (message.startsWith("FacebookAgent." + method + "(")) {
				// The kind sits between the '(' after the method and the first '|||': for
				// OnError(post|||Permission refused), 15 + 7 = 22 skips to post.
				kinds.add(message.substring(method.length() + 15, message.length() - 1).split("\\|\\|\\|")[0]);
			}
		}
		return kinds;
	}

	/** Keeps one item of each kind pending; the post, made last, asks for the permissions. */
	void postWithAllPending() {
		Bundle request = new Bundle();
		request.putString("to", "friend");
		agent.pendingRequest = request;
		agent.pendingRequestId = 1;
		agent.pendingQuery = "me/feed";
		agent.pendingUploadTarget = "me";
		agent.pendingUploadMessage = "photo";
		agent.pendingGraphRequest = new Request("me/likes", new Bundle(), "POST");
		agent.pendingDialogRequest = new Bundle();
		agent.post("me", "hi");
	}

	@Test
	public void loginIsReportedOrFails() {
		agent.login(false);
		assertEquals(Arrays.asList("FacebookAgent.OnReport(SESSION_OPENED)"), UnityPlayer.messages);
		assertFalse(agent.openingSession);

		agent.logout();
		assertNull(Session.getActiveSession());

		Session.failNextScreen(null); // the user cancels the login
		agent.login(false);
		Session.failNextScreen("Network down");
		agent.login(false);
		assertEquals(Arrays.asList("FacebookAgent.OnReport(SESSION_OPENED)",
				"FacebookAgent.OnReport(FAILED_TO_OPEN_SESSION)",
				"FacebookAgent.OnError(session|||Network down)"), UnityPlayer.messages);
		// openingSession is cleared after a failure as well as after success.
		assertFalse(agent.openingSession);
	}

	@Test
	public void grantedPermissionsRunEachPendingKind() {
		agent.login(false);
		postWithAllPending();
		assertTrue(agent.publishPermissionsGranted);
		assertEquals(allKinds, kinds("OnResult"));
		assertNull(agent.pendingPostTarget);
		assertNull(agent.pendingDialogRequest);

		agent.post("me", "again"); // granted: runs at once
		// Eight: the seven pending kinds plus this post, run at once.
		assertEquals(8, kinds("OnResult").size());
	}

	@Test
	public void permissionErrorFailsEachPendingKind() {
		agent.login(false);
		Session.failNextScreen("Permission refused");
		postWithAllPending();
		assertFalse(agent.publishPermissionsGranted);
		// On failure, request and upload report before requestId, unlike allKinds, and the pending
		// fields checked are cleared.
		assertEquals(Arrays.asList("post", "request", "upload", "requestId", "query", "graph", "dialog"), kinds("OnError"));
		assertTrue(UnityPlayer.messages.contains("FacebookAgent.OnError(post|||Permission refused)"));
		assertNull(agent.pendingRequest);
		assertNull(agent.pendingQuery);
	}

	@Test
	public void retryMessagesReReportAndReissue() {
		// Each of these errors makes the agent re-report and reissue instead of failing: the post
		// comes back as OnReport(me|||hi), a second SESSION_OPENED follows, and every kind still
		// ends in OnResult.
		for (String error : new String[] {"requires basic read permission", "a different Facebook user"}) {
			setUp();
			agent.login(false);
			Session.failNextScreen(error);
			postWithAllPending();
			assertEquals(Arrays.asList("SESSION_OPENED", "request", "me", "upload", "requestId", "query", "graph", "dialog",
					"SESSION_OPENED"), kinds("OnReport"));
			assertTrue(UnityPlayer.messages.contains("FacebookAgent.OnReport(me|||hi)"));
			assertEquals(allKinds, kinds("OnResult"));
		}
	}

	@Test
	public void reauthorizeRunsShareOrIsInvalidated() {
		agent.login(false);
		// share first goes through a session update, reported as
		// OnReport(share|||SESSION_UPDATED), then gives its result and empties pendingShareParams.
		agent.share("comment", "http://example.org", 3, 4);
		assertTrue(UnityPlayer.messages.contains("FacebookAgent.OnReport(share|||SESSION_UPDATED)"));
		assertEquals(Arrays.asList("share"), kinds("OnResult"));
		assertTrue(agent.pendingShareParams.isEmpty());

		Session.failNextScreen("a different Facebook user");
		// A different user invalidates the session; the report carries the kind given to
		// reauthorize, and reauthorizing is cleared.
		agent.reauthorize("again");
		assertEquals("FacebookAgent.OnReport(again|||SESSION_HAS_BEEN_INVALIDATED)",
				UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
		assertFalse(agent.reauthorizing);
	}
}
