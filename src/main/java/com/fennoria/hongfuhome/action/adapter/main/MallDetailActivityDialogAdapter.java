/*
 * Shows one row per ProductValues, with its name and a grid of its string values built by
 * MallDetailActivityDialogAdapterItemAdapter. The chosen value in each row is kept in
 * selectedIndexes, keyed by the row position. A click updates the inner highlight, stores the
 * choice and reports row position, value index and value text to the DailogListener. Rebinding a
 * row reads selectedIndexes again, so the highlight survives scrolling even though each bind
 * creates a new inner adapter.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;
import com.fennoria.hongfuhome.entity.result.ProductValues;

import java.util.List;

public class MallDetailActivityDialogAdapter extends BaseAdapter {

    private Context context;
    private List<ProductValues> styleList;
    /**
     * May be null; clicks then still update and record the selection.
     */
    private DailogListener mListener;
    /**
     * Maps row position to selected value index. Rows with no entry read as 0 when bound.
     */
    private SparseIntArray selectedIndexes = new SparseIntArray();

    public MallDetailActivityDialogAdapter(Context context,
                                           DailogListener listener, List<ProductValues> styleList) {
        this.context = context;
        this.styleList = styleList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return styleList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new inner adapter is created each time a row is bound. The earlier choice in that row is
     * kept and restored on the new adapter.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHold viewHold = null;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.mall_detail_activity_dialog_adapter, viewGroup, false);
            viewHold = new ViewHold();
            viewHold.mall_detail_activity_dialog_adapter_gridview = (MyGridView) view
                    .findViewById(R.id.mall_detail_activity_dialog_adapter_gridview);
            viewHold.mall_detail_activity_dialog_adapter_tname = (TextView) view
                    .findViewById(R.id.mall_detail_activity_dialog_adapter_tname);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        final ProductValues entity = styleList.get(position);
        viewHold.mall_detail_activity_dialog_adapter_tname.setText(entity
                .getName());
        // The new inner adapter starts with no highlighted cell until setIndex runs below.
        final MallDetailActivityDialogAdapterItemAdapter mallDetailActivityDialogAdapter = new MallDetailActivityDialogAdapterItemAdapter(
                context, entity.getValue());
        viewHold.mall_detail_activity_dialog_adapter_gridview
                .setAdapter(mallDetailActivityDialogAdapter);
        viewHold.mall_detail_activity_dialog_adapter_gridview
                .setHorizontalSpacing(35);
        viewHold.mall_detail_activity_dialog_adapter_gridview
                .setVerticalSpacing(35);
        viewHold.mall_detail_activity_dialog_adapter_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int Gposition, long id) {
                        mallDetailActivityDialogAdapter.setIndex(Gposition);
                        // Recorded under the outer row position captured by the final parameter,
                        // so a later rebind of this row restores the same cell.
                        selectedIndexes.put(position, Gposition);
                        if (mListener != null) {
                            String productValues = entity.getValue()
                                    .get(Gposition);
                            // The value index is passed as a string. For example, clicking the
                            // third value of row 1 reports (1, "2", that value's text).
                            mListener.onClickListener(position, Gposition + "", productValues);
                        }
                    }
                });
        // A row that was never clicked gets index 0, so its first value is highlighted, but the
        // listener is not called for that default.
        mallDetailActivityDialogAdapter.setIndex(selectedIndexes.get(position, 0));
        return view;
    }

    class ViewHold {
        MyGridView mall_detail_activity_dialog_adapter_gridview;
        TextView mall_detail_activity_dialog_adapter_tname;
    }

    /**
     * Callback for a value click: row position, value index as text, and the clicked value.
     */
    public interface DailogListener {

        void onClickListener(int Vposition, String Gposition,
                             String attributeValue);

    }


}
