/*
 * Shows OpenedCity entries as one text row each, inflated from item_opened_city_list. A row view
 * handed back for reuse is refilled on every call. The list is kept by reference, so changes to it
 * show after notifyDataSetChanged.
 */
package com.fennoria.hongfuhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.bean.OpenedCity;

import java.util.List;

/**
 * Opened cities by name; the selected one is shown in green.
 */
public class OpenedCityListAdapter extends BaseAdapter {
    private Context context;
    private List<OpenedCity> listOpenedCitys;

    public OpenedCityListAdapter(Context context, List<OpenedCity> listOpenedCitys) {
        this.context = context;
        this.listOpenedCitys = listOpenedCitys;
    }

    @Override
    public int getCount() {
        return listOpenedCitys.size();
    }

    @Override
    public Object getItem(int position) {
        return listOpenedCitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the city, when the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no reused row is given; attachToRoot false takes the parent's layout
        // params without adding the view twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_opened_city_list, parent, false);
        }
        // The TextView is looked up on every call, since no holder caches it.
        TextView tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
        OpenedCity openedCity = listOpenedCitys.get(position);
        tv_city_name.setText(openedCity.getName());
        // Both branches set a colour, so a reused row that showed the selected city in green goes
        // back to #333333.
        tv_city_name.setTextColor(Color.parseColor(openedCity.isSelected() ? "#0bc90b" : "#333333"));
        return convertView;
    }
}
