// Stand-in for Google Play Games (a game's server): a plain server for one local player. Creating a
// room seats the local player and the invitees, joining one seats the local player beside the
// inviter, and sends go nowhere but are answered. A remote player's invitation or message arrives
// through a stand-in call (invite, withdraw, receive) that the example or a test makes.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Games {
	/** The one local player of this server. */
	static final String localPlayerId = "me";

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static class Players {
		public static String getCurrentPlayerId(GoogleApiClient client) {
			// Null when not connected; Play Games needs a connected client for this call.
			return client.isConnected() ? localPlayerId : null;
		}
	}

	public static class RealTimeMultiplayer {
		public static final int MAX_RELIABLE_MESSAGE_LEN = 1400;
		public static final int MAX_UNRELIABLE_MESSAGE_LEN = 1168;

		public interface ReliableMessageSentCallback {
			void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
		}

		private static final Map<String, RoomConfig> rooms = new HashMap<>();
		private static int lastRoom = 0;
		private static int lastToken = 0;

		public static void create(GoogleApiClient client, RoomConfig config) {
			if (!client.isConnected()) {
				config.getRoomUpdateListener().onRoomCreated(GamesStatusCodes.STATUS_NOT_SIGNED_IN, null);
				return;
			}
			// Every invitee is seated and connected at once; on Play Games each must accept, and
			// the listeners hear later, not before create returns.
			open(config, localPlayerId, config.getInvitedPlayerIds(), true);
		}

		public static void join(GoogleApiClient client, RoomConfig config) {
			Invitation invitation = Invitations.invitations.remove(config.getInvitationId());
			if (!client.isConnected() || invitation == null) {
				config.getRoomUpdateListener().onJoinedRoom(client.isConnected()
						? GamesStatusCodes.STATUS_UNKNOWN_INVITATION : GamesStatusCodes.STATUS_NOT_SIGNED_IN, null);
				return;
			}
			String inviterId = invitation.getInviter().getPlayerId();
			List<String> others = new ArrayList<>();
			others.add(inviterId);
			// Only the inviter is seated beside the local player, not the inviter's other
			// invitees.
			open(config, inviterId, others, false);
		}

		/** Seats the local player and the others, all connected, and answers as the room forms. */
		private static void open(RoomConfig config, String creatorId, List<String> others, boolean created) {
			ArrayList<Participant> participants = new ArrayList<>();
			participants.add(new Participant(localPlayerId, true));
			List<String> peers = new ArrayList<>();
			for (String playerId : others) {
				Participant p = new Participant(playerId, true);
				participants.add(p);
				peers.add(p.getParticipantId());
			}
			Room room = new Room("room" + ++lastRoom, "p_" + creatorId, participants);
			rooms.put(room.getRoomId(), config);
			RoomUpdateListener listener = config.getRoomUpdateListener();
			if (created) {
				listener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
			} else {
				listener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
			}
			RoomStatusUpdateListener status = config.getRoomStatusUpdateListener();
			status.onRoomConnecting(room);
			status.onPeerJoined(room, peers);
			status.onConnectedToRoom(room);
			status.onPeersConnected(room, peers);
			listener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
		}

		public static void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
			// onLeftRoom comes before leave returns; Play Games answers later.
			listener.onLeftRoom(status(roomId), roomId);
			rooms.remove(roomId);
		}

		/** A room that this server holds answers STATUS_OK. */
		private static int status(String roomId) {
			return rooms.containsKey(roomId) ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_UNKNOWN_ROOM;
		}

		public static int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback,
				byte[] data, String roomId, String recipientParticipantId) {
			// The callback runs before the token is returned, so a caller matching callbacks by
			// token does not have it yet; Play Games calls back once the message is delivered.
			callback.onRealTimeMessageSent(status(roomId), ++lastToken, recipientParticipantId);
			return lastToken;
		}

		public static int sendUnreliableMessage(GoogleApiClient client, byte[] data, String roomId,
				List<String> recipientParticipantIds) {
			return status(roomId);
		}

		public static int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] data, String roomId) {
			return status(roomId);
		}

		/** Stand-in call: a remote participant's message arrives in a room. */
		public static void receive(String roomId, String senderParticipantId, byte[] data) {
			rooms.get(roomId).getMessageReceivedListener()
					.onRealTimeMessageReceived(new RealTimeMessage(senderParticipantId, data));
		}
	}

	public static class Invitations {
		private static final Map<String, Invitation> invitations = new HashMap<>();
		private static OnInvitationReceivedListener listener;
		private static int lastInvitation = 0;

		public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener l) {
			listener = l;
		}

		/** Stand-in call: a remote player invites the local one; returns the invitation's id. */
		public static String invite(String inviterPlayerId) {
			Invitation invitation = new Invitation("inv" + ++lastInvitation, new Participant(inviterPlayerId, true));
			invitations.put(invitation.getInvitationId(), invitation);
			if (listener != null) {
				listener.onInvitationReceived(invitation);
			}
			return invitation.getInvitationId();
		}

		/** Stand-in call: the inviter withdraws the invitation. */
		public static void withdraw(String invitationId) {
			if (invitations.remove(invitationId) != null && listener != null) {
				listener.onInvitationRemoved(invitationId);
			}
		}
	}
}
