/*
 * Collects a six-character security code twice, checks it, and posts it to the server; the reply
 * decides whether the screen closes and opens the withdrawal screen. onClick sends the next button
 * to commit, which validates the input and calls HttpPostHelper.handleCode with this activity as
 * listener. The result comes back through onResponse to handleCode. The next button is unclickable
 * while the request is out and clickable again on either kind of reply. An intent extra "type" of
 * "1" switches to the variant opened from the withdrawal screen.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.ProvinceBean;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类值：安全码设置
 */
public class SecurityCodeActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    private boolean isClick = true;
    private ArrayList<ProvinceBean> optionsItems = new ArrayList<>();
    private ImageView iv_security_bg;
    private EditText et_comit_code,et_code;
    private Button b_next;
    private EditText editText;
    private int bankId;
    private LinearLayout ll_image;
    private ImageView register_xz;
    private TextView tv_right,tv_title;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    protected int getLayoutId() {return R.layout.activity_my_securitycode;
    }

    @Override
    protected void initview() {
        Leftbtn(R.mipmap.arrow_left);
        SetTitle("设置安全码");
        tv_right=(TextView) findViewById(R.id.header_right_text);
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("跳过");
        tv_right.setOnClickListener(this);
        et_comit_code=(EditText) findViewById(R.id.et_comit_code);
        et_code=(EditText) findViewById(R.id.et_code);
        b_next=(Button) findViewById(R.id.b_next);
        b_next.setOnClickListener(this);
        iv_security_bg=(ImageView) findViewById(R.id.iv_security_bg);
        tv_title=(TextView) findViewById(R.id.tv_title);
        // When type is "1", the skip text is blanked, the background uses the sc_d image and the
        // title is hidden. The header text keeps its click listener, so tapping it still finishes
        // the screen. Any other or missing type keeps the skip label.
        String type=getIntent().getStringExtra("type");
        if(type!=null&&type.equals("1"))
        {
            tv_right.setText("");
            iv_security_bg.setImageDrawable(getResources().getDrawable(R.mipmap.sc_d));
            tv_title.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip closes the screen without sending anything.
            case R.id.header_right_text:
                finish();
                break;
            case R.id.b_next://下一步 安全码设置
                commit();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * 下一步
     */
    public void commit() {
        // Checks run in order and stop at the first failure: code present, code length 6,
        // confirmation present, confirmation length 6, both equal. Only length and equality are
        // checked here, so "123456" with "123456" is posted, while "12345" stops at the length
        // check.
        String pwd = et_code.getText().toString().trim();
        String pwd_comit = et_comit_code.getText().toString().trim();
        if (Utils.isEmpty(pwd)) {
            showToast("请输入6位数字安全码!");
        }else if(pwd.length()!=6){
            showToast("请输入6位数字安全码!");
        }else if (Utils.isEmpty(pwd_comit)) {
            showToast("请输入确认6位数安全码!");
        }else if(pwd_comit.length()!=6){
            showToast("请再次确认6位数安全码!");
        }else if(!pwd.equals(pwd_comit)){
            showToast("确认码和安全码不一致!");
        }else {
            Map<String, Object> map1 = new HashMap<>();
            map1.put("password",pwd);
            // Stays disabled until handleCode or onResponse re-enables it, so a second tap cannot
            // send a second request.
            b_next.setClickable(false);
            HttpPostHelper.handleCode(SecurityCodeActivity.this,map1);
        }
    }
    protected void onResume() {
        super.onResume();
    }
    /**
     * 设置安全码结果
     */
    public void handleCode(String response){
        // Re-enables the button first, so every JSON reply, success or not, allows another try. A
        // body that parses to an integer above zero, such as "1", means success: this screen
        // finishes and a new WithdrawActivity starts. "0" shows the failure toast, and a reply
        // without a body shows nothing.
        b_next.setClickable(true);
        if (response != null) {
            JSONObject mJsonObject = JSONObject.parseObject(response);
            if(mJsonObject.get("body")!=null) {
                String body = mJsonObject.get("body").toString();
                if (body != null && Integer.parseInt(body)>0) {
                    finish();
                    startActivity(new Intent().setClass(SecurityCodeActivity.this, WithdrawActivity.class));
                }else{
                    showToast("添加失败");
                }
            }
        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean json, String jsonResult, String action) {
        // Only JSON results for the "handleCode" action are parsed; a non-JSON "handleCode"
        // result just makes the button usable again.
        if (json) {
            if (action.equals("handleCode")) {
                handleCode(jsonResult);
            }
        } else if ("handleCode".equals(action)) {
            b_next.setClickable(true);
        }
    }
}
