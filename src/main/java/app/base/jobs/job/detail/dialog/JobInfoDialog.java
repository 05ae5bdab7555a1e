/*
 * Builds its layout in code: the job title, the confirm popup text when there is one, one row per
 * recommended job, and a submit label. It collects the ids to submit at construction. Each tap on
 * the submit label hands them and a fresh confirm map to the listener, which does the sign-up and
 * may call setSubmitEnabled to block repeat taps.
 */
package app.base.jobs.job.detail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.MultiFamousJobEntity;
import com.obdatix.customer.jobs.job.entity.PartJobRecommend;

import java.util.HashMap;
import java.util.Map;

/** Shows the job (and the jobs offered beside it) before the sign-up, and submits it. */
public class JobInfoDialog extends Dialog {
  private final TextView submitView;

  /** The chosen job ids (the page's job under key 0) and the answers of the confirm popup. */
  public interface OnSubmitListener {
    void submit(SparseArray jobIds, Map<String, Boolean> confirmMap);
  }

  public JobInfoDialog(Context context, long partJobId, PartJobRecommend recommend, WorkDetailEntity detail,
      ConfirmPopInfo popInfo, OnSubmitListener listener) {
    super(context);
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    // 16 dp in pixels; at density 2 the padding is 32 px on each side.
    int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
    root.setPadding(pad, pad, pad, pad);
    TextView title = new TextView(context);
    title.setText(detail == null ? "" : detail.getTitle());
    root.addView(title);
    if (popInfo != null && !TextUtils.isEmpty(popInfo.content)) {
      TextView content = new TextView(context);
      content.setText(popInfo.content);
      root.addView(content);
    }
    SparseArray<String> jobIds = new SparseArray<>();
    jobIds.put(0, String.valueOf(partJobId));
    if (recommend != null && recommend.partJobRecommendList != null) {
      for (MultiFamousJobEntity job : recommend.partJobRecommendList) {
        // Keys follow the array size, so recommendations land under 1, 2 and so on: page job 7
        // with recommendations 11 and 12 gives {0:"7", 1:"11", 2:"12"}. Every recommended job is
        // submitted; the rows offer no choice.
        jobIds.put(jobIds.size(), String.valueOf(job.partJobId));
        TextView row = new TextView(context);
        row.setText(job.title);
        root.addView(row);
      }
    }
    submitView = new TextView(context);
    submitView.setText("确认报名");
    submitView.setOnClickListener(v -> {
      Map<String, Boolean> confirmMap = new HashMap<>();
      // The page job is marked confirmed whenever popInfo exists, even when its content was empty
      // and not shown. Without popInfo the map is empty.
      if (popInfo != null) {
        confirmMap.put(String.valueOf(partJobId), true);
      }
      // The dialog stays open, and the same jobIds array goes out on every tap.
      listener.submit(jobIds, confirmMap);
    });
    root.addView(submitView);
    setContentView(root);
  }

  /** Whether the submit button takes taps (off while a sign-up is on its way). */
  public void setSubmitEnabled(boolean enabled) {
    submitView.setEnabled(enabled);
  }
}
