/*
 * Shows a paged list of shops, filtered by shop type or by region, by one of two rank options and
 * by city, and opens a detail screen for a tapped shop. On a connected start it runs a chain of
 * requests: shop types, then regions, then page 1 of the shop list, with each step sent from the
 * previous reply. Every request body is rebuilt in the shared map. Replies reach onPostExecut
 * through replyAs, which tags each one with mark. Filter menus, pull-to-refresh, load-more and a
 * city picked in a popup each rebuild the list query from the same fields and ask for the list
 * again.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.main.ShopListListViewAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.NetworkUtils;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.spinner.PopMenu;
import com.fennoria.hongfuhome.bean.City;
import com.fennoria.hongfuhome.entity.result.Region;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.entity.result.ShopType;
import com.fennoria.hongfuhome.utils.AnimUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.CityPopupWindow;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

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
 * Implements StringAsyncTask so its own onPostExecut and onError can take the replies and errors
 * that the replyAs wrappers forward after setting mark.
 */
public class HaiShiShangMengActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, StringAsyncTask {

    /**
     * Root layout used only as the anchor when the city popup is shown at the bottom of the
     * window.
     */
    private LinearLayout ll;
    /**
     * Built anew by initPopupWindow on every successful city reply, so each showing gets the
     * freshly loaded city list.
     */
    private CityPopupWindow cityPopupWindow;

    private HttpUtils httpUtils;
    /**
     * Shared request body for every call; each builder clears it and refills it before posting.
     * All builders run on the main thread (click handlers, posted runnables, MAIN-mode events and
     * reply handling), so two builds never interleave.
     */
    private Map<String,Object> map;
    /**
     * Nested user block, sent only inside the getShopType envelope.
     */
    private Map<String,String> params;
    /**
     * Set by the parse methods only when the reply carries the key, so a reply without "result"
     * leaves the previous reply's value in place for the "0" check that follows.
     */
    private String result;
    private String msg;
    /**
     * Empty until a city is picked, and sent as empty strings in every list query until then.
     */
    private String proviceCityId="";
    private String proviceCityType="";
    /**
     * Name of the last picked city; when the city list is reloaded, entries with this name are
     * marked selected, and while it is empty the leading all entry is marked instead.
     */
    private String lastSelectedCityName="";
    // which request the response being handled belongs to: 0 city, 1 shop type, 2 region, 3 shop list
    private int mark;
    /**
     * Holds the launch intent after onCreate and is overwritten with the detail intent when a shop
     * is tapped.
     */
    private Intent intent;

    /**
     * The index here is data2possion: index 0 sends isDistance and any other index sends isLevel.
     */
    private String[] arrayRankConditions={"距离最近","好评优先"};
    /**
     * Slot 0 holds the all label and slot i+1 holds the name of listShopTypes item i, so a menu
     * position n maps to list index n-1. arrayRegionNames uses the same layout.
     */
    private String[] arrayShopTypeNames;
    private String[] arrayRegionNames;
    /**
     * One-based page number of the list. Load-more raises it before asking, and a failed later
     * page lowers it again.
     */
    private int currentPage=1;
    /**
     * Menu positions of the rank, shop-type and region choices. For type and region, 0 means the
     * all entry and no filter key is sent.
     */
    private int data2possion=0;
    private int data1possion=0;
    private int data3possion=0;
    /**
     * Read from the launch intent: 0 gives the shop-type menu and city picker with isUnion "1",
     * and 1 gives the region menu with isUnion "2".
     */
    private int type=0;
    /**
     * Created anew each time the city popup opens; the popup's dismiss listener reuses that
     * instance.
     */
    private AnimUtil animUtil;
    /**
     * Current window alpha, written by changeAlpha on every animation step.
     */
    private float alpha = 1;
    /**
     * False means the next changeAlpha call dims the window, and true means it brightens it. The
     * flag flips at the end of each animation.
     */
    private boolean is_anim_out = false;

    private LinearLayout ll_return;
    private LinearLayout ll_shop;
    private LinearLayout ll_shop_type;
    private LinearLayout ll_rank_condition;
    private LinearLayout ll_region;
    private ImageView img_shop_type;
    private ImageView img_rank_condition;
    private ImageView img_region;
    private TextView tv_city;
    private TextView tv_shop_type;
    private TextView tv_rank_condition;
    private TextView tv_region;
    private LinearLayout ll_no_content;
    private RelativeLayout rl_no_network;
    private TextView tv_title;
    private TextView tv_reload;
    private ListView lv_shop_list;
    private MyPtrClassicFrame my_ptrclassic_frame;

    private PopMenu popMenuShopType;
    private PopMenu popMenuRankCondition;
    private PopMenu popMenuRegionName;

    /**
     * Replaced by the Gson list in parseGetShopType; filter position n reads item n-1.
     */
    private List<ShopType> listShopTypes=new ArrayList<>();
    private List<Region> listRegions=new ArrayList<>();
    /**
     * Null until the first list reply; onItemClick indexes it by row position.
     */
    private List<Shop> listShops;

    private ShopListListViewAdapter shopListListViewAdapter;

    /**
     * Index 0 is always the all entry added in onClick, and server cities follow from index 1. The
     * index that onEvent receives selects from this list.
     */
    private List<City> listCitys=new ArrayList<>();
    /**
     * Handed to CityPopupWindow with the list each time the popup is built.
     */
    private int selectedCityPosition=0;

    /**
     * Binds views and registers this activity as click listener; it needs the content view, so
     * onCreate calls it right after setContentView.
     */
    private void init() {
        rl_no_network= (RelativeLayout) findViewById(R.id.rl_no_network);
        ll= (LinearLayout) findViewById(R.id.ll);
        ll_return= (LinearLayout) findViewById(R.id.ll_return);
        ll_shop= (LinearLayout) findViewById(R.id.ll_shop);
        ll_shop_type= (LinearLayout) findViewById(R.id.ll_shop_type);
        ll_rank_condition= (LinearLayout) findViewById(R.id.ll_rank_condition);
        ll_region= (LinearLayout) findViewById(R.id.ll_region);
        ll_no_content= (LinearLayout) findViewById(R.id.ll_no_content);
        ll_return.setOnClickListener(this);
        ll_shop_type.setOnClickListener(this);
        ll_rank_condition.setOnClickListener(this);
        ll_region.setOnClickListener(this);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_city= (TextView) findViewById(R.id.tv_city);
        tv_shop_type= (TextView) findViewById(R.id.tv_shop_type);
        tv_rank_condition= (TextView) findViewById(R.id.tv_rank_condition);
        tv_region= (TextView) findViewById(R.id.tv_region);
        tv_reload= (TextView) findViewById(R.id.tv_reload);
        tv_city.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        img_shop_type= (ImageView) findViewById(R.id.img_shop_type);
        img_rank_condition= (ImageView) findViewById(R.id.img_rank_condition);
        img_region= (ImageView) findViewById(R.id.img_region);
        lv_shop_list= (ListView) findViewById(R.id.lv_shop_list);
        lv_shop_list.setOnItemClickListener(this);
        my_ptrclassic_frame= (MyPtrClassicFrame) findViewById(R.id.my_ptrclassic_frame);
    }

    /**
     * Sets up the screen for the mode from the launch intent, starts the request chain when online
     * or shows the retry panel when not, and then wires the pull frame and the three filter menus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hai_shi_shang_meng);
        init();
        MyApplication.instance.addActivity(this);
        EventBus.getDefault().register(this);
        map=new HashMap<>();
        params=new HashMap<>();
        httpUtils=new HttpUtils(HaiShiShangMengActivity.this);
        intent=getIntent();
        type=intent.getIntExtra("HaiShiShangMengJoinActivity",0);
        // Any value other than 0 takes the else branch, so the screen shows the region layout, yet
        // the query builders send no isUnion for it, since they handle only 0 and 1.
        if (type==0){
            tv_title.setText("海市商盟");
            ll_shop_type.setVisibility(View.VISIBLE);
            ll_region.setVisibility(View.GONE);
            tv_city.setVisibility(View.VISIBLE);
        }else {
            tv_title.setText("公司网点");
            ll_shop_type.setVisibility(View.GONE);
            ll_region.setVisibility(View.VISIBLE);
            tv_city.setVisibility(View.INVISIBLE);
        }
        // When offline, the list area stays hidden until tv_reload succeeds in onClick.
        if (NetworkUtils.isConnectedByState(HaiShiShangMengActivity.this)){
            ll_shop.setVisibility(View.VISIBLE);
            rl_no_network.setVisibility(View.GONE);
            map.clear();
            map.put("app","android");
            map.put("cmd","getShopType");
            // The timestamp is in whole seconds. This envelope shape (app, cmd, ts, version,
            // params) is used only for the shop-type request; the other calls post flat bodies.
            map.put("ts",System.currentTimeMillis()/1000);
            map.put("version","1.0");
            params.clear();
            params.put("userid",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"user_info","user_id"));
            map.put("params",params);
            // replyAs(1) tags this reply as a shop-type reply, and its success then sends the
            // region request.
            httpUtils.postJson("api/getShopType",new JSONObject(map),replyAs(1));
            mark=1;
        }else if (!NetworkUtils.isConnectedByState(HaiShiShangMengActivity.this)){
            ll_shop.setVisibility(View.GONE);
            rl_no_network.setVisibility(View.VISIBLE);
        }
        // Material-style pull header; it is both the header view and a UI handler, so it reacts to
        // pull progress.
        final MaterialHeader materialHeader=new MaterialHeader(HaiShiShangMengActivity.this);
        materialHeader.setColorSchemeColors(new int[]{
                getResources().getColor(R.color.springgreen),
                getResources().getColor(R.color.lime),
                getResources().getColor(R.color.greens)
        });
        my_ptrclassic_frame.setHeaderView(materialHeader);
        my_ptrclassic_frame.addPtrUIHandler(materialHeader);
        // Both pull directions wait 1500 before building the query, then share the same body
        // builder and differ only in the page number.
        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage++;
                        map.clear();
                        if (type==0){
                            map.put("isUnion","1");
                        }else if (type==1){
                            map.put("isUnion","2");
                        }
                        // Position 0 of each menu is the all entry, so a type position of 2 sends
                        // the id of listShopTypes.get(1), and position 0 sends no typeId.
                        if (data1possion!=0&&listShopTypes!=null&&listShopTypes.size()>0){
                            map.put("typeId",listShopTypes.get(data1possion-1).getId());
                        }
                        if (data3possion!=0&&listRegions!=null&&listRegions.size()>0){
                            map.put("regionId",listRegions.get(data3possion-1).getId());
                        }
                        // Location comes from stored preferences, not a live fix, and is sent as
                        // the stored strings.
                        map.put("myLongitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","longitude"));
                        map.put("myLatitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","latitude"));
                        // Only one rank key is sent: the first rank option sends isDistance and
                        // the second sends isLevel.
                        if (data2possion==0) {
                            map.put("isDistance","1");
                        }else {
                            map.put("isLevel","1");
                        }
                        map.put("pageIndex",""+currentPage);
                        map.put("pageSize","10");
                        map.put("isExist","1");
                        map.put("proviceCityId",proviceCityId);
                        map.put("proviceCityType",proviceCityType);
                        httpUtils.postJson("api/getShopLists",new JSONObject(map),replyAs(3));
                        mark=3;
                        // The frame is released as soon as the request is posted, not when the
                        // reply arrives, so the indicator closes while the page is still loading.
                        my_ptrclassic_frame.refreshComplete();
                    }
                },1500);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage=1;
                        map.clear();
                        if (type==0){
                            map.put("isUnion","1");
                        }else if (type==1){
                            map.put("isUnion","2");
                        }
                        if (data1possion!=0&&listShopTypes!=null&&listShopTypes.size()>0){
                            map.put("typeId",listShopTypes.get(data1possion-1).getId());
                        }
                        if (data3possion!=0&&listRegions!=null&&listRegions.size()>0){
                            map.put("regionId",listRegions.get(data3possion-1).getId());
                        }
                        map.put("myLongitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","longitude"));
                        map.put("myLatitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","latitude"));
                        if (data2possion==0) {
                            map.put("isDistance","1");
                        }else {
                            map.put("isLevel","1");
                        }
                        map.put("pageIndex",""+currentPage);
                        map.put("pageSize","10");
                        map.put("isExist","1");
                        map.put("proviceCityId",proviceCityId);
                        map.put("proviceCityType",proviceCityType);
                        httpUtils.postJson("api/getShopLists",new JSONObject(map),replyAs(3));
                        mark=3;
                        my_ptrclassic_frame.refreshComplete();
                    }
                },1500);
            }
        });
        // The rank menu is filled here from the fixed array; the type and region menus are filled
        // later, when their replies arrive in onPostExecut.
        popMenuShopType=new PopMenu(HaiShiShangMengActivity.this);
        popMenuRankCondition=new PopMenu(HaiShiShangMengActivity.this);
        popMenuRegionName=new PopMenu(HaiShiShangMengActivity.this);
        popMenuRankCondition.addItems(arrayRankConditions);
        popMenuShopType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data1possion=position;
                tv_shop_type.setText(arrayShopTypeNames[position]);
                img_shop_type.setImageResource(R.mipmap.spnner_down);
                popMenuShopType.dismiss();
                currentPage=1;
                map.clear();
                if (type==0){
                    map.put("isUnion","1");
                }else if (type==1){
                    map.put("isUnion","2");
                }
                if (data1possion!=0&&listShopTypes!=null&&listShopTypes.size()>0){
                    map.put("typeId",listShopTypes.get(data1possion-1).getId());
                }
                if (data3possion!=0&&listRegions!=null&&listRegions.size()>0){
                    map.put("regionId",listRegions.get(data3possion-1).getId());
                }
                map.put("myLongitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","longitude"));
                map.put("myLatitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","latitude"));
                if (data2possion==0) {
                    map.put("isDistance","1");
                }else {
                    map.put("isLevel","1");
                }
                map.put("pageIndex",""+currentPage);
                map.put("pageSize","10");
                map.put("isExist","1");
                map.put("proviceCityId",proviceCityId);
                map.put("proviceCityType",proviceCityType);
                httpUtils.postJson("api/getShopLists",new JSONObject(map),replyAs(3));
                mark=3;
            }
        });
        // Restores the down arrow however the menu closes, whether by a pick or by a tap outside
        // it.
        popMenuShopType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_shop_type.setImageResource(R.mipmap.spnner_down);
            }
        });
        popMenuRankCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data2possion=position;
                tv_rank_condition.setText(arrayRankConditions[position]);
                img_rank_condition.setImageResource(R.mipmap.spnner_down);
                popMenuRankCondition.dismiss();
                currentPage=1;
                map.clear();
                if (type==0){
                    map.put("isUnion","1");
                }else if (type==1){
                    map.put("isUnion","2");
                }
                if (data1possion!=0&&listShopTypes!=null&&listShopTypes.size()>0){
                    map.put("typeId",listShopTypes.get(data1possion-1).getId());
                }
                if (data3possion!=0&&listRegions!=null&&listRegions.size()>0){
                    map.put("regionId",listRegions.get(data3possion-1).getId());
                }
                map.put("myLongitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","longitude"));
                map.put("myLatitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","latitude"));
                if (data2possion==0) {
                    map.put("isDistance","1");
                }else {
                    map.put("isLevel","1");
                }
                map.put("pageIndex",""+currentPage);
                map.put("pageSize","10");
                map.put("isExist","1");
                map.put("proviceCityId",proviceCityId);
                map.put("proviceCityType",proviceCityType);
                httpUtils.postJson("api/getShopLists",new JSONObject(map),replyAs(3));
                mark=3;
            }
        });
        popMenuRankCondition.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_rank_condition.setImageResource(R.mipmap.spnner_down);
            }
        });
        popMenuRegionName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data3possion=position;
                tv_region.setText(arrayRegionNames[position]);
                img_region.setImageResource(R.mipmap.spnner_down);
                popMenuRegionName.dismiss();
                currentPage=1;
                map.clear();
                if (type==0){
                    map.put("isUnion","1");
                }else if (type==1){
                    map.put("isUnion","2");
                }
                if (data1possion!=0&&listShopTypes!=null&&listShopTypes.size()>0){
                    map.put("typeId",listShopTypes.get(data1possion-1).getId());
                }
                if (data3possion!=0&&listRegions!=null&&listRegions.size()>0){
                    map.put("regionId",listRegions.get(data3possion-1).getId());
                }
                map.put("myLongitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","longitude"));
                map.put("myLatitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","latitude"));
                if (data2possion==0) {
                    map.put("isDistance","1");
                }else {
                    map.put("isLevel","1");
                }
                map.put("pageIndex",""+currentPage);
                map.put("pageSize","10");
                map.put("isExist","1");
                map.put("proviceCityId",proviceCityId);
                map.put("proviceCityType",proviceCityType);
                httpUtils.postJson("api/getShopLists",new JSONObject(map),replyAs(3));
                mark=3;
            }
        });
        popMenuRegionName.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_region.setImageResource(R.mipmap.spnner_down);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] arrayStrings){
        switch (SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"mark","type")){
            case "city":
                selectedCityPosition=Integer.parseInt(arrayStrings[0]);
                lastSelectedCityName=listCitys.get(selectedCityPosition).getName();
                proviceCityId=listCitys.get(Integer.parseInt(arrayStrings[0])).getId();
                proviceCityType=listCitys.get(Integer.parseInt(arrayStrings[0])).getType();
                // A city change always restarts at page 1, so the reply replaces the whole list.
                currentPage=1;
                map.clear();
                if (type==0){
                    map.put("isUnion","1");
                }else if (type==1){
                    map.put("isUnion","2");
                }
                if (data1possion!=0&&listShopTypes!=null&&listShopTypes.size()>0){
                    map.put("typeId",listShopTypes.get(data1possion-1).getId());
                }
                if (data3possion!=0&&listRegions!=null&&listRegions.size()>0){
                    map.put("regionId",listRegions.get(data3possion-1).getId());
                }
                map.put("myLongitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","longitude"));
                map.put("myLatitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","latitude"));
                if (data2possion==0) {
                    map.put("isDistance","1");
                }else {
                    map.put("isLevel","1");
                }
                map.put("pageIndex",""+currentPage);
                map.put("pageSize","10");
                map.put("isExist","1");
                map.put("proviceCityId",proviceCityId);
                map.put("proviceCityType",proviceCityType);
                httpUtils.postJson("api/getShopLists",new JSONObject(map),replyAs(3));
                mark=3;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_city:
                // Rebuilds the city list from scratch: the all entry comes first and is selected
                // only while no city has been picked. The server cities are appended by
                // parseGetShopCity when the reply arrives, and the popup opens only then.
                listCitys.clear();
                if ("".equals(lastSelectedCityName)){
                    listCitys.add(new City("","全部","",true));
                }else {
                    listCitys.add(new City("","全部","",false));
                }
                map.clear();
                // Sent as a flat body with just this status value.
                map.put("status","4");
                httpUtils.postJson("api/getShopCity",new JSONObject(map),replyAs(0));
                mark=0;
                break;
            case R.id.ll_shop_type:
                // The arrow flips up when a menu opens; the menu's dismiss listener flips it back.
                img_shop_type.setImageResource(R.mipmap.spnner_up);
                popMenuShopType.showAsDropDown(v);
                break;
            case R.id.ll_region:
                img_region.setImageResource(R.mipmap.spnner_up);
                popMenuRegionName.showAsDropDown(v);
                break;
            case R.id.ll_rank_condition:
                img_rank_condition.setImageResource(R.mipmap.spnner_up);
                popMenuRankCondition.showAsDropDown(v);
                break;
            case R.id.tv_reload:
                // Retry repeats the startup request, so a success here runs the whole chain again:
                // types, regions, then the first page.
                if (NetworkUtils.isConnectedByState(HaiShiShangMengActivity.this)){
                    ll_shop.setVisibility(View.VISIBLE);
                    rl_no_network.setVisibility(View.GONE);
                    map.clear();
                    map.put("app","android");
                    map.put("cmd","getShopType");
                    map.put("ts",System.currentTimeMillis()/1000);
                    map.put("version","1.0");
                    params.clear();
                    params.put("userid",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"user_info","user_id"));
                    map.put("params",params);
                    httpUtils.postJson("api/getShopType",new JSONObject(map),replyAs(1));
                    mark=1;
                }else if (!NetworkUtils.isConnectedByState(HaiShiShangMengActivity.this)){
                    Toast.makeText(HaiShiShangMengActivity.this,"请检查网络并重试" , Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.lv_shop_list:
                String shopId=listShops.get(position).getId();
                intent=new Intent(HaiShiShangMengActivity.this,AllianceDetailActivity.class);
                intent.putExtra("id",shopId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Responses are routed by mark, which each request's callback sets to that request's kind
     * before the response is handled, so requests may overlap. On success the
     * startup chain runs shop types (1), then regions (2), then the first shop page (3). A non-"0"
     * result stops the chain and shows the server's msg.
     */
    @Override
    public Object onPostExecut(String s) {
        switch (mark){
            // City reply: parseGetShopCity appends to the list that onClick just seeded. On
            // success the previous pick is re-marked by name, and a new popup is built and shown
            // at the bottom, dimming the window.
            case 0:
                parseGetShopCity(s);
                if ("0".equals(result)){
                    if (listCitys.equals("")&&listCitys.size()<0){
                    }else {
                        // Matches every entry with the remembered name, so a server city that has
                        // the same name as the all entry would also be marked.
                        if (!"".equals(lastSelectedCityName)){
                            for (int i = 0; i <listCitys.size() ; i++) {
                                if (lastSelectedCityName.equals(listCitys.get(i).getName())){
                                    listCitys.get(i).setSelected(true);
                                }
                            }
                        }
                    }
                   initPopupWindow();
                    // A fresh animator is needed before changeAlpha here; the popup's dismiss
                    // listener later reuses it to brighten the window.
                    animUtil=new AnimUtil();
                    cityPopupWindow.setAnimationStyle(R.style.popupwindow_anim_left_and_right);
                    cityPopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                    changeAlpha();
                }else {
                    Toast.makeText(HaiShiShangMengActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // Cleared before parsing, so a reply without body.list leaves no types rather than
                // the previous ones.
                listShopTypes.clear();
                parseGetShopType(s);
                if ("0".equals(result)){
                    if (listShopTypes.equals("")&&listShopTypes.size()<0){
                    }else {
                        // Menu labels are rebuilt only when at least one type arrived, but the
                        // chain goes on to regions either way.
                        if (listShopTypes!=null&&listShopTypes.size()>0){
                            arrayShopTypeNames=new String[listShopTypes.size()+1];
                            arrayShopTypeNames[0]="全部";
                            for (int i = 0; i <listShopTypes.size() ; i++) {
                                arrayShopTypeNames[i+1]=listShopTypes.get(i).getName();
                            }
                            popMenuShopType.addItems(arrayShopTypeNames);
                        }
                    }
                    // The region request posts an empty body.
                    map.clear();
                    httpUtils.postJson("api/queryShopRegion",new JSONObject(map),replyAs(2));
                    mark=2;
                }else {
                    Toast.makeText(HaiShiShangMengActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Cleared for the same reason as the types: a reply without body keeps the region
                // list empty.
                listRegions.clear();
                parseQueryShopRegion(s);
                if ("0".equals(result)){
                    if (listRegions.equals("")&&listRegions.size()<0){
                    }else {
                        if (listRegions!=null&&listRegions.size()>0){
                            arrayRegionNames=new String[listRegions.size()+1];
                            arrayRegionNames[0]="全部";
                            for (int i = 0; i <listRegions.size() ; i++) {
                                arrayRegionNames[i+1]=listRegions.get(i).getName();
                            }
                            popMenuRegionName.addItems(arrayRegionNames);
                        }
                    }
                    // Startup ends here with the first list query; at startup currentPage is 1 and
                    // no type or region filter is set, so only mode, location, rank and city keys
                    // are sent.
                    map.clear();
                    if (type==0){
                        map.put("isUnion","1");
                    }else if (type==1){
                        map.put("isUnion","2");
                    }
                    if (data1possion!=0&&listShopTypes!=null&&listShopTypes.size()>0){
                        map.put("typeId",listShopTypes.get(data1possion-1).getId());
                    }
                    if (data3possion!=0&&listRegions!=null&&listRegions.size()>0){
                        map.put("regionId",listRegions.get(data3possion-1).getId());
                    }
                    map.put("myLongitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","longitude"));
                    map.put("myLatitude",SharedPreferencesUtil.getString(HaiShiShangMengActivity.this,"location_info","latitude"));
                    if (data2possion==0) {
                        map.put("isDistance","1");
                    }else {
                        map.put("isLevel","1");
                    }
                    map.put("pageIndex",""+currentPage);
                    map.put("pageSize","10");
                    map.put("isExist","1");
                    map.put("proviceCityId",proviceCityId);
                    map.put("proviceCityType",proviceCityType);
                    httpUtils.postJson("api/getShopLists",new JSONObject(map),replyAs(3));
                    mark=3;
                }else {
                    Toast.makeText(HaiShiShangMengActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // parseGetShopLists reads only result and msg. The shops themselves come from
                // body.distanceList.data, read with fastjson and decoded by Gson into a List of
                // Shop. When data is absent, the list, adapter and empty view are left as they
                // were.
                parseGetShopLists(s);
                if ("0".equals(result)){
                    com.alibaba.fastjson.JSONObject resultJSON= com.alibaba.fastjson.JSONObject.parseObject(s);
                    if (resultJSON.getJSONObject("body").getJSONObject("distanceList").get("data")!=null){
                        String dataList=resultJSON.getJSONObject("body").getJSONObject("distanceList").get("data").toString();
                        List<Shop>listShops0=new Gson().fromJson(dataList,new TypeToken<List<Shop>>(){}.getType());
                        // Page 1, or a later page with no adapter yet, replaces the list and builds
                        // a new adapter. Later pages append to the existing list.
                        if (currentPage==1||shopListListViewAdapter==null){
                            listShops=listShops0;
                            shopListListViewAdapter=new ShopListListViewAdapter(HaiShiShangMengActivity.this,"",listShops);
                            lv_shop_list.setAdapter(shopListListViewAdapter);
                        }else {
                            // Shops of the later page are appended in server order, and the
                            // adapter is handed the same list object again.
                            if (listShops!=null&&listShops0!=null&&listShops0.size()>0) {
                                for (Shop shop:listShops0){
                                    listShops.add(shop);
                                }
                            }
                            shopListListViewAdapter.setData(listShops);
                        }
                        // An empty page 1 shows the no-content panel in place of the list.
                        if (listShops==null||listShops.size()<=0){
                            ll_no_content.setVisibility(View.VISIBLE);
                            lv_shop_list.setVisibility(View.GONE);
                        }else {
                            ll_no_content.setVisibility(View.GONE);
                            lv_shop_list.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    // A rejected later page is stepped back. For example, a rejected page 4 sets
                    // currentPage to 3, so the next load-more asks for page 4 again.
                    if (currentPage>1){
                        currentPage--;
                    }
                    Toast.makeText(HaiShiShangMengActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    /**
     * Errors show a toast and step a failed later shop page back. mark holds the failed request's
     * kind and the startup chain does not continue.
     */
    @Override
    public void onError(VolleyError error) {
        // Only list requests step the page back; a failed type, city or region request just shows
        // the toast and ends the chain.
        if (mark==3&&currentPage>1){
            currentPage--;
        }
        Toast.makeText(HaiShiShangMengActivity.this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a callback that sets mark to this request's kind just before delegating. For
     * example, if a shop-type reply arrives after a list request has set mark to 3, the wrapper
     * resets mark to 1, so the switch still parses it as shop types.
     */
    private StringAsyncTask replyAs(final int kind) {
        return new StringAsyncTask() {
            @Override
            public Object onPostExecut(String reply) {
                mark = kind;
                return HaiShiShangMengActivity.this.onPostExecut(reply);
            }

            @Override
            public void onError(VolleyError error) {
                mark = kind;
                HaiShiShangMengActivity.this.onError(error);
            }
        };
    }

    /**
     * Appends one City per array element. A null element still adds an entry with empty fields, so
     * positions keep matching the server array, shifted by one for the all entry. On a
     * JSONException, parsing stops and keeps the cities added so far.
     */
    private void parseGetShopCity(String s){
        try {
            JSONObject jsonObject=new JSONObject(s);
            if (jsonObject.has("result")&& !jsonObject.isNull("result")){
                result=jsonObject.getString("result");
            }
            if (jsonObject.has("msg")&& !jsonObject.isNull("msg")){
                msg=jsonObject.getString("msg");
            }
            if (jsonObject.has("list")&& !jsonObject.isNull("list")){
                JSONArray jsonArray=jsonObject.getJSONArray("list");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    String id="";
                    String name="";
                    String type="";
                    if (!jsonArray.isNull(i)){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        if (jsonObject1.has("id")&& !jsonObject1.isNull("id")){
                            id=jsonObject1.getString("id");
                        }
                        if (jsonObject1.has("name")&& !jsonObject1.isNull("name")){
                            name=jsonObject1.getString("name");
                        }
                        if (jsonObject1.has("type")&& !jsonObject1.isNull("type")){
                            type=jsonObject1.getString("type");
                        }
                    }
                    City city=new City(id,name,type,false);
                    listCitys.add(city);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads body.list as a raw string and lets Gson build the list of ShopType, replacing the
     * field only when that key is present.
     */
    private void parseGetShopType(String s){
        try {
            JSONObject jsonObject=new JSONObject(s);
            if (jsonObject.has("result")&& !jsonObject.isNull("result")){
                result=jsonObject.getString("result");
            }
            if (jsonObject.has("msg")&& !jsonObject.isNull("msg")){
                msg=jsonObject.getString("msg");
            }
            if (jsonObject.has("body")&& !jsonObject.isNull("body")){
                JSONObject jsonObject1=jsonObject.getJSONObject("body");
                if (jsonObject1.has("list")&& !jsonObject1.isNull("list")){
                    String list=jsonObject1.getString("list");
                    listShopTypes=new Gson().fromJson(list,new TypeToken<List<ShopType>>(){}.getType());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here body is itself the region array, not an object holding a list.
     */
    private void parseQueryShopRegion(String s){
        try {
            JSONObject jsonObject=new JSONObject(s);
            if (jsonObject.has("result")&& !jsonObject.isNull("result")){
                result=jsonObject.getString("result");
            }
            if (jsonObject.has("msg")&& !jsonObject.isNull("msg")){
                msg=jsonObject.getString("msg");
            }
            if (jsonObject.has("body")&& !jsonObject.isNull("body")){
                String body=jsonObject.getString("body");
                listRegions=new Gson().fromJson(body,new TypeToken<List<Region>>(){}.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the status fields; the shop data is decoded separately in onPostExecut.
     */
    private void parseGetShopLists(String s){
        try {
            JSONObject jsonObject=new JSONObject(s);
            if (jsonObject.has("result")&& !jsonObject.isNull("result")){
                result=jsonObject.getString("result");
            }
            if (jsonObject.has("msg")&& !jsonObject.isNull("msg")){
                msg=jsonObject.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new popup from the current list and selection; its dismiss listener runs
     * changeAlpha again to undo the dimming.
     */
    protected void initPopupWindow() {
        cityPopupWindow = new CityPopupWindow(HaiShiShangMengActivity.this,listCitys,selectedCityPosition);
        cityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeAlpha();
            }
        });
    }

    /**
     * Runs one animation over the range 0.5 to 1.0. With progress p, the dimming pass sets alpha
     * to 1.5 - p, so p = 0.5 gives 1.0 and p = 1.0 gives 0.5. The brightening pass sets alpha to
     * p, taking it from 0.5 back to 1.0.
     */
    private void changeAlpha() {
        animUtil.setValueAnimator(0.5f, 1.0f, 300);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                if (is_anim_out) {
                    alpha = progress;
                } else if (!is_anim_out) {
                    alpha = 1.5f - progress;
                }
                // Window attributes have to be set again for the new alpha to take effect on each
                // step.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = alpha;
                getWindow().setAttributes(lp);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // The direction flips only when an animation ends, so each show followed by a
                // dismiss forms one dim-then-restore pair.
                is_anim_out = !is_anim_out;
            }
        });
        animUtil.startAnimator();
    }

    /**
     * Paired with onPause so the analytics library records each period the screen is in the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        // Matches the register call in onCreate, so the finished activity no longer receives city
        // events.
        EventBus.getDefault().unregister(this);
    }
}
