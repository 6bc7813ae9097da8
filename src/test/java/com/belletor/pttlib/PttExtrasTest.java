package com.belletor.pttlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belletor.pttlib.meeting.MeetingRoomActivity;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.MediaProjectionService;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.LibSettings;
import com.belletor.pttlib.view.BroadcastScreen;
import com.belletor.pttlib.view.FloatWindowView;
import com.belletor.pttlib.view.MeetingAlert;
import com.belletor.pttlib.view.MeetingCall;
import com.belletor.pttlib.view.PhoneAlert;
import com.belletor.pttlib.view.WhoGetOrderAlert;
import com.sk.weichat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.ptt.PttServer;

/**
 * The push-to-talk extras that InterpttService starts (alerts, meetings, casting, the floating
 * button, a T3 accessory, the linked radio's DTMF key) against the PTT stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PttExtrasTest {
    /**
     * The Robolectric application: its shadow grants permissions, records started activities and
     * supplies services to `bindService`.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<InterpttService> services = new ArrayList<>();
    private PttServer server;
    private LibSettings settings;

    /**
     * An observer that only stores what it sees. Tests read its fields from `await` conditions.
     * `login` waits on `synced`. `talkers` keeps the id of each user whose talk began, and end
     * events are ignored. `casts` keeps one line per cast change, "url isBegin userId chanId".
     */
    static class Recorder extends BaseServiceObserver {
        final List<Integer> talkers = new ArrayList<>();
        final List<String> casts = new ArrayList<>();
        boolean synced;

        @Override
        public void onSynced() {
            synced = true;
        }

        @Override
        public void onUserTalkingChanged(User user, boolean isBegin, String channelName, int callType, long time, boolean isBgTalking) {
            if (isBegin) {
                talkers.add(user.iId);
            }
        }

        @Override
        public void onCastingChanged(String castUrl, boolean isBegin, int userId, int chanId) {
            casts.add(castUrl + " " + isBegin + " " + userId + " " + chanId);
        }
    }

    @Before
    public void startServer() throws Exception {
        // The ports the server actually listens on are read back from it for the settings below.
        server = new PttServer(0, 0).start();
        settings = LibSettings.getInstance(app);
        settings.setHost("127.0.0.1");
        settings.setPortTcp(server.getTcpPort());
        settings.setPortUdp(server.getUdpPort());
    }

    /**
     * Services are disconnected before the server stops. The flags tests switch on, and the record
     * mode, go back to off and 0 so the next test starts from them.
     */
    @After
    public void stop() throws Exception {
        for (InterpttService service : services) {
            service.disconnect();
        }
        server.stop();
        ShadowAudioRecord.clearSource();
        settings.setFloatWindow(false);
        settings.setUseBleMic(false);
        settings.setLinkerMode(false);
        settings.setRecordMode(0);
    }

    /** The floating talk button the service has put on the screen. */
    private static FloatWindowView floatingButton(InterpttService service) {
        // Looks through the views added to the service's window manager and returns the last
        // `FloatWindowView` among them, or null when the service has added none.
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        FloatWindowView button = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatWindowView) {
                button = (FloatWindowView) view;
            }
        }
        return button;
    }

    /**
     * Polls every 20 ms for at most 15 s. The condition is checked before anything runs, so one
     * already true returns at once. Each round sleeps and then runs the main looper's pending
     * tasks, so callbacks posted from network threads get delivered. `fail` throws, which ends the
     * loop on timeout.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The observer is registered before `login` so `onSynced` cannot be missed. Every user logs in
     * with the same password "pw".
     */
    private InterpttService login(String user, Recorder recorder) throws InterruptedException {
        InterpttService service = Robolectric.setupService(InterpttService.class);
        services.add(service);
        service.registerObserver(recorder);
        service.login(user, "pw");
        await(user + "'s login", () -> recorder.synced);
        return service;
    }

    /**
     * Screens bind InterpttService; this is the instance they get.
     */
    private void bindTo(InterpttService service) {
        // A later call replaces the binder set by an earlier one. So tests rebind to the other
        // user's service before building that user's screen.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, InterpttService.class), service.onBind(null));
    }

    /**
     * Drains the shadow's queue of started-activity intents until one for the given screen turns
     * up. Intents for other screens met on the way are dropped. When several are queued for the
     * same screen, the earliest is returned. The one-element array lets the lambda keep its result
     * across polls.
     */
    private Intent started(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(screen.getSimpleName(), () -> {
            Intent next;
            // The inner loop stops at the first match or when the queue is empty. An empty queue
            // makes `await` sleep and poll again.
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void anOrderAlertTakenByOneUserIsAnnouncedToAll() throws Exception {
        InterpttService alice = login("alice", new Recorder());
        login("bob", new Recorder());
        // The server pushes an order for this phone number to the logged-in clients, and a
        // `PhoneAlert` intent must start with that number.
        server.placeOrder("13800138000");
        Intent ring = started(PhoneAlert.class);
        assertEquals("13800138000", ring.getStringExtra("phone_number"));
        bindTo(alice);
        // The alert is built from the intent the service sent, with alice's service bound, so it
        // acts for alice.
        Activity alert = Robolectric.buildActivity(PhoneAlert.class, ring).setup().get();
        TextView timer = alert.findViewById(R.id.tv_delaytimer);
        assertEquals(View.GONE, timer.getVisibility());

        // The countdown stays hidden until the server opens the order for grabbing. After that it
        // shows this exact text.
        server.openOrder("13800138000");
        await("grabbing to open", () -> timer.getVisibility() == View.VISIBLE);
        assertEquals("抢单中5s", timer.getText().toString());
        // Accepting must close the alert at once and then start the taker announcement, which
        // names alice as the user who took the order.
        alert.findViewById(R.id.iv_accept_order).performClick();
        assertTrue(alert.isFinishing());
        assertEquals("alice", started(WhoGetOrderAlert.class).getStringExtra("NickName"));
    }

    @Test
    public void theOrderTakerAlertKeepsTheScreenOnOnlyWhileInFront() {
        ActivityController<WhoGetOrderAlert> alert = Robolectric.buildActivity(WhoGetOrderAlert.class,
                new Intent(app, WhoGetOrderAlert.class).putExtra("NickName", "alice")).setup();
        // The lock is fetched once, so the assertions below follow the same object through pause
        // and stop, and then restart and resume.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        alert.pause().stop();
        assertFalse(lock.isHeld());
        alert.restart().resume();
        assertTrue(lock.isHeld());
    }

    @Test
    public void aMeetingInviteAcceptedOpensTheRoomAtBothEnds() throws Exception {
        InterpttService alice = login("alice", new Recorder());
        InterpttService bob = login("bob", new Recorder());
        bindTo(alice);
        // Alice calls bob: the members extra holds bob's user id as text, and `src_type` and
        // `chan_id` are both 0.
        Intent call = new Intent(app, MeetingCall.class).putExtra("members", String.valueOf(bob.getMyUserId()))
                .putExtra("src_type", 0).putExtra("chan_id", 0);
        Activity calling = Robolectric.buildActivity(MeetingCall.class, call).setup().get();

        // The invite reaches the app as a `MeetingAlert` start carrying alice's nick, her id and
        // the room id that the room URLs are checked against.
        Intent invite = started(MeetingAlert.class);
        assertEquals("alice", invite.getStringExtra("from_nick"));
        assertEquals(alice.getMyUserId(), invite.getIntExtra("from_id", 0));
        String room = invite.getStringExtra("room_id");
        bindTo(bob);
        Activity alert = Robolectric.buildActivity(MeetingAlert.class, invite).setup().get();
        alert.findViewById(R.id.iv_accept_call).performClick();

        // Two `MeetingRoomActivity` intents are expected. The first taken from the queue must be
        // bob's and the second alice's, because `started` returns the earliest match.
        Intent bobsRoom = started(MeetingRoomActivity.class);
        assertEquals("wss://127.0.0.1/?roomId=" + room, bobsRoom.getStringExtra("room_url"));
        assertEquals("bob", bobsRoom.getStringExtra("my_name"));
        Intent alicesRoom = started(MeetingRoomActivity.class);
        assertEquals("alice", alicesRoom.getStringExtra("my_name"));
        // Once the invite is accepted, alice's calling screen must be finishing.
        assertTrue(calling.isFinishing());
        Activity screen = Robolectric.buildActivity(MeetingRoomActivity.class, alicesRoom).setup().get();
        // The room screen's content root is expected to hold a `TextView` as its first child, with
        // text that includes the room id.
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().contains(room));
    }

    @Test
    public void aScreenCastIsAnnouncedToItsViewer() throws Exception {
        InterpttService alice = login("alice", new Recorder());
        Recorder bobSees = new Recorder();
        InterpttService bob = login("bob", bobSees);
        // Camera, audio and storage permissions plus overlay drawing are all granted up front, so
        // pressing publish goes straight to the capture request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        bindTo(alice);
        Intent cast = new Intent(app, BroadcastScreen.class).putExtra("chan_id", 0)
                .putExtra("target_user_id", bob.getMyUserId());
        Activity screen = Robolectric.buildActivity(BroadcastScreen.class, cast).setup().get();
        screen.findViewById(R.id.iv_publish).performClick();

        // The publish button starts an activity for a result. Its request intent is handed back in
        // `receiveResult` below so the result matches that request.
        Intent prompt = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A `MediaProjectionService` is started by hand with result code OK and an empty data
        // intent. It is then registered so the screen's bind to it gets this instance.
        Intent start = new Intent(app, MediaProjectionService.class).putExtra("code", Activity.RESULT_OK)
                .putExtra("data", new Intent());
        MediaProjectionService projection = Robolectric.buildService(MediaProjectionService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaProjectionService.class), projection.onBind(null));
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, new Intent());

        await("the cast at bob", () -> !bobSees.casts.isEmpty());
        assertTrue(bobSees.casts.get(0), bobSees.casts.get(0).matches(
                "rtmp://127\\.0\\.0\\.1/live/\\w{16} true " + alice.getMyUserId() + " 0"));
    }

    @Test
    public void holdingTheFloatingButtonTalks() throws Exception {
        SoundDevices.speakTone(); // a microphone that hears in real time
        // The float window flag and overlay permission are on only around alice's login, and bob
        // logs in with the flag off. So `floatingButton(alice)` is looked up on alice's service.
        settings.setFloatWindow(true);
        ShadowSettings.setCanDrawOverlays(true);
        InterpttService alice = login("alice", new Recorder());
        settings.setFloatWindow(false);
        Recorder bobSees = new Recorder();
        login("bob", bobSees);
        FloatWindowView button = floatingButton(alice);
        // Before any press, the button's channel state label must show the idle text.
        assertEquals("空闲", ((TextView) button.findViewById(R.id.tv_chan_state_fw)).getText().toString());

        // A press at (10, 10) at time 0 with no matching release, so the hold lasts until the test
        // ends.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the main looper's clock forward 150 ms, so tasks the press posted with a delay up
        // to then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        await("alice talking, seen by bob", () -> bobSees.talkers.contains(alice.getMyUserId()));
    }

    @Test
    public void aCancelledHoldOnTheFloatingButtonStopsTalking() throws Exception {
        SoundDevices.speakTone();
        settings.setFloatWindow(true);
        ShadowSettings.setCanDrawOverlays(true);
        InterpttService alice = login("alice", new Recorder());
        settings.setFloatWindow(false);
        Recorder bobSees = new Recorder();
        login("bob", bobSees);
        FloatWindowView button = floatingButton(alice);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        await("alice talking, seen by bob", () -> bobSees.talkers.contains(alice.getMyUserId()));

        // A cancel event, at time 200, must return alice's microphone to `MIC_READY` without any
        // `ACTION_UP`.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        await("the mic released", () -> alice.getMicState() == InterpttService.MicState.MIC_READY);
    }

    @Test
    public void aPressWithoutTheMicrophonePermissionDoesNotBlockTheNextOne() throws Exception {
        SoundDevices.speakTone();
        // `played` is emptied so that only sound arriving after this point can satisfy the final
        // wait.
        SoundDevices.played.clear();
        settings.setRecordMode(1);
        // Record mode 1 is set, and audio recording is denied before alice's service starts.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        InterpttService alice = login("alice", new Recorder());
        login("bob", new Recorder());
        alice.userPressDown();
        // Without the permission, the press is still expected to reach `MIC_TALKING` before it is
        // released.
        await("alice talking", () -> alice.getMicState() == InterpttService.MicState.MIC_TALKING);
        alice.userPressUp();

        // Once the permission is granted, a second press must lead to audio being played.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        alice.userPressDown();
        await("bob hearing alice", () -> !SoundDevices.played.isEmpty());
    }

    /**
     * A stand-in T3 accessory: it advertises, takes a GATT connection with its key, RX and TX
     * characteristics, and notifies key presses.
     */
    static class T3Device {
        /**
         * The key characteristic is shared: `advertise` puts it in the GATT service, and `press`
         * changes its value and notifies it.
         */
        final BluetoothGattCharacteristic key = characteristic(LibConstants.T3_KEY_UUID, true);
        /**
         * Set by the connection interceptor when the service connects, and `press` relies on it
         * being set by then.
         */
        BluetoothGatt gatt;

        /**
         * Makes a characteristic that either notifies or takes writes, with write permission and
         * an `InterpttService.DESC_CCC` descriptor.
         */
        static BluetoothGattCharacteristic characteristic(java.util.UUID uuid, boolean notifies) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    notifies ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(InterpttService.DESC_CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            return c;
        }

        void advertise(BluetoothAdapter adapter, String name) {
            BluetoothGattCharacteristic rx = characteristic(LibConstants.T3_RX_UUID, true);
            // A primary service with a random UUID holds the key, RX (notifying) and TX (writable)
            // characteristics.
            BluetoothGattService service = new BluetoothGattService(java.util.UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(key);
            service.addCharacteristic(rx);
            service.addCharacteristic(characteristic(LibConstants.T3_TX_UUID, false));
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(device).setName(name);
            // Runs when the client connects GATT. It keeps the gatt, makes the service
            // discoverable and allows notifications on key and RX. The connection notice is posted
            // to the main looper so it is delivered during a later looper idle.
            shadowOf(device).setGattConnectionInterceptor(g -> {
                gatt = g;
                ShadowBluetoothGatt shadow = Shadow.extract(g);
                shadow.addDiscoverableService(service);
                shadow.allowCharacteristicNotification(key);
                shadow.allowCharacteristicNotification(rx);
                new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
            });
            // Every LE scan callback registered so far sees the device with RSSI -40 and an empty
            // scan record. The list is copied, so a callback that stops scanning during the loop
            // does not change the list being walked.
            for (BluetoothAdapter.LeScanCallback scanner : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                scanner.onLeScan(device, -40, new byte[0]);
            }
        }

        /**
         * Sets the key value to 1 for down or 0 for up, then calls the client's GATT callback
         * directly as if the device had sent a notification.
         */
        void press(boolean down) {
            key.setValue(new byte[]{(byte) (down ? 1 : 0)});
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, key);
        }
    }

    @Test
    public void theT3AccessorysKeyTalks() throws Exception {
        // The BLE microphone flag is on only for alice's login. Bluetooth LE is reported as
        // supported and the adapter as enabled, so her service can scan.
        settings.setUseBleMic(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        InterpttService alice = login("alice", new Recorder());
        settings.setUseBleMic(false);
        Recorder bobSees = new Recorder();
        login("bob", bobSees);
        T3Device t3 = new T3Device();
        t3.advertise(adapter, "T3-1");
        // `getIsT3` turning true means alice's service has taken the accessory named "T3-1".
        await("the accessory to be taken", alice::getIsT3);

        t3.press(true);
        await("alice talking", () -> alice.getMicState() == InterpttService.MicState.MIC_TALKING);
        await("bob hearing alice", () -> bobSees.talkers.contains(alice.getMyUserId()));
        t3.press(false);
        // This is checked right after the release, with no wait, so the key-up notification must
        // be handled within `onCharacteristicChanged` itself.
        assertEquals(InterpttService.MicState.MIC_READY, alice.getMicState());
    }

    @Test
    public void aDtmfKeyFromTheLinkedRadioTalks() throws Exception {
        // Linker mode is on only for alice's login, so only her service listens for DTMF on the
        // microphone.
        settings.setLinkerMode(true);
        InterpttService alice = login("alice", new Recorder());
        settings.setLinkerMode(false);
        Recorder bobSees = new Recorder();
        login("bob", bobSees);
        // 281.25 Hz, the tone of key 'A', too quiet to open the talk by its level.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter runs across reads, so the sine keeps its phase from one buffer to
            // the next.
            long n;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, n++) {
                    // The amplitude is 20 on the short scale, and the rate is 16000 samples per
                    // second, so one period is about 56.9 samples.
                    buffer[offset + i] = (short) (20 * Math.sin(2 * Math.PI * 281.25 * n / 16000));
                }
                try {
                    // Paces reads to real time with integer milliseconds: 1600 samples sleep 100
                    // ms, 320 sleep 20 ms, and fewer than 16 samples do not sleep.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        await("alice talking, seen by bob", () -> bobSees.talkers.contains(alice.getMyUserId()));
    }
}
