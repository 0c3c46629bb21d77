// Stand-in for the Flurry analytics SDK (an ad network's library): keeps the session's API key;
// a blank key starts no session.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	static String sessionApiKey;

	public static void onStartSession(Context context, String apiKey) {
		// Only keeps the key; Flurry also reports the session.
		sessionApiKey = apiKey == null || apiKey.trim().isEmpty() ? null : apiKey;
	}
}
