package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** What the tests share: the stand-in server, a logged-in user and waiting for replies. */
public final class AppTests {
  private AppTests() {}

  /** Starts (or reseeds) the stand-in server; call from @BeforeClass, before the app starts. */
  public static StubServer server() {
    return StubServer.start();
  }

  public static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Stores the seeded user's login as the app does after a login. */
  public static JSONObject login() {
    JSONObject user = StubServer.start().store.list("users").getJSONObject(0);
    app().getSharedPreferences("qts_user", Context.MODE_PRIVATE).edit()
        .putString("token", user.getString("token")).putLong("userId", user.getLongValue("userId")).commit();
    return user;
  }

  public static void sp(String key, Object value) {
    android.content.SharedPreferences.Editor editor = app().getSharedPreferences("qts_sp", Context.MODE_PRIVATE).edit();
    if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    } else {
      editor.putString(key, String.valueOf(value));
    }
    editor.commit();
  }

  /** Sets a job switch as the app keeps what the server's A/B config hands out. */
  public static void config(String key, String value) {
    app.base.tools.config.ConfigCenter.update(java.util.Collections.singletonMap(key, value));
  }

  /** Runs the main looper until the condition holds (replies arrive on other threads). */
  public static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30_000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not met in 30 s");
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Whether the router was asked for a path that has no page in this build. */
  public static boolean routeLost(String path) {
    return ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.equals("no page for route " + path));
  }
}
