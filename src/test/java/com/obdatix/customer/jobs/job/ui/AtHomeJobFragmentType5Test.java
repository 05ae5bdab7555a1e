/*
 * Checks the home tab in style 5, which has label tabs in a RecyclerView and a single job list
 * under them instead of a tab pager, so launch() waits for that list to have rows. Besides the
 * shared load, paging and popup steps, it covers signing up from a row: logged in, in one step,
 * through the confirm popup, without a name, refused, and logged out. It also covers a city pick
 * that reloads the list, a label with no jobs, and a failed module list.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdatix.customer.jobs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.main.AppTests;
import app.work.lib.route.nav.impl.RouteLostService;

public class AtHomeJobFragmentType5Test extends HomeTabTests<AtHomeJobFragmentType5> {
  @Override
  protected AtHomeJobFragmentType5 launch() {
    return launch("5", fragment -> labelTabJobs(fragment).getAdapter().getItemCount() > 0);
  }

  /**
   * Narrows the shared row lookup to this style's single job list.
   */
  private static TextView signButton(AtHomeJobFragmentType5 fragment, int position) {
    return signButton(labelTabJobs(fragment), position);
  }

  @Test
  public void firstLoadShowsTofuTabsAndTheFirstTabsJobs() {
    AtHomeJobFragmentType5 fragment = launch();
    View root = fragment.requireView();
    ViewGroup tofu = root.findViewById(R.id.tbc_tofu);
    assertEquals(3, tofu.getChildCount());
    assertEquals(View.VISIBLE, root.findViewById(R.id.floatingAdButton).getVisibility());
    assertEquals(3, ((RecyclerView) root.findViewById(R.id.rv_tab)).getAdapter().getItemCount());
    assertFirstPageOfJobs(labelTabJobs(fragment));
    tofu.getChildAt(0).performClick();
    assertEquals("/jobs/daily", RouteLostService.lastLost.getPath());
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    loadMoreRunsToTheEnd(labelTabJobs(launch()), 23);
  }

  @Test
  public void labelTabSwitchLoadsThatLabelsJobs() {
    labelTabSwitchLoadsThatLabelsJobs(launch());
  }

  @Test
  public void searchAndCityAskForTheirPagesAndAPickedCityReloads() {
    AtHomeJobFragmentType5 fragment = launch();
    View root = fragment.requireView();
    root.findViewById(R.id.cl_search).performClick();
    assertEquals("日结", routed("/jobs/search").getString("searchWord"));
    root.findViewById(R.id.ll_city).performClick();
    assertEquals("/common/select_city", RouteLostService.lastLost.getPath());
    // Changing the first home tab's labelId in the server store before the city result lets the
    // reload be told apart, because afterwards the first row must carry a different title.
    server.store.list("homeTabs").getJSONObject(0).put("labelId", "103");
    // Faking the city picker's OK result is what triggers the reload; the await below fails if the
    // reload does not happen.
    shadowOf(fragment.requireActivity()).callOnActivityResult(1010, Activity.RESULT_OK, null);
    AppTests.await(() -> "周末家教".equals(title(labelTabJobs(fragment), 0)));
  }

  @Test
  public void signUpFromARowMarksItSigned() {
    AppTests.login();
    TextView sign = signButton(launch(), 0);
    sign.performClick();
    assertSignedUp(sign, 8501);
  }

  @Test
  public void oneStepSignUpsFromRowsMarkEachSigned() {
    AppTests.login();
    AtHomeJobFragmentType5 fragment = launch();
    oneStepSignUpsMarkTheirRows(position -> signButton(fragment, position), 8501, 8502);
  }

  @Test
  public void aSecondConfirmPopupSignsItsOwnJob() {
    AppTests.login();
    confirmPopupFor(8501, 8502);
    AtHomeJobFragmentType5 fragment = launch();
    aSecondConfirmPopupSignsItsOwnJob(fragment, position -> signButton(fragment, position), 8501, 8502);
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    // false leaves the welfare popup untapped, so the helper expects it to be on show again at the
    // second launch.
    launchPopupsComeOneLaunchAfterAnother(false);
  }

  @Test
  public void theServersCommandIsCopiedToTheClipboard() {
    theServersCommandGoesToTheClipboard("￥K8s2Xa￥");
  }

  @Test
  public void signUpWithoutANameOpensTheInfoPageWhoseSignUpMarksTheRow() {
    // With the name field removed from the login, the tap goes to the info page instead of signing
    // up.
    AppTests.login().remove("name");
    AtHomeJobFragmentType5 fragment = launch();
    TextView sign = signButton(fragment, 0);
    sign.performClick();
    AppTests.await(() -> ShadowToast.showedToast("请先完善基本信息"));
    assertNotNull(routed("/jobs/register_edit").getSerializable("detail"));
    // Nothing is stored yet; only the info page's answer below marks the row.
    assertNull(server.store.find("signUps", "partJobId", 8501));
    // The info page signs up itself and answers 102 to the row's request 230.
    shadowOf(fragment.requireActivity()).callOnActivityResult(230, 102, null);
    assertEquals("已报名", sign.getText().toString());
  }

  @Test
  public void aRefusedSignUpSaysWhy() {
    AppTests.login().put("blocked", true);
    TextView sign = signButton(launch(), 0);
    sign.performClick();
    AppTests.await(() -> ShadowToast.showedToast("因多次报名未到岗，您暂时无法报名"));
    // After a refusal the button keeps its unsigned text.
    assertEquals("立即报名", sign.getText().toString());
  }

  @Test
  public void signUpLoggedOutAsksForLogin() {
    signButton(launch(), 0).performClick();
    // When logged out, no sign-up is tried; the tap only asks for the login route.
    assertNotNull(routed("/login/login"));
  }

  @Test
  public void aTabWithoutJobsShowsTheEmptyRow() {
    // Pointing the first label tab at labelId 100 gives it a job list with no jobs.
    server.store.list("homeTabs").getJSONObject(0).put("labelId", "100");
    // The plain launch returns without waiting; the await below waits for exactly one row, the
    // empty row, to be laid out.
    AtHomeJobFragmentType5 fragment = (AtHomeJobFragmentType5) launch("5");
    RecyclerView jobs = labelTabJobs(fragment);
    AppTests.await(() -> jobs.getAdapter().getItemCount() == 1 && jobs.findViewHolderForAdapterPosition(0) != null);
    assertEquals(fragment.getString(R.string.home58_no_jobs), ((TextView) row(jobs, 0)).getText().toString());
  }

  @Test
  public void failedLoadSaysSo() {
    AtHomeJobFragmentType5 fragment = launchWhileTheModuleListFails("5");
    AppTests.await(() -> ShadowToast.showedToast("服务器君有点崩溃…"));
    // Unlike styles 4, 6 and 7, no empty page is checked here; the refresh spinner only has to
    // have stopped.
    assertFalse(((SwipeRefreshLayout) fragment.requireView().findViewById(R.id.refreshLayout)).isRefreshing());
  }
}
