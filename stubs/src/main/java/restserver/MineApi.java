package restserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * What the mine tab and its screens ask for: the help centre, banners, system notices and their
 * unread count, the home counts (likes of the user's videos, fans, follows), follows and fans lists
 * (of the follow relation, RestServer.follows), the VIP settings and privileges, the real-name tickets
 * (packages bought with a wallet coin, and the history of tickets used), complaints, collected
 * channels, the service contact, the about text, the talent levels, changing the bound phone, the
 * pay password, cancelling the account (apply, then confirm or withdraw), and the nearby people and
 * groups by the positions users give.
 */
public class MineApi {
    /**
     * id, price, title, tickets in the package.
     */
    static final String[][] TICKET_PACKAGES = {{"1", "10", "1张实名认证券", "1"}, {"2", "45", "5张实名认证券", "5"}};
    static final String[] TALENTS = {"新人", "达人", "大咖"};

    public final List<Map<String, Object>> help = new ArrayList<>();
    /**
     * type (1 the mine tab, 3 the shop), sort, url, imgUrl.
     */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> notices = new ArrayList<>();
    public final Map<String, Integer> vipSettings = new LinkedHashMap<>();
    public final List<String> vipPrivileges = new ArrayList<>();
    public String introduce = "<p>88对讲：对讲、聊天与钱包。</p>";
    public String serviceUserId = "10000000";
    public String serviceUserPhone = "4008008888";
    public final List<Map<String, Object>> complaints = new ArrayList<>();
    /**
     * Each user's collected channels (groupId, name).
     */
    public final Map<String, List<Map<String, Object>>> collected = new HashMap<>();
    /**
     * Real-name tickets each user holds, and the tickets each used or gave away.
     */
    public final Map<String, Integer> tickets = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> usedTickets = new HashMap<>();
    /**
     * The users whose account cancellation is pending.
     */
    public final Set<String> writingOff = new HashSet<>();
    /**
     * Groups with a position: id, jid, name, userId, isPwd, lat, lng, members (userIds).
     */
    public final List<Map<String, Object>> groups = new ArrayList<>();
    private final Map<String, Set<Integer>> readNotices = new HashMap<>();

    public MineApi() {
        vipSettings.put("isOpen", 1);
        vipSettings.put("isIconChange", 1);
        vipSettings.put("isColorChange", 1);
        vipSettings.put("isHide", 0);
        Collections.addAll(vipPrivileges, "专属VIP标识", "昵称变色", "优先客服");
    }

    public void addHelp(String title, String describe, String answer) {
        Map<String, Object> article = record();
        article.put("issueTitle", title);
        article.put("issueDescribe", describe);
        article.put("issueAnswer", answer);
        help.add(article);
    }

    public void addBanner(int type, int sort, String url, String imgUrl) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("type", type);
        banner.put("sort", sort);
        banner.put("url", url);
        banner.put("imgUrl", imgUrl);
        banners.add(banner);
    }

    public void addNotice(String title, String content) {
        Map<String, Object> notice = record();
        notice.put("id", notices.size());
        notice.put("title", title);
        notice.put("content", content);
        notices.add(0, notice);
    }

    /**
     * The user used amount of their tickets (type "1"), or gave them to userName (type "2").
     */
    public synchronized void useTickets(String userId, String type, int amount, String userName) {
        int held = tickets.containsKey(userId) ? tickets.get(userId) : 0;
        if (held < amount) {
            throw new RestServer.Fail("实名认证券不足");
        }
        tickets.put(userId, held - amount);
        Map<String, Object> use = record();
        use.put("amount", amount);
        use.put("type", type);
        use.put("userName", userName);
        list(usedTickets, userId).add(0, use);
    }

    public void collect(String userId, String groupId, String name) {
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("groupId", groupId);
        channel.put("name", name);
        list(collected, userId).add(channel);
    }

    public void addGroup(String id, String name, String ownerId, double lat, double lng, String... members) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", id);
        group.put("jid", id);
        group.put("name", name);
        group.put("userId", ownerId);
        group.put("isPwd", 0);
        group.put("lat", lat);
        group.put("lng", lng);
        List<Map<String, Object>> memberRows = new ArrayList<>();
        for (String member : members) {
            Map<String, Object> row = new HashMap<>();
            row.put("userId", member);
            memberRows.add(row);
        }
        group.put("members", memberRows);
        groups.add(group);
    }

    static void install(final RestServer s) {
        final MineApi api = s.mine;

        // The help centre's pages start at 0.
        s.on("help-center/page", r -> records(page(api.help, Integer.parseInt(r.opt("page", "0")) + 1, size(r))));

        // A page of one type's banners by their sort, wrapped once more as the mine tab reads it.
        s.on("banner/page", r -> {
            List<Map<String, Object>> typed = new ArrayList<>();
            for (Map<String, Object> banner : api.banners) {
                if (String.valueOf(banner.get("type")).equals(r.get("type"))) {
                    typed.add(banner);
                }
            }
            Collections.sort(typed, (a, b) -> Integer.compare((Integer) a.get("sort"), (Integer) b.get("sort")));
            if ("false".equals(r.opt("sort", "true"))) {
                Collections.reverse(typed);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("data", records(page(typed, Integer.parseInt(r.opt("page", "1")), size(r))));
            return data;
        });

        s.on("sys-notice/page", r -> records(page(api.notices, Integer.parseInt(r.opt("page", "1")), size(r))));
        s.on("sys-notice/allRead", r -> {
            Set<Integer> read = api.read(r.user.userId);
            for (Map<String, Object> notice : api.notices) {
                read.add((Integer) notice.get("id"));
            }
            return null;
        });
        s.on("adPush/getAdPushCount", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("sysNotice", api.unread(r.user.userId));
            return data;
        });

        // The session user's counts unless userId names another user.
        s.on("user/myHome/count", r -> {
            RestServer.Account user = user(s, r.opt("userId", r.user.userId));
            Map<String, Object> data = new HashMap<>();
            int praises = 0;
            for (VideoApi.Post p : s.videos.posts) {
                if (p.userId.equals(user.userId) && !p.videos.isEmpty()) {
                    praises += p.praisers.size();
                }
            }
            data.put("adPraiseSum", praises);
            data.put("fansCount", fans(s, user).size());
            data.put("followCount", follows(s, user).size());
            return data;
        });

        // Rows of whom a user (the session user unless userId) follows, or who follows them, each
        // with what the session user is to the other one.
        s.on("friends/attention/list", r -> {
            RestServer.Account user = user(s, r.opt("userId", r.user.userId));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (RestServer.Account followed : follows(s, user)) {
                rows.add(fansRow(s, r.user, user, followed, followed));
            }
            return pageFrom0(rows, r);
        });
        s.on("friends/fans/list", r -> {
            RestServer.Account user = user(s, r.opt("userId", r.user.userId));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (RestServer.Account fan : fans(s, user)) {
                rows.add(fansRow(s, r.user, fan, user, fan));
            }
            return pageFrom0(rows, r);
        });

        // Who liked the session user's videos, each once (pageIndex from 1), as rows about them.
        s.on("b/circle/ad/praise/list", r -> {
            Set<String> praisers = new LinkedHashSet<>();
            for (VideoApi.Post p : s.videos.posts) {
                if (p.userId.equals(r.user.userId) && !p.videos.isEmpty()) {
                    praisers.addAll(p.praisers);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String userId : praisers) {
                RestServer.Account praiser = s.users.get(userId);
                rows.add(fansRow(s, r.user, r.user, praiser, praiser));
            }
            return page(rows, Integer.parseInt(r.opt("pageIndex", "1")), Integer.parseInt(r.opt("pageSize", "10")));
        });

        s.on("wallet/getVipSettings", r -> api.vipSettings);
        s.on("wallet/getVipDescribe", r -> api.vipPrivileges);
        s.on("wallet/getIntroduceData", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("describe", api.introduce);
            return data;
        });
        s.on("wallet/getServiceUserSettings", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("serviceUserId", api.serviceUserId);
            data.put("serviceUserPhone", api.serviceUserPhone);
            return data;
        });
        s.on("public/getInviteUrl", r -> s.url() + "/invite?code=" + r.user.inviteCode);

        s.on("lk-user-task/talentList", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = 0; i < TALENTS.length; i++) {
                Map<String, Object> talent = new HashMap<>();
                talent.put("levelCode", String.valueOf(i + 1));
                talent.put("levelName", TALENTS[i]);
                all.add(talent);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("myTalent", all.get(Math.min(r.user.level, TALENTS.length) - 1));
            data.put("sysTalents", all);
            return data;
        });

        s.on("complaints/saveOrUpdate", r -> {
            Map<String, Object> complaint = record();
            complaint.put("userId", r.user.userId);
            complaint.put("content", r.get("content"));
            api.complaints.add(complaint);
            return null;
        });
        s.on("my-collect/list", r -> list(api.collected, r.user.userId));

        s.on("RecommendController/queryRecommendAPi", r -> {
            List<Map<String, Object>> packages = new ArrayList<>();
            for (String[] p : TICKET_PACKAGES) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", p[0]);
                row.put("price", p[1]);
                row.put("title", p[2]);
                row.put("recommend", p[0].equals("2") ? 1 : 0);
                packages.add(row);
            }
            return packages;
        });
        s.on("coin/getMealCoin", r -> {
            List<Map<String, Object>> coins = new ArrayList<>();
            for (String[] coin : WalletApi.COINS) {
                Map<String, Object> row = new HashMap<>();
                row.put("name", coin[0]);
                row.put("logo", "");
                coins.add(row);
            }
            return coins;
        });
        // Buys a package with the coin, at its price in that coin.
        s.on("RecommendController/getCurrency", r -> {
            String[] pack = null;
            for (String[] p : TICKET_PACKAGES) {
                if (p[0].equals(r.get("id"))) {
                    pack = p;
                }
            }
            if (pack == null) {
                throw new RestServer.Fail("套餐不存在");
            }
            WalletApi.Wallet wallet = s.wallet.of(r.user.userId);
            WalletApi.checkPayPassword(wallet, r);
            java.math.BigDecimal price = new java.math.BigDecimal(pack[1]);
            String coin = r.get("name");
            if (wallet.balance(coin).compareTo(price) < 0) {
                throw new RestServer.Fail("余额不足");
            }
            wallet.add(coin, price.negate(), WalletApi.TYPE_ALL, "购买实名认证券", java.math.BigDecimal.ZERO);
            Integer held = api.tickets.get(r.user.userId);
            api.tickets.put(r.user.userId, (held == null ? 0 : held) + Integer.parseInt(pack[3]));
            return null;
        });
        s.on("RecommendController/getHaveBeenUsed", r -> list(api.usedTickets, r.user.userId));

        s.on("user/update/payPassword", r -> {
            WalletApi.Wallet wallet = s.wallet.of(r.user.userId);
            if (wallet.payPassword != null && !wallet.payPassword.equals(r.params.get("oldPayPassword"))) {
                throw new RestServer.Fail("原支付密码错误");
            }
            wallet.payPassword = r.get("payPassword");
            return null;
        });

        // The new number needs the code sent to it and must not be another account's.
        s.on("user/changePhone", r -> {
            String phone = r.opt("areaCode", "86") + r.get("phone");
            if (!r.get("randcode").equals(s.smsCodes.get(phone))) {
                throw new RestServer.Fail("验证码错误");
            }
            for (RestServer.Account account : s.users.values()) {
                if (phone.equals(account.telephone)) {
                    throw new RestServer.Fail("该手机号已注册");
                }
            }
            s.smsCodes.remove(phone);
            r.user.telephone = phone;
            return null;
        });

        // "0" for a normal account, "1" while its cancellation is pending.
        s.on("write-off-record/getWriteOffStatus", r -> api.writingOff.contains(r.user.userId) ? "1" : "0");
        // The first call applies; a second one, while pending, removes the account and its sessions.
        s.on("write-off-record/writeOff", r -> {
            if (api.writingOff.add(r.user.userId)) {
                return null;
            }
            api.writingOff.remove(r.user.userId);
            s.users.remove(r.user.userId);
            s.sessions.values().removeAll(Collections.singleton(r.user.userId));
            return null;
        });
        s.on("write-off-record/cancelWriteOff", r -> {
            if (!api.writingOff.remove(r.user.userId)) {
                throw new RestServer.Fail("没有待注销的申请");
            }
            return null;
        });

        // With a position the user tells it; without, the user's position is cleared.
        s.on("user/updateLoc", r -> {
            r.user.loc = r.params.containsKey("latitude")
                    ? new RestServer.Loc(Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude"))) : null;
            return null;
        });
        // The people with a position, nearest first, of the sex asked for; asking tells the
        // server where the user is.
        s.on("nearby/user", r -> {
            final RestServer.Loc here = new RestServer.Loc(Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude")));
            r.user.loc = here;
            List<RestServer.Account> near = new ArrayList<>();
            for (RestServer.Account account : s.users.values()) {
                if (account != r.user && account.loc != null
                        && (!r.params.containsKey("sex") || String.valueOf(account.sex).equals(r.get("sex")))) {
                    near.add(account);
                }
            }
            Collections.sort(near, (a, b) -> Double.compare(km(here, a.loc), km(here, b.loc)));
            return pageFrom0(near, r);
        });
        s.on("nearby/selectUsers", r -> {
            List<RestServer.Account> found = new ArrayList<>();
            for (RestServer.Account account : s.users.values()) {
                if (account != r.user && account.nickName != null && account.nickName.contains(r.get("nickname"))) {
                    found.add(account);
                }
            }
            return found;
        });
        s.on("nearby/nearbyGroup", r -> {
            final RestServer.Loc here = new RestServer.Loc(Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude")));
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> group : api.groups) {
                Map<String, Object> row = new LinkedHashMap<>(group);
                row.put("distance", km(here, new RestServer.Loc((Double) group.get("lat"), (Double) group.get("lng"))));
                near.add(row);
            }
            Collections.sort(near, (a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
            return pageFrom0(near, r);
        });
    }

    /**
     * How many notices the user has not read.
     */
    public int unread(String userId) {
        return notices.size() - read(userId).size();
    }

    private synchronized Set<Integer> read(String userId) {
        Set<Integer> read = readNotices.get(userId);
        if (read == null) {
            read = new HashSet<>();
            readNotices.put(userId, read);
        }
        return read;
    }

    private static <T> List<T> list(Map<String, List<T>> lists, String userId) {
        List<T> list = lists.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(userId, list);
        }
        return list;
    }

    private static RestServer.Account user(RestServer s, String userId) {
        RestServer.Account account = s.users.get(userId);
        if (account == null) {
            throw new RestServer.Fail("用户不存在");
        }
        return account;
    }

    private static List<RestServer.Account> fans(RestServer s, RestServer.Account user) {
        List<RestServer.Account> fans = new ArrayList<>();
        for (RestServer.Account account : s.users.values()) {
            if (s.follows(account.userId, user.userId)) {
                fans.add(account);
            }
        }
        return fans;
    }

    private static List<RestServer.Account> follows(RestServer s, RestServer.Account user) {
        List<RestServer.Account> follows = new ArrayList<>();
        for (RestServer.Account account : s.users.values()) {
            if (s.follows(user.userId, account.userId)) {
                follows.add(account);
            }
        }
        return follows;
    }

    /**
     * A follow (follower to followed) as a list row about other: 0 the viewer and other don't
     * follow each other, 1 the viewer follows, 4 other follows the viewer, 2 both.
     */
    private static Map<String, Object> fansRow(RestServer s, RestServer.Account viewer, RestServer.Account follower,
                                               RestServer.Account followed, RestServer.Account other) {
        boolean follows = s.follows(viewer.userId, other.userId);
        boolean followed2 = s.follows(other.userId, viewer.userId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", follower.userId);
        row.put("toUserId", followed.userId);
        row.put("toNickname", other.nickName);
        row.put("isVip", other.isVip);
        row.put("status", other == viewer ? -1 : follows && followed2 ? 2 : follows ? 1 : followed2 ? 4 : 0);
        return row;
    }

    private static double km(RestServer.Loc a, RestServer.Loc b) {
        double p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat);
        double dp = p2 - p1, dl = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static int size(RestServer.Request r) {
        return Integer.parseInt(r.opt("size", "10"));
    }

    /**
     * Page (from 1) of the list.
     */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(Math.max(page - 1, 0) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static <T> List<T> pageFrom0(List<T> all, RestServer.Request r) {
        return page(all, Integer.parseInt(r.opt("pageIndex", "0")) + 1, Integer.parseInt(r.opt("pageSize", "10")));
    }

    private static Map<String, Object> records(List<?> records) {
        Map<String, Object> data = new HashMap<>();
        data.put("records", records);
        return data;
    }

    private static Map<String, Object> record() {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return record;
    }
}
