/*
 * Offers two join options and sets the label on the rl_hai_shi_shang_meng entry from the server
 * each time the screen resumes. onResume calls getUserInfo through HRNetwork. If the user has not
 * joined, it chains a getMyShopDetail request to learn whether an application was submitted and
 * writes 立即申请 or 查看详情 into tv_apply_now_or_see_details. onClick later reads the stored userInfo
 * and that label to choose the next screen, so both depend on the requests having answered. Layout
 * and view setup come through the BaseActivity hooks getLayoutId and initview.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.ShopDetail;
import com.fennoria.hongfuhome.entity.result.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class IWantJoinActivity extends BaseActivity {

    private Intent intent; //意图
    private LinearLayout ll_return; //返回按钮
    private RelativeLayout rl_hai_shi_shang_meng, rl_shop_join; //海狮商盟, 实体店加盟
    /**
     * Stays null until the first getUserInfo reply arrives, so taps on rl_hai_shi_shang_meng
     * before then do nothing.
     */
    private UserInfo userInfo; //用户信息
    private UserData userData; //用户信息
    private TextView tv_apply_now_or_see_details; //立即申请或者查看详情
    private ShopDetail shopDetail; //获取海狮商盟的详情页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_i_want_join;
    }

    @Override
    protected void initview() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        // setOnClickListener(this) compiles only because the activity is an OnClickListener, and
        // all three click targets are handled in onClick below.
        ll_return.setOnClickListener(this);
        rl_hai_shi_shang_meng = (RelativeLayout) findViewById(R.id.rl_hai_shi_shang_meng);
        rl_shop_join = (RelativeLayout) findViewById(R.id.rl_shop_join);
        rl_hai_shi_shang_meng.setOnClickListener(this);
        rl_shop_join.setOnClickListener(this);

        tv_apply_now_or_see_details = (TextView) findViewById(R.id.tv_apply_now_or_see_details);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so returning from a join or detail screen
        // refreshes the join state and the label.
        Map<String, String> params = new HashMap<>();
        params.put("userid", Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().request(this, "getUserInfo", params, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map source) {
                // A null source leaves the label unchanged and shows no message, unlike the nested
                // request. An isJoin other than "0" or "1" also leaves the label as it was.
                if (source != null) {
                    Gson gson = new Gson();
                    // The untyped Map is turned back into JSON text and parsed into UserInfo, so
                    // the reply's field names must match UserInfo's for Gson to fill them.
                    String sourcesString = gson.toJson(source);
                    userInfo = GsonUtil.parseJsonWithGson(sourcesString, UserInfo.class);//解析用户信息
                    //判断当前是否加入海狮商盟
                    if ("0".equals(userInfo.getIsJoin())) {
                        //表示没有加入海狮商盟
                        //判断是否提交过审核
                        Map<String, String> params1 = new HashMap<>();
                        // This second request is sent only when isJoin is "0", and its isCheck
                        // value decides between the two labels.
                        params1.put("userid", Utils.SharedGetData(IWantJoinActivity.this).getUserid());
                        HRNetwork.shared().request(IWantJoinActivity.this, "getMyShopDetail", params1, new HRNetwork.Request_Result() {
                            @Override
                            public void Success(Map source) {
                                if (source != null) {
                                    Gson gson = new Gson();
                                    String sourcesString = gson.toJson(source);
                                    shopDetail = GsonUtil.parseJsonWithGson(sourcesString, ShopDetail.class);
                                    if (shopDetail.getIsCheck() == null) {
                                        //这个表示没有提交过审核
                                        tv_apply_now_or_see_details.setText("立即申请");
                                    } else {
                                        //表示提交过审核,无论是否通过审核都是显示为查看详情
                                        tv_apply_now_or_see_details.setText("查看详情");
                                    }
                                } else {
                                    Toast.makeText(IWantJoinActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void Error(String error) {
                                Toast.makeText(IWantJoinActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if ("1".equals(userInfo.getIsJoin())) {
                        //表示已经加入了海狮商盟
                        tv_apply_now_or_see_details.setText("查看详情");
                    }
                }
            }

            @Override
            public void Error(String error) {
                Toast.makeText(IWantJoinActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:  //退出界面
                finish();
                break;
            case R.id.rl_shop_join:  //点击实体店加盟, 实体店加盟界面
                intent = new Intent(this, ShopJoinActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_hai_shi_shang_meng: //点击海狮商盟，根据是否已经加入海狮商盟跳转
                // Joined users go to MyShopActivity and users who have not joined go to the join
                // flow.
                if (userInfo != null) {
                    if ("1".equals(userInfo.getIsJoin())) {
                        //已经加入连锁商盟，查看详情，直接进入海狮商盟
                        intent = new Intent(IWantJoinActivity.this, MyShopActivity.class);
                        startActivity(intent);
                    } else if ("0".equals(userInfo.getIsJoin())) {
                        //表示没有加入海狮商盟，会有两种情况:已经提交过审核和没有提交过审核
                        intent = new Intent(IWantJoinActivity.this, HaiShiShangMengJoinActivity.class);
                        // The current label text is passed as type. HaiShiShangMengJoinActivity
                        // therefore receives 立即申请 or 查看详情 as set by the getMyShopDetail reply, or
                        // the layout's initial text if that reply has not arrived.
                        intent.putExtra("type", tv_apply_now_or_see_details.getText().toString());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }
}
