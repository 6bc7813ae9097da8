package com.sk.weichat.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens. A screen needs the server config and a logged-in user unless its
 * constructor calls noConfigRequired() / noLoginRequired(); when what it needs is neither current
 * nor stored, it closes and the app starts over at its launcher screen.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected CoreManager coreManager;
    /**
     * These flags are read in onCreate, so noConfigRequired and noLoginRequired work only from the
     * constructor.
     */
    private boolean configRequired = true;
    private boolean loginRequired = true;

    protected void noConfigRequired() {
        configRequired = false;
    }

    protected void noLoginRequired() {
        loginRequired = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they exist for anything that runs during it.
        mContext = this;
        coreManager = new CoreManager(this);
        super.onCreate(savedInstanceState);
        // Pushed even when the screen closes right away; onDestroy pops it either way.
        ActivityStack.getInstance().push(this);
        // && binds tighter than ||. Reading the stored config also makes it current, and
        // getSelf(this) first tries to restore the user.
        if (configRequired && CoreManager.getConfig() == null && coreManager.readConfigBean() == null
                || loginRequired && CoreManager.getSelf(this) == null) {
            // With no launcher intent the screen only closes. Subclasses check isFinishing() after
            // super.onCreate and stop.
            Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launcher != null) {
                startActivity(launcher);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().pop(this);
        super.onDestroy();
    }

    public void hideKeyBoard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
