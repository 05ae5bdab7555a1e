package app.client.jobs.module.job.listener;

import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

/** The sign-up button of a job row was tapped. */
public interface OnSignClickListener {
  void onClick(WorkEntity workEntity, CommonJobVH holder);
}
