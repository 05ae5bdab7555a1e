/*
 * Drives the second-style home job tab: a pull-to-refresh page with rotating search hints, a city
 * picker, up to five category shortcuts, three tofu image slots, a floating banner, a paged job
 * list and a chain of queued popups. performAll resets paging and asks the presenter for home
 * data, and the presenter answers through the JobView callbacks (showRes, showJobList,
 * showMoreJobList, onIsNewer and others), which fill the views and advance pageIndex. After
 * onIsNewer, a popup chain runs through the newcomer tip or the cash-subsidy info, then the daily
 * activity popup, and ends in performRecommendJob. Signing up from a job card stores the card,
 * fetches detail with request code 230 and, after the virtual-work and location checks, either
 * starts the new apply flow or shows the protocol and confirm popups before apply validation.
 * Exposure tracing hangs off an AppBarLayout listener, which also turns pull-to-refresh on or off
 * by offset.
 */
package com.obdatix.customer.jobs.job.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.commonadapter.CommonSimpleAdapter;
import com.obdatix.common.commonwidget.popupwindow.PayPopupWindow;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.dataengine.listener.AppBarTraceListener;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.common.view.SlideSwipeRefreshLayout;
import com.obdatix.common.view.dialog.MyDailogBuilder;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.popwindow.RecommendTaskPopupWindow;
import com.obdatix.customer.jobs.job.component.PhoneProtocolPopupWindow;
import com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.customer.jobs.job.manager.JobApplyManager;
import com.obdatix.customer.jobs.job.popupwindow.NewerWelfareTipsPop;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;
import com.obdatix.customer.jobs.job.viewholder.HomeJobAdVH;
import com.obdatix.customer.jobs.job.viewholder.NewResVHType2;
import com.obdatix.customer.jobs.job.vm.JobApplyViewModel;
import com.obdatix.customer.jobs.job.vm.WorkDistanceRouteViewModel;
import com.obdatix.mobile.platform.api.provider.IRecommendJobProvider;
import com.obdatix.mobile.qtsui.layout.QtsEmptyView;

import app.base.bus.AppEventBus;
import app.base.image.ImageLoadCallback;
import app.base.image.ImageLoaderHolder;
import app.core.kit.track.aop.click.ClickTraceHook;
import com.app.events.common.LoginEvent;
import app.base.common.adapter.listener.LoadMoreListener;
import app.core.common.config.JobsConfigUtil;
import app.client.common.popup.queue.PopupQueueItem;
import app.client.common.popup.queue.PopupQueueManager;
import app.base.common.route.city.CitySelectRouter;
import app.base.common.trace.report.TraceReporter;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.work.apply.LocationCheckHelper;
import app.work.apply.LoginStateUtil;
import app.work.apply.PermissionHelper;
import app.work.apply.StatusBarUtils;
import app.work.apply.StringUtil;
import app.work.apply.ToastUtil;
import app.work.apply.UiDelayUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.base.jobs.data.abtest.AbTestHelper;
import app.core.customer.jobs.ApiParamConstants;
import app.client.jobs.home.job.contract.HomeJobContract;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.client.jobs.home.job.helper.JobListHelper;
import app.client.jobs.home.job.lifecycle.LifecycleHelper;
import app.client.jobs.home.job.listener.ItemRemovedListener;
import app.client.jobs.home.job.listener.JobHolderCallback;
import app.base.jobs.home.job.popup.ActivityPopup;
import app.base.jobs.home.job.popup.SubsidyPopup;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import app.client.pay.PayCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 样式2的首页兼职
 */
public class AtHomeJobFragmentType2 extends CommonAtHomeJobFragment<HomeJobContract.JobPresenter>
        implements HomeJobContract.JobView, SwipeRefreshLayout.OnRefreshListener, FragmentVisibilityCallback {

    /**
     * Inflated once in onCreateView and then reused whenever the view is recreated. It is also the
     * anchor view for every popup this fragment shows.
     */
    private View rootView;
    private SlideSwipeRefreshLayout refreshLayout;
    /**
     * Multi-type list adapter. Holder callbacks are registered under key 1 for ad rows and key 2
     * for job rows in initViewListeners.
     */
    private CommonMuliteAdapter jobAdapter;
    private SearchSwitchLayout searchSwitchLayout;
    private RecyclerView recommendJobList;
    /**
     * Writes into jobAdapter: setDatas replaces the rows with a first page, and addDatas appends a
     * later page.
     */
    private JobListHelper jobListHelper;

    /**
     * Captured in onCreate, which runs before onCreateView, so every view setup below can use it.
     */
    private Activity activity;
    /**
     * Config flags read once in onCreate. showCategory decides whether showRes fills the category
     * row.
     */
    private boolean showCategory;
    private RecyclerView categoryList;
    private CommonSimpleAdapter<JumpEntity> categoryAdapter;
    private ConstraintLayout tofuLayout;
    private ImageView tofuImage1, tofuImage2, tofuImage3;
    private TextView headTitle;
    private TextView selectCityText;
    private QtsEmptyView emptyView;
    /**
     * Read in onCreate. When false, showRes hides the tofu block whatever data arrives.
     */
    private boolean showTofuAds;
    private ImageView floatingAdButton;
    private ImageView makeMoneyImage;
    private ConstraintLayout makeMoneyLayout;
    private TextView makeMoneyText;
    /**
     * Read in onCreate. The floating banner button is visible only when this is true and a banner
     * entity exists.
     */
    private boolean showFloatingAd;
    private AppBarLayout appBarLayout;
    private View searchLayout;
    private LinearLayout cityLayout;
    private NewerWelfareTipsPop newerWelfareTipsPop;

    private RecommendTaskPopupWindow recommendTaskPopup;

    private PayPopupWindow payPopupWindow;
    private ApplyResponseEntity applyResponse;
    /**
     * Stored together with applyResponse in showPayDialog or onActivityResult, so the pay-success
     * dialog's contact button can pass both to presenter.jumpToSuccess.
     */
    private long partJobId;

    // 上一次的 AppBarLayout 偏移量，-1 表示尚未变化
    private int appBarOffset = -1;

    /**
     * Screen region handed to appBarTraceListener.setArea. Its top edge sits below the status bar
     * plus 82dp, and it reaches to the screen width and height.
     */
    private Rect scrollArea;
    /**
     * Updated from recommendJobProvider.onJobListStartScroll on each scroll. Only the scroll
     * listener sets it, and that listener detaches itself once the value is false, so after it
     * turns false it stays false.
     */
    private boolean scrollTraceEnabled = true;

    /**
     * Read from config 63 in onCreate. It gates the confirm-popup map fetch in performAll and is
     * what job holders get from isSignOpen.
     */
    private boolean signOpen;
    /**
     * Loaded only when signOpen is true. Null makes shouldShowConfirmSign fall back to the job's
     * own flags.
     */
    private String confirmSignPop;
    /**
     * Set together with signWorkEntity in handleSignClick. onSignSuccess uses the pair to mark
     * that card as signed and redraw its button.
     */
    private CommonJobVH signJobViewHolder;
    private WorkEntity signWorkEntity;

    private AppBarTraceListener appBarTraceListener;
    private LifecycleHelper lifecycleHelper;

    /**
     * Shared TraceData instances that are reused for every report. tofuTrace is changed to the
     * clicked or shown slot just before each report.
     */
    private TraceData recommendTrace = new TraceData(1001L, 1008L, 1L);
    private TraceData homeExposureTrace = new TraceData(1001L, 1001L, 100L);
    private TraceData tofuTrace = new TraceData(1001L, 1002L, 1L);
    private TraceData searchTrace = new TraceData(1001L, 1017L, 1L);
    /**
     * Both are replaced by a fresh TraceData each time a job holder asks for them. A holder
     * therefore never shares an instance with an earlier request.
     */
    private TraceData signTrackData;
    private TraceData jobTrackData;
    /**
     * Set in showRes so that the next onViewShow containing rvCategory skips
     * categoryAdapter.onPageResume exactly once, and then the flag clears.
     */
    private boolean skipCategoryResume = false;

    // 启动软件 先激活，才曝光
    private boolean tofuImage1Pending = false, tofuImage2Pending = false, tofuImage3Pending = false;

    /**
     * Next page to request from the presenter. performAll resets it to 1, and it goes up only when
     * a page arrives with more pages still to come.
     */
    private int pageIndex = 1;

    /**
     * 知晓条款按钮弹窗
     */
    private PhoneProtocolPopupWindow protocolPopup;

    /**
     * Replaced by a new manager on each new-apply flow in workDetailDataBack.
     */
    private JobApplyManager jobApplyManager;
    /**
     * Given to ad holders so that an ad row can remove itself from jobAdapter by its adapter
     * position.
     */
    private ItemRemovedListener notifyListener;
    /**
     * Event-bus subscription. subscribeEvents creates it only when it is missing or already
     * disposed, and onDestroy disposes it.
     */
    private Disposable subscription;
    /**
     * One lazily created instance, so refreshScrollListener's remove and add calls always refer to
     * the same listener object.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Backing list for the category row. The holder callback's getItemCount reads this field live,
     * so it still sees the list after showRes reassigns it to a subList view.
     */
    private List<JumpEntity> categoryJumps = new ArrayList<>();
    /**
     * Preference key that holds the yyyy-MM-dd date on which the activity popup was last shown.
     */
    private static String activityDialogTimeKey = "activityDialogTime";

    /**
     * Builds the listener only on the first call and returns that same instance afterwards.
     * removeOnScrollListener matches listeners by identity, so a new instance each time could
     * never be removed.
     */
    private RecyclerView.OnScrollListener createScrollListener() {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // With no provider, scrolling does nothing. Otherwise each scroll asks the
                    // provider whether to keep going, and a false answer makes the listener
                    // unregister itself.
                    if (recommendJobProvider != null) {
                        scrollTraceEnabled = recommendJobProvider.onJobListStartScroll();
                        if (!scrollTraceEnabled) {
                            recyclerView.removeOnScrollListener(AtHomeJobFragmentType2.this.scrollListener);
                        }
                    }
                }
            };
        }
        return scrollListener;
    }

    /**
     * Builds the view tree. Event subscription comes first, and the presenter must already exist
     * because getIsNewer and performTaoCMD are called here.
     */
    private void initView(@NonNull View contentView) {
        subscribeEvents();
        recommendTaskPopup = new RecommendTaskPopupWindow(activity);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.qts_ui_theme_color));
        refreshLayout.setOnRefreshListener(AtHomeJobFragmentType2.this);
        // Shows the spinner before any data is loaded. refreshComplete clears it when the
        // presenter finishes.
        refreshLayout.setRefreshing(true);
        // The first performAll is posted to run after initView returns and the layout has been
        // queued, instead of running during view construction.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                performAll();
            }
        });
        searchLayout = contentView.findViewById(R.id.cl_search);
        searchSwitchLayout = contentView.findViewById(R.id.ssl_search);
        emptyView = contentView.findViewById(R.id.empty);

        makeMoneyImage = contentView.findViewById(R.id.iv_make_money);
        makeMoneyText = contentView.findViewById(R.id.tv_make_money);
        makeMoneyLayout = contentView.findViewById(R.id.cl_make_money);

        floatingAdButton = contentView.findViewById(R.id.floatingAdButton);
        recommendJobList = contentView.findViewById(R.id.rv_recommend_job);

        recommendJobList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Lets the RecyclerView itself take focus before any of its child rows can.
        recommendJobList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        jobAdapter = new CommonMuliteAdapter(activity);
        jobListHelper = new JobListHelper(activity, jobAdapter);
        recommendJobList.setAdapter(jobAdapter);
        // Each load-more request passes the current pageIndex. showJobList and showMoreJobList
        // advance it only when more pages remain.
        jobAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.loadMoreJobList(pageIndex);
            }
        });

        categoryList = contentView.findViewById(R.id.rvCategory);
        // Horizontal row of category items drawn by NewResVHType2. Its item count comes from the
        // callback registered in initViewListeners.
        categoryAdapter = new CommonSimpleAdapter<>(NewResVHType2.class, activity);
        categoryList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter);

        tofuLayout = contentView.findViewById(R.id.cl_tofu);
        tofuImage1 = contentView.findViewById(R.id.iv_tofu_1);
        tofuImage2 = contentView.findViewById(R.id.iv_tofu_2);
        tofuImage3 = contentView.findViewById(R.id.iv_tofu_3);

        // The presenter answers through onIsNewer, which starts the popup chain.
        presenter.getIsNewer();//是否是新人
        presenter.performTaoCMD();

        appBarLayout = contentView.findViewById(R.id.appbarLayout);
        cityLayout = contentView.findViewById(R.id.ll_city);
        selectCityText = contentView.findViewById(R.id.tv_select_city);

        headTitle = contentView.findViewById(R.id.head_title);
        headTitle.setText(activity.getString(R.string.at_home_head_title_type2, activity.getString(R.string.app_short_name)));
        updateCityName();


        // Both calls must come after every findViewById above, because they dereference the
        // layouts, adapters and image views.
        initAppBarListener();
        initViewListeners();

    }

    /**
     * Creates the app-bar listener that turns pull-to-refresh on or off by offset and reports
     * exposure for registered views as they come into the tracked area.
     */
    private void initAppBarListener() {
        appBarTraceListener = new AppBarTraceListener() {
            @Override
            public void onOffsetChang(@NotNull AppBarLayout appBarLayout, int offset) {
                super.onOffsetChang(appBarLayout, offset);
                // Acts only when the offset has changed. appBarOffset starts at -1, so the first
                // reported offset is handled unless it is exactly -1.
                if (appBarOffset != offset) {
                    appBarOffset = offset;
                    // An offset of 0 or more means the bar is fully expanded, so refresh is
                    // allowed. Any negative offset stops a running spinner and disables refresh,
                    // so a downward drag while the bar is collapsed does not start a reload.
                    if (offset >= 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                    }
                    // Each offset change re-syncs the shared scroll listener with
                    // scrollTraceEnabled.
                    refreshScrollListener();
                }
            }

            @Override
            public void onViewShow(@NotNull List<Integer> viewIds) {
                super.onViewShow(viewIds);
                // Exposure callbacks are ignored while the fragment is hidden, so no reports are
                // sent and the pending flags are left untouched.
                if (!isFragmentVisible()) {
                    return;
                }
                // Category exposure resumes through the adapter. The first show after new data is
                // skipped once, using the flag set in showRes.
                if (viewIds.contains(R.id.rvCategory) && categoryAdapter != null) {
                    if (skipCategoryResume) {
                        skipCategoryResume = false;
                    } else {
                        categoryAdapter.onPageResume();
                    }
                }
                // Each matching tofu id in one callback is handled on its own, so images shown
                // together are each traced or have their pending flag cleared.
                if (viewIds.contains(R.id.iv_tofu_1)) {
                    // A pending flag set by showRes swallows one show for that slot. For example,
                    // after showRes all three flags are true; a callback with iv_tofu_1 and
                    // iv_tofu_2 clears those two flags silently, and a later callback with
                    // iv_tofu_1 reports it.
                    if (tofuImage1Pending) {
                        tofuImage1Pending = false;
                    } else {
                        // The third position carries the slot index (0, 1 or 2). The slot's jump
                        // is attached only when one has been set.
                        tofuTrace.setPositionThi(0L);
                        if (tofuJump1 != null) {
                            tofuTrace.setJumpTrace(tofuJump1);
                        }
                        TraceReporter.INSTANCE.traceExposureEvent(tofuTrace);
                    }
                }
                if (viewIds.contains(R.id.iv_tofu_2)) {
                    if (tofuImage2Pending) {
                        tofuImage2Pending = false;
                    } else {
                        tofuTrace.setPositionThi(1L);
                        if (tofuJump2 != null) {
                            tofuTrace.setJumpTrace(tofuJump2);
                        }
                        TraceReporter.INSTANCE.traceExposureEvent(tofuTrace);
                    }
                }
                if (viewIds.contains(R.id.iv_tofu_3)) {
                    if (tofuImage3Pending) {
                        tofuImage3Pending = false;
                    } else {
                        tofuTrace.setPositionThi(2L);
                        if (tofuJump3 != null) {
                            tofuTrace.setJumpTrace(tofuJump3);
                        }
                        TraceReporter.INSTANCE.traceExposureEvent(tofuTrace);
                    }
                }
            }
        };
        // Example: with a 72px status bar at density 3, 82dp is 246px, so the tracked area starts
        // at y=318 and covers the rest of the screen.
        scrollArea = new Rect(0, StatusBarUtils.getStatusBarHeight(activity) + DensityUtils.dp2px(activity, 82),
                DensityUtils.getScreenWidth(activity), DensityUtils.getScreenHeights(activity));
        appBarTraceListener.setArea(scrollArea);
        appBarLayout.addOnOffsetChangedListener(appBarTraceListener);

    }

    /**
     * Wires clicks and scroll behaviour for the make-money button, floating banner, city picker,
     * search bar, tofu slots and both list holder types.
     */
    private void initViewListeners() {
        Glide.with(this).load(R.drawable.job_ic_quick_make).into(makeMoneyImage);

        // When ad slot 5 is hidden, the make-money button gets neither the scroll animation nor a
        // click handler.
        if (JobsConfigUtil.isHiddenAd(getActivity(), 5)) {
            makeMoneyLayout.setVisibility(View.GONE);
        } else {
            makeMoneyLayout.setVisibility(View.VISIBLE);
            recommendJobList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The button slides out while the list is dragged or flinging and slides back
                    // in once scrolling goes idle.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        animateMakeMoneyLayout(false);
                    } else {
                        animateMakeMoneyLayout(true);
                    }

                }
            });
            makeMoneyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTraceHook.onClick(view);
                    // With the welfare flag set, the click opens the main fragment at the stored
                    // sign-in tab index; otherwise it opens the sign-in home. Either way, a click
                    // event is reported afterwards.
                    if (SPUtil.getNerWelfareFlag(getContext())) {
                        ArouterNavigator.newInstance("/main/mainfragment")
                                .withInt("tabIndex", SPUtil.getSignInTabIndex(getContext()))
                                .navigation();
                    } else {
                        ArouterNavigator.newInstance("/signIn/home").navigation();
                    }
                    EventStatistics.statisticNewEventActionC(new TrackPositionIdEntity(1001L, 1015L), 1L, new JumpEntity());
                }
            });
        }
        floatingAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTraceHook.onClick(view);
                // Clicks do nothing until showRes has provided a banner jump.
                if (bannerJump != null) {
                    TraceReporter.INSTANCE.traceClickEvent(recommendTrace);
                    RouteJumper.jump(getContext(), bannerJump);
                }
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTraceHook.onClick(view);
                TraceReporter.INSTANCE.traceClickEvent(homeExposureTrace);
                // Request code 1010 is the one onActivityResult matches with RESULT_OK to run
                // performAll again after the city changes.
                CitySelectRouter.routeToSelectCity(activity, 1010);
            }
        });
        // Opens the search page and passes the hint currently shown by the switching layout as
        // searchWord.
        searchLayout.setOnClickListener(v -> {
            TraceReporter.INSTANCE.traceClickEvent(searchTrace);
            ArouterNavigator.newInstance("/jobs/search")
                    .withString("searchWord", searchSwitchLayout.getSearchText())
                    .navigation(v.getContext());
        });
        // Reports the size of categoryJumps at the moment of the call, which is at most five after
        // showRes caps it.
        categoryAdapter.registerHolderCallBack(new NewResVHType2.HolderCallBack() {
            @Override
            public int getItemCount() {
                return categoryJumps.size();
            }
        });

        // A tofu click does nothing until its slot has a jump. The route opens first, and the
        // click trace for that slot index follows.
        tofuImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                if (tofuJump1 != null) {
                    RouteJumper.jump(v.getContext(), tofuJump1);
                    tofuTrace.setPositionThi(0L);
                    tofuTrace.setJumpTrace(tofuJump1);
                    TraceReporter.INSTANCE.traceClickEvent(tofuTrace);
                }
            }
        });

        tofuImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                if (tofuJump2 != null) {
                    RouteJumper.jump(v.getContext(), tofuJump2);
                    tofuTrace.setPositionThi(1L);
                    tofuTrace.setJumpTrace(tofuJump2);
                    TraceReporter.INSTANCE.traceClickEvent(tofuTrace);
                }
            }
        });

        tofuImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                if (tofuJump3 != null) {
                    RouteJumper.jump(v.getContext(), tofuJump3);
                    tofuTrace.setPositionThi(2L);
                    tofuTrace.setJumpTrace(tofuJump3);
                    TraceReporter.INSTANCE.traceClickEvent(tofuTrace);
                }
            }
        });
        // Removes by adapter position, so the position an ad holder passes must be its current
        // adapter position.
        notifyListener = new ItemRemovedListener() {

            @Override
            public void notifyItemRemoved(int position) {
                jobAdapter.remove(position);
            }
        };
        // Ad rows (key 1) get their width in dp from screenWidthDp, which onCreate computes.
        jobAdapter.registerHolderCallBack(1, new HomeJobAdVH.AdCallback() {
            @Override
            public int getAdWidth() {
                return screenWidthDp;
            }

            @Override
            public ItemRemovedListener getNotifyListener() {
                return notifyListener;
            }
        });
        // Job rows (key 2) get fresh trace data with positions 1030/1001 for the card and
        // 1030/1003 for the sign button. Sign clicks come back to handleSignClick.
        jobAdapter.registerHolderCallBack(2, new JobHolderCallback() {
            @Override
            public TraceData getTrackData() {
                jobTrackData = new TraceData();
                //模块位置
                jobTrackData.setPositionFir(1030L);
                //入口位置
                jobTrackData.setPositionSec(1001L);
                return jobTrackData;
            }

            @Override
            public boolean isSignOpen() {
                return signOpen;
            }

            @Override
            public TraceData getSignTrackData() {
                signTrackData = new TraceData();
                //模块位置
                signTrackData.setPositionFir(1030L);
                //入口位置
                signTrackData.setPositionSec(1003L);
                return signTrackData;
            }

            @Override
            public void onSignClick(WorkEntity workEntity, CommonJobVH viewHolder) {
                handleSignClick(workEntity, viewHolder);
            }
        });
    }

    /**
     * rootView and initView are created only once. A recreated view returns the same rootView
     * without setting it up again, while the recommend-dialog check and the page id run on every
     * call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_at_home_type2, container, false);
            lifecycleHelper = new LifecycleHelper(this);

            initView(rootView);
        }
        showRecommendJobDialogIfNeeded();
        ClickTraceHook.currentPageId = 1030L;
        return rootView;
    }

    /**
     * Checks fine-location permission with request code 1001 through PermissionHelper.
     */
    private boolean isLocationPermissionGranted() {
        long locationRequestCode = 1001L;
        return PermissionHelper.INSTANCE.isPermissionGranted(activity, locationRequestCode, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Shows the stored city only when the user has changed city or fine location is granted, and
     * only if the name is not empty. Example: permission denied and no manual change shows "选择城市"
     * even when a name is stored.
     */
    private void updateCityName() {
        String cityName = DBUtil.getCityName(activity);
        if ((SPUtil.getCityChanged(activity) || isLocationPermissionGranted())
                && !TextUtils.isEmpty(cityName)) {
            selectCityText.setText(cityName);
        } else {
            selectCityText.setText("选择城市");
        }
    }

    /**
     * Called from onResume. It resumes app-bar exposure, resumes job exposure only when rows
     * exist, and reports make-money exposure only when that button is visible; home and search
     * exposure are reported every time.
     */
    private void reShow() {
        if (appBarTraceListener != null) {
            appBarTraceListener.onPageResume();
        }
        if (jobAdapter != null && jobAdapter.getDataCount() > 0) {
            jobAdapter.onPageResume();
        }
        if (makeMoneyLayout != null && makeMoneyLayout.getVisibility() == View.VISIBLE) {
            EventStatistics.statisticNewEventActionP(new TrackPositionIdEntity(1001L, 1015L), 1L, new JumpEntity());
        }
        TraceReporter.INSTANCE.traceExposureEvent(homeExposureTrace);
        TraceReporter.INSTANCE.traceExposureEvent(searchTrace);
    }

    /**
     * Hiding moves the layout right by its own width over 200ms, and showing returns it to 0 over
     * 500ms. Example: a 180px-wide layout ends at translationX 180 while the list scrolls.
     */
    private void animateMakeMoneyLayout(boolean isHide) {
        if (isHide) {
            makeMoneyLayout.animate().translationX(makeMoneyLayout.getWidth()).setDuration(200).start();
        } else {
            makeMoneyLayout.animate().translationX(0).setDuration(500).start();
        }
    }

    /**
     * While tracing is enabled, this keeps the shared scroll listener attached once; once
     * disabled, it removes it.
     */
    private void refreshScrollListener() {
        // Removing before adding ensures that repeated offset changes never register the same
        // listener twice on the RecyclerView.
        if (!scrollTraceEnabled) {
            recommendJobList.removeOnScrollListener(createScrollListener());
        } else {
            recommendJobList.removeOnScrollListener(createScrollListener());
            recommendJobList.addOnScrollListener(createScrollListener());
        }
    }

    /**
     * Runs the full reload when the base class asks for a refresh on resume. It is skipped while
     * there is no presenter.
     */
    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        if (presenter != null) {
            performAll();
        }
    }

    /**
     * On becoming visible, it runs an A/B test fetch deferred by a login event that arrived
     * without a context, and starts hint rotation; on hiding, it stops the rotation. The recommend
     * provider is told about both changes.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (needAbTest && isFragmentVisible() && presenter != null) {
                needAbTest = false;
                AbTestHelper.getAbTest(getContext());
            }
            if (searchSwitchLayout != null) {
                searchSwitchLayout.startSwitch();
            }
        } else {
            if (searchSwitchLayout != null) {
                searchSwitchLayout.cancelSwitch();
            }
        }
        if (recommendJobProvider != null) {
            recommendJobProvider.onPageVisibleChanged(visible);
        }
    }

    /**
     * Stops the spinner only if it is running.
     */
    @Override
    public void refreshComplete() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * A pull-to-refresh gesture reloads the whole page from page 1.
     */
    @Override
    public void onRefresh() {
        if (presenter != null) {
            performAll();
        }
    }

    @Override
    public void showEmptyJobList() {
        showEmpty();
    }

    /**
     * First page: replaces the rows. Example: after performAll, pageIndex is 1; if this page
     * reports more data, pageIndex becomes 2 for the next loadMore; if noMore is true, it stays at
     * 1 and load-more ends.
     */
    @Override
    public void showJobList(@NonNull List<WorkEntity> list, LocationResources locationResources, boolean noMore) {
        recommendJobList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        jobListHelper.setDatas(list, locationResources);
        if (noMore) {
            jobAdapter.loadMoreEnd();
        } else {
            jobAdapter.loadMoreComplete();
            pageIndex += 1;
        }
    }

    /**
     * Second step of the popup chain. If config 56 is hidden, it goes straight to the daily
     * activity check; otherwise it asks for cash-subsidy info, which comes back through
     * onGetCashSubsidyInfoSuccess or onGetCashSubsidyInfoFailed. A null context also takes the
     * subsidy path.
     */
    private void loadCashSubsidyOrPopup() {

        if (getContext() != null && JobsConfigUtil.isHidden(getContext(), 56)) {
            checkDailyActivityPopup();
        } else {
            presenter.getCashSubsidyInfo();
        }
    }

    private boolean isAdClickExpired() {
        long date = PreferenceManager.getDefaultSharedPreferences(activity).getLong("last_ad_click_time", -1L);
        Date current = new Date();
        Date last = new Date(date);
        return !(current.getYear() == last.getYear() && current.getMonth() == last.getMonth() && current.getDate() == last.getDate());
    }

    /**
     * Compares the stored date with today, both formatted as yyyy-MM-dd. If they match, the
     * activity popup is skipped and the chain moves on to recommended jobs; otherwise the
     * presenter's answer arrives in showActivityPop.
     */
    private void checkDailyActivityPopup() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = simpleDateFormat.format(date);
        String currentDate = SPUtil.getStringPopupValue(activity, activityDialogTimeKey, null);
        if (currentDate != null && currentDate.equals(todayDate)) {
            triggerRecommendJob();
        } else {
            presenter.getActivityPopStatus();
        }
    }

    /**
     * Performs the same date check and is reached from the cash-subsidy callbacks. showActivityPop
     * writes the date, so the popup appears at most once per calendar day.
     */
    public void checkActivityPopupWindow() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = simpleDateFormat.format(date);
        String currentDate = SPUtil.getStringPopupValue(activity, activityDialogTimeKey, null);
        if (currentDate != null && currentDate.equals(todayDate)) {
            triggerRecommendJob();
        } else {
            presenter.getActivityPopStatus();
        }
    }

    /**
     * Builds the welfare popup once and reuses it. On commit, a logged-out user goes to login and
     * a logged-in user goes to the main fragment at the sign-in tab; each lambda returns null to
     * meet the callback's return type.
     */
    private void showNewerWelfareTips(String welfare) {
        if (newerWelfareTipsPop == null) {
            newerWelfareTipsPop = new NewerWelfareTipsPop(getContext());
            newerWelfareTipsPop.setCommitClick(() -> {
                if (LoginStateUtil.isLogout(getContext())) {
                    ArouterNavigator.newInstance("/login/login")
                            .withBoolean("fromNewerWelfareTipsPop", true)
                            .navigation();
                } else {
                    ArouterNavigator.newInstance("/main/mainfragment")
                            .withString("tabIndex", String.valueOf(SPUtil.getSignInTabIndex(getContext())))
                            .navigation();
                }

                return null;
            });
            newerWelfareTipsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Resets the flag that onIsNewer set to true just before showing this popup.
                    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
                }
            });
        }

        newerWelfareTipsPop.render(welfare);
        // The popup is queued only while the host activity is alive. PopupQueueManager then shows
        // queued popups in turn instead of all at once.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            PopupQueueItem activityItem = new PopupQueueItem(newerWelfareTipsPop, rootView);
            PopupQueueManager.getInstance(getActivity()).pushToQueue(activityItem);
        }
    }


    /**
     * Remembers the tapped card so onSignSuccess can update it later. A logged-in user gets a
     * detail request for that job with request code 230.
     */
    private void handleSignClick(WorkEntity workEntity, CommonJobVH viewHolder) {
        signWorkEntity = workEntity;
        signJobViewHolder = viewHolder;

        if (LoginStateUtil.isLogout(getContext())) {
            ArouterNavigator.newInstance("/login/login").navigation();
        } else {
            presenter.getBossAccountIdId(String.valueOf(workEntity.getPartJobId()), 230);
        }
    }

    /**
     * Appends a later page. pageIndex moves the same way as in showJobList.
     */
    @Override
    public void showMoreJobList(@NonNull List<WorkEntity> list, boolean noMore) {
        jobListHelper.addDatas(list);
        if (noMore) {
            jobAdapter.loadMoreEnd();
        } else {
            jobAdapter.loadMoreComplete();
            pageIndex += 1;
        }
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its layout space while the empty
     * view shows the empty logo.
     */
    @Override
    public void showEmpty() {
        recommendJobList.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImage(R.drawable.empty_logo);
    }

    /**
     * 每日定时展示活动弹窗
     *
     * @param activityPops 弹窗信息
     */
    @Override
    public void showActivityPop(List<JumpEntity> activityPops) {
        if (!CollectionUtil.isEmpty(activityPops)) {
            JumpEntity jumpEntity = activityPops.get(0);
            if (refreshLayout == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (!StringUtil.isEmpty(jumpEntity.image)) {
                // The popup and the stored date both wait until the image has been preloaded.
                // Today's date is written only after the popup has actually been shown.
                ImageLoaderHolder.getLoader().preLoadImage(activity, jumpEntity.image, new ImageLoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        ActivityPopup activityPopup = new ActivityPopup(activity, jumpEntity);
                        activityPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);

                        Date date = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String todayDate = simpleDateFormat.format(date);
                        SPUtil.setStringPopupValue(activity, activityDialogTimeKey, todayDate);
                    }
                });
            } else {
                triggerRecommendJob();
            }
        } else {
            triggerRecommendJob();
        }
    }

    /**
     * 现金补贴弹窗
     */
    @Override
    public void onGetCashSubsidyInfoSuccess(CashSubsidyInfoEntity cashSubsidyInfoBean) {

        if (cashSubsidyInfoBean != null && cashSubsidyInfoBean.showAct) {
            if (refreshLayout == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Posted as sticky, so subscribers that register later still receive this latest
            // subsidy info.
            AppEventBus.getInstance().postSticky(cashSubsidyInfoBean);
            //当天第一次需要弹窗
            if (!SPUtil.getTodayHasShowSubsidyDialog(getContext()) && !StringUtil.isEmpty(cashSubsidyInfoBean.popUpImg)) {
                ImageLoaderHolder.getLoader().preLoadImage(activity, cashSubsidyInfoBean.popUpImg, new ImageLoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        SubsidyPopup subsidyPopup = new SubsidyPopup(activity, cashSubsidyInfoBean.popUpImg);
                        PopupQueueItem subsidyItem = new PopupQueueItem(subsidyPopup, rootView, Gravity.TOP);
                        // requireNonNull throws if the fragment has lost its activity by the time
                        // the image finishes loading. Today's date is marked only after the popup
                        // has been queued.
                        PopupQueueManager.getInstance(Objects.requireNonNull(getActivity())).pushToQueue(subsidyItem);
                        SPUtil.setTodayHasShowSubsidyDialog(activity);
                    }
                });
            } else {
                checkActivityPopupWindow();
            }

        } else {
            checkActivityPopupWindow();
        }

    }

    /**
     * Last step of the popup chain. The presenter's answer arrives in showRecommendJob.
     */
    private void triggerRecommendJob() {
        presenter.performRecommendJob();
    }

    /**
     * A failed subsidy request still moves the chain on to the activity popup check.
     */
    @Override
    public void onGetCashSubsidyInfoFailed() {
        checkActivityPopupWindow();
    }

    /**
     * With showWeb, it opens the shared web page at GAME_CENTER_URL. Otherwise the presenter
     * fetches the URL.
     */
    public void showAd(boolean showWeb) {
        if (showWeb) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", ApiParamConstants.GAME_CENTER_URL).navigation();
        } else {
            presenter.getTuiaGameCenterUrl();
        }
    }

    /**
     * Reuses one pay popup. Nothing is shown when the job has no fee info. The response and job id
     * are stored for the success dialog, and a null rush price is passed as an empty string.
     */
    @Override
    public void showPayDialog(WorkDetailEntity workDetailEntity, String jobApplyId, ApplyResponseEntity applyResponseEntity) {
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(activity, activity.getWindow());
        }
        DetailFeeEntity jobFeeVO = workDetailEntity.jobFeeVO;
        if (jobFeeVO != null) {
            applyResponse = applyResponseEntity;
            partJobId = workDetailEntity.getPartJobId();
            payPopupWindow.setData(jobFeeVO.getFeeRushPrice() == null ? "" : jobFeeVO.getFeeRushPrice(), jobApplyId, payCallback, 1001L);
            payPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Built on the first pay success and reused after that.
     */
    AlertDialog paySuccessDialog;

    /**
     * A dialog that cannot be cancelled. Close reports click 1106; contact closes it, passes the
     * stored applyResponse and partJobId to jumpToSuccess, and reports click 1103. Exposure 1104
     * is reported on every show.
     */
    private void showPaySuccessDialog() {
        if (paySuccessDialog == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            TextView ifClose = contentView.findViewById(R.id.ifClose);
            TextView tv_contact = contentView.findViewById(R.id.tv_contact);
            ifClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    TraceReporter.INSTANCE.traceClickEvent(new TraceData(1001L, 1106L, 1L));
                    paySuccessDialog.dismiss();
                }
            });
            tv_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    paySuccessDialog.dismiss();
                    presenter.jumpToSuccess(applyResponse,partJobId);
                    TraceReporter.INSTANCE.traceClickEvent(new TraceData(1001L, 1103L, 1L));
                }
            });
            paySuccessDialog = new MyDailogBuilder(getContext())
                    .setCustomView(contentView)
                    .setWidth(0.83f)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            paySuccessDialog.show();
        }
        TraceReporter.INSTANCE.traceExposureEvent(new TraceData(1001L, 1104L, 1L));

    }

    /**
     * Queues the popup only when it is not already showing, the list is non-null and the activity
     * is alive. The "shown" preference is set in every case, even when nothing was queued.
     */
    @Override
    public void showRecommendJob(List<WorkEntity> list) {
        if (!recommendTaskPopup.isShowing() && list != null) {
            recommendTaskPopup.updateContent();
            recommendTaskPopup.updateList(list);
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                PopupQueueItem recommendItem = new PopupQueueItem(recommendTaskPopup, rootView);
                PopupQueueManager.getInstance(getActivity()).pushToQueue(recommendItem);
            }
        }
        SPUtil.setRecommendJobShowed(getContext(), true);
    }

    /**
     * Set per slot by showRes and null until an entry with an image fills that slot. The click
     * handlers and exposure reporting both read them.
     */
    private JumpEntity tofuJump1, tofuJump2, tofuJump3;

    /**
     * Fills the category row, tofu slots and floating banner from one presenter response, then
     * arms one-shot exposure skips and re-checks exposure 200ms later.
     */
    @Override
    public void showRes(List<JumpEntity> tofuItems, List<JumpEntity> categoryItems, JumpEntity bannerEntity) {
        if (showCategory && !CollectionUtil.isEmpty(categoryItems)) {
            categoryJumps.clear();
            categoryJumps.addAll(categoryItems);
            // subList keeps the first five. Example: seven categories show items 0 to 4, and
            // getItemCount reports 5.
            if (categoryJumps.size() > 5) {
                categoryJumps = categoryJumps.subList(0, 5);
            }
            categoryAdapter.setDatas(categoryJumps);
            categoryList.setVisibility(View.VISIBLE);
            appBarTraceListener.registerView(R.id.rvCategory, categoryList);
        } else {
            categoryList.setVisibility(View.GONE);
        }
        // The tofu block needs at least three entries. Index i fills slot i+1 for i = 0, 1 and 2
        // only when that entry has an image, so an entry without an image leaves that slot's
        // earlier jump and picture in place.
        if (showTofuAds && !CollectionUtil.isEmpty(tofuItems) && tofuItems.size() >= 3) {
            JumpEntity jumpEntity;
            for (int i = 0, size = tofuItems.size(); i < size; i++) {
                jumpEntity = tofuItems.get(i);
                if (!TextUtils.isEmpty(jumpEntity.image)) {
                    if (i == 0) {
                        tofuJump1 = jumpEntity;
                        ImageLoaderHolder.getLoader().displayRoundCornersImage(tofuImage1, jumpEntity.image, DensityUtils.dp2px(activity, 8), 0);
                    } else if (i == 1) {
                        tofuJump2 = jumpEntity;
                        ImageLoaderHolder.getLoader().displayRoundCornersImage(tofuImage2, jumpEntity.image, DensityUtils.dp2px(activity, 8), 0);
                    } else if (i == 2) {
                        tofuJump3 = jumpEntity;
                        ImageLoaderHolder.getLoader().displayRoundCornersImage(tofuImage3, jumpEntity.image, DensityUtils.dp2px(activity, 8), 0);
                        // Stops once the third slot has been filled. If the third entry has no
                        // image, the loop visits the remaining entries without changing anything.
                        break;
                    }
                }
            }
            tofuLayout.setVisibility(View.VISIBLE);
            appBarTraceListener.registerView(R.id.iv_tofu_1, tofuImage1);
            appBarTraceListener.registerView(R.id.iv_tofu_2, tofuImage2);
            appBarTraceListener.registerView(R.id.iv_tofu_3, tofuImage3);
        } else {
            tofuLayout.setVisibility(View.GONE);
        }
        // These flags suppress the first exposure report for the category row and each tofu slot
        // after new data arrives.
        skipCategoryResume = true;
        tofuImage1Pending = true;
        tofuImage2Pending = true;
        tofuImage3Pending = true;
        // Re-runs the listener's exposure check after a short delay, once the new data has been
        // bound to the views.
        UiDelayUtil.INSTANCE.uiDelay(200L, () -> appBarTraceListener.onPageResume());
        bannerJump = bannerEntity;
        floatingAdButton.setVisibility(showFloatingAd && bannerEntity != null ? View.VISIBLE : View.INVISIBLE);
        if (bannerEntity != null) {
            TraceReporter.INSTANCE.traceExposureEvent(recommendTrace);
            ImageLoaderHolder.getLoader().displayImage(floatingAdButton, bannerEntity.image);
        }
    }

    /**
     * Banner jump used by the floating button. It is replaced by every showRes call, including
     * with null.
     */
    private JumpEntity bannerJump;

    /**
     * Sets the hint text color first, then hands over the rotating search hints.
     */
    @Override
    public void setSearches(List<HintDefaultEntity> list) {
        searchSwitchLayout.setTextColors(ContextCompat.getColor(activity, R.color.c_808999));
        searchSwitchLayout.setSearches(list);
    }

    /**
     * For a newcomer, the tip text shows the target money. The welfare popup appears only once
     * ever, tracked by the NEWER_WELFARE_DIALOG_TIME preference, and only when config 128 is on.
     * When it does appear, the chain does not continue to the subsidy step.
     */
    @Override
    public void onIsNewer(NewComer newComer) {
        if (newComer != null && newComer.isNewComer()) {
            makeMoneyText.setText(getResources().getString(R.string.home_make_money_tips, newComer.getTargetMoney()));

            if (!SPUtil.getBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", false) && JobsConfigUtil.isShow(getContext(), 128)) {
                RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(true);
                showNewerWelfareTips(newComer.getSignMoney());
                SPUtil.setBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", true);
            } else {
                loadCashSubsidyOrPopup();
            }
        } else {
            // Anyone who is not a newcomer goes straight on with the popup chain, and the button
            // gets the generic text.
            loadCashSubsidyOrPopup();
            makeMoneyText.setText(getResources().getString(R.string.home_make_money));
        }
    }

    /**
     * Reuses one protocol popup and replaces its submit listener on each call. The protocol entity
     * and confirm info are passed only when non-null, and the progress indicator is hidden once
     * the popup is shown.
     */
    public void showJobInfoDialog(PhoneProtocolPopupWindow.OnSubmitClickListener listener, SignInProtocolEntity entity, ConfirmPopInfo content, String id) {
        if (protocolPopup == null) {
            protocolPopup = new PhoneProtocolPopupWindow(getContext());
        }
        protocolPopup.setOnSubmitClick(listener);
        if (entity != null) {
            protocolPopup.setProtocolEntity(entity);
        }
        if (content != null) {
            protocolPopup.setConfirmPopInfo(content);
        }
        protocolPopup.setPartJobId(id);
        protocolPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        hideProgress();
    }

    /**
     * Map keyed by template id string. It is requested in performAll only when signOpen is true,
     * and it is read by showConfirmPop and onSignInProtocol.
     */
    @Override
    public void confirmPopInfoBack(Map<String, ConfirmPopInfo> map) {
        confirmPopInfoMap = map;
    }


    /**
     * Acts only for request code 230 with a stored card. It sets the entity's local signed flag
     * and lets the holder redraw its button; other codes change nothing here.
     */
    @Override
    public void onSignSuccess(int requestCode) {
        if (230 == requestCode && signWorkEntity != null && signJobViewHolder != null) {
            signWorkEntity.client_local_jobSigned = true;

            signJobViewHolder.setupBtState(signWorkEntity);
        }
    }

    /**
     * Full reload: resets paging to page 1, requests home data, refreshes the confirm-popup map
     * when sign-up is on, and redraws the city label.
     */
    @Override
    public void performAll() {
        pageIndex = 1;
        presenter.performHomeInfo();
        if (signOpen) {
            presenter.getConfirmPopInfo();
        }
        updateCityName();
    }

    /**
     * The most recent detail that has passed the virtual-work and location checks. The distance
     * observer and PartJobEvent matching both read this field.
     */
    private WorkDistanceRouteViewModel workDistanceRouteViewModel;
    private WorkDetailEntity workDetailEntity;
    private JobApplyViewModel jobApplyViewModel;
    /**
     * Set when a login event arrives without a context. onVisibilityChanged then runs the deferred
     * A/B test fetch.
     */
    private boolean needAbTest;

    /**
     * Runs the virtual-work check, then the location check. Each cancel path hides the progress
     * indicator. After both pass, a new-apply switch starts JobApplyManager; otherwise code 230
     * goes to the protocol or confirm popup, and any other code goes straight to apply validation.
     */
    @Override
    public void workDetailDataBack(WorkDetailEntity workDetailEntity, ApplySwitchEntity applySwitch, int requestCode) {
        // 虚拟兼职
        VirtualWorkHandler.INSTANCE.handleVirtualWork(activity, workDetailEntity, () -> {
            // 定位检测
            LocationCheckHelper.checkLocation(activity, workDetailEntity, () -> {
                this.workDetailEntity = workDetailEntity;
                if (applySwitch.newApply()) {
                    //新申请
                    jobApplyViewModel = getCommonViewModel(JobApplyViewModel.class);
                    jobApplyViewModel.setWorkDetail(workDetailEntity);
                    jobApplyViewModel.setApplySwitch(applySwitch);
                    // Clears observers left on the shared view model by an earlier apply before a
                    // new manager attaches its own.
                    jobApplyViewModel.removeObservers(getViewLifecycleOwner());

                    //距离重新设置
                    setupWorkDistance(workDetailEntity);

                    // setupWorkDistance runs before the manager is built, because the distance
                    // observer writes into jobApplyViewModel's route LiveData.
                    jobApplyManager = new JobApplyManager(activity, jobApplyViewModel, getViewLifecycleOwner(), 1001L);
                    jobApplyManager.apply();
                    return null;
                }

                if (230 == requestCode) {
                    if (workDetailEntity.getCompany() != null) {
                        presenter.getSignInProtocol(workDetailEntity, requestCode);
                    } else {
                        showConfirmPop(workDetailEntity, requestCode);
                    }
                } else {
                    presenter.getApplyValidateState(requestCode, workDetailEntity);
                }

                return null;
            }, () -> {
                hideProgress();
                return null;
            });

            return null;
        }, () -> {
            hideProgress();
            return null;
        });
    }

    /**
     * With no template or no loaded map, it validates directly. Otherwise it looks up the
     * template's confirm info and shows the popup only when shouldShowConfirmSign allows it and
     * info exists; validation then waits for the popup's submit.
     */
    @Override
    public void showConfirmPop(WorkDetailEntity workDetailEntity, int requestCode) {
        if (workDetailEntity.getTemplate() == null || TextUtils.isEmpty(String.valueOf(workDetailEntity.getTemplate().getTemplateId()))) {//无默认
            presenter.getApplyValidateState(requestCode, workDetailEntity);
            return;
        }

        if (confirmPopInfoMap != null) {
            confirmPopInfo = confirmPopInfoMap.get(String.valueOf(workDetailEntity.getTemplate().getTemplateId()));
        } else {
            presenter.getApplyValidateState(requestCode, workDetailEntity);
            return;
        }
        // 判断当面模板是否需要展示
        if (shouldShowConfirmSign(workDetailEntity, String.valueOf(workDetailEntity.getTemplate().getTemplateId())) && confirmPopInfo != null) {
            showJobInfoDialog(value -> {
                protocolPopup.dismiss();
                presenter.getApplyValidateState(requestCode, workDetailEntity);
            }, null, confirmPopInfo, String.valueOf(workDetailEntity.getPartJobId()));
        } else {
            presenter.getApplyValidateState(requestCode, workDetailEntity);
        }
    }

    /**
     * Shared result of the last template lookup. Both showConfirmPop and onSignInProtocol
     * overwrite it before use.
     */
    private ConfirmPopInfo confirmPopInfo;
    private Map<String, ConfirmPopInfo> confirmPopInfoMap;

    /**
     * Result 2 shows the protocol popup. confirmPopInfo is reset first so that info from a
     * previous job is never reused, and submit validates the apply and saves the protocol id. Any
     * other result, or a null protocol, falls through to showConfirmPop.
     */
    @Override
    public void onSignInProtocol(SignInProtocolEntity protocolInfoBean, WorkDetailEntity workDetailEntity, int requestCode) {
        if (protocolInfoBean != null && protocolInfoBean.getResult() == 2) {
            confirmPopInfo = null;
            if (workDetailEntity.getTemplate() != null && !TextUtils.isEmpty(String.valueOf(workDetailEntity.getTemplate().getTemplateId()))) {
                if (confirmPopInfoMap != null) {
                    confirmPopInfo = confirmPopInfoMap.get(String.valueOf(workDetailEntity.getTemplate().getTemplateId()));
                }
            }
            showJobInfoDialog(value -> {
                protocolPopup.dismiss();
                presenter.getApplyValidateState(requestCode, workDetailEntity);
                presenter.saveUserProtocol(protocolInfoBean.getId());
            }, protocolInfoBean, confirmPopInfo, String.valueOf(workDetailEntity.getPartJobId()));
        } else {
            showConfirmPop(workDetailEntity, requestCode);
        }
    }

    /**
     * 判断招募模板
     */
    private boolean shouldShowConfirmSign(WorkDetailEntity workDetailEntity, String templateId) {
        boolean shouldShow = true;
        if (confirmSignPop == null) {
            //配置无
            shouldShow = !(workDetailEntity.isEducation() || workDetailEntity.isAppPlay());
        } else if (confirmSignPop.contains(templateId)) {
            //配置有
            shouldShow = false;
        } else {
            shouldShow = true;
        }
        return shouldShow;
    }

    /**
     * Passed to the pay popup in showPayDialog, which creates payPopupWindow before registering
     * this callback. Cancel and failure report 1101 or 1102, with third position 1 when the state
     * equals getALIPAY() and 2 otherwise.
     */
    private PayCallback payCallback= new PayCallback() {
        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            TraceData traceData;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                traceData= new TraceData(1001L, 1101L, 1L);
            }else {
                traceData= new TraceData(1001L, 1101L, 2L);
            }
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }

        @Override
        public void onPayFailure(String errorMessage, String errorCode) {
            ToastUtil.showShortStr("支付失败");
            TraceData traceData;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                traceData= new TraceData(1001L, 1102L, 1L);
            }else {
                traceData= new TraceData(1001L, 1102L, 2L);
            }
            HashMap<String,Object> map=new HashMap<>();
            map.put("code",errorCode);
            // The error code travels as JSON in remark. Example: errorCode "E1" gives
            // {"code":"E1"}.
            traceData.remark= JSON.toJSONString(map);
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }

        @Override
        public void onPaySuccess() {
            // On success, the pay popup closes first and then the success dialog appears.
            if (payPopupWindow != null) {
                payPopupWindow.dismiss();
            }
            showPaySuccessDialog();
        }

        @Override
        public void onPayWaiting() {

        }
    };

    /**
     * Reads every config flag once before onCreateView, so initView and showRes see fixed values.
     * screenWidthDp is the screen width converted to dp; for example, 1080px at density 3 gives
     * 360.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        showCategory = !JobsConfigUtil.isHidden(getContext(), 52);
        showTofuAds = !JobsConfigUtil.isHidden(getContext(), 53);
        // 首页是否打开签到
        signOpen = !JobsConfigUtil.isHidden(getContext(), 63);
        showFloatingAd = !JobsConfigUtil.isHiddenAd(getContext(), 31);

        if (signOpen) {
            confirmSignPop = JobsConfigUtil.getConfirmSignPop(getContext());
        }
        screenWidthDp = DensityUtils.px2dp(activity, DensityUtils.getScreenWidth(activity));
    }

    /**
     * Fetched lazily by showRecommendJobDialogIfNeeded and left null when the dialog has already
     * shown today. Scroll tracing and visibility changes go to it only when it is set.
     */
    private IRecommendJobProvider recommendJobProvider;

    /**
     * Fetches the provider through ARouter only when the dialog has not shown today and no
     * provider exists yet, then initialises it with this fragment's child fragment manager and
     * track positions 1009/1010.
     */
    private void showRecommendJobDialogIfNeeded() {
        if (!SPUtil.isShowRecommendJobDialogToday(getContext()) && recommendJobProvider == null) {
            recommendJobProvider = (IRecommendJobProvider) ARouter.getInstance().build("/job/recommend_job_dialog").navigation();
            if (recommendJobProvider != null) {
                recommendJobProvider.initDialog(getActivity(), this, getChildFragmentManager());
                recommendJobProvider.setTrackPosition(1009L, 1010L);
            }
        }
    }

    /**
     * Screen width in dp, computed in onCreate and handed to ad holders as their width.
     */
    private int screenWidthDp;


    /**
     * Subscribes only when there is no live subscription, so repeated initView calls never stack
     * handlers. toObservable receives this fragment along with the two event types to listen for.
     */
    private void subscribeEvents() {
        if (subscription == null || subscription.isDisposed()) {
            subscription = AppEventBus.getInstance().toObservable(this, LoginEvent.class, PartJobEvent.class)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object event) throws Exception {
                            // A login with no context defers the A/B fetch until
                            // onVisibilityChanged; with a context, it runs now. A PartJobEvent for
                            // the stored detail's job id marks the card as signed with code 230.
                            if (event instanceof LoginEvent) {
                                if (getContext() == null) {
                                    needAbTest = true;
                                } else {
                                    needAbTest = false;
                                    AbTestHelper.getAbTest(getContext());
                                }
                            } else if (workDetailEntity != null) {
                                if (event instanceof PartJobEvent) {
                                    if (workDetailEntity.getPartJobId() == ((PartJobEvent) event).partJobId) {
                                        onSignSuccess(230);
                                    }
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Creates the route view model and its observer only once. When a route arrives, an empty
     * distance text on the stored detail is filled in, and the formatted route is pushed into
     * jobApplyViewModel.
     */
    private void setupWorkDistance(WorkDetailEntity workDetail) {
        if (workDistanceRouteViewModel == null) {
            workDistanceRouteViewModel = getCommonViewModel(WorkDistanceRouteViewModel.class);
            workDistanceRouteViewModel.getRouteLiveData().observe(getViewLifecycleOwner(), routeLineInfoEntity -> {
                if (workDistanceRouteViewModel.getDistanceStr() != null && workDetailEntity.getDistance() != null) {
                    if (TextUtils.isEmpty(workDetailEntity.getDistance().getDistance())) {
                        workDetailEntity.getDistance().setDistance(workDistanceRouteViewModel.getDistanceStr());
                    }
                }
                jobApplyViewModel.getRouterInfoLD().setValue(routeLineInfoEntity.getDefaultDistanceFormat());
            });
        }
        // No route lookup happens for distance type 3, when location is unavailable, or when
        // either coordinate is exactly 0. In those cases, the route text is set to an empty
        // string.
        if (workDetail.getDistance().getType() == 3
                || !AppUtil.isLocationAble(getContext())      //兼容无法定位用户
                || workDetail.getLatitude() == 0d
                || workDetail.getLongitude() == 0d) {
            jobApplyViewModel.getRouterInfoLD().setValue("");

        } else {
            workDistanceRouteViewModel.initWorkDistanceRote(workDetail.getLatitude(), workDetail.getLongitude());
        }
    }

    /**
     * Every resume re-reports exposure through reShow.
     */
    @Override
    public void onResume() {
        super.onResume();
        reShow();
    }

    /**
     * Disposes the event subscription, releases lifecycleHelper and dismisses the recommend popup
     * so none of them outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.destroy();
        }
        if (recommendTaskPopup != null) {
            recommendTaskPopup.dismiss();
        }
    }

    /**
     * Result code 103 with data marks the card as signed and opens the pay dialog using the
     * returned detail, apply id and response. City result 1010 with RESULT_OK reloads the page;
     * codes 210, 220 and 230 with result 102 call onSignSuccess, which acts only for 230.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 103) {
            if (data != null) {
                WorkDetailEntity workDetailEntity = (WorkDetailEntity) data.getSerializableExtra("detail");
                String jobApplyId = data.getStringExtra("jobApplyId");
                applyResponse= (ApplyResponseEntity) data.getSerializableExtra("applyResponse");
                onSignSuccess(requestCode);
                showPayDialog(workDetailEntity,jobApplyId,applyResponse);
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            //城市切换，更新数据
            performAll();
        } else if (requestCode == 210 && resultCode == 102) {
            onSignSuccess(requestCode);
        } else if (requestCode == 220 && resultCode == 102) {
            onSignSuccess(requestCode);
        } else if (requestCode == 230 && resultCode == 102) {
            onSignSuccess(requestCode);
        }
    }

}
