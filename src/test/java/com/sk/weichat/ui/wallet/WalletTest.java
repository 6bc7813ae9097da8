/*
 * Drives the wallet screens under Robolectric against a local REST server that keeps the wallet,
 * and checks what each screen shows and what it changes on the server. Before each test, login
 * saves the server's config, creates and signs in one user and sets that user's pay password. Each
 * test seeds balances or records on the server, opens screens with the extras a caller would pass,
 * and acts on views or dialogs. It then waits for background replies with waitFor and checks the
 * views, toasts, started intents and server state. The helpers at the end open screens, read the
 * intents they start, fill fields and decode QR images.
 */
package com.sk.weichat.ui.wallet;

import static com.sk.weichat.RestServerRule.waitFor;
import static com.sk.weichat.ui.main.MineTabTest.row;
import static com.sk.weichat.ui.main.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.RestServerRule;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.mine.VerifiedActivity;
import com.sk.weichat.ui.mine.WalletHistoryActivity;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.ui.newpay.CnyWithdrawActivity;
import com.sk.weichat.util.Md5Util;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import restserver.RestServer;
import restserver.WalletApi;

/**
 * The wallet screens, each started with the extras its caller gives, for a logged-in user whose
 * wallet the REST stand-in keeps (pay password 123456).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Supplies the server each test talks to and the waitFor helper used to poll for background
     * replies.
     */
    @Rule
    public final RestServerRule rule = new RestServerRule();
    /**
     * Every controller built by open, so close can destroy all screens a test left open, including
     * ones opened only to receive a result.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The signed-in account; tests read its id and name and change its verification fields
     * directly.
     */
    private RestServer.Account me;
    /**
     * The server-side wallet of the account; tests seed and read its balances, withdrawals and
     * deposit addresses through it.
     */
    private WalletApi.Wallet wallet;

    @Before
    public void login() {
        // The config and user are copied through Gson so the server's objects turn into the app's
        // own bean classes with matching field names.
        Gson gson = new Gson();
        CoreManager coreManager = new CoreManager(RuntimeEnvironment.getApplication());
        coreManager.saveConfigBean(gson.fromJson(gson.toJsonTree(rule.server.config), ConfigBean.class));
        me = rule.server.addUser("8613800000001", Md5Util.toMD5("pw"), "张三");
        coreManager.setSelf(gson.fromJson(gson.toJson(me), User.class));
        // The session opened on the server becomes the app's saved status, so the app's requests
        // are accepted as this user.
        coreManager.setSelfStatus(new UserStatus(rule.server.openSession(me)));
        wallet = rule.server.wallet.of(me.userId);
        // Stored as an MD5 digest, the same way the login password is stored, so entering 123456
        // in the pay dialog is accepted and any other entry is refused.
        wallet.payPassword = Md5Util.toMD5("123456");
    }

    @After
    public void close() {
        // Destroys screens in the order they were opened before the logout clears the saved user.
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        new CoreManager(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void overviewTotalsTheCoinsAndWithdrawingNeedsTheRealName() throws Exception {
        rule.server.wallet.deposit(me.userId, "USDT", "100");
        rule.server.wallet.deposit(me.userId, "LK", "50");
        WalletActivity overview = open(WalletActivity.class, null);
        RecyclerView assets = waitForList(overview, 4);
        View head = row(assets, 0);
        assertEquals("$105", text(head, R.id.tvTotal));
        assertEquals("≈735cny", text(head, R.id.total_cny));
        View usdt = row(assets, 1);
        assertEquals("100", text(usdt, R.id.tvAmount));
        usdt.performClick();
        // Tapping a coin row starts the detail screen with that coin's name and balance as extras.
        Intent detail = started(overview, AssetsDetailActivity.class);
        assertEquals("USDT", detail.getStringExtra("coinName"));
        assertEquals("100", detail.getStringExtra("balance"));

        // While the user is not verified, the withdraw button shows a dialog instead of starting
        // the withdraw screen; its verify button leads to real-name verification.
        head.findViewById(R.id.tvWithdraw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvVerify).performClick();
        VerifiedActivity verify = open(VerifiedActivity.class, started(overview, VerifiedActivity.class));
        type(verify, R.id.etRealName, "张三");
        type(verify, R.id.etIdCard, "110101199001011234");
        verify.findViewById(R.id.tvConfirm).performClick();
        // The verify screen finishes only after the server accepts the name and ID number.
        waitFor(verify::isFinishing);
        // Verified, yet not certified as an anchor: that is the paid face check.
        assertEquals(1, me.approveStatus);
        assertEquals("0", me.isPayForCheckFace);
        // A second tap, now that approveStatus is 1, goes straight to WithdrawActivity for the
        // first coin, USDT.
        head.findViewById(R.id.tvWithdraw).performClick();
        assertEquals("USDT", started(overview, WithdrawActivity.class).getStringExtra("coinName"));
    }

    @Test
    public void hidingAssetsMasksTheCnyTotal() throws Exception {
        rule.server.wallet.deposit(me.userId, "USDT", "100");
        WalletActivity overview = open(WalletActivity.class, null);
        RecyclerView assets = waitForList(overview, 4);
        ((CheckBox) row(assets, 0).findViewById(R.id.cbTotal)).setChecked(true);
        // The head row is looked up again after the box is checked, so the asserts read the row as
        // it is bound now; both totals are then masked.
        View head = row(assets, 0);
        assertEquals("****", text(head, R.id.total_cny));
        assertEquals("****", text(head, R.id.tvTotal));
    }

    @Test
    public void coinDetailPagesItsBillsAndActsOnItsOwnCoin() throws Exception {
        // Twelve deposits of 1 to 12 LK give a balance of 78, the value passed as the balance
        // extra below; 54.6 is 78 × 0.7.
        for (int i = 1; i <= 12; i++) {
            rule.server.wallet.deposit(me.userId, "LK", String.valueOf(i));
        }
        // Marking the user verified and saving the user again lets the detail screen's withdraw
        // button start WithdrawActivity directly.
        me.approveStatus = 1;
        new CoreManager(RuntimeEnvironment.getApplication()).setSelf(new Gson().fromJson(new Gson().toJson(me), User.class));
        AssetsDetailActivity detail = open(AssetsDetailActivity.class, new Intent()
                .putExtra("coinName", "LK").putExtra("balance", "78").putExtra("cnyBalance", "54.6").putExtra("coinLogo", ""));
        // The bill list is found by its adapter class, because the screen holds no view with the
        // id the other helpers use.
        RecyclerView bills = find(detail.getWindow().getDecorView(), AssetsDetailActivity.MyRecyclerAdapter.class);
        // The first page holds ten of the twelve bills.
        waitFor(() -> bills.getAdapter().getItemCount() == 10);
        SmartRefreshLayout pull = (SmartRefreshLayout) bills.getParent();
        // A press at y 400 followed by a release at y 0 is an upward drag, which makes the refresh
        // layout load the next page, here the last two bills.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> bills.getAdapter().getItemCount() == 12);
        // Bills come newest first: the 12 LK deposit is on top and the 1 LK deposit is last.
        assertEquals("12", text(row(bills, 0), R.id.tv_size));
        assertEquals("1", text(row(bills, 11), R.id.tv_size));

        detail.findViewById(R.id.tvWithdraw).performClick();
        // Both buttons pass the screen's own coin, LK, to the screen they start, not a default
        // coin.
        assertEquals("LK", started(detail, WithdrawActivity.class).getStringExtra("coinName"));
        detail.findViewById(R.id.tvCollectMoney).performClick();
        assertEquals("LK", started(detail, CollectMoneyActivity.class).getStringExtra("coinName"));
    }

    @Test
    public void recordsListWithdrawalsDepositsAndBills() throws Exception {
        rule.server.wallet.deposit(me.userId, "USDT", "100");
        // A withdrawal with status 0 is added straight to the server's list; its row shows the
        // pending label.
        Map<String, Object> withdrawal = new LinkedHashMap<>();
        withdrawal.put("coinName", "USDT");
        withdrawal.put("totalAmount", "30");
        withdrawal.put("status", 0);
        wallet.withdrawals.add(withdrawal);
        WalletRecordActivity records = open(WalletRecordActivity.class, null);
        // The first page holds withdrawals and the second holds deposits; each is read from its
        // fragment's view once that view exists.
        RecyclerView withdrawals = recordList(records.fragments.get(0));
        RecyclerView deposits = recordList(records.fragments.get(1));
        waitFor(() -> withdrawals.getAdapter().getItemCount() == 1 && deposits.getAdapter().getItemCount() == 1);
        assertEquals("30USDT", text(row(withdrawals, 0), R.id.tvAmount));
        assertEquals("审核中", text(row(withdrawals, 0), R.id.tvStatus));
        // The 100 USDT deposit made above shows as completed in the deposit list.
        assertEquals("100USDT", text(row(deposits, 0), R.id.tvAmount));
        assertEquals("已完成", text(row(deposits, 0), R.id.tvStatus));

        WalletHistoryActivity history = open(WalletHistoryActivity.class, new Intent().putExtra("coinName", "USDT"));
        RecyclerView bills = waitForList(history, 1);
        // The same deposit is the only bill in the USDT history, typed as a top-up.
        assertEquals("充值", text(row(bills, 0), R.id.tvType));
    }

    @Test
    public void depositAddressIsCreatedOnceAndReused() throws Exception {
        // Both screens get the same extras; USDT starts on its ERC chain, so its address is stored
        // under "USDT/ERC".
        Intent usdt = new Intent().putExtra("coinName", "USDT").putExtra("logoUrl", "");
        RechargeActivity first = open(RechargeActivity.class, usdt);
        TextView shown = first.findViewById(R.id.tvAddress);
        waitFor(() -> shown.getText().length() > 0);
        String address = wallet.addresses.get("USDT/ERC");
        assertEquals(address, shown.getText().toString());
        // The QR image encodes the same address as the text.
        assertEquals(address, qr(first, R.id.ivQrCode));

        RechargeActivity again = open(RechargeActivity.class, usdt);
        TextView shownAgain = again.findViewById(R.id.tvAddress);
        waitFor(() -> shownAgain.getText().length() > 0);
        // Running pending main-thread work first lets any late reply land before the checks that
        // no second address was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(address, shownAgain.getText().toString());
        assertEquals(1, wallet.addresses.size());

        again.findViewById(R.id.tvSelectCurrency).performClick();
        pickCoin("LK");
        // The coin picked goes to both open screens.
        waitFor(() -> wallet.addresses.containsKey("LK/") && shownAgain.getText().toString().equals(wallet.addresses.get("LK/"))
                && shown.getText().toString().equals(wallet.addresses.get("LK/")));
        again.findViewById(R.id.iv_title_right).performClick();
        // The record button passes the coin picked last, LK, not the USDT the screen started with.
        assertEquals("LK", started(again, ChargeRecordActivity.class).getStringExtra("coinName"));
    }

    @Test
    public void pickingACoinShowsTheAddressOfTheHighlightedChain() throws Exception {
        RechargeActivity recharge = open(RechargeActivity.class, new Intent().putExtra("coinName", "USDT").putExtra("logoUrl", ""));
        TextView shown = recharge.findViewById(R.id.tvAddress);
        waitFor(() -> shown.getText().toString().equals(wallet.addresses.get("USDT/ERC")));
        // The OMNI tab loads the address kept under "USDT/OMNI".
        recharge.findViewById(R.id.tvOnmi).performClick();
        waitFor(() -> shown.getText().toString().equals(wallet.addresses.get("USDT/OMNI")));
        recharge.findViewById(R.id.tvSelectCurrency).performClick();
        // Picking USDT again resets the chain to ERC, shows that address and colours the ERC tab
        // as the selected one.
        pickCoin("USDT");
        waitFor(() -> shown.getText().toString().equals(wallet.addresses.get("USDT/ERC")));
        assertEquals(Color.parseColor("#16C8CB"), ((TextView) recharge.findViewById(R.id.tvErc)).getCurrentTextColor());
    }

    @Test
    public void withdrawalWithAWrongPayPasswordIsRefusedAndTheBalanceStays() throws Exception {
        rule.server.wallet.deposit(me.userId, "USDT", "100");
        // Each case below waits for the balance line first, so the screen knows the balance before
        // any input is checked.
        WithdrawActivity withdraw = open(WithdrawActivity.class, new Intent().putExtra("coinName", "USDT").putExtra("logoUrl", ""));
        waitFor(() -> text(withdraw.getWindow().getDecorView(), R.id.tvBalance).equals("可用100USDT"));
        type(withdraw, R.id.etAddress, "0xabc");
        type(withdraw, R.id.etAmount, "30");
        guardedClick(withdraw, R.id.tvConfirm);
        // Only the pay field is filled; the tests wait for the result right away, with no confirm
        // click.
        payPassword("654321");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password leaves the balance at 100.
        assertEquals(new BigDecimal("100"), wallet.balance("USDT"));

        guardedClick(withdraw, R.id.tvConfirm);
        payPassword("123456");
        waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // The accepted withdrawal takes the full 30 from 100.
        assertEquals(new BigDecimal("70"), wallet.balance("USDT"));

        guardedClick(withdraw, R.id.iv_title_right);
        WithdrawRecordActivity records = open(WithdrawRecordActivity.class, started(withdraw, WithdrawRecordActivity.class));
        RecyclerView list = waitForList(records, 1);
        row(list, 0).performClick();
        // The detail shows the address typed above and a fee of 0.3, which is 1% of the 30
        // withdrawn.
        Intent detail = started(records, WithDrawRecordDetailActivity.class);
        assertEquals("0xabc", detail.getStringExtra("address"));
        assertEquals("0.3", detail.getStringExtra("fee"));
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefusedBeforeAnyRequest() throws Exception {
        rule.server.wallet.deposit(me.userId, "USDT", "100");
        WithdrawActivity withdraw = open(WithdrawActivity.class, new Intent().putExtra("coinName", "USDT").putExtra("logoUrl", ""));
        waitFor(() -> text(withdraw.getWindow().getDecorView(), R.id.tvBalance).equals("可用100USDT"));
        type(withdraw, R.id.etAddress, "0xabc");
        type(withdraw, R.id.etAmount, "150");
        guardedClick(withdraw, R.id.tvConfirm);
        // The over-balance check runs on the tap itself: a toast at once, no pay dialog and
        // nothing sent to the server.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayPasswordVerifyDialog);
        assertTrue(wallet.withdrawals.isEmpty());
    }

    @Test
    public void withdrawalOfALoneDotIsRefusedBeforeAnyRequest() throws Exception {
        rule.server.wallet.deposit(me.userId, "USDT", "100");
        WithdrawActivity withdraw = open(WithdrawActivity.class, new Intent().putExtra("coinName", "USDT").putExtra("logoUrl", ""));
        waitFor(() -> text(withdraw.getWindow().getDecorView(), R.id.tvBalance).equals("可用100USDT"));
        type(withdraw, R.id.etAddress, "0xabc");
        type(withdraw, R.id.etAmount, ".");
        guardedClick(withdraw, R.id.tvConfirm);
        // A lone dot fails the amount format check in the same way, before any dialog or request.
        assertEquals("数量格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayPasswordVerifyDialog);
        assertTrue(wallet.withdrawals.isEmpty());
    }

    @Test
    public void savedAddressIsCreatedAndPickedForAWithdrawal() throws Exception {
        WithdrawActivity withdraw = open(WithdrawActivity.class, new Intent().putExtra("coinName", "USDT").putExtra("logoUrl", ""));
        // With no saved addresses yet, the list is empty and its confirm button leads to the
        // create screen.
        guardedClick(withdraw, R.id.ivAddress);
        Intent toList = started(withdraw, AddressListActivity.class);
        AddressListActivity list = open(AddressListActivity.class, toList);
        waitFor(() -> list.findViewById(R.id.recycler) != null);
        list.findViewById(R.id.tvConfirm).performClick();
        Intent toCreate = started(list, CreateAddressActivity.class);
        CreateAddressActivity create = open(CreateAddressActivity.class, toCreate);
        type(create, R.id.etAddress, "0x1111");
        type(create, R.id.etRemark, "冷钱包");
        create.findViewById(R.id.tvConfirm).performClick();
        waitFor(create::isFinishing);
        // Results between screens built by separate controllers are not delivered by themselves,
        // so the create screen's result is handed to the list by hand.
        shadowOf(list).receiveResult(toCreate, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        RecyclerView addresses = waitForList(list, 1);
        View saved = row(addresses, 0);
        assertEquals("冷钱包", text(saved, R.id.tvNickName));
        // The new address is labelled ERC20, the default chain of USDT.
        assertEquals("ERC20", text(saved, R.id.tvType));
        saved.performClick();
        // Tapping a saved address closes the list with that address as its result, which is then
        // handed back to the withdraw screen in the same way.
        assertTrue(list.isFinishing());
        shadowOf(withdraw).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("0x1111", text(withdraw.getWindow().getDecorView(), R.id.etAddress));
    }

    @Test
    public void receiveCodeCarriesTheUserAndThePickedCoin() throws Exception {
        CollectMoneyActivity collect = open(CollectMoneyActivity.class, new Intent().putExtra("coinName", "LK").putExtra("logoUrl", ""));
        // The QR payload is the "fromCollection" prefix, user id, nickname and coin, joined by
        // '&'.
        assertEquals("fromCollection&" + me.userId + "&张三&LK", qr(collect, R.id.ivCode));
        collect.findViewById(R.id.tvSelectCurrency).performClick();
        // Picking another coin redraws the code with only the coin part changed.
        pickCoin("USDT");
        assertEquals("fromCollection&" + me.userId + "&张三&USDT", qr(collect, R.id.ivCode));
    }

    @Test
    public void receiveScreenWithoutALogoStaysWhenTheCoinListIsRefused() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // The coin list request fails on the server; the flag shows when the server has answered.
        rule.server.on("coin/getAllCoinName", r -> {
            answered.set(true);
            throw new RestServer.Fail("系统繁忙");
        });
        CollectMoneyActivity collect = open(CollectMoneyActivity.class, new Intent().putExtra("coinName", "LK").putExtra("logoUrl", ""));
        waitFor(answered::get);
        // Waiting for no running HTTP calls and then running the main looper lets the failure
        // callback finish before the QR is read.
        waitFor(() -> HttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure the screen still shows the code for the coin it was opened with.
        assertEquals("fromCollection&" + me.userId + "&张三&LK", qr(collect, R.id.ivCode));
    }

    @Test
    public void exchangeTakesTheLevelFeeAndIsRecorded() throws Exception {
        rule.server.wallet.deposit(me.userId, "LK", "100");
        WalletTransferActivity exchange = open(WalletTransferActivity.class, new Intent().putExtra("coinName", "LK"));
        View screen = exchange.getWindow().getDecorView();
        // The balance line appears once the wallet reply is in; the rate shown is the fee for the
        // user's level.
        waitFor(() -> text(screen, R.id.tvBalance).equals("可用:100LK"));
        assertEquals("1%", text(screen, R.id.tvRate));
        type(exchange, R.id.etNumber, "50");
        exchange.findViewById(R.id.tvTransfer).performClick();
        payPassword("123456");
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new BigDecimal("50"), wallet.balance("LK"));
        // 50 LK at $0.1 each is 5 USDT; the 1% fee leaves 4.95. compareTo is used so the scale of
        // the BigDecimal does not matter.
        assertEquals(0, new BigDecimal("4.95").compareTo(wallet.balance("USDT")));

        exchange.findViewById(R.id.iv_title_right).performClick();
        TransferRecoedActivity records = open(TransferRecoedActivity.class, started(exchange, TransferRecoedActivity.class));
        RecyclerView list = waitForList(records, 2);
        assertEquals("4.95USDT", text(row(list, 0), R.id.tvAmount));
        // The second record shows 0.5, which is 1% of the 50 LK.
        assertEquals("0.5", text(row(list, 1), R.id.tvStatus));

        exchange.findViewById(R.id.tvRuler).performClick();
        FeeRulerActivity fees = open(FeeRulerActivity.class, started(exchange, FeeRulerActivity.class));
        RecyclerView levels = waitForList(fees, 3);
        // The fee table has three levels, and the user stands at V1.
        waitFor(() -> text(fees.getWindow().getDecorView(), R.id.tvCurrentLevel).equals("V1"));
        // The first level is reached by real-name verification; the second level charges 0.8%.
        assertEquals("实名认证", text(row(levels, 0), R.id.tvITU));
        assertEquals("0.8%", text(row(levels, 1), R.id.tvLTL));
    }

    @Test
    public void cnyWithdrawalGoesToTheChosenAccount() throws Exception {
        wallet.balances.put("CNY", new BigDecimal("200"));
        CnyWithdrawActivity withdraw = open(CnyWithdrawActivity.class, null);
        View screen = withdraw.getWindow().getDecorView();
        // The fee text appears only after the wallet reply, which gives the withdrawal rate.
        waitFor(() -> text(screen, R.id.tvFee).contains("0.6"));
        withdraw.findViewById(R.id.choose_pay).performClick();
        // The account dialog sets the chosen account type as the button's text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvZfb).performClick();
        assertEquals("支付宝", text(screen, R.id.choose_pay));
        type(withdraw, R.id.edit_money, "100");
        // 100 at a 0.6% fee is 0.6, so 99.4 arrives.
        assertEquals("￥99.4", text(screen, R.id.tv_Arrive));
        type(withdraw, R.id.etAddress, "zfb@example.com");
        // ButterKnife's click debouncing takes clicks again once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        withdraw.findViewById(R.id.tv_Withdraw).performClick();
        payPassword("123456");
        waitFor(withdraw::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(new BigDecimal("100"), wallet.balance("CNY"));
        // The 100 leaves the CNY balance, and the withdrawal is sent with the type code for the
        // chosen account.
        assertEquals("2", wallet.withdrawals.get(0).get("type"));
    }

    @Test
    public void cnyWithdrawalBeforeTheRateIsKnownIsNotSentAndDoesNotCrash() throws Exception {
        wallet.balances.put("CNY", new BigDecimal("200"));
        AtomicBoolean answered = new AtomicBoolean();
        // The wallet list request fails, so the screen never learns its rate.
        rule.server.on("wallet/getMyWalletList", r -> {
            answered.set(true);
            throw new RestServer.Fail("系统繁忙");
        });
        CnyWithdrawActivity withdraw = open(CnyWithdrawActivity.class, null);
        waitFor(answered::get);
        shadowOf(Looper.getMainLooper()).idle();
        type(withdraw, R.id.edit_money, "100");
        type(withdraw, R.id.etAddress, "zfb@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        withdraw.findViewById(R.id.tv_Withdraw).performClick();
        payPassword("123456");
        shadowOf(Looper.getMainLooper()).idle();
        // With no rate the withdrawal is stopped at the client: a load-failure toast, nothing sent
        // to the server and the screen stays open.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wallet.withdrawals.isEmpty());
        assertFalse(withdraw.isFinishing());
    }

    /**
     * setup moves the screen through create, start and resume, so its first requests are already
     * sent when open returns.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Each call takes the next started intent off the screen's queue, so calls must follow the
     * order the screen started them in.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Waits until the list exists and holds exactly the given number of rows, so a screen that
     * shows rows in stages passes only on the final count.
     */
    private static RecyclerView waitForList(Activity screen, int rows) throws Exception {
        waitFor(() -> screen.findViewById(R.id.recycler) != null);
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * A page's view exists only after the pager has created it, so the wait comes before the
     * lookup.
     */
    private static RecyclerView recordList(Fragment page) throws Exception {
        waitFor(() -> page.getView() != null);
        return page.getView().findViewById(R.id.recycler);
    }

    /**
     * A click on a view that ignores a second click within half a second (RepeatClick).
     */
    private static void guardedClick(Activity screen, int id) throws InterruptedException {
        // 600 ms is longer than the half-second window, so the click is never swallowed as a
        // repeat of an earlier one.
        Thread.sleep(600);
        screen.findViewById(id).performClick();
    }

    /**
     * Depth-first search that returns the first list, in child order, whose adapter is an instance
     * of the given class, or null if none is.
     */
    private static RecyclerView find(View view, Class<?> adapter) {
        if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }



    /**
     * setText fires the field's text watchers, so screens that compute from input, such as the
     * arrival amount, update at once.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fails unless the latest dialog is the pay password dialog, so this also checks that one was
     * shown.
     */
    private static void payPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayPasswordVerifyDialog);
        ((EditText) dialog.findViewById(R.id.etPayPassword)).setText(password);
    }

    /**
     * Waits for the three coins to load into the dialog, then clicks every row whose name matches.
     */
    private static void pickCoin(String coin) throws Exception {
        LinearLayout coins = ShadowDialog.getLatestDialog().findViewById(R.id.llCoins);
        waitFor(() -> coins.getChildCount() == 3);
        for (int i = 0; i < coins.getChildCount(); i++) {
            if (text(coins.getChildAt(i), R.id.tvCoinName).equals(coin)) {
                coins.getChildAt(i).performClick();
            }
        }
    }

    /**
     * The text of the QR code the image view shows.
     */
    private static String qr(Activity screen, int id) throws Exception {
        // Assumes the image view holds a BitmapDrawable; the pixels are read as ARGB ints, row by
        // row.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The reader throws if it cannot find a code, so a missing or garbled image fails the
        // test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }
}
