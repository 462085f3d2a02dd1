package com.fennoria.hongfuhome.httpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.entity.base.HRNetwork;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The shop server stand-in through the app's three clients: a login (HttpUtils), a goods list
 * page (HttpPostHelper), an order placed from it (HttpPostHelper) and the account and stock it moved (HRNetwork).
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the other tests: the server stand-in can bind its port once per JVM
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopClientsTest {

    @Test
    public void anOrderPlacedFromAGoodsPageTakesItsPriceFromTheBalanceAndGivesItsPoints() throws Exception {
        JSONObject login = AppHost.logIn("13800000000");
        assertEquals("1", login.getString("userid"));
        Map before = command("getUserInfo", new HashMap());

        HttpPostHelperTest.Screen screen = new HttpPostHelperTest.Screen();
        Map<String, Object> query = new HashMap<>();
        query.put("type", "1");
        query.put("pageIndex", 1);
        query.put("pageSize", 5);
        HttpPostHelper.queryGoods(screen, query);
        JSONObject page = screen.await().getJSONObject("body");
        assertEquals(5, page.getJSONArray("data").length());
        JSONObject goods = page.getJSONArray("data").getJSONObject(0);
        JSONObject product = goods.getJSONArray("goodsProduct").getJSONObject(0);

        // as ConfirmOrderActivity puts it: two of the first product, picked up at shop 1
        JSONArray lines = new JSONArray().put(new JSONObject().put("goodsId", goods.getString("id"))
                .put("insGoodsProductId", product.getString("id")).put("goodsNum", 2));
        Map<String, Object> order = new HashMap<>();
        order.put("jsonAppMsg", lines.toString());
        order.put("takeGoodsType", "1");
        order.put("takeShopId", "1");
        screen = new HttpPostHelperTest.Screen();
        HttpPostHelper.placeAnOrder(screen, order);
        assertEquals("0", screen.await().getString("body"));

        Map after = command("getUserInfo", new HashMap());
        BigDecimal price = new BigDecimal(product.getString("price")).multiply(new BigDecimal(2));
        assertEquals(new BigDecimal((String) before.get("balance")).subtract(price), new BigDecimal((String) after.get("balance")));
        assertEquals(Long.parseLong((String) before.get("integral")) + 2 * Long.parseLong(product.getString("sendPoints")),
                Long.parseLong((String) after.get("integral")));

        // the product's stock, asked in HRNetwork's {cmd, params} envelope, went down by two
        Map id = new HashMap();
        id.put("id", goods.getString("id"));
        Map left = (Map) ((List) command("queryGoodsOne", id).get("goodsProduct")).get(0);
        assertEquals(product.getString("id"), left.get("id"));
        assertEquals(Long.parseLong(product.getString("stock")) - 2, Long.parseLong((String) left.get("stock")));

        // the order is the newest in the user's list
        screen = new HttpPostHelperTest.Screen();
        Map<String, Object> orders = new HashMap<>();
        orders.put("pageIndex", 1);
        orders.put("pageSize", 10);
        HttpPostHelper.getMyOrderList(screen, orders);
        JSONObject newest = screen.await().getJSONObject("body").getJSONArray("data").getJSONObject(0);
        assertTrue(newest.toString(), newest.toString().contains(goods.getString("name")));
    }

    private static Map command(String cmd, Map params) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final Map[] body = new Map[1];
        HRNetwork.shared().request(app, cmd, params, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map resultsMap) {
                body[0] = resultsMap;
            }

            @Override
            public void Error(String msg) {
                throw new AssertionError(msg);
            }
        });
        for (int i = 0; i < 100 && body[0] == null; i++) AppHost.settle();
        return body[0];
    }
}
