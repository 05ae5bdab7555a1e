/*
 * Builds the rows of a home job list in a shared multi-type adapter: a server-placed banner as the
 * first row, then one row per job, while appended pages hold jobs only. The constructor registers
 * a factory for each row type. Job rows read the page's JobHolderCallback from the adapter each
 * time a row is created. Each job row remembers its bound job so it can be shown again when the
 * page resumes.
 */
package app.client.jobs.home.job.helper;

import android.app.Activity;

import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;
import com.obdatix.customer.jobs.job.viewholder.HomeJobAdVH;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.client.jobs.home.job.listener.JobHolderCallback;

/**
 * Feeds a home job list: the banner the server placed in the list first (row type 1, drawn by
 * {@link HomeJobAdVH}), then the jobs (row type 2, drawn by {@link CommonJobVH}); the page's
 * callbacks for both types come from the adapter.
 */
public class JobListHelper {
  public static final int TYPE_AD = 1;
  public static final int TYPE_JOB = 2;
  private final CommonMuliteAdapter adapter;

  public JobListHelper(Activity activity, CommonMuliteAdapter adapter) {
    this.adapter = adapter;
    adapter.registerItemHolder(TYPE_AD, parent -> new HomeJobAdVH(activity, parent));
    adapter.registerItemHolder(TYPE_JOB, parent -> {
      // Looked up each time a row is created, so a callback registered after rows exist reaches
      // only rows made later; without one, sign-up is off and both traces are empty.
      JobHolderCallback callback = (JobHolderCallback) adapter.getHolderCallBack(TYPE_JOB);
      CommonJobVH row = callback == null
          ? new CommonJobVH(parent, false, null, new TraceData(), new TraceData(), "common")
          : new CommonJobVH(parent, callback.isSignOpen(), callback::onSignClick, callback.getTrackData(), callback.getSignTrackData(), "common");
      return new JobRow(row);
    });
  }

  public void setDatas(List<WorkEntity> jobs, LocationResources locationResources) {
    List<CommonMuliteAdapter.Item> rows = new ArrayList<>();
    // Only the first banner is used: with three banners and 20 jobs the list gets 21 rows, with
    // the banner at position 0.
    if (locationResources != null && locationResources.banners != null && !locationResources.banners.isEmpty()) {
      rows.add(new CommonMuliteAdapter.Item(TYPE_AD, locationResources.banners.get(0)));
    }
    rows.addAll(jobRows(jobs));
    adapter.setDatas(rows);
  }

  /**
   * Appends job rows only and never adds a banner row.
   */
  public void addDatas(List<WorkEntity> jobs) {
    adapter.addDatas(jobRows(jobs));
  }

  private static List<CommonMuliteAdapter.Item> jobRows(List<WorkEntity> jobs) {
    List<CommonMuliteAdapter.Item> rows = new ArrayList<>();
    // A null list gives no rows instead of failing.
    for (WorkEntity job : jobs == null ? Collections.<WorkEntity>emptyList() : jobs) {
      rows.add(new CommonMuliteAdapter.Item(TYPE_JOB, job));
    }
    return rows;
  }

  /** A job row of the list, drawn by the common job row. */
  private static class JobRow extends CommonMuliteAdapter.ItemHolder<WorkEntity> {
    private final CommonJobVH row;
    /**
     * Null until the first bind, so onPageResume skips a row that was never bound.
     */
    private WorkEntity job;

    JobRow(CommonJobVH row) {
      super(row.itemView);
      this.row = row;
    }

    @Override
    public void onBind(WorkEntity data, int position) {
      job = data;
      row.render(data, position);
    }

    @Override
    public void onPageResume() {
      if (job != null) {
        row.show(Collections.singletonList(job));
      }
    }
  }
}
