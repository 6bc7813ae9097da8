package restserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * The wallets: a balance per coin and the CNY balance (金豆), deposit addresses, withdrawals that
 * need the pay password, deposits, bills, saved withdrawal addresses, the fee levels and the flash
 * exchange. RestServer.wallet holds them. Deposits come from the chain, which does not run here:
 * deposit() books one. Lists come newest first, a page at a time (page from 1, size).
 */
public class WalletApi {
    /**
     * name, Chinese name, price in USD, 24 h change in percent, minimum withdrawal, withdrawal fee
     * in percent.
     */
    static final String[][] COINS = {
            {"USDT", "泰达币", "1", "0.02", "10", "1"},
            {"LK", "LK币", "0.1", "2.5", "100", "0.5"},
            {"LKX", "LKX币", "0.05", "-1.2", "100", "0.5"},
    };
    /**
     * level, experience needed, LKX to LK fee in percent, LK to USDT fee in percent.
     */
    static final String[][] LEVELS = {{"1", "0", "0.5", "1"}, {"2", "1000", "0.4", "0.8"}, {"3", "5000", "0.3", "0.6"}};
    static final String CNY = "CNY";
    static final String CNY_WITHDRAW_RATE = "0.6";
    static final BigDecimal CNY_PER_USD = new BigDecimal("7");
    /**
     * Bill types; bill/page asks for every type with TYPE_ALL.
     */
    static final int DEPOSIT = 1, WITHDRAW = 2, EXCHANGE = 3, TYPE_ALL = 5;

    public static class Wallet {
        /**
         * MD5 of the pay password, as the app sends it (addSecret); null until one is set.
         */
        public String payPassword;
        public final Map<String, BigDecimal> balances = new HashMap<>();
        /**
         * Deposit address per coin and, for USDT, per chain ("USDT/ERC").
         */
        public final Map<String, String> addresses = new HashMap<>();
        public final List<Map<String, Object>> withdrawals = new ArrayList<>();
        public final List<Map<String, Object>> deposits = new ArrayList<>();
        public final List<Map<String, Object>> bills = new ArrayList<>();
        public final List<Map<String, Object>> savedAddresses = new ArrayList<>();

        public BigDecimal balance(String coin) {
            BigDecimal balance = balances.get(coin);
            return balance == null ? BigDecimal.ZERO : balance;
        }

        void add(String coin, BigDecimal amount, int type, String typeName, BigDecimal fee) {
            balances.put(coin, balance(coin).add(amount));
            Map<String, Object> bill = record(coin, amount);
            bill.put("coin", coin);
            bill.put("amount", text(amount));
            bill.put("type", type);
            bill.put("typeName", typeName);
            bill.put("fee", text(fee));
            bills.add(bill);
        }
    }

    private final Map<String, Wallet> wallets = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Wallet of(String userId) {
        Wallet wallet = wallets.get(userId);
        if (wallet == null) {
            wallet = new Wallet();
            wallets.put(userId, wallet);
        }
        return wallet;
    }

    /**
     * A deposit that reached the user's address: credits the coin and records it.
     */
    public void deposit(String userId, String coin, String amount) {
        Wallet wallet = of(userId);
        Map<String, Object> deposit = record(coin, new BigDecimal(amount));
        deposit.put("status", 1);
        deposit.put("address", wallet.addresses.get(coin.equals("USDT") ? "USDT/ERC" : coin + "/"));
        wallet.deposits.add(deposit);
        wallet.add(coin, new BigDecimal(amount), DEPOSIT, "充值", BigDecimal.ZERO);
    }

    static void install(final RestServer s) {
        final WalletApi api = s.wallet;

        s.on("wallet/getMyWalletList", r -> {
            Wallet wallet = api.of(r.user.userId);
            List<Map<String, Object>> coins = new ArrayList<>();
            BigDecimal usd = BigDecimal.ZERO;
            for (String[] coin : COINS) {
                BigDecimal value = wallet.balance(coin[0]).multiply(new BigDecimal(coin[2]));
                usd = usd.add(value);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("coinName", coin[0]);
                row.put("nameCN", coin[1]);
                row.put("logo", "");
                row.put("balance", text(wallet.balance(coin[0])));
                row.put("cnyBalance", text(value.multiply(CNY_PER_USD)));
                row.put("percentChange", coin[3]);
                coins.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("usdtTotalMoney", text(usd));
            data.put("totalMoney", text(usd.multiply(CNY_PER_USD)));
            data.put("cnyFrozenBalance", "0");
            data.put("balance", text(wallet.balance(CNY)));
            data.put("withdrawRate", CNY_WITHDRAW_RATE);
            // Transfers and red packets in the chats are free.
            data.put("transferRate", "0");
            data.put("redRate", "0");
            data.put("data", coins);
            return data;
        });

        for (final String[] coin : COINS) {
            s.on("wallet/info/" + coin[0], r -> {
                Wallet wallet = api.of(r.user.userId);
                String[] level = level(r.user);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("coinName", coin[0]);
                data.put("balance", text(wallet.balance(coin[0])));
                if (coin[0].equals("USDT")) {
                    data.put("extraAddress", wallet.addresses.get("USDT/ERC"));
                    data.put("address", wallet.addresses.get("USDT/OMNI"));
                    data.put("otherAddress", wallet.addresses.get("USDT/TRC"));
                } else {
                    data.put("address", wallet.addresses.get(coin[0] + "/"));
                }
                data.put("minNum", coin[4]);
                data.put("transferRate", coin[5]);
                data.put("xToLRate", level[2]);
                data.put("lToURate", level[3]);
                return data;
            });
        }

        // One address per coin (per chain for USDT), made on the first request and kept.
        s.on("wallet/createAddress/", r -> {
            String coin = coin(r.get("coinName"))[0];
            String chain = coin.equals("USDT") ? r.get("type") : "";
            if (coin.equals("USDT") && !chain.matches("ERC|OMNI|TRC")) {
                throw new RestServer.Fail("链类型无效");
            }
            Wallet wallet = api.of(r.user.userId);
            String key = coin + "/" + chain;
            String address = wallet.addresses.get(key);
            if (address == null) {
                byte[] bytes = new byte[chain.equals("") || chain.equals("ERC") ? 20 : 17];
                api.random.nextBytes(bytes);
                address = (chain.equals("OMNI") ? "1" : chain.equals("TRC") ? "T" : "0x") + hex(bytes);
                wallet.addresses.put(key, address);
            }
            return address;
        });

        // No coinName: the CNY balance, to a WeChat (type 1) or Alipay (type 2) account.
        s.on("withdraw-record/applyForWithdraw", r -> {
            Wallet wallet = api.of(r.user.userId);
            checkPayPassword(wallet, r);
            String coin = r.opt("coinName", CNY);
            String rate = coin.equals(CNY) ? CNY_WITHDRAW_RATE : coin(coin)[5];
            String address = r.get("address");
            BigDecimal amount = amount(r.get("totalAmount"));
            if (amount.compareTo(wallet.balance(coin)) > 0) {
                throw new RestServer.Fail("余额不足");
            }
            BigDecimal fee = amount.multiply(new BigDecimal(rate)).divide(new BigDecimal(100));
            Map<String, Object> withdrawal = record(coin, amount);
            withdrawal.put("address", address);
            withdrawal.put("type", r.opt("type", ""));
            withdrawal.put("fee", text(fee));
            withdrawal.put("status", 0);
            withdrawal.put("remark", "");
            wallet.withdrawals.add(withdrawal);
            wallet.add(coin, amount.negate(), WITHDRAW, "提现", fee);
            return null;
        });

        s.on("withdraw-record/page", r -> page(r, ofCoin(api.of(r.user.userId).withdrawals, "coinName", r.opt("coinName", ""))));
        s.on("deposit-record/page", r -> page(r, ofCoin(api.of(r.user.userId).deposits, "coinName", r.opt("coinName", ""))));

        s.on("bill/page", r -> {
            int type = Integer.parseInt(r.opt("type", String.valueOf(TYPE_ALL)));
            List<Map<String, Object>> bills = new ArrayList<>();
            for (Map<String, Object> bill : ofCoin(api.of(r.user.userId).bills, "coin", r.opt("coin", ""))) {
                if (type == TYPE_ALL || bill.get("type").equals(type)) {
                    bills.add(bill);
                }
            }
            return page(r, bills);
        });

        s.on("member-address/page", r -> page(r, api.of(r.user.userId).savedAddresses));

        // Saving an address that is already there changes its remark.
        s.on("member-address/saveOrUpdate", r -> {
            String address = r.get("address");
            List<Map<String, Object>> saved = api.of(r.user.userId).savedAddresses;
            for (Map<String, Object> row : saved) {
                if (row.get("address").equals(address)) {
                    row.put("remark", r.opt("remark", ""));
                    return null;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("address", address);
            row.put("remark", r.opt("remark", ""));
            // 1 ERC20, 2 OMNI, 3 any other chain
            row.put("type", address.startsWith("0x") ? "1" : address.startsWith("1") || address.startsWith("3") ? "2" : "3");
            saved.add(row);
            return null;
        });

        s.on("coin/getAllCoinName", r -> {
            List<Map<String, Object>> coins = new ArrayList<>();
            for (String[] coin : COINS) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", coin[0]);
                row.put("logo", "");
                row.put("minNum", coin[4]);
                coins.add(row);
            }
            return Collections.singletonMap("coinList", coins);
        });

        s.on("level-service-charge/allLevelRate", r -> {
            List<Map<String, Object>> levels = new ArrayList<>();
            for (String[] level : LEVELS) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("level", Integer.parseInt(level[0]));
                row.put("empirical", level[1]);
                row.put("convert", level[2]);
                row.put("lToUConvert", level[3]);
                levels.add(row);
            }
            return levels;
        });

        // Flash exchange of a whole amount, less the fee of the user's level: LKX to LK one for one,
        // LK to USDT at their prices.
        s.on("wallet/convert", r -> exchange(api, r, "LKX", "LK", 2));
        s.on("wallet/fromLToU", r -> exchange(api, r, "LK", "USDT", 3));

        // Real-name verification: the user is approved (approveStatus 1) and comes back; the paid
        // face check of an anchor (isPayForCheckFace) is not done here.
        s.on("user/authID", r -> {
            r.get("realName");
            r.get("idCard");
            r.user.approveStatus = 1;
            return r.user;
        });
    }

    private static Object exchange(WalletApi api, RestServer.Request r, String from, String to, int feeColumn) {
        Wallet wallet = api.of(r.user.userId);
        checkPayPassword(wallet, r);
        BigDecimal amount = amount(r.get("amount"));
        if (amount.stripTrailingZeros().scale() > 0) {
            throw new RestServer.Fail("数量须为整数");
        }
        if (amount.compareTo(wallet.balance(from)) > 0) {
            throw new RestServer.Fail("余额不足");
        }
        BigDecimal fee = amount.multiply(new BigDecimal(level(r.user)[feeColumn])).divide(new BigDecimal(100));
        BigDecimal got = amount.subtract(fee).multiply(new BigDecimal(coin(from)[2]))
                .divide(new BigDecimal(coin(to)[2]), 8, RoundingMode.DOWN);
        wallet.add(from, amount.negate(), EXCHANGE, "闪兑", fee);
        wallet.add(to, got, EXCHANGE, "闪兑", BigDecimal.ZERO);
        return null;
    }

    static void checkPayPassword(Wallet wallet, RestServer.Request r) {
        if (wallet.payPassword == null) {
            throw new RestServer.Fail("请先设置支付密码");
        }
        if (!wallet.payPassword.equals(r.params.get("payPassword"))) {
            throw new RestServer.Fail("支付密码错误");
        }
    }

    static String[] coin(String name) {
        for (String[] coin : COINS) {
            if (coin[0].equals(name)) {
                return coin;
            }
        }
        throw new RestServer.Fail("币种不存在");
    }

    private static String[] level(RestServer.Account user) {
        return LEVELS[Math.max(0, Math.min(user.level, LEVELS.length) - 1)];
    }

    static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text);
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new RestServer.Fail("数量无效");
    }

    private static Map<String, Object> record(String coin, BigDecimal amount) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("coinName", coin);
        record.put("totalAmount", text(amount.abs()));
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return record;
    }

    private static List<Map<String, Object>> ofCoin(List<Map<String, Object>> rows, String field, String coin) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (coin.isEmpty() || coin.equals(row.get(field))) {
                kept.add(row);
            }
        }
        return kept;
    }

    static Map<String, Object> page(RestServer.Request r, List<Map<String, Object>> rows) {
        int size = Integer.parseInt(r.opt("size", "10"));
        int page = Math.max(1, Integer.parseInt(r.opt("page", "1")));
        List<Map<String, Object>> newest = new ArrayList<>(rows);
        Collections.reverse(newest);
        int from = Math.min((page - 1) * size, newest.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", new ArrayList<>(newest.subList(from, Math.min(from + size, newest.size()))));
        data.put("total", rows.size());
        return data;
    }

    static String text(BigDecimal number) {
        return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
