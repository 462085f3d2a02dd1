/*
 * Generic Retrofit callback that turns a response into a listener call. A non-null body is parsed
 * as a BaseResponse, and code "100" starts a logout sequence instead of calling the listener.
 * Otherwise result 0 maps to success=true along with the raw body text. Network failures show a
 * short toast and report success=false with null text.
 */
package com.fennoria.hongfuhome.httpUtil;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.constant.Constants;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCalback<T> implements Callback<T> {

    public Context context;
    public String command;
    public OnPostResponseListener onPostResponseListener;


    public BaseCalback(Context context) {
        this.context = context;
    }

    /**
     * Calls onStartPost as soon as the callback is constructed, so the listener passed here must
     * be non-null.
     */
    public BaseCalback(Context context, OnPostResponseListener onPostResponseListener, String command) {
        this.context = context;
        this.onPostResponseListener = onPostResponseListener;
        this.command = command;
        onPostResponseListener.onStartPost(command);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        T model = response.body();
        if (model != null) {
            Gson gson = new Gson();
            // The body's toString() is parsed again as JSON, so T must print the server's JSON;
            // with a String body this is the raw text.
            BaseResponse baseResponse = gson.fromJson(response.body().toString(), BaseResponse.class);
            // On code "100" the listener is never notified. The logout steps (finish activities,
            // store "logout" under mark/type, post an empty String[] on EventBus) run only while
            // Constants.isShowingDialog is false.
            if ("100".equals(baseResponse.getCode())) {
                if (!Constants.isShowingDialog) {
                    MyApplication application = MyApplication.instance;
                    MyApplication.finishActivity();
                    SharedPreferencesUtil.putString(context, "mark", "type", "logout");
                    EventBus.getDefault().post(new String[]{});
                }
            } else {
                int code = baseResponse.getResult();
                // Example: {"code":"200","result":0} gives onResponse(true, body, command); a
                // result of 3 gives onResponse(false, body, command) with the same text.
                if (code == 0) {
                    onPostResponseListener.onResponse(true, response.body().toString(), command);
                } else {
                    onPostResponseListener.onResponse(false, response.body().toString(), command);
                }
            }
        } else if (onPostResponseListener != null) {
            onPostResponseListener.onResponse(false, null, command);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        if (context != null) {
            Toast.makeText(context, "网络繁忙，稍后重试", Toast.LENGTH_SHORT).show();
        }
        if (onPostResponseListener != null) {
            onPostResponseListener.onResponse(false, null, command);
        }
    }

    public interface OnPostResponseListener {
        void onResponse(boolean success, String returnString, String command);

        void onStartPost(String command);
    }
}
