/*
 * Robolectric tests of MainActivity's mine tab in each uiStyle from "2" to "5", run logged out,
 * logged in with seeded records, with banner config, with a sticky cash-subsidy event and with
 * every clickable row. mineTab() starts the page on that tab, and text(), shown() and open() read
 * it; SettingFragmentTest reuses them too. The controller field holds the one live activity, so
 * loops tear it down and set it to null before the next style, and reset() destroys whatever is
 * left. open() turns a click into one comparable string, either the started page with its extras
 * or the app log lines for a route that has no page.
 */
package com.obdatix.customer.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meiqia.chat.MeiqiaChat;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.customer.me.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.base.bus.AppEventBus;
import com.obdatix.customer.me.entity.ApplyInfoEntity;
import com.obdatix.customer.me.service.MeService;
import core.http.ApiFactory;
import stub.server.StubServer;
import app.main.AppTests;
import app.main.MainActivity;
import lib.app.common.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
  /**
   * Class names are kept as strings and compared with the started intent's component name.
   */
  static final String WEB = "app.base.common.web.BaseWebActivity";
  static final String LOGIN = "com.obdatix.lib.component_quick_login.LoginActivity";
  private ActivityController<MainActivity> controller;

  @Before
  public void server() throws ReflectiveOperationException {
    AppTests.server();
    // ARouter starts once per JVM and keeps the first test's application as the context of
    // navigation() calls made without one: point it at this test's application.
    java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
    // The field is private and static, so it needs setAccessible, and set() takes null as its
    // target.
    context.setAccessible(true);
    context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
  }

  @After
  public void reset() {
    // uiStyle is static; "2" is the value restored for later tests.
    AppConfig.uiStyle = "2";
    // Loops already destroy and clear the controller, so it is null here unless a test left a page
    // open or failed midway.
    if (controller != null) {
      controller.pause().stop().destroy();
    }
  }

  /** The server with the jobs, favourites and sign-ups of the mine tests' user (after login, which reseeds). */
  public static StubServer serverWithRecords() {
    StubServer server = AppTests.server();
    // Adds the records file on top of the current store; callers log in first so the login does
    // not wipe these records.
    server.store.load("seed-me-records.json");
    return server;
  }

  /** Starts the main page on the mine tab in the given style. */
  static ActivityController<MainActivity> mineTab(String style) {
    AppConfig.uiStyle = style;
    // Tab index 2 opens the mine tab, which the tests then find under the fragment tag "tab2".
    Intent intent = new Intent(AppTests.app(), MainActivity.class).putExtra("tabIndex", 2);
    // setup() runs the activity through create, start, resume and becoming visible, so the tab's
    // views exist on return.
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static boolean shown(Activity activity, int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE;
  }

  /** Clicks the view: the page it started with its extras, or the app log (a route with no page yet). */
  static String open(Activity activity, int id) {
    // Clears both the log and the started-activity queue first, so the result reflects only this
    // click.
    ShadowLog.clear();
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    activity.findViewById(id).performClick();
    // Idling runs anything the click posted, such as a route lookup, before the result is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (started != null) {
      // The extras are appended as text, which is why callers look for "key=value" pieces with
      // contains.
      return started.getComponent().getClassName() + ": " + started.getExtras();
    }
    // With no page started, the AppLog messages are joined with newlines, and the result is empty
    // when nothing was logged.
    return ShadowLog.getLogsForTag("AppLog").stream().map(l -> l.msg).reduce("", (a, b) -> a + "\n" + b);
  }

  @Test
  public void loggedOutShowsTheLoginPromptInEveryStyle() {
    // The same activity-controller field is reused per style, so each pass destroys and clears it
    // at the end.
    for (String style : new String[] {"2", "3", "4", "5"}) {
      controller = mineTab(style);
      MainActivity activity = controller.get();
      Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("tab2");
      assertEquals("MineFragmentUIStyle" + style, tab.getClass().getSimpleName());
      AppTests.await(() -> shown(activity, R.id.tv_click_to_login));
      assertFalse(shown(activity, R.id.nickname));
      assertFalse(shown(activity, R.id.btn_edit_userinfo));
      // Style 4 shows a sign-up count where the other styles show the balance, and only styles 3
      // and 5 have the apply-record row.
      if (style.equals("4")) {
        assertEquals("0", text(activity, R.id.had_apply_num_tv));
      } else {
        assertEquals("0.00", text(activity, R.id.mBalance));
      }
      if (style.equals("3") || style.equals("5")) {
        assertEquals("暂无记录", text(activity, R.id.tv_apply_record_number));
      }
      controller.pause().stop().destroy();
      controller = null;
    }
  }

  @Test
  public void loggedInShowsNameBalanceAndApplyCountsInEveryStyle() {
    // Login comes before seeding because login rebuilds the store, as the note on
    // serverWithRecords says.
    AppTests.login();
    serverWithRecords();
    for (String style : new String[] {"2", "3", "4", "5"}) {
      controller = mineTab(style);
      MainActivity activity = controller.get();
      AppTests.await(() -> text(activity, R.id.nickname).equals("李同学"));
      assertFalse(shown(activity, R.id.tv_click_to_login));
      if (style.equals("4")) {
        // counts of the recorded sign-ups: one awaiting, one accepted, one finished
        AppTests.await(() -> text(activity, R.id.finished_num_tv).equals("1"));
        assertEquals("1", text(activity, R.id.had_apply_num_tv));
        assertEquals("1", text(activity, R.id.accepted_num_tv));
        assertTrue(shown(activity, R.id.my_collect_cl));
      } else {
        AppTests.await(() -> text(activity, R.id.mBalance).equals("12.50"));
      }
      if (style.equals("3") || style.equals("5")) {
        AppTests.await(() -> text(activity, R.id.tv_apply_record_number).equals("已报名3个"));
      }
      if (style.equals("2") || style.equals("4")) {
        assertEquals("华东师范大学", text(activity, R.id.college));
      }
      controller.pause().stop().destroy();
      controller = null;
    }
  }

  @Test
  public void applyCountsTakeEverySignUpOncePerJob() {
    AppTests.login();
    // Two more sign-ups are added for user 1001, but both counts rise by only one over the seeded
    // 3 and 1, which the test name puts down to each job being counted once.
    StubServer server = serverWithRecords();
    com.alibaba.fastjson.JSONObject signUp = new com.alibaba.fastjson.JSONObject();
    signUp.put("userId", 1001);
    signUp.put("partJobId", 9101);
    server.store.list("signUps").add(signUp);
    signUp = new com.alibaba.fastjson.JSONObject();
    signUp.put("userId", 1001);
    signUp.put("partJobId", 5005);
    server.store.list("signUps").add(signUp);
    // Calls the service straight through ApiFactory and blocks for the first response, so the
    // server's counting is checked without any page.
    ApplyInfoEntity info = ApiFactory.create(MeService.class).getApplyInfo().blockingFirst().body().getData();
    assertEquals("4", info.getEntryCount());
    assertEquals("2", info.getToAcceptCount());
  }

  @Test
  public void bannerShowsAndOpensItsTargetUnlessSwitchedOff() {
    controller = mineTab("4");
    MainActivity activity = controller.get();
    // Style 4 shows the banner once the server's resources arrive, and the clock-in entry with it.
    AppTests.await(() -> shown(activity, R.id.banner_layout));
    // the clock-in entry the server's resources switch on
    assertTrue(shown(activity, R.id.clockIn));
    ViewGroup banner = activity.findViewById(R.id.mine_banner);
    // Clears the started-activity queue so the banner tap's web page is the next one read.
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    banner.getChildAt(0).performClick();
    Intent web = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(WEB, web.getComponent().getClassName());
    assertEquals("https://m.tthired.example/summer", web.getStringExtra("prdUrl"));
    controller.pause().stop().destroy();

    // With the hiddenIds config set, a style 2 page shows no banner.
    AppTests.config("hiddenIds", "56,9");
    controller = mineTab("2");
    MainActivity hidden = controller.get();
    AppTests.await(() -> shown(hidden, R.id.tv_click_to_login));
    // The extra idle lets any pending banner load finish, so the hidden check is not passing only
    // because the load has not run yet.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(shown(hidden, R.id.banner_layout));
  }

  @Test
  public void cashSubsidyPostedByTheHomeTabIsTakenOnce() {
    controller = mineTab("5");
    MineFragmentUIStyle5 tab = (MineFragmentUIStyle5) controller.get().getSupportFragmentManager().findFragmentByTag("tab2");
    CashSubsidyInfoEntity info = new CashSubsidyInfoEntity();
    info.showAct = true;
    // postSticky reaches the tab's subscription at once, which is why assertSame can run on the
    // next line.
    AppEventBus.getInstance().postSticky(info);
    assertSame(info, tab.cashSubsidyInfo);
    CashSubsidyInfoEntity[] later = new CashSubsidyInfoEntity[1];
    // A new sticky subscriber bound to the activity gets nothing, so the tab consumed the event
    // and it is delivered only once.
    AppEventBus.getInstance().toObservableSticky(controller.get(), CashSubsidyInfoEntity.class,
        androidx.lifecycle.Lifecycle.Event.ON_DESTROY).subscribe(e -> later[0] = e);
    assertNull(later[0]);
  }

  @Test
  public void boundClicksOpenTheirPagesInEveryStyle() {
    AppTests.login();
    String setting = SettingActivity.class.getName();
    String collect = "com.obdatix.customer.jobs.job.ui.CollectJobActivity";
    String agreement = "prdUrl=" + AppConfig.userAgreementUrl;
    for (String style : new String[] {"2", "3", "4", "5"}) {
      controller = mineTab(style);
      MainActivity a = controller.get();
      AppTests.await(() -> text(a, R.id.nickname).equals("李同学"));
      // Style 4 uses its own row ids ending in _cl; the other styles share the btn_ ids.
      boolean s4 = style.equals("4");
      assertTrue(open(a, s4 ? R.id.user_setting_cl : R.id.btn_setting).startsWith(setting));
      // Routes with no page end up in the app log, which open() returns, hence the contains
      // checks.
      assertTrue(open(a, R.id.btn_edit_userinfo).contains("no page for route /me/userinfo_resume"));
      assertTrue(open(a, R.id.avatar).contains("no page for route /me/userinfo_resume"));
      String web = open(a, s4 ? R.id.agreement_cl : R.id.btn_user_agreement);
      assertTrue(web, web.startsWith(WEB) && web.contains(agreement)
          && web.contains("title=用户协议") && web.contains("currentId=MineFragment"));
      assertTrue(open(a, s4 ? R.id.privacy_protocol_cl : R.id.btn_privacy_protocol).contains("title=隐私政策"));
      // Style 3 has no rows for the SDK list, the sharing list or the personal-information list.
      if (!style.equals("3")) {
        assertTrue(open(a, s4 ? R.id.sdk_info_cl : R.id.btn_sdk_info).contains("prdUrl=" + AppConfig.SDK_INFO_URL));
        assertTrue(open(a, s4 ? R.id.sdk_share_info_cl : R.id.btn_sdk_share_info).contains("title=第三方信息共享清单"));
        assertTrue(open(a, s4 ? R.id.personal_info_cl : R.id.btn_personal_info).contains("title=个人信息收集清单"));
      }
      String records = open(a, s4 ? R.id.had_apply_ll : R.id.btn_apply_record);
      // The record page's route is logged with selectedIndex 1 from style 4 and 0 from the others.
      assertTrue(records, records.contains("no page for route /jobs/sign_archive")
          && records.contains("selectedIndex=" + (s4 ? 1 : 0)));
      // Taking the count first lets the test check that exactly one chat request was added and
      // that it carries the user id "1001".
      int chats = MeiqiaChat.openedRequests().size();
      open(a, s4 ? R.id.online_service_cl : R.id.btn_customer_service);
      assertEquals(chats + 1, MeiqiaChat.openedRequests().size());
      assertEquals("1001", MeiqiaChat.openedRequests().get(chats));
      if (style.equals("2") || s4) {
        assertTrue(open(a, s4 ? R.id.my_collect_cl : R.id.btn_collect_cert).startsWith(collect));
      }
      if (s4) {
        assertTrue(open(a, R.id.clockIn).contains("prdUrl=https://ad.tthired.example/clockin"));
      } else {
        // no service-center link configured: the customer-service chat opens instead
        open(a, R.id.btn_service_center);
        assertEquals(chats + 2, MeiqiaChat.openedRequests().size());
        // Style 2 reaches the wallet through its withdrawal button, styles 3 and 5 through the
        // balance row.
        String wallet = open(a, style.equals("2") ? R.id.btn_go_withdrawal : R.id.cl_balance);
        assertTrue(wallet, wallet.contains("prdUrl=https://wallet.") && wallet.contains("cancel_login_redirect=true"));
      }
      controller.pause().stop().destroy();
      controller = null;
    }
  }

  @Test
  public void style4ShowsTheServiceCenterRowByConfigAndAsksLoginFirst() {
    // The system property supplies the service-center link, which makes style 4 show that row; the
    // finally block clears it.
    System.setProperty("serviceCenterLink", "https://help.tthired.example");
    try {
      controller = mineTab("4");
      MainActivity a = controller.get();
      AppTests.await(() -> shown(a, R.id.tv_click_to_login));
      assertTrue(shown(a, R.id.service_center_cl));
      // While logged out, the service-center, favourites and login rows all start the login page.
      assertTrue(open(a, R.id.service_center_cl).startsWith(LOGIN));
      assertTrue(open(a, R.id.my_collect_cl).startsWith(LOGIN));
      assertTrue(open(a, R.id.tv_click_to_login).startsWith(LOGIN));
      // The same page stays open after login, so the row's next click is routed by the new login
      // state to the link.
      AppTests.login();
      assertTrue(open(a, R.id.service_center_cl).contains("prdUrl=https://help.tthired.example"));
      // a missing clock-in switch hides the entry
      MineFragmentUIStyle4 tab = (MineFragmentUIStyle4) a.getSupportFragmentManager().findFragmentByTag("tab2");
      // Passing null, as when the clock-in switch is missing, hides the entry.
      tab.showDogGame(null);
      assertFalse(shown(a, R.id.clockIn));
    } finally {
      System.clearProperty("serviceCenterLink");
    }
  }
}
