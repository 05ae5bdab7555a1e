package app.base.jobs.job.detail.contract;

import android.util.SparseArray;

import com.obdatix.common.entity.WorkDetailEntity;

import java.util.Map;

/** The sign-up that follows the location check of a detail page. */
public interface BaseWorkDetailContract {
  interface Presenter {
    /**
     * Validates and signs up for the jobs of jobIds (the page's job under key 0), with the
     * answers of the confirm popup, if any.
     */
    void applyJobs(WorkDetailEntity detail, SparseArray<String> jobIds, Map<String, Boolean> confirmMap, boolean fromBottom);
  }
}
