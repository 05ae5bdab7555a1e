/*
 * Adapts a list of WorkEntity jobs into sign-up cards whose layout and fields depend on
 * AppConfig.appType, either "1" or "3". onCreateViewHolder picks the layout, onBindViewHolder
 * calls the holder's render and sets a row click, and onViewAttachedToWindow calls show to report
 * an exposure. Row clicks go to todayClickListener.onClick and sign button clicks go to onBtClick,
 * and each is followed by a click trace. The track position used for sign clicks and exposures is
 * chosen once in the constructor from the today activity type, while row clicks always report
 * TRACK_POSITION_DEFAULT.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.adapter.RecyclerViewBaseAdapter;
import com.obdatix.common.commonwidget.tag.TagSingleLayout;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.R;

import app.core.common.util.ClickThrottle;
import app.work.apply.DensityUtils;
import app.work.apply.StringUtil;
import lib.app.common.AppConfig;
import app.core.common.config.JobsConfigUtil;
import com.app.common.config.TodayPlanUtil;
import app.base.common.trace.report.TraceReporter;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.image.ImageLoaderHolder;

public class AtHomeFirstItemBigDataAdapter extends RecyclerViewBaseAdapter<AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH, WorkEntity> {

    public static final TrackPositionIdEntity TRACK_POSITION_DEFAULT = new TrackPositionIdEntity(1001L, 1006L);
    public static final TrackPositionIdEntity TRACK_POSITION_ACTIVITY = new TrackPositionIdEntity(1001L, 1013L);
    /**
     * Chosen once at construction, so a later change of the activity type does not reach this
     * adapter.
     */
    public TrackPositionIdEntity trackPositionId;
    /**
     * One throttle is shared by every holder, so a sign click on any card also blocks sign clicks
     * on all other cards until the throttle lets clicks through again.
     */
    public ClickThrottle clickThrottle;
    /**
     * Read in the holder constructor, so it must be set before holders are created; 0 keeps the
     * layout's own background.
     */
    public int itemBgRes;
    public AtHomeTodayBigDataAdapter.TodayClickListener todayClickListener;

    public AtHomeFirstItemBigDataAdapter(Context context) {
        trackPositionId = JobsConfigUtil.getTodayActivityType(context).equals("11") ? TRACK_POSITION_ACTIVITY : TRACK_POSITION_DEFAULT;
        clickThrottle = new ClickThrottle(500L);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setItemBgRes(int res) {
        itemBgRes = res;
    }

    public void setOnTodayClickListener(AtHomeTodayBigDataAdapter.TodayClickListener todayClickListener) {
        this.todayClickListener = todayClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final AtHomeFirstItemVH holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.render(dataList.get(position), position, todayClickListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);

                // The position captured at bind time is checked against the current list size, so
                // a click after the list shrank does nothing instead of throwing.
                if (position < dataList.size() && todayClickListener != null && dataList.get(position) != null) {
                    todayClickListener.onClick(dataList.get(position), holder);
                    TraceData traceData = new TraceData();
                    // Trace positions are 1-based: a click on position 0 is reported as 1.
                    traceData.setTracePositon(TRACK_POSITION_DEFAULT, position + 1);
                    traceData.setTraceData(dataList.get(position));
                    TraceReporter.INSTANCE.traceClickEvent(traceData);
                }
            }
        });
    }

    @Override
    public AtHomeFirstItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_layout, parent, false);
        // Type "1" uses the default layout again, type "3" uses its own layout, and any other type
        // keeps the default.
        if (AppConfig.appType.equals("1")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_layout, parent, false);
        } else if (AppConfig.appType.equals("3")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_job_item_type3, parent, false);
        }
        return new AtHomeFirstItemVH(view);
    }

    @Override
    public void onViewAttachedToWindow(AtHomeFirstItemVH holder) {
        super.onViewAttachedToWindow(holder);
        // An exposure is reported on each attach, so a card scrolled out and back in is reported
        // again.
        holder.show();
    }

    @Override
    public void onViewDetachedFromWindow(AtHomeFirstItemVH holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public class AtHomeFirstItemVH extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView salaryView;
        public TextView signView;
        public TagSingleLayout tagLayout;
        public TextView companyNameView;
        public ImageView companyLogoView;
        public TextView leftCountView;
        /**
         * Adapter position from the last render, which show later uses to find the item for the
         * exposure report.
         */
        public int position;

        public AtHomeFirstItemVH(View itemView) {
            super(itemView);
            if (itemBgRes != 0)
                itemView.setBackgroundResource(itemBgRes);
            titleView = itemView.findViewById(R.id.tv_title);
            salaryView = itemView.findViewById(R.id.tv_salary);
            signView = itemView.findViewById(R.id.tv_sign);

            // Only the fields of the current app type are looked up and the others stay null, so
            // any code that touches tagLayout or the company views must check the same app type.
            if (AppConfig.appType.equals("1")) {
                tagLayout = itemView.findViewById(R.id.tmlTags);
            } else if (AppConfig.appType.equals("3")) {
                companyNameView = itemView.findViewById(R.id.company_name);
                companyLogoView = itemView.findViewById(R.id.company_logo);
            }
            leftCountView = itemView.findViewById(R.id.tv_left_count);
        }

        public void render(final WorkEntity item, final int position, final AtHomeTodayBigDataAdapter.TodayClickListener clickListener) {
            this.position = position;
            titleView.setText(item.getTitle());
            // Under today plan "3" the first three positions get fixed remaining-count texts.
            // setupBtState may overwrite them for signed items, so it has to run after this block.
            if (TodayPlanUtil.todayPlan(itemView.getContext()).equals("3")) {
                if (position == 0) {
                    leftCountView.setText("本岗位仅剩1个名额");
                } else if (position == 1) {
                    leftCountView.setText("本岗位仅剩3个名额");
                } else if (position == 2) {
                    leftCountView.setText("本岗位仅剩2个名额");
                }
                leftCountView.setVisibility(View.VISIBLE);
            }
            if (AppConfig.appType.equals("1")) {
                salaryView.setText(item.getSalary());
                tagLayout.setTagDatas(item.labels);
            } else if (AppConfig.appType.equals("3")) {
                if (!TextUtils.isEmpty(item.getSalary())) {
                    // When the salary contains "/", the part from the first "/" onward is passed
                    // to changeKeywordSize with size 12; for example, "100/day" passes "/day".
                    if (item.getSalary().contains("/")) {
                        salaryView.setText(StringUtil.changeKeywordSize(item.getSalary(), item.getSalary().substring(item.getSalary().indexOf("/")), 12));
                    } else {
                        salaryView.setText(item.getSalary());
                    }
                }

                companyNameView.setText(item.companyName);
                ImageLoaderHolder.getLoader().displayCircleWithBorderImage(companyLogoView, item.getCompanyLogo(), DensityUtils.dp2px(itemView.getContext(), 1), Color.parseColor("#f6f7fb"), R.drawable.company_default_logo, R.drawable.company_default_logo);
            }

            // The listener is set again on every bind, so a recycled holder never keeps the
            // listener of its previous item.
            if (isClickAble(itemView.getContext(), item)) {
                signView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTraceHook.onClick(v);
                        // A click that falls inside the throttle window is dropped entirely, trace
                        // included; otherwise onClick records it before the dispatch.
                        if (clickThrottle.inThreshold()) {
                            return;
                        }
                        clickThrottle.onClick();
                        if (clickListener != null) {
                            clickListener.onBtClick(item, AtHomeFirstItemVH.this);
                        }
                        TraceData traceData = new TraceData();
                        // Uses trackPositionId from construction, unlike the row click, which
                        // always uses the default id.
                        traceData.setTracePositon(trackPositionId, position + 1);
                        traceData.setTraceData(item);
                        TraceReporter.INSTANCE.traceClickEvent(traceData);
                    }
                });
            } else {
                signView.setOnClickListener(null);
            }
            setupBtState(item);
        }

        @DrawableRes
        private int signBackgroundRes() {
            return AppConfig.appType.equals("1") ? R.drawable.at_home_sign_bg_r100 : R.drawable.shape_round_corner_theme_16;
        }

        @DrawableRes
        private int signGrayBackgroundRes() {
            return AppConfig.appType.equals("1") ? R.drawable.at_home_sign_gray_bg_r100 : R.drawable.shape_round_corner_gray_16;
        }

        public boolean isClickAble(Context context, WorkEntity item) {
            // 已报名且活动类型为"11"时报名按钮不可点击
            return !item.client_local_jobSigned || !JobsConfigUtil.getTodayActivityType(context).equals("11");
        }

        /**
         * Styles the sign button from client_local_jobSigned. Unsigned items get the theme
         * background and a text color that depends on the app type, and signed items get the gray
         * background with white text.
         */
        public void setupBtState(WorkEntity item) {
            if (!item.client_local_jobSigned) {
                signView.setBackgroundResource(signBackgroundRes());
                if (AppConfig.appType.equals("1")) {
                    signView.setTextColor(Color.WHITE);
                } else {
                    signView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.qts_ui_theme_button_text));
                }
                signView.setText("立即报名");
            } else {
                signView.setBackgroundResource(signGrayBackgroundRes());
                signView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                signView.setText("已报名");
                // For signed items under plan "3", these remaining counts replace the ones set in
                // render, and positions past 2 also get a text here, which render does not give
                // them.
                if (TodayPlanUtil.todayPlan(itemView.getContext()).equals("3")) {
                    if (position == 0) {
                        leftCountView.setText("本岗位仅剩0个名额");
                    } else if (position == 1) {
                        leftCountView.setText("本岗位仅剩2个名额");
                    } else if (position == 2) {
                        leftCountView.setText("本岗位仅剩1个名额");
                    } else {
                        leftCountView.setText("本岗位仅剩2个名额");
                    }
                }
            }
        }

        public void show() {
            // Returns early when position points past a list that shrank since the last render.
            if (dataList == null || position >= dataList.size()) return;
            TraceData traceData = new TraceData();
            traceData.setTracePositon(trackPositionId, position + 1);
            WorkEntity data = dataList.get(position);
            // The flag is set on the list entity itself before it goes to setTraceData, so it
            // stays set on that list item afterwards.
            data.listTag = 1;
            traceData.setTraceData(data);
            // specialJobType 1 is reported as a JSON remark, and every other value gets an empty
            // remark.
            if (dataList.get(position).specialJobType == 1) {
                traceData.remark = "{\"specialJobType\":1}";
            } else {
                traceData.remark = "";
            }
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }
    }
}
