/*
 * The manager holds only one at a time; the data array is kept by reference, so changes the caller
 * makes before the send show up in it.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * A message to one player asked while connecting, sent once connected.
 */
class PendingMessage {
    final String roomId;
    final String participantId;
    final byte[] data;

    PendingMessage(String roomId, String participantId, byte[] data) {
        this.roomId = roomId;
        this.participantId = participantId;
        this.data = data;
    }
}
