/*
 * Takes a six-digit code from a PayPsdInputView, posts it to api/handleCheckCode and acts on the
 * reply. The input listener set in onCreate sends the request and sets mark to 0. onPostExecut
 * uses mark to pick the parser, and parseHandleCheckCode fills result, resultMsg and body. The
 * next step depends on the type extra read in onCreate: "add_account" opens AddAccountActivity,
 * while "unbind" stores a preference flag and posts the id over EventBus before the screen closes.
 * A wrong code shows a toast and clears the input.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.view.widget.PayPsdInputView;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全码验证
 */

public class CheckSecurityCodeActivity extends Activity implements View.OnClickListener,StringAsyncTask{

    /**
     * Request body for postJson. It is cleared before each request, so only the password key is
     * sent.
     */
    private Map<String,Object> map = new HashMap<>();
    private Map<String,String> params = new HashMap<>();
    private LinearLayout ll_return;
    private PayPsdInputView pay_password_inputview;
    private HttpUtils httpUtils;
    /**
     * Tags the outstanding request so onPostExecut knows which parser to run. Only 0 is used here.
     */
    private int mark;
    private String result;      //返回结果，0成功
    private String resultMsg;   //返回错误信息
    private String body;        //安全码结果，0错误，1正确
    private TextView tv_forget_security_code;
    /**
     * The "" default is overwritten in onCreate by getStringExtra, which can return null. Every
     * comparison puts the literal first, so a null type matches no branch.
     */
    private String type = "";   //密码操作类型，添加账户、解绑
    private Intent intent;
    /**
     * Passed on unchanged to AddAccountActivity as the "security_code_status" extra.
     */
    private String securityCodeStatus;
    private String id;          //解绑时用到的id
    private boolean unbind = false;

    private void init(){
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        tv_forget_security_code = (TextView) findViewById(R.id.tv_forget_security_code);
        tv_forget_security_code.setOnClickListener(this);
        pay_password_inputview = (PayPsdInputView) findViewById(R.id.pay_password_inputview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_security_code);
        init();
        MyApplication.instance.addActivity(this);

        // The activity is passed as the StringAsyncTask, so replies arrive in onPostExecut and
        // failures in onError.
        httpUtils = new HttpUtils(this);
        intent = getIntent();
        type = intent.getStringExtra("type");
        securityCodeStatus = intent.getStringExtra("securityCodeStatus");
        id = intent.getStringExtra("id");

        pay_password_inputview.setComparePassword(new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference(String oldPsd, String newPsd) {

            }

            @Override
            public void onEqual(String psd) {

            }

            @Override
            public void inputFinished(String inputPassword) {
                // Only a non-empty, exactly six-character entry sends a request. A five-character
                // entry, for example, does nothing.
                if(! TextUtils.isEmpty(inputPassword) && inputPassword.length() ==6){
                    map.clear();
                    map.put("password",inputPassword);
                    httpUtils.postJson("api/handleCheckCode",new JSONObject(map),CheckSecurityCodeActivity.this);
                    // Routes the coming reply to parseHandleCheckCode in onPostExecut.
                    mark = 0;
                }
            }
        });
    }

    /**
     * 触摸事件（点击事件）
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_forget_security_code:
                Toast.makeText(this,"请联系客服人员",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 异步返回的json格式数据
     */
    @Override
    public Object onPostExecut(String s) {
        switch (mark){
            case 0:
                parseHandleCheckCode(s);
                // A result of "0" means the call itself succeeded, and body then says whether the
                // code matched. A successful reply whose body is neither "1" nor "0" changes
                // nothing on screen.
                if ("0".equals(result)){
                    if ("1".equals(body)){      //验证成功
                        if ("add_account".equals(type)){    //添加账户
                            intent = new Intent(this,AddAccountActivity.class);
                            intent.putExtra("type","WithdrawAccountActivity");
                            intent.putExtra("security_code_status",securityCodeStatus);
                            startActivity(intent);
                        }else if ("unbind".equals(type)){   //解绑
                            // Writes "unbind" under key "type" in the "mark" preference file, then
                            // posts a one-element String array holding the id extra to the default
                            // EventBus.
                            SharedPreferencesUtil.putString(this,"mark","type","unbind");
                            EventBus.getDefault().post(new String[]{id});
                        }
                        // Reached on any matched code, including when type is neither value, so a
                        // correct code always closes this screen.
                        finish();
                    }else if ("0".equals(body)){    //验证错误
                        Toast.makeText(this,"你输入的安全码错误，请重新输入！",Toast.LENGTH_SHORT).show();
                        // Clears the entered digits so the user can type the code again.
                        pay_password_inputview.cleanPsd();
                    }
                }else {
                    // parseHandleCheckCode leaves a field unchanged when its key is missing or
                    // null, so resultMsg holds whatever the last reply that carried it set.
                    Toast.makeText(this,resultMsg,Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    /**
     * 异步请求失败返回的错误信息
     */
    @Override
    public void onError(VolleyError volleyError) {

    }

    /**
     * Copies each of the three keys only when it is present and not JSON null. getString turns
     * numbers into text, so a numeric body of 1 becomes "1". On a JSONException the stack trace is
     * printed and the remaining fields keep their earlier values.
     */
    private void parseHandleCheckCode(final String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("result") && ! jsonObject.isNull("result")){
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("resultMsg") && ! jsonObject.isNull("resultMsg")){
                resultMsg = jsonObject.getString("resultMsg");
            }
            if (jsonObject.has("body") && ! jsonObject.isNull("body")){
                body = jsonObject.getString("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause called in pairs to track time on this page.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
