package com.fennoria.framework.thirdparty.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	/**
	 * Feeds raw touch events in. Results go to the listener set here.
	 */
	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
