/*
 * The order matters: the invitation listener is registered first, then flushPending runs, and only
 * then is readiness sent, so Unity hears of readiness after the deferred requests were handled.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;

/**
 * Registers the invitation listener, replays the deferred requests and tells Unity that the player
 * is ready.
 */
class ConnectTask implements Runnable {
    final RoomManager manager;

    ConnectTask(RoomManager roomManager) {
        manager = roomManager;
    }

    @Override
    public void run() {
        Games.Invitations.registerInvitationListener(manager.helper.getApiClient(),
                manager.getInvitationListener());
        manager.flushPending();
        manager.sendReady();
    }
}
