package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.obdatix.common.util.SPUtil;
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
public class AtHomeJobFragmentType5Test {
  private StubServer server;

  @Before
  public void setUp() {
    server = AppTests.server();
  }

  @After
  public void tearDown() {
    HomeTabTests.clear();
  }

  private AtHomeJobFragmentType5 launch() {
    AtHomeJobFragmentType5 fragment = (AtHomeJobFragmentType5) HomeTabTests.launch("5");
    AppTests.await(() -> jobs(fragment).getAdapter().getItemCount() > 0
        && !((SwipeRefreshLayout) fragment.requireView().findViewById(R.id.refreshLayout)).isRefreshing());
    return fragment;
  }

  private static RecyclerView jobs(AtHomeJobFragmentType5 fragment) {
    return fragment.requireView().findViewById(R.id.rv_job);
  }

  private static View row(RecyclerView list, int position) {
    AppTests.await(() -> list.findViewHolderForAdapterPosition(position) != null);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String title(RecyclerView list, int position) {
    return ((TextView) row(list, position).findViewById(R.id.tv_job_title)).getText().toString();
  }

  private static TextView signButton(AtHomeJobFragmentType5 fragment, int position) {
    return row(jobs(fragment), position).findViewById(R.id.tv_job_sign);
  }

  /** Gives the tab jobs the template whose confirm popup the server holds. */
  private void confirmPopupFor(long... partJobIds) {
    for (long id : partJobIds) {
      server.store.find("jobs", "partJobId", id).put("template", JSONObject.parseObject("{\"templateId\": 7}"));
    }
  }

  private static View submitPopup(AtHomeJobFragmentType5 fragment) {
    AppTests.await(() -> HomeTabTests.popups(fragment, R.id.tv_submit).size() == 1);
    return HomeTabTests.popups(fragment, R.id.tv_submit).get(0);
  }

  @Test
  public void firstLoadShowsTofuTabsAndTheFirstTabsJobs() {
    AtHomeJobFragmentType5 fragment = launch();
    View root = fragment.requireView();
    ViewGroup tofu = root.findViewById(R.id.tbc_tofu);
    assertEquals(3, tofu.getChildCount());
    assertEquals(View.VISIBLE, root.findViewById(R.id.floatingAdButton).getVisibility());
    assertEquals(3, ((RecyclerView) root.findViewById(R.id.rv_tab)).getAdapter().getItemCount());
    RecyclerView jobs = jobs(fragment);
    assertEquals("20 jobs and the footer", 21, jobs.getAdapter().getItemCount());
    assertEquals("仓库分拣", title(jobs, 0));
    tofu.getChildAt(0).performClick();
    assertEquals("/jobs/daily", RouteLostService.lastLost.getPath());
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    RecyclerView jobs = jobs(launch());
    HomeTabTests.lastRow(jobs);
    AppTests.await(() -> jobs.getAdapter().getItemCount() == 23);
    assertEquals("没有更多了", ((TextView) HomeTabTests.lastRow(jobs)).getText().toString());
  }

  @Test
  public void labelTabSwitchLoadsThatLabelsJobs() {
    AtHomeJobFragmentType5 fragment = launch();
    RecyclerView tabs = fragment.requireView().findViewById(R.id.rv_tab);
    row(tabs, 2).performClick();
    RecyclerView jobs = jobs(fragment);
    AppTests.await(() -> jobs.getAdapter().getItemCount() == 3);
    assertEquals("周末家教", title(jobs, 0));
    TextView selected = row(tabs, 2).findViewById(R.id.tv_label_tab);
    assertEquals(fragment.getResources().getColor(R.color.qts_ui_theme_color), selected.getCurrentTextColor());
  }

  @Test
  public void searchAndCityAskForTheirPagesAndAPickedCityReloads() {
    AtHomeJobFragmentType5 fragment = launch();
    View root = fragment.requireView();
    root.findViewById(R.id.cl_search).performClick();
    assertEquals("日结", HomeTabTests.routed("/jobs/search").getString("searchWord"));
    root.findViewById(R.id.ll_city).performClick();
    assertEquals("/common/select_city", RouteLostService.lastLost.getPath());
    server.store.list("homeTabs").getJSONObject(0).put("labelId", "103");
    shadowOf(fragment.requireActivity()).callOnActivityResult(1010, Activity.RESULT_OK, null);
    AppTests.await(() -> "周末家教".equals(title(jobs(fragment), 0)));
  }

  @Test
  public void signUpFromARowMarksItSigned() {
    AppTests.login();
    AtHomeJobFragmentType5 fragment = launch();
    TextView sign = signButton(fragment, 0);
    sign.performClick();
    AppTests.await(() -> "已报名".contentEquals(sign.getText()));
    assertNotNull(server.store.find("signUps", "partJobId", 8501));
    assertEquals(8501L, HomeTabTests.routed("/jobs/sign_success").getLong("mainPartJobId"));
  }

  @Test
  public void aSecondConfirmPopupSignsItsOwnJob() {
    AppTests.login();
    confirmPopupFor(8501, 8502);
    AtHomeJobFragmentType5 fragment = launch();
    signButton(fragment, 0).performClick();
    submitPopup(fragment).findViewById(R.id.tv_cancel).performClick();
    signButton(fragment, 1).performClick();
    submitPopup(fragment).findViewById(R.id.tv_submit).performClick();
    AppTests.await(() -> server.store.find("signUps", "partJobId", 8502) != null);
    assertNull("the first job stays unsigned", server.store.find("signUps", "partJobId", 8501));
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    AppTests.sp("showIds", "128");
    AtHomeJobFragmentType5 fragment = launch();
    AppTests.await(() -> HomeTabTests.popups(fragment, R.id.tv_commit).size() == 1);
    assertFalse("the welfare popup ends the chain", SPUtil.getTodayHasShowSubsidyDialog(fragment.requireContext()));

    AtHomeJobFragmentType5 second = launch();
    AppTests.await(() -> SPUtil.getTodayHasShowSubsidyDialog(second.requireContext()));

    AtHomeJobFragmentType5 third = launch();
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    AppTests.await(() -> today.equals(SPUtil.getStringPopupValue(third.requireContext(), "activityDialogTime", null)));
    assertFalse(SPUtil.isRecommendJobShowed(third.requireContext()));

    AtHomeJobFragmentType5 fourth = launch();
    AppTests.await(() -> SPUtil.isRecommendJobShowed(fourth.requireContext()));
    assertEquals(1, HomeTabTests.popups(fourth, R.id.recycler_view).size());
  }

  @Test
  public void theServersCommandIsCopiedToTheClipboard() {
    server.store.data.put("taoCommand", "￥K8s2Xa￥");
    AtHomeJobFragmentType5 fragment = launch();
    ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
    AppTests.await(clipboard::hasPrimaryClip);
    assertEquals("￥K8s2Xa￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void signUpWithoutANameOpensTheInfoPage() {
    AppTests.login().remove("name");
    AtHomeJobFragmentType5 fragment = launch();
    signButton(fragment, 0).performClick();
    AppTests.await(() -> ShadowToast.showedToast("请先完善基本信息"));
    assertNotNull(HomeTabTests.routed("/jobs/register_edit").getSerializable("detail"));
    assertNull(server.store.find("signUps", "partJobId", 8501));
  }

  @Test
  public void aRefusedSignUpSaysWhy() {
    AppTests.login().put("blocked", true);
    AtHomeJobFragmentType5 fragment = launch();
    TextView sign = signButton(fragment, 0);
    sign.performClick();
    AppTests.await(() -> ShadowToast.showedToast("因多次报名未到岗，您暂时无法报名"));
    assertEquals("立即报名", sign.getText().toString());
  }

  @Test
  public void signUpLoggedOutAsksForLogin() {
    AtHomeJobFragmentType5 fragment = launch();
    signButton(fragment, 0).performClick();
    assertNotNull(HomeTabTests.routed("/login/login"));
  }

  @Test
  public void aTabWithoutJobsShowsTheEmptyRow() {
    server.store.list("homeTabs").getJSONObject(0).put("labelId", "100");
    AtHomeJobFragmentType5 fragment = (AtHomeJobFragmentType5) HomeTabTests.launch("5");
    RecyclerView jobs = jobs(fragment);
    AppTests.await(() -> jobs.getAdapter().getItemCount() == 1 && jobs.findViewHolderForAdapterPosition(0) != null);
    assertEquals(fragment.getString(R.string.home58_no_jobs), ((TextView) row(jobs, 0)).getText().toString());
  }

  @Test
  public void failedLoadSaysSo() {
    StubServer.Handler modules = server.handlers.remove("amodularization/module/list");
    try {
      AtHomeJobFragmentType5 fragment = (AtHomeJobFragmentType5) HomeTabTests.launch("5");
      AppTests.await(() -> ShadowToast.showedToast("服务器君有点崩溃…"));
      assertFalse(((SwipeRefreshLayout) fragment.requireView().findViewById(R.id.refreshLayout)).isRefreshing());
    } finally {
      server.handlers.put("amodularization/module/list", modules);
    }
  }
}
