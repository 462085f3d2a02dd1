// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (a plain stand-in: the payment service
// is not rebuilt and no Alipay server or app is reached). It takes the order string and answers as
// a payment the user cancelled (resultStatus "6001"); it never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks as the SDK's call does until the payment ends; here it ends at once, cancelled. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
