/*
 * Shows the user's rebate bill list and lets them filter it by year and month. initData sends two
 * HttpPostHelper requests: one for the years that have rebates and one for the full list with an
 * empty parameter map. Both replies come back through onResponse, which routes each by methodName.
 * getRebateYear fills yearList with display labels and list with integer years at matching
 * indices. The header's right button opens a DateDialogFragment over yearList, and the chosen
 * indices go to searchDate, which requests the list again for that year and month. Each list reply
 * replaces the adapter.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.FanLiAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.fragment.DateDialogFragment;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.RebateHistory;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的返利账单页面
 */
public class FanLiListActivity extends BaseActivity implements BaseCalback.OnPostResponseListener{
    private TextView tv_date, tv_money;
    private LinearLayout activity_my_addresss_no, activity_my_addresss_yes, ll_no_content;
    private LinearLayout activity_my_fl_no;
    private FanLiAdapter fanLiAdapter;
    private ListView lv_fl_listview;
    private List<RebateHistory> infoList;
    /**
     * Public and static, so its value outlives this instance. initview resets it to null so the
     * filter check in onClick finds no years until this screen's own reply arrives.
     */
    public static ArrayList<String> yearList;
    /**
     * Integer years kept parallel to yearList. Index i here holds the year shown at index i in the
     * dialog.
     */
    private List<Integer> list;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_fanli_list;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("返利账单");
        RightTextbtn("筛选");
        activity_my_addresss_yes = (LinearLayout) findViewById(R.id.activity_my_addresss_yes);
        lv_fl_listview = (ListView) findViewById(R.id.lv_fl_listview);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_money = (TextView) findViewById(R.id.tv_money);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        activity_my_fl_no = (LinearLayout) findViewById(R.id.activity_my_fl_no);
        yearList = null;
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        //获取返利年份列表
        HttpPostHelper.getRebateYear(this, this);
        //默认获取全部
        Map<String, Object> map = new HashMap<>();
        // The empty map asks for the list without a year or month filter.
        HttpPostHelper.getUserRebateList(this, this, map);
    }

    //获取返利年份列表
    private void getRebateYear(String response) {
        // A null response is ignored, and yearList stays null.
        if (response != null){
            JSONObject object = JSONObject.parseObject(response);
            if(object.get("body") != null){
                // showYearList is read as one text value, with its first and last characters
                // stripped and the rest split on commas.
                String years = object.getJSONObject("body").getString("showYearList");
                // A value of two characters or fewer, such as an empty bracket pair, adds no
                // years.
                if(years != null && years.length() > 2){
                    String[] tmp = years.substring(1, years.length()-1).split(",");
                    if(tmp != null && tmp.length > 0){
                        yearList = new ArrayList<>();
                        list = new ArrayList<>();
                        for (int i = 0; i < tmp.length; i++) {
                            // Each label is the year text with the year character appended, while
                            // list keeps the same value as an int.
                            yearList.add(tmp[i] + "年");
                            list.add(Integer.parseInt(tmp[i]));
                        }
                    }
                }
            }
        }
    }

    //获取返利账单列表
    private void getUserRebateList(String response) {
        if (response!=null) {
            JSONObject object = JSONObject.parseObject(response);
            // The records are taken from body.data and decoded by gson into a list of
            // RebateHistory.
            if (object.getJSONObject("body") != null && object.getJSONObject("body").get("data") != null) {
                String listStr = object.getJSONObject("body").get("data").toString();
                List<RebateHistory> list = gson.fromJson(listStr, new TypeToken<List<RebateHistory>>() {
                }.getType());//返利账单列表数据
                infoList = list;
                // A new adapter is built on every list reply, so a filtered search replaces the
                // previous rows instead of adding to them.
                fanLiAdapter = new FanLiAdapter(FanLiListActivity.this, infoList);
                lv_fl_listview.setAdapter(fanLiAdapter);
                if (list != null && list.size() > 0) {
                    // The header row shows the first entry's year-month and its total, formatted
                    // by Utils.getDecimal.
                    tv_date.setText(list.get(0).getShowYearAndMonth());
                    tv_money.setText("返利: " + Utils.getDecimal(list.get(0).getShowTotalAmount()) + "元");
                    ll_no_content.setVisibility(View.GONE);
                    lv_fl_listview.setVisibility(View.VISIBLE);
                    activity_my_fl_no.setVisibility(View.VISIBLE);
                } else {
                    // With no rows, only the empty-state view is visible, and both the list and
                    // the header row are hidden.
                    ll_no_content.setVisibility(View.VISIBLE);
                    lv_fl_listview.setVisibility(View.GONE);
                    activity_my_fl_no.setVisibility(View.GONE);
                }
            }
        }
    }

    //根据时间查询
    public void searchDate(int parentIndex, int index){
        Map<String, Object> map = new HashMap<>();
        // parentIndex picks the year from list. index is the zero-based month in the dialog, so
        // index 0 sends thisMonth 1.
        map.put("thisYear", list.get(parentIndex));
        map.put("thisMonth", index + 1);
        map.put("pageIndex", 1);
        // Sends one page large enough to hold a whole month's rows.
        map.put("pageSize", "10000");
        HttpPostHelper.getUserRebateList(this, this, map);
    }

    //筛选年月
    private void getDate() {
        DateDialogFragment dateDialogFragment = DateDialogFragment.newInstance();
        dateDialogFragment.setData(yearList);
        dateDialogFragment.show(getSupportFragmentManager(), "TAG");
        // The listener is attached after show, and a selection goes straight to searchDate.
        dateDialogFragment.setListener(new DateDialogFragment.DateDialogListener() {
            @Override
            public void onItemSelect(int parentIndex, int index, String workdate) {
                searchDate(parentIndex, index);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.header_right:
                // The filter opens only after getRebateYear has filled yearList. Otherwise a toast
                // says there are no rebate bills.
                if(yearList == null || yearList.size() == 0){
                    Toast.makeText(FanLiListActivity.this, "您当前没有返利账单！", Toast.LENGTH_SHORT).show();
                }else{
                    getDate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartPost(String flag) {

    }

    @Override
    public void onResponse(boolean flag, String response, String methodName) {
        // Replies with flag false are dropped without any message.
        if(flag){
            if(methodName.equals("getRebateYear")){
                //获取返利年份列表返回
                getRebateYear(response);
            }else if(methodName.equals("getUserRebateList")){
                //获取返利账单列表返回
                getUserRebateList(response);
            }
        }
    }
}
