/*
 * Supplies the view, layout params, trace data and tap handling for each position of a horizontal
 * container. Subclasses implement these over the list given to the constructor, which is held by
 * reference and not copied.
 */
package com.app.common.widget.container;

import android.view.View;
import android.widget.LinearLayout;

import com.obdatix.common.dataengine.bean.TraceData;

import java.util.List;

/** The items of a horizontal container: each item's view, size, trace and tap. */
public abstract class HorizontalContainerAdapter<T> {
  private final List<T> datas;

  public HorizontalContainerAdapter(List<T> datas) {
    this.datas = datas;
  }

  public List<T> getDatas() {
    return datas;
  }

  public abstract void onItemClick(int position, T data);

  public abstract View getView(int position, T data);

  public abstract TraceData getTraceData(int position, T data);

  public abstract LinearLayout.LayoutParams getParams(int position);
}
