/*
 * Dialog fragment base whose onCreate sets the no-title style with theme 0, giving every subclass
 * one titleless look.
 */
package com.fennoria.hongfuhome.action.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

/**
 * 自定义dialogFragment 统一样式
 */

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,0);//无标题 系统边距
    }
}
