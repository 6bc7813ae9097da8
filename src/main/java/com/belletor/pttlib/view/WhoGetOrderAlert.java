/*
 * Shows the nickname from the "NickName" extra over the lock screen and closes itself after about
 * five seconds. A self-reposting one-second runnable counts down the timer, calling finish when it
 * reaches zero. A screen wake lock is held only while the activity is in front: it is acquired in
 * onResume and released in onPause, and onDestroy releases it if still held.
 */
package com.belletor.pttlib.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.belletor.pttlib.R;

@Keep
public class WhoGetOrderAlert extends Activity{
    private TextView mTVNickName;
    /**
     * Five ticks one second apart take it from 4 down to 0, and the tick that reaches 0 finishes
     * the activity.
     */
    private int     mTimer  = 5;
    private String  nickName = null;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Without extras the activity shows no layout and never starts the countdown.
        if (getIntent() == null) return ;
        if (getIntent().getExtras() == null) return ;

        nickName = getIntent().getExtras().getString("NickName");

        setContentView(R.layout.who_get_order_alert);

        mTVNickName = (TextView)findViewById(R.id.tv_who_get_order_nickname);
        mTVNickName.setText(nickName);

        // Declared final so the anonymous runnable can repost itself through it.
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mTimer--;
                if (mTimer > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    finish();
                }
            }
        };

        handler.postDelayed(runnable,1000l);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PowerManager pm =(PowerManager)this.getSystemService(POWER_SERVICE);
        // only one wake lock per activity; it is held while the activity is in front
        if(pm!=null && mWakeLock==null){
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"com.belletor.totalk.pttlib:whogetorderalert");
        }
        // Acquiring only when not held keeps repeated resumes from stacking acquisitions of the
        // same lock.
        if(mWakeLock!=null && !mWakeLock.isHeld()){
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mWakeLock!=null && mWakeLock.isHeld()){
            mWakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Releases the lock only if onPause has not already done so.
        if(mWakeLock.isHeld()){
            mWakeLock.release();
        }
        super.onDestroy();
    }
}
