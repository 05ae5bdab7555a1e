package com.app.common.widget.listener;

/** Ticks of a countdown: the share of the time left (1 to 0), then the end. */
public interface CountDownCallback {
  void onTick(float v);

  void onFinish();
}
