package com.obdatix.customer.jobs.job.adapter;

import android.content.Context;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.WorkEntity;

import java.util.List;

/**
 * The jobs recommended on the sign-up success page, as job cards with a sign button. Exposure
 * keys follow the page's own entries: positionFir + positionSec + (1000 + position).
 */
public class SignSuccessRecommendAdapter extends RecommendAdapter {
  public SignSuccessRecommendAdapter(Context context, List<WorkEntity> list, TrackPositionIdEntity trackId) {
    super(context, list, trackId, "signSuccess", 1000);
  }
}
