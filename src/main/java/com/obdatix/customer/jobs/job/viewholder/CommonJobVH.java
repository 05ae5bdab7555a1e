/*
 * Job-card view holder. render binds a WorkEntity and its list position, sets the texts and sets
 * the sign button's visibility and state. A tap on the card reports a click with traceData and
 * opens the job-detail route with the job's id and algorithm strategy id. A tap on the sign button
 * is throttled and ignored once the job is signed; otherwise it reports with signTraceData and
 * hands the job and this holder to signClickListener. Click and exposure traces carry the 1-based
 * list position, the job id and the remark.
 */
package com.obdatix.customer.jobs.job.viewholder;

import java.util.List;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.R;

import app.base.common.trace.report.TraceReporter;
import app.client.jobs.module.job.listener.OnSignClickListener;
import app.core.common.util.ClickThrottle;
import app.work.lib.route.nav.impl.ArouterNavigator;

/** A job card: title, salary, distance and a sign button; a tap opens the job. */
public class CommonJobVH extends RecyclerView.ViewHolder {
  private final TextView titleText;
  private final TextView salaryText;
  private final TextView distanceText;
  private final TextView signButton;
  private final boolean signOpen;
  private final OnSignClickListener signClickListener;
  private final TraceData traceData;
  private final TraceData signTraceData;
  private final String remark;
  /**
   * Drops sign taps that come too close together.
   */
  private final ClickThrottle clickThrottle = new ClickThrottle(500L);
  /**
   * Set by render. Both click handlers and the traces read work and position, so render must run
   * before any tap.
   */
  private WorkEntity work;
  private int position;

  public CommonJobVH(@NonNull ViewGroup parent, boolean signOpen, OnSignClickListener signClickListener,
      TraceData traceData, TraceData signTraceData, String remark) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_job, parent, false));
    this.signOpen = signOpen;
    this.signClickListener = signClickListener;
    this.traceData = traceData;
    this.signTraceData = signTraceData;
    this.remark = remark;
    titleText = itemView.findViewById(R.id.tv_job_title);
    salaryText = itemView.findViewById(R.id.tv_job_salary);
    distanceText = itemView.findViewById(R.id.tv_job_distance);
    signButton = itemView.findViewById(R.id.tv_job_sign);
    itemView.setOnClickListener(v -> {
      traceClick(traceData);
      ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", work.getPartJobId())
          .withString("algorithmStrategyId", work.algorithmStrategyId).navigation(v.getContext());
    });
    signButton.setOnClickListener(v -> {
      // A tap is dropped while the throttle is within its threshold or when the job is already
      // marked signed. Otherwise the throttle is armed before the click is reported.
      if (clickThrottle.inThreshold() || work.client_local_jobSigned) {
        return;
      }
      clickThrottle.onClick();
      traceClick(signTraceData);
      if (signClickListener != null) {
        signClickListener.onClick(work, this);
      }
    });
  }

  public void render(WorkEntity work, int position) {
    this.work = work;
    this.position = position;
    titleText.setText(work.getTitle());
    salaryText.setText(work.getSalary());
    distanceText.setText(work.getDistance());
    // The distance is hidden only when it is null; an empty string still shows the view.
    distanceText.setVisibility(work.getDistance() == null ? View.GONE : View.VISIBLE);
    signButton.setVisibility(signOpen ? View.VISIBLE : View.GONE);
    setupBtState(work);
  }

  /** "已报名" once the user signed up for the card's job, "立即报名" before. */
  public void setupBtState(WorkEntity work) {
    signButton.setText(work.client_local_jobSigned ? "已报名" : "立即报名");
    // Disabling the button as well as relabelling it keeps a signed job from taking further taps.
    signButton.setEnabled(!work.client_local_jobSigned);
  }

  /** Reports the card's exposure while its job is in the list. */
  public void show(List<WorkEntity> list) {
    // Holders are recycled, so an exposure is only reported while the bound job is still in the
    // given list and both the job and traceData are set.
    if (work == null || traceData == null || list == null || !list.contains(work)) {
      return;
    }
    // The position is reported 1-based; for example, list position 0 is sent as 1.
    TraceData data = new TraceData(traceData.positionFir, traceData.positionSec, position + 1);
    data.businessId = work.getPartJobId();
    data.businessType = 1;
    data.remark = remark;
    TraceReporter.traceExposureEvent(data);
  }

  private void traceClick(TraceData base) {
    // A null trace, such as a missing signTraceData, means nothing is reported.
    if (base == null) {
      return;
    }
    TraceData data = new TraceData(base.positionFir, base.positionSec, position + 1);
    data.businessId = work.getPartJobId();
    data.businessType = 1;
    data.remark = remark;
    TraceReporter.traceClickEvent(data);
  }
}
