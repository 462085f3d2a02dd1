/*
 * Shows the wallet screen with points, balance and rebate amounts. Balance and points first come
 * from a Bundle passed under the "bundle" extra. initData, which runs again on every onResume,
 * then fetches getUserInfo and overwrites all three texts. The rows open the balance, points and
 * rebate screens, passing the values from the starting Bundle.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.UserInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包
 */

public class MyMoneybagActivity extends BaseActivity {

    /**
     * These defaults are replaced in onCreate by the Bundle values, which can be null if the keys
     * are missing.
     */
    private String integral = "0";
    private String balance = "0";

    private TextView moneybag_activity_jifen;
    private TextView moneybag_activity_yue;
    private TextView moneybag_activity_fanli;

    private LinearLayout moneybag_activity_yue_lin;

    private RelativeLayout rl_jifen;
    private RelativeLayout rl_yue;
    private RelativeLayout rl_fanli;

    private UserData userDataShared;
    private UserInfoModel userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before super.onCreate. The starting Intent must carry a Bundle under
        // "bundle", because it is used without a null check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        balance = bundle.getString("balance");
        integral = bundle.getString("integral");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moneybag;
    }

    @Override
    protected void initview() {
        Leftbtn(R.mipmap.arrow_left);
        SetTitle("我的钱包");
        moneybag_activity_jifen = (TextView) findViewById(R.id.moneybag_activity_jifen);
        moneybag_activity_yue = (TextView) findViewById(R.id.moneybag_activity_yue);
        moneybag_activity_fanli = (TextView) findViewById(R.id.moneybag_activity_fanli);
        moneybag_activity_yue_lin = (LinearLayout) findViewById(R.id.moneybag_activity_yue_lin);

        // Shows the passed values until getUserInfo answers.
        moneybag_activity_jifen.setText(integral);
        moneybag_activity_yue.setText(balance);

        rl_jifen = (RelativeLayout) findViewById(R.id.rl_jifen);
        rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
        rl_fanli = (RelativeLayout) findViewById(R.id.rl_fanli);
        rl_yue.setOnClickListener(this);
        rl_jifen.setOnClickListener(this);
        rl_fanli.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userDataShared = Utils.SharedGetData(this);
        // No request is made when the stored user id is empty, so the passed values stay on
        // screen.
        if (!userDataShared.getUserid().equals("")) {
            Map param = new HashMap<>();
            param.put("userid", userDataShared.getUserid());
            HRNetwork.shared().request(this, "getUserInfo", param, new HRNetwork.Request_Result() {
                @Override
                public void Success(Map body) {
                    if (body != null) {
                        Gson BG = new Gson();
                        String BS = BG.toJson(body);
                        userInfo = GsonUtil.parseJsonWithGson(BS, UserInfoModel.class);
                        // Each success overwrites all three texts; balance and rebate go through
                        // Utils.getDecimal, while points are shown as returned.
                        moneybag_activity_jifen.setText(userInfo.getIntegral());
                        moneybag_activity_yue.setText(Utils.getDecimal(userInfo.getBalance()));
                        moneybag_activity_fanli.setText(Utils.getDecimal(userInfo.getRebate()));
                    } else {
                        // Failures only reach standard output, so the screen keeps its previous
                        // values.
                        System.out.println("获取失败");
                    }
                }

                @Override
                public void Error(String message) {
                    System.out.println(message);
                }
            });
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running initData again on resume refreshes the amounts after returning from the balance,
        // points or rebate screens.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_yue:
                // Passes the balance from the starting Bundle, not the refreshed value from
                // getUserInfo; the points row below does the same with integral.
                startActivity(new Intent().putExtra("balance", balance).setClass(MyMoneybagActivity.this, BalanceActivity.class));
                break;
            case R.id.rl_jifen:
                startActivity(new Intent().putExtra("integral", integral).setClass(MyMoneybagActivity.this, IntegralActivity.class));
                break;
            case R.id.rl_fanli:
                startActivity(new Intent().setClass(MyMoneybagActivity.this, MyFanliActivity.class));
                break;
        }
    }
}
