// Stand-in for Google Play Games' room configuration: the listeners of a room, the players to
// invite when creating it and the invitation to accept when joining one.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;
import java.util.List;

public class RoomConfig {
	private final RoomUpdateListener roomUpdateListener;
	private RealTimeMessageReceivedListener messageReceivedListener;
	private RoomStatusUpdateListener roomStatusUpdateListener;
	private final List<String> invitedPlayerIds = new ArrayList<>();
	private String invitationId;

	private RoomConfig(RoomUpdateListener listener) {
		roomUpdateListener = listener;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(new RoomConfig(listener));
	}

	public RoomUpdateListener getRoomUpdateListener() {
		return roomUpdateListener;
	}

	public RealTimeMessageReceivedListener getMessageReceivedListener() {
		return messageReceivedListener;
	}

	public RoomStatusUpdateListener getRoomStatusUpdateListener() {
		return roomStatusUpdateListener;
	}

	public List<String> getInvitedPlayerIds() {
		return invitedPlayerIds;
	}

	public String getInvitationId() {
		return invitationId;
	}

	public static class Builder {
		private final RoomConfig config;

		private Builder(RoomConfig config) {
			this.config = config;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			config.messageReceivedListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			config.roomStatusUpdateListener = listener;
			return this;
		}

		public Builder addPlayersToInvite(List<String> playerIds) {
			config.invitedPlayerIds.addAll(playerIds);
			return this;
		}

		public Builder setInvitationIdToAccept(String id) {
			config.invitationId = id;
			return this;
		}

		/**
		 * In this stub, build() returns the builder's own RoomConfig rather than a new one, so
		 * later builder calls still change it; in Google Play Games, build() makes a separate
		 * RoomConfig.
		 */
		public RoomConfig build() {
			return config;
		}
	}
}
