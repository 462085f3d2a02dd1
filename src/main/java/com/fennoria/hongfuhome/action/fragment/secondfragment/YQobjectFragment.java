/*
 * Shows the user's invite history as a paged list. The first page is loaded once the activity is
 * created; pull-to-refresh resets to page 1 and load-more advances the page. Each request goes out
 * through HttpPostHelper.myInviteList with this fragment as listener, and successful responses
 * reach myInviteList(String), which either starts the list or appends to it. sendMessage asks for
 * a reload through the handler.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.YQFragmentAdapter;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.InviteHistory;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：邀请对象列表
 */
@SuppressLint("ValidFragment")
public class YQobjectFragment extends Fragment implements BaseCalback.OnPostResponseListener{
    private View view;
    private List<InviteHistory> objList;
    private ListView yq_object_fragemnt_listview;
    private YQFragmentAdapter yQobjectFragmentAdapter;
    private MyPtrClassicFrame ptrLayout;
    /**
     * 1-based page index sent as pageIndex; this code never lowers it.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false applies its layout params and leaves
        // attaching to the fragment manager.
        view = inflater.inflate(R.layout.yq_object_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initData comes after initView because the response handler writes to the list view that
        // initView looks up.
        initData();
    }

    private void initView() {

        ptrLayout = (MyPtrClassicFrame) view.findViewById(R.id.yq_object_fragemnt_container);
        yq_object_fragemnt_listview = (ListView) view.findViewById(R.id.yq_object_fragemnt_listview);

        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {

            /**
             * 加载更多时触发
             */
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After the 1500 ms delay, the page is advanced and the next page is requested,
                // and the indicator is closed right after that request is issued.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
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
                        // Page 1 makes myInviteList replace the list and build a new adapter.
                        page = 1;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);

            }
        });


    }

    private void initData() {

        Map<String, Object> param = new HashMap<>();
        // pageIndex goes in as an Integer, while pageSize goes in as a String.
        param.put("pageIndex", page);
        param.put("pageSize","10");
        // The response comes back through onResponse under the action "myInviteList".
        HttpPostHelper.myInviteList(this, param);

    }

    private void myInviteList(String body){
        Gson gson = new Gson();
        if (body!=null) {
            JSONObject object = JSONObject.parseObject(body);
            // Checking that body exists before reading data means a reply without body is ignored
            // instead of being dereferenced.
            if (object.get("body") != null && object.getJSONObject("body").get("data") != null) {
                String strs = object.getJSONObject("body").get("data").toString();
                java.lang.reflect.Type type = new TypeToken<List<InviteHistory>>() {

                }.getType();
                // The anonymous TypeToken keeps the generic type List<InviteHistory> for Gson.
                List<InviteHistory> list = (List<InviteHistory>)gson.fromJson(strs, type);

                // Page 1, or a later page before any adapter exists, starts the list; later pages
                // append to it.
                if (page==1 || yQobjectFragmentAdapter==null) {
                    objList = list;
                    // The same second argument, 1, is passed here and to setData below.
                    yQobjectFragmentAdapter = new YQFragmentAdapter(getActivity(),1,objList);
                    yq_object_fragemnt_listview.setAdapter(yQobjectFragmentAdapter);
                }else{
                    // An empty or null page appends nothing, and the adapter still gets the
                    // current list.
                    if(objList!=null&&list!=null&&list.size()>0){
                        for (InviteHistory g : list){
                            objList.add(g);
                        }
                    }
                    yQobjectFragmentAdapter.setData(1, objList);
                }
            }
        }
    }

    // 通过Handler通知重新加载数据
    public void sendMessage(){
        Message message = handler.obtainMessage();
        message.sendToTarget();
    }

    // 定义Handler，收到消息后重新加载数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initData();
        }
    };

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean flag, String body, String action) {
        // Failed responses and any other action leave the list as it was.
        if(flag) {
            if(action.equals("myInviteList")){
                myInviteList(body);
            }
        }
    }
}
