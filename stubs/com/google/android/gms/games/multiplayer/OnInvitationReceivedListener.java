// Stand-in for Google Play Games' invitation listener: invitations that arrive or are withdrawn.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
	void onInvitationReceived(Invitation invitation);

	void onInvitationRemoved(String invitationId);
}
