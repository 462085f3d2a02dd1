/*
 * Lists shipping addresses, one recycled row each, showing name, phone, full address and whether
 * the entry is the default. Edit, delete and set-default taps go to a UserAddressListener as list
 * positions. The caller owns the list and performs the actions.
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
import com.fennoria.hongfuhome.entity.result.ShippingAddress;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {

    private Context context;
    private List<ShippingAddress> infoList;
    private String iamgePath;
    /**
     * May be null. Taps are then ignored.
     */
    private UserAddressListener mListener;

    /**
     * The list is stored by reference and must be non-null, because getCount reads its size
     * directly.
     */
    public MyAddressAdapter(Context context,UserAddressListener listener,List<ShippingAddress> list ) {
        this.context=context;
        this.mListener=listener;
        infoList=list;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the ShippingAddress.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // Inflates and looks up views only for a new row. Recycled rows get their holder back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_address_item, parent,false);
            hold = new ViewHold();

            hold.activity_my_addresss_item_morenimg= (ImageView) convertView.findViewById(R.id.activity_my_addresss_item_morenimg);//默认地址
            hold.activity_my_addresss_item_morentext= (TextView) convertView.findViewById(R.id.activity_my_addresss_item_morentext);
            hold.activity_my_addresss_item_name= (TextView) convertView.findViewById(R.id.activity_my_addresss_item_name);
            hold.activity_my_addresss_item_phone= (TextView) convertView.findViewById(R.id.activity_my_addresss_item_phone);
            hold.activity_my_addresss_item_address= (TextView) convertView.findViewById(R.id.activity_my_addresss_item_address);
            hold.activity_my_addresss_item_editlin= (LinearLayout) convertView.findViewById(R.id.activity_my_addresss_item_editlin);//修改
            hold.activity_my_addresss_item_deletelin= (LinearLayout) convertView.findViewById(R.id.activity_my_addresss_item_deletelin);//删除

            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        // Skips binding when the position is beyond the list's current size.
        if (infoList.size()>position){

            ShippingAddress info=infoList.get(position);

            // A null entry is not bound at all, so no text or click handlers are set for it.
            if (info!=null){

                // Only the string "1" marks the default address. Any other non-null value shows
                // the unselected icon and the set-as-default text. A null value leaves the marker
                // unchanged.
                if (info.getIsDefault()!=null){
                    if (info.getIsDefault().equals("1")){
                        hold.activity_my_addresss_item_morenimg.setImageResource(R.mipmap.user_xz_y);
                        hold.activity_my_addresss_item_morentext.setText("默认地址");
                    }else {
                        hold.activity_my_addresss_item_morenimg.setImageResource(R.mipmap.select_no);
                        hold.activity_my_addresss_item_morentext.setText("设为默认");
                    }

                }
                hold.activity_my_addresss_item_name.setText(info.getName());
                hold.activity_my_addresss_item_phone.setText(info.getPhone());
                // The area detail and the street address are joined with no separator.
                hold.activity_my_addresss_item_address.setText(info.getAreaDetail()+info.getAddress());

                // Handlers are replaced on every bind so they capture this row's position. A
                // recycled row would otherwise report the position it was first bound to.
                hold.activity_my_addresss_item_editlin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener!=null){
                            mListener.setUpdata(position);
                        }
                    }
                });
                hold.activity_my_addresss_item_deletelin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener!=null){
                            mListener.delete(position);
                        }
                    }
                });
                // Only the marker image is given a set-default handler. The text beside it has
                // none here.
                hold.activity_my_addresss_item_morenimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener!=null){
                            mListener.setDefault(position);
                        }
                    }
                });

            }
        }

        return convertView;
    }

    /**
     * Every callback receives a list position, which the caller resolves against its own list.
     */
    public interface UserAddressListener{
        void setUpdata(int position);
        void setDefault(int position);
        void delete(int position);
    }

    class ViewHold {
        private ImageView activity_my_addresss_item_morenimg;
        private TextView activity_my_addresss_item_morentext;
        private TextView activity_my_addresss_item_name;
        private TextView activity_my_addresss_item_phone;
        private TextView activity_my_addresss_item_address;
        private LinearLayout activity_my_addresss_item_editlin;
        private LinearLayout activity_my_addresss_item_deletelin;

    }

}
