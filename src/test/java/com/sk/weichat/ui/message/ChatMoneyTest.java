/*
 * Robolectric tests of chat and chat money that run against a local XMPP server and the REST
 * server of AppRule. aliceAndBob signs Alice in, gives both users 100 CNY and pay password 123456,
 * and stores Bob as her friend. The money screens are driven through pay, which hands each
 * screen's result back to the chat that opened it. signIn then switches the app to Bob once his
 * copy of the message has arrived over the chat server. Balances are read directly from the
 * server's wallets through cny.
 */
package com.sk.weichat.ui.message;

import static com.sk.weichat.AppRule.next;
import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.XmppServerRule;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.SplashActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.iou.IOUActivity;
import com.sk.weichat.ui.mine.SingleSelectFriendActivity;
import com.sk.weichat.ui.mine.chatBottom.ChatTransferActivity;
import com.sk.weichat.ui.mine.redpacket.GroupSendRedpacketActivity;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.ui.mine.redpacket.RedDetailsActivity;
import com.sk.weichat.ui.mine.redpacket.SendSingleChatRedPacketActivity;
import com.sk.weichat.ui.mine.redpacket.TransferDetailActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import restserver.ChatMoneyApi;
import restserver.RestServer;
import restserver.WalletApi;

/**
 * The chats: a typed text and what a money screen pays are sent as messages over the chat
 * server, and the other user gets them and opens the money (pay password 123456, 100 金豆 each).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMoneyTest {
    private final AppRule app = new AppRule();
    @Rule
    public RuleChain servers = RuleChain.outerRule(new XmppServerRule()).around(app);

    private String alice;
    private RestServer.Account bob;

    /**
     * Alice is signed in, with Bob as her friend.
     */
    private void aliceAndBob() throws Exception {
        // Bob's account exists before Alice signs in; alice holds only her user id, read after
        // login.
        bob = app.user("13800000002", "secret");
        app.loggedInMain("13800000001", "secret");
        alice = CoreManager.getSelf().getUserId();
        // Both wallets get the same hashed pay password and a 100 CNY balance, which the balance
        // assertions below start from.
        for (String user : new String[]{alice, bob.userId}) {
            WalletApi.Wallet wallet = app.server.wallet.of(user);
            wallet.payPassword = Md5Util.toMD5("123456");
            wallet.balances.put("CNY", new BigDecimal("100"));
        }
        // The friendship is written only to Alice's local database, with her as owner. The chat
        // screens read Bob from there.
        Friend friend = new Friend();
        friend.setOwnerId(alice);
        friend.setUserId(bob.userId);
        friend.setNickName(bob.nickName);
        friend.setStatus(Friend.STATUS_FRIEND);
        FriendDao.getInstance().createOrUpdateFriend(friend);
    }

    @Test
    public void aTypedTextReachesTheFriendAndTheGroupRoomAndAnEmptyFieldSendsNothing() throws Exception {
        aliceAndBob();
        // The listener thread fills this queue, and the test polls it with a 10-second timeout.
        BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        // A second, real XMPP client signs in as Bob over plain TCP, on the port given by the
        // xmpp.port system property.
        XMPPTCPConnection bobsDevice = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost("127.0.0.1").setPort(Integer.parseInt(System.getProperty("xmpp.port")))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(bob.userId, bob.xmppPassword).build());
        // Only Message stanzas with a body are queued, so presence and other body-less stanzas
        // never reach the assertions.
        bobsDevice.addAsyncStanzaListener((Stanza stanza) -> received.add((Message) stanza), stanza -> stanza instanceof Message && ((Message) stanza).getBody() != null);
        bobsDevice.connect().login();
        try {
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    new Intent().putExtra("friend", FriendDao.getInstance().getFriend(alice, bob.userId))).setup().get();
            // Sending with the field still empty must send nothing. If it did, that message would
            // be polled before "hello Bob", and the list below would hold two lines.
            chat.findViewById(R.id.btnSend).performClick();
            type(chat, R.id.etContent, "hello Bob");
            chat.findViewById(R.id.btnSend).performClick();
            // A successful send clears the input field.
            assertEquals("", text(chat, R.id.etContent));
            assertEquals("hello Bob", content(received.poll(10, TimeUnit.SECONDS)));
            ListView lines = chat.findViewById(R.id.list);
            waitFor(() -> lines.getAdapter().getCount() == 1);
            // A chat line reads as the sender's nickname, a colon and the text.
            assertEquals(CoreManager.getSelf().getNickName() + ": hello Bob", lines.getAdapter().getItem(0));

            // Bob's client joins the new room, with his user id as nickname, before the group
            // screen sends, so he receives the groupchat message.
            String room = new CoreManager(RuntimeEnvironment.getApplication()).createMucRoom("Walkers");
            MultiUserChatManager.getInstanceFor(bobsDevice).getMultiUserChat(room).join(bob.userId);
            GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
                    new Intent().putExtra("userId", room).putExtra("nickName", "Walkers")).setup().get();
            type(group, R.id.etContent, "hello all");
            group.findViewById(R.id.btnSend).performClick();
            Message inRoom = received.poll(10, TimeUnit.SECONDS);
            assertEquals(Message.Type.groupchat, inRoom.getType());
            assertEquals("hello all", content(inRoom));
        } finally {
            bobsDevice.disconnect();
        }
    }

    private static String content(Message message) {
        // The XMPP body is a ChatMessage serialized as JSON. Only text messages are accepted here.
        ChatMessage sent = new Gson().fromJson(message.getBody(), ChatMessage.class);
        assertEquals(ChatMessage.TYPE_TEXT, sent.getType());
        return sent.getContent();
    }

    @Test
    public void aTransferAboveTheBalanceOrWithAWrongPayPasswordIsRefusedAndAPaidOneIsReceived() throws Exception {
        aliceAndBob();
        // Picking a friend from the WALLET entry opens the chat with him, which then starts the
        // transfer screen itself.
        SingleSelectFriendActivity pick = Robolectric.buildActivity(SingleSelectFriendActivity.class,
                new Intent().putExtra("comeFrom", "WALLET")).setup().get();
        ((ListView) pick.findViewById(R.id.list)).performItemClick(null, 0, 0);
        ChatActivity chat = next(pick, ChatActivity.class);

        ChatTransferActivity transfer = next(chat, ChatTransferActivity.class);
        // The balance is loaded asynchronously and shows as 可用:100 once the wallet has answered.
        waitFor(() -> text(transfer, R.id.tvBalance).equals("可用:100"));
        // 150 is above the 100 balance, so the screen refuses with a toast before any pay password
        // dialog opens.
        type(transfer, R.id.etAmount, "150");
        transfer.findViewById(R.id.tvConfirm).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayPasswordVerifyDialog);
        // A wrong pay password is refused by the server, and Alice keeps her 100.
        pay(chat, transfer, "30", "654321");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", cny(alice));

        tool(chat, R.id.tvTransfer).performClick();
        pay(chat, next(chat, ChatTransferActivity.class), "30", "123456");
        // The paid transfer is stored as one chat message, and her balance drops by 30 to 70.
        waitFor(() -> ChatMessageDao.getInstance().getSingleChatMessages(alice, bob.userId).size() == 1);
        assertEquals("70", cny(alice));

        // Bob signs in: the transfer comes over the chat server, with a vibration as he set it,
        // and he receives it.
        Application device = RuntimeEnvironment.getApplication();
        // The vibration setting is stored per user under msg_come_vibration plus Bob's id, so it
        // takes effect once he signs in.
        PreferenceUtils.putBoolean(device, "msg_come_vibration" + bob.userId, true);
        ChatActivity bobsChat = signIn(bob, alice);
        assertArrayEquals(new long[]{100, 400, 100, 400}, shadowOf((Vibrator) device.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        ((ListView) bobsChat.findViewById(R.id.list)).performItemClick(null, 0, 0);
        TransferDetailActivity detail = next(bobsChat, TransferDetailActivity.class);
        assertEquals("已领取30.00金豆", text(detail, R.id.red_resultmsg_tv));
        assertEquals("130", cny(bob.userId));
    }

    @Test
    public void aRedPacketSentByOneUserIsTakenByTheOther() throws Exception {
        aliceAndBob();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("friend", FriendDao.getInstance().getFriend(alice, bob.userId))).setup().get();
        // The IOU tool only starts IOUActivity.
        tool(chat, R.id.tvIOU).performClick();
        assertEquals(IOUActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        tool(chat, R.id.tvRedPacket).performClick();
        SendSingleChatRedPacketActivity send = next(chat, SendSingleChatRedPacketActivity.class);
        pay(chat, send, "10", "123456");
        waitFor(() -> ChatMessageDao.getInstance().getSingleChatMessages(alice, bob.userId).size() == 1);
        // A red packet sent without a typed message carries the default greeting as its content.
        assertEquals("恭喜发财，大吉大利", ChatMessageDao.getInstance().getSingleChatMessages(alice, bob.userId).get(0).getContent());

        ChatActivity bobsChat = signIn(bob, alice);
        ((ListView) bobsChat.findViewById(R.id.list)).performItemClick(null, 0, 0);
        RedDetailsActivity detail = next(bobsChat, RedDetailsActivity.class);
        // Bob takes the whole 10: he ends with 110 and Alice with 90.
        assertEquals("10", text(detail, R.id.get_money_tv));
        assertEquals("110", cny(bob.userId));
        assertEquals("90", cny(alice));
    }

    @Test
    public void aGroupRedPacketIsSharedAndWhatIsLeftGoesBackWhenItExpires() throws Exception {
        aliceAndBob();
        CoreManager coreManager = new CoreManager(RuntimeEnvironment.getApplication());
        String room = coreManager.createMucRoom("Walkers");
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("userId", room).putExtra("nickName", "Walkers")).setup().get();
        tool(chat, R.id.tvRedPacket).performClick();
        GroupSendRedpacketActivity send = next(chat, GroupSendRedpacketActivity.class);
        // Two shares of a 10 金豆 packet. The message is stored under the room id.
        type(send, R.id.etCount, "2");
        pay(chat, send, "10", "123456");
        waitFor(() -> ChatMessageDao.getInstance().getSingleChatMessages(alice, room).size() == 1);
        // The server's packet object is kept so its creation time can be moved back below.
        ChatMoneyApi.RedPacket packet = app.server.chatMoney.redPackets.get(0);

        ListView messages = chat.findViewById(R.id.list);
        // Alice opens her own packet and takes one of the two shares, 5 of the 10.
        messages.performItemClick(null, 0, 0);
        RedDetailsActivity detail = next(chat, RedDetailsActivity.class);
        assertEquals("已领取1/2个，共5/10金豆", text(detail, R.id.red_resultmsg_tv));

        // Moving the time back a day makes the packet expired, so opening it again refunds the
        // remaining 5: 100 - 10 + 5 + 5 = 100.
        packet.time -= ChatMoneyApi.DAY;
        messages.performItemClick(null, 0, 0);
        waitFor(() -> "该红包已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", cny(alice));
    }

    /**
     * Bob signed in instead of Alice, once the chat server brought him her message; his chat with
     * her.
     */
    private ChatActivity signIn(RestServer.Account user, String with) throws Exception {
        // Logging out clears Alice's session before Bob's login is stored. Starting SplashActivity
        // then leads into MainActivity as Bob.
        new CoreManager(RuntimeEnvironment.getApplication()).logout();
        app.storeLogin(user);
        next(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
        // His copy of the message arrives from the chat server and is stored under his own id. The
        // chat is opened only once it is there.
        waitFor(() -> ChatMessageDao.getInstance().getSingleChatMessages(user.userId, with).size() == 1);
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", with)).setup().get();
    }

    /**
     * Pays the amount on the money screen with the pay password; the chat gets its result.
     */
    private static void pay(Activity chat, Activity screen, String amount, String password) {
        type(screen, R.id.etAmount, amount);
        screen.findViewById(R.id.tvConfirm).performClick();
        // The pay password dialog must be the latest dialog. Setting its six digits submits the
        // payment without a further click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayPasswordVerifyDialog);
        ((EditText) dialog.findViewById(R.id.etPayPassword)).setText(password);
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver an activity result by itself, so the money screen's code
        // and data are passed to the chat by hand.
        shadowOf(chat).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static View tool(Activity chat, int id) {
        // The id is looked up inside the chat_tools panel only, so a view elsewhere with the same
        // id is not picked.
        return chat.findViewById(R.id.chat_tools).findViewById(id);
    }

    private String cny(String user) {
        // stripTrailingZeros plus toPlainString turns 70.00 into "70" and 100.00 into "100", not
        // "1E+2".
        return app.server.wallet.of(user).balance("CNY").stripTrailingZeros().toPlainString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
