package com.fennoria.hongfuhome.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Hands an order string to Alipay (the SDK's PayTask) and reports the outcome to
 * PayMessageBacListener on the main thread: paid (resultStatus "9000") with the order's
 * out_trade_no, or not paid.
 */
public class AlipayUtil {
    private final Activity activity;
    private PayMessageBacListener payMessageBacListener;

    public AlipayUtil(Activity activity) {
        this.activity = activity;
    }

    public void setPayMessageBackListener(PayMessageBacListener listener) {
        this.payMessageBacListener = listener;
    }

    /**
     * payV2 blocks until the payment ends, so it runs off the main thread; callers set the listener
     * after this call, and the outcome is posted to the main thread.
     */
    public void payAlipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final boolean paid = "9000".equals(result.get("resultStatus"));
                String no = "";
                if (paid) {
                    try {
                        no = new JSONObject(result.get("result")).getJSONObject("alipay_trade_app_pay_response").getString("out_trade_no");
                    } catch (JSONException e) {
                    }
                }
                final String outTradeNo = no;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (payMessageBacListener != null && !activity.isFinishing()) {
                            payMessageBacListener.payMessageBackState(paid, outTradeNo);
                        }
                    }
                });
            }
        }).start();
    }

    public interface PayMessageBacListener {
        void payMessageBackState(boolean state, String outTradeNo);
    }
}
