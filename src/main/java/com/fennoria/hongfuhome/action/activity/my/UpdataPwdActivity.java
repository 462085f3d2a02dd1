/*
 * Password-change screen: a tap on the header_right view runs updataPwd, which validates the three
 * trimmed fields. When every check passes, it sends the old and new passwords with the stored user
 * id as a "changePwd" request. Success closes the screen, and any error message is shown as a
 * toast.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.HRNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 */
public class UpdataPwdActivity extends BaseActivity {
    /**
     * 旧密码
     */
    private EditText activity_updatapwd_old;
    /**
     *新密码
     */
    private EditText activity_updatapwd_new;
    /**
     * 确认新密码
     */
    private EditText activity_updatapwd_newtoo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_pwd;
    }


    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("修改密码");
        RightTextbtn("完成");

        activity_updatapwd_old = (EditText) findViewById(R.id.activity_updatapwd_old);
        activity_updatapwd_new = (EditText) findViewById(R.id.activity_updatapwd_new);
        activity_updatapwd_newtoo = (EditText) findViewById(R.id.activity_updatapwd_newtoo);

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
            case R.id.back://返回
                finish();
                break;
            case R.id.header_right:
                //修改
                updataPwd();
                break;
        }
    }
    /**
     * 修改密码
     **/
    private void updataPwd() {
        // All three values are trimmed, so surrounding spaces neither count toward the length
        // limit nor take part in the comparisons below.
        String oldPwd = activity_updatapwd_old.getText().toString().trim();
        String newPwd = activity_updatapwd_new.getText().toString().trim();
        String newsPwd = activity_updatapwd_newtoo.getText().toString().trim();

        // Checks run in order, and the first failure shows its toast and returns; length bounds
        // are inclusive from 6 to 16, so a 5-character "abc12" fails while 6 or 16 characters
        // pass.
        if (Utils.isEmpty(oldPwd)) {
            showToast("请输入旧密码");
            return;
        } else if (oldPwd.length() < 6 || oldPwd.length() > 16) {
            showToast("旧密码长度为6-16个字符");
            return;
        } else if (Utils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            showToast("新密码长度为6-16个字符");
            return;
        } else if (Utils.isEmpty(newsPwd)) {
            showToast("请输入确认新密码");
            return;
        } else if (!newPwd.equals(newsPwd)) {
            showToast("密码不一致");
            return;
        } else if (oldPwd.equals(newPwd)) {
            showToast("新旧密码不能相同");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("userid", Utils.SharedGetData(this).getUserid());
        param.put("old", oldPwd);
        param.put("new", newPwd);
        // The callback runs with this activity as context; on Error the message is concatenated
        // with an empty string, so a null message shows as the text "null".
        HRNetwork.shared().request(this, "changePwd", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                Utils.showToast("修改成功",UpdataPwdActivity.this);
                UpdataPwdActivity.this.finish();
            }

            @Override
            public void Error(String message) {
                Utils.showToast(""+message,UpdataPwdActivity.this);
            }
        });
    }
}
