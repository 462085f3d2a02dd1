/*
 * Lets the user add a bank account. When data is initialised it loads the bank list, the user
 * picks a bank from an options picker, and tapping b_next posts the name, bank id and card number.
 * Both posts report back through onResponse, which routes by method name to bankList or
 * addBankAccount. The picker reads optionsItems and writes bankId, which submit then checks. After
 * a successful add the activity finishes, and if the launching intent carried no "type" extra it
 * opens SecurityCodeActivity.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.ProvinceBean;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//添加银行账户
public class AddBankActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
	private EditText editText;
	/**
	 * Read from the "type" intent extra; null means the flow goes on to SecurityCodeActivity after
	 * a successful add.
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_addbank;
	}

	private EditText et_name, et_bankCode;
	private TextView activity_want_join_seller_type_name;
	private LinearLayout activity_want_join_seller_type_lin;
	private TextView register_xy_title;
	private Button b_addBank;
	private Button b_next;
	private ImageView register_xz;
	/**
	 * Tracks whether the agreement box is ticked; it starts true, matching an enabled b_next.
	 */
	private boolean isClick = true;

	@Override
	protected void initview() {
		Leftbtn(R.mipmap.arrow_left);
		SetTitle("添加账户");
		register_xz=(ImageView) findViewById(R.id.register_xz);
		register_xz.setOnClickListener(this);
		b_next=(Button) findViewById(R.id.b_next);
		b_next.setOnClickListener(this);
		activity_want_join_seller_type_lin = (LinearLayout) findViewById(R.id.activity_want_join_seller_type_lin);
		activity_want_join_seller_type_lin.setOnClickListener(this);
		activity_want_join_seller_type_name = (TextView) findViewById(R.id.activity_want_join_seller_type_name);
		et_bankCode = (EditText) findViewById(R.id.et_bankCode);
		et_name = (EditText) findViewById(R.id.et_name);
		type = getIntent().getStringExtra("type");
		register_xy_title=(TextView) findViewById(R.id.register_xy_title);
		register_xy_title.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		HttpPostHelper.bankList(this);
	}

	private ArrayList<ProvinceBean> optionsItems = new ArrayList<ProvinceBean>();

	/**
	 * Replaces optionsItems with the response's "body" array parsed as ProvinceBean objects. A
	 * null response or a missing body keeps the previous list, so the picker stays empty until the
	 * first load succeeds.
	 */
	public void bankList(String data) {
		if (data != null) {
			JSONObject object = JSONObject.parseObject(data);
			if (object.get("body") != null) {
				String listStr = object.get("body")
						.toString();
				optionsItems = gson.fromJson(listStr,
						new TypeToken<List<ProvinceBean>>() {
						}.getType());
			}
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_want_join_seller_type_lin:
			initOptionPicker();
			break;
		// 勾选会员协议
		case R.id.register_xz:
			// Each tap flips the tick: unticking greys b_next and disables it, and ticking
			// restores the green colour and enables it.
			if (isClick) {
				b_next.setBackgroundColor(getResources().getColor(R.color.six6));
				b_next.setClickable(false);
				register_xz.setImageResource(R.mipmap.zc_n);
				isClick = false;
			} else {
				b_next.setBackgroundColor(getResources().getColor(R.color.greens));
				b_next.setClickable(true);
				register_xz.setImageResource(R.mipmap.zc_y);
				isClick = true;
			}
			break;
		case R.id.register_xy_title:
			// Opens WebViewActivity, passing 4 under a key equal to WebViewActivity's simple class
			// name.
			startActivity(new Intent().putExtra(WebViewActivity.class.getSimpleName(),
					4).setClass(this,
					WebViewActivity.class));
			break;
		case R.id.b_next:
			submit();
			break;

		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * Null until a bank is picked; submit rejects both null and 0.
	 */
	private Integer bankId;

	private void initOptionPicker() {// 条件选择器初始化
		OptionsPickerView pvOptions = new OptionsPickerView(this);
		pvOptions.setCancelTextColor(Color.BLACK);
		pvOptions.setCancelTextSize(14);
		pvOptions.setSubmitText("确定");
		pvOptions.setSubmitTextColor(Color.RED);
		pvOptions.setSubmitTextSize(14);
		pvOptions.setHeadBackgroundColor(Color.WHITE);
		pvOptions.setCancelText("取消");
		pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// getId() is joined to an empty string before parsing, so the id is read from its
				// text form whatever its type; an id of 7 gives bankId 7. options1 indexes
				// optionsItems directly because that same list was handed to setPicker.
				bankId = Integer.parseInt(optionsItems.get(options1).getId()+"");
				String tx = optionsItems.get(options1).getName();
				activity_want_join_seller_type_name.setText(tx);
			}
		});

		pvOptions.setPicker(optionsItems);
		pvOptions.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 提交
	private void submit() {
		// 校验录入信息
		String code = et_bankCode.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		// Checks run in the order bank, name, card number. The first failure shows its toast and
		// returns, so nothing is posted until all three are filled.
		if(bankId==null||bankId==0){
			showToast("请选择银行卡类型！");
			return;
		}
		if (Utils.isEmpty(name)) {
			showToast("请输入姓名！");
			return;
		}
		if (Utils.isEmpty(code)) {
			showToast("请输入银行卡号！");
			return;
		}
		
		Map<String, Object> map = new HashMap<>();
		map.put("name", name);
		map.put("bankId", bankId);
		map.put("cardNo", code);
		// Blocks repeat taps while the request is in flight. addBankAccount turns it back on when
		// the post succeeds, and onResponse does so when it fails.
		b_next.setClickable(false);
		HttpPostHelper.addBankAccount(this, map);
	}

	public void addBankAccount(String data) {
		// Re-enabled first so that every successful response leaves the button usable again,
		// including a rejected add or a missing body.
		b_next.setClickable(true);
		if (data != null) {
			JSONObject object = JSONObject.parseObject(data);
			if (object.get("body") != null) {
				String flag = object.get("body")
						.toString();
				// The body is read as an integer count. A value above 0 counts as success, while 0
				// or less shows "添加失败" and keeps the screen open.
				if (flag != null && Integer.parseInt(flag) > 0) {
					finish();
					if(type==null){
						startActivity(new Intent().setClass(this
								, SecurityCodeActivity.class));
					}
				} else {
					showToast("添加失败");
				}
			}
		}
	}

	@Override
	public void onStartPost(String method) {

	}

	@Override
	public void onResponse(boolean success, String response, String method) {
		// Routes by method name. Unsuccessful responses show no message; a failed add turns b_next
		// back on.
		if (success) {
			if (method.equals("addBankAccount")) {
				addBankAccount(response);
			}else if (method.equals("bankList")) {
				bankList(response);
			}
		} else if ("addBankAccount".equals(method)) {
			b_next.setClickable(true);
		}
	}
}
