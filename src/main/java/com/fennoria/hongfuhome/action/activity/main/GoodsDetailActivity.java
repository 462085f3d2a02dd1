/*
 * Shows one product fetched by the id passed in the intent, filling the price, stock, points,
 * banner and detail WebView from the response that queryGoodsOne parses. The bottom dialog built
 * by show() keeps one chosen value per spec attribute in the parallel arrays feature and nameList,
 * and getProduct matches them to a SKU stored in goodsSpecification, which every buy path reads.
 * Buying branches on the goods type: "3" posts a config request whose result is handled in
 * onPostExecut to offer a phone dial, "4" first checks the user level through getUserInfo, and
 * other types go to ConfirmOrderActivity with number, productId and goodId extras. Sharing opens a
 * popup that dims the window through changeAlpha, then onEvent picks the platform from a value in
 * shared preferences once an EventBus event arrives.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.framework.thirdparty.io.vov.vitamio.utils.StringUtils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.my.BuyClubCardActivity;
import com.fennoria.hongfuhome.action.adapter.main.MallDetailActivityDialogAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.GlideImageLoader;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.action.view.amountview.AmountView;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.fennoria.hongfuhome.entity.result.GoodsSpecification;
import com.fennoria.hongfuhome.entity.result.ProductSpec;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.utils.AnimUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.SharePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */

public class GoodsDetailActivity extends BaseActivity implements BaseCalback.OnPostResponseListener, StringAsyncTask {

    private LinearLayout ll_return, ll_select_specification, ll;
    /**
     * Starts as "0" and is replaced in initData by the "goods_id" extra; the same id is reused by
     * onRestart to refetch and by onEvent to build the shared page address.
     */
    private String goodsId = "0";
    /**
     * Null until the first successful queryGoodsOne; show() and getProduct() dereference it
     * without a null check, so they rely on a load having finished.
     */
    private Goods goods;
    private TextView tv_goods_name, tv_goods_price, tv_market_price, tv_buy_now, tv_goods_price_two,
            tv_sales_volume, tv_good_evaluate, tv_stock, tv_specification_two, tv_buy_now_two,
            tv_stock_two, tv_goods_specification, tv_price_type, tv_price_type_two, tv_point,
            tv_point_two, tv_minus, tv_plus, tv_number_two, tv_share;
    private WebView webview;
    private Banner banner;
    private AmountView amount_view;
    private Intent intent;
    /**
     * Quantity sent to ConfirmOrderActivity. The main-page stepper listener, the dialog's
     * minus/plus buttons, getProduct (reset to 1, or 0 when stock is 0) and queryGoodsOne (0 when
     * stock is 0) all write it.
     */
    private int goodsnumber = 1;
    private AnimUtil animUtil;
    /**
     * The SKU currently selected: the first entry of getGoodsProduct() after a load, then
     * whichever SKU getProduct fully matches. While it is null the buy paths show the "off shelf
     * or out of stock" toast instead of ordering.
     */
    private GoodsSpecification goodsSpecification;


    private HttpUtils httpUtils;
    private String phoneNumber;
    /**
     * msg, result and phoneNumber are filled by parseGetConfig and read in onPostExecut; keys
     * absent from a response leave the earlier values in place.
     */
    private String msg;
    private String result;
    private AlertView alertView;
    private ImageView img_close, img_two;
    private ListView lv_specification_list_two;

    /**
     * feature[i] and nameList[i] belong to attribute i of getGoodsProduct2(); both are rebuilt on
     * every show(), and getProduct compares them by position.
     */
    private String[] feature = new String[]{};//属性名字数组
    private String[] nameList = new String[]{};//属性值数组
    /**
     * Request body for the getConfig post; cleared before each use so no earlier key is resent.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private Map<String, String> params = new HashMap<String, String>();

    private UserData userDataShared;

    private SharePopupWindow sharePopupWindow;
    /**
     * Last alpha written to the window by changeAlpha; isBright holds the direction the next
     * changeAlpha run will take.
     */
    private float alpha = 1.0f;
    private boolean isBright = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive share selections; onDestroy unregisters to balance it.
        EventBus.getDefault().register(this);
        // Used only for the getConfig post, whose answer comes back through onPostExecut.
        httpUtils = new HttpUtils(this);//初始化网络请求方法
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches when the activity comes back to the foreground, so stock, price and the
        // default SKU are refreshed from the server.
        HttpPostHelper.queryGoodsOne(this, this, goodsId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initview() {
        // ll is the root used as the anchor when the share popup is shown at the bottom.
        ll = findViewById(R.id.ll);
        ll_return = findViewById(R.id.ll_return);
        ll_select_specification = findViewById(R.id.ll_select_specification);
        // These clicks, like those on tv_buy_now and tv_share, are routed to onClick and split
        // there by view id.
        ll_select_specification.setOnClickListener(this);
        ll_return.setOnClickListener(this);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_market_price = findViewById(R.id.tv_market_price);
        tv_sales_volume = findViewById(R.id.tv_sales_volume);
        tv_good_evaluate = findViewById(R.id.tv_good_evaluate);
        tv_stock = findViewById(R.id.tv_stock);
        tv_buy_now = findViewById(R.id.tv_buy_now);
        tv_goods_specification = findViewById(R.id.tv_goods_specification);
        tv_price_type = findViewById(R.id.tv_price_type);
        tv_share = findViewById(R.id.tv_share);
        tv_point = findViewById(R.id.tv_point);
        tv_buy_now.setOnClickListener(this);
        tv_share.setOnClickListener(this);

        // Paint.setFlags replaces the paint's whole flag set rather than adding one flag, so only
        // strike-through stays set on this label.
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线，删除线
        webview = findViewById(R.id.webview);
        banner = findViewById(R.id.banner);
        amount_view = findViewById(R.id.amount_view);
    }

    @Override
    protected void initData() {
        // Must run before any tv_share click, because onClick uses sharePopupWindow without a null
        // check.
        initPopupWindow();
        animUtil = new AnimUtil();
        intent = getIntent();
        // The extra is read as a String and parsed as an int below, so callers must pass a numeric
        // string.
        goodsId = intent.getStringExtra("goods_id");
        amount_view.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Keeps the quantity in step with the main-page stepper; getProduct and
                // queryGoodsOne reset both this stepper and goodsnumber together.
                goodsnumber = amount;
            }
        });

        WebSettings webSettings = webview.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //手机适应
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // Detail pages that use localStorage need DOM storage enabled, in addition to JavaScript.
        webSettings.setDomStorageEnabled(true);

        // Only positive ids are fetched; for "0" or a negative id no request is made and the page
        // keeps its empty layout.
        if (Integer.parseInt(goodsId) > 0) {
            HttpPostHelper.queryGoodsOne(this, this, goodsId);
        }

    }

    @Override
    protected void setListener() {
        // Loading each clicked link in this same WebView and returning true keeps navigation
        // inside the page rather than handing it to another app. Returning null from
        // shouldInterceptRequest lets every resource load normally.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                return null;

            }

        });
    }


    /**
     * 选择规格  立即购买
     */
    public void show() {
        // A new dialog is built on every call, and the tv_*_two fields are re-pointed at its
        // views, so getProduct and the minus/plus handlers always update the most recently opened
        // dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_select_goods_specification, null);
        dialog.setView(inflate, 0, 0, 0, 0);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full width, content height and bottom gravity make the dialog sit at the bottom of the
        // screen as a sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);

        tv_goods_price_two = inflate.findViewById(R.id.tv_goods_price_two);
        tv_stock_two = inflate.findViewById(R.id.tv_stock_two);
        tv_specification_two = inflate.findViewById(R.id.tv_specification_two);
        tv_buy_now_two = inflate.findViewById(R.id.tv_buy_now_two);
        tv_point_two = inflate.findViewById(R.id.tv_point_two);
        tv_price_type_two = inflate.findViewById(R.id.tv_price_type_two);
        tv_minus = inflate.findViewById(R.id.tv_minus);
        tv_plus = inflate.findViewById(R.id.tv_plus);
        tv_number_two = inflate.findViewById(R.id.tv_number_two);
        tv_minus.setOnClickListener(this);
        tv_plus.setOnClickListener(this);

        img_two = inflate.findViewById(R.id.img_two);
        img_close = inflate.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv_specification_list_two = inflate.findViewById(R.id.lv_specification_list_two);

        if (goods.getGoodsImages() != null && goods.getGoodsImages().size() > 0) {
            // The first product image serves as the dialog thumbnail; when there are no images the
            // view keeps its layout default.
            ImageLoader.getInstance().displayImage(goods.getGoodsImages().get(0).getImage(), img_two, MyApplication.options());
        }
        // Type "2" is priced in points, so the unit label switches to 积分 (points); all other types
        // show 元 (yuan).
        if (goods.getType().equals("2")) {
            tv_price_type_two.setText("积分");
        } else {
            tv_price_type_two.setText("元");
        }

        // With a SKU, the dialog shows its stock and bonus points and starts the count at 1, or 0
        // when stock is 0. Without one it falls back to the goods-level price and inventory as raw
        // strings.
        if (goodsSpecification != null) {
            tv_stock_two.setText("库存：" + goodsSpecification.getStock());
            if ("0".equals(goodsSpecification.getSendPoints())) {
                tv_point_two.setVisibility(View.INVISIBLE);
            } else {
                tv_point_two.setVisibility(View.VISIBLE);
                tv_point_two.setText("赠" + goodsSpecification.getSendPoints() + "积分");
            }
            tv_number_two.setText(Integer.parseInt(goodsSpecification.getStock()) >= 1 ? "1" : "0");
            if (goods.getType().equals("2")) {
                // "#.##" drops trailing zeros for point prices: 100.0 shows "100" and 12.50 shows
                // "12.5".
                tv_goods_price_two.setText(new DecimalFormat("#.##").format(Double.parseDouble(goodsSpecification.getPrice())));
            } else {
                tv_goods_price_two.setText(Utils.getDecimal(goodsSpecification.getPrice()));
            }
        } else {
            tv_goods_price_two.setText(goods.getPrice());
            tv_stock_two.setText("库存：" + goods.getInventory());
        }


        // Each attribute starts on its first value, so the dialog opens with a full selection. For
        // example, attributes Color[Red, Blue] and Size[S, M] give feature {Color, Size} and
        // nameList {Red, S}.
        feature = new String[goods.getGoodsProduct2().size() > 0 ? goods.getGoodsProduct2().size() : 0];
        nameList = new String[goods.getGoodsProduct2().size() > 0 ? goods.getGoodsProduct2().size() : 0];
        for (int i = 0; i < goods.getGoodsProduct2().size(); i++) {
            feature[i] = goods.getGoodsProduct2().get(i).getName();
            nameList[i] = (String) goods.getGoodsProduct2().get(i).getValue().get(0);
        }
        // Matches that default combination to a SKU right away, so the prices and stock shown
        // already belong to a real product.
        getProduct();
        tv_specification_two.setText("已选择：" + StringUtils.join(nameList, ","));
        // The main-page row also gets the selection plus the count, e.g. "已选择：Red,S  1件".
        tv_goods_specification.setText("已选择：" + StringUtils.join(nameList, ",") + "  " + goodsnumber + "件");
        // In the callback, position is the attribute index and id is the chosen value's index as a
        // string, parsed into the value list. Each pick replaces one slot of nameList and then
        // re-runs getProduct.
        lv_specification_list_two.setAdapter(new MallDetailActivityDialogAdapter(this, new MallDetailActivityDialogAdapter.DailogListener() {
            @Override
            public void onClickListener(int position, String id, String name) {
                feature[position] = goods.getGoodsProduct2().get(position).getName();
                nameList[position] = (String) goods.getGoodsProduct2().get(position).getValue().get(Integer.parseInt(id));
                tv_goods_specification.setText("已选择：" + StringUtils.join(nameList, ",") + "  " + goodsnumber + "件");
                tv_specification_two.setText("已选择：" + StringUtils.join(nameList, ","));
                getProduct();
            }
        }, goods.getGoodsProduct2()));


        // Buy button inside the dialog. For type "4", getUserInfo(true) is called, and the true
        // flag stops it from reopening this dialog. For other types the order starts only when the
        // SKU has stock above 0 and the quantity is above 0.
        tv_buy_now_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin already opens LoginActivity when it returns false, so nothing else is
                // needed here.
                if (isLogin()) {
                    dialog.dismiss();
                    if (isLogin() && goods != null) {
                        if (goods.getType().equals("4")) {//特区需要判断等级
                            getUserInfo(true);
                        } else {
                            if (goods == null || goodsSpecification == null) {
                                Toast.makeText(GoodsDetailActivity.this, "已下架或库存不足", Toast.LENGTH_SHORT).show();
                            } else {
                                if (goods.getGoodsProduct2() != null && goods.getGoodsProduct2().size() > 0) {
                                    // If the selection arrays do not cover every attribute, the
                                    // dialog is reopened so the user can complete the choice
                                    // instead of ordering.
                                    if (feature == null || !(feature.length == goods.getGoodsProduct2().size())) {
                                        show();
                                    } else if (Integer.parseInt(goodsSpecification.getStock()) > 0 && goodsnumber > 0) {
                                        intent = new Intent();
                                        intent.setClass(GoodsDetailActivity.this, ConfirmOrderActivity.class);
                                        intent.putExtra("number", goodsnumber);
                                        intent.putExtra("productId", goodsSpecification.getId());
                                        intent.putExtra("goodId", goods.getId());
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(GoodsDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (Integer.parseInt(goodsSpecification.getStock()) > 0 && goodsnumber > 0) {
                                        intent = new Intent();
                                        intent.setClass(GoodsDetailActivity.this, ConfirmOrderActivity.class);
                                        intent.putExtra("number", goodsnumber);
                                        intent.putExtra("productId", goodsSpecification.getId());
                                        intent.putExtra("goodId", goods.getId());
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(GoodsDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Scans the SKUs in order and counts, for each, the positions j where spec j's name and value
     * equal feature[j] and nameList[j]. Matching is positional, so a SKU's specsList must follow
     * the attribute order of getGoodsProduct2(). Example: feature {Color, Size} and nameList
     * {Blue, M} against specs [(Color, Blue), (Size, M)] give flag 2, which equals feature.length,
     * so that SKU wins. If no SKU matches, goodsSpecification and every label keep their previous
     * values.
     */
    public void getProduct() {
        List<GoodsSpecification> list = goods.getGoodsProduct();
        List<ProductSpec> listProductSpecs;

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int flag = 0;
                listProductSpecs = list.get(i).getSpecsList();
                if (listProductSpecs != null && listProductSpecs.size() > 0) {
                    for (int j = 0; j < listProductSpecs.size(); j++) {
                        ProductSpec productSpec = listProductSpecs.get(j);
                        // Null names or values on either side are skipped without counting, so
                        // that position cannot match.
                        if (productSpec.getName() != null && feature[j] != null && productSpec.getValue() != null && nameList[j] != null) {
                            if (productSpec.getName().equals(feature[j]) && productSpec.getValue().equals(nameList[j])) {
                                flag = flag + 1;
                            }
                        }
                    }
                }

                if (flag == feature.length) {
                    goodsSpecification = list.get(i);
                    // Types "1" and "3" use fixed two decimals ("0.00": 9.5 shows "9.50"), and "2"
                    // uses the point format. Any other type, such as "4", leaves the price labels
                    // as they were on a match.
                    switch (goods.getType()) {
                        case "1":
                            tv_goods_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getPrice())));
                            tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getMarketPrice())));
                            tv_goods_price_two.setText(new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getPrice())));
                            break;
                        case "2":
                            tv_goods_price.setText(new DecimalFormat("#.##").format(Double.parseDouble(goodsSpecification.getPrice())));
                            tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("#.##").format(Double.parseDouble(goodsSpecification.getMarketPrice())));
                            tv_goods_price_two.setText(new DecimalFormat("#.##").format(Double.parseDouble(goodsSpecification.getPrice())));
                            break;
                        case "3":
                            tv_goods_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getPrice())));
                            tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getMarketPrice())));
                            tv_goods_price_two.setText(new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getPrice())));
                            break;
                        default:
                            break;
                    }

                    // The dialog labels come first; the same SKU data is then copied to the
                    // main-page labels below.
                    if ("0".equals(goodsSpecification.getSendPoints())) {
                        tv_point_two.setVisibility(View.INVISIBLE);
                    } else {
                        tv_point_two.setVisibility(View.VISIBLE);
                        tv_point_two.setText("赠" + goodsSpecification.getSendPoints() + "积分");
                    }
                    tv_stock_two.setText("库存：" + goodsSpecification.getStock());
                    tv_number_two.setText(Integer.parseInt(goodsSpecification.getStock()) >= 1 ? "1" : "0");

                    tv_sales_volume.setText("销量:" + goodsSpecification.getSoldVolume());
                    tv_stock.setText("库存:" + goodsSpecification.getStock());
                    if ("0".equals(goodsSpecification.getSendPoints())) {
                        tv_point.setVisibility(View.INVISIBLE);
                    } else {
                        tv_point.setVisibility(View.VISIBLE);
                        tv_point.setText("赠" + goodsSpecification.getSendPoints() + "积分");
                    }
                    // The stepper is capped at the new SKU's stock and reset to 1 (0 when sold
                    // out), with goodsnumber set to match. A quantity chosen for a previous SKU
                    // therefore never carries over above the new stock.
                    amount_view.setGoods_storage(Integer.parseInt(goodsSpecification.getStock()));
                    amount_view.setNum(Integer.parseInt(goodsSpecification.getStock()) >= 1 ? 1 : 0);
                    if (Integer.parseInt(goodsSpecification.getStock()) == 0) {
                        goodsnumber = 0;
                    } else {
                        goodsnumber = 1;
                    }
                    // A sold-out SKU greys the main buy button (color six9) and disables it;
                    // otherwise the button is re-enabled with the hy_text color.
                    if (goodsSpecification == null || Integer.parseInt(goodsSpecification.getStock()) == 0) {
                        tv_buy_now.setBackgroundColor(getResources().getColor(R.color.six9));
                        tv_buy_now.setEnabled(false);
                    } else {
                        tv_buy_now.setBackgroundColor(getResources().getColor(R.color.hy_text));
                        tv_buy_now.setEnabled(true);
                    }
                    // Stops at the first SKU that matches every attribute.
                    break;
                }

            }
        }
    }


    /**
     * Runs on the main thread for any String[] event. The payload itself is not read; the platform
     * comes from the "type" key in the "mark" preferences. It returns early before a product is
     * loaded, because every share uses the product's name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] str) {
        if (goods == null) {
            return;
        }
        String type = SharedPreferencesUtil.getString(this, "mark", "type");
        switch (type) {
            // Each case builds a share carrying goodsId in the page address. WEIXIN and QQ add a
            // title and description, WEIXIN_CIRCLE adds a title only, and QQ uses a remote image
            // as the thumbnail instead of the bundled logo.
            case "wechat_share":
                //本地图片样式
                UMImage thumb = new UMImage(this, R.mipmap.p_logo);
                //创建网页分享对象
                UMWeb web = new UMWeb("http://api.mall.example:9080/shop-cloud-api/shareGoods.html?id=" + goodsId);
                web.setThumb(thumb);  //缩略图
                web.setTitle(goods.getName());//标题
                web.setDescription("我在乐享商城发现了一个不错的商品，赶快来看看吧");//描述
                new ShareAction(GoodsDetailActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                break;
            case "wechat_circle_share":
                //本地图片样式
                UMImage thumb1 = new UMImage(this, R.mipmap.p_logo);
                //创建网页分享对象
                UMWeb web1 = new UMWeb("http://api.mall.example:9080/shop-cloud-api/shareGoods.html?id=" + goodsId);
                web1.setThumb(thumb1);  //缩略图
                web1.setTitle(goods.getName());//标题
                new ShareAction(GoodsDetailActivity.this).withMedia(web1)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
                break;
            case "qq_share":
                //网络图片样式
                UMImage qqImage = new UMImage(this, "http://api.mall.example:8081/media/logo.jpg");
                //创建网页分享对象
                UMWeb qqWeb = new UMWeb("http://api.mall.example:9080/shop-cloud-api/shareGoods.html?id=" + goodsId);
                qqWeb.setThumb(qqImage);  //缩略图
                qqWeb.setTitle(goods.getName());//标题
                qqWeb.setDescription("我在乐享商城发现了一个不错的商品，赶快来看看吧");//描述
                new ShareAction(GoodsDetailActivity.this).withMedia(qqWeb)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .share();
                break;
            // For SINA the share is the logo image plus text made of the product name followed by
            // the page address, instead of a web link object.
            case "sina_share":
                UMImage sinaImage = new UMImage(this, R.mipmap.p_logo);
                new ShareAction(GoodsDetailActivity.this).withMedia(sinaImage)
                        .withText((goods.getName() + "  http://api.mall.example:9080/shop-cloud-api/shareGoods.html?id=" + goodsId))
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .share();
                break;
            default:
                break;
        }
    }

    /**
     * Shared callback for all four platforms: a toast on success, on cancel, and on error (showing
     * the throwable's message); nothing happens on start.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }
        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GoodsDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            // Shows the popup from the bottom of the root view and dims the window; the popup's
            // dismiss listener set in initPopupWindow calls changeAlpha again to restore it.
            case R.id.tv_share:
                sharePopupWindow.setAnimationStyle(R.style.popupwindow_anim_up_and_down);
                sharePopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                changeAlpha();
                break;
            case R.id.tv_minus:
                // The count is read back from the dialog's label, so that text is the source of
                // truth. Minus acts only at 2 or more, so "3" becomes "2", and this button never
                // takes the count below 1.
                if (Integer.parseInt(tv_number_two.getText().toString()) >= 2) {
                    tv_number_two.setText("" + (Integer.parseInt(tv_number_two.getText().toString()) - 1));
                    goodsnumber = Integer.parseInt(tv_number_two.getText().toString());
                }
                break;
            case R.id.tv_plus:
                // Plus is bounded by the selected SKU's stock: with stock "5" and "5" shown,
                // nothing changes. With no SKU, plus does nothing.
                if (goodsSpecification != null && Integer.parseInt(tv_number_two.getText().toString()) < Integer.parseInt(goodsSpecification.getStock())) {
                    tv_number_two.setText("" + (Integer.parseInt(tv_number_two.getText().toString()) + 1));
                    goodsnumber = Integer.parseInt(tv_number_two.getText().toString());
                }
                break;
            case R.id.tv_buy_now:
                if (isLogin() && goods != null) {
                    // Type "3" products are not ordered here; the app asks the server for the
                    // configured phone number instead. mark 0 tells onPostExecut how to handle the
                    // reply.
                    if ("3".equals(goods.getType())) {
                        map.clear();
                        map.put("field", "config_tel");
                        httpUtils.postJson("api/getConfig", new JSONObject(map), this);
                        mark = 0;
                    } else if ("4".equals(goods.getType())) {//特区需要判断等级
                        // false lets getUserInfo open the spec dialog when the product has
                        // attributes, mirroring the plain branch below.
                        getUserInfo(false);
                    } else {
                        if (goods == null || goodsSpecification == null) {
                            Toast.makeText(GoodsDetailActivity.this, "已下架或库存不足", Toast.LENGTH_SHORT).show();
                        } else {
                            if (goods.getGoodsProduct2() != null && goods.getGoodsProduct2().size() > 0) {
                                // Products with attributes always go through the dialog first, so
                                // a spec is confirmed before ordering; products without attributes
                                // go straight to the order with the current quantity.
                                show();
                            } else {
                                if (Integer.parseInt(goodsSpecification.getStock()) > 0 && goodsnumber > 0) {
                                    intent = new Intent();
                                    intent.setClass(GoodsDetailActivity.this, ConfirmOrderActivity.class);
                                    intent.putExtra("number", goodsnumber);
                                    intent.putExtra("productId", goodsSpecification.getId());
                                    intent.putExtra("goodId", goods.getId());
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(GoodsDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                }
                break;
            case R.id.ll_select_specification:
                // Opens the spec dialog directly; this row is made visible by queryGoodsOne only
                // when the product has attributes.
                show();
                break;
        }
    }

    /**
     * Reads the stored user each call. An empty userid counts as logged out: LoginActivity is
     * started and false is returned, so callers only need to stop.
     */
    public boolean isLogin() {
        boolean isLogin = true;
        UserData userDataShared = Utils.SharedGetData(this);
        String accountID = userDataShared.getUserid();
        if (accountID.isEmpty()) {
            isLogin = false;
            startActivity(new Intent().setClass(this, LoginActivity.class));
        }
        return isLogin;
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo(final boolean chosen) {
        // Posts the stored userid to "getUserInfo". On success, the returned Map is turned back
        // into JSON with Gson and parsed into UserInfo, so the level can be read as a typed field.
        // A level above 0 continues to the same buy logic as other types; level 0 gets the
        // membership prompt from showTitle.
        userDataShared = Utils.SharedGetData(this);
        Map param = new HashMap();
        param.put("userid", userDataShared.getUserid());
        HRNetwork.shared().request(this, "getUserInfo", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                if (body != null) {
                    Gson gson = new Gson();
                    String struserInfo = gson.toJson(body);
                    UserInfo userInfo = GsonUtil.parseJsonWithGson(struserInfo, UserInfo.class);
                    Integer userLevel = userInfo.getUserLevel();
                    if (userLevel > 0) {//VIP1或以上会员
                        if (goods == null || goodsSpecification == null) {
                            Toast.makeText(GoodsDetailActivity.this, "已下架或库存不足", Toast.LENGTH_SHORT).show();
                        } else {
                            // chosen is true when called from the dialog's own buy button, so the
                            // dialog is not reopened and the order starts with the already
                            // selected SKU.
                            if (goods.getGoodsProduct2() != null && goods.getGoodsProduct2().size() > 0 && !chosen) {
                                show();
                            } else {
                                if (Integer.parseInt(goodsSpecification.getStock()) > 0 && goodsnumber > 0) {
                                    intent = new Intent();
                                    intent.setClass(GoodsDetailActivity.this, ConfirmOrderActivity.class);
                                    intent.putExtra("number", goodsnumber);
                                    intent.putExtra("productId", goodsSpecification.getId());
                                    intent.putExtra("goodId", goods.getId());
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(GoodsDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    } else {
                        showTitle();
                    }
                } else {
                    // An empty reply is only printed, and the user sees nothing.
                    System.out.println("获取失败");
                }
            }

            @Override
            public void Error(String result) {
                System.out.println(result);
                showToast("获取失败");
            }
        });


    }

    /**
     * Prompt for non-member users on type "4" products: a cancel button and one 成为会员 (become a
     * member) button. In the click handler, position -1 is treated as cancel and just dismisses;
     * any other position opens BuyClubCardActivity.
     */
    public void showTitle() {
        String title = " ";
        String massg = "该特区仅限VIP1及以上用户专享";
        String[] data = {"成为会员"};
        alertView = new AlertView(title, massg, "取消",
                data, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    alertView.dismiss();
                } else {
                    startActivity(new Intent().setClass(GoodsDetailActivity.this, BuyClubCardActivity.class));
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        alertView.show();
    }

    @Override
    public void onStart() {
        // Banner auto-play follows visibility: it starts in onStart and stops in onStop, so it
        // does not run while the activity is hidden.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * Selects the handler in onPostExecut; only 0, the getConfig reply, is handled there.
     */
    private int mark;

    @Override
    public void onStartPost(String action) {
    }

    @Override
    public void onResponse(boolean isSuccess, String stringResponse, String action) {
        // Only a successful "queryGoodsOne" reply is handled; failures and other actions are
        // ignored here.
        if (isSuccess) {
            if (action.equals("queryGoodsOne")) {
                queryGoodsOne(stringResponse);
            }
        }
    }

    /**
     * Receives the getConfig reply string. parseGetConfig fills result, msg and phoneNumber first.
     * A result of "0" is treated as success and offers to dial the number; any other result shows
     * the server's msg.
     */
    @Override
    public Object onPostExecut(String string) {
        switch(mark){
            case 0:
                parseGetConfig(string);
                if ("0".equals(result)) {
                    alertView = new AlertView("拨打电话", phoneNumber, "取消",
                            new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == -1) {
                                alertView.dismiss();
                            } else {
                                intent = new Intent();
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still has to place the call.
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            }
                        }
                    }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                        }
                    });
                    alertView.show();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        // Network failure on the httpUtils request; only a toast is shown.
        Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
    }
    /**
     * 解析返回数据
     *
     * @param jsonString
     */
    private void parseGetConfig(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject body = jsonObject.getJSONObject("body");
                if (body.has("value") && !body.isNull("value")) {
                    phoneNumber = body.getString("value");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void queryGoodsOne(String stringResponse) {
        List<String> listGoodsImgUrls;
        List<GoodsImage> listGoodsImages;
        // The outer envelope is parsed with fastjson, but body is re-serialized to a string and
        // mapped into Goods with Gson. When body is absent, nothing on the page changes.
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(stringResponse);
        if (jsonObject.get("body") != null) {
            String s = jsonObject.get("body").toString();
            goods = gson.fromJson(s, new TypeToken<Goods>() {
            }.getType());

            // The banner is configured and started only when images exist. It rotates every 4000
            // ms with a circle indicator centered below.
            if (goods.getGoodsImages() != null && goods.getGoodsImages().size() > 0) {
                listGoodsImgUrls = new ArrayList<>();
                listGoodsImages = goods.getGoodsImages();
                for (int i = 0; i < listGoodsImages.size(); i++) {
                    listGoodsImgUrls.add(listGoodsImages.get(i).getImage());
                }

                //设置banner样式
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                //设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //设置图片集合
                banner.setImages(listGoodsImgUrls);
                //设置banner动画效果
                banner.setBannerAnimation(Transformer.DepthPage);
                //设置自动轮播
                banner.isAutoPlay(true);
                //设置轮播时间
                banner.setDelayTime(4000);
                //设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(BannerConfig.CENTER);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
            }
            tv_goods_name.setText(goods.getName());
            // Type "3" relabels the buy button 联系客服 (contact customer service), which matches the
            // phone-dial path in onClick.
            if ("3".equals(goods.getType())) {
                tv_buy_now.setText("联系客服");
            }
            // The unit label is " 积分" (points) for type "2" and " 元" (yuan) for "1", "3" and "4";
            // any other type keeps the layout text.
            switch (goods.getType()) {
                case "1":
                    tv_price_type.setText(" 元");
                    break;
                case "2":
                    tv_price_type.setText(" 积分");
                    break;
                case "3":
                    tv_price_type.setText(" 元");
                    break;
                case "4":
                    tv_price_type.setText(" 元");
                    break;
            }


            // The first SKU becomes the default selection. If the list is empty, the previous
            // value is kept, so a refetch after onRestart can still show the earlier SKU.
            if (goods.getGoodsProduct() != null && goods.getGoodsProduct().size() > 0) {
                goodsSpecification = goods.getGoodsProduct().get(0);
            }
            // With a SKU, its price, sold volume and stock fill the page, and the buy button is
            // toggled with setEnabled depending on whether the stock is 0.
            if (goodsSpecification != null) {
                switch (goods.getType()) {
                    case "1":
                        tv_goods_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getPrice())));
                        tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getMarketPrice())));
                        break;
                    case "2":
                        tv_goods_price.setText(new DecimalFormat("#.##").format(Double.parseDouble(goodsSpecification.getPrice())));
                        tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("#.##").format(Double.parseDouble(goodsSpecification.getMarketPrice())));
                        break;
                    case "3":
                        tv_goods_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getPrice())));
                        tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getMarketPrice())));
                        break;
                    case "4":
                        tv_goods_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getPrice())));
                        tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("0.00").format(Double.parseDouble(goodsSpecification.getMarketPrice())));
                        break;
                }
                tv_sales_volume.setText("销量:" + goodsSpecification.getSoldVolume());
                tv_good_evaluate.setText("好评 " + goods.getReview() + "%");
                tv_stock.setText("库存:" + goodsSpecification.getStock());
                if ("0".equals(goodsSpecification.getSendPoints())) {
                    tv_point.setVisibility(View.INVISIBLE);
                } else {
                    tv_point.setVisibility(View.VISIBLE);
                    tv_point.setText("赠" + goodsSpecification.getSendPoints() + "积分");
                }
                amount_view.setGoods_storage(Integer.parseInt(goodsSpecification.getStock()));
                amount_view.setNum(Integer.parseInt(goodsSpecification.getStock()) >= 1 ? 1 : 0);
                // The quantity is forced to 0 only when stock is 0; otherwise it keeps its current
                // value.
                if (Integer.parseInt(goodsSpecification.getStock()) == 0) {
                    goodsnumber = 0;
                }
                if (goodsSpecification == null || Integer.parseInt(goodsSpecification.getStock()) == 0) {
                    tv_buy_now.setBackgroundColor(getResources().getColor(R.color.six9));
                    tv_buy_now.setEnabled(false);
                } else {
                    tv_buy_now.setBackgroundColor(getResources().getColor(R.color.hy_text));
                    tv_buy_now.setEnabled(true);
                }
            } else {
                // Without a SKU, the goods-level price, sold count and inventory are shown, and
                // the buy button is toggled with setClickable instead of setEnabled.
                switch (goods.getType()) {
                    case "1":
                        tv_goods_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(goods.getPrice())));
                        tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("0.00").format(Double.parseDouble(goods.getMarketPrice())));
                        break;
                    case "2":
                        tv_goods_price.setText(new DecimalFormat("#.##").format(Double.parseDouble(goods.getPrice())));
                        tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("#.##").format(Double.parseDouble(goods.getMarketPrice())));
                        break;
                    case "3":
                        tv_goods_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(goods.getPrice())));
                        tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("0.00").format(Double.parseDouble(goods.getMarketPrice())));
                        break;
                    case "4":
                        tv_goods_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(goods.getPrice())));
                        tv_market_price.setText(" 市场价: ¥ " + new DecimalFormat("0.00").format(Double.parseDouble(goods.getMarketPrice())));
                        break;
                }
                tv_sales_volume.setText("销量:" + goods.getSoldCount());
                tv_good_evaluate.setText("好评" + goods.getReview() + "%");
                tv_stock.setText("库存:" + goods.getInventory());
                if (goodsSpecification != null) {
                    if ("0".equals(goodsSpecification.getSendPoints())) {
                        tv_point.setVisibility(View.INVISIBLE);
                    } else {
                        tv_point.setVisibility(View.VISIBLE);
                        tv_point.setText("赠" + goodsSpecification.getSendPoints() + "积分");
                    }
                }
                amount_view.setGoods_storage(Integer.parseInt(goods.getInventory()));
                amount_view.setNum(Integer.parseInt(goods.getInventory()) >= 1 ? 1 : 0);
                if (goodsSpecification == null) {
                    tv_buy_now.setBackgroundColor(getResources().getColor(R.color.six9));
                    tv_buy_now.setClickable(false);
                } else {
                    tv_buy_now.setBackgroundColor(getResources().getColor(R.color.hy_text));
                    tv_buy_now.setClickable(true);
                }
            }

            // The spec-selection row appears only when the product has at least one attribute.
            if (goods.getGoodsProduct2() != null && goods.getGoodsProduct2().size() > 0) {
                ll_select_specification.setVisibility(View.VISIBLE);
            } else {
                ll_select_specification.setVisibility(View.GONE);
            }
            // The detail field may be a page address or an HTML fragment; showWeb decides which.
            showWeb(goods.getDetail());
        }
    }

    /**
     * 显示网页
     *
     * @param url
     */
    private void showWeb(String url) {
        if (url != null) {
            if (Utils.isURL(url)) {
                //如果是网址的话加载链接内容
                webview.loadUrl(url);
            } else {
                //如果不是网址的话加载H5数据
                String new_content = url.replace("<img", "<img  style=\"max-width:100%;\" ");
                //此代码为加载本地H5数据
                String codePrefixOne = "<!DOCTYPE html>" +
                        "<html><head><meta charset=\"UTF-8\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, " +
                        "initial-scale=1,maximum-scale=1, user-scalable=no\">" +
                        "<meta name=\"apple-mobile-web-app-capable\" content=\"yes\">" +
                        "<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">";
                String codePrefixTwo = "</head><body>";
                String codeSubfix = "</body></html>";
                String webData = codePrefixOne + codePrefixTwo + new_content + codeSubfix;
                webview.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * 分享回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from the share platforms' apps to the share SDK so its callbacks, such
        // as umShareListener, can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    protected void initPopupWindow() {
        // Built once in initData; each dismiss calls changeAlpha, which undoes the dimming applied
        // when tv_share showed the popup.
        sharePopupWindow = new SharePopupWindow(this);
        //popWindow消失时恢复窗口透明度
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeAlpha();
            }
        });

    }

    /**
     * Dims or restores the window behind the share popup over 300 ms. Progress runs 0.5 → 1.0.
     * When isBright is false, alpha = 1.5 − progress goes from 1.0 down to 0.5. When it is true,
     * alpha = progress goes from 0.5 up to 1.0. isBright flips when each run starts, so the call on
     * show dims and the call on dismiss brightens.
     */
    private void changeAlpha() {
        // The direction is captured in a final local before the flip, because the listener runs
        // later and must keep the direction of this run.
        final boolean toBright = isBright;
        isBright = !isBright;
        animUtil.setValueAnimator(0.5f, 1.0f, 300);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {

                //渐变时发生作用
                if (toBright) {
                    alpha = progress;
                } else if (!toBright) {
                    alpha = 1.5f - progress;
                }
                // The alpha is written to the activity's own window attributes, so the whole page
                // fades behind the popup.
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = alpha;
                getWindow().setAttributes(layoutParams);
            }
        });
        animUtil.startAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus no longer holds this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
