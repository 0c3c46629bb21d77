/*
 * Answers whether the current Unity activity's package holds a permission or declares an activity,
 * and returns a boolean the caller can act on. Both checks share logMissing, which builds one
 * message and picks the log level from the required flag.
 */
package com.evvivan.u3d.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Checks shared by the ad agents. Each answers from the manifest of the current Unity activity and
 * logs what is missing: an error when it is required, a warning when it is not.
 */
public class PluginUtils {
	private static final String logTag = "PluginUtils";

	public static boolean checkPermission(String permission, boolean required, String consequence) {
		Activity activity = UnityPlayer.currentActivity;
		// Any answer other than PERMISSION_GRANTED, a denial included, falls through to the log
		// and returns false.
		if (activity.getPackageManager().checkPermission(permission, activity.getPackageName())
				== PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		logMissing("permission " + permission, required, consequence);
		return false;
	}

	public static boolean checkActivity(String className, boolean required, String consequence) {
		Activity activity = UnityPlayer.currentActivity;
		try {
			// The flags value 0 asks for no extra data; only the thrown NameNotFoundException
			// marks the activity as undeclared.
			activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			logMissing("activity " + className, required, consequence);
			return false;
		}
	}

	public static void logError(String message) {
		Log.e(logTag, message);
	}

	private static void logMissing(String what, boolean required, String consequence) {
		// Example: checkActivity("X", true, "ads will not show") logs the error "Missing activity
		// X in AndroidManifest.xml, ads will not show."
		String message = "Missing " + what + " in AndroidManifest.xml, " + consequence + ".";
		if (required) {
			logError(message);
		} else {
			Log.w(logTag, message);
		}
	}
}
