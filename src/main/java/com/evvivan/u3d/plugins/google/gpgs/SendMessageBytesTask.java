/*
 * Makes the same unreliable send to all others as SendBroadcastTask; only the report differs,
 * going through sendKeyValue with the room id and the returned status.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Sends a message to the room's other participants; the status goes to Unity on "s1", like this
 * send's failures.
 */
class SendMessageBytesTask implements Runnable {
    final RoomManager manager;
    final byte[] data;
    final Room room;

    SendMessageBytesTask(RoomManager roomManager, byte[] data_, Room room_) {
        manager = roomManager;
        data = data_;
        room = room_;
    }

    @Override
    public void run() {
        // The status is what the send call returns at once, not a delivery confirmation.
        manager.sendKeyValue(room.getRoomId(), String.valueOf(Games.RealTimeMultiplayer
                .sendUnreliableMessageToOthers(manager.helper.getApiClient(), data, room.getRoomId())));
    }
}
