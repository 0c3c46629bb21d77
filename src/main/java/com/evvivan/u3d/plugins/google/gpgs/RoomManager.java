package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The RoomManager class keeps track of real-time multiplayer rooms, dispatches room
 * work to the UI thread and sends room events and message results back to Unity
 * via the UnityBridge class.
 */
class RoomManager {
	// google api handle
    GameClientHolder helper = null;
    
    // the current room
    Room currentRoom = null;

    // roomId to the room map
    HashMap<String, Room> roomsById = new HashMap<>();
    
    // the pending invited player id
    ArrayList<String> pendingPlayerIds = new ArrayList<>();

    // the pending invitation information
    Invitation pendingInvitation = null;

    // activity
    Activity activity = UnityPlayer.currentActivity;
    
    // flag to show notifications
    private boolean showNotifications = false;
    
    // flag to assess host status
    boolean isHost = false;
    
    // gravity flag to show toast message
    private int toastGravity = 0;

    // room update listener
    private RoomUpdateHandler roomUpdateHandler = new RoomUpdateHandler(this);

    // invitation listener
    private InvitationListenerImpl invitationListener = new InvitationListenerImpl(this);

    // deferred requests, replayed by flushPending
    PendingJoin pendingJoin = null;   // join details
    /**
     * Each pending request is replayed at most once by flushPending, which clears it afterwards.
     */
    PendingMessage pendingMessage = null; // message details
	boolean pendingSignOut = false;  // signout flag

    /**
     * activity is read from UnityPlayer.currentActivity once, when this object is built. All
     * UI-thread work in this class is posted through that activity.
     */
    public RoomManager(
            GameClientHolder googleApiHolder,
            boolean isHost_,
            boolean showNotifications_,
            int gravity_) {

        helper = googleApiHolder;
        isHost = isHost_;
        showNotifications = showNotifications_;
        toastGravity = gravity_;
    }

    /**
     * Joins list of strings into a single comma-delinated string.
     * 
     * @param value -
     *            items to join
     * @return - joined string
     */
    private String joinList(List<String> value) {
        StringBuffer sb = new StringBuffer();
        String str = "";
        if (value != null && value.size() > 0) {
            for (int i = 0, l = value.size(); i < l; i++) {
                String item = value.get(i);
                if (item != null) {
                    sb.append(item);
                    sb.append(",");
                }
            }
            str = sb.toString();
            // A separator is added after every kept item, so one trailing comma is cut here.
            // Example: ["a", null, "b"] gives "a,b"; a null or empty list gives "".
            if (str.charAt(str.length() - 1) == ',') {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    /**
     * Notifies local user about participants via toast.
     * 
     * @param room
     *            - room data
     * @param ids
     *            - list of participant ids
     * @param messageId
     *            - key of the localized message format
     * @param msgFormat
     *            - fallback message format
     */
    private void notifyParticipants(Room room, List<String> ids,
            String messageId, String msgFormat) {
        // Toasts appear only when enabled at construction and at least one id is given. Display
        // names are comma-joined and put into the format, e.g. "Player Ann,Bob joined."
        if (showNotifications && room != null && ids != null && ids.size() != 0) {
            StringBuffer sb = new StringBuffer();
            for (String id : ids) {
                if (id != null) {
                    Participant p = room.getParticipant(id);
                    if (p != null && p.getDisplayName() != null) {
                        sb.append(p.getDisplayName());
                        sb.append(",");
                    }
                }
            }
            String name = sb.toString();
            if (name.endsWith(",")) {
                name = name.substring(0, name.length() - 1);
            }
            UnityBridge.showToast(String.format(UnityBridge.getLocalizedString(messageId, msgFormat), name),
                    Toast.LENGTH_LONG, toastGravity, 0, 0);
        }
    }

    /**
     * Sends an event id and the appropriate data to unity.
     * 
     * @param eventId
     *            the id of the event.
     * @param data
     *            the data to send to unity.
     * @param message
     *            the message to send to unity.
     */
    static void sendEvent(String eventId, String data, String message) {
        // A null event id sends nothing. The event goes out on "w1" as "eventId|data|message".
        if (eventId != null) {
            UnityBridge.sendToUnity("w1", UnityBridge.join(
                    "|", eventId, data,
                    message));
        }
    }

    /**
     * Converts list of participants to a colon-delimited string of entries
     * formatted as:
     * 'participant-id,participant-display-name,participant-status,,icon-uri,hires-uri,flag-connected'
     * 
     * @param value
     *            - list of participants
     * @return colon-delimited string representation of participants
     */
    private String participantsToString(ArrayList<Participant> value) {
        StringBuffer sb = new StringBuffer();
        String str = "";
        if (value != null && value.size() > 0) {
            for (int i = 0, l = value.size(); i < l; i++) {
                Participant p = value.get(i);
                if (p != null) {
                    // Each entry has seven comma-separated fields, and the fourth is always empty.
                    // Id, name and image URIs are escaped; status and the connected flag are plain
                    // numbers. A null id or name becomes the text "null" through String.valueOf.
                    // Example: a connected participant "p1" named "Ann" with status 2 and no
                    // images gives "p1,Ann,2,,,,1", if escaping leaves those values as they are.
                    sb.append(String.format("%s,%s,%s,%s,%s,%s,%s:",

                    UnityBridge.escape(String.valueOf(p.getParticipantId())),

                    UnityBridge.escape(String.valueOf(p.getDisplayName())),

                    String.valueOf(p.getStatus()),

                    "",

                    UnityBridge.escape(p.getIconImageUri() != null ? p.getIconImageUri().toString() : ""),

                    UnityBridge.escape(p.getHiResImageUri() != null ? p.getHiResImageUri().toString() : ""),

                    String.valueOf(p.isConnectedToRoom() ? 1 : 0)));
                }
            }
            str = sb.toString();
            // Entries end with ':' and the final one is cut, so two participants give
            // "entry1:entry2".
            if (str.charAt(str.length() - 1) == ':') {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    // lets RoomUpdateHandler reach the private dispatchRoomUpdate
    static void postRoomUpdate(RoomManager manager, Room room) {
        // RoomUpdateHandler calls this after storing the room in roomsById and setting
        // currentRoom.
        manager.dispatchRoomUpdate(room);
    }

    /**
     * dispach room updated event
     * 
     * @param room -
     *            return room update event
     */
    private void dispatchRoomUpdate(Room room) {
        // Without a room or an API client, no update task is queued and nothing is sent to Unity.
        if (room != null && helper != null && helper.getApiClient() != null) {
            activity.runOnUiThread(new RoomUpdateTask(this, room));
        }
    }

    /**
     * converts room to a pipe-delimited string formatted as:
     * 'room-id|creator-id|creation-timestamp|description|status|variant|participants'
     */
    private String roomToString(Room room) {
        // A null room gives "", so getRoomInfo returns empty for an unknown id. A missing creator
        // id is sent as an empty field, while a null description becomes "null". The participant
        // string is the last '|' field, with its own ':' and ',' separators inside it.
        return room == null ? "" : UnityBridge.join("|", UnityBridge.escape(String
                .valueOf(room.getRoomId())),
                room.getCreatorId() != null ? UnityBridge.escape(room.getCreatorId()) : "",
                String.valueOf(room.getCreationTimestamp()),
                UnityBridge.escape(String.valueOf(room.getDescription())),
                String.valueOf(room.getStatus()),
                String.valueOf(room.getVariant()), participantsToString(room
                        .getParticipants()));
    }

    /**
     * Creates a room config builder with this manager's listeners
     * 
     * @return room config builder
     */
    final RoomConfig.Builder createRoomConfig() {
        // Every call builds fresh message and status listeners. All rooms share the single
        // roomUpdateHandler created with this manager.
        return RoomConfig.builder(roomUpdateHandler)
                .setMessageReceivedListener(new RoomMessageListener(this))
                .setRoomStatusUpdateListener(new RoomStatusListener(this));
    }

    /**
     * runs the connect task on the UI thread.
     */
    void notifyConnected() {
        // Only the helper is checked here. An API client is not required to queue the task.
        if (helper != null) {
            activity.runOnUiThread(new ConnectTask(this));
        }
    }

    /**
     * notify connected status
     * 
     * @param statusCode -
     *            returned code
     * @param role -
     *            second value passed to the task
     */
    void notifyStatus(int statusCode, int role) {
        if (helper != null) {
            activity.runOnUiThread(new ConnectFailedTask(this, statusCode, role));
        }
    }

    /**
     * Dispatches an activity result to the UI thread.
     * 
     * @param requestCode
     *            - the source request
     * @param resultCode
     *            = the result of the request
     * @param extras
     *            - data returned from the source activity
     */
	void handleActivityResult(final int requestCode, final int resultCode,
            final Intent extras) {
        activity.runOnUiThread(new ActivityResultTask(this, requestCode,
                resultCode, extras));
    }

    /**
     * handle a reqeust result
     * 
     * @param requestCode -
     *            code of the request
     * @param resultCode -
     *            the result code from the request
     * @param sendGamesRequest - 
     * 			  flag passed to the task
     */
    void handleRequestResult(int requestCode, int resultCode, boolean sendGamesRequest) {
        if (helper != null) {
            activity.runOnUiThread(new RequestResultTask(this, requestCode,
                    resultCode, sendGamesRequest));
        }
    }

    /**
     * sends a notification that user is connected to room
     * 
     * @param currentRoom -
     *            current room user is connected to
     */
    void sendRoomConnected(Room currentRoom) {
        // Sent on "c1" as "roomId|participants". A null room sends nothing.
        if (currentRoom != null) {
            UnityBridge.sendToUnity("c1", UnityBridge
                    .join("|", String.valueOf(currentRoom
                            .getRoomId()), participantsToString(currentRoom
                            .getParticipants())));
        }
    }

    /**
     * Sends invitation decline to unity
     * 
     * @param room
     *            the current room.
     * @param decliners
     *            the id of the declinee.
     */
    void sendInvitationDeclined(Room room, List<String> decliners) {

        // "e1" carries the room id, the full participant list and the comma-joined decliners. The
        // toast follows only when notifications are enabled.
        if (room != null) {
            UnityBridge.sendToUnity(
                    "e1",
                    UnityBridge.join("|",
                            String.valueOf(room.getRoomId()),
                            participantsToString(room.getParticipants()),
                            joinList(decliners)));
            notifyParticipants(room, decliners,
                    "com.evvivan.googlegpgs.playerdeclined",
                    "Player %s declined your invitation.");
        }
    }

    /**
     * Dismisses room, and leaves room
     * 
     * @param roomId
     *            - room to dismiss, the current room if empty
     */
    void dismissRoom(String roomId) {
        // An empty id falls back to the current room. If there is none, nothing is dispatched. The
        // task is posted only while an API client exists.
        if (UnityBridge.isNullOrEmpty(roomId) && currentRoom != null) {
            roomId = currentRoom.getRoomId();
        }
        if (!UnityBridge.isNullOrEmpty(roomId)) {
            roomId = roomId.trim();
            if (helper != null && helper.getApiClient() != null) {
                activity.runOnUiThread(new DismissRoomTask(this, roomId));
            }
        }
    }

    /**
     * Sends message to Unity in format of 'identifier-type|message-content'
     * 
     * @param type
     * @param param
     */
    void sendPair(String type, String param) {
        // "o1" also carries the results of sendMessage and the cached join pair replayed by
        // flushPending.
        UnityBridge.sendToUnity("o1", UnityBridge.join(
                "|", type, param));
    }

    /**
     * Share data with a player
     * 
     * @param roomId
     * @param participantId
     * @param data
     */
    void sendMessageToPlayer(String roomId, String participantId, byte[] data) {
        if (UnityBridge.isNullOrEmpty(roomId)) {
            roomId = null;
        } else {
            roomId = roomId.trim();
        }
        // An empty participant id becomes null. It is then reported below as INVALID_RECIPIENT
        // with an empty id field.
        if (UnityBridge.isNullOrEmpty(participantId)) {
            participantId = null;
        } else {
            participantId = participantId.trim();
        }

        // A null or empty roomId means the current room; otherwise the trimmed id must already be
        // in roomsById. Checks then run in a fixed order: room, recipient, empty data, size,
        // sign-in. Only the first failure is reported, through sendTriple.
        Room room = roomId != null ? roomsById.get(roomId) : currentRoom;
        if (room == null) {
            sendTriple(roomId, participantId, "INVALID_ROOM");
            return;
        }
        if (UnityBridge.isNullOrEmpty(participantId)) {
            sendTriple(room.getRoomId(), "", "INVALID_RECIPIENT");
            return;
        }
        if (data == null || data.length == 0) {
            sendTriple(room.getRoomId(), participantId,
                    "EMPTY_MESSAGE_DATA");
            return;
        }

        // Single-recipient and broadcast sends accept up to 1400 bytes. sendMessageToPlayers and
        // sendMessageBytes cap at 1168.
        if (data.length > Games.RealTimeMultiplayer.MAX_RELIABLE_MESSAGE_LEN) {
            sendTriple(room.getRoomId(), participantId,
                    "MESSAGE_EXCEED_LIMIT");
            return;
        }

        // Sign-in is checked last, so malformed requests are reported even while signed out.
        if (helper == null || !helper.isSignedIn()) {
            sendTriple(room.getRoomId(), participantId,
                    "USER_NOT_LOGGED_IN");
            return;
        }
        activity.runOnUiThread(new SendToPlayerTask(this, room, participantId,
                data));
    }

    /**
     * Broadcast data to all connected players of a room
     * 
     * @param roomId
     * @param data
     */
    void sendMessage(String roomId, byte[] data) {
        if (UnityBridge.isNullOrEmpty(roomId)) {
            roomId = null;
        } else {
            roomId = roomId.trim();
        }

        // This uses the same room rule as sendMessageToPlayer. Results go out through sendPair on
        // "o1" as "roomId|result".
        Room room = roomId != null ? roomsById.get(roomId) : currentRoom;
        if (room == null) {
            sendPair(roomId, "INVALID_ROOM");
            return;
        }
        if (data == null || data.length == 0) {
            sendPair(room.getRoomId(), "EMPTY_MESSAGE_DATA");
            return;
        }

        if (data.length > Games.RealTimeMultiplayer.MAX_RELIABLE_MESSAGE_LEN) {
            sendPair(room.getRoomId(), "MESSAGE_EXCEED_LIMIT");
            return;
        }

        // Sign-in is the last check here too, after room, data and size.
        if (helper == null || !helper.isSignedIn()) {
            sendPair(room.getRoomId(), "USER_NOT_LOGGED_IN");
            return;
        }
        activity.runOnUiThread(new SendBroadcastTask(this, room, data));
    }

    /**
     * Sends list of strings (not ids) to unity formatted as:
     * room-id|comma-delinated-list-of-data
     * 
     * @param roomId
     * @param data
     */
    void sendStringList(String roomId, String[] data) {
        StringBuffer sb = new StringBuffer();
        String str = "";
        // Null entries are skipped and the trailing comma is dropped. The room id is passed on as
        // given.
        if (data != null && data.length > 0) {
            for (int i = 0, l = data.length; i < l; i++) {
                String item = data[i];
                if (item != null) {
                    sb.append(item);
                    sb.append(",");
                }
            }
            str = sb.toString();
            if (str.charAt(str.length() - 1) == ',') {
                str = str.substring(0, str.length() - 1);
            }
        }
        UnityBridge.sendToUnity("t1", UnityBridge.join(
                "|", roomId, str));
    }

    /**
     * Sends a list of string (not id's) to Unity
     * 
     * @param roomId
     * @param recipients
     * @param result
     */
    void sendTaggedList(String roomId, String[] recipients, String result) {
        StringBuffer sb = new StringBuffer();
        String str = "";
        // A null room id is sent as "", so the message always has three fields. A null result also
        // becomes "".
        if (roomId == null) {
            roomId = "";
        }
        if (recipients != null && recipients.length > 0) {
            for (int i = 0, l = recipients.length; i < l; i++) {
                String item = recipients[i];
                if (item != null) {
                    sb.append(item);
                    sb.append(",");
                }
            }
            str = sb.toString();
            if (str.charAt(str.length() - 1) == ',') {
                str = str.substring(0, str.length() - 1);
            }
        }
        UnityBridge.sendToUnity("u1", UnityBridge.join(
                "|", roomId, str, result != null ? result : ""));
    }

    /**
     * send message to multiple players players
     * 
     * @param roomId
     *            the room id
     * @param recipientIds
     *            player ids
     * @param data
     *            the data to send
     */
    void sendMessageToPlayers(String roomId, String[] recipientIds, byte[] data) {
        if (UnityBridge.isNullOrEmpty(roomId)) {
            roomId = null;
        } else {
            roomId = roomId.trim();
        }

        // Failures here go through sendTaggedList on "u1" and echo the recipient list back, with
        // null entries skipped.
        Room room = roomId != null ? roomsById.get(roomId) : currentRoom;
        if (room == null) {
            sendTaggedList(roomId, recipientIds, "INVALID_ROOM");
            return;
        }
        if (recipientIds == null || recipientIds.length == 0) {
            sendTaggedList(room.getRoomId(), recipientIds, "INVALID_RECIPIENT");
            return;
        }

        if (data == null || data.length == 0) {
            sendTaggedList(room.getRoomId(), recipientIds,
                    "EMPTY_MESSAGE_DATA");
            return;
        }

        // Multi-recipient sends allow at most 1168 bytes, lower than the 1400 used by
        // sendMessageToPlayer and sendMessage.
        if (data.length > Games.RealTimeMultiplayer.MAX_UNRELIABLE_MESSAGE_LEN) {
            sendTaggedList(room.getRoomId(), recipientIds,
                    "MESSAGE_EXCEED_LIMIT");
            return;
        }

        // This path has no sign-in check. Only a missing helper is reported, and it is reported as
        // INVALID_ROOM.
        if (helper != null) {
            activity.runOnUiThread(new SendToPlayersTask(this, room,
                    recipientIds, data));
            return;
        }
        sendTaggedList(room.getRoomId(), recipientIds, "INVALID_ROOM");
    }

    /**
     * Sends list of id's to Unity
     * 
     * @param list
     */
    void sendIdList(ArrayList<String> list) {
        // Items are joined without a trailing comma, e.g. ["x","y"] gives "x,y". A null or empty
        // list sends "" on "a1". A null item appears as "null".
        StringBuffer td = new StringBuffer();
        String delim = ",";
        if (list != null && list.size() > 0) {
            for (int i = 0, l = list.size(); i < l; i++) {
                td.append(list.get(i));
                if (i < l - 1) {
                    td.append(delim);
                }
            }
        }
        UnityBridge.sendToUnity("a1", td.toString());
    }

    /**
     * Gets information about a room given room-id
     * 
     * @param roomId
     * @return room information string, empty if the room is unknown
     */
    String getRoomInfo(String roomId) {
        // A null or empty id reads the current room; any other id is trimmed before lookup. An
        // unknown id yields "".
        if (UnityBridge.isNullOrEmpty(roomId)) {
            return roomToString(currentRoom);
        }
        Room room = roomsById.get(roomId.trim());
        return roomToString(room);
    }

    /**
     * Runs the disconnect task on the UI thread
     */
    void dispatchDisconnected() {
        if (helper != null && helper.getApiClient() != null) {
            activity.runOnUiThread(new DisconnectTask(this));
        }
    }

    /**
     * dismisses the room and sends notification to Unity that user has left room
     * 
     * @param fromRoom
     *            - room user left from
     */
    void sendRoomLeft(Room fromRoom) {
        if (fromRoom != null) {
            // The room is dismissed before "d1" is sent. The event takes fromRoom's own id and
            // participants, so it does not read currentRoom or roomsById.
            dismissRoom(fromRoom.getRoomId());
            UnityBridge.sendToUnity(
                    "d1",
                    UnityBridge.join("|",
                            String.valueOf(fromRoom.getRoomId()),
                            participantsToString(fromRoom.getParticipants())));
        }
    }

    /**
     * Sends notification to Unity peers are connected.
     * 
     * @param room
     *            the current room.
     * @param peers
     *            the connected peers.
     */
    void sendPeersConnected(Room room, List<String> peers) {
        if (room != null) {
            UnityBridge.sendToUnity(
                    "f1",
                    UnityBridge.join("|",
                            String.valueOf(room.getRoomId()),
                            participantsToString(room.getParticipants()),
                            joinList(peers)));
        }
    }

    /**
     * Sends message to Unity in format of 'identifier-type|message-content'
     * 
     * @param key
     * @param value
     */
    void sendDataPair(String key, String value) {
        UnityBridge.sendToUnity("p1", UnityBridge.join(
                "|", key, value));
    }

    /**
     * Sends message to Unity in format of 'key|value|result'
     * 
     * @param key
     * @param value
     * @param result
     */
    void sendTriple(String key, String value, String result) {
        // "q1" carries the results of sendMessageToPlayer, including replayed cached messages.
        UnityBridge.sendToUnity("q1", UnityBridge.join(
                "|", key, value, result));
    }

    /**
     * Send data to a room
     * 
     * @param roomId
     * @param data
     */
    void sendMessageBytes(String roomId, byte[] data) {
        if (UnityBridge.isNullOrEmpty(roomId)) {
            roomId = null;
        } else {
            roomId = roomId.trim();
        }
        // This uses the same room rule and the same 1168-byte cap as multi-recipient sends.
        // Results go out through sendKeyValue on "s1". When helper is null the request ends with
        // no event.
        Room room = roomId != null ? roomsById.get(roomId) : currentRoom;
        if (room == null) {
            sendKeyValue(roomId, "INVALID_ROOM");
            return;
        }
        if (data == null || data.length == 0) {
            sendKeyValue(room.getRoomId(), "EMPTY_MESSAGE_DATA");
            return;
        }

        if (data.length > Games.RealTimeMultiplayer.MAX_UNRELIABLE_MESSAGE_LEN) {
            sendKeyValue(room.getRoomId(), "MESSAGE_EXCEED_LIMIT");
            return;
        }
        if (helper != null) {
            activity.runOnUiThread(new SendMessageBytesTask(this, data, room));
        }
    }

    /**
     * Replays the deferred sign out and the cached requests.
     */
    void flushPending() {
        // Sign out is replayed first, then the cached join pair, then the cached message. The flag
        // is cleared even when no API client exists, so a deferred sign out runs at most once and
        // is dropped when there is no client.
        if (pendingSignOut) {
            if (helper != null && helper.getApiClient() != null) {
                activity.runOnUiThread(new SignOutTask(this));
            }
            pendingSignOut = false;
        }
        if (this.pendingJoin != null) {
            this.sendPair(this.pendingJoin.key, this.pendingJoin.value);
            this.pendingJoin = null;
        }
        // The cached message goes back through sendMessageToPlayer, so it is validated again and
        // any failure is reported on "q1" like a direct call. The field is cleared after the call,
        // so the message is replayed only once.
        if (this.pendingMessage != null) {
            this.sendMessageToPlayer(this.pendingMessage.roomId,
                    this.pendingMessage.participantId, this.pendingMessage.data);
            this.pendingMessage = null;
        }
    }

    /**
     * sends the room status back to unity
     * 
     * @param room
     *            - room status changed for.
     */
    void sendRoomStatus(Room room) {
        if (room != null) {
            UnityBridge.sendToUnity(
                    "k1",
                    UnityBridge.join("|",
                            String.valueOf(room.getRoomId()),
                            participantsToString(room.getParticipants())));
        }
    }

    /**
     * Sends message to unity that player has joined
     * 
     * @param room
     *            - room joined
     * @param ids
     *            - id of player joined
     */
    void notifyPlayerJoined(Room room, List<String> ids) {
        // The Unity event is sent first. The toast follows only when notifications are enabled.
        if (room != null) {
            UnityBridge.sendToUnity(
                    "g1",
                    UnityBridge.join("|",
                            String.valueOf(room.getRoomId()),
                            participantsToString(room.getParticipants()),
                            joinList(ids)));
            notifyParticipants(room, ids,
                    "com.evvivan.googlegpgs.playerjoined", "Player %s joined.");
        }
    }

    /**
     * dispatch
     * 
     * @param inv_id -
     *            the id of the invitation
     */
    void dispatchInvitationRemoved(String inv_id) {
        // Empty invitation ids are ignored, and the task needs an API client.
        if (!UnityBridge.isNullOrEmpty(inv_id)) {
            if (helper != null && helper.getApiClient() != null) {
                activity.runOnUiThread(new InvitationRemovedTask(this, inv_id));
            }
        }
    }

    /**
     * send a key-value pair
     * 
     * @param key -
     *            the key of the data pair
     * @param value -
     *            value of the data pair
     */
    void sendKeyValue(String key, String value) {
        UnityBridge.sendToUnity("s1", UnityBridge.join(
                "|", key, value));
    }

    /**
     * Fetch invitation listener
     * 
     * @return the invitation listener
     */
    OnInvitationReceivedListener getInvitationListener() {
        return this.invitationListener;
    }

    /**
     * sends room changed back to U3D
     * 
     * @param room -
     *            room changed in
     */
    void sendRoomChanged(Room room) {
        if (room != null) {
            UnityBridge.sendToUnity(
                    "l1",
                    UnityBridge.join("|",
                            String.valueOf(room.getRoomId()),
                            participantsToString(room.getParticipants())));
        }
    }

    /**
     * sends notification to unity player has left
     * 
     * @param room -
     *            room player left from
     * @param ids -
     *            list of ids of the players left
     */
    void notifyPlayerLeft(Room room, List<String> ids) {
        // The Unity event is sent first. The toast follows only when notifications are enabled.
        if (room != null) {
            UnityBridge.sendToUnity(
                    "h1",
                    UnityBridge.join("|",
                            String.valueOf(room.getRoomId()),
                            participantsToString(room.getParticipants()),
                            joinList(ids)));
            notifyParticipants(room, ids,
                    "com.evvivan.googlegpgs.playerleft", "Player %s left.");
        }
    }

    /**
     * Notifies user they are invited to room
     * 
     * @param inv_id -
     *            the id of the invitation
     */
    void dispatchInvitationReceived(String inv_id) {
        // Empty invitation ids are ignored, and the task needs an API client.
        if (!UnityBridge.isNullOrEmpty(inv_id)) {
            if (helper != null && helper.getApiClient() != null) {
                activity.runOnUiThread(new InvitationReceivedTask(this, inv_id));
            }
        }
    }

    /**
     * send a named value pair back to Unity
     * 
     * @param name -
     *            name of the value pair
     * @param value -
     *            value of the value pair
     */
    void sendNamedValue(String name, String value) {
        UnityBridge.sendToUnity("v1", UnityBridge.join(
                "|", name, value));
    }

    /**
     * gets the local player's participant id in a room
     * 
     * @param roomId -
     *            room id
     * 
     * @return participant id of the user
     */
    String getParticipantId(String roomId) {
        // Returns "" when the room is unknown, no API client exists, the current player id is
        // unavailable, or the room has no participant for that player. It never returns null.
        if (UnityBridge.isNullOrEmpty(roomId)) {
            roomId = null;
        } else {
            roomId = roomId.trim();
        }
        Room room = roomId != null ? roomsById.get(roomId) : currentRoom;
        if (room == null) {
            return "";
        }
        String participantId = "";
        if (helper != null && helper.getApiClient() != null) {
            String currentPlayerId = Games.Players.getCurrentPlayerId(helper.getApiClient());
            if (currentPlayerId != null) {
                participantId = room.getParticipantId(currentPlayerId);
            } else {
                participantId = "";
            }
            if (participantId == null) {
                participantId = "";
            }
        }
        return participantId;
    }

    /**
     * sends a signal to Unity
     */
    void sendSignal() {
        UnityBridge.sendToUnity("w", "");
    }

    /**
     * inform unity that the players list has been changed
     * 
     * @param room -
     *            room the player have joined in.
     * @param ids -
     *            list of id of players joined
     */
    void sendPlayersChanged(Room room, List<String> ids) {
        if (room != null) {
            UnityBridge.sendToUnity(
                    "i1",
                    UnityBridge.join("|",
                            String.valueOf(room.getRoomId()),
                            participantsToString(room.getParticipants()),
                            joinList(ids)));
        }
    }

    /**
     * sends a ready signal to unity
     */
    void sendReady() {
        UnityBridge.sendToUnity("y", "");
    }

    /**
     * informs the unity that the player has left
     * 
     * @param room -
     *            room player left
     * @param ids list of id of the player quit
     */
    void sendPlayersLeft(Room room, List<String> ids) {
        if (room != null) {
            UnityBridge.sendToUnity(
                    "j1",
                    UnityBridge.join("|",
                            String.valueOf(room.getRoomId()),
                            participantsToString(room.getParticipants()),
                            joinList(ids)));
        }
    }

    /**
     * sends error
     * 
     * @param error -
     *            error message
     */
    void sendError(String error) {
        UnityBridge.sendToUnity("x", error);
    }

    /**
     * sends message to unity to reset
     */
    void sendReset() {
        UnityBridge.sendToUnity("m1", "");
    }

    /**
     * send value
     * 
     * @param arg -
     *            value to send
     */
    void sendMessageString(String arg) {
        if (arg != null) {
            UnityBridge.sendToUnity("v", arg);
        }
    }

    /**
     * send status message
     * 
     * @param error -
     *            message to send
     */
    void sendStatusMessage(String error) {
        if (error != null) {
            UnityBridge.sendToUnity("x1", error);
        }
    }

    /**
     * send a notice back to Unity
     * 
     * @param arg -
     *            text of the notice
     */
    void sendNotice(String arg) {
        if (arg != null) {
            UnityBridge.sendToUnity("a2", arg);
        }
    }

    void sendRoomError(String reason) {
        UnityBridge.sendToUnity("z", reason);
    }

    void sendRoomFailure(String reason) {
        UnityBridge.sendToUnity("b1", reason);
    }

    void sendSignInFailure(String reason) {
        UnityBridge.sendToUnity("y1", reason);
    }

    void sendPlayerError(String reason) {
        UnityBridge.sendToUnity("z1", reason);
    }

    void sendPeerError(String reason) {
        UnityBridge.sendToUnity("n1", reason);
    }

    void sendResultCode(String reason) {
        UnityBridge.sendToUnity("r1", reason);
    }
}
