/*
 * Loads and shows the signed-in user's membership page. onCreate, and onRestart again, post a
 * getUserInfo request built in the shared map and params fields. The reply comes back through
 * onPostExecut, and the mark field routes it to the member-info branch. That branch calls
 * parseGetUserInfo to fill result, resultMsg and userInfo, then sets the level text and icon,
 * expiry date, limits, a progress bar, the avatar and a CustomCircle built from the three rebate
 * amounts. Clicks finish the screen or open purchase, rebate, dividend or explanation screens.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.utils.DateUtil;
import com.fennoria.hongfuhome.utils.DpAndPxUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.CustomCircle;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户——会员中心
 */
public class MyMemberActivity extends Activity implements View.OnClickListener, StringAsyncTask{
    /**
     * ll_rebate has no click listener; it only hosts the rebate CustomCircle, which onPostExecut
     * appends as its last child.
     */
    private LinearLayout ll_return, ll_rebate, ll_club_card_rebate, ll_goods_rebate, ll_fu_wa_dividend_rebate;
    private TextView tv_open_or_renew, tv_increase_my_vip_level, tv_deadline, tv_explain,
            tv_nickname, tv_member_level, tv_avaiable_limit, tv_total_limit, tv_goods_rebate,
            tv_club_card_rebate, tv_fu_wa_dividend_rebate, tv_increase_limit;
    private ImageView img_member_level;
    private ProgressBar pb;
    private RoundedImageView img_avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member);
        // Must run after setContentView, since every findViewById in init resolves against that
        // layout.
        init();
        MyApplication.instance.addActivity(this);
        // Created once here and reused by onRestart, so each reload goes through the same
        // HttpUtils instance.
        httpUtils = new HttpUtils(this);

        // 加载会员信息
        map.clear();
        // The envelope fields and params are reused members and are cleared before filling, so
        // keys from an earlier request never leak in; ts is whole seconds, e.g. 5_999 ms / 1000 =
        // 5.
        map.put("app", "android");
        map.put("cmd", "login");
        map.put("ts", System.currentTimeMillis() / 1000);
        map.put("version", "1.0");
        params.clear();
        // The user id comes from the "user_id" key of the "user_info" preferences.
        params.put("userid", SharedPreferencesUtil.getString(MyMemberActivity.this, "user_info", "user_id"));
        map.put("params", params);
        httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);

        // onPostExecut switches on mark, and only case 0 (member info) does anything, so every
        // reply to this request lands in that branch.
        mark = 0;
    }


    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_rebate = (LinearLayout) findViewById(R.id.ll_rebate);
        ll_club_card_rebate = (LinearLayout) findViewById(R.id.ll_club_card_rebate);
        ll_goods_rebate = (LinearLayout) findViewById(R.id.ll_goods_rebate);
        ll_fu_wa_dividend_rebate = (LinearLayout) findViewById(R.id.ll_fu_wa_dividend_rebate);
        ll_return.setOnClickListener(this);
        ll_club_card_rebate.setOnClickListener(this);
        ll_goods_rebate.setOnClickListener(this);
        ll_fu_wa_dividend_rebate.setOnClickListener(this);

        tv_open_or_renew = (TextView) findViewById(R.id.tv_open_or_renew);
        tv_increase_my_vip_level = (TextView) findViewById(R.id.tv_increase_my_vip_level);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_member_level = (TextView) findViewById(R.id.tv_member_level);
        tv_avaiable_limit = (TextView) findViewById(R.id.tv_avaiable_limit);
        tv_total_limit = (TextView) findViewById(R.id.tv_total_limit);
        tv_goods_rebate = (TextView) findViewById(R.id.tv_goods_rebate);
        tv_club_card_rebate = (TextView) findViewById(R.id.tv_club_card_rebate);
        tv_fu_wa_dividend_rebate = (TextView) findViewById(R.id.tv_fu_wa_dividend_rebate);
        tv_increase_limit = (TextView) findViewById(R.id.tv_increase_limit);
        tv_increase_limit.setOnClickListener(this);
        tv_increase_my_vip_level.setOnClickListener(this);
        tv_explain.setOnClickListener(this);
        tv_open_or_renew.setOnClickListener(this);

        img_member_level = (ImageView) findViewById(R.id.img_member_level);
        pb = (ProgressBar) findViewById(R.id.pb);
        img_avatar = (RoundedImageView) findViewById(R.id.img_avatar);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        map.clear();
        map.put("app", "android");
        map.put("cmd", "login");
        map.put("ts", System.currentTimeMillis() / 1000);
        map.put("version", "1.0");
        params.clear();
        params.put("userid", SharedPreferencesUtil.getString(MyMemberActivity.this, "user_info", "user_id"));
        map.put("params", params);
        httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);

        mark = 0;
    }


    @Override
    public void onClick(View view) {
        // Three different buttons (open/renew, raise VIP level, raise limit) all open
        // BuyClubCardActivity with no extras.
        switch (view.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_open_or_renew:  // 开通续费
                intent = new Intent(MyMemberActivity.this, BuyClubCardActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_increase_my_vip_level:  //提升VIP等级
                intent = new Intent(MyMemberActivity.this, BuyClubCardActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_increase_limit:  // 提升我的额度
                intent = new Intent(MyMemberActivity.this, BuyClubCardActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_club_card_rebate:  // 会员卡返利
                intent = new Intent(MyMemberActivity.this, ClubCardRebateActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_goods_rebate:
                intent = new Intent(MyMemberActivity.this, GoodsRebateActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fu_wa_dividend_rebate:  //福娃分红
                intent = new Intent(MyMemberActivity.this, MyFuWaActivity.class);
                // Tells MyFuWaActivity which screen started it, through the "source_activity"
                // extra.
                intent.putExtra("source_activity", "MyMemberActivity");
                startActivity(intent);
                break;
            case R.id.tv_explain:  // 额度说明页面
                intent = new Intent(MyMemberActivity.this, WebViewActivity.class);
                // WebViewActivity receives the integer 7 under the key "WebViewActivity"; the page
                // it shows is decided there.
                intent.putExtra("WebViewActivity", 7);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * result, resultMsg and userInfo are written by parseGetUserInfo and read right after in
     * onPostExecut; they outlive each load, so a key missing from a reply leaves the value from
     * the previous one.
     */
    private Intent intent;
    private String result, resultMsg;
    private UserInfo userInfo;
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private HttpUtils httpUtils;
    private int mark;

    @Override
    public Object onPostExecut(String json) {
        switch (mark) {
            case 0:     // 会员信息
                parseGetUserInfo(json);
                // Only the string "0" counts as success; any other code, and null after a JSON
                // parse failure, ends in the toast of resultMsg.
                if ("0".equals(result)) {
                    tv_nickname.setText(userInfo.getNickname());

                    Integer user_level = userInfo.getUserLevel();

                    // Default label, set before the level check so the non-member branch can
                    // replace it.
                    tv_increase_my_vip_level.setText("提升我的VIP等级");

                    // null or 0 means non-member; levels 1–5 each set a star label, an icon and an
                    // expiry line from getVipValidTime parsed as a long; a level above 5 leaves
                    // those views as they were.
                    if (user_level == null || user_level == 0) {   // VIP为空
                        tv_member_level.setText("非会员");
                        tv_deadline.setText("您还不是会员");
                        tv_open_or_renew.setText("开通");
                        img_member_level.setImageResource(R.drawable.p_member_level_0);  // 会员图标
                        tv_increase_my_vip_level.setText("点亮我的VIP图标");
                    } else if(user_level == 1) {  //一星
                        tv_member_level.setText("一星会员");
                        img_member_level.setImageResource(R.drawable.p_member_level_1);
                        tv_deadline.setText("会员到期: " + DateUtil.getDateTime(Long.parseLong(userInfo.getVipValidTime())));
                    } else if(user_level == 2) {  //二星
                        tv_member_level.setText("二星会员");
                        img_member_level.setImageResource(R.drawable.p_member_level_2);
                        tv_deadline.setText("会员到期: " + DateUtil.getDateTime(Long.parseLong(userInfo.getVipValidTime())));
                    } else if(user_level == 3) {  //三星
                        tv_member_level.setText("三星会员");
                        img_member_level.setImageResource(R.drawable.p_member_level_3);
                        tv_deadline.setText("会员到期: " + DateUtil.getDateTime(Long.parseLong(userInfo.getVipValidTime())));
                    } else if(user_level == 4) {  //四星
                        tv_member_level.setText("四星会员");
                        img_member_level.setImageResource(R.drawable.p_member_level_4);
                        tv_deadline.setText("会员到期: " + DateUtil.getDateTime(Long.parseLong(userInfo.getVipValidTime())));
                    } else if(user_level == 5) {  //五星
                        tv_member_level.setText("五星会员");
                        img_member_level.setImageResource(R.drawable.p_member_level_5);
                        tv_deadline.setText("会员到期: " + DateUtil.getDateTime(Long.parseLong(userInfo.getVipValidTime())));
                    }

                    // 可用额度
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    double avaiable_limit = Double.parseDouble(userInfo.getVipBalance());
                    String avaiable_limit_str = decimalFormat.format(avaiable_limit);
                    tv_avaiable_limit.setText(avaiable_limit_str + "元");

                    // 总额度
                    double total_limit = Double.parseDouble(userInfo.getVipBalanceSum());
                    String total_limit_str = decimalFormat.format(total_limit);
                    tv_total_limit.setText(total_limit_str);

                    // 产品返利
                    double goods_rebate = Double.parseDouble(userInfo.getGoodRebate());
                    String goods_rebate_str = decimalFormat.format(goods_rebate);
                    tv_goods_rebate.setText(goods_rebate_str);

                    // 会员返利
                    double club_card_rebate = Double.parseDouble(userInfo.getVipRebate());
                    String club_card_rebate_str = decimalFormat.format(club_card_rebate);
                    tv_club_card_rebate.setText(club_card_rebate_str);

                    // 总福娃分红
                    double fu_wa_dividend_rebate = Double.parseDouble(userInfo.getTotalDividend());
                    String fu_wa_dividend_rebate_str = decimalFormat.format(fu_wa_dividend_rebate);
                    tv_fu_wa_dividend_rebate.setText(fu_wa_dividend_rebate_str);

                    // 设置进度条
                    float available_limit = Float.parseFloat(userInfo.getVipBalance());  //可用
                    float total_limit_f = Float.parseFloat(userInfo.getVipBalanceSum());  // 总额度
                    // Share of the limit still available, as a whole percent: 30 / 120 = 0.25,
                    // times 100 is 25; the int cast truncates, so 33.9 becomes 33; with a total of
                    // 0 the float division gives NaN or Infinity, which the cast turns into 0 or
                    // Integer.MAX_VALUE.
                    float per = available_limit / total_limit_f;
                    per = per * 100;
                    pb.setProgress((int) per);

                    ImageLoader.getInstance().displayImage(userInfo.getAvatar(), img_avatar, MyApplication.option());

                    //返利圆圈
                    float club_card_rebate_f = Float.parseFloat(userInfo.getVipRebate());  // 会员卡返利
                    float goods_rebate_f = Float.parseFloat(userInfo.getGoodRebate());  // 产品返利
                    float fu_wa_dividend_rebate_f = Float.parseFloat(userInfo.getTotalDividend());  //福娃分红

                    // The three rebate amounts are summed so each one can be expressed as a
                    // fraction of the total.
                    float sum_rebate_f = club_card_rebate_f + goods_rebate_f + fu_wa_dividend_rebate_f;

                    // The order of the colors matches percentList: club card rebate, goods rebate,
                    // then dividend.
                    int[] colorArray = {Color.parseColor("#5cbaf6"),
                            Color.parseColor("#5f71df"), Color.parseColor("#f06a5a")};
                    List<Float> percentList = new ArrayList<Float>();

                    // A zero sum would make each division 0/0 = NaN, so the three shares are set
                    // to 0 instead.
                    if(sum_rebate_f == 0) {  // 除数为0
                        percentList.add(0f);
                        percentList.add(0f);
                        percentList.add(0f);
                    } else {
                        // E.g. rebates 10, 30 and 60 sum to 100 and give shares 0.1, 0.3 and 0.6;
                        // the shares always add up to 1 when the sum is non-zero.
                        percentList.add((float)(club_card_rebate_f * 1.0 / sum_rebate_f));
                        percentList.add((float)(goods_rebate_f * 1.0 / sum_rebate_f));
                        percentList.add((float)(fu_wa_dividend_rebate_f * 1.0 / sum_rebate_f));
                    }


                    // The last argument is 35 dp converted to pixels for this screen's density.
                    CustomCircle custom_circle = new CustomCircle(this, (ArrayList<Float>) percentList, colorArray,
                            DpAndPxUtil.dp2px(MyMemberActivity.this, 35));
                    // onRestart reloads: the chart of the last load (always the last child) gives way to the new one.
                    if (ll_rebate.getChildAt(ll_rebate.getChildCount() - 1) instanceof CustomCircle) ll_rebate.removeViewAt(ll_rebate.getChildCount() - 1);
                    // Appending keeps the chart as the last child, which the check above relies on
                    // at the next reload.
                    ll_rebate.addView(custom_circle);
                } else {
                    Toast.makeText(MyMemberActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

        return null;
    }

    @Override
    public void onError(VolleyError error) {
        // A failed request only shows a toast; the views and the parsed fields keep whatever the
        // last successful load put there.
        Toast.makeText(MyMemberActivity.this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }


    /***
     * 解析“获取会员信息”接口
     *
     * @param json
     */
    private void parseGetUserInfo(String json) {
        // Each key is read only when present and not JSON null; "body" is re-read as a string and
        // mapped onto UserInfo by Gson.
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                String body = jsonObject.getString("body");
                userInfo = new Gson().fromJson(body, UserInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing result sends onPostExecut into its failure branch, which then shows this
            // network message.
            result = null;
            resultMsg = "请检查网络并重试！";
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page resume and pause to Umeng analytics, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
