/*
 * Turns horizontal flings into page actions for an NfcActivity. A fling counts only when raw X
 * moves more than 100 pixels and the X velocity exceeds 120 in magnitude. A move to the right runs
 * the left-swipe script, or presses back when that script is null or empty. A move to the left
 * runs the right-swipe script, if one is set. onDown returns true so the gesture detector keeps
 * tracking and can report the fling; the other callbacks only log or return false.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener implements GestureDetector.OnGestureListener {
  final NfcActivity activity;
  private final int minSwipeDistance = 100;
  private final int minSwipeVelocity = 120;
  private final String leftSwipeJs;
  private final String rightSwipeJs;

  public SwipeGestureListener(final NfcActivity activity,
      final String leftSwipeJs, final String rightSwipeJs) {
    this.activity = activity;
    this.leftSwipeJs = leftSwipeJs;
    this.rightSwipeJs = rightSwipeJs;
  }

  @Override
  public boolean onDown(MotionEvent arg0) {
    NfcActivity.logger.debug("onDown");
    return true;
  }

  @Override
  public boolean onFling(MotionEvent startE, MotionEvent finishE,
      float velocityX, float velocityY) {
    NfcActivity.logger.debug("GestureListener - onFling");
    try {
      NfcActivity.logger.debug("@@@ startE = " + startE.getRawX() + "," + startE.getRawY());
      NfcActivity.logger.debug("@@@ finishE = " + finishE.getRawX() + "," + finishE.getRawY());

      // Example: start X 50, finish X 200 and X velocity -300 passes, since 50 < 200 - 100 and
      // |-300| > 120. A start X of 120 with the same finish fails the distance test. Vertical
      // movement is never checked.
      if (startE.getRawX() < finishE.getRawX() - minSwipeDistance
          && Math.abs(velocityX) > minSwipeVelocity) {
        if (leftSwipeJs != null && leftSwipeJs.length() > 0) {
          // Appends "()" so the stored text is called as a JavaScript function with no arguments.
          activity.runJavascript(leftSwipeJs + "()");
        } else {
          activity.onBackPressed();
        }
      } else if (startE.getRawX() - minSwipeDistance > finishE.getRawX()
          && Math.abs(velocityX) > minSwipeVelocity) {
        if (rightSwipeJs != null && rightSwipeJs.length() > 0) {
          activity.runJavascript(rightSwipeJs + "()");
        }
      }

    } catch (Exception e) {
      // Any exception from the logging, the script call or the back press is logged here, and the
      // fling is still reported as consumed.
      NfcActivity.logger.error(e.getMessage(), e);
    }
    return true;
  }

  @Override
  public void onLongPress(MotionEvent arg0) {
    NfcActivity.logger.debug("onLongPress");
  }

  @Override
  public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
      float arg3) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent arg0) {
    NfcActivity.logger.debug("onShowPress");
  }

  @Override
  public boolean onSingleTapUp(MotionEvent arg0) {
    NfcActivity.logger.debug("onSingleTapUp");

    return false;
  }

}
