/*
 * Builds a single linear vlayout section of job rows mixed with banner, ad and promo rows, all
 * arranged by one AdManager. AdManager decides the item count (except when the type-29 ad flag is
 * set), each position's view type, and how an adapter position maps to an index in dataSet. The
 * adapter only creates and binds holders by type. Attach events are forwarded to the holders
 * through show, attachWindow and exposureEvent, and detach events reach banner holders only. The
 * sign listener must be set before job holders are created, because it is handed to them at
 * construction, and destroy passes teardown on to AdManager.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.adapter.RecyclerViewBaseDelegateAdapter;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.NewerInfoResp;
import com.obdatix.customer.jobs.job.viewholder.AtHomeDailyBagItemVH;
import com.obdatix.customer.jobs.job.viewholder.AtHomeJobAD;
import com.obdatix.customer.jobs.job.viewholder.AtHomeNewerItemVH;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;
import com.obdatix.customer.jobs.job.viewholder.FpBannerHolder;

import app.core.common.config.JobsConfigUtil;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.core.jobs.job.home.ad.AdManager;
import app.client.jobs.home.job.listener.ItemRemovedListener;
import app.client.jobs.module.job.listener.OnSignClickListener;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.List;

public class AtHomeRecommendAdapter extends RecyclerViewBaseDelegateAdapter<WorkEntity> {

    /**
     * The static id pair used as the first TraceData for every job row holder.
     */
    public static final TrackPositionIdEntity trackPosition = new TrackPositionIdEntity(1030L, 1001L);
    public Activity activity;
    public OnSignClickListener signClickListener;
    public ItemRemovedListener itemRemovedListener;
    /**
     * Read once in the constructor and passed to each CommonJobVH, so a later config change does
     * not reach holders that already exist.
     */
    public boolean showBanner;
    public AdManager  adManager;
    public int screenWidthDp;

    public AtHomeRecommendAdapter(Activity activity, LocationResources locationResources, NewerInfoResp homeEntity) {
        this.activity = activity;
        showBanner = !JobsConfigUtil.isHidden(activity, 63);
        // The removal callback ignores the position it gets and refreshes the whole list, so every
        // row whose position AdManager shifts is bound again.
        itemRemovedListener = new ItemRemovedListener() {
            @Override
            public void notifyItemRemoved(int position) {
                notifyDataSetChanged();
            }
        };
        // Converted to dp once and passed to each ad holder at bind time.
        screenWidthDp = DensityUtils.px2dp(activity, DensityUtils.getScreenWidth(activity));
        // Built last, after screenWidthDp. Item count, view types and binding all go through this
        // instance, so the adapter cannot be used before the constructor finishes.
        adManager = new AdManager(dataSet, locationResources, true, activity, homeEntity);
    }

    @Override
    public void addDataSet(List<WorkEntity> data) {
        // Null or empty input adds nothing and sends no notification.
        if (!CollectionUtil.isEmpty(data)) {
            int currentPosition = getItemCount();
            dataSet.addAll(data);
            // Notifies an insert at the old adapter row count, covering exactly the rows the count grew by.
            notifyItemRangeInserted(currentPosition, getItemCount() - currentPosition);
        }
    }

    /**
     * Only refreshes AdManager's ad state; no adapter notification is sent here.
     */
    public void addAdDataSet() {
        if (adManager != null) adManager.refreshAdStatus();
    }

    @Override
    public int getItemCount() {
        // When this flag is true, the count is the job rows plus AdManager's banner rows, for
        // example 10 jobs and 1 banner give 11, and a null dataSet gives 0. Otherwise AdManager's
        // own total is used.
        if (JobsConfigUtil.isHiddenAd(activity, 29)) {
            return dataSet == null ? 0 : dataSet.size() + adManager.bannerSize();
        }
        return adManager.getSize();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes entirely from AdManager for the given position.
        return adManager.getType(position , activity);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 41:
                return new FpBannerHolder(activity, viewGroup);
            case 50:
                return new AtHomeJobAD(activity, LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_at_home_ad_type_b, viewGroup, false), true);
            case 51:
                return new AtHomeNewerItemVH(activity, viewGroup);
            case 52:
                return new AtHomeDailyBagItemVH(activity, viewGroup);
            default:
                // Any type not listed above, including job rows, gets a CommonJobVH with two
                // TraceData objects. The first is built from trackPosition, the second from a
                // fixed pair, and both have 0 as their third value.
                return new CommonJobVH(viewGroup, showBanner, signClickListener, new TraceData(trackPosition.positionFir, trackPosition.positionSec, 0L), new TraceData(1030L, 1003L, 0L), "common");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For job rows, the adapter position is mapped to a dataSet index by AdManager; that index
        // selects the item and is also passed to render.
        if (holder instanceof CommonJobVH) {
            ((CommonJobVH) holder).render(dataSet.get(adManager.toDataSetPosition(position , activity)), adManager.toDataSetPosition(position , activity));
        } else if (holder instanceof FpBannerHolder) {
            ((FpBannerHolder) holder).onBindViewHolder(adManager.getBannerList(), position);
        }else if (holder instanceof AtHomeJobAD) {
            ((AtHomeJobAD) holder).render(position, screenWidthDp, adManager, itemRemovedListener);
        } else if (holder instanceof AtHomeNewerItemVH) {
            ((AtHomeNewerItemVH) holder).render(adManager.getNewerInfoResp().getNewImage());
        } else if (holder instanceof AtHomeDailyBagItemVH) {
            ((AtHomeDailyBagItemVH) holder).render(adManager.getNewerInfoResp().getRedPackageImage());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The base class handles the attach first, then the holder-specific show or exposure call
        // runs.
        super.onViewAttachedToWindow(holder);
        if (holder instanceof CommonJobVH) {
            ((CommonJobVH) holder).show(dataSet);
        } else if (holder instanceof FpBannerHolder) {
            ((FpBannerHolder) holder).attachWindow();
            ((FpBannerHolder) holder).exposureEvent();
        } else if (holder instanceof AtHomeNewerItemVH) {
            ((AtHomeNewerItemVH) holder).show();
        } else if (holder instanceof AtHomeDailyBagItemVH) {
            ((AtHomeDailyBagItemVH) holder).show();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only banner holders react to detach; the other holder types need no cleanup here.
        if (holder instanceof FpBannerHolder) {
            ((FpBannerHolder) holder).detachWindow();
        }
    }

    /**
     * Takes effect only for holders created after this call, since onCreateViewHolder passes the
     * listener at construction.
     */
    public void setOnSignClickListener(OnSignClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }

    public void destroy() {
        // Null-guarded, so calling destroy is harmless when AdManager was never set.
        if (adManager != null) adManager.destroy();
    }
}
