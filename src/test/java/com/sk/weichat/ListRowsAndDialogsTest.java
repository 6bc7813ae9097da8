/*
 * These tests build the app's list adapters and dialogs directly on a bare host activity, plus the
 * channel list screen, and check what each row or dialog shows and what a tap hands on. Rows are
 * produced by parsing JSON into the app's beans with Gson and then asking an adapter for a view:
 * ListView adapters through getView, RecyclerView adapters through the shared row helper. Every
 * test starts from setUp's stored login and host activity. Static state that a test touches (the
 * event bus registration and MainActivity.dyChannLid) is undone in a finally block, so a failing
 * assertion cannot carry it into the next test.
 */
package com.sk.weichat;

import static com.sk.weichat.RestServerRule.waitFor;
import static com.sk.weichat.ui.main.MineTabTest.row;
import static com.sk.weichat.ui.main.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sk.weichat.adapter.MineBlackListAdapter;
import com.sk.weichat.adapter.ShoutingForGroupAdapter;
import com.sk.weichat.adapter.ShoutingForUserAdapter;
import com.sk.weichat.adapter.UserAdapter;
import com.sk.weichat.adapter.WorldMessageAdapter;
import com.sk.weichat.adapter.imtopheadAdapter.ContinentModel;
import com.sk.weichat.adapter.imtopheadAdapter.IndexZhouTextAdapter;
import com.sk.weichat.adapter.imtopheadAdapter.ZhouTextClickEvent;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.LiveLabel;
import com.sk.weichat.bean.MineBlackBean;
import com.sk.weichat.bean.ShoutingListBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.FakeAliveActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.message.GroupChatActivity;
import com.sk.weichat.util.hosrectview.AutoPollAdapter;
import com.sk.weichat.util.rtcXutis.ShowChannListActivity;
import com.sk.weichat.view.ChooseSexDialog;
import com.sk.weichat.view.LiveTagDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import restserver.RestServer;

/**
 * The list rows and dialogs that no screen opens yet, and the channel list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRowsAndDialogsTest {
    /**
     * Supplies the app configuration, the accounts and the server that every test here relies on.
     */
    @Rule
    public final AppRule app = new AppRule();
    /**
     * The signed-in account; its userId is written into the JSON of the posts and search results
     * so those rows belong to the current user.
     */
    private RestServer.Account me;
    /**
     * A bare activity used only as the Context and parent for the adapters and dialogs; none of
     * the tests here need a real screen behind them.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The configuration has to be loaded before a user is created and the login stored,
        // because the accounts are made through the app rule's server.
        app.config();
        me = app.user("13800000001", "pw");
        app.storeLogin(me);
        host = Robolectric.setupActivity(FakeAliveActivity.class);
    }

    /**
     * Parses any JSON text into the given type; callers pass a TypeToken type so Gson builds a
     * typed List of the bean rather than a list of maps.
     */
    private static <T> T json(String json, java.lang.reflect.Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * A RecyclerView needs a layout manager before row can lay out and bind any child, so every
     * list built here gets a vertical LinearLayoutManager.
     */
    private RecyclerView list() {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        return list;
    }


    @Test
    public void aNearbyUserShowsTheDistanceToTheDeviceOrThatItsPositionIsHidden() {
        // Without this permission the location request on the next line would not start, and no
        // fix would reach the location helper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyApplication.getInstance().getBdLocationHelper().requestLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The simulated fix at 31.23, 121.47 is what the adapter measures distances from; the main
        // looper is idled next so the update is delivered before any row is built.
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The first user sits 0.01 degrees of latitude north of the device at the same longitude,
        // about 0.01 × 111.19 km ≈ 1.11 km, which is the distance the first row is expected to
        // show. The second user has no loc at all, so that row must fall back to the
        // hidden-position text.
        List<User> users = json("[{\"userId\":\"1\",\"nickName\":\"甲\",\"loc\":{\"lat\":31.24,\"lng\":121.47}},"
                + "{\"userId\":\"2\",\"nickName\":\"乙\"}]", new TypeToken<List<User>>() {}.getType());
        ListView list = new ListView(host);
        UserAdapter adapter = new UserAdapter(users, host);
        assertEquals("距离 1.11 千米", text(adapter.getView(0, null, list), R.id.des_tv));
        View hidden = adapter.getView(1, null, list);
        assertEquals("乙", text(hidden, R.id.nick_name_tv));
        assertEquals("该好友未公开位置", text(hidden, R.id.des_tv));
    }

    @Test
    public void aBlacklistedUserIsShownWithItsRemoval() {
        // A status of -1 marks the entry as blacklisted; the row is expected to offer only the
        // removal button and hide its action_ll block.
        List<MineBlackBean> black = json("[{\"toUserId\":\"2\",\"toNickname\":\"乙\",\"status\":-1}]",
                new TypeToken<List<MineBlackBean>>() {}.getType());
        View row = new MineBlackListAdapter(black, host).getView(0, null, new ListView(host));
        assertEquals("乙", text(row, R.id.nick_name_tv));
        assertEquals("移除黑名单", text(row, R.id.tvFocusOrCancel));
        assertEquals(View.GONE, row.findViewById(R.id.action_ll).getVisibility());
    }

    @Test
    public void aWorldPostWithoutCommentsShowsNoCommentRows() {
        // The post has no comments field, so the row's nested comment list must end up with an
        // adapter that holds zero entries rather than no adapter.
        List<PublicMessage> posts = json("[{\"messageId\":\"m1\",\"userId\":\"" + me.userId
                + "\",\"nickname\":\"me\",\"type\":1,\"body\":{\"text\":\"hi\"}}]",
                new TypeToken<List<PublicMessage>>() {}.getType());
        View row = new WorldMessageAdapter(host, new CoreManager(host), posts).getView(0, null, new ListView(host));
        assertEquals(0, ((ListView) row.findViewById(R.id.command_listView)).getAdapter().getCount());
    }

    @Test
    public void theMarqueeGoesRoundItsTextsWithoutEnd() {
        RecyclerView list = list();
        list.setAdapter(new AutoPollAdapter(host, Arrays.asList("一", "二")));
        // The adapter reports Integer.MAX_VALUE items so the strip can scroll without reaching an
        // end. Row 5 shows "二" because 5 mod 2 texts = 1, the second text.
        assertEquals(Integer.MAX_VALUE, list.getAdapter().getItemCount());
        assertEquals("二", text(row(list, 5), R.id.itemImg));
    }

    @Test
    public void aFoundUserShowsItsVipAndAFoundGroupItsNameAndEachOpensItsChat() {
        // The user in the search result has to exist as a stored friend of the current user first,
        // because the chat opened by the tap is expected to carry that stored Friend with its
        // nickname.
        Friend friend = new Friend();
        friend.setOwnerId(me.userId);
        friend.setUserId("2");
        friend.setNickName("乙");
        FriendDao.getInstance().createOrUpdateFriend(friend);
        RecyclerView list = list();
        // The isVip of 1 is what makes the is_vip badge visible in the user's row.
        List<ShoutingListBean.DataForUserBean> users = json("[{\"memberId\":\"" + me.userId
                + "\",\"object\":{\"userId\":\"2\",\"nickname\":\"乙\",\"isVip\":1}}]",
                new TypeToken<List<ShoutingListBean.DataForUserBean>>() {}.getType());
        list.setAdapter(new ShoutingForUserAdapter(users));
        View user = row(list, 0);
        assertEquals(View.VISIBLE, user.findViewById(R.id.is_vip).getVisibility());
        user.performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("乙", ((Friend) chat.getSerializableExtra("friend")).getNickName());

        // The group is identified by its jid, and the jid rather than the name is what the click
        // passes to GroupChatActivity as its userId extra.
        List<ShoutingListBean.DataForGroupBean> groups = json("[{\"object\":{\"jid\":\"walk@muc.localhost\","
                + "\"name\":\"Walkers\",\"members\":[{\"userId\":\"2\"},{\"userId\":\"3\"}]}}]",
                new TypeToken<List<ShoutingListBean.DataForGroupBean>>() {}.getType());
        list.setAdapter(new ShoutingForGroupAdapter(groups));
        View group = row(list, 0);
        assertEquals("Walkers", text(group, R.id.nick_name_tv));
        group.performClick();
        Intent groupChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), groupChat.getComponent().getClassName());
        assertEquals("walk@muc.localhost", groupChat.getStringExtra("userId"));
    }

    /**
     * Positions received through onTap while the test below is registered on the event bus, in the
     * order they arrived.
     */
    private final List<Integer> tapped = new ArrayList<>();

    /**
     * EventBus calls this for each ZhouTextClickEvent posted while this test object is registered.
     */
    @Subscribe
    public void onTap(ZhouTextClickEvent event) {
        tapped.add(event.position);
    }

    @Test
    public void theHeadStripRepeatsItsHeadsAndReportsTheTappedOne() {
        // Two heads repeated 3 times give 2 × 3 = 6 items, so the last position is 5.
        IndexZhouTextAdapter strip = new IndexZhouTextAdapter(host, json("[{\"continentName\":\"a.png\"},"
                + "{\"continentName\":\"b.png\"}]", new TypeToken<List<ContinentModel>>() {}.getType()), 3);
        assertEquals(6, strip.getItemCount());
        RecyclerView list = list();
        list.setAdapter(strip);
        // The test is registered only around the single click and unregistered in finally, so the
        // default bus never keeps a reference to it after this test.
        EventBus.getDefault().register(this);
        try {
            row(list, 5).findViewById(R.id.headImgRound).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The event carries the adapter position, 5, and not the index of the head it shows (5 mod
        // 2 = 1).
        assertEquals(Arrays.asList(5), tapped);
    }

    @Test
    public void theSexIsAskedForBeforeNextAndTheChosenOneIsHandedOn() {
        String[] chosen = new String[1];
        // The callback concatenates the chosen sex and the state flag, so one string records both
        // values the dialog hands on.
        ChooseSexDialog.createDialog(host, (sex, state) -> chosen[0] = sex + state);
        View next = ShadowDialog.getLatestDialog().findViewById(R.id.next);
        // Pressing next before any sex is picked must show a toast and leave the callback
        // uncalled.
        next.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertNull(chosen[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_tab_2).performClick();
        next.performClick();
        // Picking the second tab and pressing next again gives sex "女" with state 0, after which
        // the dialog has closed itself.
        assertEquals("女0", chosen[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTappedLiveLabelIsHandedOnWhenConfirmed() {
        List<LiveLabel> labels = json("[{\"id\":\"1\",\"typeName\":\"音乐\"},{\"id\":\"2\",\"typeName\":\"游戏\"}]",
                new TypeToken<List<LiveLabel>>() {}.getType());
        String[] chosen = new String[1];
        // The callback joins the label's typeName and its id, so "游戏2" proves the second label was
        // the one handed on.
        LiveTagDialog.createDialog(host, labels, (tag, id) -> chosen[0] = tag + id);
        RecyclerView chips = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // A height spec of 0 is MeasureSpec.UNSPECIFIED, which lets the dialog's chip list take
        // whatever height its chips need. It is then laid out at that height so both chips exist
        // as children and can be clicked.
        chips.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        chips.layout(0, 0, 480, chips.getMeasuredHeight());
        assertEquals(2, chips.getChildCount());
        chips.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("游戏2", chosen[0]);
    }

    @Test
    public void theChannelListShowsTheChannelNumberOfEachCollectedGroupAndName() throws Exception {
        // The room is created on the server and then collected by the current user, so the
        // screen's left list has exactly this one collected group to show.
        JSONObject room = new JSONObject(VideoPosts.call(app.server, me, "room/add", "jid", "walk@muc.localhost", "name", "Walkers"));
        app.server.mine.collect(me.userId, room.getString("id"), "Walkers");
        // The screen reads this static list for its centre list of names. It is cleared in finally
        // because it would otherwise still hold the name in later tests.
        MainActivity.dyChannLid.add("md5name");
        try {
            ShowChannListActivity screen = Robolectric.setupActivity(ShowChannListActivity.class);
            RecyclerView collected = screen.findViewById(R.id.leftRecy);
            RecyclerView names = screen.findViewById(R.id.CenterRecy);
            // The left list's adapter is only set once the collected groups have loaded in the
            // background, so the rows cannot be read before this wait.
            waitFor(() -> collected.getAdapter() != null);
            View channel = row(collected, 0);
            assertEquals("md5:" + room.getString("id"), text(channel, R.id.nameTv));
            View named = row(names, 0);
            // The channel numbers arrive in a second step after the rows are shown, so both rows
            // must first get non-empty text.
            waitFor(() -> text(channel, R.id.cidTv).length() > 0 && text(named, R.id.cidTv).length() > 0);
            // A collected group's channel number is the room's thirdPartyId as the server returned
            // it, shown after the channel prefix.
            assertEquals("频道号：" + room.getString("thirdPartyId"), text(channel, R.id.cidTv));
            assertEquals("频道号：300001", text(named, R.id.cidTv));
        } finally {
            MainActivity.dyChannLid.clear();
        }
    }
}
