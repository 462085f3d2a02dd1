/*
 * Runs the settings screen: it shows the bound account and the current cache size, checks the
 * server for a newer app version, and routes every row tap through onClick. onCreate posts
 * api/queryEditionOne with appType 1. The reply returns through onPostExecut, where
 * parseQueryEditionOne fills result, resultMsg and the shared version field that both the
 * new-version marker and the version-update row read. A non-empty stored user_info/user_id counts
 * as logged in; this decides the account label and whether logout is visible, and through isLogin
 * it decides whether the account rows open or send the user to LoginActivity. Permission results
 * for request code 1000 either open the download dialog or, after repeated permanent denial, offer
 * the system settings page.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.Version;
import com.fennoria.hongfuhome.manage.MainUpdateVersionManager;
import com.fennoria.hongfuhome.manage.UpdateVersion;
import com.fennoria.hongfuhome.utils.CleanCacheUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends Activity implements View.OnClickListener, StringAsyncTask
{

    private LinearLayout ll_return;
    private LinearLayout ll_news_manage, tv_modify_password, ll_clear_cache, ll_give_me_evaluate, ll_about_us,
            ll_account_security, ll_logout;
    private LinearLayout ll_version_update;

    private Dialog dialog;

    private AlertView alertView;
    private TextView tv_account, tv_cache;

    private TextView tv_find_new_version;

    private Intent intent;

    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<String, String>();

    private HttpUtils httpUtils;

    /**
     * Identifies the reply for onPostExecut; the version query is the only request and uses 0.
     */
    private int mark;

    private String result, resultMsg;

    /**
     * Null until a reply with a body is parsed, and it keeps the last parsed value if a later
     * reply has no body.
     */
    private Version version;

    private void init()
    {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);

        ll_news_manage = (LinearLayout) findViewById(R.id.ll_news_manage);
        tv_modify_password = (LinearLayout) findViewById(R.id.tv_modify_password);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        ll_give_me_evaluate = (LinearLayout) findViewById(R.id.ll_give_me_evaluate);
        ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
        ll_account_security = (LinearLayout) findViewById(R.id.ll_account_security);

        ll_version_update = (LinearLayout) findViewById(R.id.ll_version_update);
        ll_logout = (LinearLayout) findViewById(R.id.ll_logout);

        ll_return.setOnClickListener(this);
        ll_news_manage.setOnClickListener(this);
        tv_modify_password.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        ll_give_me_evaluate.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_account_security.setOnClickListener(this);
        ll_version_update.setOnClickListener(this);
        ll_logout.setOnClickListener(this);

        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_find_new_version = (TextView) findViewById(R.id.tv_find_new_version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        init();
        MyApplication.instance.addActivity(this);

        httpUtils = new HttpUtils(this);

        intent = getIntent();
        // The phone number comes from the launching intent, not from stored user data, and is
        // displayed only when a user id is stored.
        String phone = intent.getStringExtra("phone");

        // TextUtils.isEmpty treats both a missing and an empty user_id as logged out, the same
        // test isLogin uses and the one logout relies on by writing empty strings.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this, "user_info", "user_id")))
        {
            tv_account.setText("未绑定");
            ll_logout.setVisibility(View.GONE);
        }
        else
        {
            tv_account.setText(phone);
            ll_logout.setVisibility(View.VISIBLE);
        }

        map.clear();
        map.put("appType", "1");
        // The map serializes to {"appType":"1"}, with the value sent as a string.
        httpUtils.postJson("api/queryEditionOne", new JSONObject(map), this);
        mark = 0;

        // A failure while measuring the cache is only logged, and tv_cache keeps its layout text.
        try
        {
            String cacheCount = CleanCacheUtil.getTotalCacheSize(this);
            tv_cache.setText(cacheCount);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_news_manage:
                intent = new Intent(SetActivity.this, NewsManageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_account_security:
                // Only the login gate runs here: a logged-out user is sent to LoginActivity and
                // the return value is not used.
                isLogin();
                break;
            case R.id.tv_modify_password:
                if (isLogin())
                {
                    intent = new Intent(SetActivity.this, ModifyPasswordActivity.class);
                    startActivity(intent);
                }
                break;

            // Only the exact label "0K", which is also the text written after a clear, counts as
            // empty, so a second tap after clearing just shows the no-cache toast.
            case R.id.ll_clear_cache:
                //清除缓存
                if ("0K".equals(tv_cache.getText().toString()))
                {
                    Toast.makeText(this, "暂无缓存，无需清理！", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    alertView = new AlertView("提示", "是否清除缓存？", "取消", new String[]{"确定"},
                            null, SetActivity.this, AlertView.Style.Alert, new OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(Object o, int position)
                        {
                            // Only position 0 starts clearing; the confirm view is dismissed first
                            // so the progress dialog appears on its own.
                            if (position == 0)
                            {
                                alertView.dismiss();
                                dialog = new Dialog(SetActivity.this, R.style.progress_dialog);
                                dialog.setContentView(R.layout.dialog);
                                dialog.setCancelable(true);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                TextView msg = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
                                msg.setText("正在清除缓存");
                                dialog.show();

                                //清除缓存
                                CleanCacheUtil.clearAllCache(SetActivity.this);

                                // Clearing has already run synchronously on the main thread, so
                                // this one-second delay only keeps the progress dialog visible;
                                // the label is then set to "0K" without measuring the cache again.
                                new Handler().postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        dialog.dismiss();
                                        tv_cache.setText("0K");
                                        Toast.makeText(SetActivity.this, "缓存已清空！", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1000);
                            }
                        }
                    }).setCancelable(true).setOnDismissListener(new OnDismissListener()
                    {
                        @Override
                        public void onDismiss(Object o)
                        {
                        }
                    });
                    alertView.show();

                }
                break;

            case R.id.ll_version_update:
                String curVersion =UpdateVersion.getVersion(SetActivity.this);
                // version stays null until the query reply is parsed, so tapping before then
                // always reports the latest version. Both sides are compared as numbers when they
                // parse as such; the same test drives the new-version mark in onPostExecut.
                if(version!=null && UpdateVersion.isOlderVersion(curVersion, version.getVersionCode()+"")){
                    // Passes the server's version code, name, download URL, update message and
                    // install flag to UpdateVersion.check, turning the non-string fields into
                    // strings by concatenation with "".
                    UpdateVersion.check(SetActivity.this,
                            version.getVersionCode()+"",
                            version.getVersion(),
                            version.getDownloadUrl(),
                            version.getUpdateMessage(),
                            version.getUpdateInstall()+"");
                }else{
                    Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_give_me_evaluate:
                try
                {
                    // The market: scheme targets this package's store page; if no installed app
                    // handles it, startActivity throws and the catch shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, "您的手机没有安装Android应用市场", Toast
                            .LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_about_us:
                intent = new Intent(SetActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_logout:
                // Writing empty strings is what makes the emptiness checks in onCreate and isLogin
                // treat the user as logged out afterwards.
                SharedPreferencesUtil.putString(this, "user_info", "user_id", "");
                SharedPreferencesUtil.putString(this, "user_info", "user_type", "");
                SharedPreferencesUtil.putString(this, "user_info", "token", "");
                Utils.clearData(getApplicationContext());
                // The QQ authorization is removed asynchronously through an empty listener; the
                // code then starts LoginActivity and finishes without waiting for any callback.
                UMShareAPI.get(this).deleteOauth(this,SHARE_MEDIA.QQ,new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
                intent = new Intent(SetActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public Object onPostExecut(String json)
    {
        switch (mark)
        {
            case 0:
                // Parsing comes first so that result, resultMsg and version describe this reply
                // before the checks below read them.
                parseQueryEditionOne(json);

                // On result "0" the marker is shown only when a version was parsed and the
                // installed version compares as older than the server's version code, and it is
                // hidden otherwise; any other result toasts the server message instead.
                if("0".equals(result))
                {
                    String curVersion =UpdateVersion.getVersion(SetActivity.this);
                    if(version != null && UpdateVersion.isOlderVersion(curVersion, version.getVersionCode()+"")){
                        tv_find_new_version.setVisibility(View.VISIBLE);
                    }else{
                        tv_find_new_version.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError volleyError)
    {
        Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
    }

    /***
     * 解析最新版本信息
     * @param json
     */
    private void parseQueryEditionOne(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);

            if(jsonObject.has("result") && !jsonObject.isNull("result"))
            {
                result = jsonObject.getString("result");
            }

            if(jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg"))
            {
                resultMsg = jsonObject.getString("resultMsg");
            }

            if(jsonObject.has("body") && !jsonObject.isNull("body"))
            {
                // getString returns the body object's JSON text, which Gson then maps onto
                // Version.
                String body = jsonObject.getString("body");
                Gson gson = new Gson();
                version = gson.fromJson(body, Version.class);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when a user id is stored; otherwise it starts LoginActivity itself and returns
     * false, so a caller only has to act on true.
     */
    public boolean isLogin()
    {
        boolean flag = true;

        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this, "user_info", "user_id")))
        {
            intent = new Intent(SetActivity.this, LoginActivity.class);
            startActivity(intent);
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Umeng analytics session tracking; this call and the one in onPause must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The only request code onRequestPermissionsResult acts on; results for any other code fall to
     * the default case and are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE_READ_WRITE = 1000;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE_READ_WRITE:
                // Starts as true, so an empty grantResults array skips the loop and goes straight
                // to the download dialog.
                boolean isAllPermissionsGranted = true;
                for(int i = 0; i<grantResults.length; i++)
                {
                    if(grantResults[i]!= PackageManager.PERMISSION_GRANTED)
                    {
                        isAllPermissionsGranted = false;

                        // Only the first denied permission is examined because of the break below;
                        // false after a denial means the system will no longer prompt for this
                        // permission.
                        boolean isAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                        // Trace: on the first permanent denial the stored read_write flag is not
                        // yet "false", so it is written; on the next one the flag is found and
                        // setPermissions offers the settings page. A denial that can still be
                        // asked again stores nothing.
                        if(isAskAgain == false) {
                            if (isAskAgain == false && "false".equals(SharedPreferencesUtil.getString(this, "permission_is_ask_again", "read_write"))) {
                                setPermissions();
                            } else {
                                SharedPreferencesUtil.putString(this, "permission_is_ask_again", "read_write", "false");
                            }
                        }
                        break;
                    }
                }
                // The download dialog opens only when no result was a denial; any denial skips it.
                if(isAllPermissionsGranted) {
                    MainUpdateVersionManager.showDownloadDialog();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    private boolean checkPermissions(String[] permissions)
    {
        boolean isAllGranted = true;

        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                isAllGranted = false;
                break;
            }
        }

        return isAllGranted;
    }


    /**
     * Explains why storage access is needed and, on the 授权 button, opens this app's system detail
     * settings page. The added flags keep that page out of the back stack and the recents list,
     * and the cancel button only closes the dialog.
     */
    private void setPermissions()
    {
        AlertDialog.Builder callphone = new AlertDialog.Builder(this);
        callphone.setMessage("版本更新需要访问“读写手机存储”权限，请授权！");
        callphone.setPositiveButton("授权", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        callphone.setNegativeButton("取消", null);
        callphone.show();
    }



}
