/*
 * Lets the user edit their nickname. initview fills the field from the "name" extra and limits
 * typed input to CJK ideographs, digits and ASCII letters, at most 18 characters. Saving trims the
 * text, checks that it is 2–18 characters long, and passes it to UpdataUserData.setUserInfo with
 * 2.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.UpdataUserData;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;

import java.util.regex.Pattern;

/**
 * 用户修改昵称
 *
 */
public class MyNicknameActivity extends BaseActivity {

	private LinearLayout ll_return;
	private TextView tv_save;
	private TextView username_activity_text;
	private EditText et_nickname;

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
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_return.setOnClickListener(this);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		username_activity_text = (TextView) findViewById(R.id.username_activity_text);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		username_activity_text.setText("昵称长度2-18个字符，支持中英文和数字");
		et_nickname.setHint("请输入昵称");

		String name = getIntent().getStringExtra("name");
		// The text is set before the filters are attached, so a prefilled name is never filtered
		// or cut to 18 characters.
		et_nickname.setText(name);

		// 特殊字符监听
		InputFilter inputFilter_num = new InputFilter() {
			String str;
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Checks every character in the inserted range; one character that is not allowed
				// rejects the whole insertion by returning "", e.g. pasting "ab!" adds nothing,
				// while returning null keeps the input unchanged.
				for (int i = start; i < end; i++) {
					if (!Pattern.matches("[\\u4E00-\\u9FA5]", source.charAt(i)+"") &&
							!Pattern.matches("[0-9]*", source.charAt(i)+"") &&
							!Pattern.matches("[a-zA-Z]", source.charAt(i)+"")) {
						str = "";
						return str;
					}
				}
				return null;
			}
		};
		// 设置过滤器和文本长度上限18
		et_nickname.setFilters(new InputFilter[] { inputFilter_num, new InputFilter.LengthFilter(18) });
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_return: // 返回
			finish();
			break;
		case R.id.tv_save: // 保存
			// The length is checked on the trimmed text; the 18-character filter limits typing, so
			// a longer value can only come from a longer prefilled name.
			String dataname = et_nickname.getText().toString().trim();
			if(Utils.isEmpty(dataname)){
                showToast("请输入昵称");
            }else if(dataname.length() < 2 || dataname.length() > 18){
                showToast("昵称长度2-18个字符，支持中英文、数字");
            }else {
                UpdataUserData updata = new UpdataUserData();
                // The length checks above must pass first; UpdataUserData receives only a
                // non-empty name of 2–18 characters.
                updata.setUserInfo(this, 2, dataname);
            }
			break;
		default:
			break;
		}

	}
}
