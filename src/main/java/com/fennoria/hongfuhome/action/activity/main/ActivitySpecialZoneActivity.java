/*
 * Shows a tabbed screen of activity categories, with one pager fragment per category and a filter
 * panel for status, fee and city. onCreate requests the category list, and parseActivityCategory
 * appends the reply after a local "全部" entry and builds the ViewPager, its adapter and the
 * TabLayout. Tapping the filter text fetches the city list, then opens the filter popup while
 * dimming the window. When the stored "mark" preference is "filtrate_status_fee_city", a String[]
 * EventBus event carries the chosen positions, which onEvent copies into the static filter fields
 * before rebuilding the pages. The fields code, result and msg are shared between the parsers and
 * the callbacks that read them right after parsing.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.NetworkUtils;
import com.fennoria.hongfuhome.action.view.spinner.MyPopMenu;
import com.fennoria.hongfuhome.bean.City;
import com.fennoria.hongfuhome.entity.result.ActivityType;
import com.fennoria.hongfuhome.utils.AnimUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.FiltrateStatusFeeCityPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特别专区
 */

public class ActivitySpecialZoneActivity extends FragmentActivity implements View.OnClickListener, StringAsyncTask, MyPopMenu.PopListener {

    private LinearLayout ll;
    private LinearLayout ll_return;
    private LinearLayout ll_tab;
    private LinearLayout ll_activity_special_zone;
    private ImageView img_up_or_down;
    private RelativeLayout rl_no_network;
    private TextView tv_reload;
    private TextView tv_filtrate;
    private ViewPager viewpager;
    private TabLayout tab_layout;
    private View view;

    /**
     * Written by the parsers and left unchanged when a key is missing or null, so a reply without
     * "code" is judged by an earlier value; code comes from category replies, result from city
     * replies, and msg from both.
     */
    private String code;
    private String result;
    private String msg;

    /**
     * Tab names in page order, so an index chosen in MyPopMenu is also a ViewPager index.
     */
    private List<String> listTitles = new ArrayList<>();
    private List<Fragment> listFragments = new ArrayList<>();//用于ViewPager中的管理
    private List<ActivityType> listActivityTypes = new ArrayList<>();//获取首页的专区标题
    /**
     * Index 0 is the "全部" entry added in onClick before each city request, so server cities start
     * at index 1 and the positions in onEvent index into this list.
     */
    private List<City> listCitys = new ArrayList<>();//城市列表

    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Kept current by the page listener and used to highlight the open page in the dropdown menu.
     */
    private Integer currPageIndex = 0;
    /**
     * Its length is the adapter's page count, so it must be assigned before setAdapter is called.
     */
    private String[] arrayTabTitles;

    /**
     * Filter values written only by onEvent; being static, they outlive this activity and keep the
     * last filter for the rest of the process.
     */
    public static int status = 0;
    public static int price = 0;
    public static String proviceCityId = "";
    public static String proviceCityType = "";
    /**
     * Passed back into the popup so it reopens with the previous choices.
     */
    private int selectedStatusPosition = 0;
    private int selectedFeePosition = 0;
    private int selectedCityPosition = 0;

    private HttpUtils httpUtils;
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    /**
     * Set right after each postJson, 0 for the city request and 1 for the category request, and
     * read by onPostExecut.
     */
    private int mark;//判断当前该执行的请求或解析的方法

    /**
     * A separate callback lets category replies be parsed without consulting mark; errors go to
     * the activity's shared toast.
     */
    private final StringAsyncTask categoryTask = new StringAsyncTask() {
        @Override
        public Object onPostExecut(String jsonString) {
            parseActivityCategory(jsonString);
            if (!"0".equals(code)) {
                Toast.makeText(ActivitySpecialZoneActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        public void onError(VolleyError volleyError) {
            ActivitySpecialZoneActivity.this.onError(volleyError);
        }
    };

    private FiltrateStatusFeeCityPopupWindow filtrateStatusFeeCityPopupWindow;
    /**
     * Empty means no city has been chosen yet, which makes "全部" start selected.
     */
    private String lastSelectedCityName = "";//选择的城市名称
    private AnimUtil animUtil;//透明度变化
    private float alpha = 1.0f;//原生的不透明度是1
    /**
     * Flipped by every changeAlpha call; it starts false, so the first call (popup shown) dims and
     * the next (popup dismissed) brightens.
     */
    private boolean isBright = false;//是否显示原生的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_special_zone);

        init();
        MyApplication.instance.addActivity(this);//activity进行管理
        EventBus.getDefault().register(this);

        httpUtils = new HttpUtils(this);

        // The "全部" type with an empty id is always tab 0, and server categories are appended after
        // it.
        ActivityType activityType = new ActivityType("", "全部");
        listActivityTypes.add(activityType);


        // When offline, the content is hidden and the no-network layout is shown, where tv_reload
        // repeats this same request.
        if (NetworkUtils.isConnectedByState(this)) {
            map.clear();
            httpUtils.postJson("api/activityCategory", new JSONObject(map), categoryTask);
            mark = 1;
            tv_filtrate.setVisibility(View.VISIBLE);
            ll_activity_special_zone.setVisibility(View.VISIBLE);
            rl_no_network.setVisibility(View.GONE);
        } else {
            tv_filtrate.setVisibility(View.INVISIBLE);
            ll_activity_special_zone.setVisibility(View.GONE);
            rl_no_network.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] arrayStrings) {
        // Only the "filtrate_status_fee_city" value of the stored preference (default "type") is
        // handled; any other value ignores the event.
        switch (SharedPreferencesUtil.getString(this, "mark", "type")) {
            case "filtrate_status_fee_city":
                selectedStatusPosition = Integer.parseInt(arrayStrings[0]);
                selectedFeePosition = Integer.parseInt(arrayStrings[1]);
                selectedCityPosition = Integer.parseInt(arrayStrings[2]);
                // Relies on listCitys still holding the last city reply; picking index 0 ("全部")
                // yields an empty id and type.
                lastSelectedCityName = listCitys.get(selectedCityPosition).getName();//把城市名称赋值给全局变量
                proviceCityId = listCitys.get(Integer.parseInt(arrayStrings[2])).getId();
                proviceCityType = listCitys.get(Integer.parseInt(arrayStrings[2])).getType();
                status = selectedStatusPosition;
                price = selectedFeePosition;

                // The page open before the rebuild, restored after the new adapter is set so the
                // user stays on the same tab.
                int index = viewpager.getCurrentItem();

                arrayTabTitles = new String[listActivityTypes.size()];
                listTitles.clear();
                for (int i = 0; i < listActivityTypes.size(); i++) {
                    listTitles.add(listActivityTypes.get(i).getName());
                    arrayTabTitles[i] = listActivityTypes.get(i).getName();

                    // New fragments are created after the static filter fields have been updated,
                    // each with its category id and tab position.
                    com.fennoria.hongfuhome.action.fragment.secondfragment.FragmentActivity fragmentActivity = new com.fennoria.hongfuhome.action.fragment.secondfragment.FragmentActivity(listActivityTypes.get(i).getId());
                    fragmentActivity.setTabPosition(i);
                    listFragments.add(fragmentActivity);
                }
                myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragments);
                viewpager.setAdapter(myFragmentPagerAdapter);
                viewpager.setCurrentItem(0);
                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currPageIndex = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Setting page 0 first and then index lets the listener record the restored page
                // in currPageIndex.
                viewpager.setCurrentItem(index);

                tab_layout.setupWithViewPager(viewpager);
                tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
                break;
        }
    }

    private void init() {
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_activity_special_zone = (LinearLayout) findViewById(R.id.ll_activity_special_zone);
        ll_return.setOnClickListener(this);
        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        tv_filtrate = (TextView) findViewById(R.id.tv_filtrate);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        tv_filtrate.setOnClickListener(this);
        tv_reload.setOnClickListener(this);

        img_up_or_down = (ImageView) findViewById(R.id.img_up_or_down);
        img_up_or_down.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view = (View) findViewById(R.id.view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_filtrate:
                // The list is rebuilt on every tap; "全部" starts selected only when no city was
                // chosen before.
                listCitys.clear();
                if ("".equals(lastSelectedCityName)) {
                    listCitys.add(new City("", "全部", "", true));
                } else {
                    listCitys.add(new City("", "全部", "", false));
                }
                map.clear();
                map.put("status", "2");
                httpUtils.postJson("api/getShopCity", new JSONObject(map), this);
                mark = 0;
                break;
            case R.id.img_up_or_down:
                // Built from the current tab names and highlighting the open page; the choice
                // comes back through typeSelect.
                MyPopMenu myPopMenu = new MyPopMenu(this, listTitles, this);
                myPopMenu.showAsDropDown(view);
                myPopMenu.setSelected(currPageIndex);
                break;
            case R.id.tv_reload:
                if (NetworkUtils.isConnectedByState(this)) {
                    map.clear();
                    httpUtils.postJson("api/activityCategory", new JSONObject(map), categoryTask);
                    mark = 1;
                    tv_filtrate.setVisibility(View.VISIBLE);
                    ll_activity_special_zone.setVisibility(View.VISIBLE);
                    rl_no_network.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "请检查网络并重试", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void typeSelect(int position) {
        // The menu position equals the page index because listTitles is built in page order.
        viewpager.setCurrentItem(position);
    }

    @Override
    public Object onPostExecut(String jsonString) {
        // mark names the request in flight: 0 is the city list and 1 is the category list.
        // Category replies come through categoryTask, so a pending one is never read as cities.
        switch (mark) {
            case 0:
                parseGetShopCity(jsonString);
                // A result of "0" means the city list arrived; otherwise the server message is
                // shown and no popup opens.
                if ("0".equals(result)) {
                    int length = listCitys.size();

                    // Matching is by name, so every city sharing the last chosen name is marked
                    // selected.
                    if (!"".equals(lastSelectedCityName)) {
                        for (int i = 0; i < listCitys.size(); i++) {
                            if (lastSelectedCityName.equals(listCitys.get(i).getName())) {//上次筛选过了
                                listCitys.get(i).setSelected(true);
                            }
                        }
                    }

                    // The popup is built fresh for each reply so it sees the current list and
                    // positions; AnimUtil must exist before changeAlpha uses it.
                    initPopupWindow();
                    animUtil = new AnimUtil();
                    filtrateStatusFeeCityPopupWindow.setAnimationStyle(R.style.popupwindow_anim_left_and_right);
                    filtrateStatusFeeCityPopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                    // Dims the window while the popup is open; the dismiss listener set in
                    // initPopupWindow brightens it again.
                    changeAlpha();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                parseActivityCategory(jsonString);
                if (!"0".equals(code)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return null;
    }

    //请求失败
    @Override
    public void onError(VolleyError volleyError) {
        // Both requests share this single message for any network failure.
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 专区的标题
     *
     * @param jsonString
     */
    private void parseActivityCategory(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                List<ActivityType> list = gson.fromJson(data, new TypeToken<List<ActivityType>>() {
                }.getType());
                // A null or empty category list leaves the pager and tabs untouched.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        listActivityTypes.add(list.get(i));
                    }
                    // The dropdown arrow counts "全部" too: two server categories make three
                    // entries, so the arrow stays hidden, while three make four and show it.
                    if (listActivityTypes.size() > 3) {
                        img_up_or_down.setVisibility(View.VISIBLE);
                    } else {
                        img_up_or_down.setVisibility(View.GONE);
                    }

                    arrayTabTitles = new String[listActivityTypes.size()];
                    listTitles.clear();
                    for (int i = 0; i < listActivityTypes.size(); i++) {
                        listTitles.add(listActivityTypes.get(i).getName());
                        arrayTabTitles[i] = listActivityTypes.get(i).getName();

                        com.fennoria.hongfuhome.action.fragment.secondfragment.FragmentActivity fragmentActivity = new com.fennoria.hongfuhome.action.fragment.secondfragment.FragmentActivity(listActivityTypes.get(i).getId());
                        fragmentActivity.setTabPosition(i);
                        listFragments.add(fragmentActivity);
                    }

                    myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragments);
                    viewpager.setAdapter(myFragmentPagerAdapter);
                    viewpager.setCurrentItem(0);
                    // Keeps currPageIndex in step with swipes and tab taps so the dropdown menu
                    // highlights the right entry.
                    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            currPageIndex = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    // Tabs take their labels from getPageTitle, so they match arrayTabTitles;
                    // scrollable mode fits any number of categories.
                    tab_layout.setupWithViewPager(viewpager);
                    tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the shared fields keep their earlier values, and no pages are
            // built.
            e.printStackTrace();
        }
    }

    private void parseGetShopCity(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                JSONArray list = jsonObject.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    String id = "";
                    String name = "";
                    String type = "";
                    // A null entry still adds a City with empty strings, so each server entry
                    // keeps its position, shifted by one for "全部".
                    if (!list.isNull(i)) {
                        JSONObject jsonObject1 = list.getJSONObject(i);
                        if (jsonObject1.has("id") && !jsonObject1.isNull("id")) {
                            id = jsonObject1.getString("id");
                        }
                        if (jsonObject1.has("name") && !jsonObject1.isNull("name")) {
                            name = jsonObject1.getString("name");
                        }
                        if (jsonObject1.has("type") && !jsonObject1.isNull("type")) {
                            type = jsonObject1.getString("type");
                        }
                    }
                    // Cities start unselected; onPostExecut marks the previous choice afterwards.
                    City city = new City(id, name, type, false);
                    listCitys.add(city);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves pages from the given fragment list but takes the count and titles from
     * arrayTabTitles, so the list must hold at least that many fragments.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> listFragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return arrayTabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return arrayTabTitles[position];
        }
    }

    protected void initPopupWindow() {
        // The popup receives the city list and the three remembered positions so it opens on the
        // previous filter.
        filtrateStatusFeeCityPopupWindow = new FiltrateStatusFeeCityPopupWindow(this, listCitys, selectedStatusPosition, selectedFeePosition, selectedCityPosition);
        filtrateStatusFeeCityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeAlpha();
            }
        });
    }

    private void changeAlpha() {
        // Captures the state before the flip, so a call made while dimmed brightens and a call
        // made while bright dims.
        final boolean toBright = isBright;
        isBright = !isBright;
        // Progress always runs from 0.5 to 1.0 over 300 ms; the direction is chosen inside the
        // listener.
        animUtil.setValueAnimator(0.5f, 1.0f, 300);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                //此处系统会根据上述三个值，计算每次回调的值是多少，我们根据这个值来改变透明度
                if (toBright) {
                    // While brightening, alpha follows progress directly, so progress 0.7 gives
                    // alpha 0.7 and the window ends fully opaque at 1.0.
                    alpha = progress;
                } else if (!toBright) {
                    // While dimming, toBright is false and progress runs 0.5 to 1.0, so alpha =
                    // 1.5 - progress goes from 1.0 down to 0.5; for example, progress 0.7 gives
                    // alpha 0.8.
                    alpha = 1.5f - progress;
                }

                // Writing the window attributes on each tick applies the alpha to the whole
                // activity window behind the popup.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = alpha;
                getWindow().setAttributes(lp);
            }
        });
        animUtil.startAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics tracks the page session; the call is paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate; without it the bus would keep this finished
        // activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
