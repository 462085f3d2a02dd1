/*
 * Shows the user's points balance, a sign-in button and a grid of items, and lets the user sign in
 * for points. The balance first comes from the "integral" string extra, and the getMyIntegral
 * reply then replaces it, sets the button's signed or unsigned look and fills the grid from
 * entity's list. A second request, getUserInfo, runs only when a user id is stored, and it shows
 * or hides ll_user_type by the user's level. The sign request in Qiandao adds the returned points
 * to the balance on screen and shows a result panel that a tap hides again. The grid click handler
 * and the sign-in button both depend on the entity field set by the getMyIntegral reply.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.GoodsDetailActivity;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.adapter.my.IntegralActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.entity.result.getMyIntegralResultEntity;
import com.fennoria.hongfuhome.entity.result.signResultEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分界面
 */

public class MyPointActivity extends BaseActivity {
    private MyGridView activity_integral_gridview;
    private IntegralActivityAdapter integralActivityAdapter;
    /**
     * Set only by the getMyIntegral reply; grid positions index into its list, and its isSign
     * value decides what the sign-in button does.
     */
    private getMyIntegralResultEntity entity;
    private Intent intent;
    private RelativeLayout activity_integral_rel;
    private TextView activity_integral_qd;
    private TextView activity_integral_balance;
    private ImageView activity_integral_explain;
    private UserData userDataShared;
    private UserInfo userInfo;
    private TextView tv_buy;
    private TextView tv_zengsong;
    private LinearLayout ll_user_type;
    private TextView activity_integral_hdjf;
    private TextView activity_integral_lxqd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_point;
    }

    @Override
    protected void initview() {

        leftBtn(R.mipmap.p_return);
        setTitle("我的积分");
        RightTextbtn("明细");
        activity_integral_gridview= (MyGridView) findViewById(R.id.activity_integral_gridview);//gridview控件
        activity_integral_qd= (TextView) findViewById(R.id.activity_integral_qd);//立即签到
        activity_integral_qd.setOnClickListener(this);
        activity_integral_balance= (TextView) findViewById(R.id.activity_integral_balance);//当前积分值赋值
        activity_integral_explain= (ImageView) findViewById(R.id.activity_integral_explain);//积分说明
        activity_integral_explain.setOnClickListener(this);
        // Result panel filled and shown by a successful sign request, and hidden again when
        // tapped.
        activity_integral_rel= (RelativeLayout) findViewById(R.id.activity_integral_rel);//签到成功布局
        activity_integral_rel.setOnClickListener(this);
        activity_integral_hdjf= (TextView) findViewById(R.id.activity_integral_hdjf);//获得积分
        activity_integral_lxqd= (TextView) findViewById(R.id.activity_integral_lxqd);//连续签到天数
        // Concatenating with "" turns a missing extra into the text "null", which stays until the
        // getMyIntegral reply overwrites it.
        String yue =  getIntent().getStringExtra("integral")+"";//积分
        activity_integral_balance.setText(yue);
        tv_zengsong = (TextView) findViewById(R.id.tv_zengsong);
        tv_zengsong.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        ll_user_type = (LinearLayout) findViewById(R.id.ll_user_type);
    }

    @Override
    protected void initData() {
        Map<String,String> param = new HashMap<>();
        // The server identifies the user only by the user id kept in the shared user data.
        param.put("userid",Utils.SharedGetData(this).getUserid());
        // entity is assigned only here. The grid click handler and the sign-in button both read
        // it; until this reply has arrived, the sign-in button sends the sign request.
        HRNetwork.shared().request(this, "getMyIntegral", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                if (body != null)
                {
                    Gson gson=new Gson();
                    String bodyStr = gson.toJson(body);
                    entity = gson.fromJson(bodyStr, getMyIntegralResultEntity.class);
                    // Prefixing "" turns whatever type getIntegral returns into text, e.g. 120
                    // becomes "120".
                    activity_integral_balance.setText(""+entity.getIntegral());
                    // "1" means already signed in today; any other value, null included, leaves
                    // the button inviting a sign-in. onClick repeats the same test.
                    if ("1".equals(entity.getIsSign())) {
                        activity_integral_qd.setText("已签到");
                        activity_integral_qd.setTextColor(Color.parseColor("#888888"));
                        // Grey text and background, the same look Qiandao applies after a
                        // successful sign-in.
                        activity_integral_qd.setBackgroundResource(R.drawable.my_order_fragment_blackcolor_two);
                    }else{
                        activity_integral_qd.setText("立即签到");
                    }
                    // The adapter and the click handler in setListener share entity.getList(), so
                    // a grid position is also an index into that list.
                    integralActivityAdapter = new IntegralActivityAdapter(MyPointActivity.this,entity.getList());
                    activity_integral_gridview.setAdapter(integralActivityAdapter);
                } else {
                    showToast("获取失败！");
                }
            }

            @Override
            public void Error(String msg) {
                showToast(msg);
            }
        });
        userDataShared= Utils.SharedGetData(this);
        // A logged-out user (empty id) gets no getUserInfo request, so ll_user_type keeps its
        // layout visibility.
        if(!userDataShared.getUserid().equals("")){
            param.clear();
            Map<String,String> params = new HashMap<>();
            params.put("userid",userDataShared.getUserid());
            HRNetwork.shared().request(this, "getUserInfo", params, new HRNetwork.Request_Result() {
                @Override
                public void Success(Map body) {
                    if (body != null)
                    {

                        Gson gson=new Gson();
                        String bodyStr = gson.toJson(body);
                        userInfo = GsonUtil.parseJsonWithGson(bodyStr, UserInfo.class);

                        if (userInfo != null){
                            // Level 0 or 1 shows the block; level 2 or more, or no level at all,
                            // hides it. A null userInfo leaves the visibility unchanged.
                            if (userInfo.getLevel() != null && userInfo.getLevel() < 2){
                                ll_user_type.setVisibility(View.VISIBLE);
                            }else {
                                ll_user_type.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        System.out.println("获取失败");
                    }
                }

                @Override
                public void Error(String msg) {
                    System.out.println(msg);
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setListener() {
        activity_integral_gridview.setHorizontalSpacing(35);    //两item之间的横向间隔为35px
        activity_integral_gridview.setVerticalSpacing(35);      //两item之间的纵向间隔为35px
        //GridView中的item点击监听器
        activity_integral_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击item跳转到详情界面
                String goodsid = entity.getList().get(position).getId();//商品id
                intent = new Intent(MyPointActivity.this,GoodsDetailActivity.class);
                intent.putExtra("goods_id",goodsid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Dispatch for every view that registered this activity as its listener, plus the back and
        // header_right ids.
        switch (v.getId()){
            case R.id.activity_integral_explain:
                startActivity(new Intent().putExtra("WebViewActivity",3).setClass(this, WebViewActivity.class));
                break;
            case R.id.activity_integral_qd:
                // A null entity falls through to the sign request, so the button stays usable
                // before the first reply.
                if (entity != null && "1".equals(entity.getIsSign())){
                    showToast("您已签到过了！");
                }else {
                    Qiandao();//签到接口
                }
                break;
            case R.id.tv_buy:
                startActivity(new Intent().setClass(this, BuyIntegralActivity.class));
                break;
            case R.id.tv_zengsong:
                startActivity(new Intent().setClass(this, ZSIntegralActivity.class));
                break;
            case R.id.activity_integral_rel:
                // The panel shown by Qiandao stays on screen until the user taps it.
                activity_integral_rel.setVisibility(View.GONE);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.header_right:
                // header_right is the "明细" button set in initview; it opens the points history.
                startActivity(new Intent().putExtra("PointDetailActivity",2).setClass(this, PointDetailActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 点击【立即签到】，成功后跳出布局
     */
    private void Qiandao() {
        // Sends the stored user id to "sign"; the reply drives the result panel, the button look
        // and the balance.
        Map<String,String> param = new HashMap<>();
        param.put("userid",Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().request(this, "sign", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                if (body != null)
                {
                    Gson gson=new Gson();
                    String bodyStr = gson.toJson(body);
                    // This local entity shadows the field, so the getMyIntegral data, and its
                    // isSign value, are left as they were.
                    signResultEntity entity = gson.fromJson(bodyStr, signResultEntity.class);
                    activity_integral_rel.setVisibility(View.VISIBLE);
                    activity_integral_qd.setText("已签到");
                    activity_integral_qd.setTextColor(Color.parseColor("#888888"));
                    activity_integral_qd.setBackgroundResource(R.drawable.my_order_fragment_blackcolor_two);
                    activity_integral_hdjf.setText("获得" + entity.getIntegral() + "积分");
                    Integer i = entity.getContinuationSignDays();
                    activity_integral_lxqd.setText("已连续签到" + i + "天");
                    // Adds the points on screen to the awarded points, e.g. "120" plus "5" gives
                    // 125; both texts must parse as plain integers or parseInt throws
                    // NumberFormatException.
                    int newBalance = Integer.parseInt(activity_integral_balance.getText().toString())+Integer.parseInt(entity.getIntegral());
                    activity_integral_balance.setText(newBalance+"");
                } else {
                    showToast("获取失败！");
                }
            }

            @Override
            public void Error(String msg) {
                showToast(msg);
            }
        });
    }
}
