package app.core.common.util;

/** Lets through one tap per interval: taps sooner than that after the last accepted one are dropped. */
public class ClickThrottle {
  private final long intervalMs;
  private long lastClick;

  public ClickThrottle(long intervalMs) {
    this.intervalMs = intervalMs;
  }

  /** Whether a tap now comes too soon after the last accepted one. */
  public boolean inThreshold() {
    return lastClick != 0 && System.currentTimeMillis() - lastClick < intervalMs;
  }

  /** Records an accepted tap. */
  public void onClick() {
    lastClick = System.currentTimeMillis();
  }
}
