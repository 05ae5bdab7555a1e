package com.obdatix.common.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

import app.base.common.trace.report.TraceReporter;
import app.base.common.widget.tofu.TofuResAdapter;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.core.kit.track.aop.click.ClickTraceHook;

/** A row of tofu blocks, one per entry of its adapter; a tap opens the entry's page. */
public class TofuBlockContainer extends LinearLayout {
  private TofuResAdapter adapter;

  public TofuBlockContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setAdapter(TofuResAdapter adapter) {
    this.adapter = adapter;
    removeAllViews();
    List<JumpEntity> datas = adapter.getDatas();
    for (int i = 0; i < datas.size(); i++) {
      final int position = i;
      final JumpEntity entry = datas.get(i);
      TofuBlockView block = new TofuBlockView(getContext());
      block.bind(entry);
      adapter.viewConfig(block, position);
      block.setOnClickListener(v -> {
        ClickTraceHook.onClick(v);
        TraceData trace = adapter.getTraceData(position);
        if (trace != null) {
          TraceReporter.traceClickEvent(trace);
        }
        RouteJumper.jump(getContext(), entry);
      });
      addView(block);
    }
  }
}
