package com.sk.weichat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.utils.LibSettings;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.SplashActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.Md5Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import restserver.RestServer;
import stub.ptt.PttServer;
import wendu.dsbridge.DWebView;

/**
 * What the app runs on in a test, as a device gives it: the REST stand-in (RestServerRule), the
 * PTT stand-in with pttlib's settings pointed at it, and an InterpttService that the screens'
 * startService and bindService reach. Helpers give the config, registered users, a stored login,
 * the screen another one opened, and MainActivity after the app's own start with a stored login.
 */
public class AppRule extends RestServerRule {
    public PttServer ptt;
    public InterpttService service;
    private final Application app = RuntimeEnvironment.getApplication();

    @Override
    protected void before() throws Exception {
        super.before();
        // The ports are read back after start, so pttlib's settings get whichever ports the server
        // took.
        ptt = new PttServer(0, 0).start();
        LibSettings settings = LibSettings.getInstance(app);
        settings.setHost("127.0.0.1");
        settings.setPortTcp(ptt.getTcpPort());
        settings.setPortUdp(ptt.getUdpPort());
        service = Robolectric.setupService(InterpttService.class);
        // bindService for InterpttService hands out this instance's binder, so the screens and the
        // test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InterpttService.class),
                service.onBind(null));
        // Each test starts logged out, whatever an earlier test left stored.
        new CoreManager(app).logout();
        // The device's media player plays what it is given (a second of it).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Override
    protected void after() {
        // Also lets ButterKnife's click debouncing (static) take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        // The client disconnects before its server stops.
        service.disconnect();
        try {
            ptt.stop();
        } catch (Exception ignored) {
        }
        super.after();
    }

    /**
     * Fetches and saves the server config, as the start does.
     */
    public void config() throws Exception {
        try (Reader in = new InputStreamReader(new URL(server.url() + "/config").openStream(), StandardCharsets.UTF_8)) {
            // The config sits under the answer's "data" field.
            ConfigBean bean = new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("data"), ConfigBean.class);
            new CoreManager(app).saveConfigBean(bean);
        }
    }

    /**
     * A registered user with this number (no area code) and password.
     */
    public RestServer.Account user(String phone, String password) {
        // The account is stored with the 86 prefix and the password as its MD5, as the app sends
        // them at login.
        return server.addUser("86" + phone, Md5Util.toMD5(password), phone);
    }

    /**
     * The policy accepted and the user's session stored, as a login leaves them.
     */
    public void storeLogin(RestServer.Account account) {
        User user = new User();
        user.setUserId(account.userId);
        user.setNickName(account.nickName);
        user.setTelephone(account.telephone);
        user.setPassword(account.xmppPassword);
        user.setInviteCode(account.inviteCode);
        UserSp sp = UserSp.getInstance(app);
        // This marks the policy as accepted.
        sp.setidFirst(1);
        sp.setLogin(new Gson().toJson(user), server.openSession(account));
    }

    /**
     * Ends the SMS code countdown of the screen, whose thread would post its ticks for a minute,
     * into the tests after this one: interrupted, the thread ends. It starts with the answer that
     * the code was sent.
     */
    public static void stopCountdown(Activity screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there.
        Field field = screen.getClass().getDeclaredField("thread");
        field.setAccessible(true);
        // The field is set only once the answer that the code was sent arrives.
        waitFor(() -> field.get(screen) != null);
        Thread thread = (Thread) field.get(screen);
        thread.interrupt();
        // Joining ensures no tick is posted after this returns.
        thread.join();
    }

    /**
     * Waits until a screen is started, checks that it is of that class, and creates and shows it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if a different screen was started.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * MainActivity, reached through the app's start (config, stored login, PTT login).
     */
    public MainActivity loggedInMain(String phone, String password) throws Exception {
        storeLogin(user(phone, password));
        return next(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
    }

    /**
     * Taps MainActivity's tab of this title; the tab's fragment, once shown.
     */
    public static Fragment tab(MainActivity main, String title) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Every child of the tab bar is taken to be a TextView; another view type fails the
            // cast.
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Idling commits the fragment change the click started.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The first visible fragment is taken as the tab's.
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Passes the slide captcha on screen: its page reports the result through the bridge.
     */
    public static void passCaptcha() {
        DWebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The result is handed in through the bridge just as the page would report it.
        page.call("echo.asyn", "{\"data\":{\"captchaVerifyParam\":\"slide-ok\",\"sceneId\":\"sms\"}}");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
