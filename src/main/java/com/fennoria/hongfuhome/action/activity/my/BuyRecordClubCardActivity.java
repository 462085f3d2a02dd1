/*
 * Lists the user's club card purchase records in a pull-to-refresh list that loads more pages.
 * initData posts pageIndex set to curPage and pageSize 10 through HttpPostHelper.userMemberList.
 * onResponse sends the "userMemberList" reply to the parser of the same name. Pulling down resets
 * curPage to 1 and pulling up advances it, each after a 1.5 second delay. Page 1 replaces the list
 * and adapter, and later pages append to it. The placeholder and the list swap visibility
 * depending on whether any records are held.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.BuyDetailActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.UserMember;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FileName: BuyRecordClubCardActivity
 * Description:会员卡购买记录
 */
public class BuyRecordClubCardActivity extends BaseActivity implements BaseCalback.OnPostResponseListener{
    /**
     * A 1-based page index shared by the pull handlers and initData. The parser also reads it to
     * choose between replacing and appending.
     */
    private Integer curPage = 1;
    private LinearLayout ll_return;
    private MyPtrClassicFrame ptrLayout;
    private LinearLayout ll_no_content;
    private List<UserMember> infoList;
    private BuyDetailActivityAdapter buyDetailActivityAdapter;
    private ListView lv_buy_record_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_record_club_card;
    }

    @Override
    protected void initview() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_detaile_container);
        lv_buy_record_list= (ListView) findViewById(R.id.lv_buy_record_list);
        MaterialHeader header = new MaterialHeader(this);
        // Sets the three colours the material header cycles through while refreshing.
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After 1500 ms, the next page is requested; for example, once page 1 has loaded,
                // a pull-up sets curPage to 2 and asks for the next 10 records.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = curPage + 1;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, Object> param = new HashMap<>();
        // Both paging values are sent as strings.
        param.put("pageIndex", curPage.toString());
        param.put("pageSize", "10");
        HttpPostHelper.userMemberList(this, this, param);
    }

    private void userMemberList(String responseText) {
        JSONObject jsonResult = JSONObject.parseObject(responseText);
        // Expects {"data":{"data":[...]}}; if the inner array is null, nothing changes. gson is an
        // inherited field, not declared in this class.
        if (jsonResult.getJSONObject("data").get("data") != null) {
            String resultData = jsonResult.getJSONObject("data").get("data").toString();
            List<UserMember> userColList = gson.fromJson(resultData, new TypeToken<List<UserMember>>() {}.getType());

            // Page 1 wraps the fresh list in a new adapter. Later pages add rows to that same list
            // and pass it back through setData.
            if (curPage == 1) {
                infoList = userColList;
                buyDetailActivityAdapter = new BuyDetailActivityAdapter(this, infoList);
                lv_buy_record_list.setAdapter(buyDetailActivityAdapter);
            } else {
                // Appending requires infoList to exist already, so rows from later pages are only
                // merged once page 1 has produced a list.
                if (infoList != null && userColList != null && userColList.size() > 0) {
                    for (UserMember userEntity : userColList) {
                        infoList.add(userEntity);
                    }
                }
                buyDetailActivityAdapter.setData(infoList);
            }

            // Visibility depends on the total number of records held, not on how many the last
            // page returned.
            if (infoList != null && infoList.size() > 0) {
                ll_no_content.setVisibility(View.GONE);
                lv_buy_record_list.setVisibility(View.VISIBLE);
            } else {
                ll_no_content.setVisibility(View.VISIBLE);
                lv_buy_record_list.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_return:
                finish();
                break;
        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean status, String responseText, String action) {
        if(status){
            if(action.equals("userMemberList")){
                userMemberList(responseText);
            }
        }
    }
}
