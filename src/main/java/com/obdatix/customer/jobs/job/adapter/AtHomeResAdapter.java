/*
 * Shows JumpEntity resource tiles in a three-column vlayout grid with a title, subtitle and
 * rounded image. Tapping a tile routes through RouteJumper and reports a click event with the
 * tile's position. Attaching a tile to the window reports an exposure event for the position
 * stored at its last bind. Every row reports AtHomeJobFragment.resSlotId as its view type, and the
 * static helpers give the inner holder access to the adapter's dataSet.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.adapter.RecyclerViewBaseDelegateAdapter;
import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.ui.AtHomeJobFragment;

import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.base.image.ImageLoaderHolder;
import app.core.kit.track.aop.click.ClickTraceHook;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.List;

public class AtHomeResAdapter extends RecyclerViewBaseDelegateAdapter<JumpEntity> {
    /**
     * Shared by click and exposure reports through getTrackPosition.
     */
    public static final TrackPositionIdEntity trackPosition = new TrackPositionIdEntity(1001L, 1002L);

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        // With auto-expand off, tiles keep their one-third width even when a row has fewer than
        // three items.
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    @Override
    public AtHomeResVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AtHomeResVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_at_home_res, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only the first three positions get edge padding: position 0 gets 16dp on the left,
        // position 1 gets 8dp on each side, and position 2 gets 16dp on the right. Positions from
        // 3 on are not touched here.
        if (position == 0) {
            holder.itemView.setPadding(DensityUtils.dp2px(holder.itemView.getContext(), 16), 0, 0, 0);
        } else if (position == 1) {
            holder.itemView.setPadding(DensityUtils.dp2px(holder.itemView.getContext(), 8), 0, DensityUtils.dp2px(holder.itemView.getContext(), 8), 0);
        } else if (position == 2) {
            holder.itemView.setPadding(0, 0, DensityUtils.dp2px(holder.itemView.getContext(), 16), 0);
        }
        if (holder instanceof AtHomeResVH) {
            ((AtHomeResVH) holder).render(dataSet.get(position), position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AtHomeResVH) {
            ((AtHomeResVH) holder).show();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public class AtHomeResVH extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleView;
        public TextView contentView;
        public int currentPosition;

        public AtHomeResVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
        }

        public void render(JumpEntity entity, int pos) {
            // Stored so that show(), which runs later on attach, reports the same position this
            // bind used.
            currentPosition = pos;
            titleView.setText(entity.title);
            contentView.setText(entity.subTitle);
            // An empty image URL skips loading and clears the ImageView's current content.
            if (!TextUtils.isEmpty(entity.image)) {
                ImageLoaderHolder.getLoader().displayRoundCornersImage(imageView, entity.image, DensityUtils.dp2px(itemView.getContext(), 8), 0);
            } else {
                imageView.setImageDrawable(null);
            }
            // A new listener is set on every bind; it captures this entity and pos, so a click
            // reports the position from the latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    RouteJumper.jump(v.getContext(), entity);
                    EventStatistics.statisticNewEventActionC(getTrackPosition(), pos, entity);
                }
            });
        }


        public void show() {
            // Reports only when dataSet is non-null and currentPosition is a valid index. All
            // three helpers return the same list.
            if (getDataList(AtHomeResAdapter.this) != null && currentPosition < getDataListForSize(AtHomeResAdapter.this).size()) {
                EventStatistics.statisticNewEventActionP(getTrackPosition(), currentPosition, (BaseTraceJumpEntity) getDataListForShow(AtHomeResAdapter.this).get(currentPosition));
            }
        }
    }

    public static TrackPositionIdEntity getTrackPosition() {
        return trackPosition;
    }

    public static List getDataList(AtHomeResAdapter adapter) {
        return adapter.dataSet;
    }

    public static List getDataListForSize(AtHomeResAdapter adapter) {
        return adapter.dataSet;
    }

    public static List getDataListForShow(AtHomeResAdapter adapter) {
        return adapter.dataSet;
    }

    @Override
    public int getItemCount() {
        // One tile per dataSet entry, with no extra rows.
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same view type is returned for every position.
        return AtHomeJobFragment.resSlotId;
    }
}
