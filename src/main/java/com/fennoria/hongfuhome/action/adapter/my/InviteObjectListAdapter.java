/*
 * Shows one of two record kinds in the same row layout, chosen by the type fixed in the
 * constructor. Type 1 holds invite history entries, and any other value holds distribution
 * records. In both modes an 11-digit name is masked in the middle, and the row shows an avatar and
 * a time. Distribution rows also show an amount in yuan or in points, plus the transaction text.
 * The same type decides which list getCount reads and which branch getView takes.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.DistributionMsg;
import com.fennoria.hongfuhome.entity.result.InviteHistory;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InviteObjectListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Used only when type is 1.
     */
    private List<InviteHistory> objList;
    /**
     * Used for any type other than 1.
     */
    private List<DistributionMsg> inviteList;
    private int type;

    /**
     * objList is cast without a check. It must be a List<InviteHistory> when type is 1 and a
     * List<DistributionMsg> otherwise, or the mismatch only shows up when an element is read.
     */
    public InviteObjectListAdapter(Context context, int type, Object objList) {
        this.context = context;
        this.type = type;
        if (type == 1)
            this.objList = (List<InviteHistory>) objList;
        else
            this.inviteList = (List<DistributionMsg>) objList;
    }


    @Override
    public int getCount() {
        if (type == 1) {
            // A null list gives zero rows, so getView is never called for an unset list.
            return objList == null ? 0 : objList.size();
        } else {
            return inviteList == null ? 0 : inviteList.size();
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // The list kind is decided by the type given to the constructor.
    public void setData(int listType, Object objList) {
        // The listType argument is not read. The list goes to the field matching the constructor's
        // type.
        if (type == 1)
            this.objList = (List<InviteHistory>) objList;
        else
            this.inviteList = (List<DistributionMsg>) objList;
        notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // New rows inflate the layout and cache their views in a holder. Recycled rows reuse that
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_object_list, parent, false);
            hold = new ViewHold();
            hold.yq_object_fragemnt_adapter_img = (RoundedImageView) convertView.findViewById(R.id.yq_object_fragemnt_adapter_img);
            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.yq_object_fragemnt_adapter_time = (TextView) convertView.findViewById(R.id.yq_object_fragemnt_adapter_time);
            hold.yq_object_fragemnt_adapter_jf = (TextView) convertView.findViewById(R.id.yq_object_fragemnt_adapter_jf);
            hold.yq_object_fragemnt_adapter_type = (TextView) convertView.findViewById(R.id.yq_object_fragemnt_adapter_type);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        if (type == 1) {
            InviteHistory entity = objList.get(position);
            ImageLoader.getInstance().displayImage(entity.getInviteUserImg(), hold.yq_object_fragemnt_adapter_img, MyApplication.option());
            // An 11-character name made only of digits is masked. For example, 12345678901 becomes
            // substring(0,3) "123" + "****" + substring(7,11) "8901", giving 123****8901.
            if (entity.getInviteUserNickName().length() == 11) {
                boolean check = true;
                String checkPhone = "0123456789";
                for (int i = 0; i < 11; i++) {
                    String str = entity.getInviteUserNickName().substring(i, i + 1);
                    // At the first non-digit character the name is shown as it is, and the masking
                    // step is skipped.
                    if (!checkPhone.contains(str)) {
                        hold.tv_name.setText(entity.getInviteUserNickName());
                        check = false;
                        break;
                    }
                }
                if (check) {
                    String phoneText = entity.getInviteUserNickName().substring(0, 3) + "****" + entity.getInviteUserNickName().substring(7, 11);
                    hold.tv_name.setText(phoneText);
                }
            } else {
                hold.tv_name.setText(entity.getInviteUserNickName());
            }
            hold.yq_object_fragemnt_adapter_time.setText(Utils.stampToTime(entity.getInviteTime()));
            // Visibility is set on every bind because rows are recycled between the two modes.
            // Invite rows hide the amount view.
            hold.yq_object_fragemnt_adapter_jf.setVisibility(View.GONE);
            hold.yq_object_fragemnt_adapter_type.setVisibility(View.VISIBLE);
            // An isLogin of 0 means registered but not yet logged in. Any other value shows
            // registration and login as done.
            if (entity.getIsLogin() == 0) {
                hold.yq_object_fragemnt_adapter_type.setText("注册成功，等待登录");
            } else {
                hold.yq_object_fragemnt_adapter_type.setText("注册登录成功");
            }
        } else {
            DistributionMsg entity = inviteList.get(position);
            ImageLoader.getInstance().displayImage(entity.getInviteUserImg(), hold.yq_object_fragemnt_adapter_img, MyApplication.option());

            // Same digit check and masking as the invite branch, applied to the sender name.
            if (entity.getFromUserName().length() == 11) {
                boolean check = true;
                String checkPhone = "0123456789";
                for (int i = 0; i < 11; i++) {
                    String str = entity.getFromUserName().substring(i, i + 1);
                    if (!checkPhone.contains(str)) {
                        hold.tv_name.setText(entity.getFromUserName());
                        check = false;
                        break;
                    }
                }
                if (check) {
                    String phoneText = entity.getFromUserName().substring(0, 3) + "****" + entity.getFromUserName().substring(7, 11);
                    hold.tv_name.setText(phoneText);
                }
            } else {
                hold.tv_name.setText(entity.getFromUserName());
            }
            hold.yq_object_fragemnt_adapter_time.setText(Utils.stampToTime(entity.getCreateTime()));
            hold.yq_object_fragemnt_adapter_jf.setVisibility(View.VISIBLE);
            hold.yq_object_fragemnt_adapter_type.setVisibility(View.VISIBLE);
            // Type 1 is an amount in yuan with decimals. Any other type is shown as whole points.
            if (entity.getType() == 1){//返现
                hold.yq_object_fragemnt_adapter_jf.setText("+" + Utils.getDecimal(entity.getDistriNum()) + " 元");
            }else {
                hold.yq_object_fragemnt_adapter_jf.setText("+" + Utils.getNoDecimal(entity.getDistriNum()) + " 积分");
            }

            // getTransactionLog must return a non-null log, because its content is read directly.
            hold.yq_object_fragemnt_adapter_type.setText(entity.getTransactionLog().getContent());
        }


        return convertView;
    }

    class ViewHold {
        private TextView tv_name;
        private RoundedImageView yq_object_fragemnt_adapter_img;
        private TextView yq_object_fragemnt_adapter_time;
        private TextView yq_object_fragemnt_adapter_jf;
        private TextView yq_object_fragemnt_adapter_type;
    }

}
