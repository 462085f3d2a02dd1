/*
 * Shows a paged list of invite records that the user can pull down to reload or pull up to extend.
 * onActivityCreated finds the views and asks for page 1. Each pull gesture waits one second, sets
 * the page field, asks the server again and ends the indicator. The reply comes back through
 * onResponse, which sends the "myInviteMsgList" result to a parser. The parser either replaces
 * objList and the adapter, or appends to objList. sendMessage lets other code reload the current
 * page through the handler.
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
import com.fennoria.hongfuhome.action.adapter.my.InviteObjectListAdapter;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.DistributionMsg;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 邀请记录
 */
@SuppressLint("ValidFragment")
public class YQrecordFragment extends Fragment implements BaseCalback.OnPostResponseListener {
    /**
     * The list the adapter shows: a reply on page 1 replaces it, and a reply on a later page
     * appends to this same object.
     */
    private List<DistributionMsg> objList;
    private View view;
    private InviteObjectListAdapter yQobjectFragmentAdapter;
    private ListView lv;
    private MyPtrClassicFrame my_ptrclassic_frame;
    /**
     * A 1-based page number sent as pageIndex; load-more raises it by one and refresh sets it back
     * to 1.
     */
    private int page = 1;
    /**
     * Any message, whatever its contents, reloads the current page; the no-argument Handler runs
     * on the looper of the thread that builds the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            initData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initView can look up the child views after the activity exists.
        view = inflater.inflate(R.layout.invite_object_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the reply handler writes to lv.
        initView();
        initData();
        viewOnClick();
    }

    private void initView() {
        my_ptrclassic_frame = (MyPtrClassicFrame) view.findViewById(R.id.my_ptrclassic_frame);
        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = {getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        lv = (ListView) view.findViewById(R.id.lv);
        header.setColorSchemeColors(colors);
        my_ptrclassic_frame.setHeaderView(header);
        // Registering the header as a UI handler lets it animate as the pull moves.
        my_ptrclassic_frame.addPtrUIHandler(header);
        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The one-second delay keeps the pull indicator on screen before the request goes
                // out.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page moves forward before the request. The response handler appends
                        // whenever page is not 1 and a list is shown.
                        page++;
                        initData();
                        // Ends the indicator once the request is sent, not when the reply arrives.
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        initData();
                        my_ptrclassic_frame.refreshComplete();
                        // Stores "reward_record" under key "type" in the "mark" preferences, then
                        // posts an empty String array on the default EventBus for any subscriber.
                        SharedPreferencesUtil.putString(getActivity(), "mark", "type", "reward_record");
                        EventBus.getDefault().post(new String[]{});
                    }
                }, 1000);
            }
        });
    }

    private void initData() {
        Map<String, Object> objMap = new HashMap<>();
        // pageIndex goes as an Integer and pageSize as the string "20"; after two load-more pulls
        // this sends pageIndex 3.
        objMap.put("pageIndex", page);
        objMap.put("pageSize", "20");
        // Passing this as the listener routes the reply back to onResponse with the method name
        // "myInviteMsgList".
        HttpPostHelper.myInviteMsgList(getActivity(), this, objMap);
    }

    private void viewOnClick() {
    }

    @Override
    public void onStartPost(String methodName) {

    }

    @Override
    public void onResponse(boolean success, String result, String methodName) {
        // Failed replies and other method names are dropped, so the list stays as it was.
        if (success) {
            if (methodName.equals("myInviteMsgList")) {
                myInviteMsgList(result);
            }
        }
    }

    private void myInviteMsgList(String result) {
        Gson mGson = new Gson();
        if (result != null) {
            JSONObject json_callback = JSONObject.parseObject(result);
            // The body is read with fastjson, and body.data is turned into typed objects with
            // Gson; if either level is missing, nothing changes.
            if (json_callback.get("body") != null && json_callback.getJSONObject("body").get("data") != null) {
                String data = json_callback.getJSONObject("body").get("data").toString();
                List<DistributionMsg> objListTmp = mGson.fromJson(data, new TypeToken<List<DistributionMsg>>() {
                }.getType());
                // A new adapter is built for page 1, or when none exists yet; so if the first load
                // fails and a load-more asks for page 2, page 2 becomes the whole list.
                if (page == 1 || yQobjectFragmentAdapter == null) {
                    objList = objListTmp;
                    yQobjectFragmentAdapter = new InviteObjectListAdapter(getActivity(), 2, objList);
                    lv.setAdapter(yQobjectFragmentAdapter);
                } else {
                    // Rows are appended only when both lists exist and the new page is not empty,
                    // but setData still runs when the page is empty.
                    if (objList != null && objListTmp != null && objListTmp.size() > 0) {
                        for (DistributionMsg mdisModel : objListTmp) {
                            objList.add(mdisModel);
                        }
                    }
                    yQobjectFragmentAdapter.setData(1, objList);
                }
            }
        }
    }

    /**
     * Any caller can reload the current page this way; initData then runs on the handler's thread.
     */
    public void sendMessage() {
        Message msg = handler.obtainMessage();
        msg.sendToTarget();
    }
}
