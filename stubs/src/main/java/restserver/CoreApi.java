package restserver;

/**
 * The config document and the user lookup.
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

        s.onOpen("config", r -> s.config);

        // The session's own user unless userId names another, with the session user's relation
        // to them ("friends").
        s.on("user/get", r -> FriendsApi.userWithRelation(s, r.user, FriendsApi.user(s, r.opt("userId", r.user.userId))));
    }
}
