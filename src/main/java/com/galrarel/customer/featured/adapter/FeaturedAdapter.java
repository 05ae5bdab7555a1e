/*
 * Binds a list of JumpEntity rows into cards and forwards taps to an ItemClickListener. Each card
 * shows a title, salary text, an optional tag, a description and a rounded background image. Each
 * bind also tags the row view with an exposure key and stores a ViewAndDataEntity under that key
 * in computerMap. An owner can swap that map in through setComputerMap, then scan the same map to
 * see which rows are on screen. The list is held by reference, so the owner changes it and then
 * notifies the RecyclerView.
 */
package com.galrarel.customer.featured.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarel.customer.featured.R;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.ViewAndDataEntity;
import com.obdatix.common.route.entity.JumpEntity;

import app.work.apply.DensityUtils;
import app.work.apply.StringUtil;
import app.base.image.ImageLoaderHolder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, and may be null; when null, getItemCount reports zero rows.
     */
    public List<JumpEntity> jumpEntities;

    /**
     * Exposure cache keyed by the string built in cacheExposureView. It is a concurrent map
     * because another component may iterate it while binds add entries.
     */
    public Map<String, ViewAndDataEntity> computerMap = new ConcurrentHashMap<>();
    public TrackPositionIdEntity trackPositionId;

    public FeaturedAdapter(List<JumpEntity> jumpEntities, TrackPositionIdEntity positionIdEntity) {
        this.jumpEntities = jumpEntities;
        trackPositionId = positionIdEntity;
    }

    @Override
    public int getItemCount() {
        return jumpEntities == null ? 0 : jumpEntities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // 主标题
        final JumpEntity entity = jumpEntities.get(position);
        viewHolder.titleView.setText(entity.title);
        // 副标题
        viewHolder.subTitleView.setText(entity.salaryDesc);
        // 标签
        if (StringUtil.isEmpty(entity.tagDesc)) {
            viewHolder.jobTipsView.setVisibility(View.GONE);
        } else {
            viewHolder.jobTipsView.setVisibility(View.VISIBLE);
            viewHolder.jobTipsView.setText(entity.tagDesc);
        }
        // 描述
        viewHolder.descView.setText(entity.subTitle);
        // 背景图
        ImageLoaderHolder.getLoader().displayRoundCornersImage(viewHolder.bgImage, entity.image, DensityUtils.dp2px(viewHolder.itemView.getContext(), 8), 0);
        // The listener captures the bind-time position and its entity. itemClickListener is read
        // at click time, so a listener set after binding still receives clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, entity);
                }
            }
        });
        // Exposure positions are 1-based: adapter position 0 is stored as 1.
        int trackPosition = position + 1;
        cacheExposureView(holder.itemView, trackPosition, entity);
    }

    /**
     * Without a TrackPositionIdEntity no exposure entry or tag is kept.
     */
    private void cacheExposureView(View itemView, int position, JumpEntity jumpEntity) {
        if (trackPositionId == null) {
            return;
        }
        // 曝光统计用的key，同时作为view的tag
        String key = String.valueOf(trackPositionId.positionFir) + trackPositionId.positionSec + String.valueOf(1000L + position);
        // Example: with positionFir 1601, positionSec 1001 and position 3, the key is "1601" +
        // "1001" + "1003" = "160110011003". The tag is overwritten on every bind, so a recycled
        // view always carries the key of the row it now shows. The map may still hold older keys
        // that point at the same view.
        itemView.setTag(key);
        computerMap.put(key, new ViewAndDataEntity(trackPositionId, position, itemView, jumpEntity));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_item, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView bgImage;
        public TextView titleView;
        public TextView subTitleView;
        public TextView jobTipsView;
        public TextView descView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.iv_bg);
            titleView = itemView.findViewById(R.id.tv_title);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
            jobTipsView = itemView.findViewById(R.id.tv_job_tips);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Item点击事件
     */
    public interface ItemClickListener {
        void onItemClick(int position, JumpEntity entity);
    }

    public ItemClickListener itemClickListener;

    /**
     * Null is ignored, so the adapter always has a map to write into. Passing a map lets the owner
     * share the exposure entries.
     */
    public void setComputerMap(Map<String, ViewAndDataEntity> computerMap) {
        if (computerMap == null) {
            return;
        }
        this.computerMap = computerMap;
    }

    /**
     * 设置Item点击事件
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
