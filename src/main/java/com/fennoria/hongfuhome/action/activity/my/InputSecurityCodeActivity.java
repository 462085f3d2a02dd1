/*
 * Asks for a six-digit security code and checks it with the server. PayPsdInputView reports a
 * finished entry to handleCheckCode, which posts it. onResponse passes only a successful
 * "handleCheckCode" reply to updateDefaultAccount. A positive body moves the static
 * MyBankListActivity.flag from 1 to 3 or from 2 to 4, shows an unbind message when the "type"
 * extra is "2", and finishes.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.widget.PayPsdInputView;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.HashMap;
import java.util.Map;

//输入安全码
public class InputSecurityCodeActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
	private PayPsdInputView passwordInputView;
	private TextView tv_forget_sec;
	/**
	 * The "0" default is overwritten in initview by the intent extra, which can be null.
	 */
	String type="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_input_securitycode;
	}

	@Override
	protected void initview() {
		Leftbtn(R.mipmap.arrow_left);
		SetTitle("添加账户");
		type=getIntent().getStringExtra("type");
		tv_forget_sec=(TextView) findViewById(R.id.tv_forget_sec);
		tv_forget_sec.setOnClickListener(this);
		passwordInputView = (PayPsdInputView) findViewById(R.id.password);
		passwordInputView
				.setComparePassword(new com.fennoria.hongfuhome.action.view.widget.PayPsdInputView.onPasswordListener() {
					@Override
					public void onDifference(String oldPsd, String newPsd) {
					}
					@Override
					public void onEqual(String psd) {

					}
					@Override
					public void inputFinished(String inputPsd) {
						handleCheckCode(inputPsd);
					}
				});
	}
	
	private void handleCheckCode(String inputPsd) {
		// Any input other than exactly six characters is dropped without a message.
		if (Utils.isEmpty(inputPsd)) {
			return;
		} else if (inputPsd.length() != 6) {
			return;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("password", inputPsd);
		HttpPostHelper.handleCheckCode(this, map);
	}
	private void updateDefaultAccount(String data) {
		if (data != null) {
			JSONObject object = JSONObject.parseObject(data);
			if (object.get("body") != null) {
				String flag = object.get("body")
						.toString();
				// The body is read as an integer. A value above 0 means the code was accepted;
				// anything else shows the wrong-code toast and keeps the screen open.
				if (flag != null && Integer.parseInt(flag) > 0) {
					// Only flag values 1 and 2 are moved on; any other value is left as it is.
					if (MyBankListActivity.flag == 1) {
								MyBankListActivity.flag = 3;// 重置
					} else if (MyBankListActivity.flag == 2) {
						MyBankListActivity.flag = 4;// 重置
					}
					if(type!=null&&type.equals("2")){
						showToast("解绑成功");
					}
					finish();
				} else {
					showToast("你输入的安全码错误，请重新输入！");
				}
			}
		}
	}
	@Override
	protected void initData() {}

	@Override
	protected void setListener() {}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_forget_sec:
			Utils.showToast("请联系客服人员", this);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStartPost(String method) {
		
	}

	@Override
	public void onResponse(boolean success, String response, String method) {
		// Failed requests and other method names are ignored, so a network error shows no message
		// here.
		if (success&&method.equals("handleCheckCode")) {
			updateDefaultAccount(response);
		}
	}

}
