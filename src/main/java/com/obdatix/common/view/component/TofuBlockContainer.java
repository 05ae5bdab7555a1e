package com.obdatix.common.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.route.entity.JumpEntity;

import app.base.common.trace.report.TraceReporter;
import app.base.common.widget.tofu.TofuResAdapter;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.core.kit.track.aop.click.ClickTraceHook;

/** A row of tofu blocks, one per entry of its adapter; a tap opens the entry. */
public class TofuBlockContainer extends LinearLayout {
  private TofuResAdapter adapter;

  public TofuBlockContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setAdapter(TofuResAdapter adapter) {
    this.adapter = adapter;
    removeAllViews();
    for (int i = 0; i < adapter.getDatas().size(); i++) {
      final int position = i;
      final JumpEntity entry = adapter.getDatas().get(i);
      TofuBlockView block = new TofuBlockView(getContext());
      block.bind(entry);
      adapter.viewConfig(block, position);
      block.setOnClickListener(v -> {
        ClickTraceHook.onClick(v);
        TraceData trace = adapter.getTraceData(position);
        if (trace != null) {
          TraceReporter.INSTANCE.traceClickEvent(trace);
        }
        RouteJumper.jump(getContext(), entry);
      });
      addView(block);
    }
  }

  /** The row came on screen: each block's exposure is reported. */
  public void onParentShow() {
    if (adapter == null) {
      return;
    }
    for (int i = 0; i < adapter.getDatas().size(); i++) {
      TraceData trace = adapter.getTraceData(i);
      if (trace != null) {
        TraceReporter.INSTANCE.traceExposureEvent(trace);
      }
    }
  }
}
