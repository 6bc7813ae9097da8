/*
 * Robolectric tests cover the short-video and live screens against the server held by AppRule.
 * They include the video grid opening the pooled player, the live tabs of followed users and room
 * creation, recording and publishing, and the detail pager's gift, download, delete and comment
 * actions, with their failures. setUp loads the server config, registers two accounts, stores the
 * first one's login, and gives every media player a 1000 ms clip. host attaches a fragment to a
 * bare FragmentActivity, laidOut gives a RecyclerView a fixed size so it creates its rows, and
 * openCover taps a grid cover and returns the detail screen. page finds a pager page by the
 * position its holder records.
 */
package com.sk.weichat.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.RestServerRule;
import com.sk.weichat.VideoPosts;
import com.sk.weichat.adapter.Tiktok2Adapter;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.circle.range.SendVideoActivity;
import com.sk.weichat.ui.find.FindVideoPoolFragment;
import com.sk.weichat.ui.live.CreateLiveActivity;
import com.sk.weichat.ui.tiktok.VideoView;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.video.VideoRecordActivity;
import com.sk.weichat.view.VerticalViewPager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import restserver.RestServer;
import restserver.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    @Rule
    public final AppRule rule = new AppRule();
    private RestServer.Account me, author;

    @Before
    public void setUp() throws Exception {
        rule.config();
        me = rule.user("13800000001", "123456");
        author = rule.user("13800000002", "123456");
        rule.storeLogin(me);
        // Every source reports a 1000 ms duration with no preparation delay, so Robolectric's
        // players can prepare and report that they are playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The fragment on a screen of the app, which has restored the stored session as the start does.
     */
    private static FragmentActivity host(Fragment fragment) {
        // Reading the self loads the stored login into memory before the fragment starts its
        // requests.
        CoreManager.getSelf(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and idling the main looper runs the work
        // it posted, so the fragment has its view and its first state when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A detached RecyclerView creates no child views. Measuring it at exactly 480×800 and
        // laying it out makes it bind the rows that fit. Each call lays it out again, so a poll
        // sees newly arrived data.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void videoGridShowsEmptyThenOpensTheTappedVideoInThePool() throws Exception {
        AliveListFragment grid = new AliveListFragment();
        FragmentActivity host = host(grid);
        View empty = grid.getView().findViewById(R.id.nested_scroll);
        // No posts exist yet, so the first answer is empty and the empty-state scroll view becomes
        // visible.
        RestServerRule.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        VideoPosts.publish(rule.server, author, "a", "a");
        VideoPosts.publish(rule.server, author, "b", "b");
        // Tapping the empty-state text loads again, now with the two posts published above, so the
        // grid lays out two covers.
        grid.getView().findViewById(R.id.text_null_context).performClick();
        RestServerRule.waitFor(() -> laidOut(grid.getView(), R.id.recycler).getChildCount() == 2);
        // Child 1 is the second cover, so the pool must open at item 1.
        laidOut(grid.getView(), R.id.recycler).getChildAt(1).performClick();

        FindVideoPoolFragment pool = AppRule.next(host, FindVideoPoolFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        VerticalViewPager pager = pool.findViewById(R.id.recycler);
        assertEquals(1, pager.getCurrentItem());
        // Pages keep their holder in the view tag. Only the page whose holder position is 1 may
        // have a playing VideoView, and any other page must have no VideoView or one that is
        // stopped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Tiktok2Adapter.ViewHolder page = (Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag();
            View player = page.mPlayerContainer.getChildAt(0);
            assertEquals(page.mPosition == 1, player instanceof VideoView && ((VideoView<?>) player).isPlaying());
        }
    }

    @Test
    public void liveTabsListTheRoomsOfFollowedUsers() throws Exception {
        // The user follows the author before the author creates a room, so the room is expected in
        // the first tab's list.
        VideoPosts.call(rule.server, me, "friends/attention", "toUserId", author.userId);
        VideoPosts.call(rule.server, author, "liveRoom/create", "name", "晚间聊天");
        LiveStreamingFragment live = new LiveStreamingFragment();
        host(live);
        TabLayout tabs = live.getView().findViewById(R.id.tabLayout);
        // The tabs appear once the screen has loaded. The first child fragment's room list then
        // fills from the server.
        RestServerRule.waitFor(() -> tabs.getTabCount() == 3);
        ListView rooms = live.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.lvRooms);
        RestServerRule.waitFor(() -> rooms.getAdapter().getCount() == 1);
        assertTrue(rooms.getAdapter().getItem(0).toString().startsWith("晚间聊天"));

        CreateLiveActivity create = Robolectric.setupActivity(CreateLiveActivity.class);
        ((EditText) create.findViewById(R.id.etName)).setText("我的直播");
        create.findViewById(R.id.tvCreate).performClick();
        RestServerRule.waitFor(create::isFinishing);
        // Once the author follows the user back, the author's findList must return the room the
        // user just created as its first entry.
        VideoPosts.call(rule.server, author, "friends/attention", "toUserId", me.userId);
        assertEquals("我的直播", new JSONArray(VideoPosts.call(rule.server, author, "liveRoom/findList")).getJSONObject(0).getString("name"));
    }

    @Test
    public void recordedVideoIsUploadedAndPublished() throws Exception {
        VideoRecordActivity record = Robolectric.setupActivity(VideoRecordActivity.class);
        // The first click starts recording and the second stops it, which opens the send screen.
        record.findViewById(R.id.tvRecord).performClick();
        record.findViewById(R.id.tvRecord).performClick();
        SendVideoActivity send = AppRule.next(record, SendVideoActivity.class);
        ((EditText) send.findViewById(R.id.etText)).setText("第一条");
        send.findViewById(R.id.tvSend).performClick();
        RestServerRule.waitFor(send::isFinishing);

        // The user's posts are listed as the author, and the first one must carry the text just
        // sent.
        List<PublicMessage> mine = VideoPosts.list(rule.server, author, "b/circle/ad/user/ids", "userId", me.userId);
        assertEquals("第一条", mine.get(0).getBody().getText());
        // The uploaded video's URL must serve the recorded file, whose first line is checked
        // below.
        try (InputStream in = new URL(mine.get(0).getBody().getVideos().get(0).getOriginalUrl()).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").nextLine().startsWith("stand-in clip"));
        }
    }

    /**
     * Pages are recycled, so the child index says nothing about position. The holder's mPosition
     * is compared instead, and a position with no page fails the test.
     */
    private static Tiktok2Adapter.ViewHolder page(VideoDealitsActcity detail, int position) {
        VerticalViewPager pager = detail.findViewById(R.id.rv_video_detail);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Tiktok2Adapter.ViewHolder page = (Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag();
            if (page.mPosition == position) {
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static VideoDealitsActcity openCover(Fragment grid, int index) throws Exception {
        // The grid is added once the first answer is there.
        RestServerRule.waitFor(() -> grid.getView().findViewById(R.id.recycler) != null
                && laidOut(grid.getView(), R.id.recycler).getChildCount() > index);
        // The tap goes to the cover image ivAd inside the row, and the detail screen it starts is
        // built from that intent.
        laidOut(grid.getView(), R.id.recycler).getChildAt(index).findViewById(R.id.ivAd).performClick();
        VideoDealitsActcity detail = AppRule.next(grid.getActivity(), VideoDealitsActcity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The page of the tapped index must already be playing when the detail screen has settled.
        assertTrue(((VideoView<?>) page(detail, index).mPlayerContainer.getChildAt(0)).isPlaying());
        return detail;
    }

    @Test
    public void likedVideoOpensInDetailWhereAGiftIsPaidToTheAuthor() throws Exception {
        VideoPosts.publish(rule.server, author, "a", "a");
        VideoPosts.publish(rule.server, author, "b", "b");
        // The second post in the user's list is praised with type 0, so the liked list holds only
        // that post, at index 0.
        String older = VideoPosts.list(rule.server, me, "b/circle/ad/list").get(1).getMessageId();
        VideoPosts.call(rule.server, me, "b/circle/ad/praise/add", "messageId", older, "type", "0");
        WalletApi.Wallet mine = rule.server.wallet.of(me.userId);
        mine.payPassword = Md5Util.toMD5("123456");
        // A balance of 30 is set so the gift of 10 leaves 20. The author's wallet is not funded
        // here and must end with exactly 10.
        mine.balances.put("CNY", new BigDecimal(30));
        MyLikeFragment liked = new MyLikeFragment().newInstance(me.userId, me.nickName);
        host(liked);
        VideoDealitsActcity detail = openCover(liked, 0);

        ((View) page(detail, 0).mTikTokView.getParent()).findViewById(R.id.tvReward).performClick();
        RestServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etOther)).setText("10");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGiveAway).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPayPassword)).setText("123456");
        RestServerRule.waitFor(() -> "1".contentEquals(((TextView) ((View) page(detail, 0).mTikTokView.getParent()).findViewById(R.id.tvReward)).getText()));
        // compareTo ignores scale, so 20 and 20.00 both pass.
        assertEquals(0, mine.balance("CNY").compareTo(new BigDecimal(20)));
        assertEquals(0, rule.server.wallet.of(author.userId).balance("CNY").compareTo(BigDecimal.TEN));
    }

    @Test
    public void ownVideoOpensInDetailWhereItIsDownloadedAndDeleted() throws Exception {
        String first = VideoPosts.publish(rule.server, me, "a", "clip-a");
        VideoPosts.publish(rule.server, me, "b", "clip-b");
        PersonPoolFragment own = new PersonPoolFragment().newInstance(me.userId, me.nickName, "MINE");
        host(own);
        VideoDealitsActcity detail = openCover(own, 1);

        // The file is named after what follows the last slash of the value publish returned. It is
        // deleted first, so a non-zero length proves the download wrote it.
        File saved = new FileUtil().createFile(first.substring(first.lastIndexOf('/') + 1));
        saved.delete();
        View share = ((View) page(detail, 1).mTikTokView.getParent()).findViewById(R.id.tvPoolShare);
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDownLoad).performClick();
        RestServerRule.waitFor(() -> saved.length() > 0);
        // The download must hold exactly the body the first post was published with.
        assertEquals("clip-a", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        share.performClick();
        // Deleting the post closes the detail screen, and only the second post, with text b, is
        // left on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        RestServerRule.waitFor(detail::isFinishing);
        List<PublicMessage> left = VideoPosts.list(rule.server, me, "b/circle/ad/user/ids", "userId", me.userId);
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).getBody().getText());
    }

    @Test
    public void deletingTheLastCommentEmptiesTheCommentsAndTheirCount() throws Exception {
        VideoPosts.publish(rule.server, me, "a", "clip-a");
        String messageId = VideoPosts.list(rule.server, me, "b/circle/ad/user/ids", "userId", me.userId).get(0).getMessageId();
        VideoPosts.call(rule.server, me, "b/circle/ad/comment/add", "messageId", messageId, "body", "first");
        PersonPoolFragment own = new PersonPoolFragment().newInstance(me.userId, me.nickName, "MINE");
        host(own);
        VideoDealitsActcity detail = openCover(own, 0);
        TextView counter = page(detail, 0).tvPoolComment;

        counter.performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The comment sheet loads the single comment added above. Tapping it and confirming with
        // tvSure deletes it.
        RestServerRule.waitFor(() -> laidOut(sheet, R.id.dialog_bottomsheet_rv_lists).getChildCount() == 1);
        laidOut(sheet, R.id.dialog_bottomsheet_rv_lists).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        // The page's comment count must fall to 0, and the sheet's list must then lay out no rows.
        RestServerRule.waitFor(() -> "0".contentEquals(counter.getText()));
        assertEquals(0, laidOut(sheet, R.id.dialog_bottomsheet_rv_lists).getChildCount());
    }

    @Test
    public void ownVideoActionsThatFailSaySoAndLeavingReleasesThePlayer() throws Exception {
        // The post's video and thumbnail point at a path the server has nothing for, so a download
        // from it fails.
        VideoPosts.call(rule.server, me, "b/circle/msg/add", "type", "4", "text", "gone",
                "videos", "[{\"originalUrl\":\"" + rule.server.url() + "/gone/clip.mp4\",\"thumbnailUrl\":\"" + rule.server.url() + "/gone/clip.jpg\",\"length\":3}]");
        String messageId = VideoPosts.list(rule.server, me, "b/circle/ad/user/ids", "userId", me.userId).get(0).getMessageId();
        PersonPoolFragment own = new PersonPoolFragment().newInstance(me.userId, me.nickName, "MINE");
        host(own);
        VideoDealitsActcity detail = openCover(own, 0);

        File saved = new FileUtil().createFile("clip.mp4");
        saved.delete();
        View share = ((View) page(detail, 0).mTikTokView.getParent()).findViewById(R.id.tvPoolShare);
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDownLoad).performClick();
        // A failed download shows its toast and must leave no file behind.
        RestServerRule.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saved.exists());

        // Deleted meanwhile on another device: the server refuses, and the screen stays.
        VideoPosts.call(rule.server, me, "b/circle/ad/delete", "messageId", messageId);
        // The server no longer has the post, so deleting it shows its refusal and the detail
        // screen stays open.
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        RestServerRule.waitFor(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());

        VideoView<?> player = (VideoView<?>) page(detail, 0).mPlayerContainer.getChildAt(0);
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are run by hand in lifecycle order. After the screen's teardown
        // the page's player must report STATE_IDLE.
        screens.callActivityOnPause(detail);
        screens.callActivityOnStop(detail);
        screens.callActivityOnDestroy(detail);
        assertEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());
    }
}
