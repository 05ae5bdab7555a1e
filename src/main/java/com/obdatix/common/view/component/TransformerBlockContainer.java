package com.obdatix.common.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.route.entity.JumpEntity;

import app.base.common.trace.report.TraceReporter;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.core.kit.track.aop.click.ClickTraceHook;
import shared.app.common.view.transformer.TransformerBlockAdapter;

/** A row of transformer tiles, one per entry of its adapter; a tap opens the entry. */
public class TransformerBlockContainer extends LinearLayout {
  private TransformerBlockAdapter adapter;

  public TransformerBlockContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setAdapter(TransformerBlockAdapter adapter) {
    this.adapter = adapter;
    removeAllViews();
    for (int i = 0; i < adapter.getDatas().size(); i++) {
      final int position = i;
      final JumpEntity entry = adapter.getDatas().get(i);
      TransformerBlockView tile = new TransformerBlockView(getContext());
      tile.bind(entry);
      adapter.viewConfig(tile, position);
      tile.setOnClickListener(v -> {
        ClickTraceHook.onClick(v);
        TraceData trace = adapter.getTraceData(position);
        if (trace != null) {
          TraceReporter.INSTANCE.traceClickEvent(trace);
        }
        RouteJumper.jump(getContext(), entry);
      });
      addView(tile);
    }
  }

  /** The row came on screen: each tile's exposure is reported. */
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
