/*
 * Shows one order from the user's order list and lets the user act on it. initview binds the views
 * and reads the order key from the launching intent, and initData posts that key through
 * HttpPostHelper. onResponse routes each successful reply by its action name, and getMyOrderByOne
 * parses the body into a GoodsOrder and fills the product, price, delivery and address or
 * pickup-shop views. The loaded order is kept in a field and decides what the bottom button does:
 * status 1 shows a toast, status 2 posts a status change whose reply reloads the order, and any
 * other status opens DownOrderActivity for the first item. Tapping the goods row opens
 * MallDetailActivity for that goods.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.text.TextUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.framework.thirdparty.io.vov.vitamio.utils.StringUtils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.DownOrderActivity;
import com.fennoria.hongfuhome.action.activity.main.MallDetailActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.fennoria.hongfuhome.entity.result.GoodsOrder;
import com.fennoria.hongfuhome.entity.result.GoodsProduct;
import com.fennoria.hongfuhome.entity.result.InsGoods;
import com.fennoria.hongfuhome.entity.result.OrderAddressHistory;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单详情
 */
public class MyOrderDetailActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_detail;
    }

    /**
     * View references are bound once in initview and written by getMyOrderByOne. They are null
     * until initview has run.
     */
    private TextView my_orders_detail_ddnum, my_orders_detail_type, my_orders_detail_title, my_orders_detail_count;
    private TextView my_orders_detail_goodssize, my_orders_detail_time, my_orders_detail_goods_money, my_orders_detail_total_money;
    private TextView my_orders_detail_name, my_orders_detail_phone, my_orders_detail_address;
    private TextView my_orders_detail_btn, my_orders_detail_text;
    private LinearLayout my_orders_detail_goods, activity_my_order_detail_address_lin;
    private ImageView my_orders_detail_image;
    private TextView my_orders_detail_log;

    private LinearLayout my_orders_detail_mendian;
    private ImageView my_orders_detail_tsdtp;
    private StarBar my_orders_detail_startbar;
    private TextView mall_activity_adapter_title_type, my_orders_detail_tsdmc, my_orders_detail_tdz, my_orders_detail_tjl;

    /**
     * order is set by each successful getMyOrderByOne reply and read by the button listener and by
     * shouHuo. It stays null until the first reply arrives, which is why the listener checks it
     * before use.
     */
    GoodsOrder order;
    GoodsProduct product;
    /**
     * goods holds the first order item's goods, so the goods-row click can open its detail page.
     * It is null before loading, and also when that item has no goods.
     */
    Goods goods;
    /**
     * orderId comes from the "id" extra. orderNo is only read when that id is null or empty, so at
     * most one of the two keys is used for the request.
     */
    private String orderId, orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("订单详情");
        my_orders_detail_ddnum = (TextView) findViewById(R.id.my_orders_detail_ddnum);//订单编号
        my_orders_detail_type = (TextView) findViewById(R.id.my_orders_detail_type);//订单状态
        my_orders_detail_goods = (LinearLayout) findViewById(R.id.my_orders_detail_goods);//订单产品详情
        my_orders_detail_goods.setOnClickListener(this);
        my_orders_detail_image = (ImageView) findViewById(R.id.my_orders_detail_image);//订单产品图片
        my_orders_detail_title = (TextView) findViewById(R.id.my_orders_detail_title);//订单产品名称
        my_orders_detail_count = (TextView) findViewById(R.id.my_orders_detail_count);//订单产品规格
        my_orders_detail_goodssize = (TextView) findViewById(R.id.my_orders_detail_goodssize);//订单产品数量
        my_orders_detail_goods_money = (TextView) findViewById(R.id.my_orders_detail_goods_money);//订单产品价格
        my_orders_detail_time = (TextView) findViewById(R.id.my_orders_detail_time);//订单下单时间
        my_orders_detail_total_money = (TextView) findViewById(R.id.my_orders_detail_total_money);//订单商品总价
        my_orders_detail_log = (TextView) findViewById(R.id.my_orders_detail_log);//配送方式
        //收货地址
        activity_my_order_detail_address_lin = (LinearLayout) findViewById(R.id.activity_my_order_detail_address_lin);
        my_orders_detail_name = (TextView) findViewById(R.id.my_orders_detail_name);//用户姓名
        my_orders_detail_phone = (TextView) findViewById(R.id.my_orders_detail_phone);//用户手机
        my_orders_detail_address = (TextView) findViewById(R.id.my_orders_detail_address);//用户地址
        //门店自提信息布局
        my_orders_detail_mendian = (LinearLayout) findViewById(R.id.my_orders_detail_mendian);
        my_orders_detail_tsdtp = (ImageView) findViewById(R.id.my_orders_detail_tsdtp);//提货点门店图片
        my_orders_detail_tsdmc = (TextView) findViewById(R.id.my_orders_detail_tsdmc);//提货点名称
        my_orders_detail_startbar = (StarBar) findViewById(R.id.my_orders_detail_startbar);//提货点星级
        my_orders_detail_tdz = (TextView) findViewById(R.id.my_orders_detail_tdz);//提货点地址
        my_orders_detail_tjl = (TextView) findViewById(R.id.my_orders_detail_tjl);//提货点距离

        mall_activity_adapter_title_type = (TextView) findViewById(R.id.mall_activity_adapter_title_type);//商品类型标签

        my_orders_detail_text = (TextView) findViewById(R.id.my_orders_detail_text);//订单要求
        my_orders_detail_btn = (TextView) findViewById(R.id.my_orders_detail_btn);//订单状态按钮
        my_orders_detail_btn.setOnClickListener(this);

        // 获取订单编号和id
        orderId = getIntent().getStringExtra("id");
        if (orderId == null || "".equals(orderId)) {
            orderNo = getIntent().getStringExtra("orderNo");
        }
        //TextPaint的加粗
        TextPaint yhms_tpname = my_orders_detail_name.getPaint();
        // setFakeBoldText makes the name and phone draw in bold through their paint, without
        // changing the typeface.
        yhms_tpname.setFakeBoldText(true);

        TextPaint yhms_tphone = my_orders_detail_phone.getPaint();
        yhms_tphone.setFakeBoldText(true);
    }

    @Override
    protected void initData() {
        Map<String, Object> param = new HashMap<>();
        // An empty id counts as missing, the same test as in initview. Exactly one key is sent:
        // the id when present, otherwise the order number, which may itself be null.
        if (orderId != null && !"".equals(orderId)) {
            param.put("id", orderId);
        } else {
            param.put("orderNo", orderNo);
        }

        HttpPostHelper.getMyOrderByOne(this, param);
    }

    private void getMyOrderByOne(String result) {
        JSONObject object = JSONObject.parseObject(result);
        // A reply with no "body" leaves every view as it was. The order field is then not updated
        // either.
        if (object.get("body") != null) {
            String listStr = object.get("body").toString();
            Gson gson = new Gson();
            order = gson.fromJson(listStr, new TypeToken<GoodsOrder>() {
            }.getType());

            my_orders_detail_ddnum.setText(order.getOrderNo());

            // The order status picks both the status label and the button text. The button
            // listener tests the same numbers, 1 and 2 and everything else, so the two must change
            // together.
            if (order.getStatus() == 1) {
                my_orders_detail_type.setText("待发货");
                my_orders_detail_btn.setText("催单");
            } else if (order.getStatus() == 2) {
                my_orders_detail_type.setText("待收货");
                my_orders_detail_btn.setText("确认收货");
            } else {
                my_orders_detail_type.setText("已结束");
                my_orders_detail_btn.setText("再来一单");
            }

            // Only the first order item is displayed, and it is read unguarded. The order must
            // therefore contain at least one item.
            GoodsProduct product = order.getInsGoods().get(0).getGoodsProduct();
            goods = order.getInsGoods().get(0).getGoods();
            if (goods != null) {
                if (goods.getGoodsImages() != null && goods.getGoodsImages().size() > 0) {
                    ImageLoader.getInstance().displayImage(goods.getGoodsImages().get(0).getImage(), my_orders_detail_image, MyApplication.options());
                } else {
                    ImageLoader.getInstance().displayImage("", my_orders_detail_image, MyApplication.options());
                }
                my_orders_detail_title.setText(goods.getName());

                // The spec text is cleared first, so a goods item without specs does not keep text
                // from an earlier load.
                my_orders_detail_count.setText("");
                // The goods type must be non-null here. Types 1 and 3 hide the tag, types 2 and 4
                // show it with their own background, and any other value leaves the tag's
                // visibility unchanged.
                if (goods.getType().equals("1")) {
                    mall_activity_adapter_title_type.setVisibility(View.GONE);
                } else if (goods.getType().equals("2")) {
                    mall_activity_adapter_title_type.setVisibility(View.VISIBLE);
                    mall_activity_adapter_title_type.setBackground(getResources().getDrawable(R.mipmap.jifen_icon_bg));
                } else if (goods.getType().equals("3")) {
                    mall_activity_adapter_title_type.setVisibility(View.GONE);
                } else if (goods.getType().equals("4")) {
                    mall_activity_adapter_title_type.setVisibility(View.VISIBLE);
                    mall_activity_adapter_title_type.setBackground(getResources().getDrawable(R.mipmap.fanli_icon_bg));
                }

                if (product.getSpecs() != null && product.getSpecs().length() > 0) {
                    // The first and last characters, the braces of a JSON object, are dropped. For
                    // example {"color":"red","size":"L"} becomes "color":"red","size":"L" and is
                    // then split on commas.
                    String specs = product.getSpecs().substring(1, product.getSpecs().length() - 1);
                    if (specs != null && specs.length() > 0) {
                        String[] values = specs.split(",");
                        String[] vs = new String[values.length];
                        for (int i = 0; i < values.length; i++) {
                            // Keeps the part after the first colon of each pair and removes
                            // quotes, so "size":"L" becomes L. A piece without a colon is kept whole.
                            String value = values[i].split(":", -1)[values[i].contains(":") ? 1 : 0].replaceAll("\"", "");
                            vs[i] = value;
                        }
                        // For the example above this sets red,L. The block that follows overwrites
                        // the same view, so its text is the one that stays on screen.
                        my_orders_detail_count.setText(StringUtils.join(vs, ","));
                    }
                }

                if (product.getSpecs() != null && product.getSpecs().length() > 0) {
                    String specs = product.getSpecs().substring(1, product.getSpecs().length() - 1);
                    // Quotes are removed and colons become spaces. The example then reads color
                    // red,size L, and this is the text the spec view finally shows.
                    specs = specs.replaceAll("\"", "").replaceAll(":", " ");
                    my_orders_detail_count.setText(specs);
                } else {
                    my_orders_detail_count.setText("");
                }

                my_orders_detail_goodssize.setText("x " + order.getInsGoods().get(0).getNum());
                // Type 2 goods are priced in points: the unit and total use getNoDecimal, and the
                // total comes from getPoints. All other goods show yuan with getDecimal, and their
                // total comes from getAmount.
                if ("2".equals(goods.getType())) {
                    my_orders_detail_goods_money.setText(Utils.getNoDecimal(product.getPrice()) + " 积分");
                    my_orders_detail_total_money.setText(Utils.getNoDecimal(order.getPoints()) + " 积分");
                } else {
                    my_orders_detail_goods_money.setText(Utils.getDecimal(product.getPrice()) + " 元");
                    my_orders_detail_total_money.setText(Utils.getDecimal(order.getAmount()) + " 元");
                }
            } else {
                // Without goods, the whole product row is hidden. Its price, count and spec fields
                // are not set.
                my_orders_detail_goods.setVisibility(View.GONE);
            }
            my_orders_detail_time.setText(Utils.stampToTime(order.getCreateTime()));

            // Delivery type 1 is store pickup and 2 is express. Every other value is shown as
            // store delivery, and the address section below uses the same split.
            if (order.getTakeGoodsType() == 1) {
                my_orders_detail_log.setText("到店自提");
            } else if (order.getTakeGoodsType() == 2) {
                my_orders_detail_log.setText("快递配送(免费)");
            } else {
                my_orders_detail_log.setText("门店配送(免费)");
            }

            //如果为到店自提
            if (order.getTakeGoodsType() == 1) {//门店自提
                Shop orderShop = order.getOrderShop();
                if (orderShop != null) {
                    // For pickup, the address block is hidden and the shop block shown instead. An
                    // empty level gives zero stars, and the star bar is made non-clickable so it
                    // only displays the rating.
                    activity_my_order_detail_address_lin.setVisibility(View.GONE);
                    my_orders_detail_mendian.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(orderShop.getIcon(), my_orders_detail_tsdtp, MyApplication.options());
                    my_orders_detail_tsdmc.setText(orderShop.getName());
                    my_orders_detail_startbar.setStarMark(TextUtils.isEmpty(orderShop.getLevel()) ? 0 : Float.parseFloat(orderShop.getLevel()));
                    my_orders_detail_startbar.setmClickable(false);
                    my_orders_detail_tdz.setText(orderShop.getAddress());
                    my_orders_detail_tjl.setText(orderShop.getDistance());
                } else {
                    my_orders_detail_mendian.setVisibility(View.VISIBLE);
                }
            } else {//快递或者门店配送
                // Express and store delivery both show the stored delivery address and hide the
                // shop block.
                OrderAddressHistory userAddress = order.getUserAddress();
                if (userAddress != null) {
                    activity_my_order_detail_address_lin.setVisibility(View.VISIBLE);
                    my_orders_detail_mendian.setVisibility(View.GONE);
                    my_orders_detail_name.setText(userAddress.getName());
                    my_orders_detail_phone.setText(userAddress.getPhone());
                    my_orders_detail_address.setText(userAddress.getAddress());
                } else {
                    activity_my_order_detail_address_lin.setVisibility(View.VISIBLE);
                }
            }

            my_orders_detail_text.setText(order.getMemo());
        }
    }

    //催单
    public void cuiDan() {
        // Only a toast is shown; no request is sent to the server.
        Utils.showToast("催单成功", this);
    }

    //确认收货
    public void shouHuo() {
        Map<String, Object> param = new HashMap<>();
        // This needs order to be loaded. The button listener checks it for null before it calls
        // here.
        param.put("id", order.getId());
        param.put("status", "3");//3代表，已收货
        HttpPostHelper.modifyMyOrder(MyOrderDetailActivity.this, param);
    }

    private void modifyMyOrder(String result) {
        if (result != null) {
            JSONObject object = JSONObject.parseObject(result);
            if (object.get("body") != null) {
                // The body is parsed as an integer. Any value above zero counts as success and
                // triggers initData, which fetches the order again so the status label and the
                // button update.
                int code = Integer.parseInt(object.getString("body"));
                if (code > 0) {
                    Utils.showToast("确认收货成功！", MyOrderDetailActivity.this);
                    initData();
                } else {
                    Utils.showToast("确认收货失败！", MyOrderDetailActivity.this);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        // A view keeps a single click listener. This one and the activity listener set in initview
        // do not both run for the button; whichever is set last handles it.
        my_orders_detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    if (order.getStatus() == 1) {
                        cuiDan();//催单
                    } else if (order.getStatus() == 2) {
                        shouHuo();//确认收货
                    } else {
                        Intent intent = new Intent();
                        // A reorder carries over the first item's quantity, goods id and product
                        // id. Nothing happens when that item has no goods.
                        InsGoods insGoods = order.getInsGoods().get(0);
                        // The reorder needs the goods and product ids. It also assumes the item's
                        // product is present once its goods is.
                        if (insGoods.getGoods() == null) {
                            return;
                        }
                        intent.setClass(MyOrderDetailActivity.this, DownOrderActivity.class);
                        intent.putExtra("number", insGoods.getNum());
                        intent.putExtra("goodId", insGoods.getGoods().getId());
                        intent.putExtra("productId", insGoods.getGoodsProduct().getId());

                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void orderHandle(String result, String action) {
        if ("1".equals(result)) {
            showToast("催单成功");
        } else {
            showToast("收货成功");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_orders_detail_goods:
                // goods is null before the order loads and when the first item has no goods. In
                // those cases the tap does nothing.
                if (goods != null) {
                    Intent intent = new Intent();
                    intent.setClass(MyOrderDetailActivity.this, MallDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", goods.getId());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Nothing is shown when a request starts.
     */
    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean isSuccess, String result, String action) {
        // Failed requests are ignored without any message. Successful replies are matched to their
        // handler by the action string the request was sent with.
        if (isSuccess) {// 请求成功
            if (action.equals("getMyOrderByOne")) {
                getMyOrderByOne(result);
            }
            if (action.equals("modifyMyOrder")) {
                modifyMyOrder(result);
            }
        }
    }
}
