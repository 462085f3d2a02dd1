/*
 * Lists travel types as single text rows and marks one of them as selected. The caller moves the
 * mark with setIndext, which redraws the list. getView then colours each row by comparing its
 * position with the stored index.
 */
package com.fennoria.hongfuhome.action.adapter.world;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.entity.result.TypeInfoModel;

import java.util.List;

/**
 * Travel types by name; the row at the index set with setIndext is highlighted.
 */
public class TravelTypeListListViewAdapter extends BaseAdapter {
    private Context context;
    private List<? extends TypeInfoModel> listTravelTypes;
    /**
     * Starts at 0, so the first row is highlighted before setIndext is ever called. An index
     * outside the list highlights no row.
     */
    private int index = 0;

    public TravelTypeListListViewAdapter(Context context, List<? extends TypeInfoModel> listTravelTypes) {
        this.context = context;
        this.listTravelTypes = listTravelTypes;
    }

    public void setIndext(int index) {
        this.index = index;
        // Redraws every visible row, so the old row loses its colours and the new one gains them.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listTravelTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return listTravelTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old colours. Both text and background are set on every call, so
        // a stale highlight never survives reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_travel_type_list, parent, false);
        }
        TextView tv_travel_type_name = (TextView) convertView.findViewById(R.id.tv_travel_type_name);
        tv_travel_type_name.setText(listTravelTypes.get(position).getName());
        boolean selected = position == index;
        tv_travel_type_name.setTextColor(Color.parseColor(selected ? "#0bc90b" : "#333333"));
        tv_travel_type_name.setBackgroundColor(Color.parseColor(selected ? "#ffffff" : "#f2f2f2"));
        return convertView;
    }
}
