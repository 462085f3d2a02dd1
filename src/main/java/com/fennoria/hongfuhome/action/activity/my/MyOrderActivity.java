package com.fennoria.hongfuhome.action.activity.my;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.fragment.secondfragment.FragmentMyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: one FragmentMyOrder tab per order state (全部, 待发货, 待收货, 已完成). The "order_status"
 * extra (0..3) picks the tab shown first; a tab loads its orders when it is selected.
 */
public class MyOrderActivity extends BaseActivity {
    private static final String[] TAB_TITLES = {"全部", "待发货", "待收货", "已完成"};
    private TabLayout tab_layout;
    private ViewPager viewpager;
    private List<FragmentMyOrder> listFragments = new ArrayList<>();
    private int orderStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("我的订单");
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        orderStatus = getIntent().getIntExtra("order_status", 0);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Every page is told the first tab; only that page loads when its view is created.
            FragmentMyOrder fragmentMyOrder = new FragmentMyOrder(orderStatus);
            fragmentMyOrder.setTabPos(i);
            listFragments.add(fragmentMyOrder);
        }
        viewpager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        viewpager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewpager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void setListener() {
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The tab position is the order state the page asks for.
                listFragments.get(position).sendMessage(position);
            }
        });
        // Switched once the pages are attached, so the first tab's page is there to load.
        viewpager.post(new Runnable() {
            @Override
            public void run() {
                viewpager.setCurrentItem(orderStatus, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }
}
