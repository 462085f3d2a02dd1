/*
 * Shows a dialog with the user's name and sex side by side above an image. onCreate sizes the
 * window and reads these three values from the private "sp" SharedPreferences file. setView then
 * builds the layout in code and passes the image URL to ImageUtil, which loads it into the
 * ImageView. Missing keys come back as empty strings, which show as blank labels.
 */
package com.fennoria.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.framework.utils.ImageUtil;
import com.fennoria.framework.utils.Util;

public class DialogQRCode extends Dialog {
	
	private Context context;
	
	public DialogQRCode(Context context) {
		super(context);
		this.context = context;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, which setView calls last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Four fifths of the screen width, as in the image chooser dialog.
		lp.width = (int) (Util.getScreenWidth(this.context) / 5 * 4);  
		dialogWindow.setAttributes(lp);

		// The keys name, sex and image are read here, and an empty image URL is still passed on to
		// ImageUtil.
		SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
		String name = sp.getString("name", "");
		String sex = sp.getString("sex", "");
		String imageUrl = sp.getString("image", "");

		setView(name, sex, imageUrl);
	}
	
	private void setView(String name, String sex, String imageUrl) {
		// The outer vertical layout stacks the info row above the image and centers both.
		LinearLayout linearLayout = new LinearLayout(this.context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.CENTER);
		
		LinearLayout infoLayout = new LinearLayout(this.context);
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		infoLayout.setLayoutParams(new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
		// One LayoutParams with 10 px margins on every side is shared by both labels, which leaves
		// 20 px between name and sex.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		TextView edtName = new TextView(context);
		edtName.setLayoutParams(layoutParams);  
		edtName.setText(name);
		edtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		TextView edtSex = new TextView(context);  
		edtSex.setLayoutParams(layoutParams);
		edtSex.setText(sex);
		edtSex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		infoLayout.addView(edtName);
		infoLayout.addView(edtSex);
		  
		ImageView qrcode_image = new ImageView(this.context);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 10 px of padding keeps the image off the edges, while wrap_content lets its size follow
		// the loaded picture.
		qrcode_image.setPadding(10, 10, 10, 10);
		qrcode_image.setLayoutParams(layoutParams1);
		ImageUtil.getInstance(this.context).loadImage(imageUrl, qrcode_image);
		
		linearLayout.addView(infoLayout);
		linearLayout.addView(qrcode_image);
		
		setContentView(linearLayout); 
	}

	/**
	 * Casts context to Activity, so any other Context throws ClassCastException. Returns the
	 * default display's width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
		int screenWidth = mDisplay.getWidth();

		return screenWidth;
	}
}
