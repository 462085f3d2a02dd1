/*
 * Form for adding a shipping address or editing one passed in from the address list. onCreate
 * reads the "bundle" extra before calling super, so type, itemID and curInfo are already set when
 * the base class starts. Type 0, the value when no bundle is given, means add; any other value
 * means edit, with the fields filled in. The region picker sets areaid, the default row toggles
 * isDefault, and the right header button checks the form and sends everything to addAddress.
 * getData also checks the user's saved addresses and turns the default on when there are none.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseFragment;
import com.fennoria.hongfuhome.action.fragment.RegionDialogFragment;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.ShippingAddress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAddressDetailActivity extends BaseFragment {

	private EditText activity_my_addresss_detail_name, activity_my_addresss_detail_phone, activity_my_addresss_detail_xxdz;
	private TextView activity_setting_cache_text;
	private LinearLayout activity_my_addresss_detail_ssq, activity_my_addresss_detail_moren;
	private ImageView activity_my_addresss_detail_morenimg;
	/**
	 * "0" is the value meaning "none": no item, no region chosen yet, or a new address when sent
	 * as the id.
	 */
	private String itemID = "0";
	private int type = 0;
	/**
	 * Starts as an empty object and is replaced by the "info" entry when a bundle is present.
	 */
	private ShippingAddress curInfo = new ShippingAddress();

	private String addressId = "0";
	private String areaid = "0";
	private int isDefault = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the fields below hold the caller's values before the base
		// class sets up the screen.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			itemID = bundle.getString("id");
			type = bundle.getInt("type");
			curInfo = (ShippingAddress) bundle.getSerializable("info");
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_address_detail;
	}

	@Override
	protected void initview() {
		Leftbtn(R.mipmap.p_return);
		setTitle("添加新地址");
		RightTextbtn("保存");

		activity_my_addresss_detail_name = (EditText) findViewById(R.id.activity_my_addresss_detail_name);
		activity_my_addresss_detail_phone = (EditText) findViewById(R.id.activity_my_addresss_detail_phone);
		activity_my_addresss_detail_xxdz = (EditText) findViewById(R.id.activity_my_addresss_detail_xxdz);
		activity_setting_cache_text = (TextView) findViewById(R.id.activity_setting_cache_text);
		activity_my_addresss_detail_morenimg = (ImageView) findViewById(R.id.activity_my_addresss_detail_morenimg);
		activity_my_addresss_detail_ssq = (LinearLayout) findViewById(R.id.activity_my_addresss_detail_ssq);
		activity_my_addresss_detail_ssq.setOnClickListener(this);
		activity_my_addresss_detail_moren = (LinearLayout) findViewById(R.id.activity_my_addresss_detail_moren);
		activity_my_addresss_detail_moren.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (type == 0) {
			setTitle("添加新地址");
		} else {
			setTitle("编辑地址");
			addressId = curInfo.getId();
			activity_my_addresss_detail_name.setText(curInfo.getName());
			activity_my_addresss_detail_phone.setText(curInfo.getPhone());
			activity_my_addresss_detail_xxdz.setText(curInfo.getAddress());
			activity_setting_cache_text.setText(curInfo.getAreaDetail());
			areaid = curInfo.getAreaid();
			// The string flag becomes 0 or 1; null counts as not default, and "1" becomes 1.
			isDefault = curInfo.getIsDefault() == null ? 0 : Integer.parseInt(curInfo.getIsDefault());
			// The icon is set only when the flag is present; otherwise the layout's own image
			// stays.
			if (curInfo.getIsDefault() != null) {
				if (curInfo.getIsDefault().equals("1")) {
					activity_my_addresss_detail_morenimg.setImageResource(R.mipmap.user_xz_y);
				} else {
					activity_my_addresss_detail_morenimg.setImageResource(R.mipmap.select_no);
				}
			}
		}
		getData();
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_my_addresss_detail_ssq:
				//省市区
				getAddress();
				break;
			case R.id.activity_my_addresss_detail_moren:
				//默认地址
				if (isDefault == 0) {
					isDefault = 1;
					activity_my_addresss_detail_morenimg.setImageResource(R.mipmap.user_xz_y);
				} else {
					isDefault = 0;
					activity_my_addresss_detail_morenimg.setImageResource(R.mipmap.select_no);
				}
				break;
			case R.id.back:
				finish();
				break;
			case R.id.header_right:
				//保存
				String name = activity_my_addresss_detail_name.getText().toString().trim();
				String phone = activity_my_addresss_detail_phone.getText().toString().trim();
				String address = activity_my_addresss_detail_xxdz.getText().toString().trim();
				if (Utils.isEmpty(name)) {
					showToast("请输入姓名");
					return;
				}
				if (Utils.isEmpty(phone)) {
					showToast("请输入电话");
					return;
				}
				// The trimmed number must be exactly 11 characters; for example "1380013800",
				// which has ten, is rejected. Characters are not checked to be digits.
				if (phone.trim().length() != 11) {
					showToast("请输入正确的手机号码");
					return;
				}
				// In add mode areaid stays "0" until a region is picked, so this stops a save with
				// no region.
				if ("0".equals(areaid)) {
					showToast("请选择省市区");
					return;
				}
				if (Utils.isEmpty(address)) {
					showToast("请输入详细地址");
					return;
				}
				if (areaid.equals("0")) {
					showToast("请选择地区");
					return;
				}
				// isDefault is sent as the string "0" or "1".
				addAddress(name, phone, areaid, address, isDefault + "");
				break;
		}
	}

	/**
	 * 添加或修改收货地址
	 */
	private void addAddress(String name, String phone, String areaid, String address, String isDefault) {
		Map param = new HashMap<>();
		param.put("userid", Utils.SharedGetData(MyAddressDetailActivity.this).getUserid());
		// addressId stays "0" in add mode and holds curInfo's id in edit mode; the same request is
		// used for both.
		param.put("id", addressId);
		param.put("name", name);
		param.put("phone", phone);
		param.put("areaid", areaid);
		param.put("address", address);
		param.put("isDefault", isDefault);
		HRNetwork.shared().request(MyAddressDetailActivity.this, "addAddress", param, new HRNetwork.Request_Result() {
			@Override
			public void Success(Map body) {
				Utils.showToast("保存成功", MyAddressDetailActivity.this);
				// Closing returns to the address list, whose onResume reloads it with the saved
				// entry.
				finish();
			}

			@Override
			public void Error(String str) {
				Utils.showToast("" + str, MyAddressDetailActivity.this);
			}
		});
	}

	private void getAddress() {
		RegionDialogFragment regionDialogFragment = RegionDialogFragment.newInstance();
		regionDialogFragment.show(getSupportFragmentManager(), "TAG");
		regionDialogFragment.setListener(new RegionDialogFragment.RegionDialogListener() {
			@Override
			public void onItemSelect(int provinceId, int cityId, int areaId, String fullName) {
				activity_setting_cache_text.setText(fullName);
				// The area id is also kept as a string in the view's tag; the save path reads the
				// areaid field instead.
				activity_setting_cache_text.setTag(String.valueOf(areaId));
				areaid = areaId + "";
			}
		});
	}

	/**
	 * 获取地址列表，没有地址时新地址设为默认
	 */
	private void getData() {
		Map param = new HashMap<>();
		param.put("userid", Utils.SharedGetData(MyAddressDetailActivity.this).getUserid());
		HRNetwork.shared().request(MyAddressDetailActivity.this, "getAddressList", param, new HRNetwork.Request_Result() {
			@Override
			public void Success(Map body) {
				Gson gson = new Gson();
				String listStr = gson.toJson(body.get("list"));
				List<ShippingAddress> infoList = gson.fromJson(listStr, new TypeToken<List<ShippingAddress>>() {
				}.getType());
				// With no saved addresses, the new address is forced to be the default. This also
				// runs in edit mode.
				if (infoList == null || infoList.size() <= 0) {
					isDefault = 1;
					activity_my_addresss_detail_morenimg.setImageResource(R.mipmap.user_xz_y);
					// Making the row unclickable stops the user from switching the forced default
					// off.
					activity_my_addresss_detail_moren.setClickable(false);
				}
			}

			@Override
			public void Error(String str) {

			}
		});
	}
}
