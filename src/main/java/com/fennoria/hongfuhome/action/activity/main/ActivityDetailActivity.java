/*
 * Shows one event's detail screen: it takes an id from the launching intent's "bundle" extra,
 * requests that record through HttpPostHelper, and, when onResponse routes the "getOneActivity"
 * reply to getOneActivity, fills the header texts, a cover-image banner and an HTML introduction
 * in a WebView. The apply button runs a login check and a confirmation dialog before sending an
 * enroll request, whose "handleActivityEnroll" reply updates the button or offers a recharge.
 * Sharing starts from a bottom popup; when an EventBus String[] event arrives, the platform is
 * read from shared preferences, and opening or closing the popup each toggle a window-dimming
 * animation. initData also runs from onResume, so every resume rebuilds the popup and fetches the
 * record again.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.my.BalanceActivity;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.GlideImageLoader;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.Activity;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.utils.AnimUtil;
import com.fennoria.hongfuhome.utils.HtmlUtil;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.view.SharePopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * HttpPostHelper reports back through onStartPost and onResponse, passing a tag that names which
 * request the reply belongs to.
 */
public class ActivityDetailActivity extends BaseActivity implements BaseCalback.OnPostResponseListener{
    private LinearLayout ll,ll_return;
    private Intent intent;
    /**
     * Replaced in initData by the intent's "id"; it is also the id sent with the enroll request.
     */
    private String itemID = "0";
    private Integer type = 0;
    private TextView tv_title,tv_activity_type,tv_time,tv_address,tv_people_number,tv_price,tv_price_type,tv_apply_now,tv_deal_type;
    private WebView webview;
    /**
     * Stays null until the first successful fetch, and is replaced on every later fetch.
     */
    private Activity activity;
    private TextView tv_share;
    private Banner banner;
    private AnimUtil animUtil;
    private float alpha = 1.0f;
    /**
     * Flipped on every changeAlpha call; starting false makes the first call, when the popup
     * opens, dim the window.
     */
    private boolean isBright = false;
    private SharePopupWindow sharePopupWindow;  // 分享弹窗


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must pair with the unregister in onDestroy; without it onEvent never receives share
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_detail;
    }

    @Override
    protected void initview() {
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_activity_type = (TextView) findViewById(R.id.tv_activity_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_people_number = (TextView) findViewById(R.id.tv_people_number);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_type = (TextView) findViewById(R.id.tv_price_type);
        tv_apply_now = (TextView) findViewById(R.id.tv_apply_now);
        tv_deal_type = (TextView)findViewById(R.id.tv_deal_type);
        tv_share = (TextView)findViewById(R.id.tv_share);

        tv_share.setOnClickListener(this);
        tv_apply_now.setOnClickListener(this);

        webview = (WebView) findViewById(R.id.webview);
        banner = (Banner) findViewById(R.id.banner);
    }

    @Override
    protected void initData() {
        // Builds a fresh popup on each call, so resuming replaces the previous popup object.
        initPopupWindow();  // 加载弹窗
        animUtil = new AnimUtil();
        WebSettings webSettings = webview.getSettings();
        // The introduction is HTML from the server; script and DOM storage are enabled for its
        // content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDomStorageEnabled(true);

        intent = getIntent();
        // getBundleExtra returns null when the "bundle" extra is missing, so this screen has to be
        // started with that extra or the getString call throws.
        itemID = intent.getBundleExtra("bundle").getString("id");
        type = intent.getBundleExtra("bundle").getInt("type");

        // The reply arrives in onResponse with the tag "getOneActivity".
        HttpPostHelper.getOneActivity(this,this,itemID);
    }

    @Override
    protected void setListener() {
        // Loading every clicked link into this same WebView and returning true keeps navigation
        // inside the screen instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                return;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch every resource normally.
                return null;
            }
        });
    }


    /**
     * 分享
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] arrayStrings) {
        // A share event can arrive before the fetch has finished; the share content needs the
        // title, id and introduction, so it is ignored until then.
        if (activity == null) {
            return;
        }
        // The event payload is not read; the chosen platform comes from the preferences file
        // "mark", key "type". A value that matches no case shares nothing.
        String type = SharedPreferencesUtil.getString(this, "mark", "type");
        switch (type) {
            case "wechat_share":
                UMImage image = new UMImage(this, R.mipmap.p_logo);
                // The shared link is the public share page for this record, keyed by its id.
                UMWeb web = new UMWeb("http://api.activity-share.example:9080/shop-cloud-api/shareActivity.html?id="+activity.getId());
                web.setThumb(image);
                web.setTitle(activity.getTitle());
                web.setDescription(HtmlUtil.deleteHtmlLabel(activity.getIntroduce()));
                new ShareAction(ActivityDetailActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).share();
                break;
            // Unlike the other link shares, the moments share sets only a title and thumbnail,
            // with no description.
            case "wechat_circle_share":
                UMImage image1 = new UMImage(this, R.mipmap.p_logo);
                UMWeb web1 = new UMWeb("http://api.activity-share.example:9080/shop-cloud-api/shareActivity.html?id="+activity.getId());
                web1.setThumb(image1);
                web1.setTitle(activity.getTitle());
                new ShareAction(ActivityDetailActivity.this).withMedia(web1)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).share();
                break;
            case "qq_share":
                // The QQ thumbnail is a remote image URL rather than the bundled logo resource.
                UMImage image2 = new UMImage(this,"http://api.activity-share.example:8081/media/logo.jpg");
                UMWeb web2 = new UMWeb("http://api.activity-share.example:9080/shop-cloud-api/shareActivity.html?id="+activity.getId());
                web2.setThumb(image2);
                web2.setTitle(activity.getTitle());
                web2.setDescription(HtmlUtil.deleteHtmlLabel(activity.getIntroduce()));
                new ShareAction(ActivityDetailActivity.this).withMedia(web2)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).share();
                break;
            case "sina_share":
                UMImage image3 = new UMImage(this, R.mipmap.p_logo);
                // Sina gets an image with the title and link as plain text, not a web card.
                new ShareAction(ActivityDetailActivity.this).withMedia(image3)
                        .withText(activity.getTitle()+"  http://api.activity-share.example:9080/shop-cloud-api/shareActivity.html?id="+activity.getId())
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener).share();
                break;
        }
    }

    // 友盟分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ActivityDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ActivityDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ActivityDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_return:finish();break;
            case R.id.tv_share:
                // The popup is anchored to the bottom of the root layout and then the window is
                // dimmed; its dismiss listener calls changeAlpha again to restore full brightness.
                sharePopupWindow.setAnimationStyle(R.style.popupwindow_anim_up_and_down);
                sharePopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                changeAlpha();  // 修改背景颜色
                break;
            // Enrolment reads activity, so it assumes the record has already loaded.
            case R.id.tv_apply_now:setActivityEnroll();break;
            default:break;
        }
    }

    private AlertView mAlertView,cAlertView; // alertView控件
    /**
     * 确认报名
     */
    private void setActivityEnroll(){
        //判断是否已经报名
        if(activity.getReadyJoin() != null && activity.getReadyJoin() == 1){
            showToast("您已报名，如需取消，请联系客服");
        }else{
            // When no user is stored, isLogin has already opened the login screen, so nothing else
            // happens here.
            if(isLogin()) {
                String massg = "确定要报名该活动吗?";
                String[] data = new String[]{
                        "确定"
                };
                cAlertView = new AlertView("提示", massg, "取消", data, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == -1) { //如果选择取消的话自动消除弹出框
                            cAlertView.dismiss();
                        } else {
                            cAlertView.dismissImmediately();
                            // Disabling the button blocks duplicate requests; handleActivityEnroll
                            // or the failure branch of onResponse enables it again.
                            tv_apply_now.setClickable(false);
                            HttpPostHelper.handleActivityEnroll(ActivityDetailActivity.this, ActivityDetailActivity.this, itemID);
                        }
                    }
                }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {

                    }
                });
                cAlertView.show();
            }
        }
    }

    /**
     * 判断是否登陆
     */
    public boolean isLogin(){
        // An empty user id opens LoginActivity and returns false, and callers stop there.
        Boolean flag = true;
        String userId = Utils.SharedGetData(this).getUserid();
        if(userId.isEmpty()){
            startActivity(new Intent().setClass(this, LoginActivity.class));
            flag =  false;
        }
        return flag;
    }
    /**
     * 报名后返回
     */
    public void handleActivityEnroll(String result){
        // Re-enabled first so that every reply path leaves the button usable, except the success
        // path, which disables it again below.
        tv_apply_now.setClickable(true);
        JSONObject jsonResult = JSONObject.parseObject(result);
        // The body is a status code: "0" enrolled, "1" insufficient balance, "3" already enrolled,
        // anything else a failure. A missing body also counts as a failure.
        if(jsonResult.get("body") == null){
            showToast("报名失败！");
        }else{
            String body = jsonResult.getString("body");
            if(body.equals("0")){
                showToast("报名成功！");
                // Updating the local record makes the next tap show the already-enrolled toast
                // without fetching again.
                activity.setReadyJoin(1);
                tv_apply_now.setClickable(false);
                tv_apply_now.setText("已报名");
                tv_apply_now.setBackgroundColor(getResources().getColor(R.color.hy_text));
            }else if(body.equals("1")){
                String massg = "余额不足，是否立即去充值？";
                String[] data = new String[]{
                        "立即充值"
                };
                // Choosing the recharge button opens BalanceActivity. Returning from there goes
                // through onResume, which reloads the record.
                mAlertView = new AlertView("提示", massg, "取消", data, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == -1) { //如果选择取消的话自动消除弹出框
                            mAlertView.dismiss();
                        } else {
                            // go to charge now
                            startActivity(new Intent().setClass(ActivityDetailActivity.this, BalanceActivity.class));
                        }
                    }
                }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {

                    }
                });
                mAlertView.show();
            }else if(body.equals("3")) {
                showToast("重复报名！");
            }else{
                showToast("报名失败！");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the counts and enrolment state current after returning
        // from login or recharge.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @Override
    public void onStartPost(String tag) {

    }

    @Override
    public void onResponse(boolean response, String result, String tag) {
        // A failed detail fetch is silent; only a failed enroll needs the button enabled again and
        // a message shown.
        if(response){
            if(tag.equals("getOneActivity")){
                getOneActivity(result);
            }else if(tag.equals("handleActivityEnroll")){
                handleActivityEnroll(result);
            }
        }else if("handleActivityEnroll".equals(tag)){
            tv_apply_now.setClickable(true);
            showToast("报名失败！");
        }
    }

    /**
     * 根据活动Id获取活动数据
     * @param result
     */
    private void getOneActivity(String result) {
            if(result != null){
                JSONObject jsonResult = JSONObject.parseObject(result);
                if(jsonResult.get("body") != null){
                    String data = jsonResult.getJSONObject("body").toString();
                    // The JSON body is re-serialised to a string so that Gson can map it onto the
                    // Activity entity.
                    activity = gson.fromJson(data,new TypeToken<Activity>(){}.getType());
                    if(activity.getCoverImage() != null){
                        // The cover field holds several URLs joined by a pipe; split takes a
                        // regex, so the pipe is escaped. For example "a.jpg|b.jpg" gives two
                        // banner pages.
                        String[] arrayImgUrls = activity.getCoverImage().split("\\|");
                        initBanner(Arrays.asList(arrayImgUrls));
                    }
                    tv_title.setText(activity.getTitle());
                    // Type "1" is labelled a store activity; every other value is labelled a
                    // partner-merchant activity.
                    if(activity.getType().equals("1")){
                        tv_activity_type.setText("门店活动");
                    }else {
                        tv_activity_type.setText("合作商家活动");
                    }
                    tv_time.setText(Utils.stampToDateTime(activity.getStartTime()) + " ~ " + Utils.stampToDateTime(activity.getEndTime()));
                    tv_address.setText(activity.getAddrDetail());
                    // A null or zero limit means unlimited; otherwise the text reads
                    // enrolled/limit, for example "12/20人".
                    if(activity.getRestrictNum() != null && activity.getRestrictNum() !=0){
                        tv_people_number.setText(activity.getExistNum() +"/"+ activity.getRestrictNum() + "人");
                    }else{
                        tv_people_number.setText("不限人数");
                    }

                    //判断是否免费
                    if(Float.parseFloat(activity.getPrice()) > 0){
                        tv_price.setText(activity.getPrice());
                    }else{
                        tv_price.setText("免费");
                        tv_price_type.setVisibility(View.GONE);
                    }
                    tv_deal_type.setText("担保交易");
                    webViewData(activity.getIntroduce());
                    //判断活动状态
                    tv_apply_now.setVisibility(View.VISIBLE);

                    // A missing readyJoin or an empty status is treated as 0. Status 0 matches no
                    // branch, so the button keeps its layout text and state.
                    Integer isEnroll = activity.getReadyJoin() == null ? 0 : activity.getReadyJoin();
                    Integer status = Utils.isEmpty(activity.getStatus()) ? 0 : Integer.parseInt(activity.getStatus());
                    if(isEnroll == 1){
                        // Enrolled users keep a clickable button while status is 1 or 2, so a tap
                        // shows the already-enrolled toast; status 3 disables it.
                        if(status == 1 ){
                            tv_apply_now.setClickable(true);
                            tv_apply_now.setText("已报名");
                            tv_apply_now.setBackgroundColor(getResources().getColor(R.color.hy_text));
                        }else if(status == 2){
                            tv_apply_now.setClickable(true);
                            tv_apply_now.setText("已报名");
                            tv_apply_now.setBackgroundColor(getResources().getColor(R.color.hy_text));
                        }else if(status == 3){
                            tv_apply_now.setClickable(false);
                            tv_apply_now.setText("已结束");
                            tv_apply_now.setBackgroundColor(getResources().getColor(R.color.six9));
                        }
                    }else{
                        if (status == 1) {
                            Integer restrictNum = activity.getRestrictNum();
                            Integer existNum = activity.getExistNum();
                            // 不限人数时名额视为无限
                            Integer remainNum = (restrictNum == null || restrictNum == 0) ? Integer.MAX_VALUE : restrictNum - existNum;
                            if (remainNum < 10 && remainNum > 0) {
                                tv_apply_now.setText("仅剩" + remainNum + "名额");
                                tv_apply_now.setBackgroundColor(getResources().getColor(R.color.hy_text));
                                tv_apply_now.setClickable(true);
                            } else if (remainNum == 0 || remainNum < 0) {
                                tv_apply_now.setText("名额已满");
                                tv_apply_now.setBackgroundColor(getResources().getColor(R.color.six9));
                                tv_apply_now.setClickable(false);
                            } else {
                                tv_apply_now.setText("马上报名");
                                tv_apply_now.setBackgroundColor(getResources().getColor(R.color.hy_text));
                                tv_apply_now.setClickable(true);
                            }
                        } else if (status == 2) {
                            tv_apply_now.setText("报名截止");
                            tv_apply_now.setBackgroundColor(getResources().getColor(R.color.six9));
                            tv_apply_now.setClickable(false);
                        } else if (status == 3) {
                            tv_apply_now.setText("报名结束");
                            tv_apply_now.setBackgroundColor(getResources().getColor(R.color.six9));
                            tv_apply_now.setClickable(false);
                        }
                    }
                }
            }
        }

    /**
     * 轮播图片
     */
    private void initBanner(List<String> arrayImgUrls){
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(arrayImgUrls);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置轮播时间
        banner.isAutoPlay(true);
        // Four seconds between automatic page changes; playback itself starts and stops in onStart
        // and onStop.
        banner.setDelayTime(4000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     *设置webview
     */
    private void webViewData(String data) {
        // Prefixing every img tag with a max-width style keeps wide server images inside the
        // screen width.
        String str = data.replace("<img", "<img style=\"max-width:100%;\"  ");

        // The viewport meta tag fixes the scale to the device width and disables user zoom for the
        // wrapped page.
        String codePrefixOne="<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1, user-scalable=no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">";

        String codePrefixTwo="</head><body>";
        String codeSubfix="</body></html>";
        String webData = codePrefixOne+codePrefixTwo+str+codeSubfix;
        // With no base URL, the content's images and links have to use absolute URLs to load.
        webview.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
    }


    /**
     * 友盟分享
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this result to finish share flows that pass through another app and
        // report them to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /*
    *分享弹窗
    * */
    protected void initPopupWindow() {
        sharePopupWindow = new SharePopupWindow(this);

        // Closing the popup in any way runs changeAlpha again, flipping the window back to full
        // brightness.
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeAlpha();
            }
        });
    }
    /*
    * 改变背景颜色
    * */
    private void changeAlpha() {
        // The direction is captured before isBright flips, because the listener below runs later,
        // while the animation is going.
        final boolean toBright = isBright;
        isBright = !isBright;
        // Progress runs from 0.5 to 1 over 300 ms in both directions; the direction only decides
        // how the progress maps to alpha.
        animUtil.setValueAnimator(0.5f, 1f, 300);
        // 设置更新监听
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                if (toBright) {
                    // Brightening uses progress as it comes, so alpha rises from 0.5 to 1.0.
                    alpha = progress;
                } else if (!toBright) {
                    // Dimming mirrors the range: progress 0.7 gives alpha 0.8, so alpha falls from
                    // 1.0 to 0.5.
                    alpha = 1.5f - progress;
                }
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = alpha;
                // The changed attributes only take effect once they are set back on the window.
                getWindow().setAttributes(lp);
            }
        });
        animUtil.startAnimator();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }
}
