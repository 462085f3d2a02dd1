/*
 * Lists the user's bank cards and whether a security code exists, using two requests whose replies
 * are routed by action name in onResponse. Adding or deleting a card first opens
 * CheckSecurityCodeActivity, and the public static flag records what to do on return. onResume
 * reloads both queries each time, opens AddAccountActivity when flag is 3 and deletes the card at
 * positionId when flag is 4, then resets flag to 0. Tapping a card posts its id, bank name and
 * card number over EventBus and closes the screen. Setting a default card or deleting one reloads
 * the list when the server's body parses to a positive number.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.MyBankListAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.entity.result.BankAccount;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WithdrawDepositAccountActivity extends BaseActivity implements MyBankListAdapter.UserBankListener, BaseCalback.OnPostResponseListener {

	private LinearLayout ll_return;
	private TextView  tv_add_account, tv_set_security_code;
	private ListView lv_bank_account_list;
	private MyBankListAdapter 	bankAccountListListViewAdapter;
	private List<BankAccount> listBankAccounts;
	private Intent intent;
	/**
	 * Index of the card whose delete was requested; set in delete and read when flag is 4.
	 */
	private Integer positionId;
	/**
	 * Shared step marker: this class sets 1 for add and 2 for delete before the code check, reacts
	 * to 3 and 4 in onResume, and resets to 0.
	 */
	public static Integer flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets any marker left over from an earlier visit, because the static value outlives
		// instances.
		flag = 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_withdraw_deposit_account;
	}

	@Override
	protected void initview() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_return.setOnClickListener(this);
		tv_add_account = (TextView) findViewById(R.id.tv_add_account); // 添加银行卡
		tv_set_security_code = (TextView) findViewById(R.id.tv_set_security_code); // 设置安全码
		tv_add_account.setOnClickListener(this);
		tv_set_security_code.setOnClickListener(this);
		lv_bank_account_list = (ListView) findViewById(R.id.lv_bank_account_list);
	}

	@Override
	protected void initData() {
		handleQueryCode(); // 请求是否设置了安全码
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_return:
				finish();
				break;
			case R.id.tv_add_account: // 添加银行帐户
				flag = 1;
				intent = new Intent(this, CheckSecurityCodeActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.tv_set_security_code: // 设置安全码
				intent = new Intent(this, SetSecurityCodeActivity.class);
				// The set-code screen is opened with type "1"; this path does not change flag.
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
		}
	}

	/**
	 * 查询银行卡列表，并查看是否设置安全码
	 */
	private void handleQueryCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Asks for the first page with a page size of "1000", so every card is expected on a
		// single page.
		map.put("pageIndex", 1);
		map.put("pageSize", "1000");
		HttpPostHelper.bankAccountList(this, map);
		// Both requests run independently; whichever reply arrives first is handled first.
		HttpPostHelper.handleQueryCode(this);
	}

	/**
	 * 根据传递的position设置相应的条目为默认卡
	 *
	 * @param index
	 */
	private void setDefault(Integer index) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The index comes from the adapter's row, so it must fall within the list last loaded.
		param.put("id", listBankAccounts.get(index).getId());
		HttpPostHelper.updateDefaultAccount(this, param);
	}

	/**
	 * 根据传递过来的positionId删除相应的条目
	 */
	private void updateBankAccount() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Relies on positionId set by delete and on listBankAccounts still holding that row.
		map.put("id", listBankAccounts.get(positionId).getId());
		HttpPostHelper.updateBankAccount(this, map);
	}

	/**
	 * 设置默认卡的结果，成功后重新查询
	 */
	private void updateDefaultAccount(String r) {
		if (r != null) {
			com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(r);
			if (jsonObject.get("body") != null) {
				String flag = jsonObject.get("body").toString();
				// The body is parsed as an integer; a value above 0 counts as success and triggers
				// a full reload.
				if (flag != null && Integer.parseInt(flag) > 0) {
					handleQueryCode();
				} else {
					showToast("设置失败!");
				}
			}
		}
	}

	/**
	 * 删除银行卡的结果，成功后重新查询
	 */
	private void updateBankAccount(String r) {
		if (r != null) {
			com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(r);
			if (jsonObject.get("body") != null) {
				String flag = jsonObject.get("body").toString();
				if (flag != null && Integer.parseInt(flag) > 0) {
					handleQueryCode();
				} else {
					showToast("设置失败!");
				}
			}
		}
	}

	@Override
	protected void setListener() {
		lv_bank_account_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Tapping a card hands it to MyEarningsActivity (its EventBus message) and closes this screen.
				BankAccount bankAccount = listBankAccounts.get(i);
				EventBus.getDefault().post(new String[] { bankAccount.getId(), bankAccount.getBankName(), bankAccount.getCardNo() });
				finish();
			}
		});
	}

	@Override
	public void delete(int position) {
		// Remembers the row and marks delete as pending, then asks for the security code with type
		// "2"; the delete itself happens later, in onResume when flag is 4.
		flag = 2;
		positionId = position;
		intent = new Intent(this, CheckSecurityCodeActivity.class);
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	@Override
	public void setUpdata(int pos) {
		// Called by the adapter; sets the card at that position as default straight away, with no
		// code check.
		setDefault(pos);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the list and code status on every return, so changes made on other screens
		// appear.
		handleQueryCode();
		if (flag == 3) { // 进入添加银行卡页面
			intent = new Intent(this, AddAccountActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			flag = 0;
		} else if (flag == 4) {
			updateBankAccount();
			flag = 0;
		}
	}

	@Override
	public void onStartPost(String action) {

	}

	@Override
	public void onResponse(boolean status, String response, String action) {

		if (status) {
			if (action.equals("bankAccountList")) {
				if (response != null) {
					com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(response);
					// Cards are read from body.data and mapped to BankAccount with gson; the
					// adapter is created once and later just given new data, and a null data
					// leaves the old list shown.
					if (jsonObject.getJSONObject("body").get("data") != null) {
						String r = jsonObject.getJSONObject("body").get("data").toString();
						listBankAccounts = gson.fromJson(r, new TypeToken<List<BankAccount>>() {}.getType());
						if (bankAccountListListViewAdapter == null) {
							bankAccountListListViewAdapter = new MyBankListAdapter(this, this, listBankAccounts);
							lv_bank_account_list.setAdapter(bankAccountListListViewAdapter);
						} else {
							bankAccountListListViewAdapter.setData(listBankAccounts);
						}
					}
				}

			} else if (action.equals("handleQueryCode")) { // 查看是否设置了安全码
				if (response != null) {
					com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(response);
					if (jsonObject.get("body") != null) {
						String s = jsonObject.get("body").toString();
						// A positive body means a code is already set: show "add account" and hide
						// "set code"; otherwise the reverse.
						if (s != null && Integer.parseInt(s) > 0) {
							tv_add_account.setVisibility(View.VISIBLE);
							tv_set_security_code.setVisibility(View.GONE);
						} else {
							tv_add_account.setVisibility(View.GONE);
							tv_set_security_code.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (action.equals("updateDefaultAccount")) {
				updateDefaultAccount(response);
			} else if (action.equals("updateBankAccount")) {
				updateBankAccount(response);
			}
		}

	}
}
