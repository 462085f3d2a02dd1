/*
 * Shows a full-width filter panel with three single-choice groups (status with four options, fee
 * with three, and a city list laid out as chips) and reports the choice through EventBus. The
 * constructor inflates the layout, wires the views through init, then paints each group from the
 * positions and City flags it is given. Taps update the three position fields and recolor their
 * group. Reset returns everything to index 0. Confirm writes a preference, syncs the City flags to
 * the chosen city, posts the three positions as strings and dismisses.
 */
package com.fennoria.hongfuhome.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.adapter.CityListAdapter;
import com.fennoria.hongfuhome.bean.City;
import com.fennoria.hongfuhome.utils.ScreenWidthAndHeightUtil;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StatusBarHeight;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A selected option gets green text with p_selected and the others grey #666666 with p_unselected;
 * each tap handler repaints its whole group so only the tapped option looks selected.
 */
public class FiltrateStatusFeeCityPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * ll is the outer container: tapping it dismisses the window, and its background is made fully
     * transparent in the constructor.
     */
    private LinearLayout ll, ll_zero;
    private TextView tv_all_status, tv_not_start, tv_underway, tv_finished, tv_all_fee,
            tv_free, tv_not_free, tv_reset, tv_confirm;

    /**
     * Holds one TextView per City, added in list order, so child index i matches listCitys index
     * i; the chip click, reset and confirm code all rely on that match.
     */
    private FlowLayout flowlayout;

    private Activity activity;
    private CityListAdapter cityListAdapter;
    /**
     * This is the caller's own list reference, not a copy, so the isSelected changes made by reset
     * and confirm are visible to the caller.
     */
    private List<City> listCitys;
    /**
     * Status index 0..3 matching tv_all_status, tv_not_start, tv_underway and tv_finished; sent as
     * the first element of the posted array.
     */
    private int selectedStatusPositon = 0;
    /**
     * Fee index 0..2 matching tv_all_fee, tv_free and tv_not_free; sent as the second element of
     * the posted array.
     */
    private int selectedFeePosition = 0;
    /**
     * Index into listCitys of the chosen chip; it changes on chip taps and reset and is written
     * back to the City flags only on confirm.
     */
    private int selectedCityPosition = 0;

    /**
     * City highlighting comes from each City's isSelected flag, while selectedCityPosition is only
     * stored; if they differ, confirming without tapping a chip selects the city at
     * selectedCityPosition, not the highlighted one.
     */
    public FiltrateStatusFeeCityPopupWindow(final Activity activity, List<City> listCitys, final int selectedStatusPositon,
                                        final int selectedFeePosition, final int selectedCityPosition) {
        // Inflated with a null parent, so the root's own layout_ size attributes are ignored and
        // the window size comes from setWidth and setHeight below.
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_filtrate_status_fee_city, null);
        setContentView(view);
        // init must run before the switches below, because they paint the TextViews that init
        // looks up.
        init(view);

        this.activity = activity;
        this.listCitys = listCitys;
        this.selectedStatusPositon = selectedStatusPositon;
        this.selectedFeePosition = selectedFeePosition;
        this.selectedCityPosition = selectedCityPosition;

        // Paints the status group from the given index; a value outside 0..3 matches no case and
        // leaves the layout's own styling on all four options.
        switch (selectedStatusPositon) {
            case 0:
                tv_all_status.setTextColor(Color.parseColor("#00ff00"));
                tv_all_status.setBackgroundResource(R.drawable.p_selected);
                tv_not_start.setTextColor(Color.parseColor("#666666"));
                tv_not_start.setBackgroundResource(R.drawable.p_unselected);
                tv_underway.setTextColor(Color.parseColor("#666666"));
                tv_underway.setBackgroundResource(R.drawable.p_unselected);
                tv_finished.setTextColor(Color.parseColor("#666666"));
                tv_finished.setBackgroundResource(R.drawable.p_unselected);
                break;
            case 1:
                tv_all_status.setTextColor(Color.parseColor("#666666"));
                tv_all_status.setBackgroundResource(R.drawable.p_unselected);
                tv_not_start.setTextColor(Color.parseColor("#00ff00"));
                tv_not_start.setBackgroundResource(R.drawable.p_selected);
                tv_underway.setTextColor(Color.parseColor("#666666"));
                tv_underway.setBackgroundResource(R.drawable.p_unselected);
                tv_finished.setTextColor(Color.parseColor("#666666"));
                tv_finished.setBackgroundResource(R.drawable.p_unselected);
                break;
            case 2:
                tv_all_status.setTextColor(Color.parseColor("#666666"));
                tv_all_status.setBackgroundResource(R.drawable.p_unselected);
                tv_not_start.setTextColor(Color.parseColor("#666666"));
                tv_not_start.setBackgroundResource(R.drawable.p_unselected);
                tv_underway.setTextColor(Color.parseColor("#00ff00"));
                tv_underway.setBackgroundResource(R.drawable.p_selected);
                tv_finished.setTextColor(Color.parseColor("#666666"));
                tv_finished.setBackgroundResource(R.drawable.p_unselected);
                break;
            case 3:
                tv_all_status.setTextColor(Color.parseColor("#666666"));
                tv_all_status.setBackgroundResource(R.drawable.p_unselected);
                tv_not_start.setTextColor(Color.parseColor("#666666"));
                tv_not_start.setBackgroundResource(R.drawable.p_unselected);
                tv_underway.setTextColor(Color.parseColor("#666666"));
                tv_underway.setBackgroundResource(R.drawable.p_unselected);
                tv_finished.setTextColor(Color.parseColor("#00ff00"));
                tv_finished.setBackgroundResource(R.drawable.p_selected);
                break;
        }

        // Same for the fee group with indices 0..2; for example, 1 highlights tv_free and greys
        // tv_all_fee and tv_not_free.
        switch (selectedFeePosition) {
            case 0:
                tv_all_fee.setTextColor(Color.parseColor("#00ff00"));
                tv_all_fee.setBackgroundResource(R.drawable.p_selected);
                tv_free.setTextColor(Color.parseColor("#666666"));
                tv_free.setBackgroundResource(R.drawable.p_unselected);
                tv_not_free.setTextColor(Color.parseColor("#666666"));
                tv_not_free.setBackgroundResource(R.drawable.p_unselected);
                break;
            case 1:
                tv_all_fee.setTextColor(Color.parseColor("#666666"));
                tv_all_fee.setBackgroundResource(R.drawable.p_unselected);
                tv_free.setTextColor(Color.parseColor("#00ff00"));
                tv_free.setBackgroundResource(R.drawable.p_selected);
                tv_not_free.setTextColor(Color.parseColor("#666666"));
                tv_not_free.setBackgroundResource(R.drawable.p_unselected);
                break;
            case 2:
                tv_all_fee.setTextColor(Color.parseColor("#666666"));
                tv_all_fee.setBackgroundResource(R.drawable.p_unselected);
                tv_free.setTextColor(Color.parseColor("#666666"));
                tv_free.setBackgroundResource(R.drawable.p_unselected);
                tv_not_free.setTextColor(Color.parseColor("#00ff00"));
                tv_not_free.setBackgroundResource(R.drawable.p_selected);
                break;
        }

        // Builds one chip per city in list order; an empty list leaves the flow layout empty.
        for (int i = 0; i < listCitys.size(); i++) {
            // Inflating against flowlayout with attachToRoot false gives the chip layout params
            // fitting flowlayout, while the actual add is left to addView below.
            TextView textview = (TextView) LayoutInflater.from(activity).inflate(R.layout.textview, flowlayout, false);
            textview.setText(listCitys.get(i).getName());
            // The highlight follows each City's own flag, so the chips show whatever flags the
            // caller's list already carries.
            if (listCitys.get(i).isSelected()) {
                textview.setTextColor(Color.parseColor("#00ff00"));
                textview.setBackgroundResource(R.drawable.p_selected);
            } else {
                textview.setTextColor(Color.parseColor("#666666"));
                textview.setBackgroundResource(R.drawable.p_unselected);
            }
            flowlayout.addView(textview);
        }

        // Listeners are added in a second pass over the filled flow layout; j copies i because the
        // anonymous listener can only capture an effectively final value.
        for (int i = 0; i < flowlayout.getChildCount(); i++) {
            final int j = i;
            flowlayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the chips by looping to listCitys.size(), which equals the child
                    // count since one chip was added per city, then highlights chip j. With three
                    // cities and a tap on the third, chips 0 and 1 go grey and chip 2 goes green.
                    for (int i = 0; i < listCitys.size(); i++) {
                        ((TextView) flowlayout.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                        ((TextView) flowlayout.getChildAt(i)).setBackgroundResource(R.drawable.p_unselected);
                    }
                    ((TextView) flowlayout.getChildAt(j)).setTextColor(Color.parseColor("#00ff00"));
                    ((TextView) flowlayout.getChildAt(j)).setBackgroundResource(R.drawable.p_selected);
                    // Only the position is stored here; the City flags stay unchanged until
                    // confirm, so dismissing without confirming keeps the old flags.
                    FiltrateStatusFeeCityPopupWindow.this.selectedCityPosition = j;
                }
            });
        }

        // mutate() gives this view its own drawable state, so setting alpha to 0 does not make
        // other views that share the same background resource transparent.
        ll.getBackground().mutate().setAlpha(0);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Screen height minus status bar height, so the window fills the area below the status
        // bar; for example, a 1920 px screen with a 72 px status bar gives 1848 px.
        setHeight(ScreenWidthAndHeightUtil.getScreenHeight(activity) - StatusBarHeight.getStatusBarHeight(activity));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // An empty BitmapDrawable still counts as a non-null background, which PopupWindow needs
        // before outside touches and the back key can close it.
        setBackgroundDrawable(new BitmapDrawable());
        // Touches outside the window arrive as ACTION_OUTSIDE because outsideTouchable is set.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch closes the window and is consumed by returning true; returning
                // false lets every other touch reach the content views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Looks up each fixed view in the inflated layout and routes its clicks to this class's
     * onClick; the city chips do not exist yet at this point and are wired in the constructor.
     */
    private void init(View view) {
        ll = view.findViewById(R.id.ll);
        ll_zero = view.findViewById(R.id.ll_zero);
        ll.setOnClickListener(this);
        ll_zero.setOnClickListener(this);

        tv_all_status = view.findViewById(R.id.tv_all_status);
        tv_not_start = view.findViewById(R.id.tv_not_start);
        tv_underway = view.findViewById(R.id.tv_underway);
        tv_finished = view.findViewById(R.id.tv_finished);
        tv_all_fee = view.findViewById(R.id.tv_all_fee);
        tv_free = view.findViewById(R.id.tv_free);
        tv_not_free = view.findViewById(R.id.tv_not_free);
        tv_reset = view.findViewById(R.id.tv_reset);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_all_status.setOnClickListener(this);
        tv_not_start.setOnClickListener(this);
        tv_underway.setOnClickListener(this);
        tv_finished.setOnClickListener(this);
        tv_all_fee.setOnClickListener(this);
        tv_free.setOnClickListener(this);
        tv_not_free.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // Empty when found here; the constructor fills it with chips after init returns.
        flowlayout = view.findViewById(R.id.flowlayout);
    }

    /**
     * One handler for all fixed views, keyed on view id; each option case sets its own position
     * field and repaints only its own group, leaving the other groups and the chips unchanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the outer container closes the window without posting anything or changing
            // any City flag.
            case R.id.ll:
                dismiss();
                break;
            // These four status cases paint the same states as the constructor's status switch, so
            // index n here must keep matching case n there.
            case R.id.tv_all_status:
                selectedStatusPositon = 0;
                tv_all_status.setTextColor(Color.parseColor("#00ff00"));
                tv_all_status.setBackgroundResource(R.drawable.p_selected);
                tv_not_start.setTextColor(Color.parseColor("#666666"));
                tv_not_start.setBackgroundResource(R.drawable.p_unselected);
                tv_underway.setTextColor(Color.parseColor("#666666"));
                tv_underway.setBackgroundResource(R.drawable.p_unselected);
                tv_finished.setTextColor(Color.parseColor("#666666"));
                tv_finished.setBackgroundResource(R.drawable.p_unselected);
                break;
            case R.id.tv_not_start:
                selectedStatusPositon = 1;
                tv_all_status.setTextColor(Color.parseColor("#666666"));
                tv_all_status.setBackgroundResource(R.drawable.p_unselected);
                tv_not_start.setTextColor(Color.parseColor("#00ff00"));
                tv_not_start.setBackgroundResource(R.drawable.p_selected);
                tv_underway.setTextColor(Color.parseColor("#666666"));
                tv_underway.setBackgroundResource(R.drawable.p_unselected);
                tv_finished.setTextColor(Color.parseColor("#666666"));
                tv_finished.setBackgroundResource(R.drawable.p_unselected);
                break;
            case R.id.tv_underway:
                selectedStatusPositon = 2;
                tv_all_status.setTextColor(Color.parseColor("#666666"));
                tv_all_status.setBackgroundResource(R.drawable.p_unselected);
                tv_not_start.setTextColor(Color.parseColor("#666666"));
                tv_not_start.setBackgroundResource(R.drawable.p_unselected);
                tv_underway.setTextColor(Color.parseColor("#00ff00"));
                tv_underway.setBackgroundResource(R.drawable.p_selected);
                tv_finished.setTextColor(Color.parseColor("#666666"));
                tv_finished.setBackgroundResource(R.drawable.p_unselected);
                break;
            case R.id.tv_finished:
                selectedStatusPositon = 3;
                tv_all_status.setTextColor(Color.parseColor("#666666"));
                tv_all_status.setBackgroundResource(R.drawable.p_unselected);
                tv_not_start.setTextColor(Color.parseColor("#666666"));
                tv_not_start.setBackgroundResource(R.drawable.p_unselected);
                tv_underway.setTextColor(Color.parseColor("#666666"));
                tv_underway.setBackgroundResource(R.drawable.p_unselected);
                tv_finished.setTextColor(Color.parseColor("#00ff00"));
                tv_finished.setBackgroundResource(R.drawable.p_selected);
                break;
            // The fee cases mirror the constructor's fee switch; tapping tv_not_free, for example,
            // sets 2 and highlights only tv_not_free.
            case R.id.tv_all_fee:
                selectedFeePosition = 0;
                tv_all_fee.setTextColor(Color.parseColor("#00ff00"));
                tv_all_fee.setBackgroundResource(R.drawable.p_selected);
                tv_free.setTextColor(Color.parseColor("#666666"));
                tv_free.setBackgroundResource(R.drawable.p_unselected);
                tv_not_free.setTextColor(Color.parseColor("#666666"));
                tv_not_free.setBackgroundResource(R.drawable.p_unselected);
                break;
            case R.id.tv_free:
                selectedFeePosition = 1;
                tv_all_fee.setTextColor(Color.parseColor("#666666"));
                tv_all_fee.setBackgroundResource(R.drawable.p_unselected);
                tv_free.setTextColor(Color.parseColor("#00ff00"));
                tv_free.setBackgroundResource(R.drawable.p_selected);
                tv_not_free.setTextColor(Color.parseColor("#666666"));
                tv_not_free.setBackgroundResource(R.drawable.p_unselected);
                break;
            case R.id.tv_not_free:
                selectedFeePosition = 2;
                tv_all_fee.setTextColor(Color.parseColor("#666666"));
                tv_all_fee.setBackgroundResource(R.drawable.p_unselected);
                tv_free.setTextColor(Color.parseColor("#666666"));
                tv_free.setBackgroundResource(R.drawable.p_unselected);
                tv_not_free.setTextColor(Color.parseColor("#00ff00"));
                tv_not_free.setBackgroundResource(R.drawable.p_selected);
                break;
            // Reset returns every group to index 0. Unlike a chip tap, it also rewrites the City
            // flags immediately, so the caller's list shows the first city as selected even if the
            // window is then dismissed without confirming.
            case R.id.tv_reset:
                this.selectedStatusPositon = 0;
                this.selectedFeePosition = 0;
                this.selectedCityPosition = 0;
                tv_all_status.setTextColor(Color.parseColor("#00ff00"));
                tv_all_status.setBackgroundResource(R.drawable.p_selected);
                tv_not_start.setTextColor(Color.parseColor("#666666"));
                tv_not_start.setBackgroundResource(R.drawable.p_unselected);
                tv_underway.setTextColor(Color.parseColor("#666666"));
                tv_underway.setBackgroundResource(R.drawable.p_unselected);
                tv_finished.setTextColor(Color.parseColor("#666666"));
                tv_finished.setBackgroundResource(R.drawable.p_unselected);
                tv_all_fee.setTextColor(Color.parseColor("#00ff00"));
                tv_all_fee.setBackgroundResource(R.drawable.p_selected);
                tv_free.setTextColor(Color.parseColor("#666666"));
                tv_free.setBackgroundResource(R.drawable.p_unselected);
                tv_not_free.setTextColor(Color.parseColor("#666666"));
                tv_not_free.setBackgroundResource(R.drawable.p_unselected);

                for (int i = 0; i < listCitys.size(); i++) {
                    listCitys.get(i).setSelected(false);
                }
                // Expects at least one city, and makes the first one the selected city.
                listCitys.get(0).setSelected(true);

                // Repaints the chips using the list size as the chip count, then highlights chip 0
                // to match the flag set above.
                for (int i = 0; i < listCitys.size(); i++) {
                    ((TextView) flowlayout.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                    ((TextView) flowlayout.getChildAt(i)).setBackgroundResource(R.drawable.p_unselected);
                }
                ((TextView) flowlayout.getChildAt(0)).setTextColor(Color.parseColor("#00ff00"));
                ((TextView) flowlayout.getChildAt(0)).setBackgroundResource(R.drawable.p_selected);
                break;
            case R.id.tv_confirm:
                // Both this window and PublishAuctionPopupWindow post a bare String[] on the
                // default EventBus, and each first writes its own value under key "type" in the
                // "mark" preferences; here that write happens before the post.
                SharedPreferencesUtil.putString(activity, "mark",
                        "type", "filtrate_status_fee_city");
                // Leaves only the chosen city flagged, clearing any earlier flags; with four
                // cities and selectedCityPosition 2 the flags become false, false, true, false.
                for (int i = 0; i < listCitys.size(); i++) {
                    listCitys.get(i).setSelected(i == selectedCityPosition);
                }
                // The payload is three decimal strings in the fixed order status, fee, city;
                // status 2, fee 1 and city 0 post {"2","1","0"}.
                EventBus.getDefault().post(new String[]{
                        selectedStatusPositon + "",
                        selectedFeePosition + "",
                        selectedCityPosition + ""
                });
                // Confirm and the container tap are the only onClick cases that close the window;
                // option taps and reset leave it open.
                dismiss();
                break;
        }
    }
}
