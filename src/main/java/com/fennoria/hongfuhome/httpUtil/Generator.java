/*
 * Builds Retrofit services for the shop API. createService makes a Retrofit with the fixed base
 * URL, the string converter and a client from getClient, then returns a proxy for the given
 * interface. getClient reads the stored token at that moment and, only when it is non-empty, adds
 * an interceptor that puts form Content-Type and X-Auth-Token headers on each request. The two
 * nested interceptors stand on their own: one appends a static map of query parameters to every
 * URL, and the other logs the URL and whether a token header was sent.
 */
package com.fennoria.hongfuhome.httpUtil;

import android.content.Context;
import android.util.Log;

import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class Generator {


    public static int DEFAULT_TIMEOUT = 10;            //超时时长
    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://api.shop.example:9080/shop-cloud-api/")
            .addConverterFactory(StringConverterFactory.create())
            .client(getClient(MyApplication.getContext()))
            .build();


    /**
     * The client is rebuilt on every call. A service created after login therefore carries the new
     * token, while one created earlier keeps the token that was stored when it was made.
     */
    public static <S> S createService(Class<S> serviceClass) {

        Retrofit builder = new Retrofit.Builder()
                .baseUrl("http://api.shop.example:9080/shop-cloud-api/")
                .addConverterFactory(StringConverterFactory.create())
                .client(getClient(MyApplication.getContext()))
                .build();
        return builder.create(serviceClass);
    }

    /**
     * 创建OkHttpClient，已登录时在请求头中加入token
     *
     * @return
     */
    public static OkHttpClient getClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置token
        final String token = Utils.SharedGetData(context).getToken();
        // With a null or empty token no interceptor is added, so requests go out without
        // X-Auth-Token and without the extra Content-Type header.
        if (token != null && token.length() > 0) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    // addHeader appends rather than replaces. A header of the same name that is
                    // already on the request stays next to the new one.
                    Request request = originalRequest.newBuilder()
                            .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                            .addHeader("X-Auth-Token", token)
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }


    public static class PublicRequestInterceptor implements Interceptor {

        public static final String
                PARAM_LON = "Lon",
                PARAM_LAT = "Lat";


        static final HashMap<String, String> PUBLIC_REQUEST_PARAMS = new HashMap<>();

        static {
            //把一些全局的参数放到PUBLIC_REQUEST_PARAMS里面
            PUBLIC_REQUEST_PARAMS.put("uName", "USER_NAME_PLACEHOLDER");
            PUBLIC_REQUEST_PARAMS.put("uPwd", "PASSWORD_PLACEHOLDER");
        }

        /**
         * 往全局静态的参数中添加参数
         *
         * @param key   健
         * @param param Value
         */
        public static void putPubicRequestParam(String key, String param) {
            PUBLIC_REQUEST_PARAMS.put(key, param);
        }

        /**
         * 获取全集静态参数
         *
         * @param key key
         * @return
         */
        public static String getPublicRequestParam(String key) {
            return PUBLIC_REQUEST_PARAMS.get(key);
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {

            Request originRequest = chain.request();
            Set<Map.Entry<String, String>> sets = PUBLIC_REQUEST_PARAMS.entrySet();
            if (sets.size() != 0) {
                okhttp3.HttpUrl.Builder builder = originRequest.url().newBuilder();
                Iterator<Map.Entry<String, String>> iterator = sets.iterator();
                //把全局静态的参数添加到每个请求上
                Map.Entry<String, String> entry;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    // Example: a request to .../api/vipList with the two seeded entries becomes
                    // .../api/vipList?uName=...&uPwd=..., in HashMap iteration order. Existing
                    // query parameters are kept, and a parameter with the same name is added again
                    // rather than replaced.
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }

                okhttp3.HttpUrl httpUrl = builder.build();
                originRequest = originRequest.newBuilder().url(httpUrl).build();
            }

            return chain.proceed(originRequest);
        }
    }

    public static class LogInterceptor implements Interceptor {
        private static final String TAG = "LogInterceptor";

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The request is sent before anything is logged, so the lines appear only after a
            // response arrives. If proceed throws, nothing is logged.
            Response response = chain.proceed(request);
            Log.i(TAG, request.url() + "");
            Log.i(TAG, "token=" + (request.header("X-Auth-Token") != null ? "[hidden]" : "null"));
            return response;
        }
    }
}
