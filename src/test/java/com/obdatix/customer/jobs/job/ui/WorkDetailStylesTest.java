/*
 * Robolectric runs every test here twice, once with job style "2" and once with "3", and each run
 * opens the work detail activity through WorkDetailPageTest's helpers against one stub server. A
 * test first edits that server's jobs or sign-ups when it needs a special case, then opens the
 * page and waits with AppTests.await for the work the page does off the test thread. open() sets
 * AppConfig.jobStyle just before the page starts, and type4() picks the style-specific checks.
 * reset() puts the static config back after each test so the other parameter run and later classes
 * start from the defaults.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.customer.jobs.job.dialog.QTSimpleDialog;
import com.obdatix.customer.jobs.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

import app.main.AppTests;
import app.work.lib.route.nav.impl.ArouterNavigator;
import lib.app.common.AppConfig;

/** The detail page's styles 4 and 5 (job style "2" and "3"), each job run for both. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WorkDetailStylesTest {
  private static StubServer server;
  private final String style;

  @ParameterizedRobolectricTestRunner.Parameters(name = "jobStyle {0}")
  public static List<Object[]> styles() {
    // Each array is the argument list for one constructor call, so two entries give two full runs,
    // named "jobStyle 2" and "jobStyle 3" by the name pattern above.
    return Arrays.asList(new Object[] {"2"}, new Object[] {"3"});
  }

  public WorkDetailStylesTest(String style) {
    this.style = style;
  }

  @BeforeClass
  public static void startServer() {
    server = AppTests.server();
  }

  @After
  public void reset() {
    // These are static fields, so without this a style or the fee switch turned on in
    // agreementBarThenTheRushFeeIsAskedFor would carry into every later test in the same JVM.
    AppConfig.jobStyle = "1";
    AppConfig.FEE_PAY_SWITCH = "0";
    // The return value is dropped; the call is made only for what it does to the shared stub
    // server before the next test.
    AppTests.server();
  }

  /**
   * "2" is the style whose page is NormalWorkDetailFragmentType4; the only other parameter, "3",
   * gives Type5, as opensTheJobWithItsStyle checks.
   */
  private boolean type4() {
    return "2".equals(style);
  }

  private WorkDetailContainerNewActivity open(long partJobId) {
    // The style has to be set before the page opens, because the fragment class asserted in
    // opensTheJobWithItsStyle follows the style in force when the page starts.
    AppConfig.jobStyle = style;
    return WorkDetailPageTest.open(partJobId);
  }

  private static String text(WorkDetailContainerNewActivity activity, int id) {
    return WorkDetailPageTest.text(activity, id);
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void opensTheJobWithItsStyle() {
    WorkDetailContainerNewActivity activity = open(5001L);
    // The fragment's class is the direct proof of which style the page took, and it holds for
    // every check after it.
    assertEquals(type4() ? NormalWorkDetailFragmentType4.class : NormalWorkDetailFragmentType5.class, activity.currentFragment.getClass());
    assertEquals(View.GONE, activity.findViewById(R.id.common_toolbar).getVisibility());
    assertEquals("TT兼职", text(activity, R.id.tv_title));
    assertEquals("咖啡店兼职店员", text(activity, R.id.work_name));
    assertEquals("150元/天", text(activity, R.id.tv_work_salary));
    assertEquals("星光咖啡", text(activity, R.id.tv_company_title));
    assertEquals("上海市静安区南京西路1号", text(activity, R.id.work_detail_location_text));
    assertEquals("2.5km", text(activity, R.id.work_detail_distance_tv));
    assertEquals("09:00-18:00", text(activity, R.id.tv_work_time_desc));
    assertEquals("立即报名", text(activity, R.id.to_sign));
    assertEquals("负责饮品制作与收银，平台认证岗位。", text(activity, R.id.details));
    // Only the style 4 page has the people-count row and the company verification row, so style 5
    // skips these checks.
    if (type4()) {
      assertEquals("招聘人数：5人", text(activity, R.id.tv_work_people_num));
      assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_company_auth).getVisibility());
    }
    // The common toolbar is hidden, so the page's own back arrow is what finishes the activity.
    activity.findViewById(R.id.iv_back).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void signUpForAFreeJobCopiesTheEmployersWeChatId() {
    AppTests.login();
    AppTests.sp("locationCity", "上海市");
    WorkDetailContainerNewActivity activity = open(5001L);
    WorkDetailPageTest.signAndSubmit(activity);
    // The server records the sign-up first; only after that does the toast come and the clipboard
    // hold the employer's contact id.
    AppTests.await(() -> server.store.find("signUps", "partJobId", 5001) != null);
    AppTests.await(() -> ShadowToast.showedToast("微信号复制成功，即将打开微信"));
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("wx_star_cafe", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // The activity's result code is checked as it stands; the caller reads 102 when the page
    // finishes.
    assertEquals(102, shadowOf(activity).getResultCode());
  }

  @Test
  public void signUpForAPhoneJobAsksForTheCallPermissionAndDialsOnceGranted() {
    AppTests.login();
    // fluentPut returns the same JSONObject, so the chained put also lands on the seeded job;
    // contact way 5 with a number is the case the test name calls a phone job.
    server.store.find("jobs", "partJobId", 5001).fluentPut("contactWay", 5).put("contactNo", "13900001111");
    WorkDetailContainerNewActivity activity = open(5001L);
    WorkDetailPageTest.signAndSubmit(activity);
    // The permission request comes after the sign-up finishes, so the test waits for it before
    // reading the request code.
    AppTests.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
    assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
    // Sends back a grant result by hand; 0 is PackageManager.PERMISSION_GRANTED, and the page must
    // then place the call itself.
    activity.onRequestPermissionsResult(1001, new String[] {android.Manifest.permission.CALL_PHONE}, new int[] {0});
    Intent dial = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, dial.getAction());
    assertEquals("tel:13900001111", dial.getDataString());
  }

  @Test
  public void secondSignUpIsRefused() {
    JSONObject user = AppTests.login();
    WorkDetailContainerNewActivity activity = open(5004L);
    // The earlier sign-up is recorded after the page is open but before submit, so it is the
    // server, not the loaded page, that refuses the second one.
    WorkDetailPageTest.signedUpBefore(server, user, 5004);
    WorkDetailPageTest.signAndSubmit(activity);
    AppTests.await(() -> "您已报名该岗位，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
    // Still exactly one record for job 5004 shows the refused attempt stored nothing, and the next
    // line shows the copy step never ran.
    assertEquals(1, server.store.list("signUps").stream().filter(o -> ((JSONObject) o).getLongValue("partJobId") == 5004).count());
    assertFalse(ShadowToast.showedToast("微信号复制成功，即将打开微信"));
  }

  @Test
  public void favouriteOnAndOff() {
    AppTests.login();
    WorkDetailContainerNewActivity activity = open(5001L);
    // Taken once, because both style classes extend BaseWorkDetailFragment and getWorkDetail()
    // then reflects each round trip to the server.
    BaseWorkDetailFragment<?> fragment = (BaseWorkDetailFragment<?>) activity.currentFragment;
    // Style 5 has no favourite icon: its page's collect() is the way in.
    Runnable tap = type4() ? () -> activity.findViewById(R.id.work_collect_icon).performClick()
        : () -> ((NormalWorkDetailFragmentType5) fragment).collect();
    // The first tap adds the favourite and the second removes it; the counts of 1 and then 0
    // assume the seeded store starts with no favourites.
    tap.run();
    AppTests.await(() -> fragment.getWorkDetail().isHasFavorite());
    assertEquals(1, server.store.list("favorites").size());
    if (type4()) {
      // getCreatedFromResId proves the icon was swapped to the collect_do drawable, not merely
      // redrawn.
      assertEquals(R.drawable.collect_do, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.work_collect_icon)).getDrawable()).getCreatedFromResId());
    }
    tap.run();
    AppTests.await(() -> !fragment.getWorkDetail().isHasFavorite());
    assertEquals(0, server.store.list("favorites").size());
  }

  @Test
  public void buyingJobHidesTheButtonUntilItsCountdownsEnd() throws InterruptedException {
    // Job 5005 becomes a buying job whose sign-up opens one second from now and closes five
    // seconds after that.
    JSONObject job = server.store.find("jobs", "partJobId", 5005);
    job.put("buyingPatterns", true);
    job.put("jobDesc", "星桥网限时岗位，报名开抢后先到先得。");
    long opens = System.currentTimeMillis() + 1000;
    job.put("applyStartTime", opens);
    job.put("applyEndTime", opens + 5000);
    WorkDetailContainerNewActivity activity = open(5005L);
    TextView sign = activity.findViewById(R.id.to_sign);
    // Before the sign-up window opens the sign button is hidden entirely.
    assertEquals(View.GONE, sign.getVisibility());
    if (type4()) {
      // The asserted text differs from the stored jobDesc in its leading name, so the style 4 page
      // rewrites that part of the description before showing it.
      assertEquals("TT兼职限时岗位，报名开抢后先到先得。", text(activity, R.id.details));
    }
    // When sign-up opens the page loads the job again and counts down to its close.
    Thread.sleep(Math.max(0, opens - System.currentTimeMillis() + 100));
    // The sleep above uses the real clock because the open and close times are compared with
    // System.currentTimeMillis, which idling the looper does not move; for example, if 300 ms have
    // passed it sleeps 800 ms, and Math.max keeps it from going negative. Idling then runs the
    // reload the page scheduled for the opening moment.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // "6" is the button status the reloaded job reports once its sign-up window is open; the
    // button stays hidden while the closing countdown runs.
    AppTests.await(() -> "6".equals(((BaseWorkDetailFragment<?>) activity.currentFragment).getWorkDetail().getButtonStatus()));
    assertEquals(View.GONE, sign.getVisibility());
    // Six seconds of looper time passes the close at five seconds after opening, so the countdown
    // ends and the button comes back showing the ended state.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertEquals(View.VISIBLE, sign.getVisibility());
    assertEquals("已结束", sign.getText().toString());
    sign.performClick();
    assertEquals("该岗位已结束，看看其他岗位吧", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void recommendedJobsAndSignUpFromACard() {
    AppTests.login();
    WorkDetailContainerNewActivity activity = open(5001L);
    RecyclerView list = activity.findViewById(R.id.rvRecommend);
    // The recommended list fills asynchronously; the test waits for an adapter holding the three
    // recommended jobs.
    AppTests.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.tvRecommend).getVisibility());
    // A RecyclerView creates no child views until it is measured and laid out; the unbounded
    // height lets all three cards be laid out, so getChildAt(1) is the second card.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    View card = list.getChildAt(1);
    assertFalse(text(card, R.id.tv_job_title).isEmpty());
    // Counting before and after the tap shows that the card's own button adds exactly one sign-up
    // record.
    int before = server.store.list("signUps").size();
    TextView sign = card.findViewById(R.id.tv_job_sign);
    sign.performClick();
    AppTests.await(() -> "已报名".equals(sign.getText().toString()));
    assertEquals(before + 1, server.store.list("signUps").size());
  }

  @Test
  public void agreementBarThenTheRushFeeIsAskedFor() {
    AppTests.login();
    // Turning the fee switch on is what leads to the rush-fee popup after sign-up; job 5003 also
    // carries the agreement bar.
    AppConfig.FEE_PAY_SWITCH = "1";
    WorkDetailContainerNewActivity activity = open(5003L);
    AppTests.await(() -> activity.findViewById(R.id.cl_agreement).getVisibility() == View.VISIBLE);
    assertEquals("《免费课程协议》", text(activity, R.id.tv_user_agreement));
    assertEquals("报名即可参加免费课程", text(activity, R.id.tv_remark));
    // The agreement link opens BaseWebActivity with the agreement address in its prdUrl extra.
    activity.findViewById(R.id.tv_user_agreement).performClick();
    Intent web = shadowOf(activity).getNextStartedActivity();
    assertEquals(app.base.common.web.BaseWebActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("https://m.tthired.example/protocol/9003", web.getStringExtra("prdUrl"));
    // Disagreeing does not end the flow: it opens a dialog whose agree-and-sign button goes on to
    // the sign-up.
    activity.findViewById(R.id.tv_disagree).performClick();
    WorkDetailPageTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并报名").performClick();
    Object fragment = activity.currentFragment;
    // The popup field is declared separately in each style class, and the supplier reads it on
    // every call because the popup exists only after the sign-up returns.
    java.util.function.Supplier<PopupWindow> pay = () -> type4() ? ((NormalWorkDetailFragmentType4) fragment).payPopupWindow
        : ((NormalWorkDetailFragmentType5) fragment).payPopupWindow;
    AppTests.await(() -> pay.get() != null && pay.get().isShowing());
    assertNotNull(server.store.find("signUps", "partJobId", 5003));
    assertEquals("¥9.9", text(pay.get().getContentView(), R.id.tv_pay_price));
    // Here the confirm tap ends in the cancelled-payment toast, which the test waits for.
    pay.get().getContentView().findViewById(R.id.tv_pay_confirm).performClick();
    AppTests.await(() -> "您已取消支付".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void refusedSignUpsEndInTheirDialogs() {
    // login() returns the stored user, and the blocked flag set on it makes the server refuse the
    // sign-up with a QTSimpleDialog.
    AppTests.login().put("blocked", true);
    WorkDetailContainerNewActivity activity = open(5004L);
    WorkDetailPageTest.signAndSubmit(activity);
    AppTests.await(() -> ShadowDialog.getLatestDialog() instanceof QTSimpleDialog);
    assertNotNull(WorkDetailPageTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "因多次报名未到岗，您暂时无法报名"));

    // Out of sign-up chances: the ways to earn more.
    ApplyResponseParam param = new Gson().fromJson("{\"resumrApply\":3,\"authApply\":2}", ApplyResponseParam.class);
    // Sends back the result that request code 100 receives on RESULT_OK; the param extra carries
    // the counts that the out-of-chances dialog shows in its two rows.
    activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("param", param));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("完善简历 +3 次", text(dialog.getWindow().getDecorView(), R.id.apply_out_resume_text));
    assertEquals("实名认证 +2 次", text(dialog.getWindow().getDecorView(), R.id.apply_out_auth_text));
    dialog.findViewById(R.id.go_resume_tv).performClick();
    // routeLost reports that the resume route was asked for and had no page to open.
    assertTrue(AppTests.routeLost("/me/resume_step_one"));
  }

  @Test
  public void longDescriptionFoldsToSixLines() {
    // Eight lines is more than the six the folded description allows, which is what makes the
    // check-more link appear.
    server.store.find("jobs", "partJobId", 5001).put("jobDesc", "一\n二\n三\n四\n五\n六\n七\n八");
    WorkDetailContainerNewActivity activity = open(5001L);
    TextView details = activity.findViewById(R.id.details);
    TextView more = activity.findViewById(R.id.tv_check_more);
    AppTests.await(() -> more.getVisibility() == View.VISIBLE);
    // Folded is six lines; expanding sets 500, and a second tap goes back to six with the label
    // reset.
    assertEquals(6, details.getMaxLines());
    more.performClick();
    assertEquals("点击收起", more.getText().toString());
    assertEquals(500, details.getMaxLines());
    more.performClick();
    assertEquals("查看更多", more.getText().toString());
    assertEquals(6, details.getMaxLines());
  }

  @Test
  public void remainingSlotsOnPlan3LeaveOutTheUsersOwnSignUp() {
    if (!type4()) {
      return; // style 5 has no remaining-slots row
    }
    // The test records a sign-up of this user's own for job 5001, so the page counts one entry and
    // shows the view-sign-up button.
    JSONObject user = AppTests.login();
    JSONObject earlier = new JSONObject();
    earlier.put("partJobApplyId", 7100);
    earlier.put("userId", user.getLongValue("userId"));
    earlier.put("partJobId", 5001);
    server.store.list("signUps").add(earlier);
    // The page reads the todayPlan system property; the finally block clears it so no other test
    // sees plan 3.
    System.setProperty("todayPlan", "3");
    try {
      AppConfig.jobStyle = style;
      // Navigation goes through ArouterNavigator, not open(), so that hiredNum 5 rides on the
      // intent; the intent it started is then used to build the activity.
      ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", 5001L).withInt("hiredNum", 5).navigation();
      Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      WorkDetailContainerNewActivity activity = Robolectric.buildActivity(WorkDetailContainerNewActivity.class, intent).setup().get();
      AppTests.await(() -> activity.currentFragment != null && activity.currentFragment.getView() != null);
      // With hiredNum 5 and one recorded sign-up, the row reads 4 slots left, the people-count row
      // is hidden and the entry count shows 1.
      assertEquals("本岗位仅剩4个名额", text(activity, R.id.tv_left_count));
      assertEquals(View.GONE, activity.findViewById(R.id.tv_work_people_num).getVisibility());
      assertEquals("已有1人报名", text(activity, R.id.tv_entryCount));
      assertEquals("查看报名", text(activity, R.id.to_sign));
    } finally {
      System.clearProperty("todayPlan");
    }
  }
}
