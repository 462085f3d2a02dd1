/*
 * Lists travel goods page by page with two drop-down filters, a category and a sort order. Every
 * query goes through queryGoods(), which builds its parameters from the shared fields curPage,
 * data1possion and data2possion. The reply comes back through onResponse and is applied by
 * queryGoods(String), which replaces the list on page 1 and appends on later pages. Pull-down
 * resets curPage to 1, pull-up advances it, and choosing a filter also restarts at page 1. The
 * category menu is filled from a queryCategory reply with an "all" entry first, and tapping a row
 * opens MallDetailActivity with that goods id.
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
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.main.TourismActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.spinner.PopMenu;
import com.fennoria.hongfuhome.entity.result.GetCategoryResultEntity;
import com.fennoria.hongfuhome.entity.result.GetDataValueEntity;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourismActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tourism;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("旅游专区");
        ptrLayout= (MyPtrClassicFrame) findViewById(R.id.activity_tourism_container);
        activity_tourism_spnner1_lin= (LinearLayout) findViewById(R.id.activity_tourism_spnner1_lin);
        activity_tourism_spnner1_lin.setOnClickListener(this);
        activity_tourism_spnner2_lin= (LinearLayout) findViewById(R.id.activity_tourism_spnner2_lin);
        activity_tourism_spnner2_lin.setOnClickListener(this);
        activity_tourism_spnner1_text= (TextView) findViewById(R.id.activity_tourism_spnner1_text);
        activity_tourism_spnner1_img= (ImageView) findViewById(R.id.activity_tourism_spnner1_img);
        activity_tourism_spnner2_text= (TextView) findViewById(R.id.activity_tourism_spnner2_text);
        activity_tourism_spnner2_img= (ImageView) findViewById(R.id.activity_tourism_spnner2_img);
        activity_tourism_listview= (ListView) findViewById(R.id.activity_tourism_listview);
        ll_no_content= (LinearLayout) findViewById(R.id.ll_no_content);
        popMenu1 = new PopMenu(this);
        popMenu2 = new PopMenu(this);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        // 上拉加载下一页,下拉刷新第一页
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pull-up waits 1.5 s, raises curPage and requests that page. refreshComplete runs
                // right after the request is sent rather than when the reply arrives, so the
                // indicator stops before the new rows appear.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = curPage+1;
                        queryGoods();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-down returns to page 1, and the reply for that page rebuilds the
                        // adapter from scratch.
                        curPage = 1;
                        queryGoods();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });

        // This first load runs with data1possion still empty and data2possion 0, so no categoryId
        // is sent and the default sort index is used.
        queryGoods();
    }

    @Override
    protected void initData() {
        // Category type "3" is requested, and menu 1 only gets items once that reply is handled in
        // onResponse; menu 2 gets its fixed labels straight away.
        HttpPostHelper.queryCategory(TourismActivity.this, "3");
        popMenu2.addItems(data2);
        //设置活动listview的监听事件,点击条目查看详情
        activity_tourism_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent().setClass(TourismActivity.this, MallDetailActivity.class);
                Bundle bundle=new Bundle();
                // i is used on travelList directly, so it must be the list the adapter shows. The
                // id travels inside a Bundle stored under the extra "bundle".
                bundle.putString("id",travelList.get(i).getId().toString());
                intent.putExtra("bundle",bundle);
                startActivity(intent);
            }
        });

    }

    private void queryGoods() {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "3");
        param.put("is_travel_goods","1");
        if(data2possion==0){//0.销量最高 1.价格最低 2.价格最高 3.好评优先
            param.put("isSold","1");
        }else if(data2possion==1){
            // The price flag is swapped relative to the index: lowest price (1) sends isPrice 2
            // and highest price (2) sends isPrice 1.
            param.put("isPrice","2");
        }else if(data2possion==2){
            param.put("isPrice","1");
        }else if(data2possion==3){
            param.put("isReview","1");
        }
        // An empty data1possion means the "all" category, so no categoryId is sent; picking a
        // category whose id is 12 sends categoryId "12".
        if(!"".equals(data1possion)){
            param.put("categoryId",data1possion);
        }
        param.put("pageIndex",curPage.toString());
        param.put("pageSize","10");
        HttpPostHelper.queryGoods(this, param);
    }

    private void queryGoods(String json){
        if(json!=null){
            JSONObject jsonObject=JSONObject.parseObject(json);
            // Replies without body.data are ignored entirely, leaving the list and the placeholder
            // as they were.
            if(jsonObject.getJSONObject("body").get("data")!=null){
                Object obj = jsonObject.getJSONObject("body").get("data");
                String body = obj.toString();
                List<Goods> goods = gson.fromJson(body,  new TypeToken<List<Goods>>() {}.getType());
                // Page 1 replaces travelList and builds a fresh adapter, which drops rows left
                // from a previous filter. Later pages append into the same list, which is skipped
                // while it is still null, and then hand it back to the adapter through setData.
                if(curPage==1){
                    travelList=goods;
                    tourismActivityAdapter=new TourismActivityAdapter(TourismActivity.this,travelList);
                    activity_tourism_listview.setAdapter(tourismActivityAdapter);
                }else{
                    if(travelList!=null&&goods!=null&&goods.size()>0){
                        for (Goods g:goods
                                ) {
                            travelList.add(g);
                        }
                    }
                    if(tourismActivityAdapter!=null){
                        tourismActivityAdapter.setData(travelList);
                    }
                }

                // The placeholder depends only on the accumulated list, so an empty later page
                // keeps the existing rows visible.
                if(travelList!=null&&travelList.size()>0){
                    ll_no_content.setVisibility(View.GONE);
                    activity_tourism_listview.setVisibility(View.VISIBLE);
                }else{
                    ll_no_content.setVisibility(View.VISIBLE);
                    activity_tourism_listview.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        popMenu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes getDataValueList, whose entry 0 is the "all" item with an empty id, so
                // choosing it clears the category filter. data1 is built in the same order, so the
                // same i picks the matching label.
                data1possion=getDataValueList.get(i).getId()+"";
                activity_tourism_spnner1_text.setText(data1[i]);
                activity_tourism_spnner1_img.setImageResource(R.mipmap.spnner_down);
                popMenu1.dismiss();
                // Any filter change restarts at page 1 so the reply replaces the list instead of
                // appending to it.
                curPage=1;
                queryGoods();

            }
        });
        popMenu1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity_tourism_spnner1_img.setImageResource(R.mipmap.spnner_down);
            }
        });
        popMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                data2possion=i;
                activity_tourism_spnner2_text.setText(data2[i]);
                activity_tourism_spnner2_img.setImageResource(R.mipmap.spnner_down);
                popMenu2.dismiss();
                curPage=1;
                queryGoods();
            }
        });
        popMenu2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity_tourism_spnner2_img.setImageResource(R.mipmap.spnner_down);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.activity_tourism_spnner1_lin:
                // The arrow points up while a menu is open, and each menu's dismiss listener turns
                // it back down.
                activity_tourism_spnner1_img.setImageResource(R.mipmap.spnner_up);
                popMenu1.showAsDropDown(v);
                break;
            case R.id.activity_tourism_spnner2_lin:
                activity_tourism_spnner2_img.setImageResource(R.mipmap.spnner_up);
                popMenu2.showAsDropDown(v);
                break;
        }

    }

    @Override
    public void onStartPost(String answer) {

    }

    @Override
    public void onResponse(boolean succeed, String json, String answer) {
        if(succeed){
            if(answer.equals("queryCategory")){
                GetCategoryResultEntity getCategoryResultEntity = gson.fromJson(json, GetCategoryResultEntity.class);
                List<GetCategoryResultEntity.BodyBean> bodyBeanList=getCategoryResultEntity.getBody();
                // The list is rebuilt on every category reply. Entry 0 is the "all" item with an
                // empty id, followed by each returned category with its id turned into a string.
                getDataValueList = new ArrayList<>();
                GetDataValueEntity g=new GetDataValueEntity();
                g.setId("");
                g.setName("全部");
                getDataValueList.add(g);
                if(bodyBeanList!=null&&bodyBeanList.size()>0){
                    for (int i = 0; i < bodyBeanList.size(); i++) {
                        GetDataValueEntity getDataValueEntity = new GetDataValueEntity();
                        getDataValueEntity.setId(bodyBeanList.get(i).getId() + "");
                        getDataValueEntity.setName(bodyBeanList.get(i).getName());
                        getDataValueList.add(getDataValueEntity);
                    }
                    // data1, the menu and the default selection are only set when at least one
                    // category came back. Otherwise popMenu1 stays empty, even though
                    // getDataValueList still holds the "all" item.
                    data1 = new String[getDataValueList.size()];
                    for (int i = 0; i < getDataValueList.size(); i++) {
                        data1[i] = getDataValueList.get(i).getName();
                    }
                    popMenu1.addItems(data1);
                    activity_tourism_spnner1_text.setText(data1[0]);
                    data1possion = getDataValueList.get(0).getId();
                }
            }else if(answer.equals("queryGoods")){
                queryGoods(json);
            }
        }else if("queryGoods".equals(answer) && curPage > 1){
            curPage -= 1;
        }
    }

    private MyPtrClassicFrame ptrLayout;
    private LinearLayout activity_tourism_spnner1_lin,activity_tourism_spnner2_lin;
    private LinearLayout ll_no_content;
    private ImageView activity_tourism_spnner1_img,activity_tourism_spnner2_img;
    private TextView activity_tourism_spnner1_text,activity_tourism_spnner2_text;
    private ListView activity_tourism_listview;
    /**
     * The data2 labels follow the index order that queryGoods() maps to sort parameters; data1 is
     * filled from the category reply.
     */
    private String[] data1,data2={"销量最高", "价格最低", "价格最高", "好评优先"};
    private List<GetDataValueEntity> getDataValueList;
    private PopMenu popMenu1,popMenu2;
    private TourismActivityAdapter tourismActivityAdapter;
    private List<Goods> travelList;
    /**
     * Sent with every query. It starts at 1, is raised by pull-up, is reset to 1 by pull-down and
     * filter changes, and is lowered again when a later page fails.
     */
    private Integer curPage =1;
    private int data2possion=0;//0.销量最高 1.价格最低 2.价格最高 3.好评优先
    private String data1possion="";//商品种类ID
    private String typeId="0";
}
