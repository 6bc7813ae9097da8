/*
 * Robolectric tests drive the wallet screens against the REST server held by the rule: lending on
 * an IOU from a chat, the transfer and red packet record lists, a transfer amount check, and the
 * pay-password setup a transfer can lead to. Before each test the server's config is stored in the
 * app, two accounts get funded wallets with a known pay password, and the first account is stored
 * as the signed-in user. After each test the app logs out again. Server state is seeded through
 * call, which sends HTTP requests under a fresh session of the chosen account. Screens started by
 * another screen are built with open, and list rows are read with row.
 */
package com.sk.weichat.ui.mine;

import static com.sk.weichat.RestServerRule.waitFor;
import static com.sk.weichat.ui.main.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sk.weichat.R;
import com.sk.weichat.RestServerRule;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.mine.chatBottom.ChatTransferActivity;
import com.sk.weichat.ui.mine.chatBottom.LendMoneyToYouActivity;
import com.sk.weichat.ui.mine.chatBottom.TransferRecordActivity;
import com.sk.weichat.ui.mine.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.mine.redpacket.RedpacketRecordActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import restserver.RestServer;
import restserver.WalletApi;

/**
 * The money screens of the chats on their own, for a logged-in user (张三) and a friend (李四),
 * each with 100 金豆 and the pay password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {
    @Rule
    public final RestServerRule rule = new RestServerRule();
    private RestServer.Account me;
    private RestServer.Account friend;

    @Before
    public void login() {
        Gson gson = new Gson();
        CoreManager coreManager = new CoreManager(RuntimeEnvironment.getApplication());
        // Turning the server's config into a JSON tree and parsing it back as a ConfigBean maps it
        // onto the app's own type field by field, so the app reads the same settings the server
        // uses.
        coreManager.saveConfigBean(gson.fromJson(gson.toJsonTree(rule.server.config), ConfigBean.class));
        me = rule.server.addUser("8613800000001", Md5Util.toMD5("pw"), "张三");
        friend = rule.server.addUser("8613800000002", Md5Util.toMD5("pw"), "李四");
        for (RestServer.Account user : new RestServer.Account[]{me, friend}) {
            WalletApi.Wallet wallet = rule.server.wallet.of(user.userId);
            // Both wallets store the MD5 of 123456, the digits the tests type into pay-password
            // boxes, and hold 100 CNY, the sum the IOU test lends in full.
            wallet.payPassword = Md5Util.toMD5("123456");
            wallet.balances.put("CNY", new BigDecimal("100"));
        }
        // The server account is copied into the app's User through JSON, and a freshly opened
        // server session becomes the status the app's requests use.
        coreManager.setSelf(gson.fromJson(gson.toJson(me), User.class));
        coreManager.setSelfStatus(new UserStatus(rule.server.openSession(me)));
    }

    @After
    public void logout() {
        // Each @Before stores its own signed-in user, so logging out here keeps that login from
        // reaching the next test.
        new CoreManager(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void anIouInTheChatIsLentWithThePayPassword() throws Exception {
        // The friend asks the signed-in user for a loan through the server, and call returns the
        // new note's id bare; the chat message below points at it as its object id.
        String id = call(friend, "debit-note/applyDebitNote", "loanMemberId=" + me.userId + "&money=100&dayRate=0.05&period=30&reason=rent");
        ChatMessage iou = new ChatMessage();
        iou.setType(ChatMessage.TYPE_IOU);
        iou.setObjectId(id);
        iou.setFromUserId(friend.userId);
        iou.setFromUserName("李四");
        iou.setContent("借条");
        iou.setPacketId("iou1");
        // The IOU is stored in the local chat history before the chat opens, so it is the only row
        // and sits at position 0 of the chat list that the click below taps.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(me.userId, friend.userId, iou);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", friend.userId)).setup().get();
        ((ListView) chat.findViewById(R.id.list)).performItemClick(null, 0, 0);
        LendMoneyToYouActivity lend = open(chat, LendMoneyToYouActivity.class);
        assertEquals("借款给李四", text(lend.getWindow().getDecorView(), R.id.tvNickName));

        lend.findViewById(R.id.tvBorrow).performClick();
        // The confirmation shows 101.5 for the 100 asked at dayRate 0.05 over 30 days, which is
        // the 100 plus 1.5.
        assertEquals("101.5金豆", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvAmount));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPayPassword)).setText("123456");
        waitFor(lend::isFinishing);
        // All 100 moves from lender to borrower, so they hold 0 and 200. stripTrailingZeros turns
        // a scaled zero such as 0.00 into plain 0, which is what equals BigDecimal.ZERO.
        assertEquals(BigDecimal.ZERO, rule.server.wallet.of(me.userId).balance("CNY").stripTrailingZeros());
        assertEquals(new BigDecimal("200"), rule.server.wallet.of(friend.userId).balance("CNY"));
    }

    @Test
    public void transferRecordsListWhatTheUserSent() throws Exception {
        // A single transfer of 30 to the friend is made first, so the records list has exactly one
        // row to wait for.
        call(me, "lkTransfer/sendTransfer", "toUserId=" + friend.userId + "&money=30&payPassword=" + Md5Util.toMD5("123456"));
        TransferRecordActivity records = Robolectric.buildActivity(TransferRecordActivity.class).setup().get();
        View row = row(records, 1, 0);
        assertEquals("转账给李四", text(row, R.id.tvType));
        assertEquals("30", text(row, R.id.tvAmount));
    }

    @Test
    public void redPacketRecordsAskTheServerForTheChosenType() throws Exception {
        String pay = "&payPassword=" + Md5Util.toMD5("123456");
        // The friend sends 5, which the user opens, and then the user sends 8. This leaves one
        // received and one sent packet, so each type of record list has a row.
        String got = call(friend, "lk-red-packet/sendRedPacket", "toUserId=" + me.userId + "&money=5" + pay);
        call(me, "lk-red-packet/openRedPacket/" + got, "");
        call(me, "lk-red-packet/sendRedPacket", "toUserId=" + friend.userId + "&money=8" + pay);
        RedpacketRecordActivity records = Robolectric.buildActivity(RedpacketRecordActivity.class,
                new Intent().putExtra("coinName", "金豆")).setup().get();
        // The list first shows received packets, whose only row names the friend. The header field
        // rr_TvFa reads 1.
        assertEquals("李四", text(row(records, 1, 0), R.id.tvPhone));
        assertEquals("1", text(records.getWindow().getDecorView(), R.id.rr_TvFa));

        records.findViewById(R.id.llType).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(1)).performItemClick(null, 1, 1);
        waitFor(() -> text(row(records, 1, 0), R.id.tvAmount).equals("8金豆"));
    }

    @Test
    public void redPacketRecordsStayWhenTheCoinPickerOpens() throws Exception {
        String pay = "&payPassword=" + Md5Util.toMD5("123456");
        // Two packets, of 5 and 6, are sent to the user and opened, so the list holds two rows
        // before the coin picker opens.
        for (String money : new String[]{"5", "6"}) {
            String got = call(friend, "lk-red-packet/sendRedPacket", "toUserId=" + me.userId + "&money=" + money + pay);
            call(me, "lk-red-packet/openRedPacket/" + got, "");
        }
        RedpacketRecordActivity records = Robolectric.buildActivity(RedpacketRecordActivity.class,
                new Intent().putExtra("coinName", "金豆")).setup().get();
        row(records, 2, 0);
        // The latest dialog before the click is kept so that the wait below can tell a newly shown
        // picker from an earlier dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        records.findViewById(R.id.llCoin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        // Opening the coin picker must leave the records as they were: still two rows, with the
        // friend on the first.
        assertEquals(2, ((RecyclerView) records.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("李四", text(row(records, 2, 0), R.id.tvPhone));
    }

    @Test
    public void aTransferOfALoneDecimalPointAsksForTheAmount() throws Exception {
        ChatTransferActivity transfer = Robolectric.buildActivity(ChatTransferActivity.class,
                new Intent().putExtra("userId", friend.userId).putExtra("nickName", "李四")).setup().get();
        // Waiting until the balance text ends in 100 makes sure the wallet answer has arrived
        // before an amount is typed.
        waitFor(() -> text(transfer.getWindow().getDecorView(), R.id.tvBalance).endsWith("100"));
        ((EditText) transfer.findViewById(R.id.etAmount)).setText(".");
        transfer.findViewById(R.id.tvConfirm).performClick();
        assertEquals(InternationalizationHelper.getString("JX_InputGiftCount"), ShadowToast.getTextOfLatestToast());
        assertFalse(transfer.isFinishing());
    }

    @Test
    public void aUserWithoutAPayPasswordSetsOneBeforePaying() throws Exception {
        // The pay password is cleared both on the server and in the local flag keyed by the user
        // id, so the transfer screen sees a user without one.
        rule.server.wallet.of(me.userId).payPassword = null;
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isPayPasswordSet" + me.userId, false);
        ChatTransferActivity transfer = Robolectric.buildActivity(ChatTransferActivity.class,
                new Intent().putExtra("userId", friend.userId)).setup().get();
        // The transfer screen finishes during setup and starts the password screen, which open
        // builds from the intent it was started with.
        assertTrue(transfer.isFinishing());
        ChangePayPasswordActivity change = open(transfer, ChangePayPasswordActivity.class);
        ((EditText) change.findViewById(R.id.etNew)).setText("654321");
        ((EditText) change.findViewById(R.id.etConfirm)).setText("654321");
        change.findViewById(R.id.tvConfirm).performClick();
        waitFor(change::isFinishing);
        // The server stores the new password as its MD5, the same form the setup writes.
        assertEquals(Md5Util.toMD5("654321"), rule.server.wallet.of(me.userId).payPassword);
    }

    /**
     * The data of the server's answer to the user's request.
     */
    private String call(RestServer.Account user, String path, String query) throws Exception {
        // A new session for the given account goes in as access_token, so any account can act
        // without the app's login. An empty query leaves a trailing ampersand.
        URL url = new URL(rule.server.url() + "/" + path + "?access_token=" + rule.server.openSession(user) + "&" + query);
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // The data member is written back to JSON text and every double quote is removed. A
            // string id therefore comes back bare, and an object comes back as JSON without its
            // quotes.
            return JsonParser.parseReader(in).getAsJsonObject().get("data").toString().replace("\"", "");
        }
    }

    /**
     * Waits until the screen has started another activity, checks that the intent targets the
     * expected class, and builds and sets up that activity from the same intent so its extras
     * arrive.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * The row at the position of the screen's list once it holds that many rows, bound as the
     * list binds it.
     */
    @SuppressWarnings("unchecked")
    private static View row(Activity screen, int rows, int position) throws Exception {
        // The recycler may be added after the first answer, so the wait checks that it exists
        // before it compares the adapter's count exactly with rows.
        waitFor(() -> screen.findViewById(R.id.recycler) != null
                && ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount() == rows);
        RecyclerView.Adapter adapter = ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter();
        // The holder is created as view type 0 and bound by hand, so the row can be read without a
        // layout pass. A list with several view types still gets type 0's layout here.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(screen.findViewById(R.id.recycler), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

}
