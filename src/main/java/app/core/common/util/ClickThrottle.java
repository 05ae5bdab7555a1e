package app.core.common.util;

import android.os.SystemClock;

/** Lets one click through per interval. */
public class ClickThrottle {
  private final long interval;
  private long last = -1;

  public ClickThrottle(long interval) {
    this.interval = interval;
  }

  /** Whether a click now falls within the interval of the last accepted one. */
  public boolean inThreshold() {
    return last >= 0 && SystemClock.uptimeMillis() - last < interval;
  }

  /** Records an accepted click. */
  public void onClick() {
    last = SystemClock.uptimeMillis();
  }
}
