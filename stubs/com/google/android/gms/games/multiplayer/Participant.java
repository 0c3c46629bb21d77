// Stand-in for Google Play Games' room participant: a player in a room of the stand-in server, which
// knows no names or images, so a player's id is also the name shown.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public class Participant {
	public static final int STATUS_JOINED = 2;
	private final String playerId;
	private final boolean connected;

	public Participant(String playerId, boolean connected) {
		this.playerId = playerId;
		this.connected = connected;
	}

	public String getParticipantId() {
		return "p_" + playerId;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return playerId;
	}

	public int getStatus() {
		// Always STATUS_JOINED; Play Games also reports invited, declined and left players.
		return STATUS_JOINED;
	}

	public Uri getIconImageUri() {
		return null;
	}

	public Uri getHiResImageUri() {
		return null;
	}

	public boolean isConnectedToRoom() {
		return connected;
	}
}
