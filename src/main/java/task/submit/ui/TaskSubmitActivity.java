/*
 * Shows one task and lets the user act on it, with each button handing the work to the presenter,
 * which answers through the View2 callbacks below. The presenter is used right after it is built
 * in onCreate, so it must have been handed over through setPresenter by then. Three fields carry
 * state between callbacks. taskApplyId is read from each refreshed detail and sent back on submit
 * or save. chosenTicketId is toggled by the ticket rows and sent on apply. pictures is filled by
 * uploads or by a saved result, and read by condition(). Streams bound with bindToLifecycle end
 * when onDestroy emits on destroyed.
 */
package task.submit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdatix.common.entity.PhotoBean;
import com.obdatix.customer.task.entity.HMTaskDetailBeanKt;
import com.obdatix.customer.task.entity.ReceiveTicketBean;
import com.obdatix.customer.task.entity.SubmitZipResp;
import com.obdatix.customer.task.entity.TaskApplyBean;
import com.obdatix.customer.task.entity.TaskBean;
import com.obdatix.customer.task.entity.TaskDetailSecBean;
import com.obdatix.customer.task.entity.TaskStep;
import com.obdatix.customer.task.entity.TicketBean;
import com.obdatix.customer.task.entity.TicketMergeBean;
import com.tthired.customer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.business.task.contract.TaskSubmitContract;
import app.work.apply.CollectionUtil;
import app.work.apply.ToastUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;
import task.submit.presenter.TaskSubmitPresenter;

/**
 * The task page: a task's detail and steps; apply for it (with a ticket, if one is chosen),
 * receive its tickets, hand in the result (text and pictures), save an edited result, and see
 * recommended tasks after handing in. Extras: "taskBaseId" (long), "activityId" (long, optional).
 */
@Route(path = "/task/submit")
public class TaskSubmitActivity extends AppCompatActivity implements TaskSubmitContract.View2 {
  /**
   * onActivityResult matches these codes to send a gallery pick or a camera shot to the
   * presenter's matching callback.
   */
  public static final int REQUEST_PICK = 10001;
  public static final int REQUEST_CAMERA = 10002;

  /**
   * Emits once, in onDestroy; every stream passed through bindToLifecycle completes at that
   * emission.
   */
  private final PublishSubject<Object> destroyed = PublishSubject.create();
  /**
   * Uploaded picture addresses in the order they arrived; they fill the "images" array that
   * condition() sends.
   */
  private final List<String> pictures = new ArrayList<>();
  private TaskSubmitContract.Presenter presenter;
  private long taskBaseId;
  private long activityId;
  /**
   * Zero until doRefresh reads an applied task; doRefresh treats zero as not applied.
   */
  private long taskApplyId;
  /**
   * -1 means no ticket; applyTask gets whatever value holds at click time.
   */
  private int chosenTicketId = -1;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_task_submit);
    // A missing extra reads as 0, for activityId as well.
    taskBaseId = getIntent().getLongExtra("taskBaseId", 0);
    activityId = getIntent().getLongExtra("activityId", 0);
    new TaskSubmitPresenter(this);
    findViewById(R.id.btn_apply).setOnClickListener(v -> presenter.applyTask(taskBaseId, chosenTicketId, activityId));
    findViewById(R.id.btn_receive_tickets).setOnClickListener(v -> presenter.receiveAndQueryTicket(taskBaseId));
    findViewById(R.id.btn_pick).setOnClickListener(v -> presenter.takePhotoByLocal(this));
    findViewById(R.id.btn_camera).setOnClickListener(v -> presenter.takePhoto(this));
    // The condition is built when the button is clicked, so it holds the text and pictures as they
    // are at that moment.
    findViewById(R.id.btn_submit).setOnClickListener(v -> presenter.submitTask(taskBaseId, taskApplyId, condition()));
    findViewById(R.id.btn_save_edit).setOnClickListener(v -> presenter.saveEdit(taskBaseId, taskApplyId, condition()));
    presenter.getTaskDetail(taskBaseId, true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick or shot returns here, before any progress is shown or any callback is made.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    if (requestCode == REQUEST_PICK) {
      showProgress();
      presenter.takePhotoByLocalCallBack(data);
    } else if (requestCode == REQUEST_CAMERA) {
      showProgress();
      presenter.takePhotoCallBack();
    }
  }

  @Override
  protected void onDestroy() {
    // Emitted before the presenter is torn down, so bound streams stop before the presenter's own
    // cleanup runs.
    destroyed.onNext(this);
    presenter.onDestroy();
    super.onDestroy();
  }

  /** What is handed in: the text and the uploaded pictures' addresses. */
  private String condition() {
    // For text "done" and pictures [a, b] this yields {"text":"done","images":["a","b"]}.
    JSONObject condition = new JSONObject();
    try {
      condition.put("text", ((EditText) findViewById(R.id.et_content)).getText().toString());
      condition.put("images", new JSONArray(pictures));
    } catch (JSONException e) {
      // The checked JSONException becomes unchecked, so the click lambdas can call this method
      // directly.
      throw new IllegalStateException(e);
    }
    return condition.toString();
  }

  @Override
  public void setPresenter(TaskSubmitContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public Activity getViewActivity() {
    return this;
  }

  @Override
  public <T> ObservableTransformer<T, T> bindToLifecycle() {
    // takeUntil completes the upstream at the first item from destroyed, so no callback reaches a
    // destroyed page.
    return upstream -> upstream.takeUntil(destroyed);
  }

  @Override
  public void showProgress() {
    findViewById(R.id.task_progress).setVisibility(View.VISIBLE);
  }

  @Override
  public void hideProgress() {
    findViewById(R.id.task_progress).setVisibility(View.GONE);
  }

  @Override
  public void showLimitDialog(String msg) {
    new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("知道了", null).show();
  }

  @Override
  public void setSubmitButtonUnavailable(String msg) {
    TextView apply = findViewById(R.id.btn_apply);
    apply.setEnabled(false);
    apply.setText(msg);
  }

  @Override
  public void showApplyResult(int ticketDetailId, TaskApplyBean data, TaskDetailSecBean detail) {
    // -1 is the no-ticket value, so only a real ticket id gets the toast that mentions a ticket
    // was used.
    ToastUtil.showShortStr(ticketDetailId == -1 ? "报名成功" : "报名成功，已使用任务券");
    doRefresh(detail);
  }

  @Override
  public void doRefresh(TaskDetailSecBean detail) {
    // A null detail leaves the page exactly as it was.
    if (detail == null) {
      return;
    }
    ((TextView) findViewById(R.id.task_title)).setText(detail.getTitle());
    ((TextView) findViewById(R.id.task_price)).setText(detail.getPrice());
    ((TextView) findViewById(R.id.task_desc)).setText(detail.getDescription());
    ((TextView) findViewById(R.id.task_remain)).setText("剩余名额 " + detail.getRemainCount());
    LinearLayout steps = findViewById(R.id.task_steps);
    steps.removeAllViews();
    List<TaskStep> list = detail.getSteps();
    // A null step list shows no steps, and numbering starts at 1: two steps give "1. …" and "2.
    // …".
    for (int i = 0; list != null && i < list.size(); i++) {
      steps.addView(text((i + 1) + ". " + list.get(i).getContent()));
    }
    taskApplyId = detail.getTaskApplyId();
    // Applied or not decides the layout: the apply button, or the submit area with its status.
    boolean applied = taskApplyId != 0;
    String status = detail.getApplyStatus();
    findViewById(R.id.btn_apply).setVisibility(applied ? View.GONE : View.VISIBLE);
    findViewById(R.id.task_submit_area).setVisibility(applied ? View.VISIBLE : View.GONE);
    ((TextView) findViewById(R.id.task_status)).setText(applied ? statusText(status) : "");
    if (applied) {
      // Submitting is allowed only in the to-submit or audit-failed states. Saving an edit is also
      // allowed while the task is under review.
      boolean canSubmit = HMTaskDetailBeanKt.HM_STATUS_TO_SUBMIT.equals(status) || HMTaskDetailBeanKt.HM_STATUS_AUDIT_FAILED.equals(status);
      findViewById(R.id.btn_submit).setEnabled(canSubmit);
      findViewById(R.id.btn_save_edit).setEnabled(canSubmit || HMTaskDetailBeanKt.HM_STATUS_UNDER_REVIEW.equals(status));
      showCondition(detail.getContent());
    }
  }

  /** Shows a result handed in (or saved) before: its text and pictures. */
  private void showCondition(String content) {
    // Once pictures hold anything, a later refresh neither duplicates them nor overwrites newer
    // uploads or text.
    if (content == null || !pictures.isEmpty()) {
      return;
    }
    try {
      JSONObject condition = new JSONObject(content);
      ((EditText) findViewById(R.id.et_content)).setText(condition.optString("text"));
      // optJSONArray gives null for a missing or non-array value, and the loop guard then adds
      // nothing.
      JSONArray images = condition.optJSONArray("images");
      for (int i = 0; images != null && i < images.length(); i++) {
        pictures.add(images.getString(i));
      }
      ((TextView) findViewById(R.id.tv_screenshot)).setText(pictures.isEmpty() ? "" : "已上传 " + pictures.size() + " 张图片");
    } catch (JSONException e) {
      ((EditText) findViewById(R.id.et_content)).setText(content);
    }
  }

  /**
   * A null or unknown status maps to an empty label.
   */
  private static String statusText(String status) {
    if (HMTaskDetailBeanKt.HM_STATUS_TO_SUBMIT.equals(status)) {
      return "待提交";
    } else if (HMTaskDetailBeanKt.HM_STATUS_UNDER_REVIEW.equals(status)) {
      return "待审核";
    } else if (HMTaskDetailBeanKt.HM_STATUS_TIME_OUT.equals(status)) {
      return "已过期";
    } else if (HMTaskDetailBeanKt.HM_STATUS_FINISH.equals(status)) {
      return "已完成";
    } else if (HMTaskDetailBeanKt.HM_STATUS_AUDIT_FAILED.equals(status)) {
      return "审核未通过";
    }
    return HMTaskDetailBeanKt.HM_STATUS_GIVE_UP.equals(status) ? "已放弃" : "";
  }

  @Override
  public void showTicketList(TicketMergeBean ticketMerge) {
    // A null receive response counts as nothing received and shows the no-tickets toast.
    List<ReceiveTicketBean> received = ticketMerge.mReceiveTicketResponse == null ? null : ticketMerge.mReceiveTicketResponse.getData();
    ToastUtil.showShortStr(CollectionUtil.isEmpty(received) ? "没有可领取的任务券" : "领取了 " + received.size() + " 张任务券");
    LinearLayout tickets = findViewById(R.id.task_tickets);
    tickets.removeAllViews();
    List<TicketBean> list = ticketMerge.mQueryTicketResponse == null ? null : ticketMerge.mQueryTicketResponse.getData();
    for (int i = 0; list != null && i < list.size(); i++) {
      TicketBean ticket = list.get(i);
      TextView row = text(ticket.getTicketName() + "  " + ticket.getAmount());
      row.setOnClickListener(v -> {
        // The ticket id is narrowed to int to match chosenTicketId.
        int id = (int) ticket.getTicketDetailId();
        // Clicking the chosen ticket again clears the choice to -1; clicking any other row chooses
        // that one instead.
        chosenTicketId = chosenTicketId == id ? -1 : id;
        // Every row is cleared first, so at most one row is ever highlighted.
        for (int j = 0; j < tickets.getChildCount(); j++) {
          tickets.getChildAt(j).setSelected(false);
          tickets.getChildAt(j).setBackgroundColor(0);
        }
        v.setSelected(chosenTicketId == id);
        v.setBackgroundColor(chosenTicketId == id ? getResources().getColor(R.color.task_ticket_chosen) : 0);
      });
      tickets.addView(row);
    }
  }

  @Override
  public void submitSuccess(SubmitZipResp resp) {
    ToastUtil.showShortStr("提交成功，等待审核");
    ((TextView) findViewById(R.id.task_status)).setText(statusText(resp.getSubmitResult().getStatus()));
    // Only the submit button is disabled here; save edit keeps its earlier state.
    findViewById(R.id.btn_submit).setEnabled(false);
    LinearLayout list = findViewById(R.id.task_recommend_list);
    list.removeAllViews();
    List<TaskBean> tasks = resp.getRecommend() == null ? null : resp.getRecommend().getResults();
    for (int i = 0; tasks != null && i < tasks.size(); i++) {
      TaskBean task = tasks.get(i);
      TextView row = text(task.getTitle() + "  " + task.getPrice());
      // The page opens again for the recommended task with only taskBaseId, so that page's
      // activityId reads 0.
      row.setOnClickListener(v -> ArouterNavigator.newInstance("/task/submit").withLong("taskBaseId", task.getTaskBaseId()).navigation(this));
      list.addView(row);
    }
    // The recommendation section is hidden when the list is null or empty.
    findViewById(R.id.task_recommend).setVisibility(CollectionUtil.isEmpty(tasks) ? View.GONE : View.VISIBLE);
  }

  @Override
  public void editSuccess() {
    ToastUtil.showShortStr("保存成功");
  }

  @Override
  public void showSelectScreenshot(PhotoBean photo) {
    // A null photo counts as a failed upload, and pictures stays unchanged.
    if (photo == null) {
      ToastUtil.showShortStr("上传失败");
      return;
    }
    pictures.add(photo.getUrl());
    ImageView image = findViewById(R.id.iv_screenshot);
    // The preview is shown only when the photo has a local file; the address is counted either
    // way.
    if (photo.getFile() != null) {
      image.setImageBitmap(BitmapFactory.decodeFile(photo.getFile().getAbsolutePath()));
      image.setVisibility(View.VISIBLE);
    }
    ((TextView) findViewById(R.id.tv_screenshot)).setText("已上传 " + pictures.size() + " 张图片");
  }

  /**
   * Builds the plain rows used for steps, tickets and recommendations.
   */
  private TextView text(String s) {
    TextView view = new TextView(this);
    view.setText(s);
    view.setPadding(0, 8, 0, 8);
    view.setTextColor(getResources().getColor(R.color.task_text));
    return view;
  }
}
