/*
 * Shows an order-confirmation screen for one goods product, lets the user pick a quantity and a
 * delivery way, and submits the order. initview reads the goods id, product id and quantity from
 * the launching Intent and requests the goods record. The reply reaches onResponse, which routes
 * it by action name to queryGoodsOne; that method stores info and product and calls initData to
 * fill the screen. Delivery state lives in delivery and otherID: the public methods getPeiSong,
 * MenDianPeiSong and MendianZiti change them, and the default-address load in onResume may
 * overwrite otherID. Paying asks for confirmation, then goodsOrder posts the order, and
 * placeAnOrder reads the result code and turns the pay button back on.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.text.TextUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.BalanceActivity;
import com.fennoria.hongfuhome.action.activity.my.MyAddressActivity;
import com.fennoria.hongfuhome.action.activity.my.MyAddressDetailActivity;
import com.fennoria.hongfuhome.action.activity.my.MyCardActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.action.view.amountview.AmountView;
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.AddressListModel;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.fennoria.hongfuhome.entity.result.GoodsProduct;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.fennoria.hongfuhome.entity.result.getDefaultAddressResultEntity;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownOrderActivity extends BaseActivity implements BaseCalback.OnPostResponseListener{
	/**
	 * Holds the most recently created instance, so other code can call the public delivery setters
	 * on the live screen; onDestroy clears it.
	 */
	public static DownOrderActivity getInnese = null;
	private ImageView activity_down_order_image;
	private TextView activity_down_order_title;
	private TextView activity_down_order_money;
	private TextView activity_down_order_money_type;
	private AmountView activity_down_order_amount;
	private LinearLayout activity_down_order_lin;
	private TextView activity_down_order_type;
	
	private LinearLayout activity_down_order_mendian;
	private ImageView activity_down_order_tsdtp;
	private TextView activity_down_order_tsdmc;
	private StarBar activity_down_order_startbar;
	private TextView activity_down_order_tdz;
	private EditText activity_down_order_ebz;
	private TextView activity_down_order_tyfk;
	
	private LinearLayout activity_down_order_shdz;
	private TextView activity_down_order_name;
	private TextView activity_down_order_phone;
	private TextView activity_down_order_address;
	private TextView activity_down_order_tyfk_type;
	private TextView activity_down_order_bljfk;
	private TextView mall_activity_adapter_title_type;
	private String goodId;
	private String productId;
	private int  goodsnumber=0;
    private GoodsProduct product;
    private Goods info;
    private AlertView mAlertView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getInnese = this;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points at this instance, so destroying an older screen after
		// a newer one was created does not erase the newer reference.
		if (getInnese == this) {
			getInnese = null;
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_down_order;
	}
	@Override
	protected void initview() {
		 leftBtn(R.mipmap.p_return);
	     setTitle("确认订单");
	     activity_down_order_image=(ImageView)findViewById(R.id.activity_down_order_image);
	     activity_down_order_title=(TextView)findViewById(R.id.activity_down_order_title);
	     activity_down_order_money=(TextView)findViewById(R.id.activity_down_order_money);
	     activity_down_order_money_type=(TextView)findViewById(R.id.activity_down_order_money_type);
	     activity_down_order_amount=(AmountView)findViewById(R.id.activity_down_order_amount);
	     activity_down_order_lin=(LinearLayout)findViewById(R.id.activity_down_order_lin);
	     activity_down_order_lin.setOnClickListener(this);
	     activity_down_order_type=(TextView)findViewById(R.id.activity_down_order_type);
	     activity_down_order_shdz=(LinearLayout)findViewById(R.id.activity_down_order_shdz);
	     activity_down_order_shdz.setOnClickListener(this);
	     activity_down_order_addshdz=(LinearLayout)findViewById(R.id.activity_down_order_addshdz);
	     activity_down_order_addshdz.setOnClickListener(this);
	     activity_down_order_mendian=(LinearLayout)findViewById(R.id.activity_down_order_mendian);
	     activity_down_order_mendian.setOnClickListener(this);
	     activity_down_order_name=(TextView)findViewById(R.id.activity_down_order_name);
	     activity_down_order_phone=(TextView)findViewById(R.id.activity_down_order_phone);
	     activity_down_order_address=(TextView)findViewById(R.id.activity_down_order_address);
	     activity_down_order_tsdmc=(TextView)findViewById(R.id.activity_down_order_tsdmc);
	     activity_down_order_tdz=(TextView)findViewById(R.id.activity_down_order_tdz);
	     activity_down_order_startbar=(StarBar)findViewById(R.id.activity_down_order_startbar);
	     activity_down_order_ebz=(EditText)findViewById(R.id.activity_down_order_ebz);
	     activity_down_order_tyfk=(TextView)findViewById(R.id.activity_down_order_tyfk);
	     activity_down_order_tyfk_type=(TextView)findViewById(R.id.activity_down_order_tyfk_type);
	     activity_down_order_bljfk=(TextView)findViewById(R.id.activity_down_order_bljfk);
	     activity_down_order_bljfk.setOnClickListener(this);
	     activity_down_order_tsdtp=(ImageView)findViewById(R.id.activity_down_order_tsdtp);
	     mall_activity_adapter_title_type=(TextView)findViewById(R.id.mall_activity_adapter_title_type);
		 // Quantity defaults to 1 when the Intent has no "number" extra; goodId and productId stay
		 // null when their extras are missing.
		 goodsnumber= getIntent().getIntExtra("number",1);
		 goodId=getIntent().getStringExtra("goodId");
		 productId=getIntent().getStringExtra("productId");
		 // The reply is handled asynchronously in onResponse under the action "queryGoodsOne";
		 // until it arrives, info is null.
		 HttpPostHelper.queryGoodsOne(DownOrderActivity.this, goodId);
	}
	@Override
	protected void initData() {
		// info is null until queryGoodsOne has parsed the goods record, so a call before the reply
		// does nothing; queryGoodsOne calls this method once the data is in.
		if(info!=null){
		// Total is unit price × quantity, e.g. price "12.5" and 3 items give 37.5, which Utils
		// then formats for display below.
		Double nowprince=Double.valueOf(product.getPrice()) * goodsnumber;
		//商品数量
	    activity_down_order_amount.setGoods_storage(Integer.parseInt(product.getStock()));
	    activity_down_order_amount.setNum(goodsnumber);
	    activity_down_order_amount.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
	          @Override
	          public void onAmountChange(View view, int amount) {
	              // The total is recomputed from the new amount rather than from the captured
	              // total, e.g. price 20 and amount 4 show 80. goodsnumber is updated afterwards,
	              // so the order posted later uses the chosen quantity.
	              Double nowprince=Double.valueOf(product.getPrice()) * amount;
	              if("2".equals(info.getType())){
	    			    activity_down_order_tyfk.setText(Utils.getNoDecimal(nowprince.toString()));
	              }else{
	    		    	activity_down_order_tyfk.setText(Utils.getDecimal(nowprince.toString()));
	    		   }
	              goodsnumber=amount;
	          }
	     });
	    // Only the first goods image is shown; when there are no images, an empty URI is passed
	    // instead.
	    if(info.getGoodsImages()!=null &&info.getGoodsImages().size()>0){
	    	ImageLoader.getInstance().displayImage(info.getGoodsImages().get(0).getImage(), activity_down_order_image, MyApplication.options());
	    }else{
	    	ImageLoader.getInstance().displayImage("", activity_down_order_image, MyApplication.options());
	    }
	    activity_down_order_title.setText(info.getName());
        // Type "2" goods are priced in points and shown without decimals; every other type is
        // shown in yuan with decimals, for both the unit price and the total.
        if("2".equals(info.getType())){
    		  activity_down_order_money_type.setText(" 积分");
    		  activity_down_order_tyfk_type.setText(" 积分");
    		  activity_down_order_money.setText(Utils.getNoDecimal(product.getPrice()));
    		  activity_down_order_tyfk.setText(Utils.getNoDecimal(nowprince.toString()));
    	}else{
    		  activity_down_order_money_type.setText(" 元");
    		  activity_down_order_tyfk_type.setText(" 元");
    		  activity_down_order_money.setText(Utils.getDecimal(product.getPrice()));
    		  activity_down_order_tyfk.setText(Utils.getDecimal(nowprince.toString()));
    	}
        //1普通产品2积分产品3砍价产品4返利产品
        if(info.getType().equals("1")){//普通产品
        	// Only types 2 and 4 show the badge, each with its own background. Types 1 and 3 hide
        	// it, and any other type leaves its visibility as laid out.
        	mall_activity_adapter_title_type.setVisibility(View.GONE);
        }else if(info.getType().equals("2")){//积分产品
        	mall_activity_adapter_title_type.setVisibility(View.VISIBLE);
        	mall_activity_adapter_title_type.setBackground(getResources().getDrawable(R.mipmap.jifen_icon_bg));
        }else if(info.getType().equals("3")){//砍价产品
        	mall_activity_adapter_title_type.setVisibility(View.GONE);
        }else if(info.getType().equals("4")){//返利产品
        	mall_activity_adapter_title_type.setVisibility(View.VISIBLE);
        	mall_activity_adapter_title_type.setBackground(getResources().getDrawable(R.mipmap.fanli_icon_bg));
        }
		}
	}
	@Override
	protected void setListener() {
		
	}
	
	/**
	 * Holds the chosen shop id when delivery is "1" and the delivery-address id otherwise. A value
	 * of "0", empty or null means nothing is chosen, and goodsOrder then refuses to submit.
	 */
	private String otherID;
	/**
	 * Set once an address has been applied through MenDianPeiSong; onResume then skips reloading
	 * the default address, so the user's choice is kept.
	 */
	private boolean addressPicked = false;
	/**
	 *  @param type ：0快递配送（免费）  1门店配送（免费）
	 */
	public void getPeiSong(int type) {
		// Maps the menu index to the delivery code sent as takeGoodsType: 0 gives "2" and 1 gives
		// "3"; any other value changes nothing. otherID is left as it was.
		switch(type){
		case 0:
			delivery="2";
			activity_down_order_type.setText("快递配送（免费）");
			break;
		case 1:
			delivery="3";
			activity_down_order_type.setText("门店配送（免费）");
			break;
		}
	}
	private LinearLayout activity_down_order_addshdz;
	/**
	 * Applies a chosen address: shows the address row, hides the shop and add-address rows, and
	 * stores the address id in otherID for the order.
	 */
	public void MenDianPeiSong(AddressListModel entity) {
		addressPicked = true;
		activity_down_order_mendian.setVisibility(View.GONE);
	    activity_down_order_shdz.setVisibility(View.VISIBLE);
	    activity_down_order_addshdz.setVisibility(View.GONE);
	    otherID=entity.getId();
	    activity_down_order_name.setText(entity.getName());
	    activity_down_order_phone.setText(entity.getPhone());
	    activity_down_order_address.setText(entity.getAreaDetail()+ entity.getAddress());
	}
	/**
	 * Switches to pickup at a shop (delivery "1"). It shows the shop row with icon, name,
	 * read-only star rating and address, and stores the shop id in otherID. Because delivery is
	 * "1", the next resume still skips the default-address load even though addressPicked is
	 * cleared.
	 */
	public void MendianZiti(Shop entity) {
		this.delivery="1";
		addressPicked = false;
		activity_down_order_type.setText("到店自提");
		activity_down_order_mendian.setVisibility(View.VISIBLE);
	    activity_down_order_shdz.setVisibility(View.GONE);
	    activity_down_order_addshdz.setVisibility(View.GONE);
	    ImageLoader.getInstance().displayImage(entity.getIcon(), activity_down_order_tsdtp, MyApplication.options());
	    activity_down_order_tsdmc.setText(entity.getName());
	    // An empty level shows 0 stars; otherwise the text is parsed as a float, e.g. "4.5" gives
	    // 4.5 stars.
	    activity_down_order_startbar.setStarMark(TextUtils.isEmpty(entity.getLevel()) ? 0 : Float.parseFloat(entity.getLevel()));
	    activity_down_order_startbar.setmClickable(false);
	    activity_down_order_tdz.setText(entity.getAddress());
	    otherID=entity.getId();
	}
	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress(){
		final Map param = new HashMap();
		param.put("userid", Utils.SharedGetData(this).getUserid());
		// Loads the user's default address and stores its id in otherID, then shows either the
		// address row or the add-address row; the shop row is hidden in every outcome.
		HRNetwork.shared().request(this, "getDefaultAddress",param, new HRNetwork.Request_Result() {
			@Override
			public void Success(Map body) {	
				if(body!=null){
					Gson gson = new Gson();
					String bodyStr=gson.toJson(body);
					getDefaultAddressResultEntity entity=GsonUtil.parseJsonWithGson(bodyStr, getDefaultAddressResultEntity.class);
					otherID=entity.getId();
					// An id of "0" is treated as no default address, so the add-address row is
					// shown and goodsOrder will ask for an address.
					if("0".equals(otherID)){
						activity_down_order_mendian.setVisibility(View.GONE);
						activity_down_order_shdz.setVisibility(View.GONE);
					    activity_down_order_addshdz.setVisibility(View.VISIBLE);
					}else{
						activity_down_order_mendian.setVisibility(View.GONE);
					    activity_down_order_shdz.setVisibility(View.VISIBLE);
					    activity_down_order_addshdz.setVisibility(View.GONE);
					    activity_down_order_name.setText(entity.getName());
					    activity_down_order_phone.setText(entity.getPhone());
					    activity_down_order_address.setText(entity.getAreaDetail()+ entity.getAddress());
					}
				}else{
					// A null body and a failed request (Error below) both fall back to the
					// add-address row; in these cases otherID keeps its previous value.
					activity_down_order_mendian.setVisibility(View.GONE);
					activity_down_order_shdz.setVisibility(View.GONE);
				    activity_down_order_addshdz.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void Error(String error) {
				activity_down_order_mendian.setVisibility(View.GONE);
				activity_down_order_shdz.setVisibility(View.GONE);
			    activity_down_order_addshdz.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Delivery code sent as takeGoodsType: "1" pickup at a shop, "2" express, "3" shop delivery.
	 * It also decides which id field goodsOrder sends.
	 */
	private String delivery="2";             //2快递配送                                                                                        
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_down_order_lin:
			startActivity(new Intent().putExtra("goodsId", goodId).setClass(this, PeiSongActivity.class));
			break;
		case R.id.activity_down_order_shdz:
			startActivity(new Intent().putExtra("type", 1).setClass(DownOrderActivity.this, MyAddressActivity.class));
			break;
		case R.id.activity_down_order_addshdz:
			startActivity(new Intent().setClass(DownOrderActivity.this, MyAddressDetailActivity.class));
			break;
		case R.id.activity_down_order_mendian:
			// Passes otherID as the shop id, which may hold an address id or null while another
			// delivery way is active.
			startActivity(new Intent().putExtra("shopId", otherID).setClass(this, MenDianActivity.class));
			break;
		case R.id.activity_down_order_bljfk:
			confirmShow();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
	protected void onResume() {
		super.onResume();
		// The default address is reloaded on every resume unless pickup is selected or an address
		// was picked, so a shop id or a picked address id kept in otherID is not overwritten.
		if (delivery!=null && !delivery.equals("1") && !addressPicked) {
			getDefaultAddress();
		}
	}
	private void confirmShow(){
	    String massg="是否确认付款";
	    String[] data = {"确定"};
	    mAlertView=new AlertView("提示", massg, "取消", data, null, DownOrderActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
	        @Override
	        public void onItemClick(Object o, int position) {
	            // Position -1 is handled as the cancel button and only closes the dialog; any
	            // other position submits the order.
	            if (position==-1) {
	            	mAlertView.dismissImmediately();
		        }else{
		        	mAlertView.dismissImmediately();
		        	goodsOrder();
		        }
	        }
	    })
	    .setCancelable(true)
	    .setOnDismissListener(new OnDismissListener() {
	        @Override
	        public void onDismiss(Object o) {

	        }
	    });
	    mAlertView.show();
	}
	
	
	private void goodsOrder(){
		Map<String,Object> map = new HashMap<String,Object>();
		
		// The order body is a JSON array holding a single item with goods id, product id and
		// quantity, sent as a string under "jsonAppMsg".
		JSONArray array = new JSONArray();
	    JSONObject jsonObject =new JSONObject();
	    jsonObject.put("goodsId", goodId);
	    jsonObject.put("insGoodsProductId", productId);
	    jsonObject.put("goodsNum", goodsnumber);
	    array.add(jsonObject);
		
		map.put("jsonAppMsg", array.toString());
		// Pickup sends the id as takeShopId, and every other delivery code sends it as userAddr.
		// Either way, a missing id shows a toast and returns before the button is disabled.
		if (delivery.equals("1")) {
			if(otherID==null || otherID.equals("")||otherID.equals("0")){
				showToast("请选择门店！");
				return;
			}
			map.put("takeShopId", otherID);
		}else{
			if(otherID==null || otherID.equals("")||otherID.equals("0")){
				showToast("请填写收货地址！");
				return;
			}
			map.put("userAddr", otherID);
		}
		map.put("takeGoodsType", delivery);
		map.put("memo", activity_down_order_ebz.getText());
		// The pay button is disabled before posting so a second tap cannot submit twice;
		// placeAnOrder turns it back on after the reply.
		activity_down_order_bljfk.setClickable(false);  //不可点击
		activity_down_order_bljfk.setOnClickListener(null); //移除点击事件
		HttpPostHelper.placeAnOrder(DownOrderActivity.this, map);
	}
	public void queryGoodsOne(String obj) {
		// Only replies with a "body" field are parsed; without one, info stays null and the screen
		// stays empty.
		JSONObject object = JSONObject.parseObject(obj);
		if(object.get("body")!=null){
			String bodyStr=object.get("body").toString();
			info=gson.fromJson(bodyStr, new TypeToken<Goods>() {}.getType());
			if(info.getGoodsProduct()!=null && info.getGoodsProduct().size()>0){
				for(int i=0;i<info.getGoodsProduct().size();i++){
					// The product kept is the entry whose id equals productId from the Intent. If
					// several entries match, the last one wins; if none match, product stays null.
					if(productId.equals(info.getGoodsProduct().get(i).getId())){
						product=info.getGoodsProduct().get(i);
					}
				}
			}
			if(info.getGoodsImages()!=null&&info.getGoodsImages().size()>0){
				List<String> imgArrayList=new ArrayList<>();
				List<GoodsImage> goodsImages=info.getGoodsImages();
				for (int i = 0; i < goodsImages.size(); i++) {
					imgArrayList.add(goodsImages.get(i).getImage());
				}
			}
			// Fills the screen now that info and product are set.
			initData();
		}
	}
	/**
	 * 订单生成结果
	 * @param string
	 */
	public void placeAnOrder(String string){
		// A null string stands for a failed request, as passed in by onResponse.
		if(string!=null){
			JSONObject object = JSONObject.parseObject(string);
			if(object.get("body")!=null){
				String body=object.getString("body");
				// The body is a result code: "0" placed, "1" not enough points or balance, "2"
				// goods removed, "3" out of stock, "4" membership quota used up, "5:n" daily limit
				// of n.
				if(body.equals("0")){
					showToast("下单成功！");
					finish();
				}else if(body.equals("1")){
					// For points goods only a toast is shown; for money goods a dialog offers to
					// open the balance screen.
					if("2".equals(info.getType())){
						showToast("积分不足！");
					}else{
						//余额不足，提示去充值
						String massg="余额不足，是否立即去充值？";
					    String[] data = {"立即充值"};
					    mAlertView=new AlertView("下单失败", massg, "取消", data, null, DownOrderActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
					        @Override
					        public void onItemClick(Object o, int position) {
					            if (position==-1) {
					            	mAlertView.dismissImmediately();
						        }else{
						        	mAlertView.dismissImmediately();
						        	startActivity(new Intent().setClass(DownOrderActivity.this, BalanceActivity.class));
						        }
					        }
					    })
					    .setCancelable(true)
					    .setOnDismissListener(new OnDismissListener() {
					        @Override
					        public void onDismiss(Object o) {

					        }
					    });
					    mAlertView.show();
					}
					
				}else if (body.equals("2")) {
					showToast("对不起，该商品已下架！");
				}else if (body.equals("3")) {
					showToast("对不起，该商品库存不足！");
				}else if (body.equals("4")) {
					String massg="对不起，您的会员额度已不足";
				    String[] data = {"提升额度"};
				    mAlertView=new AlertView(" ", massg, "取消", data, null, DownOrderActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
				        @Override
				        public void onItemClick(Object o, int position) {
				            if (position==-1) {
				            	mAlertView.dismissImmediately();
					        }else{
					        	mAlertView.dismissImmediately();
					        	startActivity(new Intent().setClass(DownOrderActivity.this, MyCardActivity.class));
					        }
				        }
				    })
				    .setCancelable(true)
				    .setOnDismissListener(new OnDismissListener() {
				        @Override
				        public void onDismiss(Object o) {

				        }
				    });
				    mAlertView.show();
				}else if (body.indexOf(":")>-1) {
					String res[]=body.split(":");
					if(res[0].equals("5")){
						showToast("该特价商品每人每日限购"+res[1]+"份哦，请明天再来吧！");
					}else{
					    showToast("下单失败！");
					}
				}else{
					showToast("下单失败！");
				}
			}else{
				showToast("下单失败！");
			}
		}else{
			showToast("下单失败！");
		}
		// Runs on every outcome, including success after finish(), so the pay button disabled in
		// goodsOrder becomes usable again.
		activity_down_order_bljfk.setClickable(true);  //恢复可点击
		activity_down_order_bljfk.setOnClickListener(this); //恢复点击事件
	}
	@Override
	public void onStartPost(String action) {
		
	}
	@Override
	public void onResponse(boolean status, String response, String action) {
		// Successful responses are dispatched, routed by the action name of the request; a failed
		// order request is handled as a failed order.
		if(!status){
			// A failed goods query is ignored here, so info stays null and initData fills nothing.
			if(action.equals("placeAnOrder")){
				placeAnOrder(null);
			}
		}else{
			if(action.equals("queryGoodsOne")){
				queryGoodsOne(response);
			}else if(action.equals("placeAnOrder")){
				placeAnOrder(response);
			}
		}
	}

}
