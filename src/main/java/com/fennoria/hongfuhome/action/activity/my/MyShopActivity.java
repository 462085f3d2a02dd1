/*
 * Shows the user's shop: its name, order count, success rate, positive-review rate, price and
 * points, plus a banner of its logo images. initData sends the stored user id to getMyShopDetail;
 * the reply fills the labels and, when the icon text is non-empty, splits it on "|" into the
 * banner's image list. onStart and onStop resume and pause the banner's auto-play. Of the layout's
 * action rows, only the shop-settings row has a listener, and it opens the join form.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.GlideImageLoader;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.ShopDetail;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的店铺
 */

public class MyShopActivity extends BaseActivity {
    /**
     * Configured once in initBanner with the shop's images; its auto-play follows onStart and
     * onStop.
     */
    private Banner banner;
    private TextView activity_my_shop_nametext;
    private TextView activity_my_shop_ddsltext;
    private TextView activity_my_shop_jdcgltext;
    private TextView activity_my_shop_hpltext;
    private TextView activity_my_shop_hdtext;
    private TextView activity_my_shop_jftext;
    private LinearLayout activity_my_shop_dpsz;
    /**
     * Set only by the getMyShopDetail reply and read only inside that reply.
     */
    private ShopDetail entityItem;
    private LinearLayout activity_my_shop_spgl;
    private LinearLayout activity_my_shop_ddgl;
    private LinearLayout activity_my_shop_khgl;
    private LinearLayout activity_my_shop_plgl;
    private ImageView activity_my_shop_nameimg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_shop;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("我的店铺");
        banner=(Banner) findViewById(R.id.banner);//轮播图
        activity_my_shop_nametext= (TextView) findViewById(R.id.activity_my_shop_nametext);//我的店铺
        activity_my_shop_ddsltext= (TextView) findViewById(R.id.activity_my_shop_ddsltext);//订单数量
        activity_my_shop_jdcgltext= (TextView) findViewById(R.id.activity_my_shop_jdcgltext);//递单成功率
        activity_my_shop_hpltext= (TextView) findViewById(R.id.activity_my_shop_hpltext);//好评率
        activity_my_shop_hdtext= (TextView) findViewById(R.id.activity_my_shop_hdtext);//活动
        activity_my_shop_jftext= (TextView) findViewById(R.id.activity_my_shop_jftext);//积分
        activity_my_shop_dpsz= (LinearLayout) findViewById(R.id.activity_my_shop_dpsz);//店铺设置
        activity_my_shop_dpsz.setOnClickListener(this);
        // The management rows are looked up but get no listener, so tapping them does nothing.
        activity_my_shop_spgl= (LinearLayout) findViewById(R.id.activity_my_shop_spgl);//商品管理
        activity_my_shop_ddgl= (LinearLayout) findViewById(R.id.activity_my_shop_ddgl);//订单管理
        activity_my_shop_khgl= (LinearLayout) findViewById(R.id.activity_my_shop_khgl);//客户管理
        activity_my_shop_plgl= (LinearLayout) findViewById(R.id.activity_my_shop_plgl);//评论管理


    }

    @Override
    protected void initData() {
        Map<String,String> params = new HashMap<>();
        params.put("userid", Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().request(this, "getMyShopDetail", params, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                if (body != null)
                {
                    Gson gson=new Gson();
                    String bodyStr = gson.toJson(body);
                    entityItem = GsonUtil.parseJsonWithGson(bodyStr,ShopDetail .class);
                    // The second test compares a String with a ShopDetail, which is never equal,
                    // so only the null check decides.
                    if(entityItem!=null&&!"".equals(entityItem)){
                        // An empty icon string skips initBanner, and the banner then gets no
                        // images.
                        if(!entityItem.getIcon().isEmpty()) {
                            // The regex "\\|" matches a literal pipe, e.g. "a.jpg|b.jpg" yields
                            // two banner images.
                            String[] imgArr = entityItem.getIcon().split("\\|");//logo
                            initBanner(Arrays.asList(imgArr));
                        }
                        activity_my_shop_nametext.setText(entityItem.getName());//店铺名称
                        activity_my_shop_ddsltext.setText(entityItem.getCount());//订单数量
                        activity_my_shop_jdcgltext.setText(entityItem.getSuccess());//成功率
                        // The review value is shown as a percentage, e.g. 98 becomes "98%".
                        activity_my_shop_hpltext.setText(entityItem.getReview()+"%");//好评率
                        activity_my_shop_hdtext.setText(entityItem.getPrice());//活动价
                        activity_my_shop_jftext.setText(entityItem.getIntegral());//积分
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

    @Override
    protected void setListener() {

    }

    /**
     * 轮播图的处理
     */
    private void initBanner(List<String> data) {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(data);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(4000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // back is not registered in this class; the click still reaches this handler.
            case R.id.back:
                finish();
                break;
            case R.id.activity_my_shop_dpsz:
                // The join form reads only "type": "查看详情" has it load this shop and save changes to it.
                startActivity(new Intent().putExtra("type","查看详情").setClass(MyShopActivity.this,HaiShiShangMengJoinActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    //开始轮播
    @Override
    public void onStart() {
        // Auto-play resumes each time the screen becomes visible again after onStop paused it.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }
    //结束轮播
    @Override
    public void onStop() {
        // Pausing here keeps the banner from scrolling while the screen is not visible.
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }
}
