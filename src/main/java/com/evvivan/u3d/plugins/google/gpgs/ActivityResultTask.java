/*
 * Carries the three values of an activity result into a Runnable so they can be posted and
 * reported later. Only the two codes go into the text, joined with "|".
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.content.Intent;

/**
 * Reports an activity result that the host handed on to Unity, as "request-code|result-code" on
 * "r1".
 */
class ActivityResultTask implements Runnable {
    final RoomManager manager;
    final int requestCode;
    final int resultCode;
    final Intent extras;

    ActivityResultTask(RoomManager roomManager, int requestCode_, int resultCode_, Intent extras_) {
        manager = roomManager;
        requestCode = requestCode_;
        resultCode = resultCode_;
        extras = extras_;
    }

    @Override
    public void run() {
        // String.valueOf turns each code into text, so a negative result code such as RESULT_OK
        // (-1) keeps its minus sign.
        manager.sendResultCode(UnityBridge.join("|", String.valueOf(requestCode),
                String.valueOf(resultCode)));
    }
}
