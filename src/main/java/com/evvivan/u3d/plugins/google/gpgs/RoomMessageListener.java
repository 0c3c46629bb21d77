/*
 * Decodes every payload as UTF-8 text, so invalid byte sequences become replacement characters and
 * raw binary data does not arrive intact. Both parts pass through UnityBridge.escape before
 * sendDataPair.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;

import java.nio.charset.StandardCharsets;

/**
 * Sends each received message to Unity on "p1" as "sender-id|text", its bytes read as UTF-8.
 */
class RoomMessageListener implements RealTimeMessageReceivedListener {
    final RoomManager owner;

    RoomMessageListener(RoomManager roomManager) {
        owner = roomManager;
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        // String.valueOf turns a null sender id into "null" rather than throwing.
        owner.sendDataPair(UnityBridge.escape(String.valueOf(message.getSenderParticipantId())),
                UnityBridge.escape(new String(message.getMessageData(), StandardCharsets.UTF_8)));
    }
}
