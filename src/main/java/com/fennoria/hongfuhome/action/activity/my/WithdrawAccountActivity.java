/*
 * Shows the user's bank accounts for withdrawal and lets them pick one, set a default, unbind one,
 * or go on to add an account or set a security code. Every request goes through one HttpUtils
 * instance with this activity as callback, and the int field mark records which request was sent
 * last so onPostExecut can choose the parser and the follow-up step. Loading the list (mark 0)
 * chains into the security-code query (mark 1). Set-default (mark 2) and unbind (mark 3) are
 * started by EventBus String[] events and reload the list on success. The parsers write the shared
 * fields result, resultMsg, body and securityCodeStatus, which the dispatch then reads.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.BankAccountListListViewAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.entity.result.BankAccount;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAccountActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener, StringAsyncTask {
	private LinearLayout ll_return;
	private TextView tv_add_account,tv_set_security_code;
	private ListView lv_bank_account_list;
	private Intent intent;

	private HttpUtils httpUtils;
	/**
	 * Reused as the JSON body of every request. Each request clears it first, so pageIndex and
	 * pageSize from a list request never ride along on an id-only request.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Map<String, String> params = new HashMap<String, String>();
	private BankAccountListListViewAdapter bankAccountListListViewAdapter;
	//获取数据
	private int mark;
	/**
	 * Holds the last parsed top-level result code, where "0" means success. Parsers overwrite it
	 * only when the key is present and non-null, so a response lacking it leaves the previous
	 * request's value in place.
	 */
	private String result;
	private String resultMsg;
	private String body;
	private String securityCodeStatus;
	/**
	 * True from sending an unbind request until its response or error arrives. While it is set,
	 * onRestart skips its list reload, which would otherwise reset mark to 0 and send the unbind
	 * response to the list parser.
	 */
	private boolean unbind = false;

	//列表数据
	private List<BankAccount> listBankAccounts = new ArrayList<BankAccount>();

	/**
	 * Routes clicks on the back area and on both buttons to onClick, and list taps to onItemClick.
	 */
	private void init() {
		ll_return = (LinearLayout)findViewById(R.id.ll_return);
		ll_return.setOnClickListener(this);

		tv_add_account = (TextView)findViewById(R.id.tv_add_account);
		tv_set_security_code = (TextView)findViewById(R.id.tv_set_security_code);
		tv_add_account.setOnClickListener(this);
		tv_set_security_code.setOnClickListener(this);

		lv_bank_account_list = (ListView)findViewById(R.id.lv_bank_account_list);
		lv_bank_account_list.setOnItemClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_account);

		init();
		MyApplication.instance.addActivity(this);
		EventBus.getDefault().register(this);
		httpUtils = new HttpUtils(WithdrawAccountActivity.this);
		// Only page 1 of size 100 is ever requested, and nothing here asks for further pages.
		map.clear();
		map.put("pageIndex", "1");
		map.put("pageSize", "100");
		httpUtils.postJson("api/bankAccountList",new JSONObject(map),this);

		// mark is set after the call returns, and onPostExecut uses it to pick the parser for the
		// response.
		mark = 0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (!unbind) {
			map.clear();
			map.put("pageIndex", "1");
			map.put("pageSize", "100");
			httpUtils.postJson("api/bankAccountList",new JSONObject(map),this);

			mark = 0;
		}
	}


	/**
	 * Handles String[] events whose meaning comes from the shared-preferences value mark/type
	 * written by the poster, and element 0 is the account id. Any other type falls to the default
	 * branch. That includes selected_bank_account, written by onItemClick here, so this activity
	 * ignores its own selection event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String[] arrayStrigs){
		String type = SharedPreferencesUtil.getString(WithdrawAccountActivity.this,"mark","type");
		switch (type) {
			case "set_default":
				map.clear();
				map.put("id", arrayStrigs[0]);
				httpUtils.postJson("api/updateDefaultAccount",new JSONObject(map),this);

				mark = 2;
				break;
			case "unbind":
				unbind = true;

				map.clear();
				map.put("id", arrayStrigs[0]);
				httpUtils.postJson("api/updateBankAccount",new JSONObject(map),this);

				mark = 3;
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_return :
				finish();
				break;
			case R.id.tv_add_account :
				intent = new Intent(WithdrawAccountActivity.this,CheckSecurityCodeActivity.class);//添加银行账号
				intent.putExtra("type","add_account");
				// This is the status from the last code query, and it stays null until that query
				// returns a non-null body.
				intent.putExtra("securityCodeStatus",securityCodeStatus);
				startActivity(intent);
				break;
			case R.id.tv_set_security_code :
				intent = new Intent(WithdrawAccountActivity.this,SetSecurityCodeActivity.class);
				intent.putExtra("type","WithdrawAccountActivity");
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		switch (adapterView.getId()) {
			case R.id.lv_bank_account_list:
				BankAccount bankAccount = listBankAccounts.get(i);
				// The type is stored before posting so that subscribers reading mark/type know the
				// array carries id, bank name and card number, in that order.
				SharedPreferencesUtil.putString(WithdrawAccountActivity.this,"mark","type","selected_bank_account");
				EventBus.getDefault().post(new String[] { bankAccount.getId(),bankAccount.getBankName(),bankAccount.getCardNo() });

				finish();
				break;
		}
	}

	@Override
	public Object onPostExecut(String response) {
		switch (mark) {
			case 0:
				// The parser appends, so the list is cleared first. The adapter wraps this same
				// list, so notifying it right away shows the new contents even when result turns
				// out non-zero.
				listBankAccounts.clear();

				parseBankAccountList(response);
				if (bankAccountListListViewAdapter != null) {
					bankAccountListListViewAdapter.notifyDataSetChanged();
				}
				if ("0".equals(result)) {
					listBankAccounts.size();
					if (bankAccountListListViewAdapter == null) {
						bankAccountListListViewAdapter= new BankAccountListListViewAdapter(WithdrawAccountActivity.this, listBankAccounts);
						lv_bank_account_list.setAdapter(bankAccountListListViewAdapter);
					} else {
						bankAccountListListViewAdapter.notifyDataSetChanged();
					}

					// The code query is sent only after a successful list load, so button
					// visibility is settled only once accounts are shown.
					map.clear();
					httpUtils.postJson("api/handleQueryCode",new JSONObject(map),this);
					mark = 1;
				} else {
					Toast.makeText(WithdrawAccountActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				parseHandleQueryCode(response);
				if ("0".equals(result)) {
					// Status "1" shows the add-account button and "0" shows the set-security-code
					// button. Any other value leaves both visibilities as they were.
					if ("1".equals(securityCodeStatus)) {
						tv_add_account.setVisibility(View.VISIBLE);
						tv_set_security_code.setVisibility(View.GONE);
					} else if ("0".equals(securityCodeStatus)) {
						tv_add_account.setVisibility(View.GONE);
						tv_set_security_code.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(WithdrawAccountActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				parseUpdateDefaultAccount(response);
				if ("0".equals(result)) {
					// Body "1" means the change took effect, so the list is reloaded with mark
					// back at 0, which again chains the code query. Body "0" shows the server
					// message, and any other body value does nothing.
					if ("1".equals(body)) {
						map.clear();
						map.put("pageIndex", "1");
						map.put("pageSize", "100");
						httpUtils.postJson("api/bankAccountList",new JSONObject(map),this);

						mark = 0;
					} else if ("0".equals(body)) {
						Toast.makeText(WithdrawAccountActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(WithdrawAccountActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				parseUpdateBankAccount(response);
				// The flag is cleared before the result is checked, so onRestart reloads again
				// whether or not the unbind succeeded.
				unbind = false;
				if ("0".equals(result)) {
					if ("1".equals(body)) {
						map.clear();
						map.put("pageIndex", "1");
						map.put("pageSize", "100");
						httpUtils.postJson("api/bankAccountList",new JSONObject(map),this);

						mark = 0;
					} else if ("0".equals(body)) {
						Toast.makeText(WithdrawAccountActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(WithdrawAccountActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
		return null;
	}

	@Override
	public void onError(VolleyError error) {
		// Only an unbind failure is reported. Errors on the list, code query or set-default
		// requests leave the screen and mark unchanged.
		if (mark == 3) {
			unbind = false;
			Toast.makeText(WithdrawAccountActivity.this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends one BankAccount per element of body.data, and missing or null fields default to an
	 * empty string or 0. A JSONException, such as getInt on a non-numeric isdefault, stops parsing
	 * but keeps the accounts added so far and any result or resultMsg already read.
	 */
	private void parseBankAccountList(String jsonDatas) {
		try {
			JSONObject json = new JSONObject(jsonDatas);

			if (json.has("result") && !json.isNull("result")) {
				result = json.getString("result");
			}

			if (json.has("resultMsg") && !json.isNull("resultMsg")) {
				resultMsg = json.getString("resultMsg");
			}

			if (json.has("body") && !json.isNull("body")) {
				JSONObject jsonData = json.getJSONObject("body");
				if (jsonData.has("data") && !jsonData.isNull("data")) {
					JSONArray jsonArrayData = jsonData.getJSONArray("data");
					for (int i = 0;i < jsonArrayData.length();i++) {
						String id = "";
						String userId = "";
						String name = "";
						String bankId = "";
						String cardNo = "";
						Integer isbank = 0;
						Integer isdefault = 0;
						String createTime = "";
						String updateTime = "";
						String remark = "";
						String bankName = "";

						// a null entry still yields an account with default values
						if (!jsonArrayData.isNull(i)) {
							JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
							if (jsonObjectData.has("id") && !jsonObjectData.isNull("id")) {
								id = jsonObjectData.getString("id");
							}
							if (jsonObjectData.has("userId") && !jsonObjectData.isNull("userId")) {
								userId = jsonObjectData.getString("userId");
							}
							if (jsonObjectData.has("name") && !jsonObjectData.isNull("name")) {
								name = jsonObjectData.getString("name");
							}
							if (jsonObjectData.has("bankId") && !jsonObjectData.isNull("bankId")) {
								bankId = jsonObjectData.getString("bankId");
							}
							if (jsonObjectData.has("cardNo") && !jsonObjectData.isNull("cardNo")) {
								cardNo = jsonObjectData.getString("cardNo");
							}
							if (jsonObjectData.has("isdefault") && !jsonObjectData.isNull("isdefault")) {
								isdefault = jsonObjectData.getInt("isdefault");
							}
							if (jsonObjectData.has("isbank") && !jsonObjectData.isNull("isbank")) {
								isbank = jsonObjectData.getInt("isbank");
							}
							if (jsonObjectData.has("createTime") && !jsonObjectData.isNull("createTime")) {
								createTime = jsonObjectData.getString("createTime");
							}
							if (jsonObjectData.has("updateTime") && !jsonObjectData.isNull("updateTime")) {
								updateTime = jsonObjectData.getString("updateTime");
							}
							if (jsonObjectData.has("remark") && !jsonObjectData.isNull("remark")) {
								remark = jsonObjectData.getString("remark");
							}
							if (jsonObjectData.has("bankName") && !jsonObjectData.isNull("bankName")) {
								bankName = jsonObjectData.getString("bankName");
							}
						}

						BankAccount bankAccount = new BankAccount(id, userId, name, bankId, cardNo, isdefault, isbank, createTime, updateTime, remark, bankName);
						listBankAccounts.add(bankAccount);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseHandleQueryCode(String jsonDatas) {
		try {
			JSONObject json = new JSONObject(jsonDatas);

			if (json.has("result") && !json.isNull("result")) {
				result = json.getString("result");
			}

			if (json.has("resultMsg") && !json.isNull("resultMsg")) {
				resultMsg = json.getString("resultMsg");
			}

			if (json.has("body") && !json.isNull("body")) {
				// getString coerces a numeric body, so 1 becomes "1" for the string comparisons in
				// onPostExecut.
				securityCodeStatus = json.getString("body");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same response shape as parseUpdateBankAccount: result, resultMsg and body as a
	 * string flag, which cases 2 and 3 compare with "1" and "0".
	 */
	private void parseUpdateDefaultAccount(String jsonDatas) {
		try {
			JSONObject json = new JSONObject(jsonDatas);

			if (json.has("result") && !json.isNull("result")) {
				result = json.getString("result");
			}

			if (json.has("resultMsg") && !json.isNull("resultMsg")) {
				resultMsg = json.getString("resultMsg");
			}

			if (json.has("body") && !json.isNull("body")) {
				body = json.getString("body");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseUpdateBankAccount(String jsonDatas) {
		try {
			JSONObject json = new JSONObject(jsonDatas);

			if (json.has("result") && !json.isNull("result")) {
				result = json.getString("result");
			}

			if (json.has("resultMsg") && !json.isNull("resultMsg")) {
				resultMsg = json.getString("resultMsg");
			}

			if (json.has("body") && !json.isNull("body")) {
				body = json.getString("body");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // These Umeng page-tracking calls in onResume and onPause must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This matches the register in onCreate. Without it EventBus would keep a reference to
		// this activity and keep delivering events to it after destruction.
		EventBus.getDefault().unregister(this);
	}
}
