/*
 * Launches SplashActivity and checks each outcome it can reach: the consent dialog and login panel
 * on a fresh install, a download when the served config blocks this version, a failure dialog when
 * no config can be fetched, and the PTT login for a stored user, which either reaches MainActivity
 * or goes back to a single password login screen. Each test shapes the AppRule server config or
 * stored login before launch. It then polls with waitFor, because the outcomes arrive after setup
 * returns.
 */
package com.sk.weichat.ui;

import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belletor.pttlib.service.InterpttService;
import com.sk.weichat.AppConfig;
import com.sk.weichat.AppRule;
import com.sk.weichat.R;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import restserver.RestServer;

/**
 * The start: config, version block, login decision, PTT login, main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Starts a new SplashActivity and returns once the select_lv panel is visible. That panel is
     * what a start without a stored session ends on.
     */
    private static SplashActivity panelShown() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> splash.findViewById(R.id.select_lv).getVisibility() == View.VISIBLE);
        return splash;
    }

    @Test
    public void freshInstallAsksForConsentAndShowsTheLoginPanelWithRegisterWhenTheConfigAllows() throws Exception {
        SplashActivity splash = panelShown();
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag("UserPolicyAndPrivacyDialog"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.select_register_btn).getVisibility());

        // With isOpenRegister set to 0 in the served config, a second launch hides the register
        // button, while the first launch showed it.
        app.server.config.put("isOpenRegister", "0");
        assertEquals(View.GONE, panelShown().findViewById(R.id.select_register_btn).getVisibility());
    }

    @Test
    public void blockedVersionOpensTheDownloadAndLeaves() throws Exception {
        // With androidDisable at 9.0.0, the running version counts as blocked. The splash opens
        // androidAppUrl in an ACTION_VIEW intent and finishes.
        app.server.config.put("androidDisable", "9.0.0");
        app.server.config.put("androidAppUrl", "https://download.example/app.apk");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(splash::isFinishing);
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/app.apk", download.getDataString());
    }

    @Test
    public void noServerAndNoSavedConfigShowsTheConfigFailedDialog() throws Exception {
        // Port 1 on the loopback address gives a config URL that nothing answers. With no saved
        // config, the splash shows tip_get_config_failed.
        AppConfig.saveConfigUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.tip_get_config_failed), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work from the button click run on the main looper before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLoginGoesThroughThePttLoginToTheMainScreen() throws Exception {
        // loggedInMain stores a login and starts the app through to MainActivity. The service that
        // MainActivity holds must be the very InterpttService the rule set up.
        app.loggedInMain("13800000001", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app.service, MainActivity.mIService);
    }

    @Test
    public void refusedPttLoginForgetsTheUserAndOpensOneLoginScreen() throws Exception {
        // A second InterpttService logs the same user id in with a different password and then
        // disconnects. After that, the splash's PTT login with the stored password is refused.
        RestServer.Account user = app.user("13800000001", "secret");
        app.storeLogin(user);
        InterpttService other = Robolectric.setupService(InterpttService.class);
        other.login(user.userId, "another password");
        waitFor(other::isLoginOnceOK);
        other.disconnect();

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        waitFor(splash::isFinishing);
        // Waiting for the rule's service to reach disconnected, then idling, lets the handling of
        // the refusal finish before the stored user and the started activities are checked.
        waitFor(() -> app.service.getConnectionState() == InterpttService.ConnState.CONNECTION_STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserSp.getInstance(splash).getUser());
        assertEquals(IntercomPwdLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity that returns null shows that exactly one login screen
        // was opened.
        assertNull(shadowOf(splash).getNextStartedActivity());
        controller.destroy();
    }
}
