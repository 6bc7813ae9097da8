/*
 * Robolectric tests cover the OTC screens against the server held by AppRule: placing a sell order
 * and having a second user take it from the market, loading the next page of orders, and refusing
 * an order that has no amount. setUp gives both users the pay password 123456, deposits 100 LK for
 * the seller and 50 USDT for the buyer. signIn replaces the stored login so that one test can act
 * as each user in turn. list searches a view tree depth-first for a RecyclerView holding exactly
 * the given number of rows, which lets a wait poll for a loaded list without knowing its id.
 */
package com.sk.weichat.ui.otc;

import static com.sk.weichat.RestServerRule.waitFor;
import static com.sk.weichat.ui.main.MineTabTest.row;
import static com.sk.weichat.ui.main.MineTabTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.Md5Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import restserver.RestServer;
import restserver.WalletApi;

/**
 * OTC trading of LK for USDT: an order placed from the OTC screen is taken on another user's
 * market page, and the coins move between the two wallets of the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcTest {
    @Rule
    public final AppRule rule = new AppRule();
    private RestServer.Account seller, buyer;

    @Before
    public void setUp() throws Exception {
        rule.config();
        seller = rule.user("13800000001", "pw");
        buyer = rule.user("13800000002", "pw");
        rule.server.wallet.of(seller.userId).payPassword = Md5Util.toMD5("123456");
        rule.server.wallet.of(buyer.userId).payPassword = Md5Util.toMD5("123456");
        rule.server.wallet.deposit(seller.userId, "LK", "100");
        rule.server.wallet.deposit(buyer.userId, "USDT", "50");
    }

    private void signIn(RestServer.Account user) {
        // The current login is dropped before the next one is stored, so the screens built
        // afterwards act as the new user.
        new CoreManager(RuntimeEnvironment.getApplication()).logout();
        rule.storeLogin(user);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static RecyclerView list(View view, int rows) {
        // The count must match exactly, so a list still loading or holding more rows is skipped.
        // The first match in depth-first order is returned, and null when none matches.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() == rows) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i), rows);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSellOrderIsBoughtFromTheMarketAndListedInTheBuyersTrades() throws Exception {
        signIn(seller);
        OtcActivity otc = Robolectric.setupActivity(OtcActivity.class);
        otc.findViewById(R.id.llRelease).performClick();
        // The release dialog's tvReleaseLend opens the order screen in its sell mode, which the
        // title checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReleaseLend).performClick();
        OtcBuyActivity sell = AppRule.next(otc, OtcBuyActivity.class);
        assertEquals("我要卖", ((android.widget.TextView) sell.findViewById(R.id.tv_title_center)).getText().toString());
        type(sell.getWindow().getDecorView(), R.id.etAmount, "40");
        type(sell.getWindow().getDecorView(), R.id.etPrice, "0.5");
        sell.findViewById(R.id.tvConfirm).performClick();
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.etPayPassword, "123456");
        waitFor(sell::isFinishing);
        WalletApi.Wallet sellerWallet = rule.server.wallet.of(seller.userId);
        // The 40 LK offered leave the seller's wallet when the order is placed, so 60 of the 100
        // remain.
        assertEquals(new BigDecimal("60"), sellerWallet.balance("LK"));

        signIn(buyer);
        OtcActivity market = Robolectric.setupActivity(OtcActivity.class);
        View screen = market.getWindow().getDecorView();
        // The market must show the seller's order as its only row.
        waitFor(() -> list(screen, 1) != null);
        View order = row(list(screen, 1), 0);
        order.findViewById(R.id.tvSellOrBuy).performClick();
        Dialog take = ShadowDialog.getLatestDialog();
        type(take.getWindow().getDecorView(), R.id.etAmount, "30");
        take.findViewById(R.id.tvDeal).performClick();
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.etPayPassword, "123456");
        WalletApi.Wallet buyerWallet = rule.server.wallet.of(buyer.userId);
        waitFor(() -> !take.isShowing());
        // Taking 30 LK at 0.5 costs 15 USDT: the buyer goes from 50 to 35.0 and the seller from 0
        // to 15.0. BigDecimal.equals also compares scale, so the one decimal place in these values
        // is part of the check.
        assertEquals(new BigDecimal("30"), buyerWallet.balance("LK"));
        assertEquals(new BigDecimal("35.0"), buyerWallet.balance("USDT"));
        assertEquals(new BigDecimal("15.0"), sellerWallet.balance("USDT"));

        market.findViewById(R.id.rbMineTrans).performClick();
        // The buyer's own trades tab must then list the single deal.
        waitFor(() -> list(market.findViewById(R.id.llContainer), 1) != null);
    }

    @Test
    public void loadMoreAppendsTheNextPageOfOrders() throws Exception {
        // The handler replaces the server's order page. Page 1 yields ids 1 to 10 and stops at 10
        // records, any other page starts at 11 and stops at 12, and total is always 12.
        rule.server.on("otc-order/page", r -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (int i = "1".equals(r.opt("page", "1")) ? 1 : 11; i <= 12 && records.size() < 10; i++) {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("id", String.valueOf(i));
                order.put("nickname", "卖家" + i);
                order.put("amount", "10");
                order.put("price", "0.5");
                order.put("coinName", "LK");
                records.add(order);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            data.put("total", 12);
            return data;
        });
        signIn(buyer);
        View screen = Robolectric.setupActivity(OtcActivity.class).getWindow().getDecorView();
        waitFor(() -> list(screen, 10) != null);
        RecyclerView orders = list(screen, 10);
        orders.scrollToPosition(9);
        // After scrolling to the last of the ten rows, the wait confirms that the list cannot
        // scroll further before the load-more pull starts.
        waitFor(() -> !orders.canScrollVertically(1));
        SmartRefreshLayout pull = (SmartRefreshLayout) orders.getParent();
        pull(pull, false);
        // The second page appends ids 11 and 12, so the list grows from 10 rows to 12 and row 11
        // names seller 12.
        waitFor(() -> orders.getAdapter().getItemCount() == 12);
        assertEquals("卖家12", ((android.widget.TextView) row(orders, 11).findViewById(R.id.tvNickName)).getText().toString());
    }

    @Test
    public void anOrderWithoutAnAmountIsRefusedBeforeAnyRequest() {
        signIn(buyer);
        OtcBuyActivity buy = Robolectric.setupActivity(OtcBuyActivity.class);
        type(buy.getWindow().getDecorView(), R.id.etPrice, "0.5");
        buy.findViewById(R.id.tvConfirm).performClick();
        // The missing amount is caught on the screen itself. No pay-password dialog ever opens and
        // the screen stays, so no order request is sent.
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(buy.isFinishing());
    }
}
