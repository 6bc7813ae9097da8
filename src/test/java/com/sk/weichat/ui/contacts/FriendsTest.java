/*
 * Two-user tests of friend requests, run against the REST server of the app rule and an XMPP
 * server that the rule chain starts first. Accounts are created on the REST server, and each side
 * then signs in through a stored login, or through the splash screen when the chat connection is
 * needed. Each test drives the contact screens with clicks and checks three things: the relation
 * records on the server, keyed as "from>to", the local friend and new-friend tables, and the text
 * of the list rows. The row helper waits for data before it lays out a list, because every screen
 * loads in the background.
 */
package com.sk.weichat.ui.contacts;

import static com.sk.weichat.AppRule.next;
import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.XmppServerRule;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.NewFriendDao;
import com.sk.weichat.ui.find.StrangerInfoActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.SplashActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.xmpp.ListenerManager;
import com.sk.weichat.xmpp.listener.NewFriendListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

/**
 * Friend requests between two users, through the REST stand-in and the chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private final AppRule app = new AppRule();
    /**
     * The XMPP server is the outer rule, so it starts before the app rule and stops after it.
     */
    @Rule
    public RuleChain servers = RuleChain.outerRule(new XmppServerRule()).around(app);

    /**
     * Waits until the adapter holds the position, then lays the list out 480 wide and 2000 tall
     * (measure(0, 0) is unspecified in both directions) so the row has a bound view holder, and
     * returns its view with the given id.
     */
    private static TextView row(RecyclerView list, int position, int id) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aRequestReachesTheOtherUserWhoseAgreementMakesBothFriends() throws Exception {
        RestServer.Account bob = app.user("13800000002", "secret");
        app.loggedInMain("13800000001", "secret");
        String alice = CoreManager.getSelf().getUserId();
        // Holds the last state reported for a sent friend request; 1 is waited on below as the
        // successful send.
        final int[] sent = new int[1];
        ListenerManager.getInstance().addNewFriendListener(new NewFriendListener() {
            @Override
            public boolean onNewFriend(NewFriendMessage message) {
                // Returning false leaves incoming requests to the app's other listeners.
                return false;
            }

            @Override
            public void onNewFriendSendStateChange(String msgId, NewFriendMessage message, int state) {
                sent[0] = state;
            }
        });

        // Alice adds Bob, whom the new-friends page suggests.
        NewFriendsActivity page = Robolectric.setupActivity(NewFriendsActivity.class);
        RecyclerView suggestions = page.findViewById(R.id.recycler1);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals("13800000002", row(suggestions, 0, R.id.nick_name_tv).getText().toString());
        row(suggestions, 0, R.id.tvFocusOrCancel).performClick();
        waitFor(() -> sent[0] == 1);
        // Sending the request leaves a status 1 relation from Alice to Bob on the server.
        assertEquals(1, app.server.relations.get(alice + ">" + bob.userId).status);

        // Bob signs in: the hello comes over the chat server, and the request is on his page.
        new CoreManager(RuntimeEnvironment.getApplication()).logout();
        app.storeLogin(bob);
        // Bob has to go through the splash screen into MainActivity so the chat connection starts
        // and the waiting hello can arrive.
        next(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
        waitFor(() -> NewFriendDao.getInstance().getNewFriend(bob.userId, alice) != null);
        // The request is stored as a new-friend message of type 500, and it adds one unread to the
        // new-friends entry.
        assertEquals(500, NewFriendDao.getInstance().getNewFriend(bob.userId, alice).getType());
        assertEquals(1, FriendDao.getInstance().getFriend(bob.userId, FriendDao.NEW_FRIENDS).getUnReadNum());
        NewFriendsActivity bobsPage = Robolectric.setupActivity(NewFriendsActivity.class);
        RecyclerView requests = bobsPage.findViewById(R.id.recycler);
        assertEquals("13800000001", row(requests, 0, R.id.nick_name_tv).getText().toString());
        // Opening the page is what clears that unread count back to 0.
        assertEquals(0, FriendDao.getInstance().getFriend(bob.userId, FriendDao.NEW_FRIENDS).getUnReadNum());

        row(requests, 0, R.id.tvFocusOrCancel).performClick();
        // Bob's agreement is done once the button shows the added text. The server then holds
        // status 2 in both directions, and Bob's local friend record also has status 2.
        waitFor(() -> bobsPage.getString(R.string.added).equals(row(requests, 0, R.id.tvFocusOrCancel).getText().toString()));
        assertEquals(2, app.server.relations.get(alice + ">" + bob.userId).status);
        assertEquals(2, app.server.relations.get(bob.userId + ">" + alice).status);
        assertEquals(2, FriendDao.getInstance().getFriend(bob.userId, alice).getStatus());
    }

    @Test
    public void anAgreementTheServerRefusesChangesNothing() throws Exception {
        RestServer.Account alice = app.user("13800000001", "secret");
        RestServer.Account bob = app.user("13800000002", "secret");
        // A pending request from Alice to Bob is put on the server directly (status 1, asked), so
        // Bob's page lists it without Alice ever signing in.
        RestServer.Relation request = new RestServer.Relation();
        request.status = 1;
        request.asked = true;
        app.server.relations.put(alice.userId + ">" + bob.userId, request);
        app.config();
        app.storeLogin(bob);
        MoreFriendsActivity page = Robolectric.setupActivity(MoreFriendsActivity.class);
        RecyclerView requests = page.findViewById(R.id.recycler);
        assertEquals("13800000001", row(requests, 0, R.id.nick_name_tv).getText().toString());

        // Alice takes the request back before Bob agrees.
        app.server.relations.clear();
        row(requests, 0, R.id.tvFocusOrCancel).performClick();
        waitFor(() -> "对方没有申请添加你为好友".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, FriendDao.getInstance().getFriend(bob.userId, alice.userId));
        assertEquals(page.getString(R.string.agree), row(requests, 0, R.id.tvFocusOrCancel).getText().toString());
    }

    @Test
    public void aUserFoundBySearchIsAskedFromTheirPageWithTheApplyText() throws Exception {
        RestServer.Account bob = app.user("13800000002", "secret");
        RestServer.Account alice = app.user("13800000001", "secret");
        app.config();
        app.storeLogin(alice);
        NewSearchFriendActivity search = Robolectric.setupActivity(NewSearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("13800000002");
        search.findViewById(R.id.tvSearchUser).performClick();
        ListView found = search.findViewById(R.id.list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        StrangerInfoActivity page = next(search, StrangerInfoActivity.class);
        TextView add = page.findViewById(R.id.tvAddFriends);
        // The add button shows its text only after the user's details have loaded, and the apply
        // text is prefilled from the searcher's own number.
        waitFor(() -> "添加到通讯录".equals(add.getText().toString()));
        assertEquals("我是 13800000001", ((EditText) page.findViewById(R.id.tvApplyInfo)).getText().toString());

        add.performClick();
        waitFor(page::isFinishing);
        // The request on the server carries the apply text as its description, and the searcher
        // also keeps a local type 500 new-friend record of it.
        RestServer.Relation request = app.server.relations.get(alice.userId + ">" + bob.userId);
        assertEquals(1, request.status);
        assertEquals("我是 13800000001", request.description);
        assertEquals(500, NewFriendDao.getInstance().getNewFriend(alice.userId, bob.userId).getType());
    }

    @Test
    public void aUserWithoutATelephoneShowsTheirPage() throws Exception {
        // The account is created with no telephone number, and the page must still load up to the
        // point where the add button shows its text.
        RestServer.Account bob = app.server.addUser(null, Md5Util.toMD5("secret"), "bob");
        RestServer.Account alice = app.user("13800000001", "secret");
        app.config();
        app.storeLogin(alice);
        StrangerInfoActivity page = Robolectric.buildActivity(StrangerInfoActivity.class,
                new Intent().putExtra("userId", bob.userId)).setup().get();
        waitFor(() -> "添加到通讯录".equals(((TextView) page.findViewById(R.id.tvAddFriends)).getText().toString()));
    }
}
