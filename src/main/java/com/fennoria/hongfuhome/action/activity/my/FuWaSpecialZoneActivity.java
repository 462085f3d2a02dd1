/*
 * Shows one membership-card item's detail page, lets a logged-in user buy it, and lets anyone
 * share it to social platforms. On creation it posts the item id from the launching intent to the
 * detail endpoint. Every reply comes back through onPostExecut, which uses the mark field to
 * decide whether the body is a detail reply or a purchase reply, and parses it into the shared
 * code, msg, data and clubCard fields. A detail reply fills the labels, the banner and a WebView;
 * a purchase reply either refreshes the detail or shows a balance, limit or stock message. Sharing
 * takes two steps: the share button opens a popup and dims the window, and the chosen platform
 * later arrives as an EventBus event that builds the share from clubCard.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.GlideImageLoader;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.ClubCard;
import com.fennoria.hongfuhome.utils.AnimUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

// 福娃专区
public class FuWaSpecialZoneActivity extends Activity implements View.OnClickListener,StringAsyncTask{

    private LinearLayout ll, ll_return, ll_my_fu_wa;
    private TextView tv_name, tv_price, tv_point, tv_fu_wa, tv_buy_now, tv_share, tv_total_solded, tv_today_stock;
    private WebView webview;
    private Banner banner;

    /**
     * Request body reused for every post; it is cleared before each use so keys from a previous
     * request never carry into the next one.
     */
    private Map<String,Object> map = new HashMap<>();
    private Map<String,String> params = new HashMap<>();

    private Intent intent;
    private HttpUtils httpUtils;
    private ClubCard clubCard;

    /**
     * id is the item id from the launching intent and is reused for every detail refresh. code,
     * msg and data hold the most recent parsed reply, and a parser only overwrites one when its
     * key is present and non-null, so a reply that omits a key leaves the previous value in place.
     */
    private String id, code, msg, data;

    private SharePopupWindow sharePopupWindow;

    /**
     * Dialogs are kept in fields so their own click listeners can dismiss them.
     */
    private AlertView alertViewOne, alertViewTwo;

    /**
     * Current window alpha written by the dim animation; 1 is fully bright.
     */
    private float alpha = 1f;
    /**
     * Toggle read by changeAlpha: false means the next call dims and true means it brightens. It
     * starts false because the window starts bright and the first call comes from opening the
     * share popup.
     */
    private boolean isBright = false;
    private AnimUtil animUtil;

    /**
     * Selects how onPostExecut reads the next reply: 0 for a detail reply, 1 for a purchase reply.
     * It is set right after each post, so it names the most recent request sent.
     */
    private int mark;

    /**
     * Binds views and builds the share popup and animator before any click can use them. It also
     * registers with EventBus so share choices reach onEvent, then starts the detail request with
     * mark set to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_wa_special_zone_one);
        init();
        initPopupWindow();
        animUtil = new AnimUtil();

        MyApplication.instance.addActivity(this);
        EventBus.getDefault().register(this);
        httpUtils = new HttpUtils(this);
        intent = getIntent();
        id = intent.getStringExtra("id");
        map.clear();
        map.put("id", id);
        httpUtils.postJson("api/vipFindOne", new JSONObject(map), this);
        mark = 0;

    }

    /**
     * Pairs analytics session tracking with the activity lifecycle; onPause below closes what this
     * opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters from EventBus so the finished activity stops receiving the share events it
     * registered for in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread when a String[] event is posted, but never reads the array. The
     * target platform comes instead from the "type" key of the "mark" preferences. Nothing is
     * shared until a detail reply has set clubCard. Each branch links to the item page by clubCard
     * id, and a platform value matching no case shares nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] str){
        String platform = SharedPreferencesUtil.getString(this, "mark", "type");
        if (clubCard == null) {
            return;
        }
        switch (platform) {
            case "wechat_share" :
                UMImage wechatThumb = new UMImage(this, R.mipmap.p_logo);
                UMWeb wechat = new UMWeb("http://api.shop.example:9080/shop-cloud-api/fuwaZone.html?id=" + clubCard.getId());
                wechat.setThumb(wechatThumb);
                wechat.setTitle(clubCard.getName());
                wechat.setDescription("享红利、赠积分、可拍卖。福娃在手，财富增值乐不停！");
                new ShareAction(this).withMedia(wechat).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                break;
            // The Moments share carries only the title, thumbnail and link, with no description.
            case "wechat_circle_share" :
                UMImage wechatCircleThumb = new UMImage(this, R.mipmap.p_logo);
                UMWeb wechatCircle = new UMWeb("http://api.shop.example:9080/shop-cloud-api/fuwaZone.html?id=" + clubCard.getId());
                wechatCircle.setThumb(wechatCircleThumb);
                wechatCircle.setTitle(clubCard.getName());
                new ShareAction(this).withMedia(wechatCircle).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                break;
            case "qq_share" :
                // The QQ thumbnail is loaded from a remote image rather than from the bundled logo
                // resource.
                UMImage qqThumb = new UMImage(this, "http://api.shop.example:8081/media/logo.jpg");
                UMWeb qq = new UMWeb("http://api.shop.example:9080/shop-cloud-api/fuwaZone.html?id=" + clubCard.getId());
                qq.setThumb(qqThumb);
                qq.setTitle(clubCard.getName());
                qq.setDescription("享红利、赠积分、可拍卖。福娃在手，财富增值乐不停！");
                new ShareAction(this).withMedia(qq).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                break;
            case "sina_share" :
                UMImage sinaWeibo = new UMImage(this, R.mipmap.p_logo);
                // Weibo gets an image plus plain text, with the name and link appended, instead of
                // a web card.
                new ShareAction(this).withMedia(sinaWeibo).withText(clubCard.getName() + "  http://api.shop.example:9080/shop-cloud-api/fuwaZone.html?id=" + clubCard.getId()).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).share();
                break;

        }
    }

    /**
     * Reports the share outcome to the user; onError shows the throwable's message directly.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(FuWaSpecialZoneActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(FuWaSpecialZoneActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(FuWaSpecialZoneActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Looks up every view from the layout set in onCreate, so it must run after setContentView.
     * Only back, my-items, buy and share get click handling.
     */
    private void init(){

        ll = findViewById(R.id.ll);
        ll_return = findViewById(R.id.ll_return);
        ll_my_fu_wa = findViewById(R.id.ll_my_fu_wa);
        ll_return.setOnClickListener(this);
        ll_my_fu_wa.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        tv_price = findViewById(R.id.tv_price);
        tv_point = findViewById(R.id.tv_point);
        tv_fu_wa = findViewById(R.id.tv_fu_wa);
        tv_buy_now = findViewById(R.id.tv_buy_now);
        tv_share = findViewById(R.id.tv_share);
        tv_total_solded = findViewById(R.id.tv_total_solded);
        tv_today_stock = findViewById(R.id.tv_today_stock);
        tv_buy_now.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        webview = findViewById(R.id.webview);
        banner = findViewById(R.id.banner);

    }

    /**
     * Dispatches clicks. Login is judged by a non-empty "user_id" in the "user_info" preferences;
     * without it, both the my-items and buy actions open the login screen instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 返回
            case R.id.ll_return :
                finish();
                break;
            // 分享
            case R.id.tv_share :
                // Shows the popup anchored to the bottom of the root layout and then dims the
                // window. The popup's dismiss listener calls changeAlpha again to restore
                // brightness, so each show must be matched by exactly one dismiss.
                sharePopupWindow.setAnimationStyle(R.style.popupwindow_anim_up_and_down);
                sharePopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                changeAlpha();
                break;
            // 我的福娃
            case R.id.ll_my_fu_wa :
                String loginStatus = SharedPreferencesUtil.getString(this, "user_info", "user_id");
                if (!TextUtils.isEmpty(loginStatus)) {
                    intent = new Intent(this, MyFuWaActivity.class);
                    intent.putExtra("source_activity", "FuWaSpecialZoneActivity");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // 立即购买
            case R.id.tv_buy_now :
                String loginStatu = SharedPreferencesUtil.getString(this, "user_info", "user_id");
                if (!TextUtils.isEmpty(loginStatu)) {
                    // Buying is ignored until a detail reply has produced clubCard.
                    if (clubCard == null) {
                        break;
                    }
                    // Stock is compared to the string "0", so only an exact "0" blocks buying
                    // here. The server can still answer a purchase with data "5" for no stock.
                    if ("0".equals(clubCard.getStock())) {
                        Toast.makeText(FuWaSpecialZoneActivity.this, "今日库存已卖完，请明天再来吧！",Toast.LENGTH_SHORT).show();
                    } else {
                        alertViewTwo = new AlertView("提示", "确定要购买【" + clubCard.getName() + "】吗？", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position -1 is the cancel button. Any other position confirms,
                                // which posts the purchase and sets mark to 1 so the reply is
                                // parsed as a purchase result.
                                if (position == -1) {
                                    alertViewTwo.dismissImmediately();
                                } else {
                                    alertViewTwo.dismissImmediately();
                                    map.clear();
                                    map.put("id", clubCard.getId());
                                    httpUtils.postJson("api/userMemberAdd", new JSONObject(map), FuWaSpecialZoneActivity.this);
                                    mark = 1;
                                }
                            }
                        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {

                            }
                        });
                        alertViewTwo.show();
                    }
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Handles every successful reply. The parser chosen by mark runs first; then code "0" means
     * success and any other code shows msg. The branches read fields filled by the parsers, so
     * clubCard or data can still hold values from an earlier reply if the current one lacks them.
     */
    @Override
    public Object onPostExecut(String result) {
        switch (mark){
            // 请求详情数据
            case 0 :
                parseVipFindOne(result);
                if ("0".equals(code)) {
                    tv_name.setText(clubCard.getName());
                    // The "0.00" pattern always prints two decimals; for example, price "12.5"
                    // shows as "12.50".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    tv_price.setText("￥"+decimalFormat.format(Double.parseDouble(clubCard.getPrice())));
                    tv_total_solded.setText(clubCard.getTotalSellAmount());
                    tv_today_stock.setText(clubCard.getStock());
                    // The sold-out state greys the button and changes its label, but clicks still
                    // reach onClick, which repeats the stock check.
                    if ("0".equals(clubCard.getStock())) {
                        tv_buy_now.setText("已售罄");
                        tv_buy_now.setBackgroundColor(Color.parseColor("#999999"));
                    } else {
                        tv_buy_now.setText("立即购买");
                        tv_buy_now.setBackgroundColor(Color.parseColor("#ffaa56"));
                    }
                    // Bonus points are the price times the integral percentage, truncated to an
                    // int. For example, price "99.5" with integral 5 gives 99.5 × 5 × 0.01 =
                    // 4.975, shown as 4 points. Any result below 1 truncates to 0 and hides the
                    // label.
                    if ((int) (Float.parseFloat(clubCard.getPrice()) * clubCard.getIntegral() * 0.01) == 0) {
                        tv_point.setVisibility(View.GONE);
                    } else {
                        tv_point.setVisibility(View.VISIBLE);
                        tv_point.setText("赠"+ (int) (Float.parseFloat(clubCard.getPrice()) * clubCard.getIntegral() * 0.01) + "积分");
                    }
                    List<String> imgUrls = new ArrayList<>();
                    // An empty image still yields a one-element list, so the banner always gets an
                    // item to render.
                    if (TextUtils.isEmpty(clubCard.getImg())) {
                        imgUrls.add("");
                    } else {
                        imgUrls.add(clubCard.getImg());
                    }
                    initBanner(imgUrls);
                    String content = clubCard.getRemark();
                    showWeb(content);
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            // 购买福娃
            case 1 :
                parseUserMemberAdd(result);
                if ("0".equals(code)) {
                    // data "1" means success, and the detail is requested again with mark 0 so the
                    // sold and stock counts refresh. Values other than 1, 2, 4 and 5 show nothing.
                    if ("1".equals(data)) {
                        Toast.makeText(this, "购买成功！", Toast.LENGTH_SHORT).show();
                        map.clear();
                        map.put("id", id);
                        httpUtils.postJson("api/vipFindOne", new JSONObject(map), this);
                        mark = 0;
                    } else if ("2".equals(data)) {  // 余额不足
                        // Confirm opens the balance screen; cancel only closes the dialog.
                        alertViewOne = new AlertView("", "您的余额不足，是否立即充值？", "取消", new String[]{"立即充值"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position != -1) {
                                    alertViewOne.dismiss();
                                    // 跳转到余额界面
                                    intent = new Intent(FuWaSpecialZoneActivity.this, BalanceActivity.class);
                                    startActivity(intent);
                                } else {
                                    alertViewOne.dismiss();
                                }
                            }
                        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {

                            }
                        });
                        alertViewOne.show();
                    } else if ("4".equals(data)) {  // 今日购买次数达到上限
                        Toast.makeText(this, "今日购买次数已达上限，请明天再来吧！", Toast.LENGTH_SHORT).show();
                    } else if ("5".equals(data)) {  // 库存不足
                        Toast.makeText(this, "今日库存已卖完，请明天再来吧！", Toast.LENGTH_SHORT).show();
                        // The server reported no stock, so the detail is fetched again to show the
                        // sold-out state.
                        map.clear();
                        map.put("id", id);
                        httpUtils.postJson("api/vipFindOne", new JSONObject(map), this);
                        mark = 0;
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    /**
     * Any request failure shows the same no-network message. mark is left unchanged, so the next
     * successful reply is still read as the type of the last request sent.
     */
    @Override
    public void onError(VolleyError error) {
        Toast.makeText(this, "网络无连接！", Toast.LENGTH_SHORT).show();
    }

    // 解析福娃详情返回的数据
    private void parseVipFindOne(String result) {
        // A malformed body is only logged, and code, msg and clubCard keep their previous values
        // for onPostExecut to act on.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                String datas = jsonObject.getString("data");
                // The data object is turned back into a string and mapped onto ClubCard with Gson.
                // A missing or null data key leaves the previous clubCard.
                clubCard = new Gson().fromJson(datas, new TypeToken<ClubCard>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析购买商品返回的数据
    private void parseUserMemberAdd(String result) {
        // Uses the same key handling as parseVipFindOne, but data is kept as a raw result-code
        // string rather than mapped to an object.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                data = jsonObject.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 轮播图
    private void initBanner(List<String> images) {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(4000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    // WebView
    private void showWeb(String content) {
        // Null remark content loads nothing, leaving the WebView as it was.
        if (content != null) {
            // Content that Utils.isURL accepts is loaded directly; anything else is treated as an
            // HTML fragment.
            if (Utils.isURL(content)) {
                webview.loadUrl(content);
            } else {
                // Every "<img" gets a full-width, auto-height attribute prefix so images fit the
                // screen; for example, <img src=a> becomes <img height="auto"; width="100%"
                // src=a>.
                String imageCSS = content.replace("<img", "<img height=\"auto\"; width=\"100%\"");
                String codePrefixOne = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1, user-scalable=no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">";
                String codePrefixTwo = "</head><body>";
                String codeSubfix = "</body></html>";
                // The fragment is wrapped in a full page with a UTF-8 charset and a device-width,
                // non-zoomable viewport.
                String data = codePrefixOne + codePrefixTwo + imageCSS + codeSubfix;
                webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }

        }
    }

    /**
     * 将结果转交给友盟分享SDK
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK needs this result to fire umShareListener after a platform's app returns
        // to this screen.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the share popup once. Its dismiss listener brightens the window again however the
     * popup closes.
     */
    protected void initPopupWindow() {
        sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeAlpha();
            }
        });
    }

    // 动画
    private void changeAlpha() {
        // toBright captures the state before the toggle, so the listener keeps this call's
        // direction. The animator runs progress from 0.5 to 1.0 over 300 ms. When dimming, alpha =
        // 1.5 − progress goes from 1.0 to 0.5; when brightening, alpha = progress goes from 0.5 to
        // 1.0.
        final boolean toBright = isBright;
        isBright = !isBright;
        animUtil.setValueAnimator(0.5f, 1.0f, 300);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                if (toBright) {
                    alpha = progress;
                } else if (!toBright) {
                    alpha = 1.5f - progress;
                }
                // Writes alpha back through the window's layout params on every animation frame.
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = alpha;
                FuWaSpecialZoneActivity.this.getWindow().setAttributes(wl);

            }
        });
        animUtil.startAnimator();
    }

}
