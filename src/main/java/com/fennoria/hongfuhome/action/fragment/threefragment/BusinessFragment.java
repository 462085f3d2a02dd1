/*
 * Shows shop search results that other code pushes in through the static getInnese reference and
 * initData. Both constructors store the new instance, and onActivityCreated stores it again once
 * views exist. onCreateView inflates the layout, and onActivityCreated finds the list and the
 * empty-state view, so initData only works after that. Each initData call builds a fresh adapter,
 * opens a detail page with the shop id when a row is tapped, and shows either the list or the
 * empty view.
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
import com.fennoria.hongfuhome.action.activity.main.AllianceDetailActivity;
import com.fennoria.hongfuhome.action.adapter.main.ShopListListViewAdapter;
import com.fennoria.hongfuhome.entity.result.Shop;

import java.util.List;

/**
 * 搜索——商家
 */
@SuppressLint("ValidFragment")
public class BusinessFragment extends Fragment {

    /**
     * This holds the most recently constructed or shown instance, so other classes can reach it
     * and push search results into initData.
     */
    public static BusinessFragment getInnese = null;
    // 控件定义
    private ListView goods_listview;
    // 数据定义
    private ShopListListViewAdapter searchResultGoodsFragmentAdapter;
    private View view;
    private LinearLayout ll_no_content;
    /**
     * Defaults to an empty string when the no-argument constructor is used; it is only passed to
     * the adapter.
     */
    private String name = "";

    public BusinessFragment() {
        super();
        getInnese = this;
    }

    public BusinessFragment(String name) {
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
    public void initData(final List<Shop> shopLists) {
        // A new adapter replaces any earlier results on each call; goods_listview must already be
        // set by initView.
        searchResultGoodsFragmentAdapter = new ShopListListViewAdapter(getActivity(), name, shopLists);
        // 适配器
        goods_listview.setAdapter(searchResultGoodsFragmentAdapter);
        goods_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Uses the list from this call, so a tap opens the shop at that position with
                // extra key "id".
                String id = shopLists.get(position).getId();
                startActivity(new Intent().putExtra("id", id).setClass(getActivity(), AllianceDetailActivity.class));
            }
        });

        // A null or empty list hides the list and shows ll_no_content; one or more shops does the
        // reverse.
        if (shopLists != null && shopLists.size() > 0) {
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
