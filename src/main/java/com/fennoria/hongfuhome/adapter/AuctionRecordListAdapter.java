/*
 * Binds AuctionRecord beans to rows showing a day with its high, low and average price, each set
 * as text exactly as the bean holds it. View-holder reuse keeps the four TextViews tagged on each
 * row, so lookups happen only on first inflation.
 */
package com.fennoria.hongfuhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.bean.AuctionRecord;

import java.util.List;

public class AuctionRecordListAdapter extends BaseAdapter {
    private Context context;
    private List<AuctionRecord> listAuctionRecords;


    public AuctionRecordListAdapter(Context context, List<AuctionRecord> listAuctionRecords) {
        this.context = context;
        this.listAuctionRecords = listAuctionRecords;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read without a check.
        return listAuctionRecords.size();
    }

    @Override
    public Object getItem(int position) {
        // Both item and id are simply the position; getView reads the record itself from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching lets the XML root's layout parameters
            // apply, while the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_auction_record_list, parent, false);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_top_price = (TextView) convertView.findViewById(R.id.tv_top_price);
            holder.tv_low_price = (TextView) convertView.findViewById(R.id.tv_low_price);
            holder.tv_average_price = (TextView) convertView.findViewById(R.id.tv_average_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Values are shown unformatted, with no unit or suffix added.
        AuctionRecord auctionRecord = listAuctionRecords.get(position);
        holder.tv_time.setText(auctionRecord.getDaytime());
        holder.tv_top_price.setText(auctionRecord.getHighprice());
        holder.tv_low_price.setText(auctionRecord.getLowprice());
        holder.tv_average_price.setText(auctionRecord.getAveragePrice());

        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_top_price;
        TextView tv_low_price;
        TextView tv_average_price;
    }
}
