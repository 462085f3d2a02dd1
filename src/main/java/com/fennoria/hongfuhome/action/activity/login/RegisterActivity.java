/*
 * Runs the first registration screen, which takes an 11-digit phone number and a 6-digit SMS code
 * and then opens the profile-completion screen. Tapping the code link starts a 60-second countdown
 * and posts a getCode request through HttpUtils, with this activity as the callback. The reply
 * comes back in onPostExecut, which parses it into shared fields, including the server-issued
 * code. The next button later checks the typed code against that stored code. The countdown and
 * the network callbacks share the code link's text and clickable state, and every failure path
 * resets both.
 */
package com.fennoria.hongfuhome.action.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */

public class RegisterActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return;
    private LinearLayout ll_is_agree;
    private TextView tv_get_security_code;//获取验证码
    private TextView tv_user_register_protocol;//用户注册协议
    private EditText et_phone_number;//手机号
    private EditText et_securiy_code;//验证码
    private ImageView img_is_agree;//是否同意用户注册协议
    private Button btn_next;
    private MyCountDownTimer myCountDownTimer;//验证码倒计时

    private Intent intent;
    private HttpUtils httpUtils;
    /**
     * Request envelope, cleared and refilled on each code request; the nested params map is placed
     * inside it under "params".
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private Map<String, String> params = new HashMap<String, String>();
    private String phoneNumber;//手机号码
    /**
     * Filled from body.code of the getCode reply; btn_next only proceeds when the typed code
     * equals this value.
     */
    private String code = "";//验证码
    /**
     * Set by parseGetCode only when the reply carries a non-null key, so a key missing from a
     * later reply keeps the earlier value.
     */
    private String result, resultMsg, msg;//0--获取验证码成功
    /**
     * Chooses the parsing branch in onPostExecut; 0 is the only value ever assigned, and it is
     * also the int default.
     */
    private int mark;

    /**
     * 初始化相关参数
     */
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_is_agree = (LinearLayout) findViewById(R.id.ll_is_agree);
        ll_return.setOnClickListener(this);
        ll_is_agree.setOnClickListener(this);
        tv_get_security_code = (TextView) findViewById(R.id.tv_get_security_code);
        tv_user_register_protocol = (TextView) findViewById(R.id.tv_user_register_protocol);
        tv_get_security_code.setOnClickListener(this);
        tv_user_register_protocol.setOnClickListener(this);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_securiy_code = (EditText) findViewById(R.id.et_securiy_code);
        img_is_agree = (ImageView) findViewById(R.id.img_is_agree);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // init must follow setContentView, because findViewById can only find views after the
        // layout is inflated.
        init();
        MyApplication.instance.addActivity(this);
        httpUtils = new HttpUtils(this);

        // 手机号输入框监听
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_phone_number.getText().toString().trim().length() == 11 &&
                        et_securiy_code.getText().toString().trim().length() == 6 && isAgreeRegisterProtocol) {
                    btn_next.setBackgroundResource(R.drawable.shape_bg_24);
                } else {
                    btn_next.setBackgroundResource(R.drawable.shape_bg_23);
                }
            }
        });
        // 验证码输入框监听
        et_securiy_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_phone_number.getText().toString().trim().length() == 11 &&
                        et_securiy_code.getText().toString().trim().length() == 6 && isAgreeRegisterProtocol) {
                    btn_next.setBackgroundResource(R.drawable.shape_bg_24);
                } else {
                    btn_next.setBackgroundResource(R.drawable.shape_bg_23);
                }
            }
        });
        // 60,000 ms total with 1,000 ms ticks, so the link counts down from about 59 s.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_return:// 返回
                finish();
                break;

            case R.id.tv_get_security_code:// 获取手机验证码

                phoneNumber = et_phone_number.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                    // The timer starts before the request is sent, so its ticks disable the link
                    // while the request is pending; onPostExecut and onError re-enable it on
                    // failure.
                    myCountDownTimer.start();
                    // 调用接口，获取注册验证码
                    map.clear();
                    map.put("app", "android");
                    map.put("cmd", "getCode");
                    // Timestamp in whole Unix seconds, for example 1,700,000,000,123 ms becomes
                    // 1,700,000,000.
                    map.put("ts", System.currentTimeMillis() / 1000);
                    map.put("version", "1.0");
                    params.clear();
                    params.put("phone", phoneNumber);
                    params.put("type", "1");//1--注册模块
                    map.put("params", params);
                    // The request is posted to api/getCode; the JSON body is built from map, so
                    // params becomes a nested object.
                    httpUtils.postJson("api/getCode", new JSONObject(map), this);
                    mark = 0;
                } else {
                    Toast.makeText(this, "请输入11位手机号！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_next:// 下一步
                phoneNumber = et_phone_number.getText().toString().trim();
                String securityCode = et_securiy_code.getText().toString().trim();
                // Checks run in order, phone first, then code length, then agreement, then the
                // code match, so only the first failing rule is reported.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                    if (!TextUtils.isEmpty(securityCode) && securityCode.length() == 6) {
                        if (isAgreeRegisterProtocol) {
                            // The typed code is compared locally with the code held from the last
                            // getCode reply.
                            if (securityCode.equals(code)) {
                                // 启动完善资料
                                intent = new Intent(this, PerfectdataActivity.class);
                                intent.putExtra("phone", phoneNumber);
                                intent.putExtra("code", securityCode);
                                startActivity(intent);
                                // Finishing means that Back from the next screen does not return
                                // here.
                                finish();
                            } else {
                                Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "请阅读并同意《示例应用用户注册协议》！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入6位验证码！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入11位手机号！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_is_agree:// 是否同意用户注册协议
                // Toggles agreement and updates its icon; turning it off always greys the button.
                if (isAgreeRegisterProtocol) {
                    img_is_agree.setImageResource(R.drawable.p_is_agree_unselected);
                    isAgreeRegisterProtocol = false;
                    btn_next.setBackgroundResource(R.drawable.shape_bg_23);
                } else {
                    img_is_agree.setImageResource(R.drawable.p_is_agree_selected);
                    isAgreeRegisterProtocol = true;
                    // Turning agreement back on restyles the button only when both fields already
                    // have valid lengths.
                    if (et_phone_number.getText().toString().trim().length() == 11 &&
                            et_securiy_code.getText().toString().trim().length() == 6) {
                        btn_next.setBackgroundResource(R.drawable.shape_bg_24);
                    }
                }
                break;

            case R.id.tv_user_register_protocol:// 用户注册协议
                intent = new Intent(this, WebViewActivity.class);
                // The integer extra 0 tells WebViewActivity which page to show.
                intent.putExtra("WebViewActivity", 0);
                startActivity(intent);
                break;

            default:
                break;

        }
    }

    /**
     * 是否同意用户注册协议
     */
    private boolean isAgreeRegisterProtocol = true;

    @Override
    public Object onPostExecut(String result) {
        // Every request sets mark to 0, so every reply is handled as a getCode reply.
        switch (mark) {
            case 0:// 获取验证码
                parseGetCode(result);
                // "0" means the code was sent; the countdown keeps running.
                if ("0".equals(this.result)) {
                    Toast.makeText(this, "验证码已发送到您的手机，请注意查收！", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(this.result)) {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                    myCountDownTimer.cancel();
                    tv_get_security_code.setText("获取验证码");
                    tv_get_security_code.setClickable(true);
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    myCountDownTimer.cancel();
                    tv_get_security_code.setText("获取验证码");
                    tv_get_security_code.setClickable(true);
                }
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        // A transport failure gets the same reset as a rejected request, so the link never stays
        // disabled until the timer runs out.
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
        myCountDownTimer.cancel();
        tv_get_security_code.setText("获取验证码");
        tv_get_security_code.setClickable(true);
    }

    /**
     * 解析  获取验证码
     */
    private void parseGetCode(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // has and isNull are checked first, so absent or null keys are skipped instead of
            // throwing.
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                this.result = jsonObject.getString("result");
            }
            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                this.resultMsg = jsonObject.getString("resultMsg");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                this.msg = jsonObject.getString("msg");
            }
            // The code is nested in the body object, for example
            // {"result":"0","body":{"code":"123456"}} stores "123456".
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject jsonBody = jsonObject.getJSONObject("body");
                if (jsonBody.has("code") && !jsonBody.isNull("code")) {
                    code = jsonBody.getString("code");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing result forces onPostExecut into its fallback branch, which shows the
            // network message set next.
            this.result = null;
            this.msg = "请检查网络并重试！";
        }
    }

    /**
     * 验证码倒计时
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            // Disabling on every tick keeps the link unclickable for the whole countdown.
            tv_get_security_code.setClickable(false);
            // Whole seconds are left, rounded down; 59,400 ms shows "59 s".
            tv_get_security_code.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the timer ends, the link is re-enabled with retry text instead of the original
            // label.
            tv_get_security_code.setText("重新获取");
            tv_get_security_code.setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired so each visit to this screen is recorded as
        // a session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the link after the activity is destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

}
