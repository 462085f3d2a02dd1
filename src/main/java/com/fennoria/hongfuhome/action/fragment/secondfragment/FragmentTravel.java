/*
 * Lists travel categories, fetched with category type "3", and hosts a FragmentTravelGoodsList
 * child that shows goods for the selected category. When the categories load, a row is tapped, or
 * sendMessage supplies new filter values, the three stored filter strings and the selected
 * category's id are forwarded to FragmentTravelGoodsList.instance. arrayStings keeps the filters
 * between these calls, and selectedTravelTypePosition keeps the chosen row.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.fennoria.hongfuhome.action.adapter.world.TravelTypeListListViewAdapter;
import com.fennoria.hongfuhome.entity.result.TravelType;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.List;

public class FragmentTravel extends Fragment implements AdapterView.OnItemClickListener, BaseCalback.OnPostResponseListener{
    private ListView lv_travel_type_list;
    /**
     * Set in the constructor, so it refers to the most recently constructed FragmentTravel.
     */
    public static FragmentTravel instance = null;
    private List<TravelType> listTravelTypes;
    private TravelTypeListListViewAdapter travelTypeListListViewAdapter;

    /**
     * 当前选中的旅游类型位置
     */
    public int selectedTravelTypePosition = 0;

    /**
     * Filters in the order rank condition type, id, type, as sendMessage fills them; they start as
     * "1" and two empty strings.
     */
    private String [] arrayStings = {"1","",""};

    public FragmentTravel(){
        super();
        instance = this;
    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // sendMessage passes arrayStings itself, so this normally reassigns the same array;
            // nothing is forwarded until categories exist.
            arrayStings = (String[])msg.obj;
            if(listTravelTypes!=null && listTravelTypes.size()>=1){
                FragmentTravelGoodsList.instance.sendMessage(arrayStings[0],arrayStings[1],arrayStings[2],listTravelTypes.get(selectedTravelTypePosition).getId());
            }
        }
    };

    /**
     * 初始化控件
     * @param view
     */
    private void init(View view) {
        lv_travel_type_list = view.findViewById(R.id.lv_travel_type_list);
        lv_travel_type_list.setOnItemClickListener(this);

        // Each init call creates a new goods-list child and replaces whatever sits in
        // fl_travel_goods_list.
        FragmentTravelGoodsList fragmentTravelGoodsList = new FragmentTravelGoodsList();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_travel_goods_list,fragmentTravelGoodsList);
        fragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel, container, false);

        init(view);
        // Category type "3"; the reply arrives in onResponse as "queryCategory".
        HttpPostHelper.queryCategory(getActivity(),this,"3");

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()){
            case R.id.lv_travel_type_list:
                selectedTravelTypePosition = position;
                // Tells the adapter which row to mark as selected.
                travelTypeListListViewAdapter.setIndext(selectedTravelTypePosition);
                // Skips forwarding when no categories are loaded.
                if(listTravelTypes.size()>0){
                    FragmentTravelGoodsList.instance.sendMessage(arrayStings[0],arrayStings[1],arrayStings[2],listTravelTypes.get(selectedTravelTypePosition).getId());
                }
                break;
        }
    }

    /**
     * 传输消息过去
     * @param rankConditionType
     * @param id
     * @param type
     */
    public void sendMessage(String rankConditionType,String id,String type){
        Message message = handler.obtainMessage();
        // The shared array is written before the message is sent, so later taps see these values
        // even before the handler runs.
        arrayStings[0] = rankConditionType;
        arrayStings[1] = id;
        arrayStings[2] = type;

        message.obj = arrayStings;

        message.sendToTarget();
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean status, String result, String action) {
        if(status){
            if(action.equals("queryCategory")){
                Gson gson = new Gson();
                JSONObject jsonObject = JSONObject.parseObject(result);
                if(jsonObject.get("body")!=null){
                    // Here the category list sits directly in body, not in body.data.
                    result = jsonObject.get("body").toString();
                    listTravelTypes = gson.fromJson(result,new TypeToken<List<TravelType>>(){}.getType());

                    if(listTravelTypes!=null){
                        travelTypeListListViewAdapter = new TravelTypeListListViewAdapter(getActivity(),listTravelTypes);
                        lv_travel_type_list.setAdapter(travelTypeListListViewAdapter);

                        //通知刷新界面
                        if(listTravelTypes.size()>0){
                            // The index kept from an earlier selection is reused, so a reload
                            // keeps the same row position selected.
                            FragmentTravelGoodsList.instance.sendMessage(arrayStings[0],arrayStings[1],arrayStings[2],listTravelTypes.get(selectedTravelTypePosition).getId());
                        }
                    }
                }
            }
        }
    }
}
