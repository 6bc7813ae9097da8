/*
 * Drives the intercom sign-in screens: password login, registration by SMS code, forgotten
 * password, the agreement text and WeChat login. After each, it checks what the server and the
 * local store hold. The config is served in @Before. A WeChat sign-in comes from an account put
 * into UMShareAPI.signedIn, which @After empties so the next test starts with none. SMS codes are
 * read from the server's smsCodes map, keyed by the phone with an 86 prefix, and captchas are
 * cleared with passCaptcha.
 */
package com.sk.weichat.ui.intercom;

import static com.sk.weichat.AppRule.next;
import static com.sk.weichat.AppRule.passCaptcha;
import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.login.ForgetPassWordActivity;
import com.sk.weichat.ui.main.MineTabTest;
import com.sk.weichat.ui.mine.MyInviteActivity;
import com.sk.weichat.util.Md5Util;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import restserver.RestServer;

/**
 * The sign-in screens against the REST and PTT stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void config() throws Exception {
        app.config();
    }

    @After
    public void signOutOfPlatforms() {
        UMShareAPI.signedIn.clear();
    }

    /**
     * Runs all work posted to the main looper so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The agreement box is ticked first, because the screen refuses a login without it, as
     * emptyFieldsAreRefusedBeforeAnyRequest shows.
     */
    private static IntercomPwdLoginActivity pwdLogin(String phone, String password) {
        IntercomPwdLoginActivity screen = Robolectric.setupActivity(IntercomPwdLoginActivity.class);
        screen.chaeckImg.setChecked(true);
        screen.EtName.setText(phone);
        screen.EtPwd.setText(password);
        screen.pwdGoTv.performClick();
        return screen;
    }

    /**
     * Reads the signed-in user through CoreManager with the application context, giving the id
     * that the login stored.
     */
    private static String storedUserId() {
        return CoreManager.getSelf(RuntimeEnvironment.getApplication()).getUserId();
    }

    @Test
    public void passwordLoginStoresTheUserAndGoesThroughThePttLoginToTheMainScreen() throws Exception {
        RestServer.Account user = app.user("13800000001", "secret");
        // A correct login leads to DataDownloadActivity with the user already stored. From there
        // it moves on to MainActivity, where the PTT service has logged in.
        DataDownloadActivity download = next(pwdLogin("13800000001", "secret"), DataDownloadActivity.class);
        assertEquals(user.userId, storedUserId());
        MainActivity main = next(download, MainActivity.class);
        assertTrue(app.service.isLoginOnceOK());
        // The invite page shows the code of the signed-in user.
        MineTabTest.tap(AppRule.tab(main, "我的").getView().findViewById(R.id.mineFriendsLay));
        MyInviteActivity invite = next(main, MyInviteActivity.class);
        assertEquals(user.inviteCode, MineTabTest.text(invite.getWindow().getDecorView(), R.id.tvCode));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        app.user("13800000001", "secret");
        IntercomPwdLoginActivity screen = pwdLogin("13800000001", "guess");
        // The toast is the server's message 账号或密码错误. No screen opens and no access token is
        // stored.
        waitForToast("账号或密码错误");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(UserSp.getInstance(screen).getAccessToken());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // Each click is refused on the first missing input, in order: the agreement box, then the
        // account, then the password. Each refusal shows its own toast.
        IntercomPwdLoginActivity screen = Robolectric.setupActivity(IntercomPwdLoginActivity.class);
        screen.pwdGoTv.performClick();
        assertEquals("请先阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        idle();
        screen.chaeckImg.setChecked(true);
        screen.pwdGoTv.performClick();
        assertEquals(screen.getString(R.string.please_input_account), ShadowToast.getTextOfLatestToast());
        idle();
        screen.EtName.setText("13800000001");
        screen.pwdGoTv.performClick();
        assertEquals(screen.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationTakesTheSmsCodeTheServerSent() throws Exception {
        IntercomRegisterActivity screen = Robolectric.setupActivity(IntercomRegisterActivity.class);
        screen.chaeckImg.setChecked(true);
        screen.EtName.setText("13900000001");
        screen.EtPwd.setText("secret1");
        screen.pwdGoTv.performClick();
        passCaptcha();
        InterComGetCodeActivity code = next(screen, InterComGetCodeActivity.class);
        // The server keeps the sent code under 8613900000001, the typed number with the 86 prefix,
        // and the test types that code in.
        waitFor(() -> app.server.smsCodes.containsKey("8613900000001"));
        code.getCodeTv.setText(app.server.smsCodes.get("8613900000001"));
        next(code, DataDownloadActivity.class);
        RestServer.Account account = app.server.users.get(storedUserId());
        assertEquals("8613900000001", account.telephone);
        // The server holds the password as Md5Util.toMD5 of the typed text.
        assertEquals(Md5Util.toMD5("secret1"), account.password);
    }

    @Test
    public void agreementLinkShowsTheServersText() throws Exception {
        IntercomRegisterActivity screen = Robolectric.setupActivity(IntercomRegisterActivity.class);
        screen.tvYinsi.performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvAgreement);
        // The dialog's text arrives from the server, so the test waits until it starts with
        // 用户隐私协议.
        waitFor(() -> text.getText().toString().startsWith("用户隐私协议"));
    }

    @Test
    public void forgottenPasswordIsReplacedForTheNextLogin() throws Exception {
        RestServer.Account user = app.user("13800000002", "oldpass");
        ForgetPassWordActivity screen = Robolectric.setupActivity(ForgetPassWordActivity.class);
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13800000002");
        screen.findViewById(R.id.tvSendCode).performClick();
        passCaptcha();
        waitFor(() -> app.server.smsCodes.containsKey("8613800000002"));
        ((EditText) screen.findViewById(R.id.etCode)).setText(app.server.smsCodes.get("8613800000002"));
        ((EditText) screen.findViewById(R.id.etPass)).setText("newpass");
        ((EditText) screen.findViewById(R.id.etConfirmPass)).setText("newpass");
        // Confirming with the SMS code and two matching passwords returns to the password login.
        // The account's stored password becomes toMD5 of newpass.
        screen.findViewById(R.id.tvConfirm).performClick();
        next(screen, IntercomPwdLoginActivity.class);
        assertEquals(Md5Util.toMD5("newpass"), user.password);
        AppRule.stopCountdown(screen);
    }

    /**
     * Puts a WeChat account with the uid and name keys into UMShareAPI.signedIn. The uid is what
     * the tests below key the server's thirdLogins map by.
     */
    private static void signInToWeChat(String uid) {
        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("name", "微信用户");
        UMShareAPI.signedIn.put(SHARE_MEDIA.WEIXIN, account);
    }

    @Test
    public void knownWeChatAccountLogsInAndJoinsThePttServer() throws Exception {
        RestServer.Account user = app.user("13800000003", "secret");
        // Mapping wx-known to the user's id makes the WeChat login known. It then goes straight to
        // DataDownloadActivity, and the PTT service logs in.
        app.server.thirdLogins.put("wx-known", user.userId);
        signInToWeChat("wx-known");
        IntercomPwdLoginActivity screen = Robolectric.setupActivity(IntercomPwdLoginActivity.class);
        screen.wecatImg.performClick();
        next(screen, DataDownloadActivity.class);
        assertEquals(user.userId, storedUserId());
        assertTrue(app.service.isLoginOnceOK());
    }

    @Test
    public void unknownWeChatAccountIsBoundToAPhoneFirst() throws Exception {
        // wx-new has no mapping, so the login first asks for a phone on BingPhoneActivity. After
        // the SMS code, the server maps wx-new to the stored user, whose telephone is the bound
        // number with the 86 prefix.
        signInToWeChat("wx-new");
        IntercomPwdLoginActivity screen = Robolectric.setupActivity(IntercomPwdLoginActivity.class);
        screen.wecatImg.performClick();
        BingPhoneActivity bind = next(screen, BingPhoneActivity.class);
        bind.EtName.setText("13900000002");
        bind.pwdGoTv.performClick();
        passCaptcha();
        InterComGetCodeActivity code = next(bind, InterComGetCodeActivity.class);
        waitFor(() -> app.server.smsCodes.containsKey("8613900000002"));
        code.getCodeTv.setText(app.server.smsCodes.get("8613900000002"));
        next(code, DataDownloadActivity.class);
        assertEquals(app.server.thirdLogins.get("wx-new"), storedUserId());
        assertEquals("8613900000002", app.server.users.get(storedUserId()).telephone);
    }
}
