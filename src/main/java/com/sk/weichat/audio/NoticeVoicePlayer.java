/*
 * Plays the app's notice sound and, if the current user has message vibration turned on, a
 * vibration pattern. One lazily created shared instance loads R.raw.notice as a Ringtone and
 * fetches the system Vibrator from the application context, so start and stop reuse them.
 */
package com.sk.weichat.audio;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.PreferenceUtils;

/**
 * 消息声音和振动
 */

public class NoticeVoicePlayer {
    private static NoticeVoicePlayer instance;
    private Vibrator vibrator;
    private Ringtone ringtone;

    public static NoticeVoicePlayer getInstance() {
        if (instance == null) {
            instance = new NoticeVoicePlayer();
        }
        return instance;
    }

    public NoticeVoicePlayer() {
        ringtone = initRingtone(MyApplication.getContext());
        vibrator = (Vibrator) MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private Ringtone initRingtone(Context context) {
        Uri soundUri = Uri.parse( "android.resource://" + context.getPackageName() +  "/" + R.raw.notice);
        return RingtoneManager.getRingtone(context, soundUri);
    }

    public void start() {
        ringtone.play();
        // Pattern of off and on times in ms: wait 100, vibrate 400, wait 100, vibrate 400; repeat
        // index -1 plays it once.
        long[] patter = {100, 400, 100, 400};
        // The preference key is "msg_come_vibration" followed by the logged-in user's id, default
        // false.
        boolean isVibration = PreferenceUtils.getBoolean(MyApplication.getContext(), "msg_come_vibration" + CoreManager.requireSelf(MyApplication.getInstance()).getUserId(), false);
        if (isVibration) {
            vibrator.vibrate(patter, -1);
        }
    }

    public void stop() {
        ringtone.stop();
        // Checked again here, so vibration is cancelled only if the preference is on at stop time.
        boolean isVibration = PreferenceUtils.getBoolean(MyApplication.getContext(), "msg_come_vibration" + CoreManager.requireSelf(MyApplication.getInstance()).getUserId(), false);
        if (isVibration) {
            vibrator.cancel();
        }
    }
}
