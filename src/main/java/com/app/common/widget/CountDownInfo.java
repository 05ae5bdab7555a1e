package com.app.common.widget;

/** A countdown about to be shown: its length in seconds. */
public class CountDownInfo {
  public final long countDownTime;

  public CountDownInfo(long countDownTime) {
    this.countDownTime = countDownTime;
  }
}
