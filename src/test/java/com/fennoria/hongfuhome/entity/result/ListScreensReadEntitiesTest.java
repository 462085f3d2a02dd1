package com.fennoria.hongfuhome.entity.result;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import android.app.Activity;

import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main list screens, opened from the start, show the server's answers as their entity classes
 * read them: goods (Goods), shops (Shop), the user (UserInfo) and orders (GoodsOrder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListScreensReadEntitiesTest {

    @Test
    public void goodsShopsUserInfoAndOrdersAreShownFromTheirAnswers() throws Exception {
        AppHost.logIn("13800000000");
        AppHost.launch();
        AppHost.waitFor(3100);
        Activity main = AppHost.follow();

        // name, review, price and points given of the seed's rice (Goods, its products and images)
        AppHost.tap(main, "鸿福商城");
        assertThat(AppHost.texts(AppHost.follow()), containsString("五常有机大米\n好评 98%\n59.90元\n"));
        // name and address of a seed shop (Shop)
        AppHost.tap(main, "海市商盟");
        assertThat(AppHost.texts(AppHost.follow()), containsString("海岸私房菜\n\n深圳市南山区海德三道10号\n"));

        // the user (UserInfo) and the newest order (GoodsOrder with its goods) as the server answers them now
        final Map[] user = new Map[1];
        HRNetwork.shared().request(RuntimeEnvironment.getApplication(), "getUserInfo", new HashMap(), new HRNetwork.Request_Result() {
            @Override
            public void Success(Map resultsMap) {
                user[0] = resultsMap;
            }

            @Override
            public void Error(String msg) {
            }
        });
        final String[] orders = new String[1];
        Map<String, Object> page = new HashMap<>();
        page.put("pageIndex", 1);
        page.put("pageSize", "10");
        HttpPostHelper.getMyOrderList(new BaseCalback.OnPostResponseListener() {
            @Override
            public void onResponse(boolean success, String returnString, String command) {
                orders[0] = returnString;
            }

            @Override
            public void onStartPost(String command) {
            }
        }, page);
        for (int i = 0; i < 100 && (user[0] == null || orders[0] == null); i++) AppHost.settle();
        JSONObject newest = new JSONObject(orders[0]).getJSONObject("body").getJSONArray("data").getJSONObject(0);
        JSONObject item = newest.getJSONArray("insGoods").getJSONObject(0);

        AppHost.tap(main, "我的");
        assertThat(AppHost.texts(main), containsString(user[0].get("nickname") + "\n"));
        AppHost.tap(main, "查看全部订单");
        String shown = AppHost.texts(AppHost.follow());
        assertThat(shown, containsString("订单编号：" + newest.getString("orderNo") + "\n"));
        assertThat(shown, containsString(item.getJSONObject("goods").getString("name") + "\n\nx " + item.getString("num") + "\n"));
    }
}
