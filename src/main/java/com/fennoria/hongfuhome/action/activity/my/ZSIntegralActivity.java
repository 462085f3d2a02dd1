/*
 * Lets the user give points to another user. pay checks the two inputs and asks for confirmation
 * in an AlertView, and toPay then hands the recipient and amount to HttpPostHelper.givingPoints
 * with this activity as listener. The reply arrives in onResponse, which routes the givingPoints
 * tag to the method of the same name to turn the body code into a toast. The pay button is
 * disabled while the request is outstanding and is clickable again once a response comes back.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.base.ItemModel;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**   
* @Description: 赠送积分
*/

public class ZSIntegralActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    /**
     * Once a request is sent it stays unclickable until its response arrives.
     */
    private TextView balance_activity_pay;
    ArrayList<ItemModel> list = new ArrayList<>();
    private UserInfo userInfo;
    private UserData userDataShared;

    private EditText et_amount,et_num;
    private AlertView mAlertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zs_integral;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("赠送积分");

        balance_activity_pay = (TextView)findViewById(R.id.balance_activity_pay);
        balance_activity_pay.setOnClickListener(this);
        et_amount = (EditText)findViewById(R.id.et_amount);
        et_num = (EditText)findViewById(R.id.et_num);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_activity_pay://支付
                pay();
                break;
            case R.id.back://返回
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * initData runs on every resume, so any loading placed in it would rerun each time the screen
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * et_amount supplies the recipient value sent as phone, and et_num supplies the point count.
     * Both are trimmed before the empty checks.
     */
    private void pay(){
        String phone = et_amount.getText().toString().trim();
        String num = et_num.getText().toString().trim();
        if(Utils.isEmpty(phone)){
            showToast("请填写赠送对象！");
        }else if(Utils.isEmpty(num)){
            showToast("请填写赠送数量！");
        }else {
            // For example, a count of 50 and recipient X give a prompt asking to confirm giving 50
            // points to 【X】.
            String s = "确定赠送" + num + "积分给【" + phone + "】吗？";
            String[] str = new String[1];
            str[0] = "确定";
            mAlertView = new AlertView("赠送提示", s, "取消", str, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Position -1 is the cancel button, which only dismisses the dialog. Any other
                    // position is the single confirm button and sends the request.
                    if (position == -1) {
                        mAlertView.dismiss();
                    } else {
                        toPay();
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

    /**
     * Reads and checks both inputs again at confirm time instead of reusing what pay checked, and
     * sends the count as the raw string.
     */
    public void toPay(){
        String phone = et_amount.getText().toString().trim();
        String num = et_num.getText().toString().trim();
        if (Utils.isEmpty(phone)) {
            showToast("请填写赠送对象！");
        } else if (Utils.isEmpty(num)) {
            showToast("请填写赠送数量！");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("phone", phone);
            map.put("points", num);
            // Blocks repeated submissions. givingPoints re-enables it on success, and onResponse
            // re-enables it on failure.
            balance_activity_pay.setClickable(false);
            HttpPostHelper.givingPoints(this,  this, map);
        }
    }

    //赠送积分
    public void givingPoints(String msg){
        // The button is re-enabled before parsing, so it works again even when msg or body is null
        // and no toast appears.
        balance_activity_pay.setClickable(true);
        if(msg != null){
            JSONObject object =JSONObject.parseObject(msg);
            if(object.get("body") != null){
                String flag = object.get("body").toString();
                if(flag != null){
                    // Body codes: 0 means the recipient does not exist, 1 means the giver has too
                    // few points, 2 means success and 3 means giving to oneself. Any other number
                    // is reported as a failure.
                    if(Integer.parseInt(flag)==0){
                        showToast("赠送对象不存在!");
                    }else if(Integer.parseInt(flag)==1){
                        showToast("赠送者积分不足!");
                    }else if(Integer.parseInt(flag)==2){
                        showToast("赠送成功!");
                    }else if(Integer.parseInt(flag)==3){
                        showToast("不能赠送给自己!");
                    }else {
                        showToast("赠送失败！");
                    }
                }else {
                    showToast("赠送失败！");
                }
            }
        }
    }

    @Override
    public void onStartPost(String tag) {

    }

    @Override
    public void onResponse(boolean success, String msg,String TAG) {
        // On success only the givingPoints tag is handled. A failed response just re-enables the
        // button without showing a message.
        if (success) {
            if(TAG.equals("givingPoints")){
                givingPoints(msg);
            }
        } else {
            balance_activity_pay.setClickable(true);
        }
    }
}
