/*
 * Shows a fixed count of six rows that are not backed by any data list. Every row shows the same
 * fixed title through MyTextView.setSpecifiedTextsColor, which is given the name and the six9
 * colour. The icon shown depends only on the row position: the first three rows show one image
 * view and the rest show the other.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.view.textview.MyTextView;

public class SearchRecordGoodsFragmentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Passed unchanged to setSpecifiedTextsColor for every row, together with the fixed title and
     * the six9 colour.
     */
    private String name;
    public SearchRecordGoodsFragmentAdapter(Context context, String name) {
        this.context = context;
        this.name=name;
    }

    @Override
    public int getCount() {
        // The row count is always six, whatever name holds.
        return 6;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHold viewHold = null;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.search_record_goods_fragment_adapter, viewGroup, false);
            viewHold = new ViewHold();
            viewHold.search_record_goods_fragment_adapter_img = (ImageView)view.findViewById(R.id.search_record_goods_fragment_adapter_img);
            viewHold.search_record_goods_fragment_adapter_fdj = (ImageView)view.findViewById(R.id.search_record_goods_fragment_adapter_fdj);
            viewHold.search_record_goods_fragment_adapter_title = (MyTextView)view.findViewById(R.id.search_record_goods_fragment_adapter_title);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        // Positions 0 to 2 show the img view and 3 to 5 show the fdj view; both views are set on
        // every bind because rows are recycled.
        if(position<3){
            viewHold.search_record_goods_fragment_adapter_fdj.setVisibility(View.GONE);
            viewHold.search_record_goods_fragment_adapter_img.setVisibility(View.VISIBLE);
        }else{
            viewHold.search_record_goods_fragment_adapter_fdj.setVisibility(View.VISIBLE);
            viewHold.search_record_goods_fragment_adapter_img.setVisibility(View.GONE);
        }
        // The title text is the same literal for all six rows; only name and the colour are passed
        // in from outside.
        viewHold.search_record_goods_fragment_adapter_title.setSpecifiedTextsColor("[元旦]海南三亚双飞5日游",name,context.getResources().getColor(R.color.six9));
        return view;
    }

    class ViewHold {
     ImageView search_record_goods_fragment_adapter_img;
     ImageView search_record_goods_fragment_adapter_fdj;
    MyTextView search_record_goods_fragment_adapter_title;
    }
}
