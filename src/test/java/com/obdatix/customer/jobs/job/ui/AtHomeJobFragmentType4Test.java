/*
 * Checks the home tab in style 4 through the shared steps of HomeTabTests. Each test starts the
 * main page with homeStyle "4", and launch() treats the page as loaded once the tab row has tabs
 * and the refresh has stopped. The tests then check the banner, the tofu row, the tab pager lists,
 * search hints, launch popups and a failed module list.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.obdatix.common.commonwidget.scrollcontainer.HorizontalContainerType2;
import com.obdatix.customer.jobs.R;

import org.junit.Test;

import app.work.lib.route.nav.impl.RouteLostService;

public class AtHomeJobFragmentType4Test extends HomeTabTests<AtHomeJobFragmentType4> {
  @Override
  protected AtHomeJobFragmentType4 launch() {
    return launch("4", fragment -> tabs(fragment).getTabCount() > 0);
  }

  @Test
  public void firstLoadShowsBannerTofuTabsAndTheFirstTabsJobs() {
    AtHomeJobFragmentType4 fragment = launch();
    View root = fragment.requireView();
    assertEquals(View.VISIBLE, root.findViewById(R.id.top_res).getVisibility());
    HorizontalContainerType2<?> tofu = root.findViewById(R.id.hc_tofu);
    // The entries sit one level down, inside the container's first child, so that is where they
    // are counted.
    assertEquals(4, ((android.view.ViewGroup) tofu.getChildAt(0)).getChildCount());
    assertEquals(3, tabs(fragment).getTabCount());
    TextView hot = tabs(fragment).getTabAt(1).getCustomView().findViewById(R.id.ivRedDot);
    assertEquals("hot", hot.getText().toString());
    assertFirstPageOfJobs(tabList(fragment, 0));
    ((android.view.ViewGroup) tofu.getChildAt(0)).getChildAt(0).performClick();
    assertEquals("/jobs/daily", RouteLostService.lastLost.getPath());
  }

  @Test
  public void tabSwitchLoadsThatTabsList() {
    tabSwitchLoadsThatTabsJobs(launch(), 2, "周末家教", 3);
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    // Tab 0 reaches 23 rows once paging ends, counting the closing no-more row.
    loadMoreRunsToTheEnd(tabList(launch(), 0), 23);
  }

  @Test
  public void searchHintsRotateAndTapsAskForTheirPages() {
    // Six seconds of rotation must land on the given hint, and the search tap must then pass that
    // hint on.
    searchHintsRotateAndTapsAskForTheirPages(launch(), 6, "家教");
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    // true taps the welfare popup, so the helper expects no welfare popup at the second launch.
    launchPopupsComeOneLaunchAfterAnother(true);
  }

  @Test
  public void failedLoadShowsTheEmptyPage() {
    AtHomeJobFragmentType4 fragment = launchWhileTheModuleListFails("4");
    awaitTheEmptyPageOfAFailedLoad(fragment);
    assertEquals(View.GONE, tabs(fragment).getVisibility());
  }
}
