/*
 * Serves one of two row kinds from a shared layout, chosen by the type given to the constructor: 1
 * shows InviteHistory entries as invited users with their login state, any other value shows
 * DistributionMsg entries as earnings. The constructor and setData each assign only the list
 * matching the type, and getCount and getView read only that list, so the other stays null. Rows
 * are recycled through the ViewHold tag, and getView sets the visibility of both optional text
 * lines on each bind.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.DistributionMsg;
import com.fennoria.hongfuhome.entity.result.InviteHistory;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YQFragmentAdapter extends BaseAdapter {

	private List<InviteHistory> objList;
	private List<DistributionMsg> inviteList;
	private Context context;
	private int type;

	/**
	 * obj must be a list of the element type that type selects; the cast is unchecked, so a list
	 * of the wrong type only fails when getView reads an element.
	 */
	public YQFragmentAdapter(Context context, int type,
			Object obj) {
		this.context = context;
		this.type = type;
		if (type == 1) {
			objList = (List<InviteHistory>) obj;
		} else {
			inviteList = (List<DistributionMsg>) obj;
		}

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter shows no rows until a list is supplied.
		int count = 0;
		if (type == 1) {
			if (objList != null) {
				count = objList.size();
			}
		} else {
			if (inviteList != null) {
				count = inviteList.size();
			}
		}
		return count;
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
	 * The int argument is ignored; the constructor's type decides which list the object replaces.
	 */
	public void setData(int i, Object objList) {
		if (type == 1) {
			this.objList = (List<InviteHistory>) objList;
		} else {
			this.inviteList = (List<DistributionMsg>) objList;
		}
		notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yq_object_fragment_adapter, parent, false);
			hold = new ViewHold();
			hold.yq_object_fragemnt_adapter_img = (RoundedImageView) convertView
					.findViewById(R.id.yq_object_fragemnt_adapter_img);
			hold.yq_object_fragemnt_adapter_name = (TextView) convertView
					.findViewById(R.id.yq_object_fragemnt_adapter_name);
			hold.yq_object_fragemnt_adapter_time = (TextView) convertView
					.findViewById(R.id.yq_object_fragemnt_adapter_time);
			hold.yq_object_fragemnt_adapter_jf = (TextView) convertView
					.findViewById(R.id.yq_object_fragemnt_adapter_jf);
			hold.yq_object_fragemnt_adapter_type = (TextView) convertView
					.findViewById(R.id.yq_object_fragemnt_adapter_type);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		if (type == 1) {
			InviteHistory entity = objList.get(position);
			ImageLoader.getInstance().displayImage(
					entity.getInviteUserImg(),
					hold.yq_object_fragemnt_adapter_img,
					MyApplication.option());
			hold.yq_object_fragemnt_adapter_name.setText(entity
					.getInviteUserNickName());
			hold.yq_object_fragemnt_adapter_time.setText(Utils
					.stampToTime(entity.getInviteTime()));
			// The earnings line is hidden here and shown in the other branch, while the status
			// line shows in both; isLogin 0 means registered but not yet logged in, and any other
			// value means both are done.
			hold.yq_object_fragemnt_adapter_jf.setVisibility(View.GONE);
			hold.yq_object_fragemnt_adapter_type.setVisibility(View.VISIBLE);

			if (entity.getIsLogin() == 0) {
				hold.yq_object_fragemnt_adapter_type.setText("注册成功，等待登录");
			} else {
				hold.yq_object_fragemnt_adapter_type.setText("注册登录成功");
			}

		} else {
			DistributionMsg entity = inviteList.get(position);
			ImageLoader.getInstance().displayImage(
					entity.getInviteUserImg(),
					hold.yq_object_fragemnt_adapter_img,
					MyApplication.option());
			hold.yq_object_fragemnt_adapter_name.setText(entity
					.getFromUserName());
			hold.yq_object_fragemnt_adapter_time.setText(Utils
					.stampToTime(entity.getCreateTime()));
			hold.yq_object_fragemnt_adapter_jf.setVisibility(View.VISIBLE);
			hold.yq_object_fragemnt_adapter_type.setVisibility(View.VISIBLE);
			// DistributionMsg type 1 is a cash reward formatted by getDecimal with 元; any other
			// type is points formatted by getNoDecimal with 积分, both prefixed with a plus sign.
			if (entity.getType() == 1) {
				hold.yq_object_fragemnt_adapter_jf.setText("+"
							+ Utils.getDecimal(entity.getDistriNum()) + " 元");
			} else {
				hold.yq_object_fragemnt_adapter_jf.setText("+"
							+ Utils.getNoDecimal(entity.getDistriNum()) + " 积分");
			}
			// The transaction log is dereferenced without a check, so each DistributionMsg must
			// carry one.
			hold.yq_object_fragemnt_adapter_type.setText(entity
						.getTransactionLog().getContent());

		}

		return convertView;
	}

	/**
	 * Caches the row's image and four text views so either row kind rebinds without findViewById.
	 */
	class ViewHold {
		private RoundedImageView yq_object_fragemnt_adapter_img;
		private TextView yq_object_fragemnt_adapter_name;
		private TextView yq_object_fragemnt_adapter_time;
		private TextView yq_object_fragemnt_adapter_jf;
		private TextView yq_object_fragemnt_adapter_type;
	}
}
