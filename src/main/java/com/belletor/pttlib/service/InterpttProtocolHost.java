/*
 * Callbacks through which the service side learns of server events and device changes: rejects,
 * enterprise, channel, user and contact updates, messages, talking and playback events, meetings,
 * broadcasts, and Bluetooth headset, handmic and BLE scan state. Implementations receive parsed
 * ServerProto messages or model objects, and the interface itself holds no state and sets no call
 * order.
 */
package com.belletor.pttlib.service;

import android.bluetooth.BluetoothDevice;

import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.service.model.Contact;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.ServerProto;

import java.util.List;

/**
 * 消息回调
 */

public interface InterpttProtocolHost {


    // 基础设置
    void setReject(ServerProto.Reject reject);

    void deviceStateReceived(ServerProto.DeviceState deviceState);

    void entUpdated();

    void onlineMessageReceived(ServerProto.InstantMessage msg);

    /**
     * Delivers a batch of instant messages for one channel together with the time range the batch
     * covers.
     */
    void offlineMessageReceived(int chid, long fromTime, long toTime,
                                List<ServerProto.InstantMessage> msgs);

    void registerResult(int resultCode);//注册结果

    void forgetPasswordResult(boolean result);//重置密码结果

    void talkingTimerTick(int remain);

    void talkingTimerCanceled();

    void beInvitedToTmpChannel(Channel channel);

    void beKicked();

    // 频道
    void channelAdded(Channel channel, boolean search);

    void channelUpdated(Channel c, boolean search);

    void channelRemoved(Channel channel);
    /**
     * Reports search progress as a found flag, an end flag and a current position out of a total.
     */
    void channelSearched(int ch, String keyword, boolean found, boolean end, int curr, int total);

    //用户
    void userSearched(User user);

    void userAdded(User u, boolean search);

    void userUpdated(User u, boolean search);

    void userRemoved(User u);

    //事件
    void stopTalk(int channelId);//停止说话

    void showToast(String msg);

    void setFenceReceived(ServerProto.SetFence fence);
    //联系人
    void contactChanged();

    void pendingContactChanged();

    void pendingMemberChanged();

    void applyContactReceived(boolean apply, Contact contact);

    // 消息声音
    void doRecord(int chid, byte[] packet, int offset, int length);
    void playbackStarted(int chid, long mSeq);
    void playbackStopped(int chid, long mSeq, boolean connectedOnly);

    //频道成员接口
    void memberStateChanged(int channel);

    void memberGot(int chid, int userId, String alias, String ip);

    void currentChannelChanged(boolean forcePTT);

    void listenChanged(int channel, boolean on);


    // 讨论组
    void userTalkingChanged(User user, ServerProto.UserTalking talking);

    // 语音广播
    void textBroadcastReceived(ServerProto.PushNotif notif);

    // 会议
    void startMeetingReceived(ServerProto.StartMeeting meeting);

    void answerMeetingReceived(ServerProto.AnswerMeeting meeting);

    void castingChanged(ServerProto.UserCasting uc);

    /**
     * Mic, headset and handmic states use enum types defined on InterpttService.
     */
    void micStateChanged(InterpttService.MicState state);

    void messageRecalled(ServerProto.RecallMessage message);

    void generalMessageGot(int fromId, int targetType, int targetId, int msgType, String msg);

    void scoStateChanged(int state);

    void applyMicResult(boolean apply, boolean success, boolean voiceCast);

    void setSynchronized(boolean synced);

    void dispEventReceived(ServerProto.DispEvent event);

    void locOnChanged(boolean on);

    void headsetStateChanged(InterpttService.HeadsetState state);

    void voiceToggleChanged(boolean on);

    void targetHandmicStateChanged(BluetoothDevice device, InterpttService.HandmicState state);

    void leDeviceFound(BluetoothDevice device);
    void leDeviceScanStarted(boolean started);

    void playRouteChanged(int route);

    /**
     * Passes on the denied permission name and the request code it was asked under.
     */
    void permissionDenied(String permission, int requestCode);
}
