/*
 * Shows a single vlayout section where each dataSet item is a whole list of WorkEntity. Each list
 * binds one holder containing a nested vertical RecyclerView of up to four jobs and an avatar
 * marquee. The click listener and the marquee data are set on the outer adapter and read during
 * each render, so they must be in place before binding for the holder to use them. When marquee
 * data is present, an exposure trace is sent at render time, and another is sent each time the
 * marquee's in-animation ends, with the displayed child's number as the trace's third position.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.adapter.RecyclerViewBaseDelegateAdapter;
import com.obdatix.common.component.marquee.QMarqueeView;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.TodayMarqueeData;
import com.obdatix.customer.jobs.job.ui.AtHomeJobFragment;

import app.base.common.trace.report.TraceReporter;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.core.jobs.job.home.adapter.AvatarAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class AtHomeTodayBigDataAdapter extends RecyclerViewBaseDelegateAdapter<List<WorkEntity>> {

    /**
     * Read during render; when it is null or empty, the marquee and its tracing are left
     * untouched.
     */
    public List<TodayMarqueeData> todayMarqueeData;
    public TodayClickListener todayClickListener;


    public void setOnTodayClickListener(TodayClickListener todayClickListener) {
        this.todayClickListener = todayClickListener;
    }

    public void setTodayMarqueeData(List<TodayMarqueeData> todayMarqueeData) {
        this.todayMarqueeData = todayMarqueeData;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public AtHomeFirstViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AtHomeFirstViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_at_home_first, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof AtHomeFirstViewHolder) {
            ((AtHomeFirstViewHolder) holder).render(dataSet.get(position));
        }
    }

    public class AtHomeFirstViewHolder extends RecyclerView.ViewHolder {


        public AtHomeFirstItemBigDataAdapter itemAdapter;
        public List<WorkEntity> items = new ArrayList<>();
        public QMarqueeView marqueeView;
        public AvatarAdapter avatarAdapter;
        public RecyclerView recyclerView;
        public TraceData traceData;

        public AtHomeFirstViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // The inner list does not take part in nested scrolling, which leaves scrolling to the
            // outer list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            itemAdapter = new AtHomeFirstItemBigDataAdapter(itemView.getContext());
            recyclerView.setAdapter(itemAdapter);
            marqueeView = itemView.findViewById(R.id.marque_view);
            // Fixed first and second trace ids; the third is overwritten as the marquee advances.
            traceData = new TraceData(1001L, 1019L, 1L);
        }

        public void render(List<WorkEntity> list) {
            // Reapplied on every render, so a listener set after the holder was created still
            // reaches the nested adapter.
            itemAdapter.setOnTodayClickListener(todayClickListener);
            if (list != null) {
                // The same items list is reused across renders. A null list skips this block and
                // keeps the previous rows.
                items.clear();
                // Keeps at most the first four entries: a list of 6 shows indexes 0 to 3, and a
                // list of 3 shows all of them.
                if (list.size() > 4) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 4) break;
                        items.add(list.get(i));
                    }
                } else {
                    items.addAll(list);
                }
                itemAdapter.updateDataSet(items);
            }
            if (CollectionUtil.isNotEmpty(todayMarqueeData)) {
                // The avatar adapter is created once per holder from the first non-empty data.
                // Later renders push new data through setData once the marquee already has an
                // adapter.
                if (avatarAdapter == null) {
                    avatarAdapter = new AvatarAdapter(todayMarqueeData);
                    avatarAdapter.setAvatarSize(DensityUtils.dp2px(itemView.getContext(), 18));
                }
                if (!marqueeView.hasAdapter()) {
                    marqueeView.setAdapter(avatarAdapter);
                } else {
                    avatarAdapter.setData(todayMarqueeData);
                }
                // Reset to 1 so the render-time exposure counts the first marquee child.
                traceData.setPositionThi(1L);
                TraceReporter.traceExposureEvent(traceData);
                // The in-animation listener is replaced on each render, so only one listener
                // reports per animation.
                marqueeView.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // getDisplayedChild is zero-based, so child 2 is reported as position 3.
                        getTraceData(AtHomeFirstViewHolder.this).setPositionThi(getMarqueeView(AtHomeFirstViewHolder.this).getDisplayedChild() + 1);
                        TraceReporter.traceExposureEvent(getTraceData(AtHomeFirstViewHolder.this));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * 供 AtHomeFirstViewHolder 访问
     */
    public static QMarqueeView getMarqueeView(AtHomeFirstViewHolder holder) {
        return holder.marqueeView;
    }

    public static TraceData getTraceData(AtHomeFirstViewHolder holder) {
        return holder.traceData;
    }

    public static TodayClickListener getClickListener(AtHomeTodayBigDataAdapter adapter) {
        return adapter.todayClickListener;
    }

    public static List getMarqueeData(AtHomeTodayBigDataAdapter adapter) {
        return adapter.todayMarqueeData;
    }

    @Override
    public int getItemCount() {
        // One holder per list in dataSet.
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return AtHomeJobFragment.todaySlotId;
    }

    public TodayClickListener getOnTodayClickListener() {
        return todayClickListener;
    }

    /**
     * Receives taps on a nested job item and on its button, together with the nested holder that
     * was tapped.
     */
    public interface TodayClickListener {
        void onClick(WorkEntity bean, AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH vh);

        void onBtClick(WorkEntity bean, AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH vh);
    }


}
