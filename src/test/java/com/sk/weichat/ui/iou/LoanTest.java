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
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.ui.releaseActivity.ReleaseLoanActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.Md5Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        rule.config();
        me = rule.user("13800000001", "pw");
        rule.server.wallet.of(me.userId).payPassword = Md5Util.toMD5("123456");
        rule.storeLogin(me);
    }

    /**
     * The list under the view, laid out, once it has that many rows.
     */
    private static RecyclerView list(View view, int rows) throws Exception {
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> (found[0] = find(view, rows)) != null);
        found[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        found[0].layout(0, 0, 480, 800);
        return found[0];
    }

    private static RecyclerView find(View view, int rows) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() == rows && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i), rows);
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    @Test
    public void aPublishedBorrowingIsInTheLoanCenterAndMyLoansOpenTheOverdueRecords() throws Exception {
        ActivityController<ReleaseLoanActivity> controller = Robolectric.buildActivity(ReleaseLoanActivity.class,
                new Intent().putExtra("TAG", "Borrow")).setup();
        ReleaseLoanActivity release = controller.get();
        ((EditText) release.findViewById(R.id.etAmount)).setText("500");
        ((EditText) release.findViewById(R.id.etRate)).setText("0.1");
        release.findViewById(R.id.llPool).performClick();
        release.findViewById(R.id.tvConfirm).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPayPassword)).setText("123456");
        waitFor(release::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

        IOUActivity iou = Robolectric.setupActivity(IOUActivity.class);
        View offer = list(iou.findViewById(R.id.llContainer), 1).getChildAt(0);
        assertEquals("500LK", text(offer, R.id.tvAmount));
        assertEquals("日利率0.1%  期限30天", text(offer, R.id.tvRate));

        iou.findViewById(R.id.rbMyLoan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((XTabLayout) iou.findViewById(R.id.tabLoan)).getTabCount());
        iou.findViewById(R.id.tv_title_right).performClick();
        AppRule.next(iou, OverdueRecordActivity.class);
    }

    @Test
    public void theApplicationCenterOpensAnEntryAndTheHomeListClosesOnALongUpwardSwipe() throws Exception {
        ApplicationCenterActivity center = Robolectric.setupActivity(ApplicationCenterActivity.class);
        XTabLayout tabs = center.findViewById(R.id.tabApps);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        View wallet = list(center.findViewById(R.id.viewPager), 1).getChildAt(0);
        assertEquals("钱包", text(wallet, R.id.tvName));
        wallet.performClick();
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://wallet.example:8088/", web.getStringExtra("url"));

        HomeCenterActivity home = Robolectric.buildActivity(HomeCenterActivity.class, new Intent()
                .putExtra("which", "[{\"name\":\"钱包\",\"url\":\"http://wallet.example:8088/\"}]")).setup().get();
        list(home.getWindow().getDecorView(), 1);
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 900, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        assertFalse(home.isFinishing());
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 900, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
        assertTrue(home.isFinishing());
    }
}
