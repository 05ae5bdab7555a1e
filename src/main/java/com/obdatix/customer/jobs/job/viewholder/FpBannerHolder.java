/*
 * Shows only the first JumpEntity of the given list as an image. A tap jumps to that entity and
 * reports a click with TRACK. attachWindow and detachWindow keep a flag, and exposureEvent reports
 * only while the view is attached and a banner is bound, so the attach and detach calls must
 * bracket the exposure calls.
 */
package com.obdatix.customer.jobs.job.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;

import java.util.List;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.work.apply.EventStatistics;

/** The banner row inside the recommended list: the first banner the server placed there. */
public class FpBannerHolder extends RecyclerView.ViewHolder {
  private static final TrackPositionIdEntity TRACK = new TrackPositionIdEntity(1030L, 1005L);
  private final Activity activity;
  private final ImageView imageView;
  private JumpEntity banner;
  private boolean attached;

  public FpBannerHolder(Activity activity, ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fp_banner, parent, false));
    this.activity = activity;
    imageView = itemView.findViewById(R.id.image);
  }

  public void onBindViewHolder(List<JumpEntity> bannerList, int position) {
    // A null or empty list sets banner to null, which silences exposureEvent, and returns without
    // touching the view.
    banner = bannerList == null || bannerList.isEmpty() ? null : bannerList.get(0);
    if (banner == null) {
      return;
    }
    ImageLoaderHolder.getLoader().displayImage(imageView, banner.image);
    itemView.setOnClickListener(v -> {
      // The listener reads the banner field at tap time, so a later bind changes the target.
      RouteJumper.jump(activity, banner);
      EventStatistics.statisticNewEventActionC(TRACK, 1, banner);
    });
  }

  public void attachWindow() {
    attached = true;
  }

  public void detachWindow() {
    attached = false;
  }

  public void exposureEvent() {
    if (attached && banner != null) {
      EventStatistics.statisticNewEventActionP(TRACK, 1, banner);
    }
  }
}
