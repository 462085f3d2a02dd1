/*
 * Shows five rebate and spending amounts taken from the user's profile. initData posts
 * getUserMsgById, and onResponse hands a successful reply to getUserMsgById. That method
 * re-serialises the body element with fastjson, maps it to a User with Gson and writes the
 * formatted amounts into the TextViews. onResume calls initData again, so the figures are
 * refetched each time the screen returns to the foreground, for instance after coming back from
 * the rebate list. onClick handles the summary row, the back button and the header text button.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.User;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

public class MyFanliActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    private TextView tv_xflj, tv_kflje, tv_yfl, tv_syxf, tv_dfl;
    private LinearLayout ll_my_fl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_fanli;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("我的返利");
        RightTextbtn("说明");
        ll_my_fl = (LinearLayout) findViewById(R.id.ll_my_fl);
        // The activity itself is the row's click listener; onClick opens FanLiListActivity for it.
        ll_my_fl.setOnClickListener(this);
        tv_xflj = (TextView) findViewById(R.id.tv_xflj);
        tv_kflje = (TextView) findViewById(R.id.tv_kflje);
        tv_yfl = (TextView) findViewById(R.id.tv_yfl);
        tv_syxf = (TextView) findViewById(R.id.tv_syxf);
        tv_dfl = (TextView) findViewById(R.id.tv_dfl);
    }

    @Override
    protected void initData() {
        HttpPostHelper.getUserMsgById(this);
    }


    /**
     * 用户个人详情
     */
    private void getUserMsgById(String body) {
        if (body != null) {
            JSONObject object = JSONObject.parseObject(body);
            // Without a body element nothing is updated, so after a refresh the previously shown
            // figures remain.
            if (object.get("body") != null) {
                String listStr = object.get("body").toString();
                User user = gson.fromJson(listStr, new TypeToken<User>() {
                }.getType());
                if (user != null) {
                    // The first two fields carry their label and the 元 suffix in the text; the
                    // other three show only the number formatted by Utils.getDecimal.
                    tv_xflj.setText("消费累计: " + Utils.getDecimal(user.getTotalConsumeAmount()) + "元");
                    tv_kflje.setText("可返利: " + Utils.getDecimal(user.getCanRebateBalance()) + "元");
                    tv_yfl.setText(Utils.getDecimal(user.getAlreadyRebateBalance()));
                    tv_syxf.setText(Utils.getDecimal(user.getRemainConsumeAmount()));
                    tv_dfl.setText(Utils.getDecimal(user.getWaitRebateBalance()));
                }
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so amounts changed on other screens appear
        // when the user returns here.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_fl:
                startActivity(new Intent().setClass(MyFanliActivity.this, FanLiListActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.header_right:
                startActivity(new Intent().putExtra("WebViewActivity", 6).setClass(MyFanliActivity.this, WebViewActivity.class));
                break;

        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean success, String response, String action) {
        // Failures and other action names are ignored, leaving the displayed amounts unchanged.
        if (success) {
            if (action.equals("getUserMsgById")) {
                getUserMsgById(response);
            }
        }
    }
}
