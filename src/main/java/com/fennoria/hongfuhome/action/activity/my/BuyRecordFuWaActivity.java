/*
 * Lists FuWa purchase records in a pull-to-refresh list that loads more pages. It sends its paged
 * request through HttpPostHelper.userMemberList and handles the reply with the "userMemberList"
 * action, decoding rows as BuyRecordFuWa. Pulling down resets curPage to 1 and pulling up advances
 * it, each after a 1.5 second delay before initData runs. Page 1 replaces the list and adapter,
 * and later pages append to it. The placeholder and the list swap visibility depending on whether
 * any records are held.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.BuyRecordFuWaListAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.BuyRecordFuWa;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FileName: BuyRecordFuWaActivity
 * Description:福娃购买记录
 */
public class BuyRecordFuWaActivity extends BaseActivity implements BaseCalback.OnPostResponseListener{
    /**
     * A 1-based page index read by initData and by the parser, where 1 means replace and any
     * higher value means append.
     */
    private Integer curPage = 1;
    private LinearLayout ll_return;
    private MyPtrClassicFrame ptrLayout;
    private LinearLayout ll_no_content;
    private List<BuyRecordFuWa> listBuyRecordFuWas;
    private BuyRecordFuWaListAdapter buyRecordFuWaListAdapter;
    private ListView activity_detaile_listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_record_fu_wa;
    }

    @Override
    protected void initview() {
        ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_detaile_container);
        activity_detaile_listview = (ListView) findViewById(R.id.activity_detaile_listview);
        ll_return= (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After 1500 ms, curPage is raised and the next page requested; for example, page
                // 1 becomes 2 and the request asks for records 11 to 20 at a page size of 10.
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
                        // A pull-down always restarts at page 1, so the next reply replaces the
                        // list instead of appending to it.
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
        param.put("pageIndex", curPage.toString());
        param.put("pageSize", "10");
        HttpPostHelper.userMemberList(this, this, param);
    }

    private void userMemberList(String responseText) {
        JSONObject jsonResult = JSONObject.parseObject(responseText);
        // Expects {"data":{"data":[...]}}. A null inner array leaves the list and views unchanged.
        // gson is an inherited field.
        if (jsonResult.getJSONObject("data").get("data") != null) {
            String resultData = jsonResult.getJSONObject("data").get("data").toString();
            List<BuyRecordFuWa> userColList = gson.fromJson(resultData, new TypeToken<List<BuyRecordFuWa>>() {
            }.getType());

            // Page 1 builds a new adapter around the fresh list. Later pages add rows to the same
            // list and pass it back through setData.
            if (curPage == 1) {
                listBuyRecordFuWas = userColList;
                buyRecordFuWaListAdapter = new BuyRecordFuWaListAdapter(this, listBuyRecordFuWas);
                activity_detaile_listview.setAdapter(buyRecordFuWaListAdapter);
            } else {
                // Rows are appended only when page 1 has already produced a list and the new page
                // is non-empty.
                if (listBuyRecordFuWas != null && userColList != null && userColList.size() > 0) {
                    for (BuyRecordFuWa userEntity : userColList) {
                        listBuyRecordFuWas.add(userEntity);
                    }
                }
                buyRecordFuWaListAdapter.setData(listBuyRecordFuWas);
            }

            // The placeholder appears only when no records are held at all, whatever the last page
            // returned.
            if (listBuyRecordFuWas != null && listBuyRecordFuWas.size() > 0) {
                ll_no_content.setVisibility(View.GONE);
                activity_detaile_listview.setVisibility(View.VISIBLE);
            } else {
                ll_no_content.setVisibility(View.VISIBLE);
                activity_detaile_listview.setVisibility(View.GONE);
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
        // Only successful replies tagged "userMemberList" are parsed; any other reply is ignored.
        if(status){
            if(action.equals("userMemberList")){
                userMemberList(responseText);
            }
        }
    }
}
