/*
 * Lists the club card types from api/vipList in a grid and lets the user open one or view their
 * purchase record. onCreate posts an empty body and sets mark to 0. onPostExecut then runs
 * parseVipList, which replaces listClubCards with a Gson-decoded list, and either binds or
 * refreshes the adapter and shows the scroll view, or shows the empty state. A grid tap starts
 * FuWaSpecialZoneActivity with the tapped card's id. The buy-record link goes to LoginActivity
 * when no user id is stored and to BuyRecordFuWaActivity otherwise.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.adapter.my.ClubCardListAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;
import com.fennoria.hongfuhome.entity.result.ClubCard;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的→福袜会员卡→福袜专区（购买会员卡）
 */

public class FuWaSepcialZoneActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,StringAsyncTask{

    private Map<String,Object> map = new HashMap<>();
    private Map<String,String> params = new HashMap<>();
    private LinearLayout ll_return;
    private HttpUtils httpUtils;
    /**
     * Request tag read by onPostExecut. Only 0 is used.
     */
    private int mark;
    private String code;
    private String msg;

    private TextView tv_buy_record;
    private Intent intent;

    private MyGridView gv_club_card_list;
    private ClubCardListAdapter clubCardListAdapter;
    /**
     * Stays null until a reply contains data.data, and is replaced as a whole on each such parse.
     */
    private List<ClubCard> listClubCards;
    private ScrollView scroll_view;
    private LinearLayout ll_no_content;

    private void init(){
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        ll_return.setOnClickListener(this);
        tv_buy_record = (TextView) findViewById(R.id.tv_buy_record);
        tv_buy_record.setOnClickListener(this);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        gv_club_card_list = (MyGridView) findViewById(R.id.gv_club_card_list);
        gv_club_card_list.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_wa_special_zone);
        init();
        MyApplication.instance.addActivity(this);

        httpUtils = new HttpUtils(this);
        //设置girdview item 的水平、垂直间距
        gv_club_card_list.setHorizontalSpacing(35);
        // Both spacings are given in pixels, so the gap is 35 px on any screen density.
        gv_club_card_list.setVerticalSpacing(35);

        // The map is cleared so the request body is an empty JSON object.
        map.clear();
        httpUtils.postJson("api/vipList",new JSONObject(map),this);
        mark = 0;

    }

    /**
     * 触摸事件（点击事件）
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_buy_record:
                    // An empty stored user id is treated as not logged in, so the user is sent to
                    // log in first.
                    if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this, "user_info", "user_id"))) {
                        intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, BuyRecordFuWaActivity.class);
                        startActivity(intent);
                    }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.gv_club_card_list:    //俱乐部会员展示跳转
                intent = new Intent(this,FuWaSpecialZoneActivity.class);
                // position is the grid index, and the id of the ClubCard at that index goes out as
                // the "id" extra.
                intent.putExtra("id",listClubCards.get(position).getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 异步返回的json格式数据
     */
    @Override
    public Object onPostExecut(String s) {
        switch (mark){
            case 0:
                parseVipList(s);
                // Only code "0" leads to showing cards. Any other code shows the server's msg.
                if ("0".equals(code)){
                    // The null check covers a reply without data.data, where listClubCards was
                    // never set.
                    if (listClubCards != null && listClubCards.size() > 0){
                        // The adapter is created and bound on the first non-empty reply. Later
                        // replies only notify it.
                        if (clubCardListAdapter == null){
                            clubCardListAdapter = new ClubCardListAdapter(this,listClubCards);
                            gv_club_card_list.setAdapter(clubCardListAdapter);
                        }else {
                            clubCardListAdapter.notifyDataSetChanged();
                        }
                        scroll_view.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    }else {
                        scroll_view.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                }else {
                    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return null;
    }

    /**
     * 异步请求失败返回的错误信息
     */
    @Override
    public void onError(VolleyError volleyError) {
        // Any request failure gives the same toast asking the user to check the network.
        Toast.makeText(this,"请检查网络！",Toast.LENGTH_SHORT).show();
    }

    /**
     * 俱乐部会员卡类型列表
     * 福袜类型
     * @param jsonString
     */
    private void parseVipList(final String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // code and msg are copied only when present and not JSON null, so otherwise the
            // earlier values remain.
            if (jsonObject.has("code") && ! jsonObject.isNull("code")){
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && ! jsonObject.isNull("msg")){
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data") && ! jsonObject.isNull("data")){
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("data") && ! data.isNull("data")){
                    // data.data is read as raw JSON text and handed to Gson, which decodes it as a
                    // List of ClubCard.
                    String stringData = data.getString("data");
                    listClubCards = (List<ClubCard>)new Gson().fromJson(stringData, new TypeToken<List<ClubCard>>(){}.getType());
                }
            }
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed, and listClubCards keeps its earlier
            // value.
            e.printStackTrace();
        }
    }

    protected void onResume() {
        // Paired with onPause so Umeng analytics can time this page.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
