/*
 * Sends JSON POST requests through Volley to a fixed base URL plus the caller's path, with a token
 * from the "user_info" shared preferences as a header, and reports the response text or the Volley
 * error to a StringAsyncTask. Both public methods go through startVolley onto this object's own
 * queue. postJson first checks the response's "code": "100" leads to a logout sequence instead of
 * the callback, while loadJsonByHeader passes every response straight on.
 */
package com.fennoria.hongfuhome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Created once per instance in the constructor; every request this object sends goes into this
     * queue.
     */
    private RequestQueue requestQueue;
    private Context context;

    public HttpUtils(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Returns a map with a "token" entry only when the stored token is non-empty, otherwise an
     * empty map, so loadJsonByHeader sends no token header when no token is stored.
     */
    private Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<>();
        String token = SharedPreferencesUtil.getString(context, "user_info", "token");

        if (!TextUtils.isEmpty(token)) {
            map.put("token",token);
        }
        return map;
    }

    private void startVolley(Request request) {
        // Timeout of 300000 ms (five minutes) and zero retries, so a failed or slow request
        // reaches onError once and is never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    //整体json格式参数请求
    public void postJson(String path, JSONObject paramsJSONObject, final StringAsyncTask post) {
        String url = "http://api.mall.example:9080/shop-cloud-api/" + path;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, paramsJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Stays empty if the body has no non-null "code" or parsing fails, which sends the
                // response to the callback below.
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                        code = jsonObject.getString("code");
                    }
                    if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                        jsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // getString coerces a numeric code to text, so both 100 and "100" match; with
                // Constants.isShowingDialog true, the response is dropped and neither callback
                // runs.
                if ("100".equals(code)) {
                    //用户登录状态已失效，请重新登录！
                    if (!Constants.isShowingDialog) {
                        MyApplication.finishActivity();
                        // The "logout" mark is written before the empty-array event is posted, so
                        // a subscriber reading mark/type while handling it sees the logout type.
                        SharedPreferencesUtil.putString(context, "mark", "type", "logout");
                        EventBus.getDefault().post(new String[]{});
                    }

                } else {
                    post.onPostExecut(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                post.onError(error);
            }
        }) {

            //重写以下方法装载heard
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String,String> params = new HashMap<>();
                // Unlike getHeader, this sends the stored token under X-Auth-Token with no
                // emptiness check.
                params.put("X-Auth-Token", SharedPreferencesUtil.getString(context,"user_info","token"));
                return params;
            }
        };

        startVolley(jsonObjectRequest);
    }

    public void loadJsonByHeader(String path, JSONObject paramsJSONObject, final StringAsyncTask post) {
        String url = "http://api.mall.example:9080/shop-cloud-api/" + path;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, paramsJSONObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                post.onPostExecut(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                post.onError(error);
            }
        }) {

            //重写以下方法装载heard
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = getHeader();
                return params;
            }
        };

        startVolley(jsonObjectRequest);
    }
}
