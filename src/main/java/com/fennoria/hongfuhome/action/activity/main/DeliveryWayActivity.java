/*
 * Shows the delivery-method choices for an order and hands the chosen one back to
 * ConfirmOrderActivity through its static instance, then closes. onCreate marks the method named
 * in the launching intent and posts one shop-list request carrying the user's stored coordinates.
 * The reply arrives in onPostExecut, which uses mark to pick parseGetShopLists and then shows a
 * toast for any error code. The parser fills listShops, which onClick reads later: choosing
 * self-pickup passes back the first shop in it, so that choice depends on the request having
 * completed. Express and merchant delivery are passed back as the codes 0 and 1.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送方式界面
 */
public class DeliveryWayActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return;  //返回
    private LinearLayout ll_express_delivery, ll_oneself;   //快递配送，到店自提
    private TextView tv_shop_delivery;   //商家配送
    /**
     * Check-mark images for the two rows; exactly one is made visible when the caller names a
     * method or the user taps a row.
     */
    private ImageView img_express_delivery,img_oneself;   //快递配送，到店自提对勾状态
    private String url;
    private HttpUtils httpUtils;
    /**
     * Selects which response parser onPostExecut runs; 0 means the shop-list request, and it is
     * the only value this class sets.
     */
    private int mark;
    /**
     * Status code of the last parsed reply: "0" counts as success, "-1" shows resultMsg, anything
     * else shows msg. These three fields keep their earlier values (initially null) when a reply
     * omits the key.
     */
    private String result;
    private String msg;
    private String resultMsg;
    private String shareUrl;
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private String goodsId="0";
    private Intent intent;
    /**
     * Filled only by parseGetShopLists and read only by the self-pickup click; it stays empty if
     * the request fails, returns no shops or has not answered yet.
     */
    private List<Shop> listShops=new ArrayList<>();//店铺列表

    /**
     * Looks up the views and makes this activity the click listener for the return row, the two
     * delivery rows and the merchant-delivery text. The two image views get no listener because
     * they are only check marks, toggled from onClick and from the launching intent.
     */
    private void init(){
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_express_delivery = (LinearLayout) findViewById(R.id.ll_express_delivery);
        ll_oneself = (LinearLayout) findViewById(R.id.ll_oneself);

        ll_return.setOnClickListener(this);
        ll_express_delivery.setOnClickListener(this);
        ll_oneself.setOnClickListener(this);

        tv_shop_delivery= (TextView) findViewById(R.id.tv_shop_delivery);
        tv_shop_delivery.setOnClickListener(this);

        img_express_delivery = (ImageView) findViewById(R.id.img_express_delivery);
        img_oneself = (ImageView) findViewById(R.id.img_oneself);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_way);
        // init must run after setContentView, because findViewById searches the layout that call
        // inflates; before it every lookup would return null.
        init();
        MyApplication.instance.addActivity(this);
        httpUtils = new HttpUtils(this);
        intent=getIntent();
        goodsId=intent.getStringExtra("goodsId");
        String deliveryWay=intent.getStringExtra("delivery_way");
        // The caller's label is compared by exact text, so only these two strings pick a check
        // mark; any other value, including a missing extra (null), leaves both images as the
        // layout defines them.
        if("快递配送（免费）".equals(deliveryWay)){
            img_express_delivery.setVisibility(View.VISIBLE);
            img_oneself.setVisibility(View.INVISIBLE);
        }else if("到店自提（免费）".equals(deliveryWay)){
            img_express_delivery.setVisibility(View.INVISIBLE);
            img_oneself.setVisibility(View.VISIBLE);
        }
        //获取店铺列表信息
        map.clear();
        // The request asks for the distance-based listing with the device coordinates saved under
        // location_info, page 1 and pageSize 100; JSONObject writes pageIndex as a number and the
        // other values as strings.
        map.put("isDistance","1");
        map.put("myLongitude", SharedPreferencesUtil.getString(this,"location_info","longitude"));
        map.put("myLatitude",SharedPreferencesUtil.getString(this,"location_info","latitude"));
        map.put("pageIndex", 1);
        map.put("pageSize", "100");
        // This activity is passed as the callback that receives the reply.
        httpUtils.postJson("api/getShopLists", new JSONObject(map), this);
        // mark 0 tells onPostExecut to treat the reply as a shop list.
        mark=0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return: // 返回
                this.finish();
                break;
            // Express delivery: the check moves to this row at once, and the task delayed by 100
            // ms then passes code 0 back and closes, so the new check mark is visible for a moment
            // first.
            case R.id.ll_express_delivery: // 快递配送
                img_express_delivery.setVisibility(View.VISIBLE);
                img_oneself.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ConfirmOrderActivity.instance.getDeliveryWay(0);
                       finish();
                    }
                }, 100);
                break;
            // Merchant delivery passes code 1 back and closes at once, with no check-mark change
            // and no delay.
            case R.id.tv_shop_delivery: // 商家配送
            	ConfirmOrderActivity.instance.getDeliveryWay(1);
            	finish();
                break;
            case R.id.ll_oneself: // 到店自提
                img_express_delivery.setVisibility(View.INVISIBLE);
                img_oneself.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // If listShops is empty, nothing is passed back to the order screen, but
                        // this screen still closes.
                        if (!listShops.isEmpty()) {
                            ConfirmOrderActivity.instance.oneself(listShops.get(0));
                        }
                        finish();
                    }
                }, 100);
                break;
        }
    }

    /**
     * 当前页面请求网络返回数据
     */
    @Override
    public Object onPostExecut(String result) {
        // The parameter named result shadows the field, so the checks below use this.result, the
        // status code the parser has just stored. Example: a reply whose result is "-1" shows
        // resultMsg in a toast, while a result of "2" shows msg.
        switch (mark) {
            case 0:
                parseGetShopLists(result);
                if ("0".equals(this.result)) {
                    listShops.size();
                } else if ("-1".equals(this.result)) {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    /**
     * 当前页面请求失败返回的提示
     */
    @Override
    public void onError(VolleyError error) {
        // Every request failure shows the same network message; listShops is not filled, so a
        // later self-pickup tap passes nothing back.
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the top-level status fields, then builds one Shop per entry of body.shopList.data or,
     * only when that yields no shops, of body.distanceList.data. Each key is read only when
     * present and non-null, so missing fields keep the defaults set before the reads: empty
     * strings, and 0 for the Integer and Long fields. Shops are appended to listShops, which is
     * never cleared here. A JSONException from any read, such as a status that is not a number,
     * stops parsing at that point, and shops added before it remain in the list.
     */
    private void parseGetShopLists(String json){
        try {
            JSONObject jsonObject=new JSONObject(json);
            if(jsonObject.has("result") && !jsonObject.isNull("result")){
                result=jsonObject.getString("result");
            }
            if(jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")){
                resultMsg=jsonObject.getString("resultMsg");
            }
            if(jsonObject.has("msg") && !jsonObject.isNull("msg")){
                msg=jsonObject.getString("msg");
            }
            if(jsonObject.has("body") && !jsonObject.isNull("body")){
                JSONObject body=jsonObject.getJSONObject("body");
                if(body.has("shopList") && !body.isNull("shopList")){
                    JSONObject shopList=body.getJSONObject("shopList");
                    if(shopList.has("data") && !shopList.isNull("data")){
                        JSONArray arrayData=shopList.getJSONArray("data");
                        for(int i=0;i<arrayData.length();i++){
                            String id = "";
                            String name = "";
                            String introduce = "";
                            String phone = "";
                            String regionId = "";
                            String address = "";
                            String openStartTime = "";
                            String openEndTime = "";
                            String longitude = "";
                            String latitude = "";
                            String createTime = "";
                            String updateTime = "";
                            String checkTime = "";
                            String checkDesc = "";
                            String level = "";
                            String icon = "";
                            String distance = "";
                            String myLongitude = "";
                            String myLatitude = "";
                            Integer isUnion = 0;
                            Integer isOfficial = 0;
                            Integer status = 0;
                            Integer isDistance = 0;
                            Integer isShop = 0;
                            Integer isLevel = 0;
                            Integer isAll = 0;
                            // userId and typeId stay 0 when the entry lacks them.
                            Long userId = Long.parseLong("0");
                            Long typeId = Long.parseLong("0");
                            // A null array element still yields a Shop, built entirely from the
                            // defaults above.
                            if(!arrayData.isNull(i)){
                                JSONObject orderJson=arrayData.getJSONObject(i);
                                if(orderJson.has("id") && !orderJson.isNull("id")){
                                    id=orderJson.getString("id");
                                }
                                if(orderJson.has("name") && !orderJson.isNull("name")){
                                    name=orderJson.getString("name");
                                }
                                if(orderJson.has("introduce") && !orderJson.isNull("introduce")){
                                    introduce=orderJson.getString("introduce");
                                }
                                if(orderJson.has("phone") && !orderJson.isNull("phone")){
                                    phone=orderJson.getString("phone");
                                }
                                if(orderJson.has("regionId") && !orderJson.isNull("regionId")){
                                    regionId=orderJson.getString("regionId");
                                }
                                if(orderJson.has("address") && !orderJson.isNull("address")){
                                    address=orderJson.getString("address");
                                }
                                if(orderJson.has("openStartTime") && !orderJson.isNull("openStartTime")){
                                    openStartTime=orderJson.getString("openStartTime");
                                }
                                if(orderJson.has("openEndTime") && !orderJson.isNull("openEndTime")){
                                    openEndTime=orderJson.getString("openEndTime");
                                }
                                if(orderJson.has("longitude") && !orderJson.isNull("longitude")){
                                    longitude=orderJson.getString("longitude");
                                }
                                if(orderJson.has("latitude") && !orderJson.isNull("latitude")){
                                    latitude=orderJson.getString("latitude");
                                }
                                if(orderJson.has("createTime") && !orderJson.isNull("createTime")){
                                    createTime=orderJson.getString("createTime");
                                }
                                if(orderJson.has("updateTime") && !orderJson.isNull("updateTime")){
                                    updateTime=orderJson.getString("updateTime");
                                }
                                if(orderJson.has("checkTime") && !orderJson.isNull("checkTime")){
                                    checkTime=orderJson.getString("checkTime");
                                }
                                if(orderJson.has("checkDesc") && !orderJson.isNull("checkDesc")){
                                    checkDesc=orderJson.getString("checkDesc");
                                }
                                if(orderJson.has("level") && !orderJson.isNull("level")){
                                    level=orderJson.getString("level");
                                }
                                if(orderJson.has("icon") && !orderJson.isNull("icon")){
                                    icon=orderJson.getString("icon");
                                }
                                if(orderJson.has("distance") && !orderJson.isNull("distance")){
                                    distance=orderJson.getString("distance");
                                }
                                if(orderJson.has("myLongitude") && !orderJson.isNull("myLongitude")){
                                    myLongitude=orderJson.getString("myLongitude");
                                }
                                if(orderJson.has("myLatitude") && !orderJson.isNull("myLatitude")){
                                    myLatitude=orderJson.getString("myLatitude");
                                }
                                if(orderJson.has("isUnion") && !orderJson.isNull("isUnion")){
                                    isUnion=orderJson.getInt("isUnion");
                                }
                                if(orderJson.has("isOfficial") && !orderJson.isNull("isOfficial")){
                                    isOfficial=orderJson.getInt("isOfficial");
                                }
                                if(orderJson.has("status") && !orderJson.isNull("status")){
                                    status=orderJson.getInt("status");
                                }
                                if(orderJson.has("isDistance") && !orderJson.isNull("isDistance")){
                                    isDistance=orderJson.getInt("isDistance");
                                }
                                if(orderJson.has("isShop") && !orderJson.isNull("isShop")){
                                    isShop=orderJson.getInt("isShop");
                                }
                                if(orderJson.has("isLevel") && !orderJson.isNull("isLevel")){
                                    isLevel=orderJson.getInt("isLevel");
                                }
                                if(orderJson.has("isAll") && !orderJson.isNull("isAll")){
                                    isAll=orderJson.getInt("isAll");
                                }
                                if(orderJson.has("userId") && !orderJson.isNull("userId")){
                                    userId=orderJson.getLong("userId");
                                }
                                if(orderJson.has("typeId") && !orderJson.isNull("typeId")){
                                    typeId=orderJson.getLong("typeId");
                                }
                            }
                            // The constructor takes its arguments in a different order from the
                            // reads above (userId second, typeId fifth, the flags split around
                            // checkTime), so match positions carefully when editing; the last
                            // argument is false for every shop.
                            Shop shop=new Shop(id, userId,name, introduce, typeId, phone, regionId, address, openStartTime,
                                    openEndTime, longitude, latitude, createTime, updateTime,
                                    isUnion, isOfficial, status, checkTime,checkDesc,level,icon,distance,isDistance,myLongitude,myLatitude,
                                    isShop,isLevel,isAll,false);
                            listShops.add(shop);
                        }
                    }
                }
                // Fallback: distanceList is parsed only when shopList produced nothing, for
                // example when shopList.data is an empty array or shopList is absent; if shopList
                // gave even one shop, distanceList is ignored.
                if(listShops.size()==0){
                    if(body.has("distanceList") && !body.isNull("distanceList")){
                        JSONObject shopList=body.getJSONObject("distanceList");
                        if(shopList.has("data") && !shopList.isNull("data")){
                            JSONArray arrayData=shopList.getJSONArray("data");
                            for(int i=0;i<arrayData.length();i++){
                                String id = "";
                                String name = "";
                                String introduce = "";
                                String phone = "";
                                String regionId = "";
                                String address = "";
                                String openStartTime = "";
                                String openEndTime = "";
                                String longitude = "";
                                String latitude = "";
                                String createTime = "";
                                String updateTime = "";
                                String checkTime = "";
                                String checkDesc = "";
                                String level = "";
                                String icon = "";
                                String distance = "";
                                String myLongitude = "";
                                String myLatitude = "";
                                Integer isUnion = 0;
                                Integer isOfficial = 0;
                                Integer status = 0;
                                Integer isDistance = 0;
                                Integer isShop = 0;
                                Integer isLevel = 0;
                                Integer isAll = 0;
                                Long userId = Long.parseLong("0");
                                Long typeId = Long.parseLong("0");
                                // Same per-entry reading as the shopList loop; a change to one
                                // loop's fields or defaults needs the same change in the other, or
                                // shops from the two sources will differ.
                                if(!arrayData.isNull(i)){
                                    JSONObject orderJson=arrayData.getJSONObject(i);
                                    if(orderJson.has("id") && !orderJson.isNull("id")){
                                        id=orderJson.getString("id");
                                    }
                                    if(orderJson.has("name") && !orderJson.isNull("name")){
                                        name=orderJson.getString("name");
                                    }
                                    if(orderJson.has("introduce") && !orderJson.isNull("introduce")){
                                        introduce=orderJson.getString("introduce");
                                    }
                                    if(orderJson.has("phone") && !orderJson.isNull("phone")){
                                        phone=orderJson.getString("phone");
                                    }
                                    if(orderJson.has("regionId") && !orderJson.isNull("regionId")){
                                        regionId=orderJson.getString("regionId");
                                    }
                                    if(orderJson.has("address") && !orderJson.isNull("address")){
                                        address=orderJson.getString("address");
                                    }
                                    if(orderJson.has("openStartTime") && !orderJson.isNull("openStartTime")){
                                        openStartTime=orderJson.getString("openStartTime");
                                    }
                                    if(orderJson.has("openEndTime") && !orderJson.isNull("openEndTime")){
                                        openEndTime=orderJson.getString("openEndTime");
                                    }
                                    if(orderJson.has("longitude") && !orderJson.isNull("longitude")){
                                        longitude=orderJson.getString("longitude");
                                    }
                                    if(orderJson.has("latitude") && !orderJson.isNull("latitude")){
                                        latitude=orderJson.getString("latitude");
                                    }
                                    if(orderJson.has("createTime") && !orderJson.isNull("createTime")){
                                        createTime=orderJson.getString("createTime");
                                    }
                                    if(orderJson.has("updateTime") && !orderJson.isNull("updateTime")){
                                        updateTime=orderJson.getString("updateTime");
                                    }
                                    if(orderJson.has("checkTime") && !orderJson.isNull("checkTime")){
                                        checkTime=orderJson.getString("checkTime");
                                    }
                                    if(orderJson.has("checkDesc") && !orderJson.isNull("checkDesc")){
                                        checkDesc=orderJson.getString("checkDesc");
                                    }
                                    if(orderJson.has("level") && !orderJson.isNull("level")){
                                        level=orderJson.getString("level");
                                    }
                                    if(orderJson.has("icon") && !orderJson.isNull("icon")){
                                        icon=orderJson.getString("icon");
                                    }
                                    if(orderJson.has("distance") && !orderJson.isNull("distance")){
                                        distance=orderJson.getString("distance");
                                    }
                                    if(orderJson.has("myLongitude") && !orderJson.isNull("myLongitude")){
                                        myLongitude=orderJson.getString("myLongitude");
                                    }
                                    if(orderJson.has("myLatitude") && !orderJson.isNull("myLatitude")){
                                        myLatitude=orderJson.getString("myLatitude");
                                    }
                                    if(orderJson.has("isUnion") && !orderJson.isNull("isUnion")){
                                        isUnion=orderJson.getInt("isUnion");
                                    }
                                    if(orderJson.has("isOfficial") && !orderJson.isNull("isOfficial")){
                                        isOfficial=orderJson.getInt("isOfficial");
                                    }
                                    if(orderJson.has("status") && !orderJson.isNull("status")){
                                        status=orderJson.getInt("status");
                                    }
                                    if(orderJson.has("isDistance") && !orderJson.isNull("isDistance")){
                                        isDistance=orderJson.getInt("isDistance");
                                    }
                                    if(orderJson.has("isShop") && !orderJson.isNull("isShop")){
                                        isShop=orderJson.getInt("isShop");
                                    }
                                    if(orderJson.has("isLevel") && !orderJson.isNull("isLevel")){
                                        isLevel=orderJson.getInt("isLevel");
                                    }
                                    if(orderJson.has("isAll") && !orderJson.isNull("isAll")){
                                        isAll=orderJson.getInt("isAll");
                                    }
                                    if(orderJson.has("userId") && !orderJson.isNull("userId")){
                                        userId=orderJson.getLong("userId");
                                    }
                                    if(orderJson.has("typeId") && !orderJson.isNull("typeId")){
                                        typeId=orderJson.getLong("typeId");
                                    }
                                }
                                Shop shop=new Shop(id, userId,name, introduce, typeId, phone, regionId, address, openStartTime,
                                        openEndTime, longitude, latitude, createTime, updateTime,
                                        isUnion, isOfficial, status, checkTime,checkDesc,level,icon,distance,isDistance,myLongitude,myLatitude,
                                        isShop,isLevel,isAll,false);
                                listShops.add(shop);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; result, msg and any shops read before it keep their
            // values, and onPostExecut goes on to use them.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 友盟统计 */
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Paired with the analytics call in onResume so that the agent sees both the start and the
        // end of each visit to this screen.
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
