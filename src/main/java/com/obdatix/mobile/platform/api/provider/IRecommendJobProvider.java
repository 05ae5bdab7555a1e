package com.obdatix.mobile.platform.api.provider;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;

/** The recommended-job dialog of a home page (route "/job/recommend_job_dialog"). */
public interface IRecommendJobProvider extends IProvider {
  void initDialog(FragmentActivity activity, FragmentVisibilityCallback page, FragmentManager fragmentManager);

  void setTrackPosition(long positionFir, long positionSec);

  void onPageVisibleChanged(boolean visible);

  /** The job list scrolled; false when the provider wants no more notices. */
  boolean onJobListStartScroll();
}
