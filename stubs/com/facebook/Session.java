// Stand-in for the Facebook SDK's session (the Facebook sign-in service): no network. Facebook's
// login and permission screens answer at once and grant what is asked, unless the example or a
// test calls failNextScreen first, as the user or Facebook would on that screen.
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static Session activeSession;
	static boolean screenFails = false;
	static String screenError;
	final List<String> permissions = new ArrayList<>();
	final StatusCallback callback;
	SessionState state = SessionState.OPENING;

	Session(StatusCallback callback) {
		this.callback = callback;
	}

	/** The next login or permission screen fails with this error; null is a cancelled login. */
	public static void failNextScreen(String error) {
		screenFails = true;
		screenError = error;
	}

	private static boolean screenGrants() {
		boolean grants = !screenFails;
		screenFails = false;
		return grants;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** The new session becomes the active one: OPENING, then OPENED or CLOSED_LOGIN_FAILED. */
	public static Session openActiveSession(Activity activity, StatusCallback callback) {
		// The callback hears every state before this returns; the Facebook SDK shows its login
		// screen and reports OPENED later, on the activity's result.
		Session session = activeSession = new Session(callback);
		session.change(SessionState.OPENING, null);
		if (screenGrants()) {
			session.change(SessionState.OPENED, null);
		} else {
			session.change(SessionState.CLOSED_LOGIN_FAILED, screenError == null ? null : new Exception(screenError));
		}
		return session;
	}

	/** Granted: OPENED_TOKEN_UPDATED; refused: the state stays and the callback gets the error. */
	public void requestNewPublishPermissions(List<String> asked) {
		// Takes a plain list; the Facebook SDK takes a NewPermissionsRequest built with an
		// activity.
		if (screenGrants()) {
			permissions.addAll(asked);
			change(SessionState.OPENED_TOKEN_UPDATED, null);
		} else {
			change(state, new Exception(screenError));
		}
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void close() {
		change(SessionState.CLOSED, null);
	}

	private void change(SessionState newState, Exception exception) {
		state = newState;
		callback.call(this, state, exception);
	}
}
