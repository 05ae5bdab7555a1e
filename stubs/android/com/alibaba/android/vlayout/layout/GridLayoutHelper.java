// Stand-in for the vlayout library (not served): items side by side in a fixed number of columns.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {
  private final int spanCount;
  private boolean autoExpand = true;

  public GridLayoutHelper(int spanCount) {
    this.spanCount = spanCount;
  }

  /** Whether a short last row stretches its items; rows here keep their column width. */
  public void setAutoExpand(boolean autoExpand) {
    this.autoExpand = autoExpand;
  }

  @Override
  public int getSpanCount() {
    return spanCount;
  }
}
