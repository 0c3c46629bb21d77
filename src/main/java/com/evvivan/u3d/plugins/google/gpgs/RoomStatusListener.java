/*
 * Every callback forwards the room and, where given, the participant ids unchanged; no state is
 * kept here, so the RoomManager decides what Unity sees. Callbacks and methods do not pair up by
 * name: onRoomConnecting goes to sendRoomStatus, onRoomAutoMatching to sendRoomChanged and
 * onPeerInvitedToRoom to sendPlayersChanged.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

import java.util.List;

/**
 * Hands each room status event to the RoomManager method that reports it to Unity.
 */
class RoomStatusListener implements RoomStatusUpdateListener {
    final RoomManager owner;

    RoomStatusListener(RoomManager roomManager) {
        owner = roomManager;
    }

    @Override
    public void onConnectedToRoom(Room room) {
        owner.sendRoomConnected(room);
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        owner.sendRoomLeft(room);
    }

    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
        owner.sendInvitationDeclined(room, participantIds);
    }

    @Override
    public void onPeersConnected(Room room, List<String> participantIds) {
        owner.sendPeersConnected(room, participantIds);
    }

    @Override
    public void onPeerJoined(Room room, List<String> participantIds) {
        // Joins and leaves go to notify methods, while the other events go to send methods.
        owner.notifyPlayerJoined(room, participantIds);
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
        owner.notifyPlayerLeft(room, participantIds);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
        owner.sendPlayersChanged(room, participantIds);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> participantIds) {
        // onPeersDisconnected goes to sendPlayersLeft, while onPeerLeft goes to notifyPlayerLeft;
        // both lists reach the manager as given.
        owner.sendPlayersLeft(room, participantIds);
    }

    @Override
    public void onRoomConnecting(Room room) {
        owner.sendRoomStatus(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        owner.sendRoomChanged(room);
    }
}
