/*
 * Builds each message as one string and hands it to UnityPlayer.UnitySendMessage, so Unity
 * receives flat text that it must split on "|||". Every report method funnels into send, which
 * decides the layout. There is one lazily made instance.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

/**
 * Sends the agent's reports to the Unity object named after the agent: OnReport for the session's
 * state and the pending items, OnResult and OnError for what a request or the session gave. Fields
 * are joined by the separator, a kind first where the item alone does not tell it. A two-text
 * report is a post (target, message) or a request with its state. A null item sends nothing.
 */
class FacebookUnityBridge {
	private static final String unityObject = "FacebookAgent";
	private static final String separator = "|||";
	private static FacebookUnityBridge instance = null;

	static FacebookUnityBridge getInstance() {
		if (instance == null) {
			instance = new FacebookUnityBridge();
		}
		return instance;
	}

	void send(String method, String kind, Object item, String... texts) {
		if (item == null) {
			return;
		}
		// Example: send("OnReport", "upload", "me", "hi") builds "upload|||me|||hi". With no kind
		// the item comes first, and a Bundle or other object goes in through its toString.
		String message = (kind == null ? "" : kind + separator) + item;
		for (String text : texts) {
			// Each extra text gets its own separator before it, so n texts add n separators; a
			// null text appears as "null".
			message += separator + text;
		}
		UnityPlayer.UnitySendMessage(unityObject, method, message);
	}

	void report(String state) {
		send("OnReport", null, state);
	}

	void report(String request, String text) {
		send("OnReport", null, request, text);
	}

	void reportSessionUpdated(String request) {
		// Example: reportSessionUpdated("share") sends "share|||SESSION_UPDATED".
		send("OnReport", null, request, "SESSION_UPDATED");
	}

	void reportUpload(String target, String message) {
		send("OnReport", "upload", target, message);
	}

	void report(Integer requestId) {
		send("OnReport", "requestId", requestId);
	}

	void reportQuery(String query) {
		send("OnReport", "query", query);
	}

	void report(Bundle request) {
		send("OnReport", "request", request);
	}

	void report(Request graphRequest) {
		// Only the Graph path is sent; a null request becomes a null item and so sends nothing.
		send("OnReport", "graph", graphRequest == null ? null : graphRequest.getGraphPath());
	}

	void reportDialog(Bundle dialog) {
		send("OnReport", "dialog", dialog);
	}

	void clearSession() {
		Session.setActiveSession(null);
	}
}
