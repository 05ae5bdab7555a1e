package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager;

import app.main.AppTests;
import app.main.MainActivity;
import app.work.lib.route.nav.impl.RouteLostService;
import lib.app.common.AppConfig;

/** What the tests of home styles 2 and 4 share: starting the app in a style, popups, routes. */
final class HomeTabTests {
  private HomeTabTests() {}

  /** Starts the main page with the home tab in this style; returns the tab's fragment. */
  static Fragment launch(String style) {
    AppConfig.homeStyle = style;
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    return activity.getSupportFragmentManager().findFragmentByTag("tab0");
  }

  static void clear() {
    RouteLostService.lastLost = null;
    AppConfig.homeStyle = "1";
    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
  }

  /** Lets this much time pass on the main thread. */
  static void pass(long seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  /** The popup windows on screen holding a view with this id. */
  static List<View> popups(Fragment fragment, int id) {
    List<View> found = new ArrayList<>();
    ShadowWindowManagerImpl wm = Shadow.extract(fragment.requireActivity().getWindowManager());
    for (View view : wm.getViews()) {
      if (view.findViewById(id) != null && view.isAttachedToWindow() && view != fragment.requireActivity().getWindow().getDecorView()) {
        found.add(view);
      }
    }
    return found;
  }

  /** The extras of the last request for this route, whether or not its page is in the build. */
  static Bundle routed(String path) {
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (started != null) {
      return started.getExtras();
    }
    assertEquals(path, RouteLostService.lastLost.getPath());
    return RouteLostService.lastLost.getExtras();
  }

  /** Scrolls the list to its end (again while a page comes in) until its last row is on show. */
  static View lastRow(RecyclerView list) {
    AppTests.await(() -> {
      list.scrollToPosition(list.getAdapter().getItemCount() - 1);
      return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null;
    });
    return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
  }
}
