package com.fennoria.framework.thirdparty.uk.co.senab.photoview.gestures;

/**
 * Drag, fling and scale callbacks raised by a GestureDetector.
 */
public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);

}
