/*
 * Lets a user reset a forgotten password with a phone verification code. Tapping the code button
 * checks the phone number, starts a 60-second countdown that locks the button, and requests a code
 * with getCode. getCode stores the code the server returns in `code`, and the number it was sent
 * to stays in `phone`. Tapping submit checks the entered code against `code` and the password
 * length, then sends `phone`, `code` and the password to "forgetPwd" and closes the screen on
 * success. A failed code request stops the countdown early, and onDestroy cancels it.
 */
package com.fennoria.hongfuhome.action.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.HRNetwork;

import java.util.HashMap;
import java.util.Map;

public class RetrieveActivity extends BaseActivity
 {
    /**
     * Created in initview; started for each accepted code request and cancelled on a request error
     * or when the screen is destroyed.
     */
    private TimeCount time;
    private TextView retrieve_code_btn,retrieve_xy;
    private EditText retrieve_phone,retrieve_code,retrieve_pwd;
    private Button retrieve_next;
    /**
     * `code` is filled only by a successful getCode, so until then no non-empty entry can match
     * it; `phone` is the number captured at request time, and that is what setRetrieve sends even
     * if the field was edited afterward.
     */
    private String code="",phone="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls, which would otherwise keep touching the button
        // after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve;
    }

    @Override
    protected void initview() {

        leftBtn(R.mipmap.p_return);
        // 60000 ms total with a 1000 ms interval, so the button label counts down roughly one
        // second at a time from about 60 s.
        time= new TimeCount(60000, 1000);
        retrieve_code_btn=(TextView)findViewById(R.id.retrieve_code_btn);//验证码
        retrieve_code_btn.setOnClickListener(this);
        retrieve_phone=(EditText)findViewById(R.id.retrieve_phone);//手机号
        retrieve_code=(EditText)findViewById(R.id.retrieve_code);//验证码
        retrieve_pwd=(EditText)findViewById(R.id.retrieve_pwd);//密码
        retrieve_next=(Button) findViewById(R.id.retrieve_next);//提交
        retrieve_next.setOnClickListener(this);

    }

     @Override
     protected void initData() {

     }

     @Override
     protected void setListener() {

     }

     @Override
     public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.retrieve_code_btn://验证码方法
                // Trimmed and saved to the field so the reset request later reuses exactly this
                // number.
                phone=retrieve_phone.getText().toString().trim();
                if (Utils.isEmpty(phone)) {
                    showToast("请输入手机号");
                }else if (!Utils.isPhone(phone)){
                    showToast("手机号格式不正确");
                }else{
                    // The countdown starts before the request returns, so the button locks at
                    // once; the Error callback undoes this.
                    time.start();
                    getCode(phone);
                }
                break;
            case R.id.retrieve_next:
                setRetrieve();
                break;
            default:
                break;
        }

     }

     //获取验证码
     public void getCode(String phones){

        Map<String,Object> param= new HashMap<String,Object>();
        param.put("phone",phones);
        param.put("type","3");

        HRNetwork.shared().request(RetrieveActivity.this, "getCode", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map map) {
                if (map!=null) {
                    // Keeps the server's code so setRetrieve can check the user's entry locally
                    // before sending the reset.
                    code=map.get("code").toString();
                }
            }
            @Override
            public void Error(String message) {
                Utils.showToast(message, getApplicationContext());
                // After cancel, onFinish never runs, so the label and clickability are restored
                // here by hand.
                time.cancel();
                retrieve_code_btn.setText("获取验证码");
                retrieve_code_btn.setClickable(true);
            }
        });

    }

    //重置密码
    private void setRetrieve(){
        String codes = retrieve_code.getText().toString();
        String pwd = retrieve_pwd.getText().toString();
        // Checks run in order and stop at the first failure, each with its own toast.
        if (Utils.isEmpty(codes)) {
            showToast("请输入验证码");
        }else if(!code.equals(codes)){
            showToast("验证码错误");
        }else if(Utils.isEmpty(pwd)){
            showToast("请输入密码");
        }else if(pwd.length()<6 || pwd.length()>16){
            showToast("密码长度为6-16个字符");
        }else{
            //验证通过，发起请求
            Map<String,Object> param= new HashMap<String,Object>();

            param.put("phone",phone);
            // Sends the stored code, which at this point equals what the user typed.
            param.put("code",code);
            param.put("password",pwd);

            HRNetwork.shared().request(RetrieveActivity.this, "forgetPwd", param, new HRNetwork.Request_Result() {
                @Override
                public void Success(Map map) {
                    showToast("密码重置成功！");
                    RetrieveActivity.this.finish();
                }
                @Override
                public void Error(String message) {
                    Utils.showToast(message, getApplicationContext());
                }
            });
        }
    }

    /**
     * Inner class so it can reach retrieve_code_btn directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick so the button stays locked for the whole countdown.
            retrieve_code_btn.setClickable(false);
            retrieve_code_btn.setText(millisUntilFinished / 1000 + " s");
        }
        @Override
        public void onFinish() {
            retrieve_code_btn.setText("重新获取");
            retrieve_code_btn.setClickable(true);

        }

    }
}
