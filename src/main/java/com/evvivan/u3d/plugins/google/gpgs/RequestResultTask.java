/*
 * Sends the same text as ActivityResultTask, but gated: with the flag false, run does nothing and
 * the result is dropped. The flag is fixed at construction, so the choice is made when the task is
 * created, not when it runs.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Reports the result of a games request to Unity, as "request-code|result-code" on "r1", when the
 * flag asks for it.
 */
class RequestResultTask implements Runnable {
    final RoomManager manager;
    final int requestCode;
    final int resultCode;
    final boolean sendGamesRequest;

    RequestResultTask(RoomManager roomManager, int requestCode_, int resultCode_, boolean sendGamesRequest_) {
        manager = roomManager;
        requestCode = requestCode_;
        resultCode = resultCode_;
        sendGamesRequest = sendGamesRequest_;
    }

    @Override
    public void run() {
        if (sendGamesRequest) {
            manager.sendResultCode(UnityBridge.join("|", String.valueOf(requestCode),
                    String.valueOf(resultCode)));
        }
    }
}
