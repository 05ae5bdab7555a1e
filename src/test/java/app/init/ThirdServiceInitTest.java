/*
 * Drives the router targets "QTSThird" and "TUIA" through ArouterNavigator against the StubServer,
 * which is started once per class. Each test then checks what the app did with the server's
 * answer: it opened a BaseWebActivity with the URL in its "prdUrl" extra, it showed a toast with
 * the refusal text, or it did nothing. The open helper blocks until Robolectric's
 * ShadowApplication records a started activity and then consumes that intent. Tests that expect a
 * page log in first, because the expected URLs carry the logged-in userId.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import app.base.common.web.BaseWebActivity;
import app.main.AppTests;
import app.work.lib.route.nav.impl.ArouterNavigator;

@RunWith(RobolectricTestRunner.class)
public class ThirdServiceInitTest {
  @BeforeClass
  public static void server() {
    AppTests.server();
  }

  private static ShadowApplication app() {
    return shadowOf(RuntimeEnvironment.getApplication());
  }

  /** Navigates to a partner target and waits for the page it opens. */
  private static Intent open(String target, Bundle bundle) {
    ArouterNavigator.newInstance(target).withBundle(bundle).navigation();
    // Peeking waits without consuming the intent, so the get below removes exactly the intent that
    // ended the wait. Without that removal, a later open would return this same intent again.
    AppTests.await(() -> app().peekNextStartedActivity() != null);
    return app().getNextStartedActivity();
  }

  @Test
  public void partnerTargetsOpenTheServersUrlInTheWebPage() {
    AppTests.login();
    // The expected URL below carries this ANDROID_ID value as deviceCode.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
    Intent page = open("QTSThird", null);
    assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
    String url = "https://partner.tthired.example/landing?deviceCode=dev-42&userId=1001";
    assertEquals(url, page.getStringExtra("prdUrl"));
    // Builds the web page from the very intent the router started, so its WebView must load what
    // arrived in prdUrl. The WebView is taken as the first child of the content view.
    BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
    WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(url, shadowOf(view).getLastLoadedUrl());

    Bundle tuia = new Bundle();
    tuia.putString("url", "https://activity.tuia.example/game?slot=7");
    // A given url that already has a query gets userId appended with "&". When no url is given,
    // the answer falls back to the index page with "?userId".
    assertEquals("https://activity.tuia.example/game?slot=7&userId=1001", open("TUIA", tuia).getStringExtra("prdUrl"));
    assertEquals("https://activity.tuia.example/index?userId=1001", open("TUIA", new Bundle()).getStringExtra("prdUrl"));
  }

  @Test
  public void aRefusedAnswerShowsItsMessageAndOpensNothing() {
    AppTests.login();
    Bundle bad = new Bundle();
    bad.putString("url", "ftp://files.example/x");
    ArouterNavigator.newInstance("TUIA").withBundle(bad).navigation();
    // An ftp URL is refused with the 链接无效 toast, and no page is started.
    AppTests.await(() -> "链接无效".equals(ShadowToast.getTextOfLatestToast()));
    assertNull(app().getNextStartedActivity());

    // no device code: the server refuses
    ArouterNavigator.newInstance("QTSThird").navigation();
    AppTests.await(() -> "设备信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
    assertNull(app().getNextStartedActivity());
  }

  @Test
  public void loggedOutTheAnswerOpensLogin() {
    // There is no login in this test, so the answer's toast asks the user to log in first.
    ArouterNavigator.newInstance("TUIA").navigation();
    AppTests.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    // the login page, or the router's note that this build has none
    assertTrue(AppTests.routeLost("/login/login") || app().getNextStartedActivity() != null);
  }

  @Test
  public void anotherTargetDoesNothing() {
    ArouterNavigator.newInstance("Elsewhere").navigation();
    // A condition that is always true still idles the main looper once, so anything the navigation
    // queued has run before the checks below.
    AppTests.await(() -> true);
    assertNull(app().getNextStartedActivity());
    assertNull(ShadowToast.getTextOfLatestToast());
  }
}
