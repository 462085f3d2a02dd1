/*
 * Shows a two-level picker in an alert dialog: a main list of mainData and a sub list showing the
 * row of subData chosen by the main selection. getMyListAlterDialog creates the dialog and stores
 * the data and callback in it and in a static field. SetViewData must follow, because it inflates
 * the layout, wires both lists and selects the first main row. A sub click reports
 * subData[main][sub] with both indices through SubItemClicked, and a click on the background
 * layout cancels the dialog.
 */
package com.fennoria.framework.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.fennoria.framework.adapter.MyDoubleAdapter;
import com.fennoria.framework.adapter.MyDoubleSubAdapter;
import com.fennoria.framework.utils.MResource;

public class MyDoubleListAlterDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	/**
	 * SetViewData reads and writes through this reference, so it acts on the most recently created
	 * dialog.
	 */
	private static MyDoubleListAlterDialog myListAlterDialog = null;
	private Context mContext;
	private MyDobleListView listView, subListView;
	private MyDoubleAdapter myAdapter;
	private MyDoubleSubAdapter subAdapter;
	private SubItemClicked mlistenerClicked = null;
	private String[][] subData = null;// 二级列表数据
	private String[] mainData = null;// 一级列表数据

	public interface SubItemClicked {// 子项的回调函数
		/**
		 * Both click handlers pass the main list index as mX and the sub list index as mY.
		 */
		void onSubItemClicked(String item, int mX, int mY);
	}

	protected MyDoubleListAlterDialog(Context context) {
		super(context);
	}

	protected MyDoubleListAlterDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MyDoubleListAlterDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void SetViewData() {
		View view = View.inflate(mContext,
				MResource.getIdByName(mContext, "layout", "double_list_dialog"), null);
		final Window window = myListAlterDialog.getWindow();
		window.setContentView(view);
		myListAlterDialog.listView = (MyDobleListView) view
				.findViewById(MResource.getIdByName(mContext, "id", "listView"));
		myListAlterDialog.subListView = (MyDobleListView) view
				.findViewById(MResource.getIdByName(mContext, "id", "subListView"));
		/* 一级列表加载数据 */
		myListAlterDialog.myAdapter = new MyDoubleAdapter(
				myListAlterDialog.mContext, mainData);
		myListAlterDialog.listView.setAdapter(myListAlterDialog.myAdapter);
		/* 选定一级列表的第一项 */
		myListAlterDialog.selectDefult();
		/* 选中一级列表的每一项，得到二级列表 */
		myListAlterDialog.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int location, long arg3) {
						/* 改变一级列表项的选中状态 */
						myListAlterDialog.myAdapter
								.setSelectedPosition(location);
						// Rebuilding the row views lets the adapter show the new selected
						// position.
						myListAlterDialog.myAdapter.notifyDataSetInvalidated();
						/* 将选中位置传到SubAdapter中 */
						myListAlterDialog.subAdapter = new MyDoubleSubAdapter(
								myListAlterDialog.mContext,
								myListAlterDialog.subData, location);
						// Each main click builds a new sub adapter for row location of subData, so
						// subData needs a row for every main item.
						myListAlterDialog.subListView
								.setAdapter(myListAlterDialog.subAdapter);
						// The sub listener is replaced on each main click so that it captures the
						// current location; a sub position then indexes subData[location].
						myListAlterDialog.subListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										if (mlistenerClicked != null) {
											mlistenerClicked
													.onSubItemClicked(
															myListAlterDialog.subData[location][position],
															location, position);
										}
									}
								});
					}
				});
		// al_bk must exist in double_list_dialog, or setting the listener fails on null.
		RelativeLayout tmpLo = (RelativeLayout)view.findViewById(MResource.getIdByName(mContext, "id", "al_bk"));
		tmpLo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				myListAlterDialog.cancel();
			}

		});
	}

	public static MyDoubleListAlterDialog getMyListAlterDialog(Context context,
			SubItemClicked lister, String[][] subData, String[] mainData) {
		// Only configures the instance; nothing is inflated until SetViewData runs.
		myListAlterDialog = new MyDoubleListAlterDialog(context);
		myListAlterDialog.mContext = context;
		myListAlterDialog.subData = subData;
		myListAlterDialog.mainData = mainData;
		myListAlterDialog.mlistenerClicked = lister;
		return myListAlterDialog;
	}

	/**
	 * Shows subData[0], so subData needs at least one row. A sub click on it is reported through
	 * SubItemClicked like any other.
	 */
	public void selectDefult() {
		myAdapter.setSelectedPosition(0);// 选中位置为第一个
		myAdapter.notifyDataSetInvalidated();
		subAdapter = new MyDoubleSubAdapter(mContext, subData, 0);
		subListView.setAdapter(subAdapter);
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mlistenerClicked != null) {
					mlistenerClicked.onSubItemClicked(subData[0][position], 0, position);
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		cancel();
	}

	public String[][] getSubData() {
		return subData;
	}

	/**
	 * Main clicks read subData from the static dialog at click time, so data set on that dialog
	 * shows on the next main click.
	 */
	public void setSubData(String[][] subData) {
		this.subData = subData;
	}

	public String[] getMainData() {
		return mainData;
	}

	public void setMainData(String[] mainData) {
		this.mainData = mainData;
	}
}
