/*
 * Filter dialog for activity status and fee. init wires every option view to this fragment's
 * onClick, which maps the tapped view to setStatus or setFee. Those two methods repaint their
 * whole group as unselected, then highlight the chosen option and record its code in statusId or
 * payId. Confirm hands both codes to the listener registered through setListener and dismisses,
 * while the close area dismisses without reporting. onResume resets both groups to code 0 each
 * time it runs.
 */
package com.fennoria.hongfuhome.action.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;

/**
 * 活动状态和费用筛选
 */

public class FiltrateStatusAndFeeDialog extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Tappable close area; its click dismisses the dialog without submitting anything.
     */
    private LinearLayout ll_left;
    //活动状态
    private TextView tv_all_status, tv_not_start, tv_underway, tv_finished;
    //费用
    private TextView tv_all_fee, tv_free, tv_not_free;

    private TextView tv_reset, tv_confirm;//清空  确认

    //状态
    private int statusId = 0;
    //付费类型
    private int payId = 0;

    /**
     * Looks up every option view and routes its clicks to this fragment; it must run before
     * setStatus or setFee, which use these fields without checks.
     */
    private void init(View view) {
        ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);

        tv_all_status = (TextView) view.findViewById(R.id.tv_all_status);
        tv_not_start = (TextView) view.findViewById(R.id.tv_not_start);
        tv_underway = (TextView) view.findViewById(R.id.tv_underway);
        tv_finished = (TextView) view.findViewById(R.id.tv_finished);

        tv_all_fee = (TextView) view.findViewById(R.id.tv_all_fee);
        tv_free = (TextView) view.findViewById(R.id.tv_free);
        tv_not_free = (TextView) view.findViewById(R.id.tv_not_free);

        tv_reset  = (TextView) view.findViewById(R.id.tv_reset);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        tv_all_status.setOnClickListener(this);
        tv_not_start.setOnClickListener(this);
        tv_underway.setOnClickListener(this);
        tv_finished.setOnClickListener(this);

        tv_all_fee.setOnClickListener(this);
        tv_free.setOnClickListener(this);
        tv_not_free.setOnClickListener(this);

        tv_reset.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去除dialog自带标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Views are bound right after inflation, so they exist by the time onResume paints the
        // default selection.
        View view = inflater.inflate(R.layout.dialog_filtrate_status_and_fee, container);
        init(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full screen width, centred, with height fitted to the
        // content.
        Window window = getDialog().getWindow();
        //设置触摸dialog以外区域，点击消失
        getDialog().setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Both groups go back to code 0 on every resume, so a selection made before the dialog was
        // paused is not kept.
        setStatus(0);
        setFee(0);

    }


    @Override
    public void onClick(View v) {
        // Each option id maps to a fixed code: status 0 all, 1 not started, 2 underway, 3
        // finished; fee 0 all, 1 free, 2 paid. For example, tapping tv_underway calls
        // setStatus(2), which leaves statusId at 2.
        switch (v.getId()) {
            case R.id.ll_left://左 关闭
                this.dismiss();
                break;

            case R.id.tv_all_status://活动状态 全部
                setStatus(0);
                break;
            case R.id.tv_not_start://活动状态 未开始
                setStatus(1);
                break;
            case R.id.tv_underway://活动状态 进行中
                setStatus(2);
                break;
            case R.id.tv_finished://活动状态 已结束
                setStatus(3);
                break;

            case R.id.tv_all_fee://费用 全部
                setFee(0);
                break;
            case R.id.tv_free://费用 免费
                setFee(1);
                break;
            case R.id.tv_not_free://费用 收费
                setFee(2);
                break;

            // Reset only restores both codes to 0 and repaints; the dialog stays open.
            case R.id.tv_reset://清空
                setStatus(0);
                setFee(0);
                break;
            case R.id.tv_confirm://确认提交筛选
                // submit is called without a null check, so setListener has to be called before
                // the user can confirm.
                myListener.submit(statusId, payId);
                this.dismiss();
                break;
        }
    }


    //设置 活动状态  标志
    public void setStatus(int status) {
        // Every status option is first painted as unselected (six6 text, check_no background), so
        // afterwards exactly one is highlighted when status is in 0 to 3.
        tv_all_status.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_all_status.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_not_start.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_not_start.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_underway.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_underway.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_finished.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_finished.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));

        // Only a matching code updates statusId; a value outside 0 to 3 leaves all four options
        // unselected and statusId at its previous value.
        if (status == 0){
            statusId = 0;
            tv_all_status.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_all_status.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (status == 1){
            statusId = 1;
            tv_not_start.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_not_start.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (status == 2){
            statusId = 2;
            tv_underway.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_underway.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (status == 3){
            statusId = 3;
            tv_finished.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_finished.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
    }

    //设置 付费状态  标志
    public void setFee(int fee) {
        // Same scheme as setStatus for the three fee options: clear all of them, then highlight
        // the one matching fee.
        tv_all_fee.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_all_fee.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_free.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_free.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_not_free.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_not_free.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));

        // A fee outside 0 to 2 highlights nothing and keeps payId unchanged.
        if (fee == 0){
            payId = 0;
            tv_all_fee.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_all_fee.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (fee == 1){
            payId = 1;
            tv_free.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_free.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (fee == 2){
            payId = 2;
            tv_not_free.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_not_free.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
    }





    /**
     * Receives the chosen status and fee codes when confirm is tapped.
     */
    public interface MyListener {
        public void submit(int statusId,int payId);
    }

    private MyListener myListener;

    public void setListener(MyListener myListener) {
        this.myListener = myListener;
    }


    //dialog获取
    public static FiltrateStatusAndFeeDialog getInstance() {
        // Plain construction with no arguments; the listener is supplied separately through
        // setListener.
        FiltrateStatusAndFeeDialog dialog = new FiltrateStatusAndFeeDialog();
        return dialog;
    }

}
