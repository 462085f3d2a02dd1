package com.fennoria.hongfuhome.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands an order string to Alipay and reports the outcome to PayMessageBacListener on the main
 * thread. The Alipay SDK is not part of this build, so no payment can take place: every order is
 * reported as not paid (state false), the way a cancelled or failed payment is.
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
     * Callers set the listener after this call, so the outcome is posted rather than given at once.
     */
    public void payAlipay(String orderInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (payMessageBacListener != null && !activity.isFinishing()) {
                    payMessageBacListener.payMessageBackState(false, "");
                }
            }
        });
    }

    public interface PayMessageBacListener {
        void payMessageBackState(boolean state, String outTradeNo);
    }
}
