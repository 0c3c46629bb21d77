// Stand-in for the Facebook SDK's graph request (the Facebook social service): no network, a plain
// graph kept in memory. A POST, which needs a publish permission, adds its parameters as an object
// under its path and under the object's new id and answers the id; a GET answers what a path holds.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Request {
	static final Map<String, List<String>> graph = new HashMap<>();
	static int objectCount = 0;
	final String graphPath;
	final Bundle parameters;
	final String httpMethod;

	public Request(String graphPath, Bundle parameters, String httpMethod) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
	}

	public String getGraphPath() {
		return graphPath;
	}

	/** Runs in the active session; no open session, a bad path or a missing permission throws. */
	public String executeAndWait() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			throw new IllegalStateException("No open session");
		}
		if (!graphPath.matches("[^/]+(/[^/]+)*")) {
			throw new IllegalArgumentException("Invalid graph path: " + graphPath);
		}
		// Answers the found list, or the new id below, as a String; the Facebook SDK returns a
		// Response and puts request errors in it rather than throwing.
		if (!"POST".equals(httpMethod)) {
			List<String> found = graph.get(graphPath);
			return String.valueOf(found != null ? found : new ArrayList<String>());
		}
		if (!session.getPermissions().contains("publish_actions")) {
			throw new IllegalStateException("Publish permission not granted");
		}
		Map<String, Object> fields = new TreeMap<>();
		for (String key : parameters.keySet()) {
			fields.put(key, parameters.get(key));
		}
		String id = String.valueOf(++objectCount);
		for (String path : new String[] {graphPath, id}) {
			graph.computeIfAbsent(path, key -> new ArrayList<>()).add(fields.toString());
		}
		return id;
	}
}
