/*
 * Shows the user's invitation summary (invited count, points, amount) above a two-tab pager whose
 * pages are InviteObjectFragment and YQrecordFragment. The summary comes from posting an empty
 * JSON object to api/myInviteMsg. The reply arrives in onPostExecut, where parseMyInviteMsg fills
 * the result and invite fields before the text views are set. That request is sent again on every
 * tab selection or reselection, and whenever an EventBus String[] event arrives while the stored
 * mark/type is invite_object or reward_record. Selecting a page, or reselecting its tab, also
 * calls sendMessage on that page's fragment.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.fragment.secondfragment.InviteObjectFragment;
import com.fennoria.hongfuhome.action.fragment.secondfragment.YQrecordFragment;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardRecordActivity extends FragmentActivity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return;

    private TextView tv_people_number;
    private TextView tv_point;
    private TextView tv_sum;

    private TabLayout tab_layout;
    private ViewPager viewpager;

    /**
     * Shared with the adapter, which reads this same list; index 0 must hold the
     * InviteObjectFragment and index 1 the YQrecordFragment, because the listeners cast by
     * position.
     */
    private List<Fragment> listFragments = new ArrayList<>();

    private InviteObjectFragment inviteObjectFragment;  //邀请对象
    private YQrecordFragment yQrecordFragment;         //奖励记录
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    private HttpUtils httpUtils;

    private Intent intent;

    /**
     * Tells onPostExecut which request a reply belongs to; every request in this class uses 0, the
     * only case handled there.
     */
    private int mark;

    private LinearLayout ll_sum;

    private String result, resultMsg,msg;

    /**
     * Shown only if a reply omits a key. The parser writes a field only when its key is present
     * and non-null, so a later reply missing a key keeps the earlier value on screen.
     */
    private String inviteCount="0", invitePoints="0", inviteAmount ="0.00";


    private void init()
    {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_sum = (LinearLayout) findViewById(R.id.ll_sum);
        ll_return.setOnClickListener(this);

        tv_people_number = (TextView) findViewById(R.id.tv_people_number);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_sum = (TextView) findViewById(R.id.tv_sum);


        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_record);
        init();

        MyApplication.instance.addActivity(this);

        EventBus.getDefault().register(this);

        httpUtils = new HttpUtils(this);

        map.clear();
        // The empty map serializes to {}, so the request carries no parameters.
        httpUtils.postJson("api/myInviteMsg", new JSONObject(map), this);
        mark = 0;

        //注册对象
        inviteObjectFragment = new InviteObjectFragment();
        yQrecordFragment = new YQrecordFragment();
        listFragments.add(inviteObjectFragment);
        listFragments.add(yQrecordFragment);

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragments);
        viewpager.setAdapter(myFragmentPagerAdapter);
        viewpager.setCurrentItem(0);

        //viewpager绑定事件
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                viewpager.setCurrentItem(position);
                // Position 0 is the invite-object page and any other position the record page;
                // getItem returns the instance already held in listFragments, not a new fragment.
                if(position == 0)
                {
                    InviteObjectFragment inviteObjectFragment = (InviteObjectFragment) myFragmentPagerAdapter.getItem(position);
                    inviteObjectFragment.sendMessage();
                }
                else
                {
                    YQrecordFragment yQrecordFragment = (YQrecordFragment) myFragmentPagerAdapter.getItem(position);
                    yQrecordFragment.sendMessage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        //tablayout绑定事件
        tab_layout.setupWithViewPager(viewpager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager above links the tabs to the pager, so tab titles come from
        // getPageTitle and a tab tap also moves the pager, reaching both this listener and
        // onPageSelected.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A newly selected tab only refreshes the summary header here; the page's fragment
                // is notified through onPageSelected instead.
                map.clear();
                httpUtils.postJson("api/myInviteMsg", new JSONObject(map), RewardRecordActivity.this);
                mark = 0;

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Reselecting does not change the page, so onPageSelected does not fire; this
                // branch therefore refreshes the header and also calls sendMessage on the current
                // fragment itself.
                map.clear();
                httpUtils.postJson("api/myInviteMsg", new JSONObject(map), RewardRecordActivity.this);
                mark = 0;

                if(tab.getPosition() == 0)
                {
                    InviteObjectFragment inviteObjectFragment = (InviteObjectFragment) myFragmentPagerAdapter.getItem(tab.getPosition());
                    inviteObjectFragment.sendMessage();
                }
                else
                {
                    YQrecordFragment yQrecordFragment = (YQrecordFragment) myFragmentPagerAdapter.getItem(tab.getPosition());
                    yQrecordFragment.sendMessage();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] arrayStrigs)
    {
        // The event payload is never read; only the preference mark/type decides whether the
        // summary is reloaded, and any other type is ignored.
        String type = SharedPreferencesUtil.getString(this, "mark", "type");

        switch(type)
        {
            case "invite_object":
            case "reward_record":
                map.clear();
                httpUtils.postJson("api/myInviteMsg", new JSONObject(map), RewardRecordActivity.this);
                mark = 0;
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_return:
                finish();
                break;
        }
    }

    @Override
    public Object onPostExecut(String json)
    {
        switch(mark)
        {
            case 0:
                parseMyInviteMsg(json);
                // "0" is treated as success; any other result shows the server's resultMsg as a
                // toast and leaves the labels unchanged.
                if("0".equals(result))
                {
                    tv_people_number.setText(inviteCount);
                    tv_point.setText(invitePoints);
                    tv_sum.setText(inviteAmount);

                    // Replaces the raw amount set just above with a two-decimal form, e.g. "12.5"
                    // becomes "12.50"; the amount text must parse as a double.
                    tv_sum.setText(new DecimalFormat("0.00").format(Double.parseDouble(inviteAmount)));
                }
                else
                {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return null;
    }

    @Override
    public void onError(VolleyError volleyError)
    {
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    private void parseMyInviteMsg(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);

            // Each key is copied only when present and not JSON null, so absent keys keep the
            // previous value; a reply that is not valid JSON is only logged.
            if(jsonObject.has("result") && !jsonObject.isNull("result"))
            {
                result = jsonObject.getString("result");
            }

            if(jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg"))
            {
                resultMsg = jsonObject.getString("resultMsg");
            }

            if(jsonObject.has("msg") && !jsonObject.isNull("msg"))
            {
                msg = jsonObject.getString("msg");
            }

            if(jsonObject.has("body") && !jsonObject.isNull("body"))
            {
                JSONObject json_body = jsonObject.getJSONObject("body");

                if(json_body.has("inviteCount") && !json_body.isNull("inviteCount"))
                {
                    // Android's getString also converts numbers, so a count of 5 in the reply
                    // becomes "5".
                    inviteCount = json_body.getString("inviteCount");
                }

                if(json_body.has("invitePoints") && !json_body.isNull("invitePoints"))
                {
                    invitePoints = json_body.getString("invitePoints");
                }

                if(json_body.has("inviteAmount") && !json_body.isNull("inviteAmount"))
                {
                    inviteAmount = json_body.getString("inviteAmount");
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Serves the fixed fragment list with titles from arrayTabTitles; getCount is hard-coded to 2,
     * so the list and the title array must each keep exactly two entries in matching order.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter
    {
        private List<Fragment> listFragments;

        private String[] arrayTabTitles = {"邀请对象", "奖励记录"};

        public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> listFragments)
        {
            super(fragmentManager);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position)
        {
            return listFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return arrayTabTitles[position];
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
