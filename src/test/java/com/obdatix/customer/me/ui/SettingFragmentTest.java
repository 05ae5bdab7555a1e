/*
 * Robolectric tests of SettingActivity: the cache-size row and clearing it, which rows show and
 * where they lead for each login state, logout through the confirm dialog as seen from the mine
 * tab, and the six-tap config toggle. The server is rebuilt before each test, and the open() and
 * shown() helpers come from MineTabTest.
 */
package com.obdatix.customer.me.ui;

import static com.obdatix.customer.me.ui.MineTabTest.open;
import static com.obdatix.customer.me.ui.MineTabTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.obdatix.common.component.QtsItemButton;
import com.obdatix.customer.jobs.job.dialog.QTSimpleDialog;
import com.obdatix.customer.me.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.kit.track.aop.click.ClickTraceHook;
import app.main.AppTests;
import app.main.MainActivity;
import app.work.apply.LoginStateUtil;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
  private StubServer server;

  @Before
  public void server() {
    server = AppTests.server();
  }

  private static String content(SettingActivity activity, int id) {
    // The settings rows are QtsItemButton views, whose right-hand content text holds values such
    // as the cache size and the version.
    return ((QtsItemButton) activity.findViewById(id)).getContentText().toString();
  }

  @Test
  public void cacheSizeIsShownAndCleared() throws IOException {
    // Writing 4096 bytes into the cache directory is what makes the row read "4KB"; after clearing
    // it reads "0K".
    File cached = new File(AppTests.app().getCacheDir(), "page.bin");
    try (FileOutputStream out = new FileOutputStream(cached)) {
      out.write(new byte[4096]);
    }
    SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    assertEquals("4KB", content(activity, R.id.qibClearCache));
    activity.findViewById(R.id.qibClearCache).performClick();
    AppTests.await(() -> content(activity, R.id.qibClearCache).equals("0K"));
    assertFalse(cached.exists());
  }

  @Test
  public void rowsFollowTheLoginStateAndOpenTheirPages() {
    // While logged out, the account and logout rows are hidden, while the notification, permission
    // and about rows still route.
    SettingActivity out = Robolectric.buildActivity(SettingActivity.class).setup().get();
    assertFalse(shown(out, R.id.qibAccount));
    assertFalse(shown(out, R.id.llLogout));
    assertEquals("2.2.4", content(out, R.id.qibCheckVersion));
    assertTrue(open(out, R.id.notify_manage).contains("flutterUrl=mine/push_msg_manager"));
    assertTrue(open(out, R.id.permission_manage).contains("flutterUrl=mine/permission_list"));
    assertTrue(open(out, R.id.qib_about_us).contains("no page for route /me/about_us"));

    AppTests.login();
    // A new activity is built after login because the rows are shown or hidden when the page is
    // set up.
    SettingActivity in = Robolectric.buildActivity(SettingActivity.class).setup().get();
    assertTrue(shown(in, R.id.qibAccount));
    assertTrue(shown(in, R.id.llLogout));
    assertTrue(open(in, R.id.qibAccount).contains("no page for route /me/account_security"));
  }

  @Test
  public void logoutAfterTheConfirmDialogReturnsTheMineTabToLoggedOut() {
    String token = AppTests.login().getString("token");
    ActivityController<MainActivity> main = MineTabTest.mineTab("2");
    MainActivity mine = main.get();
    AppTests.await(() -> shown(mine, R.id.nickname));
    // The mine tab is paused while settings is in front, and resuming it later makes it refresh
    // into the logged-out state.
    main.pause();
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    settings.findViewById(R.id.llLogout).performClick();
    QTSimpleDialog dialog = (QTSimpleDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Confirming logs out, removes the token from the server's users and finishes the settings
    // page.
    dialog.getConfirmView().performClick();
    AppTests.await(settings::isFinishing);
    assertFalse(dialog.isShowing());
    assertTrue(LoginStateUtil.isLogout(settings));
    assertNull(server.store.userByToken(token));

    main.resume();
    AppTests.await(() -> shown(mine, R.id.tv_click_to_login));
    assertFalse(shown(mine, R.id.nickname));
    main.pause().stop().destroy();
  }

  @Test
  public void sixQuickTapsOnTheConfigTextToggleConfigMode() {
    SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    TextView config = activity.findViewById(R.id.tv_config);
    try {
      config.performClick();
      // A single tap must not turn config mode on.
      assertFalse("one tap is not six", ClickTraceHook.configEnabled);
      for (int i = 0; i < 6; i++) {
        // SystemClock.sleep moves Robolectric's clock, so six taps 300 ms apart span 1.5 s from
        // first to last, which is too slow, while 100 ms steps span 0.5 s and turn the mode on.
        SystemClock.sleep(300);
        config.performClick();
      }
      assertFalse("six taps over 1.5 s", ClickTraceHook.configEnabled);
      for (int i = 0; i < 6; i++) {
        SystemClock.sleep(100);
        config.performClick();
      }
      assertTrue(ClickTraceHook.configEnabled);
      assertEquals("配置状态", config.getText().toString());
    } finally {
      // The flag is static, so it is reset even when an assertion fails, keeping config mode off
      // for later tests.
      ClickTraceHook.configEnabled = false;
    }
  }
}
