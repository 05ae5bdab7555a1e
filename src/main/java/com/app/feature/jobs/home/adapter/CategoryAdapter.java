/*
 * Binds a list of JumpEntity entries to item_category rows that show a title and an image. A tap
 * routes to the entry through RouteJumper and logs a click statistic under one fixed track
 * position. The list is held by reference, so changing it requires the usual RecyclerView notify
 * call.
 */
package com.app.feature.jobs.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;

import java.util.List;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.apply.EventStatistics;

/** The category entries of the home page, side by side; a tap opens the entry's target. */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Holds the fixed track ids shared by every category click statistic.
   */
  private static final TrackPositionIdEntity TRACK = new TrackPositionIdEntity(1001L, 1009L);
  private final List<JumpEntity> data;

  public CategoryAdapter(List<JumpEntity> data) {
    this.data = data;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // An anonymous ViewHolder is enough because the views are looked up on each bind.
    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false)) {};
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    JumpEntity entity = data.get(position);
    TextView title = holder.itemView.findViewById(R.id.title);
    ImageView image = holder.itemView.findViewById(R.id.image);
    title.setText(entity.title);
    if (!TextUtils.isEmpty(entity.image)) {
      ImageLoaderHolder.getLoader().displayImage(image, entity.image);
    } else {
      image.setImageDrawable(null);
    }
    holder.itemView.setOnClickListener(v -> {
      ClickTraceHook.onClick(v);
      RouteJumper.jump(v.getContext(), entity);
      // getAdapterPosition gives the position at tap time, plus one so the statistic counts from
      // 1; for example, the third entry reports 3.
      EventStatistics.statisticNewEventActionC(TRACK, holder.getAdapterPosition() + 1, entity);
    });
  }

  @Override
  public int getItemCount() {
    return data.size();
  }
}
