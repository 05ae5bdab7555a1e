package com.obdatix.common.dataengine.listener;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Watches the views registered in an app bar: when the bar moves, the views that came into the
 * traced area are reported to {@link #onViewShow}; {@link #onPageResume()} reports every view in
 * the area again (the page came back).
 */
public abstract class AppBarTraceListener implements AppBarLayout.OnOffsetChangedListener {
  private final SparseArray<View> views = new SparseArray<>();
  private final Set<Integer> shown = new HashSet<>();
  private Rect area;

  public void setArea(Rect area) {
    this.area = area;
  }

  public void registerView(int id, View view) {
    views.put(id, view);
  }

  @Override
  public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    onOffsetChang(appBarLayout, verticalOffset);
    report(false);
  }

  /** The bar moved to this offset (0 expanded, negative while collapsing). */
  public void onOffsetChang(@NotNull AppBarLayout appBarLayout, int offset) {}

  /** These registered views came into the traced area. */
  public void onViewShow(@NotNull List<Integer> viewIds) {}

  public void onPageResume() {
    report(true);
  }

  private void report(boolean all) {
    List<Integer> newlyShown = new ArrayList<>();
    for (int i = 0; i < views.size(); i++) {
      int id = views.keyAt(i);
      if (isInArea(views.valueAt(i))) {
        if (shown.add(id) || all) {
          newlyShown.add(id);
        }
      } else {
        shown.remove(id);
      }
    }
    if (!newlyShown.isEmpty()) {
      onViewShow(newlyShown);
    }
  }

  private boolean isInArea(View view) {
    Rect rect = new Rect();
    if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
      return false;
    }
    return area == null || Rect.intersects(rect, area);
  }
}
