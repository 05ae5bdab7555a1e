// Stand-in for the vlayout library (not served by any registry): written from its callers in this
// app. A layout helper tells the VirtualLayoutManager how many columns a sub-adapter's rows take.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
  /** Columns a row of this helper spreads over; 1 means full width. */
  public int getSpanCount() {
    return 1;
  }
}
