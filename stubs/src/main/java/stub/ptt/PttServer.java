// Stand-in for the push-to-talk server that pttlib's InterpttConnection talks to. TLS over TCP
// (frames of a 2-byte InterpttProtocolHandler.MessageType, a 4-byte length and a ServerProto
// body) and UDP (pings and voice). It keeps one enterprise (10000) in memory: accounts, channels with their
// members and messages, the users online, and who holds the floor of each channel: one talker a
// channel, whose voice goes on to the others in it.
// Accounts: the first Login (or a Register) of a user name opens the account with that password;
// later logins must give the same password (Reject 3), an unknown enterprise gets Reject 8.
// Everyone is a member of channel 0, where users land; other channels are created, joined
// (password, or the creator's approval when need_apply), entered, quit, removed and searched.
// Meetings (StartMeeting/AnswerMeeting) are relayed between their parties, casts (UserCasting) go
// to their viewers and end when their keep-alives stop. Orders phoned in to the enterprise come
// from the dispatch desk (placeOrder, openOrder; alone: lines "order N" and "open N" on stdin):
// every user online is rung, and the first to accept once grabbing is open takes the order.
// The meeting and streaming servers it names are this host (none runs here).
// Run alone: PttServer [tcpPort [udpPort]] (default 59638 for both; 0 picks a free port).
package stub.ptt;

import com.belletor.pttlib.service.InterpttProtocolHandler.MessageType;
import com.belletor.pttlib.service.PacketDataStream;
import com.belletor.pttlib.utils.ServerProto.*;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PttServer {
    static final int ENT_ID = 10000;
    static final int LOBBY = 0;

    static class Account {
        int id;
        String username, password, nick;
        int lastChannel = LOBBY;
    }

    static class Chan {
        ChannelState.Builder state = ChannelState.newBuilder();
        final Set<Integer> members = new HashSet<>();
        final Set<Integer> applicants = new HashSet<>();
        final List<InstantMessage> messages = new ArrayList<>();
        int floor; // session holding the floor, 0 for nobody
    }

    static class Order {
        boolean open;
        int takenBy;
        final Set<Integer> denied = new HashSet<>();
    }

    static class Cast {
        UserCasting start;
        long lastKeep = System.currentTimeMillis();
    }

    static final long CAST_KEEP_TIMEOUT = 10000;

    class Client {
        final Socket socket;
        DataOutputStream out;
        Account account;
        int session, channelId;
        boolean dispatched, udpReady;
        SocketAddress udp;
        final UserState.Builder state = UserState.newBuilder();
        Set<Integer> knownChannels = new HashSet<>();
        Map<Integer, Integer> knownUsers = new HashMap<>(); // session -> channel it was told in

        Client(Socket socket) {
            this.socket = socket;
        }
    }

    private static SSLContext tls;
    private final ServerSocket tcp;
    private final DatagramSocket udp;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Chan> channels = new TreeMap<>();
    private final Map<Integer, Client> online = new TreeMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Set<Integer>> meetings = new HashMap<>(); // id -> parties
    private final Map<Integer, Cast> casts = new HashMap<>(); // by session
    private int nextSession = 1, nextUserId = 1000001, nextChannelId = 1;

    public PttServer(int tcpPort, int udpPort) throws Exception {
        tcp = tlsContext().getServerSocketFactory().createServerSocket(tcpPort);
        udp = new DatagramSocket(udpPort);
        Chan lobby = new Chan();
        lobby.state.setChannelId(LOBBY).setName("公共频道").setCreateTime(System.currentTimeMillis());
        channels.put(LOBBY, lobby);
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    public PttServer start() {
        daemon(() -> {
            try {
                while (true) {
                    Client c = new Client(tcp.accept());
                    daemon(() -> serve(c));
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        daemon(this::serveUdp);
        daemon(this::endStaleCasts);
        return this;
    }

    public synchronized void stop() throws IOException {
        tcp.close();
        udp.close();
        for (Client c : new ArrayList<>(online.values())) {
            c.socket.close();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "ptt-server");
        t.setDaemon(true);
        t.start();
    }

    /**
     * A self-signed key made once per process with the JDK's keytool; clients trust any key.
     */
    private static synchronized SSLContext tlsContext() throws Exception {
        if (tls == null) {
            File ks = File.createTempFile("ptt-server", ".p12");
            ks.delete();
            ks.deleteOnExit();
            char[] pass = "ptt-stand-in".toCharArray();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keystore", ks.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(pass), "-alias", "ptt", "-keyalg", "EC",
                    "-dname", "CN=ptt-server", "-validity", "3650").redirectErrorStream(true).start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    private void serve(Client c) {
        try {
            c.out = new DataOutputStream(c.socket.getOutputStream());
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int type = in.readUnsignedShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (type < MessageType.values().length) {
                    handle(c, MessageType.values()[type], body);
                }
            }
        } catch (IOException e) {
            // the client left
        } finally {
            logout(c);
        }
    }

    /**
     * UDP pings [0][session] are echoed; they tell where the session's UDP is. Voice comes from
     * there.
     */
    private void serveUdp() {
        byte[] buf = new byte[1024];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                int type = (buf[0] >> 5) & 7;
                if (type == 1 || type == 4) {
                    synchronized (this) {
                        for (Client c : online.values()) {
                            if (packet.getSocketAddress().equals(c.udp)) {
                                voice(c, Arrays.copyOf(buf, packet.getLength()));
                            }
                        }
                    }
                }
                if (type != 0) {
                    continue;
                }
                PacketDataStream pds = new PacketDataStream(Arrays.copyOf(buf, packet.getLength()));
                pds.skip(1);
                synchronized (this) {
                    Client c = online.get((int) pds.readLong());
                    if (c == null) {
                        continue;
                    }
                    c.udp = packet.getSocketAddress();
                }
                udp.send(packet);
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void send(Client c, MessageType type, MessageLite msg) {
        send(c, type, msg.toByteArray());
    }

    private void send(Client c, MessageType type, byte[] body) {
        try {
            synchronized (c) {
                c.out.writeShort(type.ordinal());
                c.out.writeInt(body.length);
                c.out.write(body);
                c.out.flush();
            }
        } catch (IOException e) {
            close(c);
        }
    }

    private static void close(Client c) {
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void deny(Client c, PermissionDenied.DenyType type, String reason) {
        send(c, MessageType.PermissionDenied, PermissionDenied.newBuilder().setType(type).setReason(reason).build());
    }

    private void reject(Client c, int type, String reason) {
        send(c, MessageType.Reject, Reject.newBuilder().setType(type).setReason(reason).build());
        close(c);
    }

    private synchronized void handle(Client c, MessageType type, byte[] body) throws IOException {
        if (type == MessageType.Version) {
            Version v = Version.parseFrom(body);
            if (v.hasOs()) {
                c.state.setOs(v.getOs()).setOsVersion(v.getOsVersion()).setAppVersion(v.getRelease())
                        .setCodeName(v.getCodeName());
            }
            return;
        }
        if (c.account == null) {
            switch (type) {
                case Login:
                    login(c, Login.parseFrom(body));
                    break;
                case Register:
                    register(c, Register.parseFrom(body));
                    break;
                case ForgetPassword:
                    forgetPassword(c, ForgetPassword.parseFrom(body));
                    break;
                default:
                    break;
            }
            return;
        }
        switch (type) {
            case Ping:
                send(c, MessageType.Ping, Ping.getDefaultInstance());
                break;
            case UDPTunnel:
                voice(c, body);
                break;
            case ReportUdpReady:
                c.udpReady = ReportUdpReady.parseFrom(body).getUdpReady();
                break;
            case UserState:
                userState(c, UserState.parseFrom(body));
                break;
            case CreateChannel:
                createChannel(c, CreateChannel.parseFrom(body));
                break;
            case ChannelState:
                channelState(c, ChannelState.parseFrom(body));
                break;
            case RemoveChannel:
                removeChannel(c, RemoveChannel.parseFrom(body).getChannelId());
                break;
            case EnterChannel:
                enterChannel(c, EnterChannel.parseFrom(body));
                break;
            case JoinChannel:
                joinChannel(c, JoinChannel.parseFrom(body));
                break;
            case AcceptApplyJoinChannel:
                acceptApply(c, AcceptApplyJoinChannel.parseFrom(body));
                break;
            case QuitChannel:
                quitChannel(c, QuitChannel.parseFrom(body).getChannelId());
                break;
            case SearchChannel:
                searchChannel(c, SearchChannel.parseFrom(body).getKeyword());
                break;
            case SearchUser:
                searchUser(c, SearchUser.parseFrom(body).getKeyword());
                break;
            case ApplyMic:
                applyMic(c, ApplyMic.parseFrom(body));
                break;
            case UserTalking:
                UserTalking t = UserTalking.parseFrom(body);
                tellTalking(c, t.getTalking(), t.getVoiceCast(), false);
                break;
            case InstantMessage:
                instantMessage(c, InstantMessage.parseFrom(body));
                break;
            case QueryOfflineMessage:
                queryMessages(c, QueryOfflineMessage.parseFrom(body));
                break;
            case ApplyOrder:
                applyOrder(c, ApplyOrder.parseFrom(body));
                break;
            case StartMeeting:
                startMeeting(c, StartMeeting.parseFrom(body));
                break;
            case AnswerMeeting:
                answerMeeting(c, AnswerMeeting.parseFrom(body));
                break;
            case UserCasting:
                userCasting(c, UserCasting.parseFrom(body));
                break;
            case UserCastingKeep:
                Cast cast = casts.get(c.session);
                if (cast != null) {
                    cast.lastKeep = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }
    }

    private Account newAccount(String username, String password, String nick) {
        Account a = new Account();
        a.id = nextUserId++;
        a.username = username;
        a.password = password;
        a.nick = nick.isEmpty() ? username : nick;
        accounts.put(username, a);
        return a;
    }

    private void login(Client c, Login m) {
        if (m.getEntId() != ENT_ID) {
            reject(c, 8, "enterprise " + m.getEntId() + " does not exist");
            return;
        }
        if (m.getUsername().isEmpty()) {
            reject(c, 2, "no user name");
            return;
        }
        Account a = accounts.get(m.getUsername());
        if (a == null) {
            a = newAccount(m.getUsername(), m.getPassword(), "");
        } else if (!a.password.equals(m.getPassword())) {
            reject(c, 3, "wrong password");
            return;
        }
        c.account = a;
        c.session = nextSession++;
        c.channelId = channels.containsKey(a.lastChannel) && isMember(channels.get(a.lastChannel), a) ? a.lastChannel : LOBBY;
        c.state.setSession(c.session).setUserId(a.id).setName(a.username).setNick(a.nick)
                .setChannelId(c.channelId).setModel(m.getModel());
        online.put(c.session, c);
        String here = c.socket.getLocalAddress().getHostAddress();
        send(c, MessageType.Version, Version.newBuilder().setEntId(ENT_ID).setEntName("PTT " + ENT_ID)
                .setStreamingServer(here).setMeetingServer(here).build());
        sync();
        send(c, MessageType.ServerSync, ServerSync.newBuilder().setSession(c.session).build());
        send(c, MessageType.Reject, Reject.newBuilder().setType(0).setReason("OK").build());
    }

    private void register(Client c, Register m) {
        if (m.getEntId() != ENT_ID) {
            reject(c, 8, "enterprise " + m.getEntId() + " does not exist");
            return;
        }
        int result = -1;
        if (!m.getUsername().isEmpty() && !accounts.containsKey(m.getUsername())) {
            result = newAccount(m.getUsername(), m.getPassword(), m.getNickname()).id;
        }
        send(c, MessageType.Register, Register.newBuilder().setUserid(result).build());
    }

    private void forgetPassword(Client c, ForgetPassword m) {
        if (m.getEntId() != ENT_ID) {
            reject(c, 8, "enterprise " + m.getEntId() + " does not exist");
            return;
        }
        Account a = accounts.get(m.getUsername());
        if (a != null) {
            a.password = m.getPassword();
        }
        send(c, MessageType.ForgetPassword, ForgetPassword.newBuilder().setSuccess(a != null).build());
    }

    private synchronized void logout(Client c) {
        close(c);
        if (online.remove(c.session) == c) {
            releaseFloor(c);
            endCast(c);
            sync();
        }
    }

    private static boolean isMember(Chan ch, Account a) {
        return ch.state.getChannelId() == LOBBY || ch.members.contains(a.id);
    }

    private ChannelState fullState(Chan ch) {
        int members = ch.state.getChannelId() == LOBBY ? accounts.size() : ch.members.size();
        return ch.state.setMemberCount(members).build();
    }

    /**
     * Brings every client's view up to date: new channels first, then users that left, moved or
     * came into sight, then channels it no longer has. A client sees the channels it is a member
     * of and the users online in them; its own moves come as EnterChannel.
     */
    private void sync() {
        for (Client c : new ArrayList<>(online.values())) {
            Set<Integer> chans = new HashSet<>();
            for (Chan ch : channels.values()) {
                if (isMember(ch, c.account)) {
                    chans.add(ch.state.getChannelId());
                    if (!c.knownChannels.contains(ch.state.getChannelId())) {
                        send(c, MessageType.ChannelState, fullState(ch));
                    }
                }
            }
            Map<Integer, Integer> users = new HashMap<>();
            for (Client o : online.values()) {
                if (chans.contains(o.channelId)) {
                    users.put(o.session, o.channelId);
                }
            }
            for (Map.Entry<Integer, Integer> known : c.knownUsers.entrySet()) {
                Integer now = users.get(known.getKey());
                if (known.getKey() == c.session && now != null && !now.equals(known.getValue())) {
                    send(c, MessageType.EnterChannel, EnterChannel.newBuilder().setSession(c.session)
                            .setChannelId(now).setDispatch(c.dispatched).build());
                } else if (known.getKey() != c.session && !known.getValue().equals(now)) {
                    send(c, MessageType.UserRemove, UserRemove.newBuilder().setSession(known.getKey()).build());
                }
            }
            for (Map.Entry<Integer, Integer> user : users.entrySet()) {
                Integer told = c.knownUsers.get(user.getKey());
                if (told == null || (user.getKey() != c.session && !told.equals(user.getValue()))) {
                    send(c, MessageType.UserState, online.get(user.getKey()).state.build());
                }
            }
            for (int id : c.knownChannels) {
                if (!chans.contains(id)) {
                    send(c, MessageType.RemoveChannel, RemoveChannel.newBuilder().setChannelId(id).build());
                }
            }
            c.knownChannels = chans;
            c.knownUsers = users;
            c.dispatched = false;
        }
    }

    /**
     * Tells the online members of a channel its new state.
     */
    private void channelChanged(Chan ch) {
        ChannelState state = fullState(ch);
        for (Client o : online.values()) {
            if (o.knownChannels.contains(state.getChannelId())) {
                send(o, MessageType.ChannelState, state);
            }
        }
    }

    private void moveTo(Client c, int channelId) {
        releaseFloor(c);
        c.channelId = channelId;
        c.state.setChannelId(channelId);
        c.account.lastChannel = channelId;
    }

    private void userState(Client c, UserState m) {
        if (m.hasPassword()) {
            c.account.password = m.getPassword();
        }
        if (m.hasNick()) {
            c.account.nick = m.getNick();
        }
        UserState change = m.toBuilder().clearPassword().clearTexture().clearSession().clearUserId()
                .clearChannelId().setSession(c.session).build();
        c.state.mergeFrom(change);
        for (Client o : online.values()) {
            if (o.knownUsers.containsKey(c.session)) {
                send(o, MessageType.UserState, change);
            }
        }
    }

    private void createChannel(Client c, CreateChannel m) {
        Chan ch = new Chan();
        int id = nextChannelId++;
        ch.state.setChannelId(id).setName(m.getChannelName()).setPassword(m.getChannelPwd())
                .setSearchable(m.getSearchable()).setNeedApply(m.getNeedApply()).setTemporary(m.getTemporary())
                .setMeetingMode(m.getMeetingMode()).setCreatorId(c.account.id).setCreatorNick(c.account.nick)
                .setCreateTime(System.currentTimeMillis());
        ch.members.add(c.account.id);
        if (m.getTemporary()) {
            for (String member : m.getMembers().split(",")) {
                for (Account a : accounts.values()) {
                    if (String.valueOf(a.id).equals(member.trim())) {
                        ch.members.add(a.id);
                    }
                }
            }
        }
        channels.put(id, ch);
        sync();
    }

    private Chan ownChannel(Client c, int id) {
        Chan ch = channels.get(id);
        if (ch == null || id == LOBBY || ch.state.getCreatorId() != c.account.id) {
            deny(c, PermissionDenied.DenyType.Permission, "only the creator may change channel " + id);
            return null;
        }
        return ch;
    }

    private void channelState(Client c, ChannelState m) {
        Chan ch = ownChannel(c, m.getChannelId());
        if (ch != null) {
            ch.state.mergeFrom(m.toBuilder().clearCreatorId().clearCreatorNick().clearMemberCount()
                    .clearCreateTime().clearMaxSeqId().build());
            channelChanged(ch);
        }
    }

    private void removeChannel(Client c, int id) {
        if (ownChannel(c, id) == null) {
            return;
        }
        for (Client o : online.values()) {
            if (o.channelId == id) {
                moveTo(o, LOBBY);
            }
        }
        channels.remove(id);
        sync();
    }

    /**
     * Enters a channel the user is a member of; with a target set (user ids) it pulls those
     * users, where they are members, into the channel instead.
     */
    private void enterChannel(Client c, EnterChannel m) {
        Chan ch = channels.get(m.getChannelId());
        if (ch == null || !isMember(ch, c.account)) {
            deny(c, PermissionDenied.DenyType.Permission, "not a member of channel " + m.getChannelId());
            return;
        }
        if (m.hasTargetSet()) {
            Set<String> targets = new HashSet<>(Arrays.asList(m.getTargetSet().split(",")));
            for (Client o : online.values()) {
                if (targets.contains(String.valueOf(o.account.id)) && isMember(ch, o.account)) {
                    moveTo(o, m.getChannelId());
                    o.dispatched = true;
                }
            }
        } else {
            moveTo(c, m.getChannelId());
        }
        sync();
    }

    private void joinChannel(Client c, JoinChannel m) {
        Chan ch = channels.get(m.getChannelId());
        if (ch == null) {
            deny(c, PermissionDenied.DenyType.Text, "channel " + m.getChannelId() + " does not exist");
        } else if (isMember(ch, c.account)) {
            return;
        } else if (!ch.state.getPassword().isEmpty() && !ch.state.getPassword().equals(m.getChannelPwd())) {
            deny(c, PermissionDenied.DenyType.ChannelPassword, "wrong channel password");
        } else if (ch.state.getNeedApply()) {
            ch.applicants.add(c.account.id);
            JoinChannel apply = JoinChannel.newBuilder().setChannelId(m.getChannelId())
                    .setApplierId(c.account.id).setApplierNick(c.account.nick).setComment(m.getComment()).build();
            for (Client o : online.values()) {
                if (o.account.id == ch.state.getCreatorId()) {
                    send(o, MessageType.JoinChannel, apply);
                }
            }
        } else {
            ch.members.add(c.account.id);
            sync();
            channelChanged(ch);
        }
    }

    private void acceptApply(Client c, AcceptApplyJoinChannel m) {
        Chan ch = ownChannel(c, m.getChannelId());
        if (ch != null && ch.applicants.remove(m.getApplierId()) && m.getAccept()) {
            ch.members.add(m.getApplierId());
            sync();
            channelChanged(ch);
        }
    }

    private void quitChannel(Client c, int id) {
        Chan ch = channels.get(id);
        if (ch == null || id == LOBBY || !ch.members.remove(c.account.id)) {
            deny(c, PermissionDenied.DenyType.Permission, "not a member of channel " + id);
            return;
        }
        for (Client o : online.values()) {
            if (o.account == c.account && o.channelId == id) {
                moveTo(o, LOBBY);
            }
        }
        send(c, MessageType.QuitChannel, QuitChannel.newBuilder().setSession(c.session).setChannelId(id).build());
        sync();
        channelChanged(ch);
    }

    private void searchChannel(Client c, String keyword) {
        for (Chan ch : channels.values()) {
            ChannelState s = ch.state.build();
            if (s.getSearchable() && (s.getName().contains(keyword) || String.valueOf(s.getChannelId()).equals(keyword))) {
                int inside = 0;
                for (Client o : online.values()) {
                    if (o.channelId == s.getChannelId()) {
                        inside++;
                    }
                }
                send(c, MessageType.SearchChannel, SearchChannel.newBuilder().setChannelId(s.getChannelId())
                        .setChannelName(s.getName()).setJoined(isMember(ch, c.account))
                        .setNeedPwd(!s.getPassword().isEmpty()).setOnlineUsers(inside)
                        .setMemberCount(ch.members.size()).build());
            }
        }
    }

    private void searchUser(Client c, String keyword) {
        for (Account a : accounts.values()) {
            if (a.username.equals(keyword) || a.nick.contains(keyword) || String.valueOf(a.id).equals(keyword)) {
                send(c, MessageType.SearchUser, SearchUser.newBuilder().setUserId(a.id).setUserNick(a.nick).build());
            }
        }
    }

    /**
     * One talker per channel: the floor goes to whoever asks while it is free.
     */
    private void applyMic(Client c, ApplyMic m) {
        Chan ch = channels.get(c.channelId);
        boolean ok;
        if (m.getApplyGiveback()) {
            ok = ch.floor == 0 || ch.floor == c.session;
            if (ok && ch.floor == 0) {
                ch.floor = c.session;
                tellTalking(c, true, false, true);
            }
        } else {
            ok = ch.floor == c.session;
            releaseFloor(c);
        }
        send(c, MessageType.ApplyMic, ApplyMic.newBuilder().setApplyGiveback(m.getApplyGiveback())
                .setSuccess(ok).setVoiceCast(m.getVoiceCast()).build());
    }

    /**
     * Voice [type][seq][length][frames] of the floor holder goes on to the others in its channel
     * as [type][session][seq][length][frames]: over UDP to those who reported theirs ready, else
     * in a UDPTunnel message.
     */
    private void voice(Client c, byte[] packet) throws IOException {
        Chan ch = channels.get(c.channelId);
        if (ch == null || ch.floor != c.session) {
            return;
        }
        PacketDataStream in = new PacketDataStream(packet);
        in.skip(1);
        long seq = in.readLong();
        byte[] frames = new byte[(int) (in.readLong() & 0x1FFF)];
        if (!in.dataBlock(frames, frames.length)) {
            return;
        }
        byte[] relay = new byte[frames.length + 16];
        relay[0] = packet[0];
        PacketDataStream out = new PacketDataStream(relay);
        out.skip(1);
        out.writeLong(c.session);
        out.writeLong(seq);
        out.writeLong(frames.length);
        out.append(frames);
        relay = Arrays.copyOf(relay, out.size());
        for (Client o : online.values()) {
            if (o != c && o.channelId == c.channelId) {
                if (o.udpReady && o.udp != null) {
                    udp.send(new DatagramPacket(relay, relay.length, o.udp));
                } else {
                    send(o, MessageType.UDPTunnel, relay);
                }
            }
        }
    }

    private void releaseFloor(Client c) {
        Chan ch = channels.get(c.channelId);
        if (ch != null && ch.floor == c.session) {
            ch.floor = 0;
            tellTalking(c, false, false, true);
        }
    }

    private void tellTalking(Client c, boolean talking, boolean cast, boolean toSelf) {
        UserTalking t = UserTalking.newBuilder().setSession(c.session).setTalking(talking).setVoiceCast(cast).build();
        for (Client o : online.values()) {
            if (o.knownUsers.containsKey(c.session) && (toSelf || o != c)) {
                send(o, MessageType.UserTalking, t);
            }
        }
    }

    /**
     * A message to a channel gets the next sequence number of that channel and goes to its
     * online members, the sender too.
     */
    private void instantMessage(Client c, InstantMessage m) {
        Chan ch = channels.get(m.getTargetId());
        if (ch == null || !isMember(ch, c.account)) {
            deny(c, PermissionDenied.DenyType.Permission, "not a member of channel " + m.getTargetId());
            return;
        }
        InstantMessage msg = m.toBuilder().setFromId(c.account.id).setSeqId(ch.messages.size() + 1)
                .setTime(System.currentTimeMillis()).build();
        ch.messages.add(msg);
        ch.state.setMaxSeqId(msg.getSeqId());
        for (Client o : online.values()) {
            if (isMember(ch, o.account)) {
                send(o, MessageType.InstantMessage, msg);
            }
        }
    }

    /**
     * The messages of a channel whose sequence numbers are in [min_seq, max_seq] (max 0: up to the
     * last) or listed in seq_ids.
     */
    private void queryMessages(Client c, QueryOfflineMessage m) {
        Chan ch = channels.get(m.getChanId());
        if (ch == null || !isMember(ch, c.account)) {
            deny(c, PermissionDenied.DenyType.Permission, "not a member of channel " + m.getChanId());
            return;
        }
        Set<String> ids = new HashSet<>(Arrays.asList(m.getSeqIds().split(",")));
        long max = m.getMaxSeq() == 0 ? Long.MAX_VALUE : m.getMaxSeq();
        OfflineMessages.Builder reply = OfflineMessages.newBuilder().setChanId(m.getChanId())
                .setMinSeq(m.getMinSeq()).setMaxSeq(m.getMaxSeq());
        for (InstantMessage msg : ch.messages) {
            if ((msg.getSeqId() >= m.getMinSeq() && msg.getSeqId() <= max) || ids.contains(String.valueOf(msg.getSeqId()))) {
                reply.addMsg(msg);
            }
        }
        send(c, MessageType.OfflineMessages, reply.build());
    }

    /**
     * A new order rings every user online; grabbing is not open yet.
     */
    public synchronized void placeOrder(String caller) {
        orders.put(caller, new Order());
        toAll(ApplyOrder.newBuilder().setCallId(caller).setState(0).build());
    }

    public synchronized void openOrder(String caller) {
        Order order = orders.get(caller);
        if (order != null && order.takenBy == 0) {
            order.open = true;
            toAll(ApplyOrder.newBuilder().setCallId(caller).setState(1).build());
        }
    }

    private void toAll(ApplyOrder msg) {
        for (Client o : online.values()) {
            send(o, MessageType.ApplyOrder, msg);
        }
    }

    /**
     * The first accept while grabbing is open takes the order, and everyone is told who did.
     */
    private void applyOrder(Client c, ApplyOrder m) {
        Order order = orders.get(m.getCallId());
        if (order == null) {
            return;
        }
        if (m.getState() == 3) {
            order.denied.add(c.account.id);
        } else if (m.getState() == 2 && order.open && order.takenBy == 0) {
            order.takenBy = c.account.id;
            toAll(ApplyOrder.newBuilder().setCallId(m.getCallId()).setState(4).setUserId(c.account.id)
                    .setUserNick(c.account.nick).build());
        }
    }

    private static Set<Integer> ids(String list) {
        Set<Integer> ids = new HashSet<>();
        for (String id : list.split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    /**
     * Invites the listed members, or else the members of the channel who are online, to a meeting.
     */
    private void startMeeting(Client c, StartMeeting m) {
        Set<Integer> callees = ids(m.getMembers());
        if (callees.isEmpty()) {
            for (Client o : online.values()) {
                if (o.channelId == m.getChanId()) {
                    callees.add(o.account.id);
                }
            }
        }
        callees.remove(c.account.id);
        Set<Integer> parties = new HashSet<>(callees);
        parties.add(c.account.id);
        meetings.put(m.getMeetingId(), parties);
        StartMeeting invite = m.toBuilder().setFromId(c.account.id).setFromNick(c.account.nick).build();
        for (Client o : online.values()) {
            if (callees.contains(o.account.id)) {
                send(o, MessageType.StartMeeting, invite);
            }
        }
    }

    /**
     * An answer (2 accept, 3 deny, 4 busy, 6 no reply) or the caller's cancel (5) goes to the
     * parties of the meeting it names; a cancel ends the meeting.
     */
    private void answerMeeting(Client c, AnswerMeeting m) {
        Set<Integer> parties = meetings.get(m.getMeetingId());
        if (parties == null || !parties.contains(c.account.id)) {
            return;
        }
        Set<Integer> to = ids(m.getToIds());
        AnswerMeeting answer = m.toBuilder().setFromId(c.account.id).build();
        for (Client o : online.values()) {
            if (to.contains(o.account.id) && parties.contains(o.account.id)) {
                send(o, MessageType.AnswerMeeting, answer);
            }
        }
        if (m.getCalleeState() == 5) {
            meetings.remove(m.getMeetingId());
        }
    }

    /**
     * A cast goes to its target user, or else to those in its channel.
     */
    private void tellCast(Client caster, UserCasting m) {
        for (Client o : online.values()) {
            if (o != caster && (m.getTargetUserId() != 0 ? o.account.id == m.getTargetUserId() : o.channelId == m.getChanId())) {
                send(o, MessageType.UserCasting, m);
            }
        }
    }

    private void userCasting(Client c, UserCasting m) {
        UserCasting msg = m.toBuilder().setUserId(c.account.id).build();
        if (msg.getStart()) {
            Cast cast = new Cast();
            cast.start = msg;
            casts.put(c.session, cast);
        } else {
            casts.remove(c.session);
        }
        tellCast(c, msg);
    }

    private void endCast(Client c) {
        Cast cast = casts.remove(c.session);
        if (cast != null) {
            UserCasting end = cast.start.toBuilder().setStart(false).clearThumbnail().build();
            tellCast(c, end);
            send(c, MessageType.UserCasting, end);
        }
    }

    /**
     * Ends the casts whose keep-alives stopped, telling the viewers and the caster.
     */
    private void endStaleCasts() {
        while (!tcp.isClosed()) {
            synchronized (this) {
                long now = System.currentTimeMillis();
                for (Client c : new ArrayList<>(online.values())) {
                    Cast cast = casts.get(c.session);
                    if (cast != null && now - cast.lastKeep > CAST_KEEP_TIMEOUT) {
                        endCast(c);
                    }
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 59638;
        int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : tcpPort;
        PttServer server = new PttServer(tcpPort, udpPort).start();
        System.out.println("PTT stand-in: TCP (TLS) " + server.getTcpPort() + ", UDP " + server.getUdpPort());
        java.util.Scanner in = new java.util.Scanner(System.in);
        while (in.hasNext()) {
            String command = in.next();
            if (command.equals("order")) {
                server.placeOrder(in.next());
            } else if (command.equals("open")) {
                server.openOrder(in.next());
            }
        }
        Thread.currentThread().join();
    }
}
