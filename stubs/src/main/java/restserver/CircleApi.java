/*
 * Adds the circle-of-friends endpoints to the server, working directly on VideoApi's post list and
 * id counter through v, so a post deleted here leaves VideoApi too. install builds one CircleApi,
 * stores it in s.circle and registers each route as a lambda over it. The constructor reads
 * s.videos once, so install must run after that field is set. Feeds go through page, which filters
 * the posts, pages them and renders each with view. Collections are kept here per user id, and
 * collected links an entry to a post through its collectMsgId.
 */
package restserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * The circle of friends on the posts of VideoApi: the feed of the users one follows and one's
 * own (b/circle/msg/list), all posts (latest), deleting one's own post, likes, comments (by the
 * commenter or the post's author deleted), the user's collection (user/emoji/*, one entry a
 * collected post), reports of users and the remark given to a friend.
 */
public class CircleApi {
    public static class Report {
        public String userId, toUserId, reason;
    }

    final RestServer s;
    final VideoApi v;
    /**
     * Each user's collection: entries {emojiId, type, msg, collectMsgId, ...}.
     */
    final Map<String, List<Map<String, Object>>> collections = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();

    /**
     * Private: install is the only way an instance is made.
     */
    private CircleApi(RestServer s) {
        this.s = s;
        this.v = s.videos;
    }

    static void install(final RestServer s) {
        final CircleApi c = new CircleApi(s);
        s.circle = c;

        // The feed holds the viewer's own posts plus the posts of users the viewer follows
        // (s.follows with the viewer first).
        s.on("b/circle/msg/list", r -> c.page(r, p -> p.userId.equals(r.user.userId) || s.follows(r.user.userId, p.userId)));
        s.on("b/circle/msg/latest", r -> c.page(r, p -> true));
        s.on("b/circle/msg/delete", r -> {
            VideoApi.Post p = c.post(r.get("messageId"));
            if (!p.userId.equals(r.user.userId)) {
                throw new RestServer.Fail("只能删除自己的动态");
            }
            // Removes the post from VideoApi's list, so it drops out of every feed, and its likes
            // and comments go with it.
            c.v.posts.remove(p);
            return null;
        });

        s.on("b/circle/msg/praise/add", r -> {
            // Collection.add returns false when the viewer is already among the praisers, which
            // turns a second like into a failure.
            if (!c.post(r.get("messageId")).praisers.add(r.user.userId)) {
                throw new RestServer.Fail("已经点过赞了");
            }
            return null;
        });
        s.on("b/circle/msg/praise/delete", r -> {
            if (!c.post(r.get("messageId")).praisers.remove(r.user.userId)) {
                throw new RestServer.Fail("还没有点赞");
            }
            return null;
        });

        s.on("b/circle/msg/comment/add", r -> {
            VideoApi.Post p = c.post(r.get("messageId"));
            VideoApi.Comment comment = new VideoApi.Comment();
            comment.body = r.get("body");
            // Comment ids and emoji ids draw on the one VideoApi counter, so a "c" id and an "e"
            // id never share a number.
            comment.commentId = "c" + c.v.nextId++;
            comment.userId = r.user.userId;
            comment.nickName = r.user.nickName;
            comment.toUserId = r.opt("toUserId", null);
            comment.toNickname = r.opt("toNickname", null);
            comment.time = VideoApi.now();
            p.comments.add(comment);
            return comment.commentId;
        });
        s.on("b/circle/msg/comment/delete", r -> {
            VideoApi.Post p = c.post(r.get("messageId"));
            VideoApi.Comment comment = c.v.comment(p, r.get("commentId"));
            if (!comment.userId.equals(r.user.userId) && !p.userId.equals(r.user.userId)) {
                throw new RestServer.Fail("只能删除自己的评论");
            }
            p.comments.remove(comment);
            return null;
        });

        // emoji: a JSON array of entries, each with the collected post's id in collectMsgId.
        s.on("user/emoji/add", r -> {
            List<Map<String, Object>> mine = c.collections.computeIfAbsent(r.user.userId, k -> new ArrayList<>());
            for (JsonElement e : JsonParser.parseString(r.get("emoji")).getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                // The check reads the list being filled, so a post repeated within one array also
                // fails; entries added before the failing one stay.
                if (c.collected(r.user, entry.get("collectMsgId").getAsString()) != null) {
                    throw new RestServer.Fail("已经收藏过了");
                }
                // Gson keeps the entry's fields as sent, with JSON numbers read as Double; only
                // emojiId is added.
                Map<String, Object> row = new Gson().fromJson(entry, Map.class);
                row.put("emojiId", "e" + c.v.nextId++);
                mine.add(row);
            }
            return null;
        });
        s.on("user/emoji/delete", r -> {
            List<Map<String, Object>> mine = c.collections.get(r.user.userId);
            String emojiId = r.get("emojiId");
            // removeIf gives false when no entry has that emojiId, which fails the same way as a
            // user with no collection at all.
            if (mine == null || !mine.removeIf(row -> emojiId.equals(row.get("emojiId")))) {
                throw new RestServer.Fail("收藏不存在");
            }
            return null;
        });
        s.on("b/circle/msg/deleteCollect", r -> {
            // Looks up the entry by the collected post's id rather than by emojiId.
            // collections.get cannot give null here, because collected found the row in that list.
            Map<String, Object> row = c.collected(r.user, r.get("messageId"));
            if (row == null) {
                throw new RestServer.Fail("还没有收藏");
            }
            c.collections.get(r.user.userId).remove(row);
            return null;
        });

        s.on("user/report", r -> {
            Report report = new Report();
            report.userId = r.user.userId;
            report.toUserId = c.v.account(r.get("toUserId")).userId;
            report.reason = r.get("reason");
            c.reports.add(report);
            return null;
        });

        s.on("friends/remark", r -> {
            RestServer.Account to = c.v.account(r.get("toUserId"));
            RestServer.Relation mine = FriendsApi.relation(s, r.user, to, false);
            // Only a relation of status 2 may take a remark; a missing remarkName sets it to null.
            if (mine == null || mine.status != 2) {
                throw new RestServer.Fail("对方不是你的好友");
            }
            mine.remarkName = r.opt("remarkName", null);
            return null;
        });
    }

    /**
     * One page (pageIndex from 0, pageSize) of the posts that pass, newest first, as the viewer
     * sees them: with who liked them, the comments and whether the viewer collected them.
     */
    private List<Object> page(RestServer.Request r, Predicate<VideoApi.Post> filter) {
        int size = Integer.parseInt(r.opt("pageSize", "10"));
        int skip = Integer.parseInt(r.opt("pageIndex", "0")) * size;
        List<Object> page = new ArrayList<>();
        // Walks back from the end of the list, and skip counts down only on posts that pass. With
        // pageIndex 1 and pageSize 10, skip goes 10 down to 0 over the first ten passing posts,
        // and the eleventh is the first one added.
        for (int i = v.posts.size() - 1; i >= 0 && page.size() < size; i--) {
            VideoApi.Post p = v.posts.get(i);
            if (filter.test(p) && skip-- <= 0) {
                page.add(view(p, r.user));
            }
        }
        return page;
    }

    private Map<String, Object> view(VideoApi.Post p, RestServer.Account viewer) {
        Map<String, Object> m = v.view(p, viewer);
        m.put("type", p.type);
        List<Object> praises = new ArrayList<>();
        // Praise names are looked up at read time, while the comment names below are the ones
        // stored when each comment was made.
        for (String userId : p.praisers) {
            Map<String, Object> praise = new LinkedHashMap<>();
            praise.put("userId", userId);
            praise.put("nickName", s.users.get(userId).nickName);
            praises.add(praise);
        }
        m.put("praises", praises);
        List<Object> comments = new ArrayList<>();
        for (VideoApi.Comment comment : p.comments) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("commentId", comment.commentId);
            row.put("userId", comment.userId);
            row.put("nickName", comment.nickName);
            row.put("body", comment.body);
            row.put("toUserId", comment.toUserId);
            row.put("toNickname", comment.toNickname);
            comments.add(row);
        }
        m.put("comments", comments);
        Map<String, Object> collected = collected(viewer, p.messageId);
        m.put("isCollect", collected == null ? 0 : 1);
        // The emojiId goes back with the post so the client can remove the entry through
        // user/emoji/delete.
        m.put("emojiId", collected == null ? null : collected.get("emojiId"));
        return m;
    }

    private Map<String, Object> collected(RestServer.Account user, String messageId) {
        // A user with no collection reads as an empty list, which gives null without adding an
        // entry to the map.
        for (Map<String, Object> row : collections.getOrDefault(user.userId, new ArrayList<>())) {
            if (messageId.equals(row.get("collectMsgId"))) {
                return row;
            }
        }
        return null;
    }

    private VideoApi.Post post(String messageId) {
        for (VideoApi.Post p : v.posts) {
            if (p.messageId.equals(messageId)) {
                return p;
            }
        }
        throw new RestServer.Fail("动态不存在");
    }
}
