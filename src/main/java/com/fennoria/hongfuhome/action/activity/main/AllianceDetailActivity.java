/*
 * Shows one merchant's details and lets the user report the merchant or call it. initview binds
 * the views and registers this activity as their click handler. initData posts "getShopDetail"
 * with the intent's id. Its success callback turns the response map into an entity and fills the
 * banner, the HTML description and the text fields. onClick handles the report dialog
 * ("reportShop"), a dial dialog and an overlay showing the first licence image. The fetched entity
 * is shared state, and the phone and licence taps do nothing until it is set.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.GlideImageLoader;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.getShopDetailResultEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：商家详情
 */
public class AllianceDetailActivity extends BaseActivity {

    /**
     * Used as the intent extra key for an optional title passed in by the caller.
     */
    public static final String TGA = "AllianceDetailActivity";
    private Banner activity_alliance_adapter_img;//图片
    private WebView activity_alliance_adapter_synopsis;//简介
    private TextView activity_alliance_adapter_type, activity_alliance_adapter_phone//电话
            , activity_alliance_adapter_location, activity_alliance_adapter_time;
    private RelativeLayout rl;
    private ImageView img;
    private LinearLayout activity_alliance_adapter_yingye;
    /**
     * Kept as fields so the anonymous click listeners can dismiss the dialog that owns them.
     */
    private AlertView alertView, alertView1;
    /**
     * Stays null until getShopDetail succeeds, and the null checks in onClick rely on that.
     */
    getShopDetailResultEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alliance_detail;
    }

    @Override
    protected void initview() {
        // With no extra the title falls back to "商家详情". The success callback later replaces it
        // with the shop name.
        String activityName = getIntent().getStringExtra(TGA);
        leftBtn(R.mipmap.p_return);
        setTitle(activityName != null ? activityName : "商家详情");
        RightTextbtn("举报");

        //图片
        activity_alliance_adapter_img = (Banner) findViewById(R.id.activity_alliance_adapter_img);
        //简介
        activity_alliance_adapter_synopsis = (WebView) findViewById(R.id.activity_alliance_adapter_synopsis);
        //福利类型
        activity_alliance_adapter_type = (TextView) findViewById(R.id.activity_alliance_adapter_type);
        //联系电话
        activity_alliance_adapter_phone = (TextView) findViewById(R.id.activity_alliance_adapter_phone);
        activity_alliance_adapter_phone.setOnClickListener(this);
        //地点
        activity_alliance_adapter_location = (TextView) findViewById(R.id.activity_alliance_adapter_location);
        //活动持续时间
        activity_alliance_adapter_time = (TextView) findViewById(R.id.activity_alliance_adapter_time);

        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setOnClickListener(this);
        // mutate() gives this view its own drawable state, so setting alpha 200 of 255 does not
        // change other views that share the same background resource.
        rl.getBackground().mutate().setAlpha(200);
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(this);
        activity_alliance_adapter_yingye = (LinearLayout) findViewById(R.id.activity_alliance_adapter_yingye);
        activity_alliance_adapter_yingye.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.header_title);
        // Shrinks the header title, since it shows the possibly long shop name.
        title.setTextSize(15);

    }

    @Override
    protected void initData() {

        // The same id and user id pair is sent again by setReportShop.
        String id = getIntent().getStringExtra("id");
        Map param = new HashMap<>();

        param.put("userid", Utils.SharedGetData(this).getUserid());
        param.put("id", id);

        HRNetwork.shared().request(this, "getShopDetail", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {

                Gson gson = new Gson();
                String listStr = gson.toJson(body);
                // Round-trips through JSON so Gson can map the raw response keys onto the entity's
                // fields.
                entity = gson.fromJson(listStr, getShopDetailResultEntity.class);


                // Icon holds image URLs separated by "|". split takes a regex, so the bar is
                // escaped. For example "a.jpg|b.jpg" gives two banner pages. With no icon the
                // banner is never set up.
                List<String> image = entity.getIcon() != null ? Utils.stringToList(entity.getIcon().split("\\|")) : null;
                if (image != null && image.size() > 0) {
                    initBanner(image);
                }
                // The detail string is an HTML fragment, which webViewData wraps into a full page.
                webViewData(entity.getDetail());
                setTitle(entity.getName());
                activity_alliance_adapter_type.setText(entity.getTypeStr());
                activity_alliance_adapter_phone.setText(entity.getPhone());
                activity_alliance_adapter_location.setText(entity.getAddress());
                activity_alliance_adapter_time.setText(entity.getTime());
            }

            @Override
            public void Error(String msg) {
                showToast(msg);
            }

        });


    }

    //举报商家
    protected void setReportShop() {

        String id = getIntent().getStringExtra("id");
        Map param = new HashMap<>();

        param.put("userid", Utils.SharedGetData(this).getUserid());
        param.put("id", id);

        // The report needs no response data, so success only shows a toast.
        HRNetwork.shared().request(this, "reportShop", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {


                showToast("举报成功！");

            }

            @Override
            public void Error(String msg) {
                showToast(msg);
            }

        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right:

                // One confirm button: position 0 is "确定" and -1 is cancel. On confirm the dialog
                // is dismissed before the report request is sent.
                alertView = new AlertView("举报商家", "是否举报该商家？", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // -1 为取消按钮
                        if (position == -1) {
                            alertView.dismiss();
                        }
                        if (position == 0) {
                            alertView.dismiss();
                            setReportShop();
                        }


                    }
                })
                        .setCancelable(true)
                        .setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {

                            }
                        });
                alertView.show();

                break;
            case R.id.back:
                finish();
                break;
            case R.id.activity_alliance_adapter_phone:
                // The dialog is offered only after the detail has loaded and a phone number
                // exists, because the dial intent is built from entity.getPhone().
                if (entity != null && entity.getPhone() != null) {

                    alertView1 = new AlertView("拨打电话", entity.getPhone(), "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == -1) {
                                alertView1.dismiss();
                            } else {
                                alertView1.dismiss();
                                Intent intent = new Intent();
                                //Intent.ACTION_CALL——直接拨打电话   Intent.ACTION_DIAL----跳转到拨号页面
                                intent.setAction(Intent.ACTION_DIAL);
                                // 设置数据
                                intent.setData(Uri.parse("tel:" + entity.getPhone()));
                                // ACTION_DIAL only fills in the number in the dialer, so this path
                                // needs no call permission.
                                startActivity(intent);
                            }
                        }
                    })
                            .setCancelable(true)
                            .setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {

                                }
                            });
                    alertView1.show();
                }
                break;

            case R.id.activity_alliance_adapter_yingye:
                // Qualifications also use "|" separators. Only the first image is shown, inside
                // the semi-transparent rl overlay.
                if (entity != null && entity.getQualifications() != null) {

                    List<String> zzImagesList = Utils.stringToList(entity.getQualifications().split("\\|"));
                    if (zzImagesList != null && zzImagesList.size() > 0) {
                        rl.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(zzImagesList.get(0), img, MyApplication.options());
                    }
                }
                break;
            case R.id.rl:
            case R.id.img:
                // Tapping either the overlay background or the image closes the overlay.
                rl.setVisibility(View.GONE);


                break;
        }
    }

    //加载Banner
    private void initBanner(List<String> data) {
        // All the setters below must run before start(), which builds the banner from them. The
        // delay of 4000 means a 4 second interval between slides.
        activity_alliance_adapter_img.setBannerStyle(1); //设置banner样式
        activity_alliance_adapter_img.setImageLoader(new GlideImageLoader());//设置图片加载器
        activity_alliance_adapter_img.setImages(data);//设置图片集合
        activity_alliance_adapter_img.setBannerAnimation(Transformer.DepthPage);//设置banner动画效果
        activity_alliance_adapter_img.isAutoPlay(true);       //设置自动轮播
        activity_alliance_adapter_img.setDelayTime(4000);      //设置轮播时间
        activity_alliance_adapter_img.setIndicatorGravity(6); //设置指示器位置（当banner模式中有指示器时）
        activity_alliance_adapter_img.start();  //banner设置方法全部调用完毕时最后调用

    }

    /**
     * web加载商家简介
     */
    private void webViewData(String url) {
        // Adds sizing attributes to every img tag so pictures fit the WebView width. For example
        // "<img src=x>" becomes "<img height="auto"; width="100%" src=x>".
        String html = url.replace("<img", "<img height=\"auto\"; width=\"100%\"");
        // The viewport meta fixes the page width to the device and turns off zooming, so the
        // description reads as a mobile page.
        String codePrefixOne = "<!DOCTYPE html>"
                + "<html><head>"
                + "<meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1, user-scalable=no\">"
                + "<meta name=\"apple-mobile-web-app-capable\" content=\"yes\">"
                + "<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">";
        String codePrefixTwo = "</head><body>";
        String codeSubfix = "</body></html>";
        String mHtmlData = codePrefixOne + codePrefixTwo + html + codeSubfix;

        // A null base URL means relative links in the description have nothing to resolve against.
        // Only absolute URLs load.
        activity_alliance_adapter_synopsis.loadDataWithBaseURL(null, mHtmlData, "text/html", "utf-8", null);
    }

    //开始轮播
    @Override
    public void onStart() {
        super.onStart();
        // Autoplay resumes whenever the screen becomes visible again. It is paired with
        // stopAutoPlay in onStop so slides do not keep cycling in the background.
        activity_alliance_adapter_img.startAutoPlay();
    }

    //结束轮播
    @Override
    public void onStop() {
        super.onStop();
        activity_alliance_adapter_img.stopAutoPlay();
    }

}
