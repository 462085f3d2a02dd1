/*
 * Shows a paged list of activities for one category inside a pull-to-refresh frame, filtered by
 * the static status, price and province/city fields of ActivitySpecialZoneActivity. onCreateView
 * posts the first page request, and the frame's handler later posts page 1 again on pull-down or
 * the next page on pull-up, each 1.5 seconds after the gesture. Every request answers through
 * onResponse, which replaces the list and adapter on page 1 and otherwise appends to the same
 * list, then switches between the list and the empty view. pageIndex is shared by the request
 * builders and onResponse, which steps it back when a later page fails.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ActivityDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.ActivitySpecialZoneActivity;
import com.fennoria.hongfuhome.action.adapter.main.ActionActivityAdapter;
import com.fennoria.hongfuhome.entity.result.Activity;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动列表fragment界面
 */
@SuppressLint("ValidFragment")
public class FragmentActivity extends Fragment implements AdapterView.OnItemClickListener, BaseCalback.OnPostResponseListener{

    private LinearLayout ll_no_content;
    private ListView lv_activity_list;

    private Intent intent;

    private int tabPosition = 0;//当前界面所处的tab位置
    private ActionActivityAdapter actionActivityAdapter;
    /**
     * 1-based page number sent as pageIndex: reset to 1 on create and refresh, raised on
     * load-more, and lowered again in onResponse when that page fails, so the next load-more asks
     * for the same page.
     */
    private int pageIndex = 1;//当前的分页数
    private PtrClassicFrameLayout my_ptrclassic_frame;
    /**
     * The list the adapter shows; it is replaced on page 1 and appended to on later pages, and
     * onItemClick uses a row position to index it.
     */
    private List<Activity> listActivitys;//数据列表内容

    /**
     * Category id sent as categoryId with every list request.
     */
    private String id;

    /**
     * 构造方法
     * @param id 分类id
     */
    public FragmentActivity(String id){
        super();

        // The id arrives as a constructor argument instead of a Bundle; the ValidFragment
        // suppression on the class covers this non-default constructor.
        this.id = id;
    }

    /**
     * 设置tab界面的位置
     * @param tabPosition 当前tab的位置
     */
    public void setTabPosition(int tabPosition){
        this.tabPosition = tabPosition;
    }

    /**
     * 初始化界面控件
     * @param view
     */
    private void init(View view) {
        ll_no_content = view.findViewById(R.id.ll_no_content);
        lv_activity_list = view.findViewById(R.id.lv_activity_list);
        // Row taps go to onItemClick, which acts only on this list's id.
        lv_activity_list.setOnItemClickListener(this);
        my_ptrclassic_frame = view.findViewById(R.id.my_ptrclassic_frame);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);

        init(view);

        // The filters are read from ActivitySpecialZoneActivity's static fields when the request
        // is built, so a later change to them applies only to the next refresh or load-more.
        Map<String, Object> request = new HashMap<>();
        request.put("categoryId",id);
        // Status 0 means no status filter; any other value is sent as its decimal string.
        if(ActivitySpecialZoneActivity.status!=0){
            request.put("status",""+ActivitySpecialZoneActivity.status);
        }
        // Price is mapped, not copied: 1 sends "0", any other non-zero value sends "1", and 0
        // leaves the key out; e.g. price 2 sends price="1".
        if(ActivitySpecialZoneActivity.price!=0){
            if(ActivitySpecialZoneActivity.price==1){
                request.put("price","0");
            }else{
                request.put("price","1");
            }
        }
        // The province/city id and type are sent on every request, whatever value they hold.
        request.put("proviceCityId",ActivitySpecialZoneActivity.proviceCityId);
        request.put("proviceCityType",ActivitySpecialZoneActivity.proviceCityType);
        // Reset so onResponse treats the answer as page 1 and replaces any list left from an
        // earlier view.
        pageIndex = 1;
        request.put("pageIndex",pageIndex);
        request.put("pageSize","10");

        // Runs asynchronously; the result arrives in onResponse under the action "activityList".
        HttpPostHelper.activityList(getActivity(),this,request);

        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = {getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        my_ptrclassic_frame.setHeaderView(header);
        // The header is both the header view and a UI handler, so it follows the pull and refresh
        // state.
        my_ptrclassic_frame.addPtrUIHandler(header);

        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load-more.
        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Waits 1.5 s, posts the request, then closes the indicator at once, so it closes
                // before the response arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Raised before the request is built; onResponse undoes it on failure,
                        // e.g. after pages 1 and 2 a failing page 3 leaves pageIndex at 2.
                        pageIndex++;

                        Map<String, Object> request = new HashMap<>();
                        request.put("categoryId",id);
                        if(ActivitySpecialZoneActivity.status!=0){
                            request.put("status",""+ActivitySpecialZoneActivity.status);
                        }
                        if(ActivitySpecialZoneActivity.price!=0){
                            if(ActivitySpecialZoneActivity.price==1){
                                request.put("price","0");
                            }else{
                                request.put("price","1");
                            }
                        }
                        request.put("proviceCityId",ActivitySpecialZoneActivity.proviceCityId);
                        request.put("proviceCityType",ActivitySpecialZoneActivity.proviceCityType);
                        request.put("pageIndex",pageIndex);
                        request.put("pageSize","10");

                        HttpPostHelper.activityList(getActivity(),FragmentActivity.this,request);
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Back to page 1 so the response replaces the list instead of appending to
                        // it.
                        pageIndex = 1;

                        Map<String, Object> request = new HashMap<>();
                        request.put("categoryId",id);
                        if(ActivitySpecialZoneActivity.status!=0){
                            request.put("status",""+ActivitySpecialZoneActivity.status);
                        }
                        if(ActivitySpecialZoneActivity.price!=0){
                            if(ActivitySpecialZoneActivity.price==1){
                                request.put("price","0");
                            }else{
                                request.put("price","1");
                            }
                        }
                        request.put("proviceCityId",ActivitySpecialZoneActivity.proviceCityId);
                        request.put("proviceCityType",ActivitySpecialZoneActivity.proviceCityType);
                        request.put("pageIndex",pageIndex);
                        request.put("pageSize","10");

                        HttpPostHelper.activityList(getActivity(),FragmentActivity.this,request);
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()){
            case R.id.lv_activity_list:
                //跳转到活动详情界面
                intent = new Intent(getActivity(),ActivityDetailActivity.class);
                // The position indexes listActivitys directly, since the adapter holds that same
                // list.
                Activity activity = listActivitys.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id",activity.getId());
                // The id and type 0 travel inside a Bundle stored under the extra key "bundle".
                bundle.putInt("type",0);
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean status, String result, String action) {

        // Only a failed later page is rolled back, so pageIndex never drops below 1.
        if(!status && "activityList".equals(action) && pageIndex>1){
            pageIndex--;
        }
        if(status){
            if("activityList".equals(action)){//活动列表
                if(result!=null){
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // Only body.data is read; when it is missing the list and views stay as they
                    // were.
                    if(jsonObject.getJSONObject("body").get("data")!=null){
                        String data = jsonObject.getJSONObject("body").get("data").toString();
                        Gson gson = new Gson();
                        List<Activity> list = gson.fromJson(data,new TypeToken<List<Activity>>(){}.getType());

                        // Page 1, or a page arriving before any adapter exists (e.g. page 1 failed
                        // but a load-more succeeded), replaces both the list and the adapter.
                        if(pageIndex==1 || actionActivityAdapter==null){
                            listActivitys = list;
                            actionActivityAdapter = new ActionActivityAdapter(getActivity(),0,listActivitys);
                            lv_activity_list.setAdapter(actionActivityAdapter);
                        }else {
                            // New items are appended to the very list object the adapter holds,
                            // and only when that list exists and the page brought items.
                            if(listActivitys!=null){
                                if(list!=null && list.size()>0){
                                    for (Activity activity:list) {
                                        listActivitys.add(activity);
                                    }
                                }
                            }
                            actionActivityAdapter.setData(listActivitys);
                        }

                        // The empty view shows when the list is null or empty, e.g. page 1
                        // returning [] hides the ListView.
                        if(listActivitys!=null && listActivitys.size()>0){
                            ll_no_content.setVisibility(View.GONE);
                            lv_activity_list.setVisibility(View.VISIBLE);
                        }else{
                            ll_no_content.setVisibility(View.VISIBLE);
                            lv_activity_list.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }
    }
}
