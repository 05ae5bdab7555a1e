/*
 * Drives the task page against the server's seeded tasks: opening, applying, refusals, tickets,
 * uploads from the picker or the camera, submitting, and editing a result under review. open()
 * goes through the /task/submit route and waits until the title is filled, so every check runs
 * after the task has loaded. Most tests log in first, then read the server's taskApplies,
 * userTickets and images lists back to see what each click stored.
 */
package task.submit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.tthired.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.main.AppTests;
import app.work.lib.route.nav.impl.ArouterNavigator;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaskSubmitActivityTest {
  private StubServer server;

  @Before
  public void setUp() {
    server = AppTests.server();
  }

  /** Opens the task page the way the app does: through its route. */
  static TaskSubmitActivity open(long taskBaseId) {
    // navigation() is given no context, so the started intent is read from the application's
    // shadow.
    ArouterNavigator.newInstance("/task/submit").withLong("taskBaseId", taskBaseId).navigation();
    Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    TaskSubmitActivity activity = Robolectric.buildActivity(TaskSubmitActivity.class, intent).setup().get();
    // The title is empty until the task has loaded.
    AppTests.await(() -> text(activity, R.id.task_title).length() > 0);
    return activity;
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
  }

  private static void awaitToast(String text) {
    AppTests.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  private JSONObject application(long taskBaseId) {
    // Null when the task has no application, as the refused apply to task 1 expects.
    return server.store.find("taskApplies", "taskBaseId", taskBaseId);
  }

  private static File picture(Activity activity) throws IOException {
    // Always the same name, so each call overwrites the last 40 by 40 PNG.
    File file = new File(activity.getCacheDir(), "shot.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  @Test
  public void opensATaskWithItsSteps() {
    // Opened without login, the submit area stays hidden.
    TaskSubmitActivity activity = open(1);
    assertEquals("下载App并注册", text(activity, R.id.task_title));
    assertEquals("剩余名额 100", text(activity, R.id.task_remain));
    LinearLayout steps = activity.findViewById(R.id.task_steps);
    // Task 1 is seeded with three steps, each shown numbered.
    assertEquals(3, steps.getChildCount());
    assertEquals("3. 上传注册成功的截图", ((TextView) steps.getChildAt(2)).getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.task_submit_area).getVisibility());
  }

  @Test
  public void applyCreatesAnApplicationToSubmit() {
    AppTests.login();
    TaskSubmitActivity activity = open(2);
    click(activity, R.id.btn_apply);
    awaitToast("报名成功");
    assertEquals("待提交", text(activity, R.id.task_status));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.task_submit_area).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.task_progress).getVisibility());
    // Status "0" is the state shown as 待提交, and the remaining places fall to 49.
    assertEquals("0", application(2).getString("status"));
    assertEquals("剩余名额 49", text(activity, R.id.task_remain));
  }

  @Test
  public void refusedApplicationsShowTheServerMessage() {
    AppTests.login();
    // Task 4 has ended and task 3 is full; the button takes the server's message, and for the
    // ended task it is also disabled.
    TaskSubmitActivity ended = open(4);
    click(ended, R.id.btn_apply);
    awaitToast("任务已结束");
    assertEquals("任务已结束", text(ended, R.id.btn_apply));
    assertFalse(ended.findViewById(R.id.btn_apply).isEnabled());

    TaskSubmitActivity full = open(3);
    click(full, R.id.btn_apply);
    awaitToast("任务名额已满");
    assertEquals("任务名额已满", text(full, R.id.btn_apply));

    // Two running applications (status "1") for tasks 2 and 5 reach the limit of two named in the
    // dialog, so applying to task 1 shows the dialog, keeps the button enabled and stores no
    // application.
    for (long task : new long[] {2, 5}) {
      server.store.list("taskApplies").add(new JSONObject().fluentPut("taskApplyId", 100 + task)
          .fluentPut("taskBaseId", task).fluentPut("userId", 1001).fluentPut("status", "1"));
    }
    TaskSubmitActivity limited = open(1);
    click(limited, R.id.btn_apply);
    AppTests.await(() -> ShadowDialog.getLatestDialog() != null);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("同时进行中的任务最多2个，请先完成已报名的任务", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    assertTrue(limited.findViewById(R.id.btn_apply).isEnabled());
    assertEquals(null, application(1));
  }

  @Test
  public void ticketsAreReceivedOnceAndOneIsUsedToApply() {
    AppTests.login();
    TaskSubmitActivity activity = open(1);
    click(activity, R.id.btn_receive_tickets);
    // The first click receives two tickets; the second finds none and the list still has two.
    awaitToast("领取了 2 张任务券");
    LinearLayout tickets = activity.findViewById(R.id.task_tickets);
    assertEquals("加价券  0.50元", ((TextView) tickets.getChildAt(0)).getText().toString());

    click(activity, R.id.btn_receive_tickets);
    awaitToast("没有可领取的任务券");
    assertEquals(2, tickets.getChildCount());

    // Picks the second ticket before applying; the application keeps its ticketDetailId, and that
    // ticket, 翻倍券, becomes status "1".
    tickets.getChildAt(1).performClick();
    click(activity, R.id.btn_apply);
    awaitToast("报名成功，已使用任务券");
    long used = application(1).getLongValue("ticketDetailId");
    assertEquals("翻倍券", server.store.find("userTickets", "ticketDetailId", used).getString("ticketName"));
    assertEquals("1", server.store.find("userTickets", "ticketDetailId", used).getString("status"));
  }

  @Test
  public void pickedPictureIsUploadedAndSubmittedThenRecommendedTasksShow() throws IOException {
    AppTests.login();
    TaskSubmitActivity activity = open(1);
    click(activity, R.id.btn_apply);
    awaitToast("报名成功");

    click(activity, R.id.btn_pick);
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    // Without the customPicSelector property the picker is ACTION_PICK, answered with a file URI.
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(activity))));
    AppTests.await(() -> text(activity, R.id.tv_screenshot).equals("已上传 1 张图片"));
    assertEquals(View.GONE, activity.findViewById(R.id.task_progress).getVisibility());
    String url = server.store.list("images").getJSONObject(0).getString("url");

    ((EditText) activity.findViewById(R.id.et_content)).setText("已注册");
    click(activity, R.id.btn_submit);
    awaitToast("提交成功，等待审核");
    assertEquals("待审核", text(activity, R.id.task_status));
    // content is a JSON string holding the text and the uploaded image URLs.
    JSONObject condition = JSONObject.parseObject(application(1).getString("content"));
    assertEquals("已注册", condition.getString("text"));
    assertEquals(url, condition.getJSONArray("images").getString(0));
    // Status "1" goes with 待审核, the same state savedEditReplacesTheResultUnderReview seeds.
    assertEquals("1", application(1).getString("status"));

    LinearLayout recommend = activity.findViewById(R.id.task_recommend_list);
    // Two recommended tasks are shown after submitting; the second opens task 5 on this page.
    assertEquals("关注公众号  1.50元", ((TextView) recommend.getChildAt(0)).getText().toString());
    assertEquals(2, recommend.getChildCount());
    recommend.getChildAt(1).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(TaskSubmitActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(5, next.getLongExtra("taskBaseId", 0));
  }

  @Test
  public void cameraShotIsUploaded() throws IOException {
    AppTests.login();
    TaskSubmitActivity activity = open(1);
    click(activity, R.id.btn_apply);
    awaitToast("报名成功");
    click(activity, R.id.btn_camera);
    Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // The camera's output URI names the file the page expects under filesDir/pictures; the PNG is
    // renamed there before the result comes back with no data.
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    File shot = new File(new File(activity.getFilesDir(), "pictures"), output.getLastPathSegment());
    assertTrue(picture(activity).renameTo(shot));
    shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    AppTests.await(() -> text(activity, R.id.tv_screenshot).equals("已上传 1 张图片"));
    // The uploaded image keeps the camera file's name.
    assertEquals(shot.getName(), server.store.list("images").getJSONObject(0).getString("name"));
  }

  @Test
  public void savedEditReplacesTheResultUnderReview() {
    AppTests.login();
    // Application 555 for task 2 is already under review with old content; the page fills the text
    // from it and disables submit, leaving save-edit.
    server.store.list("taskApplies").add(new JSONObject().fluentPut("taskApplyId", 555).fluentPut("taskBaseId", 2)
        .fluentPut("userId", 1001).fluentPut("status", "1").fluentPut("content", "{\"text\":\"旧内容\",\"images\":[]}"));
    TaskSubmitActivity activity = open(2);
    assertEquals("待审核", text(activity, R.id.task_status));
    assertEquals("旧内容", text(activity, R.id.et_content));
    assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());

    ((EditText) activity.findViewById(R.id.et_content)).setText("新内容");
    click(activity, R.id.btn_save_edit);
    awaitToast("保存成功");
    assertEquals("新内容", JSONObject.parseObject(application(2).getString("content")).getString("text"));

    ((EditText) activity.findViewById(R.id.et_content)).setText("");
    click(activity, R.id.btn_save_edit);
    awaitToast("请填写提交内容或上传图片");
    assertEquals(View.GONE, activity.findViewById(R.id.task_progress).getVisibility());
  }
}
