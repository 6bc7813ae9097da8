package com.belletor.pttlib.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.belletor.pttlib.db.ChatMessageBean;
import com.belletor.pttlib.service.audio.AudioInput;
import com.belletor.pttlib.service.audio.AudioOutputHost;
import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.service.model.Contact;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.LibSettings;
import com.belletor.pttlib.utils.ServerProto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The push-to-talk service. It logs in to the PTT server that LibSettings names (host, TCP and UDP
 * ports, enterprise id), owns the connection, the protocol handler and the voice, and tells the
 * registered observers what happens, always on the main thread.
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

    public enum MicState {MIC_NOREADY, MIC_READY, MIC_OPENING_SCO, MIC_APPLYING, MIC_TALKING}

    /**
     * Headset and hand-mic states come from accessories that nothing here reports yet.
     */
    public enum HeadsetState {}

    public enum HandmicState {}

    public enum TlkDevType {NONE, HANDMIC}

    public class LocalBinder extends Binder {
        public InterpttService getService() {
            return InterpttService.this;
        }
    }

    private interface ObserverCall {
        void call(BaseServiceObserver observer) throws RemoteException;
    }

    private static final int PING_SECONDS = 10;
    private static final int MAX_PINGS_MISSED = 3;

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BaseServiceObserver> observers = new CopyOnWriteArrayList<>();
    private volatile InterpttConnection conn;
    private volatile InterpttProtocolHandler protocol;
    private AudioInput audioInput;
    private ScheduledExecutorService pinger;
    private volatile ConnState connState = ConnState.CONNECTION_STATE_DISCONNECTED;
    private volatile MicState micState = MicState.MIC_NOREADY;
    private volatile String error;
    private volatile boolean loginOnceOK = false;
    private volatile int tcpPingMissed = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    public void registerObserver(BaseServiceObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(BaseServiceObserver observer) {
        observers.remove(observer);
    }

    private void notifyObservers(final ObserverCall call) {
        mainHandler.post(() -> {
            for (BaseServiceObserver observer : observers) {
                try {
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
        connect(userId, password, "", 1);
    }

    /**
     * Opens a new connection, after closing the one there is.
     *
     * @param authType 0 register, 1 login, 2 forget password (password is then the new one)
     */
    private void connect(String userId, String password, String nickname, int authType) {
        disconnect();
        error = null;
        conn = new InterpttConnection(this, this, LibSettings.getInstance(this).getEntId(),
                userId, password, nickname, authType);
        protocol = new InterpttProtocolHandler(this, this, this, conn, this);
        conn.start(protocol);
    }

    public void disconnect() {
        stopPings();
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
        if (micState == MicState.MIC_READY && protocol != null) {
            micStateChanged(MicState.MIC_APPLYING);
            protocol.applyMic(true, false, false, null);
        }
    }

    public void userPressUp() {
        if (micState == MicState.MIC_APPLYING || micState == MicState.MIC_TALKING) {
            if (audioInput != null) {
                audioInput.stopRecording();
            }
            protocol.applyMic(false, false, false, null);
            micStateChanged(MicState.MIC_READY);
        }
    }

    private synchronized void startPings() {
        stopPings();
        tcpPingMissed = 0;
        pinger = Executors.newSingleThreadScheduledExecutor();
        pinger.scheduleWithFixedDelay(this::ping, 0, PING_SECONDS, TimeUnit.SECONDS);
    }

    private synchronized void stopPings() {
        if (pinger != null) {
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
        if (c == null || p == null || p.currentUser == null) {
            return;
        }
        if (tcpPingMissed++ >= MAX_PINGS_MISSED) {
            setGenericError("网络断开");
            disconnect();
            return;
        }
        c.sendTcpMessage(InterpttProtocolHandler.MessageType.Ping, ServerProto.Ping.newBuilder());
        byte[] udpPing = new byte[16];
        PacketDataStream pds = new PacketDataStream(udpPing);
        pds.skip(1);
        pds.writeLong(p.currentUser.session);
        c.sendUdpMessage(udpPing, pds.size(), true);
        p.addUdpPingSend();
    }

    private ChatMessageBean toBean(ServerProto.InstantMessage msg) {
        ChatMessageBean bean = new ChatMessageBean();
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
        final ConnState newState = ConnState.values()[state];
        if (newState == connState) {
            return;
        }
        connState = newState;
        if (newState == ConnState.CONNECTION_STATE_DISCONNECTED) {
            stopPings();
            if (protocol != null) {
                protocol.stop();
            }
            micStateChanged(MicState.MIC_NOREADY);
        }
        notifyObservers(o -> o.onConnectionStateChanged(newState));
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
        notifyObservers(o -> o.onRejected(reject.getType(), reject.getReason()));
    }

    public InterpttConnectionHost getConnectionHost() {
        return this;
    }

    public InterpttProtocolHost getProtocolHost() {
        return this;
    }

    public void resetTcpPingMissed() {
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
        am.setMode(route == 0 ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(route == 0);
    }

    public boolean getTLinkerMode() {
        return LibSettings.getInstance(this).getTLinkerMode();
    }

    /**
     * The voice is never switched off, and phone calls, T3 and hand-mic accessories, meetings and
     * playback of recordings are not handled by this service.
     */
    public boolean getVoiceOn() {
        return true;
    }

    public boolean getIsCalling() {
        return false;
    }

    public boolean getIsT3() {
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
    }

    public void newPcmFrame(short[] pcm, int len) {
    }

    public boolean isListen(User user, int channelId) {
        Channel channel = protocol == null ? null : protocol.channels.get(channelId);
        return channel != null && channel.bListen;
    }

    public User whoIsTalking(Channel channel) {
        if (channel == null) {
            return null;
        }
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
        userPressUp();
    }

    // InterpttProtocolHost

    @Override
    public void setSynchronized(boolean synced) {
        if (!synced) {
            return;
        }
        loginOnceOK = true;
        micStateChanged(MicState.MIC_READY);
        notifyObservers(BaseServiceObserver::onSynced);
        startPings();
    }

    @Override
    public void applyMicResult(boolean apply, boolean success, boolean voiceCast) {
        if (!apply) {
            return;
        }
        if (success && micState == MicState.MIC_APPLYING) {
            if (audioInput == null) {
                audioInput = new AudioInput(this);
            }
            audioInput.startRecording();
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
        if (micState != state) {
            micState = state;
            notifyObservers(o -> o.onMicStateChanged(state));
        }
    }

    @Override
    public void userTalkingChanged(User user, ServerProto.UserTalking talking) {
        Channel channel = user == null ? null : user.getChannel();
        if (channel != null) {
            if (talking.getTalking()) {
                channel.talkers.put(user.iId, user);
            } else {
                channel.talkers.remove(user.iId);
            }
        }
        Channel current = getCurrentChannel();
        boolean background = channel != null && channel != current;
        notifyObservers(o -> o.onUserTalkingChanged(user, talking.getTalking(),
                channel == null ? null : channel.name, talking.getVoiceCast() ? 1 : 0,
                System.currentTimeMillis(), background));
    }

    @Override
    public void onlineMessageReceived(ServerProto.InstantMessage msg) {
        ChatMessageBean bean = toBean(msg);
        notifyObservers(o -> o.onMessageReceived(bean));
    }

    @Override
    public void offlineMessageReceived(int chid, long fromTime, long toTime, List<ServerProto.InstantMessage> msgs) {
        List<ChatMessageBean> beans = new ArrayList<>();
        for (ServerProto.InstantMessage msg : msgs) {
            beans.add(toBean(msg));
        }
        notifyObservers(o -> o.onOfflineMessagesLoaded(chid, beans));
    }

    @Override
    public void beKicked() {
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

    // Meetings, device states, dispatch events, fences and recordings come with their own jobs.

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
    }

    @Override
    public void answerMeetingReceived(ServerProto.AnswerMeeting meeting) {
    }

    @Override
    public void dispEventReceived(ServerProto.DispEvent event) {
    }
}
