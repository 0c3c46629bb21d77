/*
 * Freezes the status code and the role when the failure is seen, so a later change of the
 * manager's host flag does not alter this report.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Tells Unity that signing in failed, as "status-code|role" on "y1".
 */
class ConnectFailedTask implements Runnable {
    final RoomManager manager;
    final int statusCode;
    final int role;

    ConnectFailedTask(RoomManager roomManager, int statusCode_, int role_) {
        manager = roomManager;
        statusCode = statusCode_;
        // The role is 1 while hosting and 0 otherwise, as GameClientHolder.onConnectionFailed
        // computes it.
        role = role_;
    }

    @Override
    public void run() {
        manager.sendSignInFailure(UnityBridge.join("|", String.valueOf(statusCode),
                String.valueOf(role)));
    }
}
