// Stand-in for the shop server's account and money API (the real server can't be had): sign-up and login
// with SMS codes and tokens, profile, points and sign-in, addresses, invitations, messages, wallet top-ups
// (prepay orders that are never paid), bank accounts and withdrawals, club cards, FuWa holdings and
// auctions, shop applications and uploads. Every answer is computed from the Shop state.
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import static shopserver.Shop.by;
import static shopserver.Shop.copy;
import static shopserver.Shop.d;
import static shopserver.Shop.money;
import static shopserver.Shop.obj;
import static shopserver.Shop.page;
import static shopserver.Shop.s;
import static shopserver.ShopApi.Call;
import static shopserver.ShopApi.Refuse;
import static shopserver.ShopApi.map;
import static shopserver.ShopApi.ok;
import static shopserver.ShopApi.okData;

final class AccountApi {
    private final ShopApi api;
    private final Shop shop;

    AccountApi(ShopApi api) { this.api = api; this.shop = api.shop; }

    /** Income or expense on the user's earnings (withdrawable) balance, with its ledger row. */
    static void earn(Shop shop, JsonObject user, int type, double amount, String name, String description) {
        user.addProperty("rebate", money(d(user, "rebate") + amount));
        shop.insert("earnings", obj("userId", s(user, "id"), "type", type, "status", amount < 0 ? "1" : "2",
                "amount", money(Math.abs(amount)), "name", name, "description", description, "handleTime", ""));
    }

    private boolean mine(JsonObject row, JsonObject user) { return s(row, "userId").equals(s(user, "id")); }

    private List<JsonObject> mineDesc(String table, JsonObject user) {
        List<JsonObject> rows = shop.where(table, r -> mine(r, user));
        rows.sort(by("createTime").reversed());
        return rows;
    }

    private boolean today(JsonObject row) {
        return Shop.day((long) d(row, "createTime")).equals(Shop.day(System.currentTimeMillis()));
    }

    JsonObject userInfo(JsonObject u) {
        JsonObject v = copy(u, "password", "securityCode", "openids", "invitedBy");
        v.addProperty("userid", s(u, "id"));
        v.addProperty("isBank", shop.first("bankAccounts", r -> mine(r, u)) != null ? "0" : "1");
        JsonObject app = shop.first("shopApplications", r -> mine(r, u));
        v.addProperty("isJoin", app != null && "2".equals(s(app, "isCheck")) ? "1" : "0");
        v.addProperty("goodRebate", money(sum(shop.where("earnings", r -> mine(r, u) && "3".equals(s(r, "type"))), "amount")));
        v.addProperty("vipRebate", money(sum(shop.where("earnings", r -> mine(r, u) && "5".equals(s(r, "type"))), "amount")));
        v.addProperty("totalDividend", money(sum(shop.where("fuwaDividends", r -> mine(r, u)), "dividendAmount")));
        return v;
    }

    static double sum(List<JsonObject> rows, String k) { return rows.stream().mapToDouble(r -> d(r, k)).sum(); }

    private JsonObject login(JsonObject u) {
        return obj("userid", s(u, "id"), "userType", s(u, "userType"), "token", shop.issueToken(u));
    }

    private JsonObject inviter(Call c) {
        JsonObject inviter = c.has("inviteCode") ? shop.first("users", u -> s(u, "inviteCode").equalsIgnoreCase(c.s("inviteCode"))) : null;
        if (c.has("inviteCode") && inviter == null) throw new Refuse("邀请码不存在");
        return inviter;
    }

    private JsonObject newUser(Call c, String phone) {
        JsonObject inviter = inviter(c);
        JsonObject u = shop.insert("users", obj("phone", phone, "password", c.s("password"),
                "nickname", c.has("nickname") ? c.s("nickname") : phone, "avatar", c.s("avatar"), "sex", c.has("sex") ? c.s("sex") : "0",
                "birthday", "", "address", "", "vipNum", "", "userType", "1", "userLevel", "0", "level", "1", "vipValidTime", "0",
                "balance", "0.00", "integral", "0", "rebate", "0.00", "vipBalance", "0.00", "vipBalanceSum", "0.00", "totalFuwaAmount", "0",
                "totalConsumeAmount", "0.00", "canRebateBalance", "0.00", "waitRebateBalance", "0.00", "shopId", "",
                "invitedBy", inviter == null ? "" : s(inviter, "id"), "openids", new JsonObject()));
        u.addProperty("inviteCode", "HF" + (100000 + Long.parseLong(s(u, "id"))));
        if (inviter != null) {
            double points = shop.settingD("invitePoints", 50);
            shop.credit(inviter, "integral", points, "integralDetails", "邀请好友注册");
            shop.insert("invitations", obj("userId", s(inviter, "id"), "inviteUserId", s(u, "id"), "points", (long) points, "amount", "0.00"));
            shop.insert("distributions", obj("userId", s(inviter, "id"), "fromUserId", s(u, "id"), "type", "2",
                    "distriNum", (long) points, "content", "邀请好友注册奖励" + (long) points + "积分"));
        }
        return u;
    }

    void register() {
        accounts();
        points();
        wallet();
        withdrawals();
        messages();
        clubCards();
        fuwa();
        business();
    }

    // ---- sign-up, login, profile --------------------------------------------------------------

    private void accounts() {
        api.on("getCode", c -> {
            String phone = c.s("phone"), type = c.s("type");
            if (!phone.matches("1\\d{10}")) throw new Refuse("手机号码格式不正确");
            JsonObject u = shop.userByPhone(phone);
            if ("1".equals(type) && u != null) throw new Refuse("该手机号已注册");
            if ("3".equals(type) && u == null) throw new Refuse("该手机号未注册");
            return ok(obj("code", shop.newSmsCode(phone, type)));
        });
        api.on("register", c -> {
            String phone = c.s("phone");
            if (shop.userByPhone(phone) != null) throw new Refuse("该手机号已注册");
            if (c.s("password").length() < 6) throw new Refuse("密码至少6位");
            inviter(c); // every refusal before the SMS code is used up
            if (!shop.takeSmsCode(phone, c.s("code"))) throw new Refuse("验证码错误");
            return ok(obj("userid", s(newUser(c, phone), "id")));
        });
        api.on("login", c -> {
            JsonObject u = shop.userByPhone(c.s("phone"));
            if (u == null || !s(u, "password").equals(c.s("password"))) throw new Refuse("手机号或密码错误");
            u.addProperty("deviceNumber", c.s("deviceNumber"));
            return ok(login(u));
        });
        api.on("forgetPwd", c -> {
            JsonObject u = shop.userByPhone(c.s("phone"));
            if (u == null) throw new Refuse("该手机号未注册");
            if (!shop.takeSmsCode(c.s("phone"), c.s("code"))) throw new Refuse("验证码错误");
            if (c.s("password").length() < 6) throw new Refuse("密码至少6位");
            u.addProperty("password", c.s("password"));
            return ok(obj());
        });
        api.on("thirdLogin", c -> {
            String key = c.s("type") + ":" + c.s("openid");
            JsonObject u = shop.first("users", x -> x.has("openids") && x.getAsJsonObject("openids").has(key));
            if (u == null) return ok(obj("isUser", "0"));
            JsonObject r = login(u);
            r.addProperty("isUser", "1");
            return ok(r);
        });
        api.on("bindPhone", c -> {
            String phone = c.s("phone");
            if (!shop.takeSmsCode(phone, c.s("code"))) throw new Refuse("验证码错误");
            JsonObject u = shop.userByPhone(phone);
            if (u == null) u = newUser(c, phone);
            else if (!s(u, "password").equals(c.s("password"))) throw new Refuse("密码错误");
            u.getAsJsonObject("openids").addProperty(c.s("type") + ":" + c.s("openid"), "1");
            return ok(login(u));
        });
        api.on("referToken", c -> {
            JsonObject u = c.user();
            shop.tokens.remove(c.token);
            return ok(login(u));
        });
        api.on("getUserInfo", c -> ok(userInfo(c.user())));
        api.on("updateUserInfo", c -> {
            JsonObject u = c.user();
            String value = c.s("new");
            String field;
            switch (c.s("type")) {
                case "1": field = "avatar"; break;
                case "2": field = "nickname"; if (value.trim().isEmpty()) throw new Refuse("昵称不能为空"); break;
                case "3": field = "sex"; break;
                case "5": field = "address"; value = areaPath(value).isEmpty() ? value : areaPath(value); break;
                case "6": field = "birthday"; break;
                case "7": field = "vipNum"; break;
                default: throw new Refuse("不支持的修改类型");
            }
            u.addProperty(field, value);
            return ok(obj());
        });
        api.on("changePwd", c -> {
            JsonObject u = c.user();
            if (!s(u, "password").equals(c.s("old"))) throw new Refuse("原密码错误");
            if (c.s("new").length() < 6) throw new Refuse("新密码至少6位");
            u.addProperty("password", c.s("new"));
            return ok(obj());
        });
        api.on("getInviteInfo", c -> {
            JsonObject u = c.user();
            return ok(obj("code", s(u, "inviteCode"), "shareTitle", shop.setting("shareTitle", "邀请好友"),
                    "shareDetail", shop.setting("shareDetail", ""), "shareIcon", shop.setting("shareIcon", "")));
        });
        api.on("myInviteMsg", c -> {
            JsonObject u = c.user();
            List<JsonObject> rows = shop.where("invitations", r -> mine(r, u));
            return ok(obj("inviteCount", rows.size(), "invitePoints", (long) sum(rows, "points"), "inviteAmount", money(sum(rows, "amount"))));
        });
        api.on("myInviteList", c -> {
            JsonObject u = c.user();
            List<JsonObject> rows = map(mineDesc("invitations", u), r -> {
                JsonObject f = shop.find("users", s(r, "inviteUserId"));
                return obj("userId", s(u, "id"), "inviteUserId", s(r, "inviteUserId"), "inviteTime", s(r, "createTime"),
                        "isLogin", shop.tokens.values().stream().anyMatch(t -> t[0].equals(s(f, "id"))) ? "1" : "0",
                        "inviteUserNickName", s(f, "nickname"), "inviteUserImg", s(f, "avatar"),
                        "inviteCount", "1", "invitePoints", s(r, "points"), "inviteAmount", s(r, "amount"));
            });
            return ok(page(rows, c.s("pageIndex"), c.s("pageSize")));
        });
        api.on("myInviteMsgList", c -> {
            JsonObject u = c.user();
            List<JsonObject> rows = map(mineDesc("distributions", u), r -> {
                JsonObject f = shop.find("users", s(r, "fromUserId"));
                return obj("id", s(r, "id"), "inviteUserImg", s(f, "avatar"), "fromUserName", s(f, "nickname"), "createTime", s(r, "createTime"),
                        "type", s(r, "type"), "distriNum", s(r, "distriNum"), "transactionLog", obj("content", s(r, "content")));
            });
            return ok(page(rows, c.s("pageIndex"), c.s("pageSize")));
        });
        api.on("getAddressList", c -> ok(obj("list", mineDesc("addresses", c.user()))));
        api.on("getDefaultAddress", c -> {
            JsonObject u = c.user();
            JsonObject a = shop.first("addresses", r -> mine(r, u) && "1".equals(s(r, "isDefault")));
            return ok(a == null ? obj("id", "0") : a);
        });
        api.on("addAddress", c -> {
            JsonObject u = c.user();
            if (c.s("name").isEmpty() || !c.s("phone").matches("1\\d{10}") || c.s("address").isEmpty()) throw new Refuse("请填写完整的收货信息");
            JsonObject a = shop.first("addresses", r -> mine(r, u) && s(r, "id").equals(c.s("id")));
            if (a == null) a = shop.insert("addresses", obj("userId", s(u, "id")));
            boolean first = shop.where("addresses", r -> mine(r, u)).size() == 1;
            for (String k : new String[]{"name", "phone", "areaid", "address"}) a.addProperty(k, c.s(k));
            a.addProperty("areaDetail", areaPath(c.s("areaid")));
            if ("1".equals(c.s("isDefault")) || first) defaultAddress(u, s(a, "id"));
            else a.addProperty("isDefault", "0");
            return ok(obj("id", s(a, "id")));
        });
        api.on("addressHandle", c -> {
            JsonObject u = c.user();
            JsonObject a = shop.first("addresses", r -> mine(r, u) && s(r, "id").equals(c.s("id")));
            if (a == null) throw new Refuse("地址不存在");
            if ("1".equals(c.s("type"))) defaultAddress(u, s(a, "id"));
            else if ("2".equals(c.s("type"))) shop.t("addresses").remove(a);
            else throw new Refuse("不支持的操作");
            return ok(obj());
        });
    }

    private void defaultAddress(JsonObject u, String id) {
        for (JsonObject r : shop.where("addresses", r -> mine(r, u))) r.addProperty("isDefault", s(r, "id").equals(id) ? "1" : "0");
    }

    /** "广东省深圳市南山区" for a district id. */
    private String areaPath(String id) {
        StringBuilder b = new StringBuilder();
        for (JsonObject a = shop.find("areas", id); a != null; a = shop.find("areas", s(a, "parentId"))) b.insert(0, s(a, "name"));
        return b.toString();
    }

    // ---- points -------------------------------------------------------------------------------

    private void points() {
        api.on("getMyIntegral", c -> {
            JsonObject u = c.user();
            List<JsonObject> goods = map(shop.where("goods", g -> "2".equals(s(g, "type")) && "1".equals(s(g, "status"))), api::goodsView);
            return ok(obj("integral", s(u, "integral"), "isSign", Shop.day(System.currentTimeMillis()).equals(s(u, "lastSignDay")) ? "1" : "0",
                    "continuationSignDays", s(u, "signDays"), "list", goods));
        });
        api.on("sign", c -> {
            JsonObject u = c.user();
            long now = System.currentTimeMillis();
            if (Shop.day(now).equals(s(u, "lastSignDay"))) throw new Refuse("今天已经签到过了");
            long days = Shop.day(now - Shop.DAY).equals(s(u, "lastSignDay")) ? (long) d(u, "signDays") + 1 : 1;
            long award = (long) shop.settingD("signPoints", 5) + Math.min(days - 1, 5);
            u.addProperty("lastSignDay", Shop.day(now));
            u.addProperty("signDays", String.valueOf(days));
            shop.credit(u, "integral", award, "integralDetails", "签到奖励");
            return ok(obj("integral", award, "continuationSignDays", days));
        });
        api.on("getIntegralDetailList", c -> ok(page(mineDesc("integralDetails", c.user()), c.s("page"), c.s("num"))));
        api.on("getBalanceDetailList", c -> ok(page(mineDesc("balanceDetails", c.user()), c.s("page"), c.s("num"))));
        api.on("givingPoints", c -> {
            JsonObject u = c.user(), to = shop.userByPhone(c.s("phone"));
            long points = (long) c.d("points");
            if (points <= 0) throw new Refuse("请输入赠送积分");
            if (to == null) return ok("0");
            if (to == u) return ok("3");
            if (d(u, "integral") < points) return ok("1");
            shop.credit(u, "integral", -points, "integralDetails", "赠送积分给" + s(to, "phone"));
            shop.credit(to, "integral", points, "integralDetails", "获赠积分(" + s(u, "phone") + ")");
            return ok("2");
        });
        api.on("getPointsConfig", c -> ok(obj("scale", shop.setting("pointsScale", "10"))));
        api.on("getRebateConfig", c -> ok(obj("goodsRebateRate", shop.setting("goodsRebateRate", "0.1"),
                "distributionRate", shop.setting("distributionRate", "0.05"))));
        api.on("getUserMsgById", c -> {
            JsonObject u = c.user();
            return ok(obj("totalConsumeAmount", money(d(u, "totalConsumeAmount")), "canRebateBalance", money(d(u, "canRebateBalance")),
                    "alreadyRebateBalance", money(sum(shop.where("earnings", r -> mine(r, u) && "3".equals(s(r, "type"))), "amount")),
                    "remainConsumeAmount", money(d(u, "vipBalance")), "waitRebateBalance", money(d(u, "waitRebateBalance"))));
        });
        api.on("getRebateYear", c -> {
            JsonObject u = c.user();
            TreeSet<Integer> years = new TreeSet<>();
            years.add(Calendar.getInstance().get(Calendar.YEAR));
            for (JsonObject r : shop.where("rebates", r -> mine(r, u))) years.add(field((long) d(r, "createTime"), Calendar.YEAR));
            return ok(obj("showYearList", years.toString().replace(" ", "")));
        });
        api.on("getUserRebateList", c -> {
            JsonObject u = c.user();
            List<JsonObject> rows = map(mineDesc("rebates", u), r -> {
                long t = (long) d(r, "createTime");
                int y = field(t, Calendar.YEAR), m = field(t, Calendar.MONTH) + 1;
                double month = sum(shop.where("rebates", x -> mine(x, u) && field((long) d(x, "createTime"), Calendar.YEAR) == y
                        && field((long) d(x, "createTime"), Calendar.MONTH) + 1 == m), "amount");
                JsonObject v = copy(r);
                v.addProperty("year", String.valueOf(y));
                v.addProperty("month", String.valueOf(m));
                v.addProperty("showYearAndMonth", y + "年" + m + "月");
                v.addProperty("showTotalAmount", money(month));
                return v;
            });
            if (c.has("thisYear")) rows.removeIf(v -> !s(v, "year").equals(String.valueOf((long) c.d("thisYear"))));
            if (c.has("thisMonth")) rows.removeIf(v -> !s(v, "month").equals(String.valueOf((long) c.d("thisMonth"))));
            return ok(page(rows, c.s("pageIndex"), c.has("pageSize") ? c.s("pageSize") : "1000"));
        });
    }

    private static int field(long millis, int f) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.get(f);
    }

    // ---- wallet: top-ups are prepay orders that stay unpaid -----------------------------------

    private void wallet() {
        api.on("weixinConfig", c -> ok(obj("appid", shop.setting("weixinAppId", "wx0000000000000000"))));
        for (String cmd : new String[]{"weixinPrepay", "alipayPrepay", "weixinPrepayForPoints", "alipayPrepayForPoints"}) {
            api.on(cmd, c -> {
                JsonObject u = c.user();
                double fee = c.d("orderFee");
                if (fee <= 0) throw new Refuse("请输入正确的金额");
                String no = "PP" + System.currentTimeMillis() + shop.random.nextInt(100);
                JsonObject pp = shop.insert("prepays", obj("userId", s(u, "id"), "channel", cmd.startsWith("weixin") ? "weixin" : "alipay",
                        "purpose", cmd.endsWith("ForPoints") ? "points" : "balance", "orderFee", money(fee), "outTradeNo", no, "ip", c.s("ip"), "status", "unpaid"));
                // In this stub the Alipay order string holds only the app id, trade number, amount
                // and subject, with no sign. A real server hands the Alipay app SDK an order
                // string signed with the merchant's private key.
                if (cmd.startsWith("alipay"))
                    return ok(obj("key", "app_id=" + shop.setting("alipayAppId", "2000000000000000") + "&out_trade_no=" + no
                            + "&total_amount=" + money(fee) + "&subject=" + (cmd.endsWith("ForPoints") ? "积分购买" : "余额充值")));
                String nonce = Long.toHexString(shop.random.nextLong());
                // The sign in this stub is the upper-case hex of the Java hash of the trade number
                // plus nonce. WeChat Pay's app payment instead expects a signature made with the
                // merchant's API key over the sorted request fields.
                return ok(obj("appid", shop.setting("weixinAppId", "wx0000000000000000"), "partnerid", shop.setting("weixinPartnerId", "1900000000"),
                        "prepayid", "wx" + s(pp, "createTime") + s(pp, "id"), "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "packages", "Sign=WXPay", "sign", Integer.toHexString((no + nonce).hashCode()).toUpperCase()));
            });
        }
    }

    // ---- bank accounts and withdrawals (isdefault "0" marks the default account, as the app reads it) --

    private void withdrawals() {
        api.on("bankList", c -> ok(shop.t("banks")));
        api.on("bankAccountList", c -> {
            JsonObject u = c.user();
            List<JsonObject> rows = map(mineDesc("bankAccounts", u), r -> {
                JsonObject v = copy(r);
                v.addProperty("bankName", s(shop.find("banks", s(r, "bankId")), "name"));
                return v;
            });
            rows.sort(Comparator.comparing((JsonObject r) -> s(r, "isdefault")));
            return ok(page(rows, c.s("pageIndex"), c.s("pageSize")));
        });
        api.on("addBankAccount", c -> {
            JsonObject u = c.user();
            if (shop.find("banks", c.s("bankId")) == null || !c.s("cardNo").matches("\\d{12,19}") || c.s("name").trim().isEmpty()) return ok("0");
            boolean first = shop.first("bankAccounts", r -> mine(r, u)) == null;
            shop.insert("bankAccounts", obj("userId", s(u, "id"), "name", c.s("name"), "bankId", c.s("bankId"), "cardNo", c.s("cardNo"),
                    "isdefault", first ? "0" : "1", "isbank", "1", "updateTime", String.valueOf(System.currentTimeMillis()), "remark", ""));
            return ok("1");
        });
        api.on("updateDefaultAccount", c -> {
            JsonObject u = c.user();
            if (shop.first("bankAccounts", r -> mine(r, u) && s(r, "id").equals(c.s("id"))) == null) return ok("0");
            for (JsonObject r : shop.where("bankAccounts", r -> mine(r, u))) r.addProperty("isdefault", s(r, "id").equals(c.s("id")) ? "0" : "1");
            return ok("1");
        });
        api.on("updateBankAccount", c -> {
            JsonObject u = c.user();
            JsonObject a = shop.first("bankAccounts", r -> mine(r, u) && s(r, "id").equals(c.s("id")));
            if (a == null) return ok("0");
            shop.t("bankAccounts").remove(a);
            JsonObject rest = shop.first("bankAccounts", r -> mine(r, u));
            if ("0".equals(s(a, "isdefault")) && rest != null) rest.addProperty("isdefault", "0");
            return ok("1");
        });
        api.on("handleCode", c -> {
            JsonObject u = c.user();
            if (!c.s("password").matches("\\d{6}")) return ok("0");
            u.addProperty("securityCode", c.s("password"));
            return ok("1");
        });
        api.on("handleCheckCode", c -> ok(s(c.user(), "securityCode").equals(c.s("password")) && !c.s("password").isEmpty() ? "1" : "0"));
        api.on("handleQueryCode", c -> ok(s(c.user(), "securityCode").isEmpty() ? "0" : "1"));
        api.on("withContent", c -> okData(obj("canWithdrawBalance", money(d(c.user(), "rebate")),
                "withContent", shop.setting("withdrawText", ""), "minAmount", shop.setting("withdrawMin", "100"), "maxCount", shop.setting("withdrawPerDay", "1"))));
        api.on("withInsert", c -> {
            JsonObject u = c.user();
            JsonObject a = shop.first("bankAccounts", r -> mine(r, u) && s(r, "id").equals(c.s("id")));
            double amount = c.d("amount");
            if (a == null || amount <= 0) return okData("0");
            if (amount < shop.settingD("withdrawMin", 100)) return okData("2");
            if (shop.where("earnings", r -> mine(r, u) && "1".equals(s(r, "type")) && today(r)).size() >= shop.settingD("withdrawPerDay", 1)) return okData("3");
            if (d(u, "rebate") < amount - 1e-9) return okData("0");
            String card = s(a, "cardNo");
            earn(shop, u, 1, -amount, "提现", "提现至" + s(shop.find("banks", s(a, "bankId")), "name") + "(" + card.substring(card.length() - 4) + ")，审核中");
            shop.sysMessage(s(u, "id"), "提现申请已提交", "您申请提现" + money(amount) + "元，正在审核", "1");
            return okData("1");
        });
        api.on("allWithdrawHistoryList", c -> {
            JsonObject u = c.user();
            String type = c.s("type"), status = c.s("status");
            List<JsonObject> rows = mineDesc("earnings", u);
            rows.removeIf(r -> (!type.isEmpty() && !type.equals("0") && !s(r, "type").equals(type)) || (!status.isEmpty() && !status.equals("0") && !s(r, "status").equals(status)));
            return ok(page(rows, c.s("pageIndex"), c.s("pageSize")));
        });
        api.on("getWithdrawHistoryAmount", c -> {
            JsonObject u = c.user();
            String type = c.s("type");
            List<JsonObject> rows = shop.where("earnings", r -> mine(r, u) && (type.isEmpty() || type.equals("0") || s(r, "type").equals(type)));
            double out = sum(rows.stream().filter(r -> "1".equals(s(r, "status"))).collect(java.util.stream.Collectors.toList()), "amount");
            double in = sum(rows.stream().filter(r -> "2".equals(s(r, "status"))).collect(java.util.stream.Collectors.toList()), "amount");
            String key = new String[]{"", "txAmount", "fxAmount", "flAmount", "xtAmount", "hyAmount", "fwAmount"}[Math.max(0, Math.min(6, (int) c.d("type")))];
            JsonObject body = obj("zcAmount", money(out), "srAmount", money(in));
            if (!key.isEmpty() && !key.equals("xtAmount")) body = obj(key, money(in + out));
            return ok(body);
        });
    }

    // ---- messages -----------------------------------------------------------------------------

    private void messages() {
        api.on("getMessageCount", c -> {
            JsonObject u = c.user();
            api.shipDueOrders();
            return ok(String.valueOf(shop.where("messages", r -> mine(r, u) && !"1".equals(s(r, "read"))).size()
                    + shop.where("sysMessages", r -> mine(r, u) && !"1".equals(s(r, "read"))).size()));
        });
        api.on("getMessageList", c -> {
            JsonObject u = c.user();
            api.shipDueOrders();
            List<JsonObject> sys = mineDesc("sysMessages", u);
            long unread = sys.stream().filter(r -> !"1".equals(s(r, "read"))).count();
            JsonObject body = page(mineDesc("messages", u), c.s("page"), c.s("num"));
            for (com.google.gson.JsonElement e : body.getAsJsonArray("list")) e.getAsJsonObject().addProperty("read", "1");
            body.add("sysMsgInfo", sys.isEmpty() ? obj("detail", "", "time", "", "sysCount", "0")
                    : obj("detail", s(sys.get(0), "detail"), "time", s(sys.get(0), "time"), "sysCount", unread));
            return ok(body);
        });
        api.on("delMessage", c -> {
            JsonObject u = c.user();
            if (!shop.t("messages").removeIf(r -> mine(r, u) && s(r, "id").equals(c.s("id")))) throw new Refuse("消息不存在");
            return ok(obj());
        });
        api.on("getSysMsgList", c -> {
            JsonObject body = page(mineDesc("sysMessages", c.user()), c.s("page"), c.s("num"));
            for (com.google.gson.JsonElement e : body.getAsJsonArray("list")) e.getAsJsonObject().addProperty("read", "1");
            return ok(body);
        });
    }

    // ---- club cards ---------------------------------------------------------------------------

    private void clubCards() {
        api.on("vipList", c -> okData(page(shop.where("clubCards", k -> !"0".equals(s(k, "status"))), c.s("pageIndex"), c.has("pageSize") ? c.s("pageSize") : "100")));
        api.on("vipFindOne", c -> {
            JsonObject k = shop.find("clubCards", c.s("id"));
            if (k == null) throw new Refuse("会员卡不存在");
            return okData(k);
        });
        api.on("userMemberAdd", c -> {
            JsonObject u = c.user(), k = shop.find("clubCards", c.s("id"));
            if (k == null) throw new Refuse("会员卡不存在");
            if (d(k, "stock") <= 0) return okData("5");
            if (shop.where("userMembers", r -> mine(r, u) && today(r)).size() >= shop.settingD("cardsPerDay", 3)) return okData("4");
            if (d(u, "balance") < d(k, "price") - 1e-9) return okData("2");
            shop.credit(u, "balance", -d(k, "price"), "balanceDetails", "购买" + s(k, "name"));
            // A card's integral is a percentage of its price given as points (the app shows price * integral / 100).
            long points = (long) (d(k, "price") * d(k, "integral") * 0.01);
            if (points > 0) shop.credit(u, "integral", points, "integralDetails", "购买" + s(k, "name") + "赠送");
            if (d(k, "fuwa") > 0) {
                u.addProperty("totalFuwaAmount", String.valueOf((long) (d(u, "totalFuwaAmount") + d(k, "fuwa"))));
                shop.insert("fuwaRecords", obj("userId", s(u, "id"), "remark", "购买" + s(k, "name") + "获得福娃", "amount", "+" + s(k, "fuwa")));
            }
            u.addProperty("userLevel", String.valueOf((long) Math.max(d(u, "userLevel"), d(k, "level"))));
            long from = Math.max(System.currentTimeMillis(), (long) d(u, "vipValidTime"));
            u.addProperty("vipValidTime", String.valueOf(from + 365 * Shop.DAY));
            u.addProperty("vipBalance", money(d(u, "vipBalance") + d(k, "quota")));
            u.addProperty("vipBalanceSum", money(d(u, "vipBalanceSum") + d(k, "quota")));
            k.addProperty("stock", String.valueOf((long) d(k, "stock") - 1));
            k.addProperty("totalSellAmount", String.valueOf((long) d(k, "totalSellAmount") + 1));
            shop.insert("userMembers", obj("userId", s(u, "id"), "vipId", s(k, "id"), "name", s(k, "name"), "levelRemark", s(k, "name"),
                    "price", s(k, "price"), "img", s(k, "img"), "fuwa", s(k, "fuwa"), "returnPeriods", "0/" + s(k, "returnPeriods")));
            return okData("1");
        });
        api.on("userMemberList", c -> okData(page(mineDesc("userMembers", c.user()), c.s("pageIndex"), c.s("pageSize"))));
        api.on("vipRebateList", c -> okData(page(mineDesc("clubRebates", c.user()), c.s("pageIndex"), c.s("pageSize"))));
    }

    // ---- FuWa holdings and auctions -----------------------------------------------------------

    private void fuwa() {
        api.on("getFuwaList", c -> {
            JsonObject u = c.user();
            JsonObject r = okData(page(mineDesc("2".equals(c.s("type")) ? "fuwaDividends" : "fuwaRecords", u), c.s("pageIndex"), c.s("pageSize")));
            r.addProperty("showTotalAmount", s(u, "totalFuwaAmount"));
            r.addProperty("showTotalDividend", money(sum(shop.where("fuwaDividends", x -> mine(x, u)), "dividendAmount")));
            return r;
        });
        api.on("handleAuction", c -> {
            JsonObject u = c.user();
            settleAuctions();
            String type = c.has("type") ? c.s("type") : "1";
            long now = System.currentTimeMillis();
            List<JsonObject> rows;
            if (type.equals("4")) rows = shop.where("auctions", a -> s(a, "sellerId").equals(s(u, "id")));
            else if (type.equals("5")) rows = shop.where("auctions", a -> shop.first("bids", b -> s(b, "auctionId").equals(s(a, "id")) && mine(b, u)) != null);
            else rows = shop.where("auctions", a -> d(a, "endTime") > now);
            Comparator<JsonObject> order = type.equals("2") ? by("totalBidAmount").reversed()
                    : type.equals("3") ? Comparator.comparingDouble(a -> Math.max(d(a, "concludedPrice"), d(a, "startPrice"))) : by("createTime").reversed();
            rows.sort(order);
            rows = map(rows, a -> auctionView(a, u, now));
            List<JsonObject> done = shop.where("auctions", a -> "1".equals(s(a, "settled")) && d(a, "totalBidAmount") > 0 && d(a, "endTime") > now - Shop.DAY);
            JsonObject r = okData(page(rows, c.s("pageIndex"), c.s("pageSize")));
            r.addProperty("yesterdayPrice", done.isEmpty() ? "0" : money(sum(done, "concludedPrice") / done.size()));
            r.addProperty("highPrice", done.stream().mapToDouble(a -> d(a, "concludedPrice")).max().stream().mapToObj(Shop::money).findFirst().orElse("0"));
            r.addProperty("lowPrice", done.stream().mapToDouble(a -> d(a, "concludedPrice")).min().stream().mapToObj(Shop::money).findFirst().orElse("0"));
            return r;
        });
        api.on("addAuctionPublishHistory", c -> {
            JsonObject u = c.user();
            long amount = (long) c.d("amount"), start = (long) c.d("startPrice");
            if (amount <= 0 || start <= 0 || start % 100 != 0) return okData("4");
            if (d(u, "totalFuwaAmount") < amount) return okData("3");
            if (shop.where("auctions", a -> s(a, "sellerId").equals(s(u, "id")) && today(a)).size() >= shop.settingD("auctionsPerDay", 3)) return okData("2");
            u.addProperty("totalFuwaAmount", String.valueOf((long) d(u, "totalFuwaAmount") - amount));
            shop.insert("fuwaRecords", obj("userId", s(u, "id"), "remark", "发布竞拍冻结福娃", "amount", "-" + amount));
            shop.insert("auctions", obj("sellerId", s(u, "id"), "tradeNo", "AU" + System.currentTimeMillis(), "amount", amount, "startPrice", start,
                    "concludedPrice", "0", "topBidderId", "", "totalBidAmount", "0", "settled", "0",
                    "endTime", String.valueOf(System.currentTimeMillis() + (long) (shop.settingD("auctionHours", 24) * 3_600_000L))));
            return okData("1");
        });
        api.on("addAuctionBidhHistory", c -> {
            JsonObject u = c.user();
            settleAuctions();
            JsonObject a = shop.first("auctions", x -> s(x, "tradeNo").equals(c.s("tradeNo")));
            long price = (long) c.d("bidPrice");
            if (a == null || d(a, "endTime") <= System.currentTimeMillis()) return okData("0");
            if (price < d(a, "startPrice") || price <= d(a, "concludedPrice") || s(a, "sellerId").equals(s(u, "id"))) return okData("1");
            if (shop.where("bids", b -> mine(b, u) && today(b)).size() >= shop.settingD("bidsPerDay", 20)) return okData("2");
            boolean top = s(a, "topBidderId").equals(s(u, "id"));
            double need = price - (top ? d(a, "concludedPrice") : 0);
            if (d(u, "integral") < need) return okData("3");
            JsonObject prev = shop.find("users", s(a, "topBidderId"));
            if (prev != null && !top) shop.credit(prev, "integral", d(a, "concludedPrice"), "integralDetails", "竞拍被超出，退还积分");
            shop.credit(u, "integral", -need, "integralDetails", "竞拍出价冻结积分");
            a.addProperty("concludedPrice", String.valueOf(price));
            a.addProperty("topBidderId", s(u, "id"));
            a.addProperty("totalBidAmount", String.valueOf((long) d(a, "totalBidAmount") + 1));
            shop.insert("bids", obj("auctionId", s(a, "id"), "userId", s(u, "id"), "price", price));
            return okData("4");
        });
        api.on("updatePublishStatus", c -> okData(String.valueOf(settleAuctions())));
        api.on("getHistoricalTrendsList", c -> {
            List<JsonObject> days = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int i = 6; i >= 0; i--) {
                String day = Shop.day(now - i * Shop.DAY);
                List<JsonObject> sold = shop.where("auctions", a -> "1".equals(s(a, "settled")) && d(a, "totalBidAmount") > 0 && Shop.day((long) d(a, "endTime")).equals(day));
                double hi = sold.stream().mapToDouble(a -> d(a, "concludedPrice")).max().orElse(0);
                double lo = sold.stream().mapToDouble(a -> d(a, "concludedPrice")).min().orElse(0);
                days.add(obj("daytime", day, "highprice", money(hi), "lowprice", money(lo), "averagePrice", money(sold.isEmpty() ? 0 : sum(sold, "concludedPrice") / sold.size())));
            }
            return okData(obj("data", days));
        });
    }

    private JsonObject auctionView(JsonObject a, JsonObject viewer, long now) {
        JsonObject v = copy(a);
        JsonObject top = shop.find("users", s(a, "topBidderId"));
        boolean open = d(a, "endTime") > now;
        v.addProperty("remainTime", String.valueOf(Math.max(0, (long) d(a, "endTime") - now)));
        v.addProperty("condition", open ? (top != null && top == viewer ? "0" : "1") : d(a, "totalBidAmount") > 0 ? "3" : "2");
        v.addProperty("status", open ? "1" : "2");
        v.addProperty("nickname", s(top, "nickname"));
        v.addProperty("portrait", s(top, "avatar"));
        return v;
    }

    /** Ends due auctions: the winner gets the FuWa and the seller the points; an auction without bids returns the FuWa. */
    private int settleAuctions() {
        int n = 0;
        for (JsonObject a : shop.where("auctions", x -> !"1".equals(s(x, "settled")) && d(x, "endTime") <= System.currentTimeMillis())) {
            JsonObject seller = shop.find("users", s(a, "sellerId")), winner = shop.find("users", s(a, "topBidderId"));
            long amount = (long) d(a, "amount");
            JsonObject to = winner != null ? winner : seller;
            if (to != null) {
                to.addProperty("totalFuwaAmount", String.valueOf((long) d(to, "totalFuwaAmount") + amount));
                shop.insert("fuwaRecords", obj("userId", s(to, "id"), "remark", winner != null ? "竞拍获得福娃" : "竞拍流拍退还福娃", "amount", "+" + amount));
            }
            if (winner != null && seller != null) shop.credit(seller, "integral", d(a, "concludedPrice"), "integralDetails", "福娃竞拍成交");
            a.addProperty("settled", "1");
            n++;
        }
        return n;
    }

    // ---- shop applications and uploads --------------------------------------------------------

    private void business() {
        api.on("getMyShopDetail", c -> {
            JsonObject u = c.user();
            JsonObject app = shop.first("shopApplications", r -> mine(r, u));
            return ok(app == null ? obj() : app);
        });
        api.on("addBusiness", c -> saveBusiness(c, true));
        api.on("updateBusiness", c -> saveBusiness(c, false));
        api.on("addStore", c -> {
            JsonObject u = c.user();
            if (c.s("name").trim().isEmpty() || !c.s("phone").matches("1\\d{10}")) throw new Refuse("请填写完整的加盟信息");
            if (shop.where("storeApplications", r -> mine(r, u) && today(r)).size() >= shop.settingD("storeApplicationsPerDay", 3)) return ok("2");
            shop.insert("storeApplications", obj("userId", s(u, "id"), "area", c.s("area"), "name", c.s("name"), "phone", c.s("phone")));
            return ok("1");
        });
        api.on("upload", c -> {
            if (c.files.isEmpty()) throw new Refuse("没有上传文件");
            byte[] data = c.files.values().iterator().next();
            String name = ShopServer.newFileName(c.s("_fileName"));
            shop.files.put(name, data);
            JsonObject u = c.userOrNull();
            shop.insert("uploads", obj("userId", s(u, "id"), "name", name, "size", data.length, "tag", c.s("type")));
            return ok(c.base + "upload/" + name);
        });
    }

    private JsonObject saveBusiness(Call c, boolean add) {
        JsonObject u = c.user();
        for (String k : new String[]{"name", "typeId", "phone", "address"}) if (c.s(k).trim().isEmpty()) throw new Refuse("请填写完整的商家信息");
        JsonObject app = shop.first("shopApplications", r -> mine(r, u));
        if (app != null && !"3".equals(s(app, "isCheck"))) throw new Refuse(add ? "您已提交过申请" : "申请审核中，不能修改");
        if (app == null) app = shop.insert("shopApplications", obj("userId", s(u, "id")));
        JsonObject type = shop.find("shopTypes", c.s("typeId"));
        String region = c.s("regionId");
        for (Object[] kv : new Object[][]{{"name", c.s("name")}, {"detail", c.s("introduce")}, {"type", c.s("typeId")}, {"typeStr", s(type, "name")},
                {"phone", c.s("phone")}, {"address", c.s("address")}, {"time", c.s("openTime") + "-" + c.s("finishTime")},
                {"regionId", region}, {"nameStr", areaPath(region)}, {"icon", c.s("shopImage")},
                {"aptitude", c.s("aptitudeImage")}, {"isCheck", "1"}, {"count", "0"}, {"success", "0"}, {"review", "0"}, {"price", "0.00"}, {"integral", "0"}})
            app.addProperty((String) kv[0], (String) kv[1]);
        shop.sysMessage(s(u, "id"), "商家入驻申请已提交", "您的商家入驻申请“" + c.s("name") + "”已提交，请等待审核", "0");
        return ok("success");
    }
}
