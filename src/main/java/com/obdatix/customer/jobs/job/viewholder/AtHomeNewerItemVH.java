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

/** The newcomer row of the recommended list: a picture that opens the make-money tab. */
public class AtHomeNewerItemVH extends RecyclerView.ViewHolder {
  private static final TrackPositionIdEntity TRACK = new TrackPositionIdEntity(1030L, 1001);
  private final ImageView imageView;

  public AtHomeNewerItemVH(Activity activity, ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_home_image_row, parent, false));
    imageView = itemView.findViewById(R.id.image);
    itemView.setOnClickListener(v -> {
      EventStatistics.statisticNewEventActionC(TRACK, 1, null);
      ArouterNavigator.newInstance("/main/mainfragment").withInt("tabIndex", 1).navigation();
    });
  }

  public void render(String image) {
    if (!TextUtils.isEmpty(image)) {
      ImageLoaderHolder.getLoader().displayImage(imageView, image);
    }
  }

  public void show() {
    EventStatistics.statisticNewEventActionP(TRACK, 1, null);
  }
}
