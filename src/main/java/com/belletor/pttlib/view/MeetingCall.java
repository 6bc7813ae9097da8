/*
 * Outgoing meeting call screen. It sends the invitation once the service connects, plays a looping
 * outgoing tone, and tracks which callees have not yet answered. The first accept for this room
 * opens the meeting room and closes the screen. Deny, busy and no-reply answers remove that callee
 * and show a toast. The screen closes when nobody else is left to wait for, when the user cancels,
 * or after 30 seconds.
 */
package com.belletor.pttlib.view;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belletor.pttlib.R;
import com.belletor.pttlib.meeting.MeetingRoomActivity;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.LibCommonUtil;

import java.util.HashMap;

public class MeetingCall extends BaseAlert {
    private ImageView mIVCancel;
    private SoundPool soundPool;
    private int notifId;
    private String members;
    private int targetType = 0;
    private int chanId = -1;
    private String mRoomId;
    /**
     * Callee ids still awaiting an answer, stored as both key and value; only the keys are used.
     */
    private final HashMap<Integer, Integer> pendingCallees = new HashMap<>();

    private final Handler closeHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The members string is a comma-separated id list and is sent unchanged in createMeeting
        // and cancelMeeting.
        members = getIntent().getExtras().getString("members");
        String[] ids = members.split(",");
        for (String id: ids) {
            // Only seven-character entries that parse to a positive int are tracked. Example:
            // "1234567,42,abc1234" keeps only 1234567, since 42 has the wrong length and abc1234
            // fails to parse and stays 0.
            if (id.length() == 7) {
                int id_int = 0;
                try {
                    id_int = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (id_int > 0) {
                    pendingCallees.put(id_int, id_int);
                }
            }
        }

        targetType = getIntent().getExtras().getInt("src_type");
        chanId = getIntent().getExtras().getInt("chan_id");

        initSoundPool();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                soundPool.play(notifId, 1.0f, 1.0f, 1000, -1, 1.0f);
            }
        });
        notifId = soundPool.load(this, R.raw.notif_outgoing, 1);

        // When the timeout ends, the screen simply closes without sending any cancel or answer.
        closeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 30000);

        mIVCancel = findViewById(R.id.iv_cancel);
        mIVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mService != null) {
                    // mRoomId is assigned only in serviceConnected, so cancelling before then
                    // passes a null room.
                    mService.cancelMeeting(members, mRoomId);
                }
                finish();
            }
        });
    }

    @Override
    protected void serviceConnected() {
        mService.registerObserver(serviceObserver);
        // A fresh 8-character room id is made for each call. Answers are matched against it, and
        // accepted callees join that room.
        mRoomId = LibCommonUtil.getRandomStr(8);
        mService.createMeeting(targetType, chanId, members, mRoomId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.meeting_call;
    }

    private final BaseServiceObserver serviceObserver = new BaseServiceObserver() {
        @Override
        public void onAnswerMeetingReceived(int fromId, String roomId, int answer) {
            if (roomId == null) {
                return;
            }
            if (!roomId.equals(mRoomId)) {
                return;
            }

            // Any single accept ends the call screen, even while other callees are still pending.
            if (answer == 2) {  //accept
                soundPool.release();
                String meetingServer = mService.getMeetingServer();
                if (meetingServer == null
                        || meetingServer.length() == 0
                        || meetingServer.contains(" ")
                        || LibCommonUtil.hasQuanjiao(meetingServer)) {
                    LibCommonUtil.showToast(MeetingCall.this, R.string.bad_url);
                } else {
                    Intent intent = new Intent();
                    // The room comes from the answer, which already equals mRoomId because of the
                    // check above.
                    String room_url = "wss://" + mService.getMeetingServer() + "/?roomId=" + roomId;
                    intent.putExtra("room_url", room_url);
                    User me = mService.getCurrentUser();
                    if (me != null) {
                        intent.putExtra("my_name", me.nick);
                    }
                    intent.setClass(MeetingCall.this, MeetingRoomActivity.class);
                    startActivity(intent);
                }
                finish();
            } else if (answer == 3)     //deny
            {
                // Deny, busy and no-reply each drop the callee and show a toast with their
                // nickname, or with an empty name when the user is unknown.
                pendingCallees.remove(fromId);
                String caller = "";
                User user = mService.getUser(fromId);
                if (user != null) {
                    caller = user.nick;
                }
                LibCommonUtil.showToast(MeetingCall.this, caller + getString(R.string.decline));
            } else if (answer == 4)     //busy
            {
                pendingCallees.remove(fromId);
                String caller = "";
                User user = mService.getUser(fromId);
                if (user != null) {
                    caller = user.nick;
                }
                LibCommonUtil.showToast(MeetingCall.this, caller + getString(R.string.call_busy));
            } else if (answer == 6)     //noreply
            {
                pendingCallees.remove(fromId);
                String caller = "";
                User user = mService.getUser(fromId);
                if (user != null) {
                    caller = user.nick;
                }
                LibCommonUtil.showToast(MeetingCall.this, caller + getString(R.string.call_no_reply));
            }

            // Runs after every matching answer, including an accept.
            boolean bClose = false;
            if (pendingCallees.size() == 0) {
                bClose = true;
            } else if (pendingCallees.size() == 1) {
                // If the only remaining entry is the caller's own id, the call closes. Example:
                // with members 1111111 (self) and 2222222, a deny from 2222222 leaves only self,
                // so the screen closes.
                if (pendingCallees.get(mService.getMyUserId()) != null) {
                    bClose = true;
                }
            }
            if (bClose) {
                soundPool.release();
                finish();
            }
        }
    };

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
        closeHandler.removeCallbacksAndMessages(null);
        // Unlike MeetingAlert, the pool is created unconditionally in onCreate, so it is released
        // here unconditionally.
        soundPool.release();
        if (mService != null) {
            mService.unregisterObserver(serviceObserver);
        }
        super.onDestroy();
    }
}
