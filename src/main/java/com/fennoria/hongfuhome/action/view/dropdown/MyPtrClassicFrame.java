/*
 * Extends the classic pull-to-refresh layout so that a mostly sideways drag is not treated as a
 * pull. dispatchTouchEvent records the down point and compares horizontal and vertical travel from
 * it on each move. Once the horizontal travel wins by more than 10 pixels, the gesture is flagged
 * horizontal. Its later events then go through the inherited dispatchTouchEventSupper rather than
 * super.dispatchTouchEvent. The flags are reset on down and up, so each gesture is judged afresh.
 */
package com.fennoria.hongfuhome.action.view.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyPtrClassicFrame extends PtrClassicFrameLayout {

  private GestureDetector detector;
  /**
   * Mirrors the last requestDisallowInterceptTouchEvent value, and is also set when a horizontal
   * drag is detected.
   */
  private boolean mIsDisallowIntercept = false;
  /**
   * True while the current gesture counts as horizontal; dispatchTouchEvent reads it to choose the
   * dispatch path.
   */
  private boolean mIsHorizontalMode = false;
  private boolean isFirst = true;

  public MyPtrClassicFrame(Context context) {
    super(context);
    initGesture();
  }

  public MyPtrClassicFrame(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGesture();
  }

  public MyPtrClassicFrame(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initGesture();
  }

  private void initGesture() {
    detector = new GestureDetector(getContext(), gestureListener);
  }

  private GestureDetector.OnGestureListener gestureListener =
      new GestureDetector.OnGestureListener() {
        @Override public boolean onDown(MotionEvent e) {


          return true;
        }

        @Override public void onShowPress(MotionEvent e) {

        }

        @Override public boolean onSingleTapUp(MotionEvent e) {

          return false;
        }

        // Compares absolute scroll steps: a wider-than-tall step marks the gesture horizontal and
        // consumes it; otherwise it is marked vertical.
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
          float disX = distanceX < 0 ? -distanceX : distanceX;
          float disY = distanceY < 0 ? -distanceY : distanceY;
          if (disX > disY) {
            if (isFirst) {
              isFirst = false;
            }
              mIsHorizontalMode = true;

              return true;

          } else {
            if (isFirst) {
              isFirst = false;
            }
              mIsHorizontalMode = false;

          }

          return false;
        }

        @Override public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
          return false;
        }
      };
  float mDownPosX, mDownPosY;

  @Override public boolean dispatchTouchEvent(MotionEvent e) {
    if (e.getAction() == MotionEvent.ACTION_DOWN) {
      mIsHorizontalMode = false;
      mDownPosX = e.getX();
      mDownPosY = e.getY();
      return super.dispatchTouchEvent(e);
    } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
      float deltaX = Math.abs(e.getX() - mDownPosX);
      float deltaY = Math.abs(e.getY() - mDownPosY);
      //这里是够拦截的判断依据是左右滑动，读者可根据自己的逻辑进行是否拦截
      if (deltaX > deltaY && deltaX > 10) {
        mIsHorizontalMode = true;
        mIsDisallowIntercept = true;
      }
    }

    // Up ends the gesture, so all flags return to their defaults and this event always takes the
    // normal path.
    if (e.getAction() == MotionEvent.ACTION_UP) {
      isFirst = true;
      mIsHorizontalMode = false;
      mIsDisallowIntercept = false;
      return super.dispatchTouchEvent(e);
    }
    return mIsHorizontalMode ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
  }

  @Override public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    mIsDisallowIntercept = disallowIntercept;
    super.requestDisallowInterceptTouchEvent(disallowIntercept);
  }
}
