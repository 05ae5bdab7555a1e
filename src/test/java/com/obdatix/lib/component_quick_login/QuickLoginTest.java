/*
 * Runs the one-click login under uiStyle 2, 3 and 4, opening it through the /login/login route so
 * that LoginActivity starts the SDK's LoginAuthActivity. The static helpers are shared with
 * QuickLoginRulesTest: sim sets the SIM line number, open builds host and page into static fields,
 * sdkView and login reach the SDK's views, and startedPage pops what was opened next. reset must
 * run after each test, because uiStyle, the contact flag and the SDK helper singleton are static
 * and outlive each test's application.
 */
package com.obdatix.lib.component_quick_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.obdatix.common.util.DBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import app.main.AppTests;
import app.main.MainActivity;
import app.work.apply.LoginStateUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import lib.app.common.AppConfig;
import lib.app.common.util.ContactConfigManager;

/** The one-click login of each skin, opened through /login/login as the app's callers do. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class QuickLoginTest {
  /**
   * pageShowsTheNumberRegrouped expects it as "138 **** 5678": the first three and last four
   * digits stay.
   */
  static final String NUMBER = "13812345678";
  /**
   * Set by each open call and read by the tests of both classes.
   */
  static LoginActivity host;
  static Activity page;
  private final String style;

  @ParameterizedRobolectricTestRunner.Parameters(name = "uiStyle {0}")
  public static List<Object[]> styles() {
    // Each test runs once for each of the three styles.
    return Arrays.asList(new Object[][] {{"2"}, {"3"}, {"4"}});
  }

  public QuickLoginTest(String style) {
    this.style = style;
  }

  @Before
  public void setUp() {
    AppTests.server();
    // Set before open, so the style is already in place when LoginActivity is built.
    AppConfig.uiStyle = style;
    sim(NUMBER);
  }

  @After
  public void tearDown() throws Exception {
    reset();
  }

  static void reset() throws Exception {
    AppConfig.uiStyle = "2";
    // notContactable is static; the test that logs in as 1001 leaves it true, so it is put back to
    // false by reflection.
    Field field = ContactConfigManager.class.getDeclaredField("notContactable");
    field.setAccessible(true);
    field.setBoolean(null, false);
    // the SDK's helper lives as long as the process, but each test has a new application
    field = PhoneNumberAuthHelper.class.getDeclaredField("instance");
    field.setAccessible(true);
    field.set(null, null);
  }

  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** A ready SIM card whose line number is the given one (null: the number can't be had). */
  static void sim(String number) {
    // The phone permission and a ready SIM let the line number be read; sim(null) keeps the SIM
    // ready but leaves no number.
    shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    ShadowTelephonyManager tm = shadowOf(app().getSystemService(TelephonyManager.class));
    tm.setSimState(TelephonyManager.SIM_STATE_READY);
    tm.setLine1Number(number);
  }

  /** Opens /login/login and the one-click page it asks for (null when none was opened). */
  static Activity open(boolean firstLogin) {
    // The route is given the application, so the intent it starts is read from the application's
    // shadow and built into the LoginActivity host.
    ArouterNavigator.newInstance("/login/login").withBoolean("isFirstLogin", firstLogin).navigation(app());
    host = Robolectric.buildActivity(LoginActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
    // The host's setup starts the SDK page; that second intent becomes LoginAuthActivity, and page
    // is null when no intent came.
    Intent pageIntent = shadowOf(app()).getNextStartedActivity();
    page = pageIntent == null ? null : Robolectric.buildActivity(LoginAuthActivity.class, pageIntent).setup().get();
    // Idles the main looper so work posted during setup has run before the caller reads views.
    shadowOf(Looper.getMainLooper()).idle();
    return page;
  }

  static RelativeLayout sdkView(int id) {
    return page.findViewById(id);
  }

  static void login() {
    // Without the agreement box ticked, this click only shakes the agreement row and shows the
    // tip.
    sdkView(R.id.authsdk_login_view).performClick();
  }

  static String startedPage() {
    Intent next = shadowOf(app()).getNextStartedActivity();
    // Each call pops one started intent, so a second call sees only later starts; null when
    // nothing more was started.
    return next == null ? null : next.getComponent().getClassName();
  }

  @Test
  public void pageShowsTheNumberRegrouped() {
    open(false);
    // The masked number is the second child of the SDK's number view.
    assertEquals("138 **** 5678", ((TextView) sdkView(R.id.authsdk_number_view).getChildAt(1)).getText().toString());
    // The close icon shows when this is not a first login; skipOnAFirstLoginOpensMain expects it
    // GONE.
    assertEquals(View.VISIBLE, page.findViewById(R.id.iv_close).getVisibility());
  }

  @Test
  public void loginWithTheBoxUncheckedShowsThePrivacyTipFor1500Ms() {
    open(false);
    // root holds the agreement row; its child count rises by one while the tip is shown.
    ViewGroup root = (ViewGroup) sdkView(R.id.authsdk_protocol_view).getParent();
    int views = root.getChildCount();
    login();
    // the tip is added when the shake of the agreement row ends
    Animation shake = sdkView(R.id.authsdk_protocol_view).getAnimation();
    // Asking for the transformation at 0 and then at the full duration runs the shake to its end
    // by hand, so its end listener adds the tip.
    shake.getTransformation(0, new Transformation());
    shake.getTransformation(shake.getDuration(), new Transformation());
    assertEquals(views + 1, root.getChildCount());
    // Waits until the tip is removed again; the host stays open and the user stays logged out.
    AppTests.await(() -> root.getChildCount() == views);
    assertFalse(host.isFinishing());
    assertTrue(LoginStateUtil.isLogout(app()));
  }

  @Test
  public void loginWithTheBoxCheckedStoresTheUserAndOpensMain() {
    // User 1001 is marked not contactable on the server before login, so the contact config
    // fetched after login must come back true.
    AppTests.server().store.find("users", "userId", 1001).put("notContactable", true);
    open(false);
    RelativeLayout protocol = sdkView(R.id.authsdk_protocol_view);
    ((CheckBox) ((FrameLayout) protocol.getChildAt(0)).getChildAt(0)).performClick();
    login();
    AppTests.await(() -> host.isFinishing());
    assertFalse(LoginStateUtil.isLogout(app()));
    assertEquals(1001, DBUtil.getUserId(app()));
    // Main is the next page started after login, and both host and page finish.
    assertEquals(MainActivity.class.getName(), startedPage());
    assertTrue(page.isFinishing());
    // later calls are answered for the logged-in user
    boolean[] answered = new boolean[1];
    ContactConfigManager.requestContactConfig(app(), () -> answered[0] = true);
    AppTests.await(() -> answered[0]);
    assertTrue(ContactConfigManager.isNotContactable());
  }

  @Test
  public void closeQuitsWithoutOpeningMain() {
    open(false);
    page.findViewById(R.id.iv_close).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(host.isFinishing());
    assertTrue(page.isFinishing());
    assertNull(startedPage());
    assertFalse(AppTests.routeLost(LoginActivity.CODE_LOGIN));
  }

  @Test
  public void skipOnAFirstLoginOpensMain() {
    open(true);
    // A first login hides close and offers skip instead.
    assertEquals(View.GONE, page.findViewById(R.id.iv_close).getVisibility());
    page.findViewById(R.id.tv_jump_over).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(MainActivity.class.getName(), startedPage());
    assertTrue(host.isFinishing());
    assertTrue(page.isFinishing());
  }

  @Test
  public void otherLoginAsksForTheNormalLogin() {
    open(false);
    // Style 3 uses its own code-login text; styles 2 and 4 use the number-check row.
    page.findViewById("3".equals(style) ? R.id.tv_code_login : R.id.ll_check_number).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // routeLost is expected true here, while close and back expect it false.
    assertTrue(AppTests.routeLost(LoginActivity.CODE_LOGIN));
    assertTrue(host.isFinishing());
    assertTrue(page.isFinishing());
  }

  @Test
  public void aFailedTokenQuitsToTheNormalLogin() {
    sim(null);
    // With no readable number no SDK page is built, so open returns null and the host goes to the
    // code login.
    assertNull(open(false));
    assertTrue(AppTests.routeLost(LoginActivity.CODE_LOGIN));
    assertTrue(host.isFinishing());
    assertTrue(LoginStateUtil.isLogout(app()));
  }
}
