/*
 * Turns Unity calls into Facebook Graph requests and holds them back until the session has the
 * publish permission. Each public call either runs its request at once or stores its arguments and
 * calls requestPublishPermissions, which asks an open session or starts a login that requires the
 * permission. Results and failures go through FacebookUnityBridge as OnResult and OnError messages
 * tagged with a kind such as post or query. All state lives in the one instance, so callers must
 * go through getInstance.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton bridge between Unity and the Facebook session. A request runs at once when the publish
 * permissions are granted; otherwise it is kept in its pending field while they are asked for, and
 * FacebookSessionCallback runs or fails it with the answer. A run request clears its pending field.
 */
public class FacebookAgent {
	/**
	 * Set on the first getInstance call; every later call returns the same object, so all callers
	 * share the pending fields.
	 */
	static FacebookAgent instance = null;
	static final List<String> publishPermissions = Arrays.asList("publish_actions");

	/**
	 * Read once when the instance is built, so login keeps using this activity even if Unity's
	 * current activity changes later.
	 */
	Activity activity = UnityPlayer.currentActivity;
	boolean openingSession = false;
	boolean publishPermissionsRequired = false;
	boolean publishPermissionsRequested = false;
	boolean requestingPublishPermissions = false;
	/**
	 * The gate that every public call tests: true runs the request at once and false parks it.
	 * Only logout clears it here.
	 */
	boolean publishPermissionsGranted = false;
	boolean reauthorizing = false;
	String reauthorizeRequest = null;

	/**
	 * One slot per kind of request: a second call of the same kind made before the permission
	 * arrives overwrites the first.
	 */
	String pendingPostTarget = null;
	String pendingPostMessage = null;
	String pendingUploadTarget = null;
	String pendingUploadMessage = null;
	String pendingQuery = null;
	Integer pendingRequestId = null;
	Bundle pendingRequest = null;
	Request pendingGraphRequest = null;
	Bundle pendingDialogRequest = null;
	List<String> pendingShareParams = null;

	private FacebookAgent() {
	}

	public static FacebookAgent getInstance() {
		if (instance == null) {
			instance = new FacebookAgent();
		}
		return instance;
	}

	/** With publishPermissionsRequired_ the publish permissions are asked for once it is open. */
	public void login(boolean publishPermissionsRequired_) {
		publishPermissionsRequired = publishPermissionsRequired_;
		publishPermissionsRequested = false;
		openingSession = true;
		// Opens or reuses the active session; the callback built around this agent receives its
		// state changes.
		Session.openActiveSession(activity, new FacebookSessionCallback(this));
	}

	public void logout() {
		publishPermissionsGranted = false;
		// There may be no active session at all, for instance before any login, so close is called
		// only on an existing one.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.close();
		}
	}

	/** Asks the open session again for the publish permissions; Unity gets the answer for request. */
	public void reauthorize(String request) {
		reauthorizeRequest = request;
		reauthorizing = true;
		// Needs an active session: unlike requestPublishPermissions, this makes no null check.
		Session.getActiveSession().requestNewPublishPermissions(publishPermissions);
	}

	public void post(String target, String message) {
		// Example: post("me", "hi") without the permission stores "me" and "hi" and asks for it;
		// runRequest("me", "hi") later builds a POST to "me/feed" with message=hi.
		if (publishPermissionsGranted) {
			runRequest(target, message);
		} else {
			pendingPostTarget = target;
			pendingPostMessage = message;
			requestPublishPermissions();
		}
	}

	public void upload(String target, String message) {
		if (publishPermissionsGranted) {
			runUpload(target, message);
		} else {
			pendingUploadTarget = target;
			pendingUploadMessage = message;
			requestPublishPermissions();
		}
	}

	public void query(String query) {
		if (publishPermissionsGranted) {
			runRequest(query);
		} else {
			pendingQuery = query;
			requestPublishPermissions();
		}
	}

	/** An app request: "to" names the receiver, the other parameters go with it. */
	public void sendRequest(Bundle request) {
		if (publishPermissionsGranted) {
			runRequest(request);
		} else {
			pendingRequest = request;
			requestPublishPermissions();
		}
	}

	public void readRequest(int requestId) {
		if (publishPermissionsGranted) {
			runRequest(requestId);
		} else {
			// Boxed into the Integer field, so an id of 0 still counts as pending; only null means
			// none.
			pendingRequestId = requestId;
			requestPublishPermissions();
		}
	}

	public void graphRequest(Request graphRequest) {
		if (publishPermissionsGranted) {
			runRequest(graphRequest);
		} else {
			pendingGraphRequest = graphRequest;
			requestPublishPermissions();
		}
	}

	/** The feed dialog, sent with the given parameters. */
	public void showDialog(Bundle dialog) {
		if (publishPermissionsGranted) {
			runDialog(dialog);
		} else {
			pendingDialogRequest = dialog;
			requestPublishPermissions();
		}
	}

	/** Without the permissions the share waits for a reauthorize named "share". */
	public void share(String comment, String url, int firstNumber, int secondNumber) {
		if (publishPermissionsGranted) {
			runRequest(comment, url, firstNumber, secondNumber);
		} else {
			// The two numbers are stored as text so that all four values fit in one String list.
			pendingShareParams = new ArrayList<>(Arrays.asList(comment, url,
					String.valueOf(firstNumber), String.valueOf(secondNumber)));
			reauthorize("share");
		}
	}

	/** Without an open session they are asked for by a login that requires them. */
	void requestPublishPermissions() {
		Session session = Session.getActiveSession();
		// A session that exists but is not open, such as one closed by logout, is treated like no
		// session and leads to a fresh login.
		if (session != null && session.isOpened()) {
			requestRequiredPermissions(session);
		} else {
			login(true);
		}
	}

	boolean hasRequiredPermissions(Session session) {
		// True only when every entry of publishPermissions is among the session's permissions;
		// extra permissions do not matter.
		return session.getPermissions().containsAll(publishPermissions);
	}

	void requestRequiredPermissions(Session session) {
		publishPermissionsRequested = true;
		requestingPublishPermissions = true;
		session.requestNewPublishPermissions(publishPermissions);
	}

	void finishLogin() {
		FacebookUnityBridge.getInstance().report("SESSION_OPENED");
	}

	void handleSessionError(Exception exception) {
		fail("session", exception);
	}

	void failPendingPost(Exception exception) {
		fail("post", exception);
	}

	void failPendingUpload(Exception exception) {
		fail("upload", exception);
	}

	void failPendingQuery(Exception exception) {
		fail("query", exception);
	}

	void failPendingRequest(Exception exception) {
		fail("request", exception);
	}

	void failPendingRequestId(Exception exception) {
		fail("requestId", exception);
	}

	void failPendingGraphRequest(Exception exception) {
		fail("graph", exception);
	}

	void failPendingDialogRequest(Exception exception) {
		fail("dialog", exception);
	}

	private void fail(String kind, Exception exception) {
		// The exception's message follows the kind, e.g. "query|||timeout", or "query|||null" when
		// the message is null; the kind is never null, so this is always sent.
		FacebookUnityBridge.getInstance().send("OnError", null, kind, exception.getMessage());
	}

	void runRequest(String target, String message) {
		pendingPostTarget = null;
		pendingPostMessage = null;
		// The pending fields are cleared before the request runs, so they end up empty whether it
		// succeeds or fails.
		run("post", new Request(target + "/feed", messageParams(message), "POST"));
	}

	void runUpload(String target, String message) {
		pendingUploadTarget = null;
		pendingUploadMessage = null;
		run("upload", new Request(target + "/photos", messageParams(message), "POST"));
	}

	void runRequest(String query) {
		pendingQuery = null;
		run("query", new Request(query, null, "GET"));
	}

	void runRequest(Bundle request) {
		pendingRequest = null;
		// The receiver comes from the bundle's "to" entry, and the whole bundle, "to" included, is
		// sent as parameters; a bundle with no "to" gives the path "null/apprequests".
		run("request", new Request(request.getString("to") + "/apprequests", request, "POST"));
	}

	void runRequest(int requestId) {
		pendingRequestId = null;
		// The id itself is the Graph path, so readRequest(42) reads the object "42".
		run("requestId", new Request(String.valueOf(requestId), null, "GET"));
	}

	void runRequest(Request graphRequest) {
		pendingGraphRequest = null;
		run("graph", graphRequest);
	}

	void runDialog(Bundle dialog) {
		pendingDialogRequest = null;
		// Always posts to the current user's feed, whatever the bundle holds.
		run("dialog", new Request("me/feed", dialog, "POST"));
	}

	/** The share: a post of the comment and the url with the two numbers. */
	void runRequest(String comment, String url, int firstNumber, int secondNumber) {
		// Example: share("hi", u, 3, 7) with the permission posts message=hi, link=u,
		// firstNumber=3 and secondNumber=7 to me/feed.
		Bundle params = messageParams(comment);
		params.putString("link", url);
		params.putInt("firstNumber", firstNumber);
		params.putInt("secondNumber", secondNumber);
		run("share", new Request("me/feed", params, "POST"));
	}

	private Bundle messageParams(String message) {
		Bundle params = new Bundle();
		params.putString("message", message);
		return params;
	}

	private void run(String kind, Request request) {
		try {
			// executeAndWait runs the request synchronously, so the calling thread waits for the
			// network; the response follows the kind, joined by the bridge's separator.
			FacebookUnityBridge.getInstance().send("OnResult", null, kind, request.executeAndWait());
		} catch (RuntimeException e) {
			fail(kind, e);
		}
	}
}
