/*
 * Checks GameClientHolder and its RoomManager against Google Play Games classes that answer a
 * sign-in only once the main looper is idled. Tests raise invitations and incoming messages
 * through Games.Invitations and Games.RealTimeMultiplayer. Reports reach Unity as
 * GameClientHolder.<code>(<fields>), with '|' between fields, ',' inside a participant and ':'
 * between participants. assertSent compares the whole list and clears it, and the tests read the
 * manager's fields to see what it keeps.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameClientHolderTest {
    private GameClientHolder games;
    private RoomManager manager;
    private final byte[] data = "ping".getBytes();

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
        GameClientHolder.instance = null;
        games = GameClientHolder.getInstance();
        manager = games.manager;
    }

    private void signIn() {
        games.signIn();
        ShadowLooper.idleMainLooper();
        assertSent("y()");
    }

    // signs in and creates a room with ann and bob, then forgets the messages; gives the room id
    private String signInAndCreate() {
        signIn();
        games.createRoom(new String[] {"ann", "bob"});
        UnityPlayer.messages.clear();
        return manager.currentRoom.getRoomId();
    }

    private static void assertSent(String... calls) {
        List<String> expected = new ArrayList<>();
        for (String call : calls) {
            expected.add("GameClientHolder." + call);
        }
        assertEquals(expected, UnityPlayer.messages);
        UnityPlayer.messages.clear();
    }

    @Test
    public void signInReplaysDeferredRequestsOnce() {
        games.signIn();
        games.signOut();
        games.joinRoom("inv0");
        games.sendMessageToPlayer("", "p_ann", data);
        // Nothing is sent until the main looper runs.
        assertSent();
        ShadowLooper.idleMainLooper();
        // Then the calls made meanwhile report in order: m1 for the sign-out, the join failing
        // USER_NOT_LOGGED_IN, the send with an empty room id failing INVALID_ROOM. y() comes last
        // while the player stays signed out.
        assertSent("m1()", "o1(inv0|USER_NOT_LOGGED_IN)", "q1(p_ann|INVALID_ROOM)", "y()");
        assertFalse(games.isSignedIn());
        signIn();
        assertTrue(games.isSignedIn());
    }

    @Test
    public void signInFailureIsReported() {
        GoogleApiClient.failNextConnect(7);
        games.signIn();
        ShadowLooper.idleMainLooper();
        // The failure code given to failNextConnect comes back first in y1.
        assertSent("y1(7|0)");
        assertFalse(games.isSignedIn());
    }

    @Test
    public void createRoomReportsInviteesOnceThenTheRoom() {
        games.createRoom(new String[] {"ann"});
        // Signed out, creating a room reports z() and b1(1) and keeps no invitees.
        assertSent("z()", "b1(1)");
        assertTrue(manager.pendingPlayerIds.isEmpty());
        signIn();
        games.createRoom(new String[] {"ann", "bob"});
        List<String> sent = UnityPlayer.messages;
        // Signed in, a1 lists the invitees once, then v carries the new room's info starting with
        // its id and p_me, and the progress dialog is gone.
        assertEquals("GameClientHolder.a1(ann,bob)", sent.get(0));
        assertTrue(sent.get(1).startsWith("GameClientHolder.v(" + manager.currentRoom.getRoomId() + "|p_me|"));
        assertEquals(1, sent.stream().filter(call -> call.contains(".a1(")).count());
        assertTrue(manager.pendingPlayerIds.isEmpty());
        assertNull(UnityBridge.progress);
    }

    @Test
    public void joinRoomAcceptsTheLastInvitation() {
        signIn();
        Games.Invitations.invite("carol");
        UnityPlayer.messages.clear();
        // An empty id accepts the last invitation, whose creator is carol; once it is used, a
        // second try has none and reports z().
        games.joinRoom("");
        assertEquals("p_carol", manager.currentRoom.getCreatorId());
        assertTrue(UnityPlayer.messages.get(0).startsWith("GameClientHolder.v(" + manager.currentRoom.getRoomId()));
        UnityPlayer.messages.clear();
        games.joinRoom("");
        assertSent("z()");
    }

    @Test
    public void invitationsReceivedAndRemovedReachUnity() {
        signIn();
        String id = Games.Invitations.invite("carol");
        // Received and withdrawn invitations go out as w1 with their event and id; withdrawing
        // also clears pendingInvitation.
        assertSent("w1(INVITATION_RECEIVED|" + id + ")");
        assertEquals(id, manager.pendingInvitation.getInvitationId());
        Games.Invitations.withdraw(id);
        assertSent("w1(INVITATION_REMOVED|" + id + ")");
        assertNull(manager.pendingInvitation);
    }

    @Test
    public void leaveRoomForgetsTheRoom() {
        String id = signInAndCreate();
        // An empty id means the current room; leaving it removes it from currentRoom and
        // roomsById.
        games.leaveRoom("");
        assertNull(manager.currentRoom);
        assertTrue(manager.roomsById.isEmpty());
        assertEquals("", games.getRoomInfo(id));
    }

    @Test
    public void roomStatusEventsReachUnityWithToasts() {
        String id = signInAndCreate();
        Room room = manager.currentRoom;
        // The listener is taken from the manager's room config, so calling it directly plays the
        // server's room events.
        RoomStatusUpdateListener status = manager.createRoomConfig().build().getRoomStatusUpdateListener();
        List<String> ann = Collections.singletonList("p_ann");
        status.onConnectedToRoom(room);
        status.onPeerDeclined(room, ann);
        status.onPeersConnected(room, ann);
        status.onPeerJoined(room, ann);
        status.onPeerLeft(room, ann);
        status.onPeerInvitedToRoom(room, ann);
        status.onPeersDisconnected(room, ann);
        status.onRoomConnecting(room);
        status.onRoomAutoMatching(room);
        status.onDisconnectedFromRoom(room);
        String codes = "";
        for (String call : UnityPlayer.messages) {
            // GameClientHolder. is 17 characters, so characters 17 and 18 are the code:
            // GameClientHolder.c1(...) gives c1.
            codes += call.substring(17, 19);
            assertTrue(call.contains("(" + id + "|p_me,me,2,,,,1:"));
        }
        // One code per event, in the order called, from c1 connected to d1 disconnected.
        assertEquals("c1e1f1g1h1i1j1k1l1d1", codes);
        // The decline report adds the declining peers after the participant list.
        assertTrue(UnityPlayer.messages.get(1).endsWith(",1|p_ann)"));
        assertTrue(ShadowToast.showedToast("Player ann declined your invitation."));
        assertTrue(ShadowToast.showedToast("Player ann joined."));
        assertTrue(ShadowToast.showedToast("Player ann left."));
        assertNull(manager.currentRoom);
        status.onPeerLeft(room, Collections.singletonList("p_gone"));
        // A participant the room does not hold has an empty name, leaving two spaces in the toast.
        assertTrue(ShadowToast.showedToast("Player  left."));
    }

    @Test
    public void sendsReachTheServerAndReportItsStatus() {
        String id = signInAndCreate();
        games.sendMessageToPlayer(id, "p_ann", data);
        games.sendMessage(id, data);
        games.sendMessageToPlayers(id, new String[] {"p_ann", "p_bob"}, data);
        games.sendMessageBytes(id, data);
        // Each send kind has its own code: q1 to one player, o1 to the room, u1 to several
        // players, s1 for bytes, each with status 0.
        assertSent("q1(" + id + "|p_ann|0)", "o1(" + id + "|0)", "u1(" + id + "|p_ann,p_bob|0)", "s1(" + id + "|0)");
    }

    @Test
    public void sendChecksRunInTheirOrder() {
        String id = signInAndCreate();
        String to = "(" + id + "|p_ann|";
        // The checks run room, recipient, empty data, size, sign-in: an unknown room wins over an
        // empty recipient and null data, and an empty recipient wins over null data.
        games.sendMessageToPlayer("nowhere", "", null);
        games.sendMessageToPlayer(id, "", null);
        games.sendMessageToPlayer(id, "p_ann", new byte[0]);
        // For one player or the room 1401 bytes exceed the limit and 1400 pass; for
        // sendMessageToPlayers and sendMessageBytes, 1169 already exceed it.
        games.sendMessageToPlayer(id, "p_ann", new byte[1401]);
        games.sendMessageToPlayer(id, "p_ann", new byte[1400]);
        games.sendMessage(id, new byte[1401]);
        games.sendMessageToPlayers(id, new String[] {"p_ann"}, new byte[1169]);
        games.sendMessageBytes(id, new byte[1169]);
        games.signOut();
        // After sign-out the size check still comes first, and only valid data reports
        // USER_NOT_LOGGED_IN.
        games.sendMessageToPlayer(id, "p_ann", new byte[1401]);
        games.sendMessageToPlayer(id, "p_ann", data);
        games.sendMessage(id, data);
        assertSent("q1(nowhere|INVALID_ROOM)", "q1(" + id + "||INVALID_RECIPIENT)", "q1" + to + "EMPTY_MESSAGE_DATA)",
                "q1" + to + "MESSAGE_EXCEED_LIMIT)", "q1" + to + "0)", "o1(" + id + "|MESSAGE_EXCEED_LIMIT)",
                "u1" + to + "MESSAGE_EXCEED_LIMIT)", "s1(" + id + "|MESSAGE_EXCEED_LIMIT)", "m1()",
                "q1" + to + "MESSAGE_EXCEED_LIMIT)", "q1" + to + "USER_NOT_LOGGED_IN)", "o1(" + id + "|USER_NOT_LOGGED_IN)");
    }

    @Test
    public void receivedMessageReachesUnityAsText() {
        String id = signInAndCreate();
        Games.RealTimeMultiplayer.receive(id, "p_ann", "a|b:c,d".getBytes());
        // The bytes arrive as text with the separators escaped by UnityBridge.escape.
        assertSent("p1(p_ann|a\\|b\\:c\\,d)");
    }

    @Test
    public void roomInfoAndParticipantId() {
        String id = signInAndCreate();
        // The id is trimmed, and an empty id gives the current room, so both calls match.
        String info = games.getRoomInfo(" " + id + " ");
        assertEquals(info, games.getRoomInfo(""));
        assertTrue(info.startsWith(id + "|p_me|"));
        assertTrue(info.endsWith("|null|3|-1|p_me,me,2,,,,1:p_ann,ann,2,,,,1:p_bob,bob,2,,,,1"));
        assertEquals("", games.getRoomInfo("nowhere"));
        assertEquals("p_me", games.getParticipantId(id));
        assertEquals("", games.getParticipantId("nowhere"));
        games.signOut();
        assertEquals("", games.getParticipantId(id));
    }
}
