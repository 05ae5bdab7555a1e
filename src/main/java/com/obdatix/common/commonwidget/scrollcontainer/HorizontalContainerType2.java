/*
 * Lays out every item of a HorizontalContainerAdapter at once in a single horizontal LinearLayout
 * inside a scroll view, with no view recycling. setAdapter rebuilds the row and wires each item's
 * tap to the click hook and then the adapter. onParentShow reports an exposure for every item that
 * has trace data, whether or not the item is scrolled into view.
 */
package com.obdatix.common.commonwidget.scrollcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.app.common.widget.container.HorizontalContainerAdapter;
import com.obdatix.common.dataengine.bean.TraceData;

import java.util.List;

import app.base.common.trace.report.TraceReporter;
import app.core.kit.track.aop.click.ClickTraceHook;

/** A row of items that scrolls sideways; the adapter gives each item's view, size and tap. */
public class HorizontalContainerType2<T> extends HorizontalScrollView {
  private final LinearLayout row;
  private HorizontalContainerAdapter<T> adapter;

  public HorizontalContainerType2(Context context) {
    this(context, null);
  }

  public HorizontalContainerType2(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public void setAdapter(HorizontalContainerAdapter<T> adapter) {
    this.adapter = adapter;
    // Clears views from any earlier adapter before the new ones are added.
    row.removeAllViews();
    List<T> datas = adapter.getDatas();
    for (int i = 0; i < datas.size(); i++) {
      // Copies the loop index and item into finals so each click lambda keeps its own position.
      final int position = i;
      final T data = datas.get(i);
      View view = adapter.getView(position, data);
      view.setOnClickListener(v -> {
        ClickTraceHook.onClick(v);
        adapter.onItemClick(position, data);
      });
      LinearLayout.LayoutParams params = adapter.getParams(position);
      // Items without their own params fall back to wrap-content in both directions.
      row.addView(view, params != null ? params : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
  }

  /** The row came on screen: each item's exposure is reported. */
  public void onParentShow() {
    // Reports nothing when the row has had no adapter yet.
    if (adapter == null) {
      return;
    }
    List<T> datas = adapter.getDatas();
    for (int i = 0; i < datas.size(); i++) {
      TraceData trace = adapter.getTraceData(i, datas.get(i));
      if (trace != null) {
        TraceReporter.traceExposureEvent(trace);
      }
    }
  }
}
