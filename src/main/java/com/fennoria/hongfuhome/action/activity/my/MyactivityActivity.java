/*
 * Shows the user's own activities in a pull-to-refresh list, loaded ten per page from the server.
 * Pulling down resets curPage to 1 and pulling up advances it. Both gestures then call initData,
 * which posts the request with this activity as the listener. onResponse passes a successful
 * "myActivityList" result to the parser, which either replaces or extends infoList and switches
 * between the list and the empty placeholder. curPage and infoList are shared by the gestures, the
 * parser and the item-click handler, which opens the tapped activity's detail screen.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ActivityDetailActivity;
import com.fennoria.hongfuhome.action.adapter.main.ActionActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.Activity;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyactivityActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    /**
     * 1-based page number sent as pageIndex. Load-more increments it, refresh resets it, and
     * onResponse steps it back when a request fails.
     */
    private Integer curPage = 1;
    /**
     * Rows behind the adapter; the item-click handler reads a tapped row from here by its list
     * position.
     */
    private List<Activity> infoList;
    private ActionActivityAdapter actionActivityAdapter;
    private MyPtrClassicFrame ptrLayout;
    private ListView my_fragment_pingjia_listview;
    private LinearLayout ll_no_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detaile;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("我的活动");
        ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_detaile_container);
        my_fragment_pingjia_listview = (ListView) findViewById(R.id.activity_detaile_listview);
        final MaterialHeader header = new MaterialHeader(MyactivityActivity.this);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        // Colours the material header's refresh spinner cycles through.
        int[] colors = {getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Waits 1500 ms, then fetches and calls refreshComplete in the same run, right
                // after initData has posted the request.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances before the request is built, e.g. from 1 to 2, so initData asks
                        // for pageIndex "2".
                        curPage++;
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
        // Both values go out as strings, e.g. curPage 3 becomes "3" with a fixed page size of
        // "10".
        param.put("pageIndex", this.curPage.toString());
        param.put("pageSize", "10");
        HttpPostHelper.myActivityList(this, this, param);
    }

    /**
     * Reads body.data from the JSON response and turns it into Activity objects with the inherited
     * gson instance. A null string or a missing data field leaves the list and the views
     * untouched.
     */
    private void myActivityList(String resultString) {
        if (resultString != null) {
            JSONObject jsonObject = JSONObject.parseObject(resultString);
            JSONObject result = jsonObject.getJSONObject("body");
            if (result.get("data") != null) {
                String str = result.get("data").toString();
                List<Activity> messageList = gson.fromJson(str, new TypeToken<List<Activity>>() {
                }.getType());
                // Page 1 replaces the list and builds a fresh adapter. Later pages append to the
                // existing list, e.g. 10 rows from page 1 plus 4 from page 2 gives 14.
                if (curPage == 1) {
                    this.infoList = messageList;
                    actionActivityAdapter = new ActionActivityAdapter(this, 1, this.infoList);
                    my_fragment_pingjia_listview.setAdapter(actionActivityAdapter);
                } else {
                    // Rows are appended only when both lists exist and the new page is not empty;
                    // an empty later page keeps the current rows.
                    if (this.infoList != null && messageList != null && messageList.size() > 0) {
                        for (Activity g : messageList) {
                            this.infoList.add(g);
                        }
                    }
                    actionActivityAdapter.setData(infoList);
                }
                // The placeholder replaces the list when there are no rows, e.g. when page 1
                // returns an empty array.
                if (this.infoList != null && infoList.size() > 0) {
                    ll_no_content.setVisibility(View.GONE);
                    my_fragment_pingjia_listview.setVisibility(View.VISIBLE);
                } else {
                    ll_no_content.setVisibility(View.VISIBLE);
                    my_fragment_pingjia_listview.setVisibility(View.GONE);
                }
            }
        }

    }


    @Override
    protected void setListener() {
        my_fragment_pingjia_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                Intent intent = new Intent().setClass(MyactivityActivity.this, ActivityDetailActivity.class);
                // The click position is used directly as an index into infoList.
                final Activity info = infoList.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("id", info.getId());
                // The detail screen receives the activity id and type 1 inside a Bundle stored
                // under the key "bundle".
                bundle.putInt("type", 1);
                intent.putExtra("bundle", bundle);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean issuccess, String resultString, String action) {
        if (issuccess) {
            // Only the "myActivityList" action is handled. A failed load-more steps the page back.
            if (action.equals("myActivityList")) {
                myActivityList(resultString);
            }
        } else if ("myActivityList".equals(action) && curPage > 1) {
            curPage--;
        }
    }

}
