/*
 * Robolectric tests that drive the screens reached from the mine tab and check both the views and
 * the state kept by the RestServer inside the AppRule. Each screen is built through its Activity
 * lifecycle with an Intent, often the very Intent the previous screen started, so it receives the
 * extras the app itself put there. Server calls finish off the main thread, so their results are
 * polled with waitFor. Toasts that appear without a server call are read at once. Dialog buttons
 * are pressed on the latest ShadowDialog, so a dialog must already be showing before sure() or a
 * button lookup runs.
 */
package com.sk.weichat.ui.mine;

import static com.sk.weichat.AppRule.next;
import static com.sk.weichat.AppRule.passCaptcha;
import static com.sk.weichat.RestServerRule.waitFor;
import static com.sk.weichat.ui.main.MineTabTest.laidOut;
import static com.sk.weichat.ui.main.MineTabTest.mineTab;
import static com.sk.weichat.ui.main.MineTabTest.pull;
import static com.sk.weichat.ui.main.MineTabTest.row;
import static com.sk.weichat.ui.main.MineTabTest.signIn;
import static com.sk.weichat.ui.main.MineTabTest.started;
import static com.sk.weichat.ui.main.MineTabTest.tap;
import static com.sk.weichat.ui.main.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.belletor.pttlib.service.InterpttService;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.VideoPosts;
import com.sk.weichat.ui.LogoutActivity;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;
import com.sk.weichat.ui.login.UserAgreementActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.mine.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

/**
 * The screens of the mine area, each opened as the app opens it, against the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAreaTest {
    /**
     * JUnit creates a new test instance, and with it a new AppRule, for every test method, so
     * server state such as sessions, wallet and follows starts over in each test.
     */
    @Rule
    public AppRule app = new AppRule();
    /**
     * The account every test acts as, set again before each test; extra users created by a test
     * take other phone numbers so they don't collide with it.
     */
    private RestServer.Account me;

    @Before
    public void account() {
        // The change-phone test expects this exact number to be shown on the account security
        // screen.
        me = app.user("13800000001", "pw");
    }

    /**
     * setup() takes the Activity through create, start, resume and visible, so its views exist and
     * any requests fired from those callbacks are already under way when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * setText fires attached text watchers at once, but anything they post to the main looper only
     * runs after idle().
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * showedToast matches any toast shown so far, not only the latest, so a later toast cannot
     * hide the awaited one. The wait is needed because these toasts follow a server reply.
     */
    private static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * Runs every task due on the main looper, so that work posted by a previous step finishes
     * before the next click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses tvSure on the most recent dialog; a NullPointerException follows if no dialog has
     * been shown yet.
     */
    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void settingsCallTheServiceKeepPrivacyAndLogOutOfTheIntercom() throws Exception {
        View tab = mineTab(app, me);
        tap(tab.findViewById(R.id.mineSettingLay));
        SettingsActivity settings = next((Activity) tab.getContext(), SettingsActivity.class);

        settings.findViewById(R.id.lianxiwomen).performClick();
        // The contact dialog is polled until it both exists and is showing before its views are
        // read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("4008008888", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tel_phone));
        // Tapping the user id in the dialog opens a chat with that account, checked through the
        // userId extra of the started Intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tel_userid).performClick();
        assertEquals("10000000", started(settings, ChatActivity.class).getStringExtra("userId"));

        settings.findViewById(R.id.llPrivateSetting).performClick();
        // The privacy screen is opened from the Intent the settings screen started, so it gets the
        // same extras the app passes.
        PrivacySettingActivity privacy = open(PrivacySettingActivity.class, started(settings, PrivacySettingActivity.class));
        ((Switch) privacy.findViewById(R.id.switchVibration)).setChecked(true);
        // The key joins "msg_come_vibration" with the user id, so the setting is stored per
        // account; with a default of false, an unsaved switch fails this check.
        assertTrue(PreferenceUtils.getBoolean(privacy, "msg_come_vibration" + me.userId, false));

        // Logging out needs the confirm dialog; once settings finishes, the server session is
        // gone, InterpttService is the next stopped service and the login screen has been started.
        settings.findViewById(R.id.tvExit).performClick();
        sure();
        waitFor(settings::isFinishing);
        assertFalse(app.server.sessions.containsValue(me.userId));
        assertEquals(InterpttService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        started(settings, IntercomPwdLoginActivity.class);
    }

    @Test
    public void aboutShowsTheIntroductionAndTheAgreement() throws Exception {
        signIn(app, me);
        AboutActivity about = open(AboutActivity.class, new Intent());
        // The introduction arrives asynchronously, so its text is polled for.
        waitFor(() -> text(about.getWindow().getDecorView(), R.id.text_html).contains("对讲、聊天与钱包"));
        about.findViewById(R.id.tvxieyi).performClick();
        Intent agreement = started(about, UserAgreementActivity.class);
        // The agreement page is told which text to show through the "type" extra, here "1".
        assertEquals("1", agreement.getStringExtra("type"));
        UserAgreementActivity page = open(UserAgreementActivity.class, agreement);
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.tvAgreement).contains("用户使用协议"));
    }

    @Test
    public void changingThePhoneNeedsAFreeNumberAndItsCode() throws Exception {
        // A second user owns 13900000002, so asking for a code for that number must be refused
        // with the already-registered toast.
        app.user("13900000002", "pw");
        signIn(app, me);
        AccountSecurityActivity security = open(AccountSecurityActivity.class, new Intent());
        assertEquals(me.userId, text(security.getWindow().getDecorView(), R.id.id_bab));
        assertEquals("13800000001", text(security.getWindow().getDecorView(), R.id.changee_phone));
        security.findViewById(R.id.changee_phone).performClick();
        ChangePhoneActivity change = open(ChangePhoneActivity.class, started(security, ChangePhoneActivity.class));

        // With the code field empty, the toast is shown without any server call, so the latest
        // toast is read at once.
        change.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.etConfirmPass, "13900000002");
        // Drains the main looper after typing so the new number is in place before the send button
        // is clicked.
        idle();
        change.findViewById(R.id.tvSendCode).performClick();
        passCaptcha();
        waitForToast("该手机号已注册");

        type(change, R.id.etConfirmPass, "13900000009");
        idle();
        change.findViewById(R.id.tvSendCode).performClick();
        passCaptcha();
        // The server stores the code under the typed number with "86" in front, so "13900000009"
        // is looked up as "8613900000009".
        waitFor(() -> app.server.smsCodes.containsKey("8613900000009"));
        type(change, R.id.etCode, app.server.smsCodes.get("8613900000009"));
        idle();
        change.findViewById(R.id.tvConfirm).performClick();
        waitFor(change::isFinishing);
        // The server updated the shared Account object, so the same me reference now holds the
        // prefixed new number.
        assertEquals("8613900000009", me.telephone);
        started(change, IntercomPwdLoginActivity.class);
        AppRule.stopCountdown(change);
    }

    @Test
    public void payPasswordIsSetAndThenChangedWithTheOldOne() throws Exception {
        signIn(app, me);
        AccountSecurityActivity security = open(AccountSecurityActivity.class, new Intent());
        security.findViewById(R.id.tvPayPassword).performClick();
        Intent intent = started(security, ChangePayPasswordActivity.class);
        ChangePayPasswordActivity first = open(ChangePayPasswordActivity.class, intent);
        // etOld is hidden because this account has no pay password yet.
        assertEquals(View.GONE, first.findViewById(R.id.etOld).getVisibility());
        type(first, R.id.etNew, "123456");
        type(first, R.id.etConfirm, "123457");
        first.findViewById(R.id.tvConfirm).performClick();
        // A mismatch such as 123456 against 123457 is rejected on the screen, before any request,
        // so the toast is read directly.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(first, R.id.etConfirm, "123456");
        first.findViewById(R.id.tvConfirm).performClick();
        waitFor(first::isFinishing);
        // The wallet stores the MD5 of the six digits, not the digits themselves.
        assertEquals(Md5Util.toMD5("123456"), app.server.wallet.of(me.userId).payPassword);

        // Opening the same Intent again now shows etOld, because the server reports that a pay
        // password exists.
        ChangePayPasswordActivity second = open(ChangePayPasswordActivity.class, intent);
        assertEquals(View.VISIBLE, second.findViewById(R.id.etOld).getVisibility());
        type(second, R.id.etOld, "000000");
        type(second, R.id.etNew, "654321");
        type(second, R.id.etConfirm, "654321");
        second.findViewById(R.id.tvConfirm).performClick();
        waitForToast("原支付密码错误");
        // A wrong old password leaves the stored hash of 123456 unchanged.
        assertEquals(Md5Util.toMD5("123456"), app.server.wallet.of(me.userId).payPassword);
    }

    @Test
    public void cancellationIsAppliedForWithdrawnAndConfirmed() throws Exception {
        View tab = mineTab(app, me);
        tap(tab.findViewById(R.id.mineSettingLay));
        SettingsActivity settings = next((Activity) tab.getContext(), SettingsActivity.class);
        settings.findViewById(R.id.llAccountSecurity).performClick();
        AccountSecurityActivity security = next(settings, AccountSecurityActivity.class);
        security.findViewById(R.id.anquancecontLay).performClick();
        // The cancellation screen is opened three times with this Intent; what it shows depends on
        // whether the server lists the user as writingOff.
        Intent intent = started(security, LogoutActivity.class);

        LogoutActivity apply = open(LogoutActivity.class, intent);
        // The apply button only becomes visible after the server reports that no cancellation is
        // pending.
        waitFor(() -> apply.findViewById(R.id.tv_shengq).getVisibility() == View.VISIBLE);
        apply.findViewById(R.id.tv_shengq).performClick();
        sure();
        waitFor(apply::isFinishing);
        assertTrue(app.server.mine.writingOff.contains(me.userId));

        // With a pending cancellation, the screen shows ll_logout instead; the withdraw button
        // removes the user from writingOff.
        LogoutActivity pending = open(LogoutActivity.class, intent);
        waitFor(() -> pending.findViewById(R.id.ll_logout).getVisibility() == View.VISIBLE);
        pending.findViewById(R.id.canle_lougot).performClick();
        waitFor(pending::isFinishing);
        assertFalse(app.server.mine.writingOff.contains(me.userId));

        // The pending state is put straight into the server so that the final confirm path can be
        // reached without applying again.
        app.server.mine.writingOff.add(me.userId);
        LogoutActivity confirm = open(LogoutActivity.class, intent);
        waitFor(() -> confirm.findViewById(R.id.ll_logout).getVisibility() == View.VISIBLE);
        // Lets posted work settle after the pending layout appears, before the confirm click.
        idle();
        confirm.findViewById(R.id.tv_logout).performClick();
        sure();
        waitFor(confirm::isFinishing);
        // Confirming removes the whole account from the server's users, and the login screen is
        // started.
        assertFalse(app.server.users.containsKey(me.userId));
        started(confirm, IntercomPwdLoginActivity.class);
    }

    @Test
    public void inviteShowsTheCodeAndItsQrCode() throws Exception {
        signIn(app, me);
        MyInviteActivity invite = open(MyInviteActivity.class, new Intent());
        // The code is already in place after setup, while the QR image is produced asynchronously
        // and is therefore polled for.
        assertEquals(me.inviteCode, text(invite.getWindow().getDecorView(), R.id.tvCode));
        waitFor(() -> ((android.widget.ImageView) invite.findViewById(R.id.ivQrCode)).getDrawable() != null);
    }

    @Test
    public void vipLevelsShowTheUsersLevelAmongAll() throws Exception {
        // The level is set before signing in so the signed-in user carries level 2; the screen
        // lists all three levels and names the user's own.
        me.level = 2;
        signIn(app, me);
        MyVipActivity vip = open(MyVipActivity.class, new Intent());
        RecyclerView levels = vip.findViewById(R.id.recyclerLevel);
        waitFor(() -> levels.getAdapter().getItemCount() == 3);
        assertEquals("达人", text(vip.getWindow().getDecorView(), R.id.tvLevelName));
    }

    @Test
    public void fansAreFollowedBackAndUnfollowedAfterConfirming() throws Exception {
        RestServer.Account fan = app.user("13900000002", "pw");
        RestServer.Account star = app.user("13900000003", "pw");
        VideoPosts.call(app.server, fan, "friends/attention", "toUserId", me.userId);
        VideoPosts.call(app.server, me, "friends/attention", "toUserId", star.userId);
        signIn(app, me);
        MineMessageActivity page = open(MineMessageActivity.class, new Intent().putExtra("userId", me.userId).putExtra("nickName", me.nickName));
        waitFor(() -> "1".equals(text(page.getWindow().getDecorView(), R.id.fans_main_mine)));
        // The following count is checked directly once the fans count has arrived.
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.gz_main_mine));

        // love_ll opens the following list; fans_ll below opens the fans list, both with the same
        // Activity class.
        page.findViewById(R.id.love_ll).performClick();
        FriendFocusAndFansActivity follows = open(FriendFocusAndFansActivity.class, started(page, FriendFocusAndFansActivity.class));
        // The list view may only be added after the reply, so it is polled for before it is used.
        waitFor(() -> follows.findViewById(R.id.recycler) != null);
        RecyclerView followed = follows.findViewById(R.id.recycler);
        waitFor(() -> followed.getAdapter().getItemCount() == 1);
        assertEquals("13900000003", text(row(followed, 0), R.id.tvNickName));
        assertEquals("已关注", text(row(followed, 0), R.id.tvFocus));

        page.findViewById(R.id.fans_ll).performClick();
        FriendFocusAndFansActivity fans = open(FriendFocusAndFansActivity.class, started(page, FriendFocusAndFansActivity.class));
        waitFor(() -> fans.findViewById(R.id.recycler) != null);
        RecyclerView list = fans.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("回关", text(row(list, 0), R.id.tvFocus));
        row(list, 0).findViewById(R.id.tvFocus).performClick();
        waitFor(() -> "互相关注".equals(text(row(list, 0), R.id.tvFocus)));
        assertTrue(app.server.follows(me.userId, fan.userId));
        row(list, 0).findViewById(R.id.tvFocus).performClick();
        sure();
        waitFor(() -> "回关".equals(text(row(list, 0), R.id.tvFocus)));
        assertFalse(app.server.follows(me.userId, fan.userId));
    }

    @Test
    public void whoLikedTheUsersVideosIsListedAndFollowedBack() throws Exception {
        RestServer.Account fan = app.user("13900000002", "pw");
        VideoPosts.publish(app.server, me, "v", "clip");
        // The fan reads the ad list and takes the messageId of its first entry, which is the
        // single video just published by me.
        String video = new org.json.JSONArray(VideoPosts.call(app.server, fan, "b/circle/ad/list")).getJSONObject(0).getString("messageId");
        VideoPosts.call(app.server, fan, "b/circle/ad/praise/add", "messageId", video, "type", "0");
        VideoPosts.call(app.server, fan, "friends/attention", "toUserId", me.userId);
        signIn(app, me);
        MyPraiseActivity praises = open(MyPraiseActivity.class, new Intent());
        waitFor(() -> praises.findViewById(R.id.recycler) != null);
        RecyclerView list = praises.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(fan.nickName, text(row(list, 0), R.id.tvNickName));
        // The row offers a follow even though the fan already follows me; tapping it makes the
        // follow mutual on the server.
        assertEquals("关注", text(row(list, 0), R.id.tvFocus));
        row(list, 0).findViewById(R.id.tvFocus).performClick();
        waitFor(() -> "互相关注".equals(text(row(list, 0), R.id.tvFocus)));
        assertTrue(app.server.follows(me.userId, fan.userId));
    }

    @Test
    public void anchorCertificationIsOfferedOnTheTabAndLeadsToVerification() throws Exception {
        View tab = mineTab(app, me);
        // The certification entry is visible on the tab for this account before it is tapped.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mineAuth).getVisibility());
        tap(tab.findViewById(R.id.mineAuth));
        AnchorCertificationActivity anchor = next((Activity) tab.getContext(), AnchorCertificationActivity.class);
        anchor.findViewById(R.id.tvAuth).performClick();
        started(anchor, VerifiedActivity.class);
    }

    /**
     * The nearby screen as ServiceTbFragment opens it, after the consent and a fix of the device.
     */
    private <T extends Activity> T nearby(Class<T> screen, boolean allowed) throws Exception {
        // Signs in first because the nearby screens send the position for the signed-in user.
        signIn(app, me);
        // The permission is granted before the screen is created, so its check finds it already
        // held.
        if (allowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // isGroup is passed as the String "true" only for NearGroupActivity and "false" otherwise.
        T activity = open(screen, new Intent().putExtra("isGroup", String.valueOf(screen == NearGroupActivity.class)));
        // The consent dialog is accepted in both cases; without a grant, the screen goes on to
        // request the permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        if (allowed) {
            // The fix at 31.23, 121.47 is the reference point for the distances the tests expect.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.23);
            fix.setLongitude(121.47);
            // simulateLocation hands the fix to the listeners registered with the shadowed
            // LocationManager.
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // The update goes out once the city has been looked up, off the main thread.
            waitFor(() -> !text(activity.getWindow().getDecorView(), R.id.tv_title_center).isEmpty());
        }
        return activity;
    }

    /**
     * Polls in two steps because the RecyclerView may appear only after the reply, and its adapter
     * count must then equal cells exactly; a list that goes past cells never matches.
     */
    private static RecyclerView grid(Activity screen, int cells) throws Exception {
        waitFor(() -> laidOut(screen.getWindow().getDecorView()).findViewById(R.id.recyclerView) != null);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == cells);
        return grid;
    }

    @Test
    public void nearbyPeopleAreListedNearestFirstFilteredAndThePositionCleared() throws Exception {
        // far is 0.07 and 0.03 degrees from the fix and sex 1; near is 0.01 and 0.01 away, so near
        // must come first.
        RestServer.Account far = app.user("13900000002", "pw");
        far.sex = 1;
        far.loc = new RestServer.Loc(31.30, 121.50);
        RestServer.Account near = app.user("13900000003", "pw");
        near.loc = new RestServer.Loc(31.24, 121.48);
        NearPersonActivity people = nearby(NearPersonActivity.class, true);
        assertEquals("附近的人", text(people.getWindow().getDecorView(), R.id.tv_title_center));
        RecyclerView grid = grid(people, 2);
        assertEquals("13900000003", text(row(grid, 0), R.id.tv_nearby_name));
        // The fix latitude has reached the server as this account's position.
        assertEquals(31.23, me.loc.lat, 1e-9);

        people.findViewById(R.id.tv_title_right).performClick();
        // The male filter leaves only far, the one account with sex 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMale).performClick();
        RecyclerView men = grid(people, 1);
        assertEquals("13900000002", text(row(men, 0), R.id.tv_nearby_name));

        people.findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvClear).performClick();
        // Clearing finishes the screen at once, while the position is removed on the server
        // afterwards and is therefore polled for.
        assertTrue(people.isFinishing());
        waitFor(() -> me.loc == null);
    }

    @Test
    public void nearbyNeedsTheLocationPermission() throws Exception {
        NearPersonActivity people = nearby(NearPersonActivity.class, false);
        // No permission was granted, so the screen requested it; the denial is answered with two
        // DENIED results, one per requested permission.
        ShadowActivity.PermissionsRequest request = shadowOf(people).getLastRequestedPermission();
        people.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("附近功能需要定位权限", ShadowToast.getTextOfLatestToast());
        assertTrue(people.isFinishing());
    }

    @Test
    public void nearbyGroupsListTheGroupsAroundPageByPageAndThePosition() throws Exception {
        // The far group is added first, so the near one leading the list shows that sorting is by
        // distance, not by insertion order.
        app.server.mine.addGroup("room2", "远的群", me.userId, 31.40, 121.60);
        app.server.mine.addGroup("room1", "近的群", me.userId, 31.23, 121.48);
        NearGroupActivity groups = nearby(NearGroupActivity.class, true);
        assertEquals("附近的群", text(groups.getWindow().getDecorView(), R.id.tv_title_center));
        RecyclerView grid = grid(groups, 2);
        assertEquals("近的群", text(row(grid, 0), R.id.tv_nearby_name));
        // If the map page is present, it prints the latitude with six decimals, so 31.23 appears
        // as "31.230000".
        for (android.support.v4.app.Fragment page : groups.getSupportFragmentManager().getFragments()) {
            if (page instanceof NearGroupMapFragment) {
                assertTrue(((android.widget.TextView) page.getView()).getText().toString().contains("31.230000"));
            }
        }

        // The other list of nearby groups pages by 10.
        for (int i = 3; i <= 11; i++) {
            // Groups 3 to 11 add nine more, giving eleven in all.
            app.server.mine.addGroup("room" + i, "群" + i, me.userId, 31.50, 121.70);
        }
        // A different NearGroupActivity from the nearby package, opened with no extras.
        com.sk.weichat.ui.nearby.NearGroupActivity paged = open(com.sk.weichat.ui.nearby.NearGroupActivity.class, new Intent());
        RecyclerView list = paged.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The list is scrolled to its end, then pulled to load the next page, which adds the
        // eleventh group.
        list.scrollBy(0, 10000);
        pull(paged.findViewById(R.id.smart_refresh), false);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void suggestionsNeedTextAndReachTheServer() throws Exception {
        signIn(app, me);
        SuggestActivity suggest = open(SuggestActivity.class, new Intent());
        suggest.findViewById(R.id.tvCommit).performClick();
        // Empty content is rejected on the screen without a request, so the latest toast is read
        // directly.
        assertEquals("请输入投诉或建议的内容", ShadowToast.getTextOfLatestToast());
        type(suggest, R.id.etContent, "希望增加夜间模式");
        suggest.findViewById(R.id.tvCommit).performClick();
        waitFor(suggest::isFinishing);
        // The server keeps each complaint as a map, and the first one holds the submitted content.
        assertEquals("希望增加夜间模式", app.server.mine.complaints.get(0).get("content"));
    }

    @Test
    public void collectionListsTheUsersChannels() throws Exception {
        app.server.mine.collect(me.userId, "g1", "一号频道");
        app.server.mine.collect(me.userId, "g2", "二号频道");
        signIn(app, me);
        MyCollection collection = open(MyCollection.class, new Intent());
        ListView list = collection.findViewById(R.id.list);
        // The two collected channels load asynchronously; the adapter returns the channel names in
        // the order they were collected.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("二号频道", list.getAdapter().getItem(1));
    }
}
