/*
 * Runs a push-to-talk session as a bound Android service. connect builds an InterpttConnection and
 * an InterpttProtocolHandler, and both call back into this object through its connection, protocol
 * and audio host roles. Each event is relayed to the registered observers by posting to the main
 * looper. The mic moves from NOREADY to READY on sync, to APPLYING on a press, to TALKING when the
 * server grants the floor, and back to READY on release, refusal or stopTalk. After sync a pinger
 * sends TCP and UDP pings and disconnects after missed replies. BLE requests to a T3 accessory are
 * queued and run one at a time, each started from the callbacks of the last.
 */
package com.belletor.pttlib.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.belletor.pttlib.LibConstants;
import com.belletor.pttlib.ble.AndroidBle;
import com.belletor.pttlib.ble.BleFromT3;
import com.belletor.pttlib.ble.BleGattCharacteristic;
import com.belletor.pttlib.ble.BleGattService;
import com.belletor.pttlib.ble.BleRequest;
import com.belletor.pttlib.ble.BleToT3;
import com.belletor.pttlib.db.ChatMessageBean;
import com.belletor.pttlib.db.DBManager;
import com.belletor.pttlib.dtmfrec.DtmfServiceManager;
import com.belletor.pttlib.service.audio.AudioInput;
import com.belletor.pttlib.service.audio.AudioOutputHost;
import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.service.model.Contact;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.Fifo;
import com.belletor.pttlib.utils.LibSettings;
import com.belletor.pttlib.utils.ServerProto;
import com.belletor.pttlib.view.FloatWindowView;
import com.belletor.pttlib.view.MeetingAlert;
import com.belletor.pttlib.view.PhoneAlert;
import com.belletor.pttlib.view.WhoGetOrderAlert;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The push-to-talk service. It logs in to the PTT server that LibSettings names (host, TCP and UDP
 * ports, enterprise id), owns the connection, the protocol handler and the voice, and tells the
 * registered observers what happens, always on the main thread. It also shows the order and
 * meeting alerts that the server asks for, the floating talk button (setting key_float_window),
 * keeps the messages in the local store, listens to the mic of a linked radio in TLinker mode and
 * takes a T3 accessory over BLE (key_use_ble_mic) as its talk key, mic and speaker.
 */
public class InterpttService extends Service implements InterpttConnectionHost, InterpttProtocolHost, AudioOutputHost {

    /**
     * In the order of InterpttConnectionHost's STATE_ values.
     */
    public enum ConnState {
        CONNECTION_STATE_DISCONNECTED,
        CONNECTION_STATE_CONNECTING,
        CONNECTION_STATE_CONNECTED,
    }

    /**
     * The mic returns to NOREADY on disconnect. A press is accepted only in READY, and a release
     * only in APPLYING or TALKING.
     */
    public enum MicState {MIC_NOREADY, MIC_READY, MIC_OPENING_SCO, MIC_APPLYING, MIC_TALKING}

    /**
     * Headset and hand-mic states come from accessories that nothing here reports yet.
     */
    public enum HeadsetState {}

    public enum HandmicState {}

    /**
     * getTLKDevType only ever returns NONE.
     */
    public enum TlkDevType {NONE, HANDMIC}

    /**
     * onBind returns this binder, so a client in the same process gets the service object itself
     * and calls it directly.
     */
    public class LocalBinder extends Binder {
        public InterpttService getService() {
            return InterpttService.this;
        }
    }

    /**
     * notifyObservers runs one such call once per registered observer. The RemoteException it may
     * throw is caught per observer.
     */
    private interface ObserverCall {
        void call(BaseServiceObserver observer) throws RemoteException;
    }

    /**
     * The client characteristic configuration descriptor, written to turn notifications on.
     */
    public static final UUID DESC_CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final String ACTION_CLOSE_PHONEALERT = "com.belletor.pttlib.broadcast_close_phonealert";
    public static final String ACTION_START_APPLY_ORDER = "com.belletor.pttlib.broadcast_start_apply_order";

    /**
     * ping is scheduled every PING_SECONDS. When MAX_PINGS_MISSED rounds go unanswered, the next
     * round disconnects instead of pinging. With 10 and 3, pings go out at about 0, 10 and 20 s,
     * and the round at about 30 s ends the session unless resetTcpPingMissed zeroed the count in
     * between.
     */
    private static final int PING_SECONDS = 10;
    private static final int MAX_PINGS_MISSED = 3;

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list, so observers can register or unregister while a posted callback is
     * iterating.
     */
    private final List<BaseServiceObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * connect replaces conn and protocol, and the pinger and BLE threads read them, hence
     * volatile. disconnect stops both but keeps the references, so the getters still return the
     * last session's data.
     */
    private volatile InterpttConnection conn;
    private volatile InterpttProtocolHandler protocol;
    private AudioInput audioInput;
    private ScheduledExecutorService pinger;
    private volatile ConnState connState = ConnState.CONNECTION_STATE_DISCONNECTED;
    private volatile MicState micState = MicState.MIC_NOREADY;
    /**
     * While non-null, hasError is true. connect clears it; a ping timeout, a kick and
     * setGenericError set it.
     */
    private volatile String error;
    private volatile boolean loginOnceOK = false;
    /**
     * Incremented by each ping round. startPings and resetTcpPingMissed set it back to zero.
     */
    private volatile int tcpPingMissed = 0;
    private volatile boolean voiceOn = true;
    private DBManager dbManager;
    private FloatWindowView floatView;
    private DtmfServiceManager dtmf;
    /**
     * True while TLinker mode holds the talk key down. lastLinkerVoice is the elapsedRealtime, in
     * ms, of the last loud block or DTMF key.
     */
    private volatile boolean linkerTalking;
    private volatile long lastLinkerVoice;

    /**
     * BLE requests run one at a time: the next goes out once AndroidBle reports the current one.
     */
    public volatile boolean mOperationInProgress = false;
    private AndroidBle ble;
    /**
     * Pending BLE requests in FIFO order. Polling happens only inside nextBleRequest's lock, so
     * only one caller starts a request at a time.
     */
    private final Queue<BleRequest> bleRequests = new ConcurrentLinkedQueue<>();
    /**
     * The request last started. nextBleRequest compares it against the request it just started to
     * see whether another one took its place.
     */
    private volatile BleRequest currentRequest;
    /**
     * 23 bytes is BLE's default ATT MTU. It holds until setMtu reports another value.
     */
    private volatile int mtu = 23;
    /**
     * When true, losing the accessory keeps t3Addr and does not start a new scan.
     */
    private volatile boolean leAuto;
    /**
     * The claimed T3 accessory. While null, bleDeviceFound claims the first device whose name
     * matches.
     */
    private volatile String t3Addr;
    /**
     * Set when the T3 TX characteristic is found and cleared on that device's disconnect. Its
     * presence is what makes getIsT3 true.
     */
    private volatile BleToT3 bleToT3;
    /**
     * Created on the first RX packet that arrives while talking, then reused for later packets.
     */
    private BleFromT3 bleFromT3;

    @Override
    public void onCreate() {
        super.onCreate();
        // The message store is opened before anything else, because the message callbacks insert
        // into it.
        dbManager = new DBManager();
        dbManager.open(this);
        LibSettings settings = LibSettings.getInstance(this);
        // Without this setting ble stays null. nextBleRequest then returns at once, and
        // getShowVoiceSwitch is false.
        if (settings.getUseBleMic()) {
            ble = new AndroidBle(this);
            // With the adapter off, no scan starts here, and observers are not told of one.
            if (ble.adapterEnabled()) {
                ble.startScan();
                leDeviceScanStarted(true);
            }
        }
        // The floating button needs both the setting and the overlay permission. Without either,
        // floatView stays null and every float update is skipped.
        if (settings.getFloatWindow() && Settings.canDrawOverlays(this)) {
            // FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus away from the app
            // underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // With TOP|START gravity, the stored x and y are offsets from the screen's top-left
            // corner.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = settings.getFloatWindowX();
            params.y = settings.getFloatWindowY();
            floatView = new FloatWindowView(this);
            floatView.setParams(params);
            floatView.setService(this);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(floatView, params);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The session stops first: pings, DTMF, recording, protocol, connection. The overlay and
        // the accessory link go next, and the store that message callbacks write into closes last.
        disconnect();
        if (floatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
        }
        // Only an accessory that was actually claimed is disconnected.
        if (ble != null && t3Addr != null) {
            ble.disconnect(t3Addr);
        }
        dbManager.close();
        super.onDestroy();
    }

    public void registerObserver(BaseServiceObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(BaseServiceObserver observer) {
        observers.remove(observer);
    }

    private void notifyObservers(final ObserverCall call) {
        // Posting makes every observer callback run on the main thread, in the order the events
        // were raised, whatever thread raised them.
        mainHandler.post(() -> {
            for (BaseServiceObserver observer : observers) {
                try {
                    // When one observer throws RemoteException, it is logged and the remaining
                    // observers still get the call.
                    call.call(observer);
                } catch (RemoteException e) {
                    Log.w("pttlib", "observer failed", e);
                }
            }
        });
    }

    /**
     * True once a login of this service has reached ServerSync.
     */
    public boolean isLoginOnceOK() {
        return loginOnceOK;
    }

    /**
     * Logs in; observers get onRejected(code, reason), 0 meaning success, after onSynced.
     */
    public void login(String userId, String password) {
        // authType 1 means login, and a login carries no nickname.
        connect(userId, password, "", 1);
    }

    /**
     * Opens a new connection, after closing the one there is.
     *
     * @param authType 0 register, 1 login, 2 forget password (password is then the new one)
     */
    private void connect(String userId, String password, String nickname, int authType) {
        // The old session is closed first, so its pinger, recorder and DTMF listener cannot keep
        // running against the new connection.
        disconnect();
        // Cleared so hasError is false for the new connection until something sets it again.
        error = null;
        conn = new InterpttConnection(this, this, LibSettings.getInstance(this).getEntId(),
                userId, password, nickname, authType);
        // The service fills every host role of the handler.
        protocol = new InterpttProtocolHandler(this, this, this, conn, this);
        // The handler exists before the connection starts, so the first server message already has
        // somewhere to go.
        conn.start(protocol);
    }

    public void disconnect() {
        // Pings stop first, so no ping is sent on a connection that is closing. The protocol
        // handler stops before the connection disconnects.
        stopPings();
        if (dtmf != null) {
            dtmf.stop();
            dtmf = null;
        }
        if (audioInput != null) {
            audioInput.stopRecording();
            audioInput.shutdown();
            audioInput = null;
        }
        if (protocol != null) {
            protocol.stop();
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    public void appWantQuit() {
        disconnect();
    }

    public ConnState getConnectionState() {
        return connState;
    }

    public MicState getMicState() {
        return micState;
    }

    public ArrayList<Channel> getChannelList() {
        // A copy, so callers can change the list without touching the handler's map. Without a
        // session the list is empty.
        return protocol == null ? new ArrayList<Channel>() : new ArrayList<>(protocol.channels.values());
    }

    public Channel getCurrentChannel() {
        return protocol == null ? null : protocol.currentChannel;
    }

    public User getCurrentUser() {
        return protocol == null ? null : protocol.currentUser;
    }

    public User getUser(int userId) {
        if (protocol != null) {
            // The users are scanned by iId rather than looked up by map key. The first match wins,
            // and null means no session or no such user.
            for (User user : protocol.mapUsers.values()) {
                if (user.iId == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Asks for the floor in the current channel; talking starts when the server grants it.
     */
    public void userPressDown() {
        // A press counts only in READY. APPLYING is set before the request goes out, so a second
        // press while waiting is ignored, and applyMicResult knows the floor is still wanted.
        if (micState == MicState.MIC_READY && protocol != null) {
            micStateChanged(MicState.MIC_APPLYING);
            protocol.applyMic(true, false, false, null);
        }
    }

    public void userPressUp() {
        if (micState == MicState.MIC_APPLYING || micState == MicState.MIC_TALKING) {
            if (audioInput != null) {
                // The recorder stops before the floor is released. The mic goes back to READY at
                // once, without waiting for the server's answer.
                audioInput.stopRecording();
            }
            protocol.applyMic(false, false, false, null);
            micStateChanged(MicState.MIC_READY);
        }
    }

    private synchronized void startPings() {
        // Any earlier pinger is stopped first, so at most one runs. Each start begins with a zero
        // missed count.
        stopPings();
        tcpPingMissed = 0;
        pinger = Executors.newSingleThreadScheduledExecutor();
        // The first ping goes out right away. With a fixed delay, each later ping starts ten
        // seconds after the previous one finished.
        pinger.scheduleWithFixedDelay(this::ping, 0, PING_SECONDS, TimeUnit.SECONDS);
    }

    private synchronized void stopPings() {
        if (pinger != null) {
            // shutdownNow cancels future rounds and interrupts a round that is running.
            pinger.shutdownNow();
            pinger = null;
        }
    }

    /**
     * A TCP ping, answered by the server's, and a UDP ping [0][session], which the server echoes;
     * once UDP pings come back the voice goes over UDP.
     */
    private void ping() {
        InterpttConnection c = conn;
        InterpttProtocolHandler p = protocol;
        // Nothing is sent until the login has produced a current user, because the UDP ping
        // carries its session.
        if (c == null || p == null || p.currentUser == null) {
            return;
        }
        // The old count is tested, then incremented. Counts 0, 1 and 2 send pings, and a fourth
        // round that finds 3 sets the error and disconnects.
        if (tcpPingMissed++ >= MAX_PINGS_MISSED) {
            setGenericError("网络断开");
            disconnect();
            return;
        }
        c.sendTcpMessage(InterpttProtocolHandler.MessageType.Ping, ServerProto.Ping.newBuilder());
        // Byte 0 is left at zero, and the session is written from byte 1. Only the pds.size()
        // bytes actually written are sent.
        byte[] udpPing = new byte[16];
        PacketDataStream pds = new PacketDataStream(udpPing);
        pds.skip(1);
        pds.writeLong(p.currentUser.session);
        c.sendUdpMessage(udpPing, pds.size(), true);
        // Each UDP ping sent is recorded with the protocol handler.
        p.addUdpPingSend();
    }

    /**
     * Redraws the floating button's channel and talker.
     */
    private void refreshFloat() {
        if (floatView != null) {
            // The connection state, channel and talker are read when the posted task runs, so the
            // button shows the latest values.
            mainHandler.post(() -> floatView.refreshTalkingState(
                    connState == ConnState.CONNECTION_STATE_CONNECTED, getCurrentChannel(), whoIsTalking(getCurrentChannel())));
        }
    }

    private void startAlert(Class<?> alert, Intent extras) {
        // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start the alert
        // activity.
        startActivity(extras.setClass(this, alert).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // Orders: the server rings everyone online (PhoneAlert), opens grabbing, and names who took it.

    public void orderReceived(ServerProto.ApplyOrder order) {
        // Only states 0, 1 and 4 are acted on. Any other state, including 2 and 3 that acceptOrder
        // sends, is ignored here.
        switch (order.getState()) {
            case 0:
                startAlert(PhoneAlert.class, new Intent().putExtra("phone_number", order.getCallId()));
                break;
            case 1:
                // setPackage keeps the broadcast inside this app.
                sendBroadcast(new Intent(ACTION_START_APPLY_ORDER).setPackage(getPackageName()));
                break;
            case 4:
                // The ringing alert is closed before the alert naming the taker opens.
                sendBroadcast(new Intent(ACTION_CLOSE_PHONEALERT).setPackage(getPackageName()));
                startAlert(WhoGetOrderAlert.class, new Intent().putExtra("NickName", order.getUserNick()));
                // taker is null when the user is not in the current user map. Observers get that
                // null.
                User taker = getUser(order.getUserId());
                notifyObservers(o -> o.onUserOrderCall(taker, true, order.getCallId()));
                break;
            default:
                break;
        }
    }

    public void acceptOrder(boolean accept, String phoneCaller) {
        InterpttConnection c = conn;
        if (c != null) {
            // The order is named by its call id. State 2 means accept and 3 means deny.
            c.sendTcpMessage(InterpttProtocolHandler.MessageType.ApplyOrder,
                    ServerProto.ApplyOrder.newBuilder().setCallId(phoneCaller).setState(accept ? 2 : 3));
        }
    }

    public void playbusy() {
        // Each call makes its own tone generator. The 1500 ms tone ends before its release is
        // posted at 1600 ms on the main thread.
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_SUP_BUSY, 1500);
        mainHandler.postDelayed(tone::release, 1600);
    }

    // Meetings: the rooms are on the meeting server that the PTT server names.

    public String getMeetingServer() {
        return protocol == null ? null : protocol.meetingServer;
    }

    public int getMyUserId() {
        // 0 stands for no logged-in user.
        User me = getCurrentUser();
        return me == null ? 0 : me.iId;
    }

    public void createMeeting(int targetType, int chanId, String members, String roomId) {
        if (protocol != null) {
            protocol.createMeeting(targetType, chanId, members, roomId);
        }
    }

    /**
     * @param answer 2 accept, 3 deny, 4 busy, 6 no reply
     */
    public void answerMeeting(int answer, String toIds, String roomId) {
        if (protocol != null) {
            protocol.answerMeeting(answer, toIds, roomId);
        }
    }

    public void cancelMeeting(String members, String roomId) {
        if (protocol != null) {
            protocol.cancelMeeting(members, roomId);
        }
    }

    // Casting: the stream goes to the streaming server that the PTT server names; the server tells
    // the viewers, and ends the cast when keepCast stops.

    public String getStreamingServer() {
        return protocol == null ? null : protocol.streamingServer;
    }

    public void startCastVideo(int chanId, int targetUserId, String rtmpUrl, byte[] thumbPng, boolean isScreen) {
        if (protocol != null) {
            // The thumbnail bytes are copied into a ByteString. A start is sent with duration 0
            // and no video URL.
            protocol.castVideo(rtmpUrl, null, ByteString.copyFrom(thumbPng), 0, chanId, targetUserId, true);
        }
    }

    /**
     * The local recording stays on the device: nothing uploads it, so no video URL goes along.
     */
    public void stopCastVideo(int chanId, int targetUserId, String rtmpUrl, int durationMs, boolean isScreen, String recFilePath) {
        if (protocol != null) {
            protocol.castVideo(rtmpUrl, null, null, durationMs, chanId, targetUserId, false);
        }
    }

    public void keepCast() {
        if (protocol != null) {
            protocol.keepCast();
        }
    }

    // The floating talk button.

    public void toggleVoiceOn() {
        // voiceToggleChanged passes the new value to the observers and the floating button.
        voiceOn = !voiceOn;
        voiceToggleChanged(voiceOn);
    }

    /**
     * A tap on the floating button opens the app.
     */
    public Intent getFloatIntent() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
    }

    /**
     * The voice switch chooses between the phone's speaker and a T3 accessory's.
     */
    public boolean getShowVoiceSwitch() {
        // True only when the BLE backend was created in onCreate.
        return ble != null;
    }

    public boolean getShowChanNameOnFloatWindow() {
        return true;
    }

    // No custom pictures are given: the button uses its own drawables.

    public Bitmap getBitmapFloatWindowPttPicUp() {
        return null;
    }

    public Bitmap getBitmapFloatWindowPttPicDown() {
        return null;
    }

    public Bitmap getBitmapFloatWindowPttBackgroundNoReady() {
        return null;
    }

    public Bitmap getBitmapFloatWindowPttBackgroundReady() {
        return null;
    }

    public Bitmap getBitmapFloatWindowPttBackgroundOpeningSco() {
        return null;
    }

    public Bitmap getBitmapFloatWindowPttBackgroundTalking() {
        return null;
    }

    public Bitmap getBitmapFloatWindowPttBackgroundApplying() {
        return null;
    }

    /**
     * The user's alias in the channel, else the nick.
     */
    public String getChanNick(int chanId, int userId) {
        // A channel alias comes first, then the nick. For example, user 42 with no alias who is
        // also missing from the user map shows as "42".
        Channel channel = protocol == null ? null : protocol.channels.get(chanId);
        String alias = channel == null ? null : channel.chanNicks.get(userId);
        if (alias != null) {
            return alias;
        }
        User user = getUser(userId);
        return user == null ? String.valueOf(userId) : user.nick;
    }

    // TLinker mode: a radio linked to the phone's mic talks into the channel. Its voice (a level
    // over key_audio_threshold) or a DTMF key it sends opens the talk, which ends after
    // key_tlinker_voice_timeout of quiet.

    public void micSplGot(double spl) {
        // Every level goes to the observers before the threshold test.
        notifyObservers(o -> o.onSplGot(spl));
        LibSettings settings = LibSettings.getInstance(this);
        // A loud block refreshes lastLinkerVoice and may press. A quiet block releases only once
        // the quiet outlasts the timeout. With a 2000 ms timeout and the last loud block at 10000
        // ms, a quiet block at 12001 ms releases the key, and one at 11500 ms does not.
        if (spl >= settings.getAudioThreshold()) {
            linkerVoice();
        } else if (linkerTalking && SystemClock.elapsedRealtime() - lastLinkerVoice > settings.getTLinkerVoiceTimeout()) {
            linkerTalking = false;
            userPressUp();
        }
    }

    public void dtmfGot(char key) {
        linkerVoice();
    }

    private void linkerVoice() {
        // The time is refreshed on every loud block or key, so talk stays open while the radio
        // keeps sending.
        lastLinkerVoice = SystemClock.elapsedRealtime();
        // The key is pressed only from READY, and only once per talk, so TLinker never overrides a
        // press already in progress.
        if (!linkerTalking && micState == MicState.MIC_READY) {
            linkerTalking = true;
            userPressDown();
        }
    }

    // BLE: a T3 accessory found by name is connected; its key notifications press and release the
    // talk key, its RX notifications carry its mic, and TX takes the channel's voice to it.

    public boolean t3NameMatch(String name) {
        // A null name never matches. The prefix test is case-sensitive.
        return name != null && name.startsWith("T3");
    }

    public void bleNotSupported() {
        Log.w("pttlib", "BLE is not supported");
    }

    public void bleNoBtAdapter() {
        Log.w("pttlib", "no Bluetooth adapter");
    }

    public void bleDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord, int type) {
        // Every device found is passed to the observers. Only the first T3 found while none is
        // claimed is taken.
        leDeviceFound(device);
        if (t3Addr == null && t3NameMatch(device.getName())) {
            t3Addr = device.getAddress();
            // The scan stops before the connect request is queued.
            ble.stopScan();
            leDeviceScanStarted(false);
            ble.requestConnect(t3Addr);
        }
    }

    public void setIsLeAuto(boolean auto) {
        leAuto = auto;
    }

    public boolean getIsLeAuto() {
        return leAuto;
    }

    public void setMtu(int mtu) {
        // After storing the value, the next queued request is tried.
        this.mtu = mtu;
        nextBleRequest();
    }

    public int getMtu() {
        return mtu;
    }

    public void addBleRequest(BleRequest request) {
        // The request is queued and then started if nothing is running.
        bleRequests.add(request);
        nextBleRequest();
    }

    public void clearBleRequest() {
        // Only pending requests are dropped. A request already running keeps mOperationInProgress
        // set until requestProcessed.
        bleRequests.clear();
    }

    public BleRequest getCurrentRequest() {
        return currentRequest;
    }

    public void requestProcessed(String addr, BleRequest.RequestType type, boolean success) {
        // This completion report clears the in-progress flag, whether or not the request
        // succeeded, and then starts the next request.
        mOperationInProgress = false;
        nextBleRequest();
    }

    private void nextBleRequest() {
        synchronized (bleRequests) {
            BleRequest r;
            // The in-progress flag and the backend are checked before poll. A request is therefore
            // taken off the queue only when it can be started.
            if (mOperationInProgress || ble == null || (r = bleRequests.poll()) == null) {
                return;
            }
            currentRequest = r;
            // The flag is set before the start call, so a callback that arrives during the start
            // sees a request running.
            mOperationInProgress = true;
            boolean started;
            switch (r.type) {
                case CONNECT_GATT:
                    started = ble.connect(r.address);
                    break;
                case DISCOVER_SERVICE:
                    started = ble.discoverServices(r.address);
                    break;
                case READ_CHARACTERISTIC:
                    started = ble.readCharacteristic(r.address, r.characteristic);
                    break;
                case WRITE_CHARACTERISTIC:
                    // The string value becomes bytes with the platform default charset, and those
                    // bytes are staged on the characteristic before the write.
                    r.characteristic.setValue(r.data.getBytes());
                    started = ble.writeCharacteristic(r.address, r.characteristic);
                    break;
                // All other types, including NOTIFICATION_KEY and NOTIFICATION_RX, go through the
                // notification call.
                default:
                    started = ble.characteristicNotification(r.address, r.characteristic);
                    break;
            }
            // A request that cannot start is skipped, and the next one is tried under the same
            // reentrant lock. For example, with KEY and RX queued, a refused KEY start leads
            // straight to the RX start. The skip happens only if no other request has replaced r
            // in the meantime.
            if (!started && currentRequest == r) {
                mOperationInProgress = false;
                nextBleRequest();
            }
        }
    }

    public void bleServiceDiscovered(String addr) {
        ArrayList<BleGattService> services = ble.getServices(addr);
        // A null service list counts as empty.
        for (BleGattService service : services == null ? new ArrayList<BleGattService>() : services) {
            BleGattCharacteristic key = service.getCharacteristic(LibConstants.T3_KEY_UUID);
            if (key != null) {
                // Key and mic notifications are queued, not started directly, so they run one at a
                // time after discovery.
                addBleRequest(new BleRequest(BleRequest.RequestType.NOTIFICATION_KEY, addr, key));
            }
            BleGattCharacteristic rx = service.getCharacteristic(LibConstants.T3_RX_UUID);
            if (rx != null) {
                addBleRequest(new BleRequest(BleRequest.RequestType.NOTIFICATION_RX, addr, rx));
            }
            BleGattCharacteristic tx = service.getCharacteristic(LibConstants.T3_TX_UUID);
            if (tx != null) {
                // Each service with the TX characteristic replaces bleToT3 with a new sender that
                // has its own Fifo, so the last such service wins.
                bleToT3 = new BleToT3(this, addr, ble, tx, new Fifo());
            }
        }
        nextBleRequest();
    }

    public void bleCharacteristicRead(String addr, UUID uuid, int status, byte[] value) {
        // Only requestProcessed clears mOperationInProgress. This call starts the next request
        // only if that has already happened.
        nextBleRequest();
    }

    public void bleCharacteristicWrite(String addr, UUID uuid, int status) {
        nextBleRequest();
    }

    public void bleCharacteristicNotification(String addr, String uuid, boolean enabled, int status) {
        nextBleRequest();
    }

    public void bleCharacteristicChanged(String addr, String uuid, byte[] value) throws InterruptedException {
        if (LibConstants.T3_KEY_UUID.toString().equals(uuid)) {
            // A null or empty value counts as a release. Observers hear about the key before the
            // press or release runs.
            boolean down = value != null && value.length > 0 && value[0] != 0;
            notifyObservers(o -> o.onBleButtonDown(down));
            if (down) {
                userPressDown();
            } else {
                userPressUp();
            }
        } else if (LibConstants.T3_RX_UUID.toString().equals(uuid) && micState == MicState.MIC_TALKING) {
            if (bleFromT3 == null) {
                bleFromT3 = new BleFromT3(this);
            }
            bleFromT3.HandlePacket(value, this);
        }
        // Every notification also tries to move the BLE queue on.
        nextBleRequest();
    }

    /**
     * Without autoConnect the accessory is looked for again.
     */
    public void bleGattDisConnected(String addr) {
        // A disconnect from any other device only moves the queue on.
        if (addr.equals(t3Addr)) {
            BleToT3 toT3 = bleToT3;
            // The field is cleared before sending stops, so getIsT3 turns false and the next talk
            // records from the phone's mic.
            bleToT3 = null;
            if (toT3 != null) {
                toT3.forceStopSending();
            }
            if (!leAuto) {
                // Without leAuto the claim is dropped and scanning restarts, so bleDeviceFound can
                // claim a device again.
                t3Addr = null;
                ble.startScan();
            }
        }
        nextBleRequest();
    }

    public void refreshBleAudioForce(boolean on) {
        // A local copy, so a disconnect that nulls the field midway cannot cause a null
        // dereference.
        BleToT3 toT3 = bleToT3;
        if (toT3 != null) {
            if (on) {
                toT3.startSending();
            } else {
                toT3.forceStopAudioSending();
            }
        }
    }

    public int getOpusBps() {
        return LibSettings.getInstance(this).getOpusBps();
    }

    private ChatMessageBean toBean(ServerProto.InstantMessage msg) {
        ChatMessageBean bean = new ChatMessageBean();
        // The protocol and its currentEnt must be set. myuser_id is 0 when there is no current
        // user.
        bean.myent_id = protocol.currentEnt.iEntId;
        bean.myuser_id = protocol.currentUser == null ? 0 : protocol.currentUser.iId;
        bean.time = msg.getTime();
        bean.from_id = msg.getFromId();
        User from = getUser(msg.getFromId());
        bean.nick = from == null ? String.valueOf(msg.getFromId()) : from.nick;
        bean.chan_id = msg.getTargetId();
        bean.content_type = msg.getMessageType();
        bean.content = msg.getContent();
        bean.thumbnail = msg.hasThumbnail() ? msg.getThumbnail().toByteArray() : null;
        bean.size = msg.getSize();
        bean.duration = msg.getDuration();
        bean.orig_name = msg.getOrigName();
        bean.seq_id = msg.getSeqId();
        // Every new bean is stored as unread.
        bean.read = 0;
        return bean;
    }

    // InterpttConnectionHost

    @Override
    public InterpttProtocolHandler getProtocolHandler() {
        return protocol;
    }

    @Override
    public boolean hasError() {
        return error != null;
    }

    @Override
    public void setConnectionState(int state) {
        // The integer state is an ordinal of ConnState. A value outside 0–2 throws.
        final ConnState newState = ConnState.values()[state];
        // A repeated state returns early, so observers see only changes.
        if (newState == connState) {
            return;
        }
        connState = newState;
        // On disconnection, pings and the protocol stop and the mic goes to NOREADY. This happens
        // before the state change is posted to observers.
        if (newState == ConnState.CONNECTION_STATE_DISCONNECTED) {
            stopPings();
            if (protocol != null) {
                protocol.stop();
            }
            micStateChanged(MicState.MIC_NOREADY);
        }
        notifyObservers(o -> o.onConnectionStateChanged(newState));
        refreshFloat();
    }

    @Override
    public void setGenericError(String error) {
        this.error = error;
    }

    @Override
    public void udpReceiveError() {
        Log.w("pttlib", "UDP receive failed");
    }

    @Override
    public void setReject(ServerProto.Reject reject) {
        // Observers get the reject type and reason as they are.
        notifyObservers(o -> o.onRejected(reject.getType(), reject.getReason()));
    }

    public InterpttConnectionHost getConnectionHost() {
        return this;
    }

    public InterpttProtocolHost getProtocolHost() {
        return this;
    }

    public void resetTcpPingMissed() {
        // Zeroing the count that ping checks keeps the session from timing out.
        tcpPingMissed = 0;
    }

    public boolean getForceTcp() {
        return LibSettings.getInstance(this).getForceTcp();
    }

    // Voice: the protocol handler, AudioInput and AudioOutput ask these.

    public AudioOutputHost getmAudioHost() {
        return this;
    }

    @Override
    public void newVolumeData(short level, boolean isInput) {
        // isInput is not passed on, so input and output levels reach observers the same way.
        notifyObservers(o -> o.onNewVolumeData(level));
    }

    public int getPlayRoute() {
        return LibSettings.getInstance(this).getPlayRoute();
    }

    /**
     * Route 0 plays on the loudspeaker as media, the others as a call.
     */
    public void setAudioManagerForRoute(int route) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Route 0 gives MODE_NORMAL with the speakerphone on. Route 2, for example, gives
        // MODE_IN_COMMUNICATION with the speakerphone off.
        am.setMode(route == 0 ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(route == 0);
    }

    public boolean getTLinkerMode() {
        return LibSettings.getInstance(this).getTLinkerMode();
    }

    /**
     * With the voice off, a T3 accessory plays it instead of the phone.
     */
    public boolean getVoiceOn() {
        return voiceOn;
    }

    public boolean getIsT3() {
        // True from TX discovery until that accessory disconnects.
        return bleToT3 != null;
    }

    /**
     * Phone calls, hand-mic accessories, meetings and playback of recordings are not handled by
     * this service.
     */
    public boolean getIsCalling() {
        return false;
    }

    public boolean getIsMeeting() {
        return false;
    }

    public boolean isPlayback() {
        return false;
    }

    public TlkDevType getTLKDevType() {
        return TlkDevType.NONE;
    }

    public void writeTlkPcm(short[] pcm) {
    }

    public void refreshBleAudio(boolean on) {
        BleToT3 toT3 = bleToT3;
        if (toT3 != null) {
            if (on) {
                toT3.startSending();
            } else {
                toT3.stopSending();
            }
        }
    }

    public void newPcmFrame(short[] pcm, int len) {
    }

    /**
     * A frame the speaker played, the echo canceller's reference while the mic records.
     */
    public void pcmPlayed(short[] pcm) {
        AudioInput input = audioInput;
        // A local copy, so a concurrent disconnect cannot null it between the check and the call.
        // Frames are dropped when no AudioInput exists.
        if (input != null) {
            input.farend(pcm);
        }
    }

    public boolean isListen(User user, int channelId) {
        Channel channel = protocol == null ? null : protocol.channels.get(channelId);
        // The result depends only on the channel's listen flag. The user argument is not
        // consulted.
        return channel != null && channel.bListen;
    }

    public User whoIsTalking(Channel channel) {
        if (channel == null) {
            return null;
        }
        // The first talker in the map's iteration order, or null when nobody talks.
        Iterator<User> talkers = channel.talkers.values().iterator();
        return talkers.hasNext() ? talkers.next() : null;
    }

    public void sendUdpVoice(byte[] buffer, int length) {
        InterpttConnection c = conn;
        if (c != null) {
            c.sendUdpMessage(buffer, length, false);
        }
    }

    public void onRecordFail() {
        // A failed recording is handled like letting go of the key.
        userPressUp();
    }

    // InterpttProtocolHost

    @Override
    public void setSynchronized(boolean synced) {
        // A false sync is ignored. Losing the session is handled through setConnectionState.
        if (!synced) {
            return;
        }
        loginOnceOK = true;
        micStateChanged(MicState.MIC_READY);
        notifyObservers(BaseServiceObserver::onSynced);
        startPings();
        refreshFloat();
        if (LibSettings.getInstance(this).getTLinkerMode()) {
            // The DTMF manager is created on the main thread, and the null check there keeps a
            // repeated sync from starting a second one.
            mainHandler.post(() -> {
                if (dtmf == null) {
                    dtmf = new DtmfServiceManager(this);
                    dtmf.start();
                }
            });
        }
    }

    @Override
    public void applyMicResult(boolean apply, boolean success, boolean voiceCast) {
        // Results of a release are ignored. userPressUp already moved the mic to READY.
        if (!apply) {
            return;
        }
        if (success && micState == MicState.MIC_APPLYING) {
            // A T3 accessory sends its own mic's voice (bleCharacteristicChanged).
            if (!getIsT3()) {
                // One AudioInput is made and reused for later talks until disconnect shuts it
                // down.
                if (audioInput == null) {
                    audioInput = new AudioInput(this);
                }
                audioInput.startRecording();
            }
            micStateChanged(MicState.MIC_TALKING);
        } else if (success) {
            // Granted after the key was let go: hand the floor back.
            protocol.applyMic(false, false, false, null);
        } else if (micState == MicState.MIC_APPLYING) {
            micStateChanged(MicState.MIC_READY);
        }
    }

    @Override
    public void stopTalk(int channelId) {
        // Any recording stops, whatever the state. The mic returns to READY only from TALKING or
        // APPLYING.
        if (audioInput != null) {
            audioInput.stopRecording();
        }
        if (micState == MicState.MIC_TALKING || micState == MicState.MIC_APPLYING) {
            micStateChanged(MicState.MIC_READY);
        }
        notifyObservers(o -> o.onTalkStopped(channelId));
    }

    @Override
    public void micStateChanged(MicState state) {
        // A state equal to the current one is ignored, so observers and the button see only real
        // changes.
        if (micState != state) {
            micState = state;
            notifyObservers(o -> o.onMicStateChanged(state));
            if (floatView != null) {
                mainHandler.post(() -> floatView.micStateChange(state));
            }
        }
    }

    @Override
    public void userTalkingChanged(User user, ServerProto.UserTalking talking) {
        // A user without a channel leaves every talker map alone. Observers then get a null
        // channel name.
        Channel channel = user == null ? null : user.getChannel();
        if (channel != null) {
            if (talking.getTalking()) {
                // Talkers are keyed by iId, so a repeated talking report for the same user
                // replaces that user's entry.
                channel.talkers.put(user.iId, user);
            } else {
                channel.talkers.remove(user.iId);
            }
        }
        Channel current = getCurrentChannel();
        // Talk counts as background only when the talker's channel is known and is not the current
        // one.
        boolean background = channel != null && channel != current;
        notifyObservers(o -> o.onUserTalkingChanged(user, talking.getTalking(),
                channel == null ? null : channel.name, talking.getVoiceCast() ? 1 : 0,
                System.currentTimeMillis(), background));
        refreshFloat();
    }

    @Override
    public void onlineMessageReceived(ServerProto.InstantMessage msg) {
        ChatMessageBean bean = toBean(msg);
        // The message is stored before observers hear of it.
        dbManager.insert(bean.myent_id, bean.myuser_id, bean);
        notifyObservers(o -> o.onMessageReceived(bean));
    }

    @Override
    public void offlineMessageReceived(int chid, long fromTime, long toTime, List<ServerProto.InstantMessage> msgs) {
        List<ChatMessageBean> beans = new ArrayList<>();
        for (ServerProto.InstantMessage msg : msgs) {
            ChatMessageBean bean = toBean(msg);
            // Messages are deduplicated by seq_id per enterprise, user and channel. Only new ones
            // are inserted, but every message in the batch, stored before or not, goes to the
            // observers.
            if (dbManager.getCmbBySeqId(String.valueOf(bean.myent_id), String.valueOf(bean.myuser_id), chid, bean.seq_id) == null) {
                dbManager.insert(bean.myent_id, bean.myuser_id, bean);
            }
            beans.add(bean);
        }
        notifyObservers(o -> o.onOfflineMessagesLoaded(chid, beans));
    }

    @Override
    public void beKicked() {
        // The error is set before disconnecting, so hasError is already true while the connection
        // closes.
        setGenericError("kicked");
        disconnect();
    }

    @Override
    public void generalMessageGot(int fromId, int targetType, int targetId, int msgType, String msg) {
        // The protocol handler passes (from, target type, target id, type, content).
        notifyObservers(o -> o.onGeneralMessageGot(msgType, targetType, fromId, targetId, msg));
    }

    @Override
    public void castingChanged(ServerProto.UserCasting uc) {
        notifyObservers(o -> o.onCastingChanged(uc.getCastUrl(), uc.getStart(), uc.getUserId(), uc.getChanId()));
    }

    @Override
    public void messageRecalled(ServerProto.RecallMessage message) {
        // The store takes the enterprise and user ids as strings. getMyUserId gives 0 when no user
        // is logged in.
        dbManager.recallMessage(String.valueOf(protocol.currentEnt.iEntId), String.valueOf(getMyUserId()),
                message.getChanId(), message.getChanSeqId());
        notifyObservers(o -> o.onMessageRecalled(message.getChanId(), message.getChanSeqId()));
    }

    @Override
    public void entUpdated() {
        notifyObservers(BaseServiceObserver::onEntUpdated);
    }

    @Override
    public void registerResult(int resultCode) {
        notifyObservers(o -> o.onRegisterResult(resultCode));
    }

    @Override
    public void forgetPasswordResult(boolean result) {
        notifyObservers(o -> o.onForgetPasswordResult(result));
    }

    @Override
    public void talkingTimerTick(int remain) {
        notifyObservers(o -> o.onTalkingTimerTick(remain));
    }

    @Override
    public void talkingTimerCanceled() {
        notifyObservers(BaseServiceObserver::onTalkingTimerCanceled);
    }

    @Override
    public void beInvitedToTmpChannel(Channel channel) {
        notifyObservers(o -> o.onInvited(channel));
    }

    @Override
    public void channelAdded(Channel channel, boolean search) {
        notifyObservers(o -> o.onChannelAdded(channel));
    }

    @Override
    public void channelUpdated(Channel c, boolean search) {
        notifyObservers(o -> o.onChannelUpdated(c));
    }

    @Override
    public void channelRemoved(Channel channel) {
        notifyObservers(o -> o.onChannelRemoved(channel));
    }

    @Override
    public void channelSearched(int ch, String keyword, boolean found, boolean end, int curr, int total) {
        notifyObservers(o -> o.onChannelSearched(ch, keyword, found, end, curr, total));
    }

    @Override
    public void userSearched(User user) {
        notifyObservers(o -> o.onUserSearched(user));
    }

    @Override
    public void userAdded(User u, boolean search) {
        notifyObservers(o -> o.onUserAdded(u));
    }

    @Override
    public void userUpdated(User u, boolean search) {
        notifyObservers(o -> o.onUserUpdated(u));
    }

    @Override
    public void userRemoved(User u) {
        notifyObservers(o -> o.onUserRemoved(u));
    }

    @Override
    public void showToast(String msg) {
        notifyObservers(o -> o.onShowToast(msg));
    }

    @Override
    public void contactChanged() {
        notifyObservers(BaseServiceObserver::onContactChanged);
    }

    @Override
    public void pendingContactChanged() {
        notifyObservers(BaseServiceObserver::onPendingContactChanged);
    }

    @Override
    public void pendingMemberChanged() {
        notifyObservers(BaseServiceObserver::onPendingMemberChanged);
    }

    @Override
    public void applyContactReceived(boolean apply, Contact contact) {
        notifyObservers(o -> o.onApplyContactReceived(apply, contact));
    }

    @Override
    public void playbackStarted(int chid, long mSeq) {
        notifyObservers(o -> o.onPlaybackStarted(chid, mSeq));
    }

    @Override
    public void playbackStopped(int chid, long mSeq, boolean connectedOnly) {
        notifyObservers(o -> o.onPlaybackStopped(chid, mSeq, connectedOnly));
    }

    @Override
    public void memberStateChanged(int channel) {
        notifyObservers(o -> o.onMemberStateChanged(channel));
    }

    @Override
    public void memberGot(int chid, int userId, String alias, String ip) {
        notifyObservers(o -> o.onMemberGot(chid, userId, alias, ip));
    }

    @Override
    public void currentChannelChanged(boolean forcePTT) {
        notifyObservers(BaseServiceObserver::onCurrentChannelChanged);
        refreshFloat();
    }

    @Override
    public void listenChanged(int channel, boolean on) {
        notifyObservers(o -> o.onListenChanged(channel, on));
    }

    @Override
    public void textBroadcastReceived(ServerProto.PushNotif notif) {
        notifyObservers(BaseServiceObserver::onLastTextBroadcastChanged);
    }

    @Override
    public void scoStateChanged(int state) {
        notifyObservers(o -> o.onScoStateChanged(state));
    }

    @Override
    public void locOnChanged(boolean on) {
        notifyObservers(o -> o.onLocOnChanged(on));
    }

    @Override
    public void headsetStateChanged(HeadsetState state) {
        notifyObservers(o -> o.onHeadsetStateChanged(state));
    }

    @Override
    public void voiceToggleChanged(boolean on) {
        notifyObservers(o -> o.onVoiceToggleChanged(on));
        if (floatView != null) {
            mainHandler.post(() -> floatView.setVoiceOn(on));
        }
    }

    @Override
    public void targetHandmicStateChanged(BluetoothDevice device, HandmicState state) {
        notifyObservers(o -> o.onTargetHandmicStateChanged(device, state));
    }

    @Override
    public void leDeviceFound(BluetoothDevice device) {
        notifyObservers(o -> o.onLeDeviceFound(device));
    }

    @Override
    public void leDeviceScanStarted(boolean started) {
        notifyObservers(o -> o.onLeDeviceScanStarted(started));
    }

    @Override
    public void playRouteChanged(int route) {
        notifyObservers(o -> o.onPlayRouteChanged(route));
    }

    @Override
    public void permissionDenied(String permission, int requestCode) {
        notifyObservers(o -> o.onPermissionDenied(permission, requestCode));
    }

    // Device states, dispatch events, fences and recordings come with their own jobs.

    @Override
    public void deviceStateReceived(ServerProto.DeviceState deviceState) {
    }

    @Override
    public void setFenceReceived(ServerProto.SetFence fence) {
    }

    @Override
    public void doRecord(int chid, byte[] packet, int offset, int length) {
    }

    @Override
    public void startMeetingReceived(ServerProto.StartMeeting meeting) {
        // force_accept comes from the enterprise setting, so protocol.currentEnt must be set.
        startAlert(MeetingAlert.class, new Intent().putExtra("from_id", meeting.getFromId())
                .putExtra("from_nick", meeting.getFromNick()).putExtra("room_id", meeting.getMeetingId())
                .putExtra("force_accept", protocol.currentEnt.bForceAcceptMeeting));
    }

    @Override
    public void answerMeetingReceived(ServerProto.AnswerMeeting meeting) {
        // Observers get who answered, the room id and the callee state the server reports.
        notifyObservers(o -> o.onAnswerMeetingReceived(meeting.getFromId(), meeting.getMeetingId(), meeting.getCalleeState()));
    }

    @Override
    public void dispEventReceived(ServerProto.DispEvent event) {
    }
}
