/*
 * Binds a list of Auction beans to rows. Each row shows an avatar and nickname, the amount, the
 * start and top price, the bid count, a status button and, for live auctions, an
 * hours-minutes-seconds countdown. The auction's condition string picks the branch: "0" and "1"
 * show the countdown with a bid button, while "2" and "3" show a finished state. Tapping the bid
 * button stores a mark in shared preferences and posts a String array of row position and action
 * on the default EventBus. The type given at construction only decides whether the first row shows
 * its top divider.
 */
package com.fennoria.hongfuhome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.bean.Auction;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuctionListAdapter extends BaseAdapter {
    private Context context;
    private List<Auction> listAuctions;
    /**
     * List category code; only the values "1" to "5" are checked, and only in getView for row 0.
     */
    private String type;

    public AuctionListAdapter(Context context, List<Auction> listAuctions, String type) {
        this.context = context;
        this.listAuctions = listAuctions;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return listAuctions != null ? listAuctions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 rather than the bean or an id; the bean is
        // reached by position in the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so that the click listener below can reach this row's holder.
        final Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();
            // Inflated with a null parent, so the XML root's layout parameters are not applied.
            // The holder is stored as the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_auction_list, null);

            viewholder.ll_count_down = (LinearLayout) convertView.findViewById(R.id.ll_count_down);
            viewholder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewholder.tv_fu_wa_number = (TextView) convertView.findViewById(R.id.tv_fu_wa_number);
            viewholder.tv_start_price = (TextView) convertView.findViewById(R.id.tv_start_price);
            viewholder.tv_top_price = (TextView) convertView.findViewById(R.id.tv_top_price);
            viewholder.tv_bid_number = (TextView) convertView.findViewById(R.id.tv_bid_number);
            viewholder.tv_auction_status = (TextView) convertView.findViewById(R.id.tv_auction_status);
            viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.tv_finished = (TextView) convertView.findViewById(R.id.tv_finished);
            viewholder.tv_price_type = (TextView) convertView.findViewById(R.id.tv_price_type);
            viewholder.tv_hour_one = (TextView) convertView.findViewById(R.id.tv_hour_one);
            viewholder.tv_minute_one = (TextView) convertView.findViewById(R.id.tv_minute_one);
            viewholder.tv_second_one = (TextView) convertView.findViewById(R.id.tv_second_one);
            viewholder.img_time = (ImageView) convertView.findViewById(R.id.img_time);
            viewholder.img_is_bid = (ImageView) convertView.findViewById(R.id.img_is_bid);
            viewholder.view_top = convertView.findViewById(R.id.view_top);
            viewholder.img_avatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);

            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        Auction auction = listAuctions.get(position);
        // 出价次数为0
        if ("0".equals(auction.getTotalBidAmount())) {
            viewholder.img_is_bid.setImageResource(R.drawable.p_no_bid);
        } else {
            viewholder.img_is_bid.setImageResource(R.drawable.p_top_bid);
        }

        ImageLoader.getInstance().displayImage(auction.getPortrait(), viewholder.img_avatar, MyApplication.options());
        // 若未上榜则显示未上榜，否则显示正常的昵称处理规则
        if (TextUtils.isEmpty(auction.getNickname())) {
            viewholder.tv_nickname.setText("未上榜");
        } else {
            // An 11-character all-digit nickname is masked in the middle, so "12345678901" becomes
            // "123****8901". The first non-digit character stops the scan and the name is shown
            // unchanged.
            if (auction.getNickname().length() == 11) {
                boolean b = false;
                for (int i = 0; i < 11; i++) {
                    String ch = auction.getNickname().substring(i, i + 1);
                    String a = "0123456789";
                    if (!a.contains(ch)) {
                        viewholder.tv_nickname.setText(auction.getNickname());
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    viewholder.tv_nickname.setText(auction.getNickname().substring(0, 3) + "****" + auction.getNickname().substring(7, 11));
                }
            } else {
                viewholder.tv_nickname.setText(auction.getNickname());
            }
        }

        viewholder.tv_fu_wa_number.setText(auction.getAmount() + "个");
        viewholder.tv_start_price.setText(auction.getStartPrice() + "积分");
        // A concluded price of exactly "0" is shown as 无 rather than as 0 积分.
        if ("0".equals(auction.getConcludedPrice())) {
            viewholder.tv_top_price.setText("无");
        } else {
            viewholder.tv_top_price.setText(auction.getConcludedPrice() + "积分");
        }
        viewholder.tv_bid_number.setText("出价次数：" + auction.getTotalBidAmount());

        // A null condition makes this string switch throw NullPointerException. A value other than
        // "0" to "3" matches no case, leaving the status, labels and countdown views as the
        // recycled row last set them.
        switch (auction.getCondition()) {
            case "0": {
                viewholder.tv_auction_status.setText("继续加价");
                viewholder.tv_auction_status.setBackgroundResource(R.drawable.shape_bg_11);
                viewholder.tv_price_type.setText("当前最高出价");
                viewholder.img_time.setVisibility(View.VISIBLE);
                viewholder.tv_time.setVisibility(View.VISIBLE);
                viewholder.tv_finished.setVisibility(View.INVISIBLE);
                // Remaining time is in milliseconds and must parse as a long, or
                // NumberFormatException is thrown. Example: "90061000" gives 90061 seconds, split
                // into 1 day, 1 hour, 1 minute and 1 second.
                long date = Long.parseLong(auction.getRemainTime()) / 1000;
                final int day = (int) (date / 60 / 60 / 24);
                final int hour = (int) (date / 60 / 60 % 24);
                final int min = (int) (date / 60 % 60);
                final int sec = (int) (date % 60);
                viewholder.ll_count_down.setVisibility(View.VISIBLE);

                String dayC;
                // Each part below ten is zero-padded, so 7 becomes "07".
                if (day >= 10) {
                    dayC = day + "";
                } else {
                    dayC = "0" + day;
                }
                String hourC;
                if (hour >= 10) {
                    hourC = hour + "";
                } else {
                    hourC = "0" + hour;
                }
                String minC;
                if (min >= 10) {
                    minC = min + "";
                } else {
                    minC = "0" + min;
                }
                String secC;
                if (sec >= 10) {
                    secC = sec + "";
                } else {
                    secC = "0" + sec;
                }
                // Days are folded into the hour field: 1 day and 1 hour shows 25. Under a day, the
                // padded hour is used.
                viewholder.tv_hour_one.setText((day > 0 ? (day * 24 + hour) + "" : hourC) + "");
                viewholder.tv_minute_one.setText(minC + "");
                viewholder.tv_second_one.setText(secC + "");

                break;
            }
            // Same countdown as case "0", differing only in the button label, which the click
            // handler later reads.
            case "1": {
                viewholder.tv_auction_status.setText("立即竞拍");
                viewholder.tv_auction_status.setBackgroundResource(R.drawable.shape_bg_11);
                viewholder.tv_price_type.setText("当前最高出价");
                long date2 = Long.parseLong(auction.getRemainTime()) / 1000;
                viewholder.img_time.setVisibility(View.VISIBLE);
                viewholder.tv_time.setVisibility(View.VISIBLE);
                viewholder.tv_finished.setVisibility(View.INVISIBLE);
                final int day2 = (int) (date2 / 60 / 60 / 24);
                final int hour2 = (int) (date2 / 60 / 60 % 24);
                final int min2 = (int) (date2 / 60 % 60);
                final int sec2 = (int) (date2 % 60);
                viewholder.ll_count_down.setVisibility(View.VISIBLE);

                String dayC2;
                if (day2 >= 10) {
                    dayC2 = day2 + "";
                } else {
                    dayC2 = "0" + day2;
                }
                String hourC2;
                if (hour2 >= 10) {
                    hourC2 = hour2 + "";
                } else {
                    hourC2 = "0" + hour2;
                }
                String minC2;
                if (min2 >= 10) {
                    minC2 = min2 + "";
                } else {
                    minC2 = "0" + min2;
                }
                String secC2;
                if (sec2 >= 10) {
                    secC2 = sec2 + "";
                } else {
                    secC2 = "0" + sec2;
                }
                viewholder.tv_hour_one.setText((day2 > 0 ? (day2 * 24 + hour2) + "" : hourC2) + "");
                viewholder.tv_minute_one.setText(minC2 + "");
                viewholder.tv_second_one.setText(secC2 + "");

                break;
            }
            // Finished states hide the countdown and clear its digits, since a recycled row may
            // still hold a live auction's values.
            case "2":
                viewholder.tv_auction_status.setText("未成交");
                viewholder.tv_auction_status.setBackgroundResource(R.drawable.shape_bg_17);
                viewholder.tv_price_type.setText("成交价");
                viewholder.img_time.setVisibility(View.INVISIBLE);
                viewholder.tv_time.setVisibility(View.INVISIBLE);
                viewholder.tv_finished.setVisibility(View.VISIBLE);
                viewholder.ll_count_down.setVisibility(View.GONE);

                viewholder.tv_hour_one.setText("");
                viewholder.tv_minute_one.setText("");
                viewholder.tv_second_one.setText("");
                break;
            case "3":
                // Same as case "2" but with the 已成交 label and a different background.
                viewholder.tv_auction_status.setText("已成交");
                viewholder.tv_auction_status.setBackgroundResource(R.drawable.shape_bg_16);
                viewholder.tv_price_type.setText("成交价");
                viewholder.img_time.setVisibility(View.INVISIBLE);
                viewholder.tv_time.setVisibility(View.INVISIBLE);
                viewholder.tv_finished.setVisibility(View.VISIBLE);
                viewholder.ll_count_down.setVisibility(View.GONE);

                viewholder.tv_hour_one.setText("");
                viewholder.tv_minute_one.setText("");
                viewholder.tv_second_one.setText("");
                break;
        }

        // A new listener is set on each bind so that it captures this row's position. The action
        // is chosen from the button's current label text, so changing a label in the switch above
        // breaks the match for its branch. Any other label does nothing.
        viewholder.tv_auction_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("立即竞拍".equals(viewholder.tv_auction_status.getText().toString())){
                    SharedPreferencesUtil.putString(context, "mark", "type", "auction_now");
                    // Both branches write the same "auction_now" mark; only the second array
                    // element tells subscribers whether to bid now or continue bidding.
                    EventBus.getDefault().post(new String[]{""+position, "auction_now"});
                } else if ("继续加价".equals(viewholder.tv_auction_status.getText().toString())){
                    SharedPreferencesUtil.putString(context, "mark", "type", "auction_now");
                    EventBus.getDefault().post(new String[]{""+position, "continue_bid"});
                }
            }
        });
        // Row 0 shows its top divider for types "1" to "3" and hides it for "4" and "5". For any
        // other type, it keeps the recycled row's visibility. Every later row shows the divider.
        if (position == 0) {
            if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                viewholder.view_top.setVisibility(View.VISIBLE);
            } else if ("4".equals(type) || "5".equals(type)) {
                viewholder.view_top.setVisibility(View.GONE);
            }
        } else {
            viewholder.view_top.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    class Viewholder {
        RoundImageView img_avatar;
        TextView tv_nickname;
        TextView tv_fu_wa_number;
        TextView tv_start_price;
        TextView tv_top_price;
        TextView tv_bid_number;
        TextView tv_auction_status;
        TextView tv_time;
        TextView tv_finished;
        TextView tv_price_type;
        TextView tv_hour_one;
        TextView tv_minute_one;
        TextView tv_second_one;
        ImageView img_time;
        ImageView img_is_bid;
        View view_top;
        private LinearLayout ll_count_down;
    }
}
