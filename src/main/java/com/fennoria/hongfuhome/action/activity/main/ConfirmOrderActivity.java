/*
 * Shows a single-product checkout screen. It loads the product, chooses a delivery mode and a shop
 * or address, and submits an order. onCreate posts a product query through HttpUtils, and every
 * HttpUtils reply comes back through onPostExecut. The mark field tells onPostExecut whether the
 * reply is the product (0) or the nearby-shop list (1), and the product branch starts the shop
 * request. The shared id field holds a shop id in pickup mode and an address id in the delivery
 * modes. The pay button sends id, quantity and delivery mode through HttpPostHelper, and
 * onResponse reads the returned status code and re-enables the button.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.BalanceActivity;
import com.fennoria.hongfuhome.action.activity.my.BuyClubCardActivity;
import com.fennoria.hongfuhome.action.activity.my.MyAddressActivity;
import com.fennoria.hongfuhome.action.activity.my.MyAddressDetailActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.DefaultShippingAddress;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.fennoria.hongfuhome.entity.result.GoodsSpecification;
import com.fennoria.hongfuhome.entity.result.ShippingAddress;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends Activity implements View.OnClickListener,StringAsyncTask, BaseCalback.OnPostResponseListener {
    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy only while it
     * still points at this object, so other code can reach the current screen.
     */
    public static ConfirmOrderActivity instance = null;
    private TextView tv_title, tv_price, tv_delivery_way, tv_consignee_name, tv_consignee_phone, tv_shipping_address,
            tv_shop_name, tv_shop_address, tv_sum, tv_minus, tv_plus, tv_number, tv_pay_now, tv_point, tv_price_type,
            tv_sum_type, tv_type,tv_is_official;
    private LinearLayout ll_return, ll_delivery_way, ll_shipping_address, ll_shop, ll_add_shipping_address;
    private ImageView img,img_shop;
    private Intent intent;
    private StarBar starbar;
    /**
     * Quantity to order. It starts from the "number" extra, and the plus and minus buttons keep it
     * equal to the number shown in tv_number.
     */
    private int goodsNumber = 0;
    /**
     * deliveryWay starts at "1", the in-store pickup mode labelled in oneself; getDeliveryWay
     * switches it to "2" or "3". id is the order target: a shop id while deliveryWay is "1",
     * otherwise a shipping address id. result, resultMsg and msg hold the status fields filled by
     * the two parse methods and read right after them.
     */
    private String goodsId, productId, id, deliveryWay = "1", resultMsg, msg, result;
    private Goods goods;
    private GoodsSpecification goodsSpecification;
    /**
     * Reused request body: onCreate fills it for the product query, and the product branch of
     * onPostExecut clears and refills it for the shop list query.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private EditText et_remark;
    /**
     * Shops read from the response's shopList section. Only the first entry is shown or compared
     * when a shop is chosen.
     */
    private List<Shop> listBelongShops=new ArrayList<>();
    /**
     * Shops read from the response's distanceList section. Both lists are passed to
     * SelectShopActivity and keep per-shop selected flags.
     */
    private List<Shop> listShops=new ArrayList<>();
    /**
     * The one dialog currently built; the item listeners read this field to dismiss it, so it is
     * replaced each time a new dialog is created.
     */
    private AlertView alertView;
    private HttpUtils httpUtils;
    /**
     * Selects how onPostExecut parses the next HttpUtils reply: 0 for the product query, 1 for the
     * shop list query.
     */
    private int mark;
    /**
     * Set when the user picks an address through shopDelivery, so onResume does not replace that
     * choice with the server's default address. oneself clears it again.
     */
    private boolean addressPicked;

    /**
     * Binds every view and registers this activity as the click listener. It must run after
     * setContentView, or findViewById returns nothing to bind.
     */
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_delivery_way = (LinearLayout) findViewById(R.id.ll_delivery_way);
        ll_shipping_address = (LinearLayout) findViewById(R.id.ll_shipping_address);
        ll_add_shipping_address = (LinearLayout) findViewById(R.id.ll_add_shipping_address);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        ll_shop.setOnClickListener(this);
        ll_return.setOnClickListener(this);
        ll_delivery_way.setOnClickListener(this);
        ll_shipping_address.setOnClickListener(this);
        ll_add_shipping_address.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_type = (TextView) findViewById(R.id.tv_price_type);
        tv_delivery_way = (TextView) findViewById(R.id.tv_delivery_way);
        tv_consignee_name = (TextView) findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = (TextView) findViewById(R.id.tv_consignee_phone);
        tv_shipping_address = (TextView) findViewById(R.id.tv_shipping_address);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_sum_type = (TextView) findViewById(R.id.tv_sum_type);
        tv_pay_now = (TextView) findViewById(R.id.tv_pay_now);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_minus = (TextView) findViewById(R.id.tv_minus);
        tv_plus = (TextView) findViewById(R.id.tv_plus);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_is_official = (TextView) findViewById(R.id.tv_is_official);
        tv_pay_now.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        tv_plus.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        et_remark = (EditText) findViewById(R.id.et_remark);
        starbar = (StarBar) findViewById(R.id.starbar);
    }

    /**
     * Reads the quantity (default 1), goods id and product id from the launching intent, then
     * starts the product query. The reply reaches onPostExecut with mark at 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        init();
        // Registers the screen with the application-wide activity tracker held by MyApplication.
        MyApplication.instance.addActivity(this);
        httpUtils = new HttpUtils(this);
        instance = this;
        intent = getIntent();
        goodsNumber = intent.getIntExtra("number", 1);
        goodsId = intent.getStringExtra("goodId");
        productId = intent.getStringExtra("productId");
        // Clears the shared request map first, so only the goods id is sent in the product query.
        map.clear();
        map.put("id", goodsId);
        httpUtils.postJson("api/queryGoodsOne", new JSONObject(map), this);
        mark=0;
    }

    /**
     * Reloads the default address on each return to the screen, but only in a delivery mode and
     * only while no address has been picked. In pickup mode ("1") the shown shop stays as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (deliveryWay != null && !"1".equals(deliveryWay) && !addressPicked) {
            getDefaultAddress();
        }
        // Starts the Umeng analytics page session; onPause ends it.
        MobclickAgent.onResume(this);
    }

    //快递配送免运费配送（0-2 1-3）
    public void getDeliveryWay(int type) {
        // Only 0 and 1 change the mode. Any other value leaves deliveryWay and the label as they
        // were.
        switch (type) {
            case 0:
                deliveryWay = "2";
                tv_delivery_way.setText("快递配送（免费）");
                break;
            case 1:
                deliveryWay = "3";
                tv_delivery_way.setText("门店配送（免费）");
                break;
            default:
                break;
        }
    }

    /**
     * Applies a chosen shipping address: it hides the shop row, shows the address row, and stores
     * the address id as the order target. If the screen is still in pickup mode it switches to
     * mode "2" (express), so the id is sent as userAddr rather than takeShopId.
     */
    public void shopDelivery(ShippingAddress shippingAddress) {
        ll_shop.setVisibility(View.GONE);
        ll_add_shipping_address.setVisibility(View.GONE);
        ll_shipping_address.setVisibility(View.VISIBLE);
        id = shippingAddress.getId();
        addressPicked = true;
        if ("1".equals(deliveryWay)) getDeliveryWay(0);
        tv_consignee_name.setText(shippingAddress.getName());
        tv_consignee_phone.setText(shippingAddress.getPhone());
        tv_shipping_address.setText(shippingAddress.getAreaDetail() + shippingAddress.getAddress());
    }

    /**
     * Applies a chosen pickup shop. It sets mode "1", shows the shop card, stores the shop id as
     * the order target, and clears addressPicked so a later switch to delivery reloads the default
     * address.
     */
    public void oneself(Shop shop) {
        deliveryWay = "1";
        addressPicked = false;
        tv_delivery_way.setText("到店自提（免费）");
        ll_shop.setVisibility(View.VISIBLE);
        ll_add_shipping_address.setVisibility(View.GONE);
        ll_shipping_address.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(shop.getIcon(), img_shop, MyApplication.options());
        tv_shop_name.setText(shop.getName());
        if(shop.getIsOfficial()!=null && shop.getIsOfficial()==1){
            tv_is_official.setVisibility(View.VISIBLE);
        }else {
            tv_is_official.setVisibility(View.GONE);
        }
        tv_shop_address.setText(shop.getAddress());
        // An empty level string shows zero stars. Any other value is parsed as a float, for
        // example "4.5" gives four and a half stars. The bar is then made read-only.
        starbar.setStarMark("".equals(shop.getLevel()) ? 0 : Float.parseFloat(shop.getLevel()));
        starbar.setmClickable(false);
        id = shop.getId();

        // Keeps exactly the chosen shop marked as selected across both lists. If the first
        // belonging shop is the chosen one, every distance shop is unmarked. Otherwise the first
        // belonging shop is unmarked and only the matching distance shop is marked. Entries after
        // the first in listBelongShops are not touched.
        if(listBelongShops.size()>0){
            if (listBelongShops.get(0).getId().equals(id)){
                listBelongShops.get(0).setSelected(true);
                for(int i=0;i<listShops.size();i++){
                    listShops.get(i).setSelected(false);
                }
            }else {
                listBelongShops.get(0).setSelected(false);
                for(int i=0;i<listShops.size();i++){
                    if (listShops.get(i).getId().equals(id)){
                        listShops.get(i).setSelected(true);
                    }else {
                        listShops.get(i).setSelected(false);
                    }
                }
            }
        }else {
            for(int i=0;i<listShops.size();i++){
                if (listShops.get(i).getId().equals(id)){
                    listShops.get(i).setSelected(true);
                }else {
                    listShops.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Asks the server for the logged-in user's default address, using the user id stored in shared
     * preferences, and switches the card between the filled address row and the add-address row.
     */
    private void getDefaultAddress() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedPreferencesUtil.getString(ConfirmOrderActivity.this, "user_info", "user_id"));
        HRNetwork.shared().request(ConfirmOrderActivity.this, "getDefaultAddress", map, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                // A null body leads to the add-address row below, the same as having no default
                // address.
                if (body != null) {
                    String s=new Gson().toJson(body);
                    // The response map is turned back into JSON with Gson and parsed into the
                    // typed address object, so its fields can be read through getters.
                    DefaultShippingAddress defaultShippingAddress= GsonUtil.parseJsonWithGson(s,DefaultShippingAddress.class);
                    id = defaultShippingAddress.getId();
                    // An id of "0" means the user has no default address. The id is still stored,
                    // so the pay check, which rejects "0", asks for an address.
                    if(!"0".equals(id)){
                        ll_shop.setVisibility(View.GONE);
                        ll_add_shipping_address.setVisibility(View.GONE);
                        ll_shipping_address.setVisibility(View.VISIBLE);
                        tv_consignee_name.setText(defaultShippingAddress.getName());
                        tv_consignee_phone.setText(defaultShippingAddress.getPhone());
                        tv_shipping_address.setText(defaultShippingAddress.getAreaDetail() + defaultShippingAddress.getAddress());
                    }else{
                        ll_shop.setVisibility(View.GONE);
                        ll_add_shipping_address.setVisibility(View.VISIBLE);
                        ll_shipping_address.setVisibility(View.GONE);
                    }
                } else {
                    ll_shop.setVisibility(View.GONE);
                    ll_add_shipping_address.setVisibility(View.VISIBLE);
                    ll_shipping_address.setVisibility(View.GONE);
                }
            }
            @Override
            public void Error(String msg) {
                // Clearing id makes the pay button refuse the order with the fill-in-address
                // prompt until an address is chosen.
                id = null;
                ll_shop.setVisibility(View.GONE);
                ll_add_shipping_address.setVisibility(View.VISIBLE);
                ll_shipping_address.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles every clickable view registered in init. The quantity buttons recompute the total
     * locally, the row clicks open picker screens, and the pay button opens a confirmation dialog
     * before sending the order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_minus:
                // The quantity never drops below 1. For example, at price "12.5" going from 3 to 2
                // gives a total of 25.0, shown through Utils.getDecimal.
                if (Integer.parseInt(tv_number.getText().toString()) >= 2) {
                    tv_number.setText((Integer.parseInt(tv_number.getText().toString()) - 1) + "");
                    // The total is recomputed from the selected specification's unit price and the
                    // quantity. Points goods (type "2") are shown without decimals, everything
                    // else with them.
                    double sum = Double.parseDouble(goodsSpecification.getPrice()) * Integer.parseInt(tv_number.getText().toString());
                    if ("2".equals(goods.getType())) {
                        tv_sum.setText(Utils.getNoDecimal(sum + ""));
                    } else {
                        tv_sum.setText(Utils.getDecimal(sum + ""));
                    }
                    goodsNumber = Integer.parseInt(tv_number.getText().toString());
                }
                break;
            case R.id.tv_plus:
                // The quantity can rise only while it is below the specification's stock. With
                // stock "5" the plus button stops working at 5.
                if (Integer.parseInt(tv_number.getText().toString()) < Integer.parseInt(goodsSpecification.getStock())) {
                    tv_number.setText((Integer.parseInt(tv_number.getText().toString()) + 1) + "");
                    double sum = Double.parseDouble(goodsSpecification.getPrice()) * Integer.parseInt(tv_number.getText().toString());
                    if ("2".equals(goods.getType())) {
                        tv_sum.setText(Utils.getNoDecimal(sum + ""));
                    } else {
                        tv_sum.setText(Utils.getDecimal(sum + ""));
                    }
                    goodsNumber = Integer.parseInt(tv_number.getText().toString());
                }
                break;
            case R.id.ll_delivery_way:
                // Passes the goods id and the current delivery label so the delivery picker can
                // show the present choice.
                intent = new Intent(ConfirmOrderActivity.this, DeliveryWayActivity.class);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("delivery_way", tv_delivery_way.getText().toString());
                startActivity(intent);
                break;
            case R.id.ll_shipping_address:
                intent = new Intent(ConfirmOrderActivity.this, MyAddressActivity.class);
                // Type 1 is passed to the address list screen; the value it uses to pick its
                // behaviour is defined there.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_add_shipping_address:
                intent = new Intent(ConfirmOrderActivity.this, MyAddressDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_shop:
                intent = new Intent(ConfirmOrderActivity.this, SelectShopActivity.class);
                // Both shop lists are sent as Serializable extras. The selected flags set in
                // oneself and in the shop-list branch travel with them.
                intent.putExtra("list_belong_shops",(Serializable)listBelongShops);
                intent.putExtra("list_shops",(Serializable)listShops);
                startActivity(intent);
                break;
            case R.id.tv_pay_now:
                // Confirmation dialog with a cancel button and one confirm item. Nothing is sent
                // until the confirm item is tapped.
                alertView = new AlertView("提示", "是否确认付款", "取消",
                        new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position -1 is the cancel button and only closes the dialog.
                        if (position == -1) {
                            alertView.dismissImmediately();
                        } else {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // The order lines are a JSON array holding one object: goods id,
                            // product (specification) id and quantity. The array is sent as a
                            // string in jsonAppMsg.
                            JSONArray jsonArray = new JSONArray();
                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                            jsonObject.put("goodsId", goodsId);
                            jsonObject.put("insGoodsProductId", productId);
                            jsonObject.put("goodsNum", goodsNumber);
                            jsonArray.add(jsonObject);
                            map.put("jsonAppMsg", jsonArray.toString());
                            // In pickup mode the id must be a shop id, sent as takeShopId. In both
                            // delivery modes it must be an address id, sent as userAddr. A null,
                            // empty or "0" id stops the order with a toast and leaves the dialog
                            // open.
                            if ("1".equals(deliveryWay)) {
                                if (id == null || "".equals(id) || "0".equals(id)) {
                                    Toast.makeText(ConfirmOrderActivity.this, "请选择门店！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                map.put("takeShopId", id);
                            } else {
                                if (id == null || "".equals(id) || "0".equals(id)) {
                                    Toast.makeText(ConfirmOrderActivity.this, "请填写收货地址！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                map.put("userAddr", id);
                            }
                            map.put("takeGoodsType", deliveryWay);
                            map.put("memo", et_remark.getText().toString());
                            HttpPostHelper.placeAnOrder(ConfirmOrderActivity.this, ConfirmOrderActivity.this, map);
                            // The pay button is disabled before the request completes so a second
                            // tap cannot place a duplicate order. Every handled placeAnOrder reply
                            // in onResponse turns it back on.
                            tv_pay_now.setClickable(false);
                            tv_pay_now.setOnClickListener(null);
                            alertView.dismissImmediately();
                        }
                    }
                }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {

                    }
                });
                alertView.show();
                break;
            default:
                break;
        }
    }

    /**
     * Receives each HttpUtils reply and parses it by the current mark. The product reply fills the
     * screen and starts the shop request. The shop reply picks the default shop shown on the card.
     */
    @Override
    public Object onPostExecut(String response) {
        // mark must be updated before the next reply arrives, or a shop list would be parsed as a
        // product.
        switch (mark){
            case 0:
                // The parse step sets result. A "0" result means success, "-1" shows resultMsg,
                // and anything else, including a null result after a JSON error, shows msg.
                parseQueryGoodsOne(response);
                if ("0".equals(result)) {
                    goods.toString();
                    // Selects the specification whose id matches the productId extra. If several
                    // match, the last one wins. The price, stock and points shown on screen all
                    // come from this specification.
                    if (goods.getGoodsProduct() != null && goods.getGoodsProduct().size() > 0) {
                        for (int i = 0; i < goods.getGoodsProduct().size(); i++) {
                            if (productId.equals(goods.getGoodsProduct().get(i).getId())) {
                                goodsSpecification = goods.getGoodsProduct().get(i);
                            }
                        }
                    }

                    if (goods.getGoodsImages() != null && goods.getGoodsImages().size() > 0) {
                        List<String> listImgUrls = new ArrayList<>();
                        List<GoodsImage> listGoodsImages = goods.getGoodsImages();
                        for (int i = 0; i < listGoodsImages.size(); i++) {
                            listImgUrls.add(listGoodsImages.get(i).getImage());
                        }
                    }
                    if (goods != null) {
                        // Initial total is unit price times the quantity from the intent, for
                        // example "9.9" with quantity 2 gives 19.8.
                        Double sum = Double.valueOf(goodsSpecification.getPrice()) * goodsNumber;
                        tv_number.setText(goodsNumber+"");
                        if (goods.getGoodsImages() != null && goods.getGoodsImages().size() > 0) {
                            // The first goods image is shown as the thumbnail. With no images an
                            // empty URL is passed, so the loader shows whatever its options define
                            // for that case.
                            ImageLoader.getInstance().displayImage(goods.getGoodsImages().get(0).getImage(), img, MyApplication.options());
                        } else {
                            ImageLoader.getInstance().displayImage("", img, MyApplication.options());
                        }
                        tv_title.setText(goods.getName());
                        // A sendPoints of "0" makes the bonus-points label invisible. INVISIBLE
                        // keeps its space in the layout. Any other value is shown as the number of
                        // points awarded.
                        if ("0".equals(goodsSpecification.getSendPoints())) {
                            tv_point.setVisibility(View.INVISIBLE);
                        } else {
                            tv_point.setVisibility(View.VISIBLE);
                            tv_point.setText("赠" + goodsSpecification.getSendPoints() + "积分");
                        }
                        // Points goods (type "2") show prices in points without decimals; other
                        // types show yuan with decimals. The same rule is used by the quantity
                        // buttons.
                        if ("2".equals(goods.getType())) {
                            tv_price_type.setText(" 积分");
                            tv_sum_type.setText(" 积分");
                            tv_price.setText(Utils.getNoDecimal(goodsSpecification.getPrice()));
                            tv_sum.setText(Utils.getNoDecimal(sum + ""));
                        } else {
                            tv_price_type.setText(" 元");
                            tv_sum_type.setText(" 元");
                            tv_price.setText(Utils.getDecimal(goodsSpecification.getPrice()));
                            tv_sum.setText(Utils.getDecimal(sum + ""));
                        }
                        // The type badge appears only for types "2" and "4", each with its own
                        // background. Types "1" and "3" hide it, and any other type leaves it
                        // unchanged.
                        if ("1".equals(goods.getType())) {
                            tv_type.setVisibility(View.GONE);
                        } else if ("2".equals(goods.getType())) {
                            tv_type.setVisibility(View.VISIBLE);
                            tv_type.setBackground(getResources().getDrawable(R.mipmap.jifen_icon_bg));
                        } else if ("3".equals(goods.getType())) {
                            tv_type.setVisibility(View.GONE);
                        } else if ("4".equals(goods.getType())) {
                            tv_type.setVisibility(View.VISIBLE);
                            tv_type.setBackground(getResources().getDrawable(R.mipmap.fanli_icon_bg));
                        }
                    }
                    // Builds the shop list query: one page of up to 100 shops, with the position
                    // saved in the "location_info" preferences. The flag values are sent exactly
                    // as the server expects.
                    map.clear();
                    map.put("isDistance", "1");
                    map.put("isUnion", "2");
                    map.put("myLongitude", SharedPreferencesUtil.getString(this, "location_info", "longitude"));
                    map.put("myLatitude", SharedPreferencesUtil.getString(this, "location_info", "latitude"));
                    map.put("pageIndex", 1);
                    map.put("pageSize", "100");
                    httpUtils.postJson("api/getShopLists", new JSONObject(map), this);
                    // The switch to 1 right after the post routes the next reply to the shop-list
                    // branch.
                    mark=1;
                } else if ("-1".equals(result)) {
                    Toast.makeText(ConfirmOrderActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ConfirmOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            // Shop list reply. The card is shown, and the order target defaults to the first
            // belonging shop, or else to the first distance shop, which is also marked selected.
            // With both lists empty, id keeps whatever it held before.
            case 1:
                parseGetShopLists(response);
                if ("0".equals(result)) {
                    int size1 = listBelongShops.size();
                    int size2 = listShops.size();
                    ll_shop.setVisibility(View.VISIBLE);
                    if(listBelongShops.size()>0){
                        Shop shop=listBelongShops.get(0);
                        id = shop.getId();
                        ImageLoader.getInstance().displayImage(shop.getIcon(), img_shop, MyApplication.options());
                        tv_shop_name.setText(shop.getName());
                        if(shop.getIsOfficial()!=null && shop.getIsOfficial()==1){
                            tv_is_official.setVisibility(View.VISIBLE);
                        }else {
                            tv_is_official.setVisibility(View.GONE);
                        }
                        tv_shop_address.setText(shop.getAddress());
                        starbar.setStarMark("".equals(shop.getLevel()) ? 0 : Float.parseFloat(shop.getLevel()));
                        starbar.setmClickable(false);
                    }else if(listShops.size()>0){
                        Shop shop=listShops.get(0);
                        shop.setSelected(true);
                        id = shop.getId();
                        ImageLoader.getInstance().displayImage(shop.getIcon(), img_shop, MyApplication.options());
                        tv_shop_name.setText(shop.getName());
                        tv_shop_address.setText(shop.getAddress());
                        if(shop.getIsOfficial()!=null && shop.getIsOfficial()==1){
                            tv_is_official.setVisibility(View.VISIBLE);
                        }else {
                            tv_is_official.setVisibility(View.GONE);
                        }
                        starbar.setStarMark("".equals(shop.getLevel()) ? 0 : Float.parseFloat(shop.getLevel()));
                        starbar.setmClickable(false);
                    }
                } else if ("-1".equals(result)) {
                    Toast.makeText(ConfirmOrderActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ConfirmOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Network failure on either HttpUtils request (product or shop list). It only shows a retry
     * prompt; nothing is re-sent.
     */
    @Override
    public void onError(VolleyError error) {
        Toast.makeText(ConfirmOrderActivity.this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the product reply into the shared status fields and, when a body exists, into the
     * goods field. Missing or null keys fall back to empty strings. Status fields absent from the
     * reply keep their earlier values.
     */
    private void parseQueryGoodsOne(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String id = "", type = "", categoryId = "", brandId = "", name = "", detail = "", inventory = "",
                    warnedInventory = "", remainInventory = "", price = "", marketPrice = "",
                    spec = "", isTravelGoods = "", travelTypeId = "",
                    placeCityId = "", isSpecialPrice = "", specialPrice = "", review = "", shopId = "",
                    status = "", openDistribution = "", soldCount = "",
                    remark = "", categoryName = "", title = "", firstPlace = "", sendPoints = "";
            List<GoodsImage> listGoodsImages = new ArrayList<>();
            GoodsImage goodsImage;
            List<GoodsSpecification> listGoodsSpecifications = new ArrayList<>();
            GoodsSpecification goodsSpecification;
            // result, resultMsg and msg are fields shared with parseGetShopLists. They are only
            // overwritten when present, so a reply without them leaves the previous values.
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            // Without a body, goods is not rebuilt and keeps its previous value, which is null on
            // the first load.
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject jsonObjectBody = jsonObject.getJSONObject("body");
                if (jsonObjectBody.has("id") && !jsonObjectBody.isNull("id")) {
                    id = jsonObjectBody.getString("id");
                }
                if (jsonObjectBody.has("type") && !jsonObjectBody.isNull("type")) {
                    type = jsonObjectBody.getString("type");
                }
                if (jsonObjectBody.has("categoryId") && !jsonObjectBody.isNull("categoryId")) {
                    categoryId = jsonObjectBody.getString("categoryId");
                }
                if (jsonObjectBody.has("brandId") && !jsonObjectBody.isNull("brandId")) {
                    brandId = jsonObjectBody.getString("brandId");
                }
                if (jsonObjectBody.has("name") && !jsonObjectBody.isNull("name")) {
                    name = jsonObjectBody.getString("name");
                }
                if (jsonObjectBody.has("detail") && !jsonObjectBody.isNull("detail")) {
                    detail = jsonObjectBody.getString("detail");
                }
                if (jsonObjectBody.has("inventory") && !jsonObjectBody.isNull("inventory")) {
                    inventory = jsonObjectBody.getString("inventory");
                }
                if (jsonObjectBody.has("warnedInventory") && !jsonObjectBody.isNull("warnedInventory")) {
                    warnedInventory = jsonObjectBody.getString("warnedInventory");
                }
                if (jsonObjectBody.has("remainInventory") && !jsonObjectBody.isNull("remainInventory")) {
                    remainInventory = jsonObjectBody.getString("remainInventory");
                }
                if (jsonObjectBody.has("price") && !jsonObjectBody.isNull("price")) {
                    price = jsonObjectBody.getString("price");
                }
                if (jsonObjectBody.has("marketPrice") && !jsonObjectBody.isNull("marketPrice")) {
                    marketPrice = jsonObjectBody.getString("marketPrice");
                }
                if (jsonObjectBody.has("spec") && !jsonObjectBody.isNull("spec")) {
                    spec = jsonObjectBody.getString("spec");
                }
                if (jsonObjectBody.has("createTime") && !jsonObjectBody.isNull("createTime")) {
                    jsonObjectBody.getString("createTime");
                }
                if (jsonObjectBody.has("isTravelGoods") && !jsonObjectBody.isNull("isTravelGoods")) {
                    isTravelGoods = jsonObjectBody.getString("isTravelGoods");
                }
                if (jsonObjectBody.has("travelTypeId") && !jsonObjectBody.isNull("travelTypeId")) {
                    travelTypeId = jsonObjectBody.getString("travelTypeId");
                }
                if (jsonObjectBody.has("placeCityId") && !jsonObjectBody.isNull("placeCityId")) {
                    placeCityId = jsonObjectBody.getString("placeCityId");
                }
                if (jsonObjectBody.has("isSpecialPrice") && !jsonObjectBody.isNull("isSpecialPrice")) {
                    isSpecialPrice = jsonObjectBody.getString("isSpecialPrice");
                }
                if (jsonObjectBody.has("specialPrice") && !jsonObjectBody.isNull("specialPrice")) {
                    specialPrice = jsonObjectBody.getString("specialPrice");
                }
                if (jsonObjectBody.has("review") && !jsonObjectBody.isNull("review")) {
                    review = jsonObjectBody.getString("review");
                }
                if (jsonObjectBody.has("shopId") && !jsonObjectBody.isNull("shopId")) {
                    shopId = jsonObjectBody.getString("shopId");
                }
                if (jsonObjectBody.has("status") && !jsonObjectBody.isNull("status")) {
                    status = jsonObjectBody.getString("status");
                }
                if (jsonObjectBody.has("openDistribution") && !jsonObjectBody.isNull("openDistribution")) {
                    openDistribution = jsonObjectBody.getString("openDistribution");
                }
                if (jsonObjectBody.has("closeReason") && !jsonObjectBody.isNull("closeReason")) {
                    jsonObjectBody.getString("closeReason");
                }
                if (jsonObjectBody.has("rejectReason") && !jsonObjectBody.isNull("rejectReason")) {
                    jsonObjectBody.getString("rejectReason");
                }
                if (jsonObjectBody.has("soldCount") && !jsonObjectBody.isNull("soldCount")) {
                    soldCount = jsonObjectBody.getString("soldCount");
                }
                if (jsonObjectBody.has("remark") && !jsonObjectBody.isNull("remark")) {
                    remark = jsonObjectBody.getString("remark");
                }
                if (jsonObjectBody.has("categoryName") && !jsonObjectBody.isNull("categoryName")) {
                    categoryName = jsonObjectBody.getString("categoryName");
                }
                if (jsonObjectBody.has("title") && !jsonObjectBody.isNull("title")) {
                    title = jsonObjectBody.getString("title");
                }
                if (jsonObjectBody.has("firstPlace") && !jsonObjectBody.isNull("firstPlace")) {
                    firstPlace = jsonObjectBody.getString("firstPlace");
                }
                if (jsonObjectBody.has("isLimited") && !jsonObjectBody.isNull("isLimited")) {
                    jsonObjectBody.getString("isLimited");
                }
                if (jsonObjectBody.has("brandName") && !jsonObjectBody.isNull("brandName")) {
                    jsonObjectBody.getString("brandName");
                }
                if (jsonObjectBody.has("sysName") && !jsonObjectBody.isNull("sysName")) {
                    jsonObjectBody.getString("sysName");
                }
                if (jsonObjectBody.has("parentId") && !jsonObjectBody.isNull("parentId")) {
                    jsonObjectBody.getString("parentId");
                }
                if (jsonObjectBody.has("proviceId") && !jsonObjectBody.isNull("proviceId")) {
                    jsonObjectBody.getString("proviceId");
                }
                if (jsonObjectBody.has("cityId") && !jsonObjectBody.isNull("cityId")) {
                    jsonObjectBody.getString("cityId");
                }
                if (jsonObjectBody.has("sendPoints") && !jsonObjectBody.isNull("sendPoints")) {
                    sendPoints = jsonObjectBody.getString("sendPoints");
                }
                if (jsonObjectBody.has("shopSendPoints") && !jsonObjectBody.isNull("shopSendPoints")) {
                    jsonObjectBody.getString("shopSendPoints");
                }
                if (jsonObjectBody.has("authority") && !jsonObjectBody.isNull("authority")) {
                    jsonObjectBody.getString("authority");
                }
                // Each array slot becomes a GoodsImage. A null slot still adds one, with an empty
                // goods id and image URL, so indexes match the response.
                if (jsonObjectBody.has("goodsImages") && !jsonObjectBody.isNull("goodsImages")) {
                    org.json.JSONArray jsonArray = jsonObjectBody.getJSONArray("goodsImages");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String goodsId = "", image = "";
                        // A null array element is skipped for reading, but the image object is
                        // still created below with empty values.
                        if (!jsonArray.isNull(j)) {
                            JSONObject jsonObjectGoodsImages = jsonArray.getJSONObject(j);
                            if (jsonObjectGoodsImages.has("goodsId") && !jsonObjectGoodsImages.isNull("goodsId")) {
                                goodsId = jsonObjectGoodsImages.getString("goodsId");
                            }
                            if (jsonObjectGoodsImages.has("image") && !jsonObjectGoodsImages.isNull("image")) {
                                image = jsonObjectGoodsImages.getString("image");
                            }
                        }
                        goodsImage = new GoodsImage(goodsId, image);
                        listGoodsImages.add(goodsImage);
                    }
                }
                // Each goodsProduct entry becomes a specification. The ids and price read here are
                // what the productId match and the total calculation use later.
                if (jsonObjectBody.has("goodsProduct") && !jsonObjectBody.isNull("goodsProduct")) {
                    org.json.JSONArray jsonArray = jsonObjectBody.getJSONArray("goodsProduct");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String idProduct = "", goodsIdProduct = "", priceProduct = "", millionPrice = "",
                                sharePrice = "", warnStock = "", marketPriceProduct = "",
                                soldVolume = "", stock = "", sendPointsProduct = "";
                        if (!jsonArray.isNull(i)) {
                            JSONObject jsonObjectProduct = jsonArray.getJSONObject(i);
                            if (jsonObjectProduct.has("id") && !jsonObjectProduct.isNull("id")) {
                                idProduct = jsonObjectProduct.getString("id");
                            }
                            if (jsonObjectProduct.has("goodsId") && !jsonObjectProduct.isNull("goodsId")) {
                                goodsIdProduct = jsonObjectProduct.getString("goodsId");
                            }
                            if (jsonObjectProduct.has("price") && !jsonObjectProduct.isNull("price")) {
                                priceProduct = jsonObjectProduct.getString("price");
                            }
                            if (jsonObjectProduct.has("warnStock") && !jsonObjectProduct.isNull("warnStock")) {
                                warnStock = jsonObjectProduct.getString("warnStock");
                            }
                            if (jsonObjectProduct.has("marketPrice") && !jsonObjectProduct.isNull("marketPrice")) {
                                marketPriceProduct = jsonObjectProduct.getString("marketPrice");
                            }
                            if (jsonObjectProduct.has("soldVolume") && !jsonObjectProduct.isNull("soldVolume")) {
                                soldVolume = jsonObjectProduct.getString("soldVolume");
                            }
                            if (jsonObjectProduct.has("stock") && !jsonObjectProduct.isNull("stock")) {
                                stock = jsonObjectProduct.getString("stock");
                            }
                            if (jsonObjectProduct.has("sendPoints") && !jsonObjectProduct.isNull("sendPoints")) {
                                sendPointsProduct = jsonObjectProduct.getString("sendPoints");
                            }
                        }
                        // The specification is built even for a null array entry, with all fields
                        // empty, keeping the list the same length as the JSON array.
                        goodsSpecification = new GoodsSpecification(sendPointsProduct, idProduct, goodsIdProduct, priceProduct,
                                millionPrice, sharePrice, warnStock, marketPriceProduct, soldVolume, stock, new ArrayList<>());
                        listGoodsSpecifications.add(goodsSpecification);
                    }
                }

                // The goods object collects the body fields, the specifications and the images
                // read above.
                goods = new Goods(sendPoints, id, type, categoryId, brandId, name, detail, inventory, warnedInventory,
                        remainInventory, price, marketPrice, spec, isTravelGoods, travelTypeId,
                        placeCityId, isSpecialPrice, specialPrice, review, shopId, status, openDistribution, "", "", "", "", "", "", soldCount,
                        remark, categoryName, title, firstPlace, listGoodsSpecifications, listGoodsImages, new ArrayList<>());
            }
        } catch (JSONException e) {
            // A malformed reply sets result to null, so the caller falls through to its msg branch
            // instead of the success branch.
            result = null;
            e.printStackTrace();
        }
    }

    /**
     * Reads the shop reply's status fields and two shop arrays. shopList.data goes to
     * listBelongShops and distanceList.data to listShops. Shops are appended; nothing here clears
     * the lists first.
     */
    private void parseGetShopLists(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            // Without a body, both lists stay as they were, and the caller still checks result.
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject jsonObjectBody = jsonObject.getJSONObject("body");
                // Each section is optional. A missing shopList or distanceList just leaves that
                // list unchanged.
                if (jsonObjectBody.has("shopList") && !jsonObjectBody.isNull("shopList")) {
                    JSONObject jsonObjectShopList = jsonObjectBody.getJSONObject("shopList");
                    if (jsonObjectShopList.has("data") && !jsonObjectShopList.isNull("data")) {
                        org.json.JSONArray jsonArray = jsonObjectShopList.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = "", name = "", introduce = "", phone = "", regionId = "", address = "",
                                    openStartTime = "", openEndTime = "", longitude = "", latitude = "", createTime = "",
                                    updateTime = "", checkTime = "", checkDesc = "", level = "", icon = "", distance = "0",myLongitude="",myLatitude="";
                            // Numeric flags default to 0 and ids to 0L when a key is missing or
                            // null. distance defaults to "0" rather than an empty string.
                            Integer isUnion = 0, isOfficial = 0,status = 0,isDistance=0,isShop=0,isLevel=0,isAll=0;
                            Long userId = Long.parseLong("0"), typeId =Long.parseLong("0");
                            if (!jsonArray.isNull(i)) {
                                JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                                if (jsonObjectData.has("id") && !jsonObjectData.isNull("id")) {
                                    id = jsonObjectData.getString("id");
                                }
                                if (jsonObjectData.has("name") && !jsonObjectData.isNull("name")) {
                                    name = jsonObjectData.getString("name");
                                }
                                if (jsonObjectData.has("introduce") && !jsonObjectData.isNull("introduce")) {
                                    introduce = jsonObjectData.getString("introduce");
                                }
                                if (jsonObjectData.has("phone") && !jsonObjectData.isNull("phone")) {
                                    phone = jsonObjectData.getString("phone");
                                }
                                if (jsonObjectData.has("regionId") && !jsonObjectData.isNull("regionId")) {
                                    regionId = jsonObjectData.getString("regionId");
                                }
                                if (jsonObjectData.has("address") && !jsonObjectData.isNull("address")) {
                                    address = jsonObjectData.getString("address");
                                }
                                if (jsonObjectData.has("openStartTime") && !jsonObjectData.isNull("openStartTime")) {
                                    openStartTime = jsonObjectData.getString("openStartTime");
                                }
                                if (jsonObjectData.has("openEndTime") && !jsonObjectData.isNull("openEndTime")) {
                                    openEndTime = jsonObjectData.getString("openEndTime");
                                }
                                if (jsonObjectData.has("longitude") && !jsonObjectData.isNull("longitude")) {
                                    longitude = jsonObjectData.getString("longitude");
                                }
                                if (jsonObjectData.has("latitude") && !jsonObjectData.isNull("latitude")) {
                                    latitude = jsonObjectData.getString("latitude");
                                }
                                if (jsonObjectData.has("createTime") && !jsonObjectData.isNull("createTime")) {
                                    createTime = jsonObjectData.getString("createTime");
                                }
                                if (jsonObjectData.has("updateTime") && !jsonObjectData.isNull("updateTime")) {
                                    updateTime = jsonObjectData.getString("updateTime");
                                }
                                if (jsonObjectData.has("checkTime") && !jsonObjectData.isNull("checkTime")) {
                                    checkTime = jsonObjectData.getString("checkTime");
                                }
                                if (jsonObjectData.has("checkDesc") && !jsonObjectData.isNull("checkDesc")) {
                                    checkDesc = jsonObjectData.getString("checkDesc");
                                }
                                if (jsonObjectData.has("level") && !jsonObjectData.isNull("level")) {
                                    level = jsonObjectData.getString("level");
                                }
                                if (jsonObjectData.has("icon") && !jsonObjectData.isNull("icon")) {
                                    icon = jsonObjectData.getString("icon");
                                }
                                if (jsonObjectData.has("distance") && !jsonObjectData.isNull("distance")) {
                                    distance = jsonObjectData.getString("distance");
                                }
                                if (jsonObjectData.has("myLongitude") && !jsonObjectData.isNull("myLongitude")) {
                                    myLongitude = jsonObjectData.getString("myLongitude");
                                }
                                if (jsonObjectData.has("myLatitude") && !jsonObjectData.isNull("myLatitude")) {
                                    myLatitude = jsonObjectData.getString("myLatitude");
                                }
                                if (jsonObjectData.has("isUnion") && !jsonObjectData.isNull("isUnion")) {
                                    isUnion = jsonObjectData.getInt("isUnion");
                                }
                                if (jsonObjectData.has("isOfficial") && !jsonObjectData.isNull("isOfficial")) {
                                    isOfficial = jsonObjectData.getInt("isOfficial");
                                }
                                if (jsonObjectData.has("status") && !jsonObjectData.isNull("status")) {
                                    status = jsonObjectData.getInt("status");
                                }
                                if (jsonObjectData.has("isDistance") && !jsonObjectData.isNull("isDistance")) {
                                    isDistance = jsonObjectData.getInt("isDistance");
                                }
                                if (jsonObjectData.has("isShop") && !jsonObjectData.isNull("isShop")) {
                                    isShop = jsonObjectData.getInt("isShop");
                                }
                                if (jsonObjectData.has("isLevel") && !jsonObjectData.isNull("isLevel")) {
                                    isLevel = jsonObjectData.getInt("isLevel");
                                }
                                if (jsonObjectData.has("isAll") && !jsonObjectData.isNull("isAll")) {
                                    isAll = jsonObjectData.getInt("isAll");
                                }
                                if (jsonObjectData.has("userId") && !jsonObjectData.isNull("userId")) {
                                    userId = jsonObjectData.getLong("userId");
                                }
                                if (jsonObjectData.has("typeId") && !jsonObjectData.isNull("typeId")) {
                                    typeId = jsonObjectData.getLong("typeId");
                                }
                            }
                            // The last constructor argument is true for shops from shopList here
                            // and false for those from distanceList below.
                            Shop shop=new Shop(id,userId,name,introduce,typeId,phone,regionId,address,openStartTime,
                                    openEndTime,longitude,latitude,createTime,updateTime,isUnion,isOfficial,status,
                                    checkTime,checkDesc,level,icon,distance,isDistance,myLongitude,myLatitude,isShop,isLevel,isAll,true);
                            // A null data entry still adds a Shop built from the defaults, with an
                            // empty id.
                            listBelongShops.add(shop);
                        }
                    }
                }
                // Same field mapping as the shopList loop, applied to the distance-sorted section.
                if (jsonObjectBody.has("distanceList") && !jsonObjectBody.isNull("distanceList")) {
                    JSONObject jsonObjectDistanceList = jsonObjectBody.getJSONObject("distanceList");
                    if (jsonObjectDistanceList.has("data") && !jsonObjectDistanceList.isNull("data")) {
                        org.json.JSONArray jsonArray = jsonObjectDistanceList.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = "", name = "", introduce = "", phone = "", regionId = "", address = "",
                                    openStartTime = "", openEndTime = "", longitude = "", latitude = "", createTime = "",
                                    updateTime = "", checkTime = "", checkDesc = "", level = "", icon = "", distance = "0",myLongitude="",myLatitude="";
                            Integer isUnion = 0, isOfficial = 0,status = 0,isDistance=0,isShop=0,isLevel=0,isAll=0;
                            Long userId = Long.parseLong("0"), typeId =Long.parseLong("0");
                            if (!jsonArray.isNull(i)) {
                                JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                                if (jsonObjectData.has("id") && !jsonObjectData.isNull("id")) {
                                    id = jsonObjectData.getString("id");
                                }
                                if (jsonObjectData.has("name") && !jsonObjectData.isNull("name")) {
                                    name = jsonObjectData.getString("name");
                                }
                                if (jsonObjectData.has("introduce") && !jsonObjectData.isNull("introduce")) {
                                    introduce = jsonObjectData.getString("introduce");
                                }
                                if (jsonObjectData.has("phone") && !jsonObjectData.isNull("phone")) {
                                    phone = jsonObjectData.getString("phone");
                                }
                                if (jsonObjectData.has("regionId") && !jsonObjectData.isNull("regionId")) {
                                    regionId = jsonObjectData.getString("regionId");
                                }
                                if (jsonObjectData.has("address") && !jsonObjectData.isNull("address")) {
                                    address = jsonObjectData.getString("address");
                                }
                                if (jsonObjectData.has("openStartTime") && !jsonObjectData.isNull("openStartTime")) {
                                    openStartTime = jsonObjectData.getString("openStartTime");
                                }
                                if (jsonObjectData.has("openEndTime") && !jsonObjectData.isNull("openEndTime")) {
                                    openEndTime = jsonObjectData.getString("openEndTime");
                                }
                                if (jsonObjectData.has("longitude") && !jsonObjectData.isNull("longitude")) {
                                    longitude = jsonObjectData.getString("longitude");
                                }
                                if (jsonObjectData.has("latitude") && !jsonObjectData.isNull("latitude")) {
                                    latitude = jsonObjectData.getString("latitude");
                                }
                                if (jsonObjectData.has("createTime") && !jsonObjectData.isNull("createTime")) {
                                    createTime = jsonObjectData.getString("createTime");
                                }
                                if (jsonObjectData.has("updateTime") && !jsonObjectData.isNull("updateTime")) {
                                    updateTime = jsonObjectData.getString("updateTime");
                                }
                                if (jsonObjectData.has("checkTime") && !jsonObjectData.isNull("checkTime")) {
                                    checkTime = jsonObjectData.getString("checkTime");
                                }
                                if (jsonObjectData.has("checkDesc") && !jsonObjectData.isNull("checkDesc")) {
                                    checkDesc = jsonObjectData.getString("checkDesc");
                                }
                                if (jsonObjectData.has("level") && !jsonObjectData.isNull("level")) {
                                    level = jsonObjectData.getString("level");
                                }
                                if (jsonObjectData.has("icon") && !jsonObjectData.isNull("icon")) {
                                    icon = jsonObjectData.getString("icon");
                                }
                                if (jsonObjectData.has("distance") && !jsonObjectData.isNull("distance")) {
                                    distance = jsonObjectData.getString("distance");
                                }
                                if (jsonObjectData.has("myLongitude") && !jsonObjectData.isNull("myLongitude")) {
                                    myLongitude = jsonObjectData.getString("myLongitude");
                                }
                                if (jsonObjectData.has("myLatitude") && !jsonObjectData.isNull("myLatitude")) {
                                    myLatitude = jsonObjectData.getString("myLatitude");
                                }
                                if (jsonObjectData.has("isUnion") && !jsonObjectData.isNull("isUnion")) {
                                    isUnion = jsonObjectData.getInt("isUnion");
                                }
                                if (jsonObjectData.has("isOfficial") && !jsonObjectData.isNull("isOfficial")) {
                                    isOfficial = jsonObjectData.getInt("isOfficial");
                                }
                                if (jsonObjectData.has("status") && !jsonObjectData.isNull("status")) {
                                    status = jsonObjectData.getInt("status");
                                }
                                if (jsonObjectData.has("isDistance") && !jsonObjectData.isNull("isDistance")) {
                                    isDistance = jsonObjectData.getInt("isDistance");
                                }
                                if (jsonObjectData.has("isShop") && !jsonObjectData.isNull("isShop")) {
                                    isShop = jsonObjectData.getInt("isShop");
                                }
                                if (jsonObjectData.has("isLevel") && !jsonObjectData.isNull("isLevel")) {
                                    isLevel = jsonObjectData.getInt("isLevel");
                                }
                                if (jsonObjectData.has("isAll") && !jsonObjectData.isNull("isAll")) {
                                    isAll = jsonObjectData.getInt("isAll");
                                }
                                if (jsonObjectData.has("userId") && !jsonObjectData.isNull("userId")) {
                                    userId = jsonObjectData.getLong("userId");
                                }
                                if (jsonObjectData.has("typeId") && !jsonObjectData.isNull("typeId")) {
                                    typeId = jsonObjectData.getLong("typeId");
                                }
                            }
                            // Built the same way as a belonging shop, except for the trailing
                            // false argument.
                            Shop shop=new Shop(id,userId,name,introduce,typeId,phone,regionId,address,openStartTime,
                                    openEndTime,longitude,latitude,createTime,updateTime,isUnion,isOfficial,status,
                                    checkTime,checkDesc,level,icon,distance,isDistance,myLongitude,myLatitude,isShop,isLevel,isAll,false);
                            listShops.add(shop);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Same failure handling as the product parser: result becomes null and the caller
            // shows msg.
            result = null;
            e.printStackTrace();
        }
    }

    /**
     * Required by the post listener interface; nothing is done when an order request starts.
     */
    @Override
    public void onStartPost(String url) {

    }

    /**
     * Handles the placeAnOrder reply from HttpPostHelper; replies with other names are ignored.
     * post false means the request failed. Every handled outcome except the missing-body case
     * falls through to re-enabling the pay button at the end.
     */
    @Override
    public void onResponse(boolean post, String response, String name) {
        if (post) {
            if ("placeAnOrder".equals(name)) {
                if (response != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);
                    // A reply without a body counts as failure. The button is re-enabled here
                    // because the early return skips the shared re-enable below.
                    if (jsonObject.get("body") == null) {
                        Toast.makeText(ConfirmOrderActivity.this, "下单失败！", Toast.LENGTH_SHORT).show();
                        tv_pay_now.setClickable(true);
                        tv_pay_now.setOnClickListener(this);
                        return;
                    }
                    String body = jsonObject.getString("body");
                    // Body status codes: "0" success (the screen closes), "1" not enough balance
                    // or points, "2" goods taken off sale, "3" out of stock, "4" membership quota
                    // used up, and "5:n" a daily limit of n per person. Anything else is a generic
                    // failure.
                    if ("0".equals(body)) {
                        Toast.makeText(ConfirmOrderActivity.this, "下单成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("1".equals(body)) {
                        if ("2".equals(goods.getType())) {
                            Toast.makeText(ConfirmOrderActivity.this, "积分不足！", Toast.LENGTH_SHORT).show();
                        } else {
                            alertView = new AlertView("下单失败", "余额不足，是否立即去充值？", "取消",
                                    new String[]{"立即充值"}, null, ConfirmOrderActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Cancel (-1) only closes the dialog; the confirm item opens
                                    // the balance screen and then closes it.
                                    if (position == -1) {
                                        alertView.dismissImmediately();
                                    } else {
                                        intent = new Intent(ConfirmOrderActivity.this, BalanceActivity.class);
                                        startActivity(intent);
                                        alertView.dismissImmediately();
                                    }
                                }
                            }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                }
                            });
                            alertView.show();
                        }
                    } else if ("2".equals(body)) {
                        Toast.makeText(ConfirmOrderActivity.this, "对不起，该商品已下架！", Toast.LENGTH_SHORT).show();
                    } else if (body.equals("3")) {
                        Toast.makeText(ConfirmOrderActivity.this, "对不起，该商品库存不足！", Toast.LENGTH_SHORT).show();
                    } else if ("4".equals(body)) {
                        alertView = new AlertView("提示", "对不起，您的会员额度已不足", "取消",
                                new String[]{"提升额度"}, null, ConfirmOrderActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == -1) {
                                    alertView.dismissImmediately();
                                } else {
                                    intent = new Intent(ConfirmOrderActivity.this, BuyClubCardActivity.class);
                                    startActivity(intent);
                                    alertView.dismissImmediately();
                                }
                            }
                        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {

                            }
                        });
                        alertView.show();
                    } else if (body.indexOf(":") > -1) {
                        String[] arrayStrings = body.split(":");
                        if ("5".equals(arrayStrings[0])) {
                            Toast.makeText(ConfirmOrderActivity.this, "该特价商品每人每日限购" + arrayStrings[1] + "份哦，请明天再来吧！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ConfirmOrderActivity.this, "下单失败！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ConfirmOrderActivity.this, "下单失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ConfirmOrderActivity.this, "下单失败！", Toast.LENGTH_SHORT).show();
                }
                // Re-enabled for every handled reply, so the user can retry after any failure
                // code. On success finish() has already been requested.
                tv_pay_now.setClickable(true);
                tv_pay_now.setOnClickListener(this);
            }
        } else if ("placeAnOrder".equals(name)) {
            Toast.makeText(ConfirmOrderActivity.this, "下单失败！", Toast.LENGTH_SHORT).show();
            tv_pay_now.setClickable(true);
            tv_pay_now.setOnClickListener(this);
        }
    }

    /**
     * Ends the Umeng analytics page session started in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Clears the static reference only if it still points here, so a newer instance of this screen
     * that has already replaced it keeps its reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
