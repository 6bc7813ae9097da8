package restserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * Posts and short videos: publishing (with the daily reward of flag 3), the video lists (all,
 * followed authors, one author's, one user's likes; each video counts the lists of other users
 * it is in, its exposures as an ad), likes of posts and comments, comments,
 * following, gifts paid from the sender's balance to the author's, live-room labels and rooms,
 * and the file upload the videos are served from (upload/UploadServlet, upload/files/NAME).
 */
class VideoApi {
    static final BigDecimal DAILY_REWARD = BigDecimal.ONE;
    /**
     * The bill type of gifts and rewards, in the wallet's bills.
     */
    static final int GIFT = 4;
    /**
     * The exposures each video (an ad) is shown for.
     */
    static final int AD_VIEWS = 100;

    static class Comment {
        String commentId, userId, nickName, body, toUserId, toNickname;
        long time;
        final Set<String> praisers = new LinkedHashSet<>();
    }

    static class Post {
        String messageId, userId, nickName, text;
        long time;
        int type, gift;
        /**
         * Exposures: the times the post was in a list that another user got.
         */
        int views;
        List<Object> videos = new ArrayList<>();
        /**
         * The other files of the post: "images", "audios", "files" (lists as videos).
         */
        final Map<String, Object> media = new LinkedHashMap<>();
        final Set<String> praisers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    final RestServer s;
    final List<Post> posts = new ArrayList<>();
    final Map<String, String> rewardDay = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, Object>> gifts = new ArrayList<>();
    final List<Map<String, Object>> labels = new ArrayList<>();
    final List<Map<String, Object>> rooms = new ArrayList<>();
    int nextId = 1;

    private VideoApi(RestServer s) {
        this.s = s;
        gift("1", "鲜花", "1");
        gift("2", "跑车", "10");
        gift("3", "火箭", "100");
        label("1", "聊天");
        label("2", "音乐");
    }

    private void gift(String id, String name, String price) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("giftId", id);
        g.put("name", name);
        g.put("price", price);
        g.put("photo", s.url() + "/upload/files/gift" + id + ".png");
        gifts.add(g);
    }

    private void label(String id, String name) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("id", id);
        l.put("typeName", name);
        labels.add(l);
    }

    static void install(RestServer s) {
        VideoApi v = new VideoApi(s);
        s.videos = v;

        s.on("b/circle/msg/add", r -> v.publish(r));
        s.on("b/circle/ad/list", r -> v.page(r, p -> true));
        s.on("b/circle/ad/follow", r -> v.page(r, p -> s.follows(r.user.userId, p.userId)));
        s.on("b/circle/ad/user/ids", r -> {
            String userId = r.get("userId");
            return v.page(r, p -> p.userId.equals(userId));
        });
        s.on("b/circle/ad/findMyPraiseAd", r -> {
            String userId = r.get("userId");
            return v.page(r, p -> p.praisers.contains(userId));
        });
        s.on("b/circle/ad/delete", r -> {
            Post p = v.post(r.get("messageId"));
            if (!p.userId.equals(r.user.userId)) {
                throw new RestServer.Fail("只能删除自己的视频");
            }
            v.posts.remove(p);
            return null;
        });

        // type 0 likes a post, 1 a comment (its id in messageId).
        s.on("b/circle/ad/praise/add", r -> {
            if (!v.praisers(r).add(r.user.userId)) {
                throw new RestServer.Fail("已经点过赞了");
            }
            return null;
        });
        s.on("b/circle/ad/praise/delete", r -> {
            if (!v.praisers(r).remove(r.user.userId)) {
                throw new RestServer.Fail("还没有点赞");
            }
            return null;
        });

        s.on("b/circle/ad/comment/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Comment c : v.post(r.get("messageId")).comments) {
                list.add(v.view(c, r.user));
            }
            return list;
        });
        s.on("b/circle/ad/comment/add", r -> {
            Post p = v.post(r.get("messageId"));
            Comment c = new Comment();
            c.commentId = "c" + v.nextId++;
            c.userId = r.user.userId;
            c.nickName = r.user.nickName;
            c.body = r.get("body");
            c.toUserId = r.opt("toUserId", null);
            c.toNickname = r.opt("toNickname", null);
            c.time = now();
            p.comments.add(c);
            return c.commentId;
        });
        s.on("b/circle/ad/comment/delete", r -> {
            Post p = v.post(r.get("messageId"));
            Comment c = v.comment(p, r.get("commentId"));
            if (!c.userId.equals(r.user.userId) && !p.userId.equals(r.user.userId)) {
                throw new RestServer.Fail("只能删除自己的评论");
            }
            p.comments.remove(c);
            return null;
        });

        // Following is the relation of friends (FriendsApi): 1 following, 2 friends. Unfollowing a
        // friend leaves the other following.
        s.on("friends/attention", r -> {
            RestServer.Account to = v.account(r.get("toUserId"));
            if (to == r.user || s.follows(r.user.userId, to.userId)) {
                throw new RestServer.Fail(to == r.user ? "不能关注自己" : "已经关注过了");
            }
            FriendsApi.relation(s, r.user, to, true).status = 1;
            return null;
        });
        s.on("friends/attention/delete", r -> {
            RestServer.Account to = v.account(r.get("toUserId"));
            if (!s.follows(r.user.userId, to.userId)) {
                throw new RestServer.Fail("还没有关注");
            }
            RestServer.Relation mine = FriendsApi.relation(s, r.user, to, false);
            if (mine.status == 2) {
                FriendsApi.relation(s, to, r.user, true).status = 1;
            }
            mine.status = 0;
            mine.asked = false;
            return null;
        });
        // 0 none, 1 the viewer follows the user, 4 the user follows the viewer, 2 both.
        s.on("friends/getFriendsRelationship", r -> {
            RestServer.Account other = v.account(r.get("userId"));
            boolean follows = s.follows(r.user.userId, other.userId);
            boolean followed = s.follows(other.userId, r.user.userId);
            Map<String, Object> data = new HashMap<>();
            data.put("status", follows && followed ? 2 : follows ? 1 : followed ? 4 : 0);
            return data;
        });

        s.on("liveRoom/giftlist", r -> v.gifts);
        s.on("b/circle/ad/gift/add", r -> v.giveGift(r));

        s.on("live-room-type/list", r -> v.labels);
        s.on("liveRoom/create", r -> {
            Map<String, Object> room = new LinkedHashMap<>();
            room.put("roomId", "r" + v.nextId++);
            room.put("name", r.get("name"));
            room.put("typeId", r.opt("typeId", ""));
            room.put("userId", r.user.userId);
            room.put("nickName", r.user.nickName);
            v.rooms.add(room);
            return room;
        });
        s.on("liveRoom/list", r -> v.rooms(room -> room.get("typeId").equals(r.get("typeId"))));
        s.on("liveRoom/findList", r -> v.rooms(room -> s.follows(r.user.userId, (String) room.get("userId"))));

        s.onRaw("upload/", v::file);
    }

    /**
     * A post; type 4 with "videos" (a JSON array of {originalUrl, thumbnailUrl, length, size})
     * is a short video; images, audios and files come the same way. Flag 3 claims the daily
     * reward, once a day.
     */
    private Object publish(RestServer.Request r) {
        if ("3".equals(r.opt("flag", ""))) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(rewardDay.get(r.user.userId))) {
                throw new RestServer.Fail("今日奖励已领取");
            }
            rewardDay.put(r.user.userId, today);
            s.wallet.of(r.user.userId).add(WalletApi.CNY, DAILY_REWARD, GIFT, "每日奖励", BigDecimal.ZERO);
        }
        Post p = new Post();
        p.messageId = "m" + nextId++;
        p.userId = r.user.userId;
        p.nickName = r.user.nickName;
        p.type = Integer.parseInt(r.get("type"));
        p.text = r.opt("text", "");
        p.time = now();
        String videos = r.opt("videos", null);
        if (videos != null) {
            for (JsonElement e : JsonParser.parseString(videos).getAsJsonArray()) {
                p.videos.add(new Gson().fromJson(e, Map.class));
            }
        }
        for (String kind : new String[]{"images", "audios", "files"}) {
            if (r.opt(kind, null) != null) {
                p.media.put(kind, new Gson().fromJson(r.get(kind), List.class));
            }
        }
        posts.add(p);
        return p.messageId;
    }

    /**
     * One page (pageIndex from 0, pageSize) of the video posts that pass, newest first.
     */
    private List<Object> page(RestServer.Request r, Predicate<Post> filter) {
        int size = Integer.parseInt(r.opt("pageSize", "20"));
        int skip = Integer.parseInt(r.opt("pageIndex", "0")) * size;
        List<Object> page = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && page.size() < size; i--) {
            Post p = posts.get(i);
            if (!p.videos.isEmpty() && filter.test(p) && skip-- <= 0) {
                if (!p.userId.equals(r.user.userId)) {
                    p.views++;
                }
                page.add(view(p, r.user));
            }
        }
        return page;
    }

    /**
     * The post as the viewer sees it (PublicMessage); state 1 = published.
     */
    Map<String, Object> view(Post p, RestServer.Account viewer) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", p.type);
        body.put("text", p.text);
        body.put("videos", p.videos);
        body.putAll(p.media);
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("praise", p.praisers.size());
        count.put("comment", p.comments.size());
        count.put("share", 0);
        count.put("gift", p.gift);
        count.put("total", p.views);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageId", p.messageId);
        m.put("userId", p.userId);
        m.put("nickName", p.nickName);
        m.put("time", p.time);
        m.put("state", 1);
        m.put("isPraise", p.praisers.contains(viewer.userId) ? 1 : 0);
        m.put("isAttention", s.follows(viewer.userId, p.userId) ? 1 : 0);
        m.put("isCanPraise", 0);
        m.put("isCanComment", 0);
        m.put("totalViews", AD_VIEWS);
        m.put("body", body);
        m.put("count", count);
        return m;
    }

    private Map<String, Object> view(Comment c, RestServer.Account viewer) {
        Map<String, Object> count = new HashMap<>();
        count.put("praise", c.praisers.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commentId", c.commentId);
        m.put("userId", c.userId);
        m.put("nickName", c.nickName);
        m.put("body", c.body);
        m.put("toUserId", c.toUserId);
        m.put("toNickname", c.toNickname);
        m.put("time", c.time);
        m.put("isPraise", c.praisers.contains(viewer.userId) ? 1 : 0);
        m.put("count", count);
        return m;
    }

    /**
     * A gift of count times a listed gift, or of the amount "other", paid in 金豆 (CNY) with the
     * pay password from the sender's wallet to the author's.
     */
    private Object giveGift(RestServer.Request r) {
        Post p = post(r.get("messageId"));
        BigDecimal amount;
        String other = r.opt("other", null);
        if (other != null) {
            amount = new BigDecimal(other);
        } else {
            Map<String, Object> gift = null;
            for (Map<String, Object> g : gifts) {
                if (g.get("giftId").equals(r.get("giftId"))) {
                    gift = g;
                }
            }
            if (gift == null) {
                throw new RestServer.Fail("礼物不存在");
            }
            amount = new BigDecimal((String) gift.get("price")).multiply(new BigDecimal(r.opt("count", "1")));
        }
        WalletApi.Wallet from = s.wallet.of(r.user.userId);
        if (from.payPassword == null) {
            throw new RestServer.Fail("请先设置支付密码");
        }
        if (!from.payPassword.equals(r.get("payPassword"))) {
            throw new RestServer.Fail("支付密码错误");
        }
        if (amount.signum() <= 0 || amount.compareTo(from.balance(WalletApi.CNY)) > 0) {
            throw new RestServer.Fail(amount.signum() <= 0 ? "金额不正确" : "余额不足");
        }
        from.add(WalletApi.CNY, amount.negate(), GIFT, "打赏", BigDecimal.ZERO);
        s.wallet.of(account(p.userId).userId).add(WalletApi.CNY, amount, GIFT, "收到打赏", BigDecimal.ZERO);
        p.gift++;
        return null;
    }

    private List<Map<String, Object>> rooms(Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            if (filter.test(room)) {
                list.add(room);
            }
        }
        return list;
    }

    private Set<String> praisers(RestServer.Request r) {
        String id = r.get("messageId");
        if ("1".equals(r.opt("type", "0"))) {
            for (Post p : posts) {
                for (Comment c : p.comments) {
                    if (c.commentId.equals(id)) {
                        return c.praisers;
                    }
                }
            }
            throw new RestServer.Fail("评论不存在");
        }
        return post(id).praisers;
    }

    Post post(String messageId) {
        for (Post p : posts) {
            if (p.messageId.equals(messageId)) {
                return p;
            }
        }
        throw new RestServer.Fail("视频不存在");
    }

    Comment comment(Post p, String commentId) {
        for (Comment c : p.comments) {
            if (c.commentId.equals(commentId)) {
                return c;
            }
        }
        throw new RestServer.Fail("评论不存在");
    }

    RestServer.Account account(String userId) {
        RestServer.Account a = s.users.get(userId);
        if (a == null) {
            throw new RestServer.Fail("用户不存在");
        }
        return a;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * POST upload/UploadServlet (multipart, needs the session): keeps each file part and answers
     * data.url, the address GET upload/files/NAME serves it from.
     */
    private void file(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String path = ex.getRequestURI().getPath();
        synchronized (s) {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/files/")) {
                out = files.get(path.substring("/upload/files/".length()));
                status = out == null ? 404 : 200;
            } else {
                String query = ex.getRequestURI().getRawQuery();
                String token = query == null ? "" : query.replaceAll(".*access_token=([^&]*).*", "$1");
                Map<String, Object> answer = new LinkedHashMap<>();
                String name = s.users.get(s.sessions.get(token)) == null ? null : store(ex);
                answer.put("resultCode", name == null ? 0 : 1);
                answer.put("resultMsg", name == null ? "上传失败" : "");
                Map<String, Object> data = new HashMap<>();
                data.put("url", s.url() + "/upload/files/" + name);
                answer.put("data", name == null ? null : data);
                out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (out != null) {
                o.write(out);
            }
        }
    }

    /**
     * Keeps the first file part of the multipart body under a new name; null when there is none.
     */
    private String store(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] body = RestServer.readAll(ex.getRequestBody());
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("filename=\"");
        if (header < 0) {
            return null;
        }
        String fileName = text.substring(header + 10, text.indexOf('"', header + 10));
        int start = text.indexOf("\r\n\r\n", header) + 4;
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        String name = nextId++ + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "");
        byte[] content = new byte[end - start];
        System.arraycopy(body, start, content, 0, content.length);
        files.put(name, content);
        return name;
    }
}
