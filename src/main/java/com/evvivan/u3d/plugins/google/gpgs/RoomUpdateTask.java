/*
 * Looks up the information through the manager by the room's id instead of reading the Room
 * object, so the text comes from getRoomInfo at run time.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Sends the room's information to Unity on "v".
 */
class RoomUpdateTask implements Runnable {
    final RoomManager manager;
    final Room room;

    RoomUpdateTask(RoomManager roomManager, Room room_) {
        manager = roomManager;
        room = room_;
    }

    @Override
    public void run() {
        manager.sendMessageString(manager.getRoomInfo(room.getRoomId()));
    }
}
