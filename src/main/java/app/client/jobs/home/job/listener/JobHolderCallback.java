package app.client.jobs.home.job.listener;

import android.view.View;

import androidx.annotation.Nullable;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

import java.util.Map;

/** What a page tells the job rows of its list: their trace places, sign-up on or off, the tap. */
public abstract class JobHolderCallback {
  public abstract TraceData getTrackData();

  public abstract boolean isSignOpen();

  public abstract TraceData getSignTrackData();

  /** The sign-up button of a row was tapped. */
  public void onSignClick(WorkEntity workEntity, CommonJobVH viewHolder) {}

  /** What the rows' traces carry besides the job (none by default). */
  @Nullable
  public Map<String, String> getRemark() {
    return null;
  }

  /** A row was bound at this position: the page may restyle its view. */
  public void itemView(View itemView, int position) {}
}
