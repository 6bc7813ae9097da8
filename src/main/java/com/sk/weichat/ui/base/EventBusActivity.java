package com.sk.weichat.ui.base;

import android.os.Bundle;

import com.sk.weichat.ui.wallet.WalletConstans;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * A screen that is on the EventBus while it exists and gets the wallet's coin choice. It is put
 * on the bus once created, unless it registered itself in its own onCreate.
 */
public class EventBusActivity extends BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The check avoids EventBus's exception for registering twice when a subclass registered
        // itself in its own onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * This gives every subclass at least one subscriber method, because EventBus refuses to
     * register an object that has none.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WalletConstans event) {
    }
}
