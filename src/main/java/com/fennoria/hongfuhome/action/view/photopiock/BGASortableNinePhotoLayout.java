/*
 * Shows picked photo paths or URLs as four-column square tiles with 8dp spacing, followed by one
 * add tile. Every tap becomes a Delegate callback, and the list itself is not changed here. The
 * inner adapter reads mData on each getView, so setData and removeItem notify it after changing
 * the list. Images load through Glide, bound to the Activity given to init() when there is one and
 * to the view's Context otherwise.
 */
package com.fennoria.hongfuhome.action.view.photopiock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked photos (local paths or URLs) followed by an "add" tile. Taps on the add tile,
 * on a photo and on a photo's delete mark are handed to the Delegate.
 */
public class BGASortableNinePhotoLayout extends MyGridView {
    /**
     * Holds the photos in display order. getData returns this same list, not a copy, so edits made
     * through it show only after the adapter is next notified.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    private Activity mActivity;
    private final PhotoAdapter mAdapter = new PhotoAdapter();

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int spacing = dp(8);
        setNumColumns(4);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        setAdapter(mAdapter);
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public void setData(List<String> data) {
        // Copies the given list, so later changes to the caller's list do not reach the grid. Null
        // is treated as empty, which leaves only the add tile.
        mData = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        mAdapter.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The position indexes mData, so it must be below getData().size(); the add tile's
        // position is one past the last photo.
        mData.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        // Converts dp to pixels rounded to the nearest pixel, as used for the 8dp spacing and the
        // 20dp delete mark.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more than the photo count, because the last position is always the add tile. An
            // empty list still shows that one tile.
            return mData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add tile has no model and yields null.
            return position < mData.size() ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call builds a fresh tile and ignores convertView, so nothing from an earlier
            // row carries over. Passing the width spec as the height spec makes the tile as tall
            // as it is wide.
            FrameLayout item = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Square tiles.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            // The add tile sits at position mData.size(). Its tap passes the position and the
            // whole list, but no model.
            if (position == mData.size()) {
                TextView add = new TextView(getContext());
                add.setText("+");
                add.setTextSize(30);
                add.setGravity(Gravity.CENTER);
                add.setTextColor(Color.parseColor("#999999"));
                add.setBackgroundColor(Color.parseColor("#eeeeee"));
                item.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData);
                        }
                    }
                });
                return item;
            }
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setBackgroundColor(Color.parseColor("#dddddd"));
            item.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Passing the Activity ties Glide's request to that Activity's lifecycle. Without
            // init(), the view's own Context is used.
            if (mActivity != null) {
                Glide.with(mActivity).load(mData.get(position)).centerCrop().into(photo);
            } else {
                Glide.with(getContext()).load(mData.get(position)).centerCrop().into(photo);
            }
            // Listeners capture this call's position. After notifyDataSetChanged the grid asks for
            // its tiles again, so the captured positions line up with mData once more.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setGravity(Gravity.CENTER);
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(Color.parseColor("#e64340"));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            // The 20dp delete mark sits in the tile's top-end corner over the photo. It has its
            // own click listener, so a tap on it reports a delete and not a photo tap.
            item.addView(delete, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));
            return item;
        }
    }

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }
}
