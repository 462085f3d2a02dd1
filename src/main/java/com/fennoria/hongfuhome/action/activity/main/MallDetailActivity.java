/*
 * Shows one mall item and lets the user choose its specs and start an order. initData requests the
 * item by the id from the intent bundle, onResponse passes the reply to queryGoodsOne, and that
 * method fills info, picks the first product and renders the carousel, prices, stock and web
 * detail. The spec dialog from show() keeps one chosen value per spec group in feature and
 * nameList, and getProduct matches those arrays against each product's spec list to switch product
 * and refresh the views. Buying passes isLogin and, for type "4", a user-level check in
 * getUserInfo, then toOrder, which reads info, product and goodsnumber.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.framework.thirdparty.io.vov.vitamio.utils.StringUtils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.my.MyCardActivity;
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
import com.fennoria.hongfuhome.entity.result.GoodsProduct;
import com.fennoria.hongfuhome.entity.result.GoodsSpecification;
import com.fennoria.hongfuhome.entity.result.ProductSpec;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//商品详情
public class MallDetailActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {


    /**
     * Detail area; showWeb loads either a URL or an HTML fragment wrapped into a full page.
     */
    private WebView goods_detail_activity_web;
    /**
     * Quantity stepper on the main page; its listener writes goodsnumber.
     */
    private AmountView amount;

    /**
     * Image carousel, filled by initBanner and paused or resumed in onStop and onStart.
     */
    private Banner goods_detail_activity_img;
    private TextView goods_detail_activity_title;
    private TextView goods_detail_activity_nowjia;
    private TextView goods_detail_activity_yjia;
    private TextView goods_detail_activity_xl;
    private TextView goods_detail_activity_hp;
    private TextView goods_detail_activity_kc;
    private TextView goods_detail_activity_buy;
    private LinearLayout goods_detail_activity_lin_guige;
    private TextView goods_detail_activity_guige;

    /**
     * Buy button inside the spec dialog; it stays null until show() has inflated a dialog, so
     * initProductData touches it only when num is 2.
     */
    private TextView goods_detail_activity_dialog_buy;

    /**
     * The dialog views are reassigned each time show() inflates a new layout, so they always point
     * at the latest dialog.
     */
    private AmountView mall_detail_dialog_amount;
    private ImageView mall_detail_dialog_img;
    private TextView mall_detail_dialog_je;
    private TextView mall_detail_dialog_kc;
    private TextView mall_detail_dialog_yxz;
    private ListView mall_detail_dialog_listview;
    private TextView goods_detail_activity_nowjia_type;
    private TextView tv_price_type;

    /**
     * Item parsed in queryGoodsOne and null before the reply; show(), getProduct() and
     * initProductData() read it directly, so they must run only after that reply.
     */
    private Goods info;
    /**
     * Read from the intent in initview; initData sends the request only when it parses to a number
     * above zero.
     */
    private String goodsId = "0";
    /**
     * Product being sold: the first entry of the item's product list at first, then whatever
     * product getProduct matches to the chosen specs.
     */
    private GoodsProduct product;
    /**
     * Quantity passed to the order screen; both steppers write it, so the last one touched wins,
     * and initProductData sets it to 0 when stock is zero.
     */
    private int goodsnumber = 1;
    /**
     * Reloaded from shared data on each getUserInfo call.
     */
    private UserData userDataShared;
    /**
     * Kept in a field so the prompt's own click listener can dismiss it.
     */
    private AlertView mAlertView;
    private MallDetailActivityDialogAdapter mallDetailActivityDialogAdapter;

    /**
     * Spec group names by index, parallel to nameList, which holds the chosen value for the same
     * group; both stay empty until show() fills them, and toOrder compares feature's length with
     * the group count to see whether specs were chosen.
     */
    private String[] feature = new String[]{};
    private String[] nameList = new String[]{};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    /**
     * Binds the views, reads the item id and configures the WebView; goodsId must be set here
     * before initData parses it.
     */
    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("商品详情");

        goods_detail_activity_web = (WebView) findViewById(R.id.goods_detail_activity_web);
        amount = (AmountView) findViewById(R.id.amount);

        goods_detail_activity_img = (Banner) findViewById(R.id.goods_detail_activity_img);
        goods_detail_activity_title = (TextView) findViewById(R.id.goods_detail_activity_title);
        goods_detail_activity_nowjia = (TextView) findViewById(R.id.goods_detail_activity_nowjia);
        goods_detail_activity_yjia = (TextView) findViewById(R.id.goods_detail_activity_yjia);
        goods_detail_activity_xl = (TextView) findViewById(R.id.goods_detail_activity_xl);
        goods_detail_activity_hp = (TextView) findViewById(R.id.goods_detail_activity_hp);
        goods_detail_activity_kc = (TextView) findViewById(R.id.goods_detail_activity_kc);
        goods_detail_activity_buy = (TextView) findViewById(R.id.goods_detail_activity_buy);
        // The buy button and the spec row both route into this activity's onClick.
        goods_detail_activity_buy.setOnClickListener(this);
        goods_detail_activity_lin_guige = (LinearLayout) findViewById(R.id.goods_detail_activity_lin_guige);
        goods_detail_activity_lin_guige.setOnClickListener(this);
        goods_detail_activity_guige = (TextView) findViewById(R.id.goods_detail_activity_guige);
        goods_detail_activity_nowjia_type = (TextView) findViewById(R.id.goods_detail_activity_nowjia_type);


        // Draws the market price with a strike-through.
        goods_detail_activity_yjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The extra "bundle" must exist and hold a numeric "id", since initData runs
        // Integer.parseInt on it.
        goodsId = getIntent().getBundleExtra("bundle").getString("id");//商品ID

        // A second listener on the dialog's stepper also writes goodsnumber, so either stepper
        // sets the ordered quantity.
        amount.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                goodsnumber = amount;
            }
        });

        //声明WebSettings子类
        WebSettings webSettings = goods_detail_activity_web.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setDomStorageEnabled(true);//开启DOM存储


    }

    @Override
    protected void initData() {
        // Ids of zero or below send no request, and a non-numeric id throws NumberFormatException
        // here.
        if (Integer.parseInt(goodsId) > 0) {
            // The reply arrives in onResponse under the action "queryGoodsOne".
            HttpPostHelper.queryGoodsOne(this, goodsId);
        }
    }

    //获取商品详情
    public void queryGoodsOne(String response) {
        // Only the "body" member is used, re-read with Gson into Goods; a reply without it changes
        // nothing on screen.
        JSONObject object = JSONObject.parseObject(response);
        if (object.get("body") != null) {
            String bodyStr = object.get("body").toString();
            info = gson.fromJson(bodyStr, new TypeToken<Goods>() {
            }.getType());

            // With no products, product keeps its earlier value, which is null on the first load.
            if (info.getGoodsProduct() != null && info.getGoodsProduct().size() > 0) {
                product = info.getGoodsProduct().get(0);
            }

            // Image URLs keep the server order, and the carousel is set up only when at least one
            // image exists.
            if (info.getGoodsImages() != null && info.getGoodsImages().size() > 0) {
                List<String> imgArrayList = new ArrayList<>();
                List<GoodsImage> goodsImages = info.getGoodsImages();
                for (int i = 0; i < goodsImages.size(); i++) {
                    imgArrayList.add(goodsImages.get(i).getImage());
                }
                initBanner(imgArrayList);
            }

            goods_detail_activity_title.setText(info.getName());

            // With a product, prices and stock come from it via initProductData(1), which leaves
            // the dialog alone because it may not exist yet; otherwise the item-level fields are
            // shown.
            if (product != null) {
                initProductData(1);
            } else {
                // Type "2" formats prices with getNoDecimal and labels them 积分 below; every other
                // type uses getDecimal and 元.
                if ("2".equals(info.getType())) {
                    goods_detail_activity_nowjia.setText(Utils.getNoDecimal(info.getPrice()));
                    goods_detail_activity_yjia.setText(" 市场价: ¥ " + Utils.getNoDecimal(info.getMarketPrice()));
                } else {
                    goods_detail_activity_nowjia.setText(Utils.getDecimal(info.getPrice()));
                    goods_detail_activity_yjia.setText(" 市场价: ¥ " + Utils.getDecimal(info.getMarketPrice()));
                }

                goods_detail_activity_xl.setText("销量:" + info.getSoldCount());
                goods_detail_activity_hp.setText("好评" + info.getReview() + "%");
                goods_detail_activity_kc.setText("库存:" + info.getInventory());
                // Inventory caps the stepper and sets its start value: inventory "5" starts at 1,
                // inventory "0" starts at 0; goodsnumber itself is not changed here.
                amount.setGoods_storage(Integer.parseInt(info.getInventory()));          //设置控件的库存上限
                amount.setNum(Integer.parseInt(info.getInventory()) >= 1 ? 1 : 0);
                // This sits in the branch where product is null, so the first arm always runs and
                // the buy button is greyed and made unclickable.
                if (product == null) {
                    goods_detail_activity_buy.setBackgroundColor(getResources().getColor(R.color.six9));
                    goods_detail_activity_buy.setClickable(false);
                } else {
                    goods_detail_activity_buy.setBackgroundColor(getResources().getColor(R.color.hy_text));
                    goods_detail_activity_buy.setClickable(true);
                }
            }


            if ("2".equals(info.getType())) {
                goods_detail_activity_nowjia_type.setText(" 积分");
            } else {
                goods_detail_activity_nowjia_type.setText(" 元");
            }

            // The spec row shows only when the item has at least one spec group.
            if (info.getGoodsProduct2() != null && info.getGoodsProduct2().size() > 0) {
                goods_detail_activity_lin_guige.setVisibility(View.VISIBLE);
            } else {
                goods_detail_activity_lin_guige.setVisibility(View.GONE);
            }


            // showWeb ignores a null detail and leaves the area blank.
            showWeb(info.getDetail());
        }
    }

    /**
     * The custom client keeps link navigation inside this WebView instead of handing it to another
     * app.
     */
    @Override
    protected void setListener() {
        // 调用shouldOverrideUrlLoading函数的时候必须添加WebViewClient()
        goods_detail_activity_web.setWebViewClient(new WebViewClient() {
            /**
             * 这里对改写 ，可以在监听中就跳转页面，
             *
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link loads in the same view; returning true marks the navigation
                // as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch every resource itself.
                return null;
            }
        });
    }

    /**
     * A string that Utils.isURL accepts is loaded directly; anything else is treated as an HTML
     * fragment.
     */
    private void showWeb(String url) {
        if (url != null) {
            if (Utils.isURL(url)) {
                goods_detail_activity_web.loadUrl(url);
            } else {// 加载html源代码
                // Each image tag gets an inline width cap so pictures shrink to the screen, e.g.
                // <img src=a> becomes <img  style="max-width:100%;"  src=a>.
                url = url.replace("<img", "<img  style=\"max-width:100%;\" ");
                String codePrefixOne = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1, user-scalable=no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">";
                String codePrefixTwo = "</head><body>";
                String codeSubfix = "</body></html>";
                // The fragment is wrapped in a minimal page whose viewport meta fixes the scale at
                // 1 and disables zoom, then loaded with no base URL.
                String webData = codePrefixOne + codePrefixTwo + url + codeSubfix;
                goods_detail_activity_web.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
            }
        }
    }

    //轮播图
    private void initBanner(List<String> data) {
        goods_detail_activity_img.setBannerStyle(1);//设置banner样式
        goods_detail_activity_img.setImageLoader(new GlideImageLoader());//设置图片加载器
        goods_detail_activity_img.setImages(data);//设置图片集合
        goods_detail_activity_img.setBannerAnimation(Transformer.DepthPage);//设置banner动画效果
        goods_detail_activity_img.isAutoPlay(true);//设置自动轮播
        goods_detail_activity_img.setDelayTime(4000);//设置轮播时间
        goods_detail_activity_img.setIndicatorGravity(6);//设置指示器位置（当banner模式中有指示器时）
        goods_detail_activity_img.start();//banner设置方法全部调用完毕时最后调用
    }

    //选择规格弹窗
    public void show() {
        // Each call builds a new bottom sheet: full width, wrap-content height, anchored to the
        // bottom, with no padding around the inflated view.
        final AlertDialog dialog = new AlertDialog.Builder(MallDetailActivity.this, R.style.ActionSheetDialogStyle).create();
        View outerView = LayoutInflater.from(MallDetailActivity.this).inflate(R.layout.mall_detail_dialog_layout, null);
        dialog.setView(outerView, 0, 0, 0, 0);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);

        mall_detail_dialog_amount = (AmountView) outerView.findViewById(R.id.mall_detail_dialog_amount);
        mall_detail_dialog_img = (ImageView) outerView.findViewById(R.id.mall_detail_dialog_img);
        mall_detail_dialog_je = (TextView) outerView.findViewById(R.id.mall_detail_dialog_je);
        mall_detail_dialog_kc = (TextView) outerView.findViewById(R.id.mall_detail_dialog_kc);
        mall_detail_dialog_yxz = (TextView) outerView.findViewById(R.id.mall_detail_dialog_yxz);
        goods_detail_activity_dialog_buy = (TextView) outerView.findViewById(R.id.goods_detail_activity_dialog_buy);
        mall_detail_dialog_listview = (ListView) outerView.findViewById(R.id.mall_detail_dialog_listview);
        ImageView mall_detail_dialog_off = (ImageView) outerView.findViewById(R.id.mall_detail_dialog_off);

        mall_detail_dialog_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_price_type = (TextView) outerView.findViewById(R.id.tv_price_type);
        //缓存图片
        if (info.getGoodsImages() != null && info.getGoodsImages().size() > 0) {
            ImageLoader.getInstance().displayImage(info.getGoodsImages().get(0).getImage(), mall_detail_dialog_img, MyApplication.options());
        }

        //价格类型
        if (info.getType().equals("2")) {
            tv_price_type.setText("积分");
        } else {
            tv_price_type.setText("元");
        }

        // With a product, stock and the stepper limit come from it; a stock of "0" starts the
        // stepper at 0.
        if (product != null) {
            mall_detail_dialog_kc.setText("库存：" + product.getStock());
            mall_detail_dialog_amount.setGoods_storage(Integer.parseInt(product.getStock()));          //设置控件的库存上限
            mall_detail_dialog_amount.setNum(Integer.parseInt(product.getStock()) >= 1 ? 1 : 0);
            mall_detail_dialog_amount.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    goodsnumber = amount;
                }
            });

            if (info.getType().equals("2")) {
                mall_detail_dialog_je.setText(Utils.getNoDecimal(product.getPrice()));
            } else {
                mall_detail_dialog_je.setText(Utils.getDecimal(product.getPrice()));
            }

        } else {
            // Without a product the raw price string is shown unformatted and the dialog stepper
            // keeps its defaults.
            mall_detail_dialog_je.setText(info.getPrice());
            mall_detail_dialog_kc.setText("库存：" + info.getInventory());
        }

        // getGoodsProduct2() must be non-null here; the arrays are sized to the group count and
        // reset on every call to each group's first value, e.g. groups color[red,blue] and
        // size[S,M] give feature {color,size} and nameList {red,S}.
        feature = new String[info.getGoodsProduct2().size() > 0 ? info.getGoodsProduct2().size() : 0];
        nameList = new String[info.getGoodsProduct2().size() > 0 ? info.getGoodsProduct2().size() : 0];

        for (int i = 0; i < info.getGoodsProduct2().size(); i++) {
            feature[i] = info.getGoodsProduct2().get(i).getName();
            nameList[i] = info.getGoodsProduct2().get(i).getValue().get(0);
        }

        // Both the dialog and the main spec row show the joined choices, and the row also shows
        // the quantity, e.g. "已选择：red,S  1件".
        mall_detail_dialog_yxz.setText("已选择：" + StringUtils.join(nameList, ","));
        goods_detail_activity_guige.setText("已选择：" + StringUtils.join(nameList, ",") + "  " + goodsnumber + "件");

        //swich listview;
        mallDetailActivityDialogAdapter = new MallDetailActivityDialogAdapter(this, new MallDetailActivityDialogAdapter.DailogListener() {
            @Override
            public void onClickListener(int position, String id, String name) {
                feature[position] = info.getGoodsProduct2().get(position).getName();
                nameList[position] = info.getGoodsProduct2().get(position).getValue().get(Integer.parseInt(id));
                mall_detail_dialog_yxz.setText("已选择：" + StringUtils.join(nameList, ","));
                goods_detail_activity_guige.setText("已选择：" + StringUtils.join(nameList, ",") + "  " + goodsnumber + "件");

                //显示对应的产品
                getProduct();
            }
        }, info.getGoodsProduct2());
        mall_detail_dialog_listview.setAdapter(mallDetailActivityDialogAdapter);

        //立即购买
        goods_detail_activity_dialog_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the user is not logged in, isLogin opens the login screen and the dialog
                // stays open; type "4" items go through the user-level check before ordering.
                if (isLogin()) {
                    dialog.dismiss();
                    if (isLogin()) {
                        if (info != null) {
                            if (info.getType().equals("4")) {
                                getUserInfo();
                            } else {
                                toOrder();
                            }
                        }
                    }
                }
            }
        });

    }

    //选择规格
    public void getProduct() {
        // For each product, counts spec entries whose name and value equal feature[j] and
        // nameList[j] at the same index; the first product whose count equals feature.length
        // becomes product and refreshes both the page and the dialog. Each spec list must be
        // ordered like the groups and be no longer than feature. Example: specs
        // (color,red),(size,M) against the selection {color,size}/{red,M} count 2, which equals
        // the length of 2, so that product is chosen. With no match, product and the screen stay
        // unchanged.
        List<GoodsSpecification> list = info.getGoodsProduct();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int flag = 0;
                List<ProductSpec> productSpecs = list.get(i).getSpecsList();
                if (productSpecs != null && productSpecs.size() > 0) {
                    for (int j = 0; j < productSpecs.size(); j++) {
                        ProductSpec item = productSpecs.get(j);
                        // Entries with a null name or value never count toward the match.
                        if (item.getName() != null && feature[j] != null && item.getValue() != null && nameList[j] != null) {
                            if (item.getName().equals(feature[j]) && item.getValue().equals(nameList[j])) {
                                flag++;
                            }
                        }
                    }
                }
                // With zero groups, any product scores 0 and matches, so the first product is
                // taken.
                if (flag == feature.length) {
                    product = list.get(i);
                    initProductData(2);
                    return;
                }
            }
        }
    }

    //初始化商品信息
    private void initProductData(int num) {

        if ("2".equals(info.getType())) {
            goods_detail_activity_nowjia.setText(Utils.getNoDecimal(product.getPrice()));
            goods_detail_activity_yjia.setText(" 市场价: ¥ " + Utils.getNoDecimal(info.getMarketPrice()));
        } else {
            goods_detail_activity_nowjia.setText(Utils.getDecimal(product.getPrice()));
            goods_detail_activity_yjia.setText(" 市场价: ¥ " + Utils.getDecimal(info.getMarketPrice()));
        }

        goods_detail_activity_xl.setText("销量:" + product.getSoldVolume());
        goods_detail_activity_kc.setText("库存:" + product.getStock());
        // Stock must be a numeric string; it caps the stepper, and the start value is 1 when stock
        // is at least 1, otherwise 0.
        amount.setGoods_storage(Integer.parseInt(product.getStock()));          //设置控件的库存上限
        amount.setNum(Integer.parseInt(product.getStock()) >= 1 ? 1 : 0);

        // Only zero stock touches goodsnumber; nonzero stock leaves the last chosen quantity in
        // place.
        if (Integer.parseInt(product.getStock()) == 0) {
            goodsnumber = 0;
        }

        if (num == 2) {
            //弹窗内信息
            if ("2".equals(info.getType())) {
                mall_detail_dialog_je.setText(Utils.getNoDecimal(product.getPrice()));
            } else {
                mall_detail_dialog_je.setText(Utils.getDecimal(product.getPrice()));
            }

            mall_detail_dialog_kc.setText("库存：" + product.getStock());
            mall_detail_dialog_amount.setGoods_storage(Integer.parseInt(product.getStock()));          //设置控件的库存上限
            mall_detail_dialog_amount.setNum(Integer.parseInt(product.getStock()) >= 1 ? 1 : 0);
        }

        // Zero stock disables the buy buttons through setEnabled and greys them; stock above zero
        // enables them again.
        if (product == null || Integer.parseInt(product.getStock()) == 0) {
            goods_detail_activity_buy.setBackgroundColor(getResources().getColor(R.color.six9));
            goods_detail_activity_buy.setEnabled(false);
            if (num == 2) {
                goods_detail_activity_dialog_buy.setBackgroundColor(getResources().getColor(R.color.six9));
                goods_detail_activity_dialog_buy.setEnabled(false);
            }
        } else {
            goods_detail_activity_buy.setBackgroundColor(getResources().getColor(R.color.hy_text));
            goods_detail_activity_buy.setEnabled(true);
            if (num == 2) {
                goods_detail_activity_dialog_buy.setBackgroundColor(getResources().getColor(R.color.hy_text));
                goods_detail_activity_dialog_buy.setEnabled(true);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Back finishes the screen, the spec row opens the dialog, and the buy button follows the
        // same login and type path as the dialog's buy button.
        switch (v.getId()) {
            case R.id.goods_detail_activity_buy://立即买
                if (isLogin()) {
                    if (info != null) {
                        if (info.getType().equals("4")) {
                            getUserInfo();
                        } else {
                            toOrder();
                        }
                    }
                }
                break;
            case R.id.goods_detail_activity_lin_guige://选择规格
                show();
                break;
            case R.id.back://返回
                finish();
                break;
        }
    }


    /**
     * The user counts as logged in when the stored userid is non-empty; otherwise the login screen
     * opens and false is returned, so callers stop. getUserid must not return null.
     */
    public boolean isLogin() {
        boolean isres = false;
        String userid = Utils.SharedGetData(this).getUserid();
        if (userid.isEmpty()) {
            startActivity(new Intent().setClass(MallDetailActivity.this, LoginActivity.class));
        } else {
            isres = true;
        }
        return isres;
    }

    //跳转到购买页面
    private void toOrder() {
        // Missing item or product stops here with a toast, before any spec or stock check.
        if (info == null || product == null) {
            showToast("已下架或库存不足");
            return;
        }

        // With spec groups, ordering waits until show() has sized feature to the group count;
        // before that, the dialog opens instead. The stock check in the else branch does not run
        // for items with spec groups.
        if (info.getGoodsProduct2() != null && info.getGoodsProduct2().size() > 0) {//有规格
            if (feature == null || feature.length != info.getGoodsProduct2().size()) {//未选规格
                show();
            } else {//已选规格
                // The order screen gets the quantity, the selected product's id and the item id.
                Intent intent = new Intent();
                intent.setClass(MallDetailActivity.this, DownOrderActivity.class);
                intent.putExtra("number", goodsnumber);
                intent.putExtra("productId", product.getId());
                intent.putExtra("goodId", info.getId());
                startActivity(intent);
            }

        } else {//无规格
            // Items without specs need stock and quantity both above zero; e.g. stock "3" with
            // goodsnumber 0 shows the 库存不足 toast.
            if (Integer.parseInt(product.getStock()) > 0 && goodsnumber > 0) {
                Intent intent = new Intent();
                intent.setClass(MallDetailActivity.this, DownOrderActivity.class);
                intent.putExtra("number", goodsnumber);
                intent.putExtra("productId", product.getId());
                intent.putExtra("goodId", info.getId());
                startActivity(intent);
            } else {
                showToast("库存不足");
            }
        }
    }


    //获取用户信息接口
    public void getUserInfo() {
        // Sends the stored userid to the "getUserInfo" endpoint; the success map is turned back
        // into JSON and parsed into UserInfo, then a level above 0 proceeds to toOrder and
        // anything else opens the VIP prompt.
        userDataShared = Utils.SharedGetData(this);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userid", userDataShared.getUserid());
        HRNetwork.shared().request(this, "getUserInfo", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map map) {
                if (map != null) {
                    Gson gson = new Gson();
                    String bodyStr = gson.toJson(map);
                    UserInfo userInfo = GsonUtil.parseJsonWithGson(bodyStr, UserInfo.class);
                    Integer userLevel = userInfo.getUserLevel();
                    if (userLevel > 0) {
                        toOrder();
                    } else {
                        showTitle();
                    }
                } else {
                    // A null map only logs, and the user sees nothing.
                    System.out.println("获取失败");
                }
            }

            @Override
            public void Error(String error) {
                // Errors are printed and shown as a toast; no order starts.
                System.out.println(error);
                showToast("获取失败");
            }
        });
    }


    /**
     * The alert offers cancel and one "成为会员" button; position -1 only dismisses it, and any other
     * position opens MyCardActivity. The dismiss listener does nothing.
     */
    public void showTitle() {
        String massg = "该特区仅限VIP1及以上用户专享";
        String[] data = new String[]{"成为会员"};
        mAlertView = new AlertView(" ", massg, "取消", data
                , null, MallDetailActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    //取消
                    mAlertView.dismiss();
                } else {
                    //成为会员充值
                    startActivity(new Intent().setClass(MallDetailActivity.this, MyCardActivity.class));
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        mAlertView.show();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The carousel plays only while the screen is visible and is paused again in onStop.
        goods_detail_activity_img.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        goods_detail_activity_img.stopAutoPlay();
    }

    /**
     * Nothing happens when a request starts.
     */
    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean isRequestOk, String response, String action) {
        // Only successful replies are handled, and only the "queryGoodsOne" action is routed;
        // other actions and failed requests are ignored.
        if (isRequestOk) {
            switch (action) {
                case "queryGoodsOne":
                    queryGoodsOne(response);
                    break;
            }
        }


    }

}
