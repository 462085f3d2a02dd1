/*
 * Sends requests to one fixed server through Retrofit with a Gson converter and reports each reply
 * through a two-method callback. Every call builds a fresh OkHttpClient, so the stored login token
 * is read again each time. request() wraps the caller's map in an envelope and treats a reply with
 * code "100" as a forced logout. requestMap() posts the map as given. In both, a reply whose
 * result is "0" goes to Success with the body map, and any other case goes to Error with a
 * message.
 */
package com.fennoria.hongfuhome.entity.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.constant.Constants;
import com.fennoria.hongfuhome.entity.input.HRBaseInput;
import com.fennoria.hongfuhome.entity.input.HRInputService;
import com.fennoria.hongfuhome.entity.result.HRBaseResult;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HRNetwork {

    /**
     * Retrofit's baseUrl requires a trailing slash, which this value has.
     */
    public static final String BASE_URL = "http://api.vendor.example:9080/shop-cloud-api/";

    private HRNetwork() {

    }

    public static synchronized HRNetwork shared() {
        return NetworkShared.hrNetwork;
    }

    private static class NetworkShared {
        public static HRNetwork hrNetwork = new HRNetwork();
    }

    private Object readResolve() throws ObjectStreamException {
        return NetworkShared.hrNetwork;
    }

    /**
     * Builds the envelope that request() sends: the cmd, app "android", a timestamp in seconds and
     * the fixed version "1.0". The version is not read from the installed package. The map is
     * stored as given.
     */
    public HRBaseInput getParameters(String cmd, Map map) {
        HRBaseInput parameters = new HRBaseInput();
        parameters.setCmd(cmd);
        parameters.setApp("android");
        parameters.setTs(getTimestamp());
        parameters.setVersion("1.0");
        parameters.setParams(map);
        return parameters;
    }

    public interface Request_Result {
        /**
         * Receives the body map from the reply.
         */
        void Success(Map resultsMap);
        /**
         * Receives either the server's resultMsg or one of the fixed messages shown in the toasts.
         */
        void Error(String msg);
    }

    /**
     * Variant of the callback whose Success takes a String instead of a map.
     */
    public interface Request_Result_NotBody {
        void Success(String result);
        void Error(String msg);
    }


    public void request(final Context context, String cmd, Map params, final Request_Result request_result) {
        // A new Retrofit and client are built on every call, so a token saved since the last
        // request is used. The reply arrives asynchronously through enqueue.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                //添加Gson转换器
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .client(getClient(context))
                .build();
        HRInputService inputService = retrofit.create(HRInputService.class);

        HRBaseInput parameters = getParameters(cmd, params);

        Call<HRBaseResult> call = inputService.setParameters(cmd, parameters);
        call.enqueue(new Callback<HRBaseResult>() {
            @Override
            public void onResponse(Call<HRBaseResult> call, Response<HRBaseResult> response) {
                // The code is checked before the result. A missing body gives a null code and
                // falls through to the branches below.
                String resultCode = response.body() != null ? response.body().getCode() : null;
                if ("100".equals(resultCode)) {
                    // On code "100", if no dialog is showing, the activity is finished, "logout"
                    // is stored under "type" in "mark", and an empty String[] is posted for
                    // EventBus subscribers. In every "100" case the caller's callback is never
                    // invoked.
                    if (!Constants.isShowingDialog) {
                        MyApplication.finishActivity();
                        SharedPreferencesUtil.putString(context, "mark", "type", "logout");
                        EventBus.getDefault().post(new String[]{});
                    }
                } else if (response.body() != null) {
                    String result = response.body().getResult();
                    if (result != null) {
                        // The result must be integer text. For example "0" calls Success and "2"
                        // calls Error with the server's resultMsg.
                        if (Integer.parseInt(result) == 0) {
                            request_result.Success(response.body().getBody());
                        } else {
                            request_result.Error(response.body().getResultMsg());
                        }
                    } else {
                        Toast.makeText(context, "无法获取数据", Toast.LENGTH_SHORT).show();
                        request_result.Error("无法获取数据");
                    }
                } else {
                    Toast.makeText(context, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                    request_result.Error("无法连接到服务器");
                }
            }

            @Override
            public void onFailure(Call<HRBaseResult> call, Throwable t) {
                // The Throwable is dropped, so the caller only sees the fixed message.
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                request_result.Error("请求失败");
            }
        });
    }

    /**
     * Unlike request(), this posts the raw params with no envelope and has no "100" logout check.
     */
    public void requestMap(final Context context, String resultname, Map params, final Request_Result request_result) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                //添加Gson转换器
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .client(getClient(context))
                .build();
        HRInputService inputService = retrofit.create(HRInputService.class);
        Call<HRBaseResult> call = inputService.setParametersMap(resultname, params);
        call.enqueue(new Callback<HRBaseResult>() {
            @Override
            public void onResponse(Call<HRBaseResult> call, Response<HRBaseResult> response) {
                if (response.body() != null) {
                    String result = response.body().getResult();

                    if (result != null) {
                        if (Integer.parseInt(result) == 0) {
                            request_result.Success(response.body().getBody());
                        } else {
                            request_result.Error(response.body().getResultMsg());
                        }
                    } else {
                        Toast.makeText(context, "无法获取数据", Toast.LENGTH_SHORT).show();
                        request_result.Error("无法获取数据");
                    }
                } else {
                    Toast.makeText(context, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                    request_result.Error("无法连接到服务器");
                }
            }

            @Override
            public void onFailure(Call<HRBaseResult> call, Throwable t) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                request_result.Error("请求失败");
            }
        });
    }

    public static OkHttpClient getClient(Context context) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The token is read once, when the client is built. Without a token no interceptor is
        // added, so neither the auth header nor the form Content-Type header is sent.
        final String token = Utils.SharedGetData(context).getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")  //添加请求头
                            .addHeader("X-Auth-Token", token)
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        final OkHttpClient client = builder.build();
        return client;
    }

    private String getTimestamp() {
        // Whole seconds since the epoch. For example, 12345678 ms gives "12345".
        long t = System.currentTimeMillis() / 1000;
        String timestamp = String.valueOf(t);
        return timestamp;
    }

    private String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Returns null if the package lookup throws.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
