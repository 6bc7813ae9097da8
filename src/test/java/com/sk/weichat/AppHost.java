package com.sk.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): mvn -q test -Dtest=AppHost. It does the host's part of running the
 * app, as on a freshly installed device: with the REST and PTT stand-ins (AppRule) and the chat
 * server (XmppServerRule) running, it opens the manifest's launcher activity, opens each activity
 * the app starts, runs the main looper in real time, and prints each screen and dialog the app reaches with its visible texts, and again
 * when they change, until nothing has changed for five seconds. It taps nothing.
 * With -Dstart.signedIn=true the device is one that a user (13800000000, registered on the REST
 * stand-in) signed in on before: the app's data holds the policy consent and that session.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Not a rule itself: the chain below runs it, inside the chat server's rule.
     */
    public AppRule servers = new AppRule();
    @Rule
    public RuleChain chain = RuleChain.outerRule(new XmppServerRule()).around(servers);

    private final List<Activity> screens = new ArrayList<>();
    private final Map<Object, String> printed = new HashMap<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("REST stand-in at " + servers.server.url() + ", PTT stand-in at 127.0.0.1:"
                + servers.ptt.getTcpPort());
        if (Boolean.getBoolean("start.signedIn")) {
            servers.storeLogin(servers.user("13800000000", "123456"));
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The run ends once five seconds pass with no printed change.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 5000) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Screens the app starts are opened too, so the walk follows the app's own navigation.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                open(next);
            }
            boolean changed = false;
            for (Activity screen : screens) {
                if (!screen.isFinishing()) {
                    changed |= print(screen, screen.getClass().getName(), screen.getWindow().getDecorView());
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    changed |= print(dialog, "  dialog", dialog.getWindow().getDecorView());
                }
            }
            if (changed) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // An intent without a component is meant for another app; it is printed and not opened.
        if (intent.getComponent() == null) {
            System.out.println("-> hands to another app: " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(screen, intent).setup().get());
    }

    private boolean print(Object key, String name, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        String line = name + "\n    " + String.join(" | ", texts);
        // put returns the previous text of this screen or dialog, so a line is printed only when
        // it differs.
        if (line.equals(printed.put(key, line))) {
            return false;
        }
        System.out.println(line);
        return true;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty field shows its hint in brackets, which keeps it apart from typed text.
        if (view instanceof EditText && ((EditText) view).length() == 0 && ((EditText) view).getHint() != null) {
            texts.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
