package restserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * Friends: following a user is a friend request, which the other side agrees to (friends/add);
 * a public account (userType 2) is followed at once; blocked users can't ask. The new-friend list
 * holds the requests a user got, the suggestions the users not yet asked; users are found by
 * number, phone or name, public accounts by name, and through a phone's address book. A public
 * account of the server's own is there from the start.
 */
class FriendsApi {
    private static final Gson gson = new Gson();

    static void install(final RestServer s) {
        s.addUser(null, null, "88对讲").userType = 2;

        s.on("friends/attention/add", r -> {
            RestServer.Account to = user(s, r.get("toUserId"));
            if (to == r.user) {
                throw new RestServer.Fail("不能添加自己");
            }
            RestServer.Relation mine = relation(s, r.user, to, true);
            RestServer.Relation theirs = relation(s, to, r.user, false);
            int type;
            if (mine.blacklist == 1 || theirs != null && theirs.blacklist == 1) {
                type = 5;
            } else if (mine.status == 2) {
                type = 2;
            } else if (to.userType == 2) {
                mine.status = 2;
                type = 2;
            } else if (theirs != null && theirs.asked && theirs.status == 1) {
                mine.status = theirs.status = 2;
                type = 4;
            } else {
                mine.status = 1;
                mine.asked = true;
                mine.description = r.opt("description", "");
                mine.createTime = System.currentTimeMillis() / 1000;
                type = 1;
            }
            return result(type);
        });

        // Agreeing to the request that toUserId sent, or following back one who follows the user.
        s.on("friends/add", r -> {
            RestServer.Account to = user(s, r.get("toUserId"));
            boolean followsMe = s.follows(to.userId, r.user.userId);
            RestServer.Relation theirs = relation(s, to, r.user, followsMe);
            if (theirs == null || !theirs.asked && !followsMe || theirs.blacklist == 1) {
                throw new RestServer.Fail("对方没有申请添加你为好友");
            }
            RestServer.Relation mine = relation(s, r.user, to, true);
            if (mine.blacklist == 1) {
                throw new RestServer.Fail("请先将对方移出黑名单");
            }
            mine.status = theirs.status = 2;
            return result(2);
        });

        s.on("friends/blacklist/delete", r -> {
            RestServer.Relation mine = relation(s, r.user, user(s, r.get("toUserId")), false);
            if (mine == null || mine.blacklist == 0) {
                throw new RestServer.Fail("对方不在黑名单中");
            }
            mine.blacklist = 0;
            return null;
        });

        // The requests the user got, newest first.
        s.on("user/newFriends/newFriends", r -> {
            List<Map<String, Object>> requests = new ArrayList<>();
            List<RestServer.Account> from = new ArrayList<>();
            for (RestServer.Account other : s.users.values()) {
                RestServer.Relation theirs = relation(s, other, r.user, false);
                if (theirs != null && theirs.asked) {
                    from.add(other);
                }
            }
            from.sort(Comparator.comparingLong((RestServer.Account other) -> relation(s, other, r.user, false).createTime).reversed());
            for (RestServer.Account other : page(from, r)) {
                RestServer.Relation theirs = relation(s, other, r.user, false);
                Map<String, Object> row = row(other, theirs.status);
                row.put("description", theirs.description);
                row.put("createTime", theirs.createTime);
                requests.add(row);
            }
            return requests;
        });

        // Users the session user has no relation with yet.
        s.on("user/newFriends/recoFriends", r -> {
            List<RestServer.Account> strangers = new ArrayList<>();
            for (RestServer.Account other : s.users.values()) {
                RestServer.Relation mine = relation(s, r.user, other, false);
                if (other != r.user && other.userType != 2 && (mine == null || mine.status == 0 && mine.blacklist == 0)) {
                    strangers.add(other);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (RestServer.Account other : page(strangers, r)) {
                rows.add(row(other, 0));
            }
            return rows;
        });

        s.on("user/query", r -> {
            String keyword = r.get("keyword");
            List<Object> found = new ArrayList<>();
            for (RestServer.Account other : s.users.values()) {
                if (other.userType != 2 && (keyword.equals(other.userId) || other.telephone != null && other.telephone.endsWith(keyword)
                        || other.nickName != null && other.nickName.contains(keyword))) {
                    found.add(userWithRelation(s, r.user, other));
                }
            }
            return found;
        });

        s.on("public/search/list", r -> {
            List<RestServer.Account> found = new ArrayList<>();
            for (RestServer.Account other : s.users.values()) {
                if (other.userType == 2 && other.nickName.contains(r.opt("keyWorld", ""))) {
                    found.add(other);
                }
            }
            int limit = Integer.parseInt(r.opt("limit", "10"));
            int from = Math.min(found.size(), Integer.parseInt(r.opt("page", "0")) * limit);
            return found.subList(from, Math.min(found.size(), from + limit));
        });

        // The users among the phone's contacts ({toTelephone, toRemarkName}), under their names there.
        s.on("addressBook/upload", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.get("uploadJsonStr")).getAsJsonArray()) {
                JsonObject contact = e.getAsJsonObject();
                String phone = contact.get("toTelephone").getAsString();
                for (RestServer.Account other : s.users.values()) {
                    if (other != r.user && other.telephone != null && (other.telephone.equals(phone) || other.telephone.equals("86" + phone))) {
                        Map<String, Object> row = row(other, 0);
                        row.put("remarkName", contact.get("toRemarkName").getAsString());
                        found.add(row);
                    }
                }
            }
            return found;
        });
    }

    static RestServer.Account user(RestServer s, String userId) {
        RestServer.Account account = s.users.get(userId);
        if (account == null) {
            throw new RestServer.Fail("用户不存在");
        }
        return account;
    }

    /**
     * The user as JSON, with the relation of viewer to them as "friends" when there is one.
     */
    static Object userWithRelation(RestServer s, RestServer.Account viewer, RestServer.Account account) {
        JsonObject json = gson.toJsonTree(account).getAsJsonObject();
        RestServer.Relation mine = relation(s, viewer, account, false);
        if (mine != null && (mine.status != 0 || mine.blacklist != 0)) {
            RestServer.Relation theirs = relation(s, account, viewer, false);
            JsonObject friends = new JsonObject();
            friends.addProperty("toNickName", account.nickName);
            friends.addProperty("status", mine.status);
            friends.addProperty("blacklist", mine.blacklist);
            friends.addProperty("isBeenBlack", theirs != null ? theirs.blacklist : 0);
            friends.addProperty("remarkName", mine.remarkName);
            json.add("friends", friends);
        }
        return json;
    }

    static RestServer.Relation relation(RestServer s, RestServer.Account owner, RestServer.Account other, boolean create) {
        String key = owner.userId + ">" + other.userId;
        RestServer.Relation relation = s.relations.get(key);
        if (relation == null && create) {
            relation = new RestServer.Relation();
            s.relations.put(key, relation);
        }
        return relation;
    }

    private static Map<String, Object> result(int type) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        return data;
    }

    private static Map<String, Object> row(RestServer.Account account, int status) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", account.userId);
        row.put("nickname", account.nickName);
        row.put("status", status);
        return row;
    }

    static <T> List<T> page(List<T> all, RestServer.Request r) {
        int size = Integer.parseInt(r.opt("pageSize", "10"));
        int from = Math.min(all.size(), Integer.parseInt(r.opt("pageIndex", "0")) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
