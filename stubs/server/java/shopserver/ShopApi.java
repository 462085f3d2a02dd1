// Stand-in for the shop server's API: the table of every api/<name> the app calls (Retrofit Api, Volley
// postJson paths, HRNetwork commands), each computed from the in-memory Shop state and the request and
// answered in the envelope its callers read ({code, result, resultMsg, msg, body} or {code, msg, data}).
// Catalogue, shops, activities, content and orders are here; accounts and money are in AccountApi.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static shopserver.Shop.by;
import static shopserver.Shop.copy;
import static shopserver.Shop.d;
import static shopserver.Shop.money;
import static shopserver.Shop.obj;
import static shopserver.Shop.page;
import static shopserver.Shop.s;

final class ShopApi {
    /** One request: its name, parameters (envelope params merged), uploaded parts and the caller's token. */
    static final class Call {
        final String name, token, base;
        final JsonObject p;
        final Map<String, byte[]> files;
        private final Shop shop;

        Call(Shop shop, String name, JsonObject p, Map<String, byte[]> files, String token, String base) {
            this.shop = shop; this.name = name; this.p = p; this.files = files; this.token = token; this.base = base;
        }

        String s(String k) { return Shop.s(p, k); }

        double d(String k) { return Shop.num(s(k)); }

        boolean has(String k) { String v = s(k); return !v.isEmpty() && !v.equals("0"); }

        /** The logged-in user; an unknown or expired token ends the request with code "100". */
        JsonObject user() {
            JsonObject u = shop.userByToken(token);
            if (u == null) throw new Relogin();
            return u;
        }

        JsonObject userOrNull() { return shop.userByToken(token); }

        String uid() { return Shop.s(user(), "id"); }
    }

    static final class Relogin extends RuntimeException { }

    /** A refused request: answered with result "-1" and the message. */
    static final class Refuse extends RuntimeException {
        Refuse(String msg) { super(msg); }
    }

    interface Handler { JsonObject run(Call c); }

    final Shop shop;
    final Map<String, Handler> table = new LinkedHashMap<>();

    ShopApi(Shop shop) {
        this.shop = shop;
        catalogue();
        shopsAndActivities();
        orders();
        new AccountApi(this).register();
        expandSeedOrders();
    }

    void on(String name, Handler h) { table.put(name, h); }

    JsonObject handle(String name, JsonObject params, Map<String, byte[]> files, String token, String base) {
        Handler h = table.get(name);
        if (h == null) return fail("未知接口: " + name);
        try {
            return h.run(new Call(shop, name, params, files, token, base));
        } catch (Relogin e) {
            return obj("code", "100", "result", "-1", "resultMsg", "用户登录状态已失效，请重新登录！", "msg", "用户登录状态已失效，请重新登录！");
        } catch (Refuse e) {
            return fail(e.getMessage());
        }
    }

    // ---- envelopes ----------------------------------------------------------------------------

    static JsonObject ok(Object body) {
        return obj("code", "0", "result", "0", "resultMsg", "成功", "msg", "成功", "body", body);
    }

    /** The {code, msg, data} answer (with result too, since HttpPostHelper's callback checks result). */
    static JsonObject okData(Object data) {
        return obj("code", "0", "result", "0", "resultMsg", "成功", "msg", "成功", "data", data);
    }

    /** A refusal; ErrDescription too, which the framework's API layer (ApiService) reads. */
    static JsonObject fail(String msg) { return obj("code", "-1", "result", "-1", "resultMsg", msg, "msg", msg, "ErrDescription", msg); }

    static JsonArray arr(List<JsonObject> rows) { return (JsonArray) Shop.json(rows); }

    static <T> List<T> map(List<JsonObject> rows, Function<JsonObject, T> f) { return rows.stream().map(f).collect(Collectors.toList()); }

    static List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> c) { rows.sort(c); return rows; }

    // ---- views --------------------------------------------------------------------------------

    /** A goods row as the app reads it: products with specs, the spec choices, images and totals. */
    JsonObject goodsView(JsonObject g) {
        JsonObject v = copy(g, "images");
        String id = s(g, "id");
        JsonArray images = new JsonArray();
        if (g.has("images")) for (JsonElement e : g.getAsJsonArray("images")) images.add(obj("goodsId", id, "image", e.getAsString()));
        v.add("goodsImages", images);
        v.addProperty("icon", images.size() > 0 ? s(images.get(0).getAsJsonObject(), "image") : "");
        Map<String, List<String>> choices = new LinkedHashMap<>();
        double price = Double.MAX_VALUE, market = 0;
        long stock = 0, sold = 0;
        JsonArray products = new JsonArray();
        for (JsonElement e : products(g)) {
            JsonObject pr = e.getAsJsonObject().deepCopy();
            pr.addProperty("goodsId", id);
            StringBuilder specs = new StringBuilder();
            JsonArray list = pr.has("specsList") ? pr.getAsJsonArray("specsList") : new JsonArray();
            for (JsonElement se : list) {
                JsonObject sp = se.getAsJsonObject();
                choices.computeIfAbsent(s(sp, "name"), k -> new ArrayList<>());
                if (!choices.get(s(sp, "name")).contains(s(sp, "value"))) choices.get(s(sp, "name")).add(s(sp, "value"));
                specs.append(specs.length() == 0 ? "" : ",").append('"').append(s(sp, "name")).append("\":\"").append(s(sp, "value")).append('"');
            }
            pr.addProperty("specs", list.size() == 0 ? "" : "{" + specs + "}");
            if (!pr.has("warnStock")) pr.addProperty("warnStock", "5");
            if (d(pr, "price") < price) { price = d(pr, "price"); market = d(pr, "marketPrice"); }
            stock += (long) d(pr, "stock");
            sold += (long) d(pr, "soldVolume");
            products.add(pr);
        }
        v.add("goodsProduct", products);
        JsonArray values = new JsonArray();
        choices.forEach((k, l) -> values.add(obj("name", k, "value", l)));
        v.add("goodsProduct2", values);
        boolean points = "2".equals(s(g, "type"));
        v.addProperty("price", products.size() == 0 ? "0" : points ? String.valueOf(Math.round(price)) : money(price));
        v.addProperty("marketPrice", points ? String.valueOf(Math.round(market)) : money(market));
        v.addProperty("specialPrice", s(v, "price"));
        v.addProperty("inventory", String.valueOf(stock));
        v.addProperty("remainInventory", String.valueOf(stock));
        v.addProperty("soldCount", String.valueOf(sold));
        v.addProperty("sendPoints", products.size() == 0 ? "0" : s(products.get(0).getAsJsonObject(), "sendPoints"));
        v.addProperty("isTravelGoods", "3".equals(s(g, "type")) ? "1" : "0");
        v.addProperty("travelTypeId", "3".equals(s(g, "type")) ? s(g, "categoryId") : "");
        JsonObject cat = shop.find("categories", s(g, "categoryId"));
        v.addProperty("categoryName", s(cat, "name"));
        JsonObject city = shop.find("cities", s(g, "placeCityId"));
        v.addProperty("firstPlace", s(city, "name"));
        v.addProperty("proviceId", s(city, "provinceId"));
        v.addProperty("cityId", s(g, "placeCityId"));
        return v;
    }

    static JsonArray products(JsonObject goods) {
        return goods.has("goodsProduct") ? goods.getAsJsonArray("goodsProduct") : new JsonArray();
    }

    JsonObject product(JsonObject goods, String productId) {
        for (JsonElement e : products(goods))
            if (s(e.getAsJsonObject(), "id").equals(productId)) return e.getAsJsonObject();
        return null;
    }

    /** A shop with its distance (whole metres, as the shop lists read it) from the caller's position. */
    JsonObject shopView(JsonObject sh, Call c) {
        JsonObject v = copy(sh);
        double lat = c.d("myLatitude"), lng = c.d("myLongitude");
        double km = 0;
        if (lat != 0 || lng != 0) {
            double a1 = Math.toRadians(lat), a2 = Math.toRadians(d(sh, "latitude"));
            double dl = Math.toRadians(d(sh, "longitude") - lng), da = a2 - a1;
            double h = Math.pow(Math.sin(da / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
            km = 12742 * Math.asin(Math.sqrt(h));
        }
        v.addProperty("distance", String.valueOf(Math.round(km * 1000)));
        v.addProperty("myLatitude", c.s("myLatitude"));
        v.addProperty("myLongitude", c.s("myLongitude"));
        return v;
    }

    /** An activity with its sign-up count, status (1 open, 2 sign-up closed, 3 ended) and the caller's readyJoin. */
    JsonObject activityView(JsonObject a, JsonObject user) {
        JsonObject v = copy(a);
        String id = s(a, "id");
        int joined = shop.where("signups", r -> s(r, "activityId").equals(id)).size();
        long now = System.currentTimeMillis();
        int status = now >= d(a, "endTime") ? 3 : now >= d(a, "startTime") || joined >= d(a, "restrictNum") ? 2 : 1;
        v.addProperty("existNum", String.valueOf(joined));
        v.addProperty("status", String.valueOf(status));
        v.addProperty("readyJoin", user != null && shop.first("signups", r -> s(r, "activityId").equals(id)
                && s(r, "userId").equals(s(user, "id"))) != null ? "1" : "0");
        v.addProperty("icon", s(a, "coverImage"));
        v.addProperty("address", s(a, "addrDetail"));
        v.addProperty("time", Shop.day((long) d(a, "startTime")));
        return v;
    }

    /** True when a place filter (proviceCityId, proviceCityType "1" province / else city) admits the city. */
    boolean inPlace(String cityId, Call c) {
        String pid = c.s("proviceCityId");
        if (pid.isEmpty() || pid.equals("0")) return true;
        if ("1".equals(c.s("proviceCityType"))) return s(shop.find("cities", cityId), "provinceId").equals(pid);
        return cityId.equals(pid);
    }

    // ---- catalogue ----------------------------------------------------------------------------

    private void catalogue() {
        on("startupPageList", c -> ok(shop.t("startupPages")));
        on("queryEditionOne", c -> ok(shop.first("editions", e -> c.s("appType").isEmpty() || s(e, "appType").equals(c.s("appType")))));
        on("getConfig", c -> {
            if (!shop.config.has(c.s("field"))) throw new Refuse("没有该配置");
            return ok(obj("field", c.s("field"), "value", s(shop.config, c.s("field"))));
        });
        on("queryCategory", c -> {
            String type = c.s("type");
            return ok(shop.where("categories", k -> type.isEmpty() || type.equals("0") ? !s(k, "type").equals("3") : s(k, "type").equals(type)));
        });
        on("queryGoods", c -> {
            String type = c.s("type"), cat = c.s("categoryId");
            boolean travel = "1".equals(c.s("is_travel_goods")) || "3".equals(type);
            List<JsonObject> rows = map(shop.where("goods", g -> "1".equals(s(g, "status"))
                    && travel == "3".equals(s(g, "type"))
                    && (type.isEmpty() || type.equals("0") || s(g, "type").equals(type))
                    && (cat.isEmpty() || cat.equals("0") || s(g, "categoryId").equals(cat))
                    && inPlace(s(g, "placeCityId"), c)), this::goodsView);
            sortGoods(rows, c);
            return ok(page(rows, c.s("pageIndex"), c.s("pageSize")));
        });
        on("queryGoodsOne", c -> {
            JsonObject g = shop.find("goods", c.s("id"));
            if (g == null) throw new Refuse("商品不存在");
            return ok(goodsView(g));
        });
        on("queryGoodsAndShops", c -> {
            String name = c.s("name");
            boolean travel = "3".equals(c.s("type"));
            List<JsonObject> goods = map(shop.where("goods", g -> "1".equals(s(g, "status")) && travel == "3".equals(s(g, "type"))
                    && (s(g, "name") + s(g, "title")).contains(name)), this::goodsView);
            List<JsonObject> shops = travel ? new ArrayList<>() : sorted(map(shop.where("shops", sh -> "1".equals(s(sh, "status"))
                    && s(sh, "name").contains(name)), sh -> shopView(sh, c)), by("distance"));
            return ok(obj("goodsList", goods, "shopList", shops));
        });
        on("getHomeInfo", c -> {
            List<JsonObject> goods = map(shop.where("goods", g -> "1".equals(s(g, "status"))), this::goodsView);
            List<JsonObject> sale = new ArrayList<>(), hot = new ArrayList<>();
            for (JsonObject g : goods)
                if ("1".equals(s(g, "isSpecialPrice"))) sale.add(obj("id", s(g, "id"), "icon", s(g, "icon"), "title", s(g, "name"),
                        "price", s(g, "price"), "count", s(g, "inventory"), "type", s(g, "type")));
            goods.sort(by("soldCount").reversed());
            for (JsonObject g : goods.subList(0, Math.min(6, goods.size())))
                hot.add(obj("id", s(g, "id"), "icon", s(g, "icon"), "title", s(g, "name"), "unit", s(g, "unit"), "count", s(g, "soldCount"),
                        "sendPoints", s(g, "sendPoints"), "type", s(g, "type"), "price", s(g, "price")));
            List<JsonObject> acts = sorted(map(shop.t("activities"), a -> activityView(a, null)), by("startTime"));
            acts.removeIf(a -> "3".equals(s(a, "status")));
            List<JsonObject> news = sorted(new ArrayList<>(shop.t("news")), by("createTime").reversed());
            JsonObject latest = news.isEmpty() ? null : obj("id", s(news.get(0), "id"), "icon", s(news.get(0), "icon"),
                    "title", s(news.get(0), "title"), "detail", s(news.get(0), "detail"));
            return ok(obj("bannerList", shop.t("banners"), "noticeList", shop.t("notices"), "saleList", sale, "newsInfo", latest,
                    "activityList", acts.subList(0, Math.min(3, acts.size())), "hotList", hot));
        });
        on("getNewsList", c -> {
            String type = c.s("type");
            List<JsonObject> rows = sorted(map(shop.where("news", n -> !c.has("type") || s(n, "typeId").equals(type)), n -> {
                JsonObject v = copy(n);
                v.addProperty("time", s(n, "createTime"));
                return v;
            }), by("createTime").reversed());
            return ok(page(rows, c.s("page"), c.s("num")));
        });
        on("getNewsDetail", c -> {
            JsonObject n = shop.find("news", c.s("id"));
            if (n == null) throw new Refuse("资讯不存在");
            JsonObject v = copy(n);
            v.addProperty("time", s(n, "createTime"));
            return ok(v);
        });
        on("getArea", c -> {
            String parent = c.has("id") ? c.s("id") : "0";
            return ok(obj("list", map(shop.where("areas", a -> s(a, "parentId").equals(parent)),
                    a -> obj("id", s(a, "id"), "name", s(a, "name")))));
        });
        on("getAddress", c -> {
            JsonObject best = null;
            double bestD = Double.MAX_VALUE;
            for (JsonObject city : shop.t("cities")) {
                double dd = Math.hypot(d(city, "latitude") - c.d("lat"), d(city, "longitude") - c.d("lng"));
                if (dd < bestD) { bestD = dd; best = city; }
            }
            return ok(obj("regionName", s(best, "name"), "regionID", s(best, "id")));
        });
    }

    private static void sortGoods(List<JsonObject> rows, Call c) {
        if ("1".equals(c.s("isSold"))) rows.sort(by("soldCount").reversed());
        else if ("1".equals(c.s("isPrice"))) rows.sort(by("price").reversed());
        else if ("2".equals(c.s("isPrice"))) rows.sort(by("price"));
        else if ("1".equals(c.s("isReview"))) rows.sort(by("review").reversed());
    }

    // ---- shops and activities -----------------------------------------------------------------

    private void shopsAndActivities() {
        on("getShopLists", c -> {
            List<JsonObject> rows = map(shop.where("shops", sh -> "1".equals(s(sh, "status"))
                    && (!c.has("isUnion") || s(sh, "isUnion").equals(c.s("isUnion")))
                    && (!c.has("typeId") || s(sh, "typeId").equals(c.s("typeId")))
                    && (!c.has("regionId") || s(sh, "regionId").equals(c.s("regionId")))
                    && inPlace(s(sh, "cityId"), c)), sh -> shopView(sh, c));
            if ("1".equals(c.s("isLevel"))) rows.sort(by("level").reversed());
            else rows.sort(by("distance"));
            JsonObject user = c.userOrNull();
            List<JsonObject> belong = new ArrayList<>();
            JsonObject own = user == null ? null : shop.find("shops", s(user, "shopId"));
            if (own != null && (!c.has("isUnion") || s(own, "isUnion").equals(c.s("isUnion")))) belong.add(shopView(own, c));
            return ok(obj("distanceList", page(rows, c.s("pageIndex"), c.s("pageSize")), "shopList", obj("data", belong)));
        });
        on("getShopCity", c -> {
            List<String> ids = new ArrayList<>();
            switch (c.s("status")) {
                case "2": shop.t("activities").forEach(a -> ids.add(s(a, "cityId"))); break;
                case "3": shop.where("goods", g -> "3".equals(s(g, "type"))).forEach(g -> ids.add(s(g, "placeCityId"))); break;
                case "4": shop.where("shops", sh -> "1".equals(s(sh, "isUnion"))).forEach(sh -> ids.add(s(sh, "cityId"))); break;
                default: shop.t("cities").forEach(x -> ids.add(s(x, "id")));
            }
            List<JsonObject> list = map(shop.where("cities", x -> ids.contains(s(x, "id"))), x -> obj("id", s(x, "id"), "name", s(x, "name"), "type", "2"));
            JsonObject r = ok(null);
            r.remove("body");
            r.add("list", arr(list));
            return r;
        });
        on("getShopType", c -> ok(obj("list", shop.t("shopTypes"))));
        on("queryShopRegion", c -> {
            List<String> ids = map(shop.t("shops"), sh -> s(sh, "regionId"));
            return ok(shop.where("areas", a -> ids.contains(s(a, "id"))));
        });
        on("getShopDetail", c -> {
            JsonObject sh = shop.find("shops", c.s("id"));
            if (sh == null) throw new Refuse("商家不存在");
            JsonObject v = copy(sh);
            v.addProperty("detail", s(sh, "introduce"));
            v.addProperty("typeStr", s(shop.find("shopTypes", s(sh, "typeId")), "name"));
            v.addProperty("time", s(sh, "openStartTime") + "-" + s(sh, "openEndTime"));
            return ok(v);
        });
        on("reportShop", c -> {
            if (shop.find("shops", c.s("id")) == null) throw new Refuse("商家不存在");
            shop.insert("shopReports", obj("userId", c.uid(), "shopId", c.s("id")));
            return ok(obj());
        });
        on("activityCategory", c -> okData(shop.t("activityCategories")));
        on("activityList", c -> {
            JsonObject user = c.userOrNull();
            String cat = c.s("categoryId"), status = c.s("status"), price = c.s("price");
            List<JsonObject> rows = map(shop.where("activities", a -> (cat.isEmpty() || cat.equals("0") || s(a, "categoryId").equals(cat))
                    && inPlace(s(a, "cityId"), c)
                    && (price.isEmpty() || (price.equals("0") ? d(a, "price") <= 0 : d(a, "price") > 0))), a -> activityView(a, user));
            if (!status.isEmpty() && !status.equals("0")) rows.removeIf(a -> !s(a, "status").equals(status));
            rows.sort(by("startTime").reversed());
            return ok(page(rows, c.s("pageIndex"), c.s("pageSize")));
        });
        on("getOneActivity", c -> {
            JsonObject a = shop.find("activities", c.s("id"));
            if (a == null) throw new Refuse("活动不存在");
            return ok(activityView(a, c.userOrNull()));
        });
        on("handleActivityEnroll", c -> {
            JsonObject user = c.user(), a = shop.find("activities", c.s("id"));
            if (a == null) throw new Refuse("活动不存在");
            JsonObject v = activityView(a, user);
            if ("1".equals(s(v, "readyJoin"))) return ok("3");
            if (!"1".equals(s(v, "status"))) return ok("2");
            double price = d(a, "price");
            if (d(user, "balance") < price) return ok("1");
            if (price > 0) shop.credit(user, "balance", -price, "balanceDetails", "活动报名: " + s(a, "title"));
            shop.insert("signups", obj("activityId", s(a, "id"), "userId", s(user, "id"), "price", money(price)));
            return ok("0");
        });
        on("myActivityList", c -> {
            JsonObject user = c.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : shop.where("signups", r -> s(r, "userId").equals(s(user, "id")))) {
                JsonObject a = shop.find("activities", s(r, "activityId"));
                if (a != null) rows.add(activityView(a, user));
            }
            rows.sort(by("startTime").reversed());
            return ok(page(rows, c.s("pageIndex"), c.s("pageSize")));
        });
    }

    // ---- orders -------------------------------------------------------------------------------

    private void orders() {
        on("placeAnOrder", c -> {
            JsonObject user = c.user();
            JsonArray lines;
            try { lines = JsonParser.parseString(c.s("jsonAppMsg")).getAsJsonArray(); } catch (RuntimeException e) { throw new Refuse("订单内容有误"); }
            if (lines.size() == 0) throw new Refuse("订单内容有误");
            double amount = 0, points = 0, vip = 0, send = 0;
            List<JsonObject> items = new ArrayList<>();
            Map<JsonObject, Integer> take = new java.util.IdentityHashMap<>();
            String today = Shop.day(System.currentTimeMillis());
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject g = shop.find("goods", s(line, "goodsId"));
                JsonObject pr = g == null ? null : product(g, s(line, "insGoodsProductId"));
                int num = (int) d(line, "goodsNum");
                if (g == null || pr == null || !"1".equals(s(g, "status"))) return ok("2");
                if (num <= 0 || d(pr, "stock") < num) return ok("3");
                if (d(g, "isLimited") > 0) {
                    int bought = 0;
                    for (JsonObject o : shop.where("orders", o -> s(o, "userId").equals(s(user, "id")) && Shop.day((long) d(o, "createTime")).equals(today)))
                        for (JsonElement ie : o.getAsJsonArray("insGoods"))
                            if (s(ie.getAsJsonObject().getAsJsonObject("goods"), "id").equals(s(g, "id"))) bought += (int) d(ie.getAsJsonObject(), "num");
                    if (bought + num > d(g, "isLimited")) return ok("5:" + s(g, "isLimited"));
                }
                double sum = d(pr, "price") * num;
                if ("2".equals(s(g, "type"))) points += sum;
                else amount += sum;
                if ("4".equals(s(g, "type"))) vip += sum;
                send += d(pr, "sendPoints") * num;
                take.put(pr, num);
                items.add(orderItem(g, pr, num));
            }
            if (d(user, "balance") < amount - 1e-9 || d(user, "integral") < points) return ok("1");
            if (d(user, "vipBalance") < vip - 1e-9) return ok("4");
            String takeType = c.s("takeGoodsType");
            JsonObject order = obj("userId", s(user, "id"), "orderNo", "HF" + System.currentTimeMillis() + shop.random.nextInt(10),
                    "status", "1", "amount", money(amount), "points", String.valueOf(Math.round(points)), "takeGoodsType", takeType,
                    "memo", c.p.has("memo") && c.p.get("memo").isJsonPrimitive() ? c.s("memo") : "", "insGoods", items);
            deliver(order, c.p, c);
            take.forEach((pr, num) -> {
                pr.addProperty("stock", String.valueOf((long) d(pr, "stock") - num));
                pr.addProperty("soldVolume", String.valueOf((long) d(pr, "soldVolume") + num));
            });
            shop.insert("orders", order);
            String what = s(items.get(0).getAsJsonObject("goods"), "name");
            if (amount > 0) shop.credit(user, "balance", -amount, "balanceDetails", "购买商品: " + what);
            if (points > 0) shop.credit(user, "integral", -points, "integralDetails", "兑换商品: " + what);
            if (send > 0) shop.credit(user, "integral", send, "integralDetails", "购物赠送积分");
            if (vip > 0) {
                user.addProperty("vipBalance", money(d(user, "vipBalance") - vip));
                user.addProperty("totalConsumeAmount", money(d(user, "totalConsumeAmount") + vip));
                user.addProperty("waitRebateBalance", money(d(user, "waitRebateBalance") + vip * shop.settingD("goodsRebateRate", 0.1)));
            }
            JsonObject inviter = shop.find("users", s(user, "invitedBy"));
            if (inviter != null && amount > 0) {
                double share = amount * shop.settingD("distributionRate", 0.05);
                AccountApi.earn(shop, inviter, 2, share, "分销收益", "好友" + s(user, "nickname") + "购物");
                shop.insert("distributions", obj("userId", s(inviter, "id"), "fromUserId", s(user, "id"), "type", "1",
                        "distriNum", money(share), "content", "好友购买" + what));
            }
            shop.insert("messages", obj("userId", s(user, "id"), "title", "下单成功", "detail", "您的订单" + s(order, "orderNo") + "已提交，等待发货",
                    "time", Shop.time(System.currentTimeMillis()), "orderId", s(order, "orderNo"), "read", "0"));
            return ok("0");
        });
        on("getMyOrderList", c -> myOrders(c));
        on("getMyOrderList2", c -> myOrders(c));
        on("getMyOrderByOne", c -> {
            shipDueOrders();
            String uid = c.uid();
            JsonObject o = shop.first("orders", x -> s(x, "userId").equals(uid)
                    && (c.has("id") ? s(x, "id").equals(c.s("id")) : s(x, "orderNo").equals(c.s("orderNo"))));
            if (o == null) throw new Refuse("订单不存在");
            return ok(copy(o));
        });
        on("modifyMyOrder", c -> {
            shipDueOrders();
            String uid = c.uid();
            JsonObject o = shop.first("orders", x -> s(x, "userId").equals(uid) && s(x, "id").equals(c.s("id")));
            // Only a shipped order can be confirmed as received (status 2 -> 3).
            if (o == null || !"3".equals(c.s("status")) || !"2".equals(s(o, "status"))) return ok("0");
            o.addProperty("status", "3");
            return ok("1");
        });
    }

    JsonObject orderItem(JsonObject g, JsonObject pr, int num) {
        double sum = d(pr, "price") * num;
        return obj("goods", goodsView(g), "goodsProduct", product(goodsView(g), s(pr, "id")), "num", num,
                "orderExtraPoints", (long) (d(pr, "sendPoints") * num),
                "distributeValueOne", money(sum * shop.settingD("distributionRate", 0.05)), "distributeValueTwo", "0.00");
    }

    /** The pick-up shop (takeGoodsType 1) or the delivery address of an order. */
    private void deliver(JsonObject order, JsonObject p, Call c) {
        if ("1".equals(s(order, "takeGoodsType"))) {
            JsonObject sh = shop.find("shops", s(p, "takeShopId"));
            if (sh == null) throw new Refuse("请选择门店");
            order.add("orderShop", shopView(sh, c));
            order.add("getShopMsg", shopView(sh, c));
        } else {
            JsonObject a = shop.find("addresses", s(p, "userAddr"));
            if (a == null || !s(a, "userId").equals(s(order, "userId"))) throw new Refuse("请填写收货地址");
            order.add("userAddress", obj("name", s(a, "name"), "phone", s(a, "phone"), "address", s(a, "areaDetail") + s(a, "address")));
        }
    }

    /** Seed orders name their lines ({goodsId, productId, num}); they get the same snapshot a placed order keeps. */
    private void expandSeedOrders() {
        Call none = new Call(shop, "", new JsonObject(), new HashMap<>(), null, "");
        for (JsonObject o : shop.where("orders", o -> o.has("lines"))) {
            JsonArray items = new JsonArray();
            double amount = 0, points = 0;
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject(), g = shop.find("goods", s(line, "goodsId"));
                JsonObject pr = product(g, s(line, "productId"));
                int num = (int) d(line, "num");
                items.add(orderItem(g, pr, num));
                if ("2".equals(s(g, "type"))) points += d(pr, "price") * num;
                else amount += d(pr, "price") * num;
            }
            o.add("insGoods", items);
            o.addProperty("amount", money(amount));
            o.addProperty("points", String.valueOf(Math.round(points)));
            deliver(o, o, none);
            for (String k : new String[]{"lines", "takeShopId", "userAddr"}) o.remove(k);
        }
    }

    /** The merchant side, which the app doesn't have: an order waiting for shipment ships after shipAfterMinutes. */
    void shipDueOrders() {
        long due = System.currentTimeMillis() - (long) (shop.settingD("shipAfterMinutes", 10) * 60_000);
        for (JsonObject o : shop.where("orders", o -> "1".equals(s(o, "status")) && d(o, "createTime") <= due)) {
            o.addProperty("status", "2");
            shop.insert("messages", obj("userId", s(o, "userId"), "title", "订单已发货", "detail", "您的订单" + s(o, "orderNo") + "已发货",
                    "time", Shop.time(System.currentTimeMillis()), "orderId", s(o, "orderNo"), "read", "0"));
        }
    }

    private JsonObject myOrders(Call c) {
        shipDueOrders();
        String uid = c.uid(), status = c.s("status");
        List<JsonObject> rows = shop.where("orders", o -> s(o, "userId").equals(uid) && (status.isEmpty() || status.equals("0")
                || (status.equals("5") ? d(o, "status") >= 3 : s(o, "status").equals(status))));
        rows.sort(by("createTime").reversed());
        return ok(page(map(rows, o -> copy(o)), c.s("pageIndex"), c.s("pageSize")));
    }
}
