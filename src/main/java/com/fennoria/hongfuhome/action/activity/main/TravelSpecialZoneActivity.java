/*
 * Shows a pageable list of travel goods that the user can narrow by category, sort order and
 * departure place, and opens a goods detail or search screen on tap. onCreate first posts
 * api/queryCategory. Its reply fills the category menu and triggers the first api/queryGoods.
 * Every later filter change, pull-down refresh or pull-up load posts api/queryGoods again, built
 * from the shared fields travelTypePosition, rankConditionPosition, id, type and currentPage.
 * Tapping the departure label posts api/getShopCity and shows a popup over a dimmed window; the
 * picked place comes back as an EventBus String[] event and reloads page 1.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.fennoria.hongfuhome.action.adapter.main.TravelListAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.spinner.PopMenu;
import com.fennoria.hongfuhome.bean.DepartPlace;
import com.fennoria.hongfuhome.entity.result.GetCategoryResultEntity;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.TravelType;
import com.fennoria.hongfuhome.utils.AnimUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.DepartPlacePopupWindow;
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
 * The activity is itself the StringAsyncTask that replyAs wraps: each wrapper sets mark and then
 * calls this class's onPostExecut or onError, so those two methods hold all reply handling.
 */
public class TravelSpecialZoneActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StringAsyncTask {

    /**
     * Arrow beside the category label: set to the up arrow when the menu opens, and back to the
     * down arrow on an item pick or on dismiss.
     */
    private ImageView img_travel_type;
    private ImageView img_rank_condition ;

    /**
     * Names shown in the category menu, index-aligned with listTravelTypes so one menu position
     * picks both the label and the category id. Built only when the category reply holds at least
     * one category.
     */
    private String[] arrayTravelTypes;
    //服务器获取的商品类别列表
    private List<TravelType> listTravelTypes;
    //出发地选择的PopupWindow
    private DepartPlacePopupWindow departPlacePopupWindow;

    /**
     * Tells onPostExecut how to read the next reply: 0 for api/getShopCity, 1 for
     * api/queryCategory, 2 for api/queryGoods. The callback of each request sets it before the
     * reply is dispatched, so every reply is parsed as the kind of its own request.
     */
    private int mark ;
    /**
     * Reused for both the search screen and the goods detail screen.
     */
    private Intent intent;

    private LinearLayout ll;
    private LinearLayout ll_return;
    private LinearLayout ll_travel_type;
    private LinearLayout ll_rank_condition;
    /**
     * Shown in place of the list when the kept goods list is null or empty after a successful
     * goods reply.
     */
    private LinearLayout ll_no_content;
    private RelativeLayout rl_search;
    private TextView tv_depart_place;
    private TextView tv_travel_type;
    private TextView tv_rank_condition;
    private ListView lv_travel_list;

    private PopMenu popMenuTravelType;
    private PopMenu popMenuRankCondition;

    /**
     * Category id string sent as categoryId, not a menu index. It is empty for the 全部 entry at
     * position 0 and before the category reply arrives.
     */
    private String travelTypePosition = "";
    /**
     * Page size sent as pageSize with every goods query.
     */
    private String paseSize = "20";
    /**
     * Id of the chosen departure place, sent as proviceCityId. It is empty until a place is
     * picked, and picking the leading 全部 entry sets it back to empty.
     */
    private String id = "";
    /**
     * Type of the chosen departure place, sent as proviceCityType; it is set together with id.
     */
    private String type = "";
    /**
     * Name of the last picked place, used to mark that place as selected again when the list is
     * refetched. Empty means no pick yet, so the seeded 全部 entry starts selected.
     */
    private String lastSelectedDepartPlaceName = "";
    /**
     * Index into arrayRankConditions. Every query maps 0 to isSold=1, 1 to isPrice=1, 2 to
     * isPrice=2 and 3 to isReview=1, so the order of that array must match these flags.
     */
    private int rankConditionPosition = 0;   //排序条件选项的位置
    /**
     * Page sent as pageIndex. It is reset to 1 by every filter change and refresh, raised by
     * pull-up, and lowered again when a page beyond the first fails, so a retry asks for the same
     * page.
     */
    private int currentPage = 1;
    /**
     * Passed to DepartPlacePopupWindow on each opening and set from args[1] of the pick event.
     */
    private int selectedDepartPlacePosition = 0;   //当前选中的出发地的位置

    /**
     * Labels for the sort menu; a label's position here becomes rankConditionPosition, which picks
     * the sort flag.
     */
    private String[] arrayRankConditions = { "销量最高","价格最高", "价格最低", "好评优先"};

    /**
     * Places for the popup. The tap on tv_depart_place clears the list and adds a 全部 entry with
     * empty id and type, and parseGetShopCity then appends the server places after it, so index 0
     * is that entry during each popup session.
     */
    private List<DepartPlace> listDepartPlaces = new ArrayList<>();
    //服务器获取的商品列表
    private List<Goods> listGoods;

    /**
     * Created anew for page 1; later pages hand it the grown list through setData.
     */
    private TravelListAdapter travelListAdapter;

    /**
     * Request body shared by every request. Each sender clears it first, so keys from an earlier
     * request cannot leak in, such as isSold staying next to isPrice after a sort change.
     */
    private Map<String,Object> map = new HashMap<>();
    private Map<String,String> params = new HashMap<>();
    private HttpUtils httpUtils;

    //结果码，0为成功
    private String result;
    //返回的结果信息
    private String resultMsg;
    //返回的提示信息
    private String msg;
    //返回的数据信息
    private String data;

    /**
     * Window alpha most recently applied by changeAlpha.
     */
    private float alpha = 1.0f;
    /**
     * Direction of the next changeAlpha call: false means the next call dims and true means it
     * restores. The flag flips on each call.
     */
    private boolean isBright = false;
    /**
     * Created when the place popup is shown, before the first changeAlpha, and used again by that
     * popup's dismiss listener.
     */
    private AnimUtil animUtil;

    /**
     * Binds the views and sets this activity as click listener for the return, category, sort,
     * search and departure views and as item listener for the goods list. Must run after
     * setContentView, since it looks the views up in that layout.
     */
    private void init(){

        ll = (LinearLayout) findViewById(R.id.ll);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_travel_type = (LinearLayout) findViewById(R.id.ll_travel_type);
        ll_rank_condition = (LinearLayout) findViewById(R.id.ll_rank_condition);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        ll_return.setOnClickListener(this);
        ll_travel_type.setOnClickListener(this);
        ll_rank_condition.setOnClickListener(this);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);

        tv_depart_place = (TextView) findViewById(R.id.tv_depart_place);
        tv_travel_type = (TextView) findViewById(R.id.tv_travel_type);
        tv_rank_condition = (TextView) findViewById(R.id.tv_rank_condition);
        tv_depart_place.setOnClickListener(this);

        img_travel_type = (ImageView) findViewById(R.id.img_travel_type) ;
        img_rank_condition = (ImageView) findViewById(R.id.img_rank_condition) ;

        lv_travel_list = (ListView) findViewById(R.id.lv_travel_list);
        lv_travel_list.setOnItemClickListener(this);

        my_ptrclassic_frame = (MyPtrClassicFrame) findViewById(R.id.my_ptrclassic_frame) ;

    }

    /**
     * Pull-to-refresh container around the goods list; init binds it and onCreate sets its header
     * and handler.
     */
    private MyPtrClassicFrame my_ptrclassic_frame;

    /**
     * init must run before the menus and handlers touch the views, and popMenuTravelType must
     * exist before the category reply fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_special_zone);
        init();
        MyApplication.instance.addActivity(this);
        // Registered here and unregistered in onDestroy, so place-pick events are received only
        // while the activity exists.
        EventBus.getDefault().register(this);
        httpUtils = new HttpUtils(TravelSpecialZoneActivity.this);
        popMenuTravelType = new PopMenu(TravelSpecialZoneActivity.this);
        popMenuRankCondition = new PopMenu(TravelSpecialZoneActivity.this);
        popMenuRankCondition.addItems(arrayRankConditions);
        // Only type=3 is sent for categories. The reply's handler starts the first goods query
        // with the defaults: no category, sorted by sales, no place, page 1.
        map.clear();
        map.put("type","3");
        httpUtils.postJson("api/queryCategory",new JSONObject(map),replyAs(1));
        // replyAs(1) sets mark again when the reply arrives, so this reply is read as a category
        // list whatever later sends set mark to.
        mark = 1;

        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setColorSchemeColors(new int[] { getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens) });
        my_ptrclassic_frame.setHeaderView(materialHeader);
        // The header is both drawn as the header view and registered as a UI handler, so it
        // animates with the pull.
        my_ptrclassic_frame.addPtrUIHandler(materialHeader);

        // Both callbacks wait 1500 ms before posting and then call refreshComplete at once. The
        // spinner closes before the goods reply arrives, and the list changes later in
        // onPostExecut.
        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Raised before the request; a failed reply lowers it again in
                        // onPostExecut or in replyAs's onError. Example: with two pages shown, a
                        // pull-up asks for pageIndex 3, and a failure returns currentPage to 2.
                        currentPage++;
                        map.clear();
                        map.put("categoryId",travelTypePosition);
                        map.put("type","3");
                        map.put("is_travel_goods","1");
                        if (rankConditionPosition == 0){
                            map.put("isSold","1");
                        } else if(rankConditionPosition == 1){
                            map.put("isPrice","1");
                        } else if(rankConditionPosition == 2){
                            map.put("isPrice","2");
                        } else if (rankConditionPosition == 3){
                            map.put("isReview","1");
                        }
                        map.put("proviceCityId",id);
                        map.put("proviceCityType",type);
                        map.put("pageIndex",""+currentPage);
                        map.put("pageSize",paseSize);
                        httpUtils.postJson("api/queryGoods",new JSONObject(map),replyAs(2));
                        mark = 2;
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh starts over at page 1, so onPostExecut replaces the list
                        // instead of appending to it.
                        currentPage = 1;
                        map.clear();
                        map.put("categoryId",travelTypePosition);
                        map.put("type","3");
                        map.put("is_travel_goods","1");
                        if (rankConditionPosition == 0){
                            map.put("isSold","1");
                        } else if(rankConditionPosition == 1){
                            map.put("isPrice","1");
                        } else if(rankConditionPosition == 2){
                            map.put("isPrice","2");
                        } else if (rankConditionPosition == 3){
                            map.put("isReview","1");
                        }
                        map.put("proviceCityId",id);
                        map.put("proviceCityType",type);
                        map.put("pageIndex",""+currentPage);
                        map.put("pageSize",paseSize);
                        httpUtils.postJson("api/queryGoods",new JSONObject(map),replyAs(2));
                        mark = 2;
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }
        });

        popMenuTravelType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The position indexes listTravelTypes and arrayTravelTypes together; position 0
                // yields the empty id of the 全部 entry.
                travelTypePosition = "" + listTravelTypes.get(position).getId();
                tv_travel_type.setText(arrayTravelTypes[position]);
                img_travel_type.setImageResource(R.mipmap.spnner_down);
                popMenuTravelType.dismiss();
                // A new category starts again at page 1, so the reply replaces the shown goods.
                currentPage = 1;
                map.clear();
                map.put("categoryId",travelTypePosition);
                map.put("type","3");
                map.put("is_travel_goods","1");
                if (rankConditionPosition == 0){
                    map.put("isSold","1");
                } else if(rankConditionPosition == 1){
                    map.put("isPrice","1");
                } else if(rankConditionPosition == 2){
                    map.put("isPrice","2");
                } else if (rankConditionPosition == 3){
                    map.put("isReview","1");
                }
                map.put("proviceCityId",id);
                map.put("proviceCityType",type);
                map.put("pageIndex",""+currentPage);
                map.put("pageSize",paseSize);
                httpUtils.postJson("api/queryGoods",new JSONObject(map),replyAs(2));
                mark = 2;
            }
        });

        // Resets the arrow also when the menu closes by a tap outside, not only after a pick.
        popMenuTravelType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_travel_type.setImageResource(R.mipmap.spnner_down);
            }
        });

        popMenuRankCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                rankConditionPosition = position;
                tv_rank_condition.setText(arrayRankConditions[position]);
                img_rank_condition.setImageResource(R.mipmap.spnner_down);
                popMenuRankCondition.dismiss();
                // Same page-1 goods query as for a category change, now carrying the newly chosen
                // sort flag.
                currentPage = 1;
                map.clear();
                map.put("categoryId",travelTypePosition);
                map.put("type","3");
                map.put("is_travel_goods","1");
                if (rankConditionPosition == 0){
                    map.put("isSold","1");
                } else if(rankConditionPosition == 1){
                    map.put("isPrice","1");
                } else if(rankConditionPosition == 2){
                    map.put("isPrice","2");
                } else if (rankConditionPosition == 3){
                    map.put("isReview","1");
                }
                map.put("proviceCityId",id);
                map.put("proviceCityType",type);
                map.put("pageIndex",""+currentPage);
                map.put("pageSize",paseSize);
                httpUtils.postJson("api/queryGoods",new JSONObject(map),replyAs(2));
                mark = 2;
            }
        });

        popMenuRankCondition.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_rank_condition.setImageResource(R.mipmap.spnner_down);
            }
        });

    }

    /**
     * Receives String[] events on the main thread. It acts only when the value read through
     * SharedPreferencesUtil equals depart_place_travel_special_zone; any other value leaves all
     * state unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] args){

        switch (SharedPreferencesUtil.getString(TravelSpecialZoneActivity.this, "mark", "type")) {
            case "depart_place_travel_special_zone":
                // args[1] must parse to an index within listDepartPlaces. Example: "0" picks the
                // seeded 全部 entry, so id and type become empty and the query is sent without a
                // place; "2" picks the second server place.
                selectedDepartPlacePosition = Integer.parseInt(args[1]);
                lastSelectedDepartPlaceName = listDepartPlaces.get(selectedDepartPlacePosition).getName();
                id = listDepartPlaces.get(Integer.parseInt(args[1])).getId();
                type = listDepartPlaces.get(Integer.parseInt(args[1])).getType();
                currentPage = 1;
                map.clear();
                map.put("categoryId",travelTypePosition);
                map.put("type","3");
                map.put("is_travel_goods","1");
                if (rankConditionPosition == 0){
                    map.put("isSold","1");
                } else if(rankConditionPosition == 1){
                    map.put("isPrice","1");
                } else if(rankConditionPosition == 2){
                    map.put("isPrice","2");
                } else if (rankConditionPosition == 3){
                    map.put("isReview","1");
                }
                map.put("proviceCityId",id);
                map.put("proviceCityType",type);
                map.put("pageIndex",""+currentPage);
                map.put("pageSize",paseSize);
                httpUtils.postJson("api/queryGoods",new JSONObject(map),replyAs(2));
                mark = 2;
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_rank_condition:
                popMenuRankCondition.showAsDropDown(v);
                img_rank_condition.setImageResource(R.mipmap.spnner_up);
                break;
            case R.id.tv_depart_place:
                // The place list is rebuilt on every opening: it is cleared, seeded with 全部
                // (selected only when no place was picked yet), and then filled by the getShopCity
                // reply.
                listDepartPlaces.clear();
                if ("".equals(lastSelectedDepartPlaceName)){
                    listDepartPlaces.add(new DepartPlace("", "全部", "", true));
                } else {
                    listDepartPlaces.add(new DepartPlace("", "全部", "", false));
                }
                map.clear();
                // status=3 is the only parameter of the city request.
                map.put("status","3");
                httpUtils.postJson("api/getShopCity",new JSONObject(map),replyAs(0));
                mark = 0;
                break;
            case R.id.rl_search:
                //旅游专区搜索入口
                intent = new Intent(TravelSpecialZoneActivity.this,SearchActivity.class);
                intent.putExtra("type","3");     //这里type为3表示从旅游专区的搜索入口进入
                startActivity(intent);
                break;
            case R.id.ll_travel_type:
                popMenuTravelType.showAsDropDown(v);
                img_travel_type.setImageResource(R.mipmap.spnner_up);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes listGoods, the list handed to the adapter on page 1 and through setData
        // on later pages.
        switch (parent.getId()){
            case R.id.lv_travel_list:
                //进入商品详情
                intent = new Intent(TravelSpecialZoneActivity.this,GoodsDetailActivity.class);
                intent.putExtra("goods_id",listGoods.get(position).getId().toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs for each successful HTTP reply after replyAs has set mark. A result of "0" counts as
     * success; any other value shows msg in a toast. The parsers keep earlier values when a field
     * is missing, so result and msg may come from a previous reply.
     */
    @Override
    public Object onPostExecut(final String result) {

        // Dispatches on mark, the kind of request this reply belongs to. Any other value ignores the reply
        // and returns null.
        switch (mark) {
            //表示从服务器获取的信息是所有的出发地点
            case 0:
                // Appends the server places to the list seeded by the click handler; this happens
                // whatever the result code is.
                parseGetShopCity(result);
                if ("0".equals(TravelSpecialZoneActivity.this.result)) {   //"0"为从服务器返回的获取成功码，下面的也是
                    int size = listDepartPlaces.size();

                    // Marks the place picked last time by its name; when none was picked, the
                    // seeded 全部 entry already carries the selection. If the last pick was 全部
                    // itself, its name matches the seeded entry here.
                    if (!"".equals(lastSelectedDepartPlaceName)){
                        for (int i=0;i<listDepartPlaces.size();i++){
                            if (lastSelectedDepartPlaceName.equals(listDepartPlaces.get(i).getName())){
                                listDepartPlaces.get(i).setSelected(true);
                            }
                        }
                    }

                    // animUtil must exist before changeAlpha runs. The popup is shown at the
                    // bottom of ll; the changeAlpha call after it dims the window, and the call
                    // from the dismiss listener restores it.
                    initPopupWindow();
                    animUtil = new AnimUtil();
                    departPlacePopupWindow.setAnimationStyle(R.style.popupwindow_anim_left_and_right);
                    departPlacePopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                    changeAlpha();
                } else {
                    Toast.makeText(TravelSpecialZoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                parseQueryCategory(result);
                if ("0".equals(TravelSpecialZoneActivity.this.result)) {
                    // The same reply text is parsed twice: parseQueryCategory reads the status
                    // fields, and Gson maps the body into category beans.
                    GetCategoryResultEntity getCategoryResultEntity = new Gson().fromJson(result,GetCategoryResultEntity.class);
                    List<GetCategoryResultEntity.BodyBean> bodyBeanList = getCategoryResultEntity.getBody();

                    listTravelTypes = new ArrayList<>();
                    // An entry with an empty id heads the list, so menu position 0 means no
                    // category filter.
                    listTravelTypes.add(new TravelType("", "全部"));
                    // With no categories, the menu and the label are left as they are, but the
                    // goods query below still runs.
                    if (bodyBeanList != null && bodyBeanList.size() > 0) {
                        for (int i = 0; i < bodyBeanList.size(); i++) {
                            listTravelTypes.add(new TravelType(""+bodyBeanList.get(i).getId(), bodyBeanList.get(i).getName()));
                        }
                        arrayTravelTypes = new String[listTravelTypes.size()];
                        for (int i=0;i<listTravelTypes.size();i++){
                            arrayTravelTypes[i] = listTravelTypes.get(i).getName();
                        }
                        popMenuTravelType.addItems(arrayTravelTypes);
                        tv_travel_type.setText(arrayTravelTypes[0]);
                        // This is the id of the 全部 entry, so the first load is not filtered by
                        // category.
                        travelTypePosition = listTravelTypes.get(0).getId();
                    }
                    // The first goods query starts only after the categories load, using
                    // currentPage, sort and place as they stand (1, sales, none on first launch).
                    map.clear();
                    map.put("categoryId",travelTypePosition);
                    map.put("type","3");
                    map.put("is_travel_goods","1");
                    if (rankConditionPosition == 0){
                        map.put("isSold","1");
                    } else if(rankConditionPosition == 1){
                        map.put("isPrice","1");
                    } else if(rankConditionPosition == 2){
                        map.put("isPrice","2");
                    } else if (rankConditionPosition == 3){
                        map.put("isReview","1");
                    }
                    map.put("proviceCityId",id);
                    map.put("proviceCityType",type);
                    map.put("pageIndex",""+currentPage);
                    map.put("pageSize",paseSize);
                    httpUtils.postJson("api/queryGoods",new JSONObject(map),replyAs(2));
                    mark = 2;
                } else {
                    Toast.makeText(TravelSpecialZoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:

                parseQueryGoods(result);

                if ("0".equals(TravelSpecialZoneActivity.this.result)) {

                    // data holds the raw JSON text of body.data from parseQueryGoods, and Gson
                    // maps it to goods. This local list shadows the field of the same name.
                    List<Goods> listGoods = new Gson().fromJson(data,new TypeToken<List<Goods>>(){}.getType());

                    // Page 1 replaces the list and builds a new adapter; later pages append to the
                    // existing list. Example: 20 items shown, page 2 returns 20 more, and the list
                    // then holds 40.
                    if (currentPage == 1){
                        this.listGoods = listGoods;
                        travelListAdapter = new TravelListAdapter(TravelSpecialZoneActivity.this,this.listGoods);
                        lv_travel_list.setAdapter(travelListAdapter);
                    } else {
                        // An appended page is kept only when a list from page 1 exists.
                        if (this.listGoods != null) {
                            if (listGoods != null && listGoods.size() > 0){
                                for (Goods goods : listGoods){
                                    this.listGoods.add(goods);
                                }
                            }
                        }
                        if (travelListAdapter != null) {
                            travelListAdapter.setData(this.listGoods);
                        }
                    }

                    // The choice between the empty view and the list looks at the whole kept list,
                    // so an empty later page still leaves the list visible.
                    if (this.listGoods!=null && this.listGoods.size()>0){
                        ll_no_content.setVisibility(View.GONE);
                        lv_travel_list.setVisibility(View.VISIBLE);
                    } else {
                        ll_no_content.setVisibility(View.VISIBLE);
                        lv_travel_list.setVisibility(View.GONE);
                    }
                } else {
                    // Undoes the pull-up increment on a failure code, so the next pull-up asks for
                    // the same page; page 1 is never lowered.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    Toast.makeText(TravelSpecialZoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }

        return null;

    }

    /**
     * Shared by the network failures of every request; the wrapper from replyAs runs its page
     * rollback before calling this.
     */
    @Override
    public void onError(VolleyError error) {
        Toast.makeText(TravelSpecialZoneActivity.this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps this activity for one request. On success it sets mark to kind before dispatching, so
     * the reply reaches the matching branch. On error for a goods request past page 1 it lowers
     * currentPage. Example: replyAs(2) with currentPage 3 and a timeout leaves currentPage at 2.
     */
    private StringAsyncTask replyAs(final int kind) {
        return new StringAsyncTask() {
            @Override
            public Object onPostExecut(String reply) {
                mark = kind;
                return TravelSpecialZoneActivity.this.onPostExecut(reply);
            }

            @Override
            public void onError(VolleyError error) {
                if (kind == 2 && currentPage > 1) {
                    currentPage--;
                }
                TravelSpecialZoneActivity.this.onError(error);
            }
        };
    }

    /**
     * Reads result and msg, then appends a DepartPlace for each element of list. A null element
     * still adds a place with empty id, name and type, and a missing field stays empty. On a
     * JSONException, the places added before it stay in the list.
     */
    private void parseGetShopCity(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }

            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                JSONArray array = jsonObject.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    String id = "";
                    String name = "";
                    String type = "";
                    if (!array.isNull(i)) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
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
                    DepartPlace departPlace = new DepartPlace(id, name,type, false);
                    listDepartPlaces.add(departPlace);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the status fields result, resultMsg and msg; onPostExecut reads the categories
     * themselves with Gson.
     */
    private void parseQueryCategory(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }

            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }

            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the goods list as the raw JSON text of body.data for Gson to parse later. A missing
     * field or a JSONException leaves the earlier result and msg in place; data is null unless
     * this reply holds it.
     */
    private void parseQueryGoods(String json) {
        // Cleared first, so a reply without body.data cannot reuse the text of the previous page.
        data = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }

            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }

            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }

            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("body");
                if (jsonObject1.has("data") && !jsonObject1.isNull("data")) {
                    data = jsonObject1.getString("data");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //初始化出发地选择的PopupWindow
    protected void initPopupWindow() {
        // A new popup is built on every opening from the current list and selected position, with
        // the name TravelSpecialZoneActivity. Its dismiss listener calls changeAlpha to undo the
        // dimming started when the popup was shown.
        departPlacePopupWindow = new DepartPlacePopupWindow(TravelSpecialZoneActivity.this, listDepartPlaces,selectedDepartPlacePosition,"TravelSpecialZoneActivity");
        departPlacePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭PopupWindow后背景恢复正常
                changeAlpha();
            }
        });
    }

    /**
     * Animates the window alpha between 1.0 and 0.5 over 300 ms. The direction alternates because
     * isBright flips on each call, so show and dismiss must each call this once. The direction is
     * captured in toBright before the flip, for use inside the listener.
     */
    private void changeAlpha(){
        //开始属性动画，使背景变暗或恢复
        final boolean toBright = isBright;
        isBright = !isBright;
        animUtil.setValueAnimator(0.5f,1.0f,300);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                //由暗变亮
                if (toBright){
                    // Brightening: alpha follows progress, so 0.5 gives 0.5, 0.75 gives 0.75 and
                    // 1.0 gives 1.0.
                    alpha = progress;
                } else if (!toBright){   //由亮变暗
                    // Dimming mirrors the range: progress 0.5 gives 1.0, 0.75 gives 0.75 and 1.0
                    // gives 0.5.
                    alpha = 1.5f - progress;
                }
                // The attributes are written back with setAttributes, because changing the alpha
                // field alone does not apply it to the window.
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = alpha;
                getWindow().setAttributes(layoutParams);
            }
        });
        animUtil.startAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session call, paired with the one in onPause.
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
        // Pairs with the register in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
