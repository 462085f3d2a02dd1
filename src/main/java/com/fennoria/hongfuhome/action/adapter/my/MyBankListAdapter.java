/*
 * Lists a user's bank accounts, each row showing whether the account is the default, a masked card
 * number and a masked holder name. Taps on a row's delete area or its default icon are passed with
 * the row position to the UserBankListener given to the constructor. setData replaces the list and
 * redraws the rows.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.BankAccount;

import java.util.List;

public class MyBankListAdapter extends BaseAdapter {
    private Context context;
    private String iamgePath;
    private List<BankAccount> infoList;
    private UserBankListener mListener;

    public MyBankListAdapter(Context context, UserBankListener mListener, List<BankAccount> infoList) {
        this.context = context;
        this.mListener = mListener;
        this.infoList = infoList;
    }

    public void setData(List<BankAccount> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    /**
     * Reads infoList directly, so the constructor and setData need to supply a non-null list.
     */
    public int getCount() {
        return infoList.size();
    }

    /**
     * Returns the position itself, not the BankAccount.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views are inflated once and cached in a ViewHold in the tag. On reuse every label and
     * both click listeners are set again, so a recycled row never keeps another account's text or
     * position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_bank_item, parent, false);
            hold = new ViewHold();
            hold.activity_my_addresss_item_morenimg = (ImageView) convertView.findViewById(R.id.activity_my_addresss_item_morenimg);
            hold.tv_card_no = (TextView) convertView.findViewById(R.id.tv_card_no);
            hold.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
            hold.activity_my_addresss_item_morentext = (TextView) convertView.findViewById(R.id.activity_my_addresss_item_morentext);
            hold.activity_my_addresss_item_deletelin = (LinearLayout) convertView.findViewById(R.id.activity_my_addresss_item_deletelin);

            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        //设置属性
        if (infoList.size() > position) {
            // The size check above leaves a row unchanged for a position past the end of the list.
            final BankAccount info = infoList.get(position);
            if (info != null) { //判断是否为默认卡
                // An isdefault of 0 marks the default account and shows the selected icon with the
                // default label; any other value shows the unselected icon with the set-as-default
                // prompt.
                if (info.getIsdefault() == 0) {
                    hold.activity_my_addresss_item_morenimg.setImageResource(R.mipmap.user_xz_y);
                    hold.activity_my_addresss_item_morentext.setText("默认地址");
                } else {
                    hold.activity_my_addresss_item_morenimg.setImageResource(R.mipmap.select_no);
                    hold.activity_my_addresss_item_morentext.setText("设为默认");
                }
                //卡号
                String cardNO = info.getCardNo();
                // Keeps only the last four characters after the bank name, e.g. card
                // "6222020200112233" shows "**** **** **** 2233"; a card of four characters or
                // fewer, or an empty one, is fully masked.
                if (!Utils.isEmpty(cardNO) && cardNO.length() > 4) {
                    hold.tv_card_no.setText(info.getBankName() + "**** **** **** " + cardNO.substring(cardNO.length() - 4, cardNO.length()));
                } else {
                    hold.tv_card_no.setText(info.getBankName() + "**** **** **** ****");
                }
                //开户名
                String name = info.getName();
                // Shows only the final character after an asterisk, e.g. "Wang" becomes "*g"; a
                // name of one character or none becomes a lone asterisk.
                if (!Utils.isEmpty(name) && name.length() > 1) {
                    hold.tv_card_name.setText("*" + name.substring(name.length() - 1, name.length()));
                } else {
                    hold.tv_card_name.setText("*");
                }

                // The listener captures this call's position and is rebound on each bind, so it
                // follows the account now shown in the row.
                hold.activity_my_addresss_item_deletelin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passed on only while more than one account exists, so with a single
                        // account the tap does nothing.
                        if (mListener != null && infoList != null && infoList.size() > 1) {
                            mListener.delete(position);
                        }
                    }
                });

                hold.activity_my_addresss_item_morenimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guard as delete: the default icon does nothing unless there are at
                        // least two accounts.
                        if (mListener != null && infoList != null && infoList.size() > 1) {
                            mListener.setUpdata(position);
                        }
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * Child views of one account row, looked up once per inflated row.
     */
    class ViewHold {
        private ImageView activity_my_addresss_item_morenimg;
        private TextView tv_card_no;
        private TextView tv_card_name;
        private TextView activity_my_addresss_item_morentext;
        private LinearLayout activity_my_addresss_item_deletelin;

    }

    /**
     * Both callbacks receive the row position, an index into the list last given to the adapter.
     */
    public interface UserBankListener {
        void delete(int position);

        void setUpdata(int position);
    }
}
