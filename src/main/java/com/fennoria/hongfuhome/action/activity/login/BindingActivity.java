/*
 * Phone-binding screen shown after a third-party sign-in. Tapping the code button posts getCode
 * with the 11-digit phone, and onPostExecut stores the code from the reply in a field. Next
 * compares the typed code with that stored value locally, then starts PerfectdataActivity with the
 * phone, the code and the four third-party extras this screen received, and finishes. Network
 * failures reach onError and only show a toast.
 */
package com.fennoria.hongfuhome.action.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机: after a third-party sign-in that no account is bound to, the user confirms a phone
 * number with an SMS code; PerfectdataActivity then binds it (extras phone and code, plus the
 * typeThree, openid, name and userhead that LoginActivity passed here).
 */
public class BindingActivity extends BaseActivity implements StringAsyncTask {
    private EditText et_phone_number;
    private EditText et_security_code;
    private TextView tv_get_security_code;
    private TextView btn_next;
    /**
     * Stays empty until a getCode reply succeeds. Until then Next always fails: an empty typed
     * code is refused, and any other typed code differs from "".
     */
    private String code = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("绑定手机");
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_security_code = (EditText) findViewById(R.id.et_security_code);
        tv_get_security_code = (TextView) findViewById(R.id.tv_get_security_code);
        btn_next = (TextView) findViewById(R.id.btn_next);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        tv_get_security_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, back included, because both the code branch and the next branch
        // need it.
        String phone = et_phone_number.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_get_security_code:
                // Only the length is checked here, so "1380013800" (10 digits) is refused.
                if (phone.length() != 11) {
                    showToast("请输入11位手机号！");
                    break;
                }
                // Same request as the register page's code (type "1").
                Map<String, Object> map = new HashMap<>();
                map.put("app", "android");
                map.put("cmd", "getCode");
                // Timestamp in whole seconds.
                map.put("ts", System.currentTimeMillis() / 1000);
                map.put("version", "1.0");
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("type", "1");
                map.put("params", params);
                // This activity is both the context and the callback, so the reply arrives in
                // onPostExecut below.
                new HttpUtils(this).postJson("api/getCode", new JSONObject(map), this);
                break;
            case R.id.btn_next:
                String securityCode = et_security_code.getText().toString().trim();
                if (phone.length() != 11) {
                    showToast("请输入11位手机号！");
                } else if (TextUtils.isEmpty(securityCode) || !securityCode.equals(code)) {
                    showToast("验证码错误！");
                } else {
                    Intent intent = new Intent(this, PerfectdataActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", securityCode);
                    // These are passed through from the launching screen. An extra that was never
                    // set is passed on as null.
                    intent.putExtra("typeThree", getIntent().getStringExtra("typeThree"));
                    intent.putExtra("openid", getIntent().getStringExtra("openid"));
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("userhead", getIntent().getStringExtra("userhead"));
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from the next
                    // screen skips it.
                    finish();
                }
                break;
        }
    }

    @Override
    public Object onPostExecut(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // In this reply, result "0" means success and body.code holds the code. Any other
            // result shows resultMsg, or msg when resultMsg is absent.
            if ("0".equals(jsonObject.optString("result"))) {
                JSONObject body = jsonObject.optJSONObject("body");
                // A reply without a body leaves code empty, so Next keeps refusing.
                code = body == null ? "" : body.optString("code");
                showToast("验证码已发送到您的手机，请注意查收！");
            } else {
                showToast(jsonObject.has("resultMsg") ? jsonObject.optString("resultMsg") : jsonObject.optString("msg"));
            }
        } catch (Exception e) {
            // A reply that cannot be parsed is only logged: the user sees no message and the
            // stored code stays as it was.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }
}
