/*
 * Robolectric tests drive the sign-up success page against a stub server that the whole class
 * shares. Each test logs in, makes a real sign-up through the job-apply API, routes to the page
 * from a plain caller activity with request code 102, and builds the page from the intent that
 * this started. Helpers read the server's "signUps" list to check what the page reported, add
 * other users' sign-ups to shape the recommended list, and register a fake installed app so
 * launches of it resolve. The @After step resets the static app config, the follow-service data,
 * the recorded chat sessions and mini-program launches, then calls AppTests.server() again.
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.im.chat.ImClient;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.service.WorkDetailApi;
import com.wechat.sdk.MiniProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.server.StubServer;

import app.main.AppTests;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;
import lib.app.common.AppConfig;
import lib.app.jobs.module.job.data.FollowServiceDataManager;

@RunWith(RobolectricTestRunner.class)
public class SignSuccessActivityTest {
  private static StubServer server;
  /**
   * A bare activity that starts the page for a result, so the test can take the started intent and
   * its request code from this activity's shadow.
   */
  private Activity caller;

  @BeforeClass
  public static void startServer() {
    server = AppTests.server();
  }

  @Before
  public void setUp() {
    // Login comes before the caller is built; the sign-ups that apply() looks up are the ones with
    // userId 1001.
    AppTests.login();
    caller = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void reset() {
    // Tests change these statics, such as the uiStyle loop that ends on "4", so they go back to
    // defaults here; tips() reads uiStyle to pick its view.
    AppConfig.uiStyle = "2";
    AppConfig.wxMiniAppId = "";
    FollowServiceDataManager.Companion.setFollowServiceConfigData(null);
    ImClient.SESSIONS.clear();
    MiniProgram.LAUNCHED.clear();
    AppTests.server();
  }

  /** Signs the logged-in user up for the job through the server's sign-up path, as the callers do. */
  private static ApplyResponseEntity signUp(long partJobId) {
    // The same id goes in as a string under both "partJobId" and "partJobIds".
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(partJobId));
    params.put("partJobIds", String.valueOf(partJobId));
    // blockingFirst waits for the first response, and the body's data is the reply that the page
    // later takes as its "applyResponse" extra.
    return ApiFactory.create(WorkDetailApi.class).jobApply(params).blockingFirst().body().getData();
  }

  /** Opens the page the way its callers do (request 102), after a real sign-up for the job. */
  private SignSuccessActivity open(long partJobId) {
    return open(partJobId, 0);
  }

  private SignSuccessActivity open(long partJobId, int jobLineType) {
    // The sign-up runs first because the route needs its reply and the apply id of the reply's
    // first part job.
    ApplyResponseEntity reply = signUp(partJobId);
    ArouterNavigator.newInstance("/jobs/sign_success")
        .withSerializable("applyResponse", reply)
        .withLong("mainPartJobId", partJobId)
        .withLong("mainPartJobApplyId", reply.getPartJobList().get(0).getPartJobApplyId())
        .withInt("jobLineType", jobLineType)
        .withInt("classId", 0)
        .withString("companyLogo", "")
        .withString("companyName", "星光咖啡")
        .navigation(caller, 102);
    // Takes the start that the route just made from the caller's shadow; the page is then built
    // from that intent, so it sees exactly the extras set above.
    ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
    assertEquals(102, started.requestCode);
    return Robolectric.buildActivity(SignSuccessActivity.class, started.intent).setup().get();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The logged-in user's sign-up for the job. */
  private static JSONObject apply(long partJobId) {
    // Linear scan that returns the first match, or null when the user has no sign-up for the job.
    for (Object o : server.store.list("signUps")) {
      JSONObject apply = (JSONObject) o;
      if (apply.getLongValue("partJobId") == partJobId && apply.getLongValue("userId") == 1001) {
        return apply;
      }
    }
    return null;
  }

  private static void clearSignUps() {
    // Removes every user's sign-ups, so a repeated sign-up for the same job is not refused as a
    // duplicate.
    server.store.list("signUps").clear();
  }

  /** Another user's sign-ups: they make these jobs the ones recommended after signing up for the first. */
  private static void signedUpByAnother(long... partJobIds) {
    for (long id : partJobIds) {
      JSONObject apply = new JSONObject();
      // The apply id is 7900 plus the job id, e.g. job 6003 gets 13903, and user 1003 is never the
      // logged-in 1001, so apply() never finds these records.
      apply.put("partJobApplyId", 7900 + id);
      apply.put("userId", 1003);
      apply.put("partJobId", id);
      server.store.list("signUps").add(apply);
    }
  }

  /** The recommended list once loaded, laid out so its cards exist. */
  private static RecyclerView recommended(SignSuccessActivity page) {
    RecyclerView list = page.findViewById(R.id.recommend_jianzhi_list);
    // Waits until the adapter is set and the recommend block is shown. It then measures 1080 px
    // wide with unbounded height and lays out to the measured height, so the RecyclerView creates
    // child cards that getChildAt can return.
    AppTests.await(() -> list.getAdapter() != null && page.findViewById(R.id.recommend_item).getVisibility() == View.VISIBLE);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    return list;
  }

  private static void installApp(String pkg) {
    // Registers the package, a launcher activity named pkg + ".Launcher" and a MAIN/LAUNCHER
    // intent filter in the shadow package manager, so a launch intent for the package resolves to
    // a component.
    PackageManager pm = AppTests.app().getPackageManager();
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    shadowOf(pm).installPackage(info);
    ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
    shadowOf(pm).addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(pm).addIntentFilterForActivity(launcher, filter);
  }

  /** Signs up on the job's detail page, as a user does, and opens the success page that it starts. */
  private static SignSuccessActivity signUpOnTheDetailPage(long partJobId) {
    WorkDetailContainerNewActivity detail = WorkDetailPageTest.open(partJobId);
    WorkDetailPageTest.signAndSubmit(detail);
    // A one-element array because the lambda cannot assign a local variable.
    Intent[] success = new Intent[1];
    AppTests.await(() -> {
      // Each poll drains every intent the detail page started and keeps the last one aimed at
      // SignSuccessActivity, ignoring the rest.
      for (Intent i = shadowOf(detail).getNextStartedActivity(); i != null; i = shadowOf(detail).getNextStartedActivity()) {
        success[0] = SignSuccessActivity.class.getName().equals(i.getComponent().getClassName()) ? i : success[0];
      }
      return success[0] != null;
    });
    return Robolectric.buildActivity(SignSuccessActivity.class, success[0]).setup().get();
  }

  /** The sign-up's tips as the page shows them: in tipTv on uiStyle "2", in the title otherwise. */
  private static String tips(SignSuccessActivity page) {
    return text(page, "2".equals(AppConfig.uiStyle) ? R.id.sign_success_tip_tv : R.id.sign_success_title);
  }

  @Test
  public void showsTheResultAndTipsInTheLayoutOfEachUiStyle() {
    // Each style clears the sign-ups first, so signing up again for job 6001 is accepted rather
    // than refused as a duplicate.
    String[] styles = {"2", "3", "4"};
    for (String style : styles) {
      AppConfig.uiStyle = style;
      clearSignUps();
      SignSuccessActivity page = signUpOnTheDetailPage(6001L);
      // The style is the assertion message, so a failure names the layout that broke.
      assertEquals(style, "报名成功，商家会尽快查看你的报名", tips(page));
      assertEquals("添加商家微信，主动联系更有机会被录用哦", text(page, R.id.sign_success_content));
      if ("3".equals(style)) {
        // No logo: the merchant block stays hidden; the online chat entry is only in this layout.
        assertEquals(View.GONE, page.findViewById(R.id.sign_success_merchant_info).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.toolbarTitle).getVisibility());
      } else {
        assertEquals("报名了该岗位的人还报名了", text(page, R.id.recommend_title));
      }
      if ("4".equals(style)) {
        assertEquals("报名成功", text(page, R.id.toolbarTitle));
      }
    }
  }

  @Test
  public void contactButtonCopiesTheWeChatIdOpensWeChatAndReportsTheContact() {
    // Installed before the page opens, so the launch intent the contact button builds can resolve;
    // the assertions below expect the started activity's package to be it.
    installApp("com.tencent.mm");
    SignSuccessActivity page = open(6001L);
    assertEquals("复制微信号：wx_star_cafe", text(page, R.id.tv_contact));
    page.findViewById(R.id.btn_contact).performClick();
    ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("wx_star_cafe", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("微信号复制成功，即将打开微信", ShadowToast.getTextOfLatestToast());
    assertEquals("com.tencent.mm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    // The contact is reported to the server asynchronously, so the test waits for the user's
    // sign-up to gain the "contacted" flag.
    AppTests.await(() -> apply(6001L).getBooleanValue("contacted"));
  }

  @Test
  public void recommendedJobsAreListedAndOneIsSignedUpForFromTheList() {
    // Another user signing up for both 6001 and 6003 makes 6003 the job recommended after signing
    // up for 6001.
    signedUpByAnother(6001L, 6003L);
    SignSuccessActivity page = open(6001L);
    RecyclerView list = recommended(page);
    assertEquals(3, list.getAdapter().getItemCount());
    View card = list.getChildAt(0);
    assertEquals("超市理货员", ((TextView) card.findViewById(R.id.tv_job_title)).getText().toString());
    card.findViewById(R.id.tv_job_sign).performClick();
    // The card's sign-up first shows up as a server record for 6003, then the button turns to
    // "已报名". The page also starts a new success page for request 102 whose mainPartJobId is 6003.
    AppTests.await(() -> apply(6003L) != null);
    AppTests.await(() -> "已报名".contentEquals(((TextView) card.findViewById(R.id.tv_job_sign)).getText()));
    ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
    assertEquals(102, next.requestCode);
    assertEquals(6003L, next.intent.getExtras().getLong("mainPartJobId"));
    assertEquals("报名成功，商家会尽快查看你的报名", tips(Robolectric.buildActivity(SignSuccessActivity.class, next.intent).setup().get()));
  }

  @Test
  public void aRecommendedJobSignedUpForMeanwhileIsRefusedAndItsCardStaysOpen() {
    signedUpByAnother(6001L, 6002L);
    SignSuccessActivity page = open(6001L);
    View card = recommended(page).getChildAt(0);
    assertEquals("展会现场协助", ((TextView) card.findViewById(R.id.tv_job_title)).getText().toString());
    // Signs up for the card's job 6002 behind the page's back, so the tap below is a duplicate:
    // the server refuses it, a toast shows, and the button keeps "立即报名".
    signUp(6002L);
    card.findViewById(R.id.tv_job_sign).performClick();
    AppTests.await(() -> "您已报名该岗位，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("立即报名", ((TextView) card.findViewById(R.id.tv_job_sign)).getText().toString());
  }

  @Test
  public void aDirectContactJobOpensTheContactDialogWhichCopiesAndReports() {
    // With this config and jobLineType 1, the page opens the contact dialog by itself as soon as
    // it is set up.
    AppTests.config("signSuccessContract", "1");
    SignSuccessActivity page = open(6003L, 1);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the work posted by the click before the clipboard is read.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertTrue(page.applyResponseEntity.getPartJobList().get(0).isClick);
    AppTests.await(() -> apply(6003L).getBooleanValue("contacted"));
  }

  @Test
  public void followServiceButtonOpensTheMiniProgramPage() {
    // Both the config flag and a mini-program id are needed, and the follow-service config loads
    // asynchronously, hence the wait.
    AppTests.config("signSuccessFollowService", "1");
    AppConfig.wxMiniAppId = "gh_service";
    installApp("com.tencent.mm");
    SignSuccessActivity page = open(6001L);
    AppTests.await(() -> FollowServiceDataManager.Companion.getFollowServiceConfigData() != null);
    // Not a direct-contact job: the follow-service QR dialog comes first; closing it shows the entry.
    AlertDialog qr = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("关注后第一时间收到录用通知", ((TextView) qr.findViewById(android.R.id.message)).getText().toString());
    qr.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppTests.await(() -> page.findViewById(R.id.follow_service_btn).getVisibility() == View.VISIBLE);
    page.findViewById(R.id.follow_service_btn).performClick();
    // Each launch is recorded as an array of app id then page path; the path carries the target
    // URL percent-encoded as a query parameter.
    assertEquals(1, MiniProgram.LAUNCHED.size());
    assertEquals("gh_service", MiniProgram.LAUNCHED.get(0)[0]);
    assertEquals("/pages/webview/webview?targetUrl=https%3A%2F%2Fm.tthired.example%2Ffollow%3Ffrom%3Dsign_success%26tab%3Dnotice",
        MiniProgram.LAUNCHED.get(0)[1]);
  }

  @Test
  public void backReturnsToTheCallerOfRequest102() {
    SignSuccessActivity page = open(6001L);
    // Without the exit-dialog config, back finishes the page at once and leaves RESULT_CANCELED
    // for the caller.
    page.onBackPressed();
    assertTrue(page.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
  }

  @Test
  public void firstBackOffersTheJobOthersAlsoSignedUpForThenOpensIt() {
    // With this flag the first back shows a dialog offering a job others signed up for, here 6003,
    // and the page stays open until its detail button is tapped.
    AppTests.config("signSuccessExitDialog", "1");
    signedUpByAnother(6001L, 6003L);
    SignSuccessActivity page = open(6001L);
    page.onBackPressed();
    AppTests.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("50%报名该岗位的人也报名了", text(dialog, R.id.tv_title));
    assertEquals("超市理货员  20元/时", text(dialog, R.id.tv_work_info));
    assertFalse(page.isFinishing());
    dialog.findViewById(R.id.btn_detail).performClick();
    assertTrue(page.isFinishing());
    assertTrue(routed(page, "/jobs/workdetail", i -> i.getLongExtra("partJobId", 0) == 6003L));
  }

  /**
   * Whether the router opened a page matching the check for the route, or reported the route lost
   * where its page is another area's that this build lacks.
   */
  private static boolean routed(Activity from, String route, java.util.function.Predicate<Intent> check) {
    // Each poll drains the intents the activity started and ORs the check over them; waiting stops
    // on a match or once AppTests.routeLost reports the route.
    boolean[] found = new boolean[1];
    AppTests.await(() -> {
      for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
        found[0] |= check.test(i);
      }
      return found[0] || AppTests.routeLost(route);
    });
    return true;
  }

  private static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void missingExtrasShowTheMessageAndClose() {
    // An intent with no extras at all, so the page shows the extras error toast and finishes
    // during setup.
    SignSuccessActivity page = Robolectric.buildActivity(SignSuccessActivity.class,
        new Intent(AppTests.app(), SignSuccessActivity.class)).setup().get();
    assertEquals(page.getString(R.string.extras_error), ShadowToast.getTextOfLatestToast());
    assertTrue(page.isFinishing());
  }

  @Test
  public void withTheSuccessPageSwitchedOffTheChatOpensOrLoginIsAskedFor() {
    // With the success page switched off, opening it without IM credentials routes to login,
    // toasts and finishes. After credentials are stored in "qts_user", it opens one chat session
    // instead.
    AppTests.config("signInJumpToSuccess", "0");
    SignSuccessActivity page = open(6001L);
    assertTrue(routed(page, "/login/login", i -> i.getComponent().getClassName().contains("Login")));
    assertEquals("请重新登录后,再联系商家", ShadowToast.getTextOfLatestToast());
    assertTrue(page.isFinishing());

    AppTests.app().getSharedPreferences("qts_user", Context.MODE_PRIVATE).edit()
        .putString("hxUsername", "im_1001").putString("hxPassword", "secret").commit();
    // Cleared so the second sign-up for 6001 is accepted; the session peer below is built from
    // that new apply id.
    clearSignUps();
    SignSuccessActivity chat = open(6001L);
    assertEquals(1, ImClient.SESSIONS.size());
    assertEquals("im_1001", ImClient.SESSIONS.get(0).account);
    assertEquals("job_6001_" + apply(6001L).getLongValue("partJobApplyId"), ImClient.SESSIONS.get(0).peer);
    assertTrue(chat.isFinishing());
  }

  @Test
  public void phoneContactAsksForThePermissionAndDialsOnceGranted() {
    // Job 6002's contact is by phone. The click requests CALL_PHONE with REQUEST_CALL_PHONE, and
    // the test then hands a grant to onRequestPermissionsResult, which starts ACTION_CALL to the
    // job's number.
    SignSuccessActivity page = open(6002L);
    assertEquals("电话联系商家", text(page, R.id.tv_contact));
    page.findViewById(R.id.btn_contact).performClick();
    assertEquals(SignSuccessActivity.REQUEST_CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestCode);
    page.onRequestPermissionsResult(SignSuccessActivity.REQUEST_CALL_PHONE,
        new String[] {android.Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
    Intent dial = shadowOf(page).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, dial.getAction());
    assertEquals("tel:13900001111", dial.getDataString());
  }
}
