/*
 * Calls HttpPostHelper and the app's other two HTTP clients against the shop server and checks
 * what the screen's listener hears. Screen records each command that a call starts and answers.
 * Its await calls AppHost.settle until every start has an answer, then parses the last reply, so
 * each call gets a fresh Screen. The last test stores a token the server rejects. For each client
 * in turn it expects a new logout popup, a closed inner screen and a logout mark, and after the
 * popup is dismissed, the login screen opening with the token cleared.
 */
package com.fennoria.hongfuhome.httpUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.AppHost;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.MainActivity;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.my.SetActivity;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.LogoutPopupWindow;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * HttpPostHelper against the shop server stand-in: what a call sends (its endpoint, the arguments
 * as JSON, the login token) and what comes back to the screen under which command; and the
 * "session expired" answer (code 100), which every client turns into the logout popup.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the other tests: the server stand-in can bind its port once per JVM
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpPostHelperTest {

    /** A screen's listener: what it was told. */
    static class Screen implements BaseCalback.OnPostResponseListener {
        /**
         * Commands are kept in the order onStartPost and onResponse got them. await compares the
         * two lists as wholes, so an extra, missing or reordered answer fails.
         */
        final List<String> started = new ArrayList<>();
        final List<String> answered = new ArrayList<>();
        /**
         * success and json hold only the latest answer; each answer overwrites the one before.
         */
        boolean success;
        String json;

        @Override
        public void onStartPost(String command) {
            started.add(command);
        }

        @Override
        public void onResponse(boolean success, String returnString, String command) {
            answered.add(command);
            this.success = success;
            json = returnString;
        }

        /**
         * Settles at most 100 times, stopping once there are as many answers as starts. If an
         * answer never comes, the list comparison fails before the JSON parse and names the
         * command still waiting.
         */
        JSONObject await() throws Exception {
            for (int i = 0; i < 100 && answered.size() < started.size(); i++) AppHost.settle();
            assertEquals(started, answered);
            return new JSONObject(json);
        }
    }

    @Test
    public void aCallPostsItsArgumentsToItsEndpointAndAnswersUnderItsCommand() throws Exception {
        AppHost.server();
        Screen screen = new Screen();
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("pageIndex", 2);
        map.put("pageSize", 3);
        HttpPostHelper.queryGoods(screen, map);
        JSONObject page = screen.await().getJSONObject("body");
        // "pageIndex" 2 and three rows show that the map's paging values reached the server as
        // sent.
        assertTrue(screen.success);
        assertEquals(2, page.getInt("pageIndex"));
        assertEquals(3, page.getJSONArray("data").length());
        assertEquals("1", page.getJSONArray("data").getJSONObject(0).getString("type"));

        // a refusal (result -1) reaches the screen as a failure
        screen = new Screen();
        // The server refuses goods id 999: onResponse gets success false, yet the body is still
        // JSON with a resultMsg.
        HttpPostHelper.queryGoodsOne(screen, "999");
        assertEquals("商品不存在", screen.await().getString("resultMsg"));
        assertFalse(screen.success);

        // logged in, the token goes along: the server answers with this user's money
        AppHost.logIn("13800000000");
        screen = new Screen();
        HttpPostHelper.getUserMsgById(screen);
        assertEquals("50.00", screen.await().getJSONObject("body").getString("canRebateBalance"));
        assertTrue(screen.success);

        // the order list's endpoint, answered under the second command
        screen = new Screen();
        HttpPostHelper.getMyOrderList2(screen, new HashMap<String, Object>());
        screen.await();
        // Checks the command the answer came under, not the body, since this call sends an empty
        // map.
        assertEquals("[getMyOrderList2]", screen.answered.toString());
    }

    @Test
    public void aCallThatGetsNoAnswerReachesTheScreenAsAFailure() throws Exception {
        // With the server stopped, await is not used because it parses the reply as JSON. The loop
        // settles the same way and checks only the command and the failure flag.
        AppHost.server().stop();
        Screen screen = new Screen();
        HttpPostHelper.queryGoods(screen, new HashMap<String, Object>());
        for (int i = 0; i < 100 && screen.answered.size() < screen.started.size(); i++) AppHost.settle();
        assertEquals("[queryGoods]", screen.answered.toString());
        assertFalse(screen.success);
    }

    @Test
    public void anUploadSendsTheFileAndAnswersUnderItsType() throws Exception {
        AppHost.logIn("13800000000");
        File picture = File.createTempFile("shop", ".png");
        // Seven bytes in a temporary .png; the test needs them back byte for byte, not a readable
        // image.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        // Types "1" and "2" use the three-argument uploadImg and answer under uploadImg1 and
        // uploadImg2. The empty type uses the two-argument form and answers under plain uploadImg.
        for (String type : new String[]{"1", "2", ""}) {
            Screen screen = new Screen();
            if (type.isEmpty()) HttpPostHelper.uploadImg(screen, picture.getPath());
            else HttpPostHelper.uploadImg(screen, picture.getPath(), type);
            // The body is an address the server serves the stored file from; reading it back must
            // give the same seven bytes.
            String address = screen.await().getString("body");
            assertEquals("[uploadImg" + type + "]", screen.answered.toString());
            try (InputStream in = new URL(address).openStream()) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        }
    }

    @Test
    public void anExpiredSessionClosesTheScreensAndMainActivityAsksToLogInAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.launch();
        AppHost.waitFor(3100);
        Activity main = AppHost.follow();
        assertTrue(main instanceof MainActivity);
        // shown keeps the previous client's popup, so the wait below can tell a new popup from the
        // one already there.
        PopupWindow shown = null;
        for (String client : new String[]{"HttpPostHelper", "HttpUtils", "HRNetwork"}) {
            // a screen that registers with MyApplication, and a login the server no longer knows
            Activity inner = AppHost.start(new Intent(app, SetActivity.class).putExtra("phone", "13800000000"));
            // Overwriting the token makes the server treat the stored login as unknown, which
            // brings back the expired-session answer.
            SharedPreferencesUtil.putString(app, "user_info", "token", "expired");
            // told must stay empty: the client handles the expired session itself and never calls
            // the screen's callbacks.
            final List<String> told = new ArrayList<>();
            if (client.equals("HttpPostHelper")) {
                HttpPostHelper.getUserMsgById(new Screen() {
                    @Override
                    public void onResponse(boolean success, String returnString, String command) {
                        told.add(command);
                    }
                });
            } else if (client.equals("HttpUtils")) {
                new HttpUtils(app).postJson("api/getUserInfo", new JSONObject(), new StringAsyncTask() {
                    @Override
                    public Object onPostExecut(String json) {
                        return told.add(json);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        told.add("error");
                    }
                });
            } else {
                HRNetwork.shared().request(app, "getUserInfo", new HashMap(), new HRNetwork.Request_Result() {
                    @Override
                    public void Success(Map resultsMap) {
                        told.add("success");
                    }

                    @Override
                    public void Error(String msg) {
                        told.add(msg);
                    }
                });
            }
            PopupWindow popup = shown;
            // Settles up to 100 times until the application's latest popup is a different object
            // from shown, so each client must raise its own popup.
            for (int i = 0; i < 100 && popup == shown; i++) {
                AppHost.settle();
                popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            }
            shown = popup;
            assertTrue(client, popup instanceof LogoutPopupWindow && popup.isShowing());
            assertTrue(client, inner.isFinishing());
            assertFalse(client, main.isFinishing());
            assertEquals(client, "logout", SharedPreferencesUtil.getString(app, "mark", "type"));
            assertEquals(client, "[]", told.toString());

            // "I know": the login screen opens and the stored login is gone
            AppHost.tap(popup.getContentView().findViewById(R.id.tv_know));
            Intent next = AppHost.nextStarted();
            while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) next = AppHost.nextStarted();
            assertTrue(client, next != null);
            // The stored token is "" afterwards, so the next client's pass begins by writing
            // "expired" again.
            assertEquals("", SharedPreferencesUtil.getString(app, "user_info", "token"));
        }
    }
}
