// Stand-in for Google Play Games' room status listener: the changes of a room and its peers.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {
	void onConnectedToRoom(Room room);

	void onDisconnectedFromRoom(Room room);

	void onPeerDeclined(Room room, List<String> participantIds);

	void onPeersConnected(Room room, List<String> participantIds);

	void onPeerJoined(Room room, List<String> participantIds);

	void onPeerLeft(Room room, List<String> participantIds);

	void onPeerInvitedToRoom(Room room, List<String> participantIds);

	void onPeersDisconnected(Room room, List<String> participantIds);

	void onRoomConnecting(Room room);

	void onRoomAutoMatching(Room room);
}
