/*
 * Recharges the user's balance. The page shows the balance, a three-column grid of preset amounts
 * with a custom slot, and two radio buttons for Alipay or WeChat. Tapping an item sets the shared
 * money field; the custom slot opens a dialog that writes the typed amount back into that item.
 * The radio listeners keep the two buttons exclusive and set payType. The pay button calls pay,
 * which checks money and then takes either the Alipay path (alipayPrepay, then AlipayUtil) or the
 * WeChat path (weixinConfig for the app id, then weixinPrepay and a PayReq). Each onResume calls
 * initData to refresh the balance from getUserInfo.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.adapter.my.BalanceAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.alipay.AlipayUtil;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.ItemModel;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  余额
 */
public class BalanceActivity extends BaseActivity {

    private RecyclerView balance_activity_recylerview;
    private BalanceAdapter adapter;
    ArrayList<ItemModel> list = new ArrayList<>();
    private TextView balance_activity_yue, balance_activity_explain;
    private RadioButton balance_activity_zhifubao, balance_activity_weixin;
    private TextView balance_activity_pay;

    /**
     * Mirrors the radio buttons: 0 sends pay to aliPay and any other value to wxPay; it starts at
     * 0 to match the checked Alipay button.
     */
    private Integer payType = 0;//0为支付宝，1为微信
    private UserInfo userInfo;//用户信息
    private UserData userDataShared;//sharedPreferences读取到的信息
    private EditText editText;
    private IWXAPI api;

    /**
     * The amount that both payment paths send as orderFee; it is a string exactly as stored in the
     * chosen item or as typed, with no numeric check.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("余额");
        RightTextbtn("明细");
        balance_activity_recylerview = (RecyclerView) findViewById(R.id.balance_activity_recylerview);
        balance_activity_yue = (TextView) findViewById(R.id.balance_activity_yue);
        balance_activity_explain = (TextView) findViewById(R.id.balance_activity_explain);
        balance_activity_explain.setOnClickListener(this);
        balance_activity_zhifubao = (RadioButton) findViewById(R.id.balance_activity_zhifubao);
        balance_activity_zhifubao.setChecked(true);
        balance_activity_weixin = (RadioButton) findViewById(R.id.balance_activity_weixin);
        balance_activity_weixin.setChecked(false);
        balance_activity_pay = (TextView) findViewById(R.id.balance_activity_pay);
        balance_activity_pay.setOnClickListener(this);

        balance_activity_recylerview.setHasFixedSize(true);
        balance_activity_recylerview.setLayoutManager(new GridLayoutManager(this, 3));

        // Concatenation turns a missing balance extra into the text null before Utils.getDecimal
        // formats it; initData later replaces this text with the fetched balance.
        String yue = "" + getIntent().getStringExtra("balance");

        yue = Utils.getDecimal(yue);

        balance_activity_yue.setText("余额：" + yue + " 元");
        // The five presets carry their amount as the third value; the last entry has an empty
        // amount and serves as the custom-amount slot.
        list.add(new ItemModel("(10元)", "10元", "10"));
        list.add(new ItemModel("(50元)", "50元", "50"));
        list.add(new ItemModel("(100元)", "100元", "100"));
        list.add(new ItemModel("(500元)", "500元", "500"));
        list.add(new ItemModel("(1000元)", "1000元", "1000"));
        list.add(new ItemModel("", "其他金额", ""));
        adapter = new BalanceAdapter(this, list);
        adapter.setItemClickListener(new BalanceAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Every tap sets money from the tapped item, so 100元 gives "100". For the last
                // item the value is empty, or an earlier custom amount, until the dialog is
                // confirmed, and pay refuses an empty amount.
                money = (String) list.get(position).money;
                if (position == list.size() - 1) {
                    inputTitleDialog();
                }
            }
        });
        balance_activity_recylerview.setAdapter(adapter);

        // Before any tap, the amount defaults to the first preset, 10.
        money = (String) list.get(0).money.toString();

    }

    private void inputTitleDialog() {
        // This local editText shadows the field of the same name, so only this dialog's input box
        // is read.
        final View v = getLayoutInflater().inflate(R.layout.balance_activity_recylerview_alert, null);
        final EditText editText = (EditText) v.findViewById(R.id.balance_activity_recylerview_et);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("  ")
                .setView(v)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Blank input is ignored. Otherwise the trimmed text becomes the amount
                        // and the item's labels, so typing 25 gives money "25", data "25元" and hd
                        // "（25元）"; replaceAll then redraws the grid.
                        if (editText.getText().toString() != null && editText.getText().toString().trim().length() > 0) {
                            ItemModel model = list.get(list.size() - 1);
                            model.money = editText.getText().toString().trim();
                            money =model.money;
                            model.data = model.money + "元";
                            model.hd = "（" + model.money + "元）";
                            adapter.replaceAll(list);
                        }
                    }
                });
        builder.show();
    }

    @Override
    protected void initData() {
        //获取sharedPreferences中数据
        userDataShared = Utils.SharedGetData(this);
        // Runs on every onResume and is skipped when the stored user id is empty, in which case
        // the balance from the intent stays shown.
        if (!userDataShared.getUserid().equals("")) {
            //获取信息
            Map<String, Object> param = new HashMap();
            param.put("userid", userDataShared.getUserid());
            HRNetwork.shared().request(this, "getUserInfo", param, new HRNetwork.Request_Result() {

                @Override
                public void Success(Map _body) {
                    if (_body != null) {
                        Gson gson = new Gson();
                        // The body map is turned back into JSON so that Gson can map it onto
                        // UserInfo.
                        String bodyStr = gson.toJson(_body);
                        userInfo = GsonUtil.parseJsonWithGson(bodyStr, UserInfo.class);
                        if (userInfo != null) {

                            balance_activity_yue.setText("余额：" + Utils.getDecimal(userInfo.getBalance()) + " 元");
                        }
                    } else {
                        System.out.println("获取失败");
                    }
                }

                @Override
                public void Error(String errorcode) {
                    System.out.println(errorcode);
                }
            });
        }

    }

    @Override
    protected void setListener() {
        balance_activity_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two listeners keep exactly one button checked. Checking WeChat sets payType
                // to 1 and unchecks Alipay, whose listener also sets 1 and rechecks WeChat. WeChat
                // is already checked, so setChecked fires no further callback and the chain stops.
                if (isChecked) {
                    payType = 0;
                    balance_activity_weixin.setChecked(false);
                } else {
                    payType = 1;
                    balance_activity_weixin.setChecked(true);
                }
            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_activity_explain:
                startActivity(new Intent().
                        putExtra("WebViewActivity", 2).
                        setClass(this, WebViewActivity.class));
                break;
            case R.id.balance_activity_pay:
                pay();
                break;
            case R.id.back:
                finish();
                break;
            // The right header text opens the detail list, passing 1 under PointDetailActivity.
            case R.id.header_right:
                startActivity(new Intent().
                        putExtra("PointDetailActivity", 1).
                        setClass(this, PointDetailActivity.class));
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    // 支付，点击支付时调用
    private void pay() {
        // Null or blank money stops here with a prompt, which happens when the custom slot was
        // tapped but not filled.
        if (money == null || money.trim().length() == 0) {
            Utils.showToast("请选择或填写金额", this);
        } else {
            if (payType == 0) {
                aliPay();
            } else {
                wxPay();
            }
        }
    }


    private void wxPay() {
        Map<String, Object> param = new HashMap();
        // Gets the WeChat app id first, because toWXPay needs it to create the API object; error
        // replies are ignored, so nothing is shown on failure.
        HRNetwork.shared().request(this, "weixinConfig", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map _body) {
                String appId = _body.get("appid").toString();
                toWXPay(appId);
            }

            @Override
            public void Error(String errorcode) {

            }
        });
    }

    // 微信支付代码
    private void toWXPay(final String appId) {
        // api is created with the app id from weixinConfig; the prepay request then sends the
        // amount, the stored user id and a fixed ip value.
        api = WXAPIFactory.createWXAPI(this, appId);
        Map<String, Object> param = new HashMap<>();
        param.put("ip", "192.168.1.1");
        param.put("orderFee", money);
        param.put("userId", Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().requestMap(this, "weixinPrepay", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map _body) {
                PayReq req = new PayReq();
                // Each PayReq field is copied from the prepay reply; note that the reply key
                // packages feeds packageValue.
                req.appId		= _body.get("appid").toString();
                req.partnerId		= _body.get("partnerid").toString();
                req.prepayId		= _body.get("prepayid").toString();
                req.nonceStr		= _body.get("noncestr").toString();
                req.timeStamp		= _body.get("timestamp").toString();
                req.packageValue	= _body.get("packages").toString();
                req.sign			= _body.get("sign").toString();
                req.extData			= "app data"; // optional
                // After the toast, sendReq hands the request to the WeChat client, and the payment
                // outcome is not received in this method.
                Toast.makeText(BalanceActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                api.sendReq(req);
            }
            @Override
            public void Error(String errorcode) {

            }
        });
    }


    // 支付宝支付
    private void aliPay() {
        Map<String, Object> param = new HashMap<>();
        // Sends the same amount and user id as the WeChat path, with a fixed ip value; the key
        // value from the reply is handed to AlipayUtil to start the payment.
        param.put("ip","192.168.100.1");
        param.put("orderFee", money);
        param.put("userId", Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().requestMap(this, "alipayPrepay", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map _body) {
                AlipayUtil alipayUtil = new AlipayUtil(BalanceActivity.this);
                alipayUtil.payAlipay(_body.get("key").toString());
                // Only a successful state shows a toast; a failed state is silent, and the shown
                // balance is refreshed by initData on the next onResume.
                alipayUtil.setPayMessageBackListener(new AlipayUtil.PayMessageBacListener() {
                    @Override
                    public void payMessageBackState(boolean state, String outTradeNo) {
                        if (state) {
                            showToast("支付成功");
                        }
                    }
                });
            }

            @Override
            public void Error(String errorcode) {

            }
        });
    }


}
