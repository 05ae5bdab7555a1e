package app.client.jobs.home.job.listener;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

/** What a page tells the job rows of its list: their trace places, sign-up on or off, the tap. */
public abstract class JobHolderCallback {
  public abstract TraceData getTrackData();

  public abstract boolean isSignOpen();

  public abstract TraceData getSignTrackData();

  /** The sign-up button of a row was tapped. */
  public abstract void onSignClick(WorkEntity workEntity, CommonJobVH viewHolder);
}
