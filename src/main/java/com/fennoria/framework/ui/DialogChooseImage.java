/*
 * Shows a title-less dialog with two tappable rows built in code: the top row opens the camera and
 * the bottom row opens an image picker. Either tap starts an activity for result on the hosting
 * Activity, with CODE_PHOTOGRAPH or CODE_ALBUM, and then dismisses the dialog. For the camera, a
 * new MediaStore entry is created first and its Uri is kept in photoUri. This lets the Activity
 * read the captured image through getPhotoUri once the CODE_PHOTOGRAPH result comes back.
 */
package com.fennoria.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.framework.utils.MResource;
import com.fennoria.framework.utils.Util;

public class DialogChooseImage extends Dialog {
	/**
	 * Request codes passed to startActivityForResult, so a returning result can be told apart as
	 * an album pick or a camera capture.
	 */
	public static final int CODE_ALBUM = 20001;
	public static final int CODE_PHOTOGRAPH = 20002;
	
	/**
	 * Must be an Activity, because the click handler casts it in order to start the camera or the
	 * picker.
	 */
	private Context context;
	/**
	 * Stays null until the camera row is tapped. Choosing the album leaves any earlier value
	 * unchanged.
	 */
	private Uri photoUri;
	
	public DialogChooseImage(Context context) {
		super(context);
		this.context = context;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView, which runs at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Four fifths of the screen width; for example, 864 px on a 1080 px screen.
		lp.width = (int) (Util.getScreenWidth(this.context) / 5 * 4);
		dialogWindow.setAttributes(lp);

		LinearLayout main_layout = new LinearLayout(this.context);
		main_layout.setOrientation(LinearLayout.VERTICAL);
		main_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout top_layout = new LinearLayout(this.context);
		top_layout.setBackgroundResource(MResource.getIdByName(context, "drawable", "click_choiceimg_top"));
		top_layout.setOrientation(LinearLayout.HORIZONTAL);
		top_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
		top_layout.setPadding(20, 10, 0, 10);
		// The ids 89 and 90 are what the shared click listener switches on, so they must match its
		// case labels.
		top_layout.setId(89);
		
		TextView top_text = new TextView(context); 
		LinearLayout.LayoutParams top_logp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		top_text.setLayoutParams(top_logp);
		top_text.setGravity(Gravity.CENTER_VERTICAL);
		top_text.setText("\ufffd\ufffd\ufffd\ufffd");
		top_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		top_text.setTextColor(Color.GRAY);		
		top_layout.addView(top_text);
		
		LinearLayout bottom_layout = new LinearLayout(this.context);
		bottom_layout.setBackgroundResource(MResource.getIdByName(context, "drawable", "click_choiceimg_bottom"));
		bottom_layout.setOrientation(LinearLayout.HORIZONTAL);
		bottom_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
		bottom_layout.setPadding(20, 10, 0, 10);
		bottom_layout.setId(90);		
		
		TextView bottom_text = new TextView(context); 
		// Reuses the top label's LayoutParams, so both labels wrap their text the same way.
		bottom_text.setLayoutParams(top_logp);
		bottom_text.setGravity(Gravity.CENTER_VERTICAL);
		bottom_text.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\u0221");
		bottom_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		bottom_text.setTextColor(Color.GRAY);		
		bottom_layout.addView(bottom_text);
		
		main_layout.addView(top_layout);
		main_layout.addView(bottom_layout);
		this.setContentView(main_layout);
		
		top_layout.setOnClickListener(clickListener);
		bottom_layout.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case 89: //PHOTO
					Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The display name is the current time in milliseconds plus ".jpg", which
					// keeps names apart between captures.
					String pathName = String.valueOf(System.currentTimeMillis()) + ".jpg"; 
					ContentValues contentValues = new ContentValues();
					contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, pathName);
					contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg"); 
					// Inserting the row first gives a content Uri, and EXTRA_OUTPUT tells the
					// camera to write into it.
					photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues); 
					photoIntent.putExtra("orientation", 0);    
					photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					((Activity)context).startActivityForResult(photoIntent, CODE_PHOTOGRAPH);
					break;
				case 90:
					// Picks from external-storage images, limited to image MIME types.
					Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					 ((Activity)context).startActivityForResult(albumIntent, CODE_ALBUM);
					break;
			}
			
			// Runs after either branch, so the dialog closes as soon as the other app is launched.
			dismiss();
		}
	};
	
	/**
	 * Read this after the CODE_PHOTOGRAPH result; it holds the Uri from the most recent camera
	 * tap.
	 */
	public Uri getPhotoUri() {
		return this.photoUri;
	}
}
