/*
 * Loads the logged-in user's club rebate records from api/vipRebateList when the screen is created
 * and shows them in a ListView, or an empty-state layout when there are none. onCreate posts the
 * stored user id with a single page of up to 100 records and sets mark to 0. onPostExecut then
 * runs parseVipRebateList, which appends one ClubCardRebate per array element to
 * listClubCardRebates. That same list instance backs the adapter, which is created on the first
 * non-empty reply and refreshed with notifyDataSetChanged afterwards.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.adapter.ClubCardRebateListAdapter;
import com.fennoria.hongfuhome.bean.ClubCardRebate;
import com.fennoria.hongfuhome.utils.DateUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的→俱乐部会员卡→俱乐部返利
 */

public class ClubCardRebateActivity extends Activity implements View.OnClickListener,StringAsyncTask{

    private Map<String,Object> map = new HashMap<>();
    private Map<String,String> params = new HashMap<>();
    private LinearLayout ll_return;
    private HttpUtils httpUtils;
    /**
     * Request tag read by onPostExecut. Only 0 is used.
     */
    private int mark;
    /**
     * Response status copied from the reply's "code" key. "0" means success.
     */
    private String code;
    private String msg;
    private Intent intent;

    private ListView lv_club_card_rebate_list;
    private ClubCardRebateListAdapter clubCardRebateListAdapter;
    /**
     * The adapter is given this exact list object. parseVipRebateList adds to it directly, so the
     * adapter sees the new rows once notified.
     */
    private List<ClubCardRebate> listClubCardRebates = new ArrayList<>();
    private LinearLayout ll_no_content;

    private void init(){
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        ll_return.setOnClickListener(this);
        lv_club_card_rebate_list = (ListView) findViewById(R.id.lv_club_card_rebate_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_card_rebate);
        init();
        MyApplication.instance.addActivity(this);

        httpUtils = new HttpUtils(this);

        map.clear();
        // The user id comes from the "user_info" preference file under key "user_id".
        map.put("userid", SharedPreferencesUtil.getString(this,"user_info", "user_id"));
        // Page 1 with a page size of 100, so one request returns at most 100 records.
        map.put("pageIndex","1");
        map.put("pageSize","100");
        httpUtils.postJson("api/vipRebateList",new JSONObject(map),this);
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
        }
    }

    /**
     * 异步返回的json格式数据
     */
    @Override
    public Object onPostExecut(String s) {
        switch (mark){
            case 0:
                parseVipRebateList(s);
                // A non-"0" code shows the server's msg instead of touching the list.
                if("0".equals(code)){
                    // The list size decides which view is shown: the ListView when there are rows,
                    // ll_no_content when there are none.
                    if (listClubCardRebates.size() > 0){
                        // The adapter is built and bound only once. Later replies reuse it and
                        // only notify it, which works because it holds the same list instance.
                        if (clubCardRebateListAdapter == null){
                            clubCardRebateListAdapter = new ClubCardRebateListAdapter(this,listClubCardRebates);
                            lv_club_card_rebate_list.setAdapter(clubCardRebateListAdapter);
                        }else {
                            clubCardRebateListAdapter.notifyDataSetChanged();
                        }
                        lv_club_card_rebate_list.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    }else {
                        lv_club_card_rebate_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                }else {
                    // msg is whatever the last parsed reply carried, since the parser skips a
                    // missing or null key.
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

    }

    /**
     * 俱乐部返利展示列表
     * @param jsonString
     */
    private void parseVipRebateList(final String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // code and msg are copied only when present and not JSON null.
            if (jsonObject.has("code") && ! jsonObject.isNull("code")){
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && ! jsonObject.isNull("msg")){
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data") && ! jsonObject.isNull("data")){
                JSONObject data = jsonObject.getJSONObject("data");
                // The records are nested two levels deep, in data.data.
                if (data.has("data") && ! data.isNull("data")){
                    JSONArray jsonArray = data.getJSONArray("data");
                    for (int i =  0; i < jsonArray.length(); i ++){
                        // Each field starts empty. A null array element still adds a
                        // ClubCardRebate whose fields are all empty strings.
                        String id = "";
                        String userId = "";
                        String amount = "";
                        String createTime = "";
                        String returnPeriods = "";
                        if (! jsonArray.isNull(i)){
                            JSONObject response = jsonArray.getJSONObject(i);
                            if (response.has("id") && ! response.isNull("id")){
                                id = response.getString("id");
                            }
                            if (response.has("userId") && ! response.isNull("userId")){
                                userId = response.getString("userId");
                            }
                            if (response.has("amount") && ! response.isNull("amount")){
                                amount = response.getString("amount");
                            }
                            if (response.has("createTime") && ! response.isNull("createTime")){

                                // createTime is read as a string, parsed as a long and formatted
                                // by DateUtil.getDateTimeOne before it is stored.
                                createTime = DateUtil.getDateTimeOne(Long.parseLong(response.getString("createTime")));
                            }
                            if (response.has("returnPeriods") && ! response.isNull("returnPeriods")){
                                returnPeriods = response.getString("returnPeriods");
                            }
                        }
                        // The constructor takes id, userId, amount, createTime and returnPeriods,
                        // in that order.
                        ClubCardRebate clubCardRebate = new ClubCardRebate(id,userId,amount,createTime,returnPeriods);
                        listClubCardRebates.add(clubCardRebate);
                    }

                }
            }
        } catch (JSONException e) {
            // On a JSONException, parsing stops but the records already appended stay in the list.
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng analytics can time this page.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
