package restserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * The config document, the user lookup and the application center's groups of web apps.
 */
class CoreApi {

    static void install(final RestServer s) {
        String base = s.url() + "/";
        s.config.put("apiUrl", base);
        s.config.put("uploadUrl", base);
        s.config.put("downloadAvatarUrl", base);
        s.config.put("XMPPHost", "127.0.0.1");
        s.config.put("XMPPDomain", "localhost");
        s.config.put("xmppPingTime", 72);
        s.config.put("XMPPTimeout", 180);
        s.config.put("jitsiServer", "");
        s.config.put("isOpenReceipt", 1);
        s.config.put("isOpenRegister", "1");
        s.config.put("isOpenSMSCode", "1");
        s.config.put("hideSearchByFriends", 1);
        s.config.put("companyName", "88对讲");
        s.config.put("copyright", "88对讲");
        s.config.put("isOpenCluster", 0);
        s.config.put("androidDisable", "");
        s.config.put("androidAppUrl", "");
        s.config.put("anchorCertification", 1);
        s.config.put("liveOpen", 1);

        s.onOpen("config", r -> s.config);

        // name, then per app: name, description, web address
        final String[][] groups = {
                {"推荐", "钱包", "资产与充值提现", "http://wallet.example:8088/"},
                {"市场", "OTC", "LK场外交易", "http://portal.example:8081", "借贷", "发布与查看借贷", "http://portal.example:8085"},
        };
        s.on("apply/page", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] group : groups) {
                List<Map<String, Object>> apps = new ArrayList<>();
                for (int i = 1; i < group.length; i += 3) {
                    Map<String, Object> app = new LinkedHashMap<>();
                    app.put("name", group[i]);
                    app.put("applyDescribe", group[i + 1]);
                    app.put("icon", "");
                    app.put("url", group[i + 2]);
                    apps.add(app);
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", group[0]);
                row.put("data", apps);
                list.add(row);
            }
            return list;
        });

        // The session's own user unless userId names another, with the session user's relation
        // to them ("friends").
        s.on("user/get", r -> FriendsApi.userWithRelation(s, r.user, FriendsApi.user(s, r.opt("userId", r.user.userId))));
    }
}
