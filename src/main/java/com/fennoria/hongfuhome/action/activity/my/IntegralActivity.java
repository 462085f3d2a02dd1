/*
 * Shows the user's points screen with a points balance, a sign-in button and a grid of items from
 * getMyIntegral. initData sends getMyIntegral and, when a user id is stored, getUserInfo. The
 * first response fills the balance, the button text and the grid, and keeps the parsed result in a
 * field that the grid click reads to open MallDetailActivity for the tapped item. The second
 * response shows or hides ll_user_type by user level. Tapping the sign-in button calls sign unless
 * the button already shows the signed text; a successful sign shows an overlay with the points
 * earned and the streak, and tapping the overlay hides it. Other clicks open DetailedActivity,
 * WebViewActivity, BuyIntegralActivity and ZSIntegralActivity.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.MallDetailActivity;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.adapter.my.IntegralActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.UserInfoModel;
import com.fennoria.hongfuhome.entity.result.getMyIntegralResultEntity;
import com.fennoria.hongfuhome.entity.result.signResultEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分
 */

public class IntegralActivity extends BaseActivity {

    private MyGridView activity_integral_gridview;

    private TextView activity_integral_qd;

    private TextView activity_integral_balance;

    private ImageView activity_integral_explain;

    private RelativeLayout activity_integral_rel;

    private getMyIntegralResultEntity entity;

    private IntegralActivityAdapter integralActivityAdapter;

    private TextView activity_integral_hdjf;
    private TextView activity_integral_lxqd;

    private UserData userDataShared;
    private UserInfoModel userInfo;
    private LinearLayout ll_user_type;

    private TextView tv_zengsong;
    private TextView tv_buy;

    /**
     * Adds nothing to the base class; this screen's setup lives in the initview, initData and
     * setListener overrides below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral;
    }

    @Override
    protected void initview() {
        Leftbtn(R.mipmap.arrow_left);
        SetTitle("我的积分");
        RightTextbtn("明细");

        activity_integral_gridview = (MyGridView) findViewById(R.id.activity_integral_gridview);
        activity_integral_qd = (TextView) findViewById(R.id.activity_integral_qd);
        activity_integral_qd.setOnClickListener(this);
        activity_integral_balance = (TextView) findViewById(R.id.activity_integral_balance);
        activity_integral_explain = (ImageView) findViewById(R.id.activity_integral_explain);
        activity_integral_explain.setOnClickListener(this);
        activity_integral_rel = (RelativeLayout) findViewById(R.id.activity_integral_rel);
        activity_integral_rel.setOnClickListener(this);
        activity_integral_hdjf = (TextView) findViewById(R.id.activity_integral_hdjf);
        activity_integral_lxqd = (TextView) findViewById(R.id.activity_integral_lxqd);

        // Shows the balance the caller passed under "integral" until getMyIntegral answers; if
        // that extra is absent, the concatenation shows the text "null".
        String yue = ""+getIntent().getStringExtra("integral");
        activity_integral_balance.setText(yue);

        tv_zengsong = (TextView) findViewById(R.id.tv_zengsong);
        tv_zengsong.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        ll_user_type= (LinearLayout) findViewById(R.id.ll_user_type);
    }

    @Override
    protected void initData() {
        Map param = new HashMap();
        // The stored user id is sent here even when it is empty; only the getUserInfo request
        // below checks for that.
        param.put("userid", Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().request(this, "getMyIntegral", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                if (body != null) {
                    Gson BG = new Gson();
                    String BS = BG.toJson(body);
                    // Kept in a field because the grid click handler reads it, so it depends on this
                    // response having arrived.
                    entity = BG.fromJson(BS, getMyIntegralResultEntity.class);
                    // The server value replaces the balance that came with the intent.
                    activity_integral_balance.setText(entity.getIntegral() + "");
                    // Only the exact string "1" produces the signed text, which onClick later
                    // compares against; any other value, including null, leaves the button
                    // offering sign-in.
                    if ("1".equals(entity.getIsSign())) {
                        activity_integral_qd.setText("已签到");
                    } else {
                        activity_integral_qd.setText("立即签到");
                    }
                    // The same list backs the adapter and the click handler, so a grid position
                    // indexes the same item in both.
                    integralActivityAdapter = new IntegralActivityAdapter(IntegralActivity.this, entity.getList());
                    activity_integral_gridview.setAdapter(integralActivityAdapter);
                } else {
                    showToast("获取失败！");
                }
            }

            @Override
            public void Error(String message) {
                showToast(message);
            }
        });
        // getUserInfo is skipped when the stored user id is the empty string.
        userDataShared = Utils.SharedGetData(this);
        if (!userDataShared.getUserid().equals("")) {
            param.clear();
            // Builds a fresh map for the second request instead of handing the getMyIntegral map
            // on.
            param = new HashMap();
            param.put("userid", userDataShared.getUserid());
            HRNetwork.shared().request(this, "getUserInfo", param, new HRNetwork.Request_Result() {
                @Override
                public void Success(Map body) {
                    if (body != null) {
                        Gson BG = new Gson();
                        String BS = BG.toJson(body);
                        userInfo = GsonUtil.parseJsonWithGson(BS, UserInfoModel.class);
                        if (userInfo!=null){
                            // Level 0 or 1 shows ll_user_type, while level 2 or more, or a null
                            // level, hides it. A null userInfo leaves the visibility as it was.
                            if (userInfo.getLevel()!=null && userInfo.getLevel()<2){
                                ll_user_type.setVisibility(View.VISIBLE);
                            }else{
                                ll_user_type.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Failures here only reach standard output, not a toast, unlike
                        // getMyIntegral.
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
        // Grid spacing is given in pixels, so the gap does not scale with screen density.
        activity_integral_gridview.setHorizontalSpacing(35);
        activity_integral_gridview.setVerticalSpacing(35);
        activity_integral_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mallid = entity.getList().get(position).getId();

                    Intent intent = new Intent().setClass(IntegralActivity.this, MallDetailActivity.class);
                    // The item id travels nested in a Bundle under the "bundle" extra key, not as
                    // a direct extra.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mallid);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_integral_explain:
                startActivity(new Intent().putExtra("WebViewActivity", 3).setClass(IntegralActivity.this, WebViewActivity.class));
                break;
            case R.id.activity_integral_qd:
                // The button text reflects the state loaded in initData and is updated after a
                // successful Qiandao, so this check reads it.
                if ("已签到".contentEquals(activity_integral_qd.getText())) {
                    showToast("您已签到过了！");
                } else {
                    Qiandao();
                }
                break;
            case R.id.header_right:
                startActivity(new Intent().putExtra("DetailedActivity", 2).setClass(this, DetailedActivity.class));
                break;
            case R.id.activity_integral_rel:
                // Tapping the sign-in overlay hides it; only a successful sign shows it again.
                activity_integral_rel.setVisibility(View.GONE);
                break;
            case R.id.tv_buy:
                startActivity(new Intent().setClass(this, BuyIntegralActivity.class));
                break;
            case R.id.tv_zengsong:
                startActivity(new Intent().setClass(this, ZSIntegralActivity.class));
                break;
        }
    }

    /**
     * Sends sign for the stored user id. On success it shows the overlay and switches the button
     * to the signed text, so later taps only toast. It also fills in the points earned and the
     * consecutive-day count.
     */
    private void Qiandao() {
        Map param = new HashMap();
        param.put("userid", Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().request(this, "sign", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                if (body != null) {
                    Gson BG = new Gson();
                    String BS = BG.toJson(body);
                    // This local entity shadows the field, so the grid data from getMyIntegral
                    // stays untouched.
                    signResultEntity entity = BG.fromJson(BS, signResultEntity.class);
                    activity_integral_rel.setVisibility(View.VISIBLE);
                    activity_integral_qd.setText("已签到");
                    activity_integral_hdjf.setText("获得" + entity.getIntegral() + "积分");
                    // A null streak count would show as "null" inside the text.
                    Integer ContinuationSignDays = entity.getContinuationSignDays();
                    activity_integral_lxqd.setText("已连续签到" + ContinuationSignDays + "天");
                } else {
                    showToast("获取失败！");
                }
            }

            @Override
            public void Error(String message) {
                showToast(message);
            }
        });
    }
}
