/*
 * Manages one client session with the PTT server. run() resolves the host and ports from
 * LibSettings, opens a TLS TCP socket and a connected UDP socket, and hands off to handleProtocol.
 * handleProtocol sends a Version message and one register, login or forget-password message, then
 * starts a TCP reader and a UDP reader that pass incoming data to the protocol handler. TCP frames
 * are a 2-byte type ordinal, a 4-byte big-endian length and the payload, and sendTcpMessage queues
 * them on a single-thread executor. The volatile disconnecting flag, changed under stateLock, is
 * checked by every sender and controls which path reports the disconnected state.
 */
package com.belletor.pttlib.service;

import android.os.Build;
import android.util.Log;

import com.google.protobuf.MessageLite;
import com.belletor.pttlib.R;
import com.belletor.pttlib.utils.LibCommonUtil;
import com.belletor.pttlib.utils.LibSettings;
import com.belletor.pttlib.utils.ServerProto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 服务器连接
 */
public class InterpttConnection implements Runnable {
    /**
     * Size of the datagram receive buffer; receive truncates longer datagrams to this many bytes.
     */
    public static final int UDP_BUFFER_SIZE = 1024;
    private InterpttService mService = null;
    private InterpttConnectionHost connectionHost;
    private InterpttProtocolHandler protocol;
    private InetAddress hostAddress;
    private Socket tcpSocket;
    private DataOutputStream mOutStream;//tcp output
    private DataInputStream mInStream;//tcp input
    private DatagramSocket udpSocket;
    /**
     * When false, sendUdpMessage wraps voice in UDPTunnel frames over TCP unless the caller forces
     * UDP.
     */
    private boolean usingUdp = false;

    /**
     * Switches the voice transport and reports it to the server over TCP; the report is dropped if
     * the connection is already disconnecting.
     */
    public void setUsingUdp(boolean on) {
        Log.w("t", "===udp " + on);
        usingUdp = on;
        ServerProto.ReportUdpReady.Builder ready = ServerProto.ReportUdpReady.newBuilder();
        ready.setUdpReady(on);
        sendTcpMessage(InterpttProtocolHandler.MessageType.ReportUdpReady, ready);
    }

    public boolean getUsingUdp() {
        return usingUdp;
    }


    /**
     * Zero until both sockets are open, so getElapsedTime before connecting returns the current
     * epoch milliseconds.
     */
    private long connectionTime;

    // Address, port, and authentication information of current connection
    private int hostPortTcp = 0;
    private int hostPortUdp = 0;
    /**
     * Enterprise id carried by the register, login and forget-password messages.
     */
    private int iEntId;

    private final String userId;
    private final String password;
    private final String nickname;
    /**
     * Chooses the auth message in handleProtocol; any value other than 0, 1 or 2 sends none and
     * ends the session.
     */
    private final int authType;

    // Thread locking stuff
    private final Object stateLock = new Object();
    /**
     * One worker and an unbounded queue, so TCP messages are written one at a time in submission
     * order; the idle worker may time out after 60 seconds because of allowCoreThreadTimeOut.
     */
    private final ThreadPoolExecutor sendExecutor = new ThreadPoolExecutor(1, 1, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Set by disconnect, by the finally block of run, or by the wait loop in handleProtocol, and
     * never cleared, so an instance serves a single session.
     */
    private volatile boolean disconnecting = false;
    /**
     * Only disconnect sets it; after that, reportError logs and no longer passes messages to the
     * host.
     */
    private volatile boolean suppressErrors = false;


    /**
     * Thread for handling the actual server connection.
     *
     * @param service
     * @param connectionHost
     * @param entid enterprise id, falls back to 10000 unless it is a number from 10000 to 99999
     * @param userId
     * @param password
     * @param nickname
     * @param authType 0 register, 1 login, 2 forget password
     */
    public InterpttConnection(InterpttService service, InterpttConnectionHost connectionHost,
                              String entid, String userId, String password, String nickname,
                              int authType) {
        this.mService = service;
        this.connectionHost = connectionHost;
        iEntId = 10000;

        // Example: "12345" gives 12345, while "9999", "100000" and "abc" (the parse fails and ent
        // stays 0) all keep 10000.
        if (entid != null && entid.length() > 0) {
            int ent = 0;
            try {
                ent = Integer.valueOf(entid);
            } catch (Exception ignored) {
            }
            if (ent >= 10000 && ent <= 99999)
                iEntId = ent;
        }
        this.userId = userId;
        this.password = password;
        this.nickname = nickname;
        this.authType = authType;
        sendExecutor.allowCoreThreadTimeOut(true);

        if (connectionHost != null)
            connectionHost.setConnectionState(InterpttConnectionHost.STATE_DISCONNECTED);


    }

    /**
     * 断开连接
     */
    public final void disconnect() {
        // Repeat calls return at once because disconnecting is already set.
        synchronized (stateLock) {
            if (disconnecting)
                return;
            Log.i("pttlib", "InterpttConnection: disconnect");
            disconnecting = true;
            suppressErrors = true;

            // Close the sockets on a separate thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Closing the sockets makes any blocked read or receive on them throw.
                        if (tcpSocket != null) {
                            tcpSocket.close();
                        }
                    } catch (IOException e) {
                        // suppressErrors is already true at this point, so this only logs.
                        reportError("网络断开", e);
                    }

                    if (udpSocket != null) {
                        udpSocket.close();
                    }
                }
            }).start();

            if (connectionHost != null)
                connectionHost.setConnectionState(InterpttConnectionHost.STATE_DISCONNECTED);

            // Notify the disconnecting thread in case it's waiting
            stateLock.notifyAll();
        }
    }

    /**
     * Checks if the sockets are connected.
     */
    public final boolean isConnectionAlive() {
        // Both sockets must be open; TCP alone does not count as alive.
        return !disconnecting
                && tcpSocket != null
                && !tcpSocket.isClosed()
                && tcpSocket.isConnected()
                && udpSocket != null
                && !udpSocket.isClosed();
    }

    /**
     * @return milliseconds since the connection was established
     */
    public final long getElapsedTime() {
        return System.currentTimeMillis() - connectionTime;
    }

    /**
     * This is the entry point of the actual thread that handles the connection.
     */
    @Override
    public final void run() {

        // Without a service there are no settings or host, so the thread ends without changing any
        // state.
        if (mService == null) {

            return;
        }


        // Falls back to the service's host and its protocol handler when neither the constructor
        // nor start supplied them.
        if (connectionHost == null) {
            connectionHost = mService.getConnectionHost();
        }
        if (protocol == null) {
            protocol = connectionHost.getProtocolHandler();
        }
        if (protocol == null) {
            return;
        }
        connectionTime = 0;
        boolean connected = false;
        synchronized (stateLock) {
            connectionHost.setConnectionState(InterpttConnectionHost.STATE_CONNECTING);
        }

        try {
            try {
                // Resolution, TCP connect and UDP connect run in this order; a failure at any step
                // leaves connected false and reports a string resource.
                hostAddress = InetAddress.getByName(LibSettings.getInstance(mService).getHost());
                hostPortTcp = LibSettings.getInstance(mService).getPortTcp();
                hostPortUdp = LibSettings.getInstance(mService).getPortUdp();
                tcpSocket = connectTcp();
                udpSocket = connectUdp();

                connected = true;
                connectionTime = System.currentTimeMillis();
            } catch (java.net.UnknownHostException e) {
                reportError(R.string.connectionClosed, e);
            } catch (ConnectException e) {
                reportError(R.string.connectionRefused, e);
            } catch (KeyManagementException e) {
                reportError(R.string.connectFailed, e);
            } catch (NoSuchAlgorithmException e) {
                reportError(R.string.connectFailed, e);
            } catch (KeyStoreException e) {
                reportError(R.string.connectFailed, e);
            } catch (CertificateException e) {
                reportError(R.string.connectFailed, e);
            } catch (UnrecoverableKeyException e) {
                reportError(R.string.connectFailed, e);
            } catch (NoSuchProviderException e) {
                reportError(R.string.connectFailed, e);
            } catch (IOException e) {
                reportError(R.string.connectFailed, e);
            }

            // On failure the finally block still reports the disconnected state and closes any
            // socket that did open.
            if (!connected)
                return;

            synchronized (stateLock) {
                // A disconnect during connecting wins, and the state is never moved to connected.
                if (disconnecting)
                    return;
                connectionHost.setConnectionState(InterpttConnectionHost.STATE_CONNECTED);
            }

            try {
                handleProtocol();
            } catch (IOException e) {
                reportError("网络断开", e);
            } catch (InterruptedException e) {
                reportError("网络断开", e);
            }
        } finally {
            // Reports disconnected only if no other path has done so; the sockets are closed in
            // either case.
            synchronized (stateLock) {
                if (!disconnecting) {
                    disconnecting = true;
                    connectionHost.setConnectionState(InterpttConnectionHost.STATE_DISCONNECTED);
                }
            }

            cleanConnection();
        }
    }

    protected DatagramSocket connectUdp() throws SocketException, UnknownHostException {
        // Connecting fixes the peer, so send needs no address and receive accepts only the
        // server's datagrams.
        udpSocket = new DatagramSocket();
        udpSocket.connect(hostAddress, hostPortUdp);
        return udpSocket;
    }

    protected Socket connectTcp() throws NoSuchAlgorithmException, KeyManagementException,
            IOException, KeyStoreException, CertificateException, UnrecoverableKeyException,
            NoSuchProviderException {
        // Server certificates are judged only by LocalSSLTrustManager; no key managers are given,
        // so no client certificate is offered.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new LocalSSLTrustManager()}, null);
        SSLSocketFactory sf = context.getSocketFactory();
        SSLSocket socket = (SSLSocket) sf.createSocket();

        socket.setUseClientMode(true);
        if (LibSettings.getInstance(mService).getTls()) {
            try {
                // If the platform rejects TLSv1.3 with IllegalArgumentException, the list is set
                // again without it; with the setting off, the socket keeps its default protocols.
                socket.setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"});
            } catch (IllegalArgumentException e) {
                socket.setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
            }
        }
        // 30-second connect timeout; the handshake runs straight after, so TLS failures surface as
        // connect errors in run.
        socket.connect(new InetSocketAddress(hostAddress, hostPortTcp), 30000);
        socket.startHandshake();

        return socket;
    }

    /**
     * socket reader objects to handle the connection with the server.
     * PTT Reader : Handle UDP connection
     */
    class UdpSocketReader extends InterpttSocketReader {
        /**
         * The packet is reused across receives, and setLength restores the full capacity because
         * receive shrinks the length to the last datagram's size.
         */
        private DatagramPacket packet = null;

        public UdpSocketReader(Object stateLock) {
            super(stateLock, "UdpReader");
        }

        @Override
        public boolean isRunning() {
            // Reports stopped once disconnecting is set, even if the base reader is still running.
            return !disconnecting && super.isRunning();
        }

        @Override
        public void stop() {
            udpSocket.close();
            super.stop();
        }

        @Override
        protected void process() {
            if (this.packet == null) {
                this.packet = new DatagramPacket(new byte[UDP_BUFFER_SIZE], UDP_BUFFER_SIZE);
            } else {
                this.packet.setLength(UDP_BUFFER_SIZE);
            }
            try {
                udpSocket.receive(this.packet);

                if (connectionHost == null) {

                    connectionHost = mService.getConnectionHost();
                }
                if (protocol == null) {

                    protocol = connectionHost.getProtocolHandler();
                }

                // The whole backing array is passed, and the received length is not forwarded.
                protocol.processUdp(packet.getData());
            } catch (IOException e) {

                // Receive errors, including the one caused by closing the socket, go to the host
                // and do not throw out of process.
                connectionHost.udpReceiveError();
            }
        }
    }

    /**
     * Tcp Reader : Handle TCP connection
     */
    class TcpSocketReader extends InterpttSocketReader {
        private byte[] msg = null;

        public TcpSocketReader(Object stateLock) {
            super(stateLock, "TcpReader");
        }

        @Override
        public boolean isRunning() {

            // Also reports stopped once the reader thread is interrupted.
            return !Thread.currentThread().isInterrupted() && !disconnecting && super.isRunning();
        }

        @Override
        public void stop() {
            try {
                tcpSocket.close();
            } catch (IOException e) {
                reportError("网络断开", e);
            }
            super.stop();
        }

        @Override
        protected void process() throws IOException {
            // TCP message header

            short type = mInStream.readShort();
            // Reads the header written by sendTcpMessage: a 2-byte type, then a 4-byte big-endian
            // payload length.
            int length = mInStream.readInt();
            // For lengths of 1 << 23 (8388608) or more, it returns without reading any payload
            // bytes.
            if (length >= (1 << 23))
                // Probably not what we wanted to read.
                return;

            // Allocate a new buffer if we don't have one
            // or the length doesn't align with our buffer
            if (msg == null || msg.length != length) {
                // A negative length allocates nothing, so when no earlier buffer exists the frame
                // returns below.
                if (length >= 0) {
                    msg = new byte[length];
                }
            }

            if (msg == null) {
                return;
            }

            // Blocks until exactly msg.length bytes arrive; end of stream raises an IOException
            // out of process.
            mInStream.readFully(msg);

            if (connectionHost == null) {
                connectionHost = mService.getConnectionHost();
            }
            if (protocol == null) {
                protocol = connectionHost.getProtocolHandler();
            }

            // The same array is refilled by the next frame of equal length, so the handler gets a
            // reused buffer.
            protocol.processTcp(type, msg);
        }
    }

    /**
     * Sends a message over TCP on a separate thread.
     */
    public final void sendTcpMessage(final InterpttProtocolHandler.MessageType type, final MessageLite.Builder
            msgB) {
        // The message is built and sized on the caller's thread, and the type goes on the wire as
        // its enum ordinal, so reordering MessageType changes the numbers sent.
        MessageLite msg = msgB.build();
        final short s = (short) type.ordinal();
        final int length = msg.getSerializedSize();
        final MessageLite m = msg;
        if (disconnecting) {
            return;
        }
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // mOutStream is set in handleProtocol, so a queued message that runs before then
                // is dropped.
                if (mOutStream == null)
                    return;
                try {
                    // Only allow one message to be processed at a time
                    synchronized (mOutStream) {
                        // Write tcp header
                        byte[] hdr = new byte[6 + length];
                        // Example: type ordinal 3 with a 300-byte payload gives the header bytes
                        // 00 03 00 00 01 2C.
                        hdr[0] = (byte) ((s >> 8) & 0xff);
                        hdr[1] = (byte) (s & 0xff);
                        hdr[2] = (byte) ((length >> 24) & 0xff);
                        hdr[3] = (byte) ((length >> 16) & 0xff);
                        hdr[4] = (byte) ((length >> 8) & 0xff);
                        hdr[5] = (byte) (length & 0xff);
                        // Write header and payload
                        System.arraycopy(m.toByteArray(), 0, hdr, 6, length);
                        mOutStream.write(hdr, 0, hdr.length);
                    }
                } catch (IOException e) {
                    handleSendingException(e);
                }
            }
        });
        // Logged when queued, not when written, and Ping messages are left out.
        if (type != InterpttProtocolHandler.MessageType.Ping)
            Log.d("pttlib", "<<< " + type);

    }

    /**
     * Sends a voice packet over UDP, or tunnels it over TCP when UDP is not in use
     * and not forced.
     */
    public final void sendUdpMessage(byte[] buffer, int length, boolean forceUdp) {
        // Tunnelled voice uses the same frame layout with type UDPTunnel, written on the caller's
        // thread; locking the stream keeps it from interleaving with a write from the executor.
        if (!usingUdp && !forceUdp) {
            final short s = (short) InterpttProtocolHandler.MessageType.UDPTunnel.ordinal();
            if (disconnecting) {
                return;
            }
            // Creates the output stream if voice is sent before handleProtocol has set it.
            if (mOutStream == null && tcpSocket != null) {
                try {
                    mOutStream = new DataOutputStream(tcpSocket.getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            DataOutputStream out = mOutStream;
            if (out == null) {
                return;
            }
            synchronized (out) {
                int total = 6 + length;
                try {
                    // Write tcp header
                    byte[] hdr = new byte[total];
                    hdr[0] = (byte) ((s >> 8) & 0xff);
                    hdr[1] = (byte) (s & 0xff);
                    hdr[2] = (byte) ((length >> 24) & 0xff);
                    hdr[3] = (byte) ((length >> 16) & 0xff);
                    hdr[4] = (byte) ((length >> 8) & 0xff);
                    hdr[5] = (byte) (length & 0xff);
                    // Write header and payload
                    System.arraycopy(buffer, 0, hdr, 6, length);
                    mOutStream.write(hdr, 0, total);
                } catch (IOException e) {
                    handleSendingException(e);
                }
            }
        } else {
            DatagramPacket packet = new DatagramPacket(buffer, length);
            if (disconnecting) {
                return;
            }
            // If UDP is forced before connectUdp has run, the packet is dropped.
            DatagramSocket socket = udpSocket;
            if (socket != null) {
                try {
                    socket.send(packet);
                } catch (IOException e) {
                    handleSendingException(e);
                }
            }
        }
    }

    /**
     * Stores the handler that run will use and runs it on a new thread named InterpttConnection,
     * which is returned so the caller can join it.
     */
    public Thread start(InterpttProtocolHandler protocol) {
        this.protocol = protocol;

        Thread thread = new Thread(this, "InterpttConnection");
        thread.start();

        return thread;
    }


    /**
     * Runs on every exit from run; sockets that never connected are left alone.
     */
    private void cleanConnection() {

        if (tcpSocket != null && tcpSocket.isConnected()) {
            try {
                tcpSocket.close();
            } catch (IOException e) {
                Log.e("pttlib", "IO error while closing the tcp socket", e);
            }
        }

        if (udpSocket != null && udpSocket.isConnected()) {
            udpSocket.close();
        }
    }

    private void handleProtocol() throws IOException, InterruptedException {
        if (disconnecting) {
            return;
        }
        // Until these are set, TCP sends are dropped, except for tunnelled voice, which creates
        // its own output stream.
        mOutStream = new DataOutputStream(tcpSocket.getOutputStream());
        mInStream = new DataInputStream(tcpSocket.getInputStream());
        // 发送版本
        ServerProto.Version.Builder ver = ServerProto.Version.newBuilder();
        ver.setOs("Android");
        ver.setOsVersion(Build.VERSION.RELEASE);
        ver.setVersion(LibCommonUtil.getSdkVersionCode(mService));
        ver.setRelease(LibCommonUtil.getSdkVersionName(mService));
        ver.setCodeName(Build.VERSION.INCREMENTAL);
        // Queued first, so the single-thread executor writes it before the auth message.
        sendTcpMessage(InterpttProtocolHandler.MessageType.Version, ver);
        switch (authType) {
            case 0: // Register
                ServerProto.Register.Builder reg = ServerProto.Register.newBuilder();
                reg.setEntId(iEntId);
                reg.setUsername(userId);
                try {
                    reg.setPassword(password);
                    reg.setNickname(nickname);
                    reg.setClientType(1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                sendTcpMessage(InterpttProtocolHandler.MessageType.Register, reg);
                break;
            case 1: // Login
                ServerProto.Login.Builder login = ServerProto.Login.newBuilder();
                login.setEntId(iEntId);
                login.setUsername(userId);
                login.setClientType(1);
                login.setModel(Build.MODEL);
                try {
                    login.setPassword(password);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                sendTcpMessage(InterpttProtocolHandler.MessageType.Login, login);
                break;
            case 2: // Forget
                ServerProto.ForgetPassword.Builder forget = ServerProto.ForgetPassword.newBuilder();
                forget.setEntId(iEntId);
                forget.setUsername(userId);
                try {
                    forget.setPassword(password);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                sendTcpMessage(InterpttProtocolHandler.MessageType.ForgetPassword, forget);
                break;
            default:
                return;
        }


        // A disconnect while the auth message was queued ends the session here, before any reader
        // starts.
        if (disconnecting) {
            return;
        }
        InterpttSocketReader tcpReader = new TcpSocketReader(stateLock);
        InterpttSocketReader udpReader = new UdpSocketReader(stateLock);

        tcpReader.start();
        udpReader.start();
        // Each wake-up rechecks every condition, so a notify from disconnect or from anything else
        // holding stateLock ends the wait once a condition fails.
        synchronized (stateLock) {
            while (!Thread.currentThread().isInterrupted() && !disconnecting
                    && tcpReader.isRunning() && udpReader.isRunning()) {
                try {
                    stateLock.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
            // When a reader stops on its own, disconnecting is still false here, and the generic
            // message is reported unless the host already has an error.
            if (!disconnecting) {
                disconnecting = true;
                if (!connectionHost.hasError()) {
                    reportError("连接已断开", null);
                }
                connectionHost.setConnectionState(InterpttConnectionHost.STATE_DISCONNECTED);
            }
        }

        // Stopping closes each socket, so both reader threads see their reads fail.
        tcpReader.stop();
        udpReader.stop();
    }

    /**
     * Handles any IOExceptions thrown during sending.
     * <p>
     * This method will only report any errors if the user is not currently
     * disconnecting.
     *
     * @param e
     * @return true if the connection was already disconnecting
     */
    private boolean handleSendingException(IOException e) {
        // While disconnecting, send failures come from the closed sockets and are dropped.
        if (disconnecting) {
            return true;
        } else {
            // Reports the error, then disconnects; disconnect sets suppressErrors, so later send
            // failures from the same break stay quiet.
            reportError(String.format("连接断开%s", e.getMessage()), e);
            disconnect();
            return false;
        }
    }

    private void reportError(int resourceId, Exception e) {
        // Looks up the string through the service's base context.
        reportError(mService.getBaseContext().getString(resourceId), e);
    }

    /**
     * @param errorMessage
     * @param e
     */
    private void reportError(String errorMessage, Exception e) {
        // Messages containing "Error while" are only logged, and after disconnect every message is
        // only logged.
        if (suppressErrors || errorMessage.contains("Error while")) {
            Log.w("pttlib", "Error while disconnecting");
        } else {
            connectionHost.setGenericError(errorMessage);
            Log.e("pttlib", errorMessage, e);
        }
    }
}
