/*
 * Full-screen prompt for an incoming meeting invitation, built from the sender and room given in
 * the launch extras. Depending on the ringer mode it loops a ringtone, vibrates or stays silent.
 * If nothing is chosen within 30 seconds it answers "no reply" and closes. Accepting sends answer
 * 2 and opens the meeting room over a wss URL, denying sends 3, and a force-accept flag presses
 * accept automatically once the service connects. A service observer closes the prompt when the
 * caller cancels this room.
 */
package com.belletor.pttlib.view;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletor.pttlib.R;
import com.belletor.pttlib.meeting.MeetingRoomActivity;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.LibCommonUtil;

public class MeetingAlert extends BaseAlert {
    private TextView mTVMessage;
    private ImageView mIVAccept;
    private ImageView mIVDeny;

    private String fromNick = "";
    private int fromId;
    private String mRoomId = "";
    private boolean bForceAccept = false;

    private SoundPool soundPool;
    private final Handler closeHandler = new Handler();
    private int notifId;
    private int ringMode = AudioManager.RINGER_MODE_NORMAL;
    private Vibrator mVibrator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, onCreate returns before starting any ring, vibration or timeout.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        fromId = bundle.getInt("from_id");
        fromNick = bundle.getString("from_nick");
        mRoomId = bundle.getString("room_id");
        bForceAccept = bundle.getBoolean("force_accept");

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        ringMode = am.getRingerMode();
        // Only normal mode rings and only vibrate mode vibrates, so silent mode gets neither.
        if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
            initSoundPool();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    // SoundPool loads asynchronously, so playback starts here once loading
                    // completes. A loop value of -1 repeats until the pool is released.
                    soundPool.play(notifId, 1.0f, 1.0f, 1000, -1, 1.0f);
                }
            });
            notifId = soundPool.load(this, R.raw.notif_invite, 1);
        } else if (ringMode == AudioManager.RINGER_MODE_VIBRATE) {
            mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            // Waits 1000 ms, vibrates 1400 ms, and repeat index 0 loops the pattern until cancel.
            long[] pattern = {1000, 1400};
            mVibrator.vibrate(pattern, 0);
        }

        // 30-second timeout. Answer code 6 tells the caller nobody replied before the prompt
        // closes.
        closeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mService != null) mService.answerMeeting(6, "" + fromId, mRoomId);    //超时不应答
                finish();
            }
        }, 30000);
    }

    private void initSoundPool(){
        SoundPool.Builder builder = new SoundPool.Builder();
        //传入音频数量
        builder.setMaxStreams(3);
        //AudioAttributes是一个封装音频各种属性的类
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        //设置音频流的合适的属性
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        //加载一个AudioAttributes
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout stops a late "no reply" answer after the user has already
        // accepted or denied.
        closeHandler.removeCallbacksAndMessages(null);
        // The pool exists only in normal ringer mode, so release is limited to that case.
        if (ringMode == AudioManager.RINGER_MODE_NORMAL && soundPool != null) {
            soundPool.release();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mService != null) {
            mService.unregisterObserver(serviceObserver);
        }
        super.onDestroy();
    }

    @Override
    protected void serviceConnected() {

        // Registered here rather than in onCreate because the observer needs the connected
        // service; it is unregistered in onDestroy.
        mService.registerObserver(serviceObserver);
        mTVMessage = findViewById(R.id.tv_alert_message);

        String message = fromNick + getString(R.string.meeting_call);
        mTVMessage.setText(message);

        mIVAccept = findViewById(R.id.iv_accept_call);
        mIVAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String meetingServer = mService.getMeetingServer();
                // The server address is refused if it is null, empty, contains a space or fails
                // LibCommonUtil.hasQuanjiao. In that case no answer is sent and the prompt stays
                // open.
                if (meetingServer == null
                        || meetingServer.length() == 0
                        || meetingServer.contains(" ")
                        || LibCommonUtil.hasQuanjiao(meetingServer)) {
                    LibCommonUtil.showToast(MeetingAlert.this, R.string.bad_url);
                } else {
                    mService.answerMeeting(2, ""+fromId, mRoomId);    //accept
                    Intent intent = new Intent();
                    String room_url = "wss://" + meetingServer + "/?roomId=" + mRoomId;
                    intent.putExtra("room_url", room_url);
                    User me = mService.getCurrentUser();
                    if (me != null) {
                        intent.putExtra("my_name", me.nick);
                    }
                    intent.setClass(MeetingAlert.this, MeetingRoomActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mIVDeny = findViewById(R.id.iv_deny_call);
        mIVDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mService != null) mService.answerMeeting(3, "" + fromId, mRoomId);    //3-deny
                finish();
            }
        });

        // Auto-accept runs the same click handler, so an invalid server address still blocks it
        // and leaves the toast.
        if (bForceAccept) {
            LibCommonUtil.showToast(this, R.string.ent_auto_accept_meeting);
            mIVAccept.performClick();
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.meeting_alert;
    }

    private final BaseServiceObserver serviceObserver = new BaseServiceObserver() {

        @Override
        public void onAnswerMeetingReceived(int fromId, String roomId, int answer) {
            // Answers for other rooms are ignored. Only code 5, meaning cancel, closes this
            // prompt.
            if (roomId == null) {
                return;
            }
            if (!roomId.equals(mRoomId)) {
                return;
            }
            if (answer == 5)    //取消
            {
                LibCommonUtil.showToast(MeetingAlert.this, R.string.meeting_canceled);
                finish();
            }
        }
    };
}
