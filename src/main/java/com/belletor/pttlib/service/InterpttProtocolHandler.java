/*
 * Keeps the client's view of a push-to-talk server session and speaks its protocol in both
 * directions. Each outgoing call fills one ServerProto builder and hands it, tagged with a
 * MessageType, to the current InterpttConnection. Incoming TCP frames arrive in processTcp, which
 * uses the type number as an index into MessageType and parses the matching message. It then
 * updates the shared channel, user, contact and enterprise state and calls the
 * InterpttProtocolHost. UDP payloads, sent directly or wrapped in a UDPTunnel frame, go through
 * processUdp, which feeds the UDP ping watcher and passes voice frames to the AudioOutput that is
 * started after the first ServerSync. Once stop has run, both entry points ignore all input.
 */
package com.belletor.pttlib.service;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.belletor.pttlib.LibConstants;
import com.belletor.pttlib.R;
import com.belletor.pttlib.service.audio.AudioOutput;
import com.belletor.pttlib.service.audio.AudioOutputHost;
import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.service.model.Contact;
import com.belletor.pttlib.service.model.Ent;
import com.belletor.pttlib.service.model.LatLng;
import com.belletor.pttlib.service.model.PendingMember;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.LibCommonUtil;
import com.belletor.pttlib.utils.LibSettings;
import com.belletor.pttlib.utils.ServerProto;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterpttProtocolHandler {

    /**
     * The order of the constants is the wire encoding. processTcp picks a constant with
     * values()[iType], so type 7 arrives as ServerSync and type 10 as ChannelState. Inserting,
     * removing or moving a constant shifts every later code. The Res constants fill ordinals 51 to
     * 60, so those codes pass the range check in processTcp but fall into the switch's default
     * branch and are ignored.
     */
    public static enum MessageType {
        Version,
        UDPTunnel,
        Register,
        Login,
        ForgetPassword,
        Ping,
        Reject,
        ServerSync,
        CreateChannel,
        RemoveChannel,
        ChannelState,
        UserState,
        EnterChannel,
        PermissionDenied,
        ApplyMic,
        UserTalking,
        JoinChannel,
        QuitChannel,
        ReportUdpReady,
        SearchChannel,
        UserRemove,
        SearchUser,
        ApplyContact,
        ContactState,
        ChannelBan,
        QueryMember,
        StopTalk,
        ListenState,
        ApplyOrder,
        InviteMember,
        AcceptInvite,
        AcceptApplyJoinChannel,
        GeneralMessage,
        TransferChannel,
        PhoneContact,
        InstantMessage,
        UserCasting,
        UserCastingKeep,
        PushNotif,
        QueryOfflineMessage,
        OfflineMessages,
        StartMeeting,
        AnswerMeeting,
        SendSms,
        DeviceState,
        UnregisterUser,
        ChanMemberState,
        RemoteControl,
        DispEvent,
        SetFence,
        RecallMessage,
        Res21,
        Res22,
        Res23,
        Res24,
        Res25,
        Res26,
        Res27,
        Res28,
        Res29,
        Res30,
    }

    /**
     * Channels known to this client, keyed by channel id. ChannelState adds and updates entries.
     * RemoveChannel removes them, and so does QuitChannel when the quitting user is the own user.
     */
    public Map<Integer, Channel> channels = new ConcurrentHashMap<Integer, Channel>();
    /**
     * Online users keyed by server session number, not by user id. findUser looks users up here.
     * getUserById and removeUserById have to scan the values to match on iId.
     */
    public Map<Integer, User> mapUsers = new ConcurrentHashMap<>();
    /**
     * Member lists per channel, keyed by channel id, with each inner map keyed by user id. An
     * inner map is created together with its channel in ChannelState. UserState and EnterChannel
     * call put on the fetched inner map directly, so a channel must be registered before any user
     * is placed in it.
     */
    public Map<Integer, ConcurrentHashMap<Integer, User>> channelMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, User>>();
    /**
     * Confirmed contacts keyed by user id and filled by ContactState. The selected flag on each
     * stored entry is what selectContact and cancelSelect change.
     */
    public Map<Integer, Contact> contacts = new ConcurrentHashMap<Integer, Contact>();
    /**
     * Incoming contact requests keyed by the requester's id. ApplyContact with add set stores
     * them. A removal message or deletePendingContact drops them.
     */
    public Map<Integer, Contact> pendingContacts = new ConcurrentHashMap<Integer, Contact>();
    /**
     * Channel join requests keyed by the user id string followed by the channel id string, so user
     * 12 and channel 3 give "123". JoinChannel stores entries under this key and acceptApply
     * removes them, so both must build the key the same way.
     */
    public Map<String, PendingMember> pendingMembers = new ConcurrentHashMap<String, PendingMember>();
    /**
     * Channel the own user is in. ServerSync and EnterChannel set it. When the own user quits it,
     * it is reset to the entry for channel id 0, which can be null. Voice routing and applyMic
     * compare against it.
     */
    public Channel currentChannel = null;
    /**
     * Own user record, found through the session carried by ServerSync. Many senders return
     * without sending while it is null, that is, before that sync.
     */
    public User currentUser = null;
    /**
     * Enterprise settings, updated one field at a time from Version messages.
     */
    public Ent currentEnt = new Ent();
    private final InterpttService mService;
    /**
     * Not final because it can be null at construction; processTcp then fetches it from the
     * service on the first frame.
     */
    private InterpttProtocolHost host;
    private final AudioOutputHost audioHost;
    /**
     * Replaced by updateConnection. Senders that test it for null drop their message when there is
     * no connection.
     */
    private InterpttConnection conn = null;
    /**
     * Created by setupAudioOutput and run on audioOutputThread. It stays null until the first
     * ServerSync has found the own user.
     */
    private AudioOutput mAudioOutput = null;
    /**
     * Volatile so that stop, called on one thread, is seen by the receiving threads and by the
     * delayed ServerSync retry thread.
     */
    private volatile boolean stopped = false;
    /**
     * Server addresses announced by Version. Each keeps this empty default until a Version message
     * carries its field.
     */
    public String fileServer = "";
    public String fileServerHttps = "";
    public String streamingServer = "";
    public String meetingServer = "";
    public String mapServer = "";
    /**
     * HTTP port, used as it stands unless a Version message supplies the extended port field.
     */
    public int iHttpPort = 8081;
    /**
     * Playback route most recently passed to setupAudioOutput.
     */
    public int workingPlayRoute = 0;
    /**
     * Counts UDP pings sent and received. Its udpPingOK result decides when processUdp switches
     * the connection to UDP.
     */
    private UdpWatcher mUdpWatcher;
    private Thread audioOutputThread;

    public static enum DisconnectReason {
        Generic,
        Kick,
        Reject,
    }

    /**
     * The ordinals match the 3-bit type codes decoded by intToUdpMsgType, from 0 for UdpPing to 4
     * for UdpVoiceCodec2.
     */
    public static enum UdpMsgType {
        UdpPing,
        UdpVoiceOpus,
        ServerPing,
        VoiceCast,
        UdpVoiceCodec2,
    }

    /**
     * Maps the 3-bit UDP header type to a constant. Codes 5 to 7 have no constant and fall back to
     * UdpPing, so processUdp counts them as ping replies.
     */
    private UdpMsgType intToUdpMsgType( int i )
    {
        switch( i )
        {
            case 0:
                return UdpMsgType.UdpPing;
            case 1:
                return UdpMsgType.UdpVoiceOpus;
            case 2:
                return UdpMsgType.ServerPing;
            case 3:
                return UdpMsgType.VoiceCast;
            case 4:
                return UdpMsgType.UdpVoiceCodec2;
            default:
                return UdpMsgType.UdpPing;
        }
    }

    /**
     * The Context argument is accepted but not stored. The host, when given, is marked as not
     * synchronized, and the ServerSync case sets it back to synchronized once the own user is
     * known.
     */
    public InterpttProtocolHandler(InterpttService mService, InterpttProtocolHost host, AudioOutputHost audioHost, InterpttConnection conn, Context context) {

        this.mService = mService;
        this.host = host;
        this.audioHost = audioHost;
        this.conn = conn;
        if( host != null ) {
            host.setSynchronized(false);
        }
        this.mUdpWatcher = new UdpWatcher();
    }

    /**
     * Swaps the connection used by every later send and by the UDP switch in processUdp. The
     * cached maps, current user and current channel are kept as they are.
     */
    public void updateConnection(InterpttConnection connection) {
        conn = connection;
    }

    /**
     * Asks to join a channel. Nothing is sent before ServerSync has set currentUser, or when there
     * is no connection. A null or empty password is left unset rather than sent. The comment is
     * always set, and protobuf builder setters reject null, so a comment must be given.
     */
    public final void joinChannel( int chan_id, String chan_pwd, String comment)
    {
        if( null == currentUser || null == conn )
        {
            return;
        }
        ServerProto.JoinChannel.Builder builder = ServerProto.JoinChannel.newBuilder();
        builder.setChannelId(chan_id);
        if(chan_pwd != null && chan_pwd.length() != 0 )
        {
            builder.setChannelPwd( chan_pwd );
        }
        builder.setComment(comment);
        conn.sendTcpMessage(MessageType.JoinChannel, builder);
    }

    /**
     * Asks the server to take this user out of a channel. The local channel entry is dropped only
     * when the server sends QuitChannel back with this user's session.
     */
    public final void quitChannel( int chan_id)
    {
        if( null == currentUser || null == conn )
        {
            return;
        }
        ServerProto.QuitChannel.Builder builder = ServerProto.QuitChannel.newBuilder();
        builder.setChannelId(chan_id);
        conn.sendTcpMessage(MessageType.QuitChannel, builder);
    }

    /**
     * Requests a change of current channel. currentChannel changes only when the EnterChannel
     * message for this user's session comes back.
     */
    public final void enterChannel( int chan_id)
    {
        if( null == currentUser || null == conn )
        {
            return;
        }
        ServerProto.EnterChannel.Builder builder = ServerProto.EnterChannel.newBuilder();
        builder.setChannelId(chan_id);
        conn.sendTcpMessage(MessageType.EnterChannel, builder);
    }

    /**
     * Sends the same EnterChannel message as enterChannel but with a target set added. The
     * target_set string is passed through unchanged.
     */
    public final void pullinChannel( int chan_id, String target_set)
    {
        if( null == currentUser || null == conn )
        {
            return;
        }
        ServerProto.EnterChannel.Builder builder = ServerProto.EnterChannel.newBuilder();
        builder.setChannelId(chan_id);
        builder.setTargetSet(target_set);
        conn.sendTcpMessage(MessageType.EnterChannel, builder);
    }

    /**
     * Target type and id are sent as given. When a GeneralMessage is received without both target
     * fields, processTcp reports it as target type 1 and target id -1.
     */
    public final void sendGeneralMessage( int msg_type, int target_type, int target_id, String msg_content)
    {
        if( null == currentUser || null == conn )
        {
            return;
        }
        ServerProto.GeneralMessage.Builder builder = ServerProto.GeneralMessage.newBuilder();
        builder.setMsgType(msg_type);
        builder.setMsgContent(msg_content);
        builder.setTargetId(target_id);
        builder.setTargetType(target_type);
        conn.sendTcpMessage(MessageType.GeneralMessage, builder);
    }

    /**
     * Members are sent only for a temporary channel and are ignored otherwise. The new channel
     * appears locally only after the server sends ChannelState for it.
     */
    public final void createChannel( String chan_name, String chan_pwd, String members, boolean searchable,
                                     boolean need_apply, boolean temporary, boolean meetingMode)
    {
        if( null == currentUser )
        {
            return;
        }
        ServerProto.CreateChannel.Builder builder = ServerProto.CreateChannel.newBuilder();
        builder.setChannelName(chan_name);
        builder.setChannelPwd( chan_pwd );
        if( temporary ) {
            builder.setMembers(members);
        }
        builder.setSearchable(searchable);
        builder.setNeedApply(need_apply);
        builder.setTemporary(temporary);
        builder.setMeetingMode(meetingMode);
        if( conn != null )
            conn.sendTcpMessage(MessageType.CreateChannel, builder);
    }

    /**
     * The channel is removed locally only after the server sends RemoveChannel, which also drops
     * its member map.
     */
    public final void deleteChannel( int iChan)
    {
        if( null == currentUser )
        {
            return;
        }
        ServerProto.RemoveChannel.Builder builder = ServerProto.RemoveChannel.newBuilder();
        builder.setChannelId(iChan);
        if( conn != null )
            conn.sendTcpMessage(MessageType.RemoveChannel, builder);
    }

    /**
     * Sends a ChanMemberState with the delete-old-messages flag set, not a channel message. It
     * does not check currentUser.
     */
    public final void deleteChannelMsg( int iChan)
    {
        ServerProto.ChanMemberState.Builder builder = ServerProto.ChanMemberState.newBuilder();
        builder.setChanId(iChan);
        builder.setDelOldMsg(true);
        if( conn != null )
            conn.sendTcpMessage(MessageType.ChanMemberState, builder);
    }

    /**
     * Results arrive one channel per SearchChannel message and are passed to host.channelSearched.
     */
    public final void searchChannel( String qsKeyword)
    {
        if( null == currentUser )
        {
            return;
        }
        ServerProto.SearchChannel.Builder builder = ServerProto.SearchChannel.newBuilder();
        builder.setKeyword(qsKeyword);
        if( conn != null )
            conn.sendTcpMessage(MessageType.SearchChannel, builder);
    }

    /**
     * Each SearchUser reply becomes a new User holding only an id and a nick. It is passed to
     * host.userSearched and never enters mapUsers.
     */
    public final void searchUser( String qsKeyword)
    {
        if( null == currentUser )
        {
            return;
        }
        ServerProto.SearchUser.Builder builder = ServerProto.SearchUser.newBuilder();
        builder.setKeyword(qsKeyword);
        if( conn != null )
            conn.sendTcpMessage(MessageType.SearchUser, builder);
    }

    /**
     * add true asks for a contact and false removes one. The ApplyContact and ContactState replies
     * update the contact maps.
     */
    public final void applyContact( boolean add, int to_id)
    {
        if( null == currentUser )
        {
            return;
        }
        ServerProto.ApplyContact.Builder builder = ServerProto.ApplyContact.newBuilder();
        builder.setAdd(add);
        builder.setToId(to_id);
        if( conn != null )
            conn.sendTcpMessage(MessageType.ApplyContact, builder);
    }

    /**
     * Drops a request locally and sends nothing to the server. host must be set.
     */
    public final void deletePendingContact( int to_id)
    {
        pendingContacts.remove(to_id);
        host.pendingContactChanged();
    }

    /**
     * Like the next six report methods, sends a UserState with only one field set, so the server
     * receives a partial update. None of them checks currentUser.
     */
    public final void reportAudioSource( int audio_source)
    {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        // 和服务器相关的更新，只在服务器连接的时候才能更新
        builder.setAudioSource(audio_source);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public final void reportBattery( int battery)
    {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setBattery(battery);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public final void reportNetworkType( int iNetworkType)
    {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setNetworkType(iNetworkType);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public final void reportWifiLevel( int iLevel)
    {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setWifiLevel(iLevel);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public final void reportMobileLevel( int iLevel)
    {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setMobileLevel(iLevel);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    /**
     * The dBm value goes into the mobile dBm field of UserState.
     */
    public final void reportDbm( int iDbm)
    {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setMobileDbm(iDbm);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public final void reportCellId( int iCell)
    {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setCellId(iCell);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    /**
     * The new-type flag is always set. Replies come either one member per message or as a packed
     * members string, and processTcp's QueryMember case handles both forms.
     */
    public final void queryMembers( int chan_id, int page_id, int type)
    {
        ServerProto.QueryMember.Builder builder = ServerProto.QueryMember.newBuilder();
        builder.setChannelId(chan_id);
        builder.setPageId(page_id);
        builder.setType(type);
        builder.setNewType(true);
        if( conn != null )
            conn.sendTcpMessage(MessageType.QueryMember, builder);
    }

    /**
     * Asks the device given by closerId for the state value stored under dev_code and records this
     * user as the asker. The answer arrives as DeviceState and is passed to the host unchanged.
     */
    public final void queryDeviceState( int closerId, String dev_code)
    {
        if( null == currentUser )
        {
            return;
        }
        ServerProto.DeviceState.Builder builder = ServerProto.DeviceState.newBuilder();
        builder.setDeviceId(closerId);
        builder.setAskerId(currentUser.iId);
        builder.setKey(dev_code);
        if( conn != null )
            conn.sendTcpMessage(MessageType.DeviceState, builder);
    }

    /**
     * Writes a key and value pair to a device. It reads currentUser.iId, so ServerSync must have
     * set currentUser first.
     */
    public final void setDeviceState( int devId, String devKey, String devValue)
    {
        ServerProto.DeviceState.Builder builder = ServerProto.DeviceState.newBuilder();
        builder.setDeviceId(devId);
        builder.setAskerId(currentUser.iId);
        builder.setKey(devKey);
        builder.setValue(devValue);
        if( conn != null )
            conn.sendTcpMessage(MessageType.DeviceState, builder);
    }

    /**
     * Sends a query-only fence message. The reply reaches the host through host.setFenceReceived.
     */
    public final void queryFences()
    {
        if( null == currentUser )
        {
            return;
        }
        ServerProto.SetFence.Builder builder = ServerProto.SetFence.newBuilder();
        builder.setDoQuery(true);
        if( conn != null )
            conn.sendTcpMessage(MessageType.SetFence, builder);
    }

    /**
     * Query-only ChanMemberState. processTcp's ChanMemberState case applies the replies to the
     * listen, nick, show-top and direct-PTT state of each known channel.
     */
    public final void queryChanMemberState()
    {
        if( null == currentUser )
        {
            return;
        }
        ServerProto.ChanMemberState.Builder builder = ServerProto.ChanMemberState.newBuilder();
        builder.setDoQuery(true);
        if( conn != null )
            conn.sendTcpMessage(MessageType.ChanMemberState, builder);
    }

    /**
     * Hands a channel to another user. The target's nick is sent together with the id.
     */
    public final void transferChannel( int chan_id, int to_id, String to_nick)
    {
        ServerProto.TransferChannel.Builder builder = ServerProto.TransferChannel.newBuilder();
        builder.setChannelId(chan_id);
        builder.setTargetId(to_id);
        builder.setTargetNick(to_nick);
        if( conn != null )
            conn.sendTcpMessage(MessageType.TransferChannel, builder);
    }

    /**
     * One of two ways to set listening: this one uses ListenState and setListen2 uses
     * ChanMemberState. A reply of either kind sets Channel.bListen for a known channel and calls
     * host.listenChanged.
     */
    public final void setListen( int iChan, boolean bListen)
    {
        ServerProto.ListenState.Builder builder = ServerProto.ListenState.newBuilder();
        builder.setChannelId(iChan);
        builder.setListen(bListen);
        if( conn != null )
            conn.sendTcpMessage(MessageType.ListenState, builder);
    }

    public final void setListen2( int iChan, boolean bListen)
    {
        ServerProto.ChanMemberState.Builder builder = ServerProto.ChanMemberState.newBuilder();
        builder.setChanId( iChan);
        builder.setListen(bListen);
        if( conn != null )
            conn.sendTcpMessage(MessageType.ChanMemberState, builder);
    }

    /**
     * Nothing is sent when there is no current channel; the channel id always comes from
     * currentChannel. The cast target is included only when voice_cast and applyGiveback are both
     * true and currentUser is set. For example, applyMic(true, false, true, t) sends t, but
     * applyMic(false, false, true, t) does not.
     */
    public void applyMic( boolean applyGiveback, boolean emergent, boolean voice_cast, String voice_cast_target) {
        if( currentChannel == null )
            return;
        ServerProto.ApplyMic.Builder builder = ServerProto.ApplyMic.newBuilder();
        builder.setChannelId(currentChannel.id);
        builder.setApplyGiveback(applyGiveback);
        builder.setEmergent(emergent);
        builder.setVoiceCast(voice_cast);
        if( voice_cast && applyGiveback && (currentUser != null) ) {
            builder.setVoiceCastTarget(voice_cast_target);
        }

        if( conn != null )
            conn.sendTcpMessage(MessageType.ApplyMic, builder);
    }

    /**
     * The sequence range and the explicit id list are both sent as given. The reply arrives as
     * OfflineMessages.
     */
    public void queryOfflineMsgs( int chan_id, long min_seq, long max_seq, String seq_ids) {
        ServerProto.QueryOfflineMessage.Builder builder = ServerProto.QueryOfflineMessage.newBuilder();
        builder.setChanId(chan_id);
        builder.setMinSeq(min_seq);
        builder.setMaxSeq(max_seq);
        builder.setSeqIds(seq_ids);
        if( conn != null )
            conn.sendTcpMessage(MessageType.QueryOfflineMessage, builder);
    }

    /**
     * This and the ChannelState setters that follow each change one attribute of one channel. They
     * call conn directly, so a connection must be set.
     */
    public void changeChannelName( int chan_id, String qsName) {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(chan_id);
        builder.setName(qsName);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    public void changeChannelPwd( int chan_id, String qsPwd)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(chan_id);
        builder.setPassword(qsPwd);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    /**
     * A channel announcement travels in ChannelState. The enterprise announcement in
     * setEntAnnonunce uses a Version message instead.
     */
    public void setChanAnnonunce( int chan_id, String qsText)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(chan_id);
        builder.setAnnounce(qsText);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    /**
     * Sends a Version message with only the announcement set. Received Version messages update
     * only the fields they carry, so other enterprise settings are not touched by the echo.
     */
    public void setEntAnnonunce( String qsText)
    {
        ServerProto.Version.Builder builder = ServerProto.Version.newBuilder();
        builder.setEntAnnounce(qsText);
        conn.sendTcpMessage(MessageType.Version, builder);
    }

    /**
     * Notification type is 1 when bIsSms is true and 0 otherwise. Target type 4 sends the set
     * string and leaves the id out; any other type sends the id and leaves the set out. For
     * example, type 4 with set "5,6" sends only "5,6". from_id is written into the sender type
     * field.
     */
    public void sendNotif( int from_id, int target_type, int to_id, String to_set, String qsText, boolean bIsSms)
    {
        ServerProto.PushNotif.Builder builder = ServerProto.PushNotif.newBuilder();
        builder.setSenderType(from_id);
        builder.setTextContent(qsText);
        builder.setNotifType(bIsSms ? 1 : 0);
        builder.setTargetType(target_type);
        if( target_type == 4) {
            builder.setTargetSet(to_set);
        }
        else
        {
            builder.setTargetId(to_id);
        }
        conn.sendTcpMessage(MessageType.PushNotif, builder);
    }

    public void setChannelSearchable( int iChan, boolean bVal)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(iChan);
        builder.setSearchable(bVal);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    public void setChannelNeedApply( int iChan, boolean bVal)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(iChan);
        builder.setNeedApply(bVal);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    public void setChannelBanListen( int iChan, boolean bVal)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(iChan);
        builder.setBanListen(bVal);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    public void setChannelForbidOfflineMsg( int iChan, boolean bVal)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(iChan);
        builder.setForbidOfflineMsg(bVal);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    public void setChannelServerNoRecord( int iChan, boolean bVal)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(iChan);
        builder.setServerNoRecord(bVal);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    public void setChannelAllDumb( int iChan, boolean bVal)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(iChan);
        builder.setAllDumb(bVal);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    /**
     * The talk time is sent as given. When a received ChannelState turns meeting mode on, talkTime
     * is set to -1 locally.
     */
    public void setChannelTalkTime( int iChan, int iTime)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(iChan);
        builder.setTalkTime(iTime);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    /**
     * Own nickname. A nick received in UserState that fails LibCommonUtil.validNick is replaced by
     * the user id as text.
     */
    public void changeNick(String nickname) {
        if (null == currentUser) {
            return;
        }
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setNick(nickname);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public void setSig(String qsSig)
    {
        if (null == currentUser) {
            return;
        }
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setSignature(qsSig);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public void setMapUserSet( String qsMapUserSet)
    {
        if (null == currentUser) {
            return;
        }
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setMapUserSet(qsMapUserSet);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public void bindImei( String imei)
    {
        if (null == currentUser) {
            return;
        }
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setBindImei(imei);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    /**
     * Sets a per-channel nickname through UserState; changeChanNick2 sets the same value through
     * ChanMemberState. In both received forms an empty nick removes the entry from the channel's
     * chanNicks.
     */
    public void changeChanNick(int targetCid, String qsNick)
    {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setChannelNickCid(targetCid);
        builder.setChannelNickNick(qsNick);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public void changeChanNick2(int targetCid, String qsNick)
    {
        ServerProto.ChanMemberState.Builder builder = ServerProto.ChanMemberState.newBuilder();
        builder.setChanId(targetCid);
        builder.setChanNick(qsNick);
        conn.sendTcpMessage(MessageType.ChanMemberState, builder);
    }

    /**
     * Show-top and direct-PTT are per-member channel flags. The replies set Channel.bShowTop and
     * Channel.bDirectPtt and call host.memberStateChanged.
     */
    public void setChannelShowTop(int targetCid, boolean bVal)
    {
        ServerProto.ChanMemberState.Builder builder = ServerProto.ChanMemberState.newBuilder();
        builder.setChanId(targetCid);
        builder.setShowTop(bVal);
        conn.sendTcpMessage(MessageType.ChanMemberState, builder);
    }

    public void setChannelDirectPtt(int targetCid, boolean bVal)
    {
        ServerProto.ChanMemberState.Builder builder = ServerProto.ChanMemberState.newBuilder();
        builder.setChanId(targetCid);
        builder.setDirectPtt(bVal);
        conn.sendTcpMessage(MessageType.ChanMemberState, builder);
    }

    /**
     * The phone number is written into the name field of UserState.
     */
    public void changePhone(String phone) {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setName(phone);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public void changePassword(String password) {
        if (null == currentUser) {
            return;
        }
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setPassword(password);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    /**
     * Sends the avatar as raw bytes in the texture field; setAvatar sends a URL instead.
     */
    public void changeAvatar(ByteString filedata) {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setTexture(filedata);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    /**
     * optType is passed to ChannelBan unchanged.
     */
    public void manageMember( int iChan, int userId, int optType)
    {
        ServerProto.ChannelBan.Builder builder = ServerProto.ChannelBan.newBuilder();
        builder.setChannelId(iChan);
        builder.setUserId(userId);
        builder.setOptType(optType);
        conn.sendTcpMessage(MessageType.ChannelBan, builder);
    }

    /**
     * The message carries no fields; its type alone makes the request.
     */
    public void unregisterUser() {
        ServerProto.UnregisterUser.Builder builder = ServerProto.UnregisterUser.newBuilder();
        conn.sendTcpMessage(MessageType.UnregisterUser, builder);
    }

    /**
     * Reports the own talking state, and whether the talk is a voice cast, in a single message.
     */
    public void reportTalkingState(boolean bIsTalking, boolean bIsCasting) {
        ServerProto.UserTalking.Builder builder = ServerProto.UserTalking.newBuilder();
        builder.setTalking(bIsTalking);
        builder.setVoiceCast(bIsCasting);
        if( conn != null )
        conn.sendTcpMessage(MessageType.UserTalking, builder);
    }

    /**
     * Removes the request locally and notifies the host before the answer is sent, so the pending
     * list is already updated when the answer goes out. The key is built as user id then channel
     * id, so user 12 and channel 3 give "123", the same key JoinChannel used.
     */
    public final void acceptApply( int user_id, int chan_id, boolean bAccept )
    {
        pendingMembers.remove(String.valueOf(user_id) + chan_id);
        host.pendingMemberChanged();
        ServerProto.AcceptApplyJoinChannel.Builder builder = ServerProto.AcceptApplyJoinChannel.newBuilder();
        builder.setChannelId(chan_id);
        builder.setApplierId(user_id);
        builder.setAccept(bAccept);
        conn.sendTcpMessage(MessageType.AcceptApplyJoinChannel, builder);
    }

    public void reportLocOn(boolean locOn) {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setLocOn(locOn);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public void reportMeetingOn(boolean meetingOn) {
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setMeetingOn(meetingOn);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserState, builder);
    }

    /**
     * Instant messages carry a numeric type code for each kind of message. This one uses 5; the
     * text, picture, video, file and trace senders use 0, 2, 3, 6 and 8. This method returns early
     * when currentUser is null, while those senders read currentUser.iId directly and need it set.
     */
    public void sendLocationMessage(int iTargetId, String content, ByteString thumbnail) {
        if( currentUser == null ) return;
        ServerProto.InstantMessage.Builder builder = ServerProto.InstantMessage.newBuilder();
        builder.setFromId(currentUser.iId);
        builder.setTargetId(iTargetId);
        builder.setMessageType(5);
        builder.setContent(content);
        if( null != thumbnail) {
            builder.setThumbnail(thumbnail);
        }
        if( conn != null )
            conn.sendTcpMessage(MessageType.InstantMessage, builder);
    }

    /**
     * Starts or stops a video cast depending on start. The video URL and thumbnail are left unset
     * when null; the cast URL is always set.
     */
    public void castVideo(String castUrl, String videoUrl, ByteString thumbnail, int duration, int iTargetChannel, int iTargetUser, boolean start) {
        if( currentUser == null ) return;
        ServerProto.UserCasting.Builder builder = ServerProto.UserCasting.newBuilder();
        builder.setUserId(currentUser.iId);
        builder.setChanId(iTargetChannel);
        builder.setTargetUserId(iTargetUser);
        builder.setCastUrl(castUrl);
        if( null != videoUrl) {
            builder.setVideoUrl(videoUrl);
        }
        if( null != thumbnail) {
            builder.setThumbnail(thumbnail);
        }
        builder.setDuration(duration);
        builder.setStart(start);
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserCasting, builder);
    }

    /**
     * Sends an empty keep-alive for an active cast.
     */
    public void keepCast() {
        ServerProto.UserCastingKeep.Builder builder = ServerProto.UserCastingKeep.newBuilder();
        if( conn != null )
            conn.sendTcpMessage(MessageType.UserCastingKeep, builder);
    }

    // 发送文本消息
    public void sendTextMessage(int to_id, String msg_content) {
        ServerProto.InstantMessage.Builder builder = ServerProto.InstantMessage.newBuilder();
        builder.setFromId(currentUser.iId);
        builder.setTargetId(to_id);
        builder.setMessageType(0);
        builder.setContent(msg_content);
        if( conn != null )
            conn.sendTcpMessage(MessageType.InstantMessage, builder);
    }

    // 发送图片消息
    public void sendPictureMessage(int to_id, String msg_content, int size, ByteString thumbnail) {
        // The thumbnail is optional. The size is sent as given.
        ServerProto.InstantMessage.Builder builder = ServerProto.InstantMessage.newBuilder();
        builder.setFromId(currentUser.iId);
        builder.setTargetId(to_id);
        builder.setMessageType(2);
        builder.setContent(msg_content);
        if( null != thumbnail) {
            builder.setThumbnail(thumbnail);
        }
        builder.setSize(size);
        if( conn != null )
            conn.sendTcpMessage(MessageType.InstantMessage, builder);
    }

    // 发送视频消息
    public void sendVideoMessage(int to_id, String msg_content, int size, int duration, ByteString thumbnail) {
        ServerProto.InstantMessage.Builder builder = ServerProto.InstantMessage.newBuilder();
        builder.setFromId(currentUser.iId);
        builder.setTargetId(to_id);
        builder.setMessageType(3);
        builder.setContent(msg_content);
        if( null != thumbnail) {
            builder.setThumbnail(thumbnail);
        }
        builder.setSize(size);
        builder.setDuration(duration);
        if( conn != null )
            conn.sendTcpMessage(MessageType.InstantMessage, builder);
    }

    // 发送文件消息
    public void sendFileMessage(int to_id, String msg_content, int size, String origName) {
        // Sends the original file name alongside the content and size.
        ServerProto.InstantMessage.Builder builder = ServerProto.InstantMessage.newBuilder();
        builder.setFromId(currentUser.iId);
        builder.setTargetId(to_id);
        builder.setMessageType(6);
        builder.setContent(msg_content);
        builder.setSize(size);
        builder.setOrigName(origName);
        if( conn != null )
            conn.sendTcpMessage(MessageType.InstantMessage, builder);
    }

    // 发送轨迹回放消息
    public void sendTraceMessage(int to_id, int duration, long start_ts, long end_ts, String json_data) {
        // Packs four values into the content string, joined by "----". For example, duration 30,
        // start 1000, end 2000 and json "[]" give "30----1000----2000----[]". A receiver has to
        // split on the same separator to get the values back.
        ServerProto.InstantMessage.Builder builder = ServerProto.InstantMessage.newBuilder();
        builder.setFromId(currentUser.iId);
        builder.setTargetId(to_id);
        builder.setMessageType(8);
        builder.setContent(duration + "----" + start_ts + "----" + end_ts + "----" + json_data);
        if( conn != null )
            conn.sendTcpMessage(MessageType.InstantMessage, builder);
    }

    // 撤消一条消息
    public void recallMessage(int chan_id, long seq_id) {
        // The message is identified by its channel and its sequence id within that channel. The
        // server's RecallMessage reply is passed to host.messageRecalled.
        ServerProto.RecallMessage.Builder builder = ServerProto.RecallMessage.newBuilder();
        builder.setChanId(chan_id);
        builder.setChanSeqId(seq_id);
        if( conn != null )
            conn.sendTcpMessage(MessageType.RecallMessage, builder);
    }

    /**
     * Adds modifier to the channel's cached online count: +1 when a user arrives and -1 when one
     * leaves, so 3 with -1 becomes 2. chan must not be null.
     */
    private void modifyChannelUserCountChain(Channel chan, int modifier) {

        int userCount = chan.userCount;
        userCount += modifier;
        chan.userCount = userCount;
    }

    /**
     * Looks the contact up by id in contacts, so the flag is set on the stored entry even when the
     * caller passes a different instance. An id that is not in contacts, such as a pending
     * request, is ignored, and in that case no notification is sent.
     */
    public void selectContact(Contact contact, boolean bSelect) {
        Contact target_contact = contacts.get( contact.iId );
        if( target_contact != null ) {
            target_contact.selected = bSelect;
            host.contactChanged();
        }
    }

    /**
     * Clears every selection and then notifies the host once.
     */
    public void cancelSelect()
    {
        if( null == contacts )
        {
            return;
        }
        for( Contact contact : contacts.values() )
        {
            contact.selected = false;
        }
        host.contactChanged();
    }

    /**
     * target_id goes into the channel field and the title into the meeting id field.
     */
    public void createMeeting( int target_type, int target_id, String target_set, String qsTitle)
    {
        ServerProto.StartMeeting.Builder builder = ServerProto.StartMeeting.newBuilder();
        builder.setTargetType(target_type);
        builder.setChanId(target_id);
        builder.setMeetingId(qsTitle);
        builder.setMembers(target_set);
        if( conn != null )
            conn.sendTcpMessage(MessageType.StartMeeting, builder);
    }

    /**
     * Cancels a meeting by answering with callee state code 5 to the listed ids.
     */
    public void cancelMeeting( String to_ids, String meeting_id)
    {
        ServerProto.AnswerMeeting.Builder builder = ServerProto.AnswerMeeting.newBuilder();
        builder.setMeetingId(meeting_id);
        builder.setCalleeState( 5);
        builder.setToIds(to_ids);
        if( conn != null )
            conn.sendTcpMessage(MessageType.AnswerMeeting, builder);
    }

    /**
     * Sends the caller's answer code as the callee state, addressed to the ids the invitation came
     * from.
     */
    public void answerMeeting( int iAnswer, String from_ids, String meetingid)
    {
        ServerProto.AnswerMeeting.Builder builder = ServerProto.AnswerMeeting.newBuilder();
        builder.setMeetingId(meetingid);
        builder.setCalleeState( iAnswer);
        builder.setToIds(from_ids);
        if( conn != null )
            conn.sendTcpMessage(MessageType.AnswerMeeting, builder);
    }

    /**
     * Handles one TCP frame. After stop it returns at once. It fills in host lazily, drops type
     * numbers it does not know, then parses data as the message for that type. A parse failure
     * reaches the caller as an IOException, because protobuf's InvalidProtocolBufferException
     * extends it. bIsNew, p and c are scratch variables reused by several cases.
     */
    public void processTcp(short iType, byte[] data) throws IOException {

        if( stopped )
            return;
        if( this.host == null )
        {
            this.host = mService.getProtocolHost();
        }
        boolean bIsNew;
        int iSession;
        User p;
        Channel c = null;
        // With 61 constants, types 0 to 60 are accepted. Negative types and types past the last
        // constant are dropped.
        if( iType < 0 || iType >= MessageType.values().length )
        {
            return; // 收到一个不认识的消息类型，有可能是系统升级，新增加了消息类型
        }
        MessageType messageType = MessageType.values()[iType];
        switch( messageType ) {

            // Only fields present in the message overwrite stored values, so a partial Version
            // keeps earlier settings. The host is notified even when no field changed.
            case Version:
                ServerProto.Version versionObj = ServerProto.Version.parseFrom(data);
                if( versionObj.hasFileServer() ) {
                    fileServer = versionObj.getFileServer();
                }
                if( versionObj.hasFileServerHttps() ) {
                    fileServerHttps = versionObj.getFileServerHttps();
                }
                if( versionObj.hasStreamingServer() ) {
                    streamingServer = versionObj.getStreamingServer();
                }
                if( versionObj.hasMeetingServer() ) {
                    meetingServer = versionObj.getMeetingServer();
                }
                if( versionObj.hasMapServer() ) {
                    mapServer = versionObj.getMapServer();
                }
                if( versionObj.hasExtHttpPort() ) {
                    iHttpPort = versionObj.getExtHttpPort();
                }
                if( versionObj.hasEntId() ) {
                    currentEnt.iEntId = versionObj.getEntId();
                }
                if( versionObj.hasEntName() ) {
                    currentEnt.qsEntName = versionObj.getEntName();
                }
                if( versionObj.hasCreateTime() ) {
                    currentEnt.i64CreateTime = versionObj.getCreateTime();
                }
                if( versionObj.hasForceLocate() ) {
                    currentEnt.bForceLocate = versionObj.getForceLocate();
                }
                if( versionObj.hasAllTmpCall() ) {
                    currentEnt.bAllTmpCall = versionObj.getAllTmpCall();
                }
                if( versionObj.hasForceAcceptTmpCall() ) {
                    currentEnt.bForceAcceptTmpCall = versionObj.getForceAcceptTmpCall();
                }
                if( versionObj.hasForceAcceptMeeting() ) {
                    currentEnt.bForceAcceptMeeting = versionObj.getForceAcceptMeeting();
                }
                if( versionObj.hasAllPerm() ) {
                    currentEnt.iAllPerm = versionObj.getAllPerm();
                }
                if( versionObj.hasRemainPerm() ) {
                    currentEnt.iRemainPerm = versionObj.getRemainPerm();
                }
                if( versionObj.hasAllMonth() ) {
                    currentEnt.iAllMonth = versionObj.getAllMonth();
                }
                if( versionObj.hasRemainMonth() ) {
                    currentEnt.iRemainMonth = versionObj.getRemainMonth();
                }
                if( versionObj.hasRecordDays() ) {
                    currentEnt.iRecordDays = versionObj.getRecordDays();
                }
                if( versionObj.hasListenChans() ) {
                    currentEnt.iListenChans = versionObj.getListenChans();
                }
                if( versionObj.hasAllowUserManageChan() ) {
                    currentEnt.bAllowClientManageChannel = versionObj.getAllowUserManageChan();
                }
                if( versionObj.hasUserCreateChans() ) {
                    currentEnt.iMaxUserCreateChans = versionObj.getUserCreateChans();
                }
                if( versionObj.hasEntAnnounce() ) {
                    currentEnt.qsAnnounce = versionObj.getEntAnnounce();
                }
                host.entUpdated();
                break;

            // A UDP packet carried over TCP goes through the same path as a real UDP datagram.
            case UDPTunnel:
                processUdp( data);
                break;
            // Any ping reply clears the service's count of missed pings.
            case Ping:
                mService.resetTcpPingMissed();
                break;

            // The rejection is stored only when a host exists.
            case Reject:
                ServerProto.Reject reject = ServerProto.Reject.parseFrom(data);
                if( host != null ) {
                    host.setReject(reject);
                }
                break;

            case ServerSync:
                ServerProto.ServerSync sync = ServerProto.ServerSync.parseFrom(data);
                // Here bIsNew is true when currentUser was already set, meaning this is a repeated
                // sync. It decides below whether the audio output is started.
                bIsNew = currentUser != null;
                if (bIsNew) {
                    Log.i("pttlib", "We received a second ServerSync message.");
                }
                // The own user may not be in mapUsers yet if its UserState has not arrived. In
                // that case a helper thread waits one second and looks once more. It gives up
                // without a callback if the user is still missing or the handler has been stopped.
                p = findUser(sync.getSession());
                currentUser = p;
                if( null == p )
                {
                    boolean bReSync = bIsNew;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {

                            }
                            if (stopped) {
                                return;
                            }
                            currentUser = findUser(sync.getSession());
                            if( null == currentUser )
                            {
                                return;
                            }
                            currentChannel = currentUser.getChannel();
                            host.setSynchronized(true);
                            // 如果不是第一次登录，避免重复启动音频输出
                            if( !bReSync ) {
                                setupAudioOutput(mService.getPlayRoute());
                            }
                        }
                    }).start();
                }
                else {
                    // When the user is already known, the channel and the synchronized flag are
                    // set at once, and audio starts only on the first sync.
                    currentChannel = currentUser.getChannel();
                    host.setSynchronized(true);
                    if( !bIsNew ) {
                        setupAudioOutput(mService.getPlayRoute());
                    }
                }

                break;

            // Creates the channel the first time its id is seen and otherwise updates it; only
            // fields present in the message change. Meeting mode sets talkTime to -1 after any
            // talk time in the same message, so it takes precedence. A temporary channel's name is
            // replaced by the localized tmp_channel string, also after any name sent. A create
            // time of 0 or less is ignored.
            case ChannelState: // 频道状态

                ServerProto.ChannelState chan_state = ServerProto.ChannelState.parseFrom(data);
                c = findChannel( chan_state.getChannelId());
                bIsNew = false;
                if( null == c )
                {
                    bIsNew = true;
                }
                if (bIsNew) {
                    c = new Channel();
                }
                c.id = chan_state.getChannelId();
                if (chan_state.hasName()) {
                    c.name = chan_state.getName();
                }
                if (chan_state.hasPassword()) {
                    c.pwd = chan_state.getPassword();
                }
                if (chan_state.hasCreatorId()) {
                    c.creatorId = chan_state.getCreatorId();
                }
                if (chan_state.hasCreatorNick()) {
                    c.creatorNick = chan_state.getCreatorNick();
                }
                if (chan_state.hasSearchable()) {
                    c.searchable = chan_state.getSearchable();
                }
                if (chan_state.hasNeedApply()) {
                    c.needApply = chan_state.getNeedApply();
                }
                if (chan_state.hasBanListen()) {
                    c.banListen = chan_state.getBanListen();
                }
                if (chan_state.hasForbidOfflineMsg()) {
                    c.forbidOfflineMsg = chan_state.getForbidOfflineMsg();
                }
                if (chan_state.hasServerNoRecord()) {
                    c.serverNoRecord = chan_state.getServerNoRecord();
                }
                if (chan_state.hasAllDumb()) {
                    c.allDumb = chan_state.getAllDumb();
                }
                if( chan_state.hasTalkTime() ) {
                    c.talkTime = chan_state.getTalkTime();
                }
                if (chan_state.hasMeetingMode()) {
                    c.isMeetingMode = chan_state.getMeetingMode();
                    if (c.isMeetingMode)
                        c.talkTime = -1;
                }
                if (chan_state.hasTemporary()) {
                    c.isTemporary = chan_state.getTemporary();
                    if (c.isTemporary) {
                        c.name = mService.getString(R.string.tmp_channel);
                    }
                }
                if (chan_state.hasMonitors()) {
                    c.monitors = chan_state.getMonitors();
                }
                if (chan_state.hasPriors()) {
                    c.priors = chan_state.getPriors();
                }
                if (chan_state.hasMutes()) {
                    c.mutes = chan_state.getMutes();
                }
                if (chan_state.hasForbidListens()) {
                    c.forbidListens = chan_state.getForbidListens();
                }
                if (chan_state.hasMemberCount()) {
                    c.memberCount = chan_state.getMemberCount();
                }
                if (chan_state.hasCreateTime()) {
                    long create_time = chan_state.getCreateTime();
                    if (create_time > 0) {
                        c.createTime = create_time;
                    }
                }
                // Tells the host whether this update brought a picture URL.
                boolean hasPicUrl = false;
                if (chan_state.hasChanpicUrl()) {
                    c.picUrl = chan_state.getChanpicUrl();
                    hasPicUrl = true;
                }

                if (chan_state.hasAnnounce()) {
                    c.announce = chan_state.getAnnounce();
                }
                if (chan_state.hasMaxSeqId()) {
                    c.maxSeqId = chan_state.getMaxSeqId();
                }

                if (chan_state.hasDepName()) {
                    c.depName = chan_state.getDepName();
                }
                if (chan_state.hasAdvEndTime()) {
                    c.advEndTime = chan_state.getAdvEndTime();
                }

                // The member map is created together with the channel because the code that places
                // users fetches it without a null check.
                if (bIsNew) {
                    channels.put(c.id, c);
                    channelMap.put(c.id, new ConcurrentHashMap<>());
                    host.channelAdded(c, hasPicUrl);
                } else {
                    host.channelUpdated(c, hasPicUrl);
                }
                // Every ChannelState carrying temporary=true triggers the invitation callback,
                // including updates to a channel that is already known.
                if (chan_state.hasTemporary() && c.isTemporary) {
                    host.beInvitedToTmpChannel(c);
                }
                break;

            // Removing the channel also drops its member map before the host is told.
            case RemoveChannel: // 频道删除

                ServerProto.RemoveChannel chan_remove = ServerProto.RemoveChannel.parseFrom(data);
                c = findChannel(chan_remove.getChannelId());
                if (null != c) {
                    channels.remove( c.id );
                    channelMap.remove( c.id );
                    host.channelRemoved(c);
                }
                break;

            // Messages without a session are ignored. An unknown session creates a user only when
            // the message's channel id names a known channel; otherwise the whole update is
            // dropped.
            case UserState: // 用户状态

                hasPicUrl = false;
                ServerProto.UserState user_state = ServerProto.UserState.parseFrom(data);
                if( !user_state.hasSession() ) {
                    break;
                }
                p = findUser( user_state.getSession());
                bIsNew = false;
                if (null == p) {
                    c = null;
                    if (user_state.hasChannelId()) {
                        Channel cc = channels.get( user_state.getChannelId());
                        if (null != cc) {
                            c = cc;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                    p = new User();
                    bIsNew = true;
                    p.session = user_state.getSession();
                    if( user_state.hasUserId()) {
                        // Before the new session is stored, every user entry with the same user id
                        // is removed, so a user who comes back under a new session is not listed
                        // twice.
                        removeUserById(user_state.getUserId());
                    }
                    mapUsers.put(p.session, p);
                }
                // The id is set before the nick so that the nick fallback below uses the id from
                // this same message.
                if (user_state.hasUserId())
                    p.iId = user_state.getUserId();
                if (user_state.hasName()) {
                    p.name = user_state.getName();
                }
                if (user_state.hasNick()) {
                    p.nick = user_state.getNick();

                    // An invalid nick is replaced by the user id as text, so id 42 gives "42".
                    if( !LibCommonUtil.validNick(p.nick) )
                    {
                        p.nick = String.valueOf( p.iId );
                    }
                }
                if (user_state.hasAvatarUrl()) {
                    p.avatarUrl = user_state.getAvatarUrl();
                    hasPicUrl = true;
                }
                if (user_state.hasAudioSource()) {
                    p.audioSource = user_state.getAudioSource();
                }
                if( user_state.hasLocOn() ) {
                    p.bLocOn = user_state.getLocOn();
                }
                if( user_state.hasMeetingOn() ) {
                    p.bMeetingOn = user_state.getMeetingOn();
                }

                // Both channel-nick fields must be present, and the channel must be known. An
                // empty nick removes this user's entry from that channel; any other nick is stored
                // under the user's id.
                if( user_state.hasChannelNickCid() && user_state.hasChannelNickNick() )
                {
                    int targetCid = user_state.getChannelNickCid();
                    String nick = user_state.getChannelNickNick();
                    Channel c1 = channels.get(targetCid);
                    if( c1 != null )
                    {
                        if( nick.length() > 0 )
                        {
                            c1.chanNicks.put( p.iId, nick);
                        }
                        else
                        {
                            c1.chanNicks.remove(p.iId);
                        }
                    }
                }

                if( user_state.hasExpireTime() ) {
                    p.expireTime = user_state.getExpireTime();
                }
                if( user_state.hasPermCard() ) {
                    p.bPermCard = user_state.getPermCard();
                }
                if( user_state.hasDepName() ) {
                    p.depName = user_state.getDepName();
                }
                if( user_state.hasDepId() ) {
                    p.iDepId = user_state.getDepId();
                }
                if( user_state.hasDepRole() ) {
                    p.iDepRole = user_state.getDepRole();
                }
                if( user_state.hasEntRole() ) {
                    p.iDepRole = user_state.getEntRole();
                }

                if( user_state.hasSignature() ) {
                    p.signature = user_state.getSignature();
                }

                if( user_state.hasBindImei() ) {
                    p.imei = user_state.getBindImei();
                }

                if (user_state.hasOs()) {
                    p.os = user_state.getOs();
                }
                if (user_state.hasOsVersion()) {
                    p.osVersion = user_state.getOsVersion();
                }
                if (user_state.hasAppVersion()) {
                    p.appVersion = user_state.getAppVersion();
                }
                if( user_state.hasModel() ) {
                    p.model = user_state.getModel();
                }
                if( user_state.hasCodeName() ) {
                    p.codeName = user_state.getCodeName();
                }
                if( user_state.hasRegion() ) {
                    p.region = user_state.getRegion();
                }
                if (user_state.hasMapUserSet()) {
                    p.mapUserSet = user_state.getMapUserSet();
                }

                // Only new users are placed here: the channel count goes up by one, the channel is
                // set on the user, and the user is added to that channel's map by user id.
                // Existing users are not moved; EnterChannel does that, and only for the own user.
                if (bIsNew) {
                    if (null == c) {
                        c = channels.get(user_state.getChannelId());
                    }
                    modifyChannelUserCountChain(c, 1);
                    p.setChannel(c);
                    ConcurrentHashMap<Integer, User> cusers = channelMap.get(c.id);
                    cusers.put(p.iId, p);
                }
                if (bIsNew) {
                    host.userAdded(p, hasPicUrl );
                } else {
                    host.userUpdated(p, hasPicUrl);
                }
                break;

            // Acts only when the session is the own user's. The user leaves the old channel's
            // count and map, and the host hears about the old channel. If the new channel id is
            // known, the user is added there, that channel becomes currentChannel, and the host
            // gets the dispatch flag, which is true only when the field is present and set.
            case EnterChannel: // 当前频道

                ServerProto.EnterChannel enterChannel = ServerProto.EnterChannel.parseFrom(data);
                p = findUser(enterChannel.getSession());
                if (p != null && p.iId == currentUser.iId) {
                    if (p.getChannel() != null) {
                        modifyChannelUserCountChain(p.getChannel(), -1);
                        ConcurrentHashMap<Integer, User> cusers = channelMap.get(p.getChannel().id);
                        if (cusers != null) {
                            cusers.remove(p.iId);
                            host.channelUpdated(p.getChannel(), false);
                        }
                    }
                    c = channels.get(enterChannel.getChannelId());
                    if (c != null) {
                        modifyChannelUserCountChain(c, 1);
                        p.setChannel(c);
                        ConcurrentHashMap<Integer, User> cusers = channelMap.get(c.id);
                        cusers.put(p.iId, p);
                        currentChannel = c;
                        host.currentChannelChanged(enterChannel.hasDispatch() && enterChannel.getDispatch());
                    }
                }
                break;

            // The reason and the type are passed on, with the type enum reduced to its wire
            // number.
            case PermissionDenied: // 操作被拒绝

                ServerProto.PermissionDenied deny = ServerProto.PermissionDenied.parseFrom(data);
                host.permissionDenied(deny.getReason(), deny.getType().getNumber());
                break;

            // When the removed session is the own user, only beKicked is signalled and the maps
            // stay as they are. For anyone else the user leaves mapUsers, the channel count and
            // the channel's map before the host is told.
            case UserRemove: // 用户退出

                ServerProto.UserRemove remove = ServerProto.UserRemove.parseFrom(data);
                User offline_user = findUser(remove.getSession());
                if (offline_user != null) {
                    if (offline_user.equals(currentUser)) {
                        host.beKicked();
                    } else {
                        mapUsers.remove(offline_user.session);
                        modifyChannelUserCountChain(offline_user.getChannel(), -1);
                        ConcurrentHashMap<Integer, User> cusers = channelMap.get(offline_user.getChannel().id);
                        if (cusers != null) {
                            cusers.remove(offline_user.iId);
                        }
                        host.userRemoved(offline_user);
                    }
                }
                break;
            // The result is the user id field, forwarded only when present.
            case Register:
                ServerProto.Register register = ServerProto.Register.parseFrom(data);
                if (register.hasUserid()) {
                    int result = register.getUserid();
                    host.registerResult(result);
                }
                break;

            // A result is reported only when both the giveback and success fields are present. The
            // cast flag defaults to false when absent.
            case ApplyMic:
                ServerProto.ApplyMic mic_apply = ServerProto.ApplyMic.parseFrom(data);
                boolean voice_cast = false;
                if( mic_apply.hasVoiceCast() ) {
                    voice_cast = mic_apply.getVoiceCast();
                }
                if( mic_apply.hasApplyGiveback() && mic_apply.hasSuccess() ) {
                    boolean result = mic_apply.getApplyGiveback();
                    boolean success = mic_apply.getSuccess();
                    host.applyMicResult(result, success, voice_cast);
                }
                break;

            case ForgetPassword:
                ServerProto.ForgetPassword forget_pwd = ServerProto.ForgetPassword.parseFrom(data);
                if (forget_pwd.hasSuccess()) {
                    boolean result = forget_pwd.getSuccess();
                    host.forgetPasswordResult(result);
                }
                break;

            // Talking updates are dropped unless the service reports a connected state. A cast
            // flag routes the change to isCastTalking. Otherwise isChanTalking is set, and the
            // audio output is told only when the talker's channel is the current one or one the
            // own user listens to. The host is called in every case that passes the state check,
            // even when the session is unknown and talking_user is null.
            case UserTalking:
                if( mService.getConnectionState() != InterpttService.ConnState.CONNECTION_STATE_CONNECTED )
                    break;
                ServerProto.UserTalking userTalking = ServerProto.UserTalking.parseFrom(data);
                User talking_user = findUser(userTalking.getSession());
                if (userTalking.getVoiceCast() && userTalking.getVoiceCast()) {
                    if (talking_user != null) {
                        talking_user.isCastTalking = userTalking.getTalking();
                    }
                }
                else
                {
                    if (talking_user != null) {
                        talking_user.isChanTalking = userTalking.getTalking();
                        Channel chan = talking_user.getChannel();
                        if( chan != null ) {
                            if( mService != null && currentChannel != null ) {
                                if (chan.id == currentChannel.id || (mService.isListen(currentUser, chan.id))) {
                                    if( mAudioOutput != null )
                                        mAudioOutput.userTalking(talking_user, userTalking.getTalking());
                                }
                            }
                        }
                    }
                }
                host.userTalkingChanged(talking_user, userTalking);
                break;

            // Stores a request to join a channel in pendingMembers, replacing an earlier request
            // with the same key, then notifies the host.
            case JoinChannel:
                ServerProto.JoinChannel joinChannelMsg = ServerProto.JoinChannel.parseFrom(data);
                int applier_id = joinChannelMsg.getApplierId();
                String applier_nick = joinChannelMsg.getApplierNick();
                String comment = joinChannelMsg.getComment();
                int chan_id = joinChannelMsg.getChannelId();
                PendingMember pending_member = new PendingMember(applier_id, chan_id, applier_nick, comment);
                pendingMembers.put(String.valueOf( applier_id) + chan_id, pending_member);
                host.pendingMemberChanged();
                break;

            // Only the own user's quit is acted on; quits by other users are ignored here. If the
            // channel that was quit is the current one, currentChannel falls back to the entry for
            // channel id 0, which is null when no such channel is known.
            case QuitChannel:
                ServerProto.QuitChannel quitChannelMsg = ServerProto.QuitChannel.parseFrom(data);
                if (quitChannelMsg.hasSession() && quitChannelMsg.hasChannelId()) {
                    User quit_user = findUser(quitChannelMsg.getSession());
                    Channel cQuit = findChannel(quitChannelMsg.getChannelId());
                    if( quit_user == currentUser )
                    {
                        if( cQuit != null ) {
                            if (cQuit == currentChannel) {
                                currentChannel = findChannel( 0);
                            }
                            channels.remove(cQuit.id);
                            channelMap.remove(cQuit.id);
                            host.channelRemoved( cQuit);
                        }
                    }
                }
                break;

            // Online and member counts that are absent are passed as 0. For example, a result with
            // 5 online and no member count is reported as (5, 0).
            case SearchChannel:
                ServerProto.SearchChannel searchChan = ServerProto.SearchChannel.parseFrom(data);
                if( searchChan.hasOnlineUsers() ) {
                    if( searchChan.hasMemberCount() ) {
                        host.channelSearched(searchChan.getChannelId(), searchChan.getChannelName(), searchChan.getJoined(), searchChan.getNeedPwd(), searchChan.getOnlineUsers(), searchChan.getMemberCount());
                    }
                    else
                    {
                        host.channelSearched(searchChan.getChannelId(), searchChan.getChannelName(), searchChan.getJoined(), searchChan.getNeedPwd(), searchChan.getOnlineUsers(), 0);
                    }
                }
                else
                {
                    if( searchChan.hasMemberCount() )
                    {
                        host.channelSearched(searchChan.getChannelId(), searchChan.getChannelName(), searchChan.getJoined(), searchChan.getNeedPwd(), 0, searchChan.getMemberCount());
                    }
                    else
                    {
                        host.channelSearched(searchChan.getChannelId(), searchChan.getChannelName(), searchChan.getJoined(), searchChan.getNeedPwd(), 0, 0);
                    }
                }
                break;

            // Builds a detached User; an absent id or nick keeps the User defaults.
            case SearchUser:
                ServerProto.SearchUser searchUsr = ServerProto.SearchUser.parseFrom(data);
                User eu = new User();
                if( searchUsr.hasUserId() ) {
                    eu.iId = searchUsr.getUserId();
                }
                if( searchUsr.hasUserNick() ) {
                    eu.nick = searchUsr.getUserNick();
                }
                host.userSearched(eu);
                break;

            // A message without the add field is ignored. With add=true, an existing pending entry
            // is kept rather than replaced, so its nick is not refreshed, and the host is told
            // either way. With add=false, the id is dropped from both contacts and
            // pendingContacts.
            case ApplyContact:
                ServerProto.ApplyContact applyContact = ServerProto.ApplyContact.parseFrom(data);
                if( !applyContact.hasAdd())
                    break;
                boolean bAdd = applyContact.getAdd();
                int i32FromId = applyContact.getFromId();
                if( bAdd ) {
                    Contact contact = pendingContacts.get(i32FromId);
                    if (contact == null) {
                        contact = new Contact();
                        contact.pending = true;
                        contact.iId = i32FromId;
                        contact.nick = applyContact.getFromNick();
                        pendingContacts.put(i32FromId, contact);
                    }
                    host.applyContactReceived(true, contact);
                }
                else
                {
                    contacts.remove(i32FromId);
                    pendingContacts.remove(i32FromId);
                    host.contactChanged();
                }
                break;

            // Inserts or updates a contact keyed by the user id, which is 0 when the field is
            // absent, following protobuf defaults. online is always overwritten, and pending is
            // always set to false. An empty texture leaves the previous avatar in place.
            case ContactState:
                ServerProto.ContactState contact_state = ServerProto.ContactState.parseFrom(data);
                boolean online = contact_state.getOnline();
                bIsNew = false;
                int target = contact_state.getUserId();
                Contact contact = contacts.get(target);
                if (contact == null) {
                    contact = new Contact();
                    bIsNew = true;
                }
                contact.online = online;
                contact.pending = false;
                if( contact_state.hasUserId() ) {
                    contact.iId       = contact_state.getUserId();
                }
                if( contact_state.hasNick() ) {
                    contact.nick = contact_state.getNick();
                }
                if( contact_state.hasSignature() ) {
                    contact.signature = contact_state.getSignature();
                }
                if( contact_state.hasTexture() ) {
                    ByteString texture = contact_state.getTexture();
                    if( texture.size() > 0 ) {
                        contact.avatar = texture.toByteArray();
                    }
                }
                if( contact_state.hasAudioSource() ) {
                    contact.audioSource = contact_state.getAudioSource();
                }
                if (contact_state.hasLocOn()) {
                    contact.bLocOn = contact_state.getLocOn();
                }

                if( bIsNew ) {
                    contacts.put(target, contact);
                }
                host.contactChanged();
                break;

            // Handles two reply forms: a single member given by id and nick, or a packed string
            // such as "7,nickA,x;8,nickB,y", which gives memberGot calls for 7 and 8. Entries
            // without exactly three comma-separated parts are skipped, and an id that does not
            // parse is reported as 0. The third part is not used, and the signature is passed as
            // "".
            case QueryMember:
                ServerProto.QueryMember memberQuery = ServerProto.QueryMember.parseFrom(data);
                if( memberQuery.hasChannelId()) {
                    int channel_id = memberQuery.getChannelId();
                    if (memberQuery.hasUserId() && memberQuery.hasNick()) {
                        int user_id = memberQuery.getUserId();
                        String contact_nick = memberQuery.getNick();
                        String signature = "";
                        if( memberQuery.hasSignature() ) {
                            signature = memberQuery.getSignature();
                        }
                        host.memberGot(channel_id, user_id, contact_nick, signature );
                    }
                    else if( memberQuery.hasMembers() ) {
                        String members = memberQuery.getMembers();
                        String[] msets = members.split(";");
                        for( String mem : msets) {
                            String[] parts = mem.split(",");
                            if (parts.length == 3) {
                                String id = parts[0];
                                int iId = 0;
                                try {
                                    iId = Integer.parseInt(id);
                                } catch (Exception e) {

                                }
                                host.memberGot(channel_id, iId, parts[1], "");
                            }
                        }
                    }
                }
                break;

            // The channel id is passed straight to the host.
            case StopTalk:
                ServerProto.StopTalk stopTalk = ServerProto.StopTalk.parseFrom(data);
                int channel_id = stopTalk.getChannelId();
                host.stopTalk(channel_id);
                break;

            // Messages for unknown channels are ignored, so no callback is made for them.
            case ListenState:
                ServerProto.ListenState listen_state = ServerProto.ListenState.parseFrom(data);
                int iChanId = listen_state.getChannelId();
                boolean bListen = listen_state.getListen();
                Channel chan_listen = findChannel(iChanId);
                if (chan_listen != null) {
                    chan_listen.bListen = bListen;
                    host.listenChanged(iChanId, bListen);
                }
                break;

            // from_id defaults to 0. A message without both target fields is reported as target
            // type 1 and target id -1.
            case GeneralMessage:
                int from_id = 0, target_type = 0, target_id, msg_type= 0;
                ServerProto.GeneralMessage general_msg = ServerProto.GeneralMessage.parseFrom(data);
                if( general_msg.hasFromId() ) {
                    from_id = general_msg.getFromId();
                }
                if( general_msg.hasTargetType() && general_msg.hasTargetId()) {
                    target_type = general_msg.getTargetType();
                    target_id = general_msg.getTargetId();
                }
                else
                {
                    target_type = 1;
                    target_id = -1;
                }
                msg_type = general_msg.getMsgType();
                String msg_content = general_msg.getMsgContent();
                host.generalMessageGot( from_id, target_type, target_id, msg_type, msg_content);
                break;

            case InstantMessage:
                ServerProto.InstantMessage in_msg = ServerProto.InstantMessage.parseFrom( data);
                host.onlineMessageReceived( in_msg);
                break;

            case UserCasting:
                ServerProto.UserCasting castVideo = ServerProto.UserCasting.parseFrom( data);
                host.castingChanged(castVideo);
                break;

            case PushNotif:
                ServerProto.PushNotif txtBroadcast = ServerProto.PushNotif.parseFrom( data);
                host.textBroadcastReceived(txtBroadcast);
                break;

            // Range or channel fields that are absent are reported as 0.
            case OfflineMessages:
                ServerProto.OfflineMessages offlineMsg = ServerProto.OfflineMessages.parseFrom( data);
                // 解析出对象
                List<ServerProto.InstantMessage> messages = offlineMsg.getMsgList();
                long minSeqId = 0;
                if( offlineMsg.hasMinSeq() ) {
                    minSeqId = offlineMsg.getMinSeq();
                }
                long maxSeqId = 0;
                if( offlineMsg.hasMaxSeq() ) {
                    maxSeqId = offlineMsg.getMaxSeq();
                }
                int channelId = 0;
                if( offlineMsg.hasChanId() ) {
                    channelId = offlineMsg.getChanId();
                }
                host.offlineMessageReceived(channelId, minSeqId, maxSeqId, messages);
                break;

            // Orders go to the service rather than to the host.
            case ApplyOrder:
                mService.orderReceived(ServerProto.ApplyOrder.parseFrom(data));
                break;

            case StartMeeting:
                ServerProto.StartMeeting startMeeting = ServerProto.StartMeeting.parseFrom( data);
                host.startMeetingReceived( startMeeting);
                break;

            case AnswerMeeting:
                ServerProto.AnswerMeeting answerMeeting = ServerProto.AnswerMeeting.parseFrom( data);
                host.answerMeetingReceived( answerMeeting);
                break;

            case DeviceState:
                ServerProto.DeviceState deviceState = ServerProto.DeviceState.parseFrom( data);
                host.deviceStateReceived(deviceState);
                break;

            // Applies to known channels only; each of the four parts is applied on its own when
            // present. The nick part needs the member to be online, found by scanning mapUsers for
            // the id, and then calls userUpdated with a null user. Show-top and direct-PTT each
            // call memberStateChanged, so a message that carries both calls it twice.
            case ChanMemberState:
                ServerProto.ChanMemberState chanMemberState = ServerProto.ChanMemberState.parseFrom( data );
                if( !chanMemberState.hasChanId())
                    break;
                int iChan = chanMemberState.getChanId();
                Channel chanNew = findChannel(iChan);
                if( null == chanNew ) break;
                if( chanMemberState.hasListen() ) {
                    bListen = chanMemberState.getListen();
                    chanNew.bListen = bListen;
                    host.listenChanged( iChan, bListen);
                }
                if( chanMemberState.hasChanNick() && chanMemberState.hasMemberUid() ) {
                    int member_uid = chanMemberState.getMemberUid();
                    String nNewChanNick = chanMemberState.getChanNick();
                    User userTarget = getUserById( member_uid);
                    if( null != userTarget ) {
                        if( nNewChanNick.length() > 0 ) {
                            chanNew.chanNicks.put(userTarget.iId, nNewChanNick);
                        }
                        else {
                            chanNew.chanNicks.remove(userTarget.iId);
                        }
                        host.userUpdated(null, false);
                    }
                }
                if( chanMemberState.hasShowTop() ) {
                    boolean bShowTop = chanMemberState.getShowTop();
                    chanNew.bShowTop = bShowTop;
                    host.memberStateChanged( iChan);
                }
                if( chanMemberState.hasDirectPtt() ) {
                    boolean bDirectPtt = chanMemberState.getDirectPtt();
                    chanNew.bDirectPtt = bDirectPtt;
                    host.memberStateChanged( iChan);
                }
                break;

            case DispEvent:
                ServerProto.DispEvent dispEvent = ServerProto.DispEvent.parseFrom(data);
                host.dispEventReceived( dispEvent);
                break;

            case SetFence:
                ServerProto.SetFence setFence = ServerProto.SetFence.parseFrom(data);
                host.setFenceReceived( setFence);
                break;

            case RecallMessage:
                ServerProto.RecallMessage recallMessage = ServerProto.RecallMessage.parseFrom(data);
                host.messageRecalled( recallMessage);
                break;

            default:
                break;
        }

    }

    /**
     * Stops the output but leaves the reference set; setupAudioOutput replaces it.
     */
    private void stopAudioOutput() {
        if (mAudioOutput != null) {
            mAudioOutput.stop();
        }
    }

    /**
     * Restarts playback on a route. The previous output is asked to stop first, then a new
     * AudioOutput runs on its own thread, and the service sets up the audio manager for the route.
     */
    public void setupAudioOutput(int iRoute) {
        stopAudioOutput();
        workingPlayRoute = iRoute;
        mAudioOutput = new AudioOutput(mService, audioHost, false, iRoute);
        audioOutputThread = new Thread(mAudioOutput, "audio output");
        audioOutputThread.start();
        mService.setAudioManagerForRoute(workingPlayRoute);
    }

    /**
     * Dispatches on the top three bits of the first byte. For example, 0x20 gives 1, UdpVoiceOpus.
     * 0x80 is a negative byte: -128 >> 5 = -4, and -4 & 7 = 4, UdpVoiceCodec2. data must hold at
     * least one byte.
     */
    public void processUdp(byte[] data) {
        if(stopped)
            return;

        UdpMsgType msgType = intToUdpMsgType((data[0] >> 5) & 0x7);
        // Each ping reply is counted. UDP is turned on once the watcher reports the pings as OK
        // and the service does not force TCP. This path only ever switches UDP on.
        if (msgType == UdpMsgType.UdpPing) {
            mUdpWatcher.addRecv();
            if ((null != conn) && !conn.getUsingUdp()) {
                if (mUdpWatcher.udpPingOK() && !mService.getForceTcp()) {
                    conn.setUsingUdp(true);
                }
            }
        }
        else if (msgType == UdpMsgType.ServerPing) {
            return;
        }
        else if ((msgType == UdpMsgType.UdpVoiceOpus) || (msgType == UdpMsgType.UdpVoiceCodec2)) {
            processVoicePacket(data);
        }
        else if (msgType  == UdpMsgType.VoiceCast) {
            processCastVoice( data);
        }

    }

    /**
     * Scans mapUsers for a user id and returns the first match, or null.
     */
    private User getUserById( int uid )
    {
        for (Map.Entry<Integer, User> entry : mapUsers.entrySet()) {
            User tmpUser = entry.getValue();
            if( tmpUser.iId == uid ) {
                return tmpUser;
            }
        }
        return null;
    }

    /**
     * Removes every entry whose user id matches, using the iterator so that entries can be dropped
     * during the walk.
     */
    private void removeUserById( int iUid ) {

        for (Iterator<Map.Entry<Integer, User>> it = mapUsers.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, User> entry = it.next();
            if (!(entry.getValue().iId != iUid)) {
                it.remove();
            }
        }
    }

    /**
     * Later TCP and UDP input is ignored after this. The cached maps are kept.
     */
    public void stop() {
        stopped = true;
        stopAudioOutput();
    }

    private Channel findChannel(int search) {
        return channels.get(search);
    }

    private User findUser(int search) {
        return mapUsers.get(search);
    }

    /**
     * A single placeholder speaker for all cast voice frames, so all cast audio is buffered under
     * one user.
     */
    User castUser = new User();

    /**
     * Reads the header once to find the speaker: it skips the type byte, reads the session, and
     * reads and discards a second value. Packets from unknown sessions, packets arriving before a
     * current channel exists, and packets from users without a channel are dropped.
     */
    private void processVoicePacket( byte[] data ) {
        byte header = data[0];
        PacketDataStream pds = new PacketDataStream(data);
        pds.skip(1);
        long sid = pds.readLong();
        pds.readLong();
        User p = findUser((int) sid);
        if (p == null) {
            Log.e("pttlib", "User session " + sid + " not found!");
            return;
        }
        if (null == currentChannel)
            return;
        if (p.getChannel() == null) {
            return;
        }
        boolean bDirectChan = p.getChannel().id == currentChannel.id;
        boolean mute_listen = LibSettings.getInstance(mService).getMuteListenChanVoice();

        // The volume rule applies when the mute-listen setting is on, the packet comes from a
        // channel other than the current one, and someone is talking in the current channel. Then
        // the frame is muted if that talker is the own user and reduced otherwise. All other cases
        // play at normal volume.
        LibConstants.PLAY_VOLUME pvm = LibConstants.PLAY_VOLUME.NORMAL;
        User whoTalking = mService.whoIsTalking(currentChannel);
        if ( mute_listen &&  !bDirectChan && whoTalking != null ) {
            if( whoTalking == currentUser )
            {
                pvm = LibConstants.PLAY_VOLUME.MUTE;
            }
            else {
                pvm = LibConstants.PLAY_VOLUME.REDUCE;
            }
        }
        // The stream is rewound so the audio output parses the whole packet itself. A frame is
        // buffered only when there is an output, no playback is running and the frame is not
        // muted. In TLinker mode it must also come from the current channel.
        pds.rewind();
        if (mAudioOutput != null && !mService.isPlayback() && pvm != LibConstants.PLAY_VOLUME.MUTE
                && (!mService.getTLinkerMode() || bDirectChan)) {
            mAudioOutput.addFrameToBuffer(p, pds, pvm);
        }
        // For recording, a copy of the packet is parsed with a fresh stream, so this parsing does
        // not share the stream just handed to the audio output. The low 13 bits of the third value
        // give the payload length, at most 8191. For example, 300 gives a 300-byte block and
        // codec_len 300 / 6 = 50. This runs for every packet that passed the earlier checks, muted
        // or not.
        data = data.clone();
        pds = new PacketDataStream(data);
        pds.skip(1);
        pds.readLong();
        pds.readLong();
        int frames = (int) (pds.readLong() & 0x1FFF);
        byte[] tmpbuf = new byte[frames];
        pds.dataBlock(tmpbuf, frames);
        int iLen = frames;
        int codec_len = iLen / 6;
        host.doRecord((int) sid, tmpbuf, iLen, codec_len);
    }

    /**
     * Cast voice skips the speaker lookup and the volume rules. The header is read past and then
     * rewound, and the whole packet is buffered under castUser at normal volume.
     */
    private void processCastVoice( byte[] data ) {
        byte header = data[0];
        PacketDataStream pds = new PacketDataStream(data);
        pds.skip(1);
        pds.readLong();
        pds.readLong();
        pds.rewind();
        mAudioOutput.addFrameToBuffer(castUser, pds, LibConstants.PLAY_VOLUME.NORMAL);
    }

    /**
     * Sends the own id together with the avatar URL.
     */
    public void setAvatar(String qsAvatar) {
        if (null == currentUser) {
            return;
        }
        ServerProto.UserState.Builder builder = ServerProto.UserState.newBuilder();
        builder.setUserId(currentUser.iId);
        builder.setAvatarUrl(qsAvatar);
        conn.sendTcpMessage(MessageType.UserState, builder);
    }

    public void setChanPic(int iChan, String qsAvatar)
    {
        ServerProto.ChannelState.Builder builder = ServerProto.ChannelState.newBuilder();
        builder.setChannelId(iChan);
        builder.setChanpicUrl( qsAvatar);
        conn.sendTcpMessage(MessageType.ChannelState, builder);
    }

    /**
     * An SOS is a DispEvent with event type code 2 and free-form content.
     */
    public void reportSos( String content)
    {
        ServerProto.DispEvent.Builder builder = ServerProto.DispEvent.newBuilder();
        builder.setEventType(2);
        builder.setContent( content);
        conn.sendTcpMessage(MessageType.DispEvent, builder);
    }

    /**
     * The content is the fence id followed by longitude and latitude. For example, fence 4 at
     * longitude 10.5 and latitude 20.25 gives "4;10.5,20.25".
     */
    public void reportFenceViolate( int fence_id, LatLng location)
    {
        ServerProto.DispEvent.Builder builder = ServerProto.DispEvent.newBuilder();
        builder.setEventType(7);
        builder.setContent( fence_id + ";" + location.longitude + "," + location.latitude );
        conn.sendTcpMessage(MessageType.DispEvent, builder);
    }

    /**
     * need_ack goes into the force field, and the target set is sent as given.
     */
    public void dispEvent( String sent_to, int event_type, boolean need_ack)
    {
        ServerProto.DispEvent.Builder builder = ServerProto.DispEvent.newBuilder();
        builder.setTargetSet( sent_to);
        builder.setEventType(event_type);
        builder.setForce(need_ack);
        conn.sendTcpMessage(MessageType.DispEvent, builder);
    }

    /**
     * These three methods give code outside the class access to the UDP watcher's counters and to
     * its ping result.
     */
    public void addUdpPingSend()
    {
        this.mUdpWatcher.addSend();
    }

    public void addUdpPingRecv()
    {
        this.mUdpWatcher.addRecv();
    }

    public boolean getUdpWatcherOk()
    {
        return this.mUdpWatcher.udpPingOK();
    }
}
