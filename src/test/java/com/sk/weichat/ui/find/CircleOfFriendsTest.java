/*
 * Runs the circle-of-friends screen end to end under Robolectric against the local REST server
 * that AppRule holds. setUp signs in one account and makes it follow a second, so the followed
 * page (DiscoverFragment) shows that author's posts and the user's own, while the third account's
 * posts appear only on the world page. Each test seeds posts with direct server calls, opens the
 * screen, and waits in feed() until the page's list holds an exact row count. It then taps views
 * found through row() and checks both the UI and the server's view of the posts through latest().
 * Each dialog is read with ShadowDialog.getLatestDialog, so every read has to come right after the
 * tap that shows that dialog.
 */
package com.sk.weichat.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.RestServerRule;
import com.sk.weichat.VideoPosts;
import com.sk.weichat.ui.circle.range.SendAudioActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.servicetb.AlldynamicActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.CustomDialog.ActionSheetDialog;
import com.sk.weichat.view.CheckableImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import restserver.RestServer;

/**
 * The circle of friends as the service tab's "dynamic" entry opens it (AlldynamicActivity): the
 * page of followed users' and one's own posts, and the page of everyone's.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleOfFriendsTest {
    /**
     * The rule is an instance field, so every test gets its own server and accounts; all server
     * calls below go to rule.server.
     */
    @Rule
    public final AppRule rule = new AppRule();
    /**
     * me is the signed-in user, author the account me follows, and other an account nobody
     * follows.
     */
    private RestServer.Account me, author, other;

    @Before
    public void setUp() throws Exception {
        // Runs before any account is made or login stored, the same order setUp in every test
        // class here keeps.
        rule.config();
        me = rule.user("13800000001", "123456");
        author = rule.user("13800000002", "123456");
        other = rule.user("13800000003", "123456");
        // The stored login makes each screen opened later act as me.
        rule.storeLogin(me);
        // The follow is made on the server, not through the UI, so the followed page of every test
        // holds author's posts and never other's.
        VideoPosts.call(rule.server, me, "friends/attention", "toUserId", author.userId);
    }

    /**
     * Publishes a text post as user with type "1" and returns the server's answer, which the
     * delete and praise tests use as the post's message id.
     */
    private String post(RestServer.Account user, String text) throws Exception {
        return VideoPosts.call(rule.server, user, "b/circle/msg/add", "type", "1", "text", text);
    }

    /**
     * Reads the posts me sees, newest first, so index 0 is the post most recently made or changed
     * by the test.
     */
    private JSONObject latest(int index) throws Exception {
        return new JSONArray(VideoPosts.call(rule.server, me, "b/circle/msg/latest")).getJSONObject(index);
    }

    private static AlldynamicActivity open() {
        // setup() creates, starts and resumes the activity; idling the main looper then runs
        // posted work such as fragment transactions, so feed() finds the circle fragment already
        // attached.
        AlldynamicActivity screen = Robolectric.buildActivity(AlldynamicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The feed of the page (DiscoverFragment or WorldFragment), laid out, once it holds rows.
     */
    private static ListView feed(AlldynamicActivity screen, Class<? extends Fragment> page, int rows) throws Exception {
        // Fragment 0 of the activity is taken as the circle host whose child fragments are the
        // pages; the search runs again on every poll because a page's view may only exist after a
        // later looper turn.
        Fragment circle = screen.getSupportFragmentManager().getFragments().get(0);
        // A one-element array lets the lambda hand the found list back out.
        ListView[] list = new ListView[1];
        RestServerRule.waitFor(() -> {
            for (Fragment f : circle.getChildFragmentManager().getFragments()) {
                if (f.getClass() == page && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.list);
                }
            }
            // The count must match exactly: a page that already holds more rows than expected
            // never satisfies the wait.
            return list[0] != null && list[0].getAdapter().getCount() == rows;
        });
        // Measuring and laying out at 480 by 4000 makes the ListView create a child view per
        // visible row; without it getChildAt returns null, and the tall height keeps all rows of
        // these small feeds on screen.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 480, 4000);
        return list[0];
    }

    /**
     * position is a child index, not an adapter position; they agree here only because feed() lays
     * the list out from its top with every row visible.
     */
    private static View row(ListView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void aPostPublishedFromTheScreenShowsAmongTheFollowedAndItsLinkOpens() throws Exception {
        // Only the author's post reaches the followed page, hence the wait for exactly one row.
        post(author, "from the author");
        post(other, "not followed");
        AlldynamicActivity screen = open();
        feed(screen, DiscoverFragment.class, 1);

        // The release button opens an action sheet; publishFromSheet picks its first entry, which
        // starts the text-post screen.
        screen.findViewById(R.id.llRelease).performClick();
        ActionSheetDialog sheet = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        Intent next = publishFromSheet(screen, sheet);
        assertEquals(SendShuoshuoActivity.class.getName(), next.getComponent().getClassName());
        SendShuoshuoActivity send = Robolectric.buildActivity(SendShuoshuoActivity.class, next).setup().get();
        ((EditText) send.findViewById(R.id.etText)).setText("http://example.com/a");
        send.findViewById(R.id.tvSend).performClick();

        // After sending, the followed page holds two rows: the user's new post first, as the
        // newest, and the author's post below it.
        ListView list = feed(screen, DiscoverFragment.class, 2);
        TextView body = (TextView) row(list, 0, R.id.body_tv);
        assertEquals("http://example.com/a", body.getText().toString());
        assertEquals("from the author", ((TextView) row(list, 1, R.id.body_tv)).getText().toString());
        // Tapping a body that holds a link starts WebViewActivity from the circle screen with the
        // link as its url extra.
        body.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.com/a", page.getStringExtra("url"));
    }

    @Test
    public void picturesPickedForAPostAreUploadedAndShownInTheFeed() throws Exception {
        AlldynamicActivity screen = open();
        screen.findViewById(R.id.llRelease).performClick();
        SendShuoshuoActivity send = Robolectric.buildActivity(SendShuoshuoActivity.class,
                publishFromSheet(screen, (ActionSheetDialog) ShadowDialog.getLatestDialog())).setup().get();
        for (int i = 1; i <= 2; i++) {
            // Each content URI is registered with the shadow resolver, so when the send screen
            // opens it, it reads the bytes given here as the picture.
            Uri picture = Uri.parse("content://media/external/images/media/" + i);
            shadowOf(send.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(("picture " + i).getBytes()));
            // The images button fires a pick intent; receiveResult answers it as if the user chose
            // the picture, and the loop does this twice for two pictures.
            send.findViewById(R.id.tvImages).performClick();
            Intent pick = shadowOf(send).getNextStartedActivity();
            assertEquals("image/*", pick.getType());
            shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        }
        send.findViewById(R.id.tvSend).performClick();
        // The send screen finishes only after its uploads and the post request have returned, so
        // the server holds the post when the wait ends.
        RestServerRule.waitFor(send::isFinishing);

        JSONArray images = latest(0).getJSONObject("body").getJSONArray("images");
        assertEquals(2, images.length());
        // The second image's original URL is fetched from the server and must return the bytes
        // registered for picture 2, which shows the uploads kept their order.
        try (InputStream in = new URL(images.getJSONObject(1).getString("originalUrl")).openStream()) {
            assertEquals("picture 2", new Scanner(in).useDelimiter("\\A").next());
        }
        ListView list = feed(screen, DiscoverFragment.class, 1);
        // The feed row's grid shows one cell per uploaded image: 2.
        assertEquals(2, ((GridView) row(list, 0, R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void aVoicePostGoesOutOnlyOnceItsRecordingStops() throws Exception {
        AlldynamicActivity screen = open();
        screen.findViewById(R.id.llRelease).performClick();
        // Entry 2 of the release sheet starts the voice-post screen.
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
        SendAudioActivity send = Robolectric.buildActivity(SendAudioActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The first tap on this button starts recording.
        send.findViewById(R.id.tvVideo).performClick();
        // What the recorder has written so far.
        MediaRecorder recorder = ReflectionHelpers.getField(send, "recorder");
        // The shadow recorder records no sound, so the test writes the bytes the upload should
        // carry into the recorder's output file itself.
        Files.write(Paths.get(shadowOf(recorder).getOutputPath()), "voice".getBytes());
        // Sending while the recorder still runs is refused with the stop-recording toast and
        // nothing is posted.
        send.findViewById(R.id.tvSend).performClick();
        assertEquals(send.getString(R.string.stop_record), ShadowToast.getTextOfLatestToast());

        // The second tap stops the recording; only then does send upload the file and post.
        send.findViewById(R.id.tvVideo).performClick();
        send.findViewById(R.id.tvSend).performClick();
        RestServerRule.waitFor(send::isFinishing);
        JSONArray audios = latest(0).getJSONObject("body").getJSONArray("audios");
        try (InputStream in = new URL(audios.getJSONObject(0).getString("originalUrl")).openStream()) {
            assertEquals("voice", new Scanner(in).useDelimiter("\\A").next());
        }
    }

    /**
     * The started intent is recorded on the screen that owns the sheet, so it is read from the
     * screen's shadow, not the dialog's.
     */
    private static Intent publishFromSheet(Activity screen, ActionSheetDialog sheet) {
        ListView actions = findList(sheet.getWindow().getDecorView());
        actions.performItemClick(null, 0, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Searches depth first and returns the first ListView in child order, or null when the tree
     * has none; callers use the result without a null check.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void praiseFollowsTheServerAndARefusedOneIsUndone() throws Exception {
        // The post id is kept so the like can later be removed on the server behind the screen's
        // back.
        String id = post(author, "p");
        ListView list = feed(open(), DiscoverFragment.class, 1);

        // The tap likes the post; the wait needs both the row's checked icon and the server's
        // isPraise of 1.
        row(list, 0, R.id.llThumb).performClick();
        RestServerRule.waitFor(() -> ((CheckableImageView) row(list, 0, R.id.ivThumb)).isChecked() && latest(0).getInt("isPraise") == 1);
        assertEquals("1", ((TextView) row(list, 0, R.id.tvThumb)).getText().toString());

        // Unliked meanwhile on another device: the row still offers the unlike, which the server
        // refuses, and the row shows the like again.
        VideoPosts.call(rule.server, me, "b/circle/msg/praise/delete", "messageId", id);
        row(list, 0, R.id.llThumb).performClick();
        // The wait is for the server's refusal text shown as a toast.
        RestServerRule.waitFor(() -> "还没有点赞".equals(ShadowToast.getTextOfLatestToast()));
        // The refused unlike leaves the row as it was: still liked, with a count of 1.
        assertTrue(((CheckableImageView) row(list, 0, R.id.ivThumb)).isChecked());
        assertEquals("1", ((TextView) row(list, 0, R.id.tvThumb)).getText().toString());
    }

    @Test
    public void aCommentWithEmptyTextIsRefusedAndOneWithTextIsAdded() throws Exception {
        post(author, "c");
        ListView list = feed(open(), DiscoverFragment.class, 1);

        // The comment button opens an input dialog only after the looper runs, hence the idle
        // before reading the latest dialog.
        row(list, 0, R.id.llComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("  ");
        input.findViewById(R.id.confrim_btn).performClick();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input_message)).setText("nice");
        input.findViewById(R.id.confrim_btn).performClick();

        // feed(list) lays the list out again on each poll so row 0 reflects the new comment count
        // of 1 once the adapter has changed.
        RestServerRule.waitFor(() -> latest(0).getJSONArray("comments").length() == 1
                && "1".contentEquals(((TextView) row(feed(list), 0, R.id.tvComment)).getText()));
        assertEquals("nice", latest(0).getJSONArray("comments").getJSONObject(0).getString("body"));
    }

    /**
     * Lays out again only, without measuring, reusing the size that the other feed overload
     * measured; this rebinds the visible rows after the adapter's data changes.
     */
    private static ListView feed(ListView list) {
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void collectAndUncollect() throws Exception {
        post(author, "keep");
        ListView list = feed(open(), DiscoverFragment.class, 1);

        // The first tap collects the post; the server's flag is checked before the row's icon.
        row(list, 0, R.id.llCollection).performClick();
        RestServerRule.waitFor(() -> latest(0).getInt("isCollect") == 1);
        RestServerRule.waitFor(() -> ((CheckableImageView) row(feed(list), 0, R.id.ivCollection)).isChecked());
        // A second tap on the same row undoes the collection, and the server's flag returns to 0.
        row(list, 0, R.id.llCollection).performClick();
        RestServerRule.waitFor(() -> latest(0).getInt("isCollect") == 0);
    }

    @Test
    public void aDeleteTheServerRefusesKeepsThePostAndOneItTakesRemovesIt() throws Exception {
        // Rows come newest first: the author's post at 0, the own post "mine" at 1 and the post to
        // be removed elsewhere at 2.
        String gone = post(me, "deleted elsewhere");
        post(me, "mine");
        String theirs = post(author, "theirs");
        ListView list = feed(open(), DiscoverFragment.class, 3);
        // Someone else's post is not the user's to delete.
        assertEquals(0, new JSONObject(VideoPosts.answer(rule.server, me, "b/circle/msg/delete", "messageId", theirs)).getInt("resultCode"));

        // The post is removed on the server first, so row 2 still shows it; deleting it from the
        // screen is refused with the does-not-exist toast and the list keeps 3 rows.
        VideoPosts.call(rule.server, me, "b/circle/msg/delete", "messageId", gone);
        delete(list, 2);
        RestServerRule.waitFor(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());

        // Row 1 is the user's remaining post; once the server takes the delete, the list drops to
        // 2 rows and the server is left with only the author's post: 1.
        delete(list, 1);
        RestServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, new JSONArray(VideoPosts.call(rule.server, me, "b/circle/msg/latest")).length());
    }

    /**
     * On the user's own post the menu entry with id llReport deletes, confirmed by okgoTv; on
     * someone else's post the same id opens the complaint screen.
     */
    private static void delete(ListView list, int position) {
        row(feed(list), position, R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okgoTv).performClick();
    }

    @Test
    public void aReportIsPickedOnTheComplaintScreen() throws Exception {
        post(author, "bad");
        AlldynamicActivity screen = open();
        ListView list = feed(screen, DiscoverFragment.class, 1);

        row(list, 0, R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llReport).performClick();
        ComplaintActivity complaint = AppRule.next(screen, ComplaintActivity.class);
        ListView reasons = complaint.findViewById(R.id.report_list);
        // The reason at position 2 is sent; the server records it as reason "102" against the
        // post's author.
        reasons.performItemClick(null, 2, 2);

        // Picking a reason finishes the complaint screen at once, before the server's success
        // toast arrives.
        assertTrue(complaint.isFinishing());
        RestServerRule.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        RestServer.Account reported = rule.server.users.get(rule.server.circle.reports.get(0).toUserId);
        assertEquals(author, reported);
        assertEquals("102", rule.server.circle.reports.get(0).reason);
    }

    @Test
    public void theWorldPageShowsEveryoneFollowsAnAuthorAndRepliesToAComment() throws Exception {
        // The post belongs to the account no one follows, so only the world page shows it; author
        // adds the comment the test later replies to.
        String id = post(other, "hello world");
        VideoPosts.call(rule.server, author, "b/circle/msg/comment/add", "messageId", id, "body", "first");
        AlldynamicActivity screen = open();
        ListView list = feed(screen, WorldFragment.class, 1);

        // tvFocus follows the post's author; once the server records the follow, the button is
        // hidden.
        row(list, 0, R.id.tvFocus).performClick();
        RestServerRule.waitFor(() -> rule.server.follows(me.userId, other.userId));
        RestServerRule.waitFor(() -> row(feed(list), 0, R.id.tvFocus).getVisibility() == View.GONE);

        // A tap on someone else's comment replies to them.
        ListView comments = (ListView) row(list, 0, R.id.command_listView);
        // The comment list inside the row is laid out on its own at 480 by 400 so it creates a
        // child view for the comment.
        comments.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 480, 400);
        TextView first = comments.getChildAt(0).findViewById(R.id.text_view);
        assertTrue(first.getText().toString().endsWith(":first"));
        // The spans covering the last character are those of the comment body; the last of them
        // opens the reply input.
        ClickableSpan[] spans = ((Spanned) first.getText()).getSpans(first.length() - 1, first.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(first);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("re");
        input.findViewById(R.id.confrim_btn).performClick();
        RestServerRule.waitFor(() -> latest(0).getJSONArray("comments").length() == 2);
        // The reply is addressed to the author of the tapped comment, stored as the second
        // comment's toUserId.
        assertEquals(author.userId, latest(0).getJSONArray("comments").getJSONObject(1).getString("toUserId"));
    }
}
