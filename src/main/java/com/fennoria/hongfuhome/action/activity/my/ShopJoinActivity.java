/*
 * Collects a franchise application, made of a region picked in RegionDialogFragment, a contact
 * name and a phone number, and sends it with HttpPostHelper.addStore. submit validates the fields
 * and opens an AlertView confirmation, and only the confirm choice calls commit. commit checks the
 * fields again, disables the commit button and posts the request. The result comes back through
 * onResponse tagged with the action "addStore". addStore turns the button back on and reads the
 * reply body.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseFragment;
import com.fennoria.hongfuhome.action.fragment.RegionDialogFragment;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.HashMap;
import java.util.Map;

public class ShopJoinActivity extends BaseFragment implements BaseCalback.OnPostResponseListener {

    private LinearLayout ll_return, ll_province_city_area;
    private Button btn_commit;
    private TextView tv_province_city_area;
    private EditText et_name, et_phone;
    private AlertView mAlertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_shop_join;
    }

    @Override
    protected void initview() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_province_city_area = (LinearLayout) findViewById(R.id.ll_province_city_area);
        ll_return.setOnClickListener(this);
        ll_province_city_area.setOnClickListener(this);
        tv_province_city_area = (TextView) findViewById(R.id.tv_province_city_area);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;

            case R.id.ll_province_city_area:
                getAddress();
                break;
            case R.id.btn_commit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the request with area, name and phone keys. The 11-character phone rule is not
     * repeated here because only submit's confirmation dialog reaches this method.
     */
    private void commit() {
        String area = tv_province_city_area.getText().toString().trim();
        String name = et_name.getText().toString();
        String mobile = et_phone.getText().toString();
        if (Utils.isEmpty(area)) {
            showToast("请选择加盟区域！");
        } else if (Utils.isEmpty(name)) {
            showToast("请输入联系人姓名！");
        } else if (Utils.isEmpty(mobile)) {
            showToast("请输入联系电话！");
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("area", area);
            param.put("name", name);
            param.put("phone", mobile);
            // The button stays unclickable until onResponse sees the "addStore" action, which
            // turns it back on for success and failure alike, so a second tap cannot send a
            // duplicate request.
            btn_commit.setClickable(false);
            HttpPostHelper.addStore(ShopJoinActivity.this, this, param);
        }

    }

    private void submit() {
        String area = tv_province_city_area.getText().toString().trim();
        String name = et_name.getText().toString();
        String mobile = et_phone.getText().toString();
        if (Utils.isEmpty(area)) {
            showToast("请选择加盟区域！");
        } else if (Utils.isEmpty(name)) {
            showToast("请输入联系人姓名！");
        } else if (Utils.isEmpty(mobile)) {
            showToast("请输入联系电话！");
        } else if (mobile.length() != 11) {
            showToast("联系电话格式错误！");
        } else {
            String msg = "确定要提交加盟申请信息吗？";
            String[] who = {"确定"};
            mAlertView = new AlertView("提示", msg, "取消", who, null, ShopJoinActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                public void onItemClick(Object o, int position) {
                    // Position -1 is handled as the cancel button and only dismisses the dialog;
                    // any other position, here only the single "确定" entry at 0, runs commit.
                    if (position == -1) {
                        mAlertView.dismiss();
                    } else {
                        commit();
                    }
                }
            }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                }
            });
            mAlertView.show();
        }
    }

    @Override
    protected void initData() {

    }


    /**
     * Body "1" means submitted, which shows a toast and closes the screen; "2" means today's
     * submission limit is reached. A missing body or any other value shows nothing, and the button
     * was already turned back on above.
     */
    public void addStore(String response) {
        btn_commit.setClickable(true);
        if (response != null) {
            com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(response);
            if (jsonObject.get("body") != null) {
                String body = jsonObject.get("body").toString();
                if ("1".equals(body)) {
                    Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else if ("2".equals(body)) {
                    Toast.makeText(this, "今天提交次数已达上限，请明天再来吧！", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    protected void setListener() {

    }

    private void getAddress() {
        RegionDialogFragment dialogFragment = RegionDialogFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(), "TAG");
        dialogFragment.setListener(new RegionDialogFragment.RegionDialogListener() {
            @Override
            public void onItemSelect(int provinceId, int cityId, int areaId, String name) {
                tv_province_city_area.setText(name);
                // The tag keeps the area id as a string, but commit sends only the displayed name
                // text.
                tv_province_city_area.setTag(String.valueOf(areaId));
            }
        });

    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean ok, String response, String action) {
        // A failed addStore reply only turns the button back on, with no message; replies for
        // other actions are ignored.
        if (ok && action.equals("addStore")) {
            addStore(response);
        } else if ("addStore".equals(action)) {
            btn_commit.setClickable(true);
        }
    }
}
