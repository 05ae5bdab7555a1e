package app.client.jobs.module.job.listener;

import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

/** The sign button of a job card was tapped. */
public interface OnSignClickListener {
  void onClick(WorkEntity entity, CommonJobVH viewHolder);
}
