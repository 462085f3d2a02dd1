/*
 * Lists the user's bank accounts with masked card numbers and holder names, marking which one is
 * the default. For each row, getView reuses a cached ViewHolder and then attaches fresh click
 * listeners that capture that row's BankAccount, so recycled views act on the account they
 * currently show. Tapping the default icon records a set_default marker through
 * SharedPreferencesUtil and posts the account id on the default EventBus. Tapping unbind opens
 * CheckSecurityCodeActivity with type unbind and the id.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.CheckSecurityCodeActivity;
import com.fennoria.hongfuhome.entity.result.BankAccount;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BankAccountListListViewAdapter extends BaseAdapter {
	private Context context;
	private List<BankAccount> listBankAccounts;
	/**
	 * Shared by all unbind clicks; a new Intent is built each time before it is started.
	 */
	private Intent intent;

	public BankAccountListListViewAdapter(Context context, List<BankAccount> listBankAccounts) {
		this.context = context;
		this.listBankAccounts = listBankAccounts;
	}

	@Override
	public int getCount() {
		return listBankAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_bank_account_list, parent, false);

			holder.ll_unbind = (LinearLayout) convertView.findViewById(R.id.ll_unbind);
			holder.tv_bank_account_number = (TextView) convertView.findViewById(R.id.tv_bank_account_number);
			holder.tv_bank_account_name = (TextView) convertView.findViewById(R.id.tv_bank_account_name);
			holder.tv_set_default = (TextView) convertView.findViewById(R.id.tv_set_default);
			holder.img_set_default = (ImageView) convertView.findViewById(R.id.img_set_default);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取银行账户实体信息
		final BankAccount bankAccount = listBankAccounts.get(position);
		// 获取是否默认账户
		int isDefault = bankAccount.getIsdefault();
		// isDefault 0 marks the default account, which gets the checked icon while its unbind area
		// is made INVISIBLE but keeps its space. Any other value shows the unchecked icon, the
		// set-default label and a visible unbind area.
		if (isDefault == 0) {
			holder.img_set_default.setImageResource(R.mipmap.user_xz_y);
			holder.tv_set_default.setText("默认账户");
			holder.ll_unbind.setVisibility(View.INVISIBLE);
		} else {
			holder.img_set_default.setImageResource(R.mipmap.select_no);
			holder.tv_set_default.setText("设为默认");
			holder.ll_unbind.setVisibility(View.VISIBLE);
		}

		// 银行卡号
		String cardNo = bankAccount.getCardNo();
		// Only the last four digits are kept, e.g. card 6222021234567890 shows as the bank name
		// followed by **** **** **** 7890. An empty card number, or one of four characters or
		// fewer, is fully masked.
		if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 4) {
			holder.tv_bank_account_number.setText(bankAccount.getBankName() + "**** **** " + "**** " + cardNo.substring((cardNo.length() - 4), cardNo.length()));
		} else {
			holder.tv_bank_account_number.setText(bankAccount.getBankName() + "**** **** " + "**** " + "****");
		}
		// 开户人姓名
		String name = bankAccount.getName();
		// Only the last character of the name is kept, e.g. a two-character name becomes * plus
		// its second character. A one-character or empty name shows just *.
		if (!TextUtils.isEmpty(name) && name.length() > 1) {
			holder.tv_bank_account_name.setText("*" + name.substring((name.length() - 1), name.length()));
		} else {
			holder.tv_bank_account_name.setText("*");
		}

		// 设为默认提现账户
		holder.img_set_default.setOnClickListener(new View.OnClickListener() {

			// The marker is stored before the event is posted. The event is a one-element String[]
			// holding the account id, so subscribers for String[] receive it.
			@Override
			public void onClick(View v) {
				// 判断标识
				SharedPreferencesUtil.putString(context, "mark", "type", "set_default");
				// 事件管理推送
				EventBus.getDefault().post(new String[] { bankAccount.getId() });
			}
		});

		// 解绑
		holder.ll_unbind.setOnClickListener(new View.OnClickListener() {

			// The id sent is that of the account bound when this listener was created for the row.
			@Override
			public void onClick(View v) {
				// 跳转安全码验证
				intent = new Intent(context, CheckSecurityCodeActivity.class);
				// 判断标识
				intent.putExtra("type", "unbind");
				// 传递银行卡id
				intent.putExtra("id", bankAccount.getId());

				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once per inflated row and stored as its tag.
	 */
	class ViewHolder {
		private LinearLayout ll_unbind;
		private TextView tv_bank_account_number;
		private TextView tv_bank_account_name;
		private TextView tv_set_default;
		private ImageView img_set_default;
	}
}
