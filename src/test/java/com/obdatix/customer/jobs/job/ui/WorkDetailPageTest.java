/*
 * Robolectric tests for the job detail page against the shared stub server. open() routes to
 * "/jobs/workdetail" with a partJobId from the application context, builds the container from the
 * intent started on the application, and waits until its fragment has a view. Tests then tap
 * sign-up, favourite and recommended cards, and advance the main looper's clock to check timed UI.
 * open, signAndSubmit and findText are package-visible so the success page tests can reach that
 * page through a real sign-up. The @After step restores jobStyle and FEE_PAY_SWITCH and calls
 * AppTests.server() again.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.obdatix.common.entity.ApplyResponseParam;

import com.obdatix.customer.jobs.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StubServer;

import app.main.AppTests;
import app.work.lib.route.nav.impl.ArouterNavigator;
import lib.app.common.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailPageTest {
  private static StubServer server;

  @BeforeClass
  public static void startServer() {
    server = AppTests.server();
  }

  @After
  public void reset() {
    AppConfig.jobStyle = "1";
    AppConfig.FEE_PAY_SWITCH = "0";
    AppTests.server();
  }

  /** Opens the detail page of a job the way list items do, and waits for its fragment. */
  static WorkDetailContainerNewActivity open(long partJobId) {
    // navigation() without an activity starts from the application, so the intent is taken from
    // the application's shadow.
    ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", partJobId).navigation();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    ActivityController<WorkDetailContainerNewActivity> controller = Robolectric.buildActivity(WorkDetailContainerNewActivity.class, intent);
    WorkDetailContainerNewActivity activity = controller.setup().get();
    // The job loads asynchronously, so the page counts as open only once the fragment exists and
    // has a view.
    AppTests.await(() -> activity.currentFragment != null && activity.currentFragment.getView() != null);
    return activity;
  }

  static String text(WorkDetailContainerNewActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void opensAJobByIdAndShowsTitleSalaryAndCompany() {
    WorkDetailContainerNewActivity activity = open(5001L);
    assertTrue(activity.currentFragment instanceof NormalWorkDetailFragment);
    assertEquals("咖啡店兼职店员", text(activity, R.id.work_name));
    assertEquals("150", text(activity, R.id.tv_work_salary));
    assertEquals("元/天", text(activity, R.id.tv_work_salary_unit));
    assertEquals("星光咖啡", text(activity, R.id.tv_company_title));
    assertEquals("负责饮品制作与收银，平台认证岗位。", text(activity, R.id.details));
    assertEquals("12.18-12.20", text(activity, R.id.tv_work_date_desc));
    assertEquals(View.GONE, activity.findViewById(R.id.default_view).getVisibility());
  }

  @Test
  public void networkErrorShowsRetryWhichLoadsTheJob() {
    // The saved host is put back before the retry tap; until then requests go to port 1 on
    // loopback, where they fail, and the error view appears.
    String host = System.getProperty("UserHost");
    System.setProperty("UserHost", "http://127.0.0.1:1/");
    ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", 5001L).navigation();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    WorkDetailContainerNewActivity activity = Robolectric.buildActivity(WorkDetailContainerNewActivity.class, intent).setup().get();
    AppTests.await(() -> activity.findViewById(R.id.default_view).getVisibility() == View.VISIBLE);
    assertEquals("加载失败，再试试", text(activity, R.id.add_button));
    assertFalse(activity.currentFragment instanceof NormalWorkDetailFragment);

    System.setProperty("UserHost", host);
    activity.findViewById(R.id.add_button).performClick();
    AppTests.await(() -> activity.currentFragment != null && activity.currentFragment.getView() != null);
    assertEquals(View.GONE, activity.findViewById(R.id.default_view).getVisibility());
    assertEquals("咖啡店兼职店员", text(activity, R.id.work_name));
  }

  @Test
  public void unknownJobShowsTheErrorState() {
    // 4999 is a job the server does not know, so the error view shows and no fragment is created.
    ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", 4999L).navigation();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    WorkDetailContainerNewActivity activity = Robolectric.buildActivity(WorkDetailContainerNewActivity.class, intent).setup().get();
    AppTests.await(() -> activity.findViewById(R.id.default_view).getVisibility() == View.VISIBLE);
    assertEquals(null, activity.currentFragment);
  }

  @Test
  public void favouriteOnAndOffIsKeptByTheServer() {
    AppTests.login();
    WorkDetailContainerNewActivity activity = open(5001L);
    NormalWorkDetailFragment fragment = (NormalWorkDetailFragment) activity.currentFragment;
    activity.findViewById(R.id.work_detail_collect_rl).performClick();
    // The favourite call is asynchronous; the server then holds one favorite, and reopening the
    // page reads the flag back from it.
    AppTests.await(() -> fragment.getWorkDetail().isHasFavorite());
    assertEquals(1, server.store.list("favorites").size());

    WorkDetailContainerNewActivity reopened = open(5001L);
    NormalWorkDetailFragment again = (NormalWorkDetailFragment) reopened.currentFragment;
    assertTrue(again.getWorkDetail().isHasFavorite());
    // The icon's drawable must have been created from collect_do, which shows the favourite state
    // after a reload.
    assertEquals(R.drawable.collect_do, shadowOf(((android.widget.ImageView) reopened.findViewById(R.id.work_collect_icon)).getDrawable()).getCreatedFromResId());
    reopened.findViewById(R.id.work_detail_collect_rl).performClick();
    AppTests.await(() -> !again.getWorkDetail().isHasFavorite());
    assertEquals(0, server.store.list("favorites").size());
  }

  /** Taps the sign button, then submits the job-info dialog that the old sign-up flow shows. */
  static void signAndSubmit(WorkDetailContainerNewActivity activity) {
    activity.findViewById(R.id.to_sign).performClick();
    // Waits for the old flow's JobInfoDialog, then finds its confirm button by text in the
    // dialog's view tree.
    AppTests.await(() -> ShadowDialog.getLatestDialog() instanceof app.base.jobs.job.detail.dialog.JobInfoDialog);
    Dialog dialog = ShadowDialog.getLatestDialog();
    TextView submit = findText(dialog.getWindow().getDecorView(), "确认报名");
    submit.performClick();
  }

  /**
   * Depth-first search over children in index order; returns the first TextView whose whole text
   * equals the given text, or null if none does.
   */
  static TextView findText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return (TextView) view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        TextView found = findText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void signUpForAFreeJobIsRecordedThenContactsTheEmployer() {
    AppTests.login();
    // Stores a location city in shared preferences before the sign-up.
    AppTests.sp("locationCity", "上海市");
    WorkDetailContainerNewActivity activity = open(5001L);
    signAndSubmit(activity);
    // The sign-up and the WeChat contact that follows are asynchronous, so each one is awaited in
    // turn.
    AppTests.await(() -> server.store.find("signUps", "partJobId", 5001) != null);
    AppTests.await(() -> ShadowToast.showedToast("微信号复制成功，即将打开微信"));
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("wx_star_cafe", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // After sign-up the detail page sets result 102 and starts the success page, passing the job
    // id and company name as extras.
    assertEquals(102, shadowOf(activity).getResultCode());
    Intent success = shadowOf(activity).getNextStartedActivity();
    assertEquals(SignSuccessActivity.class.getName(), success.getComponent().getClassName());
    assertEquals(5001L, success.getLongExtra("mainPartJobId", 0));
    assertEquals("星光咖啡", success.getStringExtra("companyName"));

    // After the reload the job shows as signed up.
    activity.refresh();
    AppTests.await(() -> "查看报名".equals(text(activity, R.id.to_sign)));
  }

  /** Records on the server that the user signed up for the job before. */
  static void signedUpBefore(StubServer server, JSONObject user, long partJobId) {
    // A fixed apply id of 7100 under the logged-in user's id, as returned by login.
    JSONObject earlier = new JSONObject();
    earlier.put("partJobApplyId", 7100);
    earlier.put("userId", user.getLongValue("userId"));
    earlier.put("partJobId", partJobId);
    server.store.list("signUps").add(earlier);
  }

  @Test
  public void secondSignUpIsRefusedWithTheServersMessage() {
    JSONObject user = AppTests.login();
    WorkDetailContainerNewActivity activity = open(5004L);
    // Added after the page loaded, so the page still offers sign-up; the server refuses it, and
    // only this one record for 5004 remains.
    signedUpBefore(server, user, 5004);
    signAndSubmit(activity);
    AppTests.await(() -> "您已报名该岗位，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(1, server.store.list("signUps").stream()
        .filter(o -> ((JSONObject) o).getLongValue("partJobId") == 5004).count());
  }

  @Test
  public void blockedUserGetsTheComplaintDialog() {
    // The flag goes on the user object that login returns, and the sign-up then ends in the
    // complaint dialog.
    AppTests.login().put("blocked", true);
    WorkDetailContainerNewActivity activity = open(5004L);
    signAndSubmit(activity);
    AppTests.await(() -> ShadowDialog.getLatestDialog() instanceof com.obdatix.customer.jobs.job.dialog.QTSimpleDialog);
    assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "因多次报名未到岗，您暂时无法报名"));
  }

  @Test
  public void fullJobIsRefused() {
    AppTests.login();
    WorkDetailContainerNewActivity activity = open(5002L);
    // The button already reads "已报满", yet the flow still runs; the server refuses it with a toast
    // and the result stays RESULT_CANCELED.
    assertEquals("已报满", text(activity, R.id.to_sign));
    signAndSubmit(activity);
    AppTests.await(() -> "该岗位名额已满，看看其他岗位吧".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }

  @Test
  public void recommendedJobsListAndSignUpFromACard() {
    AppTests.login();
    WorkDetailContainerNewActivity activity = open(5001L);
    RecyclerView list = activity.findViewById(R.id.rvRecommend);
    // Waits for three recommended jobs, then lays the list out 1080 px wide so its first card
    // exists.
    AppTests.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    View card = list.getChildAt(0);
    assertFalse(((TextView) card.findViewById(R.id.tv_job_title)).getText().toString().isEmpty());
    // The card's sign-up must add exactly one record to the server's list.
    int before = server.store.list("signUps").size();
    TextView sign = card.findViewById(R.id.tv_job_sign);
    sign.performClick();
    AppTests.await(() -> "已报名".equals(sign.getText().toString()));
    assertEquals(before + 1, server.store.list("signUps").size());
  }

  @Test
  public void usedUpApplyChancesShowTheWaysToEarnMore() {
    AppTests.login();
    WorkDetailContainerNewActivity activity = open(5001L);
    // Gson fills the param with 3 and 2. Delivering it as request 100 with RESULT_OK opens the
    // used-up dialog showing "+3" and "+2". Tapping resume routes to "/me/resume_step_one", which
    // routeLost reports.
    ApplyResponseParam param = new Gson().fromJson("{\"resumrApply\":3,\"authApply\":2}", ApplyResponseParam.class);
    activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("param", param));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("完善简历 +3 次", ((TextView) dialog.findViewById(R.id.apply_out_resume_text)).getText().toString());
    assertEquals("实名认证 +2 次", ((TextView) dialog.findViewById(R.id.apply_out_auth_text)).getText().toString());
    dialog.findViewById(R.id.go_resume_tv).performClick();
    assertTrue(AppTests.routeLost("/me/resume_step_one"));
  }

  @Test
  public void browseCountdownPausesWithoutAScrollAndPaysItsJobWhenDone() {
    AppTests.login();
    // "newBrowserJob" set to "1" turns on the browse countdown.
    ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", 5001L).withString("newBrowserJob", "1").navigation();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    WorkDetailContainerNewActivity activity = Robolectric.buildActivity(WorkDetailContainerNewActivity.class, intent).setup().get();
    AppTests.await(() -> activity.hasCountDown && activity.currentFragment != null);
    // After 100 ms the detail counts as shown. After 9 more seconds without a scroll the countdown
    // pauses with a toast.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(activity.detailShown);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    assertTrue(activity.pausedForScroll);
    assertEquals("滑动页面才可倒计时哦~", ShadowToast.getTextOfLatestToast());
    activity.onNewIntent(new Intent().putExtra("partJobId", 5002L));

    long now = SystemClock.uptimeMillis();
    // A drag from y 1500 up to 1000 over 40 ms counts as a scroll. Three seconds later the
    // countdown view is hidden and the reward dialog shows 0.5 yuan.
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1500, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 500, 1300, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 500, 1000, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    AppTests.await(() -> activity.taskCountDownView.getVisibility() == View.INVISIBLE);
    assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜获得 0.5元") != null);
  }

  @Test
  public void feeJobWhosePaymentIsCancelled() {
    AppTests.login();
    // With the fee switch on, job 5003 shows the agreement row, and tapping sign opens the pay
    // popup at ¥9.9; confirming it ends in the cancelled-payment toast.
    AppConfig.FEE_PAY_SWITCH = "1";
    WorkDetailContainerNewActivity activity = open(5003L);
    AppTests.await(() -> activity.findViewById(R.id.cl_agreement).getVisibility() == View.VISIBLE);
    assertEquals("《免费课程协议》", text(activity, R.id.tv_user_agreement));
    activity.findViewById(R.id.to_sign).performClick();
    NormalWorkDetailFragment fragment = (NormalWorkDetailFragment) activity.currentFragment;
    AppTests.await(() -> fragment.payPopup != null && fragment.payPopup.isShowing());
    PopupWindow pay = fragment.payPopup;
    assertEquals("¥9.9", ((TextView) pay.getContentView().findViewById(R.id.tv_pay_price)).getText().toString());
    assertEquals(102, shadowOf(activity).getResultCode());
    pay.getContentView().findViewById(R.id.tv_pay_confirm).performClick();
    AppTests.await(() -> "您已取消支付".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void optimizedStyleShowsItsTipAndTheFloatingBarAfterAScroll() {
    // Style "4" selects the optimised fragment with the toolbar hidden. The tip appears by 3 s and
    // is gone by 8 s, and scrolling to 2000 shows the floating bar.
    AppConfig.jobStyle = "4";
    WorkDetailContainerNewActivity activity = open(5001L);
    assertTrue(activity.currentFragment instanceof NormalWorkDetailOptimizeFragment);
    assertEquals(View.GONE, activity.findViewById(R.id.common_toolbar).getVisibility());
    assertEquals("咖啡店兼职店员", text(activity, R.id.tv_work_name_float));
    View tip = activity.findViewById(R.id.cl_float_tips);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(View.VISIBLE, tip.getVisibility());
    assertEquals("岗位这么好，赶快报名吧！", text(activity, R.id.tv_float_tip));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(View.GONE, tip.getVisibility());

    View bar = activity.findViewById(R.id.ll_info_float);
    assertEquals(View.GONE, bar.getVisibility());
    NestedScrollView scroll = activity.findViewById(R.id.nsv_container);
    scroll.scrollTo(0, 2000);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, bar.getVisibility());
  }
}
