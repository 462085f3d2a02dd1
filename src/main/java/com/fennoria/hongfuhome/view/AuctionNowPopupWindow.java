/*
 * Shows a full-screen bid-entry popup over an activity: the constructor fills in the start price
 * or current top bid, the user's points, and a title and notice chosen by type. On confirm, the
 * typed bid is checked in order as non-empty and non-zero, a multiple of 100, above the top bid
 * (and at least the start price when the top bid is "0"), and within the points; the first failure
 * shows a toast. A valid bid is announced by writing the "confirm_bid" mark and posting the bid on
 * EventBus, then the window closes.
 */
package com.fennoria.hongfuhome.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

public class AuctionNowPopupWindow extends PopupWindow implements View.OnClickListener {
	private Activity activity;

	private RelativeLayout rl;
	private TextView tv_title;
	private TextView tv_current_top_bid;
	private TextView tv_point;
	private TextView tv_notice;
	private TextView tv_cancel;
	private TextView tv_confirm_bid;
	private EditText et_bid;

	private String currentTopBid;
	private String startPrice;
	private String point;
	private String type;

	/**
	 * rl is registered as a click target too, but onClick has no case for its id, so tapping it
	 * does nothing.
	 */
	private void init(View v) {
		rl = (RelativeLayout)v.findViewById(R.id.rl);
		rl.setOnClickListener(this);
		tv_title = (TextView)v.findViewById(R.id.tv_title);
		tv_current_top_bid = (TextView)v.findViewById(R.id.tv_current_top_bid);
		tv_point = (TextView)v.findViewById(R.id.tv_point);
		tv_notice = (TextView)v.findViewById(R.id.tv_notice);
		tv_cancel = (TextView)v.findViewById(R.id.tv_cancel);
		tv_confirm_bid = (TextView)v.findViewById(R.id.tv_confirm_bid);
		tv_cancel.setOnClickListener(this);
		tv_confirm_bid.setOnClickListener(this);
		et_bid = (EditText)v.findViewById(R.id.et_bid);
	}


	public AuctionNowPopupWindow(Activity activity, String currentTopBid, String startPrice, String point, String type) {
		super();
		View v = LayoutInflater.from(activity).inflate(R.layout.popupwindow_auction_now, null);
		setContentView(v);
		// Must run before the field and text setup below, which dereference the views it binds.
		init(v);
		this.activity = activity;
		this.currentTopBid = currentTopBid;
		this.startPrice = startPrice;
		this.point = point;
		this.type = type;

		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		// mutate() gives this view its own drawable state, so making it fully transparent does not
		// change other views sharing the same background resource.
		rl.getBackground().mutate().setAlpha(0);

		if ("0".equals(currentTopBid)) {
			tv_current_top_bid.setText("起拍价：" + startPrice + "，每次加价为100整数倍");
		} else {
			tv_current_top_bid.setText("当前最高出价：" + currentTopBid + "，每次加价为100整数倍");
		}
		tv_point.setText(point);

		// Any other type leaves the title and notice text as the layout defines them.
		if ("auction_now".equals(type)) {
			tv_title.setText("立即竞拍");
			tv_notice.setText("ps：出价后，系统将锁定余额，若竞拍成功，将直接扣除，若竞拍失败，余额自动返还");
		} else if ("continue_bid".equals(type)) {
			tv_title.setText("继续出价");
			tv_notice.setText("ps：继续出价，会自动取消您的上次出价，重新进行出价");
		}
	}

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				dismiss();
				break;
			case R.id.tv_confirm_bid:
				String bid = et_bid.getText().toString().trim();
				if (!TextUtils.isEmpty(bid) && Utils.parseLongOrZero(bid) != 0) {
					if (Long.parseLong(bid) % 100 == 0) {
						// Example: top bid "0" and start price 500 reject 400 but accept 500; top
						// bid 800 rejects 800 and accepts 900.
						if (Long.parseLong(bid) > Long.parseLong(currentTopBid)
								&& (!"0".equals(currentTopBid) || Long.parseLong(bid) >= Long.parseLong(startPrice))) {
							if (Long.parseLong(bid) <= Long.parseLong(point)) {
								SharedPreferencesUtil.putString(activity, "mark", "type", "confirm_bid");
								EventBus.getDefault().post(new String[]{bid});
								dismiss();
							} else {
								Toast.makeText(activity, "积分不足！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(activity, "出价应大于当前最高出价", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "出价为100整数倍", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "出价为100整数倍", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
