/*
 * Runs one search for a keyword and shows the results in two tabs, goods and shops. The keyword
 * arrives in the fragment arguments under TAG. initView creates a GoodsFragment and a
 * BusinessFragment with it and wires them into a ViewPager and TabLayout. getData then posts
 * queryGoodsAndShops with the keyword, an optional type and the stored location. onResponse routes
 * a successful reply to queryGoodsAndShops, which parses goodsList and shopList and pushes each
 * list into its tab through that class's static getInnese.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.SearchActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.fragment.threefragment.BusinessFragment;
import com.fennoria.hongfuhome.action.fragment.threefragment.GoodsFragment;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.LongitudeAndLatitude;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 搜索结果页面
 */
public class SearchResultFragment extends Fragment implements BaseCalback.OnPostResponseListener {

    public final static String TAG = "SearchResultFragment";
    private View view;
    private TabLayout tabLayout;
    private SimpleFragmentPagerAdapter pagerAdapter;
    private GoodsFragment goodsFragment;
    private BusinessFragment businessFragment;
    private ViewPager viewPager;
    /**
     * Order matters: index 0 is goods and index 1 is shops, matching the adapter's titles.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private String str;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_search_fragment_result, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView sets str before getData puts it into the request.
        initView();
        viewOnClick();
        getData();
    }

    private void initView() {
        // The caller must set arguments containing the keyword under the key
        // "SearchResultFragment"; without arguments, getArguments returns null and this line
        // throws.
        str = getArguments().getString(TAG);
        goodsFragment = new GoodsFragment(str);
        businessFragment = new BusinessFragment(str);

        mFragments.add(goodsFragment);
        mFragments.add(businessFragment);

        // The child fragment manager is used because the tab pages live inside this fragment.
        pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(),mFragments);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at 2, matching tabTitles and the two fragments added in initView; adding a tab
         * means changing all three.
         */
        final int PAGE_COUNT = 2;
        private String tabTitles[] = new String[]{"商品", "商家"};
        private List<Fragment> mFragments;

        public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> listFragment) {
            super(fm);
            mFragments = listFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    private void getData () {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", str);
        // The type key is sent only when SearchActivity.type is "3"; otherwise the request has no
        // type at all.
        if (SearchActivity.type != null) {
            if (SearchActivity.type.equals("3")) {
                params.put("type", "3");
            }
        }
        // The last stored location is sent as myLongitude and myLatitude.
        LongitudeAndLatitude lal = Utils.SharedGetLocalData(MyApplication.getContext());
        params.put("myLongitude", lal.getLongitude());
        params.put("myLatitude", lal.getLatitude());
        HttpPostHelper.queryGoodsAndShops(getActivity(), SearchResultFragment.this, params);
    }

    private void viewOnClick() {

    }

    @Override
    public void onStartPost(String request_name) {

    }

    @Override
    public void onResponse(boolean success, String response, String request_name) {
        // Failed replies are ignored, so both tabs keep whatever they showed before.
        if (success) {
            if (request_name.equals("queryGoodsAndShops")) {
                queryGoodsAndShops(response);
            }
        }
    }

    /*查询商品、商家*/
    private void queryGoodsAndShops(String response) {
        if (response != null) {
            JSONObject jsonObject = JSONObject.parseObject(response);
            if (jsonObject.get("body") != null) {
                jsonObject = jsonObject.getJSONObject("body");
                // goodsList and shopList are read independently, so a reply missing one of them
                // still updates the other tab.
                if (jsonObject.get("goodsList")!= null) {
                    String goodsListString = jsonObject.get("goodsList").toString();
                    Gson gson = new Gson();
                    List<Goods> goodList = gson.fromJson(goodsListString, new TypeToken<List<Goods>>() {}.getType());
                    // The list goes to the static GoodsFragment.getInnese, not the goodsFragment
                    // field, so that static must point to a live instance when the reply arrives.
                    GoodsFragment.getInnese.initData(goodList);
                }
                if (jsonObject.get("shopList")!= null) {
                    String shopListString = jsonObject.get("shopList").toString();
                    Gson gson = new Gson();
                    List<Shop> shopList = gson.fromJson(shopListString, new TypeToken<List<Shop>>() {}.getType());
                    // Same for shops: the list is delivered through BusinessFragment.getInnese,
                    // not the businessFragment field.
                    BusinessFragment.getInnese.initData(shopList);
                }
            }
        }
    }
}
