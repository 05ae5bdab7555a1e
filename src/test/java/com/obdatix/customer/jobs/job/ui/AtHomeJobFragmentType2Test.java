package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.customer.jobs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.main.AppTests;
import app.work.lib.route.nav.impl.RouteLostService;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AtHomeJobFragmentType2Test {
  private StubServer server;

  @Before
  public void setUp() {
    server = AppTests.server();
  }

  @After
  public void tearDown() {
    HomeTabTests.clear();
  }

  private AtHomeJobFragmentType2 launch() {
    AtHomeJobFragmentType2 fragment = (AtHomeJobFragmentType2) HomeTabTests.launch("2");
    AppTests.await(() -> list(fragment).getAdapter().getItemCount() > 0 && !refresh(fragment).isRefreshing());
    return fragment;
  }

  private static RecyclerView list(AtHomeJobFragmentType2 fragment) {
    return fragment.requireView().findViewById(R.id.rv_recommend_job);
  }

  private static SwipeRefreshLayout refresh(AtHomeJobFragmentType2 fragment) {
    return fragment.requireView().findViewById(R.id.refreshLayout);
  }

  /** The sign-up button of the n-th job row on show. */
  private static TextView signButton(AtHomeJobFragmentType2 fragment, int n) {
    RecyclerView list = list(fragment);
    AppTests.await(() -> list.findViewHolderForAdapterPosition(n + 1) != null);
    return list.findViewHolderForAdapterPosition(n + 1).itemView.findViewById(R.id.tv_job_sign);
  }

  @Test
  public void firstLoadShowsCategoriesTofuAndJobs() {
    AtHomeJobFragmentType2 fragment = launch();
    View root = fragment.requireView();
    assertEquals(4, ((RecyclerView) root.findViewById(R.id.rvCategory)).getAdapter().getItemCount());
    assertEquals(View.VISIBLE, root.findViewById(R.id.cl_tofu).getVisibility());
    assertEquals(View.VISIBLE, root.findViewById(R.id.floatingAdButton).getVisibility());
    RecyclerView list = list(fragment);
    assertEquals("the list banner, then 20 jobs and the footer", 22, list.getAdapter().getItemCount());
    AppTests.await(() -> list.findViewHolderForAdapterPosition(1) != null);
    assertEquals("快递分拣1", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_job_title)).getText().toString());
    root.findViewById(R.id.iv_tofu_1).performClick();
    assertEquals("/jobs/daily", RouteLostService.lastLost.getPath());
  }

  @Test
  public void switchesHideCategoriesAndTofu() {
    AppTests.sp("hiddenIds", "52,53");
    View root = launch().requireView();
    assertEquals(View.GONE, root.findViewById(R.id.rvCategory).getVisibility());
    assertEquals(View.GONE, root.findViewById(R.id.cl_tofu).getVisibility());
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    RecyclerView list = list(launch());
    HomeTabTests.lastRow(list);
    AppTests.await(() -> list.getAdapter().getItemCount() == 27);
    assertEquals("没有更多了", ((TextView) HomeTabTests.lastRow(list)).getText().toString());
  }

  @Test
  public void searchHintsRotateAndTapsAskForTheirPages() {
    AtHomeJobFragmentType2 fragment = launch();
    SearchSwitchLayout search = fragment.requireView().findViewById(R.id.ssl_search);
    AppTests.await(() -> "日结".equals(search.getSearchText()));
    HomeTabTests.pass(3);
    assertEquals("快递分拣", search.getSearchText());
    fragment.requireView().findViewById(R.id.cl_search).performClick();
    assertEquals("快递分拣", HomeTabTests.routed("/jobs/search").getString("searchWord"));
    fragment.requireView().findViewById(R.id.ll_city).performClick();
    assertEquals("/common/select_city", RouteLostService.lastLost.getPath());
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    AppTests.sp("showIds", "128");
    AtHomeJobFragmentType2 fragment = launch();
    AppTests.await(() -> HomeTabTests.popups(fragment, R.id.tv_commit).size() == 1);
    assertFalse("the welfare popup ends the chain", SPUtil.getTodayHasShowSubsidyDialog(fragment.requireContext()));

    AtHomeJobFragmentType2 second = launch();
    AppTests.await(() -> SPUtil.getTodayHasShowSubsidyDialog(second.requireContext()));
    assertEquals("welfare popup shown once", 1, HomeTabTests.popups(second, R.id.tv_commit).size());

    AtHomeJobFragmentType2 third = launch();
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    AppTests.await(() -> today.equals(SPUtil.getStringPopupValue(third.requireContext(), "activityDialogTime", null)));
    assertFalse(SPUtil.isRecommendJobShowed(third.requireContext()));

    AtHomeJobFragmentType2 fourth = launch();
    AppTests.await(() -> SPUtil.isRecommendJobShowed(fourth.requireContext()));
    assertEquals(1, HomeTabTests.popups(fourth, R.id.recycler_view).size());
  }

  @Test
  public void signUpFromARowMarksItSigned() {
    AppTests.login();
    AtHomeJobFragmentType2 fragment = launch();
    TextView sign = signButton(fragment, 0);
    sign.performClick();
    AppTests.await(() -> HomeTabTests.popups(fragment, R.id.tv_submit).size() == 1);
    HomeTabTests.popups(fragment, R.id.tv_submit).get(0).findViewById(R.id.tv_submit).performClick();
    AppTests.await(() -> "已报名".contentEquals(sign.getText()));
    assertNotNull(server.store.find("signUps", "partJobId", 8101));
    assertEquals(8101L, HomeTabTests.routed("/jobs/sign_success").getLong("mainPartJobId"));
  }

  @Test
  public void aSecondConfirmPopupSignsItsOwnJob() {
    AppTests.login();
    AtHomeJobFragmentType2 fragment = launch();
    signButton(fragment, 0).performClick();
    AppTests.await(() -> HomeTabTests.popups(fragment, R.id.tv_submit).size() == 1);
    View popup = HomeTabTests.popups(fragment, R.id.tv_submit).get(0);
    popup.findViewById(R.id.tv_cancel).performClick();
    signButton(fragment, 1).performClick();
    AppTests.await(() -> HomeTabTests.popups(fragment, R.id.tv_submit).size() == 1);
    HomeTabTests.popups(fragment, R.id.tv_submit).get(0).findViewById(R.id.tv_submit).performClick();
    AppTests.await(() -> server.store.find("signUps", "partJobId", 8102) != null);
    assertNull("the first job stays unsigned", server.store.find("signUps", "partJobId", 8101));
  }

  @Test
  public void signUpLoggedOutAsksForLogin() {
    AtHomeJobFragmentType2 fragment = launch();
    signButton(fragment, 0).performClick();
    assertNotNull(HomeTabTests.routed("/login/login"));
    assertNull(server.store.find("signUps", "partJobId", 8101));
  }

  @Test
  public void failedLoadShowsTheEmptyPage() {
    StubServer.Handler modules = server.handlers.remove("amodularization/module/list");
    try {
      AtHomeJobFragmentType2 fragment = (AtHomeJobFragmentType2) HomeTabTests.launch("2");
      AppTests.await(() -> fragment.requireView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
      assertEquals(View.INVISIBLE, list(fragment).getVisibility());
      assertFalse(refresh(fragment).isRefreshing());
      assertTrue(ShadowToast.showedToast("服务器君有点崩溃…"));
    } finally {
      server.handlers.put("amodularization/module/list", modules);
    }
  }
}
