/*
 * Supplies a ViewPager with one ImageView per JumpEntity. Each image is sized to the given content
 * width and banner height, center-cropped, and loaded with rounded corners through the shared
 * image loader. A tap first records a click event with the track position, page position and
 * entity, then hands the entity to the listener if one is set. The view itself is the page key, so
 * isViewFromObject compares identity and destroyItem removes that view from the container.
 */
package com.obdatix.customer.jobs.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

import app.base.image.ImageLoaderHolder;
import app.work.apply.EventStatistics;

/** The pages of the head banner: one picture per resource. */
public class VGuidePagerAdapter extends PagerAdapter {
  /** A banner picture was tapped. */
  public interface OnItemClickListener {
    void onImageViewClick(JumpEntity jumpEntity);
  }

  private final Context context;
  private final List<JumpEntity> data;
  private final TrackPositionIdEntity trackPositionId;
  private final int contentWidth;
  private final int bannerHeight;
  /**
   * Corner radius, read when a page is built, so setImgRoundRadius only affects pages created
   * afterwards. It is zero until set.
   */
  private int roundRadius;
  private OnItemClickListener listener;

  public VGuidePagerAdapter(Context context, VSubAdapter subAdapter, List<JumpEntity> data, RecyclerView.RecycledViewPool pool,
                            TrackPositionIdEntity trackPositionId, int contentWidth, int bannerHeight) {
    this.context = context;
    this.data = data;
    this.trackPositionId = trackPositionId;
    this.contentWidth = contentWidth;
    this.bannerHeight = bannerHeight;
  }

  public void setImgRoundRadius(int radius) {
    roundRadius = radius;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public int getCount() {
    // The caller's list is held as given, so the page count follows its current size.
    return data.size();
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    JumpEntity entity = data.get(position);
    ImageView image = new ImageView(context);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    container.addView(image, new ViewGroup.LayoutParams(contentWidth, bannerHeight));
    ImageLoaderHolder.getLoader().displayRoundCornersImage(image, entity.image, roundRadius, 0);
    image.setOnClickListener(v -> {
      // The click statistic is sent even when no listener is set.
      EventStatistics.statisticNewEventActionC(trackPositionId, position, entity);
      if (listener != null) {
        listener.onImageViewClick(entity);
      }
    });
    return image;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }
}
