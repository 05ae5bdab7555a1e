/*
 * Builds the single header cell of a vlayout home list: a looping banner pager with position dots,
 * a city selector, a floating ad icon and, in one layout variant, a ten-minute countdown panel
 * with a marquee and up to four jobs. On each bind the adapter wraps its banner data with copies
 * of the last and first entries and passes them, with the today data, to the holder's render
 * method. The banner loop turns on a shared currentPosition that the timer task, the page
 * listener, the dot setup and the attach hook each read or write. A Timer thread posts page
 * advances to the UI thread every five seconds. Callers set the today listener before the holder
 * is created, set data and icon before binding, and call cancelTimer to stop the timers.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdatix.common.adapter.RecyclerViewBaseDelegateAdapter;
import com.obdatix.common.component.QtsViewPager;
import com.obdatix.common.component.marquee.QMarqueeView;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.adapter.VGuidePagerAdapter;
import com.obdatix.customer.jobs.homepage.adapter.VSubAdapter;
import com.obdatix.customer.jobs.job.entity.NewTodayData;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import lib.app.common.AppConfig;
import app.core.common.config.JobsConfigUtil;
import app.base.common.route.city.CitySelectRouter;
import app.base.common.trace.report.TraceReporter;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.shared.common.util.TimeUtils;
import app.work.apply.ViewScreenUtils;
import app.core.jobs.job.home.adapter.AvatarAdapter;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.image.ImageLoaderHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One-item delegate adapter; dataSet holds the real banner entries and the other fields carry
 * header state that survives rebinding of its holder.
 */
public class AtHomeHeadAdapter extends RecyclerViewBaseDelegateAdapter<JumpEntity> {

    /**
     * Message code for the handler that performs the instant, unanimated jump from a copied edge
     * page to its real page.
     */
    public static final int SCROLL_MESSAGE = 1000;

    /**
     * Flipped by the attach and detach hooks; the auto-scroll task skips advancing while it is
     * false, though its timer keeps firing.
     */
    public boolean attachedToWindow = true;
    public RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Banner list handed to the pager: for real entries A,B,C it holds C,A,B,C,A, so its size is
     * dataSet size plus two, or zero when banners are hidden or absent.
     */
    public List<JumpEntity> jumpEntities;
    /**
     * Selected page index in jumpEntities, shared by the timer task, the page listener and the
     * dots; it starts at 1, the first real entry, because index 0 is the copy of the last one.
     */
    public int currentPosition = 1;
    public JumpEntity homeIcon;
    public VGuidePagerAdapter guidePagerAdapter;
    public NewTodayData todayData;
    public CountDownTimer countDownTimer;
    public OnTodayInfoListener todayInfoListener;
    public Timer autoScrollTimer;
    public AtHomeHeadViewHolder.AutoScrollTask autoScrollTask;
    public FragmentVisibilityCallback headHelper;
    public TrackPositionIdEntity trackPositionId;
    /**
     * Position id used for the floating ad's click and exposure events, independent of the
     * trackPositionId passed in.
     */
    public static TrackPositionIdEntity DEFAULT_TRACK_POSITION_ID = new TrackPositionIdEntity(1001L, 1008L);
    /**
     * Empty entity passed with the city entry's click and exposure events.
     */
    public JumpEntity placeholderEntity = new JumpEntity();

    public interface OnTodayInfoListener {
        void onPageRefresh();

        AtHomeTodayBigDataAdapter.TodayClickListener getTodayListener();
    }

    /**
     * Stops the banner auto-scroll and the countdown so the Timer thread and CountDownTimer stop
     * driving the views; nulling the timer and task lets setupBanner create fresh ones later.
     */
    public void cancelTimer() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
        if (autoScrollTask != null) {
            autoScrollTask.cancel();
            autoScrollTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The pool is handed to each banner pager adapter built in render, and headHelper gives the
     * timer task the fragment state it checks before touching the UI.
     */
    public AtHomeHeadAdapter(RecyclerView.RecycledViewPool recycledViewPool, FragmentVisibilityCallback headHelper, TrackPositionIdEntity trackPositionId) {
        this.recycledViewPool = recycledViewPool;
        this.headHelper = headHelper;
        this.trackPositionId = trackPositionId;
        jumpEntities = new ArrayList<>();
    }

    /**
     * Constant view type because getItemCount fixes the adapter at one header cell.
     */
    @Override
    public int getItemViewType(int position) {
        return 10;
    }

    @Override
    public AtHomeHeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the default layout first so any appType other than the two handled below
        // still gets a view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_home_head, parent, false);
        
        if(AppConfig.appType.equals("1")){
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_home_head, parent, false);
        }else if(AppConfig.appType.equals("3")){
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_home_head_type3, parent, false);
        }
        return new AtHomeHeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Rebuilt from dataSet on every bind so the wrapped copy never goes stale; it stays empty
        // when the config hides banners or there is no data, which makes render hide the pager.
        jumpEntities.clear();
        // Surround the banners with copies of the last and first item for endless scrolling
        if (!JobsConfigUtil.isHidden(holder.itemView.getContext(), 54) && !CollectionUtil.isEmpty(dataSet)) {
            // With one real entry A the list becomes A,A,A: three pages, no swiping and no dots,
            // though the timer still cycles them.
            jumpEntities.add(dataSet.get(dataSet.size() - 1));
            jumpEntities.addAll(dataSet);
            jumpEntities.add(dataSet.get(0));
        }

        // render also reads homeIcon, currentPosition, recycledViewPool and trackPositionId
        // straight from the adapter fields.
        if (holder instanceof AtHomeHeadAdapter.AtHomeHeadViewHolder) {
            ((AtHomeHeadAdapter.AtHomeHeadViewHolder) holder).render(todayData, jumpEntities, countDownTimer);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single full-width cell in the vlayout host list.
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Inner class so it reads and writes the adapter's timers, currentPosition and listener
     * directly; the today views are found only for appType "1", so they stay null in other
     * layouts.
     */
    public class AtHomeHeadViewHolder extends RecyclerView.ViewHolder {

        public QtsViewPager topViewPager;

        /**
         * No-arg Handler bound to the looper of the thread that creates the holder; jumps are
         * queued through it so they run after the current pager callback returns instead of inside
         * it.
         */
        public Handler bannerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SCROLL_MESSAGE) {
                    if (topViewPager != null) {
                        // false skips the slide animation so moving from a copy to its real page
                        // is not visible.
                        topViewPager.setCurrentItem(msg.arg1, false);
                    }
                }
            }
        };

        public LinearLayout dotContainer;
        /**
         * One dot per entry in the wrapped list, copies included, so dot indexes match pager
         * positions and currentPosition can index both.
         */
        public List<View> dotViews;

        // today
        public ConstraintLayout todayLayout;
        public TextView minuteView, secondView, millisecondView;
        public AvatarAdapter marqueeAdapter;
        public QMarqueeView marqueeView;
        public TraceData todayTraceData;
        public RecyclerView todayJobList;
        public AtHomeFirstItemBigDataAdapter todayJobAdapter;
        public List<WorkEntity> todayWorkList;

        public ImageView floatingAdView;

        public TextView citySelectView,title, content;
        public ViewGroup cityLayout;
        /**
         * Milliseconds left in the ten-minute window at the last bind; negative once more than ten
         * minutes have passed since the stored start time.
         */
        public long remainingMillis;
        public int bannerHeight;
        public int contentWidth;

        public AtHomeHeadViewHolder(View itemView) {
            super(itemView);

            if(AppConfig.appType.equals("1")){
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);

                title.setText(itemView.getContext().getString(R.string.at_home_head_title, itemView.getContext().getString(R.string.app_short_name)));
                content.setText(itemView.getContext().getString(R.string.at_home_head_sub_title));

                // Banner width is screen width minus 32dp and height keeps an 81:343 ratio; on a
                // 1080px screen at density 3, 1080-96 = 984 px wide and 984*81/343 truncates to
                // 232 px.
                contentWidth = DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dp2px(itemView.getContext(), 32);
                bannerHeight = (int) ((contentWidth * 81f) / 343f);

                // today
                todayLayout = itemView.findViewById(R.id.cl_today);
                minuteView = itemView.findViewById(R.id.tv_min);
                secondView = itemView.findViewById(R.id.tv_sec);
                millisecondView = itemView.findViewById(R.id.tv_mill);
                marqueeView = itemView.findViewById(R.id.marque_view);
                todayTraceData = new TraceData(1001L, 1019L, 1);
                todayJobList = itemView.findViewById(R.id.rv_today_job);
                todayJobList.setNestedScrollingEnabled(false);
                todayJobList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                todayJobAdapter = new AtHomeFirstItemBigDataAdapter(itemView.getContext());
                // The click listener is read once here, so setOnTodayInfoListener must run before
                // the holder is created or today job clicks stay unwired.
                if (todayInfoListener != null && todayInfoListener.getTodayListener() != null) {
                    todayJobAdapter.setOnTodayClickListener(todayInfoListener.getTodayListener());
                }
                todayJobList.setAdapter(todayJobAdapter);
                todayWorkList = new ArrayList<>();
            }else if(AppConfig.appType.equals("3")){
                // This layout uses 16dp of margin and a 73:359 ratio: 1080-48 = 1032 px wide gives
                // 1032*73/359 = 209 px high.
                contentWidth = DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dp2px(itemView.getContext(), 16);
                bannerHeight = (int) ((contentWidth * 73f) / 359f);
            }

            topViewPager = itemView.findViewById(R.id.top_res);
            dotContainer = itemView.findViewById(R.id.ll_tips_dot);
            floatingAdView = itemView.findViewById(R.id.floatingAdButton);
            citySelectView = itemView.findViewById(R.id.tv_select_city);

            cityLayout = itemView.findViewById(R.id.ll_city);
            // Opens city selection for a result with the given request code and logs a click under
            // index 100, the same index the city exposure uses in onViewAttachedToWindow; the cast
            // requires the item view's context to be an Activity.
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    EventStatistics.statisticNewEventActionC(trackPositionId, 100, placeholderEntity);
                    CitySelectRouter.routeToSelectCity((Activity) itemView.getContext(), 0x000003F2);
                }
            });
        }

        /**
         * Rebuilds the dots and restarts the auto-scroll for the given wrapped list; the old timer
         * is cancelled first, so an empty list ends with no dots and no scrolling.
         */
        private void setupBanner(Context context, List<JumpEntity> list, LinearLayout dotContainer, QtsViewPager viewPager) {
            dotContainer.removeAllViews();
            if (autoScrollTimer != null) {
                autoScrollTimer.cancel();
            }

            if (CollectionUtil.isEmpty(list)) {
                return;
            }

            if (dotViews == null) {
                dotViews = new ArrayList<>();
            } else {
                dotViews.clear();
            }

            // A single entry gets no dots; otherwise the first and last dots stand for the copies
            // and stay invisible but keep their space, so the visible ones line up with the real
            // pages.
            if (list.size() > 1) {
                int dotWidth = DensityUtils.dp2px(context, 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotWidth, dotWidth));
                int margin = DensityUtils.dp2px(context, 3);
                for (int i = 0; i < list.size(); i++) {
                    View view = new View(context);
                    dotViews.add(view);
                    // Dots are painted from currentPosition so a rebind keeps the highlight on the
                    // page render restores.
                    if (i == currentPosition) {
                        view.setBackgroundResource(R.drawable.common_banner_dot_selected);
                    } else {
                        view.setBackgroundResource(R.drawable.common_banner_dot_normal);
                    }
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    if (i == 0 || i == list.size() - 1) {
                        // 隐藏复制的两个视图
                        view.setVisibility(View.INVISIBLE);
                    }
                    dotContainer.addView(view, params);
                }
            }

            // Dots show only with two or more real entries, since a wrapped list of three is one
            // entry plus its two copies.
            if (list.size() <= 3) {
                dotContainer.setVisibility(View.GONE);
            } else {
                dotContainer.setVisibility(View.VISIBLE);
            }

            if (list.size() > 1) {
                if (autoScrollTimer != null) {
                    autoScrollTimer.cancel();
                    autoScrollTimer = null;
                }
                autoScrollTimer = new Timer();
                if (autoScrollTask != null) {
                    autoScrollTask.cancel();
                    autoScrollTask = null;
                }
                autoScrollTask = new AutoScrollTask(viewPager);
                // First advance after five seconds, then every five seconds, on the Timer's own
                // background thread.
                autoScrollTimer.schedule(autoScrollTask, 5000, 5000);
            }
        }

        /**
         * Advances the banner one page; it reaches the views only through runOnUiThread because
         * run executes on the Timer thread.
         */
        public class AutoScrollTask extends TimerTask {
            public QtsViewPager viewPager;

            public AutoScrollTask(QtsViewPager viewPager) {
                this.viewPager = viewPager;
            }

            /**
             * Dropping the pager reference makes a UI runnable already queued by run skip the
             * scroll after cancellation.
             */
            @Override
            public boolean cancel() {
                viewPager = null;
                return super.cancel();
            }

            @Override
            public void run() {
                // Only scroll while the host fragment is added and still has an activity
                if (headHelper.getActivity() == null)
                    return;
                // The attached flag pauses advancing while the header is off screen; the fragment
                // checks are repeated right before posting.
                if (attachedToWindow && viewPager != null) {
                    if (!headHelper.isAdded())
                        return;
                    if (headHelper.getActivity() == null)
                        return;
                    headHelper.getActivity().runOnUiThread(() -> {
                        // Moves the dot highlight and page together, wrapping to 0 if still on the
                        // last index. With five wrapped pages the sequence is 1,2,3, then 4 (copy
                        // of the first), then the settle jump resets the page and currentPosition
                        // to 1 before the next tick.
                        if (viewPager != null && dotViews.size() != 0) {
                            dotViews.get(currentPosition).setBackgroundResource(R.drawable.common_banner_dot_normal);
                            if (currentPosition == dotViews.size() - 1) {
                                currentPosition = 0;
                            } else {
                                currentPosition++;
                            }
                            dotViews.get(currentPosition).setBackgroundResource(R.drawable.common_banner_dot_selected);
                            viewPager.setCurrentItem(currentPosition);
                        }
                    });
                }
            }
        }

        /**
         * Checks fine location only; a coarse-only grant counts as not granted here.
         */
        private boolean hasLocationPermission() {
            return ContextCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Shows the icon unless the ad config hides it; INVISIBLE rather than GONE keeps its
         * space. The image and click are wired only when setHomeIcon has supplied an entity,
         * otherwise the icon shows with neither loaded.
         */
        private void bindFloatingAd() {
            boolean  isVisible = !JobsConfigUtil.isHiddenAd(itemView.getContext(), 31);
            floatingAdView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            if(isVisible) {
                if(homeIcon != null) {
                    ImageLoaderHolder.getLoader().displayImage(floatingAdView, homeIcon.image);
                    // The listener reads homeIcon when clicked and each bind replaces it.
                    floatingAdView.setOnClickListener((view -> {
                        RouteJumper.jump(itemView.getContext(), homeIcon);
                        EventStatistics.statisticADEventActionC(DEFAULT_TRACK_POSITION_ID, 1,0);
                    })
                    );
                }
            }
        }


        /**
         * Shows the countdown, the marquee and the first four today jobs.
         */
        private void bindTodayData(NewTodayData todayData, CountDownTimer countDownTime) {
            todayLayout.setVisibility(View.VISIBLE);
            // Remaining time is ten minutes minus the time since the stored start; started three
            // minutes ago gives 600000-180000 = 420000 ms, shown as 7 minutes, 0 seconds and 0 ms.
            long startTime = SPUtil.getLongValue(itemView.getContext(), "qtsprf", "todayStartTime", 0);
            remainingMillis = 10 * 60 * 1000 - (System.currentTimeMillis() - startTime);
            minuteView.setText(TimeUtils.addZero((remainingMillis / (60 * 1000)) % 60));
            secondView.setText(TimeUtils.addZero(remainingMillis / 1000 % 60));
            millisecondView.setText("" + remainingMillis % 1000);
            // Only one countdown runs; the previous one is cancelled before a new one replaces it
            // in the adapter field.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // When remainingMillis is zero or negative, CountDownTimer.start calls onFinish at
            // once, which resets the labels and asks the listener to refresh the page.
            countDownTimer = new CountDownTimer(remainingMillis, 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    minuteView.setText(TimeUtils.addZero((millisUntilFinished / (60 * 1000)) % 60));
                    secondView.setText(TimeUtils.addZero(millisUntilFinished / 1000 % 60));
                    millisecondView.setText("" + millisUntilFinished % 1000);
                }

                @Override
                public void onFinish() {
                    minuteView.setText("00");
                    secondView.setText("00");
                    millisecondView.setText("00");
                    if (todayInfoListener != null) {
                        todayInfoListener.onPageRefresh();
                    }
                }
            };
            countDownTimer.start();
            // The marquee adapter is built once; later binds push fresh data through setData
            // instead of replacing it.
            if (marqueeAdapter == null) {
                marqueeAdapter = new AvatarAdapter(todayData.getTodayMarqueeData());
            }
            if (!marqueeView.hasAdapter()) {
                marqueeView.setAdapter(marqueeAdapter);
            } else {
                marqueeAdapter.setData(todayData.getTodayMarqueeData());
            }

            // Reports exposure of the first marquee item now, then of each item as its
            // in-animation ends, numbering from 1.
            todayTraceData.setPositionThi(1);
            TraceReporter.traceExposureEvent(todayTraceData);
            // An Animation holds one listener, so setting it on each bind replaces the previous
            // one rather than adding another.
            marqueeView.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    todayTraceData.setPositionThi(marqueeView.getDisplayedChild() + 1);
                    TraceReporter.traceExposureEvent(todayTraceData);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            todayJobAdapter.setItemBgRes(R.drawable.shape_white_r8_bg);
            todayWorkList.clear();
            // Caps the job list at four: six entries give the first four, three entries pass
            // through unchanged.
            if (todayData.getWorkEntityList().size() > 4) {
                for (int i = 0; i < todayData.getWorkEntityList().size(); i++) {
                    if (i == 4) {
                        break;
                    }
                    todayWorkList.add(todayData.getWorkEntityList().get(i));
                }
            } else {
                todayWorkList.addAll(todayData.getWorkEntityList());
            }
            todayJobAdapter.updateDataSet(todayWorkList);
        }

        /**
         * Rebinds the whole header from the adapter's state: today panel, floating icon, city
         * label and banner pager.
         */
        public void render(NewTodayData todayData, List<JumpEntity> jumpEntities, CountDownTimer countDownTimer) {
            // todayLayout is null in layouts without the today panel, so the today data is ignored
            // there.
            if(todayLayout != null) {
                if (todayData != null) {
                    bindTodayData(todayData, countDownTimer);
                } else {
                    todayLayout.setVisibility(View.GONE);
                }
            }
            bindFloatingAd();

            String cityName = DBUtil.getCityName(itemView.getContext());
            boolean isLocated = SPUtil.getCityChanged(itemView.getContext());
            // The stored city name is shown only if the city was changed or fine location is
            // granted, and the name is not empty; otherwise a fixed prompt is shown.
            if ((isLocated || hasLocationPermission()) && !TextUtils.isEmpty(cityName)) {
                citySelectView.setText(cityName);
            } else {
                citySelectView.setText("选择城市");
            }
            // Swiping needs more than three wrapped pages, that is, two or more real entries.
            if (jumpEntities != null && jumpEntities.size() > 3) {
                topViewPager.setScrollAble(true);
            } else {
                topViewPager.setScrollAble(false);
            }
            if (CollectionUtil.isEmpty(jumpEntities)) {
                // Called with the empty list so old dots are removed and a running auto-scroll is
                // cancelled before hiding.
                setupBanner(itemView.getContext(), jumpEntities, dotContainer, topViewPager);
                topViewPager.setVisibility(View.GONE);
                dotContainer.setVisibility(View.GONE);
                return;
            } else {
                topViewPager.setVisibility(View.VISIBLE);
                dotContainer.setVisibility(View.VISIBLE);
            }

            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            VSubAdapter outerAdapter = new VSubAdapter(itemView.getContext(), linearLayoutHelper, 1);
            // A new pager adapter is built on every render, sized with the width and height
            // computed in the constructor.
            guidePagerAdapter = new VGuidePagerAdapter(itemView.getContext(), outerAdapter, jumpEntities, recycledViewPool, trackPositionId, contentWidth, bannerHeight);
            topViewPager.setAdapter(guidePagerAdapter);
            setupBanner(itemView.getContext(), jumpEntities, dotContainer, topViewPager);

            int roundRadius = DensityUtils.dp2px(itemView.getContext(), 8);
            guidePagerAdapter.setImgRoundRadius(roundRadius);
            guidePagerAdapter.setOnItemClickListener(new VGuidePagerAdapter.OnItemClickListener() {
                @Override
                public void onImageViewClick(JumpEntity jumpEntity) {
                    if (itemView.getContext() != null && jumpEntity != null) {
                        RouteJumper.jump(itemView.getContext(), jumpEntity);
                    }
                }
            });
            // Cleared first because render runs on each bind and listeners would otherwise pile
            // up.
            topViewPager.clearOnPageChangeListeners();
            topViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Once settled on a copied edge page, jump to the real page it duplicates
                    int last = jumpEntities.size() - 1;
                    // With three real entries (five pages, last = 4), settling on page 0 jumps to
                    // 3, the real last entry, and page 4 jumps to 1, the real first one; only the
                    // newest pending jump is kept.
                    if (jumpEntities.size() > 1 && positionOffset == 0 && (position == 0 || position == last)) {
                        if (position == 0) {
                            position = last - 1;
                        } else if (position == last) {
                            position = 1;
                        }
                        Message message = new Message();
                        message.arg1 = position;
                        message.what = SCROLL_MESSAGE;
                        bannerHandler.removeMessages(SCROLL_MESSAGE);
                        bannerHandler.sendMessage(message);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (dotViews == null || dotViews.size() == 0) {
                        return;
                    }
                    // Clamps a currentPosition left over from a longer list so the old dot can be
                    // cleared without an index error.
                    if (dotViews.size() <= currentPosition) {
                        currentPosition = dotViews.size() - 1;
                    }
                    dotViews.get(currentPosition).setBackgroundResource(R.drawable.common_banner_dot_normal);
                    currentPosition = position;
                    dotViews.get(position).setBackgroundResource(R.drawable.common_banner_dot_selected);
                    // Dot state is updated first, but exposure is reported only while the pager is
                    // on screen.
                    if (!ViewScreenUtils.isVisible(topViewPager)) {
                        return;
                    }
                    int last = jumpEntities.size() - 1;
                    // Edge copies are reported under the index of the page they copy; the entity
                    // still matches because each copy is the same object as its real entry.
                    if (jumpEntities.size() > 3) {
                        if (position == 0) {
                            position = last - 1;
                        } else if (position == last) {
                            position = 1;
                        }
                        EventStatistics.statisticNewEventActionP(trackPositionId, position, jumpEntities.get(currentPosition));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Restores the saved page after the new adapter is set, and reports it only when it is
            // a real page rather than a copy.
            if (jumpEntities != null) {
                topViewPager.setCurrentItem(currentPosition);
                if (currentPosition > 0 && currentPosition < jumpEntities.size() - 1) {
                    EventStatistics.statisticNewEventActionP(trackPositionId, currentPosition, jumpEntities.get(currentPosition));
                }
            }
        }

        private boolean isNotClickedToday(Context context) {
            long lastClickTimeStamp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong("last_ad_click_time", -1);
            final Date today = new Date();
            final Date date = new Date(lastClickTimeStamp);
            return !(today.getYear() == date.getYear()
                    && today.getMonth() == date.getMonth()
                    && today.getDate() == date.getDate());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Each time the header comes back on screen it reports the current banner, the floating
        // icon if visible, and the city entry.
        attachedToWindow = true;
        if (holder != null && jumpEntities != null && currentPosition > 0 && jumpEntities.size() > currentPosition) {
            EventStatistics.statisticNewEventActionP(trackPositionId, currentPosition, jumpEntities.get(currentPosition));
        }
        if (holder instanceof AtHomeHeadViewHolder) {
            AtHomeHeadViewHolder viewHolder = (AtHomeHeadViewHolder) holder;
            if (viewHolder.floatingAdView.getVisibility() == View.VISIBLE) {
                EventStatistics.statisticADEventActionP(DEFAULT_TRACK_POSITION_ID, 1, 0);
            }
            EventStatistics.statisticNewEventActionP(trackPositionId, 100, placeholderEntity);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Pauses the auto-scroll; the Timer keeps running and resumes moving pages on reattach.
        attachedToWindow = false;
    }

    /**
     * Must be set before binding for the floating icon to show an image and open on click.
     */
    public void setHomeIcon(JumpEntity homeIcon) {
        this.homeIcon = homeIcon;
    }

    /**
     * Must be set before the holder is created for today job clicks to work; onPageRefresh is
     * called when the countdown ends.
     */
    public void setOnTodayInfoListener(OnTodayInfoListener listener) {
        this.todayInfoListener = listener;
    }

    /**
     * Null hides the today panel on the next bind.
     */
    public void setTodayData(NewTodayData data) {
        this.todayData = data;
    }
}
