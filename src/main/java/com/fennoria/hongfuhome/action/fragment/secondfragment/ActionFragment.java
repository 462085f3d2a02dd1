/*
 * Loads and shows a paged list of activities for one category. initData builds the query from the
 * category id and from the status and price filters read off ActionCenterActivity, and
 * HttpPostHelper.activityList sends it. onResponse routes the tagged reply to activityList, which
 * either replaces or extends infoList. A pull-down resets page to 1 and a pull-up advances it,
 * each after a 1.5 second delay. infoList is shared between loading and item clicks, so a click
 * position indexes the same list the adapter shows.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.fennoria.hongfuhome.action.activity.main.ActionCenterDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.ActionCenterActivity;
import com.fennoria.hongfuhome.action.adapter.main.ActionActivityAdapter;
import com.fennoria.hongfuhome.entity.result.getActivityListResultEntity;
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
 * Activity list for one category, filtered by the static status and price filters of
 * ActionCenterActivity and loaded 10 items per page. The context and category id come in
 * through the constructor, not arguments, so the ValidFragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class ActionFragment extends Fragment implements AdapterView.OnItemClickListener, BaseCalback.OnPostResponseListener {
    private int mTabPos = 0;
    private ListView lv_activity_list;
    private LinearLayout ll_no_content;
    private boolean IS_LOADED = false;
    /**
     * 1-based page index sent as pageIndex; activityList treats page 1 as a fresh load and any
     * higher page as an append.
     */
    private int page = 1;
    private PtrClassicFrameLayout ptrLayout;
    private ActionActivityAdapter actionActivityAdapter;
    /**
     * Rows currently shown: replaced on page 1, appended to on later pages, and read by position
     * in onItemClick.
     */
    private List<getActivityListResultEntity> infoList;
    private String id;

    private Context context;

    public ActionFragment() {
    }

    public ActionFragment(Context context, String id) {
        this.id = id;
        this.context = context;
    }

    public void setTabPos(int tabPos) {
        this.mTabPos = tabPos;
    }

    private void init(View view) {
        ll_no_content = (LinearLayout) view.findViewById(R.id.ll_no_content);
        lv_activity_list = (ListView) view.findViewById(R.id.lv_activity_list);
        lv_activity_list.setOnItemClickListener(this);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_container);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_activity_fragment, container, false);
        // A fragment restored by the system was built without a context.
        if (context == null) {
            context = getActivity();
        }
        init(view);
        // The header is both the visible pull indicator and a UI handler, so it is registered as
        // both in order to animate with the pull.
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = {getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request. A failed response steps it
                        // back in onResponse.
                        page++;
                        initData();
                        // refreshComplete runs as soon as initData returns, so the indicator
                        // closes when the request is issued, not when its reply is handled.
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }


            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        initData();
        return view;
    }

    public void initData() {
        Map<String, Object> param = new HashMap<>();
        // A null id and the id "0" both leave categoryId out of the request; with id "0", status 0
        // and priceType 0 the map holds only pageIndex and pageSize.
        if (id != null && !id.equals("0")) {
            param.put("categoryId", id);
        }
        // A filter value of 0 omits the parameter; status 2, for example, is sent as the string
        // "2".
        if (ActionCenterActivity.status != 0) {
            param.put("status", ActionCenterActivity.status + "");
        }
        // priceType 1 maps to price "0", and any other non-zero value, such as 2, maps to price
        // "1".
        if (ActionCenterActivity.priceType != 0) {
            if (ActionCenterActivity.priceType == 1) {
                param.put("price", "0");
            } else {
                param.put("price", "1");
            }
        }
        // pageIndex goes in as an Integer while pageSize is the string "10"; HttpPostHelper
        // receives both in one Object map.
        param.put("pageIndex", page);
        param.put("pageSize", "10");

        HttpPostHelper.activityList(this, param);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_activity_list: {
                // Uses the stored context, which is the constructor argument or, when that was
                // null, the hosting activity set in onCreateView.
                Intent intent = new Intent().setClass(context, ActionCenterDetailActivity.class);
                // The list view's adapter wraps infoList, so position indexes the same rows the
                // user sees.
                getActivityListResultEntity info = infoList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", info.getId());
                // The detail screen gets the activity id and type 0 inside a nested Bundle under
                // the key "bundle", not as top-level extras.
                bundle.putInt("type", 0);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            }
        }
    }

    public void activityList(String response) {
        if (response != null) {
            JSONObject object = JSONObject.parseObject(response);
            // A reply without body.data leaves both the list and the empty view as they were.
            if (object.getJSONObject("body").get("data") != null) {
                String listStr = object.getJSONObject("body").get("data").toString();
                Gson gson = new Gson();
                List<getActivityListResultEntity> list = gson.fromJson(listStr, new TypeToken<List<getActivityListResultEntity>>() {
                }.getType());
                // A missing adapter forces a fresh list even on a later page, so an append never
                // reaches a null adapter. Example: page 1 with 4 items sets infoList to those 4,
                // and page 2 with 3 more gives 7 rows.
                if (page == 1 || actionActivityAdapter == null) {
                    infoList = list;
                    actionActivityAdapter = new ActionActivityAdapter(context, 0, infoList);
                    lv_activity_list.setAdapter(actionActivityAdapter);
                } else {
                    // An empty or null page adds nothing, but setData still runs with the
                    // unchanged list.
                    if (infoList != null && list != null && list.size() > 0) {
                        for (getActivityListResultEntity g : list) {
                            infoList.add(g);
                        }
                    }
                    actionActivityAdapter.setData((List) infoList);
                }

                // Shows the empty view when there are no rows, including when a page-1 reply
                // parsed to null.
                if (infoList != null && infoList.size() > 0) {
                    ll_no_content.setVisibility(View.GONE);
                    lv_activity_list.setVisibility(View.VISIBLE);
                } else {
                    ll_no_content.setVisibility(View.VISIBLE);
                    lv_activity_list.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartPost(String url) {

    }

    @Override
    public void onResponse(boolean isSuccess, String response, String url) {
        // A failed load-more steps the page back. Responses for other request tags are ignored.
        if (isSuccess) {
            if (url.equals("activityList")) {
                activityList(response);
            }
        } else if (url.equals("activityList") && page > 1) {
            page--;
        }
    }
}
