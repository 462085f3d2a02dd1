/*
 * Wraps a PopupWindow holding a full-width ListView whose ArrayAdapter is backed by itemList.
 * addItems and setData change that list and then notify the adapter. The click and dismiss
 * listeners are handed straight to the ListView and the PopupWindow, and an item click does not
 * close the popup here.
 */
package com.fennoria.hongfuhome.action.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drop-down list of text choices shown under an anchor view. The item listener gets the position
 * in the order the items were given.
 */
public class PopMenu {
    private final List<String> itemList = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private final PopupWindow popupWindow;

    public PopMenu(Context context) {
        // ArrayAdapter uses itemList itself as its storage, so changes made to itemList show once
        // notifyDataSetChanged runs.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 rows are TextViews. The colour is set again on every bind,
                // recycled rows included.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.parseColor("#333333"));
                return view;
            }
        };
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Adds the items after those already there.
     */
    public void addItems(String[] items) {
        itemList.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all items.
     */
    public void setData(String[] items) {
        // Clearing first means the new items take positions from 0 in the order given.
        itemList.clear();
        addItems(items);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void showAsDropDown(View parent) {
        popupWindow.showAsDropDown(parent);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
