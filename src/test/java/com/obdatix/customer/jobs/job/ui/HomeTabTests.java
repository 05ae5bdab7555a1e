package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.obdatix.common.component.QTabLayout;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import app.main.AppTests;
import app.main.MainActivity;
import app.work.lib.route.nav.impl.RouteLostService;
import lib.app.common.AppConfig;
import stub.server.StubServer;

/**
 * What the tests of the home styles share: the stand-in server, starting the app in a style, the
 * steps every style takes (load more, launch popups, sign-up popups, the clipboard command), popups
 * and routes. Each style's test extends this and says how its page shows it is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class HomeTabTests<F extends Fragment> {
  private static final String MODULE_LIST = "amodularization/module/list";

  protected StubServer server;
  /** The module list handler while a test has the server fail it. */
  private StubServer.Handler moduleList;

  @Before
  public void setUp() {
    server = AppTests.server();
  }

  @After
  public void tearDown() {
    if (moduleList != null) {
      server.handlers.put(MODULE_LIST, moduleList);
    }
    RouteLostService.lastLost = null;
    AppConfig.homeStyle = "1";
    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
  }

  /** Starts the main page in this test's style and waits until its first page is in. */
  protected abstract F launch();

  /** Starts the main page with the home tab in this style; returns the tab's fragment. */
  static Fragment launch(String style) {
    AppConfig.homeStyle = style;
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    return activity.getSupportFragmentManager().findFragmentByTag("tab0");
  }

  /** Starts the main page in this style and waits until the page is loaded and no longer refreshing. */
  @SuppressWarnings("unchecked")
  static <T extends Fragment> T launch(String style, Predicate<T> loaded) {
    T fragment = (T) launch(style);
    AppTests.await(() -> loaded.test(fragment) && !((SwipeRefreshLayout) fragment.requireView().findViewById(R.id.refreshLayout)).isRefreshing());
    return fragment;
  }

  /** Has the server fail the module list until the test ends, then starts the main page in this style. */
  @SuppressWarnings("unchecked")
  F launchWhileTheModuleListFails(String style) {
    moduleList = server.handlers.remove(MODULE_LIST);
    return (F) launch(style);
  }

  /** Has the server answer the module list again. */
  void moduleListBack() {
    server.handlers.put(MODULE_LIST, moduleList);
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

  /** The sign-up confirm popup, once it is the one on show. */
  static View submitPopup(Fragment fragment) {
    AppTests.await(() -> popups(fragment, R.id.tv_submit).size() == 1);
    return popups(fragment, R.id.tv_submit).get(0);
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

  /** The row at this position, once it is on show. */
  static View row(RecyclerView list, int position) {
    AppTests.await(() -> list.findViewHolderForAdapterPosition(position) != null);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** The job title of the row at this position, once it is on show. */
  static String title(RecyclerView list, int position) {
    return ((TextView) row(list, position).findViewById(R.id.tv_job_title)).getText().toString();
  }

  /** The sign-up button of the job row at this position, once it is on show. */
  static TextView signButton(RecyclerView list, int position) {
    return row(list, position).findViewById(R.id.tv_job_sign);
  }

  /** The tab row of the styles whose tabs page through job lists (4, 6 and 7). */
  static QTabLayout tabs(Fragment fragment) {
    return fragment.requireView().findViewById(R.id.tabLayout);
  }

  /** The job list of a tab of the styles 4, 6 and 7, once it shows its first page. */
  static RecyclerView tabList(Fragment fragment, int tab) {
    ViewPager pager = fragment.requireView().findViewById(R.id.vp_job);
    AppTests.await(() -> {
      Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
      return page.getView() != null && ((RecyclerView) page.requireView().findViewById(R.id.rv_job_list)).getAdapter().getItemCount() > 0;
    });
    return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.rv_job_list);
  }

  /** The job list under the label tabs of the styles 5 and 8. */
  static RecyclerView labelTabJobs(Fragment fragment) {
    return fragment.requireView().findViewById(R.id.rv_job);
  }

  /** The first page of the seeded jobs: 20 jobs and the footer, warehouse sorting first. */
  static void assertFirstPageOfJobs(RecyclerView jobs) {
    assertEquals("20 jobs and the footer", 21, jobs.getAdapter().getItemCount());
    assertEquals("仓库分拣", title(jobs, 0));
  }

  /** Scrolls to the end until the last page is in: the list then holds this many rows and ends on "no more". */
  static void loadMoreRunsToTheEnd(RecyclerView jobs, int rows) {
    lastRow(jobs);
    AppTests.await(() -> jobs.getAdapter().getItemCount() == rows);
    assertEquals("没有更多了", ((TextView) lastRow(jobs)).getText().toString());
  }

  /** Taps a tab of the styles 4, 6 and 7: its list comes in with this first job and this many rows. */
  static void tabSwitchLoadsThatTabsJobs(Fragment fragment, int tab, String firstTitle, int rows) {
    tabList(fragment, 0);
    tabs(fragment).getTabAt(tab).getCustomView().performClick();
    RecyclerView jobs = tabList(fragment, tab);
    assertEquals(firstTitle, title(jobs, 0));
    assertEquals(rows, jobs.getAdapter().getItemCount());
  }

  /** Taps the third label tab of the styles 5 and 8: its jobs come in and the tab shows as picked. */
  static void labelTabSwitchLoadsThatLabelsJobs(Fragment fragment) {
    RecyclerView tabs = fragment.requireView().findViewById(R.id.rv_tab);
    row(tabs, 2).performClick();
    RecyclerView jobs = labelTabJobs(fragment);
    AppTests.await(() -> jobs.getAdapter().getItemCount() == 3);
    assertEquals("周末家教", title(jobs, 0));
    TextView selected = row(tabs, 2).findViewById(R.id.tv_label_tab);
    assertEquals(fragment.getResources().getColor(R.color.qts_ui_theme_color), selected.getCurrentTextColor());
  }

  /**
   * Waits for the first search hint, lets the hints rotate this long, then taps search (which asks for
   * the search page with the hint on show) and the city (which asks for the city picker).
   */
  static void searchHintsRotateAndTapsAskForTheirPages(Fragment fragment, long seconds, String hintOnShow) {
    SearchSwitchLayout search = fragment.requireView().findViewById(R.id.ssl_search);
    AppTests.await(() -> "日结".equals(search.getSearchText()));
    pass(seconds);
    assertEquals(hintOnShow, search.getSearchText());
    fragment.requireView().findViewById(R.id.cl_search).performClick();
    assertEquals(hintOnShow, routed("/jobs/search").getString("searchWord"));
    fragment.requireView().findViewById(R.id.ll_city).performClick();
    assertEquals("/common/select_city", RouteLostService.lastLost.getPath());
  }

  /** Waits for the empty page a failed load leaves and checks the failure toast. */
  static void awaitTheEmptyPageOfAFailedLoad(Fragment fragment) {
    AppTests.await(() -> fragment.requireView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    assertTrue(ShadowToast.showedToast("服务器君有点崩溃…"));
  }

  /**
   * Launches four times with the newcomer welfare popup switched on: the first launch shows the welfare
   * popup (tapped, where {@code tapWelfarePopup}, which asks for the login page), the second the subsidy
   * popup, the third the activity popup and the fourth the recommended jobs popup.
   */
  void launchPopupsComeOneLaunchAfterAnother(boolean tapWelfarePopup) {
    AppTests.config("showIds", "128");
    F fragment = launch();
    AppTests.await(() -> popups(fragment, R.id.tv_commit).size() == 1);
    if (tapWelfarePopup) {
      popups(fragment, R.id.tv_commit).get(0).findViewById(R.id.tv_commit).performClick();
      assertTrue(routed("/login/login").getBoolean("fromNewerWelfareTipsPop"));
    }
    assertFalse("the welfare popup ends the chain", SPUtil.getTodayHasShowSubsidyDialog(fragment.requireContext()));

    F second = launch();
    AppTests.await(() -> SPUtil.getTodayHasShowSubsidyDialog(second.requireContext()));
    assertEquals("the welfare popup is not shown again", tapWelfarePopup ? 0 : 1, popups(second, R.id.tv_commit).size());

    F third = launch();
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    AppTests.await(() -> today.equals(SPUtil.getStringPopupValue(third.requireContext(), "activityDialogTime", null)));
    assertFalse(SPUtil.isRecommendJobShowed(third.requireContext()));

    F fourth = launch();
    AppTests.await(() -> SPUtil.isRecommendJobShowed(fourth.requireContext()));
    assertEquals(1, popups(fourth, R.id.recycler_view).size());
  }

  /** The server's command is copied to the clipboard on launch. */
  void theServersCommandGoesToTheClipboard(String command) {
    server.store.data.put("taoCommand", command);
    try {
      launch();
      ClipboardManager clipboard = (ClipboardManager) AppTests.app().getSystemService(Context.CLIPBOARD_SERVICE);
      AppTests.await(clipboard::hasPrimaryClip);
      assertEquals(command, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    } finally {
      server.store.data.put("taoCommand", "");
    }
  }

  /** Gives these jobs the template whose confirm popup the server holds. */
  void confirmPopupFor(long... partJobIds) {
    for (long id : partJobIds) {
      server.store.find("jobs", "partJobId", id).put("template", JSONObject.parseObject("{\"templateId\": 7}"));
    }
  }

  /** The sign-up went through: the button says so, the server holds it and the success page is asked for. */
  void assertSignedUp(TextView sign, long partJobId) {
    AppTests.await(() -> "已报名".contentEquals(sign.getText()));
    assertNotNull(server.store.find("signUps", "partJobId", partJobId));
    assertEquals(partJobId, routed("/jobs/sign_success").getLong("mainPartJobId"));
  }

  /** Rows whose job's detail answers newApply sign up in one step, each row its own job. */
  void oneStepSignUpsMarkTheirRows(IntFunction<TextView> signButton, long... partJobIds) {
    for (int i = 0; i < partJobIds.length; i++) {
      server.store.find("jobs", "partJobId", partJobIds[i]).put("newApply", true);
      TextView sign = signButton.apply(i);
      sign.performClick();
      assertSignedUp(sign, partJobIds[i]);
    }
  }

  /** Cancels the confirm popup of the first row, then confirms the one of the second: only the second job is signed. */
  void aSecondConfirmPopupSignsItsOwnJob(Fragment fragment, IntFunction<TextView> signButton, long firstJob, long secondJob) {
    signButton.apply(0).performClick();
    submitPopup(fragment).findViewById(R.id.tv_cancel).performClick();
    signButton.apply(1).performClick();
    submitPopup(fragment).findViewById(R.id.tv_submit).performClick();
    AppTests.await(() -> server.store.find("signUps", "partJobId", secondJob) != null);
    assertNull("the first job stays unsigned", server.store.find("signUps", "partJobId", firstJob));
  }
}
