package restserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * OTC trading of LK for USDT between users, and loan offers. An OTC order (otc-order/entryOrders
 * without orderId) offers to sell (type 1) or buy (type 0) an amount of LK at a price in USDT; what
 * it offers is held from the maker's wallet. Taking an order (with orderId and the other type)
 * settles the amount at once between the two wallets. Both need the pay password and an amount
 * within the limits. The market lists the open orders of a type; without a type, otc-order/page
 * lists the user's own orders and the orders the user took. Loan offers (borrow-money/...) are
 * published borrowing (type 0) or lending (type 1) offers, listed while they are valid (with mine,
 * the user's own).
 */
class TradeApi {
    static final String COIN = "LK", PRICE_COIN = "USDT", MIN_AMOUNT = "10", MAX_AMOUNT = "100000";
    /**
     * The bill type of OTC trades, in the wallet's bills.
     */
    static final int OTC = 6;
    static final long DAY = 24L * 3600 * 1000;

    /**
     * Orders (with "status": 0 open, 1 done) and the deals that took them, in the order made.
     */
    final List<Map<String, Object>> trades = new ArrayList<>();
    final List<Map<String, Object>> loans = new ArrayList<>();
    private int nextId = 1;

    static void install(final RestServer s) {
        final TradeApi t = new TradeApi();

        s.on("otc-order/info/" + COIN, r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("minAmount", MIN_AMOUNT);
            data.put("maxAmount", MAX_AMOUNT);
            data.put("officialPrice", WalletApi.coin(COIN)[2]);
            return data;
        });

        s.on("otc-order/page", r -> {
            String type = r.opt("type", null);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> trade : t.trades) {
                boolean order = !trade.containsKey("orderId");
                if (type == null ? r.user.userId.equals(trade.get(order ? "memberId" : "dealMemberId"))
                        : order && trade.get("status").equals(0) && String.valueOf(trade.get("type")).equals(type)) {
                    rows.add(trade);
                }
            }
            return WalletApi.page(r, rows);
        });

        s.on("otc-order/entryOrders", r -> t.entry(s, r));

        s.on("borrow-money/issueBorrowMoney", r -> {
            WalletApi.checkPayPassword(s.wallet.of(r.user.userId), r);
            Map<String, Object> loan = t.record(r.user, "borrowCoin", WalletApi.coin(r.get("borrowCoin"))[0]);
            loan.put("borrowAmount", WalletApi.text(WalletApi.amount(r.get("borrowAmount"))));
            loan.put("dayRate", WalletApi.text(number(r.get("dayRate"), "利率无效")));
            loan.put("period", Integer.parseInt(r.get("period")));
            int validDays = Integer.parseInt(r.get("validDays"));
            loan.put("validDays", validDays);
            loan.put("validUntil", System.currentTimeMillis() + validDays * DAY);
            loan.put("type", type(r));
            loan.put("location", r.opt("location", "0"));
            t.loans.add(loan);
            return loan.get("id");
        });

        // With mine, only the user's own offers.
        s.on("borrow-money/page", r -> {
            boolean mine = r.opt("mine", null) != null;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> loan : t.loans) {
                if ((long) loan.get("validUntil") > System.currentTimeMillis() && loan.get("type").equals(type(r))
                        && (!mine || loan.get("memberId").equals(r.user.userId))) {
                    rows.add(loan);
                }
            }
            return WalletApi.page(r, rows);
        });
    }

    private Object entry(RestServer s, RestServer.Request r) {
        WalletApi.Wallet wallet = s.wallet.of(r.user.userId);
        WalletApi.checkPayPassword(wallet, r);
        if (!COIN.equals(r.get("coinName"))) {
            throw new RestServer.Fail("币种不存在");
        }
        BigDecimal amount = WalletApi.amount(r.get("amount"));
        if (amount.compareTo(new BigDecimal(MIN_AMOUNT)) < 0 || amount.compareTo(new BigDecimal(MAX_AMOUNT)) > 0) {
            throw new RestServer.Fail("数量须在" + MIN_AMOUNT + "-" + MAX_AMOUNT + "之间");
        }
        int type = type(r);
        String orderId = r.opt("orderId", null);
        if (orderId == null) {
            BigDecimal price = number(r.get("price"), "价格无效");
            if (price.signum() == 0) {
                throw new RestServer.Fail("价格无效");
            }
            hold(wallet, type == 1 ? COIN : PRICE_COIN, type == 1 ? amount : amount.multiply(price), "OTC挂单");
            Map<String, Object> order = record(r.user, "coinName", COIN);
            order.put("price", WalletApi.text(price));
            order.put("amount", WalletApi.text(amount));
            order.put("type", type);
            order.put("status", 0);
            trades.add(order);
            return order.get("id");
        }

        Map<String, Object> order = null;
        for (Map<String, Object> trade : trades) {
            if (trade.get("id").equals(orderId) && trade.get("status").equals(0)) {
                order = trade;
            }
        }
        if (order == null) {
            throw new RestServer.Fail("订单不存在或已完成");
        }
        if (order.get("memberId").equals(r.user.userId)) {
            throw new RestServer.Fail("不能与自己交易");
        }
        if (order.get("type").equals(type)) {
            throw new RestServer.Fail("交易方向不符");
        }
        BigDecimal left = new BigDecimal((String) order.get("amount"));
        if (amount.compareTo(left) > 0) {
            throw new RestServer.Fail("超过订单剩余数量");
        }
        BigDecimal price = new BigDecimal((String) order.get("price"));
        BigDecimal cost = amount.multiply(price);
        WalletApi.Wallet maker = s.wallet.of((String) order.get("memberId"));
        // The taker pays what the maker asked for; the maker's side was held when the order was made.
        if (type == 0) {
            hold(wallet, PRICE_COIN, cost, "OTC买入");
            wallet.add(COIN, amount, OTC, "OTC买入", BigDecimal.ZERO);
            maker.add(PRICE_COIN, cost, OTC, "OTC卖出", BigDecimal.ZERO);
        } else {
            hold(wallet, COIN, amount, "OTC卖出");
            wallet.add(PRICE_COIN, cost, OTC, "OTC卖出", BigDecimal.ZERO);
            maker.add(COIN, amount, OTC, "OTC买入", BigDecimal.ZERO);
        }
        order.put("amount", WalletApi.text(left.subtract(amount)));
        if (left.compareTo(amount) == 0) {
            order.put("status", 1);
        }
        Map<String, Object> deal = record(s.users.get(order.get("memberId")), "coinName", COIN);
        deal.put("orderId", orderId);
        deal.put("dealMemberId", r.user.userId);
        deal.put("price", order.get("price"));
        deal.put("amount", WalletApi.text(amount));
        deal.put("type", type);
        deal.put("status", 1);
        trades.add(deal);
        return deal.get("id");
    }

    /**
     * Takes the amount of the coin from the wallet, refusing more than its balance.
     */
    private static void hold(WalletApi.Wallet wallet, String coin, BigDecimal amount, String typeName) {
        if (amount.compareTo(wallet.balance(coin)) > 0) {
            throw new RestServer.Fail("余额不足");
        }
        wallet.add(coin, amount.negate(), OTC, typeName, BigDecimal.ZERO);
    }

    private Map<String, Object> record(RestServer.Account member, String coinField, String coin) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(nextId++));
        record.put("memberId", member.userId);
        record.put("nickname", member.nickName);
        record.put(coinField, coin);
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return record;
    }

    private static int type(RestServer.Request r) {
        String type = r.get("type");
        if (!type.equals("0") && !type.equals("1")) {
            throw new RestServer.Fail("类型无效");
        }
        return Integer.parseInt(type);
    }

    private static BigDecimal number(String text, String message) {
        try {
            BigDecimal number = new BigDecimal(text);
            if (number.signum() >= 0) {
                return number;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new RestServer.Fail(message);
    }
}
