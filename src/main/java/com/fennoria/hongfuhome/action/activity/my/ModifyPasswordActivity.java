/*
 * Lets a signed-in user change their password. The finish button reads three text fields, checks
 * them in a fixed order and sends the old and new password with the stored user id to HRNetwork's
 * "changePwd" request. A failed check shows one toast and leaves the switch with break, so nothing
 * is sent. On success the screen closes. On error the server message is shown and the typed text
 * stays in place.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity {

    private EditText et_old_password,et_new_password,et_new_password_two;
    private TextView tv_finish;
    private LinearLayout ll_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initview() {
        ll_return = (LinearLayout)findViewById(R.id.ll_return);
        // Both clickable views send their taps to onClick below, which tells them apart by view
        // id.
        ll_return.setOnClickListener(this);

        tv_finish = (TextView)findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);

        et_old_password = (EditText)findViewById(R.id.et_old_password);
        et_new_password = (EditText)findViewById(R.id.et_new_password);
        et_new_password_two = (EditText)findViewById(R.id.et_new_password_two);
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
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_finish:
                // Values are trimmed first, so leading or trailing spaces neither count toward the
                // length check nor reach the server.
                String old_password = et_old_password.getText().toString().trim();
                String new_password = et_new_password.getText().toString().trim();
                String new_password_two = et_new_password_two.getText().toString().trim();
                // The check rejects empty input and anything under six characters; for example
                // "abc12" has five characters and stops here with the old-password toast.
                if (TextUtils.isEmpty(old_password) || old_password.length() < 6) {
                    Toast.makeText(this, "请输入6~16位旧密码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(new_password) || new_password.length() < 6) {
                    Toast.makeText(this, "请输入6~16位新密码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Compares the trimmed texts, so "abc123 " as the old password and "abc123" as the
                // new one count as the same and are rejected.
                if (et_old_password.getText().toString().trim().equals(et_new_password.getText().toString().trim())) {
                    Toast.makeText(this, "新密码和旧密码不能相同！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // This runs after the old-versus-new rule, so an unchanged password reports that
                // problem before a missing confirmation.
                if (TextUtils.isEmpty(new_password_two) || new_password_two.length() < 6) {
                    Toast.makeText(this, "请确认新密码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!et_new_password.getText().toString().trim().equals(et_new_password_two.getText().toString().trim())) {
                    Toast.makeText(this, "两次输入的新密码不一致！", Toast.LENGTH_SHORT).show();
                    break;
                }
                Map<String, String> map = new HashMap<>();
                // The user id comes from the "user_id" key of the "user_info" preferences, not
                // from the form.
                map.put("userid", SharedPreferencesUtil.getString(this,"user_info","user_id"));
                map.put("old", old_password);
                map.put("new", new_password);
                HRNetwork.shared().request(this, "changePwd", map, new HRNetwork.Request_Result() {
                    @Override
                    public void Success(Map body) {
                        Toast.makeText(ModifyPasswordActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; Error keeps it open so the user can
                        // correct the input and try again.
                        finish();
                    }

                    @Override
                    public void Error(String message) {
                        Toast.makeText(ModifyPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
