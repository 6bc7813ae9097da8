/*
 * Tests the full-screen video pager (FindVideoPoolFragment, built as an activity) with lists of
 * video posts taken from the local REST server. Each test publishes videos through VideoPosts,
 * reads them back through a list endpoint, and opens the pager with that list, a start position
 * and a state extra; state "1" is paired with the followed list and "2" with all videos. Pages are
 * located by their adapter position among the pager's current children, and their buttons are
 * tapped to like, follow, comment, download, give gifts and claim the daily reward. Results are
 * checked on the page's views and on the server's data.
 */
package com.sk.weichat.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.RestServerRule;
import com.sk.weichat.VideoPosts;
import com.sk.weichat.adapter.Tiktok2Adapter;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.tiktok.VideoView;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.view.VerticalViewPager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;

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
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;

import restserver.RestServer;
import restserver.WalletApi;

/**
 * Robolectric runs each test on a new application with a new AppRule server.
 */
@RunWith(RobolectricTestRunner.class)
public class FindVideoPoolFragmentTest {
    @Rule
    public final AppRule rule = new AppRule();
    private RestServer.Account me, author;

    /**
     * Accounts are made after config and the login stored before any pager opens.
     */
    @Before
    public void setUp() throws Exception {
        rule.config();
        me = rule.user("13800000001", "123456");
        author = rule.user("13800000002", "123456");
        rule.storeLogin(me);
        // Every media source prepares with a 1000 ms duration and no delay, so each page's player
        // can start playing without registering each video's URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The list, play position, state and page 0 travel as extras; idling after setup lets the
     * pager create its first pages and start the player.
     */
    private FindVideoPoolFragment open(String state, ArrayList<PublicMessage> list, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindVideoPoolFragment.class)
                .putExtra("intent_data_list", list).putExtra("intent_play_position", position)
                .putExtra("state", state).putExtra("page", 0);
        FindVideoPoolFragment pool = Robolectric.buildActivity(FindVideoPoolFragment.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pool;
    }

    /**
     * Only the pages the pager has created are among its children, so asking for a position far
     * from the current one fails with an AssertionError.
     */
    private static Tiktok2Adapter.ViewHolder page(FindVideoPoolFragment pool, int position) {
        VerticalViewPager pager = pool.findViewById(R.id.recycler);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag();
            if (holder.mPosition == position) {
                return holder;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Page controls live beside mTikTokView inside its parent, so they are found from there.
     */
    private static <T extends View> T view(Tiktok2Adapter.ViewHolder page, int id) {
        return ((View) page.mTikTokView.getParent()).findViewById(id);
    }

    /**
     * Laying the dialog's list out at 480 by 800 makes it create row views, which the tests then
     * count and tap.
     */
    private static RecyclerView laidOut(Dialog dialog, int id) {
        RecyclerView list = dialog.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Returns every video post, newest first: after two posts, index 1 is the older one.
     */
    private ArrayList<PublicMessage> all() throws Exception {
        return VideoPosts.list(rule.server, me, "b/circle/ad/list");
    }

    @Test
    public void followedListPlaysAndPagesOnWithFollowedVideosOnly() throws Exception {
        RestServer.Account other = rule.user("13800000003", "123456");
        // The unfollowed account's video is published before the author's 21, so a next page drawn
        // from all videos would carry it.
        VideoPosts.publish(rule.server, other, "other", "o");
        for (int i = 0; i < 21; i++) {
            VideoPosts.publish(rule.server, author, "v" + i, "c" + i);
        }
        VideoPosts.call(rule.server, me, "friends/attention", "toUserId", author.userId);
        // The first followed page of 20 holds the author's 20 newest videos, v20 down to v1,
        // leaving v0 for the next page.
        ArrayList<PublicMessage> followed = VideoPosts.list(rule.server, me, "b/circle/ad/follow", "pageSize", "20", "pageIndex", "0");
        FindVideoPoolFragment pool = open("1", followed, 1);

        // The page opened at position 1 plays at once, and its thumbnail is hidden.
        VideoView<?> player = (VideoView<?>) page(pool, 1).mPlayerContainer.getChildAt(0);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, page(pool, 1).mThumb.getVisibility());

        // Paging on, the last page asks the followed list (not all videos) for its next page.
        VerticalViewPager pager = pool.findViewById(R.id.recycler);
        // Moving page by page to position 19, the last loaded one, makes the pager ask the server
        // for the next page.
        for (int i = 2; i < 20; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The next followed page adds just v0, giving 21; a next page drawn from all videos would
        // have added two.
        RestServerRule.waitFor(() -> pager.getAdapter().getCount() == 21);
        shadowOf(Looper.getMainLooper()).idle();
        // After the pages are appended, page 19 keeps playing, and page 20 shows the title of v0.
        assertTrue(((VideoView<?>) page(pool, 19).mPlayerContainer.getChildAt(0)).isPlaying());
        assertEquals("v0", ((TextView) view(page(pool, 20), R.id.tvTitleContent)).getText().toString());
    }

    @Test
    public void theLastLoadedVideoPlaysWhenNoMoreCome() throws Exception {
        for (int i = 0; i < 20; i++) {
            VideoPosts.publish(rule.server, author, "v" + i, "c" + i);
        }
        // Twenty videos fill exactly the first page of all videos, so the page asked for after
        // position 19 comes back empty.
        FindVideoPoolFragment pool = open("2", all(), 0);
        VerticalViewPager pager = pool.findViewById(R.id.recycler);
        for (int i = 1; i < 20; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The next page comes back empty.
        RestServerRule.waitFor(() -> HttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((VideoView<?>) page(pool, 19).mPlayerContainer.getChildAt(0)).isPlaying());
    }

    @Test
    public void likeIsUndoneOnTheSecondTapAndALikeTheServerHasIsRefused() throws Exception {
        VideoPosts.publish(rule.server, author, "v", "c");
        FindVideoPoolFragment pool = open("2", all(), 0);
        TextView heart = page(pool, 0).tvPointHeart;

        // The first tap likes and the counter shows 1; the second unlikes and it shows 0, with the
        // server's praise count back to 0.
        heart.performClick();
        RestServerRule.waitFor(() -> "1".contentEquals(heart.getText()));
        assertEquals(1, all().get(0).getIsPraise());
        heart.performClick();
        RestServerRule.waitFor(() -> "0".contentEquals(heart.getText()));
        assertEquals(0, all().get(0).getCount().getPraise());

        // Liked meanwhile on another device: the page still offers a like, the server refuses it.
        VideoPosts.call(rule.server, me, "b/circle/ad/praise/add", "messageId", all().get(0).getMessageId(), "type", "0");
        // The refusal keeps the counter at 0 while the server's count stays at the 1 from the
        // other device.
        heart.performClick();
        RestServerRule.waitFor(() -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", heart.getText().toString());
        assertEquals(1, all().get(0).getCount().getPraise());
    }

    @Test
    public void followIsKeptForAllTheAuthorsVideos() throws Exception {
        VideoPosts.publish(rule.server, author, "a", "a");
        VideoPosts.publish(rule.server, author, "b", "b");
        FindVideoPoolFragment pool = open("2", all(), 0);

        // Following from page 0 hides the button; the server then also marks the author's other
        // video, at index 1, as followed.
        page(pool, 0).ivFocus.performClick();
        RestServerRule.waitFor(() -> page(pool, 0).ivFocus.getVisibility() == View.INVISIBLE);
        assertTrue(author.userId, rule.server.follows(me.userId, author.userId));
        assertEquals(1, all().get(1).getIsAttention());
    }

    @Test
    public void commentReplyAndDeleteOwnComment() throws Exception {
        VideoPosts.publish(rule.server, author, "v", "c");
        String messageId = all().get(0).getMessageId();
        // The comment by author is on the server before the pager opens, so the sheet starts with
        // one row.
        VideoPosts.call(rule.server, author, "b/circle/ad/comment/add", "messageId", messageId, "body", "first");
        FindVideoPoolFragment pool = open("2", all(), 0);
        TextView counter = page(pool, 0).tvPoolComment;

        // Tapping the comment counter opens the bottom-sheet list of comments, loaded from the
        // server.
        counter.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RestServerRule.waitFor(() -> laidOut(sheet, R.id.dialog_bottomsheet_rv_lists).getChildCount() == 1);
        // A tap on someone else's comment replies to it.
        laidOut(sheet, R.id.dialog_bottomsheet_rv_lists).getChildAt(0).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("reply");
        input.findViewById(R.id.confrim_btn).performClick();
        // The counter goes from 1 to 2 once the reply is stored, and the reply's toUserId is the
        // tapped comment's author.
        RestServerRule.waitFor(() -> "2".contentEquals(counter.getText()));
        JSONArray list = new JSONArray(VideoPosts.call(rule.server, me, "b/circle/ad/comment/list", "messageId", messageId));
        assertEquals(author.userId, list.getJSONObject(1).getString("toUserId"));

        // A tap on one's own comment asks to delete it.
        RestServerRule.waitFor(() -> laidOut(sheet, R.id.dialog_bottomsheet_rv_lists).getChildCount() == 2);
        // Row 1 is the user's own reply; tapping it asks for confirmation, and tvSure deletes it,
        // taking the counter and the server back to 1.
        laidOut(sheet, R.id.dialog_bottomsheet_rv_lists).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        RestServerRule.waitFor(() -> "1".contentEquals(counter.getText()));
        assertEquals(1, new JSONArray(VideoPosts.call(rule.server, me, "b/circle/ad/comment/list", "messageId", messageId)).length());
    }

    @Test
    public void downloadSavesTheSharedVideoUnderItsOwnName() throws Exception {
        // publish returns the video's original URL, and its server content is the last argument,
        // "clip-a".
        String first = VideoPosts.publish(rule.server, author, "a", "clip-a");
        VideoPosts.publish(rule.server, author, "b", "clip-b");
        FindVideoPoolFragment pool = open("2", all(), 0);
        // Page 1 holds the older video; the first page the newer one.
        assertEquals(first, all().get(1).getBody().getVideos().get(0).getOriginalUrl());

        // The expected file is named after the last path segment of that URL; it is deleted first,
        // so a non-zero length proves a new write.
        File saved = new FileUtil().createFile(first.substring(first.lastIndexOf('/') + 1));
        saved.delete();
        // The download is started from page 1, which holds the older video, through the share
        // dialog's download entry.
        view(page(pool, 1), R.id.tvPoolShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDownLoad).performClick();
        RestServerRule.waitFor(() -> saved.length() > 0);
        assertEquals("clip-a", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void giftAboveTheBalanceIsRefusedAndOneWithinIsPaidToTheAuthor() throws Exception {
        VideoPosts.publish(rule.server, author, "v", "c");
        WalletApi.Wallet mine = rule.server.wallet.of(me.userId), authors = rule.server.wallet.of(author.userId);
        mine.payPassword = Md5Util.toMD5("123456");
        FindVideoPoolFragment pool = open("2", all(), 0);

        // Each round gives 10 with pay password "123456": with a balance of 5 the server refuses,
        // with 20 it pays.
        for (int balance : new int[]{5, 20}) {
            mine.balances.put("CNY", new BigDecimal(balance));
            page(pool, 0).tvReward.performClick();
            // The reward dialog may show only after a request returns, so the wait needs it shown
            // and holding its give-away button.
            RestServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvGiveAway) != null);
            Dialog reward = ShadowDialog.getLatestDialog();
            ((EditText) reward.findViewById(R.id.etOther)).setText("10");
            reward.findViewById(R.id.tvGiveAway).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPayPassword)).setText("123456");
            if (balance == 5) {
                // A refused gift moves no money: 5 stays with the user and the author's balance
                // stays 0.
                RestServerRule.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(0, mine.balance("CNY").compareTo(new BigDecimal(5)));
                assertEquals(0, authors.balance("CNY").signum());
            }
        }
        RestServerRule.waitFor(() -> "1".contentEquals(page(pool, 0).tvReward.getText()));
        // After the paid round the user has 20 - 10 = 10, the author 10, and the video a gift
        // count of 1.
        assertEquals(0, mine.balance("CNY").compareTo(BigDecimal.TEN));
        assertEquals(0, authors.balance("CNY").compareTo(BigDecimal.TEN));
        assertEquals(1, all().get(0).getCount().getGift());
    }

    @Test
    public void dailyRewardIsClaimedOnceADay() throws Exception {
        VideoPosts.publish(rule.server, author, "v", "c");
        FindVideoPoolFragment pool = open("2", all(), 0);
        // The first claim is paid and leaves the user a balance of 1.
        claim(pool, true);
        assertEquals(0, rule.server.wallet.of(me.userId).balance("CNY").compareTo(BigDecimal.ONE));
        // A second claim on this visit sends nothing; one on a later visit the server refuses.
        claim(pool, false);
        // A new pager sends the claim again, but the server refuses it, so the balance stays 1.
        claim(open("2", all(), 0), true);
        assertEquals(0, rule.server.wallet.of(me.userId).balance("CNY").compareTo(BigDecimal.ONE));
    }

    /**
     * Counts toasts before tapping; when a request is expected to go out, it waits for a new
     * toast, otherwise it returns right after the confirm tap.
     */
    private static void claim(FindVideoPoolFragment pool, boolean sent) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        pool.findViewById(R.id.RedReceive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        if (sent) {
            RestServerRule.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
    }
}
