/*
 * Runs a home page for job seekers: a search bar, a city picker, a row of four resource blocks, a
 * floating ad, a vertical list of label tabs and a paged job feed, plus a chain of startup popups
 * and the sign-up, apply and pay flow for feed items. Data arrives through presenter callbacks
 * such as showTab, showJob, showRes and onIsNewer, and the fragment keeps the shared paging state
 * (currentTab, tabIndex, pageNo, callbackToken) that loadJobs sends back to the presenter. The
 * popup chain starts in initView with getIsNewer and runs onIsNewer, then checkSubsidyOrActivity,
 * then the subsidy or activity popup, then requestRecommendJob, stopping early whenever a popup is
 * shown. Sign-up state lives in signingWork and signingHolder, and onSignSuccess marks that item
 * signed.
 */
package com.obdatix.customer.jobs.job.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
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
import com.obdatix.common.entity.ModuleData;
import com.obdatix.common.entity.ModuleEntry;
import com.obdatix.common.entity.RouteLineInfoEntity;
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.common.view.SlideSwipeRefreshLayout;
import com.obdatix.common.view.component.TransformerBlockContainer;
import com.obdatix.common.view.component.TransformerBlockView;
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
import com.obdatix.customer.jobs.job.viewholder.HomeLabelTabVH;
import com.obdatix.customer.jobs.job.viewholder.NewResVHType2;
import com.obdatix.customer.jobs.job.vm.JobApplyViewModel;
import com.obdatix.customer.jobs.job.vm.WorkDistanceRouteViewModel;
import com.obdatix.lib.base.mvp.AbsFragment;
import com.obdatix.mobile.platform.api.provider.IRecommendJobProvider;
import com.obdatix.mobile.qtsui.layout.QtsEmptyView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import com.app.events.common.LoginEvent;
import app.core.common.config.JobsConfigUtil;
import app.base.common.route.city.CitySelectRouter;
import app.base.common.trace.report.TraceReporter;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.LocationCheckHelper;
import app.work.apply.LoginStateUtil;
import app.work.apply.PermissionHelper;
import app.work.apply.StatusBarUtils;
import app.work.apply.StringUtil;
import app.work.apply.ToastUtil;
import app.work.apply.UiDelayUtil;
import shared.app.common.view.transformer.TransformerBlockAdapter;
import app.base.jobs.data.abtest.AbTestHelper;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import core.app.jobs.job.list.adapter.JobDataAdapter;
import app.client.jobs.home.job.listener.ItemRemovedListener;
import app.client.jobs.home.job.listener.JobHolderCallback;
import app.client.customer.jobs.job.contract.JobContract;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.base.jobs.home.job.popup.ActivityPopup;
import app.base.jobs.home.job.popup.SubsidyPopup;
import jobs.apply.presenter.ApplyPresenter;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import app.client.pay.PayCallback;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoadCallback;
import app.base.image.ImageLoaderHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the job contract's view callbacks so the presenter can push results in, acts as the
 * pull-to-refresh listener, and receives visibility changes from its host.
 */
public class AtHomeJobFragmentType8 extends AbsFragment<JobContract.JobContractPresenter>
        implements JobContract.JobContractView, SwipeRefreshLayout.OnRefreshListener, FragmentVisibilityCallback {
    /**
     * Preferences key whose stored value is the yyyy-MM-dd string of the day the activity popup
     * was last shown; the popup step is skipped when that string equals today's.
     */
    public static String ACTIVITY_DIALOG_TIME_KEY = "activityDialogTime";
    private View rootView;
    private Activity activity;
    private SlideSwipeRefreshLayout refreshLayout;
    private SearchSwitchLayout searchSwitchLayout;
    private ImageView floatingAdButton;

    private QtsEmptyView emptyView;
    private CommonSimpleAdapter<JumpEntity> resAdapter;
    private List<JumpEntity> resList = new ArrayList<>();
    /**
     * Trace for the floating ad, reported as an exposure in showRes and as a click when the ad
     * button is tapped.
     */
    private TraceData resTrace = new TraceData(1001, 1008, 1);
    private JumpEntity floatingAdEntry;

    /**
     * Read once in onCreate from config key 52; when false, showRes keeps the four-block
     * transformer row hidden.
     */
    private boolean transformerEnabled;

    private TransformerBlockContainer transformerBlockContainer;
    /**
     * Width in pixels of one transformer block, set in initView as (screen width − 56dp) / 4. On a
     * 1080 px screen at density 3, 56dp is 168 px, so (1080 − 168) / 4 = 228 px.
     */
    private int itemWidth;

    /**
     * Wraps jobAdapter; showJob uses setDatas for the first page and addDatas for later pages.
     */
    private JobDataAdapter jobDataHelper;
    private CommonMuliteAdapter jobAdapter;
    private View searchView;
    /**
     * Tab list (rv_tab) of label tabs; the job feed itself is jobRecyclerView (rv_job).
     */
    private RecyclerView jobList;
    private RecyclerView jobRecyclerView;

    private RecyclerView.OnScrollListener scrollListener;
    private AppBarLayout appBarLayout;

    /**
     * Last app bar offset handled by the offset listener. It starts at -1 so the first callback
     * with any other offset is processed.
     */
    private int appBarOffset = -1;

    private LinearLayout cityLayout;
    private TextView cityText;

    /**
     * Item padding for job holders, converted from dp in initView and applied in the holder
     * callback's itemView.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;

    /**
     * Handed to ad holders through the type-0 holder callback so an ad item can take itself out of
     * jobAdapter by position.
     */
    private ItemRemovedListener itemRemovedListener;
    private boolean adEnabled;
    /**
     * Ad image width in dp: screen width in dp × 59 / 75 with integer division. A 360dp screen
     * gives 21240 / 75 = 283.
     */
    private int imageBaseWidth;


    /**
     * Config key 63, read in onCreate. It gates loading of the confirm-popup config, the
     * per-template confirm info in performAll, and what job holders report through isSignOpen.
     */
    private boolean signOpen;
    /**
     * Position of the selected tab. It is sent with every job request and echoed back to showJob,
     * which drops responses for any other index. It also offsets trace positions.
     */
    private int tabIndex;

    private AppBarTraceListener appBarTraceListener;

    private CommonSimpleAdapter<TabItemConfig> tabAdapter;

    /**
     * Stays null until showTab runs. loadJobs and both remark builders dereference it, so they
     * must not run before the first tab list arrives.
     */
    private TabItemConfig currentTab;

    private TextView titleView;

    /**
     * Next 1-based page to request. It is reset to 1 on every tab change and advanced in showJob
     * only when the response says more pages exist.
     */
    private int pageNo = 1;

    /**
     * Shows the cash subsidy popup at most once a day. If the activity is alive and the subsidy is
     * active, the info is posted as a sticky event. If the popup has not been shown today and has
     * an image, the image is preloaded and the popup shown once it is ready; otherwise the chain
     * moves on to the activity popup. When the subsidy is active but the activity is finishing,
     * nothing further happens.
     */
    @Override
    public void onGetCashSubsidyInfoSuccess(@Nullable CashSubsidyInfoEntity cashSubsidyInfo) {
        if (cashSubsidyInfo != null && cashSubsidyInfo.showAct) {
            if (refreshLayout != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                AppEventBus.getInstance().postSticky(cashSubsidyInfo);
                if (!SPUtil.getTodayHasShowSubsidyDialog(getContext()) && !StringUtil.isEmpty(cashSubsidyInfo.popUpImg)) {
                    ImageLoaderHolder.getLoader().preLoadImage(activity, cashSubsidyInfo.popUpImg, new ImageLoadCallback() {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            SubsidyPopup subsidyPopup = new SubsidyPopup(activity, cashSubsidyInfo.popUpImg);
                            subsidyPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
                            // The daily flag is written only after the image has loaded and the
                            // popup is up. If the image never loads, the flag stays unset and a
                            // later run can try again.
                            SPUtil.setTodayHasShowSubsidyDialog(activity);
                        }
                    });
                } else {
                    checkActivityPopupWindow();
                }
            }
        } else {
            // Covers a null result or a subsidy with showAct false: the chain skips straight to
            // the activity popup step.
            checkActivityPopupWindow();
        }
    }

    @Override
    public void onGetCashSubsidyInfoFailed() {
        // A failed subsidy request still moves the chain on, so the activity popup and
        // recommend-job steps can run.
        checkActivityPopupWindow();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does nothing if the presenter is not yet attached.
        if (presenter != null) {
            performAll();
        }
    }

    /**
     * Keeps at most one registration of the scroll listener. getScrollListener returns one cached
     * instance, so removing it before adding prevents duplicates when the app bar offset changes
     * many times. Once scrollTraceEnabled is false, the listener is only removed.
     */
    private void refreshScrollListener() {
        if (!scrollTraceEnabled) {
            jobRecyclerView.removeOnScrollListener(getScrollListener());
        } else {
            jobRecyclerView.removeOnScrollListener(getScrollListener());
            jobRecyclerView.addOnScrollListener(getScrollListener());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Config flags are read once per fragment instance, so later config changes take effect
        // only when a new instance is created.
        transformerEnabled = !JobsConfigUtil.isHidden(getContext(), 52);
        signOpen = !JobsConfigUtil.isHidden(getContext(), 63);
        adEnabled = !JobsConfigUtil.isHiddenAd(getContext(), 31);
        if (signOpen) {
            // The confirm-sign template list is fetched only when signing is enabled; otherwise
            // confirmSignPop stays null and isSignAllowed falls back to the job's education and
            // app-play flags.
            confirmSignPop = JobsConfigUtil.getConfirmSignPop(getContext());
        }
        imageBaseWidth = DensityUtils.px2dp(activity, DensityUtils.getScreenWidth(activity)) * 59 / 75;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired only on the first call. Later view recreations return the
        // cached rootView, keeping adapters, listeners and the presenter from the first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_at_home_type8, container, false);
            new ApplyPresenter(this);
            initView(rootView);
        }
        // Runs on every view creation, but creates the provider only once and only if the
        // recommend dialog has not been shown today.
        initRecommendJobDialog();
        ClickTraceHook.currentPageId = 1030L;
        return rootView;
    }


    /**
     * Set when a LoginEvent arrives while the fragment has no context. onVisibilityChanged then
     * reloads the A/B test data and clears it.
     */
    private boolean needRefreshOnVisible;

    private Disposable subscription;

    /**
     * Subscribes to login and part-job events, but only when no live subscription exists, so
     * repeated calls do not stack subscriptions. A login reloads A/B test data now, or defers it
     * when there is no context. A PartJobEvent whose partJobId equals the current workDetail's
     * marks the signing item signed through onSignSuccess(230).
     */
    private void subscribeEvents() {
        if (subscription == null || subscription.isDisposed()) {
            subscription = AppEventBus.getInstance()
                    .toObservable(this, LoginEvent.class, PartJobEvent.class)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object event) throws Exception {
                            if (event instanceof LoginEvent) {
                                if (getContext() == null) {
                                    needRefreshOnVisible = true;
                                } else {
                                    needRefreshOnVisible = false;
                                    AbTestHelper.getAbTest(getContext());
                                }
                            } else if (workDetail != null && (event instanceof PartJobEvent) && workDetail.getPartJobId() == ((PartJobEvent) event).partJobId) {
                                onSignSuccess(230);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the bus subscription so no events reach this fragment after destruction; the
        // recommend popup is also dismissed so it is not left on screen.
        if (subscription != null) {
            subscription.dispose();
        }
        if (recommendTaskPopup != null) {
            recommendTaskPopup.dismiss();
        }
    }

    /**
     * Activity popup step of the chain. If today's formatted date equals the stored date, the
     * popup was already shown today and the chain jumps to recommended jobs. Otherwise the
     * presenter is asked for the activity popup, whose result arrives in showActivityPop. A
     * missing stored value counts as not shown.
     */
    public void checkActivityPopupWindow() {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sDate = sdf.format(dt);
        String activityTime = SPUtil.getStringPopupValue(activity, ACTIVITY_DIALOG_TIME_KEY, null);
        if (activityTime != null && activityTime.equals(sDate)) {
            requestRecommendJob();
            return;
        }
        presenter.getActivityPopStatus();
    }

    /**
     * Last step of the startup popup chain; its result is handled by showRecommendJob.
     */
    private void requestRecommendJob() {
        presenter.performRecommendJob();
    }

    @Override
    public void showActivityPop(List<JumpEntity> jumpEntities) {
        if (!CollectionUtil.isEmpty(jumpEntities)) {
            final JumpEntity activityEntry = jumpEntities.get(0);
            if (refreshLayout != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (!StringUtil.isEmpty(activityEntry.image)) {
                    ImageLoaderHolder.getLoader().preLoadImage(activity, activityEntry.image, new ImageLoadCallback() {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            ActivityPopup activityPopup = new ActivityPopup(activity, activityEntry);
                            activityPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String str = sdf.format(date);
                            // Storing the date only after the popup is shown means a failed image
                            // load leaves the popup eligible again later the same day.
                            SPUtil.setStringPopupValue(activity, ACTIVITY_DIALOG_TIME_KEY, str);
                        }
                    });
                } else {
                    requestRecommendJob();
                }
            }
        } else {
            requestRecommendJob();
        }
    }

    @Override
    public void showRecommendJob(List<WorkEntity> result) {
        // recommendTaskPopup is created in initView, so this callback must arrive after
        // onCreateView. The popup is refreshed and shown only when it is not already visible and
        // the list is non-null.
        if (!recommendTaskPopup.isShowing() && result != null) {
            recommendTaskPopup.updateContent();
            recommendTaskPopup.updateList(result);
            recommendTaskPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
        }
        // Marked as shown even when result is null or the popup was already visible.
        SPUtil.setRecommendJobShowed(getContext(), true);
    }

    /**
     * Obtained lazily on the first bindWorkDistance call and kept for the fragment's lifetime.
     */
    private WorkDistanceRouteViewModel workDistanceViewModel;

    /**
     * Computes the walking or driving route to a job and publishes a distance label. The LiveData
     * observer is registered once, tied to the view lifecycle. Each route result fills
     * workDetail's distance text if it exists but is empty, then pushes the formatted default
     * distance into jobApplyViewModel. A route is requested only when the distance type is not 3,
     * location is on, and both coordinates are non-zero; otherwise the label is cleared.
     * jobApplyViewModel must be set first, as workDetailDataBack does.
     */
    private void bindWorkDistance(WorkDetailEntity entity) {
        if (workDistanceViewModel == null) {
            workDistanceViewModel = getCommonViewModel(WorkDistanceRouteViewModel.class);
            workDistanceViewModel.getRouteLiveData().observe(getViewLifecycleOwner(), new Observer<RouteLineInfoEntity>() {
                @Override
                public void onChanged(RouteLineInfoEntity routeLineInfoEntity) {
                    if (workDistanceViewModel.getDistanceStr() != null) {
                        if (workDetail.getDistance() != null && TextUtils.isEmpty(workDetail.getDistance().getDistance())) {
                            workDetail.getDistance().setDistance(workDistanceViewModel.getDistanceStr());
                        }
                    }
                    jobApplyViewModel.getRouterInfoLD().setValue(routeLineInfoEntity.getDefaultDistanceFormat());
                }
            });
        }
        if (entity.getDistance().getType() != 3 && AppUtil.isLocationAble(getContext()) && entity.getLatitude() != 0 && entity.getLongitude() != 0) {
            workDistanceViewModel.initWorkDistanceRote(entity.getLatitude(), entity.getLongitude());
        } else {
            jobApplyViewModel.getRouterInfoLD().setValue("");
        }
    }

    private JobApplyManager jobApplyManager;
    private JobApplyViewModel jobApplyViewModel;
    private WorkDetailEntity workDetail;

    private void initView(View view) {
        // Padding for job items is computed once here, converting dp to device pixels for the
        // current screen.
        paddingLeft = DensityUtils.dp2px(activity, 24);
        paddingTop = DensityUtils.dp2px(activity, 20);
        paddingRight = DensityUtils.dp2px(activity, 8);
        itemWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 56)) / 4;
        // Subscribing here, inside the one-time init, ties event handling to the first view
        // creation.
        subscribeEvents();
        recommendTaskPopup = new RecommendTaskPopupWindow(activity);
        titleView = view.findViewById(R.id.tv_head_title);
        titleView.setText(getString(R.string.at_home_head_title_type5, getString(R.string.app_short_name)));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.qts_ui_theme_color));
        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once, and the first performAll is posted so it runs after the
        // refresh layout is attached and laid out.
        refreshLayout.setRefreshing(true);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                performAll();
            }
        });
        searchSwitchLayout = view.findViewById(R.id.ssl_search);
        emptyView = view.findViewById(R.id.empty);
        resAdapter = new CommonSimpleAdapter<>(NewResVHType2.class, activity);
        transformerBlockContainer = view.findViewById(R.id.tbc_transformer);
        searchView = view.findViewById(R.id.cl_search);
        jobList = view.findViewById(R.id.rv_tab);
        jobList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        tabAdapter = new CommonSimpleAdapter<>(HomeLabelTabVH.class, activity);
        jobList.setAdapter(tabAdapter);
        jobRecyclerView = view.findViewById(R.id.rv_job);
        jobRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        jobAdapter = new CommonMuliteAdapter(activity);
        jobDataHelper = new JobDataAdapter(activity, jobAdapter);
        // Load-more requests the next page using whatever pageNo and callbackToken showJob last
        // stored.
        jobAdapter.setLoadMoreListener(() -> loadJobs());
        jobRecyclerView.setAdapter(jobAdapter);
        floatingAdButton = view.findViewById(R.id.floatingAdButton);

        // One shared listener for every ad holder; removing by position updates the feed directly.
        itemRemovedListener = new ItemRemovedListener() {
            @Override
            public void notifyItemRemoved(int position) {
                jobAdapter.remove(position);
            }
        };
        // View type 0 is for ad holders: they get the ad width and the removal listener.
        jobAdapter.registerHolderCallBack(0, new HomeJobAdVH.AdCallback() {
            @Override
            public int getAdWidth() {
                return imageBaseWidth;
            }

            @Override
            public ItemRemovedListener getNotifyListener() {
                return itemRemovedListener;
            }
        });
        // View type 1 is for regular job holders: they get trace remarks, positions, sign-button
        // state and item styling.
        jobAdapter.registerHolderCallBack(1, new JobHolderCallback() {
            @Override
            public @Nullable
            Map<String, String> getRemark() {
                // Built from currentTab on each call, so remarks always describe the tab selected
                // at that moment; currentTab must be non-null.
                Map<String, String> remark = new HashMap<>();
                remark.put("labelId", currentTab.labelId);
                remark.put("tabId", currentTab.id);
                remark.put("moduleId", String.valueOf(currentTab.moduleId));
                remark.put("categoryId", currentTab.categoryId);
                return remark;
            }

            @Override
            public TraceData getTrackData() {
                // Item trace position: first value tabIndex + 5001, second 1001. The third tab
                // (index 2) gives 5003 / 1001. The object is kept in trackTraceData.
                trackTraceData = new TraceData();
                trackTraceData.setPositionFir(tabIndex + 5001);
                trackTraceData.setPositionSec(1001);
                return trackTraceData;
            }

            @Override
            public TraceData getSignTrackData() {
                // Same first value as the item trace, but the second is 1003 to mark the sign
                // button.
                signTraceData = new TraceData();
                signTraceData.setPositionFir(tabIndex + 5001);
                signTraceData.setPositionSec(1003);
                return signTraceData;
            }

            @Override
            public boolean isSignOpen() {
                return signOpen;
            }

            @Override
            public void itemView(@NonNull View itemview, int position) {
                itemview.setPadding(paddingLeft, paddingTop, paddingRight, 0);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemview.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                // Only the first feed item gets the rounded background; the rest use the square
                // variant so the list reads as one card.
                if (position == 0) {
                    itemview.setBackgroundResource(R.drawable.shape_home_job_item_bg_type5);
                } else {
                    itemview.setBackgroundResource(R.drawable.shape_home_job_item_no_radius_bg_type5);
                }
            }

            @Override
            public void onSignClick(@Nullable WorkEntity workEntity, @Nullable CommonJobVH holder) {
                super.onSignClick(workEntity, holder);
                // The item and holder are remembered so onSignSuccess, whether reached by an
                // activity result or a PartJobEvent, can update that button.
                signingWork = workEntity;
                signingHolder = holder;
                if (!LoginStateUtil.isLogout(getContext())) {
                    // A logged-in user goes on to the presenter with request code 230, the same
                    // code onSignSuccess and onActivityResult check; a logged-out user is sent to
                    // the login route.
                    presenter.getBossAccountIdId(String.valueOf(workEntity.getPartJobId()), 230);
                } else {
                    ArouterNavigator.newInstance("/login/login").navigation();
                }
            }
        });
        // Starts the startup popup chain; the answer comes back in onIsNewer.
        presenter.getIsNewer();
        presenter.performTaoCMD();
        appBarLayout = view.findViewById(R.id.appbarLayout);
        cityLayout = view.findViewById(R.id.ll_city);
        cityText = view.findViewById(R.id.tv_select_city);
        updateCityText();
        // Must run before any showRes call, because showRes uses appBarTraceListener.
        initAppBarListener();
        bindListeners();
    }

    /**
     * When config key 56 is hidden, the subsidy step is skipped and the chain goes straight to the
     * activity popup. With no context, the condition is false and the subsidy is requested.
     */
    private void checkSubsidyOrActivity() {
        if (getContext() != null && JobsConfigUtil.isHidden(getContext(), 56)) {
            checkActivityPopup();
        } else {
            presenter.getCashSubsidyInfo();
        }
    }

    /**
     * Same date check as checkActivityPopupWindow: a date equal to today goes to recommended jobs,
     * anything else asks the presenter for the activity popup.
     */
    private void checkActivityPopup() {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sDate = sdf.format(dt);
        String activityTime = SPUtil.getStringPopupValue(activity, ACTIVITY_DIALOG_TIME_KEY, null);
        if (activityTime != null && activityTime.equals(sDate)) {
            requestRecommendJob();
            return;
        }
        presenter.getActivityPopStatus();
    }

    /**
     * Token from the last job page response, sent with the next page request. It is null for every
     * first page and reset on each tab change.
     */
    private String callbackToken;

    private void loadJobs() {
        // The request carries tabIndex so showJob can match the response to the tab that asked for
        // it.
        presenter.getJob(tabIndex, pageNo, currentTab.moduleId, currentTab.labelId, callbackToken);
    }

    @Override
    public void showTab(List<TabItemConfig> items) {
        tabAdapter.setDatas(items);
        currentTab = items.get(0);
        pageNo = 1;
        callbackToken = null;
        tabIndex = 0;
        selectedTabPos = 0;
        jobList.scrollToPosition(0);
        loadJobs();
    }

    @Override
    public void showJob(ModuleEntry moduleEntry, int index) {
        // Drops stale responses. If the user switches from tab 0 to tab 2 before tab 0's page
        // returns, index 0 ≠ 2 and the response is ignored.
        if (tabIndex == index) {
            if (moduleEntry != null) {
                ModuleData mainData = moduleEntry.getMainData();
                if (mainData != null && mainData.getData() instanceof WorkListEntity) {
                    WorkListEntity workList = (WorkListEntity) mainData.getData();
                    // The token is stored before the results are checked, so an empty page still
                    // updates it for the next request.
                    callbackToken = workList.getCallbackToken();
                    List<WorkEntity> results = workList.getResults();
                    if (CollectionUtil.isNotEmpty(results)) {
                        // Page 1 replaces the list and scrolls to the top; later pages append. An
                        // empty first page shows the empty layout, and an empty later page leaves
                        // the list as it is.
                        if (pageNo == 1) {
                            jobDataHelper.setDatas(results);
                            jobRecyclerView.scrollToPosition(0);
                        } else {
                            jobDataHelper.addDatas(results);
                        }
                    } else if (pageNo == 1) {
                        showEmpty();
                    }
                    // pageNo advances only when more pages exist. For example, page 1 not at end
                    // gives loadMoreComplete and next request page 2; an end response disables
                    // load-more.
                    if (!workList.isEnd()) {
                        jobAdapter.loadMoreComplete();
                        pageNo++;
                    } else {
                        jobAdapter.loadMoreEnd();
                    }
                    // Returning here skips the trailing loadMoreEnd, which handles only a null
                    // entry or a payload that is not a work list.
                    return;
                }
            } else if (pageNo == 1) {
                showEmpty();
            }
            jobAdapter.loadMoreEnd();
        }
    }

    /**
     * Previously selected tab position, so a tab click can redraw both the old and the new tab.
     */
    private int selectedTabPos;

    /**
     * Shared reload for first load, pull-to-refresh, page resume and city change. The per-template
     * confirm info is refetched only when signing is enabled.
     */
    private void performAll() {
        presenter.performHomeInfo();
        if (signOpen) presenter.getConfirmPopInfo();
    }

    /**
     * Starts true. It becomes false once the recommend provider reports it no longer needs scroll
     * events, after which the listener stays detached.
     */
    private boolean scrollTraceEnabled = true;

    /**
     * Lazily builds one cached listener, so add and remove always refer to the same object. On
     * every scroll it asks the recommend provider; when the provider returns false, the listener
     * detaches itself.
     */
    private RecyclerView.OnScrollListener getScrollListener() {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    IRecommendJobProvider recommendJobProvider = AtHomeJobFragmentType8.this.recommendJobProvider;
                    if (recommendJobProvider != null) {
                        scrollTraceEnabled = recommendJobProvider.onJobListStartScroll();
                        if (!scrollTraceEnabled) {
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                    }
                }
            };
        }
        return scrollListener;
    }

    /**
     * Confirm info for the template of the job being signed, looked up by template id in
     * onSignInProtocol and showConfirmPop.
     */
    private ConfirmPopInfo confirmPopInfo;

    @Override
    public void confirmPopInfoBack(Map<String, ConfirmPopInfo> map) {
        // Map keyed by template id as a string; it stays null until the first response, and
        // lookups treat null as "no confirm popup".
        confirmPopInfos = map;
    }

    private Map<String, ConfirmPopInfo> confirmPopInfos;

    private PhoneProtocolPopupWindow phoneProtocolPop;


    /**
     * Reuses one bottom popup for both the protocol agreement and the confirm info. A null
     * protocol entity or info skips that setter. The part-job id and submit listener are set on
     * every call. The progress indicator is hidden once the popup is up.
     */
    public void showJobInfoDialog(PhoneProtocolPopupWindow.OnSubmitClickListener finishListener, SignInProtocolEntity signInProtocolEntity, ConfirmPopInfo cinfo, String cPartJobId) {
        if (phoneProtocolPop == null) {
            phoneProtocolPop = new PhoneProtocolPopupWindow(getContext());
        }
        phoneProtocolPop.setOnSubmitClick(finishListener);
        if (signInProtocolEntity != null) {
            phoneProtocolPop.setProtocolEntity(signInProtocolEntity);
        }
        if (cinfo != null) {
            phoneProtocolPop.setConfirmPopInfo(cinfo);
        }
        phoneProtocolPop.setPartJobId(cPartJobId);
        phoneProtocolPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        hideProgress();
    }

    private NewerWelfareTipsPop newerWelfareTipsPop;
    /**
     * Config string of template ids, loaded in onCreate only when signing is enabled.
     * isSignAllowed checks it with contains.
     */
    private String confirmSignPop;
    @Override
    public void onIsNewer(NewComer newComer) {
        if (newComer != null && newComer.isNewComer()) {
            if (!SPUtil.getBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", false) && JobsConfigUtil.isShow(getContext(), 128)) {
                RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(true);
                showNewerWelfareTips(newComer.getSignMoney());
                SPUtil.setBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", true);
            } else {
                checkSubsidyOrActivity();
            }
        } else {
            checkSubsidyOrActivity();
        }
    }

    /**
     * Builds the tip popup once. Its button sends logged-out users to login with a flag marking
     * the source, and logged-in users to the main page at the stored sign-in tab index. Dismissing
     * clears the dialog manager flag. The content is re-rendered each call, and shown only if the
     * activity is alive.
     */
    private void showNewerWelfareTips(String signMoney) {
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
                    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
                }
            });
        }
        newerWelfareTipsPop.render(signMoney);
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            newerWelfareTipsPop.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void setSearches(List<HintDefaultEntity> hintDefaultEntities) {
        // The text color is set before the hints so the rotating items use it from the first
        // render.
        searchSwitchLayout.setTextColors(ContextCompat.getColor(activity, R.color.c_a8adb6));
        searchSwitchLayout.setSearches(hintDefaultEntities);
    }

    @Override
    public void showRes(List<JumpEntity> list, JumpEntity floatingEntity) {
        // The transformer row needs at least four entries and shows exactly the first four; fewer
        // entries, or the feature disabled, hide it.
        if (transformerEnabled && !CollectionUtil.isEmpty(list) && list.size() >= 4) {
            transformerBlockContainer.setAdapter(new TransformerBlockAdapter(list.subList(0, 4)) {
                @Override
                public @Nullable
                TraceData getTraceData(int position) {
                    return new TraceData(1001, 1009, position);
                }

                @Override
                public void viewConfig(@NonNull TransformerBlockView view, int position) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Outer blocks get 16dp on the screen edge; every block except the last gets
                    // 8dp on its right. The image is itemWidth by half of it, for example 228 ×
                    // 114 px.
                    if (position == 0) {
                        params.leftMargin = DensityUtils.dp2px(activity, 16);
                        params.rightMargin = DensityUtils.dp2px(activity, 8);
                    } else if (position == 3) {
                        params.leftMargin = DensityUtils.dp2px(activity, 0);
                        params.rightMargin = DensityUtils.dp2px(activity, 16);
                    } else {
                        params.leftMargin = DensityUtils.dp2px(activity, 0);
                        params.rightMargin = DensityUtils.dp2px(activity, 8);
                    }
                    view.setImageConfig(itemWidth, itemWidth * 40 / 80);
                    view.setLayoutParams(params);
                }
            });
            transformerBlockContainer.setVisibility(View.VISIBLE);
            // Registering the row lets the app bar listener report when it scrolls into view,
            // which triggers onParentShow.
            appBarTraceListener.registerView(R.id.tbc_transformer, transformerBlockContainer);
        } else {
            transformerBlockContainer.setVisibility(View.GONE);
        }
        // Tells onViewShow to skip the next resource-row resume, because this call already
        // schedules a page resume 200 ms later.
        resShown = true;
        UiDelayUtil.INSTANCE.uiDelay(200, () -> {
            appBarTraceListener.onPageResume();
        });
        floatingAdEntry = floatingEntity;
        // The button is visible only when ads are enabled and an entity exists. The exposure trace
        // and image load run whenever an entity is given.
        floatingAdButton.setVisibility(adEnabled && floatingEntity != null ? View.VISIBLE : View.INVISIBLE);
        if (floatingEntity != null) {
            TraceReporter.INSTANCE.traceExposureEvent(resTrace);
            ImageLoaderHolder.getLoader().displayImage(floatingAdButton, floatingEntity.image);
        }
    }

    @Override
    public void showEmpty() {
        // The adapter is emptied before the empty layout is set, so the empty view is what is
        // displayed.
        if (jobAdapter != null) {
            jobAdapter.setDatas(new ArrayList<>());
            jobAdapter.setEmptyView(R.layout.home_job_list_empty_type5);
        }
    }

    private void initAppBarListener() {
        appBarTraceListener = new AppBarTraceListener() {
            @Override
            public void onOffsetChang(@NonNull AppBarLayout appBarLayout, int offset) {
                super.onOffsetChang(appBarLayout, offset);
                if (appBarOffset != offset) {
                    appBarOffset = offset;
                    if (offset >= 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                    }
                    refreshScrollListener();
                }
            }

            @Override
            public void onViewShow(@NonNull List<Integer> list) {
                super.onViewShow(list);
                if (!isFragmentVisible()) {
                    return;
                }
                if (list.contains(R.id.rvCategory) && resAdapter != null) {
                    if (!resShown) {
                        resAdapter.onPageResume();
                    } else {
                        resShown = false;
                    }
                }
                if (list.contains(R.id.tbc_transformer)) {
                    transformerBlockContainer.onParentShow();
                }
            }
        };
        // The visible area runs from the bottom of the status bar to the screen height, full
        // width, so views under the status bar are not counted as shown.
        areaRect = new Rect(0, StatusBarUtils.getStatusBarHeight(activity), DensityUtils.getScreenWidth(activity), DensityUtils.getScreenHeights(activity));
        appBarTraceListener.setArea(areaRect);
        appBarLayout.addOnOffsetChangedListener(appBarTraceListener);
    }

    private void updateCityText() {
        String cityName = DBUtil.getCityName(activity);
        // The stored city is shown only if it is non-empty and the user either picked a city or
        // granted fine location; otherwise the select-city prompt is shown.
        if ((SPUtil.getCityChanged(activity) || hasLocationPermission()) && !TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        } else {
            cityText.setText("选择城市");
        }
    }

    private boolean hasLocationPermission() {
        return PermissionHelper.INSTANCE.isPermissionGranted(activity, 1001L, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Rect areaRect;

    private WorkEntity signingWork;
    private CommonJobVH signingHolder;

    private void bindListeners() {
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                TraceReporter.INSTANCE.traceClickEvent(feedTrace);
                // Request code 1010 is matched in onActivityResult to reload data and the city
                // label.
                CitySelectRouter.routeToSelectCity(activity, 1010);
            }
        });
        resAdapter.registerHolderCallBack(new NewResVHType2.HolderCallBack() {
            @Override
            public int getItemCount() {
                return resList.size();
            }
        });
        searchView.setOnClickListener(v -> {
            TraceReporter.INSTANCE.traceClickEvent(searchTrace);
            ArouterNavigator.newInstance("/jobs/search")
                    .withString("searchWord", searchSwitchLayout.getSearchText())
                    .navigation(v.getContext());
        });
        tabAdapter.registerHolderCallBack(new HomeLabelTabVH.TabCallback() {
            @Override
            public void onItemClick(TabItemConfig tabItemConfig, int pos) {
                // Clicking a tab resets paging, redraws the old and new tab positions, then loads
                // page 1. Because tabIndex changes first, any late response for the old tab is
                // dropped by showJob.
                currentTab = tabItemConfig;
                pageNo = 1;
                callbackToken = null;
                tabIndex = pos;
                tabAdapter.notifyItemChanged(selectedTabPos);
                tabAdapter.notifyItemChanged(pos);
                selectedTabPos = pos;
                loadJobs();
            }

            @Override
            public int selectPos() {
                return tabIndex;
            }

            @Override
            public String getPageArgs() {
                // Serialized with fastjson into a JSON object string of the current tab's ids.
                Map<String, String> remark = new HashMap<>();
                remark.put("labelId", currentTab.labelId);
                remark.put("tabId", currentTab.id);
                remark.put("moduleId", String.valueOf(currentTab.moduleId));
                remark.put("categoryId", currentTab.categoryId);
                return JSON.toJSONString(remark);
            }
        });
        floatingAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                // Clicks are ignored until showRes has provided an entity.
                if (floatingAdEntry != null) {
                    TraceReporter.INSTANCE.traceClickEvent(resTrace);
                    RouteJumper.jump(getContext(), floatingAdEntry);
                }
            }
        });
    }

    private TraceData trackTraceData;
    private TraceData signTraceData;

    private TraceData feedTrace = new TraceData(1001, 1001, 100);
    private TraceData searchTrace = new TraceData(1001, 1017, 1);

    /**
     * Called on every resume: the app bar listener re-reports visible views, and feed and search
     * exposures are traced again.
     */
    private void reShow() {
        if (appBarTraceListener != null) {
            appBarTraceListener.onPageResume();
        }
        TraceReporter.INSTANCE.traceExposureEvent(feedTrace);
        TraceReporter.INSTANCE.traceExposureEvent(searchTrace);
    }

    @Override
    public void pageResumeNeedRefresh() {
        // Reloads home info after the base class decides a resume needs refreshing, provided the
        // presenter is attached.
        super.pageResumeNeedRefresh();
        if (presenter != null) {
            performAll();
        }
    }

    @Override
    public void onSignSuccess(int requestCode) {
        // Only request code 230 with a remembered item counts. The item gets its local signed
        // flag, and the holder redraws its button from it.
        if (requestCode == 230 && signingWork != null && signingHolder != null) {
            signingWork.client_local_jobSigned = true;
            signingHolder.setupBtState(signingWork);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reShow();
    }

    @Override
    public void onSignInProtocol(SignInProtocolEntity signInProtocolEntity, WorkDetailEntity workDetailEntity, int from) {
        // A protocol result of 2 shows the agreement popup, together with the template's confirm
        // info if any. Its submit dismisses the popup, continues to apply validation and saves the
        // accepted protocol id. Any other result, including null, goes to the plain confirm step.
        if (signInProtocolEntity != null && signInProtocolEntity.getResult() == 2) {
            confirmPopInfo = null;
            if (workDetailEntity.getTemplate() != null && !TextUtils.isEmpty(String.valueOf(workDetailEntity.getTemplate().getTemplateId()))) {
                if (confirmPopInfos != null) {
                    confirmPopInfo = confirmPopInfos.get(String.valueOf(workDetailEntity.getTemplate().getTemplateId()));
                }
            }
            showJobInfoDialog(result -> {
                phoneProtocolPop.dismiss();
                presenter.getApplyValidateState(from, workDetailEntity);
                presenter.saveUserProtocol(signInProtocolEntity.getId());
            }, signInProtocolEntity, confirmPopInfo, String.valueOf(workDetailEntity.getPartJobId()));
        } else {
            showConfirmPop(workDetailEntity, from);
        }
    }

    /**
     * If the template list is configured, a template is allowed unless its id appears in the list.
     * Without the list, education and app-play jobs are not allowed. For example, with no list and
     * isEducation true, the confirm popup is skipped.
     */
    private boolean isSignAllowed(WorkDetailEntity workDetailEntity, String templateId) {
        if (confirmSignPop != null) {
            return !confirmSignPop.contains(templateId);
        } else {
            return !workDetailEntity.isEducation() && !workDetailEntity.isAppPlay();
        }
    }

    /**
     * Every branch ends in getApplyValidateState. The confirm popup appears first only when the
     * job has a template, the info map is loaded, isSignAllowed passes, and an entry exists for
     * the template id.
     */
    @Override
    public void showConfirmPop(WorkDetailEntity workDetailEntity, int from) {
        if (workDetailEntity.getTemplate() != null && !TextUtils.isEmpty(String.valueOf(workDetailEntity.getTemplate().getTemplateId()))) {
            if (confirmPopInfos != null) {
                confirmPopInfo = confirmPopInfos.get(String.valueOf(workDetailEntity.getTemplate().getTemplateId()));
                if (isSignAllowed(workDetailEntity, String.valueOf(workDetailEntity.getTemplate().getTemplateId()))) {
                    if (confirmPopInfo != null) {
                        showJobInfoDialog(result -> {
                            phoneProtocolPop.dismiss();
                            presenter.getApplyValidateState(from, workDetailEntity);
                        }, null, confirmPopInfo, String.valueOf(workDetailEntity.getPartJobId()));
                    } else {
                        presenter.getApplyValidateState(from, workDetailEntity);
                    }
                } else {
                    presenter.getApplyValidateState(from, workDetailEntity);
                }
            } else {
                presenter.getApplyValidateState(from, workDetailEntity);
            }
        } else {
            presenter.getApplyValidateState(from, workDetailEntity);
        }
    }

    /**
     * Runs the tapped job through the virtual-work check, then the location check. Each has a
     * continue and an abort path, and abort only hides progress. On continue, workDetail is stored
     * for the distance observer and for PartJobEvent matching. The new apply flow goes through the
     * view model and JobApplyManager. Code 230 goes to the sign-in protocol when a company is
     * present, otherwise to the confirm step. Other codes go straight to validation.
     */
    @Override
    public void workDetailDataBack(WorkDetailEntity workDetailEntity, ApplySwitchEntity applySwitchEntity, int from) {

        VirtualWorkHandler.INSTANCE.handleVirtualWork(activity, workDetailEntity,
                () -> {
                    LocationCheckHelper.checkLocation(activity, workDetailEntity,
                            () -> {
                                //职位详情对象
                                AtHomeJobFragmentType8.this.workDetail = workDetailEntity;
                                if (applySwitchEntity.newApply()) {
                                    jobApplyViewModel = getCommonViewModel(JobApplyViewModel.class);
                                    jobApplyViewModel.setWorkDetail(workDetailEntity);
                                    jobApplyViewModel.setApplySwitch(applySwitchEntity);
                                    // Old observers are removed before a new JobApplyManager is
                                    // attached, so results from a previous job do not reach the
                                    // new one.
                                    jobApplyViewModel.removeObservers(getViewLifecycleOwner());
                                    bindWorkDistance(workDetailEntity);
                                    jobApplyManager = new JobApplyManager(activity, jobApplyViewModel, getViewLifecycleOwner(), 1001L);
                                    jobApplyManager.apply();
                                } else if (from == 230) {
                                    if (workDetailEntity.getCompany() != null) {
                                        presenter.getSignInProtocol(workDetailEntity, from);
                                    } else {
                                        showConfirmPop(workDetailEntity, from);
                                    }
                                } else {
                                    presenter.getApplyValidateState(from, workDetailEntity);
                                }
                                return null;
                            },
                            () -> {
                                hideProgress();
                                return null;
                            }

                    );
                    return null;
                },
                () -> {
                    hideProgress();
                    return null;
                });

    }

    @Override
    public void showPayDialog(final WorkDetailEntity workDetailEntity, final String jobApplyId, ApplyResponseEntity applyResponse) {
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(activity, activity.getWindow());
        }
        DetailFeeEntity jobFeeVO = workDetailEntity.jobFeeVO;
        if (jobFeeVO != null) {
            this.applyResponse = applyResponse;
            partJobId = workDetailEntity.getPartJobId();
            payPopupWindow.setData(jobFeeVO.getFeeRushPrice() == null ? "" : jobFeeVO.getFeeRushPrice(), jobApplyId, payCallback, 1001L);
            payPopupWindow.showAtLocation(rootView,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    private PayPopupWindow payPopupWindow;
    private ApplyResponseEntity applyResponse;
    private long partJobId;
    /**
     * Reports pay results. Failure and cancel toast and trace the chosen method: the third value
     * is 1 for the ALIPAY state and 2 otherwise, under second values 1102 and 1101. Only failure
     * attaches the status code as remark. Success closes the pay popup and shows the success
     * dialog.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayFailure(String msg, String statusCode) {
            ToastUtil.showShortStr("支付失败");
            TraceData traceData;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                traceData = new TraceData(1001, 1102, 1);
            } else {
                traceData = new TraceData(1001, 1102, 2);
            }
            Map<String, String> remark = new HashMap<>();
            remark.put("code", statusCode);
            traceData.remark = JSON.toJSONString(remark);
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }

        @Override
        public void onPayWaiting() {
        }

        @Override
        public void onPaySuccess() {
            if (payPopupWindow != null) {
                payPopupWindow.dismiss();
            }
            showPaySuccessDialog();
        }

        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            TraceData traceData;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                traceData = new TraceData(1001, 1101, 1);
            } else {
                traceData = new TraceData(1001, 1101, 2);
            }
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }
    };
    private AlertDialog successDialog;

    /**
     * Builds the non-cancelable success dialog once and shows the same instance later. Close only
     * dismisses it. Contact dismisses it and asks the presenter to open the success page with the
     * stored apply response and part-job id. An exposure is traced on every show.
     */
    private void showPaySuccessDialog() {
        if (successDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            TextView ifClose = dialogView.findViewById(R.id.ifClose);
            TextView tvContact = dialogView.findViewById(R.id.tv_contact);
            ifClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    TraceReporter.INSTANCE.traceClickEvent(new TraceData(1001, 1106, 1));
                    successDialog.dismiss();
                }
            });
            tvContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    successDialog.dismiss();
                    presenter.jumpToSuccess(applyResponse, partJobId);
                    TraceReporter.INSTANCE.traceClickEvent(new TraceData(1001, 1103, 1));
                }
            });
            successDialog = new MyDailogBuilder(getContext())
                    .setCustomView(dialogView)
                    .setWidth(0.83f)
                    .setCancelable(false)
                    .create().show();

        } else {
            successDialog.show();
        }
        TraceReporter.INSTANCE.traceExposureEvent(new TraceData(1001, 1104, 1));
    }


    private RecommendTaskPopupWindow recommendTaskPopup;


    /**
     * Stays null when the dialog was already shown today or the route resolves nothing; each use
     * checks for null.
     */
    private IRecommendJobProvider recommendJobProvider;

    private void initRecommendJobDialog() {
        // Resolved through ARouter by path at most once per fragment. It is bound to the child
        // fragment manager and given its trace positions.
        if (!SPUtil.isShowRecommendJobDialogToday(getContext()) && recommendJobProvider == null) {
            recommendJobProvider = (IRecommendJobProvider) ARouter.getInstance().build("/job/recommend_job_dialog")
                    .navigation();
            if (recommendJobProvider != null) {
                recommendJobProvider.initDialog(getActivity(), this, getChildFragmentManager());
                recommendJobProvider.setTrackPosition(1009, 1010);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every child fragment first, so dialogs hosted by the recommend
        // provider see them too.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Result code 103 carries a completed apply. The item is marked signed only if the request
        // code is 230, and the pay dialog opens with the returned detail, apply id and response.
        if (resultCode == 103 && data != null) {
            WorkDetailEntity workDetailEntity = (WorkDetailEntity) data.getSerializableExtra("detail");
            String result = data.getStringExtra("jobApplyId");
            applyResponse = (ApplyResponseEntity) data.getSerializableExtra("applyResponse");
            onSignSuccess(requestCode);
            showPayDialog(workDetailEntity, result, applyResponse);
        }
        // A city picked with code 1010 reloads everything and refreshes the label; a sign flow
        // returning 102 for request 230 marks the item signed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            performAll();
            updateCityText();
        } else if (requestCode == 230 && resultCode == 102) {
            onSignSuccess(230);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // The deferred login refresh runs only once the fragment is both visible and attached
            // to a presenter. Search hint rotation runs only while visible.
            if (needRefreshOnVisible && isFragmentVisible()) {
                if (presenter != null) {
                    needRefreshOnVisible = false;
                    AbTestHelper.getAbTest(getContext());
                }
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
     * Set by showRes and cleared by the first resource-row visibility report, so that report does
     * not trigger a second resume.
     */
    private boolean resShown;

    @Override
    public void refreshComplete() {
        // Stops the spinner only if it is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
