/*
 * Shows an order alert over the lock screen, binds to the already running InterpttService, and
 * lets the user accept or deny the order or hold a push-to-talk button. At first a tap on the
 * accept button only plays a busy tone and closes the alert. An ACTION_START_APPLY_ORDER broadcast
 * turns accepting on and starts a countdown that closes the alert when it runs out.
 * ACTION_CLOSE_PHONEALERT closes it at once. Once bound, a service observer repaints the
 * push-to-talk icons on each mic state change. A screen wake lock is taken in onResume and
 * released in onDestroy.
 */
package com.belletor.pttlib.view;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import android.support.v4.content.ContextCompat;

import com.belletor.pttlib.R;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.model.Channel;

import java.util.ArrayList;

@Keep
public class PhoneAlert extends Activity  {

    /**
     * Request code for the microphone permission request made from the push-to-talk touch handler.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Set only after the asynchronous bind completes, so every handler checks it for null before
     * calling the service.
     */
    private InterpttService mService;
    private ServiceConnection mServiceConnection = null;
    /**
     * Result of bindService; onDestroy unbinds only when this is true.
     */
    private boolean mServiceBind = false;

    private PowerManager.WakeLock   mWakeLock;

    private ImageView   mIVPtt;
    private ImageView   mIVPttCirc;
    private ImageView   mIVDeny;
    private ImageView   mIVAccept;

    private TextView    mTVNumber;
    private TextView    mTVTimer;
    private TextView    mTVNowTalk;

    private LinearLayout mLLstartOrder;

    /**
     * Stays false until ACTION_START_APPLY_ORDER arrives and decides whether the accept tap sends
     * acceptOrder(true) or only plays busy.
     */
    private boolean isCanApplyOrder = false;
    /**
     * Read from the "phone_number" extra and passed unchanged to acceptOrder for both accept and
     * deny.
     */
    private String phoneCaller = null;
    /**
     * Seconds left in the countdown, lowered by one on each tick; starting at 5, the label shows
     * 5s, then 4s, 3s, 2s, 1s and 0s, and the alert closes on the tick that reaches 0.
     */
    private int     mTimer  = 5;

    private Handler handler;
    private Runnable runnable;

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A broadcast without an action is ignored rather than compared.
            if(action == null)  return ;

            if(action.equals( InterpttService.ACTION_CLOSE_PHONEALERT ) ) {
                finish();
            }else if(action.equals( InterpttService.ACTION_START_APPLY_ORDER)) {
                isCanApplyOrder = true;
                mIVAccept.setImageDrawable(getResources().getDrawable(R.drawable.accept_call_pttlib));
                mTVTimer.setText("抢单中" + mTimer + "s");
                mTVNowTalk.setVisibility(View.GONE);
                mTVTimer.setVisibility(View.VISIBLE);
                mLLstartOrder.setVisibility(View.VISIBLE);
                // The first tick comes one second later, and the runnable then reposts itself
                // until the count reaches zero.
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    private void initServiceConnection() {
        // Must be built before bindService, because the field created here is the connection
        // passed to it.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The cast holds only when the service runs in this process and returns its
                // LocalBinder.
                InterpttService.LocalBinder _binder = (InterpttService.LocalBinder) binder;
                mService = _binder.getService();
                // The observer is unregistered in onDestroy before the service reference is
                // dropped.
                mService.registerObserver(serviceObserver);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Dropping the reference sends every later handler down its null-check branch.
                mService = null;
                mServiceConnection = null;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the alert appear over the lock screen and dismiss the keyguard;
        // onDestroy clears them again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Without extras nothing below runs, so there is no layout, no listeners, no bind and no
        // receiver.
        if (getIntent() == null) return ;
        if (getIntent().getExtras() == null) return ;

        phoneCaller = getIntent().getExtras().getString("phone_number");

        setContentView(R.layout.phone_alert);

        mIVPtt = (ImageView)findViewById(R.id.iv_ptt_phone);
        mIVPttCirc = (ImageView)findViewById(R.id.iv_ptt_circle_phone);

        mIVAccept = (ImageView) findViewById(R.id.iv_accept_order);
        // The accept button starts with the deny image and switches to the accept image only when
        // applying is allowed.
        mIVAccept.setImageDrawable(getResources().getDrawable(R.drawable.deny_call_pttlib));
        mTVNumber = (TextView)findViewById(R.id.tv_phonenumber);
        mTVTimer = (TextView)findViewById(R.id.tv_delaytimer);
        mTVNowTalk = (TextView)findViewById(R.id.tv_now_talking);
        mLLstartOrder = (LinearLayout)findViewById(R.id.ll_start_accept_order);

        // The countdown label stays hidden until the apply-order broadcast shows it.
        mTVTimer.setVisibility(View.GONE);

        mTVNumber.setText("新订单");

        mIVAccept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Before the broadcast a tap does not accept the order; it
                                    // plays a busy tone and closes the alert.
                                    if(isCanApplyOrder) {
                                        if (mService != null) mService.acceptOrder(true,phoneCaller);
                                        finish();
                                    }else {
                                        if (mService != null) mService.playbusy();
                                        finish();
                                    }

                                }
                            }
        );

        mIVDeny = (ImageView) findViewById(R.id.iv_deny_order);
        mIVDeny.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          // Deny reports the refusal when bound and closes the
                                          // alert either way.
                                          if (mService != null) mService.acceptOrder(false,phoneCaller);
                                          finish();
                                      }
                                  }
        );

        mTVTimer.setText("禁止抢单");

        // Created on the UI thread, so posted runnables run there and can update views.
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                mTimer--;
                mTVTimer.setText("抢单中" + mTimer + "s");
                if (mTimer > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    finish();
                }
            }
        };

        isCanApplyOrder = false;

        FrameLayout ptt = (FrameLayout)findViewById(R.id.fl_ptt_phone);

        // push-to-talk button
        ptt.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the gesture unconsumed, so no later move or up events
                // arrive for it.
                if (mService == null ) {
                    return false;
                }
                if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    // From API 23 the microphone permission must be granted at runtime before
                    // talking can start.
                    if(Build.VERSION.SDK_INT>=23) {
                        String[] mPermissionList = new String[] {
                                Manifest.permission.RECORD_AUDIO
                        };
                        // When the permission is missing, this press only asks for it and does not
                        // start talking, so the user must press again after granting.
                        if(ContextCompat.checkSelfPermission(PhoneAlert.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ){
                            ArrayList<String> applyList = new ArrayList<>();
                            for (String perm :mPermissionList){
                                applyList.add(perm);
                            }
                            // The array is sized to the list so toArray fills it rather than
                            // allocating a new one.
                            String tmpList[] = new String[applyList.size()];
                            requestPermissions(applyList.toArray(tmpList),SDK_PERMISSION_REQUEST);
                        }else{
                            mService.userPressDown();
                        }
                    }
                    else{
                        mService.userPressDown();
                    }
                }  else if( event.getAction() == MotionEvent.ACTION_UP ) {
                    mService.userPressUp();
                }   else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                    mService.userPressUp();}
                // Consuming the down event is what makes the matching up or cancel event reach
                // this listener.
                return true;
            }
        });

        Intent intent=new Intent(this,InterpttService.class);
        initServiceConnection();
        // Flags of 0 leave out BIND_AUTO_CREATE, so the connection happens only if the service is
        // already running.
        mServiceBind=bindService(intent, mServiceConnection, 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction( InterpttService.ACTION_CLOSE_PHONEALERT );
        filter.addAction( InterpttService.ACTION_START_APPLY_ORDER);
        // On O and later the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        PowerManager pm =(PowerManager)this.getSystemService(POWER_SERVICE);
        // only one wake lock per activity; it is released in onDestroy
        if(pm!=null && mWakeLock==null){
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the lock has no
            // timeout and is held until onDestroy.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"com.belletor.totalk.pttlib:phonealert");
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        if (closeReceiver != null) {
            try {
                // Unregistering fails with IllegalArgumentException when the receiver was never
                // registered.
                unregisterReceiver(closeReceiver);
            } catch (IllegalArgumentException e) {
                // never registered when onCreate returned early
            }
            closeReceiver = null;
        }


        // Removes the observer before dropping the reference, so no mic callback repaints a
        // destroyed activity.
        if (mService != null) {
            mService.unregisterObserver(serviceObserver);
            mService = null;
        }
        if (mServiceConnection != null) {
            if (mServiceBind) {
                // Unbinds only when the bind succeeded and the connection was not already cleared
                // by a disconnect.
                unbindService(mServiceConnection);
            }
            mServiceConnection = null;
        }
        // Releases the wake lock acquired in onResume.
        mWakeLock.release();
        super.onDestroy();
    }

    private void refreshMicState(InterpttService.MicState state)
    {

        boolean hasChannel = false;

        if(mService!=null && mService.getConnectionState() == InterpttService.ConnState.CONNECTION_STATE_CONNECTED ) {
            Channel  channel = mService.getCurrentChannel();
            if( channel != null && channel.id != 0 ) {
                hasChannel = true;
            }
        }

        if( !hasChannel ) {
            mIVPtt.setImageResource(R.drawable.ic_ptt_up_pttlib);
            mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_noready_pttlib);
            return;
        }

        switch (state) {
            case MIC_READY:
                mIVPtt.setImageResource(R.drawable.ic_ptt_up_pttlib);
                mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_ready_pttlib);
                break;
            case MIC_OPENING_SCO:
                mIVPtt.setImageResource(R.drawable.ic_ptt_down_pttlib);
                mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_opening_sco_pttlib);
                break;
            case MIC_APPLYING:
                mIVPtt.setImageResource(R.drawable.ic_ptt_down_pttlib);
                mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_applying_pttlib);
                break;
            case MIC_TALKING:
                mIVPtt.setImageResource(R.drawable.ic_ptt_down_pttlib);
                mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_talking_pttlib);
                break;
        }
    }

    /**
     * This same instance is passed to both registerObserver and unregisterObserver, so removal
     * matches the registration.
     */
    private BaseServiceObserver serviceObserver= new BaseServiceObserver() {
        @Override
        public void onMicStateChanged(InterpttService.MicState state) throws RemoteException {
            refreshMicState(state);
        }
    };
}
