package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

/**
 * RoomUpdateListener callback for room updates
 */
class RoomUpdateHandler implements RoomUpdateListener {
    final RoomManager owner;

    RoomUpdateHandler(RoomManager roomManager) {
        owner = roomManager;
    }

    /**
     * on joined room callback
     * 
     * @param statusCode -
     *            status code
     * @param room -
     *            room
     */
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        // The progress indicator is hidden before the status is checked, so it closes on success
        // and failure alike.
        UnityBridge.hideProgress();
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            UnityBridge.notifyFailure();
        } else if (room != null && room.getRoomId() != null) {
            String key = room.getRoomId();
            // A rejoined room's new Room object replaces the stored one for its id. currentRoom is
            // set before postRoomUpdate, so the queued update sees this room as current.
            if (owner.roomsById.containsKey(key)) {
                owner.roomsById.remove(key);
            }
            owner.roomsById.put(key, room);
            owner.currentRoom = room;
            RoomManager.postRoomUpdate(owner, room);
        } else {
            UnityBridge.notifyFailure();
        }
    }

    /**
     * on left room
     * 
     * @param statusCode -
     *            status code of the action
     * @param roomId -
     *            the room id
     */
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        // currentRoom is cleared whatever the status code, but only when it is the room left.
        if (roomId != null) {
            if (owner.roomsById.containsKey(roomId)) {
                owner.roomsById.remove(roomId);
            }
        }
        if (owner.currentRoom != null && owner.currentRoom.getRoomId().equals(roomId)) {
            owner.currentRoom = null;
        }
    }

    /**
     * room connected callback
     * 
     * @param statusCode -
     *            status of the action
     * @param room -
     *            room connected to
     */
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // Only failures are reported here. A successful connect sends nothing from this callback.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            UnityBridge.notifyFailure();
        }
    }

    /**
     * Fires when room is created
     * 
     * @param statusCode -
     *            status of the action
     * @param room -
     *            the room created
     */
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        UnityBridge.hideProgress();
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            UnityBridge.notifyFailure();

            owner.sendRoomFailure(String.valueOf(statusCode));

            // Failed creation drops the invited ids without reporting them.
            if (owner.pendingPlayerIds != null
                    && owner.pendingPlayerIds.size() > 0) {
                owner.pendingPlayerIds.clear();
            }
        } else if (room != null && room.getRoomId() != null) {
            String key = room.getRoomId();
            if (owner.roomsById.containsKey(key)) {
                owner.roomsById.remove(key);
            }
            owner.roomsById.put(key, room);
            owner.currentRoom = room;

            // if there are invited players
            if (owner.pendingPlayerIds != null
                    && owner.pendingPlayerIds.size() > 0) {

                // report them to Unity
                owner.sendIdList(owner.pendingPlayerIds);

                // now remove pending user ids.
                owner.pendingPlayerIds.clear();
            }
            // This is queued after the invited ids were sent and cleared, so they are reported
            // once per creation.
            RoomManager.postRoomUpdate(owner, room);
        } else {
            // A success status without a usable room is reported as INVALID_ROOM on "b1". A
            // failing status sends the numeric code instead.
            UnityBridge.notifyFailure();
            owner.sendRoomFailure("INVALID_ROOM");
            if (owner.pendingPlayerIds != null
                    && owner.pendingPlayerIds.size() > 0) {
                owner.pendingPlayerIds.clear();
            }
        }
    }
}
