/*
 * Robolectric tests that log `InterpttService` clients in to a local `PttServer` and check login
 * results, channel creation, search and joining, text messages, and how the protocol handler
 * orders a sync that arrives before the user's own state. Before each test the server is started
 * and the shared settings are pointed at its host and ports. After each test every service made
 * through the tests is disconnected and the server is stopped. Here `login` waits for the login
 * result, an `onRejected` call, rather than for sync. That lets a refused login be checked too.
 */
package com.belletor.pttlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belletor.pttlib.db.ChatMessageBean;
import com.belletor.pttlib.db.DBManager;
import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.LibSettings;
import com.belletor.pttlib.utils.ServerProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.ptt.PttServer;

/**
 * Clients (InterpttService, its connection and protocol handler) against the PTT stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class InterpttServiceTest {
    private PttServer server;
    private final List<InterpttService> services = new ArrayList<>();

    static class Recorder extends BaseServiceObserver {
        /**
         * The error number of each `onRejected` call. The tests expect 0 for an accepted login and
         * 3 for a wrong password.
         */
        final List<Integer> rejects = new ArrayList<>();
        final List<InterpttService.ConnState> states = new ArrayList<>();
        final List<Channel> added = new ArrayList<>();
        /**
         * Each search hit as "id:name:joined:needPwd:online". The member count is not recorded.
         */
        final List<String> searched = new ArrayList<>();
        /**
         * Each refusal as "type:reason".
         */
        final List<String> denied = new ArrayList<>();
        final List<ChatMessageBean> messages = new ArrayList<>();
        boolean synced;

        @Override
        public void onRejected(int errno, String errmsg) {
            rejects.add(errno);
        }

        @Override
        public void onConnectionStateChanged(InterpttService.ConnState connState) {
            states.add(connState);
        }

        @Override
        public void onSynced() {
            synced = true;
        }

        @Override
        public void onChannelAdded(Channel chan) {
            added.add(chan);
        }

        @Override
        public void onChannelSearched(int channelId, String name, boolean joined, boolean needPwd, int online, int members) {
            searched.add(channelId + ":" + name + ":" + joined + ":" + needPwd + ":" + online);
        }

        @Override
        public void onPermissionDenied(String reason, int type) {
            denied.add(type + ":" + reason);
        }

        @Override
        public void onMessageReceived(ChatMessageBean msg) {
            messages.add(msg);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new PttServer(0, 0).start();
        LibSettings settings = LibSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setHost("127.0.0.1");
        settings.setPortTcp(server.getTcpPort());
        settings.setPortUdp(server.getUdpPort());
    }

    @After
    public void stop() throws Exception {
        for (InterpttService service : services) {
            service.disconnect();
        }
        server.stop();
    }

    /**
     * Runs the main looper before every check, so callbacks posted by network threads are
     * delivered first. The deadline is tested only after a failed check, so the last check happens
     * before `fail`. Polls every 20 ms, for 15 s at most.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The observer is registered before `login`, so the result cannot be missed. The wait ends on
     * any result, accepted or refused.
     */
    private InterpttService login(String user, String password, Recorder recorder) throws InterruptedException {
        InterpttService service = Robolectric.setupService(InterpttService.class);
        services.add(service);
        service.registerObserver(recorder);
        service.login(user, password);
        await(user + "'s login result", () -> !recorder.rejects.isEmpty());
        return service;
    }

    /**
     * Returns the first channel with that name, or null. Calling `equals` on the given name means
     * a channel with a null name does not throw.
     */
    private static Channel channelNamed(InterpttService service, String name) {
        for (Channel channel : service.getChannelList()) {
            if (name.equals(channel.name)) {
                return channel;
            }
        }
        return null;
    }

    @Test
    public void loginSynchronizesTheChannelsAndAWrongPasswordIsRejected() throws Exception {
        Recorder first = new Recorder();
        InterpttService alice = login("alice", "secret", first);
        assertEquals(0, (int) first.rejects.get(0));
        assertTrue(first.synced);
        assertTrue(alice.isLoginOnceOK());
        assertEquals(InterpttService.ConnState.CONNECTION_STATE_CONNECTED, alice.getConnectionState());
        assertEquals(InterpttService.MicState.MIC_READY, alice.getMicState());
        assertEquals(0, alice.getCurrentChannel().id);
        assertEquals("alice", alice.getCurrentUser().name);

        alice.getProtocolHandler().createChannel("team", "", "", true, false, false, false);
        // Creation is confirmed by the channel showing up in alice's list, which can happen only
        // after the server replies.
        await("the new channel", () -> channelNamed(alice, "team") != null);
        Channel team = channelNamed(alice, "team");
        alice.getProtocolHandler().enterChannel(team.id);
        // Identity comparison: entering must make the listed `Channel` object itself the current
        // one.
        await("entering it", () -> alice.getCurrentChannel() == team);
        alice.disconnect();
        await("the disconnect", () -> first.states.contains(InterpttService.ConnState.CONNECTION_STATE_DISCONNECTED));

        // A new login brings the channels the account belongs to, and its last channel.
        Recorder again = new Recorder();
        InterpttService back = login("alice", "secret", again);
        assertEquals(0, (int) again.rejects.get(0));
        // Two channels are expected, channel 0 and "team". The current channel is the one entered
        // before disconnecting.
        assertEquals(2, back.getChannelList().size());
        assertEquals("team", back.getCurrentChannel().name);

        Recorder wrong = new Recorder();
        InterpttService intruder = login("alice", "guess", wrong);
        // The wrong password is refused with 3. After that the server drops the connection without
        // syncing, and the client never counts a login as successful.
        assertEquals(3, (int) wrong.rejects.get(0));
        await("the server closing the link", () -> wrong.states.contains(InterpttService.ConnState.CONNECTION_STATE_DISCONNECTED));
        assertFalse(wrong.synced);
        assertFalse(intruder.isLoginOnceOK());
    }

    @Test
    public void aChannelCreatedAndEnteredIsFoundAndJoinedByAnotherClient() throws Exception {
        Recorder aliceSees = new Recorder();
        InterpttService alice = login("alice", "a", aliceSees);
        Recorder bobSees = new Recorder();
        InterpttService bob = login("bob", "b", bobSees);
        int aliceId = alice.getCurrentUser().iId;
        // Waits until alice's service holds a user entry for bob.
        await("alice seeing bob in the lobby", () -> alice.getUser(bob.getCurrentUser().iId) != null);

        alice.getProtocolHandler().createChannel("rescue", "pw", "", true, false, false, false);
        await("the channel at alice", () -> channelNamed(alice, "rescue") != null);
        Channel rescue = channelNamed(alice, "rescue");
        assertTrue(aliceSees.added.contains(rescue));
        assertEquals(aliceId, rescue.creatorId);
        alice.getProtocolHandler().enterChannel(rescue.id);
        await("alice in the channel", () -> alice.getCurrentChannel() == rescue);
        // A channel that bob has not joined is not in his list.
        assertNull(channelNamed(bob, "rescue"));

        bob.getProtocolHandler().searchChannel("resc");
        await("the search result", () -> !bobSees.searched.isEmpty());
        // Bob's search hit reports him not joined, a password needed and one user online, namely
        // alice, who entered the channel above.
        assertEquals(rescue.id + ":rescue:false:true:1", bobSees.searched.get(0));

        bob.getProtocolHandler().joinChannel(rescue.id, "wrong", "let me in");
        // A wrong password produces a permission refusal and adds no channel at bob.
        await("the refusal", () -> !bobSees.denied.isEmpty());
        assertNull(channelNamed(bob, "rescue"));

        bob.getProtocolHandler().joinChannel(rescue.id, "pw", "let me in");
        await("the channel at bob", () -> channelNamed(bob, "rescue") != null);
        int rescueAtBob = channelNamed(bob, "rescue").id;
        // `channelMap` is keyed by channel id and then by user id. Alice must appear under the
        // rescue channel here, and no longer under channel 0, as the later assertion checks.
        await("alice in it, seen by bob", () -> bob.getProtocolHandler().channelMap.get(rescueAtBob).containsKey(aliceId));
        User aliceAtBob = bob.getUser(aliceId);
        assertEquals(rescueAtBob, aliceAtBob.getChannel().id);
        assertFalse(bob.getProtocolHandler().channelMap.get(0).containsKey(aliceId));
    }

    @Test
    public void aTextMessageReachesTheOtherMembersAndTheirStore() throws Exception {
        Recorder aliceSees = new Recorder();
        InterpttService alice = login("alice", "a", aliceSees);
        Recorder bobSees = new Recorder();
        InterpttService bob = login("bob", "b", bobSees);
        // Waits until alice's handler knows both users before sending, so bob is present to
        // receive the message.
        await("alice seeing bob", () -> alice.getProtocolHandler().mapUsers.size() == 2);

        alice.getProtocolHandler().sendTextMessage(0, "hello bob");
        await("the message at bob", () -> !bobSees.messages.isEmpty());
        ChatMessageBean msg = bobSees.messages.get(0);
        assertEquals("hello bob", msg.content);
        assertEquals(0, (int) msg.content_type);
        assertEquals(0, (int) msg.chan_id);
        assertEquals(alice.getCurrentUser().iId, (int) msg.from_id);
        assertEquals("alice", msg.nick);
        // The first message has sequence id 1.
        assertEquals(1L, (long) msg.seq_id);
        assertNotNull(msg.time);
        DBManager store = new DBManager();
        store.open(RuntimeEnvironment.getApplication());
        // The stored row is read back under bob's user id, channel 0 and sequence 1, which shows
        // the message was also written to the database.
        assertEquals("hello bob", store.getCmbBySeqId("10000", String.valueOf(bob.getMyUserId()), 0, 1).content);
        store.close();
    }

    @Test
    public void aServerSyncAheadOfTheOwnUserStateStillSynchronizes() throws Exception {
        InterpttService service = Robolectric.setupService(InterpttService.class);
        services.add(service);
        Recorder recorder = new Recorder();
        service.registerObserver(recorder);
        // A handler built directly over the service with no connection, so this test chooses which
        // messages arrive and in what order.
        InterpttProtocolHandler handler = new InterpttProtocolHandler(service, service, service, null, service);
        // Messages are fed as their type's ordinal as a short plus the protobuf bytes. The channel
        // comes first, then a sync for session 5, then the user state for session 5.
        handler.processTcp((short) InterpttProtocolHandler.MessageType.ChannelState.ordinal(),
                ServerProto.ChannelState.newBuilder().setChannelId(1).setName("lobby").build().toByteArray());
        handler.processTcp((short) InterpttProtocolHandler.MessageType.ServerSync.ordinal(),
                ServerProto.ServerSync.newBuilder().setSession(5).build().toByteArray());
        handler.processTcp((short) InterpttProtocolHandler.MessageType.UserState.ordinal(),
                ServerProto.UserState.newBuilder().setSession(5).setUserId(7).setChannelId(1).build().toByteArray());

        // The sync arrives before the user state for session 5 exists. Sync must still be reported
        // once that state is processed, and the current user then has id 7.
        await("the delayed sync", () -> recorder.synced);
        assertEquals(7, handler.currentUser.iId);
        handler.stop();
    }
}
