/*
 * Shows the user's invitation summary (number invited, points and an optional cash amount) above
 * two swipeable tabs, each backed by a fragment. initview looks up the summary views and builds
 * the fragment list, adapter, ViewPager and TabLayout. initData posts the myInviteMsg request with
 * this activity as listener, and onResponse routes a successful reply to myInviteMsg, which fills
 * the summary. The summary views are assigned only in initview, so the response handler and
 * setData rely on it having run first. The public static getInnese gives outside code a handle to
 * the live instance, for example to call setData.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseCompatActivity;
import com.fennoria.hongfuhome.action.fragment.secondfragment.YQobjectFragment;
import com.fennoria.hongfuhome.action.fragment.secondfragment.YQrecordFragment;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.ArrayList;
import java.util.List;

public class InviteDetailActivity extends BaseCompatActivity implements BaseCalback.OnPostResponseListener {

    private TextView invite_mencount, invite_jf, invite_money;
    private LinearLayout invite_money_lin;
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
     * while it still refers to that instance.
     */
    public static InviteDetailActivity getInnese = null;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private ViewPager viewPager;
    private SimpleFragmentPagerAdapter pagerAdapter;
    private YQobjectFragment objectFragment;
    private YQrecordFragment recordFragment;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publish this instance through the static field; the most recently created instance
        // replaces any earlier one.
        getInnese = this;
    }

    @Override
    protected void onDestroy() {
        // Clear only when the field still points at this instance, so destroying an older screen
        // after a newer one was created keeps the newer reference.
        if (getInnese == this) {
            getInnese = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_detail;
    }

    @Override
    protected void initview() {
        super.Leftbtn(R.mipmap.p_return);
        super.setTitle("奖励记录");
        invite_mencount = (TextView) findViewById(R.id.invite_mencount);
        invite_jf = (TextView) findViewById(R.id.invite_jf);
        invite_money_lin = (LinearLayout) findViewById(R.id.invite_money_lin);
        invite_money = (TextView) findViewById(R.id.invite_money);


        // Order matters: index 0 must be the YQobjectFragment and index 1 the YQrecordFragment,
        // because onPageSelected casts by position and the adapter pairs positions with the two
        // tab titles.
        objectFragment = new YQobjectFragment();
        recordFragment = new YQrecordFragment();
        mFragments.add(objectFragment);
        mFragments.add(recordFragment);
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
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
                // Position 0 is the object page; any other position (only 1 exists, since getCount
                // is 2) is cast to the record fragment.
                if (position == 0) {
                    ((YQobjectFragment) pagerAdapter.getItem(position)).sendMessage();
                } else {
                    ((YQrecordFragment) pagerAdapter.getItem(position)).sendMessage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        HttpPostHelper.myInviteMsg(this);
    }

    @Override
    protected void setListener() {

    }

    /**
     * The money row is shown only when isHavePrice is "1" and type is "1" or "2": ("1","2") shows
     * je, while ("1","3") or ("0", anything) hides it. isHavePrice must be non-null, and so must
     * type whenever isHavePrice is "1", because equals is called on them.
     */
    public void setData(String rs, String jf, String isHavePrice, String type, String je) {
        invite_mencount.setText(rs);
        invite_jf.setText(jf);
        if (isHavePrice.equals("1")) {
            if (type.equals("1") || type.equals("2")) {
                invite_money_lin.setVisibility(View.VISIBLE);
                invite_money.setText(je);
            } else {
                invite_money_lin.setVisibility(View.GONE);
            }
        } else {
            invite_money_lin.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 邀请信息数据
     */
    private void myInviteMsg(String response) {
        // Null or empty responses, and replies without a body object, leave the summary unchanged.
        if (response != null && !response.equals("")) {
            JSONObject object = JSONObject.parseObject(response);
            if (object.get("body") != null) {
                JSONObject msgJson = object.getJSONObject("body");
                // Each missing field falls back on its own: a body of {inviteCount: 3} shows count
                // 3 and points 0, and hides the money row.
                if (msgJson.get("inviteCount") != null) {
                    invite_mencount.setText(msgJson.getString("inviteCount"));
                } else {
                    invite_mencount.setText("0");
                }
                if (msgJson.get("invitePoints") != null) {
                    invite_jf.setText(Utils.getNoDecimal(msgJson.getString("invitePoints")));
                } else {
                    invite_jf.setText("0");
                }
                // Unlike setData, visibility here depends only on whether inviteAmount is present,
                // not on a price flag or type.
                if (msgJson.get("inviteAmount") != null) {
                    invite_money_lin.setVisibility(View.VISIBLE);
                    invite_money.setText(Utils.getDecimal(msgJson.get("inviteAmount").toString()));
                } else {
                    invite_money_lin.setVisibility(View.GONE);
                }

            }
        }
    }

    private void myInviteList(String response) {

    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean success, String response, String action) {
        // Failed requests and any action other than myInviteMsg are ignored.
        if (success) {
            if (action.equals("myInviteMsg")) {
                myInviteMsg(response);
            }
        }
    }

    /**
     * Serves the activity's fragment list to the ViewPager, keeping a reference to the list passed
     * in rather than copying it.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 2;
        private String[] tabTitles = new String[]{"邀请对象", "奖励记录"};
        private List<Fragment> mFragments;

        public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match tabTitles; the list must hold at least two fragments or getItem
            // throws IndexOutOfBoundsException for position 1.
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles[position];
        }


    }
}
