package com.obdatix.customer.jobs.job.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.commonwidget.tag.TagSingleLayout;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.R;

import java.util.List;

import app.base.common.trace.report.TraceReporter;
import app.client.jobs.module.job.listener.OnSignClickListener;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.lib.route.nav.impl.ArouterNavigator;

/** A job row: title, salary, company, tags and (when sign-up is on) a sign-up button. */
public class CommonJobVH extends RecyclerView.ViewHolder {
  private final boolean signOpen;
  private final OnSignClickListener signClickListener;
  private final TraceData jobTrace;
  private final TraceData signTrace;
  private final String from;
  public final TextView titleView;
  public final TextView salaryView;
  public final TextView companyView;
  public final TextView signView;
  public final TagSingleLayout tagLayout;
  private WorkEntity item;
  private int position;

  public CommonJobVH(ViewGroup parent, boolean signOpen, OnSignClickListener signClickListener, TraceData jobTrace, TraceData signTrace, String from) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_job_item, parent, false));
    this.signOpen = signOpen;
    this.signClickListener = signClickListener;
    this.jobTrace = jobTrace;
    this.signTrace = signTrace;
    this.from = from;
    titleView = itemView.findViewById(R.id.tv_title);
    salaryView = itemView.findViewById(R.id.tv_salary);
    companyView = itemView.findViewById(R.id.company_name);
    signView = itemView.findViewById(R.id.tv_sign);
    tagLayout = itemView.findViewById(R.id.tmlTags);
  }

  public void render(WorkEntity item, int position) {
    this.item = item;
    this.position = position;
    titleView.setText(item.getTitle());
    salaryView.setText(item.getSalary());
    companyView.setText(item.companyName);
    tagLayout.setTagDatas(item.labels);
    itemView.setOnClickListener(v -> {
      ClickTraceHook.onClick(v);
      jobTrace.setPositionThi(position + 1);
      jobTrace.setTraceData(item);
      TraceReporter.traceClickEvent(jobTrace);
      ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", item.getPartJobId())
          .withString("algorithmStrategyId", item.algorithmStrategyId).withString("applySourceType", from).navigation();
    });
    signView.setVisibility(signOpen ? View.VISIBLE : View.GONE);
    signView.setOnClickListener(v -> {
      ClickTraceHook.onClick(v);
      if (item.client_local_jobSigned || signClickListener == null) {
        return;
      }
      signTrace.setPositionThi(position + 1);
      signTrace.setTraceData(item);
      TraceReporter.traceClickEvent(signTrace);
      signClickListener.onClick(item, this);
    });
    setupBtState(item);
  }

  /** "立即报名" until the user signed up, then a grey "已报名". */
  public void setupBtState(WorkEntity item) {
    if (item.client_local_jobSigned) {
      signView.setText("已报名");
      signView.setBackgroundResource(R.drawable.at_home_sign_gray_bg_r100);
    } else {
      signView.setText("立即报名");
      signView.setBackgroundResource(R.drawable.at_home_sign_bg_r100);
    }
    signView.setTextColor(Color.WHITE);
  }

  /** Reports the row's exposure. */
  public void show(List<WorkEntity> list) {
    if (item != null && list != null && list.contains(item)) {
      jobTrace.setPositionThi(position + 1);
      jobTrace.setTraceData(item);
      TraceReporter.traceExposureEvent(jobTrace);
    }
  }
}
