/*
 * Serves as its own callback: run passes this to sendReliableMessage, and the service later calls
 * onRealTimeMessageSent with the outcome. The room stays in the task, so the report can name it
 * even though the callback carries only the recipient.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Sends a reliable message to one participant; the status the server answers goes to Unity on
 * "q1", like this send's failures.
 */
class SendToPlayerTask implements Runnable, Games.RealTimeMultiplayer.ReliableMessageSentCallback {
    final RoomManager manager;
    final Room room;
    final String participantId;
    final byte[] data;

    SendToPlayerTask(RoomManager roomManager, Room room_, String participantId_, byte[] data_) {
        manager = roomManager;
        room = room_;
        participantId = participantId_;
        data = data_;
    }

    @Override
    public void run() {
        // Each send gets its own task object as callback, so each outcome comes back to the task
        // that sent it.
        Games.RealTimeMultiplayer.sendReliableMessage(manager.helper.getApiClient(), this, data,
                room.getRoomId(), participantId);
    }

    @Override
    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientId) {
        // The recipient comes from the callback, not from participantId, so it is the id the
        // service reports.
        manager.sendTriple(room.getRoomId(), recipientId, String.valueOf(statusCode));
    }
}
