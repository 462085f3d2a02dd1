/*
 * Edits the nickname: the field is prefilled from the "name" extra, and the header's "保存" button
 * trims the input, requires 2 to 18 characters and sends it as field 2 through UpdataUserData.
 * This class does not close the screen after saving.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.UpdataUserData;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;

/**
 * 修改昵称页面
 */
public class UserNameActivity extends BaseActivity{

    private EditText username_activity_name;
    private TextView username_activity_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_name;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("我的昵称");
        RightTextbtn("保存");

        username_activity_name=findViewById(R.id.username_activity_name);
        username_activity_text=findViewById(R.id.username_activity_text);
        username_activity_text.setText("昵称长度2-18个字符，支持中英文、数字");
        // Prefills the field with the current nickname sent by the caller; a missing extra leaves
        // it empty.
        String name=getIntent().getStringExtra("name");
        username_activity_name.setText(name);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.header_right:
                //保存按钮
                String dataname = username_activity_name.getText().toString().trim();
                if (Utils.isEmpty(dataname)){
                    showToast("请输入昵称");
                   return;
                }
                // Counts Java chars: "a" is rejected, "ab" passes, and a 19-character name is
                // rejected with the same hint text as the label.
                if (dataname.length()<2||dataname.length()>18){
                    showToast("昵称长度2-18个字符，支持中英文、数字");
                    return;
                }
                //保存到网络
                UpdataUserData updata=new UpdataUserData();
                // The save request runs through UpdataUserData with this screen as its context.
                updata.setUserInfo(UserNameActivity.this,2,dataname);


                break;

        }

    }
}
