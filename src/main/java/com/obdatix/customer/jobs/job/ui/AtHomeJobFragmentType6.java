/*
 * Drives a home screen for at-home jobs: a collapsing header with a city picker, rotating search
 * hints, a row of category entries and a floating ad, above a pager of job-list tabs built from a
 * remote tab config. Loading starts once the view is laid out. performAll asks the presenter for
 * header data, rebuilds the tabs and refreshes the city label, and the presenter answers through
 * the JobContract.View callbacks. A separate popup chain starts from getIsNewer and runs newcomer
 * tips, then cash subsidy, then the daily activity popup, then recommended jobs, each step falling
 * through when it has nothing to show.
 */
package com.obdatix.customer.jobs.job.ui;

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
import com.obdatix.common.component.QTabLayout;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.dataengine.listener.AppBarTraceListener;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.fragment.BaseFragmentPagerAdapter;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.common.view.SlideSwipeRefreshLayout;
import com.obdatix.common.view.TabTextView;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.popwindow.RecommendTaskPopupWindow;
import com.obdatix.customer.jobs.job.component.PhoneProtocolPopupWindow;
import com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.HomeTabBean;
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
import app.core.common.util.JsonUtil;
import app.work.apply.LoginStateUtil;
import app.work.apply.PermissionHelper;
import app.work.apply.StatusBarUtils;
import app.work.apply.StringUtil;
import app.work.apply.UiDelayUtil;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import app.core.jobs.module.job.contract.JobContract;
import app.base.jobs.home.job.popup.ActivityPopup;
import app.base.jobs.home.job.popup.SubsidyPopup;
import app.core.jobs.module.job.presenter.JobPresenter;
import app.base.jobs.data.abtest.AbTestHelper;
import com.app.events.common.LoginEvent;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoadCallback;
import app.base.image.ImageLoaderHolder;
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements JobContract.View so presenter results arrive in showRes, showActivityPop, onIsNewer
 * and the other callbacks, and OnRefreshListener routes pull-to-refresh into performAll.
 */
public class AtHomeJobFragmentType6 extends CommonAtHomeJobFragment<JobContract.Presenter> implements JobContract.View, SwipeRefreshLayout.OnRefreshListener, FragmentVisibilityCallback {
    /**
     * Key under which the day the activity popup was last shown is stored as a yyyy-MM-dd string;
     * checkActivityPopupWindow compares it with today's string so that popup is requested at most
     * once per day.
     */
    public static String activityDialogTimeKey = "activityDialogTime";
    /**
     * Set when a login event arrives while the fragment has no context; onVisibilityChanged runs
     * the deferred A/B fetch on the next visible call and clears it.
     */
    public boolean pendingAbTest;
    public SlideSwipeRefreshLayout refreshLayout;
    public SearchSwitchLayout searchSwitchLayout;
    public View rootView;
    public QTabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments;
    public List<String> tabTitles;
    public List<HomeTabBean> tabBeans;
    public BaseFragmentPagerAdapter pagerAdapter;
    public QtsEmptyView emptyView;
    /**
     * AppBarLayout offsets are 0 or negative, so the starting value of -1 never equals a real
     * offset and the first offset callback is always processed.
     */
    public int scrollOffset = -1;  //AppBar 的偏移量
    public AppBarLayout appBarLayout;


    public View searchView;
    public LinearLayout cityLayout;
    public TextView cityNameView;
    public Rect screenRect;

    public ImageView floatingAdView;
    public JumpEntity floatingAdJump;
    public Disposable subscription;
    public PhoneProtocolPopupWindow phoneProtocolPopup;

    public RecyclerView categoryRecycler;
    public CommonSimpleAdapter<JumpEntity> categoryAdapter;

    /**
     * Shared trace descriptors, each reused for both the exposure and the click event of the
     * floating ad, the city picker and the search box.
     */
    public TraceData adTrace = new TraceData(1001L, 1008L, 1L);
    public TraceData cityTrace = new TraceData(1001L, 1001L, 100L);
    public TraceData searchTrace = new TraceData(1001L, 1017L, 1L);

    /**
     * Only the scroll listener changes this; once the provider answers false it stays false, and
     * updateScrollListener stops attaching the listener.
     */
    public boolean jobListScrollable = true; //推荐列表滚动能力控制
    public RecyclerView.OnScrollListener scrollListener;

    public AppBarTraceListener appBarTraceListener;

    public IRecommendJobProvider recommendJobProvider;
    public RecommendTaskPopupWindow recommendTaskPopup;

    //出现运营位，重新设置了曝光
    public boolean resShown = false;

    public boolean hasFloatingAd; //浮窗是否展示
    public boolean showResEntry; // 是否展示Res
    /**
     * Holds at most five entries after showRes; the category holders read their item count from
     * this list.
     */
    public List<JumpEntity> resEntries = new ArrayList<>();

    public TextView titleView;
    public TextView subTitleView;
    public Paint angleTextPaint;
    public Paint titleTextPaint;
    public Rect angleTextBounds;
    public Rect titleTextBounds;
    public NewerWelfareTipsPop newerWelfareTipsPop;
    /**
     * Captured once in onCreate; most methods use this field rather than calling getActivity()
     * again.
     */
    public Activity activity;

    public static String getActivityDialogTimeKey() {
        return activityDialogTimeKey;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Both config flags are read only when the fragment is created, so a later config change
        // applies only to a new fragment instance.
        showResEntry = !JobsConfigUtil.isHidden(getContext(), 52);
        hasFloatingAd = !JobsConfigUtil.isHiddenAd(getContext(), 31);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialised only the first time; when the view is requested
        // again the cached rootView is returned, so listeners, adapters and the presenter are not
        // set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_at_home_type6, container, false);
            // The presenter object is not stored here; the later calls go through the inherited
            // presenter field.
            new JobPresenter(this);
            initView(rootView);
        }
        // Runs on every onCreateView call, including when the cached rootView is reused, as does
        // the page id assignment below.
        showRecommendJobDialog();
        ClickTraceHook.currentPageId = 1030L;
        return rootView;
    }

    private void initView(View view) {
        subscribeEvents();
        recommendTaskPopup = new RecommendTaskPopupWindow(activity);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.qts_ui_theme_color));
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows at once and stays on until refreshComplete is called or the app bar
        // starts to collapse.
        refreshLayout.setRefreshing(true);
        // Posting defers the first load until the refresh layout is attached, instead of running
        // it inside onCreateView.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                performAll();
            }
        });
        searchSwitchLayout = view.findViewById(R.id.ssl_search);
        emptyView = view.findViewById(R.id.empty);

        categoryRecycler = view.findViewById(R.id.rvCategory);
        categoryAdapter = new CommonSimpleAdapter<>(NewResVHType2.class, activity);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        categoryRecycler.setAdapter(categoryAdapter);

        searchView = view.findViewById(R.id.cl_search);

        // The popup chain starts here and continues in onIsNewer, so it runs once per view
        // creation, not on each refresh.
        presenter.getIsNewer();
        presenter.performTaoCMD();
        appBarLayout = view.findViewById(R.id.appbarLayout);
        cityLayout = view.findViewById(R.id.ll_city);
        cityNameView = view.findViewById(R.id.tv_select_city);
        titleView = view.findViewById(R.id.tv_title);
        subTitleView = view.findViewById(R.id.tv_sub_title);
        subTitleView.setText(activity.getString(R.string.at_home_head_sub_title_type6));
        floatingAdView = view.findViewById(R.id.floatingAdButton);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.vp_job);
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabBeans = new ArrayList<>();

        angleTextBounds = new Rect();
        titleTextBounds = new Rect();
        updateCityName();
        initAppBarTrace();
        initClickListeners();
    }

    private void initAppBarTrace() {
        appBarTraceListener = new AppBarTraceListener() {
            @Override
            public void onOffsetChang(@NonNull AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChang(appBarLayout, verticalOffset);

                // Repeated offsets are ignored, so the refresh toggling and the scroll listener
                // update run only when the bar actually moves.
                if (scrollOffset == verticalOffset) {
                    return;
                }
                scrollOffset = verticalOffset;

                // Offset 0 means the header is fully expanded. Any negative offset disables
                // pull-to-refresh and stops a running spinner, so a pull only refreshes with the
                // header fully open.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                }
                // Re-attaches the scroll listener on each offset change, which also covers a tab
                // that became current since the last change.
                updateScrollListener();
            }

            @Override
            public void onViewShow(@NonNull List<Integer> views) {
                super.onViewShow(views);
                // Exposure is reported only while the fragment is visible.
                if (!isFragmentVisible()) {
                    return;
                }
                if (views.contains(R.id.rvCategory) && categoryAdapter != null) {
                    // showRes sets resShown when new entries arrive. The first category-row report
                    // afterwards only clears the flag, and later reports call
                    // categoryAdapter.onPageResume.
                    if (resShown) {
                        resShown = false;
                    } else {
                        categoryAdapter.onPageResume();
                    }
                }
                if (views.contains(R.id.ll_city)) {
                    TraceReporter.traceExposureEvent(cityTrace);
                }
                if (views.contains(R.id.cl_search)) {
                    TraceReporter.traceExposureEvent(searchTrace);
                }
            }
        };
        // The tracked area starts just below the status bar and spans the full screen width and
        // height.
        screenRect = new Rect(0, StatusBarUtils.getStatusBarHeight(activity), DensityUtils.getScreenWidth(activity), DensityUtils.getScreenHeights(activity));
        appBarTraceListener.setArea(screenRect);
        // The category row is registered later, in showRes, and only when there are entries to
        // show.
        appBarTraceListener.registerView(R.id.ll_city, cityLayout);
        appBarTraceListener.registerView(R.id.cl_search, searchView);
        appBarLayout.addOnOffsetChangedListener(appBarTraceListener);
    }

    private void initClickListeners() {
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTraceHook.onClick(view);
                TraceReporter.traceClickEvent(cityTrace);
                // onActivityResult matches request code 1010 and reloads the page after a city is
                // picked.
                CitySelectRouter.routeToSelectCity(activity, 1010);
            }
        });

        categoryAdapter.registerHolderCallBack(new NewResVHType2.HolderCallBack() {
            @Override
            public int getItemCount() {
                return resEntries.size();
            }
        });

        searchView.setOnClickListener(v -> {
            TraceReporter.traceClickEvent(searchTrace);
            // The hint currently shown in the switcher is passed on as the search word.
            ArouterNavigator.newInstance("/jobs/search")
                    .withString("searchWord", searchSwitchLayout.getSearchText())
                    .navigation(v.getContext());
        });

        floatingAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                // Clicks do nothing until showRes has supplied a jump target.
                if (floatingAdJump != null) {
                    TraceReporter.traceClickEvent(adTrace);
                    RouteJumper.jump(getContext(), floatingAdJump);
                }
            }
        });
    }

    @Override
    public void setSearches(List<HintDefaultEntity> hintDefault) {
        // The text colour is set before the hints are handed over.
        searchSwitchLayout.setTextColors(ContextCompat.getColor(activity, R.color.c_a8adb6));
        searchSwitchLayout.setSearches(hintDefault);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child fragment gets the result too, so the tab lists see results that arrive here;
        // null entries are skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Only a successful city pick reloads the page. A cancelled pick leaves it as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            performAll();
        }
    }

    @Override
    public void showRes(List<JumpEntity> resEntries, JumpEntity floatingAd) {
        // Entries are hidden when config switches them off or the list is null or empty. resShown
        // and the floating ad are handled in both cases.
        if (showResEntry && !CollectionUtil.isEmpty(resEntries)) {
            this.resEntries.clear();
            this.resEntries.addAll(resEntries);
            // For example, 8 entries leave the first 5, and subList gives a view over the list
            // that was just filled.
            if (this.resEntries.size() > 5) {
                this.resEntries = this.resEntries.subList(0, 5);
            }
            categoryAdapter.setDatas(this.resEntries);
            categoryRecycler.setVisibility(View.VISIBLE);
            //注册运营位列表的曝光监听
            appBarTraceListener.registerView(R.id.rvCategory, categoryRecycler);
        } else {
            categoryRecycler.setVisibility(View.GONE);
        }
        resShown = true;
        // Runs the exposure pass 200 ms later, after the visibility changes made here.
        UiDelayUtil.INSTANCE.uiDelay(200L, () -> appBarTraceListener.onPageResume());
        floatingAdJump = floatingAd;
        // INVISIBLE keeps the ad's space in the layout. The jump target is stored even when config
        // switches the ad off.
        floatingAdView.setVisibility(hasFloatingAd && floatingAd != null ? View.VISIBLE : View.INVISIBLE);
        if (hasFloatingAd && floatingAd != null) {
            TraceReporter.traceExposureEvent(adTrace);
            ImageLoaderHolder.getLoader().displayImage(floatingAdView, floatingAdJump.image);
        }
    }

    @Override
    public void showEmpty() {
        // The empty state hides both the tabs and the pager; loadTabs reverses all three
        // visibility changes.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImage(R.drawable.empty_logo);
    }

    private void loadTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        // Old tab fragments are removed, and the removal is executed at once so the
        // FragmentManager no longer holds them when the new adapter is attached.
        // commitAllowingStateLoss lets this run even after state is saved.
        if (CollectionUtil.isNotEmpty(this.fragments)) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        // All three lists are emptied and the tab listeners are cleared, so each load starts from
        // nothing and setupWithViewPager does not stack listeners from earlier loads.
        tabTitles.clear();
        fragments.clear();
        tabBeans.clear();
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        // Fallback used when the config centre has no value: two tabs, both with empty angle text,
        // so both get the plain tab style.
        String tabDefaultConfig = "[\n" +
                "{\n" +
                "\"angle\": \"\",\n" +
                "\"tagId\": 0,\n" +
                "\"title\": \"推荐\",\n" +
                "\"defaultTagId\": 0,\n" +
                "\"sortRules\": \"1\"\n" +
                "},\n" +
                "{\n" +
                "\"angle\": \"\",\n" +
                "\"tagId\": 10421,\n" +
                "\"title\": \"在家做\",\n" +
                "\"defaultTagId\": 10421,\n" +
                "\"sortRules\": \"1\"\n" +
                "}\n" +
                "]";
        String jsonStr = ConfigCenter.getValue(ConfigCenter.TAB_CONFIG_KEY, tabDefaultConfig);
        // tabBeans is replaced by the parsed list. Titles and fragments are added in the same
        // loop, so index i refers to the same tab in tabBeans, tabTitles and fragments.
        tabBeans = JsonUtil.parseString2List(jsonStr, HomeTabBean.class);
        for (HomeTabBean tabBean : tabBeans) {
            tabTitles.add(tabBean.getTitle());
            fragments.add(HomeJobListFragmentSettled.newInstance(tabBean));
        }
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        updateTabViews(tabBeans);

    }

    private void showRecommendJobDialog() {
        // Returns early when SPUtil reports true for today. Otherwise the provider is looked up by
        // route only once and kept for later calls.
        if (SPUtil.isShowRecommendJobDialogToday(getContext())) {
            return;
        }
        if (recommendJobProvider == null) {
            recommendJobProvider = (IRecommendJobProvider) ARouter.getInstance()
                    .build("/job/recommend_job_dialog")
                    .navigation();
            if (recommendJobProvider != null) {
                recommendJobProvider.initDialog(getActivity(), this, getChildFragmentManager());
                recommendJobProvider.setTrackPosition(1009L, 1010L);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            // A login that arrived while the fragment had no context gets its A/B fetch here, on
            // the first visible call that has a presenter.
            if (pendingAbTest && isFragmentVisible()) {
                if (presenter != null) {
                    pendingAbTest = false;
                    AbTestHelper.getAbTest(getContext());
                }
            }
            // Search hints rotate only while the page is visible and stop when it is hidden.
            if (searchSwitchLayout != null) {
                searchSwitchLayout.startSwitch();
            }
        } else {
            if (searchSwitchLayout != null) {
                searchSwitchLayout.cancelSwitch();
            }
        }
        // The provider hears about every visibility change, in both directions.
        if (recommendJobProvider != null) {
            recommendJobProvider.onPageVisibleChanged(isVisible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reruns the exposure pass, so visible header views are reported again.
        reShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The login subscription is disposed, and the recommend popup is dismissed so it is not
        // left showing after the fragment is destroyed.
        if (subscription != null) {
            subscription.dispose();
        }

        if (recommendTaskPopup != null) {
            recommendTaskPopup.dismiss();
        }
    }

    private void reShow() {
        if (appBarTraceListener != null) {
            appBarTraceListener.onPageResume();
        }
    }

    private void updateTabViews(List<HomeTabBean> tabBeanList) {
        //设置自定义样式
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            // Indexes that have no tab are skipped.
            if (tabLayout.getTabAt(i) != null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_tab_custom_view_text, null);
                TabTextView text1 = view.findViewById(R.id.text1);
                TextView cornorTagTv = view.findViewById(R.id.ivRedDot);

                HomeTabBean tabBean = tabBeanList.get(i);
                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) text1.getLayoutParams();
                titleTextPaint = text1.getPaint();
                // The title is measured first, because both tab widths below are its width plus
                // fixed padding.
                titleTextPaint.getTextBounds(title, 0, title.length(), titleTextBounds);
                //如果角标文字不为空，则显示，否则使用普通样式
                if (!TextUtils.isEmpty(tabBean.getAngle())) {
                    String angleText = tabBean.getAngle();
                    cornorTagTv.setText(tabBean.getAngle());
                    angleTextPaint = cornorTagTv.getPaint();
                    angleTextPaint.getTextBounds(angleText, 0, angleText.length(), angleTextBounds);
                    ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) cornorTagTv.getLayoutParams();
                    // Corner width is the badge text width plus 8dp, raised to at least 25dp. For
                    // example, 12dp of text gives 20dp, raised to 25dp. The tab width is then 2 ×
                    // (25 − 7) = 36dp plus the title width, so 66dp for a 30dp title.
                    params2.width = angleTextBounds.width() + DensityUtils.dp2px(activity, 8);
                    params2.width = params2.width < DensityUtils.dp2px(activity, 25) ? DensityUtils.dp2px(activity, 25) : params2.width;
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.width = 2 * (params2.width - DensityUtils.dp2px(activity, 7)) + titleTextBounds.width();
                    view.setLayoutParams(params);
                    cornorTagTv.setVisibility(View.VISIBLE);
                } else {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A plain tab is 28dp plus the title width, so a 30dp title gives 58dp.
                    params.width = DensityUtils.dp2px(activity, 28) + titleTextBounds.width();
                    view.setLayoutParams(params);
                }
                // The title margin and height are the same for both styles.
                params1.topMargin = DensityUtils.dp2px(activity, 12);
                params1.height = DensityUtils.dp2px(activity, 51);
                text1.setLayoutParams(params1);
                text1.setText(title);
                tabLayout.getTabAt(i).setCustomView(view, text1);
            }
        }
    }

    /**
     * 更新城市名称
     */
    private void updateCityName() {
        // The stored city is shown only if the user changed the city or location permission is
        // granted, and only if the name is not empty. Otherwise the label shows a prompt to choose
        // a city.
        String cityName = DBUtil.getCityName(activity);
        if ((SPUtil.getCityChanged(activity) || hasLocationPermission()) && !TextUtils.isEmpty(cityName)) {
            cityNameView.setText(cityName);
        } else {
            cityNameView.setText("选择城市");
        }
    }

    private boolean hasLocationPermission() {
        return PermissionHelper.INSTANCE.isPermissionGranted(activity, 1001L, "android.permission.ACCESS_FINE_LOCATION");
    }


    private void updateScrollListener() {
        // Once scrolling has been turned off, no listener is attached again.
        if (!jobListScrollable) {
            return;
        }
        int currIndex = viewPager.getCurrentItem();
        // currIndex 可能超出 fragments 的范围
        if (currIndex < fragments.size() && fragments.get(currIndex) instanceof HomeJobListFragmentSettled) {
            HomeJobListFragmentSettled jobListFragment = (HomeJobListFragmentSettled) fragments.get(currIndex);
            if (!jobListScrollable) {
                jobListFragment.removeScrollListener(getOrCreateScrollListener());
            } else {
                jobListFragment.addOnScrollListener(getOrCreateScrollListener());
            }
        }
    }

    private RecyclerView.OnScrollListener getOrCreateScrollListener() {
        // A single instance is created lazily, so the listener that is added is the same object it
        // later removes.
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recommendJobProvider != null) {
                        // The provider decides whether the list may keep reporting scrolls. On
                        // false, the listener detaches itself from the list that scrolled, and the
                        // flag stops updateScrollListener from attaching it again.
                        jobListScrollable = recommendJobProvider.onJobListStartScroll();
                        if (!jobListScrollable) {
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                    }
                }
            };
        }
        return scrollListener;
    }

    private void subscribeEvents() {
        // Keeps only one live subscription. A new one is made only if none exists yet or the old
        // one was disposed.
        if (Objects.isNull(subscription) || subscription.isDisposed()) {
            subscription = AppEventBus
                    .getInstance()
                    .toObservable(this, LoginEvent.class)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object event) throws Exception {
                            if (event instanceof LoginEvent) {
                                // With no context the A/B fetch cannot run, so it is deferred to
                                // onVisibilityChanged.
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

    @Override
    public void performAll() {
        // Runs on first layout, on pull-to-refresh, after a city pick and on
        // pageResumeNeedRefresh. Each run rebuilds every tab fragment from scratch.
        presenter.performHomeInfo();
        loadTabs();
        updateCityName();
    }

    @Override
    public void onRefresh() {
        // Refreshes are ignored until a presenter exists.
        if (presenter != null) {
            performAll();
        }
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner only if it is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        if (presenter != null) {
            performAll();
        }
    }


    @Override
    public void showActivityPop(List<JumpEntity> jumpEntityList) {
        // An empty list or an ad without an image falls through to recommended jobs. When the ad
        // has an image, the popup is shown after preload and today's date is stored, and
        // recommended jobs are not requested on that path.
        if (CollectionUtil.isEmpty(jumpEntityList)) {
            requestRecommendJob();
            return;
        }
        JumpEntity floatingAd = jumpEntityList.get(0);
        // Nothing is shown once the activity is finishing or destroyed, or before the view has
        // been built.
        if (refreshLayout == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!StringUtil.isEmpty(floatingAd.image)) {
            ImageLoaderHolder.getLoader().preLoadImage(activity, floatingAd.image, new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    ActivityPopup header = new ActivityPopup(activity, floatingAd);
                    header.showAtLocation(rootView, Gravity.TOP, 0, 0);

                    //当天不再弹了
                    Date date = new Date();
                    // The stored format matches the string checkActivityPopupWindow compares
                    // against.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date1 = dateFormat.format(date);
                    SPUtil.setStringPopupValue(activity, activityDialogTimeKey, date1);
                }
            });
        } else {
            requestRecommendJob();
        }
    }

    private void checkCashSubsidy() {
        // When config hides the subsidy popup, the chain skips straight to the daily activity
        // check. With no context, the subsidy info is requested.
        if (getContext() != null && JobsConfigUtil.isHidden(getContext(), 56)) { // 不显示助力弹窗 直接判断每日活动弹窗
            checkDailyActivityPop();
        } else {
            presenter.getCashSubsidyInfo();
        }
    }

    @Override
    public void onGetCashSubsidyInfoFailed() {
        // A failed subsidy request falls through to the next popup in the chain.
        checkActivityPopupWindow();
    }

    @Override
    public void onGetCashSubsidyInfoSuccess(final CashSubsidyInfoEntity cashSubsidyInfo) {
        // With no subsidy info, or when showAct is false, the chain moves on to the activity
        // popup.
        if (cashSubsidyInfo == null || !cashSubsidyInfo.showAct) {
            checkActivityPopupWindow();
            return;
        }
        if (refreshLayout == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Posting the info as a sticky event lets subscribers that register later still receive
        // it.
        AppEventBus.getInstance().postSticky(cashSubsidyInfo);
        // The subsidy popup shows at most once per day, tracked by the SPUtil flag, and never when
        // it has no image; both cases move on to the activity check.
        if (SPUtil.getTodayHasShowSubsidyDialog(getContext()) || StringUtil.isEmpty(cashSubsidyInfo.popUpImg)) {
            checkActivityPopupWindow();
        } else {
            ImageLoaderHolder.getLoader().preLoadImage(activity, cashSubsidyInfo.popUpImg, new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    SubsidyPopup header = new SubsidyPopup(activity, cashSubsidyInfo.popUpImg);
                    // The popup is queued, not shown directly, and the day flag is set only after
                    // the image is ready; the chain does not continue past this point on this
                    // path.
                    PopupQueueManager.getInstance(Objects.requireNonNull(getActivity()))
                            .pushToQueue(new PopupQueueItem(header, rootView, Gravity.TOP));
                    SPUtil.setTodayHasShowSubsidyDialog(activity);
                }
            });
        }
    }

    public void checkActivityPopupWindow() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date1 = dateFormat.format(date);
        String stringPopupValue = SPUtil.getStringPopupValue(activity, activityDialogTimeKey, null);
        // A null value means the popup was never shown, and a different string means it was last
        // shown on an earlier day; either way the presenter is asked. On a matching day the chain
        // skips to recommended jobs.
        if (stringPopupValue == null || !stringPopupValue.equals(date1)) {
            presenter.getActivityPopStatus();
        } else {
            requestRecommendJob();
        }
    }

    private void requestRecommendJob() {
        presenter.performRecommendJob();
    }

    /**
     * Same check as checkActivityPopupWindow, reached when config turns the subsidy step off.
     */
    private void checkDailyActivityPop() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date1 = dateFormat.format(date);
        String stringPopupValue = SPUtil.getStringPopupValue(activity, activityDialogTimeKey, null);
        if (stringPopupValue == null || !stringPopupValue.equals(date1)) {
            presenter.getActivityPopStatus();
        } else {
            requestRecommendJob();
        }
    }

    @Override
    public void onIsNewer(NewComer newComer) {
        // A newcomer sees the tips only if the stored flag is still false and config allows it.
        // The flag is never reset here, so the tips appear at most once, and on that path the
        // chain stops. All other cases continue with the cash subsidy check.
        if (newComer != null && newComer.isNewComer()) {
            if (!SPUtil.getBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", false) &&
                    JobsConfigUtil.isShow(getContext(), 128)) {
                // Set to true while the tips are pending and reset to false when the popup is
                // dismissed.
                RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(true);
                showNewerWelfareTips(newComer.getSignMoney());
                SPUtil.setBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", true);
            } else {
                checkCashSubsidy();
            }
        } else {
            checkCashSubsidy();
        }
    }

    private void showNewerWelfareTips(String signMoney) {
        // The popup and its listeners are created once and reused on later calls.
        if (newerWelfareTipsPop == null) {
            newerWelfareTipsPop = new NewerWelfareTipsPop(getContext());
            newerWelfareTipsPop.setCommitClick(() -> {
                // Logged-out users go to login with a marker flag. Logged-in users go to the main
                // page at the stored sign-in tab index.
                if (LoginStateUtil.isLogout(getContext())) {
                    ArouterNavigator.newInstance("/login/login").withBoolean("fromNewerWelfareTipsPop", true).navigation();
                } else {
                    ArouterNavigator.newInstance("/main/mainfragment")
                            .withString("tabIndex", String.valueOf(SPUtil.getSignInTabIndex(getContext()))).navigation();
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
        // The content is rendered before the activity check, so it is updated even when the popup
        // is not queued.
        newerWelfareTipsPop.render(signMoney);
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        PopupQueueManager.getInstance(getActivity()).pushToQueue(new PopupQueueItem(newerWelfareTipsPop, rootView));
    }

    @Override
    public void showRecommendJob(List<WorkEntity> list) {
        // Nothing is queued while the popup is already showing or when the list is null.
        if (!recommendTaskPopup.isShowing() && list != null) {
            recommendTaskPopup.updateContent();
            recommendTaskPopup.updateList(list);
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                PopupQueueManager.getInstance(getActivity()).pushToQueue(new PopupQueueItem(recommendTaskPopup, rootView));
            }
        }
        // The showed flag is set even when nothing was queued.
        SPUtil.setRecommendJobShowed(getContext(), true);
    }

    public void showJobInfoDialog(PhoneProtocolPopupWindow.OnSubmitClickListener listener, SignInProtocolEntity protocolEntity,
                                  ConfirmPopInfo confirmPopInfo, String partJobId) {
        // The listener is set only when the popup is first created; later calls keep the first
        // listener.
        if (phoneProtocolPopup == null) {
            phoneProtocolPopup = new PhoneProtocolPopupWindow(getContext());
            phoneProtocolPopup.setOnSubmitClick(listener);
        }
        // Null protocol or confirm info keeps the values from an earlier call. partJobId is always
        // overwritten, even with null.
        if (protocolEntity != null) {
            phoneProtocolPopup.setProtocolEntity(protocolEntity);
        }
        if (confirmPopInfo != null) {
            phoneProtocolPopup.setConfirmPopInfo(confirmPopInfo);
        }
        phoneProtocolPopup.setPartJobId(partJobId);
        phoneProtocolPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The progress indicator is hidden only after the popup is shown.
        hideProgress();
    }

}
