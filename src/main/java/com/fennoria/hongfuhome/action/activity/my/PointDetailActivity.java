/*
 * Shows a paged list of balance history or points history rows, picked by the int extra
 * "PointDetailActivity" (1 for balance, any other value for points). initview sets the title and
 * installs a pull-to-refresh handler. After 1500 ms, a pull-down resets curPage to 1 and a pull-up
 * increments it, and either one then calls initData. initData reads activityType, so initview must
 * run before it. initData posts the page request and parses the reply's "list": page 1 replaces
 * the shown rows and the adapter, later pages append. Failed or empty later pages roll curPage
 * back, and every successful reply toggles between the list and the empty view.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.DetaileActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.getBalanceDetailListResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointDetailActivity extends BaseActivity {

    public static final String TGA = "PointDetailActivity";

    private ListView activity_detaile_listview;
    private DetaileActivityAdapter detaileActivityAdapter;

    /**
     * Rows currently shown. Page 1 replaces this reference with the parsed list, and later pages
     * append into it before it is handed back to the adapter.
     */
    private List<getBalanceDetailListResultEntity> infoModu;
    private LinearLayout ll_no_content;

    private MyPtrClassicFrame ptrLayout;  //下拉刷新
    //activityType 1：余额明细  2：积分明细
    private int activityType = 1;
    private Integer curPage = 1;   //下拉刷新 加载更多  初始页从1开始

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_detail;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);


        // The extra's key is the class name. When the extra is missing, the default 1 selects the
        // balance view.
        activityType = getIntent().getIntExtra("PointDetailActivity", 1);
        if (activityType == 1) {
            setTitle("余额明细");
        } else {
            setTitle("积分明细");
        }

        ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_detaile_container);
        activity_detaile_listview = (ListView) findViewById(R.id.activity_detaile_listview);

        // header
        final MaterialHeader header = new MaterialHeader(this);

        header.setColorSchemeColors(new int[]{
                getResources().getColor(R.color.springgreen),
                getResources().getColor(R.color.lime),
                getResources().getColor(R.color.greens)});

        // The header is both the drawn view and a registered UI handler, so it receives the pull
        // and refresh state changes it animates.
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);

        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request. If that page comes back empty
                        // or fails, rollBackPage undoes it: from curPage 2, a pull-up asks for
                        // page 3, and an empty reply returns curPage to 2, so the next pull asks
                        // for 3 again.
                        curPage++;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes Success replace the list and build a fresh adapter
                        // instead of appending.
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
        Map<String, String> param = new HashMap<String, String>();
        param.put("userid", Utils.SharedGetData(this).getUserid());
        param.put("page", curPage + "");
        // The requested page is captured so the callback judges this request, even if a later pull
        // has already changed curPage.
        final int page = curPage;
        // Ten rows per page.
        param.put("num", "10");

        String cmd;
        if (activityType == 1) {   //余额明细
            cmd = "getBalanceDetailList";
        } else {  //积分明细
            cmd = "getIntegralDetailList";
        }
        // A final copy of the command so the anonymous callback can choose the adapter mode from
        // it.
        final String cmdOne = cmd;
        HRNetwork.shared().request(this, cmd, param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map entity) {
                if (entity != null) {
                    Gson gson = new Gson();
                    // The "list" entry is serialized back to JSON and then parsed into typed rows
                    // through a TypeToken, because the reply arrives as an untyped Map.
                    String json = gson.toJson(entity.get("list"));
                    List<getBalanceDetailListResultEntity> infoResultEntity =
                            gson.fromJson(json, new TypeToken<List<getBalanceDetailListResultEntity>>() {
                            }.getType());
                    if (page == 1) {
                        infoModu = infoResultEntity;
                        if ("getBalanceDetailList".equals(cmdOne)) {
                            // The adapter gets the mode string "balance" or "point", matching the
                            // command that was sent.
                            detaileActivityAdapter = new DetaileActivityAdapter(PointDetailActivity.this, infoModu, "balance");
                        } else if ("getIntegralDetailList".equals(cmdOne)) {
                            detaileActivityAdapter = new DetaileActivityAdapter(PointDetailActivity.this, infoModu, "point");
                        }
                        activity_detaile_listview.setAdapter(detaileActivityAdapter);
                    } else {
                        // Only a non-empty page is appended. An empty or null page rolls curPage
                        // back, so the same page is requested next time.
                        if (infoModu != null && infoResultEntity != null && infoResultEntity.size() > 0) {
                            for (getBalanceDetailListResultEntity entit : infoResultEntity) {
                                infoModu.add(entit);
                            }
                        } else {
                            rollBackPage(page);
                        }
                        if (detaileActivityAdapter != null) {
                            detaileActivityAdapter.setData(infoModu);
                        }
                    }
                } else {
                    Toast.makeText(PointDetailActivity.this, "获取失败！", Toast.LENGTH_SHORT).show();
                    // A null reply also rolls back, so a failed later page does not skip ahead.
                    rollBackPage(page);
                }

                // The visibility check runs after every reply with an entity, so an empty first
                // page shows ll_no_content.
                if (infoModu != null && infoModu.size() > 0) {
                    ll_no_content.setVisibility(View.GONE);
                    activity_detaile_listview.setVisibility(View.VISIBLE);
                } else {
                    ll_no_content.setVisibility(View.VISIBLE);
                    activity_detaile_listview.setVisibility(View.GONE);
                }
            }

            @Override
            public void Error(String result) {
                showToast(result);
                rollBackPage(page);
            }
        });

    }

    private void rollBackPage(int page) {
        // Page 1 is never rolled back, which keeps curPage at 1 or above. The page is also rolled
        // back only when curPage still equals it: if page 3 fails while curPage is 3, curPage
        // becomes 2, but if a refresh has meanwhile reset curPage to 1, it stays 1.
        if (page > 1 && curPage == page) {
            curPage--;
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button finishes the activity.
            case R.id.back:
                finish();
                break;
        }
    }


}
