/*
 * Shows goods search results that other code pushes in through the static getInnese reference and
 * initData. The constructors store each new instance, and onActivityCreated stores it again once
 * views exist. onCreateView inflates the layout, and onActivityCreated finds the list and empty
 * view, so initData only works after both have run. initData picks an adapter from
 * SearchActivity.type, opens a goods detail page when a row is tapped, and shows either the list
 * or the empty view.
 */
package com.fennoria.hongfuhome.action.fragment.threefragment;

import android.annotation.SuppressLint;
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

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.GoodsDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.SearchActivity;
import com.fennoria.hongfuhome.action.adapter.main.SearchResultGoodsFragmentAdapter;
import com.fennoria.hongfuhome.action.adapter.main.TravelListAdapter;
import com.fennoria.hongfuhome.entity.result.Goods;

import java.util.List;

/**
 * 搜索——商品
 */
@SuppressLint("ValidFragment")
public class GoodsFragment extends Fragment {

    /**
     * This holds the most recently constructed or shown instance, so other classes can reach it
     * and push search results into initData.
     */
    public static GoodsFragment getInnese = null;
    // 控件定义
    private ListView goods_listview;
    private LinearLayout ll_no_content;
    // 数据定义
    private Intent intent;
    private View view;
    /**
     * Empty unless the one-argument constructor sets it; only the non-travel adapter uses it.
     */
    private String name = "";
    private TravelListAdapter travelListAdapter;

    public GoodsFragment() {
        super();
        getInnese = this;
    }

    public GoodsFragment(String name) {
        super();
        getInnese = this;
        this.name = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_search_fragment_goods, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A page restored by the system is the one shown, not the copy its parent builds anew.
        getInnese = this;
        initView();
        viewOnClick();
    }

    private void initView() {
        goods_listview = (ListView) view.findViewById(R.id.activity_search_fragment_goods_listview);

        ll_no_content = (LinearLayout) view.findViewById(R.id.ll_no_content);
    }


    /**
     * 初始化数据
     */
    public void initData(final List<Goods> goodItemList) {
        // When SearchActivity.type is "3", the travel adapter is used and name is not passed; a
        // null type or any other value uses the search adapter with name.
        if (SearchActivity.type != null && SearchActivity.type.equals("3")) {
            travelListAdapter = new TravelListAdapter(getActivity(), goodItemList);
            goods_listview.setAdapter(travelListAdapter);
        } else {
            SearchResultGoodsFragmentAdapter searchResultGoodsFragmentAdapter = new SearchResultGoodsFragmentAdapter(getActivity(), name, goodItemList);
            goods_listview.setAdapter(searchResultGoodsFragmentAdapter);
        }

        goods_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The intent field is replaced on each tap; the extra key here is "goods_id", not
                // "id".
                intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("goods_id", goodItemList.get(position).getId());
                startActivity(intent);
            }
        });

        // A null or empty list shows ll_no_content in place of the list.
        if (goodItemList != null && goodItemList.size() > 0) {
            goods_listview.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
        } else {
            goods_listview.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按钮响应事件
     */
    private void viewOnClick() {

    }
}
