/*
 * Shows the activity area as a set of swipeable category tabs. initview seeds the category list
 * with a local 全部 entry whose id is "0", and initData requests the categories from the server.
 * onResponse hands the reply to activityCategory, which appends the parsed categories and has
 * loadViewPager build one ActionFragment per entry. A filter dialog reports back through submit,
 * which stores the choice in the static fields and rebuilds the pager while keeping the current
 * tab. A drop-down tab menu reports back through typeSelect, and the pager's selected page is
 * mirrored into currPageIndex so the menu can highlight it.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseFragment;
import com.fennoria.hongfuhome.action.fragment.secondfragment.ActionFragment;
import com.fennoria.hongfuhome.action.view.ChooseShowDialog;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.spinner.MyPopMenu;
import com.fennoria.hongfuhome.entity.result.ActivityCategory;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionCenterActivity extends BaseFragment implements BaseCalback.OnPostResponseListener , ChooseShowDialog.MyListener ,MyPopMenu.PopListener {
    /**
     * Filter values last chosen in the dialog. They are public and static, so they can be read
     * without a reference to this screen, and both stay 0 until submit runs.
     */
    public static Integer status = 0;
    public static Integer priceType =0;
    private MyPtrClassicFrame ptrLayout;
    private TextView rightTextView;
    private ImageView iv_down;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_list;
    }
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private View view_line;
    private String [] tabTitles;
    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Tab shown when the pager is first built; nothing here changes it from 0.
     */
    private int inFragmentPage = 0;

    @Override
    protected void initview() {
        Leftbtn(R.mipmap.arrow_left);
        setTitle("活动专区");
        RightTextbtn("筛选");
        view_line = this.findViewById(R.id.view_line);
        rightTextView =(TextView)findViewById(R.id.header_right_text);
        rightTextView.setTextColor(getResources().getColor(R.color.lime)); //lime
        iv_down = (ImageView)findViewById(R.id.iv_down);
        iv_down.setOnClickListener(this);

        // This local entry is added before any server data, so it always becomes the first tab.
        // For example, 4 categories from the server give the pager 5 tabs.
        ActivityCategory activityCategory1 = new ActivityCategory();
        activityCategory1.setId("0");

        activityCategory1.setName("全部");
        list.add(activityCategory1);
    }

    @Override
    protected void initData() {

        Map<String, Object> params = new HashMap<>();
        HttpPostHelper.activityCategory(this, params);

    }
    @Override
    protected void setListener() {

    }

    /**
     * Categories backing the tabs, in tab order; filled first by initview and then by
     * activityCategory.
     */
    List<ActivityCategory> list = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                ActionCenterActivity.this.finish();
                break;
            case R.id.header_right:
                    ChooseShowDialog chooseShowDialog = ChooseShowDialog.getInstance();
                chooseShowDialog.show(getSupportFragmentManager(),null);
                // Filter choices come back through submit.
                chooseShowDialog.setListener(this);
                break;
            case R.id.iv_down:
                MyPopMenu myPopMenu = new MyPopMenu( ActionCenterActivity.this,titles,this );
                myPopMenu.showAsDropDown(view_line);
                // Highlights the tab last reported by onPageSelected.
                myPopMenu.setSelected(currPageIndex);
                break;
            default:

                break;
        }
    }


    /**
     * Builds one ActionFragment per category, passing the category id and its tab index, then
     * attaches a new adapter to the pager and the tab strip.
     */
    public void loadViewPager(){
        tabTitles=new String[list.size()];
        titles.clear();
        for(int i = 0;i<list.size();i++){
            titles.add(list.get(i).getName());
            tabTitles[i] =list.get(i).getName();
            ActionFragment fragment =  new ActionFragment(this,list.get(i).getId());
            fragment.setTabPos(i);
            mFragments.add(fragment);
        }

        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setCurrentItem(inFragmentPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

    }



    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public SimpleFragmentPagerAdapter(FragmentManager fm,List<Fragment> mFragments) {
            super(fm);
            this.mFragments=mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from tabTitles rather than from mFragments, so getItem needs at
            // least that many fragments in the list.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }





    /**
     * Expects a JSON object whose data field is an array of categories. A null result, a missing
     * data field or an empty array never reaches loadViewPager, so the screen gets no tabs.
     */
    public void activityCategory(String results){

        if(results != null){
            JSONObject json = JSONObject.parseObject(results);
            if(json.get("data") != null){
                String info = json.get("data").toString();
                Gson gson = new Gson();
                List<ActivityCategory> categoryList = gson.fromJson(info, new TypeToken<List<ActivityCategory>>() {
                }.getType());

                if(categoryList != null){
                    if(categoryList.size()>0){
                        for(int i=0;i<categoryList.size();i++){
                            list.add(categoryList.get(i));
                        }
                        loadViewPager();
                        // The tab menu arrow appears only when the server sends more than 3
                        // categories, not counting the local 全部 entry. For example, 3 categories
                        // give 4 tabs and no arrow.
                        if (categoryList.size()>3){
                            iv_down.setVisibility(View.VISIBLE);
                        }else{
                            iv_down.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

    }


    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean isOK, String results, String action) {
        if(isOK){

            // Only the category request is handled; failed responses are ignored.
            if (action.equals("activityCategory")){
                activityCategory(results);
            }
        }

    }

    @Override
    public void submit(Integer statusIn,Integer priceIn) {

        status = statusIn;
        priceType = priceIn;
        // Before the categories arrive there is no pager, so the filter is only stored.
        if (viewPager == null) {
            return;
        }
        // The tab index is read before rebuilding, so the user stays on the same category after
        // the new adapter is attached.
        Integer currTab = viewPager.getCurrentItem();
        loadViewPager();
        viewPager.setCurrentItem(currTab);

    }

    /**
     * Kept in step with the pager by the page listener set up in loadViewPager.
     */
    private Integer currPageIndex = 0;
    @Override
    public void typeSelect(int position) {
        viewPager.setCurrentItem(position);
    }


}
