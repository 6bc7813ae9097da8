package restserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * Money in the chats, moved between the wallets (RestServer.wallet) in 金豆 (the CNY balance) or a
 * coin, each payment with the payer's pay password: transfers to a friend, which the friend
 * receives (lkTransfer); red packets to a friend or a group room, taken in shares, equal (type 1)
 * or random (type 2) (lk-red-packet); IOUs (debit notes), which the lender lends (debit-note),
 * overdue when not paid back period days after.
 * What is sent waits a day (time, in milliseconds): then a transfer not received and what is left
 * of a red packet go back to the sender. RestServer.chatMoney holds them.
 */
public class ChatMoneyApi {
    public static final long DAY = 24 * 3600 * 1000L;
    /**
     * The bill types of transfers, red packets and loans, in the wallets' bills.
     */
    static final int TRANSFER = 7, RED_PACKET = 8, LOAN = 9;
    static final String BEANS = "金豆";

    public static class Transfer {
        String id, sendMemberId, sendUsername, toMemberId, toMemberName, coin, remark;
        BigDecimal money;
        /**
         * 1 waiting, 2 received, 3 gone back.
         */
        int status = 1;
        public long time;

        Map<String, Object> json() {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", id);
            data.put("sendMemberId", sendMemberId);
            data.put("sendUsername", sendUsername);
            data.put("toMemberId", toMemberId);
            data.put("memberId", toMemberId);
            data.put("username", toMemberName);
            data.put("toMemberName", toMemberName);
            data.put("money", WalletApi.text(money));
            data.put("coinName", name(coin));
            data.put("coin", name(coin));
            data.put("fee", "0");
            data.put("remark", remark);
            data.put("status", status);
            data.put("createTime", date(time));
            return data;
        }
    }

    public static class RedPacket {
        String id, sendMemberId, sendUsername, toUserId, roomJid, greetings, coin;
        int type, count;
        BigDecimal money, left;
        /**
         * 1 open, 2 all taken, 3 expired.
         */
        int status = 1;
        public long time;
        final List<Map<String, Object>> taken = new ArrayList<>();

        Map<String, Object> json() {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", id);
            data.put("sendMemberId", sendMemberId);
            data.put("sendUsername", sendUsername);
            data.put("greetings", greetings);
            data.put("coinName", name(coin));
            data.put("type", type);
            data.put("count", count);
            data.put("money", WalletApi.text(money));
            data.put("receiveMoney", WalletApi.text(money.subtract(left)));
            data.put("status", status);
            data.put("createTime", date(time));
            data.put("list", taken);
            return data;
        }
    }

    public static class DebitNote {
        public String id, borrowMemberId, loanMemberId, reason, coin;
        public BigDecimal money, dayRate;
        public int period, isAutoDeduction;
        /**
         * 0 waiting for the lender, 1 lent.
         */
        public int status;
        /**
         * When it was lent; overdue period days after.
         */
        public long time;

        Map<String, Object> json() {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", id);
            data.put("borrowMemberId", borrowMemberId);
            data.put("loanMemberId", loanMemberId);
            data.put("reason", reason);
            data.put("money", WalletApi.text(money));
            data.put("dayRate", WalletApi.text(dayRate));
            data.put("period", period);
            data.put("interest", WalletApi.text(money.multiply(dayRate).multiply(new BigDecimal(period)).divide(new BigDecimal(100))));
            data.put("coinName", name(coin));
            data.put("isAutoDeduction", isAutoDeduction);
            data.put("status", status);
            data.put("overdue", status == 1 && time + period * DAY < System.currentTimeMillis());
            return data;
        }
    }

    public final List<Transfer> transfers = new ArrayList<>();
    public final List<RedPacket> redPackets = new ArrayList<>();
    public final List<DebitNote> debitNotes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    static void install(final RestServer s) {
        final ChatMoneyApi api = s.chatMoney;

        on(s, "lkTransfer/sendTransfer", r -> {
            Transfer t = new Transfer();
            t.toMemberName = user(s, r.get("toUserId")).nickName;
            t.toMemberId = r.get("toUserId");
            t.coin = coin(r.opt("coinName", ""));
            t.money = WalletApi.amount(r.get("money"));
            api.pay(s, r, t.coin, t.money, TRANSFER, "转账");
            t.id = api.nextId();
            t.sendMemberId = r.user.userId;
            t.sendUsername = r.user.nickName;
            t.remark = r.opt("remark", "");
            t.time = System.currentTimeMillis();
            api.transfers.add(t);
            return t.id;
        });
        // The friend receives it (once); the answer is the transfer.
        on(s, "lkTransfer/getTransfer/", r -> {
            Transfer t = api.transfer(r);
            if (!t.toMemberId.equals(r.user.userId)) {
                throw new RestServer.Fail("该转账不是转给你的");
            }
            if (t.status == 1) {
                t.status = 2;
                s.wallet.of(t.toMemberId).add(t.coin, t.money, TRANSFER, "收到转账", BigDecimal.ZERO);
            }
            return t.json();
        });
        on(s, "lkTransfer/info/", r -> api.transfer(r).json());
        // The transfers the user sent.
        on(s, "lkTransfer/transferRecord", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Transfer t : api.transfers) {
                if (t.sendMemberId.equals(r.user.userId)) {
                    rows.add(t.json());
                }
            }
            return WalletApi.page(r, rows);
        });

        // To a friend (toUserId), who alone takes it, or to a group room (roomJid).
        on(s, "lk-red-packet/sendRedPacket", r -> {
            RedPacket p = new RedPacket();
            p.roomJid = r.opt("roomJid", null);
            p.toUserId = p.roomJid == null ? user(s, r.get("toUserId")).userId : null;
            p.type = "2".equals(r.opt("type", "1")) ? 2 : 1;
            p.count = Integer.parseInt(r.opt("count", "1"));
            p.coin = coin(r.opt("coinName", ""));
            p.money = WalletApi.amount(r.get("money")).setScale(2, RoundingMode.DOWN);
            if (p.count < 1 || p.money.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(p.count))) < 0) {
                throw new RestServer.Fail("每个红包至少0.01");
            }
            api.pay(s, r, p.coin, p.money, RED_PACKET, "发红包");
            p.left = p.money;
            p.id = api.nextId();
            p.sendMemberId = r.user.userId;
            p.sendUsername = r.user.nickName;
            p.greetings = r.opt("greetings", "恭喜发财，大吉大利");
            p.time = System.currentTimeMillis();
            api.redPackets.add(p);
            return p.id;
        });
        // Takes a share when the user may and has none yet; the answer is the packet.
        on(s, "lk-red-packet/openRedPacket/", r -> {
            RedPacket p = api.redPacket(r);
            if (p.status == 3) {
                throw new RestServer.Fail("该红包已过期");
            }
            boolean may = p.roomJid != null || r.user.userId.equals(p.toUserId);
            if (may && api.share(p, r.user.userId) == null) {
                if (p.status == 2) {
                    throw new RestServer.Fail("红包已领完");
                }
                BigDecimal share = api.nextShare(p);
                p.left = p.left.subtract(share);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("memberId", r.user.userId);
                row.put("username", r.user.nickName);
                row.put("money", WalletApi.text(share));
                row.put("createTime", date(System.currentTimeMillis()));
                p.taken.add(row);
                if (p.taken.size() == p.count) {
                    p.status = 2;
                }
                s.wallet.of(r.user.userId).add(p.coin, share, RED_PACKET, "收红包", BigDecimal.ZERO);
            }
            return p.json();
        });
        on(s, "lk-red-packet/info/", r -> api.redPacket(r).json());
        s.on("coin/getAllRedPackCoin", r -> {
            Map<String, Object> beans = new LinkedHashMap<>();
            beans.put("name", BEANS);
            beans.put("logo", "");
            return Collections.singletonList(beans);
        });
        // The user's red packets of a month (dateTime yyyy-MM) and coin: received (type 1) or sent
        // (type 2), a page of them, with the month's counts and sums of both.
        on(s, "lk-red-packet/getMyRedReceive", r -> {
            String month = r.opt("dateTime", "");
            String coin = r.opt("coinName", "");
            List<Map<String, Object>> in = new ArrayList<>();
            List<Map<String, Object>> out = new ArrayList<>();
            BigDecimal moneyIn = BigDecimal.ZERO;
            BigDecimal moneyOut = BigDecimal.ZERO;
            for (RedPacket p : api.redPackets) {
                if (!coin.isEmpty() && !coin.equals(name(p.coin))) {
                    continue;
                }
                Map<String, Object> mine = api.share(p, r.user.userId);
                if (mine != null && ((String) mine.get("createTime")).startsWith(month)) {
                    Map<String, Object> row = new LinkedHashMap<>(mine);
                    row.put("redPacketId", p.id);
                    row.put("sendMemberId", p.sendMemberId);
                    row.put("sendUsername", p.sendUsername);
                    in.add(row);
                    moneyIn = moneyIn.add(new BigDecimal((String) mine.get("money")));
                }
                if (p.sendMemberId.equals(r.user.userId) && date(p.time).startsWith(month)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", p.id);
                    row.put("money", WalletApi.text(p.money));
                    row.put("outTime", date(p.time));
                    out.add(row);
                    moneyOut = moneyOut.add(p.money);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalCountIn", in.size());
            data.put("totalCountOut", out.size());
            data.put("totalMoneyIn", WalletApi.text(moneyIn));
            data.put("totalMoneyOut", WalletApi.text(moneyOut));
            data.put("page", WalletApi.page(r, "2".equals(r.opt("type", "1")) ? out : in));
            return Collections.singletonMap("data", data);
        });

        // The borrower asks the lender (loanMemberId) for money over period days at dayRate
        // percent a day.
        on(s, "debit-note/applyDebitNote", r -> {
            DebitNote n = new DebitNote();
            n.loanMemberId = user(s, r.get("loanMemberId")).userId;
            n.money = WalletApi.amount(r.get("money"));
            n.dayRate = new BigDecimal(r.opt("dayRate", "0"));
            n.period = Integer.parseInt(r.get("period"));
            if (n.dayRate.signum() < 0 || n.period < 1) {
                throw new RestServer.Fail("借款利率或期限无效");
            }
            n.coin = coin(r.opt("coinName", ""));
            n.reason = r.opt("reason", "");
            n.isAutoDeduction = Integer.parseInt(r.opt("isAutoDeduction", "0"));
            n.borrowMemberId = r.user.userId;
            n.id = api.nextId();
            api.debitNotes.add(n);
            return n.id;
        });
        on(s, "debit-note/info/", r -> {
            DebitNote n = api.debitNote(r.get("id"));
            if (!r.user.userId.equals(n.borrowMemberId) && !r.user.userId.equals(n.loanMemberId)) {
                throw new RestServer.Fail("借条不存在");
            }
            return n.json();
        });
        // The lender lends: the money goes from the lender's wallet to the borrower's.
        on(s, "debit-note/affirmDebitNote", r -> {
            DebitNote n = api.debitNote(r.get("id"));
            if (!r.user.userId.equals(n.loanMemberId)) {
                throw new RestServer.Fail("借条不存在");
            }
            if (n.status != 0) {
                throw new RestServer.Fail("借条已确认");
            }
            api.pay(s, r, n.coin, n.money, LOAN, "出借");
            s.wallet.of(n.borrowMemberId).add(n.coin, n.money, LOAN, "借入", BigDecimal.ZERO);
            n.status = 1;
            n.time = System.currentTimeMillis();
            return null;
        });
        // The user's IOUs: as the borrower (type 0), as the lender (type 1) or, without type,
        // both; each with the nickname of the other side.
        on(s, "debit-note/getMyDebitNote", r -> {
            String type = r.opt("type", null);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (DebitNote n : api.debitNotes) {
                boolean borrower = r.user.userId.equals(n.borrowMemberId);
                if ((borrower || r.user.userId.equals(n.loanMemberId)) && (type == null || type.equals(borrower ? "0" : "1"))) {
                    Map<String, Object> row = n.json();
                    row.put("nickname", s.users.get(borrower ? n.loanMemberId : n.borrowMemberId).nickName);
                    rows.add(row);
                }
            }
            return WalletApi.page(r, rows);
        });
    }

    /**
     * An endpoint that first sends back what waited too long.
     */
    private static void on(RestServer s, String path, RestServer.Endpoint endpoint) {
        s.on(path, r -> {
            s.chatMoney.expire(s);
            return endpoint.handle(r);
        });
    }

    private void expire(RestServer s) {
        long before = System.currentTimeMillis() - DAY;
        for (Transfer t : transfers) {
            if (t.status == 1 && t.time < before) {
                t.status = 3;
                s.wallet.of(t.sendMemberId).add(t.coin, t.money, TRANSFER, "转账退还", BigDecimal.ZERO);
            }
        }
        for (RedPacket p : redPackets) {
            if (p.status == 1 && p.time < before) {
                p.status = 3;
                s.wallet.of(p.sendMemberId).add(p.coin, p.left, RED_PACKET, "红包退还", BigDecimal.ZERO);
            }
        }
    }

    /**
     * Checks the pay password and the balance, then takes the amount from the user's wallet.
     */
    private void pay(RestServer s, RestServer.Request r, String coin, BigDecimal amount, int type, String typeName) {
        WalletApi.Wallet wallet = s.wallet.of(r.user.userId);
        WalletApi.checkPayPassword(wallet, r);
        if (amount.compareTo(wallet.balance(coin)) > 0) {
            throw new RestServer.Fail("余额不足");
        }
        wallet.add(coin, amount.negate(), type, typeName, BigDecimal.ZERO);
    }

    /**
     * The next share: the rest to the last taker; else an equal part, or a random one that leaves
     * 0.01 for each taker after.
     */
    private BigDecimal nextShare(RedPacket p) {
        int takers = p.count - p.taken.size();
        long cents = p.left.movePointRight(2).longValue();
        if (takers > 1) {
            cents = p.type == 1 ? cents / takers : 1 + (long) (random.nextDouble() * Math.min(cents - takers, 2 * cents / takers - 1));
        }
        return BigDecimal.valueOf(cents, 2);
    }

    private Map<String, Object> share(RedPacket p, String userId) {
        for (Map<String, Object> row : p.taken) {
            if (row.get("memberId").equals(userId)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The transfer of the id, seen by its sender or the friend.
     */
    private Transfer transfer(RestServer.Request r) {
        for (Transfer t : transfers) {
            if (t.id.equals(r.get("id")) && (t.sendMemberId.equals(r.user.userId) || t.toMemberId.equals(r.user.userId))) {
                return t;
            }
        }
        throw new RestServer.Fail("转账不存在");
    }

    private RedPacket redPacket(RestServer.Request r) {
        for (RedPacket p : redPackets) {
            if (p.id.equals(r.get("id"))) {
                return p;
            }
        }
        throw new RestServer.Fail("红包不存在");
    }

    private DebitNote debitNote(String id) {
        for (DebitNote n : debitNotes) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        throw new RestServer.Fail("借条不存在");
    }

    private String nextId() {
        return String.valueOf(nextId++);
    }

    private static RestServer.Account user(RestServer s, String userId) {
        RestServer.Account user = s.users.get(userId);
        if (user == null) {
            throw new RestServer.Fail("用户不存在");
        }
        return user;
    }

    /**
     * The wallet coin of a coin name as the app gives it: 金豆, or none, is the CNY balance.
     */
    private static String coin(String name) {
        if (name.isEmpty() || name.equals(BEANS)) {
            return WalletApi.CNY;
        }
        for (String[] coin : WalletApi.COINS) {
            if (coin[0].equals(name)) {
                return name;
            }
        }
        throw new RestServer.Fail("币种不存在");
    }

    private static String name(String coin) {
        return coin.equals(WalletApi.CNY) ? BEANS : coin;
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
