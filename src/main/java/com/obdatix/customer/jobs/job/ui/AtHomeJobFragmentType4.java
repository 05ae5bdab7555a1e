/*
 * Builds a home screen of job listings: an app bar holding a city picker, rotating search hints, a
 * banner, a category row, a horizontal image strip and a floating ad, above tabs whose pages are
 * HomeJobListFragment instances in a ViewPager. An AtHomeJobPresenter is created with this view in
 * onCreateView, and performAll asks it for home data, which comes back through the contract's view
 * methods such as showRes, showTab, setSearches and showEmpty. Startup popups run as a chain:
 * getIsNewer leads to onIsNewer, then the cash subsidy step, then the daily activity popup, and
 * last requestRecommendJob; most popups go through PopupQueueManager. An AppBarTraceListener
 * follows the app bar offset to turn swipe refresh on or off, report exposure of the registered
 * header views and attach a scroll listener that the recommend-job provider can stop.
 */
package com.obdatix.customer.jobs.job.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.obdatix.common.commonadapter.CommonSimpleAdapter;
import com.obdatix.common.commonwidget.scrollcontainer.HorizontalContainerType2;
import com.obdatix.common.component.QTabLayout;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.dataengine.listener.AppBarTraceListener;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.fragment.BaseFragmentPagerAdapter;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.JumpBannerHelper;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.common.view.SlideSwipeRefreshLayout;
import com.obdatix.common.view.TabTextView;
import com.obdatix.common.view.convenientbanner.ConvenientBanner;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.popwindow.RecommendTaskPopupWindow;
import com.obdatix.customer.jobs.job.component.PhoneProtocolPopupWindow;
import com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.customer.jobs.job.popupwindow.NewerWelfareTipsPop;
import com.obdatix.customer.jobs.job.viewholder.NewResVHType2;
import com.obdatix.mobile.platform.api.provider.IRecommendJobProvider;
import com.obdatix.mobile.qtsui.layout.QtsEmptyView;

import app.core.common.config.JobsConfigUtil;
import app.client.common.popup.queue.PopupQueueItem;
import app.client.common.popup.queue.PopupQueueManager;
import app.base.common.route.city.CitySelectRouter;
import app.base.common.trace.report.TraceReporter;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.LoginStateUtil;
import app.work.apply.PermissionHelper;
import app.work.apply.StatusBarUtils;
import app.work.apply.StringUtil;
import app.work.apply.UiDelayUtil;
import com.app.common.widget.container.HorizontalContainerAdapter;
import com.app.events.common.LoginEvent;
import app.base.jobs.data.abtest.AbTestHelper;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import com.app.module.job.home.contract.AtHomeJobContract;
import app.base.jobs.home.job.popup.ActivityPopup;
import app.base.jobs.home.job.popup.SubsidyPopup;
import com.app.module.job.home.presenter.AtHomeJobPresenter;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoadCallback;
import app.base.image.ImageLoaderHolder;
import app.core.kit.track.aop.click.ClickTraceHook;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its presenter's view, as the swipe-refresh listener and as a receiver of visibility
 * changes from its parent; many fields are only set in initView, so the view callbacks assume
 * onCreateView has already run.
 */
public class AtHomeJobFragmentType4 extends CommonAtHomeJobFragment<AtHomeJobContract.Presenter> implements AtHomeJobContract.View,SwipeRefreshLayout.OnRefreshListener, FragmentVisibilityCallback {

    /**
     * Cached in onCreate and used as the context for views, popups, preferences and dp
     * conversions.
     */
    private Activity activity;
    private View rootView;
    private SlideSwipeRefreshLayout refreshLayout;
    private SearchSwitchLayout searchSwitchLayout;
    private QtsEmptyView emptyView;
    private LinearLayout cityLayout;
    private TextView cityText;
    private TextView titleText;
    private TextView subTitleText;
    /**
     * Preference key that holds the day, formatted yyyy-MM-dd, on which the activity popup was
     * last shown; showActivityPop writes it and the two daily checks read it.
     */
    private static String activityDialogTimeKey = "activityDialogTime";
    private RecommendTaskPopupWindow recommendTaskPopup;
    private NewerWelfareTipsPop newerWelfarePop;
    /**
     * Set when a LoginEvent arrives while no context is attached; onVisibilityChanged consumes it
     * and runs the A/B test fetch later.
     */
    private boolean pendingAbTest;

    //top
    private ConvenientBanner<JumpEntity> topBanner;
    /**
     * Wraps topBanner with its tracking ids; it reports banner exposure and receives the
     * visibility changes worked out from the app bar offset.
     */
    private JumpBannerHelper bannerHelper;
    //Category
    /**
     * TAB分类
     */
    private QTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments, tabTitles and tabConfigs are filled together in showTab, so index i in each list
     * belongs to tab i.
     */
    private List<Fragment> fragments;
    private BaseFragmentPagerAdapter pagerAdapter;
    private List<String> tabTitles;
    private List<TabItemConfig> tabConfigs;
    /**
     * Scratch paints and rects: getTextBounds writes into the two Rects made in initView, and
     * setupTabViews reuses them for every tab.
     */
    private Paint hotTagPaint,titlePaint;
    private Rect hotTagBounds,titleBounds;

    private RecyclerView categoryRecycler;
    private CommonSimpleAdapter<JumpEntity> categoryAdapter;
    /**
     * Capped at five entries in showRes; the holder callback in initListeners reads this field on
     * each call, so it still sees the list after showRes has reassigned it.
     */
    private List<JumpEntity> categoryItems = new ArrayList<>();
    //tofu
    private HorizontalContainerType2<JumpEntity> tofuContainer;

    private Disposable subscription;
    private ImageView floatingAdButton;
    private JumpEntity floatingAd;
    private PhoneProtocolPopupWindow phoneProtocolPopup;

    /**
     * These four flags are read from config once in onCreate and stay fixed for the fragment's
     * life.
     */
    private boolean adEnabled;
    private boolean showTofu;
    private boolean showCategory;
    private boolean showBanner;

    private View searchView;
    private AppBarLayout appBarLayout;
    /**
     * Starts at -1 so the first offset reported, normally 0 when the bar is fully expanded, counts
     * as a change and is handled.
     */
    private int lastOffset = -1;

    private TraceData floatingAdTrace = new TraceData(1001,1008,1);
    private TraceData cityTrace = new TraceData(1001,1001,100);
    private TraceData searchTrace = new TraceData(1001,1017,1);
    private AppBarTraceListener appBarTraceListener;

    private IRecommendJobProvider recommendJobProvider;
    /**
     * Set only from the recommend-job provider's answer in onScrolled; once false, that listener
     * removes itself, and updateScrollListener then returns early, so nothing here turns it back
     * on.
     */
    private boolean listScrollable = true;
    private RecyclerView.OnScrollListener scrollListener;
    private Rect areaRect;

    /**
     * Set by showRes so that the next exposure of the category row clears the flag instead of
     * calling categoryAdapter.onPageResume.
     */
    private boolean resLoaded = false;


    /**
     * Second step of the popup chain: when config item 56 is hidden it skips the subsidy request
     * and goes to the daily activity check; if no context is attached the check is skipped and the
     * presenter is asked instead.
     */
    private void loadCashSubsidy() {
        if (getContext() != null && JobsConfigUtil.isHidden(getContext(), 56)) {
            checkDailyActivityPop();
        } else {
            presenter.getCashSubsidyInfo();
        }
    }

    /**
     * With no entity, or showAct false, the chain moves on to the activity popup; if the activity
     * is gone the chain stops here; otherwise the entity is posted and a subsidy popup may be
     * queued, in which case the activity popup step is not reached on this pass.
     */
    @Override
    public void onGetCashSubsidyInfoSuccess(CashSubsidyInfoEntity cashSubsidyInfoEntity) {
        if (cashSubsidyInfoEntity == null || !cashSubsidyInfoEntity.showAct) {
            checkActivityPopupWindow();
            return;
        }

        if (refreshLayout == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Posted sticky so that subscribers which register later still get the latest subsidy
        // info.
        AppEventBus.getInstance().postSticky(cashSubsidyInfoEntity);

        // The subsidy popup appears at most once per day under SPUtil's flag and needs an image
        // URL; when it is not shown, the chain goes straight on.
        if (SPUtil.getTodayHasShowSubsidyDialog(getContext()) || StringUtil.isEmpty(cashSubsidyInfoEntity.popUpImg)) {
            checkActivityPopupWindow();
        } else {
            ImageLoaderHolder.getLoader().preLoadImage(activity, cashSubsidyInfoEntity.popUpImg, new ImageLoadCallback() {
                @Override
                public void onResourceReady(@Nullable Bitmap resource) {
                    // Nothing is queued if the fragment is no longer attached when the image arrives.
                    Activity host = getActivity();
                    // Nothing is queued if the fragment is no longer attached when the image
                    // arrives.
                    if (host == null || host.isFinishing() || host.isDestroyed()) {
                        return;
                    }
                    SubsidyPopup mSubsidyPopup=new SubsidyPopup(activity,cashSubsidyInfoEntity.popUpImg);
                    PopupQueueManager.getInstance(host).pushToQueue(new PopupQueueItem(mSubsidyPopup,rootView, Gravity.TOP));
                    // The daily flag is set only once the image has loaded and the popup has been
                    // queued, so if no image is delivered the popup can be tried again on a later
                    // pass.
                    SPUtil.setTodayHasShowSubsidyDialog(activity);
                }
            });
        }
    }

    @Override
    public void onGetCashSubsidyInfoFailed() {
        checkActivityPopupWindow();
    }

    /**
     * Last step of the popup chain; its result comes back through showRecommendJob.
     */
    private void requestRecommendJob(){
        presenter.performRecommendJob();
    }

    /**
     * Built lazily and reused, so the add and remove calls in updateScrollListener and the
     * self-removal below all act on the same listener object.
     */
    private RecyclerView.OnScrollListener getOrCreateScrollListener(){
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recommendJobProvider != null) {
                        // On each scroll event the provider decides whether the list may keep
                        // scrolling, and its answer is stored.
                        listScrollable = recommendJobProvider.onJobListStartScroll();
                        if (!listScrollable) {
                            //不允许再滚动了
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                    }
                }
            };
        }
        return scrollListener;
    }

    private boolean hasLocationPermission(){
       // Used by updateCityName: the saved city name is shown only when fine location is granted
       // or the user has changed city.
       return PermissionHelper.INSTANCE.isPermissionGranted(activity,1001,
               Manifest.permission.ACCESS_FINE_LOCATION);
    }
    /**
     * 初始化appbarlayout的各种监听器
     */
    private void initAppBarTrace() {
        // Handles every app bar offset change once; repeated values are skipped through
        // lastOffset.
        appBarTraceListener = new AppBarTraceListener() {
            @Override
            public void onOffsetChang(@NotNull AppBarLayout appBarLayout, int offset) {
                super.onOffsetChang(appBarLayout, offset);
                if (lastOffset != offset) {
                    lastOffset = offset;
                    // The offset is 0 when the bar is fully expanded and negative while it
                    // collapses, so pull-to-refresh is only allowed at the top; at other offsets a
                    // running spinner is stopped and the gesture is turned off.
                    if (offset >= 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                    }
                    if (bannerHelper != null) {
                        // The banner counts as visible while any of it is below the top edge: with
                        // a bottom of 300 px and an offset of -320, the sum is -20 and the banner
                        // is reported as hidden.
                        bannerHelper.setBannerVisiable(topBanner.getBottom() + lastOffset > 0);
                    }
                    updateScrollListener();
                }
            }

            @Override
            public void onViewShow(@NotNull List<Integer> showedIds) {
                super.onViewShow(showedIds);
                if (!isFragmentVisible()){
                    return ;
                }
                if (showedIds.contains(R.id.top_res)) {
                    //banner展现了
                    bannerHelper.exposureEvent();
                }

                if (showedIds.contains(R.id.rvCategory) && categoryAdapter != null) {
                   // The first exposure after showRes only clears resLoaded; later exposures call
                   // onPageResume on the category adapter.
                   if (resLoaded){
                       resLoaded = false;
                   }else{
                       categoryAdapter.onPageResume();
                   }
                }

                if (showedIds.contains(R.id.hc_tofu)){
                    tofuContainer.onParentShow();
                }

                if (showedIds.contains(R.id.ll_city)){
                    TraceReporter.INSTANCE.traceExposureEvent(cityTrace);
                }

                if (showedIds.contains(R.id.cl_search)){
                    TraceReporter.INSTANCE.traceExposureEvent(searchTrace);
                }

            }
        };

        // Exposure area runs from below the status bar to the bottom of the screen across its full
        // width; for example, a 72 px status bar on a 1080x2340 screen gives Rect(0, 72, 1080,
        // 2340).
        areaRect = new Rect(0,StatusBarUtils.getStatusBarHeight(activity), DensityUtils.getScreenWidth(activity),DensityUtils.getScreenHeights(activity));
        appBarTraceListener.setArea(areaRect);
        appBarTraceListener.registerView(R.id.ll_city,cityLayout);
        appBarTraceListener.registerView(R.id.cl_search,searchView);
        appBarLayout.addOnOffsetChangedListener(appBarTraceListener);
    }

    /**
     * Runs at the end of initView because it needs cityLayout, categoryAdapter, searchView and
     * floatingAdButton to be already found or built.
     */
    private void initListeners() {
        //点击城市切换
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                TraceReporter.INSTANCE.traceClickEvent(cityTrace);
                // Request code 1010 matches the check in onActivityResult, which reloads the page
                // after a city has been picked.
                CitySelectRouter.routeToSelectCity(activity,1010);
            }
        });
        categoryAdapter.registerHolderCallBack(new NewResVHType2.HolderCallBack() {
            @Override
            public int getItemCount() {
                return categoryItems.size();
            }
        });

        searchView.setOnClickListener(v -> {
            TraceReporter.INSTANCE.traceClickEvent(searchTrace);

            ArouterNavigator.newInstance("/jobs/search")
                    .withString("searchWord",searchSwitchLayout.getSearchText())
                    .navigation(v.getContext());
        });
        floatingAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                // With no floating ad entity a click does nothing; in that case showRes also makes
                // the button invisible.
                if (floatingAd != null) {
                    TraceReporter.INSTANCE.traceClickEvent(floatingAdTrace);
                    RouteJumper.jump(getContext(), floatingAd);
                }
            }
        });
    }

    /**
     * Called on every onCreateView, but the provider is looked up by route path only once, and
     * only if the recommend-job dialog has not already been shown today; the lookup may return
     * null, which leaves the dialog out.
     */
    private void initRecommendJobDialog(){
        if (!SPUtil.isShowRecommendJobDialogToday(getContext()) && recommendJobProvider == null) {
            recommendJobProvider = (IRecommendJobProvider) ARouter.getInstance().build("/job/recommend_job_dialog").navigation();
            if (recommendJobProvider != null) {
                recommendJobProvider.initDialog(getActivity(), this, getChildFragmentManager());
                recommendJobProvider.setTrackPosition(1009,1010);
            }
        }
    }

    /**
     * Runs on each app bar offset change and attaches the shared scroll listener to the current
     * tab's job list; the size check covers the state before showTab has filled fragments.
     */
    private void updateScrollListener(){
        if (!listScrollable){
            return;
        }
        int position = viewPager.getCurrentItem();
        if (position < fragments.size()) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof HomeJobListFragment) {
                HomeJobListFragment jobListFragment = (HomeJobListFragment) fragment;
                if (!listScrollable) {
                    jobListFragment.removeScrollListener(getOrCreateScrollListener());
                }else{
                    jobListFragment.addOnScrollListener(getOrCreateScrollListener());
                }
            }
        }
    }

    /**
     * Subscribes only when there is no live subscription; onDestroy disposes it. A login event
     * refreshes the A/B test data, or defers that work through pendingAbTest when no context is
     * attached.
     */
    private void initEventSubscription() {
        if (subscription == null || subscription.isDisposed()) {
            subscription = AppEventBus.getInstance().toObservable(this, LoginEvent.class).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (o instanceof LoginEvent) {
                        if (getContext() == null) {
                            pendingAbTest = true;
                        } else {
                            pendingAbTest = false;
                            AbTestHelper.getAbTest(getContext());
                        }
                    }
                }
            });
        }
    }


    /**
     * Must run after setupWithViewPager has created the tabs; it gives each tab a custom view,
     * reading tabItemConfigs.get(i) by the same index, which works because showTab builds
     * tabTitles from that same list.
     */
    private void setupTabViews(List<TabItemConfig> tabItemConfigs) {
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            if (tabLayout.getTabAt(i) != null){
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_tab_custom_view_text, null);
                TabTextView tabTextView = (TabTextView) view.findViewById(R.id.text1);
                TextView redPoint = (TextView) view.findViewById(R.id.ivRedDot);
                TabItemConfig tabItemConfig = tabItemConfigs.get(i);
                ConstraintLayout.LayoutParams tabtvLayoutParams = (ConstraintLayout.LayoutParams) tabTextView.getLayoutParams();
                titlePaint = tabTextView.getPaint();

                // The title's pixel width goes into titleBounds and sets the tab's total width
                // below.
                titlePaint.getTextBounds(title, 0, title.length(), titleBounds);

                if (tabItemConfig.hotTag == 1){
                    redPoint.setText("hot");
                    hotTagPaint = redPoint.getPaint();
                    hotTagPaint.getTextBounds("hot", 0, "hot".length(), hotTagBounds);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) redPoint.getLayoutParams();

                    // Hot tag width is the text width plus 8dp, but at least 25dp: at 3x density,
                    // text 20 px plus 24 px gives 44 px, which is raised to the 75 px minimum.
                    layoutParams.width = hotTagBounds.width()+ DensityUtils.dp2px(activity,8);
                    if (layoutParams.width < DensityUtils.dp2px(activity,25)){
                        layoutParams.width = DensityUtils.dp2px(activity,25);
                    }
                    ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Tab width is the title width plus twice the tag width less 7dp: with a 120
                    // px title and a 75 px tag at 3x, that is 120 + (75 - 21) * 2 = 228 px.
                    layoutParams1.width = titleBounds.width() + (layoutParams.width  -  DensityUtils.dp2px(activity,7)) * 2;
                    view.setLayoutParams(layoutParams1);

                    redPoint.setVisibility(View.VISIBLE);

                }else{
                    ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Without a hot tag the tab is the title width plus 28dp: a 120 px title at 3x
                    // gives 204 px.
                    layoutParams1.width = titleBounds.width() + DensityUtils.dp2px(activity,28);
                    view.setLayoutParams(layoutParams1);
                }

                tabtvLayoutParams.topMargin = DensityUtils.dp2px(activity, 12);
                tabtvLayoutParams.height = DensityUtils.dp2px(activity, 51);
                tabTextView.setLayoutParams(tabtvLayoutParams);
                tabTextView.setText(title);
                tabLayout.getTabAt(i).setCustomView(view, tabTextView);
            }

        }
    }


    /**
     * Shows the stored city only if the user changed city or location is granted, and the name is
     * not empty; otherwise the fixed prompt text is shown.
     */
    private void updateCityName() {
        String city = DBUtil.getCityName(activity);
        if ((SPUtil.getCityChanged(activity) || hasLocationPermission())
                && !TextUtils.isEmpty(city)) {
            cityText.setText(city);
        } else {
            cityText.setText("选择城市");
        }
    }

    /**
     * Compares today's date, as yyyy-MM-dd in the device's default time zone, with the stored
     * popup day: if they match, the activity popup is skipped and the recommend-job step runs; if
     * not, the presenter is asked whether an activity popup exists.
     */
    private void checkDailyActivityPop() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(date);

        String oldDateStr = SPUtil.getStringPopupValue(activity, activityDialogTimeKey, null);
        if (oldDateStr != null && oldDateStr.equals(dateStr)) {
            requestRecommendJob();
        } else {
            presenter.getActivityPopStatus();
        }
    }

    /**
     * The popup is built once and reused; each call renders the new amount and queues it only
     * while the host activity is alive.
     */
    private void showNewerWelfarePop(String money) {
        if (newerWelfarePop == null) {
            newerWelfarePop = new NewerWelfareTipsPop(getContext());
            newerWelfarePop.setCommitClick(() -> {
                // Logged-out users go to login with a flag marking this popup as the source;
                // logged-in users go to the main page on the sign-in tab index stored in
                // preferences.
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

            newerWelfarePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the flag that onIsNewer set on RecommendJobDialogManager before
                    // showing this popup.
                    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
                }
            });
        }

        newerWelfarePop.render(money);

        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            PopupQueueManager.getInstance(getActivity()).pushToQueue(new PopupQueueItem(newerWelfarePop, rootView));
        }
    }

    /**
     * Finds and configures every view once per inflated rootView; later view callbacks and
     * listeners rely on these fields being set.
     */
    private void initView(View rootView) {
        initEventSubscription();
        recommendTaskPopup = new RecommendTaskPopupWindow(activity);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.qts_ui_theme_color));
        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once, and performAll is posted so it runs after initView has
        // returned and all fields below, such as cityText, are set; refreshComplete stops the
        // spinner.
        refreshLayout.setRefreshing(true);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                AtHomeJobFragmentType4.this.performAll();
            }
        });

        searchSwitchLayout = rootView.findViewById(R.id.ssl_search);
        emptyView = rootView.findViewById(R.id.empty);
        categoryRecycler = rootView.findViewById(R.id.rvCategory);
        categoryAdapter = new CommonSimpleAdapter<>(NewResVHType2.class, activity);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setAdapter(categoryAdapter);
        tofuContainer = rootView.findViewById(R.id.hc_tofu);
        searchView = rootView.findViewById(R.id.cl_search);

        // Starts the popup chain through onIsNewer.
        presenter.getIsNewer();
        //taoCMD
        presenter.performTaoCMD();

        appBarLayout = rootView.findViewById(R.id.appbarLayout);

        //城市选择布局
        cityLayout = rootView.findViewById(R.id.ll_city);
        cityText = rootView.findViewById(R.id.tv_select_city);

        titleText = rootView.findViewById(R.id.tv_title);
        // The header title takes the app's short name as its format argument.
        titleText.setText(activity.getString(R.string.at_home_head_title_type4, activity.getString(R.string.app_short_name)));
        subTitleText = rootView.findViewById(R.id.tv_sub_title);
        subTitleText.setText(activity.getString(R.string.at_home_head_sub_title_type4));

        /*header*/
        //top
        topBanner = rootView.findViewById(R.id.top_res);
        //悬浮球
        floatingAdButton = rootView.findViewById(R.id.floatingAdButton);

        bannerHelper = new JumpBannerHelper(topBanner, new TrackPositionIdEntity(1001, 1001));
        topBanner.setPageIndicator(new int[]{R.drawable.bg_banner_unselect_indicator_type4, R.drawable.bg_banner_select_indicator_type4});
        topBanner.setPageIndicatorPadding(DensityUtils.dp2px(activity, 2), 0, DensityUtils.dp2px(activity, 2), 0);
        topBanner.setPageIndicatorMargin(0, 0, DensityUtils.dp2px(activity, 12), DensityUtils.dp2px(activity, 4));
        topBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        /*main*/
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.vp_job);
        // These lists and rects are first made here, so showTab and setupTabViews must not run
        // before initView.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabConfigs = new ArrayList<>();
        hotTagBounds = new Rect();
        titleBounds = new Rect();

        // initAppBarTrace needs cityLayout and searchView, which are found above, so this order
        // matters.
        updateCityName();
        initAppBarTrace();
        initListeners();
    }

    /**
     * On resume, asks the trace listener to check again which registered views are on screen, so
     * their exposures are reported again.
     */
    private void reShow() {
        if (appBarTraceListener != null) {
            appBarTraceListener.onPageResume();
        }
    }

    /**
     * Same daily check as checkDailyActivityPop; it is reached after the subsidy step, or when
     * there is no subsidy popup.
     */
    public void checkActivityPopupWindow() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(date);

        String oldDateStr = SPUtil.getStringPopupValue(activity, activityDialogTimeKey, null);
        if (oldDateStr != null && oldDateStr.equals(dateStr)) {
            requestRecommendJob();
        } else {
            presenter.getActivityPopStatus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests made by child fragments also pass through here, so they are
        // forwarded to every non-null child.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // 1010 is the city-select request from initListeners; a successful pick reloads the home
        // data and the city label.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010){
            performAll();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Config items 52, 53 and 54 decide whether the category row, the image strip and the
        // banner may show, and ad item 31 whether the floating ad may.
        showCategory = !JobsConfigUtil.isHidden(getContext(), 52);
        showTofu = !JobsConfigUtil.isHidden(getContext(), 53);
        showBanner = !JobsConfigUtil.isHidden(getContext(), 54);
        adEnabled = !JobsConfigUtil.isHiddenAd(getContext(), 31);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the presenter and initView run only on
        // the first inflation; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_at_home_type4, container, false);
            new AtHomeJobPresenter(this);
            initView(rootView);
        }
        initRecommendJobDialog();
        // Sets the page id for click tracking each time the view is handed out.
        ClickTraceHook.currentPageId = 1030L;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the login subscription made in initEventSubscription, and closes the recommend
        // popup if it is showing.
        if (subscription != null) {
            subscription.dispose();
        }

        if (recommendTaskPopup != null) {
            recommendTaskPopup.dismiss();
        }
    }

    @Override
    public void onIsNewer(NewComer isNewer) {
        if (isNewer != null && isNewer.isNewComer()) {
            if (!SPUtil.getBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", false)
                    && JobsConfigUtil.isShow(getContext(), 128)) {
                RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(true);
                showNewerWelfarePop(isNewer.getSignMoney());
                SPUtil.setBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", true);
            } else {
                loadCashSubsidy();
            }

        } else {
            loadCashSubsidy();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reloads everything, but only once the presenter exists.
        if (presenter != null) {
            this.performAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reShow();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Runs the A/B test fetch that a login event deferred, once the fragment is visible
            // again.
            if (pendingAbTest && isFragmentVisible() && presenter != null) {
                pendingAbTest = false;
                AbTestHelper.getAbTest(getContext());
            }
            if (this.searchSwitchLayout != null) {
                this.searchSwitchLayout.startSwitch();
            }
        }else{
            if (this.searchSwitchLayout != null) {
                this.searchSwitchLayout.cancelSwitch();
            }
            // The banner is marked as not visible while the fragment is hidden; the app bar
            // listener marks it visible again on the next offset change.
            if (bannerHelper != null){
                bannerHelper.setBannerVisiable(false);
            }

        }
        // The recommend-job provider is told about each visibility change, in both directions.
        if (recommendJobProvider != null) {
            recommendJobProvider.onPageVisibleChanged(visible);
        }
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        if (presenter != null) {
            this.performAll();
        }
    }


    @Override
    public void performAll() {
        // Requests the home data and refreshes the city label from stored data.
        presenter.performHomeInfo();
        updateCityName();
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started in initView or by a swipe, if it is still running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setSearches(List<HintDefaultEntity> resultList) {
        searchSwitchLayout.setTextColors(ContextCompat.getColor(activity, R.color.c_a8adb6));
        searchSwitchLayout.setSearches(resultList);
    }

    /**
     * Uses only the first entry; an empty list or a missing image goes on to the recommend-job
     * step, and a finished activity stops the chain.
     */
    @Override
    public void showActivityPop(List<JumpEntity> list) {
        if (CollectionUtil.isEmpty(list)){
            requestRecommendJob();
            return;
        }
        JumpEntity popEntity=list.get(0);
        if (refreshLayout == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if(!StringUtil.isEmpty(popEntity.image)){
            ImageLoaderHolder.getLoader().preLoadImage(activity, popEntity.image, new ImageLoadCallback() {
                @Override
                public void onResourceReady(@Nullable Bitmap resource) {
                    // Shown directly at the top rather than through PopupQueueManager; today's
                    // date is stored only once the image is ready, so if no image arrives the
                    // popup is asked for again on the next check.
                    new ActivityPopup(activity,popEntity).showAtLocation(rootView,Gravity.TOP,0,0);
                    Date date = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStr = format.format(date);
                    SPUtil.setStringPopupValue(activity, activityDialogTimeKey, dateStr);
                }
            });
        }else{
            requestRecommendJob();
        }

    }


    @Override
    public void showEmpty() {
        // showTab makes the tabs and pager visible again and hides this empty view.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImage(R.drawable.empty_logo);
    }

    public void showJobInfoDialog(PhoneProtocolPopupWindow.OnSubmitClickListener onSubmitClickListener, SignInProtocolEntity signInProtocolEntity, ConfirmPopInfo confirmPopInfo, String partJobAppId) {
        // The popup is built once, so the submit listener passed on the first call stays in use
        // for later calls; a null protocol or confirm info leaves the values set earlier in place.
        if (phoneProtocolPopup == null) {
            phoneProtocolPopup = new PhoneProtocolPopupWindow(getContext());
            phoneProtocolPopup.setOnSubmitClick(onSubmitClickListener);
        }

        if (signInProtocolEntity != null) {
            phoneProtocolPopup.setProtocolEntity(signInProtocolEntity);
        }

        if (confirmPopInfo != null) {
            phoneProtocolPopup.setConfirmPopInfo(confirmPopInfo);
        }

        phoneProtocolPopup.setPartJobId(partJobAppId);
        phoneProtocolPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        hideProgress();
    }

    @Override
    public void showRecommendJob(List<WorkEntity> list) {
        // The popup is queued only if it is not already showing and a list came back; the showed
        // flag is saved in either case.
        if (!recommendTaskPopup.isShowing() && list != null){
            recommendTaskPopup.updateContent();
            recommendTaskPopup.updateList(list);
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                PopupQueueManager.getInstance(getActivity()).pushToQueue(new PopupQueueItem(recommendTaskPopup, rootView));
            }
        }

        SPUtil.setRecommendJobShowed(getContext(), true);
    }


    @Override
    public void showRes(List<JumpEntity> topList, List<JumpEntity> tofuList, List<JumpEntity> categoryList,JumpEntity floatingAdEntity) {
        // Each section shows only when its config flag is on and its list has items; only shown
        // sections are registered for exposure tracing.
        if (showBanner && CollectionUtil.isNotEmpty(topList)) {
            topBanner.setVisibility(View.VISIBLE);
            bannerHelper.setDatas(topList);
            appBarTraceListener.registerView(R.id.top_res, topBanner);
        } else {
            topBanner.setVisibility(View.GONE);
        }

        //Category
        if (showCategory &&  !CollectionUtil.isEmpty(categoryList)) {
            categoryItems.clear();
            categoryItems.addAll(categoryList);
            // At most five categories are kept: for eight items only the first five are shown.
            if (categoryItems.size() > 5) {
                categoryItems = categoryItems.subList(0, 5);
            }
            categoryAdapter.setDatas(categoryItems);
            categoryRecycler.setVisibility(View.VISIBLE);
            appBarTraceListener.registerView(R.id.rvCategory, categoryRecycler);
        } else {
            categoryRecycler.setVisibility(View.GONE);
        }

        //tofu
        if (showTofu && !CollectionUtil.isEmpty(tofuList)) {
            tofuContainer.setAdapter(new HorizontalContainerAdapter<JumpEntity>(tofuList) {
                @Override
                public void onItemClick(int position, JumpEntity data) {
                    // The click trace uses the item's index as its position and adds the jump
                    // target's details.
                    TraceData dataInfo = new TraceData(1001, 1002, position);
                    RouteJumper.jump(activity, data);
                    dataInfo.setJumpTrace(data);
                    TraceReporter.INSTANCE.traceClickEvent(dataInfo);
                }

                @NonNull
                @Override
                public View getView(int position, final JumpEntity data) {
                    ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.home_tofu_layout, null);
                    ImageLoaderHolder.getLoader().displayRoundCornersImage(imageView, data.image, DensityUtils.dp2px(activity, 12), 0);
                    return imageView;
                }

                @Nullable
                @Override
                public TraceData getTraceData(int selectItem, JumpEntity itemData) {
                    TraceData dataInfo = new TraceData(1001, 1002, selectItem);
                    dataInfo.setJumpTrace(itemData);
                    return dataInfo;
                }

                @Nullable
                @Override
                public LinearLayout.LayoutParams getParams(int selectItem) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 80), DensityUtils.dp2px(activity, 80));
                    // Items are 80dp squares. When the banner is hidden, the first item gets 16dp
                    // left and 8dp right, the last gets 16dp right, and others 8dp right; with a
                    // single item, the first-item rule wins. When the banner is shown, every item
                    // gets 8dp right.
                    if (topBanner.getVisibility() == View.GONE) {
                        if (selectItem == 0) {
                            layoutParams.leftMargin = DensityUtils.dp2px(activity, 16);
                            layoutParams.rightMargin = DensityUtils.dp2px(activity, 8);
                        } else if (selectItem == tofuList.size() - 1) {
                            layoutParams.rightMargin = DensityUtils.dp2px(activity, 16);
                        } else {
                            layoutParams.rightMargin = DensityUtils.dp2px(activity, 8);
                        }
                    } else {
                        layoutParams.rightMargin = DensityUtils.dp2px(activity, 8);
                    }
                    return layoutParams;
                }
            });

            if (topBanner.getVisibility() == View.GONE) {
                ((ConstraintLayout.LayoutParams) tofuContainer.getLayoutParams()).width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            } else {
                ((ConstraintLayout.LayoutParams) tofuContainer.getLayoutParams()).width = 0;
            }
            tofuContainer.setVisibility(View.VISIBLE);
            appBarTraceListener.registerView(R.id.hc_tofu, tofuContainer);
        } else {
            tofuContainer.setVisibility(View.GONE);
        }
        resLoaded = true;
        // resLoaded makes the next category exposure skip onPageResume; the 200ms delay gives the
        // new layout time to settle before exposures are checked again.
        UiDelayUtil.INSTANCE.uiDelay(200L, () ->{
            appBarTraceListener.onPageResume();
        });

        //悬浮球
        floatingAd = floatingAdEntity;
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when there is no
        // ad.
        int viewVisibility = (!adEnabled || floatingAdEntity == null) ? View.INVISIBLE : View.VISIBLE;
        floatingAdButton.setVisibility(viewVisibility);
        if (floatingAd != null) {
            TraceReporter.INSTANCE.traceExposureEvent(floatingAdTrace);
            ImageLoaderHolder.getLoader().displayImage(floatingAdButton, floatingAd.image);
        }


    }


    @Override
    public void showTab(List<TabItemConfig> tabItemConfigs) {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Old pages are removed and the removal is run at once, so it is finished before the new
        // adapter attaches its pages; commitAllowingStateLoss lets this happen even after state
        // has been saved.
        if (CollectionUtil.isNotEmpty(fragments)) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        tabTitles.clear();
        fragments.clear();
        tabConfigs.clear();

        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        // tabConfigs now points to the list passed in instead of a copy.
        tabConfigs = tabItemConfigs;

        for (int i = 0; i < tabConfigs.size(); i++) {
            TabItemConfig tabItemConfig = tabConfigs.get(i);
            tabTitles.add(tabItemConfig.showName);
            // Each page gets its config and its tab index; titles are added in the same order.
            fragments.add(HomeJobListFragment.newInstance(tabItemConfig, i));
        }
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's titles, and setupTabViews then
        // replaces each tab's view with a custom one.
        tabLayout.setupWithViewPager(viewPager);
        setupTabViews(tabConfigs);
    }
}
