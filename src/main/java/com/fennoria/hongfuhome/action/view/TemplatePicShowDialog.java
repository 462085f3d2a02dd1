/*
 * Dialog showing one image from a URL. getInstance puts the URL into the fragment arguments, and
 * onCreateView inflates the layout and calls assignViews. That method binds the ImageView and has
 * actionView read the URL back and load it through the shared ImageLoader with the app's display
 * options. onResume sizes the window to full width and lets an outside touch dismiss it.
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
import android.widget.ImageView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看图片
 */

public class TemplatePicShowDialog extends BaseDialogFragment {
    private ImageView img; //图片

    String url;

    /**
     * Keeping the URL in arguments rather than a field lets it survive recreation of the fragment
     * by the system, since arguments are restored with it.
     */
    public static TemplatePicShowDialog getInstance(String url) {
        TemplatePicShowDialog dialog = new TemplatePicShowDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pic_show,container);

        //去除dialog自带标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        assignViews(view);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        Window mWindow = getDialog().getWindow();
        //设置触摸dialog以外区域，点击消失
        getDialog().setCanceledOnTouchOutside(true);
        //设置居中
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(mLayoutParams);
    }

    private void assignViews(View view) {
        img = (ImageView) view.findViewById(R.id.img);
        actionView();
    }
    private void actionView() {
        // getArguments() is non-null only when the dialog was built through getInstance; creating
        // it with new directly leaves it null here.
        url = getArguments().getString("url");
        //imageloader 加载
        ImageLoader.getInstance().displayImage(url, img, MyApplication.options());
    }
}
