/*
 * Full-screen form for listing a quantity of items at a total price. The constructor shows the
 * owned count, and the confirm button checks both fields before posting them as a String[] on
 * EventBus. Cancel dismisses. A failed check shows a toast and returns, leaving the window open
 * with the input intact.
 */
package com.fennoria.hongfuhome.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

public class PublishAuctionPopupWindow extends PopupWindow implements View.OnClickListener {
    private RelativeLayout rl;
    private TextView tv_my_fu_wa, tv_cancel, tv_confirm_publish;

    private Activity activity;
    private String fuWaNumber;

    private EditText et_auction_number, et_auction_total_price;

    private void init(View v) {
        rl = v.findViewById(R.id.rl);
        rl.setOnClickListener(this);

        tv_my_fu_wa = v.findViewById(R.id.tv_my_fu_wa);
        tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_confirm_publish = v.findViewById(R.id.tv_confirm_publish);
        tv_cancel.setOnClickListener(this);
        tv_confirm_publish.setOnClickListener(this);

        et_auction_number = v.findViewById(R.id.et_auction_number);
        et_auction_total_price = v.findViewById(R.id.et_auction_total_price);
    }

    /**
     * fuWaNumber is the owned count as a decimal string; it is shown in the header and later
     * parsed with Long.parseLong as the upper bound for the quantity.
     */
    public PublishAuctionPopupWindow(Activity activity, String fuWaNumber) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popupwindow_publish_auction, null);
        setContentView(v);

        init(v);

        this.activity = activity;
        this.fuWaNumber = fuWaNumber;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        rl.getBackground().mutate().setAlpha(0);

        tv_my_fu_wa.setText("我的福娃：" + this.fuWaNumber + "个");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm_publish:
                // Both inputs are trimmed, so leading or trailing spaces affect neither the checks
                // nor the posted values.
                String auctionNumber = et_auction_number.getText().toString().trim();
                String auctionTotalPrice = et_auction_total_price.getText().toString().trim();
                // The quantity must be non-empty, not zero, and no larger than fuWaNumber. Input
                // that is not a number is treated as zero.
                if(!TextUtils.isEmpty(auctionNumber)&&Utils.parseLongOrZero(auctionNumber)!=0){
                    // Owning 5 and entering 6 shows the limit toast and returns; entering 5 passes
                    // on to the price check.
                    if(Long.parseLong(auctionNumber)>Long.parseLong(fuWaNumber)){
                        Toast.makeText(activity, "您当前最多可以竞拍"+fuWaNumber+"个福娃!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    Toast.makeText(activity, "竞拍数量最少为1个!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The total must be a nonzero multiple of 100: 300 passes, while 250 and 0 fail,
                // and text that is not a number counts as zero and fails.
                if(!TextUtils.isEmpty(auctionTotalPrice)
                        &&Utils.parseLongOrZero(auctionTotalPrice)!=0
                        &&Utils.parseLongOrZero(auctionTotalPrice)%100==0){
                }else{
                    Toast.makeText(activity, "竞拍总价请输入100整数倍!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Written before the post, in the same way as the filter window, under key "type"
                // in the "mark" preferences.
                SharedPreferencesUtil.putString(activity, "mark",
                        "type", "publish_auction");
                // Posts the quantity first and the total price second, both as strings; this case
                // does not dismiss the window.
                EventBus.getDefault().post(new String[]{auctionNumber.trim(), auctionTotalPrice});
                break;
        }
    }
}
