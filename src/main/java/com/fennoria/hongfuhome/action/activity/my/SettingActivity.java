/*
 * Settings screen that routes each row tap in onClick to a sub-screen, an action or a dialog. On
 * every onResume it shows or hides the logout row depending on whether a user id is stored, then
 * requests the latest app edition. The reply comes back through onResponse, is parsed into
 * sysEdition and toggles the update notice, and a later tap on the version row reads that same
 * field. Cache clearing waits for a confirmation dialog; a progress dialog then stays up until a
 * delayed message to the handler closes it and reports the outcome.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.DataCleanManager;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.SysEdition;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.manage.UpdateVersion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

/**
 * 设置类
 */
public class SettingActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    /**
     * 新消息通知
     */
    private LinearLayout activity_setting_news_lin;
    /**
     * 修改密码
     */
    private LinearLayout activity_setting_updatapwd_lin;
    /**
     * 清除缓存
     */
    private LinearLayout activity_setting_cache_lin;
    /**
     * 为APP评分
     */
    private LinearLayout activity_setting_score_text;
    /**
     * 关于我们
     */
    private LinearLayout activity_setting_aboutme_text;
    /**
     *账户管理
     */
    private LinearLayout activity_setting_account_lin;
    /**
     *缓存 文本
     */
    private TextView activity_setting_cache_text;
    /**
     *版本号 容器
     */
    private LinearLayout ll_activity_setting_version;
    /**
     * 状态变化
     */
    private android.os.Handler handler = new android.os.Handler() {
        // Runs on the thread that created the activity; msg.what carries the cache-clearing
        // outcome set in emptyCache, and the message arrives 3000 ms after the progress dialog was
        // shown, so progressDialog is already set when it is dismissed here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The label is set to a fixed zero text rather than measured again from the
                    // cache directory.
                    activity_setting_cache_text.setText("0.0M");//缓存大小
                    progressDialog.dismiss();
                    showToast("清除成功！");

                    break;
                // Code 2 means cleaning threw; close the progress dialog and report the failure.
                case 2:
                    progressDialog.dismiss();
                    showToast("清除失败！");
                    break;
            }
        }
    };
    /**
     * 退出登录按钮
     */
    private LinearLayout logout;
    /**
     *绑定 文本
     */
    private TextView activity_setting_bd_text;
    /**
     * 弹出框
     */
    private AlertView mAlertView;
    /**
     * 弹框
     */
    private Dialog progressDialog;
    /**
     * Latest edition from the last successful query; it stays null until a reply arrives, and
     * while it is null toUpdate reports that the app is current.
     */
    private SysEdition sysEdition;
    private TextView tv_up_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from the login screen shows the logout row once a
        // user id has been stored.
        String userid = Utils.SharedGetData(this).getUserid();
        if (userid.isEmpty()){
            logout.setVisibility(View.GONE);
        }else {
            logout.setVisibility(View.VISIBLE);
        }
        // Passes this activity as the listener; the reply is matched by the "queryEditionOne" tag
        // in onResponse.
        HttpPostHelper.queryEditionOne(this);
    }

    /**
     * 初始化View控件
     */
    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("设置");

        activity_setting_news_lin = findViewById(R.id.activity_setting_news_lin);
        activity_setting_updatapwd_lin = findViewById(R.id.activity_setting_updatapwd_lin);
        activity_setting_cache_lin = findViewById(R.id.activity_setting_cache_lin);
        activity_setting_score_text = findViewById(R.id.activity_setting_score_text);
        activity_setting_aboutme_text = findViewById(R.id.activity_setting_aboutme_text);
        activity_setting_account_lin = findViewById(R.id.activity_setting_account_lin);
        ll_activity_setting_version = findViewById(R.id.ll_activity_setting_version);

        activity_setting_news_lin.setOnClickListener(this);
        activity_setting_updatapwd_lin.setOnClickListener(this);
        activity_setting_cache_lin.setOnClickListener(this);
        activity_setting_score_text.setOnClickListener(this);
        activity_setting_aboutme_text.setOnClickListener(this);
        activity_setting_account_lin.setOnClickListener(this);
        ll_activity_setting_version.setOnClickListener(this);

        activity_setting_bd_text = findViewById(R.id.activity_setting_bd_text);
        activity_setting_cache_text = findViewById(R.id.activity_setting_cache_text);
        logout = findViewById(R.id.logout);
        logout.setOnClickListener(this);

        // Measures the app's internal cache directory for the label; if measuring throws, the
        // label keeps the text from the layout.
        File file = new File(getCacheDir().getPath());
        try {
            activity_setting_cache_text.setText(DataCleanManager.getCacheSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_up_notice = findViewById(R.id.tv_up_notice);
        tv_up_notice.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Phone number passed in by the starting screen; a missing or empty extra shows the
        // unbound text instead.
        String phone = getIntent().getStringExtra("phone");
        if (Utils.isEmpty(phone)){
            activity_setting_bd_text.setText("未绑定");
        }else{
            activity_setting_bd_text.setText(phone);
        }
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {

    }

    /**
     * 控件点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.activity_setting_news_lin://新消息通知
                startActivity(new Intent().setClass(this, NewsManageActivity.class));
                break;
            case R.id.activity_setting_account_lin://账户管理
                isLogin();
                break;
            case R.id.activity_setting_updatapwd_lin://修改密码
                if (isLogin()){
                    startActivity(new Intent().setClass(this,UpdataPwdActivity.class));
                }
                break;
            case R.id.activity_setting_cache_lin://清除缓存
                //清除图片缓存
                ImageLoader.getInstance().clearDiskCache();
                // Image loader disk and memory caches are emptied on the tap itself, before and
                // regardless of the confirmation dialog opened next.
                ImageLoader.getInstance().clearMemoryCache();
                emptyCache();
                break;
            case R.id.ll_activity_setting_version://更新版本
                toUpdate();
                break;
            case R.id.activity_setting_score_text://给APP评分
                launchAppDetail();
                break;
            case R.id.activity_setting_aboutme_text://关于我们
                startActivity(new Intent().putExtra("WebViewActivity",1).setClass(this,WebViewActivity.class));
                break;
            case R.id.logout://退出登录
                // Logout clears the stored user data first and then revokes the QQ authorization;
                // that revocation reports back through listeners that do nothing, so the screen
                // closes and the login screen opens without waiting for it.
                Utils.clearData(getApplicationContext());
                UMShareAPI.get(this).deleteOauth(SettingActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
                finish();
                startActivity(new Intent().setClass(this,LoginActivity.class));

                break;

        }
    }
    /**
     * 清除缓存
     */
    private void emptyCache() {
        mAlertView = new AlertView("提示", "是否清除缓存？", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0 of the item callback starts cleaning; the dismiss listener set
                // below does nothing.
                if (position == 0) {
                    // Cleaning runs synchronously here on the click thread before the progress
                    // dialog appears; only its outcome travels in the message, which the handler
                    // acts on 3000 ms later, so the dialog stays up for that delay even when
                    // cleaning finished at once.
                    Message msg = new Message();
                    try {
                        DataCleanManager.cleanInternalCache(getApplicationContext());
                        msg.what = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = 2;
                    }
                    mAlertView.dismiss();
                    show();
                    handler.sendMessageDelayed(msg, 3000);
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        mAlertView.show();
    }
    /**
     * 清除缓存进度框
     */
    public void show() {
        // A new dialog is built on each call and stored in progressDialog, which the handler
        // dismisses; the transparent window background leaves only the dialog layout visible, and
        // being cancelable lets the user close it before the handler does.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在清除缓存");
        progressDialog.show();
    }
    /**
     * 给当前应用评分
     */
    public void launchAppDetail(){
        try {
            // Opens the store listing for this package through the market scheme; when no app
            // handles the intent, startActivity throws ActivityNotFoundException, which the catch
            // turns into a toast.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){
            showToast("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }
    /**
     * 独立的方法---用于判断是否登录
     * @return isLoginCopy---是否登录标识：
     *                          true---已登录
     *                          false---未登录
     */
    public boolean isLogin() {
        // Returns true when a non-empty user id is stored; otherwise it opens the login screen as
        // a side effect and returns false, so callers only need to act on true.
        boolean isLoginCopy = false;
        String userid = Utils.SharedGetData(this).getUserid();
        if (userid.isEmpty()) {
            startActivity(new Intent().setClass(this,LoginActivity.class));
        } else {
            isLoginCopy = true;
        }
        return isLoginCopy;
    }


    @Override
    public void onStartPost(String tag) {

    }

    @Override
    public void onResponse(boolean isSuccess, String response, String tag) {
        // Failed requests and other tags are ignored, which leaves the update notice as it was.
        if (isSuccess){
            if (tag.equals("queryEditionOne")) {
                queryEditionOne(response);
            }
        }
    }
    /**
     * 查询App 最新版本
     *
     * @param response body  app最新版本信息
     */
    private void queryEditionOne(String response) {
        if (response != null) {
            // The reply is read with fastjson, and its body field is then taken as a string and
            // mapped onto SysEdition with Gson; a reply without a body changes nothing.
            JSONObject jsonObject = JSONObject.parseObject(response);
            if (jsonObject.get("body") != null) {
                Gson gson = new Gson();
                sysEdition = gson.fromJson(jsonObject.getString("body"), new TypeToken<SysEdition>() {
                }.getType());
                String curVersionCode = UpdateVersion.getVersion(this);
                // Both values are compared as numbers when both parse, otherwise as strings; the
                // notice shows only when the current value is below the server's versionCode.
                if (UpdateVersion.isOlderVersion(curVersionCode, "" + sysEdition.getVersionCode())) {
                    tv_up_notice.setVisibility(View.VISIBLE);
                } else {
                    tv_up_notice.setVisibility(View.GONE);
                }
            }
        }
    }

    private void toUpdate() {
        String curVersionCode = UpdateVersion.getVersion(this);
        // Uses the edition stored by the last query; the numeric fields are turned into strings
        // with "" + before UpdateVersion.check receives them, e.g. a versionCode of 12 becomes
        // "12".
        if (sysEdition != null && UpdateVersion.isOlderVersion(curVersionCode, "" + sysEdition.getVersionCode())) {
            UpdateVersion.check(this, "" + sysEdition.getVersionCode(), sysEdition.getVersion(), sysEdition.getDownloadUrl(), sysEdition.getUpdateMessage(), "" + sysEdition.getUpdateInstall());
        } else {
            showToast("已是最新版本");
        }
    }
}
