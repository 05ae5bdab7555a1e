package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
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

import app.base.tools.config.ConfigCenter;
import app.main.AppTests;
import app.work.lib.route.nav.impl.RouteLostService;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AtHomeJobFragmentType6Test {
  private StubServer server;

  @Before
  public void setUp() {
    server = AppTests.server();
  }

  @After
  public void tearDown() {
    HomeTabTests.clear();
    System.clearProperty(ConfigCenter.TAB_CONFIG_KEY);
  }

  private AtHomeJobFragmentType6 launch() {
    AtHomeJobFragmentType6 fragment = (AtHomeJobFragmentType6) HomeTabTests.launch("6");
    AppTests.await(() -> tabs(fragment).getTabCount() > 0 && !((SwipeRefreshLayout) fragment.requireView().findViewById(R.id.refreshLayout)).isRefreshing());
    return fragment;
  }

  private static QTabLayout tabs(AtHomeJobFragmentType6 fragment) {
    return fragment.requireView().findViewById(R.id.tabLayout);
  }

  /** The job list of a tab, once it shows its first page. */
  private static RecyclerView tabList(AtHomeJobFragmentType6 fragment, int tab) {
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
  public void firstLoadShowsCategoriesAdTabsAndTheFirstTabsJobs() {
    AtHomeJobFragmentType6 fragment = launch();
    View root = fragment.requireView();
    assertEquals(4, ((RecyclerView) root.findViewById(R.id.rvCategory)).getAdapter().getItemCount());
    assertEquals("推荐", ((TextView) tabs(fragment).getTabAt(0).getCustomView().findViewById(R.id.text1)).getText().toString());
    assertEquals(2, tabs(fragment).getTabCount());
    RecyclerView jobs = tabList(fragment, 0);
    assertEquals("20 jobs and the footer", 21, jobs.getAdapter().getItemCount());
    assertEquals("仓库分拣", title(jobs, 0));
    root.findViewById(R.id.floatingAdButton).performClick();
    assertEquals("http://m.tthired.example/game", HomeTabTests.routed("/common/baseweb").getString("prdUrl"));
  }

  @Test
  public void tabSwitchLoadsThatTabsJobs() {
    AtHomeJobFragmentType6 fragment = launch();
    tabList(fragment, 0);
    tabs(fragment).getTabAt(1).getCustomView().performClick();
    RecyclerView jobs = tabList(fragment, 1);
    assertEquals("数据录入", title(jobs, 0));
    assertEquals(3, jobs.getAdapter().getItemCount());
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    RecyclerView jobs = tabList(launch(), 0);
    HomeTabTests.lastRow(jobs);
    AppTests.await(() -> jobs.getAdapter().getItemCount() == 28);
    assertEquals("没有更多了", ((TextView) HomeTabTests.lastRow(jobs)).getText().toString());
  }

  @Test
  public void searchHintsRotateAndTapsAskForTheirPages() {
    AtHomeJobFragmentType6 fragment = launch();
    SearchSwitchLayout search = fragment.requireView().findViewById(R.id.ssl_search);
    AppTests.await(() -> "日结".equals(search.getSearchText()));
    fragment.requireView().findViewById(R.id.cl_search).performClick();
    assertEquals("日结", HomeTabTests.routed("/jobs/search").getString("searchWord"));
    fragment.requireView().findViewById(R.id.ll_city).performClick();
    assertEquals("/common/select_city", RouteLostService.lastLost.getPath());
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    AppTests.sp("showIds", "128");
    AtHomeJobFragmentType6 fragment = launch();
    AppTests.await(() -> HomeTabTests.popups(fragment, R.id.tv_commit).size() == 1);
    HomeTabTests.popups(fragment, R.id.tv_commit).get(0).findViewById(R.id.tv_commit).performClick();
    assertTrue(HomeTabTests.routed("/login/login").getBoolean("fromNewerWelfareTipsPop"));
    assertFalse(SPUtil.getTodayHasShowSubsidyDialog(fragment.requireContext()));

    AtHomeJobFragmentType6 second = launch();
    AppTests.await(() -> SPUtil.getTodayHasShowSubsidyDialog(second.requireContext()));

    AtHomeJobFragmentType6 third = launch();
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    AppTests.await(() -> today.equals(SPUtil.getStringPopupValue(third.requireContext(), "activityDialogTime", null)));

    AtHomeJobFragmentType6 fourth = launch();
    AppTests.await(() -> SPUtil.isRecommendJobShowed(fourth.requireContext()));
    assertEquals(1, HomeTabTests.popups(fourth, R.id.recycler_view).size());
  }

  @Test
  public void theServersCommandGoesToTheClipboardOnlyWhenThereIsOne() {
    ClipboardManager clipboard = (ClipboardManager) AppTests.app().getSystemService(Context.CLIPBOARD_SERVICE);
    launch();
    assertNull("an empty command copies nothing", clipboard.getPrimaryClip());
    server.store.data.put("taoCommand", "￥copy1￥");
    try {
      launch();
      AppTests.await(() -> clipboard.getPrimaryClip() != null);
      assertEquals("￥copy1￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    } finally {
      server.store.data.put("taoCommand", "");
    }
  }

  @Test
  public void tabsComeFromTheConfigWithTheirBadges() {
    System.setProperty(ConfigCenter.TAB_CONFIG_KEY, "[{\"title\":\"在家做\",\"angle\":\"新\",\"tagId\":10421},{\"title\":\"全部\",\"angle\":\"\",\"tagId\":0}]");
    AtHomeJobFragmentType6 fragment = launch();
    TextView badge = tabs(fragment).getTabAt(0).getCustomView().findViewById(R.id.ivRedDot);
    assertEquals(View.VISIBLE, badge.getVisibility());
    assertEquals("新", badge.getText().toString());
    assertEquals(View.GONE, tabs(fragment).getTabAt(1).getCustomView().findViewById(R.id.ivRedDot).getVisibility());
    assertEquals("数据录入", title(tabList(fragment, 0), 0));
  }

  @Test
  public void switchesHideCategoriesAndTheAd() {
    AppTests.sp("hiddenIds", "52");
    AppTests.sp("hiddenAdIds", "31");
    View root = launch().requireView();
    assertEquals(View.GONE, root.findViewById(R.id.rvCategory).getVisibility());
    assertEquals(View.INVISIBLE, root.findViewById(R.id.floatingAdButton).getVisibility());
  }

  @Test
  public void failedLoadShowsTheEmptyPage() {
    StubServer.Handler modules = server.handlers.remove("amodularization/module/list");
    try {
      AtHomeJobFragmentType6 fragment = (AtHomeJobFragmentType6) HomeTabTests.launch("6");
      AppTests.await(() -> fragment.requireView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
      assertEquals(View.GONE, tabs(fragment).getVisibility());
      assertTrue(ShadowToast.showedToast("服务器君有点崩溃…"));
    } finally {
      server.handlers.put("amodularization/module/list", modules);
    }
  }
}
