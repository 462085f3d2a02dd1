/*
 * Lets the user pick a store for an order. initData posts a location-based shop query, and
 * onResponse routes the "getShopLists" reply into getShopLists. That method fills a header card
 * from the first entry of body.shopList and a list from body.distanceList. The shopId passed in
 * the intent decides whether the header card is drawn as selected. Tapping the header card or a
 * list row hands that Shop to DownOrderActivity.getInnese through MendianZiti and closes the
 * screen, so a choice only carries a shop once the reply has set data and infoList.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.text.TextUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.main.MenDianAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.listview.MyListView;
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.base.LocalData;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenDianActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_men_dian;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("选择门店");
        men_dian_lin= (LinearLayout) findViewById(R.id.men_dian_lin);
        ll_no_content= (LinearLayout) findViewById(R.id.ll_no_content);
        men_dian_acyivity_lin= (LinearLayout) findViewById(R.id.men_dian_acyivity_lin);
        men_dian_acyivity_lin.setOnClickListener(this);
        men_dian_adapter_img= (ImageView) findViewById(R.id.men_dian_adapter_img);
        men_dian_adapter_xuanze= (ImageView) findViewById(R.id.men_dian_adapter_xuanze);
        men_dian_adapter_xuanze.setOnClickListener(this);
        men_dian_adapter_startbar= (StarBar) findViewById(R.id.men_dian_adapter_startbar);
        men_dian_adapter_title= (TextView) findViewById(R.id.men_dian_adapter_title);
        men_dian_adapter_dz= (TextView) findViewById(R.id.men_dian_adapter_dz);
        men_dian_adapter_juli= (TextView) findViewById(R.id.men_dian_adapter_juli);
        men_dian_adapter_guanfang= (LinearLayout) findViewById(R.id.men_dian_adapter_guanfang);
        men_dian_listview= (MyListView) findViewById(R.id.men_dian_listview);
        // shopId stays null when the extra is absent, and then the header card is never ticked; it
        // is also passed on to MenDianAdapter.
        goodsId=getIntent().getStringExtra("goodsId");
        shopId=getIntent().getStringExtra("shopId");
    }

    @Override
    protected void initData() {
        // Sends the stored longitude and latitude with isDistance set to 1, asking for up to 1000
        // shops in a single page; curPage is 1 here.
        Map<String, Object> param = new HashMap<>();
        LocalData localData = Utils.SharedGetLocalData(MenDianActivity.this);
        param.put("myLongitude",localData.getLongitude());
        param.put("myLatitude",localData.getLatitude());
        param.put("isDistance","1");
        param.put("pageIndex",curPage.toString());
        param.put("pageSize","1000");
        HttpPostHelper.getShopLists(this, param);
    }

    /**
     * The reply is parsed with fastjson and each data array is turned into a Shop list with gson.
     * body.distanceList.data must be present for anything to happen. body.shopList is optional,
     * and when it is missing gson gets a null string and yields a null list.
     */
    public void getShopLists(String json){
        if(json!=null){
            JSONObject jsonObject=JSONObject.parseObject(json);
            if(jsonObject.getJSONObject("body").getJSONObject("distanceList").get("data")!=null){
                Object obj = jsonObject.getJSONObject("body").getJSONObject("distanceList").get("data");
                String body = obj.toString();
                List<Shop> shopEntities = gson.fromJson(body,  new TypeToken<List<Shop>>() {}.getType());
                // The row click handler indexes into infoList by position, so it must stay the
                // same list that is given to the adapter below.
                infoList=shopEntities;
                JSONObject shopList = jsonObject.getJSONObject("body").getJSONObject("shopList");
                Object obj1 = shopList != null ? shopList.get("data") : null;
                String body1 = obj1 != null ? obj1.toString() : null;
                List<Shop> shopEntities1 = gson.fromJson(body1,  new TypeToken<List<Shop>>() {}.getType());
                if(shopEntities1!=null&&shopEntities1.size()>0){
                    // Only the first shopList entry is shown in the header card and kept in data
                    // for a header tap.
                    data=shopEntities1.get(0);
                    ImageLoader.getInstance().displayImage(data.getIcon(), men_dian_adapter_img, MyApplication.options());
                    men_dian_adapter_title.setText(data.getName());
                    // A null or empty level gives zero stars; otherwise the text is parsed as a
                    // float, e.g. "4.5" gives a mark of 4.5.
                    men_dian_adapter_startbar.setStarMark(TextUtils.isEmpty(data.getLevel()) ? 0 : Float.parseFloat(data.getLevel()));
                    men_dian_adapter_startbar.setmClickable(false);
                    //设置是否选中
                    if(shopId!=null&&shopId.equals(data.getId())){
                        men_dian_adapter_xuanze.setImageResource(R.mipmap.user_xz_y);
                    }else{
                        men_dian_adapter_xuanze.setImageResource(R.mipmap.user_xz_n);
                    }

                    // isOfficial is a boxed Integer, so the null check guards the unboxing, and
                    // only the value 1 shows the official badge.
                    if(data.getIsOfficial()!=null && data.getIsOfficial()==1){
                        men_dian_adapter_guanfang.setVisibility(View.VISIBLE);
                    }else{
                        men_dian_adapter_guanfang.setVisibility(View.GONE);
                    }

                    men_dian_adapter_dz.setText(data.getAddress());
                    // Distances above 1000 are divided by 1000 and shown in km through
                    // Utils.getDecimal, e.g. "2500" becomes 2.5 before formatting. A distance of
                    // 1000 itself or less keeps its raw text with an m suffix, and a null distance
                    // shows 0m.
                    if(!Utils.isEmpty(data.getDistance())&&Float.parseFloat(data.getDistance())>1000){
                        float juli=Float.parseFloat(data.getDistance())/1000;
                        String juliString=Utils.getDecimal(juli);
                        men_dian_adapter_juli.setText( juliString+"km");
                    }else if(data.getDistance()!=null){
                        men_dian_adapter_juli.setText(data.getDistance()+"m");
                    } else {
                        men_dian_adapter_juli.setText("0m");
                    }
                }



                // The content area is shown if either list has entries. The adapter is always
                // built from infoList, so with only a header shop the card is visible above an
                // empty list.
                if( (shopEntities!=null&&shopEntities.size()>0)||(shopEntities1!=null&&shopEntities1.size()>0)){
                    men_dian_lin.setVisibility(View.VISIBLE);
                    ll_no_content.setVisibility(View.GONE);
                    searchResultBusinessFragmentAdapter=new MenDianAdapter(MenDianActivity.this,shopId,infoList);
                    men_dian_listview.setAdapter(searchResultBusinessFragmentAdapter);

                }else{
                    men_dian_lin.setVisibility(View.GONE);
                    ll_no_content.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    protected void setListener() {
        //设置adapter点击事件
        men_dian_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The guard only skips taps when no shops are loaded; i is used directly on
                // infoList, relying on row positions matching that list.
                if (infoList != null && infoList.size() > 0) {
                    searchResultBusinessFragmentAdapter.setIndex(i);
                    Shop shop = infoList.get(i);
                    DownOrderActivity.getInnese.MendianZiti(shop);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // The header container and its tick icon both select the header shop. isXz is flipped
            // and the tick redrawn, but the screen finishes right after and hands data back
            // whatever isXz now holds.
            case R.id.men_dian_acyivity_lin:
            case R.id.men_dian_adapter_xuanze:
                if(isXz){
                    isXz=false;
                    men_dian_adapter_xuanze.setImageResource(R.mipmap.user_xz_n);
                }else{
                    isXz=true;
                    men_dian_adapter_xuanze.setImageResource(R.mipmap.user_xz_y);
                }
                DownOrderActivity.getInnese.MendianZiti(data);
                finish();

                break;
        }

    }

    @Override
    public void onStartPost(String answer) {

    }
    @Override
    public void onResponse(boolean succeed, String json, String answer) {
        // Failed replies and other answer tags are ignored, leaving the layout as it was inflated.
        if(succeed&&answer.equals("getShopLists")){
            getShopLists(json);
        }
    }

    private String goodsId="0";
    private int xz=0;
    private boolean isXz=true;//判断是否选中
    /**
     * The header shop from shopList, or null until a reply with a non-empty shopList arrives.
     */
    private Shop data;
    private List<Shop> infoList;
    /**
     * Sent as pageIndex and never changed in this class, so every query asks for page 1.
     */
    private Integer curPage =1;
    private MenDianAdapter searchResultBusinessFragmentAdapter;
    private LinearLayout men_dian_lin,ll_no_content,men_dian_acyivity_lin;
    private ImageView men_dian_adapter_img,men_dian_adapter_xuanze;
    private StarBar men_dian_adapter_startbar;
    private TextView men_dian_adapter_title;
    private TextView men_dian_adapter_dz;
    private TextView men_dian_adapter_juli;
    private LinearLayout men_dian_adapter_guanfang;

    private MyListView men_dian_listview;

    private String shopId;

}
