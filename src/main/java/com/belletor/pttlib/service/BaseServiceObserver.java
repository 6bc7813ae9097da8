/*
 * A base class whose methods all have empty bodies and return void, so it reacts to nothing by
 * default. A subclass overrides only the methods it cares about and inherits silent no-ops for the
 * rest. The class holds no fields and no shared state, so the methods need no particular call
 * order. Each method declares RemoteException, so an override may throw it and any code calling
 * through this type must catch or declare it.
 */
package com.belletor.pttlib.service;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

import com.belletor.pttlib.db.ChatMessageBean;
import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.service.model.Contact;
import com.belletor.pttlib.service.model.MyGrid;
import com.belletor.pttlib.service.model.MyLocation;
import com.belletor.pttlib.service.model.User;

import java.util.List;
import java.util.Map;

/**
 * The class is not abstract, so a plain instance is a valid object that ignores every call.
 */
public class BaseServiceObserver {
	/**
	 * An override must match this signature exactly, including the nested InterpttService type. If
	 * it does not, it becomes an overload that is never reached through a BaseServiceObserver
	 * reference.
	 */
	public void onConnectionStateChanged(InterpttService.ConnState connState) throws RemoteException {}
	public void onVoiceToggleChanged(boolean isGoing) throws RemoteException {}
	public void onAsrGoingChanged(int userId, long chan) throws RemoteException {}
	public void onLastTextBroadcastChanged() throws RemoteException {}
	public void onCurrentChannelChanged() throws RemoteException {}
	/**
	 * The default body never reads msg, so a null argument causes no failure here. An override
	 * that reads its fields must handle null itself.
	 */
	public void onMessageReceived(ChatMessageBean msg) throws RemoteException {}
	public void onMessageRecalled(int type, long id) throws RemoteException {}
	public void onMessageUpdated(String msgId) throws RemoteException {}
	/**
	 * The default ignores all five arguments. An override may use only some of them, but it must
	 * still declare all five in this order.
	 */
	public void onNewVersionResult(int err, String version, String downloadUrl, String detail, boolean needAlert) throws RemoteException {}
	public void onRejected(int errno, String errmsg) throws RemoteException {}
	public void onMemberGot(int channelId, int userId, String blongId, String channelName) throws RemoteException {}
	public void onAnswerMeetingReceived(int fromId, String meetingId,int answer) throws RemoteException {}
	public void onSynced() throws RemoteException {}
	public void onMemberStateChanged(int channelId) throws RemoteException {}
	public void onListenChanged(int channelId, boolean isListen) throws RemoteException {}
	public void onUserAdded(User user) throws RemoteException {}
	public void onUserUpdated(User user) throws RemoteException {}
	public void onUserRemoved(User user) throws RemoteException {}
	public void onUserSearched(User user) throws RemoteException {}
	public void onUserOrderCall(User user, boolean isAccept, String callId) throws RemoteException {}
	public void onCurrentUserUpdated() throws RemoteException {}
	public void onUserTalkingChanged(User user, boolean isBegin, String channelName, int callType,long time,boolean isBgTalking) throws RemoteException {}
	public void onUnreadMsgChanged() throws RemoteException {}
	public void onPendingContactChanged() throws RemoteException {}
	public void onPendingMemberChanged() throws RemoteException {}
	public void onContactChanged() throws RemoteException {}
	public void onEntUpdated() throws RemoteException {}
	public void onChannelUpdated(Channel chan) throws RemoteException {}
	public void onChannelRemoved(Channel chan) throws RemoteException {}
	public void onChannelAdded(Channel chan) throws RemoteException {}
	/**
	 * The four int parameters and two boolean parameters are matched by position only. An override
	 * whose names differ from these still overrides correctly, as long as the types and order
	 * match.
	 */
	public void onChannelSearched(int channelType, String text, boolean recursive, boolean reset, int total,int length) throws RemoteException {}
	public void onShowToast(String msg) throws RemoteException {}
	public void onLocOnChanged(boolean isOpen) throws RemoteException {}
	public void onMyLocGot(MyLocation loc) throws RemoteException {}
	public void onReportMyLoc() throws RemoteException {}
	/**
	 * The default ignores the map and list arguments entirely. An override that iterates them
	 * takes on handling for null or empty collections.
	 */
	public void onLocDownloaded(Map<Integer, MyLocation> locs,String mapName) throws RemoteException {}
	public void onGridDownloaded(List<MyGrid> grid,String gridName) throws RemoteException {}
	public void onLastFenceViolateChanged() throws RemoteException {}
	/**
	 * The byte array is passed by reference. An override that changes its contents changes the
	 * caller's array too, while the empty default leaves it untouched.
	 */
	public void onAppletCode(int code, byte[] data) throws RemoteException {}
	public void onGeneralMessageGot(int gmsgType,int gmsgId, int from, int channelId, String data) throws RemoteException {}
	public void onRegisterResult(int err) throws RemoteException {}
	public void onForgetPasswordResult(boolean isSuccess) throws RemoteException {}
	public void onTalkStopped(int errno) throws RemoteException {}
	public void  onTalkingTimerTick(int second) throws RemoteException {}
	public void onTalkingTimerCanceled() throws RemoteException {}


	/**
	 * Overriding this requires the android.bluetooth import already present here. The empty
	 * default adds no Bluetooth permission or runtime checks of its own.
	 */
	public void onLeDeviceFound(BluetoothDevice device) throws RemoteException {}
	public void onBleButtonDown(boolean isDown) throws RemoteException {}
	public void onMicStateChanged(InterpttService.MicState curState) throws RemoteException {}
	public void onPlayRouteChanged(int playRoute) throws RemoteException {}
	public void onLeDeviceScanStarted(boolean isFinished) throws RemoteException {}
	public void onBleBatteryChanged(int battery) throws RemoteException {}
	public void onBlemicOpenChanged(boolean isOpen) throws RemoteException {}
	/**
	 * The default discards data, eof and len. An override that reads the array should rely on the
	 * len value it receives rather than assuming a fixed size.
	 */
	public void onAmrData(byte[] data, int eof, int len) throws RemoteException {}
	/**
	 * The short array is treated the same way as the byte arrays: the default ignores it, and an
	 * override reads it without copying unless it copies it itself.
	 */
	public void onPcmRecordFinished(short[] data, int len) throws RemoteException {}
	public void onAsrTextGot(int userId,long time,String text) throws RemoteException {}
	public void onCastingChanged(String castUrl, boolean isBegin,int userId,int chanId) throws RemoteException {}
	public void onInvited(Channel currentChannel) throws RemoteException {}
	public void onApplyContactReceived(boolean isToast,Contact contact) throws RemoteException {}
	public void onHeadsetStateChanged(InterpttService.HeadsetState headState) throws RemoteException {}

	public void onScoStateChanged(int state) throws RemoteException {}
	public void onEarphonePlugged(boolean isPlugged) throws RemoteException {}
	/**
	 * maxValue is a short, so an override that widens it to int gets a range of -32768 to 32767.
	 */
	public void onNewVolumeData(short maxValue) throws RemoteException {}
	public void onSplGot(double splValue) throws RemoteException {}
	public void onTargetHandmicStateChanged(BluetoothDevice bluetoothDevice, InterpttService.HandmicState state) throws RemoteException {}
	public void onPermissionDenied(String permission,int requestCode) throws RemoteException {}
	public void onDeviceStateReceived(int deviceType,int state,String name,String mac) throws RemoteException {}
	/**
	 * Changing any parameter list in this class changes the contract for every subclass, and each
	 * override must be updated to match.
	 */
	public void onOfflineMessagesLoaded(int channelId, List<ChatMessageBean> messages) throws RemoteException {}
	public void onTLinkerModeChanged() throws RemoteException {}
	public void onDownloadApkUpdated(String filePath, int progress, String url) throws RemoteException {}
	public void onPlaybackStarted(int userId, long time) throws RemoteException {}
	public void onPlaybackStopped(int userId, long time, boolean isQuicktime) throws RemoteException {}
	/**
	 * Adding a new method here with an empty body leaves existing subclasses compiling unchanged,
	 * because they inherit the no-op.
	 */
	public void onRequestingVideoChanged() throws RemoteException {}
}
