/*
 * Shows the invite page for the stored user in a WebView and lets the user share an invite link.
 * initData sends getInviteInfo through HRNetwork with the stored user id. On success the reply is
 * mapped to getInviteInfoResultEntity, and its code is combined with the user id into two
 * addresses: one is loaded into the WebView and one is kept for sharing. The invite button shares
 * through the Umeng share library only after that reply has set entity. onActivityResult forwards
 * results to the library so umShareListener can report the outcome.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.getInviteInfoResultEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请有礼
 */
public class InviteActivity extends BaseActivity {
    private TextView activity_invite_yqbtn;//邀请按钮
    private WebView activity_action_center_adapter_web;
    /**
     * Address of the page shown in the WebView, built from the invite code and user id.
     */
    private String url;

    /**
     * Invite data from the last successful reply; it stays null if the request fails, so the share
     * button does nothing.
     */
    private getInviteInfoResultEntity entity;
    /**
     * Address sent when sharing; built in the same callback as url from the same code and user id,
     * but for a different page.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("邀请有礼");
        RightTextbtn("记录");

        activity_invite_yqbtn = (TextView) findViewById(R.id.activity_invite_yqbtn);
        activity_invite_yqbtn.setOnClickListener(this);

        activity_action_center_adapter_web = (WebView) findViewById(R.id.activity_action_center_adapter_web);
        WebSettings web = activity_action_center_adapter_web.getSettings();
        web.setJavaScriptEnabled(true);//这个方法的作用，就是让WebView支持JavaScript
        web.setUseWideViewPort(true);//支持viewport
        web.setLoadWithOverviewMode(true); //适应屏幕大小
        web.setBuiltInZoomControls(false); //关闭内置缩放
        web.setDisplayZoomControls(true);
        web.setDomStorageEnabled(true);//开启DOM存储
    }

    @Override
    protected void initData() {


        //请求邀请信息
        Map<String, Object> param = new HashMap<String, Object>();
        // The user id comes from shared storage and is both sent with the request and put into
        // both addresses.
        UserData userData = Utils.SharedGetData(this);
        String userid = userData.getUserid();
        param.put("userid", userid);


        HRNetwork.shared().request(this, "getInviteInfo", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                //将bean对象，转化为json字符串
                Gson gson = new Gson();
                // The reply arrives as a Map, so it is serialized to JSON and parsed again to get
                // a typed entity.
                String entityBody = gson.toJson(body);
                //将刚刚转化的json字符串，转化为 getInviteInfoResultEntity对象
                entity = gson.fromJson(entityBody, getInviteInfoResultEntity.class);
                // A reply that parses to null stops here: nothing is loaded and sharing stays off.
                if (entity == null) {
                    return;
                }
                String code = entity.getCode();
                // The invite code goes in as code for the shown page and as codeText for the
                // shared page; both addresses carry userId.
                url = "http://api.shop.example:9080/shop-cloud-api/share.html" + "?code=" + code + "&userId=" + userid;

                shareUrl = "http://api.shop.example:9080/shop-cloud-api/invite.html" + "?codeText=" + code + "&userId=" + userid;

                activity_action_center_adapter_web.loadUrl(url);

            }

            // Errors are dropped; the WebView stays empty and entity keeps its previous value,
            // null on a first load.
            @Override
            public void Error(String str) {

            }
        });

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.header_right:
                // The header's right button opens the invite records screen.
                startActivity(new Intent().setClass(this, InviteDetailActivity.class));
                break;
            case R.id.activity_invite_yqbtn:   //点击之后分享页面给好友
                // shareUrl is set in the same success callback as entity, so it is non-null
                // whenever this branch shares.
                if (entity != null)
                    ShareWeb(entity.getShareTitle(), entity.getShareDetail(), entity.getShareIcon(), shareUrl);
                break;

        }
    }

    /**
     * 将分享结果转交给友盟处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share library finish a share that returned from another
        // app and then call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享页面
     */
    private void ShareWeb(String title, String content, String icon_url, String url) {
        // The icon address becomes the thumbnail, and the title and description come from the
        // invite reply.
        UMImage thumb = new UMImage(this, icon_url);
        UMWeb web = new UMWeb(url);
        web.setThumb(thumb);//设置缩略图
        web.setDescription(content);//设置描述
        web.setTitle(title);//设置标题

        // The share panel offers four platforms and reports the outcome to umShareListener.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setCallback(umShareListener).open();
    }

    /**
     * 友盟分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(InviteActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(InviteActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }

    };

}
