/*
 * Shows the details of one activity and lets a logged-in user sign up for it. initview reads the
 * item id from the launching intent and sets up the WebView. Each onResume calls initData, which
 * asks HttpPostHelper for the detail. Results come back through onResponse, keyed by action name.
 * The detail response fills `info`, the banner, the text fields, the HTML introduction and the
 * sign-up button. A sign-up click checks `info` and login, asks for confirmation, locks the button
 * and sends the enroll request; handleActivityEnroll reads the reply, unlocks the button and
 * updates `info` and the button on success.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
import com.fennoria.hongfuhome.entity.result.getActivityListResultEntity;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.Arrays;
import java.util.List;

public class ActionCenterDetailActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_center_detail;
    }
    private WebView activity_action_center_adapter_web;
    private Banner activity_action_center_adapter_img;
    private TextView activity_action_center_adapter_title;
    private TextView activity_action_center_adapter_nametype;
    private TextView activity_action_center_adapter_time;
    private TextView activity_action_center_adapter_location;
    private TextView activity_action_center_adapter_renshu;
    private TextView activity_action_center_adapter_money;
    private TextView activity_action_center_adapter_money_type;
    private TextView activity_action_center_adapter_bm;
    private TextView activity_action_center_adapter_jytype;
    private AlertView cAlertView;
    private AlertView mAlertView;
   /**
    * Replaced by each successful detail response; the enroll flow reads readyJoin from it and sets
    * it to 1 after a successful sign-up.
    */
   private  getActivityListResultEntity info; //活动实体类

    /**
     * Starts as "0" and is replaced from the intent in initview; both the detail request and the
     * enroll request send it.
     */
    private String itemID="0";
    private Integer type=0; //活动类型

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("活动详情");
        activity_action_center_adapter_web=(WebView)findViewById(R.id.activity_action_center_adapter_web);
        activity_action_center_adapter_img=(Banner) findViewById(R.id.activity_action_center_adapter_img);
        activity_action_center_adapter_title=(TextView) findViewById(R.id.activity_action_center_adapter_title);
        activity_action_center_adapter_nametype=(TextView) findViewById(R.id.activity_action_center_adapter_nametype);
        activity_action_center_adapter_time=(TextView) findViewById(R.id.activity_action_center_adapter_time);
        activity_action_center_adapter_location=(TextView) findViewById(R.id.activity_action_center_adapter_location);
        activity_action_center_adapter_renshu=(TextView) findViewById(R.id.activity_action_center_adapter_renshu);
        activity_action_center_adapter_money=(TextView) findViewById(R.id.activity_action_center_adapter_money);
        activity_action_center_adapter_money_type=(TextView) findViewById(R.id.activity_action_center_adapter_money_type);
        activity_action_center_adapter_bm=(TextView) findViewById(R.id.activity_action_center_adapter_bm);
        activity_action_center_adapter_bm.setOnClickListener(this);
        activity_action_center_adapter_jytype=(TextView) findViewById(R.id.activity_action_center_adapter_jytype);
        //HTML内容解析
        WebSettings settings = activity_action_center_adapter_web.getSettings();
        // JavaScript and DOM storage are turned on so the introduction HTML can run scripts and
        // use storage.
        settings.setJavaScriptEnabled(true);//允许与javascript交互
        // A wide viewport together with overview mode fits the page to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);

        settings.setDomStorageEnabled(true);//打开DOM存储
        // The launching intent must carry a Bundle under "bundle" holding a string "id" and an int
        // "type".
        Bundle bundle = getIntent().getBundleExtra("bundle");//获取详情ID
        itemID =bundle.getString("id");
        type =bundle.getInt("type");




    }

    /******************活动详情*******************/
    private void getOneActivity(String response){
        if(response!=null){
            // The reply is parsed with fastjson; its "body" object is turned back into a JSON
            // string and mapped to the entity with gson.
            JSONObject replyObject = JSONObject.parseObject(response);
            if(replyObject.get("body")!=null){
                String obj=replyObject.getJSONObject("body").toString();
               info= gson.fromJson(obj, new TypeToken<getActivityListResultEntity>(){}.getType());
                if(info.getCoverImage()!=null){
                    // The cover image field holds several URLs joined by "|", which has to be
                    // escaped because split takes a regex; "a.jpg|b.jpg" becomes two banner
                    // slides.
                    String[] imgArr=info.getCoverImage().split("\\|");
                    initBanner(Arrays.asList(imgArr));
                }
                activity_action_center_adapter_title.setText(info.getTitle());
                // Type "1" gets the store-activity label; any other value gets the
                // partner-merchant label.
                if(info.getType().equals("1")){
                    activity_action_center_adapter_nametype.setText("门店活动");
                }else{
                    activity_action_center_adapter_nametype.setText("合作商家活动");
                }
                activity_action_center_adapter_time.setText(Utils.stampToDateTime(info.getStartTime())+" ~ "+Utils.stampToDateTime(info.getEndTime()));
                activity_action_center_adapter_location.setText(info.getAddrDetail());
                // A null or zero limit means no cap. Otherwise the label shows taken/limit, for
                // example "12/30人".
                if(info.getRestrictNum()==null || info.getRestrictNum() == 0){
                    activity_action_center_adapter_renshu.setText("不限人数");
                }else{
                    activity_action_center_adapter_renshu.setText(info.getExistNum()+"/"+info.getRestrictNum()+"人");
                }
                // Any price above zero is shown as is; otherwise the free label is shown and the
                // money type text is hidden.
                if (Float.parseFloat(info.getPrice()) > 0){
                    activity_action_center_adapter_money.setText(info.getPrice());
                }else{
                    activity_action_center_adapter_money.setText("免费");
                    activity_action_center_adapter_money_type.setVisibility(View.GONE);
                }
                activity_action_center_adapter_jytype.setText("担保交易");
                //HTML内容解析
               webViewData(info.getIntroduce());
                //按报名情况和活动状态设置报名按钮
                activity_action_center_adapter_bm.setVisibility(View.VISIBLE);
                // A missing readyJoin counts as 0 and an empty status as 0. A status outside 1 to
                // 3 matches no branch, so the button keeps its previous text and clickability.
                Integer isEnroll=info.getReadyJoin()==null?0:info.getReadyJoin();
                Integer status= Utils.isEmpty(info.getStatus())?0:Integer.parseInt(info.getStatus());
                // Once signed up, statuses 1 and 2 show a clickable "signed up" label; a click
                // then only shows the already-signed-up toast. Status 3 shows a disabled grey
                // "ended" label.
                if(isEnroll == 1){
                    //已报名
                    if(status == 1){
                        activity_action_center_adapter_bm.setClickable(true);
                        activity_action_center_adapter_bm.setText("已报名");
                        activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.hy_text));
                    }else if(status == 2){
                        activity_action_center_adapter_bm.setClickable(true);
                        activity_action_center_adapter_bm.setText("已报名");
                        activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.hy_text));
                    } else if (status == 3) {
                        activity_action_center_adapter_bm.setClickable(false);
                        activity_action_center_adapter_bm.setText("已结束");
                        activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.six9));
                    }
                }else{
                    //未报名
                    if(status == 1){
                        Integer restrictNum=info.getRestrictNum();
                        Integer existNum=info.getExistNum();
                        // With no limit, diff is Integer.MAX_VALUE, so the general sign-up branch
                        // is taken. Examples: limit 30 with 25 taken gives 5 and shows "仅剩5名额"; 30
                        // taken gives 0, which shows full and disables; 10 taken gives 20, which
                        // shows the normal sign-up label.
                        Integer diff=(restrictNum==null || restrictNum==0)?Integer.MAX_VALUE:restrictNum-existNum;
                        if(diff<10 && diff > 0){
                            activity_action_center_adapter_bm.setText("仅剩"+diff+"名额");
                            activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.hy_text));
                            activity_action_center_adapter_bm.setClickable(true);
                        }else if(diff == 0 || diff < 0){
                            activity_action_center_adapter_bm.setText("名额已满");
                            activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.six9));
                            activity_action_center_adapter_bm.setClickable(false);
                        }else{
                            activity_action_center_adapter_bm.setText("马上报名");
                            activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.hy_text));
                            activity_action_center_adapter_bm.setClickable(true);
                        }
                    }else if(status == 2){
                        // For users not signed up, statuses 2 and 3 both disable the button in
                        // grey with a closed label.
                        activity_action_center_adapter_bm.setText("报名截止");
                        activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.six9));
                        activity_action_center_adapter_bm.setClickable(false);
                    } else if (status == 3) {
                        activity_action_center_adapter_bm.setText("报名结束");
                        activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.six9));
                        activity_action_center_adapter_bm.setClickable(false);
                    }
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Runs on every onResume, so the details and button state reload when the user returns,
        // for example after logging in or recharging.
        HttpPostHelper.getOneActivity(ActionCenterDetailActivity.this,itemID);
    }


    private  void  webViewData(String url){
        // Despite its name, the parameter is HTML content. Each <img gets an inline max-width of
        // 100% so pictures shrink to the screen. The fragment is then wrapped in a full page with
        // a non-scalable device-width viewport.
        String newUrl = url.replace("<img","<img style=\"max-width:100%;\"  ");
        String codePrefixOne="<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1, user-scalable=no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">";
        String codePrefixTwo="</head><body>";
        String codeSubfix="</body></html>";
        String webData=codePrefixOne+codePrefixTwo+newUrl+codeSubfix;
        // A null base URL and history URL, with the page given inline as UTF-8 HTML.
        activity_action_center_adapter_web.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
    }


    @Override
    protected void setListener()
    {
        // Links clicked in the introduction load inside this WebView; returning true keeps them
        // from being handed to another app.
        activity_action_center_adapter_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView load every resource normally.
                return null;
            }

        });

    }

    // 轮播图数据
    private void initBanner(List<String> data) {
        // Circle indicator, Glide loading, depth-page transition and a centred indicator; autoplay
        // switches slides every 4000 ms. start() must come after the settings so they apply.
        activity_action_center_adapter_img.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        activity_action_center_adapter_img.setImageLoader(new GlideImageLoader());
        activity_action_center_adapter_img.setImages(data);
        activity_action_center_adapter_img.setBannerAnimation(Transformer.DepthPage);
        activity_action_center_adapter_img.isAutoPlay(true);
        activity_action_center_adapter_img.setDelayTime(4000);
        activity_action_center_adapter_img.setIndicatorGravity(BannerConfig.CENTER);
        activity_action_center_adapter_img.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.activity_action_center_adapter_bm://报名
                setActivityEnroll();
                break;
        }
    }




    /*********************活动报名************************/
    private void setActivityEnroll(){
        // A user who has already signed up only gets a toast and no request. Otherwise a confirm
        // dialog opens, but only after the login check passes.
        if(info.getReadyJoin()!=null && info.getReadyJoin() == 1){
            showToast("您已报名，如需取消，请联系客服");
        }else{
            if(isLogin()){
                String[] data = {"确定" };
                cAlertView = new AlertView("提示", "确定要报名该活动吗?", "取消", data, null, this, AlertView.Style.Alert, new OnItemClickListener(){
                    public void onItemClick(Object o,int position){
                        // Position -1 is the cancel button; any other position is the single
                        // confirm button.
                        if(position == -1){
                            cAlertView.dismiss();
                        }else{
                            cAlertView.dismissImmediately();
                            // Locked so repeated taps cannot send duplicate requests;
                            // handleActivityEnroll or the failure branch of onResponse unlocks it.
                            activity_action_center_adapter_bm.setClickable(false);//不能重复点击
                            HttpPostHelper.handleActivityEnroll(ActionCenterDetailActivity.this,itemID); //处理活动报名接口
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
    public boolean isLogin() {
        // An empty stored user id means not logged in. The login screen opens and false is
        // returned so nothing more happens; the next onResume reloads the details.
        String id = Utils.SharedGetData(ActionCenterDetailActivity.this).getUserid();
        if (id.isEmpty()) {
            //需要首先登陆
            this.startActivity(new Intent().setClass(ActionCenterDetailActivity.this, LoginActivity.class));
            return false;
        } else {
            return true;
        }
    }
    /*****************处理活动报名**************************/
    public void handleActivityEnroll(String res){
        // Unlocked first so every reply except success leaves the button usable; the success
        // branch locks it again.
        activity_action_center_adapter_bm.setClickable(true);//可以点击报名
        com.alibaba.fastjson.JSONObject replyObject = JSONObject.parseObject(res);
        if(replyObject.get("body") == null){
            showToast("报名失败！");
        }else{
            String body =replyObject.getString("body");
            // Body "0" is success, "1" opens a recharge prompt, "3" reports a duplicate sign-up,
            // and anything else, including a missing body, reports failure.
            if(body.equals("0")){
                showToast("报名成功！");
                // Updates the local copy so a later click gets the already-signed-up toast without
                // a reload.
                info.setReadyJoin(1);
                activity_action_center_adapter_bm.setClickable(false);//不可以点击报名
                activity_action_center_adapter_bm.setText("已报名");
                activity_action_center_adapter_bm.setBackgroundColor(getResources().getColor(R.color.hy_text));
            }else if(body.equals("1")){
                String massg = "余额不足，是否立即去充值？";
                String[] data = {"立即充值"};
                mAlertView = new AlertView("提示", massg, "取消", data, null, this, AlertView.Style.Alert, new OnItemClickListener(){
                    public void onItemClick(Object o,int position){
                        if(position == -1)
                            mAlertView.dismiss();
                        else
                            ActionCenterDetailActivity.this.startActivity(new Intent().setClass(ActionCenterDetailActivity.this, BalanceActivity.class));
                    }
                }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                    }
                });
                mAlertView.show();
            }else if(body.equals("3")){
                showToast("重复报名！");
            }else{
                showToast("报名失败！");
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the details on every return to the screen, including the first display.
        initData(); //初始化
    }
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        activity_action_center_adapter_img.startAutoPlay();
    }

    //结束轮播
    @Override
    public void onStop() {
        super.onStop();
        activity_action_center_adapter_img.stopAutoPlay();
    }


    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean success, String res, String action) {
        // Successful replies go to a handler by action name. A failure is handled only for the
        // enroll request, which unlocks the button and shows a failure toast; a failed detail
        // request changes nothing on screen.
        if(success == true)
        {
            if (action.equals("getOneActivity"))
            {
                getOneActivity(res);
            }
            if (action.equals("handleActivityEnroll"))
            {
                handleActivityEnroll(res);
            }
        }
        else if ("handleActivityEnroll".equals(action))
        {
            activity_action_center_adapter_bm.setClickable(true);//可以点击报名
            showToast("报名失败！");
        }
    }
}
