/*
 * Checks the home tab in style 7, which adds a tofu row and a category list above the tab-paged
 * job lists, so launch() waits for tabs. Besides the shared steps, it tests that a picked city
 * shows in the city label and that one config switch hides both the categories and the tofu.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.customer.jobs.R;

import org.junit.Test;

import app.main.AppTests;
import app.work.lib.route.nav.impl.RouteLostService;

public class AtHomeJobFragmentType7Test extends HomeTabTests<AtHomeJobFragmentType7> {
  @Override
  protected AtHomeJobFragmentType7 launch() {
    return launch("7", fragment -> tabs(fragment).getTabCount() > 0);
  }

  @Test
  public void firstLoadShowsTofuCategoriesTabsAndTheFirstTabsJobs() {
    AtHomeJobFragmentType7 fragment = launch();
    View root = fragment.requireView();
    ViewGroup tofu = root.findViewById(R.id.tbc_tofu);
    assertEquals("the first three entries", 3, tofu.getChildCount());
    assertEquals(4, ((RecyclerView) root.findViewById(R.id.rvCategory)).getAdapter().getItemCount());
    assertEquals(3, tabs(fragment).getTabCount());
    // The second tab's title sits in text1 of its custom view.
    assertEquals("日结", ((TextView) tabs(fragment).getTabAt(1).getCustomView().findViewById(R.id.text1)).getText().toString());
    assertFirstPageOfJobs(tabList(fragment, 0));
    tofu.getChildAt(1).performClick();
    // The second tofu entry routes to the weekend path, which shows that each entry keeps its own
    // target.
    assertEquals("/jobs/weekend", RouteLostService.lastLost.getPath());
  }

  @Test
  public void tabSwitchLoadsThatTabsJobs() {
    tabSwitchLoadsThatTabsJobs(launch(), 2, "周末家教", 3);
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    loadMoreRunsToTheEnd(tabList(launch(), 0), 23);
  }

  @Test
  public void searchAndCityTapsAskForTheirPagesAndAPickedCityShows() {
    AtHomeJobFragmentType7 fragment = launch();
    SearchSwitchLayout search = fragment.requireView().findViewById(R.id.ssl_search);
    // Waits until the first hint is on show so that the search tap carries it.
    AppTests.await(() -> "日结".equals(search.getSearchText()));
    fragment.requireView().findViewById(R.id.cl_search).performClick();
    assertEquals("日结", routed("/jobs/search").getString("searchWord"));
    TextView city = fragment.requireView().findViewById(R.id.tv_select_city);
    // Before any pick, the label shows its default text.
    assertEquals("选择城市", city.getText().toString());
    fragment.requireView().findViewById(R.id.ll_city).performClick();
    assertEquals("/common/select_city", RouteLostService.lastLost.getPath());
    // The city and the cityChanged flag are written before the result is delivered, since the
    // label changes only after that result. commit() writes at once, unlike apply().
    AppTests.app().getSharedPreferences("qts_user", Context.MODE_PRIVATE).edit().putString("cityName", "杭州").commit();
    AppTests.sp("cityChanged", true);
    shadowOf(fragment.requireActivity()).callOnActivityResult(1010, Activity.RESULT_OK, null);
    // There is no await here: the label changes within the result call itself.
    assertEquals("杭州", city.getText().toString());
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    launchPopupsComeOneLaunchAfterAnother(true);
  }

  @Test
  public void theServersCommandGoesToTheClipboard() {
    theServersCommandGoesToTheClipboard("￥copy7￥");
  }

  @Test
  public void switchesHideCategoriesAndTofu() {
    // Two comma-separated ids hide the categories and the tofu together.
    AppTests.config("hiddenIds", "52,53");
    View root = launch().requireView();
    assertEquals(View.GONE, root.findViewById(R.id.rvCategory).getVisibility());
    assertEquals(View.GONE, root.findViewById(R.id.tbc_tofu).getVisibility());
  }

  @Test
  public void failedLoadShowsTheEmptyPage() {
    AtHomeJobFragmentType7 fragment = launchWhileTheModuleListFails("7");
    awaitTheEmptyPageOfAFailedLoad(fragment);
    assertEquals(View.GONE, tabs(fragment).getVisibility());
  }
}
