/*
 * Fills a horizontal row with one block per adapter entry. The subclass builds each block, the
 * adapter configures it, and a tap is traced before it opens the entry. The adapter is kept so
 * that onParentShow can later report exposure for the same entries.
 */
package com.obdatix.common.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.route.entity.JumpEntity;

import app.base.common.trace.report.TraceReporter;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.core.kit.track.aop.click.ClickTraceHook;

/** A row of blocks, one per entry of its adapter; a tap opens the entry. */
public abstract class BlockRowContainer<V extends View> extends LinearLayout {
  private BlockRowAdapter<V> adapter;

  public BlockRowContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  /** A new block showing the entry. */
  protected abstract V newBlock(JumpEntity entry);

  public void setAdapter(BlockRowAdapter<V> adapter) {
    this.adapter = adapter;
    // Blocks from any earlier adapter are dropped before the new ones are added.
    removeAllViews();
    for (int i = 0; i < adapter.getDatas().size(); i++) {
      final int position = i;
      final JumpEntity entry = adapter.getDatas().get(i);
      V block = newBlock(entry);
      adapter.viewConfig(block, position);
      block.setOnClickListener(v -> {
        ClickTraceHook.onClick(v);
        // The trace is looked up by position at tap time. A null trace skips the report, but the
        // entry still opens.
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
    // Each call reports every entry again, so showing the row twice reports it twice.
    for (int i = 0; i < adapter.getDatas().size(); i++) {
      TraceData trace = adapter.getTraceData(i);
      if (trace != null) {
        TraceReporter.INSTANCE.traceExposureEvent(trace);
      }
    }
  }
}
