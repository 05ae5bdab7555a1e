/*
 * Lists WorkBean rows of two kinds: poster rows for beans whose object type is
 * "RESOURCE_LOCATION", and job cards for all others. Binding a job card records its view and a
 * JumpEntity in viewDataMap under a key built from the track position and the 1-based row number,
 * and the view is tagged with that key. setComputerMap lets a caller supply the map the entries go
 * into. context and cornerRadius are set in onCreateAdapterViewHolder and read during binding, so
 * binding relies on holder creation having run first.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.commonwidget.tag.TagSingleLayout;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.ViewAndDataEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.WorkBean;
import com.obdatix.mobile.qtsui.recycler.TitanAdapter;

import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.StringUtil;
import app.base.image.ImageLoaderHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CollectJobAdapter extends TitanAdapter<WorkBean> {
    public static final int TYPE_POSTER = 0;
    public static final int TYPE_ITEM = 1;
    public Context context;
    /**
     * A single LayoutParams instance is shared by every poster view.
     */
    public LinearLayout.LayoutParams posterLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Recomputed from 2dp each time a holder is created.
     */
    public int cornerRadius ;


    public TrackPositionIdEntity trackPosition = new TrackPositionIdEntity(1300L, 1001L);

    @Override
    public RecyclerView.ViewHolder onCreateAdapterViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        cornerRadius = DensityUtils.dp2px(context,2);
        // The literal 0 equals TYPE_POSTER; every other type inflates a job card.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.jianzhi_poster_item, viewGroup, false);
            return new CollectJobAdapter.PosterViewHolder(view);
        }
        return new CollectJobAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.jianzhi_item_type_b, viewGroup, false));
    }

    @Override
    public int getAdapterItemViewType(int position) {
        WorkBean bean = dataList.get(position);
        // Any object type other than "RESOURCE_LOCATION" becomes a job card.
        if (bean.getObjectType().equals("RESOURCE_LOCATION")) return TYPE_POSTER;
        return TYPE_ITEM;
    }

    @Override
    public long getAdapterItemId(int position) {
        // The TitanAdapter id hook returns 0 for every row, while getItemId below returns the
        // position.
        return 0;
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;

        public PosterViewHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.jianzhi_poster);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout topLayout;
        public TextView salaryView;
        public TextView hotTagView;
        public TextView titleView;
        public TextView timeView;
        public TextView addressView;
        public TextView distanceView;
        public TextView couponTagView;
        public LinearLayout labelLayout;
        public LinearLayout homeLabelLayout;
        public ImageView logoView;
        public LinearLayout recommendReasonLayout;
        public LinearLayout shortNameLayout;
        public TextView shortNameView;
        public TextView recommendReasonView;
        public TagSingleLayout tagsLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            topLayout = itemView.findViewById(R.id.top_ll);
            titleView = itemView.findViewById(R.id.jianzhi_title);
            couponTagView = itemView.findViewById(R.id.company_coupon_tag);
            salaryView = itemView.findViewById(R.id.sale);
            hotTagView = itemView.findViewById(R.id.item_hot_tv);
            timeView = itemView.findViewById(R.id.title_time);
            distanceView = itemView.findViewById(R.id.tv_distance);
            addressView = itemView.findViewById(R.id.address);
            labelLayout = itemView.findViewById(R.id.label_company_ll);
            homeLabelLayout = itemView.findViewById(R.id.company_home_lable_ll);
            logoView = itemView.findViewById(R.id.company_image);
            recommendReasonLayout = itemView.findViewById(R.id.recommend_reason_ll);

            shortNameLayout = itemView.findViewById(R.id.company_short_name_item);
            shortNameView = itemView.findViewById(R.id.company_short_name);
            recommendReasonView = itemView.findViewById(R.id.recommend_reason_tv);
            tagsLayout = itemView.findViewById(R.id.tmlTags);
        }
    }


    /**
     * Entries are added or updated by onViewShow and are not removed anywhere in this class.
     */
    public Map<String, ViewAndDataEntity> viewDataMap = new ConcurrentHashMap<>();

    public void onViewShow(TrackPositionIdEntity mPositionIdEntity, WorkBean bean, int pos, View view) {
        // Converts the position to a 1-based row number, which is also stored as the entity's
        // third position.
        int pO = pos + 1;
        JumpEntity jumpEntity = new JumpEntity();
        // A null bean still produces an entry, with an empty JumpEntity.
        if (bean != null) {
            jumpEntity.businessId = bean.getPartJobId();
            jumpEntity.businessType = 1;
            jumpEntity.distance = bean.getDistance();
        }
        // The key concatenates the values with no separator; with (1300, 1001) and pos 0, pO is 1,
        // so the key is "1300" + "1001" + "1001" = "130010011001".
        String key = String.valueOf(mPositionIdEntity.positionFir) + String.valueOf(mPositionIdEntity.positionSec) + (String.valueOf(pO + 1000));
        // Tagging the view with its key lets the view be matched back to its map entry.
        view.setTag(key);
        ViewAndDataEntity entity;
        // An existing entry is updated in place rather than replaced, so references already held
        // to that object see the new view and data.
        if (viewDataMap.containsKey(key)) {
            entity = viewDataMap.get(key);
            entity.mPositionIdEntity = mPositionIdEntity;
            entity.mPositionThi = (long) pO;
            entity.view = view;
            entity.jumpEntity = jumpEntity;
        } else {
            entity = new ViewAndDataEntity(mPositionIdEntity, (long) pO, view, jumpEntity);
        }
        viewDataMap.put(key, entity);
    }

    public void setComputerMap(Map<String, ViewAndDataEntity> computerMap) {
        // A null map is ignored and the current map is kept.
        if (computerMap == null) return;
        this.viewDataMap = computerMap;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindAdapterViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkBean workBean = dataList.get(position);
        // Branches on the holder's created type instead of recomputing it from the bean.
        if (holder.getItemViewType() == TYPE_POSTER) {
            PosterViewHolder posterViewHolder = (PosterViewHolder)holder;
            posterViewHolder.posterView.setLayoutParams(posterLayoutParams);
            // Falls back to the placeholder when the resource location is missing or its image is
            // empty.
            if (workBean.getResourceLocation() != null && !TextUtils.isEmpty(workBean.getResourceLocation().getImage())) {
                ImageLoaderHolder.getLoader().displayRoundCornersImage(posterViewHolder.posterView, workBean.getResourceLocation().getImage(), cornerRadius,
                        R.drawable.placeholder_green_2dp, 0);
            } else {
                posterViewHolder.posterView.setImageResource(R.drawable.placeholder_green_2dp);
            }
        } else {
            ItemViewHolder viewHolder = ((ItemViewHolder) holder);
            // The card is registered in viewDataMap on every bind, under its adapter position,
            // before its fields are filled.
            onViewShow(trackPosition, workBean, position, viewHolder.itemView);
            // These three views are hidden on every bind whatever the data says, so the brand name
            // set below stays inside a hidden layout.
            viewHolder.hotTagView.setVisibility(View.GONE);
            viewHolder.shortNameLayout.setVisibility(View.GONE);
            viewHolder.homeLabelLayout.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(workBean.getPartJobLogo())) {
                ImageLoaderHolder.getLoader().displayRoundCornersImage(viewHolder.logoView, workBean.getPartJobLogo(), cornerRadius,
                        R.drawable.placeholder_green_2dp, 0);
            } else {
                viewHolder.logoView.setImageResource(R.drawable.placeholder_green_2dp);
            }
            viewHolder.shortNameView.setText(workBean.getBrandName());
            viewHolder.titleView.setText(workBean.getPartJobTitle());
            viewHolder.salaryView.setText(workBean.getSalary());

            // Only the tag's visibility depends on the ticket type; its text is not set here.
            if (StringUtil.isEmpty(workBean.getSalaryTicketType())) {
                viewHolder.couponTagView.setVisibility(View.GONE);
            } else {
                viewHolder.couponTagView.setVisibility(View.VISIBLE);
            }

            // Shown only when a recommend reason is present, otherwise hidden.
            if (!TextUtils.isEmpty(workBean.getRecommendReason())) {
                viewHolder.recommendReasonView.setText(workBean.getRecommendReason());
                viewHolder.recommendReasonLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommendReasonLayout.setVisibility(View.GONE);
            }

            viewHolder.timeView.setText(workBean.getNewJobStandTime());
            // An empty address shows a fixed placeholder text instead.
            viewHolder.addressView.setText(StringUtil.isEmpty(workBean.getAddressDetail()) ? "不限工作地点" : workBean.getAddressDetail());
            StringBuilder builder = new StringBuilder();
            // Distance is shown with a " / " prefix, so "3km" becomes " / 3km". An empty distance
            // clears the text.
            if (!TextUtils.isEmpty(workBean.getDistance())) {

                builder.append(" / ")
                        .append(workBean.getDistance());
                viewHolder.distanceView.setText(builder);

            } else {
                viewHolder.distanceView.setText("");
            }


            /**
             *   岗位标签
             */
            if (CollectionUtil.isNotEmpty(workBean.getLabels())) {
                viewHolder.tagsLayout.setVisibility(View.VISIBLE);
                viewHolder.tagsLayout.setTagDatas(workBean.getLabels());
            } else {
                viewHolder.tagsLayout.setVisibility(View.GONE);
            }

        }
    }

}
