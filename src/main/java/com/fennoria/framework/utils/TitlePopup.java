/*
 * Shows a popup menu with four fixed text entries beside an anchor view and reports taps through a
 * listener. Callers add action items with addAction, and show copies the titles of the first four
 * into the entries, so at least four must be added before it is called. Each tap dismisses the
 * popup, then passes the matching item and its index to the listener from setItemOnClickListener,
 * which must be set before any tap.
 */
package com.fennoria.framework.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * @功能描述:评论弹出菜单
 */
public class TitlePopup extends PopupWindow {
	/**
	 * Horizontal gap in pixels between the popup's right edge and the anchor's left edge.
	 */
	protected final int LIST_PADDING = 10;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private boolean mIsDirty;
	private int popupGravity = Gravity.NO_GRAVITY;

	// 点击事件接口
	private OnItemOnClickListener mItemOnClickListener;

	// 点击菜单项集合
	private ArrayList<ActionItemComment> mActionItems = new ArrayList<ActionItemComment>();
	private Context mContext;

	public TitlePopup(Context context) {
		this(context, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public TitlePopup(Context context, int width, int height) {
		mContext = context;
		// Focusable and outside-touchable, together with the non-null background set below, let a
		// touch outside the popup or the back key dismiss it.
		setFocusable(true);
		// 设置触摸
		setTouchable(true);
		setOutsideTouchable(true);
		// 设置弹窗窗体大小
		setWidth(width);
		setHeight(height);
		// 设置背景图
		setBackgroundDrawable(new BitmapDrawable());

		View view = LayoutInflater.from(mContext).inflate(
				MResource.getIdByName(mContext, "layout", "comment_popu"), null);

		// 设置内容视图
		setContentView(view);
		Log.e("", "3333==========" + view.getHeight() + "    "
				+ view.getWidth());
		popu_praise = (TextView) view.findViewById( MResource.getIdByName(mContext, "id", "popu_praise"));
		popu_comment = (TextView) view.findViewById( MResource.getIdByName(mContext, "id", "popu_comment"));
		popu_shoucang = (TextView) view.findViewById( MResource.getIdByName(mContext, "id", "popu_shoucang"));
		popu_jubao = (TextView) view.findViewById( MResource.getIdByName(mContext, "id", "popu_jubao"));

		Util.setTextViewDrawbleLeft(context, MResource.getIdByName(mContext, "drawable", "shoucang"), popu_shoucang,20,20);
		Util.setTextViewDrawbleLeft(context, MResource.getIdByName(mContext, "drawable", "jubao"), popu_jubao,20,20);
		// 设置点击事件
		popu_praise.setOnClickListener(onclick);
		popu_comment.setOnClickListener(onclick);
		popu_jubao.setOnClickListener(onclick);
		popu_shoucang.setOnClickListener(onclick);
	}

	private TextView popu_praise;
	private TextView popu_comment;
	private TextView popu_jubao;
	private TextView popu_shoucang;

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			// Each entry maps to a fixed item index: popu_praise 0, popu_comment 1, popu_jubao 2,
			// popu_shoucang 3; ids are resolved by name on each tap.
			if (v.getId()== MResource.getIdByName(mContext, "id", "popu_comment")) {
				mItemOnClickListener.onItemClick(mActionItems.get(1), 1);
			} else if (v.getId()== MResource.getIdByName(mContext, "id", "popu_praise")) {
				mItemOnClickListener.onItemClick(mActionItems.get(0), 0);
			} else if (v.getId()== MResource.getIdByName(mContext, "id", "popu_shoucang")) {
				mItemOnClickListener.onItemClick(mActionItems.get(3), 3);
			} else if (v.getId()== MResource.getIdByName(mContext, "id", "popu_jubao")) {
				mItemOnClickListener.onItemClick(mActionItems.get(2), 2);
			}
		}
	};

	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight());
		// Titles are refreshed on every show, so items changed through addAction or cleanAction
		// appear the next time; fewer than four items throws here.
		popu_praise.setText(mActionItems.get(0).mTitle);
		popu_comment.setText(mActionItems.get(1).mTitle);
		popu_jubao.setText(mActionItems.get(2).mTitle);
		popu_shoucang.setText(mActionItems.get(3).mTitle);
		Log.e("", "333  " + getHeight());
		Log.e("", "333  " + view.getHeight());
		Log.e("", "333  " + getWidth());
		Log.e("", "333  " + mLocation[1]);
		// Places the popup left of the anchor and centers it vertically on it; e.g. width 300,
		// height 100 and an anchor at (700, 400) with height 40 give x 390 and y 370.
		showAtLocation(view, Gravity.NO_GRAVITY,
				mLocation[0] - getWidth() - LIST_PADDING,
				mLocation[1] - (getHeight() - view.getHeight()) / 2);
	}

	public void addAction(ActionItemComment action) {
		// Null items are ignored, so they never shift the fixed indexes.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void cleanAction() {
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	public ActionItemComment getAction(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}

	/**
	 * @功能描述:设置点击事件接口
	 */
	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.mItemOnClickListener = listener;
	}

	public interface OnItemOnClickListener {
		public void onItemClick(ActionItemComment item, int position);
	}
}
