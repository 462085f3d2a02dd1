/*
 * Shows balance options in a RecyclerView where one row at a time is highlighted. lastPressIndex
 * is shared between the adapter and its row holders. A row click stores the clicked position and
 * calls notifyDataSetChanged so every visible row rebinds. Each row's setData then compares its
 * own position with that index to pick selected or normal colours. The click is forwarded to the
 * listener set through setItemClickListener, which onBindViewHolder hands to every holder on each
 * bind.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.BalanceActivity;
import com.fennoria.hongfuhome.entity.base.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.BaseViewHolder> {

	private Activity mContext;
	private InputMethodManager mInputMethodManager;
	private MyItemClickListener mItemClickListener;
	/**
	 * Index of the highlighted row; because it starts at 0, the first row is highlighted before
	 * any click.
	 */
	private int lastPressIndex = 0;

	private List<ItemModel> list = new ArrayList<>();

	/**
	 * The list reference is kept as given, and a null or empty list produces zero items through
	 * getItemCount.
	 */
	public BalanceAdapter(BalanceActivity activity, List<ItemModel> list) {
		this.mContext = activity;
		this.mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.list = list;

	}

	public void replaceAll(ArrayList<ItemModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type gets the same OneViewHolder layout, and viewType is not consulted.
		return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.balance_activity_recylerview_one, parent, false));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		if (list != null && list.size() > 0) {
			// The data and hd values of the ItemModel feed the two text lines. The listener is
			// attached here, so a listener set after binding reaches each row only on that row's
			// next bind.
			holder.setData(list.get(position).data, list.get(position).hd);
			holder.ItemClickListener(mItemClickListener);
		}
	}

	public int getItemViewType(int position) {
		// Reports the ItemModel type, which only affects how RecyclerView pools holders, since
		// holder creation ignores it.
		return list.get(position).type;
	}

	@Override
	public int getItemCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	public class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Does nothing in the base holder; subclasses override it to fill their views.
		 */
		void setData(Object data, Object hd) {
		}

		public MyItemClickListener mListener;

		void ItemClickListener(MyItemClickListener listener) {
			this.mListener = listener;
		}

	}

	private class OneViewHolder extends BaseViewHolder {
		public OneViewHolder(View itemView) {
			super(itemView);
			this.tv1 = (TextView) itemView.findViewById(R.id.balance_activity_recylerview_tv1);
			this.tv2 = (TextView) itemView.findViewById(R.id.balance_activity_recylerview_tv2);
			this.balance_activity_recylerview_lin = (LinearLayout) itemView.findViewById(R.id.balance_activity_recylerview_lin);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The highlight index is updated and a full rebind is requested before the
					// listener is called with the same position.
					int position = getAdapterPosition();
					lastPressIndex = position;
					notifyDataSetChanged();
					if (mListener != null) {
						mListener.onItemClick(position, v);
					}
				}
			});
		}

		private TextView tv1;
		private TextView tv2;
		private LinearLayout balance_activity_recylerview_lin;

		@Override
		void setData(Object data, Object hd) {
			// data and hd are cast to String. When data is non-null, hd must be non-null too,
			// because equals is called on it. An empty hd hides the second line with GONE so the
			// row collapses around the first.
			if (data != null) {
				String dataText = (String) data;
				tv1.setText(dataText);
				String hdText = (String) hd;
				tv2.setText(hdText);
				if (hdText.equals("")) {
					tv2.setVisibility(View.GONE);
				} else {
					tv2.setVisibility(View.VISIBLE);
				}
				// The selected row shows both texts in white on a lime background. Any other row
				// shows the first text in six6 and the second in lime over the
				// balance_activity_recylerview_tv_bg1 drawable. Both branches set every property,
				// so recycled holders never keep a previous row's style.
				if (getAdapterPosition() == lastPressIndex) {
					tv1.setSelected(true);
					tv1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
					tv2.setSelected(true);
					tv2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
					balance_activity_recylerview_lin.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lime));
				} else {
					tv1.setSelected(false);
					tv1.setTextColor(ContextCompat.getColor(mContext, R.color.six6));
					tv2.setSelected(false);
					tv2.setTextColor(ContextCompat.getColor(mContext, R.color.lime));
					balance_activity_recylerview_lin.setBackground(mContext.getDrawable(R.drawable.balance_activity_recylerview_tv_bg1));
				}
			}
		}
	}

	public interface MyItemClickListener {
		/**
		 * 点击事件
		 * 
		 * @param position
		 */
		public void onItemClick(int position, View v);
	}

	public void setItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}
}
