/*
 * Builds a job-list home screen: a collapsing app bar with a city picker, rotating search hints, a
 * three-block resource row and a floating ad, above a vertical tab list and a paged job list.
 * performAll runs after the first layout, on pull-to-refresh, on page resume and after a city is
 * picked, and the JobContractView callbacks such as showTab, showRes and showJob then fill the
 * screen. currentTab, selectedTab, pageNum and callbackToken are shared by tab clicks, load-more
 * and showJob, and they are reset together whenever the tab changes. A sign tap runs a chain
 * through workDetailDataBack, location and protocol checks and apply validation, and it ends in
 * onSignSuccess marking the pending card. Startup popups are also chained: onIsNewer, then the
 * cash subsidy, then a once-a-day activity popup, then recommended jobs, and most of them go
 * through PopupQueueManager.
 */
package com.obdatix.customer.jobs.job.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.IconFontTextView;
import com.obdatix.common.view.SearchSwitchLayout;
import com.obdatix.common.view.SlideSwipeRefreshLayout;
import com.obdatix.common.view.StyleTextView;
import com.obdatix.common.view.component.TofuBlockContainer;
import com.obdatix.common.view.component.TofuBlockView;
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
import com.obdatix.mobile.platform.api.provider.IRecommendJobProvider;
import com.obdatix.mobile.qtsui.layout.QtsEmptyView;

import app.core.common.config.JobsConfigUtil;
import app.client.common.popup.queue.PopupQueueItem;
import app.client.common.popup.queue.PopupQueueManager;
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
import app.base.common.widget.tofu.TofuResAdapter;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.base.jobs.data.abtest.AbTestHelper;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import core.app.jobs.job.list.adapter.JobDataAdapter;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import app.client.jobs.home.job.listener.ItemRemovedListener;
import app.client.jobs.home.job.listener.JobHolderCallback;
import app.client.customer.jobs.job.contract.JobContract;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.base.jobs.home.job.popup.ActivityPopup;
import app.base.jobs.home.job.popup.SubsidyPopup;
import jobs.apply.presenter.ApplyPresenter;
import com.app.events.common.LoginEvent;
import app.client.pay.PayCallback;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoadCallback;
import app.base.image.ImageLoaderHolder;
import app.core.kit.track.aop.click.ClickTraceHook;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 在家赚钱 主页
 */
public class AtHomeJobFragmentType5 extends CommonAtHomeJobFragment<JobContract.JobContractPresenter> implements JobContract.JobContractView,
        SwipeRefreshLayout.OnRefreshListener, FragmentVisibilityCallback {

    /**
     * Visible region from below the status bar to the bottom of the screen. appBarTraceListener
     * uses it to decide which registered views count as shown.
     */
    private Rect screenArea;
    private SlideSwipeRefreshLayout refreshLayout;
    private SearchSwitchLayout searchLayout;
    private RecyclerView tabRecycler;
    private RecyclerView jobRecycler;
    private LinearLayout cityLayout;
    private TextView cityText;
    private QtsEmptyView emptyView;
    private TofuBlockContainer tofuContainer;
    private CommonSimpleAdapter<TabItemConfig> tabAdapter;
    private CommonSimpleAdapter<JumpEntity> resAdapter;
    /**
     * Multi-type adapter. Holder callbacks are registered under key 0 for ad items and key 1 for
     * job items.
     */
    private CommonMuliteAdapter jobAdapter;
    private ItemRemovedListener notifyListener;
    /**
     * Feeds WorkEntity lists into jobAdapter: setDatas for page one and addDatas for later pages.
     */
    private JobDataAdapter jobListWrapper;
    private PhoneProtocolPopupWindow jobInfoPopup;
    /**
     * Both objects are rebuilt on every holder request, with the first position set to 5001 plus
     * the selected tab index.
     */
    private TraceData signItemTrace, itemTrace; //申请按钮 和 简历 item 打点
    private ImageView floatingAdButton;
    private AppBarLayout appBarLayout;
    /**
     * Created in initAppBarTrace. showRes, reShow and the tofu registration all report exposure
     * through it.
     */
    private AppBarTraceListener appBarTraceListener;
    private WorkDistanceRouteViewModel distanceRouteViewModel;
    /**
     * Set when a LoginEvent arrives while no context is attached. The next visible
     * onVisibilityChanged then refetches the AB test and clears the flag.
     */
    private boolean needAbRefresh;

    // popupwindow
    private NewerWelfareTipsPop newerWelfarePop;
    private RecommendTaskPopupWindow recommendTaskPopup;

    /**
     * Preference key that holds the last day, formatted as yyyy-MM-dd, on which the activity popup
     * was shown. This limits that popup to one show per calendar day.
     */
    private static String activityDialogKey = "activityDialogTime";

    /**
     * Width of each of the three tofu blocks. The margins in showRes add up to 16+10+10+16 = 52dp,
     * so a 1080px screen at density 3 gives (1080-156)/3 = 308px.
     */
    private int tofuWidth;
    /**
     * Last app-bar offset seen. It starts at -1 so that a first callback with offset 0 still
     * counts as a change.
     */
    private int verticalOffset = -1;

    private TraceData adClickTrace = new TraceData(1001L, 1008L, 1L);
    private TraceData listTrace = new TraceData(1001L, 1001L, 100L);
    private TraceData searchTrace = new TraceData(1001L, 1017L, 1L);

    /**
     * selectedTab is the only tab whose results showJob accepts. previousTab is the row redrawn to
     * drop the old highlight.
     */
    private int selectedTab;
    private int previousTab;
    private TabItemConfig currentTab;
    /**
     * Set by showRes so that the next rvCategory show event skips one resAdapter.onPageResume
     * call.
     */
    private boolean resShown;

    /**
     * Turns false once the recommend provider stops wanting scroll events. No shown code sets it
     * back to true, so the scroll listener then stays detached.
     */
    private boolean scrollEnabled = true;
    private IRecommendJobProvider recommendJobProvider;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Read once in onCreate from config switches 53, 63 and ad switch 31.
     */
    private boolean tofuEnabled, signEnabled, adEnabled;
    private JumpEntity floatingAdEntity;
    /**
     * Next page to request. A value of 1 means the next showJob replaces the list rather than
     * appending to it.
     */
    private int pageNum = 1;
    private Activity activity;
    private View rootView;
    private List<JumpEntity> jumpList = new ArrayList<>();
    private View searchBar;
    /**
     * Token from the last page, sent with the next page request. It is cleared to null whenever
     * the tab changes.
     */
    private String callbackToken = null;
    private JobApplyViewModel jobApplyViewModel;
    private JobApplyManager jobApplyManager;
    /**
     * Detail that last passed the virtual-work and location checks. A PartJobEvent with the same
     * part job id completes the pending sign.
     */
    private WorkDetailEntity workDetail;
    /**
     * Integer math on dp, not px. A 1080px screen at density 3 is 360dp, and 360*59/75 = 283.
     */
    private int adWidth;


    /**
     * Passed to payPopup in showPayDialog. The cancel and failure handlers read payPopup's state
     * to choose the trace variant.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void onPaySuccess() {
            // The payment popup is closed before the success dialog opens, so the two are never on
            // screen together.
            if (null != payPopup) {
                payPopup.dismiss();
            }
            showPaySuccessDialog();
        }

        @Override
        public void onPayWaiting() {
        }

        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            TraceData traceData;
            // The third trace value is 1 when the popup state equals getALIPAY() and 2 otherwise.
            // onPayFailure makes the same choice.
            if (payPopup.getState() == payPopup.getALIPAY()) {
                traceData = new TraceData(1001L, 1101L, 1L);
            } else {
                traceData = new TraceData(1001L, 1101L, 2L);
            }
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }

        @Override
        public void onPayFailure(String errorMsg, String errorCode) {
            ToastUtil.showShortStr("支付失败");
            TraceData traceData;
            if (payPopup.getState() == payPopup.getALIPAY()) {
                traceData = new TraceData(1001L, 1102L, 1L);
            } else {
                traceData = new TraceData(1001L, 1102L, 2L);
            }
            // The error code is sent as a one-key JSON object, so code "E1" becomes the remark
            // {"code":"E1"}.
            Map<String, String> map = new HashMap<>();
            map.put("code", errorCode);
            traceData.remark = JSON.toJSONString(map);
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }
    };

    private boolean hasLocationPermission() {
        return PermissionHelper.INSTANCE.isPermissionGranted(activity,
                1001L, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Disposable subscription;
    /**
     * Subscribes only when there is no live subscription, so calling this again does not stack
     * handlers. onDestroy disposes the subscription.
     */
    private void subscribeEvents() {
        if (subscription == null || subscription.isDisposed()) {
            subscription = AppEventBus.getInstance().toObservable(this, LoginEvent.class, PartJobEvent.class).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object object) throws Exception {
                    if (object instanceof LoginEvent) {
                        // Without a context the AB refresh cannot run now, so it is deferred to
                        // onVisibilityChanged.
                        if (getContext() == null) {
                            needAbRefresh = true;
                        } else {
                            needAbRefresh = false;
                            AbTestHelper.getAbTest(getContext());
                        }
                    } else if (workDetail != null && object instanceof PartJobEvent) {
                        // A matching part job event completes the sign in the same way a
                        // request-code-230 result does.
                        if (workDetail.getPartJobId() == ((PartJobEvent) object).partJobId) {
                            onSignSuccess(230);
                        }
                    }
                }
            });
        }
    }

    /**
     * With a configured id list, the popup shows unless String.contains finds the template id in
     * it. With no list, it shows only for jobs that are neither education nor app-play.
     */
    private boolean shouldShowSignPop(WorkDetailEntity detail, String templateId) {
        if (signPopTemplateIds != null) {
            return !signPopTemplateIds.contains(templateId);
        } else {
            return !detail.isEducation() && !detail.isAppPlay();
        }
    }

    /**
     * Shows the stored city only when the user picked one or location permission is granted, and
     * the name is not empty. Otherwise the placeholder text is shown.
     */
    private void updateCityText() {
        String cityName = DBUtil.getCityName(activity);
        if ((SPUtil.getCityChanged(activity) || hasLocationPermission()) && !TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        } else {
            cityText.setText("选择城市");
        }
    }

    /**
     * Compares today's formatted day with the stored one. A missing or different value asks for
     * the activity popup status, and a match skips straight to recommended jobs.
     */
    private void showActivityPopIfNeeded() {
        Date date = new Date();
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        String time = yyyyMMdd.format(date);
        String activityDate = SPUtil.getStringPopupValue(activity, activityDialogKey, null);
        if (activityDate == null || !activityDate.equals(time)) {
            presenter.getActivityPopStatus();
        } else {
            requestRecommendJob();
        }
    }

    private void requestRecommendJob() {
        presenter.performRecommendJob();
    }

    /**
     * The popup and its listeners are created only once. Later calls only re-render the amount and
     * queue it again, and only while the host activity is alive.
     */
    private void showNewerWelfarePop(String signMoney) {
        if (newerWelfarePop == null) {
            newerWelfarePop = new NewerWelfareTipsPop(getContext());
            newerWelfarePop.setCommitClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Logged-out users go to login with a flag marking this popup as the source.
                    // Others go to the main page at the stored sign-in tab index.
                    if (LoginStateUtil.isLogout(getContext())) {
                        ArouterNavigator.newInstance("/login/login")
                                .withBoolean("fromNewerWelfareTipsPop", true)
                                .navigation();
                    } else {
                        ArouterNavigator.newInstance("/main/mainfragment").withString("tabIndex", String.valueOf(SPUtil.getSignInTabIndex(getContext()))).navigation();
                    }
                    return null;
                }
            });
            newerWelfarePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the flag that onIsNewer sets before showing this popup.
                    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
                }
            });
        }
        newerWelfarePop.render(signMoney);
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            PopupQueueItem queueItem = new PopupQueueItem(newerWelfarePop, rootView);
            PopupQueueManager.getInstance(getActivity()).pushToQueue(queueItem);
        }
    }


    /**
     * When config switch 56 is hidden, the subsidy request is skipped and the chain moves on to
     * the activity popup check.
     */
    private void checkSubsidyPopup() {
        if (getContext() != null && JobsConfigUtil.isHidden(getContext(), 56)) {
            showActivityPopIfNeeded();
        } else {
            presenter.getCashSubsidyInfo();
        }
    }

    /**
     * currentTab must already be set by showTab or a tab click. pageNum and callbackToken come
     * from the last showJob.
     */
    private void requestJobPage() {
        presenter.getJob(selectedTab, pageNum, currentTab.moduleId, currentTab.labelId, callbackToken);
    }

    /**
     * Removing before adding keeps at most one registration of the shared listener. When scrolling
     * is disabled, the listener is only removed.
     */
    private void updateScrollListener() {
        if (!scrollEnabled) {
            jobRecycler.removeOnScrollListener(obtainScrollListener());
        } else {
            jobRecycler.removeOnScrollListener(obtainScrollListener());
            jobRecycler.addOnScrollListener(obtainScrollListener());
        }
    }

    /**
     * Lazily creates a single listener instance, so every remove and add call refers to the same
     * object.
     */
    private RecyclerView.OnScrollListener obtainScrollListener() {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recommendJobProvider != null) {
                        // The provider decides whether it wants more scroll events. Once it
                        // returns false, the listener detaches itself from the list.
                        scrollEnabled = recommendJobProvider.onJobListStartScroll();
                        if (!scrollEnabled) {
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                    }
                }
            };
        }
        return scrollListener;
    }

    /**
     * Called from onResume to report exposure again for the app-bar views and for the list and
     * search traces.
     */
    private void reShow() {
        if (appBarTraceListener != null) {
            appBarTraceListener.onPageResume();
        }
        TraceReporter.INSTANCE.traceExposureEvent(listTrace);
        TraceReporter.INSTANCE.traceExposureEvent(searchTrace);
    }

    private AlertDialog paySuccessDialog;

    /**
     * Created lazily in showPayDialog. payCallback reads its state.
     */
    private PayPopupWindow payPopup;

    /**
     * Both values are stored by showPayDialog and later passed to jumpToSuccess from the success
     * dialog's contact button.
     */
    private long payPartJobId;
    private ApplyResponseEntity applyResponse;

    private ConfirmPopInfo confirmPopInfo;
    /**
     * Keyed by the template id as a string. It is filled by confirmPopInfoBack after performAll
     * requests it, which happens only when signing is enabled.
     */
    private Map<String, ConfirmPopInfo> confirmPopInfoMap;

    /**
     * The card whose sign button was tapped last. onSignSuccess marks this work as signed and
     * refreshes this holder's button.
     */
    private WorkEntity pendingSignWork;
    private CommonJobVH pendingSignVH;
    private String signPopTemplateIds;
    /**
     * Pixel values for 24, 20 and 8 dp, computed once in initView and applied to every job item.
     */
    private int itemPaddingLeft, itemPaddingTop, itemPaddingRight;

    @Override
    public void workDetailDataBack(WorkDetailEntity workDetailEntity, ApplySwitchEntity applySwitch, int requestCode) {
        // Runs the virtual-work handling first, then the location check. Either failure path only
        // hides the progress indicator.
        VirtualWorkHandler.INSTANCE.handleVirtualWork(activity, workDetailEntity, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                LocationCheckHelper.checkLocation(activity, workDetailEntity, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        workDetail = workDetailEntity;
                        // The new apply flow goes through the view model and JobApplyManager. The
                        // old flow splits on the request code: 230 with a company fetches the
                        // sign-in protocol, 230 without one goes to the confirmation popup, and
                        // any other code goes straight to apply validation.
                        if (applySwitch.newApply()) {
                            jobApplyViewModel = getCommonViewModel(JobApplyViewModel.class);
                            jobApplyViewModel.setWorkDetail(workDetailEntity);
                            jobApplyViewModel.setApplySwitch(applySwitch);
                            // Drops observers left on this view model for the view lifecycle owner
                            // before a new JobApplyManager is built for this apply.
                            jobApplyViewModel.removeObservers(getViewLifecycleOwner());
                            //初始化路线展示
                            initDistanceRoute(workDetailEntity);
                            //申请
                            jobApplyManager = new JobApplyManager(activity, jobApplyViewModel, getViewLifecycleOwner(), 1001L);
                            jobApplyManager.apply();
                        } else {
                            if (requestCode == 230) {
                                if (workDetailEntity.getCompany() != null) {
                                    //取合同信息
                                    presenter.getSignInProtocol(workDetailEntity, requestCode);
                                } else {
                                    showConfirmPop(workDetailEntity, requestCode);
                                }
                            } else {
                                presenter.getApplyValidateState(requestCode, workDetailEntity);
                            }
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        hideProgress();
                        return null;
                    }
                });
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                hideProgress();
                return null;
            }
        });
    }

    /**
     * 初始化路线实体
     *
     * @param workDetailEntity
     */
    private void initDistanceRoute(WorkDetailEntity workDetailEntity) {
        if (distanceRouteViewModel == null) {
            distanceRouteViewModel = getCommonViewModel(WorkDistanceRouteViewModel.class);
            distanceRouteViewModel.getRouteLiveData().observe(getViewLifecycleOwner(), routeLineInfoEntity -> {
                // The observer reads the workDetail field rather than the parameter, so it fills
                // the distance of the latest detail, and only when that distance text is empty.
                if (distanceRouteViewModel.getDistanceStr() != null && workDetail.getDistance() != null &&
                        TextUtils.isEmpty(workDetail.getDistance().getDistance())) {
                    workDetail.getDistance().setDistance(distanceRouteViewModel.getDistanceStr());
                }
                jobApplyViewModel.getRouterInfoLD().setValue(routeLineInfoEntity.getDefaultDistanceFormat());
            });
        }
        if (workDetailEntity.getDistance().getType() != 3 && AppUtil.isLocationAble(getContext())) {
            if (workDetailEntity.getLatitude() != 0 && workDetailEntity.getLongitude() != 0) {
                distanceRouteViewModel.initWorkDistanceRote(workDetailEntity.getLatitude(), workDetailEntity.getLongitude());
            } else {
                jobApplyViewModel.getRouterInfoLD().setValue("");
            }
        } else {
            jobApplyViewModel.getRouterInfoLD().setValue("");

        }
    }

    /**
     * Same once-a-day check as showActivityPopIfNeeded. The subsidy callbacks use this public
     * entry point.
     */
    public void checkActivityPopupWindow() {
        Date date = new Date();
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        String time = yyyyMMdd.format(date);
        String activityDate = SPUtil.getStringPopupValue(activity, activityDialogKey, null);
        if (activityDate == null || !activityDate.equals(time)) {
            presenter.getActivityPopStatus();
        } else {
            requestRecommendJob();
        }
    }


    /**
     * The dialog is built once and shown again on later calls. It cannot be cancelled, so it
     * closes only through the close icon or the contact action. Exposure is reported on every
     * show.
     */
    private void showPaySuccessDialog() {
        if (null == paySuccessDialog) {
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            IconFontTextView ifClose = (IconFontTextView) customView.findViewById(R.id.ifClose);
            StyleTextView tv_contact = (StyleTextView) customView.findViewById(R.id.tv_contact);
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
                    presenter.jumpToSuccess(applyResponse, payPartJobId);
                    TraceReporter.INSTANCE.traceClickEvent(new TraceData(1001L, 1103L, 1L));
                }
            });
            paySuccessDialog = new MyDailogBuilder(getContext())
                    .setCustomView(customView)
                    .setWidth(0.83f)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            paySuccessDialog.show();
        }
        TraceReporter.INSTANCE.traceExposureEvent(new TraceData(1001L, 1104L, 1L));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Each switch is read only once per fragment instance. signPopTemplateIds stays null when
        // signing is off, and shouldShowSignPop then falls back to the education and app-play
        // rule.
        tofuEnabled = !JobsConfigUtil.isHidden(getContext(), 53);
        signEnabled = !JobsConfigUtil.isHidden(getContext(), 63);
        adEnabled = !JobsConfigUtil.isHiddenAd(getContext(), 31);
        if (signEnabled) {
            signPopTemplateIds = JobsConfigUtil.getConfirmSignPop(getContext());
        }
        // Converts to dp before scaling, because HomeJobAdVH receives this width through
        // getAdWidth.
        adWidth = DensityUtils.getScreenWidth(activity);
        adWidth = DensityUtils.px2dp(activity, adWidth) * 59 / 75;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused on later onCreateView calls, so the presenter
        // and initView are also set up only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_at_home_type5, container, false);
            new ApplyPresenter(this);
            initView(rootView);
        }
        // Runs on every onCreateView, but creates the provider only once, and only when the
        // recommend dialog has not been shown today.
        initRecommendJobProvider();
        ClickTraceHook.currentPageId = 1030L;
        return rootView;
    }

    private void initRecommendJobProvider() {
        if (!SPUtil.isShowRecommendJobDialogToday(getContext())) {
            if (recommendJobProvider == null) {
                recommendJobProvider = (IRecommendJobProvider) ARouter.getInstance().build("/job/recommend_job_dialog").navigation();
                if (recommendJobProvider != null) {
                    recommendJobProvider.initDialog(getActivity(), this, getChildFragmentManager());
                    recommendJobProvider.setTrackPosition(1009L, 1010L);
                }
            }
        }
    }

    /**
     * Sizes are computed before any adapter is used. The refresh spinner starts right away, and
     * performAll is posted so that it runs after the layout is attached.
     */
    private void initView(View rootView) {
        itemPaddingLeft = DensityUtils.dp2px(activity, 24);
        itemPaddingTop = DensityUtils.dp2px(activity, 20);
        itemPaddingRight = DensityUtils.dp2px(activity, 8);
        tofuWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 52)) / 3;
        subscribeEvents();
        recommendTaskPopup = new RecommendTaskPopupWindow(activity);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.qts_ui_theme_color));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                performAll();
            }
        });
        searchLayout = rootView.findViewById(R.id.ssl_search);

        emptyView = rootView.findViewById(R.id.empty);
        resAdapter = new CommonSimpleAdapter<>(NewResVHType2.class, activity);
        tofuContainer = rootView.findViewById(R.id.tbc_tofu);
        searchBar = rootView.findViewById(R.id.cl_search);
        tabRecycler = rootView.findViewById(R.id.rv_tab);
        tabRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        tabAdapter = new CommonSimpleAdapter<>(HomeLabelTabVH.class, activity);
        tabRecycler.setAdapter(tabAdapter);
        jobRecycler = rootView.findViewById(R.id.rv_job);
        jobRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        jobAdapter = new CommonMuliteAdapter(activity);
        // 适配Adapter设置，外部数据源填充
        jobListWrapper = new JobDataAdapter(activity, jobAdapter);
        //加载更多时请求下一页
        jobAdapter.setLoadMoreListener(() -> requestJobPage());
        jobRecycler.setAdapter(jobAdapter);
        floatingAdButton = rootView.findViewById(R.id.floatingAdButton);
        // Lets an ad holder remove its own row from jobAdapter.
        notifyListener = new ItemRemovedListener() {
            @Override
            public void notifyItemRemoved(int position) {
                jobAdapter.remove(position);
            }
        };
        jobAdapter.registerHolderCallBack(0, new HomeJobAdVH.AdCallback() {
            @Override
            public int getAdWidth() {
                return adWidth;
            }

            @Override
            public ItemRemovedListener getNotifyListener() {
                return notifyListener;
            }

        });
        // Callbacks for job items. The remark and trace positions reflect whichever tab is current
        // when a holder asks for them.
        jobAdapter.registerHolderCallBack(1, new JobHolderCallback() {
            @Nullable
            @Override
            public Map<String, String> getRemark() {
                Map map = new HashMap();
                map.put("labelId", currentTab.labelId);
                map.put("tabId", currentTab.id);
                map.put("moduleId", String.valueOf(currentTab.moduleId));
                map.put("categoryId", currentTab.categoryId);
                return map;
            }

            @Override
            public TraceData getSignTrackData() {
                signItemTrace = new TraceData();
                // For example, with the third tab selected the first position is 5001 + 2 = 5003.
                signItemTrace.setPositionFir(5001L + selectedTab);
                signItemTrace.setPositionSec(1003L);
                return signItemTrace;
            }

            @Override
            public boolean isSignOpen() {
                return signEnabled;
            }

            @Override
            public TraceData getTrackData() {
                itemTrace = new TraceData();
                itemTrace.setPositionFir(5001L + selectedTab);
                itemTrace.setPositionSec(1001L);
                return itemTrace;
            }

            @Override
            public void itemView(@NonNull View holder, int position) {
                // The item uses padding plus a background drawable instead of layout margins, so
                // all four margins are zeroed.
                holder.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, 0);
                ((RecyclerView.LayoutParams) holder.getLayoutParams()).setMargins(0, 0, 0, 0);
                holder.setBackgroundResource(R.drawable.shape_home_job_item_bg_type5);
            }

            @Override
            public void onSignClick(@Nullable WorkEntity workDetailEntity, @Nullable CommonJobVH holder) {
                super.onSignClick(workDetailEntity, holder);
                // The tapped card is kept before the login check. Request code 230 is the code
                // that workDetailDataBack, onSignSuccess and onActivityResult test for this sign
                // flow.
                pendingSignWork = workDetailEntity;
                pendingSignVH = holder;
                if (LoginStateUtil.isLogout(getContext())) {
                    ArouterNavigator.newInstance("/login/login").navigation();
                } else {
                    presenter.getBossAccountIdId(String.valueOf(workDetailEntity.getPartJobId()), 230);
                }
            }

        });


        //接口调用
        presenter.getIsNewer();
        presenter.performTaoCMD();

        appBarLayout = rootView.findViewById(R.id.appbarLayout);
        cityLayout = rootView.findViewById(R.id.ll_city);
        cityText = rootView.findViewById(R.id.tv_select_city);
        // Must run after cityText is found. performAll runs it again on every refresh.
        updateCityText();
        initAppBarTrace();
        bindClickListeners();
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        if (null != presenter) {
            performAll();
        }
    }

    @Override
    public void showRes(List<JumpEntity> list, JumpEntity ad) {
        // The tofu row needs the config switch and at least three items, and only the first three
        // are shown. Each block is 136/108 as tall as it is wide, so a 308px width gives 387px.
        if (tofuEnabled && !CollectionUtil.isEmpty(list) && list.size() >= 3) {
            tofuContainer.setAdapter(new TofuResAdapter(list.subList(0, 3)) {
                @Override
                public void viewConfig(@NonNull TofuBlockView view, int pos) {
                    view.setMainTitleConfig(3, DensityUtils.dp2px(activity, 12), 0, 0, DensityUtils.dp2px(activity, 37), 16, Color.WHITE);
                    view.setSubTitleConfig(3, DensityUtils.dp2px(activity, 12), 0, 0, DensityUtils.dp2px(activity, 15), 10, Color.WHITE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tofuWidth, tofuWidth * 136 / 108);
                    if (pos == 0) {
                        layoutParams.leftMargin = DensityUtils.dp2px(activity, 16);
                        layoutParams.rightMargin = DensityUtils.dp2px(activity, 10);
                    } else if (pos == 1) {
                        layoutParams.rightMargin = DensityUtils.dp2px(activity, 10);
                    } else if (pos == 2) {
                        layoutParams.rightMargin = DensityUtils.dp2px(activity, 16);
                    }
                    view.setLayoutParams(layoutParams);
                }

                @Nullable
                @Override
                public TraceData getTraceData(int pos) {
                    return new TraceData(1001L, 1002L, pos);
                }
            });
            tofuContainer.setVisibility(View.VISIBLE);
            // Registers the row under hc_tofu so that onViewShow can tell the container when it
            // becomes visible.
            appBarTraceListener.registerView(R.id.hc_tofu, tofuContainer);
        } else {
            tofuContainer.setVisibility(View.GONE);
        }
        resShown = true;
        // Delayed by 200ms so that exposure is measured after the new row has been laid out.
        UiDelayUtil.INSTANCE.uiDelay(200L, () -> {
            appBarTraceListener.onPageResume();
        });
        floatingAdEntity = ad;
        // INVISIBLE rather than GONE keeps the button's space. The image and exposure trace still
        // run whenever an ad is present.
        floatingAdButton.setVisibility(adEnabled && ad != null ? View.VISIBLE : View.INVISIBLE);
        if (ad != null) {
            TraceReporter.INSTANCE.traceExposureEvent(adClickTrace);
            ImageLoaderHolder.getLoader().displayImage(floatingAdButton, ad.image);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        reShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) subscription.dispose();
        if (recommendTaskPopup != null) {
            recommendTaskPopup.dismiss();
        }
    }

    private void initAppBarTrace() {
        appBarTraceListener = new AppBarTraceListener() {
            @Override
            public void onOffsetChang(@NonNull AppBarLayout layout, int verticalOffset) {
                super.onOffsetChang(layout, verticalOffset);
                if (AtHomeJobFragmentType5.this.verticalOffset != verticalOffset) {
                    AtHomeJobFragmentType5.this.verticalOffset = verticalOffset;
                    if (verticalOffset >= 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                    }
                    updateScrollListener();
                }
            }

            @Override
            public void onViewShow(@NonNull List<Integer> viewIds) {
                super.onViewShow(viewIds);
                // No exposure is reported while the fragment is hidden.
                if (!isFragmentVisible()) return;
                if (viewIds.contains(R.id.rvCategory) && resAdapter != null) {
                    // The first rvCategory show after showRes only clears the flag. Later shows
                    // call resAdapter.onPageResume.
                    if (resShown) {
                        resShown = false;
                    } else {
                        resAdapter.onPageResume();
                    }
                }
                if (viewIds.contains(R.id.hc_tofu)) {
                    tofuContainer.onParentShow();
                }
            }
        };

        screenArea = new Rect(0, StatusBarUtils.getStatusBarHeight(activity), DensityUtils.getScreenWidth(activity), DensityUtils.getScreenHeights(activity));
        appBarTraceListener.setArea(screenArea);
        appBarLayout.addOnOffsetChangedListener(appBarTraceListener);
    }

    private void bindClickListeners() {
        // City selection uses request code 1010. onActivityResult refreshes everything when that
        // request returns RESULT_OK.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                TraceReporter.INSTANCE.traceClickEvent(listTrace);
                CitySelectRouter.routeToSelectCity(activity, 1010);
            }
        });
        resAdapter.registerHolderCallBack(new NewResVHType2.HolderCallBack() {
            @Override
            public int getItemCount() {
                return jumpList.size();
            }
        });
        searchBar.setOnClickListener(view -> {
            TraceReporter.INSTANCE.traceClickEvent(searchTrace);
            ArouterNavigator.newInstance("/jobs/search").
                    withString("searchWord", searchLayout.getSearchText()).
                    navigation(view.getContext());
        });
        tabAdapter.registerHolderCallBack(new HomeLabelTabVH.TabCallback() {
            @Override
            public void onItemClick(TabItemConfig data, int pos) {
                // Paging state is reset before the redraw and the request. selectedTab must change
                // before the two notifyItemChanged calls so that selectPos reports the new
                // highlight.
                currentTab = data;
                pageNum = 1;
                callbackToken = null;
                selectedTab = pos;
                tabAdapter.notifyItemChanged(previousTab);
                tabAdapter.notifyItemChanged(pos);
                previousTab = pos;
                requestJobPage();
            }

            @Override
            public int selectPos() {
                return selectedTab;
            }

            @Override
            public String getPageArgs() {
                Map map = new HashMap();
                map.put("labelId", currentTab.labelId);
                map.put("tabId", currentTab.id);
                map.put("moduleId", String.valueOf(currentTab.moduleId));
                map.put("categoryId", currentTab.categoryId);
                return JSON.toJSONString(map);
            }


        });
        floatingAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                if (floatingAdEntity != null) {
                    TraceReporter.INSTANCE.traceClickEvent(adClickTrace);
                    RouteJumper.jump(getContext(), floatingAdEntity);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to child fragments, which include the recommend dialog's fragments
        // created through getChildFragmentManager.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Result code 103 carries the apply detail and response. onSignSuccess acts only if the
        // request code is 230, and the pay popup is then opened for the job's fee.
        if (resultCode == 103 && data != null) {
            WorkDetailEntity workDetailEntity = (WorkDetailEntity) data.getSerializableExtra("detail");
            String jobApplyId = data.getStringExtra("jobApplyId");
            applyResponse = (ApplyResponseEntity) data.getSerializableExtra("applyResponse");
            onSignSuccess(requestCode);
            showPayDialog(workDetailEntity, jobApplyId, applyResponse);
        }
        // A successful city pick reloads the whole page. Result 102 on request 230 marks the
        // pending card as signed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            performAll();
        } else if (requestCode == 230 && resultCode == 102) {//信息确认完成后签到信息
            onSignSuccess(requestCode);
        }
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            performAll();
        }
    }

    @Override
    public void refreshComplete() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears the list and swaps in the empty layout. showJob calls this only for page one.
     */
    @Override
    public void showEmpty() {
        if (jobAdapter != null) {
            jobAdapter.setDatas(new ArrayList<>());
            jobAdapter.setEmptyView(R.layout.home_job_list_empty_type5);
        }
    }

    @Override
    public void setSearches(List<HintDefaultEntity> searches) {
        searchLayout.setTextColors(ContextCompat.getColor(activity, R.color.c_a8adb6));
        searchLayout.setSearches(searches);
    }

    /**
     * tabs must not be empty. The first tab becomes current, paging restarts and page one is
     * requested right away.
     */
    @Override
    public void showTab(List<TabItemConfig> tabs) {
        tabAdapter.setDatas(tabs);
        currentTab = tabs.get(0);
        pageNum = 1;
        callbackToken = null;
        selectedTab = 0;
        previousTab = 0;
        tabRecycler.scrollToPosition(0);
        requestJobPage();
    }

    @Override
    public void showJob(ModuleEntry moduleEntry, int tabIndex) {
        // Results for a tab that is no longer selected are dropped, so a late response cannot
        // overwrite the current list.
        if (selectedTab == tabIndex) {
            if (moduleEntry != null) {
                ModuleData mainData = moduleEntry.getMainData();
                if (mainData != null && mainData.getData() instanceof WorkListEntity) {
                    WorkListEntity result = (WorkListEntity) mainData.getData();
                    callbackToken = result.getCallbackToken();
                    List<WorkEntity> list = result.getResults();
                    if (CollectionUtil.isNotEmpty(list)) {
                        // For page one, the list is replaced and scrolled to the top. Later pages
                        // are appended. An empty page one shows the empty view.
                        if (pageNum == 1) {
                            jobListWrapper.setDatas(list);
                            jobRecycler.scrollToPosition(0);
                        } else {
                            jobListWrapper.addDatas(list);
                        }
                    } else {
                        if (pageNum == 1) {
                            showEmpty();
                        }
                    }
                    // pageNum advances only when more data exists. For example, a full first page
                    // that is not the end sets pageNum to 2, and the next load-more requests page
                    // 2 with the saved token.
                    if (!result.isEnd()) {
                        jobAdapter.loadMoreComplete();
                        pageNum++;
                    } else {
                        jobAdapter.loadMoreEnd();
                    }
                    return;
                }
            } else {
                if (pageNum == 1) {
                    showEmpty();
                }
            }
            // Reached for a null mainData, an unexpected data type, or a null entry. In all three
            // cases, load-more stops.
            jobAdapter.loadMoreEnd();
        }
    }


    @Override
    public void showConfirmPop(WorkDetailEntity workDetailEntity, int type) {
        // The popup appears only when the template has an entry in confirmPopInfoMap and
        // shouldShowSignPop allows it. Every other case goes straight to apply validation.
        if (workDetailEntity.getTemplate() != null && !TextUtils.isEmpty(String.valueOf(workDetailEntity.getTemplate().getTemplateId())) &&
                confirmPopInfoMap != null) {
            confirmPopInfo = confirmPopInfoMap.get(String.valueOf(workDetailEntity.getTemplate().getTemplateId()));
            if (shouldShowSignPop(workDetailEntity, String.valueOf(workDetailEntity.getTemplate().getTemplateId())) && confirmPopInfo != null) {
                // Validation runs only after the user submits the popup.
                showJobInfoDialog(v -> {
                    jobInfoPopup.dismiss();
                    presenter.getApplyValidateState(type, workDetailEntity);
                }, null, confirmPopInfo, String.valueOf(workDetailEntity.getPartJobId()));
            } else {
                presenter.getApplyValidateState(type, workDetailEntity);
            }

        } else {
            presenter.getApplyValidateState(type, workDetailEntity);
        }
    }

    /**
     * One popup instance is reused. The submit listener and part job id are set on every call,
     * while the protocol and info are applied only when they are non-null. The progress indicator
     * is hidden once the popup is shown.
     */
    public void showJobInfoDialog(@Nullable PhoneProtocolPopupWindow.OnSubmitClickListener submitListener, @Nullable SignInProtocolEntity tp, ConfirmPopInfo confirmPopInfo, String partJobId) {
        if (jobInfoPopup == null) {
            jobInfoPopup = new PhoneProtocolPopupWindow(getContext());
        }
        jobInfoPopup.setOnSubmitClick(submitListener);
        if (tp != null) {
            jobInfoPopup.setProtocolEntity(tp);
        }
        if (confirmPopInfo != null) {
            jobInfoPopup.setConfirmPopInfo(confirmPopInfo);
        }
        jobInfoPopup.setPartJobId(partJobId);
        jobInfoPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        hideProgress();
    }

    @Override
    public void onGetCashSubsidyInfoSuccess(CashSubsidyInfoEntity cashSubsidyInfo) {
        // Nothing happens if the activity is gone. The info is posted sticky for later
        // subscribers, and the subsidy popup shows at most once a day and only when it has an
        // image. The activity popup check runs only when the subsidy popup is skipped.
        if (cashSubsidyInfo != null && cashSubsidyInfo.showAct) {
            if (refreshLayout == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AppEventBus.getInstance().postSticky(cashSubsidyInfo);
            if (!SPUtil.getTodayHasShowSubsidyDialog(getContext()) && !StringUtil.isEmpty(cashSubsidyInfo.popUpImg)) {
                // The image is preloaded so that the popup is queued only once its bitmap is
                // ready. The day flag is set at the same moment.
                ImageLoaderHolder.getLoader().preLoadImage(activity, cashSubsidyInfo.popUpImg, new ImageLoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap bitmap) {
                        SubsidyPopup popup = new SubsidyPopup(activity, cashSubsidyInfo.popUpImg);
                        PopupQueueItem queueItem =
                                new PopupQueueItem(popup, rootView, Gravity.TOP);
                        PopupQueueManager.getInstance(Objects.requireNonNull(getActivity())).pushToQueue(queueItem);
                        // 记录是否弹出显示过一次弹窗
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

    @Override
    public void onGetCashSubsidyInfoFailed() {
        checkActivityPopupWindow();
    }

    @Override
    public void showRecommendJob(List<WorkEntity> recommendTask) {
        // The popup is not queued again while it is showing. The shown flag is stored in every
        // case, even when nothing was displayed.
        if (!recommendTaskPopup.isShowing()) {
            if (recommendTask != null) {
                recommendTaskPopup.updateContent();
                recommendTaskPopup.updateList(recommendTask);
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    PopupQueueItem queueItem = new PopupQueueItem(recommendTaskPopup, rootView);
                    PopupQueueManager.getInstance(getActivity()).pushToQueue(queueItem);
                }
            }
        }
        SPUtil.setRecommendJobShowed(getContext(), true);
    }

    @Override
    public void showActivityPop(List<JumpEntity> activities) {
        if (!CollectionUtil.isEmpty(activities)) {
            // Only the first activity is used. An activity with an image is shown directly at the
            // top, not through the queue, and the day is stored. An empty list or a missing image
            // moves on to recommended jobs.
            JumpEntity ad = activities.get(0);
            if (refreshLayout == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (!StringUtil.isEmpty(ad.image)) {
                ImageLoaderHolder.getLoader().preLoadImage(activity, ad.image, new ImageLoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap bitmap) {
                        new ActivityPopup(
                                activity,
                                ad)
                                .showAtLocation(rootView, Gravity.TOP, 0, 0);
                        Date date = new Date();
                        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
                        String time = yyyyMMdd.format(date);
                        SPUtil.setStringPopupValue(activity, activityDialogKey, time);
                    }
                });
            } else {
                requestRecommendJob();
            }
        } else {
            requestRecommendJob();
        }
    }

    @Override
    public void showPayDialog(WorkDetailEntity workDetailEntity, String jobApplyId, ApplyResponseEntity applyResponseEntity) {
        if (null == payPopup) {
            payPopup = new PayPopupWindow(activity, activity.getWindow());
        }
        // Without fee data, no popup is shown. A missing rush price is passed as an empty string.
        DetailFeeEntity jobFeeVO = workDetailEntity.jobFeeVO;
        if (jobFeeVO != null) {
            applyResponse = applyResponseEntity;
            payPartJobId = workDetailEntity.getPartJobId();
            payPopup.setData(jobFeeVO.getFeeRushPrice() == null ? "" : jobFeeVO.getFeeRushPrice(), jobApplyId, payCallback, 1001L);
            payPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

    }

    @Override
    public void onIsNewer(NewComer newComer) {
        // The welfare popup needs a newcomer, a persisted flag that has never been set, and config
        // switch 128. Every other case goes to the subsidy check instead, so showing the welfare
        // popup ends the startup chain here.
        if (newComer != null && newComer.isNewComer()) {
            if (!SPUtil.getBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", false)) {
                if (!JobsConfigUtil.isShow(getContext(), 128)) {
                    checkSubsidyPopup();
                } else {
                    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(true);
                    showNewerWelfarePop(newComer.getSignMoney());
                    SPUtil.setBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", true);
                }
            } else {
                checkSubsidyPopup();
            }

        } else {
            checkSubsidyPopup();
        }
    }

    @Override
    public void onSignSuccess(int requestCode) {
        // Only the sign flow's request code counts, and it needs both a pending work and a pending
        // holder. The card is updated locally without a reload.
        if (requestCode != 230) return;
        if (pendingSignWork == null || pendingSignVH == null) return;
        pendingSignWork.client_local_jobSigned = true;
        pendingSignVH.setupBtState(pendingSignWork);
    }


    @Override
    public void onSignInProtocol(@Nullable SignInProtocolEntity protocol, WorkDetailEntity workDetailEntity, int type) {
        // Only a protocol with result 2 shows the protocol popup. Anything else falls back to the
        // confirmation popup path.
        if (protocol == null || !(protocol.getResult() == 2)) {
            showConfirmPop(workDetailEntity, type);
            return;
        }

        confirmPopInfo = null;
        if (workDetailEntity.getTemplate() != null && !TextUtils.isEmpty(String.valueOf(workDetailEntity.getTemplate().getTemplateId())) &&
                confirmPopInfoMap != null) {
            confirmPopInfo = confirmPopInfoMap.get(String.valueOf(workDetailEntity.getTemplate().getTemplateId()));
        }
        // On submit, the popup is dismissed, apply validation runs, and the protocol id is saved.
        showJobInfoDialog(v -> {
            jobInfoPopup.dismiss();
            presenter.getApplyValidateState(type, workDetailEntity);
            presenter.saveUserProtocol(protocol.getId());
        }, protocol, confirmPopInfo, String.valueOf(workDetailEntity.getPartJobId()));
    }

    @Override
    public void confirmPopInfoBack(Map<String, ConfirmPopInfo> confirmPopInfoMap) {
        this.confirmPopInfoMap = confirmPopInfoMap;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The search hint rotation runs only while the page is visible. A deferred AB refresh runs
        // on the first visible call that has a presenter.
        super.onVisibilityChanged(visible);
        if (visible) {
            if (needAbRefresh && isFragmentVisible() && null != presenter) {
                needAbRefresh = false;
                AbTestHelper.getAbTest(getContext());
            }
            if (searchLayout != null) {
                searchLayout.startSwitch();
            }
        } else {
            if (searchLayout != null) {
                searchLayout.cancelSwitch();
            }
        }
        if (recommendJobProvider != null) {
            recommendJobProvider.onPageVisibleChanged(visible);
        }
    }

    @Override
    public void performAll() {
        // Confirm popup info is requested only when signing is enabled, because only the sign flow
        // reads confirmPopInfoMap.
        presenter.performHomeInfo();
        if (signEnabled) presenter.getConfirmPopInfo();
        updateCityText();
    }


}
