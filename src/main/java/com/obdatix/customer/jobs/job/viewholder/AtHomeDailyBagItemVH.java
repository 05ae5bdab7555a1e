package com.obdatix.customer.jobs.job.viewholder;

import android.app.Activity;
import android.view.ViewGroup;

import com.obdatix.common.entity.TrackPositionIdEntity;

/** The daily red-packet row of the recommended list: a picture that opens the make-money tab. */
public class AtHomeDailyBagItemVH extends AtHomeImageRowVH {
  public AtHomeDailyBagItemVH(Activity activity, ViewGroup parent) {
    super(activity, parent, new TrackPositionIdEntity(1030L, 1002));
  }
}
