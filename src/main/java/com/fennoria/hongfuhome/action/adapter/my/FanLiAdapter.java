/*
 * Feeds a list view with rebate history rows, binding each entry's month, type, creation time and
 * amount into a recycled row. The row layout is inflated only for a new row, and its text views
 * are cached in a holder on the view's tag. setData swaps in a new list and triggers a redraw.
 */
package com.fennoria.hongfuhome.action.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.RebateHistory;

import java.util.List;

public class FanLiAdapter extends BaseAdapter {

    private Context context;
    private List<RebateHistory> infoModu;

    public FanLiAdapter(Context context,List<RebateHistory> infoModu) {
        this.context=context;
        this.infoModu=infoModu;

    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return infoModu.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the RebateHistory, so callers read the entry from the
        // list they supplied.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list reference itself. Changes the caller makes to that list later show up
     * on the next redraw.
     */
    public void setData(List<RebateHistory> infoModu){
        this.infoModu=infoModu;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // A null convertView means a new row, so the layout is inflated and its views are looked
        // up once. Reused rows take the cached holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fanli_activity_adapter, parent,false);
            hold = new ViewHold();
            hold.tv_zd_month = (TextView) convertView.findViewById(R.id.tv_zd_month);
            hold.tv_zd_money = (TextView) convertView.findViewById(R.id.tv_zd_money);
            hold.tv_fw = (TextView) convertView.findViewById(R.id.tv_fw);
            hold.tv_sj = (TextView) convertView.findViewById(R.id.tv_sj);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        RebateHistory rebateHistory = infoModu.get(position);

        hold.tv_zd_month.setText(rebateHistory.getMonth()+"月份账单");
        hold.tv_fw.setText(rebateHistory.getType());
        // The creation stamp is shown as month/day and 24-hour time; the conversion is done by
        // Utils.stampToTime.
        hold.tv_sj.setText(Utils.stampToTime(rebateHistory.getCreateTime(),"MM/dd HH:mm"));
        hold.tv_zd_money.setText(Utils.getDecimal(rebateHistory.getAmount())+"元");

        return convertView;
    }

    class ViewHold {
        private TextView tv_zd_month;
        private TextView tv_zd_money;
        private TextView tv_fw;
        private TextView tv_sj;
    }

}
