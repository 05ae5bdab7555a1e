// Stand-in for the vlayout library (not served): a grid layout manager whose rows take the width
// their sub-adapter's LayoutHelper asks for (see DelegateAdapter).
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class VirtualLayoutManager extends GridLayoutManager {
  /** Columns of the whole list: divisible by every grid the app uses (1, 2, 3, 4). */
  static final int SPANS = 12;

  public VirtualLayoutManager(Context context) {
    super(context, SPANS);
  }
}
