// Stand-in for Google Play Games' real-time room: its id, creator, creation time and participants.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
	public static final int ROOM_STATUS_ACTIVE = 3;
	private final String roomId;
	private final String creatorId;
	private final long creationTimestamp = System.currentTimeMillis();
	private final ArrayList<Participant> participants;

	public Room(String roomId, String creatorId, ArrayList<Participant> participants) {
		this.roomId = roomId;
		this.creatorId = creatorId;
		this.participants = participants;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	public String getDescription() {
		return null;
	}

	public int getStatus() {
		// Always ACTIVE, even while onRoomConnecting is heard; Play Games reports inviting and
		// connecting first.
		return ROOM_STATUS_ACTIVE;
	}

	public int getVariant() {
		return -1;
	}

	public ArrayList<Participant> getParticipants() {
		return participants;
	}

	public Participant getParticipant(String participantId) {
		for (Participant p : participants) {
			if (p.getParticipantId().equals(participantId)) {
				return p;
			}
		}
		return null;
	}

	public String getParticipantId(String playerId) {
		for (Participant p : participants) {
			if (p.getPlayerId().equals(playerId)) {
				return p.getParticipantId();
			}
		}
		return null;
	}
}
