/*
 * Builds a fresh RoomUpdateHandler for each leave and gives it the manager, which is how the
 * result of leaving gets back to shared state; roomId is passed through as given.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;

/**
 * Leaves a room; the room update handler forgets it when the room is left.
 */
class DismissRoomTask implements Runnable {
    final RoomManager manager;
    final String roomId;

    DismissRoomTask(RoomManager roomManager, String roomId_) {
        manager = roomManager;
        roomId = roomId_;
    }

    @Override
    public void run() {
        Games.RealTimeMultiplayer.leave(manager.helper.getApiClient(),
                new RoomUpdateHandler(manager), roomId);
    }
}
