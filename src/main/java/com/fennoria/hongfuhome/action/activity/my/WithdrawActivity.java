/*
 * Shows the user's withdrawable balance, the withdrawal rules and the selected bank account, and
 * posts a withdrawal request. Every server call passes this activity as listener, and onResponse
 * routes each JSON reply by its action name to a parser. The parsers fill the fields that submit
 * later reads: bankList and bankAccountId from the account list, and balance and minAmount from
 * withContent. initData loads the account list once, and onResume fetches the code status and
 * limits every time the screen returns. bankAccountId and tv_bank_title are static, so
 * setBankTitle can change the chosen account without an instance.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.BankAccount;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类值：申请提现界面
 */
public class WithdrawActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    private ImageView iv_security;
    private EditText et_tx_amount;
    private TextView b_next;
    /**
     * Starts at "0" so the balance check in submit has a number before withContent answers; it is
     * then replaced by canWithdrawBalance.
     */
    String balance="0";//余额
    String minAmount;//最低
    String maxCount;//最多次数
    private static TextView tv_bank_title;
    AlertView mAlertView;//弹出是否设置银行卡
    List<BankAccount> bankList;//银行卡集合
    /**
     * Set only by setBankTitle; submit refuses to post while it is empty.
     */
    private static String bankAccountId;//银行卡id
    private TextView tv_amount,tv_content,tv_right;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    protected int getLayoutId() {return R.layout.activity_my_withdraw;
    }

    @Override
    protected void initview() {
        Leftbtn(R.mipmap.arrow_left);
        SetTitle("我的收益");
        tv_right=(TextView) findViewById(R.id.header_right_text);
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("记录");
        tv_right.setOnClickListener(this);
        iv_security=(ImageView) findViewById(R.id.iv_security);
        iv_security.setOnClickListener(this);
        tv_amount=(TextView) findViewById(R.id.tv_amount);
        tv_content=(TextView) findViewById(R.id.tv_content);
        tv_bank_title=(TextView) findViewById(R.id.tv_bank_title);
        tv_bank_title.setOnClickListener(this);
        et_tx_amount=(EditText) findViewById(R.id.et_tx_amount);
        b_next=(TextView) findViewById(R.id.b_next);
        b_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_text:
                startActivity(new Intent().setClass(WithdrawActivity.this, WithdrawListActivity.class));
                break;
            case R.id.iv_security:
                // Opens the security code screen in its "1" variant; handleQueryCode makes this
                // image unclickable once a code exists.
                startActivity(new Intent().putExtra("type","1").setClass(WithdrawActivity.this, SecurityCodeActivity.class));
                break;
            case R.id.b_next:
                submit();
                break;
            case R.id.tv_bank_title:
                startActivity(new Intent().setClass(WithdrawActivity.this, MyBankListActivity.class));
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 获取用户是否设置安全码
     */
    private void getSecurityCode(){
        HttpPostHelper.handleQueryCode(WithdrawActivity.this);
    }
    /**
     * 获取提现相关信息
     */
    private void withContent(){
        HttpPostHelper.withContent(WithdrawActivity.this);
    }
    /**
     * 是否绑定银行卡
     */
    private void showAlertView(){
        String[] strings = new String[]{"立即设置"};
        // Shown by submit when no account has been loaded. A position of -1 only dismisses the
        // dialog; any other position opens AddBankActivity, and on return onResume reloads the
        // still-empty list.
        mAlertView = new AlertView("", "很抱歉，你还未设置提现账户，无法申请提现！", "放弃", strings, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    mAlertView.dismiss();
                } else {
                    startActivity(new Intent().setClass(WithdrawActivity.this, AddBankActivity.class));
                }
            }
        });
        mAlertView.setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        mAlertView.show();
    }
    /**
     * 点击申请提交
     */
    private void submit(){
        // Checks stop at the first failure: accounts loaded, an account chosen, an amount entered,
        // limits loaded, amount at least minAmount, amount at most balance. With minAmount "10"
        // and balance "50", "5" is refused as too small, "60" as above the balance, and "30" is
        // posted with the account id.
        String et_amount=et_tx_amount.getText().toString();//提现金额
        if(bankList==null||bankList.size()==0){
            //未设置提现账户
            showAlertView();
        }else if(Utils.isEmpty(bankAccountId)){
            //选择银行卡账户
            showToast("请选择提现账户!");
        }else if(Utils.isEmpty(et_amount)){
            showToast("请输入提现金额!");
        }else if(Utils.isEmpty(minAmount)){
            showToast("服务器繁忙，请稍后再试!");
        }
        else if(Float.parseFloat(minAmount)>Float.parseFloat(et_amount)){
            showToast("提现金额不得小于"+ Utils.getDecimal(minAmount)+"元哦!");
        }else if(Float.parseFloat(balance)<Float.parseFloat(et_amount)){
            showToast("提现金额不能超过账户余额哦!");
        }
        else{
            Map<String, Object> map = new HashMap<>();
            map.put("id",bankAccountId);//用户银行账户id
            map.put("amount",et_amount);//提现金额
            HttpPostHelper.withInsert(WithdrawActivity.this,map);
        }
    }
    /**
     * 获取用户银行卡账户列表
     */
    private void getData(){
        //账户列表
        Map<String,Object> map=new HashMap();
        // Asks for page 1 with a page size of 1000, so all accounts are expected in a single
        // reply.
        map.put("pageIndex",1);
        map.put("pageSize","1000");
        HttpPostHelper.bankAccountList(WithdrawActivity.this,map);
    }
    /**
     * 账户列表
     * @param response
     */
    private void bankAccountList(String response){
        // Reads body.data as a JSON array and converts it with Gson into BankAccount objects, then
        // preselects the first one through setBankTitle. An empty list leaves bankList empty, so
        // submit shows the add-account dialog and onResume asks again.
        if (response != null) {
            JSONObject mJsonObject = JSONObject.parseObject(response);
            if(mJsonObject.getJSONObject("body").get("data")!=null) {
                String body = mJsonObject.getJSONObject("body").get("data").toString();
                bankList = gson.fromJson(body, new TypeToken<List<BankAccount>>() {
                }.getType());
                if(bankList!=null&&bankList.size()>0){
                    setBankTitle(bankList.get(0));
                }
            }
        }
    }
    /**
     * 提现申请提交
     */
    private void withInsert(String response) {
        // The result code is read from the top-level data field. 1 is success and refreshes the
        // balance and limits through withContent, 2 means the amount is below the minimum, 3 means
        // the daily count is reached, and any other positive value is a failure. Zero or negative
        // codes show no message.
        if (response != null) {
            JSONObject mJsonObject = JSONObject.parseObject(response);
            if(mJsonObject.get("data")!=null) {
                String data = mJsonObject.get("data").toString();
                if (data != null) {
                    if (Integer.parseInt(data) > 0) {
                        if (Integer.parseInt(data) == 1) {
                            showToast("申请成功!");
                            withContent();//刷新提现相关信息
                        }else if(Integer.parseInt(data) == 2){
                            showToast("提现金额不得小于"+minAmount+"元哦！");
                        }else if(Integer.parseInt(data) == 3){
                            showToast("今天提现次数已达上限，请明天再来吧!");
                        }
                        else {
                            showToast("申请失败!");
                        }
                    }
                } else {
                    showToast("申请失败!");
                }
            }
        }
    }
    /**
     * Stores the account id even when the label cannot be updated. The label is the bank name plus
     * the last four card characters, so a card number ending in 5678 gives "Name(5678)". A card
     * number of four characters or fewer, or a cleared view, leaves the label as it was.
     */
    public static void setBankTitle(BankAccount bankAccount){
        if(bankAccount!=null){
            bankAccountId=bankAccount.getId();
            String cardNO=bankAccount.getCardNo();
            if(tv_bank_title!=null&&cardNO!=null&&cardNO.length()>4){
                tv_bank_title.setText(bankAccount.getBankName()+"("+cardNO.substring(cardNO.length()-4,cardNO.length())+")");
            }
        }
    }
    /**
     * Fills balance, minAmount and maxCount from the data object, then shows the formatted balance
     * and the rules text. The submit button is made clickable unless both values exist and the
     * balance is below the minimum. For example, balance "8" with minimum "10" leaves it
     * unchanged, while "20" with "10" enables it.
     */
    private void withContent(String response){
        if (response != null) {
            JSONObject mJsonObject = JSONObject.parseObject(response);
            if(mJsonObject.get("data")!=null) {
                JSONObject object=mJsonObject.getJSONObject("data");
                balance=object.getString("canWithdrawBalance");
                String withContent=object.getString("withContent");
                minAmount=object.getString("minAmount");
                maxCount=object.getString("maxCount");
                tv_amount.setText(Utils.getDecimal(balance));
                tv_content.setText(withContent);
                if(balance==null||minAmount==null||!(Float.parseFloat(balance)<Float.parseFloat(minAmount))){
                    b_next.setClickable(true);
                }
            }
        }
    }
    /**
     * 检查是否设置了安全码
     * @param response
     */
    private void handleQueryCode(String response){
        // A body above zero means a code exists: the sc_y image is shown and the image stops
        // responding to taps. Zero shows sc_n and keeps the image clickable, so onClick can open
        // SecurityCodeActivity.
        if(response!=null){
            JSONObject mJsonObject= JSONObject.parseObject(response);
            if(mJsonObject.get("body")!=null) {
                String body = mJsonObject.get("body").toString();
                if(body!=null&&Integer.parseInt(body)>0){
                    iv_security.setImageDrawable(getResources().getDrawable(R.mipmap.sc_y));
                    iv_security.setClickable(false);
                }else{
                    iv_security.setImageDrawable(getResources().getDrawable(R.mipmap.sc_n));
                    iv_security.setClickable(true);
                }
            }
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Both queries run on every resume, so returning from SecurityCodeActivity refreshes the
        // code state and the limits. The account list is reloaded while it is still empty.
        getSecurityCode();//检查是否设置安全码
        withContent();//获取提现相关信息
        if(bankList==null||bankList.size()==0){
            getData();
        }
    }
    @Override
    protected void onDestroy() {
        // Clears the static view only when it belongs to this instance, so destroying an older
        // WithdrawActivity does not clear the view of a newer one.
        if(tv_bank_title!=null&&tv_bank_title.getContext()==this){
            tv_bank_title=null;
        }
        super.onDestroy();
    }
    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean json, String jsonResult, String action) {
        // Non-JSON replies are dropped for every action, so no field or button state changes after
        // such a reply.
        if (json) {
            if (action.equals("handleQueryCode")) {
                handleQueryCode(jsonResult);
            }else if (action.equals("withContent")) {
                withContent(jsonResult);
            }else if (action.equals("withInsert")) {
                withInsert(jsonResult);
            }else if (action.equals("bankAccountList")) {
                bankAccountList(jsonResult);
            }
        }
    }
}
