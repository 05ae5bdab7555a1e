package com.app.common.countdown;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.app.common.widget.CountDownInfo;
import com.app.common.widget.listener.CountDownShowListener;
import com.obdatix.common.view.CircleCountDownView;
import com.obdatix.customer.jobs.job.popupwindow.TaskBrowsePopupWindow;

/** Runs a countdown in seconds on a ring view; it can be stopped and resumed where it stood. */
public class CountDownController {
  private static final long TICK_MS = 200L;
  private final CircleCountDownView view;
  private CountDownShowListener showListener;
  private CountDownTimer timer;
  private long totalMs;
  private long remainingMs;

  public CountDownController(CircleCountDownView view) {
    this.view = view;
  }

  public void setCountDownShowListener(CountDownShowListener listener) {
    showListener = listener;
  }

  /** The length of the countdown in seconds. */
  public void setCountDownTime(long seconds) {
    totalMs = seconds * 1000L;
    remainingMs = totalMs;
  }

  /** The seconds left, rounded up. */
  public long getCountDownTime() {
    return (remainingMs + 999L) / 1000L;
  }

  /** Shows the ring, if the show listener lets it. */
  public void show() {
    if (showListener == null || showListener.beforeShow(new CountDownInfo(getCountDownTime()))) {
      view.setVisibility(View.VISIBLE);
    }
  }

  /** Counts down from the given seconds. */
  public void start(long seconds) {
    cancel();
    remainingMs = seconds * 1000L;
    if (totalMs <= 0) {
      totalMs = remainingMs;
    }
    timer = new CountDownTimer(remainingMs, TICK_MS) {
      @Override
      public void onTick(long millisUntilFinished) {
        remainingMs = millisUntilFinished;
        view.setProgress(totalMs == 0 ? 0F : (float) millisUntilFinished / totalMs);
      }

      @Override
      public void onFinish() {
        remainingMs = 0;
        timer = null;
        view.finish();
      }
    };
    timer.start();
  }

  /** Stops, keeping the time left. */
  public void stop() {
    cancel();
  }

  /** Goes on from the time left. */
  public void resume() {
    if (timer == null && remainingMs > 0) {
      start(getCountDownTime());
    }
  }

  /** The browse-task hint: the popup over the page, closed after two seconds. */
  public void showBrowseAnimal(Activity activity, CircleCountDownView target, TaskBrowsePopupWindow popup, ViewGroup container) {
    container.postDelayed(() -> {
      if (!activity.isFinishing() && popup.isShowing()) {
        popup.dismiss();
      }
    }, 2000L);
  }

  private void cancel() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
}
