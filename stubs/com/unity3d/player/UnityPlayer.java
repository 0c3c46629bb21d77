// Stand-in for Unity's player (the engine that loads these plug-ins): the current activity and
// the messages sent to Unity objects, printed and kept in a list that the example and tests read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<>();

	public static void UnitySendMessage(String object, String method, String message) {
		// Prints and records only; Unity invokes the named GameObject's method.
		String line = object + "." + method + "(" + message + ")";
		System.out.println(line);
		messages.add(line);
	}
}
