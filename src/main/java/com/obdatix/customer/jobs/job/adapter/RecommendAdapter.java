/*
 * Shows a list of WorkEntity as job cards built by CommonJobVH. Each card gets two trace records
 * derived from the track position, plus the source page that sign-ups are reported from. When an
 * exposure map is set, every bind also writes an entry for the card under a key made from the
 * track position and the offset position. The public constructor reports from "detail" with offset
 * 0, while subclasses pick their own source and offset.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.ViewAndDataEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

import java.util.List;
import java.util.Map;

import app.client.jobs.module.job.listener.OnSignClickListener;

/** The recommended jobs under a job's detail, as job cards. */
public class RecommendAdapter extends RecyclerView.Adapter<CommonJobVH> {
  private final Context context;
  private final List<WorkEntity> list;
  private final TrackPositionIdEntity trackId;
  /**
   * Null until setComputerMap; while it is null, nothing is registered.
   */
  private Map<String, ViewAndDataEntity> computerMap;
  private OnSignClickListener onSignClickListener;
  private final String source;
  private final int exposureOffset;

  public RecommendAdapter(Context context, List<WorkEntity> list, TrackPositionIdEntity trackId) {
    this(context, list, trackId, "detail", 0);
  }

  /**
   * @param source the page the cards' sign-ups are reported from
   * @param exposureOffset added to a card's position in its exposure key, so the keys don't meet
   *     the page's own entries
   */
  protected RecommendAdapter(Context context, List<WorkEntity> list, TrackPositionIdEntity trackId, String source,
      int exposureOffset) {
    this.context = context;
    this.list = list;
    this.trackId = trackId;
    this.source = source;
    this.exposureOffset = exposureOffset;
  }

  /** The page's exposure registry; each card is registered as it is bound. */
  public void setComputerMap(Map<String, ViewAndDataEntity> computerMap) {
    this.computerMap = computerMap;
  }

  public void setOnSignClickListener(OnSignClickListener listener) {
    onSignClickListener = listener;
  }

  @NonNull
  @Override
  public CommonJobVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The second trace record uses the next secondary position: for a positionSec of 4, the two
    // records carry 4 and 5.
    return new CommonJobVH(parent, true, onSignClickListener, new TraceData(trackId.positionFir, trackId.positionSec, 0L),
        new TraceData(trackId.positionFir, trackId.positionSec + 1, 0L), source);
  }

  @Override
  public void onBindViewHolder(@NonNull CommonJobVH holder, int position) {
    WorkEntity work = list.get(position);
    holder.render(work, position);
    if (computerMap != null) {
      JumpEntity entity = new JumpEntity();
      entity.businessType = 1;
      entity.businessId = work.getPartJobId();
      entity.distance = work.getDistance();
      entity.qtsRemark = work.qtsRemark;
      entity.algorithmStrategyId = work.algorithmStrategyId;
      // The key is built by string concatenation, not addition. positionFir 3, positionSec 2,
      // offset 0 and position 0 give "321"; with offset 1000 the same card gives "321001".
      // Rebinding the same card overwrites its entry, and the entry itself keeps the 1-based
      // position without the offset.
      computerMap.put(String.valueOf(trackId.positionFir) + trackId.positionSec + (exposureOffset + position + 1),
          new ViewAndDataEntity(trackId, position + 1, holder.itemView, entity));
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return list == null ? 0 : list.size();
  }
}
