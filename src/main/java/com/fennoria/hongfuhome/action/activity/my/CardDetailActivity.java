/*
 * Shows one purchasable item, looked up by the id passed in the starting Intent, and lets the user
 * buy it. initData posts vipFindOne, and onResponse routes each successful reply by action name. A
 * vipFindOne reply fills the title, price, bonus points, a one-image banner and a web description;
 * a userMemberAdd reply reports the purchase outcome. The buy button first checks for a stored
 * user id, then shows a confirmation dialog whose confirm button posts userMemberAdd for the
 * loaded userVip. A reply code of 2 opens a second dialog that leads to BalanceActivity.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.GlideImageLoader;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.UserVip;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDetailActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

	private Banner goods_detail_activity_img;
	private WebView goods_detail_activity_web;

	private TextView goods_detail_activity_nowjia;
	private TextView goods_detail_activity_title;
	private TextView tv_jf_title;
	private MyGridView activity_integral_gridview;
	private TextView goods_detail_activity_buy;

	/**
	 * Item id read from the Intent extra "id" in initview; initData sends it, so it relies on
	 * initview having run.
	 */
	private String id;

	private UserData userDataShared;

	/**
	 * The dialogs are kept in fields so their own click listeners can dismiss them.
	 */
	private AlertView mAlertView2;
	private AlertView mAlertView;

	/**
	 * Item loaded by vipFindOne; null until that reply arrives. toBuy shows no dialog while it is
	 * null, so nowBuy never runs without it.
	 */
	private UserVip userVip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_detail;
	}

	@Override
	protected void initview() {
		leftBtn(R.mipmap.p_return);
		setTitle("商品详情");

		goods_detail_activity_img = (Banner) findViewById(R.id.goods_detail_activity_img);
		goods_detail_activity_web = (WebView) findViewById(R.id.goods_detail_activity_web);
		goods_detail_activity_nowjia = (TextView) findViewById(R.id.goods_detail_activity_nowjia);
		goods_detail_activity_title = (TextView) findViewById(R.id.goods_detail_activity_title);
		tv_jf_title = (TextView) findViewById(R.id.tv_jf_title);

		goods_detail_activity_buy = (TextView) findViewById(R.id.goods_detail_activity_buy);
		goods_detail_activity_buy.setOnClickListener(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");

	}

	@Override
	protected void initData() {

		Map<String,Object> map = new HashMap<String, Object>();
		map.put("id",id);
		HttpPostHelper.vipFindOne(this,map);

	}

	public void vipFindOne(String response) {
		if(response != null) {
			JSONObject json = JSONObject.parseObject(response);
			// The item object sits directly under data; it is turned back into a string and parsed
			// with Gson into UserVip.
			if (json.get("data") != null) {
				String res = json.get("data").toString();

				Log.e("444",res);
				userVip = gson.fromJson(res, new TypeToken<UserVip>() {
				}.getType());
				if (userVip != null) {
					goods_detail_activity_title.setText(userVip.getName());
					goods_detail_activity_nowjia.setText("￥" + Utils.getDecimal(userVip.getPrice()));
					// Bonus points are price times integral times 0.01, cut to a whole number by
					// the int cast; e.g. price "199.00" with integral 10 gives 19.9, shown as 19.
					tv_jf_title.setText("赠送"+(int)(Float.parseFloat(userVip.getPrice()) * userVip.getIntegral() * 0.01)+"积分");
					List<String> list1 = new ArrayList<>();
					// The banner gets a one-element list holding the item's single image.
					list1.add(userVip.getImg());
					initBanner(list1);
					showWeb(userVip.getRemark());
				}

			}
		}
	}
	private void showWeb(String type){
		// A null remark leaves the WebView untouched.
		if(type != null) {
			// A remark that is a URL is loaded as a page; anything else is treated as an HTML
			// fragment.
			if (Utils.isURL(type)) {
				goods_detail_activity_web.loadUrl(type);
			} else {
				// Each img tag gets a 100% width and auto height; e.g. <img src=a> becomes <img
				// height="auto"; width="100%" src=a>.
				String result = type.replace("<img", "<img height=\"auto\"; " +
						"width=\"100%\"");
				// The fragment is wrapped in a full HTML document with a UTF-8 charset and a
				// device-width, non-scalable viewport.
				String codePrefixOne = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, " +
						"initial-scale=1,maximum-scale=1, user-scalable=no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">";

				String codePrefixTwo = "</head><body>";

				String codeSubfix = "</body></html>";
				String webData = codePrefixOne + codePrefixTwo + result + codeSubfix;
				// With a null base URL, relative paths in the fragment have no page address to
				// resolve against.
				goods_detail_activity_web.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
			}

		}
	}
	/**
	 * 设置轮播图
	 */
	private void initBanner(List<String> imageUrls) {
		//设置样式：圆形指示器
		goods_detail_activity_img.setBannerStyle(1);
		//设置图片加载器
		goods_detail_activity_img.setImageLoader(new GlideImageLoader());
		//设置图片网址或地址的集合
		goods_detail_activity_img.setImages(imageUrls);
		//设置轮播的动画效果
		goods_detail_activity_img.setBannerAnimation(Transformer.DepthPage);
		//自动轮播及轮播间隔时间
		goods_detail_activity_img.isAutoPlay(true);
		goods_detail_activity_img.setDelayTime(4000);
		//设置指示器的位置，居中显示
		goods_detail_activity_img.setIndicatorGravity(6);
		//必须最后调用的方法，启动轮播图。
		goods_detail_activity_img.start();
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.goods_detail_activity_buy:

				// Buying goes ahead only when isLogin finds a stored user id; otherwise the login
				// screen opens instead.
				if (isLogin()) {
					toBuy();
				}
				break;
			default:
				break;
		}
	}

	public boolean isLogin() {
		UserData userData = Utils.SharedGetData(this);
		String userid = userData.getUserid();
		boolean isLogin = true;
		// An empty stored user id counts as logged out: LoginActivity is started and false is
		// returned.
		if (userid.isEmpty()) {
			startActivity(new Intent().setClass(this, LoginActivity.class));
			isLogin = false;

		}
		return isLogin;
	}

	public void toBuy() {
		if (userVip != null) {
			String massg = "确定要购买【" + userVip.getName() + "】吗？";
			String[] data = {"确定"};
			mAlertView2 = new AlertView(" ", massg, "取消", data, null, this, AlertView.Style.Alert, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					// Position -1 only closes the dialog; any other position closes it and places
					// the order.
					if (position == -1) {
						mAlertView2.dismissImmediately();
					} else {
						mAlertView2.dismissImmediately();
						nowBuy();
					}

				}
			}).setCancelable(true).setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(Object o) {

				}
			});
			mAlertView2.show();
		}
	}

	private void isBuy() {
		String massg = "您的余额不足，是否立即充值？";
		String[] data = {"立即充值"};
		// Shown when the purchase reply code is 2; the confirm button opens BalanceActivity.
		mAlertView = new AlertView("", massg, "取消", data, null, this, AlertView.Style.Alert, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				if (position == -1) {
					mAlertView.dismiss();
				} else {
					mAlertView.dismiss();
					startActivity(new Intent().setClass(CardDetailActivity.this, BalanceActivity.class));
				}
			}
		}).setCancelable(true).setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {

			}
		});
		mAlertView.show();
	}

	private void nowBuy() {

		Map<String, Object> map = new HashMap<String, Object>();
		// Only the item's id is sent; userVip is non-null here because the confirmation dialog is
		// built only when it is set.
		map.put("id", userVip.getId());

		HttpPostHelper.userMemberAdd(this, map);
	}

	private void userMemberAdd(String response) {
		if (response != null) {
			JSONObject json = JSONObject.parseObject(response);
			if (json.get("data") != null) {
				String res = json.get("data").toString();

				if (res != null) {
					// The reply data is read as an integer code: 1 shows success, 2 opens the
					// top-up prompt, and 0, negatives or any other value show the failure toast.
					if (Integer.parseInt(res) > 0) {
						if (Integer.parseInt(res) == 1) {
							showToast("申请成功!");
						} else if (Integer.parseInt(res) == 2) {
							// 余额不足，提示充值
							isBuy();
						} else {
							showToast("购买失败!");
						}
					} else {
						showToast("购买失败!");
					}
				} else {
					showToast("购买失败!");
				}


			}
		}
	}

	@Override
	public void onStartPost(String action) {

	}

	@Override
	public void onResponse(boolean success, String response, String action) {
		// Failed replies are ignored, so a failed lookup leaves the fields unfilled and a failed
		// purchase shows no message.
		if (success) {
			if (action.equals("vipFindOne")) {
				vipFindOne(response);
			} else if(action.equals("userMemberAdd")){
				userMemberAdd(response);
			}
		}
	}
}
