/*
 * Lists the user's withdrawal bank accounts and lets one be picked, made default or updated.
 * getData posts bankAccountList and handleQueryCode through HttpPostHelper. Results come back
 * through onResponse, which routes each by its action name to a parser that fills the list,
 * toggles the add and security-code buttons, or reloads after an update. Tapping a row hands that
 * account to WithdrawActivity and closes the screen. Adding and deleting first open a code-entry
 * screen and record the pending step in the static flag; onResume reloads the data and acts on
 * flag values 3 and 4.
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

/**
 * 我的银行卡
 */

public class MyBankListActivity extends BaseActivity implements MyBankListAdapter.UserBankListener, BaseCalback.OnPostResponseListener {
    private LinearLayout activity_my_addresss_no;
    private LinearLayout activity_my_addresss_yes;
    private ListView activity_my_bank_listview;
    private MyBankListAdapter myBankListAdapter;
    private TextView activity_my_add_bank;
    private TextView activity_my_bank_sec;
    private List<BankAccount> list;
    /**
     * Public and static, so it outlives this instance and is reachable from other classes. This
     * class writes 1 when add is tapped and 2 when delete is tapped, reacts to 3 and 4 in
     * onResume, and resets it to 0 after acting.
     */
    public static Integer flag = 0;
    /**
     * List index saved by delete and read by updateBankAccount(), so it must be set before flag
     * reaches 4.
     */
    private Integer positionId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets flag so a value left by an earlier instance does not trigger the onResume actions
        // on first display.
        flag = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bank;
    }

    @Override
    protected void initview() {
        Leftbtn(R.mipmap.arrow_left);
        SetTitle("提现账户");
        activity_my_addresss_yes = (LinearLayout) findViewById(R.id.activity_my_addresss_yes);
        activity_my_bank_listview = (ListView) findViewById(R.id.activity_my_addresss_listview);
        activity_my_add_bank = (TextView) findViewById(R.id.activity_my_add_bank);
        activity_my_add_bank.setOnClickListener(this);
        activity_my_bank_sec = (TextView) findViewById(R.id.activity_my_bank_sec);
        activity_my_bank_sec.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        Map<String, Object> param = new HashMap<>();
        // Requests the first page with a page size of 1000; the size is sent as a string while the
        // index is a number.
        param.put("pageIndex", 1);
        param.put("pageSize", "1000");
        HttpPostHelper.bankAccountList(MyBankListActivity.this, param);
        // Both requests run on every getData, so each refresh also decides again which of the two
        // buttons is visible.
        HttpPostHelper.handleQueryCode(MyBankListActivity.this);
    }

    private void bankAccountList(String response) {

        if (response != null) {
            JSONObject object = JSONObject.parseObject(response);
            // Nothing changes when body.data is absent; list keeps its previous contents, which
            // row clicks and setDefault still index.
            if (object.getJSONObject("body").get("data") != null) {
                String body = object.getJSONObject("body").get("data").toString();
                list = gson.fromJson(body, new TypeToken<List<BankAccount>>() {
                }.getType());
                // The adapter is built once and later given new lists, so the ListView keeps the
                // same adapter across reloads.
                if (myBankListAdapter == null) {
                    myBankListAdapter = new MyBankListAdapter(this, this, list);
                    activity_my_bank_listview.setAdapter(myBankListAdapter);
                } else {
                    myBankListAdapter.setData(list);
                }
            }
        }

    }

    private void setDefault(Integer position) {
        Map<String, Object> param = new HashMap<>();
        // The position comes from the adapter, which holds this same list, so it maps to the
        // account the user tapped.
        param.put("id", list.get(position).getId());
        HttpPostHelper.updateDefaultAccount(MyBankListActivity.this, param);
    }

    private void updateBankAccount() {
        Map<String, Object> param = new HashMap<>();
        // Uses the index recorded by delete rather than a parameter.
        param.put("id", list.get(positionId).getId());
        HttpPostHelper.updateBankAccount(MyBankListActivity.this, param);
    }

    private void updateDefaultAccount(String response) {
        if (response != null) {
            JSONObject object = JSONObject.parseObject(response);
            if (object.get("body") != null) {
                // This local flag shadows the static field. The body is read as an integer: any
                // value above zero, such as "1", counts as success and reloads the list, while "0"
                // shows the failure toast.
                String flag = object.get("body").toString();
                if (flag != null && Integer.parseInt(flag) > 0) {
                    getData();
                } else {
                    showToast("设置失败!");
                }
            }
        }
    }

    private void updateBankAccount(String response) {
        if (response != null) {
            JSONObject object = JSONObject.parseObject(response);
            if (object.get("body") != null) {
                String flag = object.get("body").toString();
                // Same success rule as updateDefaultAccount: a positive count reloads the list,
                // otherwise the toast is shown.
                if (flag != null && Integer.parseInt(flag) > 0) {
                    getData();
                } else {
                    showToast("设置失败!");
                }
            }
        }
    }

    private void handleQueryCode(String response) {
        if (response != null) {
            JSONObject object = JSONObject.parseObject(response);
            if (object.get("body") != null) {
                String flag = object.get("body").toString();
                // A positive body shows the add-account button and hides the security-code one;
                // zero or less does the reverse, so exactly one of them is visible after each
                // response.
                if (flag != null && Integer.parseInt(flag) > 0) {
                    activity_my_add_bank.setVisibility(View.VISIBLE);
                    activity_my_bank_sec.setVisibility(View.GONE);
                } else {
                    activity_my_add_bank.setVisibility(View.GONE);
                    activity_my_bank_sec.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    protected void setListener() {
        activity_my_bank_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Picking a row passes the account to WithdrawActivity's static setter and closes,
                // so this screen works as a chooser.
                WithdrawActivity.setBankTitle(list.get(pos));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_my_add_bank:
                // Sets flag 1 before opening code entry; this class never acts on 1 itself.
                flag = 1;
                startActivity(new Intent().putExtra("type", "1").setClass(MyBankListActivity.this, InputSecurityCodeActivity.class));

                break;
            case R.id.activity_my_bank_sec:
                startActivity(new Intent().putExtra("type", "1").setClass(MyBankListActivity.this, SecurityCodeActivity.class));
                break;
        }
    }

    @Override
    public void delete(int p) {
        // No server call happens here: it records the row and flag 2, then opens code entry with
        // type "2". The update request is only sent from onResume once flag is 4.
        flag = 2;
        positionId = p;
        startActivity(new Intent().putExtra("type", "2").setClass(MyBankListActivity.this, InputSecurityCodeActivity.class));
    }

    @Override
    public void setUpdata(int position) {
        setDefault(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects changes made on the screens opened from
        // here.
        getData();
        // Flag 3 opens AddBankActivity and flag 4 sends the update for positionId; both reset flag
        // to 0 so each action runs once.
        if (flag == 3) {
            startActivity(new Intent().putExtra("type", "1").setClass(MyBankListActivity.this, AddBankActivity.class));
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
    public void onResponse(boolean normal, String response, String action) {
        // Responses with normal set to false, and unknown actions, are dropped without any
        // feedback.
        if (normal) {
            if (action.equals("bankAccountList")) {
                bankAccountList(response);
            } else if (action.equals("handleQueryCode")) {
                handleQueryCode(response);
            } else if (action.equals("updateDefaultAccount")) {
                updateDefaultAccount(response);
            } else if (action.equals("updateBankAccount")) {
                updateBankAccount(response);
            }
        }
    }
}
