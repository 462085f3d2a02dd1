/*
 * Hosts the four-tab home screen and reacts to app-wide events. onCreate builds the bottom tab
 * bar, registers with EventBus and, when online, asks the server for the latest edition;
 * onResponse compares that edition with the installed one and may offer an update. EventBus
 * String[] events are routed by a type stored in shared preferences, not by the event payload: one
 * type drives the storage-permission flow that leads to the download dialog, and another shows a
 * logout popup whose dismissal clears stored credentials and opens login. The registration in
 * onCreate must be matched by the unregistration in onDestroy.
 */
package com.fennoria.hongfuhome.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjm.bottomtabbar.BottomTabBar;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.base.StatusBarCompat;
import com.fennoria.hongfuhome.action.fragment.firstfragment.FragmentDiscover;
import com.fennoria.hongfuhome.action.fragment.firstfragment.FragmentMainPage;
import com.fennoria.hongfuhome.action.fragment.firstfragment.FragmentMine;
import com.fennoria.hongfuhome.action.fragment.firstfragment.FragmentTravelWorld;
import com.fennoria.hongfuhome.action.util.AndroidBug54971Workaround;
import com.fennoria.hongfuhome.action.util.NetworkUtils;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.constant.Constants;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.Version;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.manage.MainUpdateVersionManager;
import com.fennoria.hongfuhome.manage.UpdateVersion;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.view.LogoutPopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity implements BaseCalback.OnPostResponseListener {
    private BottomTabBar bottomTabBar;
    private LogoutPopupWindow logoutPopupWindow;
    private Intent intent;
    /**
     * Anchor view that the logout popup is centered on.
     */
    private RelativeLayout rl;
    /**
     * Dimming overlay behind the logout popup; it fades in when the popup opens and fades out when
     * the popup is dismissed.
     */
    private View view_bg;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * 0, the elapsed time on the first press is far above 2000, so the first press always shows
     * the hint.
     */
    long exitTime = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // finished activity and goes on delivering events to it.
        EventBus.getDefault().register(this);// 注册EventBus
        rl = (RelativeLayout) findViewById(R.id.rl);
        view_bg = findViewById(R.id.view_bg);
        // 初始化状态栏
        StatusBarCompat.compat(this, Color.WHITE);
        // 键盘遮挡Button
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // 底部栏初始化
        bottomTabBar = (BottomTabBar) findViewById(R.id.bottom_tab_bar);
        // init returns the configured bar, so the field is reassigned with the chained result. The
        // four tabs are added in display order, and each tab is tied to one fragment class and one
        // pair of selected and unselected icons.
        bottomTabBar = bottomTabBar.init(getSupportFragmentManager())
                .setImgSize(70, 70)
                .setFontSize(14f)
                .setTabPadding(18, 11, 8)
                .setChangeColor(getResources().getColor(R.color.greens), getResources().getColor(R.color.six9))
                .addTabItem("首页", R.mipmap.main_y, R.mipmap.main_n, FragmentMainPage.class)
                .addTabItem("游天下", R.mipmap.world_y, R.mipmap.world_n, FragmentTravelWorld.class)
                .addTabItem("发现", R.mipmap.find_y, R.mipmap.find_n, FragmentDiscover.class)
                .addTabItem("我的", R.mipmap.my_y, R.mipmap.my_n, FragmentMine.class)
                .setTabBarBackgroundResource(R.color.white)
                .isShowDivider(true)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name) {
                    }
                });
        // 检测更新
        if (NetworkUtils.isConnectedByState(this)) HttpPostHelper.queryEditionOne(this, this);
    }

    /**
     * The String[] payload is ignored. The action comes from the "type" value in the "mark"
     * preferences, so whoever posts the event must write that value first. The handler runs on the
     * main thread because it shows dialogs, popups and animations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(String[] arrayStrings) {
        String type = SharedPreferencesUtil.getString(this, "mark", "type");
        switch (type) {// 权限
            case "download_main_page":
                String askAgain = SharedPreferencesUtil.getString(this, "permission_is_ask_again", "read_write");
                // Seeds the ask-again flag to "true" only on first use. onRequestPermissionsResult
                // later sets it to "false" and reads it back to decide whether to send the user to
                // system settings.
                if (TextUtils.isEmpty(askAgain)) SharedPreferencesUtil.putString(this, "permission_is_ask_again", "read_write", "true");
                boolean isAllPermissionsGranted = checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});// 检查权限
                // 版本更新的下载
                if (isAllPermissionsGranted) MainUpdateVersionManager.showDownloadDialog();// 权限已全部允许
                else {// 存在权限未允许
                    // Request code 1000 must match the check in onRequestPermissionsResult, which
                    // shows the download dialog once both permissions are granted.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);// 申请权限
                }
                break;
            case "logout":
                // Stays true until the popup's dismiss listener resets it to false.
                Constants.isShowingDialog = true;
                // A new popup is built for every logout event, so its dismiss listener is attached
                // before the popup is shown.
                initPopupWindow();
                logoutPopupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
                // 设置背景色及动画
                view_bg.setVisibility(View.VISIBLE);
                Animation animationAlphaShow= AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
                view_bg.startAnimation(animationAlphaShow);
                break;
        }
    }

    /**
     * Acts only when a token is stored. On success it replaces userid, userType and token both
     * through Utils.SharedSetData and in the "user_info" preferences. On failure it shows the
     * server's error message.
     */
    private void referToken() {
        String token = SharedPreferencesUtil.getString(this, "user_info", "token");
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> map = new HashMap<>();
            HRNetwork.shared().request(MainActivity.this, "referToken", map, new HRNetwork.Request_Result() {
                @Override public void Success(Map map) {
                    if (map != null) {
                        UserData userData = new UserData();
                        userData.setUserid(map.get("userid").toString());
                        userData.setUserType(map.get("userType").toString());
                        userData.setToken(map.get("token").toString());
                        Utils.SharedSetData(MainActivity.this, userData);
                        SharedPreferencesUtil.putString(MainActivity.this, "user_info", "user_id", userData.getUserid());
                        SharedPreferencesUtil.putString(MainActivity.this, "user_info", "user_type", userData.getUserType());
                        SharedPreferencesUtil.putString(MainActivity.this, "user_info", "token", userData.getToken());
                    }
                }

                @Override public void Error(String errmsg) {
                    Toast.makeText(MainActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override public void onStartPost(String action) {
    }

    /**
     * Only a successful "queryEditionOne" reply is handled. Its "body" is found with fastjson and
     * then mapped to Version with Gson.
     */
    @Override public void onResponse(boolean isSuccess, String response, String action) {
        if (isSuccess && "queryEditionOne".equals(action)) {
            if (response != null) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.get("body") != null) {
                    Gson gson = new Gson();
                    Version version = gson.fromJson(jsonObject.getString("body"), new TypeToken<Version>() {}.getType());
                    String currentVersionCode = UpdateVersion.getVersion(this);
                    String status = Utils.getUpdateStatus(this);
                    // An update status of "1" skips the version comparison entirely; null or any
                    // other value lets it run.
                    if (status == null || !"1".equals(status)) {// 更新状态不等于1才去更新版本检测
                        // The update is offered when the current versionCode is lower than the
                        // server versionCode.
                        if (UpdateVersion.isOlderVersion(currentVersionCode, version.getVersionCode()+"")) {// 读取版本升级信息【如果服务器中的版本信息比当前版本信息高，进入if】
                            // The numeric versionCode and updateInstall values are converted to
                            // strings by concatenation before they are passed to
                            // UpdateVersion.check.
                            UpdateVersion.check(this, version.getVersionCode()+"", version.getVersion(), version.getDownloadUrl(), version.getUpdateMessage(), version.getUpdateInstall()+"");
                        }
                    }
                }
            }
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {// 权限请求返回接口：这种方式是获取权限之后返回的授权情况
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made from onEvent uses code 1000.
        if (requestCode == 1000) {// AndroidMainfest.xml中注册过的权限有：SDK22或以下的只要注册进清单文件里的权限就一定全部允许；但是SDK22以上的：即使注册了，也可能存在有些权限被保护着而未允许(用户拒绝)
            int permissionSize = grantResults.length; boolean boolAllPermission = true;
            // Stops at the first denied permission, so later entries are never inspected and at
            // most one follow-up action is taken.
            for(int i = 0; i<permissionSize; i++){// 判断是否都授权了。只要有一个没授予权限都返回false。
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
                else { boolAllPermission = false;
                    boolean boolShouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);// 用户是否拒绝此权限
                    // When a denied permission gets no rationale, the system will not prompt for
                    // it again. Trace: the first such denial finds the flag "true" and only stores
                    // "false"; a later denial finds "false" and opens the settings dialog.
                    if (!boolShouldProvideRationale) {// 上一次勾选了不在询问
                        String askAgain = SharedPreferencesUtil.getString(this, "permission_is_ask_again", "read_write");
                        // Inside this branch the rationale flag is always false, so the test
                        // reduces to whether the stored flag is not yet "false".
                        if (boolShouldProvideRationale || !"false".equals(askAgain)) SharedPreferencesUtil.putString(this, "permission_is_ask_again", "read_write", "false");
                        else setPermissions();
                    }
                    break;
                }
            }
            // True here only when no entry in grantResults was denied.
            if (boolAllPermission) MainUpdateVersionManager.showDownloadDialog();
        }
    }

    /**
     * Returns false at the first permission that is not granted and true when every permission is
     * granted. An empty array yields true.
     */
    private boolean checkPermissions(String[] permissions) {// 判断是否已经拥有该权限
        boolean boolResult = false;
        for (String permission : permissions) {
            int selfPermissionStatus = ContextCompat.checkSelfPermission(this, permission);
            if (selfPermissionStatus != PackageManager.PERMISSION_GRANTED) return boolResult;
        }
        boolResult = true;
        return boolResult;
    }

    /**
     * Offers to open this app's system details page, where storage access can be granted by hand.
     * The cancel button only closes the dialog.
     */
    private void setPermissions() {// 设置申请权限
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("版本更新需要访问“读写手机存储”权限，请授权！");
        builder.setPositiveButton("授权", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.addCategory("android.intent.category.DEFAULT");
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                // These flags open the settings screen in its own task, remove it from history
                // once the user leaves it, and keep it out of the recents list.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(localIntent);
            }
        });
        builder.setNegativeButton("取消", null);builder.show();
    }

    @Override public void onBackPressed() {
        // Example: a press at time t shows the hint and stores t. A second press at t+1500 ms
        // gives 1500, which is not above 2000, so the app exits. A press at t+2500 ms would show
        // the hint again instead.
        if ((System.currentTimeMillis() - exitTime) > 2000) {// 判断2次点击事件时间
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            // One second after the activity finishes, the whole app process is killed, not just
            // this screen.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 1000);// 延时进程结束
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 解除EventBus绑定
    }

    // 弹出框信息初始化
    protected void initPopupWindow() {
        // Every dismissal, however it is triggered, runs the listener below. Closing the popup
        // therefore always opens the login screen and blanks the stored user id, type and token.
        logoutPopupWindow = new LogoutPopupWindow(MainActivity.this);
        logoutPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                // 设置背景色及动画
                view_bg.setVisibility(View.GONE);
                Animation animationAlphaHide= AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_alpha_hide);
                view_bg.startAnimation(animationAlphaHide);
                Constants.isShowingDialog = false;
                intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                SharedPreferencesUtil.putString(MainActivity.this, "user_info", "user_id", "");
                SharedPreferencesUtil.putString(MainActivity.this, "user_info", "user_type", "");
                SharedPreferencesUtil.putString(MainActivity.this, "user_info", "token", "");
            }
        });
    }

}
