/*
 * Robolectric tests that drive the loan screens against the fake REST server that AppRule holds.
 * Offers are published through the real ReleaseLoanActivity form by publish, while iou writes
 * debit notes straight into the server's store. setUp must run first because it gives the
 * signed-in user the pay password that publish types. list and find look through a view tree for a
 * visible RecyclerView with a given row count, then lay it out so its rows can be read.
 */
package com.sk.weichat.ui.iou;

import static com.sk.weichat.RestServerRule.waitFor;
import static com.sk.weichat.ui.main.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.ui.mine.chatBottom.LendMoneyToYouActivity;
import com.sk.weichat.ui.releaseActivity.ReleaseLoanActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.Md5Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import restserver.ChatMoneyApi;
import restserver.RestServer;

/**
 * Loans (a published offer in the loan center, the user's loans) and the application lists.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {
    @Rule
    public final AppRule rule = new AppRule();
    private RestServer.Account me;

    @Before
    public void setUp() throws Exception {
        // config runs before any user is made. The pay password is stored as the MD5 of "123456",
        // the same digits publish types into the dialog. The login is stored last, so every
        // activity started later opens as this user.
        rule.config();
        me = rule.user("13800000001", "pw");
        rule.server.wallet.of(me.userId).payPassword = Md5Util.toMD5("123456");
        rule.storeLogin(me);
    }

    /**
     * The list under the view, laid out, once it has that many rows.
     */
    private static RecyclerView list(View view, int rows) throws Exception {
        // A one-element array lets the lambda below hand the found list back out.
        RecyclerView[] found = new RecyclerView[1];
        // Rows come from the server asynchronously, so the search is retried by waitFor until a
        // list with exactly that many rows appears.
        waitFor(() -> (found[0] = find(view, rows)) != null);
        // A RecyclerView creates its row views only during layout. Without a fixed 480x800 measure
        // and layout here, getChildAt(0) would have no row to return.
        found[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        found[0].layout(0, 0, 480, 800);
        return found[0];
    }

    /**
     * Depth-first search that returns the first match. It needs an adapter whose count equals rows
     * exactly and a view that isShown, so hidden lists or lists with another count are passed
     * over.
     */
    private static RecyclerView find(View view, int rows) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() == rows && view.isShown()) {
            return (RecyclerView) view;
        }
        // The ViewGroup test in the loop condition makes a leaf view skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i), rows);
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    /**
     * A borrowing (tag "Borrow") or lending offer of the amount of LK, published on
     * ReleaseLoanActivity.
     */
    private static void publish(String tag, String amount) throws Exception {
        // The TAG extra picks which kind of offer the form publishes, and setup runs the activity
        // up to resumed.
        ReleaseLoanActivity release = Robolectric.buildActivity(ReleaseLoanActivity.class,
                new Intent().putExtra("TAG", tag)).setup().get();
        ((EditText) release.findViewById(R.id.etAmount)).setText(amount);
        ((EditText) release.findViewById(R.id.etRate)).setText("0.1");
        release.findViewById(R.id.llPool).performClick();
        // Confirm opens the pay password dialog. Entering the six digits from setUp submits the
        // offer without any further click.
        release.findViewById(R.id.tvConfirm).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPayPassword)).setText("123456");
        // The screen finishes only after the server has answered, so the test waits for that
        // before reading the result code.
        waitFor(release::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
    }

    /**
     * An IOU of the money in 金豆 for 30 days, lent the given days ago.
     */
    private void iou(RestServer.Account borrower, RestServer.Account lender, String money, int daysAgo) {
        ChatMoneyApi.DebitNote note = new ChatMoneyApi.DebitNote();
        // Ids follow the store's size, so the first note gets "1" and the second "2".
        note.id = String.valueOf(rule.server.chatMoney.debitNotes.size() + 1);
        note.borrowMemberId = borrower.userId;
        note.loanMemberId = lender.userId;
        note.money = new BigDecimal(money);
        note.dayRate = BigDecimal.ZERO;
        note.period = 30;
        note.coin = "CNY";
        note.status = 1;
        // With a 30-day period, a note made 31 days ago is past its term while one made 1 day ago
        // is not. CNY amounts appear on screen as 金豆.
        note.time = System.currentTimeMillis() - daysAgo * ChatMoneyApi.DAY;
        rule.server.chatMoney.debitNotes.add(note);
    }

    @Test
    public void theLoanCenterAndMyLoansListTheUsersOffersIousAndOverdueIous() throws Exception {
        // Two offers of the user, then one IOU where the user borrowed 100, now overdue, and one
        // where the user lent 200, still running.
        publish("Borrow", "500");
        publish("Lend", "800");
        RestServer.Account friend = rule.user("13800000002", "pw");
        iou(me, friend, "100", 31);
        iou(friend, me, "200", 1);

        IOUActivity iou = Robolectric.setupActivity(IOUActivity.class);
        View offer = list(iou.findViewById(R.id.llContainer), 1).getChildAt(0);
        assertEquals("500LK", text(offer, R.id.tvAmount));
        // The 0.1 typed as the rate shows as a 0.1% daily rate with the fixed 30-day term.
        assertEquals("日利率0.1%  期限30天", text(offer, R.id.tvRate));

        iou.findViewById(R.id.rbMyLoan).performClick();
        // Idling the main looper lets the pager build its fragments and their views after the tab
        // switch.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) iou.findViewById(R.id.viewPager)).getAdapter();
        // Page order of the pager: borrow offer, lend offer, IOU as borrower, IOU as lender, each
        // holding one row.
        String[] amounts = {"500LK", "800LK", "100金豆", "200金豆"};
        for (int i = 0; i < amounts.length; i++) {
            assertEquals(amounts[i], text(list(pages.getItem(i).getView(), 1).getChildAt(0), R.id.tvAmount));
        }
        // The lent IOU's row opens LendMoneyToYouActivity, which names the borrowing friend by
        // account name.
        list(pages.getItem(3).getView(), 1).getChildAt(0).performClick();
        assertEquals("借款给13800000002", text(AppRule.next(iou, LendMoneyToYouActivity.class).getWindow().getDecorView(), R.id.tvNickName));

        // The title's right-hand button opens the overdue records, and only the 31-day-old note
        // appears there.
        iou.findViewById(R.id.tv_title_right).performClick();
        OverdueRecordActivity overdue = AppRule.next(iou, OverdueRecordActivity.class);
        assertEquals("100金豆", text(list(overdue.findViewById(R.id.flRecords), 1).getChildAt(0), R.id.tvAmount));
    }

    @Test
    public void theApplicationCenterOpensAnEntryAndTheHomeListClosesOnALongUpwardSwipe() throws Exception {
        ApplicationCenterActivity center = Robolectric.setupActivity(ApplicationCenterActivity.class);
        XTabLayout tabs = center.findViewById(R.id.tabApps);
        // The tabs come from the server, so the test waits until both exist.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        View wallet = list(center.findViewById(R.id.viewPager), 1).getChildAt(0);
        assertEquals("钱包", text(wallet, R.id.tvName));
        wallet.performClick();
        // The entry's click starts WebViewActivity with the entry's url as an extra.
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://wallet.example:8088/", web.getStringExtra("url"));

        // The which extra is a JSON array of entries, each with a name and a url. Here it holds a
        // single wallet entry.
        HomeCenterActivity home = Robolectric.buildActivity(HomeCenterActivity.class, new Intent()
                .putExtra("which", "[{\"name\":\"钱包\",\"url\":\"http://wallet.example:8088/\"}]")).setup().get();
        list(home.getWindow().getDecorView(), 1);
        // A 500-pixel upward swipe (900 to 400) leaves the screen open, while a 700-pixel one (900
        // to 200) finishes it, so the closing distance lies between the two.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 900, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        assertFalse(home.isFinishing());
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 900, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
        assertTrue(home.isFinishing());
    }
}
