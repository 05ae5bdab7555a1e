/*
 * Builds the home part-time job page: a pull-to-refresh header with city selector, rotating search
 * hints, up to three tofu blocks and up to five category icons, above a tab bar whose ViewPager
 * holds one HomeJobListFragment per tab config. The presenter is bound in onCreateView, and
 * performAll asks it for page data, which comes back through showRes, showTab, setSearches and
 * refreshComplete. A chain of popups runs one step after another: newcomer welfare, then cash
 * subsidy, then the once-a-day activity popup, then recommended jobs. An AppBarTraceListener
 * watches the app bar offset to switch pull-to-refresh on and off, reports exposure of registered
 * views, and re-attaches the recommend-provider scroll listener.
 */
package com.obdatix.customer.jobs.job.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.obdatix.common.component.QTabLayout;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.dataengine.listener.AppBarTraceListener;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.fragment.BaseFragmentPagerAdapter;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.common.view.SlideSwipeRefreshLayout;
import com.obdatix.common.view.TabTextView;
import com.obdatix.common.view.component.TofuBlockContainer;
import com.obdatix.common.view.component.TofuBlockView;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.popwindow.RecommendTaskPopupWindow;
import com.obdatix.customer.jobs.job.component.PhoneProtocolPopupWindow;
import com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.customer.jobs.job.popupwindow.NewerWelfareTipsPop;
import com.obdatix.customer.jobs.job.viewholder.NewResVHType2;
import com.obdatix.lib.base.mvp.AbsFragment;
import com.obdatix.mobile.platform.api.provider.IRecommendJobProvider;
import com.obdatix.mobile.qtsui.layout.QtsEmptyView;

import app.core.common.config.JobsConfigUtil;
import app.base.common.route.city.CitySelectRouter;
import app.base.common.trace.report.TraceReporter;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.LoginStateUtil;
import app.work.apply.PermissionHelper;
import app.work.apply.StatusBarUtils;
import app.work.apply.StringUtil;
import app.work.apply.UiDelayUtil;
import app.base.common.widget.tofu.TofuResAdapter;
import app.base.jobs.data.abtest.AbTestHelper;
import app.base.jobs.home.job.contract.HomeJobContract;
import app.base.jobs.home.job.popup.ActivityPopup;
import app.base.jobs.home.job.popup.SubsidyPopup;
import jobs.apply.presenter.FragmentBinder;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import com.app.events.common.LoginEvent;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoadCallback;
import app.base.image.ImageLoaderHolder;
import app.core.kit.track.aop.click.ClickTraceHook;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页兼职
 */
public class AtHomeJobFragmentType7 extends AbsFragment<HomeJobContract.Presenter> implements HomeJobContract.View2, SwipeRefreshLayout.OnRefreshListener, FragmentVisibilityCallback {

    /**
     * Preference key that holds the "yyyy-MM-dd" string of the last day the activity popup was
     * shown. The callback in showActivityPop writes it, and the two activity-popup check methods
     * read it.
     */
    public static String ACTIVITY_DIALOG_TIME_KEY = "activityDialogTime";

    public Activity hostActivity;
    public View rootView;
    public RecyclerView categoryRecycler;
    public QTabLayout tabLayout;
    public ViewPager viewPager;
    public SlideSwipeRefreshLayout refreshLayout;
    public SearchSwitchLayout searchSwitchLayout;
    public View searchView;
    public TofuBlockContainer tofuContainer;
    public QtsEmptyView emptyView;

    public CommonSimpleAdapter<JumpEntity> categoryAdapter;
    public BaseFragmentPagerAdapter pagerAdapter;
    public AppBarTraceListener traceListener;

    public List<JumpEntity> jobList = new ArrayList<>();
    public List<Fragment> tabFragments;
    public List<String> tabTitles;
    public List<TabItemConfig> tabConfigs;

    public Rect tmpRectA;
    public Rect tmpRectB;

    // 绘图工具
    public Paint bgPaint;
    public Paint linePaint;

    public AppBarLayout appBarLayout;
    /**
     * Last vertical offset handled by the trace listener. It starts at -1 so that the first real
     * callback, usually offset 0, is never treated as a repeat.
     */
    public int appBarOffset = -1;

    public LinearLayout cityLayout;
    public TextView tabHost, cityNameView, titleView;

    public NewerWelfareTipsPop newerWelfarePop;

    /**
     * Both flags are computed once in onCreate from JobsConfigUtil.isHidden. showRes uses them to
     * decide whether the tofu blocks and category icons may appear at all.
     */
    public boolean showTopBanner, showBlockBanner;
    /**
     * Width of one tofu block: screen width minus 48dp, split three ways. On a 1080px screen at
     * density 3, 48dp is 144px, so the width is (1080 - 144) / 3 = 312px.
     */
    public int itemWidth;

    public IRecommendJobProvider recommendProvider;

    public RecommendTaskPopupWindow taskPopup;

    /**
     * Fixed trace descriptors for the city selector and the search box. The same object is reused
     * for both the exposure report in onViewShow and the click report in initClickListeners.
     */
    public TraceData homeTraceData = new TraceData(1001L, 1001L, 100L);
    public TraceData searchTraceData = new TraceData(1001L, 1017L, 1L);

    public Rect screenArea;

    public PhoneProtocolPopupWindow phoneProtocolPop;

    /**
     * Login-event subscription. subscribeLoginEvent creates it and onDestroy disposes of it.
     */
    public Disposable loadSubscription;
    /**
     * Set when a login event arrives while the fragment has no context. onVisibilityChanged runs
     * the deferred AB test refresh and clears the flag.
     */
    public boolean needAbTestRefresh;
    /**
     * Becomes false once the recommend provider reports that list scrolling no longer matters.
     * From then on, updateScrollListener returns at once and the listener stays detached.
     */
    public boolean listScrollEnabled = true;
    public RecyclerView.OnScrollListener scrollListener;
    /**
     * showRes sets this so that the next rvCategory exposure skips categoryAdapter.onPageResume
     * exactly once. The onPageResume that showRes schedules 200ms later then clears it.
     */
    public boolean recommendShown = false;

    /**
     * Third step of the popup chain. When a context exists and config item 56 is hidden, the
     * subsidy request is skipped and the chain moves straight to the activity-popup check.
     * Otherwise the answer comes back through onGetCashSubsidyInfoSuccess or
     * onGetCashSubsidyInfoFailed.
     */
    private void loadCashSubsidy() {
        if(null != getContext()&& JobsConfigUtil.isHidden(getContext(),56)){
            checkActivityPopupDaily();
        }else{
            presenter.getCashSubsidyInfo();
        }
    }

    private void loadRecommendJob(){
        presenter.performRecommendJob();
    }

    /**
     * Created lazily and kept in a field, so every add and remove call passes the same instance.
     * The listener can also detach itself by referring to the field.
     */
    private RecyclerView.OnScrollListener getScrollListener() {
        if (null == scrollListener) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // 检查任务推荐是否需要继续显示
                    if (recommendProvider != null) {
                        // The provider's return value decides whether scrolling keeps being
                        // reported. Once it returns false, the listener removes itself from this
                        // RecyclerView, and listScrollEnabled stops updateScrollListener from
                        // adding it again.
                        listScrollEnabled = recommendProvider.onJobListStartScroll();
                        if (!listScrollEnabled) {
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                    }
                }
            };
        }
        return scrollListener;
    }

    /**
     * Used only by updateCityName to decide whether a stored city name may be shown.
     */
    private boolean hasLocationPermission() {
        return PermissionHelper.INSTANCE.isPermissionGranted(hostActivity, 1001L, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Called from onResume to re-run exposure reporting for every registered view. The null check
     * covers a resume before initTraceListener has run.
     */
    private void reShow() {
        if (null != traceListener) {
            traceListener.onPageResume();
        }
    }

    // 当天已展示过活动弹窗时直接加载推荐职位
    private void checkActivityPopupDaily() {
        Date dateNow = new Date();
        // The date is formatted at day granularity, so any time on the same calendar day matches
        // the stored string. Default locale and time zone apply.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = dateFormat.format(dateNow);
        String saveDateStr = SPUtil.getStringPopupValue(hostActivity, ACTIVITY_DIALOG_TIME_KEY, null);

        if(saveDateStr != null && saveDateStr.equals(dateNowStr)) {
            loadRecommendJob();
        } else {
            presenter.getActivityPopStatus();
        }
    }

    /**
     * Makes the same decision as checkActivityPopupDaily. It is the path the subsidy callbacks
     * take: either today's popup was already shown and recommended jobs load, or the presenter is
     * asked for the activity popup status.
     */
    public void checkActivityPopupWindow() {
        Date dateNow = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = dateFormat.format(dateNow);
        String saveDateStr = SPUtil.getStringPopupValue(hostActivity, ACTIVITY_DIALOG_TIME_KEY, null);

        if(saveDateStr != null && saveDateStr.equals(dateNowStr)) {
            loadRecommendJob();
        } else {
            presenter.getActivityPopStatus();
        }
    }

    /**
     * Must run after appBarLayout, cityLayout, searchView and refreshLayout are assigned, because
     * it registers those views and reads refreshLayout on every offset change. initView calls it
     * only after all those lookups.
     */
    private void initTraceListener() {
        traceListener = new AppBarTraceListener() {
            @Override
            public void onOffsetChang(@NonNull AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChang(appBarLayout, verticalOffset);

                // The app bar can report the same offset many times during a layout pass. Repeats
                // are dropped so that refresh state and scroll listeners are not reapplied.
                if (appBarOffset == verticalOffset) {
                    return;
                }

                appBarOffset = verticalOffset;

                // Pull-to-refresh is allowed only while the header is fully expanded (offset 0).
                // Any collapse first stops a spinner that is running, then disables the gesture.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                }

                // Every distinct offset change re-attaches the shared scroll listener to the list
                // of whichever tab is current.
                updateScrollListener();
            }

            @Override
            public void onViewShow(@NonNull List<Integer> showIds) {
                super.onViewShow(showIds);

                // Exposure events are dropped while the fragment is hidden, even if the views are
                // inside the screen area.
                if (!isFragmentVisible()) {
                    return;
                }

                if (showIds.contains(R.id.rvCategory) && categoryAdapter != null) {
                    // Right after showRes, one category-icon exposure is skipped and the one-shot
                    // flag is reset. Later exposures call onPageResume as usual.
                    if (recommendShown) {
                        recommendShown = false;
                    } else {
                        categoryAdapter.onPageResume();
                    }

                }
                if (showIds.contains(R.id.ll_city)) {
                    TraceReporter.INSTANCE.traceExposureEvent(homeTraceData);
                }
                if (showIds.contains(R.id.cl_search)) {
                    TraceReporter.INSTANCE.traceExposureEvent(searchTraceData);
                }
            }
        };

        // Exposure area: from just below the status bar down to the bottom of the screen, across
        // the full width.
        screenArea = new Rect(
                0,
                StatusBarUtils.getStatusBarHeight(hostActivity),
                DensityUtils.getScreenWidth(hostActivity),
                DensityUtils.getScreenHeights(hostActivity));
        traceListener.setArea(screenArea);

        // 页面打点
        traceListener.registerView(R.id.ll_city, cityLayout);
        traceListener.registerView(R.id.cl_search, searchView);

        // Hooking into the app bar is what makes both onOffsetChang and the exposure callbacks
        // fire as the header scrolls.
        appBarLayout.addOnOffsetChangedListener(traceListener);
    }

    /**
     * Needs cityLayout, categoryAdapter and searchView to exist, so initView calls it last.
     */
    private void initClickListeners() {
        cityLayout.setOnClickListener(view -> {
            ClickTraceHook.onClick(view);
            TraceReporter.INSTANCE.traceClickEvent(homeTraceData);
            // Request code 1010 is the same value onActivityResult checks to detect a city change.
            CitySelectRouter.routeToSelectCity(hostActivity, 1010);
        });

        // Lets each category view holder know how many icons are currently shown; the count comes
        // from jobList, which showRes caps at five.
        categoryAdapter.registerHolderCallBack(new NewResVHType2.HolderCallBack() {
            @Override
            public int getItemCount() {
                return jobList.size();
            }
        });

        searchView.setOnClickListener(v -> {
            TraceReporter.INSTANCE.traceClickEvent(searchTraceData);
            // The hint currently shown in the rotating search box is passed on as the initial
            // search word.
            ArouterNavigator.newInstance("/jobs/search")
                    .withString("searchWord",searchSwitchLayout.getSearchText())
                    .navigation(v.getContext());
        });
    }

    private void initView(View root) {
        // Block width for showRes, computed once per view creation from the screen width at that
        // moment.
        itemWidth = (DensityUtils.getScreenWidth(hostActivity) - DensityUtils.dp2px(hostActivity, 48))/3;
        // 订阅登录事件
        subscribeLoginEvent();
        // 实例化Popwindow
        taskPopup = new RecommendTaskPopupWindow(hostActivity);
        // 下拉刷新
        refreshLayout = root.findViewById(R.id.refreshLayout);
        // 刷新动画的颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.qts_ui_theme_color));
        // The spinner is shown at once, and performAll is posted so that the first load starts
        // after the view is attached rather than during onCreateView.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);
        refreshLayout.post(this::performAll);

        searchSwitchLayout = root.findViewById(R.id.ssl_search);

        tofuContainer = root.findViewById(R.id.tbc_tofu);

        emptyView = root.findViewById(R.id.empty);
        // 分类图标
        categoryRecycler = root.findViewById(R.id.rvCategory);
        categoryAdapter = new CommonSimpleAdapter<>(NewResVHType2.class, hostActivity);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false));
        categoryRecycler.setAdapter(categoryAdapter);

        // 搜索框
        searchView = root.findViewById(R.id.cl_search);
        // Starts the newcomer check; onIsNewer is the view callback that handles its answer and
        // opens the popup chain.
        presenter.getIsNewer();
        presenter.performTaoCMD();

        // 顶部区域
        appBarLayout = root.findViewById(R.id.appbarLayout);
        cityLayout = root.findViewById(R.id.ll_city);
        cityNameView = root.findViewById(R.id.tv_select_city);
        titleView = root.findViewById(R.id.tv_title);

        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.vp_job);
        tabFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabConfigs = new ArrayList<>();

        tmpRectA = new Rect();
        tmpRectB = new Rect();

        // cityNameView must already be assigned, because updateCityName writes the label straight
        // into it.
        updateCityName();

        initTraceListener();
        initClickListeners();
    }


    // 订阅登录事件
    private void subscribeLoginEvent() {
        // Only one live subscription is kept. A new one is created only if none exists or the old
        // one was disposed.
        if (loadSubscription == null || loadSubscription.isDisposed()) {
            loadSubscription = AppEventBus.getInstance()
                    .toObservable(this, LoginEvent.class)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object event) throws Exception {
                            // Without a context the AB test cannot be fetched now, so the refresh
                            // is deferred to the next time the page becomes visible.
                            if (event instanceof LoginEvent) {
                                // 登录成功后更新ABTest
                                if (getContext() == null) {
                                    needAbTestRefresh = true;
                                } else {
                                    needAbTestRefresh = false;
                                    AbTestHelper.getAbTest(getContext());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Single entry point for a full reload. It is used by the first post in initView, by
     * pull-to-refresh, by pageResumeNeedRefresh and after a city change.
     */
    private void performAll() {
        presenter.performHomeInfo();
    }

    /**
     * Runs on every onCreateView, but creates the provider only once and only if the recommend
     * dialog has not been shown today. If the route yields no provider, nothing happens and a
     * later view creation tries again.
     */
    private void showRecommendJobDialog(){
        if (!SPUtil.isShowRecommendJobDialogToday(getContext()) && recommendProvider == null) {
            IRecommendJobProvider jobProvider = (IRecommendJobProvider) ARouter.getInstance().build("/job/recommend_job_dialog").navigation();
            if(jobProvider != null){
                recommendProvider = jobProvider;
                recommendProvider.initDialog(getActivity(),this,getChildFragmentManager());
                recommendProvider.setTrackPosition(1009L,1010L);
            }
        }
    }

    /**
     * Attaches the shared scroll listener to the current tab's HomeJobListFragment. The index
     * check covers the time before showTab has filled tabFragments, when the list is empty and
     * every index is out of range.
     */
    private void updateScrollListener(){
        // 检查任务推荐是否需要继续显示
        if (!listScrollEnabled) {
           return;
        }
        int index = viewPager.getCurrentItem();
        if (index >= tabFragments.size()) {
            return;
        }
        if (tabFragments.get(index) instanceof HomeJobListFragment) {
            HomeJobListFragment fragment = (HomeJobListFragment) tabFragments.get(index);
            if (!listScrollEnabled) {
                fragment.removeScrollListener(getScrollListener());
            } else {
                fragment.addOnScrollListener(getScrollListener());
            }
        }
    }

    /**
     * Caches the host activity and reads both banner flags before any view exists, so initView and
     * showRes can rely on them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        showTopBanner = !JobsConfigUtil.isHidden(getContext(),52);
        showBlockBanner = !JobsConfigUtil.isHidden(getContext(),53);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so binding and initialization happen
        // only once. The recommend dialog check and the page id still run on every call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_at_home_type7, container, false);
            // Must run before initView, which already calls presenter.
            new FragmentBinder(this);
            initView(rootView);
        }
        showRecommendJobDialog();
        // Marks this page as the current one for click tracking each time its view is handed out.
        ClickTraceHook.currentPageId = 1030L;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the login subscription and closes the task popup when the fragment is destroyed.
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        if (taskPopup != null) {
            taskPopup.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh before the presenter is bound is ignored. The spinner set in initView is then
        // cleared only by a later refreshComplete.
        if (null != presenter) {
            performAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reShow();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first forwarded to all child fragments, so the tab lists still receive
        // results for activities they started.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (null != fragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // A successful return from the city picker reloads the page and updates the city label.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            // 城市变更
            performAll();
            updateCityName();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            // Runs an AB test refresh that was deferred because a login arrived without a context,
            // but only once the page is actually visible and bound.
            if (needAbTestRefresh && isFragmentVisible() && null != presenter) {
                needAbTestRefresh = false;
                AbTestHelper.getAbTest(getContext());
            }
            // The search hints rotate only while the page is visible and stop when it is hidden.
            if (null != searchSwitchLayout) {
                searchSwitchLayout.startSwitch();
            }
        } else {
            if (null != searchSwitchLayout) {
                searchSwitchLayout.cancelSwitch();
            }
        }
        if (recommendProvider != null) {
            recommendProvider.onPageVisibleChanged(isVisible);
        }
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        // Same reload as pull-to-refresh, guarded against an unbound presenter.
        if (null != presenter) {
            performAll();
        }
    }

    @Override
    public void setSearches(List<HintDefaultEntity> searches) {
        // The hint text color is set before the hints so the first one is drawn in that color.
        searchSwitchLayout.setTextColors(ContextCompat.getColor(hostActivity, R.color.c_a8adb6));
        searchSwitchLayout.setSearches(searches);
    }

    @Override
    public void showRes(List<JumpEntity> blocks, List<JumpEntity> icons) {
        // Tofu blocks need at least three entries, and only the first three are shown. With two
        // blocks, for example, the whole container is hidden.
        if (showBlockBanner && !CollectionUtil.isEmpty(blocks) && blocks.size() >= 3) {
            tofuContainer.setAdapter(new TofuResAdapter(blocks.subList(0,3)) {
                @Nullable
                @Override
                public TraceData getTraceData(int index) {
                    // Each block reports its own position as the last trace value, so exposures
                    // and clicks can be told apart by index.
                    return new TraceData(
                            1001L,
                            1002L,
                            index
                    );
                }

                @Override
                public void viewConfig(@NonNull TofuBlockView view, int i) {
                    view.setMainTitleConfig(4,
                            DensityUtils.dp2px(hostActivity,16),
                            DensityUtils.dp2px(hostActivity,10),
                            0,0, 14, Color.WHITE);
                    view.setSubTitleConfig(4,
                            DensityUtils.dp2px(hostActivity,16),
                            DensityUtils.dp2px(hostActivity,31),
                            0,0, 10, Color.WHITE);
                    // Blocks are almost square, slightly taller than wide. With itemWidth 312px
                    // the height is 312 * 110 / 109 = 314px after integer division.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth * 110/109);
                    // The outer edges get a 16dp margin, and 8dp separates the first and second
                    // blocks and the second and third.
                    if (i == 0) {
                        params.leftMargin = DensityUtils.dp2px(hostActivity,16);
                        params.rightMargin = DensityUtils.dp2px(hostActivity,8);
                    } else if (i == 1) {
                        params.rightMargin = DensityUtils.dp2px(hostActivity,8);
                    } else if (i == 2) {
                        params.rightMargin = DensityUtils.dp2px(hostActivity,16);
                    }
                    view.setLayoutParams(params);
                }
            });
            tofuContainer.setVisibility(View.VISIBLE);
            // Registered only when shown, so hidden blocks never produce exposure events.
            traceListener.registerView(R.id.hc_tofu, tofuContainer);
        }else{
            tofuContainer.setVisibility(View.GONE);
        }

        if (showTopBanner && !CollectionUtil.isEmpty(icons)) {
            jobList.clear();
            jobList.addAll(icons);
            // At most five icons are shown. Seven icons, for example, are cut to the first five
            // before the adapter receives them.
            if (jobList.size()>5){
                jobList = jobList.subList(0,5);
            }
            categoryAdapter.setDatas(jobList);
            categoryRecycler.setVisibility(View.VISIBLE);
            traceListener.registerView(R.id.rvCategory, categoryRecycler);
        }else{
            categoryRecycler.setVisibility(View.GONE);
        }
        // The flag suppresses one category-adapter resume. The exposure pass is delayed 200ms so
        // it measures views after they have been laid out.
        recommendShown = true;
        UiDelayUtil.INSTANCE.uiDelay(200L, () -> traceListener.onPageResume());
    }

    @Override
    public void refreshComplete() {
        // Only stops a spinner that is actually running, so calling this when no refresh is in
        // progress does nothing.
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showJobInfoDialog(PhoneProtocolPopupWindow.OnSubmitClickListener onClick, SignInProtocolEntity protocolEntity, ConfirmPopInfo confirmPopInfo, String batchId) {
        // The popup and its submit listener are created on the first call only. The onClick passed
        // to later calls is not applied. Null entities keep whatever the popup was last given,
        // while batchId is always replaced.
        if (phoneProtocolPop == null) {
            phoneProtocolPop = new PhoneProtocolPopupWindow(getContext());
            phoneProtocolPop.setOnSubmitClick(onClick);
        }
        if (protocolEntity != null) {
            phoneProtocolPop.setProtocolEntity(protocolEntity);
        }
        if (confirmPopInfo != null) {
            phoneProtocolPop.setConfirmPopInfo(confirmPopInfo);
        }
        phoneProtocolPop.setPartJobId(batchId);
        phoneProtocolPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // 关闭进度
        hideProgress();
    }

    @Override
    public void showEmpty() {
        // The tabs and pager are hidden together and the empty view takes their place; showTab
        // reverses all three.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImage(R.drawable.empty_logo);
    }

    @Override
    public void showTab(List<TabItemConfig> configs) {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Old tab fragments are removed and the removal is executed at once, so the new pager
        // adapter starts with an empty child manager instead of finding stale fragments.
        if(CollectionUtil.isNotEmpty(tabFragments)){
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment item : tabFragments){
                ft.remove(item);
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        tabTitles.clear();
        tabFragments.clear();
        tabConfigs.clear();
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        // From here tabConfigs refers to the caller's list rather than to a copy.
        tabConfigs = configs;
        for (int i = 0; i < tabConfigs.size(); i++) {
            TabItemConfig tabData = tabConfigs.get(i);
            tabTitles.add(tabData.showName);
            // Each tab gets its own list fragment, built from its config and its position.
            tabFragments.add(HomeJobListFragment.newInstance(tabData, i));
        }
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views can be attached only after setupWithViewPager has created one tab per
        // page title.
        setupTabs(tabConfigs);
    }

    /**
     * Gives each tab a custom text view with a 16dp top margin and 4dp inner gaps. The first tab
     * gets 16dp on the left and the last tab 16dp on the right. With a single tab, the first-tab
     * branch wins, giving 16dp on the left and 4dp on the right.
     */
    private void setupTabs(List<TabItemConfig> configs){
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            if (tabLayout.getTabAt(i) != null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_tab_custom_view_text_type2, null);
                TextView normalText = (TabTextView) view.findViewById(R.id.text1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtils.dp2px(hostActivity,16);
                view.setLayoutParams(layoutParams);
                if (i == 0){
                    view.setPadding(DensityUtils.dp2px(hostActivity,16),0,DensityUtils.dp2px(hostActivity,4),0);
                }else if(i == tabTitles.size() -1){
                    view.setPadding(DensityUtils.dp2px(hostActivity,4),0,DensityUtils.dp2px(hostActivity,16),0);
                }else{
                    view.setPadding(DensityUtils.dp2px(hostActivity,4),0,DensityUtils.dp2px(hostActivity,4),0);
                }

                normalText.setText(title);
                tabLayout.getTabAt(i).setCustomView(view,normalText);
            }
        }
    }

    /**
     * 更新城市
     */
    private void updateCityName() {
        String selectCityName = DBUtil.getCityName(hostActivity);

        // The placeholder is shown when the stored name is empty, or when the user never changed
        // city and location permission is missing. A stored name is shown if the city was changed
        // manually, even without permission.
        if ((!SPUtil.getCityChanged(hostActivity) && !hasLocationPermission()) || TextUtils.isEmpty(selectCityName)) {
            cityNameView.setText("选择城市");
        } else {
            cityNameView.setText(selectCityName);
        }
    }

    @Override
    public void onIsNewer(NewComer newComer) {
        // Second step of the popup chain. When the welfare popup is shown, the chain stops here
        // and the cash subsidy step is not reached in this call.
        if(newComer != null && newComer.isNewComer()) {
            // 是否在当天是否展示过新手渠道礼包
            boolean isShowedNewerPopToday = SPUtil.getBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", false);
            if (!isShowedNewerPopToday && JobsConfigUtil.isShow(getContext(), 128)) {
                // 当天未展示过新手渠道礼包引导
                RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(true);
                showNewerWelfarePop(newComer.getSignMoney());
                SPUtil.setBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", true);
            } else {
                loadCashSubsidy();
            }
        } else {
            loadCashSubsidy();
        }
    }

    /**
     * 打开新手渠道礼包引导弹窗
     */
    private void showNewerWelfarePop(String signMoney) {
        // The popup and its listeners are created once. A logged-out user goes to login; anyone
        // else goes to the main page on the sign-in tab index.
        if (newerWelfarePop == null) {
            newerWelfarePop = new NewerWelfareTipsPop(getContext());
            newerWelfarePop.setCommitClick(() -> {
                if (LoginStateUtil.isLogout(getContext())) {
                    ArouterNavigator.newInstance("/login/login")
                            .withBoolean("fromNewerWelfareTipsPop", true)
                            .navigation();
                } else {
                    ArouterNavigator.newInstance("/main/mainfragment")
                            .withString("tabIndex",String.valueOf(SPUtil.getSignInTabIndex(getContext())))
                            .navigation();
                }
                return null;
            });
            newerWelfarePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 恢复重置
                    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
                }
            });
        }

        newerWelfarePop.render(signMoney);
        // Content is rendered every time, but the popup is shown only while the host activity is
        // alive.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            newerWelfarePop.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onGetCashSubsidyInfoSuccess(final CashSubsidyInfoEntity cashSubsidyInfoEntity) {
        // A subsidy with showAct is posted as a sticky event for other subscribers. If the host is
        // finishing or destroyed, the chain stops here with no popup check.
        if (null != cashSubsidyInfoEntity && cashSubsidyInfoEntity.showAct) {
            if (null != refreshLayout && null != hostActivity
                    && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                // 通过eventbus发送黏性事件
                AppEventBus.getInstance().postSticky(cashSubsidyInfoEntity);
                // 获取本地数据，界定是否需要在当天展示弹窗
                if (!SPUtil.getTodayHasShowSubsidyDialog(getContext()) && !StringUtil.isEmpty(cashSubsidyInfoEntity.popUpImg)) {
                    // The subsidy popup appears only after its image has loaded, and it is marked
                    // as shown for today in that same callback. When it appears, the chain does
                    // not go on to the activity popup.
                    ImageLoaderHolder.getLoader().preLoadImage(hostActivity, cashSubsidyInfoEntity.popUpImg, new ImageLoadCallback() {
                        @Override
                        public void onResourceReady(@Nullable Bitmap resource) {
                            SubsidyPopup popup = new SubsidyPopup(hostActivity, cashSubsidyInfoEntity.popUpImg);
                            popup.showAtLocation(rootView, Gravity.TOP, 0, 0);
                            // 缓存起来当天展示过了就不在展示
                            SPUtil.setTodayHasShowSubsidyDialog(hostActivity);
                        }
                    });
                } else {
                    checkActivityPopupWindow();
                }
            }
        } else {
            checkActivityPopupWindow();
        }
    }

    @Override
    public void onGetCashSubsidyInfoFailed() {
        // A failed subsidy request does not stop the chain, which moves on to the activity-popup
        // check.
        checkActivityPopupWindow();
    }

    @Override
    public void showRecommendJob(List<WorkEntity> entities) {
        // The popup is filled and shown only if it is not already showing and a list was given.
        // Either way, recommended jobs are recorded as shown.
        if (!taskPopup.isShowing() && entities != null) {
            taskPopup.updateContent();
            taskPopup.updateList(entities);
            taskPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
        }
        SPUtil.setRecommendJobShowed(getContext(), true);
    }

    @Override
    public void showActivityPop(List<JumpEntity> list) {
        // Only the first entry is used. An empty list, or an entry without an image, skips the
        // popup and loads recommended jobs instead. A finishing host ends the chain.
        if (!CollectionUtil.isEmpty(list)) {
            JumpEntity jumpEntity = list.get(0);
            if (null != refreshLayout && null != hostActivity
                    && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                if (!StringUtil.isEmpty(jumpEntity.image)) {
                    // The popup is shown only after its image has loaded, and today's date is
                    // saved in that callback, so a failed image load leaves the date unchanged.
                    ImageLoaderHolder.getLoader().preLoadImage(hostActivity, jumpEntity.image, new ImageLoadCallback() {
                        @Override
                        public void onResourceReady(@Nullable Bitmap resource) {
                            ActivityPopup activityPopup = new ActivityPopup(hostActivity, jumpEntity);
                            activityPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
                            //记录日期
                            Date dateNow = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String dateNowStr = dateFormat.format(dateNow);
                            SPUtil.setStringPopupValue(hostActivity, ACTIVITY_DIALOG_TIME_KEY, dateNowStr);
                        }
                    });
                } else {
                    loadRecommendJob();
                }
            }
        } else {
            loadRecommendJob();
        }
    }
}
