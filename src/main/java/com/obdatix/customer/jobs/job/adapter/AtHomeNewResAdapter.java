/*
 * Shows a list of JumpEntity entries as a single horizontally scrolling category row inside a
 * vlayout page. The outer adapter always has exactly one item, and its holder hosts an inner
 * RecyclerView driven by a CategoryAdapter built once from dataSet. On every attach after the
 * first, the entries that are visible in the inner list are reported as exposures with 1-based
 * positions.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.obdatix.common.adapter.RecyclerViewBaseDelegateAdapter;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;

import app.work.apply.EventStatistics;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import lib.app.common.AppConfig;
import com.app.feature.jobs.home.adapter.CategoryAdapter;

import java.util.List;

/**
 * package: com.obdatix.customer.jobs.job.adapter
 */
public class AtHomeNewResAdapter extends RecyclerViewBaseDelegateAdapter<JumpEntity> {
    public final TrackPositionIdEntity trackPositionId = new TrackPositionIdEntity(1001L, 1009L);
    public CategoryAdapter categoryAdapter;
    public boolean isFirstAttach = true;

    @Override
    public int getItemCount() {
        // Always one row, because the whole list lives in the inner RecyclerView.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 15;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // Created lazily on the first bind from the dataSet list and then kept, so later binds
            // reuse it.
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryAdapter(dataSet);
            }
            // The adapter is set only when it differs, so the inner RecyclerView does not throw
            // away its views on each rebind.
            if (categoryViewHolder.categoryRecycler.getAdapter() != categoryAdapter) {
                categoryViewHolder.categoryRecycler.setAdapter(categoryAdapter);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false);
        if (AppConfig.appType.equals("1")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false);
        } else if (AppConfig.appType.equals("3")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_type3, parent, false);
        }
        return new CategoryViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Any exception raised while reporting is swallowed, so the attach itself never fails.
        try {
            if (holder instanceof CategoryViewHolder) {
                // The first attach is skipped; only later attaches, such as scrolling back to the
                // row, report the visible entries.
                if (isFirstAttach) {
                    isFirstAttach = false;
                } else {
                    reportVisibleItems(((CategoryViewHolder) holder).layoutManager);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void reportVisibleItems(LinearLayoutManager lm) {
        if (lm != null) {
            int firstVisibleItem = lm.findFirstVisibleItemPosition();
            int lastVisibleItem = lm.findLastVisibleItemPosition();
            // findFirstVisibleItemPosition returns -1 when nothing is visible, and then nothing is
            // reported.
            if (firstVisibleItem >= 0) {
                // The range is inclusive: first 0 and last 2 report entries 0, 1 and 2 as
                // positions 1, 2 and 3.
                for (int index = firstVisibleItem; index < lastVisibleItem + 1; index++) {
                    EventStatistics.statisticNewEventActionP(trackPositionId, (index + 1), dataSet.get(index));
                }
            }
        }
    }

    public List<JumpEntity> getData() {
        return dataSet;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayoutManager layoutManager;


        public RecyclerView categoryRecycler;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryRecycler = itemView.findViewById(R.id.rvCategory);
            // Each holder gets its own horizontal layout manager, which reportVisibleItems later
            // reads for the visible range.
            layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            categoryRecycler.setLayoutManager(layoutManager);
        }

    }

}
