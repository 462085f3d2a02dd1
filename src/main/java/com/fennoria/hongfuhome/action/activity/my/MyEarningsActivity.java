/*
 * Shows the user's withdrawable earnings and lets them file a withdrawal to a chosen bank account.
 * Every HTTP response arrives in onPostExecut, which uses the mark field to decide which request
 * it answers. On creation a chain of requests runs in order: bank accounts, security code status,
 * withdrawal terms and balance, then user info. The shared map, the mark field and the parsed
 * fields result, msg, code and data are overwritten by each step, so only one request should be in
 * flight at a time. EventBus messages from other screens change the selected account or trigger a
 * reload of the list.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.BankAccount;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益
 */
public class MyEarningsActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return;// 返回
    private TextView tv_record;// 记录
    private TextView tv_sum;// 可提现金额
    private TextView tv_withdraw_deposit_instruction;// 提现说明
    private TextView tv_withdraw_deposit_account;// 提现账户
    private TextView tv_apply_withdraw_deposit;// 申请提现
    private ImageView img_set_security_code; // 是否设置安全码
    private EditText et_sum; // 输入提现金额

    /**
     * Static, so the selected account id outlives this instance and carries over to the next time
     * the screen opens, until the account list or an event overwrites it.
     */
    private static String id = "";// 账户id
    private HttpUtils httpUtils;
    private Intent intent;
    /**
     * Request body reused by every call; each sender clears it first so keys from the previous
     * request are not posted again.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Nested under the "params" key only in the getUserInfo request.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Set right after a request is sent and read when its response reaches onPostExecut; 0 to 3
     * are the load chain and 4 is the withdrawal request.
     */
    private int mark;
    /**
     * The parse methods assign these only when the key is present and not null, so a response
     * missing a key leaves the value from an earlier response in place.
     */
    private String result;
    private String resultMsg;
    private String msg;
    private String securityCodeStatus;
    /**
     * Starts at "0" so the balance check in onClick can parse it before the withdrawal terms have
     * loaded.
     */
    private String canWithdrawBalance = "0";
    private String withContent;
    /**
     * Stays null until the server sends a minimum; every use checks for null first.
     */
    private String minAmount;
    private String maxCount;
    private String code;
    private String data;
    private List<BankAccount> listBankAccounts = new ArrayList<>();
    /**
     * Comes from the launching intent and is replaced by the server's copy in step 3, so later
     * getIsBank checks use the refreshed value.
     */
    private UserInfo userInfo;
    private AlertView alertView;
    /**
     * Set in onStop and cleared in onRestart, so onEvent knows whether it can reload now or must
     * defer.
     */
    private boolean stopped;
    private boolean reloadAccounts;

    /**
     * Binds the views and routes every clickable one to onClick; et_sum, tv_sum and the
     * instruction text are only read or written.
     */
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);

        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_withdraw_deposit_instruction = (TextView) findViewById(R.id.tv_withdraw_deposit_instruction);
        tv_withdraw_deposit_account = (TextView) findViewById(R.id.tv_withdraw_deposit_account);
        tv_apply_withdraw_deposit = (TextView) findViewById(R.id.tv_apply_withdraw_deposit);
        tv_apply_withdraw_deposit.setOnClickListener(this);
        tv_withdraw_deposit_account.setOnClickListener(this);
        tv_record.setOnClickListener(this);

        img_set_security_code = (ImageView) findViewById(R.id.img_set_security_code);
        img_set_security_code.setOnClickListener(this);

        et_sum = (EditText) findViewById(R.id.et_sum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);
        init();
        MyApplication.instance.addActivity(this);
        // Registered here and unregistered in onDestroy, so onEvent receives messages for the
        // whole life of the screen, including while it is stopped.
        EventBus.getDefault().register(this);

        httpUtils = new HttpUtils(this);

        intent = getIntent();
        userInfo = (UserInfo) intent.getSerializableExtra("user_info");

        // Starts the request chain at step 0; the later steps are sent from onPostExecut.
        loadBankAccounts();
    }

    /**
     * Requests the first page of up to 100 accounts and leaves mark at 0, so the response lands in
     * step 0 and the chain continues from there.
     */
    private void loadBankAccounts() {
        map.clear();
        map.put("pageSize", "100");
        map.put("pageIndex", "1");
        httpUtils.postJson("api/bankAccountList", new JSONObject(map), this);
        mark = 0;
    }

    /**
     * Coming back to this screen, for example from setting a security code, restarts the chain at
     * step 1. The bank account list is reloaded here only when an account was added while the
     * screen was stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
        if (reloadAccounts) {
            reloadAccounts = false;
            loadBankAccounts();
            // loadBankAccounts goes on to the security code request by itself, so returning here
            // avoids sending step 1 twice.
            return;
        }
        map.clear();
        httpUtils.postJson("api/handleQueryCode", new JSONObject(map), this);
        mark = 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] messages) {
        // The kind of event is read from SharedPreferencesUtil, not from the event; messages
        // carries only the payload for that kind.
        String type = SharedPreferencesUtil.getString(MyEarningsActivity.this, "mark", "type");
        switch (type) {
            case "bank_account_add_success":
                // While stopped the reload is only flagged, and onRestart performs it when the
                // screen comes back.
                if (stopped) {
                    reloadAccounts = true;
                    break;
                }
                loadBankAccounts();
                break;

            case "unbind":
                // Clears the selection only when the unbound account is the one currently chosen;
                // unbinding another account leaves the label alone.
                if (messages[0].equals(id)) {
                    id = "";
                    tv_withdraw_deposit_account.setText("请选择提现账户");
                }
                break;

            case "selected_bank_account":
                id = messages[0];
                String bankName = messages[1];
                String carNo = messages[2];
                // Shows the bank name with the last four card digits, for example "6222021234"
                // gives "Bank(1234)". A card number of four or fewer characters leaves the label
                // unchanged, while id is still updated.
                if (carNo.length() > 4) {
                    tv_withdraw_deposit_account.setText(bankName + "(" + carNo.substring((carNo.length() - 4), carNo.length()) + ")");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.ll_return:
                this.finish();
                break;

            // 记录
            case R.id.tv_record:
                intent = new Intent(MyEarningsActivity.this, RecordActivity.class);
                startActivity(intent);
                break;

            // 是否设置安全码
            case R.id.img_set_security_code:
                // 未设置安全码
                if ("0".equals(securityCodeStatus)) {
                    intent = new Intent(MyEarningsActivity.this, SetSecurityCodeActivity.class);
                    intent.putExtra("type", "MyEarningsActivity");
                    startActivity(intent);
                }
                break;

            // 提现账户
            case R.id.tv_withdraw_deposit_account:
                // With isBank "0" the user already has accounts and picks one; with "1" there is
                // none yet, so the add screen opens with the current security code status. Any
                // other value does nothing.
                if ("0".equals(userInfo.getIsBank())) {
                    intent = new Intent(MyEarningsActivity.this, WithdrawAccountActivity.class);
                    startActivity(intent);
                } else if ("1".equals(userInfo.getIsBank())) {
                    intent = new Intent(MyEarningsActivity.this, AddAccountActivity.class);
                    intent.putExtra("type", "MyEarningsActivity");
                    intent.putExtra("security_code_status", securityCodeStatus);
                    startActivity(intent);
                }
                break;

            // 申请提现
            case R.id.tv_apply_withdraw_deposit:
                // isBank "1" means no account exists yet, so a dialog offers to add one instead of
                // validating the form.
                if ("1".equals(userInfo.getIsBank())) {
                    showAlertView();
                } else {
                    // 未选择提现账户
                    if (TextUtils.isEmpty(id)) {
                        Toast.makeText(MyEarningsActivity.this, "请选择提现账户！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 未输入提现金额
                    if (TextUtils.isEmpty(et_sum.getText().toString().trim())) {
                        Toast.makeText(MyEarningsActivity.this, "请输入提现金额！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 提现金额不得小于
                    if (minAmount != null && Double.parseDouble(et_sum.getText().toString().trim()) < Double.parseDouble(minAmount)) {
                        Toast.makeText(MyEarningsActivity.this, "提现金额不得小于" + new DecimalFormat("0.00").format(Double.parseDouble(minAmount)) + "元哦!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 提现金额不能超过账户余额
                    if (Double.parseDouble(et_sum.getText().toString().trim()) > Double.parseDouble(canWithdrawBalance)) {
                        Toast.makeText(MyEarningsActivity.this, "提现金额不能超过账户余额哦！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Sends the account id and the amount exactly as typed, trimmed; the reply is
                    // handled in step 4.
                    map.clear();
                    map.put("id", id);
                    map.put("amount", et_sum.getText().toString().trim());
                    httpUtils.postJson("api/withInsert", new JSONObject(map), this);
                    mark = 4;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public Object onPostExecut(String str) {
        switch (mark) {
            // The requests run as a chain: 0 bank account list, then 1 security code, then 2
            // withdrawal content, then 3 user info. Each step sends the next request only when its
            // own response has result "0" (code "0" for withdrawal content).
            case 0:
                parseBankAccountList(str);
                if ("0".equals(result)) {
                    // Adopts the first account as the default selection; with an empty list the
                    // previous id stays in place.
                    listBankAccounts.size();
                    if (listBankAccounts.size() > 0) {
                        BankAccount bankAccount = listBankAccounts.get(0);
                        id = bankAccount.getId();
                        String carNo = bankAccount.getCardNo();
                        if (carNo.length() > 4) {
                            tv_withdraw_deposit_account.setText(bankAccount.getBankName() + "(" + carNo.substring((carNo.length() - 4), carNo.length()) + ")");
                        }
                    }
                    // The chain continues whether or not any account exists; only a non-"0" result
                    // stops it with the server's message.
                    map.clear();
                    httpUtils.postJson("api/handleQueryCode", new JSONObject(map), this);
                    mark = 1;
                } else {
                    Toast.makeText(MyEarningsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                parseHandleQueryCode(str);
                if ("0".equals(result)) {
                    img_set_security_code.setVisibility(View.VISIBLE);
                    // Status "1" means a code is set and "0" means none; only "0" makes the icon
                    // open SetSecurityCodeActivity from onClick.
                    if ("1".equals(securityCodeStatus)) {
                        img_set_security_code.setImageResource(R.mipmap.p_security_code_yes);
                    } else if ("0".equals(securityCodeStatus)) {
                        img_set_security_code.setImageResource(R.mipmap.p_security_code_no);
                    }

                    map.clear();
                    map.put("pageSize", "100");
                    map.put("pageIndex", "1");
                    httpUtils.postJson("api/withContent", new JSONObject(map), this);
                    mark = 2;
                } else {
                    Toast.makeText(MyEarningsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                parseWithContent(str);
                if ("0".equals(code)) {
                    // Formats the balance to two decimals, for example "12.5" becomes "12.50".
                    tv_sum.setText(new DecimalFormat("0.00").format(Double.parseDouble(canWithdrawBalance)));
                    tv_withdraw_deposit_instruction.setText(withContent);

                    // Example: balance "80" and minimum "100" leave the apply button unclickable,
                    // so taps on it reach no handler. With no minimum the button stays clickable.
                    if (minAmount == null || Float.parseFloat(canWithdrawBalance) >= Float.parseFloat(minAmount)) {  // 可以申请提现
                        tv_apply_withdraw_deposit.setClickable(true);
                    } else {   // 当可提现金额未达到可提现最小金额时不可申请提现
                        tv_apply_withdraw_deposit.setClickable(false);
                    }

                    map.clear();
                    map.put("app", "android");
                    map.put("cmd", "login");
                    // Timestamp in whole seconds, for example 1700000000123 ms gives 1700000000.
                    map.put("ts", System.currentTimeMillis() / 1000);
                    map.put("version", "1.0");
                    params.clear();
                    // The user id comes from stored preferences, not from the userInfo passed in
                    // the intent.
                    params.put("userid", SharedPreferencesUtil.getString(MyEarningsActivity.this, "user_info", "user_id"));
                    map.put("params", params);
                    httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);
                    mark = 3;
                } else {
                    Toast.makeText(MyEarningsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                parseGetUserInfo(str);
                if ("0".equals(result)) {
                    userInfo.toString();
                } else {
                    Toast.makeText(MyEarningsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 4:
                parseWithInsert(str);
                if ("0".equals(code)) {
                    // data gives the outcome: 0 failed, 1 succeeded, 2 amount below the minimum, 3
                    // daily count limit reached. The last two use minAmount and maxCount from step
                    // 2. Any other value shows nothing.
                    if ("0".equals(data)) {  // 申请提现失败
                        Toast.makeText(MyEarningsActivity.this, "申请提现失败！", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(data)) {  // 申请提现成功
                        Toast.makeText(MyEarningsActivity.this, "申请提现成功！", Toast.LENGTH_SHORT).show();
                    } else if ("2".equals(data)) {  // 提现金额不得小于
                        Toast.makeText(MyEarningsActivity.this, "提现金额不得少于" + minAmount + "元哦！", Toast.LENGTH_SHORT).show();
                    } else if ("3".equals(data)) {  // 每天最多可提现
                        Toast.makeText(MyEarningsActivity.this, "每天最多可提现" + maxCount + "次哦！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyEarningsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return null;
    }

    @Override
    public void onError(VolleyError error) {
        // Any failed request shows the same toast, and the chain stops there, because the next
        // step is only sent from onPostExecut.
        Toast.makeText(MyEarningsActivity.this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析银行账户列表
     */
    private void parseBankAccountList(String bankAccountListStr) {
        // Fills result, resultMsg and msg from the envelope and the account list from body.data. A
        // JSONException is printed and swallowed, so the caller then checks whatever result was
        // last stored.
        try {
            JSONObject object = new JSONObject(bankAccountListStr);
            // 解析0 正常
            if (object.has("result") && !object.isNull("result")) {
                result = object.getString("result");
            }
            // 解析resultMsg
            if (object.has("resultMsg") && !object.isNull("resultMsg")) {
                resultMsg = object.getString("resultMsg");
            }
            // 解析msg
            if (object.has("msg") && !object.isNull("msg")) {
                msg = object.getString("msg");
            }
            // 解析body
            if (object.has("body") && !object.isNull("body")) {
                JSONObject bodyObject = object.getJSONObject("body");

                // 解析data
                if (bodyObject.has("data") && !bodyObject.isNull("data")) {
                    // data holds a JSON array that Gson turns into BankAccount objects; when it is
                    // absent the list keeps its earlier contents. This local data hides the field
                    // of the same name.
                    String data = bodyObject.getString("data");
                    listBankAccounts = new Gson().fromJson(data, new TypeToken<List<BankAccount>>() {
                    }.getType());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析安全码状态
     */
    private void parseHandleQueryCode(String handleQueryCodeStr) {
        try {
            JSONObject object = new JSONObject(handleQueryCodeStr);
            // 解析0 正常
            if (object.has("result") && !object.isNull("result")) {
                result = object.getString("result");
            }
            // 解析resultMsg
            if (object.has("resultMsg") && !object.isNull("resultMsg")) {
                resultMsg = object.getString("resultMsg");
            }
            // 解析msg
            if (object.has("msg") && !object.isNull("msg")) {
                msg = object.getString("msg");
            }
            // 解析body
            if (object.has("body") && !object.isNull("body")) {
                // The body is the status string itself, read in step 1 as "1" for set and "0" for
                // not set.
                securityCodeStatus = object.getString("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析账户数据
     */
    private void parseWithContent(String withContentStr) {
        // Uses code rather than result as its success flag, and reads balance, instruction text,
        // minimum amount and daily count from the nested data object.
        try {
            JSONObject object = new JSONObject(withContentStr);
            // 解析code
            if (object.has("code") && !object.isNull("code")) {
                code = object.getString("code");
            }
            // 解析msg
            if (object.has("msg") && !object.isNull("msg")) {
                msg = object.getString("msg");
            }
            // 解析data
            if (object.has("data") && !object.isNull("data")) {
                JSONObject dataObject = object.getJSONObject("data");

                // 解析canWithdrawBalance
                if (dataObject.has("canWithdrawBalance") && !dataObject.isNull("canWithdrawBalance")) {
                    canWithdrawBalance = dataObject.getString("canWithdrawBalance");
                }
                // 解析withContent
                if (dataObject.has("withContent") && !dataObject.isNull("withContent")) {
                    withContent = dataObject.getString("withContent");
                }
                // 解析minAmount
                if (dataObject.has("minAmount") && !dataObject.isNull("minAmount")) {
                    minAmount = dataObject.getString("minAmount");
                }
                // 解析maxCount
                if (dataObject.has("maxCount") && !dataObject.isNull("maxCount")) {
                    maxCount = dataObject.getString("maxCount");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析用户信息
     */
    private void parseGetUserInfo(String getUserInfoStr) {
        try {
            JSONObject object = new JSONObject(getUserInfoStr);
            // 解析0 正常
            if (object.has("result") && !object.isNull("result")) {
                result = object.getString("result");
            }
            // 解析resultMsg
            if (object.has("resultMsg") && !object.isNull("resultMsg")) {
                resultMsg = object.getString("resultMsg");
            }
            // 解析msg
            if (object.has("msg") && !object.isNull("msg")) {
                msg = object.getString("msg");
            }
            // 解析body
            if (object.has("body") && !object.isNull("body")) {
                String body = object.getString("body");
                // Replaces the whole userInfo object, so fields missing from the body are left as
                // Gson's defaults rather than kept from the intent copy.
                userInfo = new Gson().fromJson(body, UserInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请提现
     */
    private void parseWithInsert(String withInsertStr) {
        // Stores code, data and msg for step 4; data is kept as a string and compared with "0" to
        // "3" there.
        try {
            JSONObject object = new JSONObject(withInsertStr);
            // 解析code
            if (object.has("code") && !object.isNull("code")) {
                code = object.getString("code");
            }
            // 解析data
            if (object.has("data") && !object.isNull("data")) {
                data = object.getString("data");
            }
            // 解析msg
            if (object.has("msg") && !object.isNull("msg")) {
                msg = object.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提示框
     */
    private void showAlertView() {
        String[] items = {"立即设置"};
        // One item, "立即设置", with "放弃" passed as the cancel label; the callback tells them apart by
        // position.
        alertView = new AlertView("提示", "很抱歉,你还未设置提现账户,无法申请提现!", "放弃", items, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 dismisses the dialog. Any other position, here only the single item,
                // opens the add-account screen with the current security code status.
                if (position == -1) {
                    alertView.dismiss();
                } else {
                    intent = new Intent(MyEarningsActivity.this, AddAccountActivity.class);
                    intent.putExtra("type", "MyEarningsActivity");
                    intent.putExtra("security_code_status", securityCodeStatus);
                    startActivity(intent);
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        alertView.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics library records how long this
        // screen was shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets onEvent defer an account reload until onRestart, instead of sending requests while
        // the screen is not visible.
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so EventBus no longer holds this activity or
        // delivers messages to it.
        EventBus.getDefault().unregister(this);
    }

}
