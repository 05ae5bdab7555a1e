/*
 * Parses WorkDetailEntity JSON with Gson, passes it to LocationCheckHelper.checkLocation, and
 * counts which callback fires: passed when the job may be applied to, failed on a refusal. Before
 * each test the stored city is set to 上海市. A job in another town, or one that is far away, then
 * brings up a confirm dialog whose buttons decide the callback. Each test logs in except the
 * logged-out one, which expects the login page and neither callback.
 */
package app.work.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.lib.component_quick_login.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.main.AppTests;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LocationCheckHelperTest {
  /**
   * One-element arrays let the lambdas increment the counts. A new test instance per test means
   * each count starts at 0.
   */
  private final int[] passed = new int[1];
  private final int[] failed = new int[1];
  private Activity activity;

  @BeforeClass
  public static void server() {
    AppTests.server();
  }

  @Before
  public void setUp() {
    // A plain AppCompatActivity hosts the dialogs, and the app's AppTheme is set on it.
    activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    activity.setTheme(com.tthired.customer.R.style.AppTheme);
    AppTests.sp("locationCity", "上海市");
  }

  private void check(String json) {
    // The callbacks are Kotlin lambdas and must return Unit.INSTANCE.
    LocationCheckHelper.checkLocation(activity, new Gson().fromJson(json, WorkDetailEntity.class),
        () -> { passed[0]++; return Unit.INSTANCE; }, () -> { failed[0]++; return Unit.INSTANCE; });
  }

  @Test
  public void loggedOutAsksForLoginAndCallsNeither() {
    check("{\"partJobId\":1}");
    assertEquals(LoginActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertEquals(0, passed[0] + failed[0]);
  }

  @Test
  public void otherCityAsksToConfirm() {
    AppTests.login();
    // The job is 25 away in 北京 while the stored city is 上海市, so the dialog message names the job's
    // city. Confirming calls passed.
    String job = "{\"partJobId\":2,\"distance\":{\"distanceNum\":\"25\"},\"publishTown\":{\"townId\":2,\"townName\":\"北京\"}}";
    check(job);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("该岗位工作地点在北京"));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppTests.await(() -> passed[0] == 1);
    assertEquals(0, failed[0]);

    // A second check of the same job is declined through the negative button, and failed must be
    // called exactly once.
    check(job);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    AppTests.await(() -> failed[0] > 0);
    assertEquals("a refusal is reported once", 1, failed[0]);
  }

  @Test
  public void farJobInTheSameCityAsksToConfirmAndNearJobPassesAtOnce() {
    AppTests.login();
    // The same city (上海) at distance 25 gives the plain far-away message. A distance of 3 passes
    // at once, with no dialog, even though that job's town is 北京.
    check("{\"partJobId\":3,\"distance\":{\"distanceNum\":\"25\"},\"publishTown\":{\"townId\":3,\"townName\":\"上海\"}}");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("您与岗位地点距离过远是否确认报名？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

    check("{\"partJobId\":4,\"distance\":{\"distanceNum\":\"3\"},\"publishTown\":{\"townId\":2,\"townName\":\"北京\"}}");
    assertEquals(1, passed[0]);
  }

  @Test
  public void payJobIsRefusedThroughTheApplyFailPage() {
    AppTests.login();
    // A job with payInfo is refused: the apply-fail route is requested and failed is called once,
    // passed never.
    check("{\"partJobId\":5,\"payInfo\":{\"fee\":10}}");
    assertTrue(AppTests.routeLost("/jobs/apply_fail"));
    assertEquals(1, failed[0]);
    assertEquals(0, passed[0]);
  }
}
