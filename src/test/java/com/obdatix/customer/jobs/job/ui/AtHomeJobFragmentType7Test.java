package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.obdatix.common.component.QTabLayout;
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
public class AtHomeJobFragmentType7Test {
  private StubServer server;

  @Before
  public void setUp() {
    server = AppTests.server();
  }

  @After
  public void tearDown() {
    HomeTabTests.clear();
  }

  private AtHomeJobFragmentType7 launch() {
    AtHomeJobFragmentType7 fragment = (AtHomeJobFragmentType7) HomeTabTests.launch("7");
    AppTests.await(() -> tabs(fragment).getTabCount() > 0 && !((SwipeRefreshLayout) fragment.requireView().findViewById(R.id.refreshLayout)).isRefreshing());
    return fragment;
  }

  private static QTabLayout tabs(AtHomeJobFragmentType7 fragment) {
    return fragment.requireView().findViewById(R.id.tabLayout);
  }

  /** The job list of a tab, once it shows its first page. */
  private static RecyclerView tabList(AtHomeJobFragmentType7 fragment, int tab) {
    ViewPager pager = fragment.requireView().findViewById(R.id.vp_job);
    AppTests.await(() -> {
      Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
      return page.getView() != null && ((RecyclerView) page.requireView().findViewById(R.id.rv_job_list)).getAdapter().getItemCount() > 0;
    });
    return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.rv_job_list);
  }

  private static String title(RecyclerView list, int position) {
    AppTests.await(() -> list.findViewHolderForAdapterPosition(position) != null);
    return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_job_title)).getText().toString();
  }

  @Test
  public void firstLoadShowsTofuCategoriesTabsAndTheFirstTabsJobs() {
    AtHomeJobFragmentType7 fragment = launch();
    View root = fragment.requireView();
    ViewGroup tofu = root.findViewById(R.id.tbc_tofu);
    assertEquals("the first three entries", 3, tofu.getChildCount());
    assertEquals(4, ((RecyclerView) root.findViewById(R.id.rvCategory)).getAdapter().getItemCount());
    assertEquals(3, tabs(fragment).getTabCount());
    assertEquals("日结", ((TextView) tabs(fragment).getTabAt(1).getCustomView().findViewById(R.id.text1)).getText().toString());
    RecyclerView jobs = tabList(fragment, 0);
    assertEquals("20 jobs and the footer", 21, jobs.getAdapter().getItemCount());
    assertEquals("仓库分拣", title(jobs, 0));
    tofu.getChildAt(1).performClick();
    assertEquals("/jobs/weekend", RouteLostService.lastLost.getPath());
  }

  @Test
  public void tabSwitchLoadsThatTabsJobs() {
    AtHomeJobFragmentType7 fragment = launch();
    tabList(fragment, 0);
    tabs(fragment).getTabAt(2).getCustomView().performClick();
    RecyclerView jobs = tabList(fragment, 2);
    assertEquals("周末家教", title(jobs, 0));
    assertEquals(3, jobs.getAdapter().getItemCount());
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    RecyclerView jobs = tabList(launch(), 0);
    HomeTabTests.lastRow(jobs);
    AppTests.await(() -> jobs.getAdapter().getItemCount() == 23);
    assertEquals("没有更多了", ((TextView) HomeTabTests.lastRow(jobs)).getText().toString());
  }

  @Test
  public void searchAndCityTapsAskForTheirPagesAndAPickedCityShows() {
    AtHomeJobFragmentType7 fragment = launch();
    SearchSwitchLayout search = fragment.requireView().findViewById(R.id.ssl_search);
    AppTests.await(() -> "日结".equals(search.getSearchText()));
    fragment.requireView().findViewById(R.id.cl_search).performClick();
    assertEquals("日结", HomeTabTests.routed("/jobs/search").getString("searchWord"));
    TextView city = fragment.requireView().findViewById(R.id.tv_select_city);
    assertEquals("选择城市", city.getText().toString());
    fragment.requireView().findViewById(R.id.ll_city).performClick();
    assertEquals("/common/select_city", RouteLostService.lastLost.getPath());
    AppTests.app().getSharedPreferences("qts_user", Context.MODE_PRIVATE).edit().putString("cityName", "杭州").commit();
    AppTests.sp("cityChanged", true);
    shadowOf(fragment.requireActivity()).callOnActivityResult(1010, Activity.RESULT_OK, null);
    assertEquals("杭州", city.getText().toString());
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    AppTests.sp("showIds", "128");
    AtHomeJobFragmentType7 fragment = launch();
    AppTests.await(() -> HomeTabTests.popups(fragment, R.id.tv_commit).size() == 1);
    HomeTabTests.popups(fragment, R.id.tv_commit).get(0).findViewById(R.id.tv_commit).performClick();
    assertTrue(HomeTabTests.routed("/login/login").getBoolean("fromNewerWelfareTipsPop"));
    assertFalse(SPUtil.getTodayHasShowSubsidyDialog(fragment.requireContext()));

    AtHomeJobFragmentType7 second = launch();
    AppTests.await(() -> SPUtil.getTodayHasShowSubsidyDialog(second.requireContext()));

    AtHomeJobFragmentType7 third = launch();
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    AppTests.await(() -> today.equals(SPUtil.getStringPopupValue(third.requireContext(), "activityDialogTime", null)));

    AtHomeJobFragmentType7 fourth = launch();
    AppTests.await(() -> SPUtil.isRecommendJobShowed(fourth.requireContext()));
    assertEquals(1, HomeTabTests.popups(fourth, R.id.recycler_view).size());
  }

  @Test
  public void theServersCommandGoesToTheClipboard() {
    server.store.data.put("taoCommand", "￥copy7￥");
    try {
      launch();
      ClipboardManager clipboard = (ClipboardManager) AppTests.app().getSystemService(Context.CLIPBOARD_SERVICE);
      AppTests.await(() -> clipboard.getPrimaryClip() != null);
      assertEquals("￥copy7￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    } finally {
      server.store.data.put("taoCommand", "");
    }
  }

  @Test
  public void switchesHideCategoriesAndTofu() {
    AppTests.sp("hiddenIds", "52,53");
    View root = launch().requireView();
    assertEquals(View.GONE, root.findViewById(R.id.rvCategory).getVisibility());
    assertEquals(View.GONE, root.findViewById(R.id.tbc_tofu).getVisibility());
  }

  @Test
  public void failedLoadShowsTheEmptyPage() {
    StubServer.Handler modules = server.handlers.remove("amodularization/module/list");
    try {
      AtHomeJobFragmentType7 fragment = (AtHomeJobFragmentType7) HomeTabTests.launch("7");
      AppTests.await(() -> fragment.requireView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
      assertEquals(View.GONE, tabs(fragment).getVisibility());
      assertTrue(ShadowToast.showedToast("服务器君有点崩溃…"));
    } finally {
      server.handlers.put("amodularization/module/list", modules);
    }
  }
}
