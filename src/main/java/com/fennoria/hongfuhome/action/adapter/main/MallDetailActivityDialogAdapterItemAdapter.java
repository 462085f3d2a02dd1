/*
 * Renders a list of strings as cells and highlights at most one of them, the one whose position
 * equals index. The highlighted cell uses white text and the yxz drawable, while the others use
 * the six9 colour and the wxz drawable. setIndex moves the highlight and redraws every cell.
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

public class MallDetailActivityDialogAdapterItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> valueList;
    /**
     * -1 means no cell is highlighted; any index outside 0 to size-1 also highlights none.
     */
    private int index=-1;

    public MallDetailActivityDialogAdapterItemAdapter(Context context, List<String> valueList2) {
        this.context = context;
        this.valueList = valueList2;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHold viewHold = null;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.mall_detail_activity_dialog_adapter_item_adapter, viewGroup, false);
            viewHold = new ViewHold();
            viewHold.mall_detail_activity_dialog_adapter_item_tname = (TextView) view
                    .findViewById(R.id.mall_detail_activity_dialog_adapter_item_tname);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        String entity = valueList.get(position);
        viewHold.mall_detail_activity_dialog_adapter_item_tname
                .setText(entity);
        // Both branches set the colour and background, so a recycled cell never keeps an earlier
        // highlight.
        if (index == position) {
            viewHold.mall_detail_activity_dialog_adapter_item_tname.setTextColor(context.getResources().getColor(R.color.white));
            viewHold.mall_detail_activity_dialog_adapter_item_tname.setBackground(context.getResources().getDrawable(R.mipmap.yxz));
        } else {
            viewHold.mall_detail_activity_dialog_adapter_item_tname.setTextColor(context.getResources().getColor(R.color.six9));
            viewHold.mall_detail_activity_dialog_adapter_item_tname.setBackground(context.getResources().getDrawable(R.mipmap.wxz));
        }
        return view;
    }

    class ViewHold {
        TextView mall_detail_activity_dialog_adapter_item_tname;
    }

    /**
     * Only one index is held, so for example setIndex(2) after setIndex(0) moves the highlight
     * from the first cell to the third.
     */
    public void setIndex(int index) {
        this.index = index;
        this.notifyDataSetChanged();
    }
}
