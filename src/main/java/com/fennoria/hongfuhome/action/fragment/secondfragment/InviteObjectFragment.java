/*
 * Shows the signed-in user's invite history as a paged list with pull-to-refresh at the top and
 * load-more at the bottom. Every request, whether from onCreateView, either pull gesture or the
 * Handler, goes through HttpPostHelper.myInviteList with pageIndex and pageSize, and its reply
 * comes back to onResponse. onResponse replaces the list when currentPage is 1 and appends
 * otherwise. currentPage is shared by all these paths and is only read when the reply arrives, so
 * it must still hold the page that was requested at that point.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fennoria.hongfuhome.entity.result.InviteHistory;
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
 * 邀请对象记录页面
 */

public class InviteObjectFragment extends Fragment implements BaseCalback.OnPostResponseListener {
    private ListView lv;
    private MyPtrClassicFrame my_ptrclassic_frame;
    /**
     * Rows backing the adapter; later pages are appended to this same list, which is then passed
     * back to the adapter through setData.
     */
    private List<InviteHistory> listInviteHistorys;
    private InviteObjectListAdapter inviteObjectListAdapter;
    /**
     * Sent as the string "20", while pageIndex goes out as an int; both keys are put into every
     * request map.
     */
    private String pageSize = "20";
    /**
     * Page of the latest request. onResponse uses it to choose between replacing and appending,
     * and rolls it back by one when a later page brings nothing.
     */
    private int currentPage = 1;

    private void init(View view) {
        lv = (ListView) view.findViewById(R.id.lv);
        my_ptrclassic_frame = (MyPtrClassicFrame) view.findViewById(R.id.my_ptrclassic_frame);
        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        my_ptrclassic_frame.setHeaderView(header);
        my_ptrclassic_frame.addPtrUIHandler(header);

        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // After a one-second delay the page is bumped before the map is built, so the
                // request asks for the next page. refreshComplete runs right after sending, not
                // when the reply arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage++;
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("pageIndex", currentPage);
                        params.put("pageSize", pageSize);
                        HttpPostHelper.myInviteList(getActivity(), InviteObjectFragment.this, params);
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes onResponse replace the list and build a new adapter
                        // instead of appending to the old rows.
                        currentPage = 1;
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("pageIndex", currentPage);
                        params.put("pageSize", pageSize);
                        HttpPostHelper.myInviteList(getActivity(), InviteObjectFragment.this, params);
                        my_ptrclassic_frame.refreshComplete();
                        // The marker is stored before the empty String array is posted on the
                        // EventBus, so it is already saved when subscribers are called.
                        SharedPreferencesUtil.putString(getActivity(), "mark", "type", "invite_object");
                        EventBus.getDefault().post(new String[0]);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invite_object_fragment, container, false);
        init(view);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex", currentPage);
        params.put("pageSize", pageSize);
        // First load; for a newly created fragment currentPage is still 1, so this fills the list
        // from scratch.
        HttpPostHelper.myInviteList(getActivity(), InviteObjectFragment.this, params);
        return view;
    }

    /**
     * Repeats the request for whatever page currentPage holds, without changing it. The
     * no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("pageIndex", currentPage);
            params.put("pageSize", pageSize);
            HttpPostHelper.myInviteList(getActivity(), InviteObjectFragment.this, params);
        }
    };

    /**
     * Posts an empty message to the handler; its content is never read, so each call simply
     * triggers one reload.
     */
    public void sendMessage() {
        Message msg = handler.obtainMessage();
        msg.sendToTarget();
    }

    /**
     * Nothing is shown when a request starts.
     */
    @Override
    public void onStartPost(String request_name) {

    }

    /**
     * Only successful "myInviteList" responses are handled. Failures, a null response and a
     * missing body.data leave the list as it is, and on a later page they step the counter back.
     */
    @Override
    public void onResponse(boolean success, String response, String request_name) {
        // Only the append branch sets this flag. Page 1 leaves it false, but the rollback below is
        // skipped for page 1 anyway.
        boolean loaded = false;
        if (success) {
            if ("myInviteList".equals(request_name)) {
                Gson gson = new Gson();
                if (response != null) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (jsonObject.get("body") != null && jsonObject.getJSONObject("body").get("data") != null) {
                        String goodsListString = jsonObject.getJSONObject("body").get("data").toString();
                        List<InviteHistory> list = gson.fromJson(goodsListString, new TypeToken<List<InviteHistory>>() {
                        }.getType());
                        if (currentPage == 1) {
                            listInviteHistorys = list;
                            inviteObjectListAdapter = new InviteObjectListAdapter(getActivity(), 1, listInviteHistorys);
                            lv.setAdapter(inviteObjectListAdapter);
                        } else {
                            // Example: page 3 returns two rows, so loaded is true and the page
                            // stays 3; if it returns [] or null, loaded is false.
                            loaded = list != null && list.size() > 0;
                            if (listInviteHistorys != null && list != null) {
                                if (list.size() > 0) {
                                    for (InviteHistory ih: list) {
                                        listInviteHistorys.add(ih);
                                    }
                                }
                            }
                            // A later page that arrives before any adapter exists becomes the
                            // whole list, in place of the rows appended above.
                            if (inviteObjectListAdapter == null) {
                                listInviteHistorys = list;
                                inviteObjectListAdapter = new InviteObjectListAdapter(getActivity(), 1, listInviteHistorys);
                                lv.setAdapter(inviteObjectListAdapter);
                            } else {
                                inviteObjectListAdapter.setData(1, listInviteHistorys);
                            }
                        }
                    }
                }
            }
        }
        // Trace: currentPage 2 and a failed or empty reply gives 2 > 1, so it drops to 1 and the
        // next load-more asks for page 2 again.
        if (!loaded && currentPage > 1 && "myInviteList".equals(request_name)) {
            currentPage--;
        }
    }
}
