/*
 * Shows the wallet totals (balance, points, rebate and fuwa count) from a UserInfo that the caller
 * must pass as the "user_info" serializable extra. Each row opens its detail screen, and most of
 * them hand over the matching value from userInfo. When the user returns to this screen, onRestart
 * posts a getUserInfo request through HttpUtils. The reply arrives in onPostExecut, which
 * parseGetUserInfo turns into result, resultMsg and a new userInfo, and the labels are refreshed
 * when result is "0". The mark field routes replies to a parser, and only value 0 is used.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包页
 */

public class MyWalletActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return;

    private RelativeLayout rl_my_balance;
    private RelativeLayout rl_my_point;
    private RelativeLayout rl_my_rebate;
    private RelativeLayout rl_my_fu_wa;

    private TextView tv_balance;
    private TextView tv_point;
    private TextView tv_rebate;
    private TextView tv_fu_wa_count;

    private Intent intent;
    private HttpUtils httpUtils;
    /**
     * Request envelope reused for each refresh; onRestart clears and refills it before posting.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private UserInfo userInfo;
    /**
     * Result code of the latest reply; a reply without a "result" field keeps the earlier value.
     */
    private String result;
    private String resultMsg;
    /**
     * Selects how onPostExecut handles the next reply; 0 means a getUserInfo reply.
     */
    private int mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        init();
        MyApplication.instance.addActivity(this);
        httpUtils = new HttpUtils(this);
        intent = getIntent();
        // No null check follows, so a missing "user_info" extra throws at the next line.
        userInfo = (UserInfo) intent.getSerializableExtra("user_info");
        if (!TextUtils.isEmpty(userInfo.getBalance())) {
            // Two fixed decimals, e.g. "12.5" becomes "12.50元"; text that is not numeric makes
            // parseDouble throw.
            tv_balance.setText(new DecimalFormat("0.00").format(Double.parseDouble(userInfo.getBalance())) + "元");
        }

        if (!TextUtils.isEmpty(userInfo.getIntegral())) {
            tv_point.setText(userInfo.getIntegral() + "积分");
        }

        if (!TextUtils.isEmpty(userInfo.getGoodRebate())) {
            tv_rebate.setText(new DecimalFormat("0.00").format(Double.parseDouble(userInfo.getGoodRebate())) + "元");
        }

        if (!TextUtils.isEmpty(userInfo.getTotalFuwaAmount())) {
            tv_fu_wa_count.setText(userInfo.getTotalFuwaAmount()  + "个");
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs when the activity returns after being stopped, e.g. back from a detail
        // screen, so values changed there are reloaded; it does not run on first launch.
        super.onRestart();
        map.clear();
        map.put("app", "android");
        map.put("cmd", "login");
        // The timestamp is sent in whole seconds, not milliseconds.
        map.put("ts", System.currentTimeMillis() / 1000);
        map.put("version", "1.0");

        params.clear();
        params.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));
        map.put("params", params);
        // JSONObject(map) nests the params map as a JSON object under "params".
        httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);
        mark = 0;
    }

    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);

        rl_my_balance = (RelativeLayout) findViewById(R.id.rl_my_balance);
        rl_my_point = (RelativeLayout) findViewById(R.id.rl_my_point);
        rl_my_rebate = (RelativeLayout) findViewById(R.id.rl_my_rebate);
        rl_my_fu_wa = (RelativeLayout) findViewById(R.id.rl_my_fu_wa);

        rl_my_balance.setOnClickListener(this);
        rl_my_point.setOnClickListener(this);
        rl_my_rebate.setOnClickListener(this);
        rl_my_fu_wa.setOnClickListener(this);

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        tv_fu_wa_count = (TextView) findViewById(R.id.tv_fu_wa_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.rl_my_balance:
                intent = new Intent(this, BalanceActivity.class);
                intent.putExtra("balance", userInfo.getBalance());
                startActivity(intent);
                break;
            case R.id.rl_my_point:
                intent = new Intent(this, MyPointActivity.class);
                // MyPointActivity reads this back with getStringExtra("integral") and shows it as
                // the starting balance.
                intent.putExtra("integral", userInfo.getIntegral());
                startActivity(intent);
                break;
            case R.id.rl_my_rebate:
                intent = new Intent(this, GoodsRebateActivity.class);
                // Sends getRebate, not the getGoodRebate shown in the label, under the key
                // "integral".
                intent.putExtra("integral", userInfo.getRebate());
                startActivity(intent);
                break;
            case R.id.rl_my_fu_wa:
                intent = new Intent(this, MyFuWaActivity.class);
                // Tells MyFuWaActivity by name which screen opened it.
                intent.putExtra("source_activity", "MyWalletActivity");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public Object onPostExecut(String result) {
        switch (mark) {
            case 0:
                parseGetUserInfo(result);
                // Tests the field parsed just above, not the raw result text; "0" means success.
                if ("0".equals(this.result)) {
                    // As in onCreate, balance and rebate are formatted only when non-empty.
                    if (!TextUtils.isEmpty(userInfo.getBalance())) {
                        tv_balance.setText(new DecimalFormat("0.00").format(Double.parseDouble(userInfo.getBalance())) + "元");
                    }
                    // Unlike balance and rebate, points and fuwa count are written without an
                    // emptiness check, so a null value shows as "null积分".
                    tv_point.setText(userInfo.getIntegral() + "积分");
                    if (!TextUtils.isEmpty(userInfo.getGoodRebate())) {
                        tv_rebate.setText(new DecimalFormat("0.00").format(Double.parseDouble(userInfo.getGoodRebate())) + "元");
                    }
                    tv_fu_wa_count.setText(userInfo.getTotalFuwaAmount() + "个");
                } else {
                    // resultMsg may still hold an earlier reply's message, or null, when this
                    // reply had none.
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {

    }

    /**
     * 解析用户信息接口返回数据
     *
     * @param result Json
     */
    private void parseGetUserInfo(String result) {
        try {
            // A reply that is not valid JSON goes to the catch block, and onPostExecut then acts
            // on whatever result and userInfo held before.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("result")) {
                if (!jsonObject.isNull("result")) {
                    this.result = jsonObject.getString("result");
                }
            }

            if (jsonObject.has("resultMsg")) {
                if (!jsonObject.isNull("resultMsg")) {
                    resultMsg = jsonObject.getString("resultMsg");
                }
            }

            if (jsonObject.has("body")) {
                if (!jsonObject.isNull("body")) {
                    String body = jsonObject.getString("body");
                    // Replaces the intent's UserInfo, so later row taps pass the refreshed values;
                    // a missing or null body keeps the old object.
                    userInfo = new Gson().fromJson(body, UserInfo.class);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
