/*
 * Runs the login screen for phone-and-password login and for third-party login. For phone login,
 * onClick checks the fields, builds a JSON body and posts it to "api/login" through HttpUtils; the
 * response comes back through onPostExecut, which uses parseLogin to fill the result, resultMsg,
 * msg and userData fields and then stores the user on success. For third-party login,
 * umAuthListener passes the platform's openid, name and avatar to loginWithThirdParty, which calls
 * "thirdLogin" through HRNetwork and then either stores the user or opens BindingActivity.
 * EventBus is registered in onCreate and unregistered in onDestroy, and while registered onEvent
 * can prefill both fields with a phone number and password.
 */
package com.fennoria.hongfuhome.action.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 會先登陸(手機號和密碼登陸）;
 * 顯式意圖跳轉到注冊和找回密碼界面;
 */
public class LoginActivity extends Activity implements View.OnClickListener, StringAsyncTask {


    private LinearLayout ll_return;
    private TextView tv_register;
    private TextView tv_forget_password;
    private EditText et_phone_number;//手機號
    private EditText et_password;//密碼
    private Button btn_login;//登陸
    private ImageView img_qq_login;//qq登陸
    private ImageView img_wechat_login;//微信登陸
    private ImageView img_microblog_login;//微博登陸
    private Intent intent;
    private HttpUtils httpUtils;//網絡請求
    /**
     * result, resultMsg and msg hold the last parsed response; parseLogin only overwrites a field
     * when its key is present, so a key missing from a later response keeps the earlier value.
     */
    private String result;
    private String resultMsg;
    private String msg;
    /**
     * onPostExecut switches on this value, and only 0, the phone login branch, is handled.
     */
    private int mark;//標識
    private UserData userData;//用戶實體類
    /**
     * Set in umAuthListener.onComplete to "0", "1" or "2"; loginWithThirdParty sends it to the
     * server and forwards it to BindingActivity.
     */
    private String typeThree = "0";//第三方登陸標識

    //創建map存放請求參數
    private Map<String, Object> map = new HashMap<>();
    //創建一個map存放params參數
    private Map<String, String> params = new HashMap<>();


    /**
     * Looks up the views and routes clicks from the return, register, forgot-password and login
     * views to onClick.
     */
    private void init() {
        //返回鍵
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);

        //注冊
        tv_register = (TextView) findViewById(R.id.tv_register);

        //重設密碼
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);

        tv_register.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);

        //手機號edittext
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);

        //密碼edittext
        et_password = (EditText) findViewById(R.id.et_password);

        //login
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before the watchers and filters below, which use the EditText and Button fields
        // that init assigns.
        init();
        //注册EventBus
        MyApplication.instance.addActivity(this);
        // Registration lets onEvent receive posted String arrays; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // onClick posts through this instance, so it has to exist before the first login click.
        httpUtils = new HttpUtils(LoginActivity.this);

        //手機號輸入框內容監聽
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the background changes. With an 11-character phone number and the password
                // "abc123" (6 characters) it gets shape_bg_24; with a 10-character number it falls
                // back to shape_bg_23. onClick repeats its own checks.
                if (et_phone_number.getText().toString().trim().length() == 11 && et_password.getText().toString().trim().length() >= 6) {
                    btn_login.setBackgroundResource(R.drawable.shape_bg_24);//設置登陸按鈕背景
                } else {
                    btn_login.setBackgroundResource(R.drawable.shape_bg_23);//設置登陸按鈕背景
                }
            }
        });
        //密碼輸入框內容監聽
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same test runs from both watchers, so an edit to either field re-evaluates
                // both lengths.
                if (et_phone_number.getText().toString().trim().length() == 11 && et_password.getText().toString().trim().length() >= 6) {
                    btn_login.setBackgroundResource(R.drawable.shape_bg_24);//設置登陸按鈕背景
                } else {
                    btn_login.setBackgroundResource(R.drawable.shape_bg_23);//設置登陸按鈕背景
                }
            }
        });

        //密碼輸入框特殊字符過濾（只允許數字和字母）
        InputFilter inputFilterNumberPassword = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                // Returning "" rejects the whole inserted range. Pasting "ab#1" hits '#' on the
                // third pass and returns "", so none of the four characters go in. The "[0-9]*"
                // test on a single character matches one digit.
                String speChat = null;
                for (int i = start; i < end; i++) {
                    if (!Pattern.matches("[0-9]*", charSequence.charAt(i) + "") && !Pattern.matches("[a-zA-Z]", charSequence.charAt(i) + "")) {
                        return "";
                    }
                }
                // A null return tells Android to keep the source as typed; LengthFilter(16),
                // applied after this filter, then caps the field at 16 characters.
                return speChat;
            }
        };

        //密碼輸入框字符長度限定
        et_password.setFilters(new InputFilter[]{inputFilterNumberPassword, new InputFilter.LengthFilter(16)});
    }


    /**
     * EventBus 接收注冊發送過來的參數 （手機號 和 密碼）
     *
     * @param userPhoneNumberPassword
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] userPhoneNumberPassword) {
        // The local mark hides the int field of the same name. Only the stored value
        // phone_number_and_password fills the fields, taking index 0 as the phone number and index
        // 1 as the password, so the array must hold at least two entries in that case.
        String mark = SharedPreferencesUtil.getString(LoginActivity.this, "mark", "type");
        switch (mark) {
            case "phone_number_and_password":
                et_phone_number.setText(userPhoneNumberPassword[0]);
                et_password.setText(userPhoneNumberPassword[1]);
                break;
        }
    }

    /**
     * 登陸，跳轉事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return://返回鍵
                finish();
                break;
            case R.id.btn_login://登陸按鈕
                String user_phone_number = et_phone_number.getText().toString().trim();
                String user_password = et_password.getText().toString().trim();
                // The phone number is checked before the password, and both are trimmed, so
                // surrounding spaces don't count toward the 11 or the 6-to-18 lengths.
                if (!TextUtils.isEmpty(user_phone_number) && user_phone_number.length() == 11) {
                    if (!TextUtils.isEmpty(user_password) && user_password.length() >= 6 && user_password.length() <= 18) {
                        // map and params are fields reused on every click; clearing them keeps
                        // keys from an earlier attempt out of the new request.
                        map.clear();//清空map

                        map.put("app", "android");
                        map.put("cmd", "login");
                        // The timestamp is whole seconds: a clock of 12,345 ms gives 12.
                        map.put("ts", System.currentTimeMillis() / 1000);
                        map.put("version", "1.0");

                        //在中間存放一個params參數
                        params.clear();//先清空params中全部數據
                        //向params中存放數據
                        params.put("phone", user_phone_number);
                        params.put("password", user_password);
                        // The push registration id is sent as deviceNumber along with the
                        // credentials.
                        params.put("deviceNumber", JPushInterface.getRegistrationID(LoginActivity.this));//極光推送 注册id

                        //把params 添加到map中
                        map.put("params", params);
                        //調登陸接口 發送請求
                        httpUtils.postJson("api/login", new JSONObject(map), this);
                        // Tells onPostExecut that the next response belongs to the phone login
                        // branch.
                        mark = 0;
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入6-16位密码！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "请输入11位手机号码！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_register://跳轉至注冊
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_password://跳轉至 找回密碼
                intent = new Intent(LoginActivity.this, RetrieveActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 登陸解析
     *
     * @param s
     * @return
     */
    @Override
    public Object onPostExecut(String s) {
        // Parses first, then picks the message: "0" means success, "-1" shows resultMsg from the
        // server, and any other result, including null after a parse failure, shows msg.
        switch (mark) {
            case 0://登陸
                parseLogin(s);
                if ("0".equals(result)) {
                    Toast.makeText(LoginActivity.this, "登陆成功！", Toast.LENGTH_SHORT).show();
                    //保存 UserData 對象
                    Utils.SharedSetData(LoginActivity.this, userData);
                    //保存 userId、usertype、token
                    SharedPreferencesUtil.putString(LoginActivity.this, "user_info", "user_id", userData.getUserid());
                    SharedPreferencesUtil.putString(LoginActivity.this, "user_info", "user_type", userData.getUserType());
                    SharedPreferencesUtil.putString(LoginActivity.this, "user_info", "token", userData.getToken());
                    //提交 注册id，最好去重一下
                    Map<String, String> temp = new HashMap<>();
                    // The map is only used to turn the registration id into a one-element key set
                    // for setAlias; the "value" strings are never read.
                    temp.put(JPushInterface.getRegistrationID(this), "value");
                    MyApplication.setAlias(this, userData.getUserid(), temp.keySet());
                    // The screen closes only on success; on any other result it stays open so the
                    // user can retry.
                    finish();
                } else if ("-1".equals(result)) {
                    Toast.makeText(LoginActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    /**
     * 網絡失敗時調用
     *
     * @param volleyError
     */
    @Override
    public void onError(VolleyError volleyError) {
        // Every network failure gets the same toast and leaves the parsed fields unchanged.
        Toast.makeText(LoginActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 登陸解析數據
     *
     * @param json 解析登錄
     */
    private void parseLogin(String json) {
        // Reads the flat keys of the response and turns body into a UserData; it feeds
        // onPostExecut only through the fields it sets.
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Only keys that are present and non-null overwrite the fields; malformed JSON clears
            // result and sets msg to a failure message.
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                // body is read as a JSON string and parsed again by Gson, so its key names must
                // match UserData's fields.
                String body = jsonObject.getString("body");
                Gson gson = new Gson();
                userData = gson.fromJson(body, UserData.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing result sends onPostExecut to its last branch, which then shows the "登录失败"
            // message set here.
            result = null;
            msg = "登录失败";
        }
    }

    /**
     * 授權。如果授權成功，則獲取用戶信息
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // QQ maps to "0" and WEIXIN to "1"; every other platform maps to "2".
            if (platform == SHARE_MEDIA.QQ) {//qq三方登陸
                typeThree = "0";
            } else if (platform == SHARE_MEDIA.WEIXIN) {//微信三方登陸
                typeThree = "1";
            } else {//微博三方登陸
                typeThree = "2";
            }

            // Keys missing from the callback map give null, and those nulls go on to the server
            // call and the BindingActivity extras.
            String openid = data.get("openid");
            String name = data.get("screen_name");
            String profile_image_url = data.get("profile_image_url");//用戶頭像地址
            loginWithThirdParty(openid, name, profile_image_url);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization failures only show a toast; no request is sent.
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling authorization only shows a toast.
            Toast.makeText(getApplicationContext(), "登录取消", Toast.LENGTH_SHORT).show();
        }
    };

    //第三方登陸
    private void loginWithThirdParty(String openid, final String name, final String profile_image_url) {
        //登陸
        Map param = new HashMap<>();
        // The type comes from the typeThree field, so onComplete has to set it before calling this
        // method, as it does.
        param.put("type", typeThree);
        param.put("openid", openid);
        // Copied so the anonymous callback below can put the openid into the BindingActivity
        // intent.
        final String finalOpenid = openid;
        HRNetwork.shared().request(this, "thirdLogin", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map o) {

                // A null map does nothing. An isUser of "1" stores a new UserData and closes the
                // screen; any other value sends the platform type, openid, name and avatar to
                // BindingActivity and also closes this screen.
                if (o != null) {
                    String isUser = o.get("isUser").toString();//0沒有綁定事件 1已綁定事件
                    if ("1".equals(isUser)) {
                        UserData userData = new UserData();
                        userData.setUserid(o.get("userid").toString());
                        // The user type is fixed at "0" here. Unlike the phone path, only
                        // Utils.SharedSetData stores this user; the user_info id, type and token
                        // entries are not written.
                        userData.setUserType("0");
                        if (o.get("token") != null) {
                            userData.setToken(o.get("token").toString());
                        }

                        //保存 用戶信息
                        Utils.SharedSetData(LoginActivity.this, userData);
                        //提交 注册id，最好去重一下
                        Map<String, String> temp = new HashMap<>();
                        temp.put(JPushInterface.getRegistrationID(LoginActivity.this), "value");
                        MyApplication.setAlias(LoginActivity.this, userData.getUserid(), temp.keySet());
                        finish();
                    } else {
                        intent = new Intent();
                        intent.setClass(LoginActivity.this, BindingActivity.class);
                        intent.putExtra("typeThree", typeThree);
                        intent.putExtra("openid", finalOpenid);
                        intent.putExtra("name", name);//用戶名
                        intent.putExtra("userhead", profile_image_url);//用戶頭像地址
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void Error(String error) {
                // The server's error text is shown as it arrives.
                Utils.showToast(error, getApplicationContext());
            }
        });
    }

    //回调 onActivityResult 方法执行回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the social SDK receives results of
        // activities it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    //友盟统计需要
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume is paired with onPause below so the analytics SDK can time each
        // visible period of this screen.
        MobclickAgent.onResume(LoginActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the period that onResume opened.
        MobclickAgent.onPause(LoginActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate; without it EventBus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

}
