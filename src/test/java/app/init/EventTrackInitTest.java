/*
 * Checks that the app's event tracker posts the expected events to the stub server as the main
 * page comes up, goes to the background and comes back. Each step waits on stored events filtered
 * by position id and type. The test also checks the start position kept in ExposureManager's
 * builder: it clears that value before the page starts again, then expects the restart to set it
 * anew.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qtshe.qtracker.entity.EventEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import app.main.AppTests;
import app.main.MainActivity;
import stub.server.StubServer;
import tracker.event.ExposureManager;

@RunWith(RobolectricTestRunner.class)
public class EventTrackInitTest {
  private static StubServer server;

  @BeforeClass
  public static void server() {
    server = AppTests.server();
  }

  /**
   * Returns the stored tracker events whose positionId and eventType both match. Filtering happens
   * while holding the server's monitor.
   */
  private static List<JSONObject> events(String positionId, int type) {
    JSONArray all = server.store.list("trackerEvents");
    synchronized (server) {
      return all.stream().map(o -> (JSONObject) o)
          .filter(e -> positionId.equals(e.getString("positionId")) && e.getIntValue("eventType") == type)
          .collect(Collectors.toList());
    }
  }

  @Test
  public void backgroundAndForegroundUploadTheirEventsAndKeepTheStartPosition() throws Exception {
    // Clears the stored events first, so every count starts from zero.
    server.store.list("trackerEvents").clear();
    ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
    AppTests.await(() -> events("1000-1001-1001", 3).size() == 1);
    EventEntity start = new EventEntity.EventBuider().setThreePositionId(1001L, 1013L, 1L).builder(true);
    // This pause makes the background event's duration at least 20 ms, which is asserted below.
    Thread.sleep(20);

    // Pausing and stopping the only page puts the app in the background.
    page.pause().stop();
    AppTests.await(() -> events("1000-1001-1001", 4).size() == 1 && events("1500-1001-1009", 4).size() == 1
        && events("1000-1001-1001", 6).size() == 1);
    JSONObject background = events("1000-1001-1001", 4).get(0);
    assertTrue(background.getLongValue("duration") >= 20);
    // The background event's timestamp must lie within 1000 ms of the first type-3 event's.
    assertEquals(events("1000-1001-1001", 3).get(0).getLongValue("timestamp"), background.getLongValue("timestamp"), 1000);
    assertEquals("applicationUsingTime", events("1000-1001-1001", 6).get(0).getString("currentId"));

    // Clearing the start position means the check after the restart proves the restart set it
    // again.
    ExposureManager.getInstance().getBuilder().setStartPosition(null);
    page.start();
    AppTests.await(() -> events("1000-1001-1001", 3).size() == 2);
    // The restored start position must carry the same event id as one built from positions 1001,
    // 1013 and 1.
    assertEquals(start.getEventId(), ExposureManager.getInstance().getBuilder().getStartPosition().getEventId());
    assertTrue(server.store.list("statistics").stream().anyMatch(a -> "P0740001".equals(((JSONObject) a).getString("eventCode"))));
  }
}
