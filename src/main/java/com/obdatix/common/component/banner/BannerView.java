/*
 * Shows banners one at a time in an ImageView with rounded corners, loaded through the app's image
 * loader. A main-thread Handler advances the banner every INTERVAL_MS while running is true. Every
 * show reports to the callback, and a tap reports and then routes to the banner's target.
 */
package com.obdatix.common.component.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdatix.common.route.entity.JumpEntity;

import java.util.ArrayList;
import java.util.List;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;

/**
 * A carousel of banners: shows one at a time, moves on every few seconds while its timer runs,
 * and opens a banner's target when tapped.
 */
public class BannerView extends FrameLayout {
  static final long INTERVAL_MS = 3000;

  /** Told when a banner shows and when it is tapped (positions from 0). */
  public interface BannerCallBack {
    void onBannerShow(int position, JumpEntity entity);

    void onBannerClicked(int position, JumpEntity entity);
  }

  private final ImageView image;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable next = this::showNext;
  private List<JumpEntity> data = new ArrayList<>();
  private BannerCallBack callBack;
  private int radius;
  private int current;
  private boolean running;

  public BannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    image = new ImageView(context);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    image.setOnClickListener(v -> {
      // Guards against taps when there are no banners, because current stays 0 on an empty list.
      if (current < data.size()) {
        JumpEntity entity = data.get(current);
        if (callBack != null) {
          callBack.onBannerClicked(current, entity);
        }
        RouteJumper.jump(getContext(), entity);
      }
    });
  }

  /**
   * Used when the next banner is drawn, so set it before setData to round the first banner too.
   */
  public void setRoundingRadius(int px) {
    radius = px;
  }

  public void setData(List<JumpEntity> banners) {
    // Keeps a copy and restarts from the first banner.
    data = new ArrayList<>(banners);
    current = 0;
    show();
  }

  public void setBannerCallBack(BannerCallBack callBack) {
    this.callBack = callBack;
    // Shows the current banner again so a callback set after setData still hears that banner.
    show();
  }

  public void startTimer() {
    // Removes any pending step first, so repeated starts never run two timers at once.
    stopTimer();
    running = true;
    handler.postDelayed(next, INTERVAL_MS);
  }

  public void stopTimer() {
    running = false;
    handler.removeCallbacks(next);
  }

  private void showNext() {
    if (!data.isEmpty()) {
      // Wraps to the start: with three banners, current 2 becomes (2 + 1) % 3 = 0.
      current = (current + 1) % data.size();
      show();
    }
    // Reschedules only while running, so stopTimer ends the cycle even when this step was already
    // queued.
    if (running) {
      handler.postDelayed(next, INTERVAL_MS);
    }
  }

  private void show() {
    // An empty list or an out-of-range index draws nothing and reports nothing.
    if (current >= data.size()) {
      return;
    }
    JumpEntity entity = data.get(current);
    image.setContentDescription(entity.title);
    ImageLoaderHolder.getLoader().displayRoundCornersImage(image, entity.image, radius, 0, 0);
    if (callBack != null) {
      callBack.onBannerShow(current, entity);
    }
  }
}
