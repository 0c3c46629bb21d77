/*
 * Static helpers for the Google Play Games room code. Reports go out as UnitySendMessage calls to
 * one Unity object, with their fields joined and escaped here. Strings and toasts use
 * UnityPlayer.currentActivity, and the one progress dialog lives in a shared static field that
 * hideProgress clears.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * Static helpers that carry the room reports to the Unity object and show notices on the Unity
 * activity.
 */
final class UnityBridge {
    /**
     * Every report targets this object, so only the method name tells Unity which report it is.
     */
    private static final String unityObject = "GameClientHolder";

    // the progress shown while a room is created or joined
    static ProgressDialog progress = null;

    static void sendToUnity(String method, String message) {
        UnityPlayer.UnitySendMessage(unityObject, method, message);
    }

    /** Joins the non-null parts, e.g. join("|", "a", null, "", "b") gives "a||b". */
    static String join(String separator, String... parts) {
        String joined = null;
        for (String part : parts) {
            if (part != null) {
                joined = joined == null ? part : joined + separator + part;
            }
        }
        return joined == null ? "" : joined;
    }

    /** Puts a backslash before '\', '|', ':' and ',' so that none of them splits a field. */
    static String escape(String text) {
        // The replacement puts a literal backslash before the matched character, so a|b:c becomes
        // a\|b\:c and a backslash is doubled.
        return text.replaceAll("([\\\\|:,])", "\\\\$1");
    }

    static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static void showToast(String text, int duration, int gravity, int x, int y) {
        Toast toast = Toast.makeText(UnityPlayer.currentActivity, text, duration);
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    /** The app's string resource of that name, else the fallback. */
    static String getLocalizedString(String key, String fallback) {
        Activity activity = UnityPlayer.currentActivity;
        // getIdentifier gives 0 when no string of that name exists, which selects the fallback.
        int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : fallback;
    }

    static void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            // Cleared so that a second call does nothing.
            progress = null;
        }
    }

    // tells Unity that creating, joining or connecting a room failed
    static void notifyFailure() {
        sendToUnity("z", "");
    }
}
