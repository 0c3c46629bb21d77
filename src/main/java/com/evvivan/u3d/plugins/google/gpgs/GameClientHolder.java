/*
 * Owns the one GoogleApiClient and the RoomManager and routes Unity's calls between them.
 * Connection callbacks become manager notifications. Each room call either goes straight to the
 * manager or, while the client is still connecting, is parked in a manager field (pendingSignOut,
 * pendingJoin, pendingMessage) for the connected path to use. Creating and joining a room run on
 * the UI thread, where a progress dialog is shown before the server call. Everything is reached
 * through getInstance, which builds the client and the manager on first use.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

/**
 * The start that Unity calls. It holds the GoogleApiClient, hands its connection events to the
 * RoomManager and passes each room call on to it.
 */
public class GameClientHolder implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built by the first getInstance call, which therefore needs Unity's current activity to exist
     * by then.
     */
    static GameClientHolder instance = null;

    /**
     * Read once at construction; the client builder and all UI posts use this activity.
     */
    Activity activity = UnityPlayer.currentActivity;
    private final GoogleApiClient apiClient;
    final RoomManager manager;

    private GameClientHolder() {
        // Passing this twice registers the holder both for connection callbacks and for connection
        // failures.
        apiClient = new GoogleApiClient.Builder(activity, this, this).build();
        manager = new RoomManager(this, false, true, Gravity.BOTTOM);
    }

    public static GameClientHolder getInstance() {
        if (instance == null) {
            instance = new GameClientHolder();
        }
        return instance;
    }

    GoogleApiClient getApiClient() {
        return apiClient;
    }

    boolean isSignedIn() {
        // Signed in means connected; a client that is still connecting counts as not signed in.
        return apiClient.isConnected();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        manager.notifyConnected();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The role follows isHost at the moment of failure, e.g. a failure with code 4 while
        // hosting reports 4 with role 1.
        manager.notifyStatus(result.getErrorCode(), manager.isHost ? 1 : 0);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        manager.dispatchDisconnected();
    }

    public void signIn() {
        // Both checks keep a second connect from starting while one is under way or done, so
        // repeated sign-ins do nothing.
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            apiClient.connect();
        }
    }

    /** Signs out at once when connected; while connecting, once the connection is made. */
    public void signOut() {
        if (apiClient.isConnected()) {
            activity.runOnUiThread(new SignOutTask(manager));
        } else if (apiClient.isConnecting()) {
            // When the client is neither connected nor connecting, nothing is done and no flag is
            // set.
            manager.pendingSignOut = true;
        }
    }

    /** Creates a room and invites the players; the invitees are reported once it is created. */
    public void createRoom(String[] playerIds) {
        // The list is replaced, not extended, so invitees from an earlier room are not carried
        // into this one.
        manager.pendingPlayerIds.clear();
        manager.pendingPlayerIds.addAll(Arrays.asList(playerIds));
        // Set before startRoom, so an onConnectionFailed arriving afterwards reports role 1.
        manager.isHost = true;
        startRoom(manager.createRoomConfig().addPlayersToInvite(manager.pendingPlayerIds).build(), true);
    }

    /**
     * Joins by invitation, the last one received when none is named. Asked while connecting, the
     * join is not made; Unity hears of it on "o1" once connected.
     */
    public void joinRoom(String invitationId) {
        // A null or empty id falls back to the stored invitation; when none is stored, the id is
        // used as given.
        if (UnityBridge.isNullOrEmpty(invitationId) && manager.pendingInvitation != null) {
            invitationId = manager.pendingInvitation.getInvitationId();
        }
        // Checked after the fallback, so the parked PendingJoin holds the resolved id as its key;
        // isHost is left unchanged for a parked join.
        if (apiClient.isConnecting()) {
            manager.pendingJoin = new PendingJoin(invitationId, "USER_NOT_LOGGED_IN");
            return;
        }
        manager.isHost = false;
        startRoom(manager.createRoomConfig().setInvitationIdToAccept(invitationId).build(), false);
    }

    // shows the progress that the room update handler hides, then asks the server
    private void startRoom(final RoomConfig config, final boolean create) {
        // The dialog and the server call run together on the UI thread, since ProgressDialog.show
        // must be called there.
        activity.runOnUiThread(() -> {
            // Stored in UnityBridge.progress so the room update handler can dismiss it; a second
            // start replaces the reference.
            UnityBridge.progress = ProgressDialog.show(activity, "",
                    UnityBridge.getLocalizedString("com.evvivan.googlegpgs.wait", "Please wait..."));
            if (create) {
                Games.RealTimeMultiplayer.create(apiClient, config);
            } else {
                Games.RealTimeMultiplayer.join(apiClient, config);
            }
        });
    }

    public void leaveRoom(String roomId) {
        manager.dismissRoom(roomId);
    }

    /** Asked while connecting, the message waits and is sent once connected. */
    public void sendMessageToPlayer(String roomId, String participantId, byte[] data) {
        // Only the latest message waits: a second send while connecting overwrites the first. When
        // the client is neither connecting nor connected, the manager gets the call anyway.
        if (apiClient.isConnecting()) {
            manager.pendingMessage = new PendingMessage(roomId, participantId, data);
        } else {
            manager.sendMessageToPlayer(roomId, participantId, data);
        }
    }

    /**
     * Unlike sendMessageToPlayer, these sends are never parked while connecting; they go straight
     * to the manager.
     */
    public void sendMessage(String roomId, byte[] data) {
        manager.sendMessage(roomId, data);
    }

    public void sendMessageToPlayers(String roomId, String[] participantIds, byte[] data) {
        manager.sendMessageToPlayers(roomId, participantIds, data);
    }

    public void sendMessageBytes(String roomId, byte[] data) {
        manager.sendMessageBytes(roomId, data);
    }

    public String getRoomInfo(String roomId) {
        return manager.getRoomInfo(roomId);
    }

    public String getParticipantId(String roomId) {
        return manager.getParticipantId(roomId);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The holder is not an Activity, so the host activity has to forward its results here for
        // the manager to see them.
        manager.handleActivityResult(requestCode, resultCode, data);
    }
}
