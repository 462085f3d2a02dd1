/*
 * Adds a bank account for the user. On create it posts an empty request to api/bankList, and the
 * reply fills listBanks; a wheel picker later shows that list, and a tap sets both bankId and the
 * displayed bank name. The add button validates the bank, the name and the card number, then posts
 * them to api/addBankAccount. Replies to both requests arrive in onPostExecut, where the mark
 * field set with each request picks parseBankList or parseAddBankAccount; both parsers write the
 * shared result and resultMsg fields. After a successful add, the type extra decides whether the
 * screen opens the security-code screen, sends an event and finishes.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.entity.base.Bank;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：添加账户界面
 */
public class AddAccountActivity extends Activity implements View.OnClickListener, StringAsyncTask {
    private LinearLayout ll_return;
    private LinearLayout ll_bank_card_type;//银行卡类型

    private TextView tv_bank_card_type;//银行名称
    private TextView tv_service_agreement;//服务协议
    private EditText et_name;//姓名
    private EditText et_bank_card_number;//银行卡号

    private ImageView img_is_agree;//是否同意
    private Button btn_add;//确认添加

    private Intent intent;
    /**
     * Starts true to match an add button that is clickable at first; the agreement image toggles
     * this flag together with the button's clickability.
     */
    private boolean isAgree = true;//默认同意

    /**
     * Empty until the bank list reply is parsed; parseBankList replaces the whole list rather than
     * adding to it.
     */
    private List<Bank> listBanks = new ArrayList<>();//银行数据
    /**
     * type names the launching screen and decides what happens after a successful add; a
     * securityCodeStatus of "0" adds the security-code screen to that path.
     */
    private String type, securityCodeStatus;//接收了哪个界面
    /**
     * bankId is set only by the picker; body holds the add-account reply body, where "1" means
     * success and "0" means failure.
     */
    private String bankId, body;

    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_bank_card_type = (LinearLayout) findViewById(R.id.ll_bank_card_type);
        ll_return.setOnClickListener(this);
        ll_bank_card_type.setOnClickListener(this);

        tv_bank_card_type = (TextView) findViewById(R.id.tv_bank_card_type);
        tv_service_agreement = (TextView) findViewById(R.id.tv_service_agreement);
        tv_service_agreement.setOnClickListener(this);
        et_bank_card_number = (EditText) findViewById(R.id.et_bank_card_number);
        et_name = (EditText) findViewById(R.id.et_name);

        img_is_agree = (ImageView) findViewById(R.id.img_is_agree);
        img_is_agree.setOnClickListener(this);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
    }

    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        init();
        MyApplication.instance.addActivity(this);
        httpUtils = new HttpUtils(this);
        intent = getIntent();
        type = intent.getStringExtra("type");
        securityCodeStatus = intent.getStringExtra("security_code_status");

        //获取银行名称
        map.clear();
        // The empty map posts an empty JSON object, and the mark 0 set next routes the reply to
        // parseBankList.
        httpUtils.postJson("api/bankList", new JSONObject(map), this);
        mark = 0;
    }

    @Override
    public void onClick(View v) {
        String name;//姓名
        String bankCardNumber;//银行卡号
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_bank_card_type://选择银行名称
                OptionsPickerView pickerView = new OptionsPickerView<>(this);
                pickerView.setCancelTextColor(Color.BLACK);//取消键的颜色
                pickerView.setCancelTextSize(14);
                pickerView.setSubmitText("确定");
                pickerView.setSubmitTextColor(Color.RED);
                pickerView.setSubmitTextSize(14);
                pickerView.setHeadBackgroundColor(Color.WHITE);//头部背景的颜色
                pickerView.setCancelText("取消");

                // Only the first level is used: options1 indexes listBanks, so picking the third
                // row uses listBanks.get(2), and its id becomes a string by concatenation.
                pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        bankId = "" + listBanks.get(options1).getId();
                        String bankName = listBanks.get(options1).getName();
                        // The bank name text is set only here, together with bankId, so the
                        // empty-text check on add also ensures that a bankId was chosen.
                        tv_bank_card_type.setText(bankName);
                    }
                });
//                将数据设置为选择器的显示数据，这是最后一个级别的显示数据
                pickerView.setPicker((ArrayList) listBanks);
                pickerView.show();
                break;
            case R.id.img_is_agree://同意协议
                // Unchecking greys the button and makes it unclickable, so the add branch cannot
                // run until the box is ticked again; ticking restores the colour and the clicks.
                if (isAgree) {
                    img_is_agree.setImageResource(R.mipmap.zc_n);
                    btn_add.setBackgroundColor(getResources().getColor(R.color.six6));
                    btn_add.setClickable(false);
                    isAgree = false;
                } else if (!isAgree) {
                    img_is_agree.setImageResource(R.mipmap.zc_y);
                    btn_add.setBackgroundColor(getResources().getColor(R.color.greens));
                    btn_add.setClickable(true);
                    isAgree = true;
                }
                break;
            case R.id.tv_service_agreement://跳转服务协议页面
                // Reuses the intent field; type and the status were already read from the launch
                // intent in onCreate, so replacing it loses nothing that later code reads.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WebViewActivity", 4);
                startActivity(intent);
                break;
            case R.id.btn_add://添加银行卡
                //获取输入信息
                name = et_name.getText().toString().trim();
                bankCardNumber = et_bank_card_number.getText().toString().trim();
                // Checks run in order and stop at the first failure: a bank is chosen, a name is
                // given, a card number is present, and it has at least 10 characters. A 9-digit
                // number gets the invalid-number toast, while any 10 characters pass, with no
                // digit check.
                if (TextUtils.isEmpty(tv_bank_card_type.getText().toString())) {
                    Toast.makeText(this, "请选择银行卡类型！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入姓名！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bankCardNumber)) {
                    Toast.makeText(this, "请输入银行卡号！", Toast.LENGTH_SHORT).show();
                } else if (bankCardNumber.length() < 10) {
                    Toast.makeText(this, "请输入正确的银行卡号！", Toast.LENGTH_SHORT).show();
                } else {
                    map.clear();
                    map.put("name", name);
                    map.put("bankId", bankId);
                    map.put("cardNo", bankCardNumber);
                    httpUtils.postJson("api/addBankAccount", new JSONObject(map), this);
                    // mark 1 routes the reply to parseAddBankAccount.
                    mark = 1;
                }
                break;
        }
    }

    private String result, resultMsg;
    private int mark;

    @Override
    public Object onPostExecut(String str) {
        switch (mark) {
            case 0:
                parseBankList(str);
                if ("0".equals(result)) {
                    listBanks.size();
                } else {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                parseAddBankAccount(str);
                if ("0".equals(result)) {
                    // A body of "1" is success and "0" is failure; any other body value shows
                    // nothing.
                    if ("1".equals(body)) {
                        Toast.makeText(this, "银行账户添加成功!", Toast.LENGTH_SHORT).show();
                        // After success the type extra picks the route: from MyEarningsActivity
                        // the flag and event are sent and the screen closes, from
                        // WithdrawAccountActivity it only closes, and any other type leaves the
                        // screen open.
                        if ("MyEarningsActivity".equals(type)) {
                            //设置密码
                            if ("0".equals(securityCodeStatus)) {
                                // The security-code screen opens only when the status is "0", and
                                // it receives AddAccountActivity as its type; the flag, the event
                                // and finish still run either way.
                                intent = new Intent(this, SetSecurityCodeActivity.class);
                                intent.putExtra("type", "AddAccountActivity");
                                startActivity(intent);
                            }
                            // Records bank_account_add_success through SharedPreferencesUtil under
                            // the names mark and type before the event is posted.
                            SharedPreferencesUtil.putString(this, "mark", "type", "bank_account_add_success");
                            // Posts an empty String array on the default EventBus; it carries no
                            // data, so subscribers to String[] only learn that the event happened.
                            EventBus.getDefault().post(new String[0]);
                            finish();
                        } else if ("WithdrawAccountActivity".equals(type)) {
                            finish();
                        }
                    } else if ("0".equals(body)) {
                        Toast.makeText(this, "银行账户添加失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        // One handler covers both requests, so a failure of either shows the same toast and leaves
        // mark as it was.
        Toast.makeText(this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
    }

    //获取取转账银行名称接口
    private void parseBankList(String str) {
        try {
            JSONObject jo = new JSONObject(str);
            // result and resultMsg are shared with parseAddBankAccount, so a missing key keeps the
            // value from the previous reply.
            if (jo.has("result") && !jo.isNull("result")) {
                result = jo.getString("result");
            }
            if (jo.has("resultMsg") && !jo.isNull("resultMsg")) {
                resultMsg = jo.getString("resultMsg");
            }
            if (jo.has("body") && !jo.isNull("body")) {
                // This local body shadows the field, so the add-account body is untouched here;
                // the string is a JSON array that Gson turns into a List of Bank, which replaces
                // listBanks.
                String body = jo.getString("body");
                listBanks = new Gson().fromJson(body, new TypeToken<List<Bank>>() {
                }.getType());
            }
        } catch (JSONException e) {
            // A parse error is only printed; fields keep whatever was set before it, and
            // onPostExecut still acts on them.
            e.printStackTrace();
        }
    }

    //添加银行账户接口
    private void parseAddBankAccount(String str) {
        try {
            JSONObject jo = new JSONObject(str);
            if (jo.has("result") && !jo.isNull("result")) {
                result = jo.getString("result");
            }
            if (jo.has("resultMsg") && !jo.isNull("resultMsg")) {
                resultMsg = jo.getString("resultMsg");
            }
            if (jo.has("body") && !jo.isNull("body")) {
                // getString also turns a numeric body into text, so a body of 1 compares equal to
                // "1" in onPostExecut.
                body = jo.getString("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the analytics call in onPause, so the agent can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
