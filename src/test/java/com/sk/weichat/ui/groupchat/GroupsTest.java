/*
 * Covers making a group from picked friends, the member grid of a full group, and finding a
 * password-protected group by name and joining it. A RuleChain wraps the AppRule inside an
 * XmppServerRule, so the chat server starts before the app rule and stops after it. call() reads
 * the REST server's JSON directly as a given user. Tests use it to create rooms and to check
 * server state outside the UI.
 */
package com.sk.weichat.ui.groupchat;

import static com.sk.weichat.AppRule.next;
import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.XmppServerRule;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.contacts.SearchGroupDetailActivity;
import com.sk.weichat.ui.contacts.SearchGroupListActivity;
import com.sk.weichat.ui.message.GroupChatActivity;
import com.sk.weichat.util.Md5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import restserver.RestServer;

/**
 * Groups: made with their chat room, found by name, joined with their password.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private final AppRule app = new AppRule();
    @Rule
    public RuleChain servers = RuleChain.outerRule(new XmppServerRule()).around(app);

    /**
     * Builds a GET URL from the server URL, the path, an access_token from a session opened for
     * the user, and the query. The caller must URL-encode the query, as with %40 below. The reply
     * is parsed as one JSON object.
     */
    private JsonObject call(RestServer.Account user, String path, String query) throws Exception {
        URL url = new URL(app.server.url() + "/" + path + "?access_token=" + app.server.openSession(user) + "&" + query);
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void aGroupIsMadeWithItsChatRoomAndThePickedFriends() throws Exception {
        // bob is saved as alice's friend in FriendDao, which makes him the one row in
        // SelectContactsActivity's list.
        RestServer.Account bob = app.user("13800000002", "secret");
        RestServer.Account alice = app.user("13800000001", "secret");
        app.config();
        app.storeLogin(alice);
        Friend friend = new Friend();
        friend.setOwnerId(alice.userId);
        friend.setUserId(bob.userId);
        friend.setNickName(bob.nickName);
        friend.setStatus(Friend.STATUS_FRIEND);
        FriendDao.getInstance().createOrUpdateFriend(friend);

        // With mQuicklyCreate set to true, the title-right tap on the pick screen leads to
        // CreateGroupActivity.
        SelectContactsActivity pick = Robolectric.buildActivity(SelectContactsActivity.class,
                new Intent().putExtra("mQuicklyCreate", true)).setup().get();
        ((ListView) pick.findViewById(R.id.list)).setItemChecked(0, true);
        pick.findViewById(R.id.tv_title_right).performClick();
        CreateGroupActivity create = next(pick, CreateGroupActivity.class);
        create.tvGroupName.setText("Walkers");
        create.tvCreate.performClick();
        GroupChatActivity chat = next(create, GroupChatActivity.class);

        // The new group chat gets the room jid as its userId extra, under the muc.localhost
        // domain.
        String jid = chat.getIntent().getStringExtra("userId");
        assertTrue(jid.endsWith("@muc.localhost"));
        // The server lists one room for alice with the same jid and two members, the creator and
        // the picked friend. The local room row keeps the group name and the server's
        // thirdPartyId.
        JsonArray rooms = call(alice, "room/list/his", "type=0").getAsJsonArray("data");
        assertEquals(1, rooms.size());
        assertEquals(jid, rooms.get(0).getAsJsonObject().get("jid").getAsString());
        assertEquals(2, rooms.get(0).getAsJsonObject().getAsJsonArray("members").size());
        Friend room = FriendDao.getInstance().getAllRooms(alice.userId).get(0);
        assertEquals("Walkers", room.getNickName());
        assertEquals(rooms.get(0).getAsJsonObject().get("thirdPartyId").getAsString(), room.getThirdPartyId());
    }

    @Test
    public void aFullGroupHasNoAddCell() {
        RestServer.Account alice = app.user("13800000001", "secret");
        app.storeLogin(alice);
        ArrayList<String> members = new ArrayList<>();
        // One hundred member ids, counting up from 20000000, fill the grid with exactly 100 cells
        // and no extra add cell.
        for (int i = 0; i < 100; i++) {
            members.add(String.valueOf(20000000 + i));
        }
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                new Intent().putStringArrayListExtra("list", members)).setup().get();
        GridView grid = create.findViewById(R.id.grid_view);
        assertEquals(100, grid.getAdapter().getCount());
        // Every position is rendered once through getView, and the test fails if any of them
        // throws.
        for (int i = 0; i < 100; i++) {
            grid.getAdapter().getView(i, null, grid);
        }
    }

    @Test
    public void aPrivateGroupFoundByNameIsJoinedWithItsPasswordOnly() throws Exception {
        RestServer.Account carol = app.user("13800000003", "secret");
        // carol makes a room with isPwd=1 and a password built with Md5Util.MD5 from 1234. The @
        // of the jid is sent encoded as %40.
        JsonObject made = call(carol, "room/add", "jid=walk%40muc.localhost&name=" + URLEncoder.encode("Walkers", "UTF-8")
                + "&isPwd=1&password=" + Md5Util.MD5("1234")).getAsJsonObject("data");
        // The signed-in user is a separate new account, 13800000001, who is not in carol's room.
        app.loggedInMain("13800000001", "secret");

        SearchGroupListActivity list = Robolectric.buildActivity(SearchGroupListActivity.class,
                new Intent().putExtra("content", "Walk")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        SearchGroupDetailActivity detail = next(list, SearchGroupDetailActivity.class);
        assertEquals("Walkers", ((TextView) detail.findViewById(R.id.tvPhone)).getText().toString());

        ((EditText) detail.findViewById(R.id.tvGroupPwd)).setText("4321");
        detail.findViewById(R.id.tvAddFriends).performClick();
        waitFor(() -> "群密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        ((EditText) detail.findViewById(R.id.tvGroupPwd)).setText("1234");
        // Idling lets the main-looper work left from the refused try run before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tvAddFriends).performClick();
        next(detail, GroupChatActivity.class);
        // The joined room is checked on the server as the signed-in user. The local room row is
        // then awaited, because it can appear after the chat screen opens.
        String me = CoreManager.getSelf().getUserId();
        JsonArray mine = call(app.server.users.get(me), "room/list/his", "type=0").getAsJsonArray("data");
        assertEquals(made.get("id").getAsString(), mine.get(0).getAsJsonObject().get("id").getAsString());
        waitFor(() -> FriendDao.getInstance().getMucFriendByRoomId(me, made.get("id").getAsString()) != null);
    }
}
