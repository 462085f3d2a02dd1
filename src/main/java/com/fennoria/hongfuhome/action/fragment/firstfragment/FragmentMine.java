/*
 * Builds the signed-in user's profile page and keeps it in step with the account stored in shared
 * preferences under "user_info"/"user_id". When that id is present and the network is up, it posts
 * getUserInfo, and the reply comes back through onPostExecut. A successful reply fills the header
 * and then chains two getMyOrderList requests, for status 1 and then status 2, whose totalCount
 * values become the badge numbers. The field mark records which reply is expected, and the three
 * parsers share the result, msg, goodsCount and phoneNumber fields with that switch. Most clicks
 * open other activities but first pass through isLogin, which opens the login screen when no id is
 * stored.
 */
package com.fennoria.hongfuhome.action.fragment.firstfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.my.IWantJoinActivity;
import com.fennoria.hongfuhome.action.activity.my.InviteGetRewardActivity;
import com.fennoria.hongfuhome.action.activity.my.MyAddressActivity;
import com.fennoria.hongfuhome.action.activity.my.MyEarningsActivity;
import com.fennoria.hongfuhome.action.activity.my.MyMemberActivity;
import com.fennoria.hongfuhome.action.activity.my.MyOrderActivity;
import com.fennoria.hongfuhome.action.activity.my.MyWalletActivity;
import com.fennoria.hongfuhome.action.activity.my.MyactivityActivity;
import com.fennoria.hongfuhome.action.activity.my.PersonalInformationActivity;
import com.fennoria.hongfuhome.action.activity.my.SetActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.NetworkUtils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的fragment
 */

public class FragmentMine extends Fragment implements View.OnClickListener, StringAsyncTask {
    private HttpUtils httpUtils;
    /**
     * Shared body for every outgoing request; each request clears it before filling it, so the
     * keys of one request never leak into the next.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Nested "params" object of the getUserInfo body, which carries only the stored user id.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Status and message of the most recently parsed reply. The parsers overwrite them only when
     * the key is present and non-null, so a reply that lacks them leaves the previous reply's
     * values here.
     */
    private String result;
    private String msg;
    private View view;
    private TextView tv_nickname, tv_phone_number, tv_wait_receive_goods_count, tv_wait_send_goods_count, tv_finished, tv_reload;
    private LinearLayout ll_user_info, ll_phone, ll_wait_send_goods, ll_wait_receive_goods, ll_finished, ll_order, ll_my_wallet, ll_my_earnings, ll_my_member, ll_my_activity, ll_my_shipping_address, ll_service_hotline, ll_invite_reward, ll_i_want_join;
    private RoundedImageView img_avatar;
    private ImageView img_member_level, img_set;
    private Intent intent;
    private RelativeLayout rl_no_network;
    private ScrollView scrollview;
    /**
     * False until the first onStart; it lets that first start skip the reload, because
     * onCreateView has already sent the request.
     */
    private boolean isLoaded = false;
    /**
     * Starts as an empty object and is replaced by each parsed getUserInfo body; it is passed as
     * an extra to the profile, wallet and earnings screens.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * The totalCount of the latest order-list reply, kept as a string so it can be compared with
     * "0" and shown as it is.
     */
    private String goodsCount;
    /**
     * The "value" field of the getConfig reply, used both as the dialog message and in the tel:
     * URI.
     */
    private String phoneNumber;
    private int mark;
    /**
     * Held in a field so that the dialog's own item listener can dismiss it.
     */
    private AlertView alertView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Must run before any code below, because the login-state branches write to the widget
        // fields it looks up.
        init();
        httpUtils = new HttpUtils(getActivity());
        //事件分发注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // An empty stored id means logged out: hide the phone row, show the login label and
        // default avatar, and hide both order badges.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"))) {
            ll_phone.setVisibility(View.GONE);
            tv_nickname.setText("登录/注册");
            img_avatar.setImageResource(R.mipmap.user);
            tv_wait_send_goods_count.setVisibility(View.GONE);
            tv_wait_receive_goods_count.setVisibility(View.GONE);
        } else {
            if (NetworkUtils.isConnectedByState(getActivity())) {
                //获取用户信息
                map.clear();
                map.put("app", "android");
                map.put("cmd", "login");
                // The timestamp is sent in whole seconds, for example 12345678 ms becomes 12345.
                map.put("ts", System.currentTimeMillis() / 1000);
                map.put("version", "1.0");
                params.clear();
                params.put("userid", SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"));
                map.put("params", params);
                httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);
                // mark is set to 0 so that the reply is handled by the user-info branch of
                // onPostExecut, which then starts the order-count chain.
                mark = 0;
                img_set.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.VISIBLE);
                rl_no_network.setVisibility(View.GONE);
            } else {
                // Offline: hide the content and the settings icon and show the no-network panel,
                // whose tv_reload retries through onClick.
                img_set.setVisibility(View.GONE);
                scrollview.setVisibility(View.GONE);
                rl_no_network.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isLoaded) {
            //第一次自动加载
            isLoaded = true;
        } else if (isLoaded) {
            // Resets the header when the stored id is gone by the time the fragment restarts.
            if (TextUtils.isEmpty(SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"))) {
                ll_phone.setVisibility(View.GONE);
                tv_nickname.setText("登录/注册");
                img_avatar.setImageResource(R.mipmap.user);
                tv_wait_send_goods_count.setVisibility(View.GONE);
                tv_wait_receive_goods_count.setVisibility(View.GONE);
            } else {
                if (NetworkUtils.isConnectedByState(getActivity())) {
                    //获取用户信息
                    map.clear();
                    map.put("app", "android");
                    map.put("cmd", "login");
                    map.put("ts", System.currentTimeMillis() / 1000);
                    map.put("version", "1.0");
                    params.clear();
                    params.put("userid", SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"));
                    map.put("params", params);
                    httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);
                    mark = 0;
                } else {
                    Toast.makeText(getActivity(), "请检查网络并重试！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] msg) {
        switch (SharedPreferencesUtil.getString(getActivity(), "mark", "type")) {
            case "logout":
                ll_phone.setVisibility(View.GONE);
                tv_nickname.setText("登录/注册");
                img_avatar.setImageResource(R.mipmap.user);
                tv_wait_send_goods_count.setVisibility(View.GONE);
                tv_wait_receive_goods_count.setVisibility(View.GONE);
                break;
        }
    }

    private void init() {
        // Looks up every widget in the inflated view and routes the clickable rows, tv_reload and
        // img_set to onClick.
        ll_user_info = view.findViewById(R.id.ll_user_info);
        ll_phone = view.findViewById(R.id.ll_phone);
        ll_wait_send_goods = view.findViewById(R.id.ll_wait_send_goods);
        ll_wait_receive_goods = view.findViewById(R.id.ll_wait_receive_goods);
        ll_finished = view.findViewById(R.id.ll_finished);
        ll_order = view.findViewById(R.id.ll_order);
        ll_my_wallet = view.findViewById(R.id.ll_my_wallet);
        ll_my_earnings = view.findViewById(R.id.ll_my_earnings);
        ll_my_member = view.findViewById(R.id.ll_my_member);
        ll_my_activity = view.findViewById(R.id.ll_my_activity);
        ll_my_shipping_address = view.findViewById(R.id.ll_my_shipping_address);
        ll_service_hotline = view.findViewById(R.id.ll_service_hotline);
        ll_invite_reward = view.findViewById(R.id.ll_invite_reward);
        ll_i_want_join = view.findViewById(R.id.ll_i_want_join);
        ll_user_info.setOnClickListener(this);
        ll_my_earnings.setOnClickListener(this);
        ll_my_wallet.setOnClickListener(this);
        ll_my_member.setOnClickListener(this);
        ll_my_activity.setOnClickListener(this);
        ll_my_shipping_address.setOnClickListener(this);
        ll_service_hotline.setOnClickListener(this);
        ll_invite_reward.setOnClickListener(this);
        ll_i_want_join.setOnClickListener(this);
        ll_wait_send_goods.setOnClickListener(this);
        ll_wait_receive_goods.setOnClickListener(this);
        ll_finished.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        rl_no_network = view.findViewById(R.id.rl_no_network);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_phone_number = view.findViewById(R.id.tv_phone_number);
        tv_wait_receive_goods_count = view.findViewById(R.id.tv_wait_receive_goods_count);
        tv_wait_send_goods_count = view.findViewById(R.id.tv_wait_send_goods_count);
        tv_finished = view.findViewById(R.id.tv_finished);
        tv_reload = view.findViewById(R.id.tv_reload);
        tv_reload.setOnClickListener(this);
        img_member_level = view.findViewById(R.id.img_member_level);
        img_set = view.findViewById(R.id.img_set);
        img_set.setOnClickListener(this);
        scrollview = view.findViewById(R.id.scrollview);
        img_avatar = view.findViewById(R.id.img_avatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_set://设置
                intent = new Intent(getActivity(), SetActivity.class);
                // The phone extra is added only when an id is stored; it comes from whatever
                // userInfo currently holds.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"))) {
                    intent.putExtra("phone", userInfo.getPhone());
                }
                startActivity(intent);
                break;
            case R.id.ll_user_info://用户信息布局
                if (isLogin()) {
                    intent = new Intent(getActivity(), PersonalInformationActivity.class);
                    // Passing userInfo through putExtra requires UserInfo to be Serializable or
                    // Parcelable, since those are the object types putExtra accepts.
                    intent.putExtra("user_info", userInfo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_wait_send_goods://待发货
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    // order_status 1 is awaiting shipment, 2 is awaiting receipt, 3 is finished
                    // and 0 is all orders; the badge requests in onPostExecut use the same 1 and
                    // 2.
                    intent.putExtra("order_status", 1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_wait_receive_goods://待收货
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("order_status", 2);
                    startActivity(intent);
                }
                break;
            case R.id.ll_finished://已完成
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("order_status", 3);
                    startActivity(intent);
                }
                break;
            case R.id.ll_order://我的订单
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("order_status", 0);
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_wallet://我的钱包
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyWalletActivity.class);
                    intent.putExtra("user_info", userInfo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_earnings://我的收益
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyEarningsActivity.class);
                    intent.putExtra("user_info", userInfo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_member://我的会员
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyMemberActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_activity://我的活动
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyactivityActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_shipping_address://我的收货地址
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyAddressActivity.class);
                    startActivity(intent);
                }
                break;
            // The service hotline is not guarded by isLogin, so it works while logged out.
            case R.id.ll_service_hotline:
                /*配置*/
                map.clear();
                map.put("field", "config_tel");
                // Uses its own callback instead of this, so that the config reply is tagged 4
                // while the shared mark keeps tracking any user-info or order request that is
                // still pending.
                httpUtils.postJson("api/getConfig", new JSONObject(map), new StringAsyncTask() {
                    @Override
                    public Object onPostExecut(String result) {
                        // Example: if the status-1 order list is still pending, mark is 1. It is
                        // switched to 4, the reply is handled by the phone-dialog branch, and mark
                        // is put back to 1 so that the order reply still goes to its own branch.
                        int pending = mark;
                        mark = 4;
                        Object ret = FragmentMine.this.onPostExecut(result);
                        mark = pending;
                        return ret;
                    }

                    @Override
                    public void onError(VolleyError error) {
                        FragmentMine.this.onError(error);
                    }
                });
                break;
            case R.id.ll_invite_reward://邀好友得奖励
                if (isLogin()) {
                    intent = new Intent(getActivity(), InviteGetRewardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_i_want_join://我要加盟
                if (isLogin()) {
                    intent = new Intent(getActivity(), IWantJoinActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_reload://重新加载
                // Retries the profile load from the no-network panel; on success it shows the
                // content again and hides the panel.
                if (NetworkUtils.isConnectedByState(getActivity())) {
                    //获取用户信息
                    map.clear();
                    map.put("app", "android");
                    map.put("cmd", "login");
                    map.put("ts", System.currentTimeMillis() / 1000);
                    map.put("version", "1.0");
                    params.clear();
                    params.put("userid", SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"));
                    map.put("params", params);
                    httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);
                    mark = 0;
                    img_set.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    rl_no_network.setVisibility(View.GONE);
                } else {
                    // Still offline: keep the panel visible and show a toast.
                    Toast.makeText(getActivity(), "请检查网络并重试！", Toast.LENGTH_SHORT).show();
                    img_set.setVisibility(View.GONE);
                    scrollview.setVisibility(View.GONE);
                    rl_no_network.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public Object onPostExecut(String result) {
        // mark names the request whose reply is arriving: 0 user info, 1 and 2 the order counts
        // for status 1 and 2, 4 the service phone. Every postJson call answered here must set mark
        // to match the request it sends, because this switch is the only place that tells the
        // replies apart. The getConfig callback sets 4 only while it hands its reply on.
        switch (mark) {
            case 0://获取用户信息
                parseGetUserInfo(result);
                if ("0".equals(this.result)) {
                    // A nickname of exactly 11 characters, all digits, is treated as a phone
                    // number and masked. For example, "12345678901" becomes "123****8901" from
                    // substrings 0–3 and 7–11. A single non-digit shows the nickname unchanged and
                    // stops the scan.
                    if (userInfo.getNickname().length() == 11) {
                        boolean isExist = false;
                        for (int w = 0; w < 11; w++) {
                            if (!"0123456789".contains(userInfo.getNickname().substring(w, w + 1))) {
                                tv_nickname.setText(userInfo.getNickname());
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            tv_nickname.setText(userInfo.getNickname().substring(0, 3) + "****" + userInfo.getNickname().substring(7, 11));
                        }
                    } else {
                        tv_nickname.setText(userInfo.getNickname());
                    }
                    ll_phone.setVisibility(View.VISIBLE);
                    // The phone is masked the same way, so it must be at least 11 characters long
                    // or substring throws.
                    tv_phone_number.setText(userInfo.getPhone().substring(0, 3) + "****" + userInfo.getPhone().substring(7, 11));
                    int user_level = userInfo.getUserLevel();
                    // Levels 0 to 5 each choose a badge image; any other level leaves the previous
                    // image in place.
                    switch (user_level) {
                        case 0:
                            img_member_level.setImageResource(R.mipmap.my_v1_n);
                            break;
                        case 1:
                            img_member_level.setImageResource(R.mipmap.my_v1);
                            break;
                        case 2:
                            img_member_level.setImageResource(R.mipmap.my_v2);
                            break;
                        case 3:
                            img_member_level.setImageResource(R.mipmap.my_v3);
                            break;
                        case 4:
                            img_member_level.setImageResource(R.mipmap.my_v4);
                            break;
                        case 5:
                            img_member_level.setImageResource(R.mipmap.my_v5);
                            break;
                    }
                    //加载头像
                    ImageLoader.getInstance().displayImage(userInfo.getAvatar(), img_avatar, MyApplication.option());
                    // Starts the badge chain with the status-1 order list. pageSize 1000 is sent,
                    // but only body.totalCount is read from the reply.
                    map.clear();
                    map.put("status", "1");
                    map.put("pageIndex", "1");
                    map.put("pageSize", "1000");
                    httpUtils.postJson("api/getMyOrderList", new JSONObject(map), this);
                    mark = 1;
                } else {
                    // A non-"0" result shows the server message and ends the chain, so the badges
                    // keep their previous values.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1://获取订单列表（待发货）
                parseGetMyOrderList(result);
                if ("0".equals(this.result)) {
                    // A count of "0" makes the badge INVISIBLE, which keeps its space, while the
                    // logged-out state uses GONE.
                    if ("0".equals(goodsCount)) {
                        tv_wait_send_goods_count.setVisibility(View.INVISIBLE);
                    } else {
                        tv_wait_send_goods_count.setText(goodsCount);
                        tv_wait_send_goods_count.setVisibility(View.VISIBLE);
                    }
                    // Chains the status-2 request; its reply is the last step of the chain.
                    map.clear();
                    map.put("status", "2");
                    map.put("pageIndex", "1");
                    map.put("pageSize", "1000");
                    httpUtils.postJson("api/getMyOrderList", new JSONObject(map), this);
                    mark = 2;
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2://获取订单列表（待收货）
                parseGetMyOrderList(result);
                if ("0".equals(this.result)) {
                    if ("0".equals(goodsCount)) {
                        tv_wait_receive_goods_count.setVisibility(View.INVISIBLE);
                    } else {
                        tv_wait_receive_goods_count.setText(goodsCount);
                        tv_wait_receive_goods_count.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4://配置Tel
                parseGetConfig(result);
                if ("0".equals(this.result)) {//获取成功
                    // Builds a dialog with the phone number as its message, a cancel button and a
                    // single confirm button.
                    alertView = new AlertView("拨打电话", phoneNumber, "取消", new String[]{"确定"}, null, getActivity(),
                            AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // A position other than -1 is the confirm button, which opens the
                            // dialer with the number filled in; ACTION_DIAL only shows the dialer
                            // and does not place the call.
                            if (position != -1) {
                                //直接跳转到拨号界面
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            } else {
                                // Position -1 is handled by closing the dialog.
                                alertView.dismiss();
                            }
                        }
                    }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {

                        }
                    });
                    alertView.show();
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
    }

    private void parseGetUserInfo(String result) {
        // Fills result, msg and userInfo. The body is read as a string and Gson-parsed into a new
        // UserInfo that replaces the old one. If the JSON is malformed, the exception is printed
        // and swallowed, so the caller's switch reads whatever result holds from an earlier reply.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                this.result = jsonObject.getString("result");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                this.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                String body = jsonObject.getString("body");
                userInfo = new Gson().fromJson(body, UserInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseGetMyOrderList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                this.result = jsonObject.getString("result");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                this.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                // getString coerces a numeric totalCount to text, so a count of 3 becomes "3" on
                // the badge and a count of 0 becomes "0", which hides it.
                JSONObject body = jsonObject.getJSONObject("body");
                if (body.has("totalCount") && !body.isNull("totalCount")) {
                    goodsCount = body.getString("totalCount");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseGetConfig(String result) {
        try {
            // Reads result, msg and, from body.value, the phone number that the dialog in branch 4
            // shows and dials.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                this.result = jsonObject.getString("result");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                this.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject body = jsonObject.getJSONObject("body");
                if (body.has("value") && !body.isNull("value")) {
                    phoneNumber = body.getString("value");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isLogin() {
        // Returns false and opens LoginActivity when no user id is stored; each caller simply
        // skips its own action in that case.
        boolean isLogin = true;
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"))) {//没登录
            intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            isLogin = false;
        }
        return isLogin;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //事件分发解绑
        EventBus.getDefault().unregister(this);
    }
}
