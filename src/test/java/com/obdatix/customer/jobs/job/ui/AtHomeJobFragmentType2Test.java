/*
 * Runs the shared home tab tests from HomeTabTests against AtHomeJobFragmentType2, with the
 * featured style "2". This class supplies the ready check, the job list lookup and the row offset.
 * The tests cover the category row, the tofu area, the list contents, paging, popups, sign-up
 * paths and recovery after a failed load. Server changes and config are set up before launch, as
 * in the other home tab tests.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdatix.customer.jobs.R;

import org.junit.Test;

import app.main.AppTests;
import app.work.lib.route.nav.impl.RouteLostService;

public class AtHomeJobFragmentType2Test extends HomeTabTests<AtHomeJobFragmentType2> {
  @Override
  protected AtHomeJobFragmentType2 launch() {
    // The page counts as ready once the recommended job list has any item.
    return launch("2", fragment -> list(fragment).getAdapter().getItemCount() > 0);
  }

  private static RecyclerView list(AtHomeJobFragmentType2 fragment) {
    return fragment.requireView().findViewById(R.id.rv_recommend_job);
  }

  /** The sign-up button of the n-th job row on show. */
  private static TextView signButton(AtHomeJobFragmentType2 fragment, int n) {
    // Position 0 of the list is a banner, so job n sits at adapter position n + 1. For example, n
    // = 0 reads position 1, the row titled "快递分拣1".
    return signButton(list(fragment), n + 1);
  }

  @Test
  public void firstLoadShowsCategoriesTofuAndJobs() {
    AtHomeJobFragmentType2 fragment = launch();
    View root = fragment.requireView();
    assertEquals(4, ((RecyclerView) root.findViewById(R.id.rvCategory)).getAdapter().getItemCount());
    assertEquals(View.VISIBLE, root.findViewById(R.id.cl_tofu).getVisibility());
    assertEquals(View.VISIBLE, root.findViewById(R.id.floatingAdButton).getVisibility());
    RecyclerView list = list(fragment);
    // One banner, a first page of 20 jobs and one footer give 22 items.
    assertEquals("the list banner, then 20 jobs and the footer", 22, list.getAdapter().getItemCount());
    assertEquals("快递分拣1", title(list, 1));
    root.findViewById(R.id.iv_tofu_1).performClick();
    // The daily jobs route has no page in this build, so tapping the first tofu only shows up as a
    // lost route.
    assertEquals("/jobs/daily", RouteLostService.lastLost.getPath());
  }

  @Test
  public void switchesHideCategoriesAndTofu() {
    // Hiding config ids 52 and 53 sets both the category row and the tofu area to GONE.
    AppTests.config("hiddenIds", "52,53");
    View root = launch().requireView();
    assertEquals(View.GONE, root.findViewById(R.id.rvCategory).getVisibility());
    assertEquals(View.GONE, root.findViewById(R.id.cl_tofu).getVisibility());
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    loadMoreRunsToTheEnd(list(launch()), 27);
  }

  @Test
  public void searchHintsRotateAndTapsAskForTheirPages() {
    searchHintsRotateAndTapsAskForTheirPages(launch(), 3, "快递分拣");
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    launchPopupsComeOneLaunchAfterAnother(false);
  }

  @Test
  public void signUpFromARowMarksItSigned() {
    AppTests.login();
    AtHomeJobFragmentType2 fragment = launch();
    TextView sign = signButton(fragment, 0);
    sign.performClick();
    // Signing up goes through the confirm popup. Submitting it marks the row and stores a sign-up
    // for job 8101.
    submitPopup(fragment).findViewById(R.id.tv_submit).performClick();
    assertSignedUp(sign, 8101);
  }

  @Test
  public void aSecondConfirmPopupSignsItsOwnJob() {
    AppTests.login();
    AtHomeJobFragmentType2 fragment = launch();
    // Passes a lookup from row position to sign button, plus the two job ids, to the shared
    // two-popup test.
    aSecondConfirmPopupSignsItsOwnJob(fragment, position -> signButton(fragment, position), 8101, 8102);
  }

  @Test
  public void signUpLoggedOutAsksForLogin() {
    AtHomeJobFragmentType2 fragment = launch();
    signButton(fragment, 0).performClick();
    // While logged out, tapping sign requests the login route and stores no sign-up for the job.
    assertNotNull(routed("/login/login"));
    assertNull(server.store.find("signUps", "partJobId", 8101));
  }

  @Test
  public void failedLoadShowsTheEmptyPageUntilARefreshBringsTheJobs() {
    // The first load fails, so the page shows its empty view with the list hidden and the spinner
    // stopped.
    AtHomeJobFragmentType2 fragment = launchWhileTheModuleListFails("2");
    awaitTheEmptyPageOfAFailedLoad(fragment);
    assertEquals(View.INVISIBLE, list(fragment).getVisibility());
    assertFalse(((SwipeRefreshLayout) fragment.requireView().findViewById(R.id.refreshLayout)).isRefreshing());
    // Puts the module list handler back, so the refresh succeeds, fills the list and hides the
    // empty view.
    moduleListBack();
    fragment.onRefresh();
    AppTests.await(() -> list(fragment).getAdapter().getItemCount() > 0);
    assertEquals(View.VISIBLE, list(fragment).getVisibility());
    assertEquals(View.GONE, fragment.requireView().findViewById(R.id.empty).getVisibility());
  }
}
