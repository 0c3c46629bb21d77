/*
 * Works like InvitationReceivedTask with the removal event; the id is sent even when it was not
 * the invitation kept for joins.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Tells Unity that an invitation was withdrawn, as the event "INVITATION_REMOVED|invitation-id".
 */
class InvitationRemovedTask implements Runnable {
    final RoomManager manager;
    final String invitationId;

    InvitationRemovedTask(RoomManager roomManager, String invitationId_) {
        manager = roomManager;
        invitationId = invitationId_;
    }

    @Override
    public void run() {
        RoomManager.sendEvent("INVITATION_REMOVED", invitationId, null);
    }
}
