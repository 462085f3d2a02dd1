/*
 * Shows the user's shipping addresses and lets them add, edit, delete or set a default. The list
 * is fetched with getAddressList on every onResume, so coming back from the detail screen reloads
 * it. Delete and set-default both go through addressHandle, with type 2 or 1, and reload the list
 * only on success. The adapter calls back through UserAddressListener with a row position, and
 * each of those callbacks first checks that the position lies inside the current list. When the
 * screen is opened with intent extra type 1, tapping a row passes that address to
 * ConfirmOrderActivity and closes.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ConfirmOrderActivity;
import com.fennoria.hongfuhome.action.adapter.my.MyAddressAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.ShippingAddress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAddressActivity extends BaseActivity implements MyAddressAdapter.UserAddressListener {

	private ListView activity_my_addresss_listview;
	private LinearLayout activity_my_addresss_no, activity_my_addresss_yes;
	private TextView activity_my_addresss_addbtn; // "添加地址"按钮
	/**
	 * Replaced as a whole on each successful fetch and null until the first one, so the adapter
	 * callbacks and row taps always read the latest server list.
	 */
	private List<ShippingAddress> infoList;
	private MyAddressAdapter myAddressAdapter;
	/**
	 * Kept in a field so the button callback, created before the dialog object exists, can dismiss
	 * it.
	 */
	private AlertView alertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_address;
	}

	@Override
	protected void initview() {
		leftBtn(R.mipmap.p_return);
		setTitle("收货地址");
		activity_my_addresss_no = (LinearLayout) findViewById(R.id.activity_my_addresss_no);
		activity_my_addresss_yes = (LinearLayout) findViewById(R.id.activity_my_addresss_yes);
		activity_my_addresss_listview = (ListView) findViewById(R.id.activity_my_addresss_listview);

		activity_my_addresss_addbtn = (TextView) findViewById(R.id.activity_my_addresss_addbtn);
		activity_my_addresss_addbtn.setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		activity_my_addresss_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only type 1 makes rows selectable; with the default 0 a row tap does nothing.
				if (getIntent().getIntExtra("type", 0) == 1) {
					//确认订单页
					ConfirmOrderActivity.instance.shopDelivery(infoList.get(position));
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_my_addresss_addbtn:
				// No bundle is attached, so the detail screen starts in add mode.
				startActivity(new Intent().setClass(this, MyAddressDetailActivity.class));
				break;
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public void delete(int pos) {
		// Guards against a position from a stale adapter; for example pos 3 with a 3-item list is
		// ignored.
		if (infoList.size() > pos) {
			ShippingAddress info = infoList.get(pos);
			isDelete(info.getId());
		}
	}

	/**
	 * 判断是否删除
	 */
	public void isDelete(final String id) {
		String massg = "是否删除该地址？";
		String[] data = {"确定"};
		// One extra button, "确定", is passed; the cancel path arrives as position -1 and any other
		// position means confirm.
		alertView = new AlertView("提示", massg, "取消", data, null, MyAddressActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				if (position == -1) {//取消
					alertView.dismissImmediately();
				} else {
					alertView.dismissImmediately();
					addressHandle(2, id);
				}
			}
		}).setCancelable(true).setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {

			}
		});
		alertView.show();
	}

	/**
	 * 处理收货地址（1 设为默认，2 删除）
	 */
	public void addressHandle(int type, String id) {
		// A raw Map is used because "type" is put as an int next to the string values.
		Map param = new HashMap<>();
		param.put("userid", Utils.SharedGetData(MyAddressActivity.this).getUserid());
		param.put("id", id);
		param.put("type", type);
		HRNetwork.shared().request(MyAddressActivity.this, "addressHandle", param, new HRNetwork.Request_Result() {
			@Override
			public void Success(Map body) {
				// Refetches instead of editing infoList locally, so the list always shows what the
				// server now holds, including the moved default.
				getData(); //刷新列表
			}

			// Failures are shown to the user and the list stays as it was.
			@Override
			public void Error(String str) {
				showToast(str);
			}
		});
	}

	@Override
	public void setUpdata(int pos) {
		if (infoList.size() > pos) {
			// The bundle keys "id", "type" and "info" are the ones
			// MyAddressDetailActivity.onCreate reads; type 1 puts it in edit mode.
			Intent intent = new Intent().setClass(MyAddressActivity.this, MyAddressDetailActivity.class);
			ShippingAddress info = infoList.get(pos);
			Bundle bundle = new Bundle();
			bundle.putString("id", info.getId());
			bundle.putInt("type", 1);
			bundle.putSerializable("info", info);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}

	@Override
	public void setDefault(int pos) {
		if (infoList.size() > pos) {
			ShippingAddress info = infoList.get(pos);
			addressHandle(1, info.getId());
		}
	}

	/**
	 * 获取地址列表
	 */
	private void getData() {
		Map param = new HashMap<>();
		param.put("userid", Utils.SharedGetData(MyAddressActivity.this).getUserid());
		HRNetwork.shared().request(MyAddressActivity.this, "getAddressList", param, new HRNetwork.Request_Result() {
			@Override
			public void Success(Map body) {
				Gson gson = new Gson();
				// The untyped body is turned back into JSON and parsed again with a TypeToken to
				// get a typed List of ShippingAddress.
				String listStr = gson.toJson(body.get("list"));
				List<ShippingAddress> infoList = gson.fromJson(listStr, new TypeToken<List<ShippingAddress>>() {
				}.getType());
				MyAddressActivity.this.infoList = infoList;
				// A new adapter is built for each fetch, with this activity as its
				// UserAddressListener.
				myAddressAdapter = new MyAddressAdapter(getApplicationContext(), MyAddressActivity.this, infoList);
				activity_my_addresss_listview.setAdapter(myAddressAdapter);
				// Gson gives null when "list" is missing from the body, so null and empty both
				// show the no-address view.
				if (infoList == null || infoList.size() == 0) {
					activity_my_addresss_no.setVisibility(View.VISIBLE);
					activity_my_addresss_listview.setVisibility(View.GONE);

				} else {
					activity_my_addresss_no.setVisibility(View.GONE);
					activity_my_addresss_listview.setVisibility(View.VISIBLE);
				}
			}

			// Failures are ignored, so the previous list and adapter stay on screen.
			@Override
			public void Error(String str) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in initData reloads the list after every return from the add
		// or edit screen.
		getData();
	}
}
