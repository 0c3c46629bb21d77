/*
 * Sends unreliably to all others and reports the status the send call returns at once, paired with
 * the room id; no delivery confirmation is waited for.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Sends a message to every other participant of a room; the status goes to Unity on "o1", like
 * this send's failures.
 */
class SendBroadcastTask implements Runnable {
    final RoomManager manager;
    final Room room;
    final byte[] data;

    SendBroadcastTask(RoomManager roomManager, Room room_, byte[] data_) {
        manager = roomManager;
        room = room_;
        data = data_;
    }

    @Override
    public void run() {
        // String.valueOf turns the returned status code into text for sendPair.
        manager.sendPair(room.getRoomId(), String.valueOf(Games.RealTimeMultiplayer
                .sendUnreliableMessageToOthers(manager.helper.getApiClient(), data, room.getRoomId())));
    }
}
