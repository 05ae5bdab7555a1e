/*
 * Base for the picture rows of the recommended list. It inflates a fixed layout, loads an image
 * URL in render, and on tap reports a click for its track and then opens the main-fragment route
 * with tabIndex 1. show() reports an exposure for the same track, so subclasses only supply the
 * track.
 */
package com.obdatix.customer.jobs.job.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.customer.jobs.R;

import app.base.image.ImageLoaderHolder;
import app.work.apply.EventStatistics;
import app.work.lib.route.nav.impl.ArouterNavigator;

/** A picture row of the recommended list that opens the make-money tab; track names the row in the statistics. */
public abstract class AtHomeImageRowVH extends RecyclerView.ViewHolder {
  private final TrackPositionIdEntity track;
  private final ImageView imageView;

  protected AtHomeImageRowVH(Activity activity, ViewGroup parent, TrackPositionIdEntity track) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_home_image_row, parent, false));
    this.track = track;
    imageView = itemView.findViewById(R.id.image);
    itemView.setOnClickListener(v -> {
      EventStatistics.statisticNewEventActionC(track, 1, null);
      ArouterNavigator.newInstance("/main/mainfragment").withInt("tabIndex", 1).navigation();
    });
  }

  public void render(String image) {
    // With a null or empty URL no load is made, so a recycled row keeps the picture it had before.
    if (!TextUtils.isEmpty(image)) {
      ImageLoaderHolder.getLoader().displayImage(imageView, image);
    }
  }

  public void show() {
    EventStatistics.statisticNewEventActionP(track, 1, null);
  }
}
