/*
 * Sends to a chosen subset in one unreliable call and reports the room, the recipients and the
 * call's immediate status together. Arrays.asList wraps the array without copying it.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.Arrays;

/**
 * Sends a message to the listed participants; the status goes to Unity on "u1", like this send's
 * failures.
 */
class SendToPlayersTask implements Runnable {
    final RoomManager manager;
    final Room room;
    final String[] recipientIds;
    final byte[] data;

    SendToPlayersTask(RoomManager roomManager, Room room_, String[] recipientIds_, byte[] data_) {
        manager = roomManager;
        room = room_;
        recipientIds = recipientIds_;
        data = data_;
    }

    @Override
    public void run() {
        int status = Games.RealTimeMultiplayer.sendUnreliableMessage(manager.helper.getApiClient(),
                data, room.getRoomId(), Arrays.asList(recipientIds));
        // The status is reported whatever its value, and an empty recipient array still makes the
        // call.
        manager.sendTaggedList(room.getRoomId(), recipientIds, String.valueOf(status));
    }
}
