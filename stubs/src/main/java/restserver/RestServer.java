package restserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's REST API server, on loopback. It answers GET (query) and POST (form)
 * requests at the paths AppConfig builds, in the envelope {resultCode, resultMsg, data} with
 * resultCode 1 for success and 0 with a message otherwise. State lives in memory: users, the
 * sessions (access_token to userId) and whatever the endpoint groups add. The config document
 * (path "config") points the app back at this server.
 * Endpoint groups are classes with a static install(RestServer) that registers their paths with
 * on() (needs a session) or onOpen(); the constructor installs each group.
 * Alone: mvn -q compile exec:java -Dexec.mainClass=restserver.RestServer [-Drest.port=PORT] (8080)
 */
public class RestServer {

    /**
     * One endpoint: returns what goes into "data" (null for none), or throws Fail.
     */
    public interface Endpoint {
        Object handle(Request request);
    }

    /**
     * A refusal: the answer gets resultCode 0 and this message.
     */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    public static class Request {
        public final Map<String, String> params;
        /**
         * The session's user; null on open endpoints.
         */
        public final Account user;

        Request(Map<String, String> params, Account user) {
            this.params = params;
            this.user = user;
        }

        /**
         * A parameter that must be there.
         */
        public String get(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Fail("缺少参数 " + name);
            }
            return value;
        }

        public String opt(String name, String defValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defValue : value;
        }
    }

    /**
     * A user as the server keeps it; the JSON of this object is the app's User.
     */
    public static class Account {
        public String userId;
        @SerializedName("nickname")
        public String nickName;
        public String telephone;
        /**
         * MD5 of the login password, as the app sends it.
         */
        public transient String password;
        public String inviteCode;
        public int sex;
        public int approveStatus;
        public int level = 1;
        public String empirical = "0";
        public String signature = "";
        /**
         * 1 while the user is a VIP member, from vipOpenTime to vipTimeOut (ms; 0 for none).
         */
        public int isVip;
        public long vipOpenTime;
        public long vipTimeOut;
        /**
         * "1" once the user is certified as an anchor (verified with the face check).
         */
        public String isPayForCheckFace = "0";
        /**
         * Where the user was last seen; null when the user has cleared it or never told it.
         */
        public Loc loc;
        /**
         * 2 for a public account.
         */
        public int userType;
        /**
         * The password of the user's chat (XMPP) account, which the login answer hands out.
         */
        public transient String xmppPassword;
    }

    public static class Loc {
        public double lat;
        public double lng;

        public Loc(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    /**
     * What owner is to other: status 1 following (a friend request when asked), 2 friends (who
     * follow each other).
     */
    public static class Relation {
        public int status;
        public int blacklist;
        public boolean asked;
        public String description;
        public long createTime;
        public String remarkName;
    }

    public final Map<String, Object> config = new LinkedHashMap<>();
    public final Map<String, Account> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    /**
     * The SMS code last sent to each telephone ("86" + number), which a test reads.
     */
    public final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Third-party tokens bound to accounts: token to userId.
     */
    public final Map<String, String> thirdLogins = new HashMap<>();
    /**
     * What each user is to another ("owner>other"): following, friends, blocked.
     */
    public final Map<String, Relation> relations = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private int nextUserId = 10000001;
    public final WalletApi wallet = new WalletApi();
    /**
     * The posts and short videos (VideoApi), which the circle (CircleApi) shows too.
     */
    VideoApi videos;
    /**
     * The circle's collections and the reports of users (CircleApi).
     */
    public CircleApi circle;
    public final ChatMoneyApi chatMoney = new ChatMoneyApi();
    public final MineApi mine = new MineApi();

    /**
     * Binds 127.0.0.1:port (0 takes a free port) and installs the endpoint groups.
     */
    public RestServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        CoreApi.install(this);
        AccountApi.install(this);
        FriendsApi.install(this);
        RoomsApi.install(this);
        WalletApi.install(this);
        VideoApi.install(this);
        CircleApi.install(this);
        ChatMoneyApi.install(this);
        TradeApi.install(this);
        MineApi.install(this);
    }

    /**
     * "http://127.0.0.1:PORT", without a trailing slash, as AppConfig.saveConfigUrl takes it.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void onOpen(String path, Endpoint endpoint) {
        on(path, endpoint);
        open.add(path);
    }

    /**
     * A path prefix whose requests the handler answers itself (files), outside the envelope.
     */
    public void onRaw(String prefix, HttpHandler handler) {
        http.createContext("/" + prefix, handler);
    }

    public synchronized Account addUser(String telephone, String passwordMd5, String nickName) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.telephone = telephone;
        account.password = passwordMd5;
        account.nickName = nickName;
        account.inviteCode = Integer.toString(Integer.parseInt(account.userId), 36).toUpperCase();
        account.xmppPassword = UUID.randomUUID().toString().replace("-", "");
        users.put(account.userId, account);
        XmppAccounts.open(this, account);
        return account;
    }

    /**
     * Whether the user follows the other: following them (1) or friends (2).
     */
    public synchronized boolean follows(String userId, String otherId) {
        Relation relation = relations.get(userId + ">" + otherId);
        return relation != null && (relation.status == 1 || relation.status == 2);
    }

    /**
     * Starts a session for the user and returns its access token.
     */
    public synchronized String openSession(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account.userId);
        return token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        synchronized (this) {
            Endpoint endpoint = endpoints.get(path);
            int slash = path.lastIndexOf('/');
            if (endpoint == null && slash > 0) {
                // A path that ends in an id: the endpoint of "prefix/" gets it as parameter "id".
                endpoint = endpoints.get(path.substring(0, slash + 1));
                params.put("id", path.substring(slash + 1));
            }
            if (endpoint == null) {
                status = 404;
            } else {
                try {
                    Account user = null;
                    if (!open.contains(path)) {
                        user = users.get(sessions.get(params.get("access_token")));
                        if (user == null) {
                            throw new Fail("登录已过期，请重新登录");
                        }
                    }
                    Object data = endpoint.handle(new Request(params, user));
                    answer.put("resultCode", 1);
                    answer.put("resultMsg", "");
                    answer.put("data", data);
                } catch (Fail fail) {
                    answer.put("resultCode", 0);
                    answer.put("resultMsg", fail.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                }
            }
        }
        byte[] body = status == 200 ? gson.toJson(answer).getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        RestServer server = new RestServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("rest.port", 8080));
        server.start();
        System.out.println("REST stand-in running; config document at " + server.url() + "/config");
    }
}
