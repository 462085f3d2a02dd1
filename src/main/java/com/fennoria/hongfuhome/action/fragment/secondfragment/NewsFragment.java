/*
 * Lists news items of one category in pages of ten, with pull-to-refresh, load-more, an
 * empty-state view and item taps that open InformationDetailActivity with the item's id. initData
 * sends getNewsList through HRNetwork with the stored user id, page and category. Its Success
 * callback rebuilds or extends infoList and switches between the list and ll_no_content, while
 * Error undoes a load-more. The page field is shared by both pull handlers, onCreateView and these
 * callbacks.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.InformationDetailActivity;
import com.fennoria.hongfuhome.action.adapter.main.InformationAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.NewsListModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint normally requires fragments to have a public no-argument constructor; this annotation
 * silences that check so the category can be passed through the constructor.
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment {
    private PtrClassicFrameLayout ptrLayout;
    public static NewsFragment getInnese = null;
    private int mTabPos = 0;
    private boolean IS_LOADED = false;
    private int mSerial = 0;

    public void setTabPos(int mTabPos) {
        this.mTabPos = mTabPos;
    }

    /**
     * The serial is sent as the request's type on every page, so each instance keeps to one
     * category.
     */
    public NewsFragment(int serial) {
        mSerial = serial;
    }

    /**
     * Page to request next; incremented before a load-more request, reset to 1 for refresh and
     * first load, and stepped back on error.
     */
    private int page = 1;
    private List<NewsListModel> infoList;
    private InformationAdapter informationAdapter;
    private ListView activity_information_listview;
    private LinearLayout ll_no_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        ptrLayout = view.findViewById(R.id.my_ptrclassic_frame);
        activity_information_listview = view.findViewById(R.id.lv_activity_list);
        ll_no_content = view.findViewById(R.id.ll_no_content);

        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before initData reads it, so the request carries the new
                        // page; refreshComplete is called right after the request is sent.
                        page++;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Back to page 1, so the Success callback replaces the list with a fresh
                        // adapter.
                        page = 1;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        setListener();
        // A recreated view starts again from page 1 even if an earlier view had paged further.
        page = 1;
        initData();
        return view;
    }

    /**
     * Requests one page for the stored user id and the current page. Errors roll back a load-more
     * page and leave the list and views as they were.
     */
    protected void initData() {
        Map<String, Object> param = new HashMap<>();
        param.put("userid", Utils.SharedGetData(MyApplication.getContext()).getUserid());
        param.put("page", page);
        param.put("num", "10");
        // Category chosen at construction, sent alongside a page size of "10".
        param.put("type", mSerial);
        HRNetwork.shared().request(MyApplication.getContext(), "getNewsList", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                Gson gson = new Gson();
                Log.e("test", body.toString());
                // body is an untyped Map, so its data entry is written back to JSON and read again
                // with a TypeToken to get typed NewsListModel objects.
                String goodsListString = gson.toJson(body.get("data"));
                List<NewsListModel> list = gson.fromJson(goodsListString, new TypeToken<List<NewsListModel>>() {
                }.getType());
                // Page 1, or a later page before any adapter exists, builds a fresh adapter over
                // the returned list. Later pages append to infoList and hand the same list to the
                // adapter.
                if (page == 1 || informationAdapter == null) {
                    infoList = list;
                    informationAdapter = new InformationAdapter(MyApplication.getContext(), infoList);
                    activity_information_listview.setAdapter(informationAdapter);
                } else {
                    if (infoList != null && list != null) {
                        if (list.size() > 0) {
                            for (NewsListModel ih : list) {
                                infoList.add(ih);
                            }
                        }
                    }
                    // The adapter receives the same list it already holds, with the new rows
                    // appended.
                    informationAdapter.setData(infoList);
                }
                // Example: page 1 returning [] leaves infoList empty and shows ll_no_content. A
                // later empty page keeps the earlier rows, so the list stays visible.
                if (infoList != null && infoList.size() > 0) {
                    activity_information_listview.setVisibility(View.VISIBLE);
                    ll_no_content.setVisibility(View.GONE);
                } else {
                    activity_information_listview.setVisibility(View.GONE);
                    ll_no_content.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void Error(String msg) {
                // Page 1 never goes below 1. After a failed load-more, for example page 4 becoming
                // 3, the next pull asks for page 4 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void setListener() {
        activity_information_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), InformationDetailActivity.class);
                // The position indexes infoList directly; this only lines up because the adapter
                // was given that same list.
                intent.putExtra("id", infoList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
