/*
 * Holds only the manager; its sendSignal makes the report, with no cause or status attached.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Tells Unity that the connection to the games service was lost.
 */
class DisconnectTask implements Runnable {
    final RoomManager manager;

    DisconnectTask(RoomManager roomManager) {
        manager = roomManager;
    }

    @Override
    public void run() {
        manager.sendSignal();
    }
}
