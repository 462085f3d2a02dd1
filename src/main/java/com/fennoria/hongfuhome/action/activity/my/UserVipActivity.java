/*
 * Reuses the nickname layout as a screen for binding an offline membership card by its number.
 * initview sets the title bar, with a back button and a right-hand "绑定" text button, and a hint on
 * the input field. Tapping the right-hand button checks the trimmed card number and passes it to
 * UpdataUserData.setUserInfo with the value 7.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.UpdataUserData;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;

public class UserVipActivity extends BaseActivity {
    private EditText username_activity_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_nickname;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("绑定线下会员卡");
        RightTextbtn("绑定");
        username_activity_name = (EditText) findViewById(R.id.et_nickname);
        username_activity_name.setHint("输入线下会员卡号进行绑定");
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
            case R.id.back:
                finish();
                break;
            case R.id.header_right:
                String vip = username_activity_name.getText().toString().trim();

                // The trimmed card number must be non-empty and at least 2 characters long: "A" is
                // rejected and "AB" passes. There is no upper limit or format check.
                if (Utils.isEmpty(vip)) {
                    showToast("请输入会员卡");
                } else if (vip.length() < 2) {
                    showToast("会员卡不正确");
                } else {
                    new UpdataUserData().setUserInfo(this, 7, vip);
                }
                break;
            default:
                break;
        }
    }
}
