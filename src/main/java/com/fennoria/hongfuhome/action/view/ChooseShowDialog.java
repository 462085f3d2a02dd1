/*
 * Shows a filter dialog where the user picks one activity status out of four options and one pay
 * type out of three, then sends both codes to a listener on confirm. Each time the dialog resumes,
 * it reloads the current codes from static fields on ActionCenterActivity, so the highlights match
 * the filter already in use. Taps on option views go through setStatus or setPay. These repaint
 * their whole group as unselected, highlight the matching view and store the code in statusId or
 * payId. The confirm view passes the stored pair to MyListener.submit and closes the dialog; the
 * left area closes it without submitting.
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
import com.fennoria.hongfuhome.action.activity.main.ActionCenterActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;

public class ChooseShowDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Receives the chosen codes on confirm; it has to be set through setListener before that tap,
     * since onClick calls it with no check.
     */
    MyListener listener;

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    View view;


    LinearLayout ll_left;
    TextView tv_com, tv_status_all, tv_not_start, tv_ing, tv_end, tv_fy_all, tv_free, tv_ff, tv_rest;

    public interface MyListener {
        /**
         * status is a code from 0 to 3 and payId a code from 0 to 2, as stored by setStatus and
         * setPay; 0 selects the first option of each group.
         */
        void submit(Integer status, Integer payId);
    }

    /**
     * No arguments are stored. The initial selection is read from ActionCenterActivity on
     * each resume.
     */
    public static ChooseShowDialog getInstance() {
        ChooseShowDialog selectDateDialog = new ChooseShowDialog();
        return selectDateDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_choose_show, container);
        // Drops the title bar; this has to be requested before the dialog receives the inflated
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing is visible around
        // the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        //状态
        tv_status_all = (TextView) view.findViewById(R.id.tv_status_all);
        tv_status_all.setOnClickListener(this);
        tv_not_start = (TextView) view.findViewById(R.id.tv_not_start);
        tv_not_start.setOnClickListener(this);
        tv_ing = (TextView) view.findViewById(R.id.tv_ing);
        tv_ing.setOnClickListener(this);
        tv_end = (TextView) view.findViewById(R.id.tv_end);
        tv_end.setOnClickListener(this);
        //收费
        tv_fy_all = (TextView) view.findViewById(R.id.tv_fy_all);
        tv_fy_all.setOnClickListener(this);
        tv_free = (TextView) view.findViewById(R.id.tv_free);
        tv_free.setOnClickListener(this);
        tv_ff = (TextView) view.findViewById(R.id.tv_ff);
        tv_ff.setOnClickListener(this);
        tv_rest = (TextView) view.findViewById(R.id.tv_rest);
        tv_rest.setOnClickListener(this);
        tv_com = (TextView) view.findViewById(R.id.tv_com);
        tv_com.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window mWindow = getDialog().getWindow();
        // Touching outside also closes the dialog without calling the listener.
        getDialog().setCanceledOnTouchOutside(true);

        mWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();

        /**对话框宽度占满屏幕，高度自适应 */
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The edited attributes only take effect once they are written back to the window.
        mWindow.setAttributes(mLayoutParams);

        // This runs on every resume, so any choices tapped but not confirmed are replaced by the
        // activity's stored values when the dialog comes back. It must stay after onCreateView,
        // because both setters touch the views.
        setStatus(ActionCenterActivity.status);
        setPay(ActionCenterActivity.priceType);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                dismiss();
                break;
            case R.id.tv_status_all:
                setStatus(0);
                break;
            case R.id.tv_not_start:
                setStatus(1);
                break;
            case R.id.tv_ing:
                setStatus(2);
                break;
            case R.id.tv_end:
                setStatus(3);
                break;
            case R.id.tv_fy_all:
                setPay(0);
                break;
            case R.id.tv_free:
                setPay(1);
                break;
            case R.id.tv_ff:
                setPay(2);
                break;
            // Puts both groups back to their first option without submitting; the user still has
            // to tap the confirm view.
            case R.id.tv_rest:
                setStatus(0);
                setPay(0);
                break;
            case R.id.tv_com:
                // Sends the last highlighted codes; for example, tapping tv_ing and then tv_free
                // sends (2, 1).
                listener.submit(statusId, payId);
                dismiss();
                break;
        }
    }

    /**
     * These hold the codes currently highlighted. They start at 0 and are overwritten on resume.
     */
    Integer statusId = 0;
    Integer payId = 0;

    /**
     * Paints all four status views with the unselected colour and background, then highlights only
     * the one matching id and stores it. An id outside 0 to 3 leaves no view highlighted and
     * statusId unchanged.
     */
    public void setStatus(int id) {
        tv_status_all.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_status_all.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_not_start.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_not_start.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_ing.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_ing.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_end.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_end.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        if (id == 0) {
            statusId = 0;
            tv_status_all.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_status_all.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (id == 1) {
            statusId = 1;
            tv_not_start.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_not_start.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (id == 2) {
            statusId = 2;
            tv_ing.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_ing.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (id == 3) {
            statusId = 3;
            tv_end.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_end.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
    }

    /**
     * Works like setStatus for the three pay views. Only 0, 1 and 2 are matched, so any other
     * value clears the highlights and keeps the previous payId.
     */
    public void setPay(int od) {
        tv_fy_all.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_fy_all.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_free.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_free.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));
        tv_ff.setTextColor(MyApplication.getContext().getResources().getColor(R.color.six6));
        tv_ff.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_no));

        if (od == 0) {
            payId = 0;
            tv_fy_all.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_fy_all.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (od == 1) {
            payId = 1;
            tv_free.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_free.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
        if (od == 2) {
            payId = 2;
            tv_ff.setTextColor(MyApplication.getContext().getResources().getColor(R.color.lime));
            tv_ff.setBackground(MyApplication.getContext().getResources().getDrawable(R.mipmap.action_bg_check_yes));
        }
    }
}
