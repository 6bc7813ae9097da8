/*
 * Signs in through AppRule, opens MainActivity's 服务 tab, and checks that its list shows the
 * server's two sections. It then follows the market section's loan entry to a WebViewActivity
 * carrying the portal URL.
 */
package com.sk.weichat.ui.servicetb;

import static com.sk.weichat.RestServerRule.waitFor;
import static com.sk.weichat.ui.main.MineTabTest.row;
import static com.sk.weichat.ui.main.MineTabTest.started;
import static com.sk.weichat.ui.main.MineTabTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.tool.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service tab of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theServiceTabListsTheServersSectionsAndOpensAService() throws Exception {
        MainActivity main = app.loggedInMain("13800000001", "secret");
        View tab = AppRule.tab(main, "服务").getView();
        RecyclerView sections = tab.findViewById(R.id.meshowRecy);
        // Sections come from the server, so the test waits until both are there.
        waitFor(() -> sections.getAdapter().getItemCount() == 2);
        View market = row(sections, 1);
        assertEquals("市场", text(market, R.id.titleNameTv));
        // Each section holds its own nested list of entries, and row 1 of the market section is
        // the loan entry.
        View loans = row(market.findViewById(R.id.top2Rcy), 1);
        assertEquals("发布与查看借贷", text(loans, R.id.testIv));
        loans.performClick();
        assertEquals("http://portal.example:8085", started(main, WebViewActivity.class).getStringExtra("url"));
    }
}
