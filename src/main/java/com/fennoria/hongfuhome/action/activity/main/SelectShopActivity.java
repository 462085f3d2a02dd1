/*
 * Shows a shop picker: the user's own shop, which is the first element of listBelongShops, sits in
 * a fixed header row, and the other shops sit in a list below it. Both lists arrive as serialized
 * extras on the launching intent. Tapping the header row or a list item clears the selection flags
 * on listShops and refreshes the adapter. The chosen Shop is then handed to
 * ConfirmOrderActivity.instance.oneself, and the screen closes 100 ms later. Selection state lives
 * on the Shop objects in listShops, so every change is made on them and followed by
 * notifyDataSetChanged.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.main.ShopListAdapterTwo;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.listview.MyListView;
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectShopActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private LinearLayout ll_return;
    private LinearLayout ll_shop;
    private LinearLayout ll_belong_shop;
    private LinearLayout ll_no_content;         //没有内容页面
    
    private TextView tv_shop_name;              //商店名
    private TextView tv_is_official;            //是否认证
    private TextView tv_address;                //地址
    private TextView tv_distance;               //距离
    
    private ImageView img_shop;                 //店铺logo
    private ImageView img_is_selected;          //是否选中
    
    private StarBar starbar;                    //店铺评级
    
    private MyListView lv_shop_list;            //店铺列表
    
    
    private Intent intent;
    
    private int mark;
    private HttpUtils httpUtils;
    private String result;
    private String resultMsg;
    private String msg;
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    
    private int xz = 0;
    
    
    /**
     * Only element 0 of this list is ever read, and it fills the ll_belong_shop row; onCreate
     * replaces this empty list with the intent extra.
     */
    private List<Shop> listBelongShops = new ArrayList<>(); //所属店铺
    /**
     * Backing list of shopListAdapterTwo; onItemClick uses the clicked position directly as an
     * index into it.
     */
    private List<Shop> listShops = new ArrayList<>();       //普通店铺
    
    private Shop shop; 
    
    private ShopListAdapterTwo shopListAdapterTwo;   
    
    /**
     * Binds the views and registers this activity as the click listener for the return button and
     * the own-shop row, and as the item listener for the shop list; it must run after
     * setContentView.
     */
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        ll_belong_shop = (LinearLayout) findViewById(R.id.ll_belong_shop);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        
        ll_return.setOnClickListener(this);
        ll_belong_shop.setOnClickListener(this);
        
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_is_official = (TextView) findViewById(R.id.tv_is_official);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        
        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_is_selected = (ImageView) findViewById(R.id.img_is_selected);
        
        starbar = (StarBar) findViewById(R.id.starbar);
        
        lv_shop_list = (MyListView) findViewById(R.id.lv_shop_list);
        
        lv_shop_list.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shop);

        init();

        MyApplication.instance.addActivity(this);
        
        httpUtils = new HttpUtils(this);
        
        intent = getIntent();
        // Both extras are cast without a check and used without a null test, so the launching
        // intent has to supply "list_belong_shops" and "list_shops".
        listBelongShops = (List<Shop>) intent.getSerializableExtra("list_belong_shops");
        listShops = (List<Shop>) intent.getSerializableExtra("list_shops");

        // With an empty own-shop list the header row is GONE and can't be clicked, so onClick
        // never reaches get(0) on an empty list.
        if (listBelongShops.size() > 0) {
            ll_belong_shop.setVisibility(View.VISIBLE);
            Shop belongShop = listBelongShops.get(0);
            
            ImageLoader.getInstance().displayImage(belongShop.getIcon(), img_shop, MyApplication.options());
            tv_shop_name.setText(belongShop.getName());
            // getIsOfficial is boxed, so null is tested first and treated as not official.
            if (belongShop.getIsOfficial() != null && belongShop.getIsOfficial() == 1) {
                tv_is_official.setVisibility(View.VISIBLE);
            } else {
                tv_is_official.setVisibility(View.GONE);
            }
            tv_address.setText(belongShop.getAddress());
            // Distance is handled as metres. Above 1000 it is divided by 1000 and shown in km,
            // e.g. "2500" becomes 2.5, formatted by Utils.getDecimal plus "km". Exactly 1000 or
            // less shows the raw text plus "m", e.g. "800m", and null shows "0m".
            if (!Utils.isEmpty(belongShop.getDistance()) && Float.parseFloat(belongShop.getDistance()) > 1000) {
                float dis = Float.parseFloat(belongShop.getDistance())/1000;
                tv_distance.setText(Utils.getDecimal(dis) + "km");
            } else {
                if (belongShop.getDistance() != null) {
                    tv_distance.setText(belongShop.getDistance() + "m");
                } else {
                    tv_distance.setText("0m");
                }
            }
            
            // An empty level gives zero stars; any other level text must parse as a float.
            starbar.setStarMark(TextUtils.isEmpty(belongShop.getLevel()) ? 0 : Float.parseFloat(belongShop.getLevel()));
            starbar.setmClickable(false);
            
            // The initial check mark follows the incoming Shop's selected flag.
            if (belongShop.isSelected()) {
                img_is_selected.setImageResource(R.mipmap.user_xz_y);
            } else {
                img_is_selected.setImageResource(R.mipmap.user_xz_n);
            }
            
        } else {
            ll_belong_shop.setVisibility(View.GONE);
        }
        
        shopListAdapterTwo = new ShopListAdapterTwo(this, listShops);
        lv_shop_list.setAdapter(shopListAdapterTwo);

        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            // Picking the own shop deselects every list item, so only the header check mark stays
            // shown; the own Shop's flag itself is not changed here.
            case R.id.ll_belong_shop:
                if (!listBelongShops.get(0).isSelected()) {
                    img_is_selected.setImageResource(R.mipmap.user_xz_y);
                }
                for (int i = 0; i < listShops.size(); i++) {
                    listShops.get(i).setSelected(false);
                }
                shopListAdapterTwo.notifyDataSetChanged();
                
                ConfirmOrderActivity.instance.oneself(listBelongShops.get(0));
                
                // finish is posted 100 ms later rather than called directly, so the check mark and
                // the list refresh can draw before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_shop_list:
                // Choosing a list shop clears the header check mark and leaves this position as
                // the only selected Shop in listShops.
                img_is_selected.setImageResource(R.mipmap.user_xz_n);
                for (int i = 0; i < listShops.size(); i++) {
                    listShops.get(i).setSelected(false);
                }
                listShops.get(position).setSelected(true);
                shopListAdapterTwo.notifyDataSetChanged();
                
                ConfirmOrderActivity.instance.oneself(listShops.get(position));
                
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                break;
        }
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can time this
        // page's session.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
