/*
 * Keeps one slot, owner.pendingInvitation, which GameClientHolder.joinRoom reads when Unity names
 * no invitation. A new invitation always replaces the slot; a removal clears it only when the ids
 * match, so withdrawing an older invitation keeps the newer one.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

/**
 * Keeps the last invitation received for a join that names none, and tells Unity of invitations
 * received and removed.
 */
class InvitationListenerImpl implements OnInvitationReceivedListener {
    final RoomManager owner;

    InvitationListenerImpl(RoomManager roomManager) {
        owner = roomManager;
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        owner.pendingInvitation = invitation;
        owner.dispatchInvitationReceived(invitation.getInvitationId());
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        if (owner.pendingInvitation != null
                && owner.pendingInvitation.getInvitationId().equals(invitationId)) {
            owner.pendingInvitation = null;
        }
        // Unity is told of every removal, whether or not it was the stored invitation.
        owner.dispatchInvitationRemoved(invitationId);
    }
}
