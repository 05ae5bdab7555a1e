/*
 * Robolectric tests for the main page's home tab, looked up by the fragment tag "tab0", run
 * against the stub server from AppTests. Each test starts the activity through launch(), which
 * waits for the first page to load. A test may first change records in server.store, config
 * switches or shared preferences, and then acts on views. The helpers find rows by scrolling the
 * list, find popups through the shadow window manager, and read the next started activity or the
 * route that had no page. Results are checked against the UI, toasts and the stub's signUps
 * records. setUp and tearDown reset static state that would otherwise carry from one test into the
 * next.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.adapter.AtHomeFirstItemBigDataAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeHeadAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeLoadMoreAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeNewResAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeRecommendAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeResAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeTitleAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeTodayBigDataAdapter;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.main.AppTests;
import app.main.MainActivity;
import app.work.lib.route.nav.impl.RouteLostService;
import com.obdatix.lib.component_quick_login.LoginActivity;
import lib.app.common.AppConfig;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AtHomeJobFragmentTest {
  /**
   * Lists the system properties a test may set. tearDown clears each one so that, for example, the
   * today sort set in one test is not still set in the next.
   */
  private static final String[] PROPERTIES = {"homeTodaySort"};
  private MainActivity activity;
  private StubServer server;

  /**
   * Calls AppTests.server() once before the first test. The returned reference is not kept here,
   * and setUp fetches it again for each test.
   */
  @BeforeClass
  public static void server() {
    AppTests.server();
  }

  @Before
  public void setUp() {
    server = AppTests.server();
    // Clears the last route that had no page, so checks on RouteLostService.lastLost only see
    // routes requested by the current test.
    RouteLostService.lastLost = null;
    com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
  }

  @After
  public void tearDown() {
    for (String key : PROPERTIES) {
      System.clearProperty(key);
    }
    // Puts the pay switch back to "0" after cancelledPaymentIsReported sets it to "1", because
    // AppConfig holds it statically.
    AppConfig.FEE_PAY_SWITCH = "0";
  }

  /** Starts the app's main page and waits until the home tab has shown its first page. */
  private AtHomeJobFragment launch() {
    // No tabIndex extra is given, and the home fragment is then read from the fragment manager
    // under the tag "tab0".
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    AtHomeJobFragment fragment = (AtHomeJobFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
    // The first page counts as loaded once both adapters exist and the refresh spinner has
    // stopped. Reading rows before that would find an empty list.
    AppTests.await(() -> fragment.recommendAdapter != null && fragment.perfectAdapter != null && !fragment.refreshLayout.isRefreshing());
    // Runs the fragment's layout update once more after loading, before any test looks up rows or
    // slots.
    fragment.updateVLayout();
    return fragment;
  }

  /** Scrolls the home list until a row of this kind shows, and returns its holder. */
  private <T extends RecyclerView.ViewHolder> T holder(AtHomeJobFragment fragment, Class<T> type, int skip) {
    // Goes through adapter positions in order, scrolling each one into view and running one idle
    // pass with await(() -> true) before reading its holder. The post-decrement only runs when the
    // type matches, so skip counts matching rows to pass over. For example, skip = 2 returns the
    // third CommonJobVH found. Positions that have no bound holder do not match, and running out
    // of positions throws an AssertionError.
    RecyclerView list = fragment.recyclerView;
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      list.scrollToPosition(i);
      AppTests.await(() -> true);
      RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
      if (type.isInstance(holder) && skip-- == 0) {
        return type.cast(holder);
      }
    }
    throw new AssertionError("no row " + type.getSimpleName());
  }

  private AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH todayRow(AtHomeJobFragment fragment) {
    // The today card holds its own inner RecyclerView. Its first item binds after the outer row
    // does, so the helper waits for it separately.
    AtHomeTodayBigDataAdapter.AtHomeFirstViewHolder card = holder(fragment, AtHomeTodayBigDataAdapter.AtHomeFirstViewHolder.class, 0);
    AppTests.await(() -> card.recyclerView.findViewHolderForAdapterPosition(0) != null);
    return (AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH) card.recyclerView.findViewHolderForAdapterPosition(0);
  }

  private List<Class<?>> slots(AtHomeJobFragment fragment) {
    List<Class<?>> classes = new ArrayList<>();
    // Collects the class of each slot adapter in the index order of adapterSlots. Tests compare
    // this list to check which blocks appear and in what order.
    for (int i = 0; i < fragment.adapterSlots.size(); i++) {
      classes.add(fragment.adapterSlots.valueAt(i).getClass());
    }
    return classes;
  }

  /** The popup windows on screen that hold a view with this id. */
  private List<View> popups(int id) {
    List<View> found = new ArrayList<>();
    // Robolectric's window manager shadow lists every root view on screen. A view is kept only if
    // it holds the id, is attached, and is not the activity's own decor view, so only popup
    // windows are counted.
    ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
    for (View view : wm.getViews()) {
      if (view.findViewById(id) != null && view.isAttachedToWindow() && view != activity.getWindow().getDecorView()) {
        found.add(view);
      }
    }
    return found;
  }

  /** The page the app opened last, which must be of this class. */
  private Intent startedPage(Class<?> page) {
    // getNextStartedActivity takes the next intent from Robolectric's queue. Two calls therefore
    // see two different starts, and a null result fails on getComponent().
    Intent started = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(page.getName(), started.getComponent().getClassName());
    return started;
  }

  /** The extras of the last request for this route, whether or not its page is in the build. */
  private android.os.Bundle routed(String path) {
    // When no activity was started, the route has no page in this build, and the request is read
    // from RouteLostService.lastLost instead. The path is checked only in that branch.
    Intent started = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (started != null) {
      return started.getExtras();
    }
    assertEquals(path, RouteLostService.lastLost.getPath());
    return RouteLostService.lastLost.getExtras();
  }

  private JSONObject applyOf(long partJobId) {
    // Returns the stub server's sign-up record for the job, or null when that job has not been
    // signed up.
    return server.store.find("signUps", "partJobId", partJobId);
  }

  @Test
  public void firstLoadShowsTheBlocksInSlotOrder() {
    AtHomeJobFragment fragment = launch();
    // The default config shows eight blocks in this order. The perfect block's adapter class is
    // read from the fragment rather than named here.
    assertEquals(List.of(AtHomeHeadAdapter.class, AtHomeNewResAdapter.class, AtHomeResAdapter.class, fragment.perfectAdapter.getClass(),
        AtHomeTodayBigDataAdapter.class, AtHomeTitleAdapter.class, AtHomeRecommendAdapter.class, AtHomeLoadMoreAdapter.class), slots(fragment));
    assertEquals("超市理货员", todayRow(fragment).titleView.getText().toString());
    CommonJobVH row = holder(fragment, CommonJobVH.class, 0);
    assertEquals("快递分拣1", ((TextView) row.itemView.findViewById(R.id.tv_job_title)).getText().toString());
    assertEquals("the subsidy entry leads the category row", "现金补贴", fragment.newResAdapter.getData().get(0).title);
  }

  @Test
  public void configuredSortAndSwitchesDecideTheBlocks() {
    // Sets the today sort to "0" and hides config ids 53 and 56. Together these remove
    // AtHomeResAdapter from the slot list, while the remaining blocks keep their order.
    System.setProperty("homeTodaySort", "0");
    AppTests.config("hiddenIds", "53,56");
    AtHomeJobFragment fragment = launch();
    assertEquals(List.of(AtHomeHeadAdapter.class, AtHomeNewResAdapter.class, fragment.perfectAdapter.getClass(), AtHomeTodayBigDataAdapter.class,
        AtHomeTitleAdapter.class, AtHomeRecommendAdapter.class, AtHomeLoadMoreAdapter.class), slots(fragment));
    assertEquals("no subsidy entry when config 56 is hidden", "附近", fragment.newResAdapter.getData().get(0).title);
  }

  @Test
  public void pullToRefreshReloadsThePage() {
    AtHomeJobFragment fragment = launch();
    // Renames the first job on the server before refreshing. Only a real reload can show the new
    // title, so stale rows cannot pass the check.
    server.store.find("jobs", "partJobId", 8101).put("title", "夜班分拣");
    fragment.onRefresh();
    // The condition re-finds the row on every poll through holder(), because a refresh may rebind
    // the first job into a different holder.
    AppTests.await(() -> !fragment.refreshLayout.isRefreshing() && "夜班分拣".equals(((TextView) holder(fragment, CommonJobVH.class, 0).itemView.findViewById(R.id.tv_job_title)).getText().toString()));
    assertEquals("the subsidy entry still leads the category row", "现金补贴", fragment.newResAdapter.getData().get(0).title);
  }

  @Test
  public void pickedCityReloadsThePage() {
    AtHomeJobFragment fragment = launch();
    fragment.requireView().findViewById(R.id.ll_city).performClick();
    // The city picker route has no page in this build, so the request only shows up in
    // RouteLostService.lastLost.
    assertEquals("/common/select_city", RouteLostService.lastLost.getPath());
    server.store.find("jobs", "partJobId", 8101).put("title", "夜班分拣");
    // Stands in for the picker returning: RESULT_OK arrives on request code 1010, and the home
    // page should reload and show the renamed job.
    org.robolectric.Shadows.shadowOf(activity).callOnActivityResult(1010, android.app.Activity.RESULT_OK, null);
    AppTests.await(() -> "夜班分拣".equals(((TextView) holder(fragment, CommonJobVH.class, 0).itemView.findViewById(R.id.tv_job_title)).getText().toString()));
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    AtHomeJobFragment fragment = launch();
    RecyclerView list = fragment.recyclerView;
    // Scrolling to the last position triggers a page load. Waiting for at least 25 recommended
    // items shows that more than the first page was appended.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    AppTests.await(() -> fragment.recommendAdapter.getItemCount() >= 25);
    AppTests.await(() -> true);
    // A second scroll to the end reaches the footer. The footer then shows the end-of-list text
    // once the server has nothing more to send.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    AppTests.await(() -> list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
    View footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    assertEquals("没有更多了", ((TextView) footer.findViewById(R.id.tv_load_more)).getText().toString());
  }

  @Test
  public void failedLoadShowsTheEmptyPage() {
    // Removing the module list handler makes the home request fail. It is put back in finally, so
    // the handler is restored even when an assertion fails.
    StubServer.Handler modules = server.handlers.remove("amodularization/module/list");
    try {
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      AtHomeJobFragment fragment = (AtHomeJobFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
      AppTests.await(() -> fragment.emptyView.getVisibility() == View.VISIBLE);
      assertEquals(View.INVISIBLE, fragment.recyclerView.getVisibility());
      assertFalse(fragment.refreshLayout.isRefreshing());
      assertTrue(ShadowToast.showedToast("服务器君有点崩溃…"));
    } finally {
      server.handlers.put("amodularization/module/list", modules);
    }
  }

  @Test
  public void launchPopupsComeOneByOneEachOnce() {
    // Turns on config id 128 for this test.
    AppTests.config("showIds", "128");
    AtHomeJobFragment fragment = launch();
    AppTests.await(() -> fragment.newerWelfarePop != null && fragment.newerWelfarePop.isShowing());
    // The welfare popup is the first of the chain, and the subsidy dialog's daily flag is still
    // unset until the next round.
    assertFalse("the cascade waits for the next round", SPUtil.getTodayHasShowSubsidyDialog(activity));
    fragment.newerWelfarePop.getContentView().findViewById(R.id.tv_commit).performClick();
    Intent login = startedPage(LoginActivity.class);
    assertTrue(login.getBooleanExtra("fromNewerWelfareTipsPop", false));

    // Switching to tab 2 and back to tab 0 starts the next popup round. First comes one popup
    // holding an image.
    activity.selectTab(2);
    activity.selectTab(0);
    AppTests.await(() -> popups(R.id.image).size() == 1);
    // After that round the subsidy flag is set, and the welfare popup is not showing again.
    assertTrue(SPUtil.getTodayHasShowSubsidyDialog(activity));
    assertFalse("welfare popup shown once", fragment.newerWelfarePop.isShowing());

    activity.selectTab(2);
    activity.selectTab(0);
    // The third round stacks two image popups. Both are closed through their close buttons so that
    // the last round can run.
    AppTests.await(() -> popups(R.id.image).size() == 2);
    for (View popup : popups(R.id.iv_close)) {
      popup.findViewById(R.id.iv_close).performClick();
    }
    activity.selectTab(2);
    activity.selectTab(0);
    // The last round shows the recommended task popup with two tasks and sets its shown flag.
    AppTests.await(() -> fragment.recommendTaskPopup.isShowing());
    RecyclerView tasks = fragment.recommendTaskPopup.getContentView().findViewById(R.id.recycler_view);
    assertEquals(2, tasks.getAdapter().getItemCount());
    assertTrue(SPUtil.isRecommendJobShowed(activity));
  }

  @Test
  public void todayCardTapOpensTheJob() {
    AtHomeJobFragment fragment = launch();
    todayRow(fragment).itemView.performClick();
    // The job detail request carries the job id as a long and the hired count as an int.
    android.os.Bundle extras = routed("/jobs/workdetail");
    assertEquals(3001L, extras.get("partJobId"));
    assertEquals(1, extras.get("hiredNum"));
  }

  @Test
  public void afterALoginTheServersSwitchLetsTheTodayCardSignUp() {
    AtHomeJobFragment fragment = launch();
    AppTests.login();
    // Changes the A/B config on the server after launch. The login event then makes the app fetch
    // it again, which the wait below checks through JobsConfigUtil.
    server.store.data.getJSONObject("abTestConfig").put("todayActivityType", "11");
    app.base.bus.AppEventBus.getInstance().post(new com.app.events.common.LoginEvent());
    AppTests.await(() -> "11".equals(app.core.common.config.JobsConfigUtil.getTodayActivityType(activity)) && !fragment.refreshLayout.isRefreshing());
    AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH row = todayRow(fragment);
    row.signView.performClick();
    // The sign button's text changes to the signed-up label once the server accepts the request.
    // After that, the success route must carry this job's id.
    AppTests.await(() -> "已报名".contentEquals(row.signView.getText()));
    assertNotNull(applyOf(3001));
    assertEquals(3001L, routed("/jobs/sign_success").get("mainPartJobId"));
  }

  @Test
  public void signUpFromARecommendedRowThroughTheConfirmPopup() {
    // Logs in before launch, so the sign button leads to the confirm popup rather than the login
    // page.
    AppTests.login();
    AtHomeJobFragment fragment = launch();
    CommonJobVH row = holder(fragment, CommonJobVH.class, 0);
    ((TextView) row.itemView.findViewById(R.id.tv_job_sign)).performClick();
    AppTests.await(() -> fragment.phoneProtocolPopup != null && fragment.phoneProtocolPopup.isShowing());
    TextView content = fragment.phoneProtocolPopup.getContentView().findViewById(R.id.content);
    assertEquals("请确认能按时到岗，爽约将影响信用", content.getText().toString());
    fragment.phoneProtocolPopup.getContentView().findViewById(R.id.tv_submit).performClick();
    AppTests.await(() -> "已报名".contentEquals(((TextView) row.itemView.findViewById(R.id.tv_job_sign)).getText()));
    assertNotNull(applyOf(8101));
  }

  @Test
  public void companyAgreementIsSavedAndASecondPopupSignsItsOwnJob() {
    AppTests.login();
    AtHomeJobFragment fragment = launch();
    ((TextView) holder(fragment, CommonJobVH.class, 0).itemView.findViewById(R.id.tv_job_sign)).performClick();
    AppTests.await(() -> fragment.phoneProtocolPopup != null && fragment.phoneProtocolPopup.isShowing());
    // Dismissing the first popup without submitting must not sign up job 8101, which the last
    // assertion checks.
    fragment.phoneProtocolPopup.dismiss();
    // The fifth job row belongs to job 8105, which has a company agreement. Its popup shows the
    // agreement line, and submitting stores both the sign-up and agreement p1.
    CommonJobVH withAgreement = holder(fragment, CommonJobVH.class, 4);
    ((TextView) withAgreement.itemView.findViewById(R.id.tv_job_sign)).performClick();
    AppTests.await(() -> fragment.phoneProtocolPopup.isShowing());
    TextView protocol = fragment.phoneProtocolPopup.getContentView().findViewById(R.id.tv_protocol);
    assertEquals("报名即同意《用工协议》", protocol.getText().toString());
    fragment.phoneProtocolPopup.getContentView().findViewById(R.id.tv_submit).performClick();
    AppTests.await(() -> applyOf(8105) != null && server.store.find("agreedProtocols", "id", "p1") != null);
    assertEquals("the first job stays unsigned", null, applyOf(8101));
  }

  @Test
  public void signUpRulesRefuseWhatTheServerRefuses() {
    AtHomeJobFragment fragment = launch();
    ((TextView) holder(fragment, CommonJobVH.class, 0).itemView.findViewById(R.id.tv_job_sign)).performClick();
    // While logged out, tapping sign opens the login page.
    startedPage(LoginActivity.class);

    JSONObject user = AppTests.login();
    // Blanks the logged-in user's name on the server. Signing up for the third job then routes to
    // the profile editor with a toast, and no sign-up is stored.
    server.store.find("users", "userId", user.get("userId")).put("name", "");
    ((TextView) holder(fragment, CommonJobVH.class, 2).itemView.findViewById(R.id.tv_job_sign)).performClick();
    AppTests.await(() -> RouteLostService.lastLost != null && RouteLostService.lastLost.getPath().equals("/jobs/register_edit"));
    assertEquals("请先完善基本信息", ShadowToast.getTextOfLatestToast());
    assertEquals(null, applyOf(8103));
  }

  @Test
  public void perfectJobPopupSignsUp() {
    AppTests.login();
    AtHomeJobFragment fragment = launch();
    // Every bound holder is a ViewHolder, so skip 5 picks the sixth bound row, which is expected
    // to be the perfect job card.
    RecyclerView.ViewHolder perfect = holder(fragment, RecyclerView.ViewHolder.class, 5);
    assertEquals("精品导购", ((TextView) perfect.itemView.findViewById(R.id.title)).getText().toString());
    perfect.itemView.performClick();
    AppTests.await(() -> fragment.perfectSignPop != null && fragment.perfectSignPop.getView() != null);
    fragment.perfectSignPop.getView().findViewById(R.id.tv_sign).performClick();
    // perfectSignPop is a fragment. The test ends once the sign-up for job 8301 is stored and the
    // fragment has been removed.
    AppTests.await(() -> applyOf(8301) != null && !fragment.perfectSignPop.isAdded());
  }

  @Test
  public void makeMoneyEntryOpensTheSignInTab() {
    AtHomeJobFragment fragment = launch();
    fragment.makeMoneyLayout.performClick();
    // The make-money entry starts MainActivity again with tabIndex 1.
    assertEquals(1, startedPage(MainActivity.class).getIntExtra("tabIndex", -1));
    assertEquals("新人赚20元", fragment.makeMoneyText.getText().toString());
  }

  @Test
  public void cancelledPaymentIsReported() {
    // Activity type "11" together with FEE_PAY_SWITCH "1" turns on paid sign-up for today jobs.
    // tearDown resets the switch.
    AppTests.config("todayActivityType", "11");
    AppConfig.FEE_PAY_SWITCH = "1";
    AppTests.login();
    AtHomeJobFragment fragment = launch();
    AtHomeTodayBigDataAdapter.AtHomeFirstViewHolder card = holder(fragment, AtHomeTodayBigDataAdapter.AtHomeFirstViewHolder.class, 0);
    // Uses the card's second item, position 1, which is expected to be job 3002 with the pay step.
    AppTests.await(() -> card.recyclerView.findViewHolderForAdapterPosition(1) != null);
    ((AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH) card.recyclerView.findViewHolderForAdapterPosition(1)).signView.performClick();
    AppTests.await(() -> fragment.payPopup != null && fragment.payPopup.isShowing());
    assertEquals("¥9.9", ((TextView) fragment.payPopup.getContentView().findViewById(R.id.tv_pay_price)).getText().toString());
    fragment.payPopup.getContentView().findViewById(R.id.tv_pay_confirm).performClick();
    AppTests.await(() -> "您已取消支付".equals(ShadowToast.getTextOfLatestToast()));
    // Cancelling payment shows a toast, but the sign-up made before paying stays stored.
    assertNotNull("signed up before paying", applyOf(3002));
  }

  @Test
  public void newSignUpFlowMarksTheRowWhenItsEventArrives() {
    AppTests.login();
    // Marks job 8102 on the server for the new sign-up flow, which is checked through its success
    // route.
    server.store.find("jobs", "partJobId", 8102).put("newApply", true);
    AtHomeJobFragment fragment = launch();
    CommonJobVH row = holder(fragment, CommonJobVH.class, 1);
    ((TextView) row.itemView.findViewById(R.id.tv_job_sign)).performClick();
    AppTests.await(() -> "已报名".contentEquals(((TextView) row.itemView.findViewById(R.id.tv_job_sign)).getText()));
    assertNotNull(applyOf(8102));
    assertEquals(8102L, routed("/jobs/sign_success").get("mainPartJobId"));
  }

  @Test
  public void recommendedJobDialogShowsOncePerDay() {
    AtHomeJobFragment fragment = launch();
    // The recommended jobs dialog opens on its own after launch. It lists two jobs, sets today's
    // shown flag and turns off further scroll notices.
    AppTests.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(2, dialog.getListView().getAdapter().getCount());
    assertTrue(SPUtil.isShowRecommendJobDialogToday(activity));
    assertFalse("the provider wants no more scroll notices", fragment.scrollRecommendEnabled);
  }

  @Test
  public void eachNewSignUpGetsItsOwnRouteDistance() {
    AppTests.login();
    // Grants location and stores a user position. Both jobs get coordinates that differ from it,
    // so each sign-up has a distance to work out.
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    AppTests.sp("latitude", "31.20");
    AppTests.sp("longitude", "121.40");
    for (long id : new long[] {8102, 8103}) {
      server.store.find("jobs", "partJobId", id).fluentPut("newApply", true).fluentPut("latitude", 31.21).fluentPut("longitude", 121.41);
    }
    AtHomeJobFragment fragment = launch();
    ((TextView) holder(fragment, CommonJobVH.class, 1).itemView.findViewById(R.id.tv_job_sign)).performClick();
    AppTests.await(() -> applyOf(8102) != null);
    ((TextView) holder(fragment, CommonJobVH.class, 2).itemView.findViewById(R.id.tv_job_sign)).performClick();
    AppTests.await(() -> applyOf(8103) != null);
    // After two sign-ups in a row, currentWorkDetail must belong to the second job, 8103, and
    // carry its own distance in km.
    assertEquals(8103L, fragment.currentWorkDetail.getPartJobId());
    assertTrue(fragment.currentWorkDetail.getDistance().getDistance().endsWith("km"));
  }
}
