// Stand-in for com.hjm.bottomtabbar.BottomTabBar (not the real library, which no registry serves):
// a small working replacement with only the members this app calls. The view holds the fragment
// area on top and a row of tabs (icon over label) at the bottom; tapping a tab shows its fragment
// and hides the others, through the support FragmentManager given to init. Built in code, no res/.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar extends LinearLayout {

    /** Fixed id of the fragment area, so that fragments restored after a re-creation find it. */
    private static final int CONTAINER_ID = 0x00b7ab01;
    private static final String TAG_PREFIX = "bottomtabbar:";

    public interface OnTabChangeListener {
        void onTabChange(int position, String name);
    }

    private final FrameLayout container;
    private final View divider;
    private final LinearLayout tabRow;
    private final List<Tab> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabChangeListener listener;
    private int current = -1;
    private float imgWidth = 60, imgHeight = 60;
    private float fontSizeSp = 12;
    private float paddingTop = 10, paddingMiddle = 5, paddingBottom = 10;
    private int selectedColor = Color.BLACK, unselectedColor = Color.GRAY;

    private static class Tab {
        String name;
        int selectedRes, unselectedRes;
        Class<? extends Fragment> fragmentClass;
        LinearLayout view;
        ImageView image;
        TextView label;
    }

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(CONTAINER_ID);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomTabBar init(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    /** Icon size in pixels. */
    public BottomTabBar setImgSize(float width, float height) {
        imgWidth = width;
        imgHeight = height;
        for (Tab tab : tabs) styleTab(tab);
        return this;
    }

    /** Label size in sp. */
    public BottomTabBar setFontSize(float sp) {
        fontSizeSp = sp;
        for (Tab tab : tabs) styleTab(tab);
        return this;
    }

    /** Pixels above the icon, between icon and label, and below the label. */
    public BottomTabBar setTabPadding(float top, float middle, float bottom) {
        paddingTop = top;
        paddingMiddle = middle;
        paddingBottom = bottom;
        for (Tab tab : tabs) styleTab(tab);
        return this;
    }

    public BottomTabBar setChangeColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        for (Tab tab : tabs) styleTab(tab);
        return this;
    }

    public BottomTabBar addTabItem(String name, int selectedRes, int unselectedRes, Class<? extends Fragment> fragmentClass) {
        final Tab tab = new Tab();
        tab.name = name;
        tab.selectedRes = selectedRes;
        tab.unselectedRes = unselectedRes;
        tab.fragmentClass = fragmentClass;
        tab.view = new LinearLayout(getContext());
        tab.view.setOrientation(VERTICAL);
        tab.view.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.image = new ImageView(getContext());
        tab.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.label = new TextView(getContext());
        tab.label.setText(name);
        tab.label.setGravity(Gravity.CENTER);
        tab.view.addView(tab.image);
        tab.view.addView(tab.label);
        final int position = tabs.size();
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != current) {
                    select(position);
                    if (listener != null) listener.onTabChange(position, tab.name);
                }
            }
        });
        tabs.add(tab);
        tabRow.addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        styleTab(tab);
        // The first tab is shown as soon as it exists.
        if (current < 0) select(0);
        return this;
    }

    public BottomTabBar setTabBarBackgroundResource(int resId) {
        tabRow.setBackgroundResource(resId);
        return this;
    }

    public BottomTabBar isShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener l) {
        listener = l;
        return this;
    }

    private void styleTab(Tab tab) {
        int index = tabs.indexOf(tab);
        boolean selected = index == current;
        tab.image.setImageResource(selected ? tab.selectedRes : tab.unselectedRes);
        tab.image.setLayoutParams(new LayoutParams((int) imgWidth, (int) imgHeight));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) paddingMiddle;
        tab.label.setLayoutParams(lp);
        tab.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSp);
        tab.label.setTextColor(selected ? selectedColor : unselectedColor);
        tab.view.setPadding(0, (int) paddingTop, 0, (int) paddingBottom);
    }

    private void select(int position) {
        int previous = current;
        current = position;
        if (previous >= 0) styleTab(tabs.get(previous));
        styleTab(tabs.get(position));
        if (fragmentManager == null) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = TAG_PREFIX + position;
        // Every other tab's fragment is hidden, also those restored after a re-creation.
        for (Fragment other : fragmentManager.getFragments()) {
            if (other != null && other.getTag() != null && other.getTag().startsWith(TAG_PREFIX)
                    && !tag.equals(other.getTag()) && !other.isHidden()) {
                ft.hide(other);
            }
        }
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f == null) {
            f = Fragment.instantiate(getContext(), tabs.get(position).fragmentClass.getName());
            ft.add(CONTAINER_ID, f, tag);
        } else {
            ft.show(f);
        }
        ft.commit();
    }
}
