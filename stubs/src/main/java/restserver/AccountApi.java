package restserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * Accounts: the SMS codes (made here, kept in smsCodes and printed, as a gateway would send them),
 * registration, password and code login, logout, password reset, third-party accounts (a platform
 * token bound to an account, in thirdLogins), the Alipay sign-in's request (its token is refused:
 * the sign-in service is not rebuilt), and the agreement texts. A telephone is kept with its area
 * code in front ("86" + number).
 */
class AccountApi {
    private static final Random random = new Random();
    private static final String[] AGREEMENTS = {
            "<h3>用户使用协议</h3><p>欢迎使用88对讲。使用本服务即表示您同意遵守本协议及相关规则。</p>",
            "<h3>用户隐私协议</h3><p>我们仅在提供服务所必需的范围内收集和使用您的个人信息。</p>"};

    static void install(final RestServer s) {
        s.onOpen("basic/randcode/sendSms", r -> {
            String phone = phone(r);
            boolean registered = account(s, phone) != null;
            if ("1".equals(r.opt("isRegister", "0")) == registered) {
                throw new RestServer.Fail(registered ? "该手机号已注册" : "该手机号未注册");
            }
            return sendCode(s, r, phone);
        });
        s.onOpen("basic/randcode/sendSmsForThird", r -> sendCode(s, r, phone(r)));

        s.onOpen("user/register", r -> {
            String phone = phone(r);
            checkCode(s, r, phone);
            if (account(s, phone) != null) {
                throw new RestServer.Fail("该手机号已注册");
            }
            return login(s, s.addUser(phone, r.get("password"), r.opt("nickname", r.get("telephone"))));
        });

        s.onOpen("user/login", r -> {
            RestServer.Account account = account(s, areaCode(r) + r.get("phone"));
            if ("2".equals(r.opt("loginType", "1"))) {
                checkCode(s, r, areaCode(r) + r.get("phone"));
                if (account == null) {
                    throw new RestServer.Fail("该手机号未注册");
                }
            } else if (account == null || !r.get("password").equalsIgnoreCase(account.password)) {
                throw new RestServer.Fail("账号或密码错误");
            }
            return login(s, account);
        });

        s.on("user/logout", r -> {
            s.sessions.remove(r.get("access_token"));
            return null;
        });

        s.onOpen("user/password/reset", r -> {
            String phone = phone(r);
            checkCode(s, r, phone);
            RestServer.Account account = account(s, phone);
            if (account == null) {
                throw new RestServer.Fail("该手机号未注册");
            }
            account.password = r.get("newPassword");
            return null;
        });

        s.onOpen("user/thirdTokenIsRegister", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("status", s.thirdLogins.containsKey(r.get("thirdToken")));
            return data;
        });

        // A known token logs its account in; an unknown one needs a telephone with its SMS code,
        // whose account (opened if there is none) the token is bound to.
        s.onOpen("user/thirdLogin", r -> {
            String token = r.get("thirdToken");
            r.get("thirdType");
            RestServer.Account account = s.users.get(s.thirdLogins.get(token));
            if (account == null) {
                if (r.opt("telephone", null) == null) {
                    throw new RestServer.Fail("请先绑定手机号");
                }
                String phone = phone(r);
                checkCode(s, r, phone);
                account = account(s, phone);
                if (account == null) {
                    account = s.addUser(phone, null, r.get("telephone"));
                }
                s.thirdLogins.put(token, account.userId);
            }
            return login(s, account);
        });

        // The Alipay sign-in: the request for the Alipay app; the sign-in service is not rebuilt,
        // so no auth code is exchanged for an access token.
        s.onOpen("user/alipayLoginSign", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("signChar", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&target_id="
                    + UUID.randomUUID().toString().replace("-", ""));
            return data;
        });
        s.onOpen("user/alipayLoginToken", r -> {
            throw new RestServer.Fail("支付宝登录不可用");
        });

        s.onOpen("public/getUseruserAgreement", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("userAgreement", AGREEMENTS["2".equals(r.get("type")) ? 1 : 0]);
            return data;
        });
    }

    private static String areaCode(RestServer.Request r) {
        return r.opt("areaCode", "86");
    }

    private static String phone(RestServer.Request r) {
        return areaCode(r) + r.get("telephone");
    }

    private static RestServer.Account account(RestServer s, String phone) {
        for (RestServer.Account account : s.users.values()) {
            if (phone.equals(account.telephone)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Needs the slide captcha's answer; the captcha service itself is not rebuilt.
     */
    private static Object sendCode(RestServer s, RestServer.Request r, String phone) {
        r.get("sceneId");
        if (r.opt("captchaVerifyParam", r.opt("isToken", null)) == null) {
            throw new RestServer.Fail("请先完成滑块验证");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    /**
     * A code is good for one use.
     */
    private static void checkCode(RestServer s, RestServer.Request r, String phone) {
        if (!r.get("randcode").equals(s.smsCodes.get(phone))) {
            throw new RestServer.Fail("验证码错误");
        }
        s.smsCodes.remove(phone);
    }

    private static Map<String, Object> login(RestServer s, RestServer.Account account) {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("chatSyncTimeLen", -1);
        settings.put("isVibration", 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", account.userId);
        data.put("nickName", account.nickName);
        data.put("telephone", account.telephone);
        data.put("password", account.xmppPassword);
        data.put("inviteCode", account.inviteCode);
        data.put("payPassword", s.wallet.of(account.userId).payPassword == null ? 0 : 1);
        data.put("accessToken", s.openSession(account));
        data.put("settings", settings);
        return data;
    }
}
