/*
 * Shows one news item in a WebView and lets the user share it. initData fetches the item by the id
 * passed in the Intent, fills the header views and loads the item's detail either as a URL or as
 * an HTML fragment wrapped in a page. A share button opens a popup and dims the window, and
 * dismissing the popup restores the brightness. Share requests come in as EventBus events on the
 * main thread and are routed by a share type read from preferences. The EventBus registration made
 * in onCreate is paired with the unregister in onDestroy.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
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

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.InformationDetail;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Click handling for the back and share views relies on BaseActivity routing clicks to onClick,
 * since this activity passes itself as the listener.
 */
public class InformationDetailActivity extends BaseActivity {

    private LinearLayout ll, ll_return;
    private TextView tv_share, tv_title, tv_time, tv_information_type, tv_information_type_name;
    private WebView webview;
    private Intent intent;
    private String informationId;
    /**
     * Stays null until the detail request succeeds, and onEvent uses that null to ignore share
     * events that arrive before the item is known.
     */
    private InformationDetail informationDetail;
    private SharePopupWindow sharePopupWindow;
    private AnimUtil animUtil;
    /**
     * Current window alpha, written by the animation in changeAlpha and copied into the window
     * attributes on each frame.
     */
    private float alpha = 1f;
    /**
     * Tells changeAlpha which way to animate next. Starting from false, the first call (opening
     * the popup) dims the window and the next call (dismissing it) brightens it again.
     */
    private boolean isBright = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEvent to receive posted String[] events, and it must be
        // balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    @Override
    protected void initview() {
        ll = ((LinearLayout) findViewById(R.id.ll));
        ll_return = ((LinearLayout) findViewById(R.id.ll_return));
        ll_return.setOnClickListener(this);
        tv_share = ((TextView) findViewById(R.id.tv_share));
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_information_type = ((TextView) findViewById(R.id.tv_information_type));
        tv_information_type_name = ((TextView) findViewById(R.id.tv_information_type_name));
        tv_time = ((TextView) findViewById(R.id.tv_time));
        tv_share.setOnClickListener(this);
        webview = ((WebView) findViewById(R.id.webview));
    }

    @Override
    protected void initData() {
        initPopupWindow();
        animUtil = new AnimUtil();
        WebSettings webSettings = webview.getSettings();
        // JavaScript and DOM storage are enabled because the wrapped page pulls in a script for
        // audio and video, and remote pages may need them.
        webSettings.setJavaScriptEnabled(true);//必须设置
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        intent = getIntent();
        // The item id comes from the "id" extra. It is sent with the request and is also used
        // later to build the share link.
        informationId = intent.getStringExtra("id");
        Map<String, String> param = new HashMap<>();
        // The user id is read from the "user_info" preferences, so the request carries whatever is
        // stored there, even when it is empty.
        param.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));
        param.put("id", informationId);
        HRNetwork.shared().request(this, "getNewsDetail", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map retMap) {
                if (retMap != null) {
                    Gson gson = new Gson();
                    // The response map is serialised back to JSON so GsonUtil can bind it to the
                    // InformationDetail fields.
                    String getMapString = gson.toJson(retMap);
                    informationDetail = GsonUtil.parseJsonWithGson(getMapString, InformationDetail.class);
                    tv_title.setText(informationDetail.getTitle());
                    tv_time.setText(Utils.getDatetime(informationDetail.getTime()));
                    // The type is shown in square brackets, so a type of news is displayed as
                    // "[news]".
                    tv_information_type_name.setText("[" + informationDetail.getType() + "]");
                    // An empty isSelf value hides the type label, and any other value shows it.
                    if (informationDetail.getIsSelf().isEmpty()) {
                        tv_information_type.setVisibility(View.GONE);
                    } else {
                        tv_information_type.setVisibility(View.VISIBLE);
                    }

                    String webDataStr = informationDetail.getDetail();
                    if (webDataStr != null) {
                        // The whole detail string must match as a web URL to be loaded directly.
                        // Anything else, such as text that only contains a link, is treated as an
                        // HTML fragment.
                        if (Patterns.WEB_URL.matcher(webDataStr).matches()) {
                            webview.loadUrl(webDataStr);//直接载入网址
                        } else {
                            //限制图片宽度
                            webDataStr = webDataStr.replace("<img", "<img style=\"max-width:100%;\"  ");
                            //修正页面宽度
                            String codePrefixOne = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1, user-scalable=no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">";
                            //引入HTML5Media处理网页上的音频、视频
                            codePrefixOne = codePrefixOne + "<script src=\"https://api.html5media.info/1.1.4/html5media.min.js\"></script>";
                            String codePrefixTwo = "</head><body>";
                            String codeSubfix = "</body></html>";
                            // The fragment sits inside a full page whose viewport meta fits it to
                            // the device width, and every img tag was given max-width 100% just
                            // above so that wide images do not overflow.
                            String webData = codePrefixOne + codePrefixTwo + webDataStr + codeSubfix;
                            // The built page is loaded as UTF-8 HTML with no base URL.
                            webview.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
                        }
                    }
                } else {
                    Toast.makeText(InformationDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error(String msg) {
                Toast.makeText(InformationDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void setListener() {
        webview.setWebViewClient(new WebViewClient() {

            //在当前WebView内打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL here and returning true keeps navigation inside this
                // WebView, so onBackPressed can step back through that history.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch every resource itself.
                return null;
            }
        });
    }

    /**
     * The event's array contents are not read. The share target comes from the "mark"/"type"
     * preference, which must be written before the event is posted. An unmatched type does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final String[] strings) {
        if (informationDetail == null) {
            return;
        }
        String markType = SharedPreferencesUtil.getString(this, "mark", "type");
        switch (markType) {
            case "wechat_share":
                UMImage thumb = new UMImage(InformationDetailActivity.this, R.mipmap.p_logo);
                // Each share points to the same web page, with informationId as its id query
                // parameter.
                UMWeb web = new UMWeb("http://api.shop.example:9080/shop-cloud-api/shareInformation.html?id=" + informationId);
                web.setThumb(thumb);  //缩略图
                web.setTitle(informationDetail.getTitle());//标题
                // The description is the detail with its HTML tags stripped by HtmlUtil.
                web.setDescription(HtmlUtil.deleteHtmlLabel(informationDetail.getDetail()));//描述
                new ShareAction(InformationDetailActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                break;
            case "wechat_circle_share":
                // The WEIXIN_CIRCLE share sets a thumbnail and a title but no description.
                UMImage thumb1 = new UMImage(InformationDetailActivity.this, R.mipmap.p_logo);
                UMWeb web1 = new UMWeb("http://api.shop.example:9080/shop-cloud-api/shareInformation.html?id=" + informationId);
                web1.setThumb(thumb1);  //缩略图
                web1.setTitle(informationDetail.getTitle());//标题
                new ShareAction(InformationDetailActivity.this)
                        .withMedia(web1)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
                break;
            case "sina_share":
                // The SINA share sends an image plus text made of the title, two spaces and the
                // share link, instead of a web media object.
                UMImage image = new UMImage(InformationDetailActivity.this, R.mipmap.p_logo);
                new ShareAction(this)
                        .withMedia(image)
                        .withText(informationDetail.getTitle() + "  " + "http://api.shop.example:9080/shop-cloud-api/shareInformation.html?id=" + informationId)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener).share();
                break;
            case "qq_share":
                // The QQ share uses a thumbnail fetched from a network image, where the other
                // targets use the bundled logo resource.
                UMImage image_qq = new UMImage(InformationDetailActivity.this, "http://api.shop.example:8081/media/logo.jpg");//网络图片
                UMWeb web2 = new UMWeb("http://api.shop.example:9080/shop-cloud-api/shareInformation.html?id=" + informationId);
                web2.setThumb(image_qq);  //缩略图
                web2.setTitle(informationDetail.getTitle());//标题
                web2.setDescription(HtmlUtil.deleteHtmlLabel(informationDetail.getDetail()));//描述
                new ShareAction(InformationDetailActivity.this)
                        .withMedia(web2)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .share();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_share:
                //显示窗口
                sharePopupWindow.setAnimationStyle(R.style.popupwindow_anim_up_and_down);
                // The popup is anchored to the bottom of the root layout ll.
                sharePopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0); //设置PopupWindow显示的位置
                //改变窗口的透明度
                changeAlpha();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, and only closes the activity once there is
        // nothing left to go back to.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share library finish a share that returned through
        // another app and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // onResult is the success callback for every platform, so the toast says the share
            // succeeded.
            Toast.makeText(InformationDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(InformationDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InformationDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    //分享弹窗
    protected void initPopupWindow() {
        sharePopupWindow = new SharePopupWindow(this);
        // Every dismissal, however it is triggered, calls changeAlpha, which undoes the dimming
        // applied when the popup opened.
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeAlpha();
            }
        });
    }

    private void changeAlpha() {
        // The direction is captured before isBright is toggled, so the listener uses the state
        // this call started from.
        final boolean toBright = isBright;
        isBright = !isBright;
        // Both directions animate the same 0.5 to 1.0 progress over 300 ms, and the listener maps
        // that progress to an alpha.
        animUtil.setValueAnimator(0.5f, 1.0f, 300);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // When brightening, alpha equals progress, so 0.5 gives 0.5 and 1.0 gives 1.0.
                if (toBright) {
                    alpha = progress;
                } else if (!toBright) {
                    // When dimming, the progress is mirrored: 0.5 gives 1.5 - 0.5 = 1.0 and 1.0
                    // gives 0.5, so the window fades from full brightness down to half.
                    alpha = 1.5f - progress;
                }
                // The alpha is written into the window's layout params, so the whole activity
                // window fades, not just one view.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = alpha;
                getWindow().setAttributes(params);
            }
        });
        animUtil.startAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, and the EventBus registration from
        // onCreate is then released.
        webview.destroy();
        EventBus.getDefault().unregister(this);
    }
}
