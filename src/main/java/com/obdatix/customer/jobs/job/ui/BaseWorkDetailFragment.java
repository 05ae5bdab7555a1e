package com.obdatix.customer.jobs.job.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.ViewAndDataEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.NewerWelfareRewardBean;
import com.obdatix.customer.jobs.job.entity.PartJobRecommend;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.lib.base.mvp.AbsBackActivity;
import com.obdatix.lib.base.mvp.AbsFragment;

import java.util.HashMap;
import java.util.Map;

import app.base.common.trace.report.TraceReporter;
import app.base.jobs.job.detail.contract.BaseWorkDetailContract;
import app.base.jobs.job.detail.dialog.JobInfoDialog;
import app.work.apply.ViewScreenUtils;

/**
 * Base of the job detail fragments that WorkDetailContainerNewActivity hosts: the reload with new
 * arguments, results the host forwards, exposure of the registered views while the page scrolls,
 * the job-info dialog before a sign-up and the browse reward dialog.
 */
public abstract class BaseWorkDetailFragment<P> extends AbsFragment<P> {
  /** Views registered for exposure tracking, by position key. */
  public Map<String, ViewAndDataEntity> computerMap = new HashMap<>();
  public JobInfoDialog jobInfoDialog;
  /** The user's agreement with the job's organisation, once loaded. */
  public SignInProtocolEntity signProtocol;
  private final Map<String, Boolean> exposed = new HashMap<>();

  /** Binds the page to new arguments (the host loaded the job again). */
  public void reloadFromBundle(Bundle bundle) {
  }

  /** The job the page shows. */
  public WorkDetailEntity getWorkDetail() {
    return null;
  }

  /** A result the host activity received, handed on. */
  public void onActivityResultSelf(int requestCode, int resultCode, Intent data) {
  }

  /** The reward of a finished browse task. */
  public void showCoinDialog(Activity activity, NewerWelfareRewardBean reward) {
    if (activity == null || activity.isFinishing() || reward == null) {
      return;
    }
    new AlertDialog.Builder(activity)
        .setTitle(reward.title)
        .setMessage("恭喜获得 " + reward.money)
        .setPositiveButton("知道了", null)
        .show();
  }

  /**
   * The job's dates condensed: "12.18" for one date, "12.18-12.20" for several, from dates like
   * "2026-12-18".
   */
  public static String getSimpleDate(String[] dates) {
    if (dates == null || dates.length == 0) {
      return "";
    }
    String first = shortDate(dates[0]);
    if (dates.length == 1) {
      return first;
    }
    return first + "-" + shortDate(dates[dates.length - 1]);
  }

  private static String shortDate(String date) {
    String[] parts = date.trim().split("-");
    if (parts.length == 3) {
      return parts[1] + "." + parts[2];
    }
    return date.trim();
  }

  /** Follows the page's scrolling for exposure tracking. */
  public void addTrackerScrollListener(NestedScrollView scrollView) {
    if (scrollView == null) {
      return;
    }
    scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onNestedScrollChanged);
  }

  /** Traces each registered view the first time it is seen on screen. */
  public void onNestedScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    if (computerMap == null) {
      return;
    }
    for (Map.Entry<String, ViewAndDataEntity> entry : computerMap.entrySet()) {
      ViewAndDataEntity item = entry.getValue();
      if (!exposed.containsKey(entry.getKey()) && ViewScreenUtils.isVisible(item.view)) {
        exposed.put(entry.getKey(), true);
        com.obdatix.common.dataengine.bean.TraceData data = new com.obdatix.common.dataengine.bean.TraceData(
            item.mPositionIdEntity.positionFir, item.mPositionIdEntity.positionSec, item.mPositionThi);
        if (item.jumpEntity != null) {
          data.businessId = item.jumpEntity.businessId;
          data.businessType = item.jumpEntity.businessType;
        }
        TraceReporter.traceExposureEvent(data);
      }
    }
  }

  /** The job (and jobs offered beside it) before the sign-up; submit goes on to the sign-up. */
  public void showJobInfoDialog(View anchor, long partJobId, PartJobRecommend recommend, JobInfoDialog.OnSubmitListener listener,
      TrackPositionIdEntity trackId, WorkDetailEntity detail, ConfirmPopInfo popInfo) {
    hideProgress();
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    jobInfoDialog = new JobInfoDialog(getActivity(), partJobId, recommend, detail, popInfo, listener);
    jobInfoDialog.show();
  }

  /**
   * The location was checked before (the callers run the location check first): goes on to the
   * sign-up of the chosen jobs.
   */
  public void checkLocation(WorkDetailEntity detail, SparseArray<String> jobIds, Map<String, Boolean> confirmMap,
      BaseWorkDetailContract.Presenter presenter, boolean fromBottom) {
    if (jobInfoDialog != null) {
      jobInfoDialog.setSubmitEnabled(false);
    }
    showProgress();
    presenter.applyJobs(detail, jobIds, confirmMap, fromBottom);
  }

  /** The job-info dialog takes taps again (result false) after a sign-up was answered. */
  public void setMultiDialogEnabled(String partJobApplyId, boolean result) {
    if (jobInfoDialog != null) {
      jobInfoDialog.setSubmitEnabled(!result);
    }
  }

  public void showLoadingDialog() {
    if (getActivity() instanceof AbsBackActivity) {
      ((AbsBackActivity<?>) getActivity()).showLoadingDialog();
    }
  }

  public void dismissLoadingDialog() {
    if (getActivity() instanceof AbsBackActivity) {
      ((AbsBackActivity<?>) getActivity()).dismissLoadingDialog();
    }
  }
}
