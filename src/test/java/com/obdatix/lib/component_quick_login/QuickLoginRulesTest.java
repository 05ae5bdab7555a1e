/*
 * Two one-click login checks that share QuickLoginTest's helpers and static state but pick no
 * uiStyle, so they run with the "2" that QuickLoginTest.reset restores. Back on the SDK page must
 * end the host without starting another page or the code login. A number the server has not seen
 * before must be stored as a fresh user id with its token.
 */
package com.obdatix.lib.component_quick_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.obdatix.common.util.DBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.AppTests;

/** What the one-click login rests on, shown with style 2. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginRulesTest {
  @Before
  public void setUp() {
    AppTests.server();
  }

  @After
  public void tearDown() throws Exception {
    // Reuses QuickLoginTest's reset, because the helper singleton and the contact flag are static
    // and would leak into the next test.
    QuickLoginTest.reset();
  }

  @Test
  public void backOnThePageQuitsWithoutAnotherLogin() {
    QuickLoginTest.sim(QuickLoginTest.NUMBER);
    // open returns the SDK page, so back is pressed there and not on LoginActivity; idling lets
    // the host react before the checks.
    QuickLoginTest.open(false).onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(QuickLoginTest.host.isFinishing());
    assertFalse(AppTests.routeLost(LoginActivity.CODE_LOGIN));
    assertNull(QuickLoginTest.startedPage());
  }

  @Test
  public void aNumberNotSeenBeforeBecomesANewUser() {
    QuickLoginTest.sim("13900001111");
    QuickLoginTest.open(false);
    ((CheckBox) ((FrameLayout) QuickLoginTest.sdkView(R.id.authsdk_protocol_view).getChildAt(0)).getChildAt(0)).performClick();
    QuickLoginTest.login();
    AppTests.await(() -> QuickLoginTest.host.isFinishing());
    // 1002 and token-1002 are what the server is expected to give a new number; the known NUMBER
    // logs in as 1001 in QuickLoginTest.
    assertEquals(1002, DBUtil.getUserId(QuickLoginTest.app()));
    assertEquals("token-1002", DBUtil.getToken(QuickLoginTest.app()));
  }
}
