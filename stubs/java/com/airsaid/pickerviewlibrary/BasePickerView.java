// Part of the stand-in for com.airsaid.pickerviewlibrary (not the real library, which no registry
// serves): the dialog both pickers share, a head row with the cancel and submit buttons above a
// row of wheels (the stand-in com.weigan.loopview.LoopView), shown at the bottom of the screen.
// Built in code, no res/.
package com.airsaid.pickerviewlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weigan.loopview.LoopView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds, in code, an untitled dialog held to the bottom of the window: a head row with cancel and
 * submit labels split by a weighted spacer, above a row where each addWheel call adds a wheel
 * taking an equal share of the width. Submit runs the subclass's onSubmit and then dismisses,
 * while cancel just dismisses.
 */
abstract class BasePickerView {

    /** A LoopView the pickers can also move and make wrap round. */
    static class Wheel extends LoopView {
        Wheel(Context context) {
            super(context);
            visibleCount = 5;
        }

        void select(int index) {
            setSelection(index, false);
        }

        void setCyclic(boolean cyclic) {
            setLoop(cyclic);
        }
    }

    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout head;
    private final TextView cancel;
    private final TextView submit;
    protected final LinearLayout wheels;

    BasePickerView(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        head = new LinearLayout(context);
        head.setBackgroundColor(0xFFF5F5F5);
        cancel = button("取消");
        submit = button("确定");
        View space = new View(context);
        head.addView(cancel);
        head.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        head.addView(submit);
        root.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheels = new LinearLayout(context);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
                dismiss();
            }
        });
    }

    /** Reports the wheels' selection to the caller's listener. */
    abstract void onSubmit();

    private TextView button(String text) {
        TextView b = new TextView(context);
        b.setText(text);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        b.setPadding(pad, pad, pad, pad);
        b.setTextColor(Color.BLACK);
        return b;
    }

    Wheel addWheel() {
        Wheel wheel = new Wheel(context);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** The text of a picker item: its getPickerViewText() if it has one, else its string form. */
    static String text(Object item) {
        if (item == null) return "";
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(m.invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }

    static List<String> texts(List<?> items) {
        List<String> out = new ArrayList<>();
        if (items != null) for (Object item : items) out.add(text(item));
        return out;
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setCancelTextColor(int color) {
        cancel.setTextColor(color);
    }

    public void setCancelTextSize(float sp) {
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setSubmitText(String text) {
        submit.setText(text);
    }

    public void setSubmitTextColor(int color) {
        submit.setTextColor(color);
    }

    public void setSubmitTextSize(float sp) {
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setHeadBackgroundColor(int color) {
        head.setBackgroundColor(color);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
