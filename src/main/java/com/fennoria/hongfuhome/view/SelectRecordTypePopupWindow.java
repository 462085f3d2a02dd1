/*
 * Shows a popup of seven record-type buttons with confirm and close controls. It keeps the
 * last-tapped button as the current choice and publishes that choice over EventBus when confirm is
 * tapped. The constructor inflates the layout and uses init to point every control at the single
 * onClick. It also sets up the window so it takes focus and closes on an outside touch. State
 * changes only in onClick: a type button rewrites the shared type code and label fields and
 * repaints all seven buttons so only the tapped one is highlighted, while confirm writes a marker
 * through SharedPreferencesUtil, posts the pair and dismisses.
 */
package com.fennoria.hongfuhome.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义PopupWindow
 */

public class SelectRecordTypePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Root of the inflated layout; init looks up every control from it.
     */
    private View view;
    /**
     * The seven selectable type buttons plus confirm. Every type case in onClick sets the colour
     * and background of all seven, so adding or removing a button means updating each case.
     */
    private TextView tv_fu_wa_income;
    private TextView tv_club_card_rebate;
    private TextView tv_confirm;
    private TextView tv_goods_rebate;
    private TextView tv_all;
    private TextView tv_distribution_earnings;
    private TextView tv_withdraw_deposit;
    private TextView tv_other;
    /**
     * Close control, which dismisses without posting anything.
     */
    private ImageView img_close;
    /**
     * Code of the current choice, sent as element 0 of the posted array. It starts as "0", the
     * same value the all button sets, so tapping confirm before any type button posts {"0", ""}.
     */
    private String type="0";
    /**
     * Label of the current choice, sent as element 1; it is empty both initially and after tapping
     * the all button.
     */
    private String typeName="";
    /**
     * Kept for the SharedPreferencesUtil call on confirm. It is assigned after init, which is
     * harmless because no click can arrive before the constructor returns.
     */
    private Activity activity;

    public SelectRecordTypePopupWindow(final Activity activity) {
        // Inflated with a null parent because the view becomes the popup's content rather than a
        // child of an existing hierarchy.
        view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_select_record_type, null);
        this.setContentView(view);
        init(view);
        this.activity=activity;
        // Full screen width, with the height fitted to the content.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back; outside-touchable together with
        // the interceptor below lets taps beyond its bounds close it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A non-null background is set because PopupWindow relies on one to handle outside touches
        // and back-key dismissal; an empty BitmapDrawable draws nothing.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives only because outside touches are enabled above. It is
                // consumed after dismissing, and every other event returns false so it reaches the
                // content views normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Looks up each control by id and points all nine at this popup's onClick, which tells them
     * apart by view id. An id missing from the layout would give null here and a
     * NullPointerException on setOnClickListener.
     */
    private void init(final View view) {
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_distribution_earnings = (TextView) view.findViewById(R.id.tv_distribution_earnings);
        tv_club_card_rebate = (TextView) view.findViewById(R.id.tv_club_card_rebate);
        tv_goods_rebate = (TextView) view.findViewById(R.id.tv_goods_rebate);
        tv_fu_wa_income = (TextView) view.findViewById(R.id.tv_fu_wa_income);
        tv_other = (TextView) view.findViewById(R.id.tv_other);
        tv_withdraw_deposit = (TextView) view.findViewById(R.id.tv_withdraw_deposit);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_all.setOnClickListener(this);
        tv_distribution_earnings.setOnClickListener(this);
        tv_club_card_rebate.setOnClickListener(this);
        tv_goods_rebate.setOnClickListener(this);
        tv_fu_wa_income.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_withdraw_deposit.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(this);


    }

    /**
     * Dispatches on the clicked view's id. Codes are: all 0, withdraw deposit 1, distribution
     * earnings 2, goods rebate 3, other 4, club card rebate 5, fu wa income 6. The cases are not
     * in code order. An id not listed here falls through with no effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // All: code "0" with an empty label. Every type case follows this pattern: the tapped
            // button gets white text and shape_bg_6, and the other six get #333333 text and
            // shape_bg_5, so the previous highlight is cleared whichever button held it.
            case R.id.tv_all:
                type="0";
                typeName="";
                tv_all.setTextColor(Color.parseColor("#ffffff"));
                tv_distribution_earnings.setTextColor(Color.parseColor("#333333"));
                tv_club_card_rebate.setTextColor(Color.parseColor("#333333"));
                tv_goods_rebate.setTextColor(Color.parseColor("#333333"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#333333"));
                tv_other.setTextColor(Color.parseColor("#333333"));
                tv_withdraw_deposit.setTextColor(Color.parseColor("#333333"));
                tv_all.setBackgroundResource(R.drawable.shape_bg_6);
                tv_distribution_earnings.setBackgroundResource(R.drawable.shape_bg_5);
                tv_club_card_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_goods_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_fu_wa_income.setBackgroundResource(R.drawable.shape_bg_5);
                tv_other.setBackgroundResource(R.drawable.shape_bg_5);
                tv_withdraw_deposit.setBackgroundResource(R.drawable.shape_bg_5);

                break;
            // Distribution earnings: code "2"; repaints as in the all case, with this button
            // highlighted.
            case R.id.tv_distribution_earnings:
                type="2";
                typeName="分销提成";
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_distribution_earnings.setTextColor(Color.parseColor("#ffffff"));
                tv_club_card_rebate.setTextColor(Color.parseColor("#333333"));
                tv_goods_rebate.setTextColor(Color.parseColor("#333333"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#333333"));
                tv_other.setTextColor(Color.parseColor("#333333"));
                tv_withdraw_deposit.setTextColor(Color.parseColor("#333333"));
                tv_all.setBackgroundResource(R.drawable.shape_bg_5);
                tv_distribution_earnings.setBackgroundResource(R.drawable.shape_bg_6);
                tv_club_card_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_goods_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_fu_wa_income.setBackgroundResource(R.drawable.shape_bg_5);
                tv_other.setBackgroundResource(R.drawable.shape_bg_5);
                tv_withdraw_deposit.setBackgroundResource(R.drawable.shape_bg_5);
                break;
            // Club card rebate: code "5", even though it sits between the cases for codes 2 and 3.
            case R.id.tv_club_card_rebate:
                type="5";
                typeName="会员卡返利";
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_distribution_earnings.setTextColor(Color.parseColor("#333333"));
                tv_club_card_rebate.setTextColor(Color.parseColor("#ffffff"));
                tv_goods_rebate.setTextColor(Color.parseColor("#333333"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#333333"));
                tv_other.setTextColor(Color.parseColor("#333333"));
                tv_withdraw_deposit.setTextColor(Color.parseColor("#333333"));
                tv_all.setBackgroundResource(R.drawable.shape_bg_5);
                tv_distribution_earnings.setBackgroundResource(R.drawable.shape_bg_5);
                tv_club_card_rebate.setBackgroundResource(R.drawable.shape_bg_6);
                tv_goods_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_fu_wa_income.setBackgroundResource(R.drawable.shape_bg_5);
                tv_other.setBackgroundResource(R.drawable.shape_bg_5);
                tv_withdraw_deposit.setBackgroundResource(R.drawable.shape_bg_5);

                break;
            // Goods rebate: code "3"; only the highlighted button differs from the other cases.
            case R.id.tv_goods_rebate:
                type="3";
                typeName="商品返利";
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_distribution_earnings.setTextColor(Color.parseColor("#333333"));
                tv_club_card_rebate.setTextColor(Color.parseColor("#333333"));
                tv_goods_rebate.setTextColor(Color.parseColor("#ffffff"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#333333"));
                tv_other.setTextColor(Color.parseColor("#333333"));
                tv_withdraw_deposit.setTextColor(Color.parseColor("#333333"));
                tv_all.setBackgroundResource(R.drawable.shape_bg_5);
                tv_distribution_earnings.setBackgroundResource(R.drawable.shape_bg_5);
                tv_club_card_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_goods_rebate.setBackgroundResource(R.drawable.shape_bg_6);
                tv_fu_wa_income.setBackgroundResource(R.drawable.shape_bg_5);
                tv_other.setBackgroundResource(R.drawable.shape_bg_5);
                tv_withdraw_deposit.setBackgroundResource(R.drawable.shape_bg_5);

                break;
            // Fu wa income: code "6", the highest code in this switch.
            case R.id.tv_fu_wa_income:
                type="6";
                typeName="福娃收入";
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_distribution_earnings.setTextColor(Color.parseColor("#333333"));
                tv_club_card_rebate.setTextColor(Color.parseColor("#333333"));
                tv_goods_rebate.setTextColor(Color.parseColor("#333333"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#ffffff"));
                tv_other.setTextColor(Color.parseColor("#333333"));
                tv_withdraw_deposit.setTextColor(Color.parseColor("#333333"));
                tv_all.setBackgroundResource(R.drawable.shape_bg_5);
                tv_distribution_earnings.setBackgroundResource(R.drawable.shape_bg_5);
                tv_club_card_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_goods_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_fu_wa_income.setBackgroundResource(R.drawable.shape_bg_6);
                tv_other.setBackgroundResource(R.drawable.shape_bg_5);
                tv_withdraw_deposit.setBackgroundResource(R.drawable.shape_bg_5);

                break;
            // Other: code "4".
            case R.id.tv_other:
                type="4";
                typeName="其他";
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_distribution_earnings.setTextColor(Color.parseColor("#333333"));
                tv_club_card_rebate.setTextColor(Color.parseColor("#333333"));
                tv_goods_rebate.setTextColor(Color.parseColor("#333333"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#333333"));
                tv_other.setTextColor(Color.parseColor("#ffffff"));
                tv_withdraw_deposit.setTextColor(Color.parseColor("#333333"));
                tv_all.setBackgroundResource(R.drawable.shape_bg_5);
                tv_distribution_earnings.setBackgroundResource(R.drawable.shape_bg_5);
                tv_club_card_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_goods_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_fu_wa_income.setBackgroundResource(R.drawable.shape_bg_5);
                tv_other.setBackgroundResource(R.drawable.shape_bg_6);
                tv_withdraw_deposit.setBackgroundResource(R.drawable.shape_bg_5);

                break;
            // Withdraw deposit: code "1".
            case R.id.tv_withdraw_deposit:
                type="1";
                typeName="提现";
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_distribution_earnings.setTextColor(Color.parseColor("#333333"));
                tv_club_card_rebate.setTextColor(Color.parseColor("#333333"));
                tv_goods_rebate.setTextColor(Color.parseColor("#333333"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#333333"));
                tv_other.setTextColor(Color.parseColor("#333333"));
                tv_withdraw_deposit.setTextColor(Color.parseColor("#ffffff"));
                tv_all.setBackgroundResource(R.drawable.shape_bg_5);
                tv_distribution_earnings.setBackgroundResource(R.drawable.shape_bg_5);
                tv_club_card_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_goods_rebate.setBackgroundResource(R.drawable.shape_bg_5);
                tv_fu_wa_income.setBackgroundResource(R.drawable.shape_bg_5);
                tv_other.setBackgroundResource(R.drawable.shape_bg_5);
                tv_withdraw_deposit.setBackgroundResource(R.drawable.shape_bg_6);

                break;
            // Confirm posts whatever type and typeName last held. The fields and highlight live on
            // this instance, so while it is kept, a later show starts with the previous choice
            // still selected.
            case R.id.tv_confirm:
                // The marker is written before the event is posted. SharePopupWindow also posts
                // String[] events, and EventBus delivers by event class, so a String[] subscriber
                // receives both; the stored marker differs between the two senders.
                SharedPreferencesUtil.putString(activity, "mark", "type", "select_record_type");
                // Element 0 is the code and element 1 the label, for example {"3", "商品返利"} after
                // tapping goods rebate.
                EventBus.getDefault().post(new String[]{type,typeName});

                // Dismisses only after posting, so the event goes out even though the window
                // closes.
                dismiss();
                break;
            // Close dismisses without posting or resetting, so type and typeName keep the last
            // tapped value.
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
