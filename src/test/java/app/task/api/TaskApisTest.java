/*
 * Calls each Retrofit interface built by ApiFactory against the StubServer and checks answers
 * built from its store records. setUp starts the server and logs in before every test, so each
 * test begins from the seeded ids, counters and apply states. Within a test the calls are ordered:
 * an apply creates a taskApply whose id feeds later finish, cancel or reward calls, and repeating
 * a call checks its refusal code. The helpers unwrap the first emission of each Observable and
 * build form maps.
 */
package app.task.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdatix.customer.task.entity.TaskBean;
import com.obdatix.customer.task.entity.TaskListBean;
import com.obdatix.disciplehttp.response.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.main.AppTests;
import core.http.ApiFactory;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import stub.server.StubServer;

/** Every declared call of the task, ticket and incentive APIs, answered from the server's records. */
@RunWith(RobolectricTestRunner.class)
public class TaskApisTest {
  /**
   * Kept so tests can read the store directly, for example the status of a taskApply after a
   * finish or a cancel.
   */
  private StubServer server;

  @Before
  public void setUp() {
    server = AppTests.server();
    AppTests.login();
  }

  /**
   * blockingFirst waits for the reply on the test thread. refused reads the body's success flag
   * and code, so refusals are expected to come back inside the reply body.
   */
  private static <R> R body(Observable<Response<R>> call) {
    return call.blockingFirst().body();
  }

  /**
   * Pairs the arguments as key and value, so p("a","1","b","2") gives {a=1, b=2}. An odd count
   * throws ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later
   * value.
   */
  private static Map<String, String> p(String... kv) {
    Map<String, String> map = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) {
      map.put(kv[i], kv[i + 1]);
    }
    return map;
  }

  /**
   * Reduces a page to its task ids in result order, so assertions on the whole list also check the
   * ordering.
   */
  private static List<Long> ids(TaskListBean list) {
    List<Long> ids = new ArrayList<>();
    for (TaskBean task : list.getResults()) {
      ids.add(task.getTaskBaseId());
    }
    return ids;
  }

  /**
   * Asserts a refusal: success is false and the numeric code is exact, for example 4062 when the
   * same apply, ticket or exchange is repeated.
   */
  private static void refused(int code, BaseResponse<?> reply) {
    assertFalse(reply.getSuccess());
    assertEquals(code, (int) reply.getCode());
  }

  /**
   * A three-byte part typed image/png under the form field "file". The upload answer is expected
   * to end with the file name given here.
   */
  private static MultipartBody.Part image(String name) {
    return MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("image/png"), new byte[] {1, 2, 3}));
  }

  @Test
  public void taskApplyApi() {
    TaskApplyApi api = ApiFactory.create(TaskApplyApi.class);
    // Page 2 with a page size of 1 holds only task 5, out of 2 recommendations in total for task
    // 1.
    TaskListBean page2 = body(api.getRecommandTask(p("pageNum", "2", "pageSize", "1", "taskBaseId", "1"))).getData();
    assertEquals(List.of(5L), ids(page2));
    assertEquals(2, page2.getTotalCount());
    assertEquals("填写问卷", body(api.getTaskDetail(p("taskBaseId", "3"))).getData().getTitle());
    // The first apply of task 1 succeeds and its id is kept. The same apply repeated is refused
    // with 4062.
    long applyId = body(api.applyTask(p("taskBaseId", "1"))).getData().getTaskApplyId();
    refused(4062, body(api.applyTask(p("taskBaseId", "1"))));
    // Finishing the task 1 apply is refused with 4064, while the task 5 apply finishes and its
    // record's status becomes "3".
    refused(4064, body(api.finishTask(p("taskApplyId", String.valueOf(applyId)))));
    long miniId = body(api.applyTask(p("taskBaseId", "5"))).getData().getTaskApplyId();
    assertTrue(body(api.finishTask(p("taskApplyId", String.valueOf(miniId)))).getSuccess());
    assertEquals("3", server.store.find("taskApplies", "taskApplyId", miniId).getString("status"));
    assertEquals("答题赚零钱", body(api.getPromotion(p())).getData().title);

    // The first receive hands out 2 tickets and a repeat hands out none, yet the ticket list still
    // holds both.
    assertEquals(2, body(api.receiveTickets(p("taskBaseId", "1"))).getData().size());
    assertEquals(0, body(api.receiveTickets(p("taskBaseId", "1"))).getData().size());
    assertEquals(2, body(api.getTicketList(p("taskBaseId", "1"))).getData().size());

    // Before getHMTask, the detail has no status and the apply detail is refused with 4001.
    // Afterwards the status is "0", and it becomes "1" after a submit with the uploaded url. A
    // second getHMTask gives 4062, and a second submit gives 4064.
    assertNull(body(api.getHMDetail(p("taskId", "501"))).getData().getStatus());
    assertEquals("IMG", body(api.getHMDetail(p("taskId", "501"))).getData().getSteps().get(2).getType());
    refused(4001, body(api.getHMApplyDetail(p("taskId", "501"))));
    assertTrue(body(api.getHMTask(p("taskId", "501"))).getSuccess());
    refused(4062, body(api.getHMTask(p("taskId", "501"))));
    assertEquals("0", body(api.getHMApplyDetail(p("taskId", "501"))).getData().getStatus());
    String url = body(api.doUploadImage(image("a.png"))).getData();
    assertTrue(url.endsWith("/a.png"));
    assertTrue(body(api.doHMTaskSubmit(p("taskId", "501", "images", url))).getSuccess());
    assertEquals("1", body(api.getHMApplyDetail(p("taskId", "501"))).getData().getStatus());
    refused(4064, body(api.doHMTaskSubmit(p("taskId", "501"))));

    // Cancelling the task 1 apply, which is still open, sets its status to "5". Cancelling it
    // again is refused with 4064.
    assertTrue(body(api.cancelTask(p("taskApplyId", String.valueOf(applyId)))).getSuccess());
    assertEquals("5", server.store.find("taskApplies", "taskApplyId", applyId).getString("status"));
    refused(4064, body(api.cancelTask(p("taskApplyId", String.valueOf(applyId)))));
  }

  @Test
  public void taskCenterApi() {
    TaskCenterApi api = ApiFactory.create(TaskCenterApi.class);
    // For task 6 the recommendations are tasks 1, 2 and 5, in that order.
    assertEquals(List.of(1L, 2L, 5L), ids(body(api.getRecommandTask(p("taskBaseId", "6"))).getData()));
    // This detail is looked up by taskApplyId, so an apply is made first through TaskApplyApi. The
    // unknown id 9001 is refused with 4001.
    long applyId = body(ApiFactory.create(TaskApplyApi.class).applyTask(p("taskBaseId", "2"))).getData().getTaskApplyId();
    assertEquals("关注公众号", body(api.getTaskDetail(p("taskApplyId", String.valueOf(applyId)))).getData().getTitle());
    refused(4001, body(api.getTaskDetail(p("taskApplyId", "9001"))));
    // Only the matching password gives the 0.88元 red packet, and only once. A repeat gives 4062,
    // and another word gives 4001.
    assertEquals("0.88元", body(api.getZfbRed(p("token", "恭喜发财"))).getData().getAmount());
    refused(4062, body(api.getZfbRed(p("token", "恭喜发财"))));
    refused(4001, body(api.getZfbRed(p("token", "别的口令"))));
    // taskFinish takes a taskBaseId. Task 2 finishes once and is refused with 4062 on a repeat,
    // while task 3 is refused with 4001.
    assertTrue(body(api.taskFinish(p("taskBaseId", "2"))).getSuccess());
    refused(4062, body(api.taskFinish(p("taskBaseId", "2"))));
    refused(4001, body(api.taskFinish(p("taskBaseId", "3"))));
  }

  @Test
  public void cpaIncentiveApi() {
    CpaIncentiveApi api = ApiFactory.create(CpaIncentiveApi.class);
    // The count starts at 3. Each getIncentiveTask returns the remaining count 2, then 1, then 0,
    // and a fourth call is refused with 4067.
    assertEquals(3, body(api.getIncentiveNumber(p())).getData().getRemainNumber());
    for (int left = 2; left >= 0; left--) {
      assertEquals(left, body(api.getIncentiveTask(p())).getData().getRemainNumber());
    }
    refused(4067, body(api.getIncentiveTask(p())));
    assertEquals(0, body(api.getIncentiveNumber(p())).getData().getRemainNumber());
    assertEquals("1.20元", body(api.getCpaUserInfo(p())).getData().getTotalReward());
    assertEquals(801, body(api.getCpaTaskFinish(p())).getData().get(0).getAdId());
    assertEquals(2, body(api.getDirectionalTicket(p())).getData().size());
    assertEquals("下载App并注册", body(api.getNewTaskHome(p())).getData().getTasks().get(0).getTitle());
    assertEquals("每日任务", body(api.getTaskTopTabList(p())).getData().get(1).title);
  }

  @Test
  public void taskListApi() {
    TaskListApi api = ApiFactory.create(TaskListApi.class);
    // The unfiltered list holds tasks 1, 2 and 5, and classifyId 2 narrows it to task 2.
    assertEquals(List.of(1L, 2L, 5L), ids(body(api.getTaskList(p())).getData()));
    assertEquals(List.of(2L), ids(body(api.getTaskList(p("classifyId", "2"))).getData()));
    assertEquals(List.of(5L), ids(body(api.getThirdDemoList(p())).getData()));
    assertEquals(6, body(api.getPrivateTaskList(p())).getData().get(0).getTaskBaseId());
    assertEquals("关注", body(api.getTab(p())).getData().get(1).getName());
    // Task 4 is refused with 4061, while task 5 may be applied to.
    refused(4061, body(api.checkTaskApplyState(p("taskBaseId", "4"))));
    assertTrue(body(api.checkTaskApplyState(p("taskBaseId", "5"))).getSuccess());
    // The user's own list is empty until task 5 is applied, and then it holds that task. The
    // newest list with status 0 shows it, while status 1 stays empty.
    assertTrue(ids(body(api.getMineThirdDemoList(p())).getData()).isEmpty());
    body(ApiFactory.create(TaskApplyApi.class).applyTask(p("taskBaseId", "5")));
    assertEquals(List.of(5L), ids(body(api.getMineThirdDemoList(p())).getData()));
    assertEquals(List.of(5L), ids(body(api.getSignTaskNewestList(p("status", "0"))).getData()));
    assertTrue(ids(body(api.getSignTaskList("list", p("status", "1"))).getData()).isEmpty());
    // Today's list holds 2 tasks. Finishing task 1 through TaskCenterApi raises the finished count
    // to 1.
    assertEquals(2, body(api.getTodayTaskList(p())).getData().getTasks().size());
    body(ApiFactory.create(TaskCenterApi.class).taskFinish(p("taskBaseId", "1")));
    assertEquals(1, body(api.getTodayTaskList(p())).getData().getFinishedCount());
  }

  @Test
  public void ticketRewardApi() {
    TicketRewardApi api = ApiFactory.create(TicketRewardApi.class);
    // The exchange code works once, and the repeat is refused with 4062.
    assertEquals("兑换券", body(api.exchangeTicket(p("code", "QTS2026"))).getData().getTicketName());
    refused(4062, body(api.exchangeTicket(p("code", "QTS2026"))));
    // Both jump URLs end with the logged-in user's id, 1001, as uid or userId.
    assertTrue(body(api.getExchangeTask(p())).getData().getUrl().endsWith("?uid=1001"));
    assertFalse(body(api.queryTicket(p())).getData().isReceived());
    assertEquals(2, body(api.receiveTicket(p())).getData().size());
    refused(4062, body(api.receiveTicket(p())));
    assertTrue(body(api.queryTicket(p())).getData().isReceived());
    assertEquals(3, body(api.getTicketList(p())).getData().getTotalCount());
    assertTrue(body(api.querySpeedDoubleGuideInfo(p())).getData().getJumpUrl().endsWith("?userId=1001"));
    // The double guide first answers with 0 remaining, and the next query is refused with 4067.
    assertEquals(0, body(api.queryDoubleGuideInfo(p())).getData().getRemainNumber());
    refused(4067, body(api.queryDoubleGuideInfo(p())));

    TaskApplyApi tasks = ApiFactory.create(TaskApplyApi.class);
    // The id becomes a String because every form value passed through p is a String.
    String applyId = String.valueOf(body(tasks.applyTask(p("taskBaseId", "5"))).getData().getTaskApplyId());
    assertEquals("0.80元", body(api.querySpeedDoubleInfo(p("taskApplyId", applyId))).getData().getAmount());
    // Before the apply is finished, the video reward is refused with 4064. Afterwards it is 1.60元,
    // twice the 0.80元 speed-double amount, and the reward is marked doubled. Asking a third time
    // gives 4062.
    refused(4064, body(api.queryVideoReward(p("taskApplyId", applyId))));
    body(tasks.finishTask(p("taskApplyId", applyId)));
    assertEquals("1.60元", body(api.queryVideoReward(p("taskApplyId", applyId))).getData().getAmount());
    assertTrue(body(api.queryDoubleRewardInfo(p("taskApplyId", applyId))).getData().isDoubled());
    refused(4062, body(api.queryVideoReward(p("taskApplyId", applyId))));
  }
}
