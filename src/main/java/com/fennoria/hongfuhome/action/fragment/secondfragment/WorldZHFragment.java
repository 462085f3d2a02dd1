/*
 * Two-pane category browser: the left list shows the categories fetched with queryCategory("3"),
 * and a WorldZhRightFragment added as a child fragment fills the right side. Whenever the selected
 * category or headType changes, the left pane forwards headType and the selected category's id to
 * WorldZhRightFragment.getInnese.sendMessage. headType arrives from outside through sendMessage
 * and is handled on the handler. It is kept even when categories have not loaded yet, so
 * initCategory uses it once they arrive.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.world.WorldZHFragmentAdapter;
import com.fennoria.hongfuhome.entity.result.GetDataValueEntity;
import com.fennoria.hongfuhome.entity.result.TypeInfoModel;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.List;

/**
 *  左边部分
 */
public class WorldZHFragment extends Fragment implements BaseCalback.OnPostResponseListener {

    private ListView lv_travel_type_list;
    private View view;
    private WorldZHFragmentAdapter worldZHFragmentAdapter;
    public  int headType = 0;
    public  int leftPossion=0;

    /**
     * Holds the most recently constructed instance, assigned in the constructor.
     */
    public static WorldZHFragment getInneses = null;

    private List<TypeInfoModel> listTypeInfoModels;

    private List<GetDataValueEntity> getDataValueList;
    private WorldZhRightFragment worldZhRightFragment;

    public WorldZHFragment() {
        getInneses=this;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj is the boxed int from sendMessage. It is stored before the check so that a value
            // sent early is still picked up by initCategory.
            headType = (int)msg.obj;
            // Forwards only once categories are loaded; leftPossion is the index of the current
            // selection in that list.
            if(listTypeInfoModels != null && listTypeInfoModels.size()>=1){
                WorldZhRightFragment.getInnese.sendMessage(headType,listTypeInfoModels.get(leftPossion).getId());
            }

        }
    };


    public void sendMessage(int tipeType) {
        Message message = handler.obtainMessage();
        message.obj = tipeType;
        message.sendToTarget();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_world_zh, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: it finds the list view in the inflated view, and both
        // initData's reply and viewOnClick use that view.
        initView();
        initData();
        viewOnClick();
    }

    private void initView() {
        lv_travel_type_list = (ListView) view.findViewById(R.id.lv_travel_type_list);
        // 加载右边的碎片
        WorldZhRightFragment fragment = new WorldZhRightFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Uses replace rather than add, so running this again still leaves a single right pane in
        // the container.
        fragmentTransaction.replace(R.id.fragment_world_zh_container, fragment);
        fragmentTransaction.commit();
    }

    private void initData() {
        // The reply arrives in onResponse under the tag "queryCategory".
        HttpPostHelper.queryCategory(this, "3");
    }


    private void viewOnClick() {
        lv_travel_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftPossion=position;
                // Clicks can only happen after initCategory has set the adapter, so
                // worldZHFragmentAdapter and listTypeInfoModels are non-null here.
                worldZHFragmentAdapter.setIndext(leftPossion);
                if(listTypeInfoModels.size()>0){
                    WorldZhRightFragment.getInnese.sendMessage(headType,listTypeInfoModels.get(leftPossion).getId());
                }
            }
        });
    }

    public void initCategory(String response) {
        Gson gson = new Gson();
        JSONObject object = JSONObject.parseObject(response);
        if (object.get("body") != null) {
            // Here the category array is the body itself, not body.data as in the list replies.
            String listStr = object.get("body").toString();
            listTypeInfoModels = gson.fromJson(listStr, new TypeToken<List<TypeInfoModel>>() {
            }.getType());
            if (listTypeInfoModels != null) {
                //左边数据
                worldZHFragmentAdapter = new WorldZHFragmentAdapter(getActivity(), listTypeInfoModels);
                lv_travel_type_list.setAdapter(worldZHFragmentAdapter);
                // An empty category list still sets an empty adapter but forwards nothing to the
                // right pane.
                if(listTypeInfoModels.size()>0){
                    WorldZhRightFragment.getInnese.sendMessage(headType,listTypeInfoModels.get(leftPossion).getId());
                }
            }
        }
    }

    @Override
    public void onStartPost(String url) {

    }

    @Override
    public void onResponse(boolean isSuccess, String response, String url) {
        // Failed responses and other tags are ignored, leaving the left list empty.
        if (isSuccess) {
            // 查询子类
            if (url.equals("queryCategory")) {
                initCategory(response);
            }
        }
    }


}
