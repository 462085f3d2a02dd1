/*
 * Shows the user's paged withdrawal and income history in a pull-to-refresh list that can be
 * filtered by type. initview wires the title and the pull handlers, and initData sends the page
 * request for the current curPage and status. onResponse hands results to withList, which replaces
 * the list on page 1 and appends on later pages. curPage and status are shared by the refresh,
 * load-more, filter sheet and failure paths, and each of them changes curPage before it calls
 * initData.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.WithDrawAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.WithdrawHistory;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心--我的钱包--提现列表
 */
public class WithdrawListActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    private ListView activity_detaile_listview;
    private TextView tv_right;
    private LinearLayout ll_no_content;
    private MyPtrClassicFrame ptrLayout;
    private List<WithdrawHistory> infoList;
    private WithDrawAdapter withDrawAdapter;
    /**
     * Page number sent as pageIndex; it starts at 1 and is raised by load-more, reset by a refresh
     * or a filter pick, and lowered again when a later page fails.
     */
    private Integer curPage = 1;
    private TextView header_title;
    //用作标记是收支or收入or支出
    private Integer status = 0;
    private AlertView mAlertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_withdraw_list;
    }

    @Override
    protected void initview() {
        //标题
        leftBtn(R.mipmap.p_return);
        setTitle("全部");
        header_title = (TextView) findViewById(R.id.header_title);
        // Tapping the title opens the filter sheet in getSettingHead.
        header_title.setOnClickListener(this);
        ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_detaile_container);
        activity_detaile_listview = (ListView) findViewById(R.id.activity_detaile_listview);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen),
                getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        // 空数据时显示的页面
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);

        // Both pull directions wait 1500 ms, then request a page. refreshComplete is called as
        // soon as initData returns, not from onResponse.
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more moves forward once the first page is shown. The page goes back
                        // to 1 only through a refresh or a filter change.
                        if (withDrawAdapter != null) curPage++;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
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

    /**
     * 解析获取到的数据
     *
     * @param body
     */
    private void withList(String body) {
        // If "body.data" is missing, nothing is changed, so the list and the empty view keep their
        // last state.
        if (body != null) {
            JSONObject object = JSONObject.parseObject(body);
            if (object.getJSONObject("body").get("data") != null){
                // fastjson finds the data node, and its text is then parsed again with the
                // inherited Gson into typed WithdrawHistory objects.
                String listStr = object.getJSONObject("body").get("data").toString();
                List<WithdrawHistory> list = gson.fromJson(listStr,
                        new TypeToken<List<WithdrawHistory>>() {
                        }.getType());
                // Page 1 replaces the list and builds a new adapter, so a refresh or filter change
                // drops rows from the old query.
                if (curPage == 1) {
                    infoList = list;
                    withDrawAdapter = new WithDrawAdapter(WithdrawListActivity.this, infoList);
                    activity_detaile_listview.setAdapter(withDrawAdapter);
                } else {
                    // Later pages are appended to the same list. An empty page adds nothing, and
                    // setData still redraws.
                    if (infoList != null && list != null && list.size() > 0) {
                        for (WithdrawHistory g : list)
                            infoList.add(g);
                    }
                    withDrawAdapter.setData(infoList);
                }
                //列表为空时显示空页面，否则显示ListView
                if (infoList != null && infoList.size() > 0) {
                    ll_no_content.setVisibility(View.GONE);
                    activity_detaile_listview.setVisibility(View.VISIBLE);
                } else {
                    ll_no_content.setVisibility(View.VISIBLE);
                    activity_detaile_listview.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initData() {
        Map<String, Object> param = new HashMap<String, Object>();
        //请求第几页
        param.put("pageIndex", curPage.toString());
        // 数量
        param.put("pageSize", "10");
        // 查询的类型---0-全部--1-支出--2-收入
        param.put("status", status);
        // The reply comes back through onResponse with the method name "allWithdrawHistoryList".
        HttpPostHelper.allWithdrawHistoryList(this, param);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_title:
                getSettingHead();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartPost(String method) {

    }

    @Override
    public void onResponse(boolean success, String response, String method) {
        if (success && method.equals("allWithdrawHistoryList")) {
            withList(response);
        } else if (method.equals("allWithdrawHistoryList") && curPage > 1) {
            curPage--;
        }
    }

    private void getSettingHead() {
        // Button positions 0, 1 and 2 map to "全部", "收入" and "支出". The income and spending choices
        // send status codes 2 and 1, which are the reverse of their positions.
        mAlertView = new AlertView("请选择", null, "取消", null, new String[]{"全部", "收入", "支出"},
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                //position表示第几个按钮，-1为取消
                switch (position) {
                    case -1:
                        mAlertView.dismiss();
                        break;
                    case 0:
                        //如果用作标记是收支or收入or支出，则走请求列表接口
                        status = 0;
                        //每次重新拉对话框都从第一页开始
                        curPage = 1;
                        initData();
                        header_title.setText("全部");
                        break;
                    case 1:
                        //把状态改为收入
                        status = 2;
                        //每次重新拉对话框都从第一页开始
                        curPage = 1;
                        initData();
                        header_title.setText("收入");
                        break;
                    case 2:
                        //把状态改为支出
                        status = 1;
                        //每次重新拉对话框都从第一页开始
                        curPage = 1;
                        initData();
                        header_title.setText("支出");
                        break;
                }
            }
        });
        mAlertView.show();
    }
}
