/*
 * Carries the invitation id from the listener callback to the static RoomManager.sendEvent, with
 * null as the third argument.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Tells Unity that an invitation arrived, as the event "INVITATION_RECEIVED|invitation-id".
 */
class InvitationReceivedTask implements Runnable {
    final RoomManager manager;
    final String invitationId;

    InvitationReceivedTask(RoomManager roomManager, String invitationId_) {
        manager = roomManager;
        invitationId = invitationId_;
    }

    @Override
    public void run() {
        RoomManager.sendEvent("INVITATION_RECEIVED", invitationId, null);
    }
}
