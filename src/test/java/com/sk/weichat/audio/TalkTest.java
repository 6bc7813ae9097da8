package com.sk.weichat.audio;

import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import com.belletor.pttlib.SoundDevices;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.InterpttService.MicState;
import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.service.model.User;
import com.sk.weichat.AppRule;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.allim.AllImActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The talk button (MainSpeakRecordController on the signed-in app's MainActivity and on the talk
 * screen AllImActivity) and the voice: AudioInput hears the microphone, the PTT stand-in relays,
 * other clients' AudioOutput plays.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {
    @Rule
    public AppRule app = new AppRule();
    /**
     * Extra clients logged in by login; disconnected after each test so their connections do not
     * run into the next one.
     */
    private final List<InterpttService> others = new ArrayList<>();

    /**
     * Observer for one extra client: talkers gets a user id each time that user starts talking
     * (ends are ignored), played gets the peak of each volume report from the client's audio
     * output.
     */
    static class Hears extends BaseServiceObserver {
        final List<Integer> talkers = new ArrayList<>();
        final List<Short> played = new ArrayList<>();

        @Override
        public void onUserTalkingChanged(User user, boolean isBegin, String channelName, int callType, long time, boolean isBgTalking) {
            if (isBegin) {
                talkers.add(user.iId);
            }
        }

        @Override
        public void onNewVolumeData(short maxValue) {
            played.add(maxValue);
        }
    }

    /**
     * Runs before each test: the microphone source is the real-time tone, the shared speaker
     * record is emptied so only this test's tracks are counted, and the recording permission is
     * granted to the app.
     */
    @Before
    public void microphone() {
        SoundDevices.speakTone();
        SoundDevices.played.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void logout() {
        for (InterpttService other : others) {
            other.disconnect();
        }
    }

    /**
     * Starts a separate service, logs in with the name as both user and password, and returns only
     * once its microphone state is MIC_READY, so the client can talk or hear from then on.
     */
    private InterpttService login(String user, Hears hears) throws Exception {
        InterpttService service = Robolectric.setupService(InterpttService.class);
        others.add(service);
        service.registerObserver(hears);
        service.login(user, user);
        waitFor(() -> service.getMicState() == MicState.MIC_READY);
        return service;
    }

    /**
     * Single-pointer touch at (10, 10) with zero down and event times, delivered through the
     * button's touch listener.
     */
    private static void touch(Button button, int action) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void aToneSpokenOnTheTalkButtonIsPlayedInTheChannelAndNotInAnother() throws Exception {
        MainActivity main = app.loggedInMain("13800000001", "secret");
        Hears bobHears = new Hears();
        InterpttService bob = login("bob", bobHears);
        Hears carolHears = new Hears();
        InterpttService carol = login("carol", carolHears);
        // Carol makes a second channel, then enters each listed channel in turn; the wait until
        // her current channel id is not 0 leaves her outside channel 0, away from the app and bob.
        carol.getProtocolHandler().createChannel("elsewhere", "", "", true, false, false, false);
        waitFor(() -> carol.getChannelList().size() == 2);
        for (Channel channel : carol.getChannelList()) {
            carol.getProtocolHandler().enterChannel(channel.id);
        }
        waitFor(() -> carol.getCurrentChannel().id != 0);

        Button button = new Button(main);
        MainSpeakRecordController controller = new MainSpeakRecordController(main, 0, button);
        List<String> takes = new ArrayList<>();
        controller.setRecordListener(new RecordListener() {
            public void onRecordStart() {
            }

            public void onRecordSuccess(String filePath, int length) {
                takes.add(length + "s");
            }

            public void onRecordCancel() {
            }

            public void onChangeTime(int time) {
            }
        });
        button.setOnTouchListener(controller);
        Thread.sleep(150); // the button takes no press in its first 100 ms
        touch(button, MotionEvent.ACTION_DOWN);
        // The app's own PTT user id, which bob's observer records when the app starts talking.
        int me = app.service.getMyUserId();
        // Bob's output reports its level every 10 frames: 80 frames, 1.6 s.
        waitFor(() -> bobHears.talkers.contains(me) && bobHears.played.size() >= 8);
        // Holds the button 2.5 s on the main looper's clock; the one take reported on release is
        // expected to read 2s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        touch(button, MotionEvent.ACTION_UP);
        // Waits for the app's microphone to return to ready and for bob to see nobody talking, so
        // the relay has finished before the frames are counted.
        waitFor(() -> app.service.getMicState() == MicState.MIC_READY && bob.whoIsTalking(bob.getCurrentChannel()) == null);

        assertEquals("[2s]", takes.toString());
        // Carol sits in another channel, so her output must not have reported any volume.
        assertTrue(carolHears.played.isEmpty());
        // Only bob's speaker played, and it played the tone (once the codecs have settled).
        assertEquals(1, SoundDevices.played.size());
        int tone = 0;
        for (List<short[]> frames : SoundDevices.played.values()) {
            for (short[] frame : frames) {
                // A frame counts as tone when over 90% of its power is at the tone frequency.
                tone += SoundDevices.toneShare(frame) > 0.9 ? 1 : 0;
            }
        }
        // At least 50 such frames, leaving room for the frames played before the codecs settled.
        assertTrue("frames of tone: " + tone, tone >= 50);
    }

    @Test
    public void whileOneTalksTheOthersAreRefusedTheFloor() throws Exception {
        MainActivity main = app.loggedInMain("13800000001", "secret");
        InterpttService bob = login("bob", new Hears());
        InterpttService carol = login("carol", new Hears());
        Button button = new Button(main);
        button.setOnTouchListener(new MainSpeakRecordController(main, 0, button));
        bob.userPressDown();
        waitFor(() -> bob.getMicState() == MicState.MIC_TALKING && MyApplication.isZhanyong == 0);

        // Carol's press is refused: her microphone falls back to MIC_READY instead of MIC_TALKING.
        carol.userPressDown();
        waitFor(() -> carol.getMicState() == MicState.MIC_READY);
        // Waits out the button's first 100 ms, in which it takes no press.
        Thread.sleep(150);
        // The app's press is refused as well: the occupied-channel toast appears, its microphone
        // stays ready, and carol still sees bob as the talker.
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals("频道已占用", ShadowToast.getTextOfLatestToast());
        assertEquals(MicState.MIC_READY, app.service.getMicState());
        assertEquals(bob.getCurrentUser().iId, carol.whoIsTalking(carol.getCurrentChannel()).iId);

        // Once bob releases and the channel reads free, the same press on the app's button gets
        // the floor.
        bob.userPressUp();
        waitFor(() -> MyApplication.isZhanyong == 1);
        Thread.sleep(150);
        touch(button, MotionEvent.ACTION_DOWN);
        waitFor(() -> app.service.getMicState() == MicState.MIC_TALKING);
    }

    @Test
    public void theTalkScreensButtonHeldPastASecondTalksToTheChannel() throws Exception {
        app.loggedInMain("13800000001", "secret");
        Hears bobHears = new Hears();
        login("bob", bobHears);
        Button button = Robolectric.setupActivity(AllImActivity.class).findViewById(R.id.btn_record);
        Thread.sleep(150);
        touch(button, MotionEvent.ACTION_DOWN);
        waitFor(() -> app.service.getMicState() == MicState.MIC_TALKING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> bobHears.talkers.contains(app.service.getMyUserId()) && !bobHears.played.isEmpty());
        touch(button, MotionEvent.ACTION_UP);
        waitFor(() -> app.service.getMicState() == MicState.MIC_READY);
    }
}
