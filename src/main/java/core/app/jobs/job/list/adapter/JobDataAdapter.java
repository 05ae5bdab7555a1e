/*
 * Wraps a CommonMuliteAdapter: the constructor registers how rows of type 1 are made, and setDatas
 * and addDatas turn each WorkEntity into such a row. The page's callback is looked up each time a
 * row is made, not when this object is built. So it can be registered after the constructor, but
 * it must be there before the first row appears.
 */
package core.app.jobs.job.list.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.client.jobs.home.job.listener.JobHolderCallback;

/**
 * Feeds the job list of home styles 5 and 8: each job a row of type 1, drawn by
 * {@link CommonJobVH} as the page's {@link JobHolderCallback} (registered for type 1) says.
 */
public class JobDataAdapter {
  private static final int TYPE_JOB = 1;
  private final CommonMuliteAdapter adapter;

  public JobDataAdapter(Context context, CommonMuliteAdapter adapter) {
    this.adapter = adapter;
    adapter.registerItemHolder(TYPE_JOB, parent -> {
      JobHolderCallback callback = (JobHolderCallback) adapter.getHolderCallBack(TYPE_JOB);
      Map<String, String> remark = callback.getRemark();
      // A null remark becomes the text "common"; otherwise the map goes to the card as JSON, e.g.
      // {"a":"b"}.
      return new JobRow(new CommonJobVH(parent, callback.isSignOpen(), callback::onSignClick, callback.getTrackData(),
          callback.getSignTrackData(), remark == null ? "common" : JSON.toJSONString(remark)), callback);
    });
  }

  public void setDatas(List<WorkEntity> jobs) {
    // setDatas replaces all rows and addDatas appends to them; both loop over the list in rows, so
    // it must not be null.
    adapter.setDatas(rows(jobs));
  }

  public void addDatas(List<WorkEntity> jobs) {
    adapter.addDatas(rows(jobs));
  }

  private static List<CommonMuliteAdapter.Item> rows(List<WorkEntity> jobs) {
    List<CommonMuliteAdapter.Item> rows = new ArrayList<>();
    for (WorkEntity job : jobs) {
      rows.add(new CommonMuliteAdapter.Item(TYPE_JOB, job));
    }
    return rows;
  }

  /** A job row: the common job card, restyled by the page. */
  private static class JobRow extends CommonMuliteAdapter.ItemHolder<WorkEntity> {
    private final CommonJobVH row;
    private final JobHolderCallback callback;
    /**
     * The last bound job, kept so onPageResume can show it again; it stays null until the first
     * bind, and then nothing is shown.
     */
    private WorkEntity job;

    JobRow(CommonJobVH row, JobHolderCallback callback) {
      super(row.itemView);
      this.row = row;
      this.callback = callback;
    }

    @Override
    public void onBind(WorkEntity data, int position) {
      job = data;
      row.render(data, position);
      // Runs after render, so the page's restyling of the row overrides the card's own look.
      callback.itemView(itemView, position);
    }

    @Override
    public void onPageResume() {
      if (job != null) {
        row.show(Collections.singletonList(job));
      }
    }
  }
}
