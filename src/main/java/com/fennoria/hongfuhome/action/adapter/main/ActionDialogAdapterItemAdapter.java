/*
 * Adapter for a dialog's list of text choices, with at most one row highlighted. index holds the
 * selected position. setIndex changes it and redraws the list, and getView draws each row in the
 * selected or normal style by comparing its position with index.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;

import java.util.List;

public class ActionDialogAdapterItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * -1 matches no position, so nothing is highlighted until setIndex is called.
     */
    private int index = -1;

    private List<String> valueList ;

    public ActionDialogAdapterItemAdapter(Context context, List<String> valueList){
        this.context = context;
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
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
        ViewHold viewHold = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.action_dialog_adapter_item_adapter,parent,false);
            viewHold = new ViewHold();
            viewHold.action_activity_dialog_adapter_item_name = (TextView)convertView.findViewById(R.id.action_activity_dialog_adapter_item_name);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold)convertView.getTag();
        }
        String entity = valueList.get(position);
        viewHold.action_activity_dialog_adapter_item_name.setText(entity);
        // Both branches set the text color and the background, because a recycled row would
        // otherwise keep the highlight of its previous position.
        if(index==position){
            viewHold.action_activity_dialog_adapter_item_name.setTextColor(context.getResources().getColor(R.color.lime));
            viewHold.action_activity_dialog_adapter_item_name.setBackground(context.getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }else{
            viewHold.action_activity_dialog_adapter_item_name.setTextColor(context.getResources().getColor(R.color.six6));
            viewHold.action_activity_dialog_adapter_item_name.setBackground(context.getResources().getDrawable(R.mipmap.action_bg_check_no));
        }
        return convertView;
    }

    /**
     * The position is not range-checked. A value outside the list just leaves every row
     * unhighlighted.
     */
    public void setIndex(int position) {
        index = position;
        notifyDataSetChanged();
    }

    class ViewHold{
        TextView action_activity_dialog_adapter_item_name;
    }

}
