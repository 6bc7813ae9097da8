/*
 * Opens PersonMessageActivity for the author account while me is signed in, passing the extras
 * nickName, userId and isAttention. It checks the counters, the follow button, the screens the
 * page starts, and the remark and label editors. Before each page opens, the server state is built
 * by calling the REST server directly through VideoPosts as other accounts, so the counts the page
 * fetches are known. open() sets the page up and idles the main looper. Values that come from
 * server answers are still awaited on the shown text.
 */
package com.sk.weichat.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.RestServerRule;
import com.sk.weichat.VideoPosts;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.message.single.SetLabelActivity;
import com.sk.weichat.ui.message.single.SetRemarkActivity;
import com.sk.weichat.ui.mine.FriendFocusAndFansActivity;
import com.sk.weichat.ui.other.QRcodeActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import restserver.RestServer;

/**
 * The page of another user, as the list of likes (MyPraiseActivity) opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonMessageActivityTest {
    @Rule
    public final AppRule rule = new AppRule();
    /**
     * me is stored as the signed-in user, and author is the user whose page is opened.
     */
    private RestServer.Account me, author;

    @Before
    public void setUp() throws Exception {
        rule.config();
        me = rule.user("13800000001", "123456");
        author = rule.user("13800000002", "123456");
        rule.storeLogin(me);
    }

    /**
     * The tests pass 0 for a user who is not a friend and 1 for a friend. The friend test also
     * writes a local Friend row, so the extra and the database agree.
     */
    private ActivityController<PersonMessageActivity> open(int isAttention) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonMessageActivity.class)
                .putExtra("nickName", author.nickName).putExtra("userId", author.userId).putExtra("isAttention", isAttention);
        ActivityController<PersonMessageActivity> page = Robolectric.buildActivity(PersonMessageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(PersonMessageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aUserWhoIsNoFriendShowsTheirCountsAndIsFollowed() throws Exception {
        RestServer.Account fan = rule.user("13800000003", "123456");
        // The author publishes one video, which fan finds in the ad list and likes, and fan then
        // follows the author. The page therefore shows 1 on tvFans and tvAds, and 0 on tvFocus.
        VideoPosts.publish(rule.server, author, "v", "clip");
        String video = new JSONArray(VideoPosts.call(rule.server, fan, "b/circle/ad/list")).getJSONObject(0).getString("messageId");
        VideoPosts.call(rule.server, fan, "b/circle/ad/praise/add", "messageId", video, "type", "0");
        VideoPosts.call(rule.server, fan, "friends/attention", "toUserId", author.userId);
        PersonMessageActivity page = open(0).get();

        assertFalse(page.isFinishing());
        // The counts arrive from the server after setup, so tvFans is awaited before the other two
        // counters are read.
        RestServerRule.waitFor(() -> "1".equals(text(page, R.id.tvFans)));
        assertEquals("1", text(page, R.id.tvAds));
        assertEquals("0", text(page, R.id.tvFocus));

        // Tapping follow sends the request as me. The button text turns to 取消关注, and the server
        // records me as following the author.
        page.findViewById(R.id.tvFocusOrCancel).performClick();
        RestServerRule.waitFor(() -> "取消关注".equals(text(page, R.id.tvFocusOrCancel)));
        assertTrue(rule.server.follows(me.userId, author.userId));

        page.findViewById(R.id.tvQrcode).performClick();
        Intent code = shadowOf(page).getNextStartedActivity();
        assertEquals(QRcodeActivity.class.getName(), code.getComponent().getClassName());
        // QRcodeActivity takes the id under the lower-case key userid, while
        // FriendFocusAndFansActivity below takes userId.
        assertEquals(author.userId, code.getStringExtra("userid"));
        page.findViewById(R.id.llFans).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendFocusAndFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(author.userId, fans.getStringExtra("userId"));
    }

    @Test
    public void aFriendsRemarkAndLabelsAreSavedAndShown() throws Exception {
        // me follows the author and the author adds me as a friend. A local Friend row with
        // STATUS_FRIEND is then written, so both the server and FriendDao see the two as friends.
        VideoPosts.call(rule.server, me, "friends/attention/add", "toUserId", author.userId);
        VideoPosts.call(rule.server, author, "friends/add", "toUserId", me.userId);
        Friend friend = new Friend();
        friend.setOwnerId(me.userId);
        friend.setUserId(author.userId);
        friend.setNickName(author.nickName);
        friend.setStatus(Friend.STATUS_FRIEND);
        FriendDao.getInstance().createOrUpdateFriend(friend);
        ActivityController<PersonMessageActivity> controller = open(1);
        PersonMessageActivity page = controller.get();

        page.findViewById(R.id.llMark).performClick();
        SetRemarkActivity remark = AppRule.next(page, SetRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.etText)).setText("Boss");
        remark.findViewById(R.id.tv_title_right).performClick();
        RestServerRule.waitFor(remark::isFinishing);
        // The remark is saved on the server relation whose key is me's id, a > sign and the
        // author's id.
        assertEquals("Boss", rule.server.relations.get(me.userId + ">" + author.userId).remarkName);

        page.findViewById(R.id.llLabel).performClick();
        SetLabelActivity label = AppRule.next(page, SetLabelActivity.class);
        ((EditText) label.findViewById(R.id.etText)).setText("work, golf");
        // The labels are typed with a comma and a space. The save is not awaited; the page's view
        // of them is read after resume.
        label.findViewById(R.id.tv_title_right).performClick();

        // Pausing and then resuming makes the page show the new values. The remark appears on the
        // nickname line as 昵称:Boss, and the labels are joined by a full-width comma with no space.
        controller.pause().resume();
        assertEquals("昵称:Boss", text(page, R.id.tvNickName));
        assertEquals("Boss", text(page, R.id.tvMark));
        assertEquals("work，golf", text(page, R.id.tvLabel));
    }
}
