/*
 * Offers three delivery choices for an order and reports the chosen one to
 * DownOrderActivity.getInnese before closing. Express and store delivery pass the codes 0 and 1 to
 * getPeiSong, while in-store pickup passes a Shop to MendianZiti instead. To have a shop ready for
 * pickup, initData fetches the shop list for the stored location when the screen opens. onResponse
 * then feeds a successful "getShopLists" reply into getShopLists, which fills infoList.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.LocalData;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeiSongActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pei_song;
    }
    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("配送方式");
        peisong_kdps= (TextView) findViewById(R.id.peisong_kdps);
        peisong_kdps.setOnClickListener(this);
        peisong_mdps= (TextView) findViewById(R.id.peisong_mdps);
        peisong_mdps.setOnClickListener(this);
        peisong_ddzt= (LinearLayout) findViewById(R.id.peisong_ddzt);
        peisong_ddzt.setOnClickListener(this);
        goodsId=getIntent().getStringExtra("goodsId");
    }

    @Override
    protected void initData() {
        // Same query as the store picker: stored location, isDistance 1, first page with up to
        // 1000 shops.
        Map<String, Object> param = new HashMap<>();
        LocalData localData = Utils.SharedGetLocalData(PeiSongActivity.this);
        param.put("myLongitude",localData.getLongitude());
        param.put("myLatitude",localData.getLatitude());
        param.put("isDistance","1");
        param.put("pageIndex",1);
        param.put("pageSize","1000");
        HttpPostHelper.getShopLists(this, param);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.peisong_kdps://快递配送
                DownOrderActivity.getInnese.getPeiSong(0);
                finish();
                break;
            case R.id.peisong_mdps://门店配送
                DownOrderActivity.getInnese.getPeiSong(1);
                finish();
                break;
            case R.id.peisong_ddzt://到店自提
                // Pickup uses data when set and otherwise the first loaded shop. If the reply has
                // not arrived yet or held no shops, nothing is passed but the screen still closes.
                if(data!=null){
                    DownOrderActivity.getInnese.MendianZiti(data);
                }else{
                    if(infoList!=null&&infoList.size()>0){
                        DownOrderActivity.getInnese.MendianZiti(infoList.get(0));
                    }
                }

                finish();
                break;
        }

    }

    /**
     * Here body.distanceList and body.shopList are each optional; a missing object or null data
     * leaves its list null instead of stopping the parse.
     */
    public void getShopLists(String json){
        if(json!=null){
            JSONObject jsonObject=JSONObject.parseObject(json);
            JSONObject distanceList=jsonObject.getJSONObject("body").getJSONObject("distanceList");
            JSONObject shopList=jsonObject.getJSONObject("body").getJSONObject("shopList");
            List<Shop> shopEntities=null;
            List<Shop> shopEntities1=null;
            if(distanceList!=null&&distanceList.get("data")!=null){
                Object obj = distanceList.get("data");
                String body = obj.toString();
                shopEntities = gson.fromJson(body,  new TypeToken<List<Shop>>() {}.getType());
            }
            if(shopList!=null&&shopList.get("data")!=null){
                Object obj1 = shopList.get("data");
                String body1 = obj1.toString();
                shopEntities1 = gson.fromJson(body1,  new TypeToken<List<Shop>>() {}.getType());
            }
            // shopList entries take priority over distanceList ones. When both are empty or
            // absent, infoList keeps its previous value, e.g. null on first load, and the pickup
            // branch then sends nothing.
            if(shopEntities1!=null&&shopEntities1.size()>0){
                infoList=shopEntities1;
            }else if(shopEntities!=null&&shopEntities.size()>0){
                infoList=shopEntities;
            }
        }
    }
    @Override
    public void onStartPost(String answer) {

    }
    @Override
    public void onResponse(boolean succeed, String json, String answer) {
        // Failures and other answer tags are ignored, so infoList stays as it was.
        if(succeed&&answer.equals("getShopLists")){
            getShopLists(json);
        }
    }

    private String goodsId="0";
    /**
     * Read by the pickup branch; when null, the first shop in infoList is used.
     */
    private Shop data;
    private LinearLayout peisong_ddzt;
    private TextView peisong_kdps,peisong_mdps;
    private List<Shop> infoList;
}
