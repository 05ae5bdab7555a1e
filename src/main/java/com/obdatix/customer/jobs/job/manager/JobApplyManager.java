/*
 * Runs one sign-up for the job a JobApplyViewModel holds and reacts to its outcome. apply traces
 * the tap, observes the view model's result and error LiveData under the given lifecycle owner,
 * then starts signUp. Whichever answer arrives calls onDone. A result then posts a PartJobEvent
 * and opens the success page, and an error shows its message as a toast.
 */
package com.obdatix.customer.jobs.job.manager;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.customer.jobs.job.vm.JobApplyViewModel;

import app.base.bus.AppEventBus;
import app.base.common.trace.report.TraceReporter;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.work.apply.ToastUtil;
import app.work.apply.TraceUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;

/**
 * The one-step sign-up of the job in a {@link JobApplyViewModel}: signs up, then announces it and
 * opens the sign-up success page, or shows why it was refused.
 */
public class JobApplyManager {
  private final Activity activity;
  private final JobApplyViewModel viewModel;
  private final LifecycleOwner owner;
  private final long positionFir;
  private Runnable onDone;

  public JobApplyManager(Activity activity, JobApplyViewModel viewModel, LifecycleOwner owner, long positionFir) {
    this.activity = activity;
    this.viewModel = viewModel;
    this.owner = owner;
    this.positionFir = positionFir;
  }

  /** Runs when the sign-up ends, refused or done (the page hides the progress it showed). */
  public void setOnDone(Runnable onDone) {
    this.onDone = onDone;
  }

  public void apply() {
    WorkDetailEntity detail = viewModel.getWorkDetail();
    TraceData click = new TraceData(positionFir, 1005L, 3L);
    click.businessId = detail.getPartJobId();
    click.businessType = 1;
    TraceReporter.traceClickEvent(click);
    // A LiveData hands its current value to a new observer at once, so the old outcome is cleared
    // first; the null checks below let the cleared value pass silently.
    viewModel.clearResult();
    viewModel.getApplyResultLD().observe(owner, result -> {
      if (result != null) {
        // onDone runs before the result is handled, so the page drops its progress before the
        // success page opens.
        done();
        onSigned(detail, result);
      }
    });
    viewModel.getApplyErrorLD().observe(owner, msg -> {
      if (msg != null) {
        done();
        ToastUtil.showShortStr(msg);
        TraceUtil.signInFailedTrace(detail.getPartJobId(), msg);
      }
    });
    viewModel.signUp();
  }

  private void done() {
    if (onDone != null) {
      onDone.run();
    }
  }

  private void onSigned(WorkDetailEntity detail, ApplyResponseEntity result) {
    AppEventBus.getInstance().post(new PartJobEvent(detail.getPartJobId()));
    TraceUtil.uploadSignSuccessEvent(detail);
    // With no job list the event and the trace are still sent, but no page opens.
    if (result.getPartJobList() == null) {
      return;
    }
    for (ApplyResponseEntity.PartJobList item : result.getPartJobList()) {
      // Only the entry for the detail's own job leads on: if the reply lists jobs 7 and 9 and the
      // page shows 9, the success page gets 9's apply id, and the loop stops at the first match.
      if (item != null && item.getPartJobId() == detail.getPartJobId()) {
        ArouterNavigator.newInstance("/jobs/sign_success")
            .withSerializable("applyResponse", result)
            .withLong("mainPartJobId", item.getPartJobId())
            .withLong("mainPartJobApplyId", item.getPartJobApplyId())
            .withInt("jobLineType", detail.getJobLineType())
            .withInt("classId", detail.getClassId())
            .withString("companyLogo", detail.getCompany() == null ? "" : detail.getCompany().getLogo())
            .withString("companyName", detail.getCompany() == null ? "" : detail.getCompany().getName())
            .navigation(activity, 102);
        return;
      }
    }
  }
}
