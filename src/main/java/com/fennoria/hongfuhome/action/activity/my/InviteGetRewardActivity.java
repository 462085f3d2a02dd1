/*
 * Shows the invite-for-rebate page and lets the user share an invite link. onCreate posts a
 * getInviteInfo request carrying the stored user id. onPostExecut parses the reply into result,
 * resultMsg, msg and inviteInfo, then builds a page address and a share address from the invite
 * code and user id and loads the page into the WebView. The invite button opens SharePopupWindow
 * and dims the window; the platform choice arrives as an EventBus event, and onEvent builds a
 * Umeng ShareAction whose outcome umShareListener reports. Registration with EventBus in onCreate
 * is paired with unregistration in onDestroy.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.InviteInfo;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteGetRewardActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    /**
     * ll is the view the share popup is anchored to at the bottom of the screen.
     */
    private LinearLayout ll, ll_return; //主体布局容器, 返回按钮
    private TextView tv_record, tv_invite_friends_get_reward; //邀请记录, 立即邀请好友领返利

    private Intent intent;
    private HttpUtils httpUtils;
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    /**
     * Tells onPostExecut how to read a reply; only 0 is ever set or handled.
     */
    private int mark;
    private String result, resultMsg, msg;
    private InviteInfo inviteInfo;

    private AnimUtil animUtil;
    /**
     * alpha holds the window transparency last written by changeAlpha, and isBright records which
     * direction the next changeAlpha call fades.
     */
    private float alpha = 1.0f;
    private boolean isBright = false;           //判断窗口是否变亮
    private SharePopupWindow sharePopupWindow; //自定义分享弹窗

    /**
     * Both stay null until a getInviteInfo reply with result "0" sets them.
     */
    private String url, shareUrl; //用于向界面填充html内容, 分享链接

    private ProgressBar pb;
    private WebView webview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_get_reward);
        init();
        MyApplication.instance.addActivity(this);
        //注册EventBus
        EventBus.getDefault().register(this);

        httpUtils = new HttpUtils(this);
        initPopupWindow(); //初始化弹窗
        animUtil = new AnimUtil();
        map.clear();
        // The request envelope holds app, cmd, version, a timestamp in seconds, and the nested
        // params map carrying userid.
        map.put("app", "android");
        map.put("cmd", "getInviteInfo");
        // Integer division drops the fraction, so 12,345 ms becomes 12.
        map.put("ts", System.currentTimeMillis() / 1000);
        map.put("version", "1.0");
        params.clear();
        // The user id is read from the preference file user_info under key user_id.
        params.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));
        map.put("params", params);
        //从后台获取邀请详细信息
        httpUtils.postJson( "api/getInviteInfo", new JSONObject(map), this);
        mark = 0;
    }

    //EventBus 表示通知分享面板中点哪种平台，需要具体走什么过程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] message) {
        // The event's string array is not read. The chosen platform comes from the preference file
        // mark, key type, and an unknown type shares nothing. Every branch reads inviteInfo or
        // shareUrl, which are set only after a reply has been parsed.
        String type = SharedPreferencesUtil.getString(this, "mark", "type");
        switch (type) {
            case "wechat_share"://微信好友分享
                //初始化UMWeb网页
                UMImage image = new UMImage(this, R.mipmap.p_logo);
                // SHARE_MEDIA.WEIXIN gets a web card with the bundled logo as thumbnail, the share
                // title and the share description.
                UMWeb web = new UMWeb(shareUrl);
                //设置缩略图
                web.setThumb(image);
                web.setTitle(inviteInfo.getShareTitle());
                web.setDescription(inviteInfo.getShareDetail());
                new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                break;
            case "wechat_circle_share"://微信朋友圈分享
                UMImage imagecircle = new UMImage(this, R.mipmap.p_logo);
                UMWeb webcircle = new UMWeb(shareUrl);
                //设置缩略图
                webcircle.setThumb(imagecircle);
                // For WEIXIN_CIRCLE only a title is set, and it is filled with the share detail
                // text rather than the share title.
                webcircle.setTitle(inviteInfo.getShareDetail());
                new ShareAction(this).withMedia(webcircle).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                break;
            case "sina_share"://新浪微博分享
                UMImage imageWb = new UMImage(this, R.mipmap.p_logo);
                // SINA posts the logo image with text made of the share detail, two spaces, then
                // the share link, for example "detail  link".
                new ShareAction(this)
                        .withMedia(imageWb)
                        .withText(inviteInfo.getShareDetail() + "  " + shareUrl)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .share();
                break;
            case "qq_share"://QQ好友分享
                // QQ takes its thumbnail from a remote image instead of the bundled logo resource.
                UMImage imageQQ = new UMImage(this, "http://api.shop.example:8081/media/logo.jpg");
                UMWeb webQQ = new UMWeb(shareUrl);
                //设置缩略图
                webQQ.setThumb(imageQQ);
                webQQ.setTitle(inviteInfo.getShareTitle());
                webQQ.setDescription(inviteInfo.getShareDetail());
                new ShareAction(this).withMedia(webQQ).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                break;

        }
    }

    //初始化控件
    private void init() {

        ll = (LinearLayout) findViewById(R.id.ll);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);

        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_invite_friends_get_reward = (TextView) findViewById(R.id.tv_invite_friends_get_reward);

        tv_record.setOnClickListener(this);
        tv_invite_friends_get_reward.setOnClickListener(this);

        pb = (ProgressBar) findViewById(R.id.pb);

        webview = (WebView) findViewById(R.id.webview);
        //与webView绑定
        WebSettings webSettings = webview.getSettings();
        //设置WebView属性，允许执行js脚本
        webSettings.setJavaScriptEnabled(true);

        // A wide viewport plus overview mode lay the page out at its declared width and zoom it
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);//不启用内置缩放
        webSettings.setDisplayZoomControls(true);//显示缩放按钮
        // Lets page scripts use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);//启用DOM存储
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return://返回按钮
                finish();
                break;
            case R.id.tv_record://邀请记录
                intent = new Intent(this, RewardRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_invite_friends_get_reward://立即邀请好友领返利
                // The popup opens only after inviteInfo has been parsed; until then the tap does
                // nothing.
                if (inviteInfo != null) {

                    //设置分享弹窗动画
                    sharePopupWindow.setAnimationStyle(R.style.popupwindow_anim_up_and_down);
                    //显示分享弹窗
                    sharePopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                    //改变界面透明度
                    changeAlpha();
                }
                break;
        }
    }

    @Override
    public Object onPostExecut(String response) {

        switch (mark) {
            case 0:
                parseGetInviteInfo(response);
                // Result "0" means the invite data can be used: the invite code and user id are
                // spliced into the page and share addresses.
                if ("0".equals(result)) {
                    url = "http://api.shop.example:9080/shop-cloud-api/share.html?code=" + inviteInfo.getCode() + "&userId=" + Utils.SharedGetData(this).getUserid();
                    shareUrl = "http://api.shop.example:9080/shop-cloud-api/invite.html?codeText=" +
                            inviteInfo.getCode() +
                            "&userId=" + Utils.SharedGetData(this).getUserid();
                    // The clients are attached right after loading starts. Progress updates move
                    // pb through 0 to 100, and a finished page hides it.
                    webview.loadUrl(url);

                    webview.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                        }

                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            pb.setProgress(newProgress);
                        }
                    });

                    //设置WebViewClient
                    webview.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {

                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            pb.setVisibility(View.GONE);
                        }
                    });

                } else if ("-1".equals(result)) {
                    // A "-1" result shows resultMsg. Any other result, including none after a
                    // parse failure, shows msg.
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    //解析从后台获取邀请信息数据
    private void parseGetInviteInfo(String content) {
        // A field is overwritten only when its key is present and not null, so a missing key keeps
        // the field's previous value. A malformed reply sets msg to the network-check message.
        try {
            JSONObject jsonObject = new JSONObject(content);
            //获取result
            if (jsonObject.has("result")) {
                if (!jsonObject.isNull("result")) {
                    result = jsonObject.getString("result");
                }
            }
            //获取resultMsg
            if (jsonObject.has("resultMsg")) {
                if (!jsonObject.isNull("resultMsg")) {
                    resultMsg = jsonObject.getString("resultMsg");
                }
            }
            //获取错误msg
            if (jsonObject.has("msg")) {
                if (!jsonObject.isNull("msg")) {
                    msg = jsonObject.getString("msg");
                }
            }
            //获取body
            if (jsonObject.has("body")) {
                if (!jsonObject.isNull("body")) {
                    String body = jsonObject.getString("body");
                    // getString yields the nested body as JSON text for Gson to map onto
                    // InviteInfo.
                    inviteInfo = new Gson().fromJson(body, InviteInfo.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "请检查网络并重试！";
        }
    }

    /**
     * Receives the outcome of every ShareAction built in onEvent. Success, error and cancel each
     * show a toast, and the error toast shows the throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(InviteGetRewardActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(InviteGetRewardActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(InviteGetRewardActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    //页面返回时调用此方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI, which the share flow started from onEvent uses to
        // deliver its outcome to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //初始化自定义分享弹窗
    protected void initPopupWindow() {
        // The dismiss listener calls changeAlpha a second time, so a show from onClick followed by
        // a dismiss dims the window and then restores it.
        sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹窗退出后调用改变界面改透后的调用方法，改变界面透明度
                changeAlpha();
            }
        });
    }

    //改变界面透明度
    private void changeAlpha() {
        // toBright captures the direction before isBright flips, so the listener follows this
        // call's direction. With progress running between 0.5 and 1.0, dimming sets alpha to 1.5
        // minus progress, so 0.5 gives 1.0 and 1.0 gives 0.5. Brightening uses progress directly.
        // The first call, with isBright false, dims the window.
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
                // Writing the attributes back applies the new alpha to the whole activity window.
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = alpha;
                getWindow().setAttributes(layoutParams);
            }
        });
        animUtil.startAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计单个Activity时长代码
        MobclickAgent.onResume(InviteGetRewardActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计单个Activity时长代码
        MobclickAgent.onPause(InviteGetRewardActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the bus keeps no reference to the destroyed
        // activity.
        super.onDestroy();
        //解除注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
