package com.galrarel.customer.featured.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import app.main.MainActivity;
import lib.app.common.AppConfig;

/** Opens the main page on the featured tab in a style, as the app does. */
final class FeaturedTabs {
  private FeaturedTabs() {}

  @SuppressWarnings("unchecked")
  static <T extends Fragment> T open(String style) {
    AppConfig.featuredStyle = style;
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 1)).setup().get();
    return (T) activity.getSupportFragmentManager().findFragmentByTag("tab1");
  }

  /** Pulls the list down as a finger does: the layout's refresh listener runs. */
  static void pull(SwipeRefreshLayout layout) throws Exception {
    Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
    field.setAccessible(true);
    layout.setRefreshing(true);
    ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
  }

  static void tap(RecyclerView list, int position, int viewId) {
    list.scrollToPosition(position);
    app.main.AppTests.await(() -> list.findViewHolderForAdapterPosition(position) != null);
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
  }

  /** Lets a second of the app's time pass (scroll animations run on frames). */
  static void settle() {
    org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
  }

  static boolean logged(String text) {
    return ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith(text));
  }

  static String line(String start) {
    return ShadowLog.getLogsForTag("AppLog").stream().filter(l -> l.msg.startsWith(start)).findFirst().get().msg;
  }

  static long count(String text) {
    return ShadowLog.getLogsForTag("AppLog").stream().filter(l -> l.msg.startsWith(text)).count();
  }
}
