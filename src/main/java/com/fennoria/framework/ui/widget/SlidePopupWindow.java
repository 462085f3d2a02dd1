/*
 * Shows a dropdown popup below an anchor view, with a ListView holding one image per ActionItem.
 * addAction and cleanAction only change mActionItems and mark it dirty, and the adapter is rebuilt
 * from that list on the next show. Tapping a row dismisses the popup first and then passes the
 * matching ActionItem and its position to the OnItemOnClickListener, if one is set.
 */
package com.fennoria.framework.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennoria.framework.utils.MResource;
import com.fennoria.framework.utils.Util;

import java.util.ArrayList;

/**
 * 下滑弹窗
 *
 */
public class SlidePopupWindow extends PopupWindow {

	private ListView lv;
	private Context context;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private int mScreenWidth, mScreenHeight;
	/**
	 * Set by addAction and cleanAction and cleared by populateActions; while it is false, show
	 * keeps the adapter already attached.
	 */
	private boolean mIsDirty;
	/**
	 * Gravity passed to showAtLocation; 0 means no gravity, so the x and y computed in show are
	 * used as given.
	 */
	private int popupGravity = 0;
	
	private OnItemOnClickListener mItemOnClickListener;

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	public SlidePopupWindow(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	
	/**
	 * 构造函数
	 *
	 * @param context 上下文对象
	 * @param width   窗口宽
	 * @param height  窗口高
	 */
	public SlidePopupWindow(Context context, int width, int height) {
		this.context=context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		
		// get device dimension
		mScreenWidth =Util.getScreenWidth(context);
		mScreenHeight =Util.getScreenHeight(context);

		// set width and height
		setWidth(width);
		setHeight(height);

		// A non-null background is what lets this focusable, outside-touchable popup be dismissed
		// by a touch outside it.
		setBackgroundDrawable(new BitmapDrawable());
		// The layout, and in initUI the list id, are looked up by name through MResource, so
		// initUI must run after setContentView.
		setContentView(LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "slide_popup_window"), null));

		initUI();
	}

	/**
	 * 初始化弹窗列表
	 */
	private void initUI() {
		
		lv = (ListView) getContentView().findViewById(MResource.getIdByName(context, "id", "lv1"));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				
				dismiss();

				if (mItemOnClickListener != null) {
					// position indexes mActionItems, the same list the adapter reads from.
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}
	
	/**
	 * 显示弹窗列表界面(在view的下面)
	 *
	 * @param view
	 */
	public void show(View view, int offX, int offY) 
	{
		view.getLocationOnScreen(mLocation);

		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());
		
		if (mIsDirty) {
			populateActions();
		}
		
		double offXpx = Util.dip2px(context,offX);//将dip装换px
		// The popup's left edge is the anchor's centre minus half of offX in pixels, and its top
		// is the anchor's bottom. Example: an anchor at x 100 with width 200 gives centerX 200,
		// and if offX converts to 200 px the popup starts at x 100.
		SlidePopupWindow.this.showAtLocation(view, popupGravity,(int) (mRect.centerX()-offXpx/2),mRect.bottom);


	}

	private void populateActions() 
	{
		mIsDirty = false;

		lv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				// Rows are reused: a recycled ImageView only gets its background and size limits
				// reset.
				ImageView imageView = null;
				if (convertView == null) {
					imageView = new ImageView(context);
				} else {
					imageView = (ImageView) convertView;
				}
				ActionItem actionItem = mActionItems.get(position);
				imageView.setBackgroundDrawable(actionItem.mDrawable);
				
				// These size limits are raw pixel values, not dp.
				imageView.setMinimumWidth(35);
				imageView.setMaxWidth(40);
				imageView.setMinimumHeight(40);
				imageView.setMaxHeight(40);
				
				return imageView;
			}

			// 事件Id
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			// item数目
			@Override
			public int getCount() {
				return mActionItems.size();
			}
		});
	}

	/**
	 * 添加子类项
	 *
	 * @param action
	 */
	public void addAction(ActionItem action) {
		// Null items are ignored and do not mark the list dirty.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	/**
	 * 清除子类项
	 */
	public void cleanAction() {
		// Clearing an already empty list changes nothing, so it does not force a rebuild.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * 根据位置得到指定的ActionItem
	 * 
	 * @param index
	 * @return
	 */
	public ActionItem getActionItem(int index) {
		if (index < 0 || index >= mActionItems.size())
			return null;
		else
			return mActionItems.get(index);
	}

	/**
	 * 设置监听事件
	 *
	 * @param listener
	 */
	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	/**
	 * @ClassName: OnItemOnClickListener
	 * @Description:(监听事件)
	 * 
	 */

	public static interface OnItemOnClickListener {
		public abstract void onItemClick(ActionItem item, int position);
	}
}
