/*
 * Shows a paged list of travel goods, filtered by a sort mode (headType) and a category (leftId),
 * and opens the detail screen when a row is tapped. Filters arrive through sendMessage, which the
 * handler turns into a reload from page 1. Pull-to-refresh resets the page and load-more advances
 * it. Each request goes out through HttpPostHelper.queryGoods with this fragment as listener, and
 * onResponse passes the body to queryGoods(String), which either replaces the list or appends to
 * it. onActivityCreated loads nothing itself, so the first data comes from a message or a pull.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.MallDetailActivity;
import com.fennoria.hongfuhome.action.adapter.world.WorldZhRightFragmentAdapter;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorldZhRightFragment extends Fragment implements BaseCalback.OnPostResponseListener{
    public static final String TAG = "WorldZhRightFragment";

    /**
     * 1-based page index sent as pageIndex; load-more raises it before the request, and onResponse
     * lowers it again when that request fails.
     */
    private Integer curPage = 1;
    /**
     * Holds the instance whose view was created most recently; it is assigned in onCreateView.
     */
    public static WorldZhRightFragment getInnese = null;
    private List<Goods> infoList;
    private View view;
    private ListView main_frogment_world_zh_right_listview;
    private WorldZhRightFragmentAdapter worldZhRightFragmentAdapter;
    private MyPtrClassicFrame ptrLayout;
    public static final String TYPE = "type";
    /**
     * 0 adds no sort or filter parameter; 1 to 4 each add one parameter in queryGoods().
     */
    private int headType = 0;
    /**
     * An empty string means no categoryId is sent.
     */
    private String leftId="";

    /**
     * Stores the filters carried by the message, then reloads from page 1 so the response
     * replaces the list.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            headType = b.getInt("headType");
            leftId = b.getString("leftId");
            curPage = 1;
            initData();
        }
    };

    /**
     * Packs the filters into the message data; the reload then runs in handleMessage on the looper
     * the handler was created with, whichever thread calls this.
     */
    public void sendMessage(int headType,String leftId) {
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("headType",headType);
        bundle.putString("leftId",leftId);
        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes of the layout's root are not applied.
        view = inflater.inflate(R.layout.fragment_world_zh_right, null);
        getInnese = this;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initonClick sets a listener on the list view that
        // initView looks up.
        initView();
        initonClick();
    }
    private void initView(){
        ptrLayout = (MyPtrClassicFrame) view.findViewById(R.id.main_frogment_world_zh_right_container);

        main_frogment_world_zh_right_listview = (ListView) view.findViewById(R.id.main_frogment_world_zh_right_listview);
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        ptrLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it follow the pull and release states.
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {

            /**
             * 加载更多时触发
             */
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After the 1500 ms delay, the indicator is closed right after the request is
                // issued from this runnable.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage++;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

            /**
             * 刷新时触发
             */
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes the response replace the list instead of
                        // appending to it.
                        curPage = 1;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);

            }
        });
    }


    private void initData(){//获得数据
       queryGoods();
    }
    private void initonClick() {
        main_frogment_world_zh_right_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes infoList, so this relies on the adapter showing infoList in
                // the same order.
                Intent intent = new Intent().setClass(getActivity(), MallDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", infoList.get(i).getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);;
            }
        });
    }
    //网络
    private void queryGoods(){
        // Example: headType 2, leftId "7" and curPage 3 send type=3, is_travel_goods=1, isPrice=2,
        // categoryId=7, pageIndex=3 and pageSize=10.
        Map<String,Object> param = new HashMap<>();
        param.put("type", "3");
        param.put("is_travel_goods", "1");
        if(headType==1){
            param.put("isSold", "1");
        }else if(headType==2){
            param.put("isPrice", "2");
        }else if(headType==3){
            param.put("isPrice", "1");
        }else if(headType==4){
            param.put("isReview", "1");
        }
        if(!"".equals(leftId)){
            param.put("categoryId", leftId);

        }

        param.put("pageIndex",curPage.toString());
        param.put("pageSize","10");

        // The result comes back through onResponse with the action "queryGoods".
        HttpPostHelper.queryGoods(this,param);
    }

    private void queryGoods(String body){
        if(body!=null) {
            JSONObject object = JSONObject.parseObject(body);

            if(object.getJSONObject("body").get("data")!=null) {

                // body.data is turned back into a JSON string so Gson can bind it to a list of
                // Goods.
                String str = object.getJSONObject("body").get("data").toString();

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<Goods>, which a
                // plain class literal would lose.
                java.lang.reflect.Type type = new TypeToken<List<Goods>>() {
                }.getType();
                List<Goods> list = (List<Goods>) gson.fromJson(str, type);
                // Page 1 replaces the list and creates a new adapter. Later pages append, or start
                // the list when no adapter exists yet.
                if(curPage ==1 || worldZhRightFragmentAdapter == null) {
                    infoList = list;
                    worldZhRightFragmentAdapter = new WorldZhRightFragmentAdapter(getActivity(), infoList);
                    main_frogment_world_zh_right_listview.setAdapter(worldZhRightFragmentAdapter);
                } else {
                    // An empty or null page appends nothing, but setData is still called with the
                    // current list.
                    if(infoList!=null&&list!=null&&list.size()>0){
                        for (Goods g : list){
                            infoList.add(g);
                        }
                    }
                    worldZhRightFragmentAdapter.setData(infoList);
                }
            }
        }

    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean flag, String body, String action) {
        // Failed responses and other actions leave the list with its last contents; a failed
        // load-more steps the page back so it is requested again.
        if(flag) {
            // The action name tells this request's response apart from the responses of other
            // requests.
            if(action.equals("queryGoods")){
                queryGoods(body);
            }
        } else if("queryGoods".equals(action) && curPage > 1) {
            curPage--;
        }
    }

}
