/*
 * Checks how the task page's presenter turns a picked or shot picture into an upload to the
 * server, and that each failure hides the progress bar again. Each test first logs in and applies
 * to task 1 through applied(); pick() then answers the picker the pick button started with one
 * LocalMedia in PictureSelector's result list. The server's images and userTickets lists show what
 * reached it.
 */
package task.submit.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tthired.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.main.AppTests;
import stub.server.StubServer;
import task.submit.ui.TaskSubmitActivity;

@RunWith(RobolectricTestRunner.class)
public class TaskSubmitPresenterTest {
  private StubServer server;

  @Before
  public void setUp() {
    server = AppTests.server();
  }

  private static TaskSubmitActivity applied() {
    AppTests.login();
    // taskBaseId 1 is put in the intent directly, not through the route that
    // TaskSubmitActivityTest.open takes.
    TaskSubmitActivity activity = org.robolectric.Robolectric.buildActivity(TaskSubmitActivity.class,
        new Intent().putExtra("taskBaseId", 1L)).setup().get();
    activity.findViewById(R.id.btn_apply).performClick();
    // Waits for the apply toast before any picture is picked.
    AppTests.await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
    return activity;
  }

  private static int progress(Activity activity) {
    // Returns a View visibility constant, compared with View.GONE or View.VISIBLE.
    return activity.findViewById(R.id.task_progress).getVisibility();
  }

  private static void pick(TaskSubmitActivity activity, LocalMedia media) {
    activity.findViewById(R.id.btn_pick).performClick();
    ArrayList<LocalMedia> list = new ArrayList<>();
    list.add(media);
    // Answers the request the pick click started with RESULT_OK and the selection list under
    // PictureSelector's key.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().putExtra(PictureSelector.EXTRA_RESULT_SELECTION, list));
  }

  @Test
  public void pickerMediaIsReadFromItsAndroidQCopy() throws IOException {
    TaskSubmitActivity activity = applied();
    File copy = new File(activity.getCacheDir(), "copy.png");
    try (FileOutputStream out = new FileOutputStream(copy)) {
      Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Only the Android Q copy path points at a real 30 by 30 PNG; the content URI has nothing
    // registered, so a non-empty upload shows the copy was read.
    LocalMedia media = new LocalMedia("content://media/external/images/7");
    media.setAndroidQToPath(copy.getAbsolutePath());
    pick(activity, media);
    AppTests.await(() -> server.store.list("images").size() == 1 && progress(activity) == View.GONE);
    assertTrue(server.store.list("images").getJSONObject(0).getIntValue("size") > 0);
  }

  @Test
  public void customSelectorsContentIsCopiedAndUploaded() {
    // The property switches the pick button to an ACTION_GET_CONTENT picker; finally clears it so
    // the other tests get the default picker.
    System.setProperty("customPicSelector", "1");
    try {
      TaskSubmitActivity activity = applied();
      activity.findViewById(R.id.btn_pick).performClick();
      Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
      assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
      Uri picked = Uri.parse("content://documents/image/9");
      // The resolver returns these three bytes for the picked URI, and one image must then reach
      // the server.
      shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {7, 7, 7}));
      shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
      AppTests.await(() -> server.store.list("images").size() == 1 && progress(activity) == View.GONE);
    } finally {
      System.clearProperty("customPicSelector");
    }
  }

  @Test
  public void pickWithoutAPathOrAMissingFileUploadsNothing() {
    TaskSubmitActivity activity = applied();
    // A LocalMedia with only a content URI and no copy path gives the failure toast, and no
    // progress is left showing.
    pick(activity, new LocalMedia("content://media/external/images/8"));
    assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, progress(activity));

    // A new presenter gets an imageFile in a folder that does not exist and the progress is shown
    // by hand, so takePhotoCallBack must fail with a toast and hide it.
    TaskSubmitPresenter presenter = new TaskSubmitPresenter(activity);
    presenter.imageFile = new File(activity.getCacheDir(), "gone/shot.jpg");
    activity.showProgress();
    presenter.takePhotoCallBack();
    AppTests.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(View.GONE, progress(activity));
    // Neither failure uploads an image.
    assertEquals(0, server.store.list("images").size());
  }

  @Test
  public void refusedTicketRequestHidesTheProgress() {
    TaskSubmitActivity activity = applied();
    // Clearing the qts_user preferences after applying makes the ticket request refused: progress
    // shows, then hides, and no ticket is stored.
    activity.getSharedPreferences("qts_user", 0).edit().clear().commit();
    activity.findViewById(R.id.btn_receive_tickets).performClick();
    assertEquals(View.VISIBLE, progress(activity));
    AppTests.await(() -> progress(activity) == View.GONE);
    assertEquals(0, server.store.list("userTickets").size());
  }
}
