package com.sk.weichat.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;
import com.sk.weichat.audio.NoticeVoicePlayer;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.broadcast.CardcastUiUpdateUtil;
import com.sk.weichat.broadcast.MsgBroadcast;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.NewFriendDao;
import com.sk.weichat.helper.FriendHelper;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.PreferenceUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The app's one connection to the chat (XMPP) server of the config (XMPPHost, XMPPDomain; the port
 * is the setting XMPP_PORT, else AppConfig.mXMPPPort), signed in as the current user with the
 * password the login answer gave (the server opened the account when it made the user).
 * All network work runs in order on one background thread; what comes in is handled on the main
 * thread. Friend messages and chat messages travel as chat messages whose body is the message as
 * JSON (a group's chat messages as its room's messages).
 */
public class XmppConnectionManager {
    public static final String PORT_SETTING = "XMPP_PORT";
    private static final String TAG = "XmppConnectionManager";
    private static final String RESOURCE = "android";
    private static final Gson gson = new Gson();

    /**
     * One thread, so network work runs in the order it was asked for and connection, userId and
     * domain are only changed there. A daemon, so it does not keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xmpp");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * volatile because isAuthenticated and the stanza listener read these fields from other
     * threads.
     */
    private volatile XMPPTCPConnection connection;
    private volatile String userId;
    private String domain;

    public boolean isAuthenticated() {
        XMPPTCPConnection c = connection;
        return c != null && c.isAuthenticated();
    }

    /**
     * Signs the user in, in the background, unless already.
     */
    public void login(final User self) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The failure is only logged; the next call that needs the connection tries to
                    // sign in again.
                    connection(self);
                } catch (Exception e) {
                    Log.w(TAG, "sign-in failed", e);
                }
            }
        });
    }

    public void logout() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
    }

    public void sendNewFriendMessage(final User self, final String toUserId, final NewFriendMessage message) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // 1: sent, 2: failed, the states NewFriendListener documents.
                int state = 1;
                try {
                    XMPPTCPConnection c = connection(self);
                    // domain is set by connect, so it is valid only after connection(self) has
                    // run.
                    Message stanza = new Message(toUserId + "@" + domain, Message.Type.chat);
                    // The stanza carries the message's packet id, which the send-state report
                    // passes back as msgId.
                    stanza.setStanzaId(message.getPacketId());
                    stanza.setBody(gson.toJson(message));
                    c.sendStanza(stanza);
                } catch (Exception e) {
                    Log.w(TAG, "friend message not sent", e);
                    state = 2;
                }
                final int sendState = state;
                // Listeners learn the outcome on the main thread, whether it was sent or failed.
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        ListenerManager.getInstance().notifyNewFriendSendStateChange(message, sendState);
                    }
                });
            }
        });
    }

    /**
     * Creates a persistent group room named roomName, owned by the user; its jid, or "" when it
     * could not be made. Waits for the server.
     */
    public String createMucRoom(final User self, final String roomName) {
        try {
            // Blocks the calling thread up to 30 s. Called from the worker thread itself, it would
            // wait the whole 30 s for its own queue and return "".
            return worker.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    XMPPTCPConnection c = connection(self);
                    // A random UUID without dashes (32 hex digits) as the room's name gives each
                    // room its own jid under muc.<domain>.
                    String jid = UUID.randomUUID().toString().replace("-", "") + "@muc." + domain;
                    MultiUserChat muc = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(jid);
                    // The owner's nick in the room is the user id.
                    muc.create(self.getUserId());
                    Form form = muc.getConfigurationForm().createAnswerForm();
                    form.setAnswer("muc#roomconfig_roomname", roomName);
                    // Persistent, so the room stays when its last occupant leaves.
                    form.setAnswer("muc#roomconfig_persistentroom", true);
                    muc.sendConfigurationForm(form);
                    return jid;
                }
            }).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "room not created", e);
            // A timeout, an interrupt or any server error all end here as "".
            return "";
        }
    }

    /**
     * Enters the group room, with the messages sent since timeSend (seconds).
     */
    public void joinMucChat(final User self, final String roomJid, final long timeSend) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    join(connection(self), self, roomJid, timeSend);
                } catch (Exception e) {
                    Log.w(TAG, "room not joined: " + roomJid, e);
                }
            }
        });
    }

    /**
     * The room, entered with the messages since timeSend (seconds) unless it was already.
     */
    private MultiUserChat join(XMPPTCPConnection c, User self, String roomJid, long timeSend) throws Exception {
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(roomJid);
        // An already joined room is not joined again, so no history is asked for twice.
        if (!muc.isJoined()) {
            DiscussionHistory history = new DiscussionHistory();
            // timeSend is in seconds, Date wants milliseconds: 1500 s becomes 1 500 000 ms.
            history.setSince(new Date(timeSend * 1000));
            // Joined with the user id as nick, no password, and the connection's reply timeout.
            muc.join(self.getUserId(), null, history, c.getPacketReplyTimeout());
        }
        return muc;
    }

    /**
     * Sends the chat message to a friend, or to a group room (entered first if need be), as JSON;
     * once sent (state 1) or failed (2) it is kept in the chat, shown as its last message.
     */
    public void sendChatMessage(final User self, final String to, final boolean group, final ChatMessage message) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int state = 1;
                try {
                    XMPPTCPConnection c = connection(self);
                    // For a group, to is already the room's jid; for a friend it is a user id that
                    // gets the domain added.
                    Message stanza = new Message(group ? to : to + "@" + domain, group ? Message.Type.groupchat : Message.Type.chat);
                    stanza.setStanzaId(message.getPacketId());
                    stanza.setBody(gson.toJson(message));
                    if (group) {
                        // Joining just to send asks for history since now, so it pulls no older
                        // messages.
                        join(c, self, to, System.currentTimeMillis() / 1000).sendMessage(stanza);
                    } else {
                        c.sendStanza(stanza);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "chat message not sent", e);
                    state = 2;
                }
                // Set before it is handed on, so the kept message records whether it went out.
                message.setMessageState(state);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Kept through the same path as incoming messages, filed under to (the
                        // room's jid for a group).
                        receivedChat(self.getUserId(), to, message);
                    }
                });
            }
        });
    }

    /**
     * The connection signed in as self; on the worker thread.
     */
    private XMPPTCPConnection connection(User self) throws Exception {
        XMPPTCPConnection c = connection;
        // Reused only while signed in and for the same user; any other user gets a fresh
        // connection.
        if (c != null && c.isAuthenticated() && self.getUserId().equals(userId)) {
            return c;
        }
        // Clears connection and userId before closing the old connection.
        disconnect();
        // Set before the sign-in, after which the messages kept for the user arrive at once.
        userId = self.getUserId();
        c = connect();
        try {
            c.login(self.getUserId(), self.getPassword(), RESOURCE);
        } catch (Exception e) {
            // A connection whose sign-in failed is closed; connection stays null, so the next call
            // tries again.
            c.disconnect();
            throw e;
        }
        // Published only after a successful sign-in.
        connection = c;
        return c;
    }

    private XMPPTCPConnection connect() throws Exception {
        Context context = MyApplication.getContext();
        // Host, domain and port are read at each connect, so a changed config applies from the
        // next sign-in.
        AppConfig config = CoreManager.requireConfig(context);
        domain = config.XMPPDomain;
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(config.XMPPDomain)
                .setHost(config.XMPPHost)
                .setPort(PreferenceUtils.getInt(context, PORT_SETTING, config.mXMPPPort))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setConnectTimeout(10000)
                .build());
        // Added before connect, so the kept messages that arrive right after sign-in are not
        // missed. Runs on Smack's threads, not the worker.
        c.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                // Read when the stanza arrives, not when the main thread runs, so a message is
                // filed under the user signed in at that moment even if a logout follows.
                final String owner = userId;
                final NewFriendMessage message;
                final ChatMessage chat;
                try {
                    // The same body is read as both kinds; its type decides which is used. A body
                    // that is not JSON is dropped; a stanza without body parses to null and is
                    // dropped below.
                    message = gson.fromJson(((Message) stanza).getBody(), NewFriendMessage.class);
                    chat = gson.fromJson(((Message) stanza).getBody(), ChatMessage.class);
                } catch (JsonParseException e) {
                    return;
                }
                // A group's message is of its room (the sender's jid without the nick).
                final String room = ((Message) stanza).getType() == Message.Type.groupchat
                        ? stanza.getFrom().split("/")[0] : null;
                if (message != null) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            // Types 500 to 599 are friend messages; any other is a chat message,
                            // kept only while a user is signed in.
                            if (message.getType() >= 500 && message.getType() <= 599) {
                                received(owner, message);
                            } else if (owner != null) {
                                // A group's message is filed under its room, a friend's under the
                                // sender's user id.
                                receivedChat(owner, room != null ? room : chat.getFromUserId(), chat);
                            }
                        }
                    });
                }
            }
        }, new OrFilter(MessageTypeFilter.CHAT, MessageTypeFilter.GROUPCHAT));
        c.connect();
        return c;
    }

    private void disconnect() {
        XMPPTCPConnection c = connection;
        // Cleared first, so a listener still running on the closing connection sees no user and
        // drops what arrives.
        connection = null;
        userId = null;
        if (c != null) {
            c.disconnect();
        }
    }

    /**
     * A friend message for ownerId: kept in the new-friend store and shown on the new-friends
     * thread (10001); when the sender agreed or added the owner, the two are friends.
     */
    private void received(String ownerId, NewFriendMessage sent) {
        // Nothing is stored while no user is signed in or for a type outside 500 to 599.
        if (ownerId == null || sent.getType() < 500 || sent.getType() > 599) {
            return;
        }
        Context context = MyApplication.getContext();
        NewFriendMessage message = sent.received(ownerId);
        // Each incoming friend message counts as one unread.
        message.setUnReadNum(1);
        NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        if (message.getType() == 501 || message.getType() == 508) {
            FriendHelper.beAddFriendExtraOperation(ownerId, message.getUserId());
            CardcastUiUpdateUtil.broadcastUpdateUi(context);
        }
        ChatMessage last = new ChatMessage();
        // The preview is the message's content, or the sender's nickname when it has none.
        last.setContent(message.getContent() == null ? message.getNickName() : message.getContent());
        last.setTimeSend(message.getTimeSend());
        FriendDao.getInstance().updateLastChatMessage(ownerId, FriendDao.NEW_FRIENDS, last);
        FriendDao.getInstance().addUnReadNum(ownerId, FriendDao.NEW_FRIENDS);
        MsgBroadcast.broadcastMsgNumUpdateNewFriend(context);
        ListenerManager.getInstance().notifyNewFriend(message);
    }

    /**
     * A chat message of the chat with talkerId: kept (once) and shown as the chat's last message,
     * unread and announced (NoticeVoicePlayer) when it came from another user.
     */
    private void receivedChat(String ownerId, String talkerId, ChatMessage message) {
        // Decided by sender id, so the user's own message coming back from a room is not counted
        // unread.
        message.setMySend(ownerId.equals(message.getFromUserId()));
        // Only a message the store reports as newly saved updates the chat, so a repeat changes
        // nothing and is not counted twice.
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(ownerId, talkerId, message)) {
            FriendDao.getInstance().updateLastChatMessage(ownerId, talkerId, message);
            if (!message.isMySend()) {
                FriendDao.getInstance().addUnReadNum(ownerId, talkerId);
                NoticeVoicePlayer.getInstance().start();
            }
            MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getContext());
        }
    }

    private static void onMain(Runnable runnable) {
        // Posted even when already on the main thread, so the runnable runs later, never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
