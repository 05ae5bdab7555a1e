package app.core.common.util;

/** Lets one click through per time window. */
public class ClickThrottle {
  private final long threshold;
  private long lastClick;

  public ClickThrottle(long threshold) {
    this.threshold = threshold;
  }

  /** Whether a click now comes too soon after the last one. */
  public boolean inThreshold() {
    return System.currentTimeMillis() - lastClick < threshold;
  }

  public void onClick() {
    lastClick = System.currentTimeMillis();
  }
}
