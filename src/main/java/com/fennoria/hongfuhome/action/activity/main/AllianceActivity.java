/*
 * Lists shops page by page for one of three sources, chosen by the int extra keyed by TGA, with a
 * category filter, a sort order and pull-to-refresh. initview sets the title, wires the
 * pull-to-refresh handler, fills the sort menu and starts the category request whose reply fills
 * the first menu. initData then sends the first list request. Every list request goes through
 * getData, which turns the current source, both menu positions, the stored location and curPage
 * into parameters. onResponse passes the reply to getShopLists, which replaces the list for page 1
 * or appends to it for later pages. Picking a menu item resets curPage to 1 and reloads, and
 * tapping a shop opens AllianceDetailActivity with that shop's id.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.main.SearchResultBusinessFragmentAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.spinner.PopMenu;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.LocalData;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.entity.result.getShopTypeResultEntity;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllianceActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    /**
     * Also used as the intent extra key for sourceType.
     */
    public static final String TGA = "AllianceActivity";
    private PopMenu popMenu1;
    private PopMenu popMenu2;
    private LinearLayout activity_alliance_spnner1_lin;
    private LinearLayout activity_alliance_spnner2_lin;
    private TextView activity_alliance_spnner1_text;
    private TextView activity_alliance_spnner2_text;
    private ImageView activity_alliance_spnner1_img;
    private ImageView activity_alliance_spnner2_img;
    private MyPtrClassicFrame ptrLayout;
    private String[] data1;
    /**
     * Sort options; getData maps their positions to request parameters.
     */
    private String [] data2 = {"距离最近","好评优先"};
    private ListView activity_alliance_listview;
    private SearchResultBusinessFragmentAdapter searchResultBusinessFragmentAdapter;
    /**
     * One-based page to request next. Load-more raises it, while refresh and menu picks reset it
     * to 1. A failed later page lowers it again.
     */
    private Integer curPage = 1;
    private String areaid = "1";
    private int data2possion = 0;  //选择第二个spnner 的位置
    private int data1possion = 0;   //选择第一个spnner 的位置
    private int sourceType = 0 ;   // 0 海市商盟  1 公司网点  2 返利特区
    private LinearLayout no_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alliance;
    }

    @Override
    protected void initview() {


        // A missing extra means 0; values other than 0, 1 and 2 leave the title unset.
        sourceType = getIntent().getIntExtra(TGA,0);

        Leftbtn(R.mipmap.arrow_left);
        if(sourceType == 0){
            SetTitle("海市商盟");
        }else if(sourceType == 1){
            SetTitle("公司网点");
        }else if(sourceType == 2){
            SetTitle("返利特区");
        }


        ptrLayout = (MyPtrClassicFrame)findViewById(R.id.activity_alliance_container);
        activity_alliance_spnner1_lin = (LinearLayout)findViewById(R.id.activity_alliance_spnner1_lin);
        activity_alliance_spnner1_lin.setOnClickListener(this);
        activity_alliance_spnner2_lin = (LinearLayout)findViewById(R.id.activity_alliance_spnner2_lin);
        activity_alliance_spnner2_lin.setOnClickListener(this);
        activity_alliance_spnner1_text = (TextView)findViewById(R.id.activity_alliance_spnner1_text);
        activity_alliance_spnner1_img = (ImageView)findViewById(R.id.activity_alliance_spnner1_img);
        activity_alliance_spnner2_text = (TextView)findViewById(R.id.activity_alliance_spnner2_text);
        activity_alliance_spnner2_img = (ImageView)findViewById(R.id.activity_alliance_spnner2_img);
        activity_alliance_listview = (ListView)findViewById(R.id.activity_alliance_listview);

        no_count = (LinearLayout)findViewById(R.id.no_count);

        MaterialHeader header = new MaterialHeader(this);
        int[] colors = { getResources().getColor(R.color.springgreen),
                getResources().getColor(R.color.lime),
                getResources().getColor(R.color.greens)}; //springgreen  , lime, greens

        header.setColorSchemeColors(colors);

        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        // Both gestures wait 1500 ms before requesting. The indicator is closed right after
        // getData returns, not when the reply arrives.
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Asks for the following page; getShopLists then appends it to the current
                        // rows.
                        curPage += 1;
                        getData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        getData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }


        });

        popMenu1 =new PopMenu(this);
        popMenu2 =new PopMenu(this);

        // Category menu items come from a network call, so popMenu1 stays empty until that call
        // answers.
        getSpinnerData();

        popMenu2.addItems(data2);



    }

    /**
     * Server categories without the 全部 entry, so index i here is menu position i+1.
     */
    private List<getShopTypeResultEntity> list;
    @Override
    protected void initData() {
        getData();
    }

    /**
     * Rows shown in the list view, in the same order, so a row position indexes this list
     * directly.
     */
    private List<Shop> infoList;

    //获取列表数据
    private void getData(){
        Map<String, Object> params = new HashMap<>();

        // Source 0 sends isUnion 1, source 1 sends isUnion 2, and source 2 sends no isUnion at
        // all.
        if (sourceType == 0){
            params.put("isUnion","1");
        }

        if (sourceType == 1){
            params.put("isUnion","2");
        }


        // Position 0 is 全部, so no typeId is sent. Other positions are shifted by one into list;
        // for example, position 2 picks list.get(1).
        if(data1possion != 0 ){
            if(list != null){
                if(list.size()>0){
                    params.put("typeId", list.get(data1possion-1).getId());
                }
            }
        }

        // Coordinates are read from locally saved data on every request.
        LocalData localData = Utils.SharedGetLocalData(this);
        params.put("myLongitude", localData.getLongitude());
        params.put("myLatitude", localData.getLatitude());

        // Sort position 0 (距离最近) sends isDistance, and position 1 (好评优先) sends isLevel.
        if (data2possion == 0){
            params.put("isDistance","1");
        }else{
            params.put("isLevel","1");
        }
        // Pages hold 10 rows, and curPage is sent as text.
        params.put("pageIndex",curPage.toString());
        params.put("pageSize","10");
        params.put("isExist","1");
        HttpPostHelper.getShopLists(this, params);
    }
    private void getShopLists(String results){

        if(results != null){
            JSONObject json = JSONObject.parseObject(results);
            // The shop array is read from body.distanceList.data. If data is absent, the rows and
            // the empty view are left unchanged.
            if(json.getJSONObject("body").getJSONObject("distanceList").get("data") != null){
                String info = json.getJSONObject("body").getJSONObject("distanceList").get("data").toString();
                List<Shop> shops = gson.fromJson(info, new TypeToken<List<Shop>>() {
                }.getType());
                // Page 1, or the first reply of all, replaces the rows with a new adapter. Later
                // pages are appended to infoList and handed to the existing adapter.
                if (curPage == 1 || searchResultBusinessFragmentAdapter == null) {
                    infoList = shops;
                    searchResultBusinessFragmentAdapter = new SearchResultBusinessFragmentAdapter(this, "", infoList);
                    activity_alliance_listview.setAdapter(searchResultBusinessFragmentAdapter);
                }else{
                    if(infoList != null){
                        if(shops != null){
                            if(shops.size()>0){
                                for (Shop shop : shops){
                                    infoList.add(shop);
                                }
                            }

                        }
                    }
                    searchResultBusinessFragmentAdapter.setData(infoList);
                }

                // The empty view shows when no rows remain after this reply, for example when page
                // 1 returns an empty array.
                if (infoList != null && infoList.size()>0){
                    no_count.setVisibility(View.GONE);
                    activity_alliance_listview.setVisibility(View.VISIBLE);
                }else{
                    no_count.setVisibility(View.VISIBLE);
                    activity_alliance_listview.setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * Builds data1 as 全部 followed by each category name, so data1 has one more entry than list.
     * With 3 categories, the menu has 4 items.
     */
    private void getSpinnerData(){
        Map params = new HashMap();
        params.put("userid", Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().request(this, "getShopType", params, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map result) {
                Gson gson = new Gson();
                // The list field is turned back into JSON text so Gson can map it onto the entity
                // type.
                String info = gson.toJson(result.get("list"));
                list =  gson.fromJson(info,new TypeToken<List<getShopTypeResultEntity>>(){}.getType());
                if(!list.equals("")){
                    if(list.size()>0){
                        data1 = new String[list.size()+1];
                        data1[0] = "全部";
                        for(int i=0;i<list.size();i++){
                            data1[i+1] =list.get(i).getName();
                        }
                        popMenu1.addItems(data1);
                    }
                }

            }

            @Override
            public void Error( String error) {
                showToast(error);
            }
        }); //获取板块

    }

    @Override
    protected void setListener() {
        popMenu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new category means new results, so paging restarts at 1.
                data1possion = position;
                activity_alliance_spnner1_text.setText(data1[position]);
                activity_alliance_spnner1_img.setImageResource(R.mipmap.spnner_down);
                popMenu1.dismiss();
                curPage = 1;
                getData();
            }
        });


        // Restores the down arrow however the menu closes, including a tap outside it.
        popMenu1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                activity_alliance_spnner1_img.setImageResource(R.mipmap.spnner_down);
            }
        });
        popMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new sort order restarts paging the same way as a category change.
                data2possion = position;
                activity_alliance_spnner2_text.setText(data2[position]);
                activity_alliance_spnner2_img.setImageResource(R.mipmap.spnner_down);
                popMenu2.dismiss();
                curPage = 1;
                getData();

            }
        });

        popMenu2.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                activity_alliance_spnner2_img.setImageResource(R.mipmap.spnner_down);
            }
        });

        activity_alliance_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into infoList.
                String id1 = infoList.get(position).getId();
                startActivity(new Intent().putExtra("id",id1).setClass(AllianceActivity.this,AllianceDetailActivity.class));
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_alliance_spnner1_lin:
                // The arrow points up while the menu is open; the dismiss listener turns it back.
                activity_alliance_spnner1_img.setImageResource(R.mipmap.spnner_up);
                popMenu1.showAsDropDown(v);
                break;
            case R.id.activity_alliance_spnner2_lin:
                activity_alliance_spnner2_img.setImageResource(R.mipmap.spnner_up);
                popMenu2.showAsDropDown(v);
                break;
            case R.id.back:
                AllianceActivity.this.finish();
                break;

        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean isOK, String results, String action) {
        // Only getShopLists replies are handled on success.
        if (isOK){
            if(action.equals("getShopLists")){
                getShopLists(results);
            }
        }else if("getShopLists".equals(action) && curPage > 1){
            curPage -= 1;
        }

    }
}
