/*
 * Lets the user set a six-character security code by typing it twice and posting it to
 * "api/handleCode" through HttpUtils, with every outcome reported as a toast. onCreate reads the
 * "type" extra to set up the header. onClick validates both fields and sends the request. The
 * reply comes back in onPostExecut, which uses the mark field to choose how to read it and calls
 * parseHandleCode to fill result, resultMsg and body. A success body closes the screen, while a
 * network error only shows a toast.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSecurityCodeActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return;
    private Button btn_finish;
    private EditText et_security_code, et_security_code_again;
    private TextView tv_hint, tv_is_skip;
    private Intent intent;
    private ImageView img_security_code;

    private HttpUtils httpUtils;
    /**
     * Reused as the JSON request body; it is cleared before each request so no keys carry over
     * from an earlier one.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * result, resultMsg and body are set only when the reply has a non-null value for that key, so
     * a field keeps its value from an earlier reply when a later reply leaves the key out.
     */
    private String result;
    private String resultMsg;
    private String body;
    /**
     * Tells onPostExecut which request the reply belongs to; only the value 0 (handleCode) is set
     * or handled here.
     */
    private int mark;

    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_is_skip = (TextView) findViewById(R.id.tv_is_skip);
        tv_is_skip.setOnClickListener(this);
        et_security_code_again = (EditText) findViewById(R.id.et_security_code_again);
        et_security_code = (EditText) findViewById(R.id.et_security_code);
        img_security_code = (ImageView) findViewById(R.id.img_security_code);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_security_code);
        init();
        MyApplication.instance.addActivity(this);
        httpUtils = new HttpUtils(this);
        intent = getIntent();
        String type = intent.getStringExtra("type");
        // All three known callers get the same image and a hidden hint, and only
        // "AddAccountActivity" shows the skip link; a missing or other type leaves the layout's
        // defaults as they are.
        if ("MyEarningsActivity".equals(type)) {
            tv_is_skip.setVisibility(View.INVISIBLE);
            img_security_code.setImageResource(R.mipmap.sc_d);
            tv_hint.setVisibility(View.GONE);
        } else if ("AddAccountActivity".equals(type)) {
            tv_is_skip.setVisibility(View.VISIBLE);
            img_security_code.setImageResource(R.mipmap.sc_d);
            tv_hint.setVisibility(View.GONE);
        } else if ("WithdrawAccountActivity".equals(type)) {
            tv_is_skip.setVisibility(View.INVISIBLE);
            img_security_code.setImageResource(R.mipmap.sc_d);
            tv_hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_is_skip:
                finish();
                break;
            case R.id.btn_finish:
                String myEarningsPassword = et_security_code.getText().toString().trim();
                String myEarningsPasswordAgain = et_security_code_again.getText().toString().trim();
                // The checks run in order and stop at the first failure, which decides the toast:
                // first field, then confirmation field, then equality. Length counts characters
                // after trim, so " 12345 " becomes "12345" (5) and is rejected; letters are not
                // rejected here.
                if (!TextUtils.isEmpty(myEarningsPassword) && myEarningsPassword.length() == 6) {
                    if (!TextUtils.isEmpty(myEarningsPasswordAgain) && myEarningsPasswordAgain.length() == 6) {
                        if (myEarningsPassword.equals(myEarningsPasswordAgain)) {
                            map.clear();
                            map.put("password", myEarningsPassword);
                            httpUtils.postJson("api/handleCode", new JSONObject(map), this);
                            // Marks the outstanding request as handleCode so the reply goes to
                            // case 0 of onPostExecut.
                            mark = 0;
                        } else {
                            Toast.makeText(SetSecurityCodeActivity.this, "两次输入的安全码不一致!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SetSecurityCodeActivity.this, "请输入确认6位数安全码！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SetSecurityCodeActivity.this, "请输入6位数字安全码！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Object onPostExecut(String result) {
        switch (mark) {
            case 0:
                parseHandleCode(result);
                // A result of "0" means the server processed the request, and body then tells the
                // outcome: "1" shows success and closes the screen, "0" asks for a retry, and any
                // other body shows nothing. Any other result shows the server's resultMsg.
                if ("0".equals(this.result)) {
                    if ("1".equals(this.body)) {
                        Toast.makeText(SetSecurityCodeActivity.this, "安全码设置成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("0".equals(this.body)) {
                        Toast.makeText(SetSecurityCodeActivity.this, "安全码设置失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SetSecurityCodeActivity.this, this.resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

        return null;
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(SetSecurityCodeActivity.this, "安全码设置失败,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the reply's result, resultMsg and body as strings into the fields; a JSONException is
     * printed and swallowed, which leaves the fields as they were.
     */
    private void parseHandleCode(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("result") && !root.isNull("result")) {
                result = root.getString("result");
            }
            if (root.has("resultMsg") && !root.isNull("resultMsg")) {
                resultMsg = root.getString("resultMsg");
            }
            if (root.has("body") && !root.isNull("body")) {
                body = root.getString("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics calls in onResume and onPause are kept paired so page sessions are
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
