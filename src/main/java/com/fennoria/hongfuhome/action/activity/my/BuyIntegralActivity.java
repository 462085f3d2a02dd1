/*
 * Takes an amount of money, previews the points it buys at a server-supplied scale, and starts a
 * prepaid order through Alipay or WeChat. initData fetches the points config through
 * HttpPostHelper, and onResponse sends the "getPointsConfig" reply to the method of that name,
 * which overwrites scale. The two radio buttons keep each other in opposite states and set
 * payType. pay() reads payType to choose a path. The WeChat path makes two calls in order:
 * weixinConfig returns the app id, then weixinPrepayForPoints returns signed fields that go into a
 * PayReq sent through an IWXAPI built with that id.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.alipay.AlipayUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.ItemModel;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * FileName: BuyIntegralActivity
 * Description:购买积分
 */
public class BuyIntegralActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    private TextView balance_activity_pay,tv_bank_title;
    private RadioButton balance_activity_zhifubao;
    private RadioButton balance_activity_weixin;

    /**
     * 0 selects Alipay and 1 selects WeChat. The default 0 matches the Alipay button being checked
     * in initview.
     */
    private Integer payType = 0;              // 支付类型
    /**
     * Raw amount text captured by pay(); both payment paths send it as orderFee.
     */
    private String money;
    private UserData userDataShared;
    private UserInfo userInfo;
    private EditText et_amount;
    ArrayList<ItemModel> list = new ArrayList<>();

    /** 微信支付 */
    private IWXAPI api;
    /**
     * Multiplier from money to points, kept as a decimal string for BigDecimal. "100" applies
     * until the config reply replaces it.
     */
    String scale="100";     // 比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_integral;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("购买积分");

        balance_activity_zhifubao = (RadioButton) findViewById(R.id.balance_activity_zhifubao);
        balance_activity_zhifubao.setChecked(true);
        balance_activity_weixin = (RadioButton) findViewById(R.id.balance_activity_weixin);
        balance_activity_weixin.setChecked(false);

        balance_activity_pay = (TextView) findViewById(R.id.balance_activity_pay);
        balance_activity_pay.setOnClickListener(this);

        et_amount = (EditText) findViewById(R.id.et_amount);
        tv_bank_title = (TextView) findViewById(R.id.tv_bank_title);

        et_amount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {
                // Empty text shows 0 instead of being parsed, because new BigDecimal("") throws.
                // For example, an amount of 5 with scale "100" shows 500.
                if (s == null || s.toString().length() <= 0) {
                    tv_bank_title.setText("0");
                } else {
                    // The product is cut to a whole number, so a fractional scale truncates:
                    // 3 × "1.5" = 4.5 shows 4.
                    tv_bank_title.setText(new BigDecimal(s.toString()).multiply(new BigDecimal(scale)).setScale(0, RoundingMode.DOWN).toPlainString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,

                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
      HttpPostHelper.getPointsConfig(this, this);
    }

    @Override
    protected void setListener() {

        // 支付宝支付
        balance_activity_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one button unchecks the other. That fires the other listener with
                // false, which sets the same payType and calls setChecked(true) on the
                // already-checked button. No further change event results, so the pair settles.
                if (isChecked) {
                    payType = 0;
                    balance_activity_weixin.setChecked(false);
                } else {
                    payType = 1;
                    balance_activity_weixin.setChecked(true);
                }
            }
        });
        // 微信支付
        balance_activity_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = 1;
                    balance_activity_zhifubao.setChecked(false);
                } else {
                    payType = 0;
                    balance_activity_zhifubao.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.balance_activity_pay:// 支付按钮
                pay();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the points config again on every resume, so the scale used by the preview stays
        // current.
        initData();
    }

    /***
     * 获取积分兑换比例
     **/
    public void getPointsConfig(String responseText) {
        // Expects {"body":{"scale":...}}. A null response or a missing body leaves the current
        // scale unchanged.
        if (responseText != null) {
            JSONObject jsonResult = JSONObject.parseObject(responseText);
                if(jsonResult.get("body")!=null){
                    scale = jsonResult.getJSONObject("body").get("scale").toString();
                }
        }
    }

    /***
     * 支付逻辑
     **/
    private void pay() {
        money = et_amount.getText().toString();
        // Blank or whitespace-only input stops here with a toast. Any other text is sent to the
        // server as entered.
        if (money == null || money.trim().length() ==0){
            Utils.showToast("请填写购买金额！",BuyIntegralActivity.this);
            return;
        }
        if (payType == 0) {//支付宝
            aliPay();
        } else {//微信
            wxPay();
        }
    }

    /**
     * 微信支付
     */
    private void wxPay() {
        // This first request only fetches the WeChat app id, which toWXPay needs before it can
        // build the API instance.
        Map param = new HashMap<>();
        HRNetwork.shared().request(this, "weixinConfig", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map resultMap) {
                String appid = resultMap.get("appid").toString();
                toWXPay(appid);
            }

            @Override
            public void Error(String failureMancess) {
                showToast(failureMancess);
            }
        });
    }

    /**
     * 微信支付
     * @param appid appid
     */
    private void toWXPay(String appid) {
        // Kept in a field so the asynchronous success callback below can send the payment request
        // through it.
        api = WXAPIFactory.createWXAPI(this, appid);
        Map param = new HashMap<>();
        param.put("ip", "192.168.1.1");
        param.put("orderFee", money);
        param.put("userId", Utils.SharedGetData(BuyIntegralActivity.this).getUserid());
        HRNetwork.shared().requestMap(BuyIntegralActivity.this, "weixinPrepayForPoints", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map resultMap) {
                // Copies the server's prepay keys into PayReq. The server key "packages" fills
                // packageValue, and each value is read with toString.
                PayReq req = new PayReq();
                req.appId = resultMap.get("appid").toString();
                req.partnerId = resultMap.get("partnerid").toString();
                req.prepayId = resultMap.get("prepayid").toString();
                req.nonceStr = resultMap.get("noncestr").toString();
                req.timeStamp = resultMap.get("timestamp").toString();
                req.packageValue = resultMap.get("packages").toString();
                req.sign = resultMap.get("sign").toString();
                req.extData = "app data";
                Toast.makeText(BuyIntegralActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                api.sendReq(req);
            }

            @Override
            public void Error(String failureMancess) {
                showToast(failureMancess);
            }
        });
    }

    /***
     * 支付宝支付
     **/
    private void aliPay() {
        Map param = new HashMap<>();
        param.put("ip", "192.168.100.1");
        param.put("orderFee", money);
        param.put("userId", Utils.SharedGetData(BuyIntegralActivity.this).getUserid());
        // One request is enough for this path: the reply's "key" value is the order string handed
        // to AlipayUtil.
        HRNetwork.shared().requestMap(BuyIntegralActivity.this, "alipayPrepayForPoints", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map resultMap) {
                AlipayUtil alipayUtil = new AlipayUtil(BuyIntegralActivity.this);
                alipayUtil.payAlipay(resultMap.get("key").toString());
                alipayUtil.setPayMessageBackListener(new AlipayUtil.PayMessageBacListener() {
                    @Override
                    public void payMessageBackState(boolean state, String orderCodeByAliPay) {
                        // Only a successful payment state shows a toast; a failed state produces
                        // no message.
                        if (state) {
                            showToast("支付成功");
                        }
                    }
                });
            }

            @Override
            public void Error(String failureMancess) {
                showToast(failureMancess);
            }
        });
    }

    @Override
    public void onStartPost(String action) {

    }

    /**
     * Failed responses and any action other than "getPointsConfig" are ignored.
     */
    @Override
    public void onResponse(boolean status, String responseText, String action) {
        if(status){
            if(action.equals("getPointsConfig")){
                getPointsConfig(responseText);
            }
        }
    }
}
