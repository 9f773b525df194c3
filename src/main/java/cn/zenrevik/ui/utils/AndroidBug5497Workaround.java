/*
 * Keeps a content view above the soft keyboard by listening for global layout passes and setting
 * the view's layout height to the bottom of the window's visible frame. attachGlobalListener
 * registers the listener and captures the layout params that possiblyResizeChildOfContent changes.
 * detachGlobalListener removes the listener and clears both references, after which any late
 * callback returns early.
 */
package cn.zenrevik.ui.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.log.AppLogger;

public class AndroidBug5497Workaround {

  private View mChildOfContent;
  private int usableHeightPrevious;
  private ViewGroup.LayoutParams frameLayoutParams;

  private ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
      public void onGlobalLayout() {
      possiblyResizeChildOfContent();
    }
  };

  /**
   * Returns the bottom edge of the visible window frame, which moves up when the keyboard covers
   * part of the window.
   */
  private int computeUsableHeight() {
    Rect r = new Rect();
    mChildOfContent.getWindowVisibleDisplayFrame(r);
    return (r.bottom);
  }

  private void possiblyResizeChildOfContent() {
    if (mChildOfContent == null) {
      return;
    }
    int usableHeightNow = computeUsableHeight();
    // usableHeightPrevious starts at 0, so the first layout pass after attaching always sets a
    // height.
    if (usableHeightNow != usableHeightPrevious) {
      int heightView = mChildOfContent.getRootView().getHeight();
      int heightDifference = heightView - usableHeightNow;

      // Example: a root height of 2000 and a visible bottom of 1200 give a difference of 800,
      // which is above 500, so the height becomes 1200. A difference of 100 restores the height to
      // 2000.
      if (heightDifference > (heightView / 4)) {
        // keyboard probably just became visible
        frameLayoutParams.height = heightView - heightDifference;
      } else {
        // keyboard probably just became hidden
        frameLayoutParams.height = heightView;
      }

      mChildOfContent.requestLayout();
      usableHeightPrevious = usableHeightNow;
    }
  }

  public void attachGlobalListener(View view) {
    if (view == null) {
      return;
    }
    mChildOfContent = view;

    AppLogger.logToDebugFile("AndroidBug5497Workaround", "--attachGlobalListener--" + mChildOfContent.getViewTreeObserver());
    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
    frameLayoutParams = mChildOfContent.getLayoutParams();
  }

  public void detachGlobalListener() {
    if (mChildOfContent != null) {
      AppLogger.logToDebugFile("AndroidBug5497Workaround", "--detachGlobalListener--" + mChildOfContent.getViewTreeObserver());
      // removeOnGlobalLayoutListener exists only from API 16, so older releases use the deprecated
      // name.
      if (Build.VERSION.SDK_INT < 16) {
        mChildOfContent.getViewTreeObserver().removeGlobalOnLayoutListener(mListener);
      } else {
        mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
      }
    }
    mChildOfContent = null;
    frameLayoutParams = null;
  }
}
