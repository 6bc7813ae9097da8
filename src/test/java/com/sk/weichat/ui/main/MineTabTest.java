/*
 * Covers the mine tab of MainActivity and the screens reached from it or from the shop, ticket and
 * video pages: member details, banners, VIP, QR code, notices, the help centre's paging, shop
 * sections, buying tickets with a pay password, short-video cells and the video tab. A screen is
 * reached in one of two ways: mineTab starts the app from SplashActivity with a stored login,
 * while signIn writes the user and a fresh server session straight into CoreManager so that a
 * single screen can be built on its own. Server data is seeded through app.server before a screen
 * opens. Lists are forced through layout with laidOut, and rows are read either as laid-out
 * children (child) or by binding a fresh holder (row).
 */
package com.sk.weichat.ui.main;

import static com.sk.weichat.AppRule.next;
import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.VideoPosts;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.SplashActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.find.FindVideoPoolFragment;
import com.sk.weichat.ui.main.chat88.Chat88ShopActivity;
import com.sk.weichat.ui.main.video.ShortVideoFragment;
import com.sk.weichat.ui.mine.SystemMessage2Activity;
import com.sk.weichat.ui.mine.levnlVIP.LevenlVIPActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.TimeUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import restserver.RestServer;

/**
 * The mine tab of MainActivity and the main-area screens it and the shop, ticket and video pages
 * open, against the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * A new rule, and with it a new server, for each test.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * MainActivity after the app's start with a stored login of the account; its mine tab's view.
     */
    public static View mineTab(AppRule app, RestServer.Account me) throws Exception {
        // The login must be stored before SplashActivity starts, so that the splash goes on to
        // MainActivity, which next returns.
        app.storeLogin(me);
        MainActivity main = next(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
        // The tab is looked up by its title, and its fragment's view is returned.
        return AppRule.tab(main, "我的").getView();
    }

    /**
     * A tap on a row of the mine tab, which drops a second tap within half a second (RepeatClick).
     */
    public static void tap(View view) throws InterruptedException {
        // Sleeping 600 ms clears the half-second window after any earlier tap; idling then runs
        // messages posted meanwhile, before the click.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    public static Intent started(Activity from, Class<?> screen) {
        // Takes the next intent started from the activity and checks its class; it fails with a
        // NullPointerException when nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The account signed in without the app's start, as for the screens nothing on the tabs opens.
     */
    public static void signIn(AppRule app, RestServer.Account me) throws Exception {
        app.config();
        CoreManager core = new CoreManager(RuntimeEnvironment.getApplication());
        // The account is turned into a User by a JSON round trip, so only fields whose names match
        // carry over.
        core.setSelf(new Gson().fromJson(new Gson().toJson(me), User.class));
        // openSession gives the session token that the status holds, so later requests go out as
        // this account.
        core.setSelfStatus(new UserStatus(app.server.openSession(me)));
    }

    public static void pull(SmartRefreshLayout layout, boolean down) {
        // Pulling down presses at y 0 and releases at y 400, which refreshes; pulling up reverses
        // the points, which loads more.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, down ? 0 : 400, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, down ? 400 : 0, 0));
    }

    /** Scrolls to the list's last row, then pulls up for the next page. */
    private static void loadMore(RecyclerView list, SmartRefreshLayout pull) {
        // The list is scrolled to its last row before the pull, so the pull up reaches the
        // load-more footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pull, false);
    }

    @Test
    public void mineTabShowsTheMemberAndOpensItsRows() throws Exception {
        RestServer.Account me = app.user("13800000001", "pw");
        // These VIP fields make the tab show the VIP mark and give the VIP screen its open and
        // expiry times.
        me.isVip = 1;
        me.vipOpenTime = 1700000000000L;
        me.vipTimeOut = 1900000000000L;
        me.isPayForCheckFace = "1";
        // Two type-1 banners go on the mine tab; the one added second, with the lower second
        // argument, is shown first; the type-3 banner does not count there.
        app.server.mine.addBanner(1, 2, "http://127.0.0.1/second", "");
        app.server.mine.addBanner(1, 1, "http://127.0.0.1/first", "");
        app.server.mine.addBanner(3, 0, "http://127.0.0.1/shop", "");
        app.server.mine.addNotice("维护通知", "今晚维护");
        View tab = mineTab(app, me);
        Activity main = (Activity) tab.getContext();

        // The id line is a fixed prefix followed by the user id.
        assertEquals("88号:" + me.userId, text(tab, R.id.tvId));
        assertEquals("13800000001", text(tab, R.id.phone_main_mine));
        waitFor(() -> tab.findViewById(R.id.is_vip).getVisibility() == View.VISIBLE);
        assertEquals("已认证", text(tab, R.id.tvAuthStatus));
        // A verified member's auth row reads as verified and is not clickable.
        assertFalse(tab.findViewById(R.id.mineAuth).isClickable());

        // The banner widget wraps a ViewPager as its first child.
        ViewPager banners = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
        // laidOut makes the ViewPager create its pages, so child 0 exists to be tapped.
        waitFor(() -> banners.getAdapter() != null && laidOut(banners).getChildCount() > 0);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/first", started(main, WebViewActivity.class).getStringExtra("url"));

        tap(tab.findViewById(R.id.mineVIP));
        Intent vip = started(main, LevenlVIPActivity.class);
        // The VIP screen gets the expiry and open times formatted by TimeUtils from the account's
        // millisecond values.
        assertEquals(TimeUtils.getDateTimeFromMillisecond(1900000000000L), vip.getStringExtra("time"));
        assertEquals(TimeUtils.getDateTimeFromMillisecond(1700000000000L), vip.getStringExtra("opentime"));
        LevenlVIPActivity vipScreen = Robolectric.buildActivity(LevenlVIPActivity.class, vip).setup().get();
        RecyclerView privileges = vipScreen.findViewById(R.id.recycler);
        // The VIP screen loads three privileges.
        waitFor(() -> privileges.getAdapter().getItemCount() == 3);

        tap(tab.findViewById(R.id.ivQrCode));
        assertEquals(me.userId, started(main, QRcodeActivity.class).getStringExtra("userid"));

        // The unread notices show on the notice row from the tab's first visit.
        waitFor(() -> "1".equals(text(tab, R.id.mainTabTwoTv)));
        tap(tab.findViewById(R.id.mine_sys));
        next(main, SystemMessage2Activity.class);
        // Opening the notice screen marks the user's notices read on the server.
        waitFor(() -> app.server.mine.unread(me.userId) == 0);
    }

    @Test
    public void helpCentrePagesRefreshesAndOpensAnArticle() throws Exception {
        // Twelve entries make a first page of 10 and a second of 2.
        for (int i = 1; i <= 12; i++) {
            app.server.mine.addHelp("问题" + i, "描述" + i, "<b>答案" + i + "</b>");
        }
        View tab = mineTab(app, app.user("13800000001", "pw"));
        tap(tab.findViewById(R.id.sys_message));
        SystemHelpActivity help = next((Activity) tab.getContext(), SystemHelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout pull = help.findViewById(R.id.smart_refresh);
        loadMore(list, pull);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Each pull down reloads: the spinner of the one before has stopped.
        for (String title : new String[]{"新问题1", "新问题2"}) {
            // Each round replaces all entries with one new title, so a refresh that reloaded shows
            // exactly that one row.
            app.server.mine.help.clear();
            app.server.mine.addHelp(title, "描述", "<b>答案</b>");
            // The list is scrolled back to its top row before pulling down.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            pull(pull, true);
            waitFor(() -> list.getAdapter().getItemCount() == 1 && title.equals(text(row(list, 0), R.id.sys_title)));
        }

        row(list, 0).performClick();
        // The article screen is started from the application context with FLAG_ACTIVITY_NEW_TASK,
        // so it is read from the application's shadow.
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((article.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SysinfoActivity info = Robolectric.buildActivity(SysinfoActivity.class, article).setup().get();
        assertEquals("新问题2", text(info.getWindow().getDecorView(), R.id.sys_title));
        // The answer's bold markup is shown as plain text.
        assertEquals("答案", text(info.getWindow().getDecorView(), R.id.sys_secondtitle));
    }

    @Test
    public void helpCentreLoadsMoreAgainAfterARefresh() throws Exception {
        for (int i = 1; i <= 12; i++) {
            app.server.mine.addHelp("问题" + i, "描述" + i, "<b>答案" + i + "</b>");
        }
        View tab = mineTab(app, app.user("13800000001", "pw"));
        tap(tab.findViewById(R.id.sys_message));
        SystemHelpActivity help = next((Activity) tab.getContext(), SystemHelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout pull = help.findViewById(R.id.smart_refresh);
        loadMore(list, pull);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The third page is empty, which ends loading more.
        loadMore(list, pull);
        // Waiting for no HTTP call in flight, then idling, makes sure the empty third page has
        // been handled before the refresh.
        waitFor(() -> HttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        // After adding ten more entries there are 22: a refresh shows 10 again, and a pull up
        // shows 20, so a refresh lets loading more work again.
        for (int i = 13; i <= 22; i++) {
            app.server.mine.addHelp("问题" + i, "描述" + i, "<b>答案" + i + "</b>");
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pull, true);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        loadMore(list, pull);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void shopShowsItsSectionsAndBannerAndOpensTheirPages() throws Exception {
        signIn(app, app.user("13800000001", "pw"));
        app.server.mine.addBanner(3, 0, "http://127.0.0.1/shop", "");
        // One section with two entries, passed to the shop as the allString extra.
        String sections = "{\"data\":[{\"name\":\"服饰\",\"data\":[{\"applyDescribe\":\"男装\",\"icon\":\"\",\"url\":\"http://127.0.0.1/men\"},"
                + "{\"applyDescribe\":\"女装\",\"icon\":\"\",\"url\":\"http://127.0.0.1/women\"}]}]}";
        Chat88ShopActivity shop = Robolectric.buildActivity(Chat88ShopActivity.class,
                new Intent().putExtra("allString", sections)).setup().get();
        // child lays out the section list and returns its first row; the second entry of that
        // row's inner list is then tapped.
        View section = child(shop.findViewById(R.id.meshowRecy), 0);
        assertEquals("服饰", text(section, R.id.titleNameTv));
        View women = child(section.findViewById(R.id.top2Rcy), 1);
        assertEquals("女装", text(women, R.id.testIv));
        women.performClick();
        assertEquals("http://127.0.0.1/women", started(shop, WebViewActivity.class).getStringExtra("url"));

        ViewPager banners = (ViewPager) ((ViewGroup) shop.findViewById(R.id.banner)).getChildAt(0);
        // The shop shows only the type-3 banner: one page.
        waitFor(() -> laidOut(banners).getChildCount() == 1);
        banners.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/shop", started(shop, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void ticketsListTheirUseAndArePaidForWithTheRightPayPassword() throws Exception {
        RestServer.Account me = app.user("13800000001", "pw");
        signIn(app, me);
        // The user starts with 3 tickets and two usage records; row 0 shows the record added last.
        app.server.mine.tickets.put(me.userId, 3);
        app.server.mine.useTickets(me.userId, "2", 2, "李四");
        app.server.mine.useTickets(me.userId, "1", 1, "张三");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AllCardFragment()).commitNow();
        waitFor(() -> host.findViewById(R.id.recycler) != null);
        RecyclerView used = host.findViewById(R.id.recycler);
        waitFor(() -> used.getAdapter().getItemCount() == 2);
        assertEquals("张三使用了1张实名认证券", text(row(used, 0), R.id.tvContent));
        assertEquals("赠送给李四2张实名认证券", text(row(used, 1), R.id.tvContent));
        // The buy button starts the purchase screen, which is then built from that intent.
        host.findViewById(R.id.tvBuyCard).performClick();

        // A deposit of 50 LK and a known pay password fund the purchase.
        app.server.wallet.deposit(me.userId, "LK", "50");
        app.server.wallet.of(me.userId).payPassword = Md5Util.toMD5("123456");
        BuyCardTicketActivity buy = Robolectric.buildActivity(BuyCardTicketActivity.class,
                started(host, BuyCardTicketActivity.class)).setup().get();
        RecyclerView packages = buy.findViewById(R.id.recycler);
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 2);
        // Package 1 is the five-ticket package, whose label the buy button then shows.
        child(packages, 1).performClick();
        assertEquals("购买5张实名认证券", text(buy.getWindow().getDecorView(), R.id.tvBuy));
        for (String password : new String[]{"654321", "123456"}) {
            buy.findViewById(R.id.tvBuy).performClick();
            // Each round opens the coin dialog anew, waits for its 3 coins, lays it out so the
            // rows exist, and picks the LK row by its label.
            RecyclerView coins = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
            waitFor(() -> coins.getAdapter().getItemCount() == 3);
            laidOut(coins);
            for (int i = 0; i < coins.getChildCount(); i++) {
                if ("LK".equals(text(coins.getChildAt(i), R.id.tvCoinName))) {
                    coins.getChildAt(i).performClick();
                }
            }
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPayPassword)).setText(password);
            String answer = password.equals("123456") ? "购买成功" : "支付密码错误";
            waitFor(() -> ShadowToast.showedToast(answer));
        }
        // Only the right password pays: the user ends with 5 tickets, and 50 LK drop to 5, so the
        // package cost 45.
        assertEquals(5, (int) app.server.mine.tickets.get(me.userId));
        assertEquals(new BigDecimal("5"), app.server.wallet.of(me.userId).balance("LK"));
    }

    @Test
    public void shortVideoPageShowsItsCellsAndTheChosenTab() throws Exception {
        signIn(app, app.user("13800000001", "pw"));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShortVideoFragment()).commitNow();
        RecyclerView cells = host.findViewById(R.id.shortRect);
        // The page shows 7 cells without any server data, and row 6 carries the title shown.
        assertEquals(7, cells.getAdapter().getItemCount());
        assertEquals("测试test6", text(row(cells, 6), R.id.tvVideoTitle));
        TextView second = host.findViewById(R.id.TopTv2);
        // Tapping the second top tab gives it one text colour and the first tab the other.
        second.performClick();
        assertEquals(host.getResources().getColor(R.color.f193), second.getCurrentTextColor());
        assertEquals(host.getResources().getColor(R.color.f747), ((TextView) host.findViewById(R.id.topTv1)).getCurrentTextColor());
    }

    public static <T extends View> T laidOut(T view) {
        // Lays the view out at 1080 by 1920 so lists and pagers create their visible children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * The row of the list at the position, as the list lays it out.
     */
    public static View child(RecyclerView list, int position) {
        // The layout manager gives the laid-out view at that position, or null if the position is
        // off screen.
        return laidOut(list).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theVideoTabListsTheFollowedAndAllPostsAndOpensTheTappedOne() throws Exception {
        RestServer.Account me = app.user("13800000001", "pw");
        RestServer.Account author = app.user("13800000002", "pw");
        // One video is by the followed author and one by an unfollowed account, so the followed
        // list has 1 and the all list 2.
        VideoPosts.publish(app.server, author, "关注的", "a");
        VideoPosts.publish(app.server, app.user("13800000003", "pw"), "别人的", "b");
        VideoPosts.call(app.server, me, "friends/attention", "toUserId", author.userId);
        app.storeLogin(me);
        MainActivity main = next(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
        Fragment tab = AppRule.tab(main, "视频");
        XTabLayout pages = tab.getView().findViewById(R.id.tab_layout_friend);
        // The config opens the live page, first.
        assertEquals(3, pages.getTabCount());
        assertEquals("直播", pages.getTabAt(0).getText().toString());
        assertEquals("视频", pages.getTabAt(1).getText().toString());
        assertEquals("看一看", pages.getTabAt(2).getText().toString());
        // Laying out the whole window makes the pager create its page fragments.
        laidOut(main.getWindow().getDecorView());
        Fragment videos = tab.getChildFragmentManager().getFragments().get(1);
        assertTrue(videos instanceof VideoFragment);
        RecyclerView followed = videos.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler);
        waitFor(() -> followed.getAdapter().getItemCount() == 1);
        assertEquals("关注的", text(row(followed, 0), R.id.tv_content));

        ((RadioGroup) videos.getView().findViewById(R.id.rgFind)).check(R.id.rbTuijian);
        assertEquals(1, ((ViewPager) videos.getView().findViewById(R.id.vp_friend)).getCurrentItem());
        RecyclerView all = videos.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler);
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        // Tapping row 1 of the all list opens the pool with state "2" and starts playing at
        // position 1.
        row(all, 1).performClick();
        Intent pool = started(main, FindVideoPoolFragment.class);
        assertEquals("2", pool.getStringExtra("state"));
        assertEquals(1, pool.getIntExtra("intent_play_position", -1));
    }

    /**
     * The row at the position, bound as the list binds it.
     */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is made and bound off screen, so rows below the visible area can be read too;
        // the view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
