/*
 * A Runnable that signs out through the manager's helper API client, then has that manager send
 * Unity its reset.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;

/**
 * Signs the player out and tells Unity to reset.
 */
class SignOutTask implements Runnable {
    final RoomManager manager;

    SignOutTask(RoomManager roomManager) {
        manager = roomManager;
    }

    @Override
    public void run() {
        Games.signOut(manager.helper.getApiClient());
        manager.sendReset();
    }
}
