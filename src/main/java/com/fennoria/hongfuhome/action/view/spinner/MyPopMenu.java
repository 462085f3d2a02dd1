/*
 * Builds a full-screen popup holding a grid of option strings and shows it below an anchor view.
 * Tapping an item marks it selected in the adapter, reports its position through PopListener and
 * closes the popup. Tapping the empty area or the up arrow just closes it. The adapter's selection
 * starts at item 0 and can be moved with setSelected.
 */
package com.fennoria.hongfuhome.action.view.spinner;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.main.ActionDialogAdapterItemAdapter;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MyPopMenu {

    private PopupWindow popupWindow;
    private Context context;

    private ArrayList<String> itemList;

    ActionDialogAdapterItemAdapter mallDetailActivityDialogAdapter;
    MyGridView gridView;
    List<String> list;
    LinearLayout ll_empty;
    PopListener listener;

    /**
     * Inflates the layout and wires every listener once. The click listeners read popupWindow only
     * when fired, and by then the constructor has assigned it.
     */
    public MyPopMenu(Context context, final List<String> list, PopListener listener) {
        this.context = context;
        this.itemList = new ArrayList<String>(5);

        View view = LayoutInflater.from(context).inflate(R.layout.main_fragment_popmenu_activity, null);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        gridView = (MyGridView) view.findViewById(R.id.action_activity_dialog_adapter_gridview);
        mallDetailActivityDialogAdapter =
                new ActionDialogAdapterItemAdapter(context, list);
        gridView.setAdapter(mallDetailActivityDialogAdapter);
        gridView.setHorizontalSpacing(35);
        gridView.setVerticalSpacing(35);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mallDetailActivityDialogAdapter.setIndex(position);
                // With no listener, the selection still moves but the popup stays open.
                if (listener != null){
                    listener.typeSelect(position);
                    popupWindow.dismiss();
                }
            }
        });

        mallDetailActivityDialogAdapter.setIndex(0);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The window starts at the full display size; on API 24 and later, showAsDropDown replaces
        // the height.
        popupWindow = new PopupWindow(view, width, height);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        ImageView img_up = (ImageView) view.findViewById(R.id.img_up);
        img_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {

        popupWindow.setOnDismissListener(listener);
    }

    public void showAsDropDown(View parent) {
        // Shows the popup 10 pixels right of the anchor, then enables focus and outside touch.
        // update() applies those settings to the window already on screen.
        showAsDropDown(popupWindow, parent, 10, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * On API 24 and later, the height is cut to the screen area below the anchor's visible bottom
     * edge. For example, a 1920-pixel-high screen and an anchor ending at 300 give the popup 1620.
     * Earlier versions keep the size set at construction.
     */
    public static void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
        // 从 API 24 起，高度限制为锚点下方的可见区域
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            pw.setHeight(h);
            pw.showAsDropDown(anchor, xoff, yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void dismiss() {

        popupWindow.dismiss();
    }

    /**
     * Moves the highlighted item without reporting it to the listener.
     */
    public void setSelected(int index) {

        mallDetailActivityDialogAdapter.setIndex(index);
    }

    public interface PopListener {

        /**
         * Receives the position of the tapped grid item.
         */
        void typeSelect(final int which);
    }
}
