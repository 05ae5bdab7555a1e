/*
 * Drives the home job feed and the sign-up flow that starts from it. The presenter answers through
 * the show callbacks: each one either puts a freshly built adapter into adapterSlots under its
 * slot id or removes that slot. updateVLayout then rebuilds the DelegateAdapter from the slots in
 * ascending key order, so the key values set the on-screen order of sections. Refreshes go through
 * performAll. Each time the page becomes visible, a newcomer check starts a popup chain: the
 * welfare tip, then cash subsidy, then the daily activity popup, then recommended jobs. Sign
 * clicks fetch job detail, pass through protocol and confirmation popups, and report back through
 * onSignSuccess using request codes 210, 220 and 230. Paid jobs continue into showPayDialog and
 * payCallback.
 */
package com.obdatix.customer.jobs.job.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obdatix.common.commonwidget.popupwindow.PayPopupWindow;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.view.dialog.MyDailogBuilder;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.popwindow.RecommendTaskPopupWindow;
import com.obdatix.customer.jobs.job.adapter.AtHomeFirstItemBigDataAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeHeadAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeLoadMoreAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeNewResAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomePerfectAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeRecommendAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeResAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeTitleAdapter;
import com.obdatix.customer.jobs.job.adapter.AtHomeTodayBigDataAdapter;
import com.obdatix.customer.jobs.job.component.PhoneProtocolPopupWindow;
import com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager;
import com.obdatix.customer.jobs.job.entity.AtHomeTitleBean;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.NewTodayData;
import com.obdatix.customer.jobs.job.entity.NewerInfoResp;
import com.obdatix.customer.jobs.job.entity.PerfectJobDetailResp;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.customer.jobs.job.entity.TodayMarqueeData;
import com.obdatix.customer.jobs.job.manager.JobApplyManager;
import com.obdatix.customer.jobs.job.popupwindow.NewerWelfareTipsPop;
import com.obdatix.customer.jobs.job.popupwindow.PerfectJosSignPop;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;
import com.obdatix.customer.jobs.job.vm.JobApplyViewModel;
import com.obdatix.customer.jobs.job.vm.WorkDistanceRouteViewModel;
import com.obdatix.mobile.platform.api.provider.IRecommendJobProvider;
import com.obdatix.mobile.qtsui.layout.QtsEmptyView;

import app.base.bus.AppEventBus;
import app.base.image.ImageLoadCallback;
import app.base.image.ImageLoaderHolder;
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.core.common.config.JobsConfigUtil;
import app.client.common.popup.queue.PopupQueueItem;
import app.client.common.popup.queue.PopupQueueManager;
import app.base.common.trace.report.TraceReporter;
import app.work.apply.CollectionUtil;
import app.work.apply.EventStatistics;
import app.work.apply.LocationCheckHelper;
import app.work.apply.LoginStateUtil;
import app.work.apply.StringUtil;
import app.work.apply.ToastUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.base.jobs.data.abtest.AbTestHelper;
import app.core.customer.jobs.ApiParamConstants;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import lib.core.jobs.home.job.LoadMoreHelper;
import lib.core.jobs.home.job.contract.HomePageContract;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.client.jobs.module.job.listener.OnSignClickListener;
import app.base.jobs.home.job.popup.ActivityPopup;
import app.base.jobs.home.job.popup.SubsidyPopup;
import jobs.apply.presenter.HomePagePresenter;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import core.log.AppLog;
import com.app.events.common.LoginEvent;
import app.client.pay.PayCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements the presenter's view contract, the pull-to-refresh listener and the visibility
 * callback, so almost every public method here is entered from the presenter, the refresh layout
 * or the host pager, not from this class.
 */
public class AtHomeJobFragment extends CommonAtHomeJobFragment<HomePageContract.Presenter> implements HomePageContract.HomePageView, SwipeRefreshLayout.OnRefreshListener, FragmentVisibilityCallback {
    public View                           rootView;
    public HomePagePresenter              viewDelegate;
    public RecommendTaskPopupWindow       recommendTaskPopup;
    public PerfectJosSignPop              perfectSignPop;
    public NewerWelfareTipsPop            newerWelfarePop;
    public SwipeRefreshLayout             refreshLayout;
    public QtsEmptyView                   emptyView;
    public ImageView                      makeMoneyIcon;
    public TextView                       makeMoneyText;
    public ConstraintLayout               makeMoneyLayout;
    public RecyclerView                   recyclerView;
    public DelegateAdapter                delegateAdapter;
    public RecyclerView.RecycledViewPool  recycledViewPool;
    public LoadMoreHelper                 loadMoreHelper;

    public WorkDetailEntity               currentWorkDetail;
    public PhoneProtocolPopupWindow       phoneProtocolPopup;
    /**
     * Template id (as a string) to confirmation popup content, filled by confirmPopInfoBack. While
     * it is null, showConfirmPop and onSignInProtocol go straight to validation without a
     * confirmation popup.
     */
    public Map<String, ConfirmPopInfo>    confirmPopInfoMap;
    public ConfirmPopInfo                 selectedConfirmPop;
    /**
     * Loaded in onCreate only when confirmPopEnabled; when non-null, needsConfirmPop decides from
     * this string alone and ignores the job's own education/app-play flags.
     */
    public String                         confirmSignPopRule;
    public boolean                        confirmPopEnabled;
    public Disposable                     eventDisposable;
    /**
     * Set when a LoginEvent arrives while there is no Context, so the AB test fetch is retried in
     * onVisibilityChanged once the page is visible again.
     */
    public boolean                        abTestPending;
    /**
     * Sign-up response kept for the pay-success dialog's contact button; it is cleared before each
     * new in-list or today sign request so a stale response is not reused.
     */
    public ApplyResponseEntity            applyResponse;
    public AlertDialog                    paySuccessDialog;
    /**
     * Part job id of the job being paid, recorded in showPayDialog and passed to jumpToSuccess
     * with applyResponse.
     */
    public long                           payPartJobId;
    public PayPopupWindow                 payPopup;
    public Activity                       hostActivity;
    /**
     * pendingWork/pendingFirstItemVh (today section) and pendingSignWork/pendingSignVh (recommend
     * list) remember which item started a sign request, so onSignSuccess can flip that item's
     * button without reloading the list.
     */
    public WorkEntity                     pendingWork;
    public WorkEntity                     pendingSignWork;
    public CommonJobVH                    pendingSignVh;
    public AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH pendingFirstItemVh;
    public AtHomeTodayBigDataAdapter.TodayClickListener todayClickListener;
    public JobApplyManager                           jobApplyManager;
    public WorkDistanceRouteViewModel distanceViewModel;
    public IRecommendJobProvider          recommendJobProvider;
    /**
     * Cleared the first time the recommend-job provider declines further scroll notifications;
     * after that the scroll listener stops forwarding.
     */
    public boolean                        scrollRecommendEnabled = true;
    /**
     * Slot ids double as sort keys in adapterSlots: rebuildAdapters adds adapters in ascending key
     * order, so head (10) comes before the new resources (15), the three movable sections
     * (20/25/30), the job list title (39), recommend list (40) and load-more footer (42). The same
     * ids size the recycled view pool in initView.
     */
    public static final int SLOT_HEAD_ICON_ID       = 1;
    public static final int SLOT_HEAD_TODAY_ID      = 2;
    public static final int SLOT_HEAD_ID            = 10;
    public static final int SLOT_NEW_RES_ID         = 15;
    public static final int SLOT_RES_DEFAULT_ID     = 20;
    public static final int SLOT_PERFECT_DEFAULT_ID = 25;
    public static final int SLOT_TODAY_DEFAULT_ID   = 30;
    public static final int SLOT_JOB_LIST_ID        = 35;
    public static final int SLOT_RECOMMEND_ID       = 40;
    public static final int SLOT_SIGN_ID            = 41;
    public static final int SLOT_TITLE_ID           = 50;
    public static final int SLOT_LOAD_MORE_ID       = 51;
    public static final int SLOT_EXTRA_ID = 52;
    /**
     * Preference key holding the yyyy-MM-dd date on which the activity popup last appeared;
     * written in showActivityPop and read in checkActivityPop.
     */
    public static String ACTIVITY_DIALOG_TIME_KEY = "activityDialogTime";

    /**
     * Holds the current adapter for each section keyed by slot id; the show callbacks only edit
     * this map and nothing reaches the screen until rebuildAdapters copies it into
     * delegateAdapter.
     */
    public final SparseArray<DelegateAdapter.Adapter> adapterSlots         = new SparseArray<>(8);

    /**
     * Static and rewritten by sortAdapterSlots, so the three movable sections take their order
     * from remote config; the values are shared by every instance of this fragment.
     */
    public static int resSlotId = SLOT_RES_DEFAULT_ID;
    public static int perfectSlotId = SLOT_PERFECT_DEFAULT_ID;
    public static int todaySlotId = SLOT_TODAY_DEFAULT_ID;

    public AtHomeHeadAdapter              headAdapter;
    public AtHomeRecommendAdapter         recommendAdapter;
    public AtHomeLoadMoreAdapter          loadMoreAdapter;

    public AtHomeResAdapter               resAdapter;
    public AtHomeNewResAdapter              newResAdapter;
    public CashSubsidyInfoEntity cashSubsidyInfo;
    /**
     * Guards addSubsidyEntry against inserting the subsidy entry twice into the same
     * newResAdapter; showNewRes clears it whenever it builds a new adapter.
     */
    public boolean subsidyEntryAdded;
    public boolean newResEnabled;
    public boolean resEnabled;
    public boolean perfectResEnabled;

    public AtHomePerfectAdapter           perfectAdapter;
    public JobApplyViewModel applyViewModel;
    public static final int               MAX_HIRED_NUM_TAG = 3;

    /**
     * Receives the outcome of the pay popup started in showPayDialog; cancel and failure only
     * toast and trace, success closes the popup and opens the pay-success dialog.
     */
    public PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            // Trace value 1 when the pay popup's current state equals its getALIPAY() state,
            // otherwise 2; onPayFailure applies the same rule.
            TraceData traceData = payPopup.getState() == payPopup.getALIPAY() ? new TraceData(1001, 1101, 1) : new TraceData(1001, 1101, 2);
            TraceReporter.traceExposureEvent(traceData);
        }

        @Override
        public void onPayFailure(String amount, String code) {
            ToastUtil.showShortStr("支付失败");
            TraceData traceData = payPopup.getState() == payPopup.getALIPAY() ? new TraceData(1001, 1102, 1) : new TraceData(1001, 1102, 2);
            Map<String, String> map = new HashMap<>();
            map.put("code", code);
            // The failure code is sent as a JSON object remark, for example a code "6001" becomes
            // {"code":"6001"}.
            traceData.remark = JSON.toJSONString(map);
            TraceReporter.traceExposureEvent(traceData);
        }

        @Override
        public void onPaySuccess() {
            // The pay popup is closed before the success dialog is shown so the two do not stack
            // at the bottom of the screen.
            if (payPopup != null) {
                payPopup.dismiss();
            }
            showPaySuccessDialog();
        }

        @Override
        public void onPayWaiting() {
        }
    };

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            presenter.getIsNewer();
            // Completes an AB test fetch that a LoginEvent had to defer because no Context was
            // available at the time.
            if (abTestPending && isFragmentVisible() && presenter != null) {
                abTestPending = false;
                AbTestHelper.getAbTest(getContext());
            }
        }
        if (recommendJobProvider != null) {
            recommendJobProvider.onPageVisibleChanged(isVisible);
        }
    }

    @Override
    public void confirmPopInfoBack(Map<String, ConfirmPopInfo> infoMap) {
        confirmPopInfoMap = infoMap;
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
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

    @Override
    public void onSignInProtocol(SignInProtocolEntity signInProtocolEntity, WorkDetailEntity workDetailEntity, int requestCode) {
        if (signInProtocolEntity == null || signInProtocolEntity.getResult() != 2) {
            showConfirmPop(workDetailEntity, requestCode);
        } else {
            selectedConfirmPop = null;
            if (workDetailEntity.getTemplate() != null && !TextUtils.isEmpty(String.valueOf(workDetailEntity.getTemplate().getTemplateId()))) {
                if (confirmPopInfoMap != null) {
                    selectedConfirmPop = confirmPopInfoMap.get(String.valueOf(workDetailEntity.getTemplate().getTemplateId()));
                }
            }
            // Submitting the popup closes it, starts the apply validation with the original
            // request code and records acceptance of this protocol id.
            showJobInfoDialog(value -> {
                phoneProtocolPopup.dismiss();
                presenter.getApplyValidateState(requestCode, workDetailEntity);
                presenter.saveUserProtocol(signInProtocolEntity.getId());
            }, signInProtocolEntity,selectedConfirmPop,String.valueOf(workDetailEntity.getPartJobId()));
        }
    }

    @Override
    public void onIsNewer(NewComer newComer) {
        SPUtil.setNerWelfareFlag(getContext(), newComer != null && newComer.isNewComer());
        if (newComer != null && newComer.isNewComer()) {
            makeMoneyText.setText(getResources().getString(R.string.home_make_money_tips, newComer.getTargetMoney()));
            if (!SPUtil.getBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", false)&&JobsConfigUtil.isShow(getContext(),128)) {
                // Set to true while the welfare popup is up; its dismiss listener in
                // showNewerWelfarePop sets it back to false.
                RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(true);
                showNewerWelfarePop(newComer.getSignMoney());
                SPUtil.setBoolPopupValue(getContext(), "NEWER_WELFARE_DIALOG_TIME", true);
            } else {
                checkSubsidyOrRecommend();
            }
        } else {
            checkSubsidyOrRecommend();
            makeMoneyText.setText(getResources().getString(R.string.home_make_money));
        }
    }

    /**
     * Called from both showNewRes and onGetCashSubsidyInfoSuccess, because either response may
     * arrive first. The entry needs both the info and the adapter. subsidyEntryAdded is cleared
     * when showNewRes builds a new adapter, so the entry is inserted at index 0 at most once per
     * adapter.
     */
    private void addSubsidyEntry() {
        if (subsidyEntryAdded) return;
        // Needs both the subsidy info with showAct and an existing new-resource adapter; whichever
        // of the two arrives second performs the insertion.
        if (cashSubsidyInfo != null && cashSubsidyInfo.showAct && newResAdapter != null) {
            JumpEntity jumpEntity = new JumpEntity();
            jumpEntity.image = cashSubsidyInfo.homeIcon;
            jumpEntity.title = cashSubsidyInfo.homeContent;
            jumpEntity.jumpType = "/subsidy/home";
            newResAdapter.getData().add(0, jumpEntity);
            subsidyEntryAdded = true;
        }
    }

    /**
     * When config 56 is hidden the subsidy request is skipped and the chain moves straight to the
     * activity popup; without a Context it still requests subsidy info.
     */
    private void checkSubsidyOrRecommend() {
        if (getContext() != null && JobsConfigUtil.isHidden(getContext(), 56)) {
            checkActivityPop();
        } else {
            presenter.getCashSubsidyInfo();
        }
    }

    /**
     * Limits the activity popup to one showing per calendar day, using the default time zone. When
     * the stored date equals today's yyyy-MM-dd string, it moves straight on to recommended jobs.
     * The date is only stored after the popup image has loaded, so a failed load lets the next
     * pass try again.
     */
    private void checkActivityPop() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        String timeKey = SPUtil.getStringPopupValue(hostActivity, ACTIVITY_DIALOG_TIME_KEY, null);
        if (timeKey == null || (!timeKey.equals(dateString))) {
            presenter.getActivityPopStatus();
        } else {
            requestRecommendJob();
        }
    }

    private void requestRecommendJob() {
        presenter.performRecommendJob();
    }

    @Override
    public void onGetCashSubsidyInfoSuccess(CashSubsidyInfoEntity cashInfo) {
        if (cashInfo == null || !cashInfo.showAct) {
            checkActivityPop();
            return;
        }
        if (refreshLayout == null) return;
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
            return;
        }
        cashSubsidyInfo = cashInfo;
        // The info is kept and also posted as a sticky event, so the new-resource entry and any
        // later subscriber can still pick it up.
        addSubsidyEntry();
        AppEventBus.getInstance().postSticky(cashInfo);
        // The subsidy popup is queued only once its image has been preloaded, and at most once a
        // day. Only onResourceReady is overridden here, and this branch returns without calling
        // checkActivityPop, so when the popup is queued the activity popup is not checked on this
        // pass.
        if (!SPUtil.getTodayHasShowSubsidyDialog(getContext()) && !StringUtil.isEmpty(cashInfo.popUpImg)) {
            ImageLoaderHolder.getLoader().preLoadImage(hostActivity, cashInfo.popUpImg, new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    SubsidyPopup subsidyPopup = new SubsidyPopup(hostActivity, cashInfo.popUpImg);
                    PopupQueueManager.getInstance(Objects.requireNonNull(getActivity())).pushToQueue(new PopupQueueItem(subsidyPopup, rootView, Gravity.TOP));
                    SPUtil.setTodayHasShowSubsidyDialog(hostActivity);
                }
            });
            return;
        }
        checkActivityPop();
    }

    @Override
    public void onGetCashSubsidyInfoFailed() {
        checkActivityPop();
    }

    private boolean needsConfirmPop(WorkDetailEntity detail, String tid) {
        // With a rule string, the confirmation popup is needed only when the template id does not
        // occur in the rule; contains is a substring test, so rule "101,102" with id "101" gives
        // false and id "103" gives true.
        if (confirmSignPopRule != null) return !confirmSignPopRule.contains(tid);
        // Without a rule, education and app-play jobs skip the confirmation popup and every other
        // job needs it.
        return !(detail.isEducation() || detail.isAppPlay());
    }

    private void animateMakeMoneyEntry(boolean hide) {
        // Hiding slides the entry right by its own width in 200 ms; showing slides it back to
        // translationX 0 in 500 ms.
        if (hide) {
            makeMoneyLayout.animate().translationX(makeMoneyLayout.getWidth()).setDuration(200).start();
        } else {
            makeMoneyLayout.animate().translationX(0).setDuration(500).start();
        }
    }

    private void trackMakeMoneyExposure() {
        // Records an exposure only while the entry is visible, so it records nothing when initView
        // hid the entry because of ad config 5.
        if (makeMoneyLayout != null && makeMoneyLayout.getVisibility() == View.VISIBLE) {
            EventStatistics.statisticNewEventActionP(new TrackPositionIdEntity(1001, 1015), SPUtil.getNerWelfareFlag(getContext()) ? 1L : 2L, new JumpEntity());
        }
    }

    private void refreshWithSpinner() {
        // The spinner is set before performAll, and the call is posted to the layout's message
        // queue so the spinner state is applied before the requests start; initView uses the same
        // pattern for the first load.
        refreshLayout.setRefreshing(true);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                performAll();
            }
        });
    }

    private void initDistanceRoute(WorkDetailEntity workDetail) {
        // The view model and its observer are created once per fragment instance, so repeated sign
        // attempts reuse the single observer rather than adding more.
        if (distanceViewModel == null) {
            distanceViewModel = getCommonViewModel(WorkDistanceRouteViewModel.class);
            distanceViewModel.getRouteLiveData().observe(getViewLifecycleOwner(), routeInfo -> {
                // Fills the job detail's distance text from the routing result only when the
                // detail has a distance object whose text is still empty; the formatted route
                // always goes to applyViewModel for the apply flow.
                if (distanceViewModel.getDistanceStr() != null && currentWorkDetail.getDistance() != null && TextUtils.isEmpty(currentWorkDetail.getDistance().getDistance())) {
                    currentWorkDetail.getDistance().setDistance(distanceViewModel.getDistanceStr());
                }
                applyViewModel.getRouterInfoLD().setValue(routeInfo.getDefaultDistanceFormat());
            });
        }
        boolean noRouting = workDetail.getDistance() != null && workDetail.getDistance().getType() == 3;
        // Distance type 3, disabled location, or a zero latitude or longitude publish an empty
        // route string and no route is computed.
        if (noRouting || !AppUtil.isLocationAble(getContext()) || workDetail.getLatitude() == 0 || workDetail.getLongitude() == 0) {
            applyViewModel.getRouterInfoLD().setValue("");
        } else {
            distanceViewModel.initWorkDistanceRote(workDetail.getLatitude(), workDetail.getLongitude());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 103 carries a sign-up that needs payment: the sign state is updated for the
        // incoming request code first, then the pay popup opens with the returned detail, apply id
        // and response.
        if (resultCode == 103 && data != null) {
            WorkDetailEntity workDetail = (WorkDetailEntity) data.getSerializableExtra("detail");
                String applyId = data.getStringExtra("jobApplyId");
                applyResponse = (ApplyResponseEntity) data.getSerializableExtra("applyResponse");
                onSignSuccess(requestCode);
                showPayDialog(workDetail, applyId, applyResponse);
        }
        // This chain is separate from the 103 check above: request 1010 with RESULT_OK reloads the
        // page, and requests 210, 220 and 230 with result 102 report a finished sign-up.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1010)) {
            AtHomeJobFragment.this.performAll();
        } else if (requestCode == 210 && resultCode == 102) {
            AtHomeJobFragment.this.onSignSuccess(requestCode);
        } else if (requestCode == 220 && resultCode == 102) {
            AtHomeJobFragment.this.onSignSuccess(requestCode);
        }else if (requestCode == 230 && resultCode == 102) {
            AtHomeJobFragment.this.onSignSuccess(requestCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        newResEnabled = !JobsConfigUtil.isHidden(getContext(), 52);
        resEnabled = !JobsConfigUtil.isHidden(getContext(), 53);
        perfectResEnabled = !JobsConfigUtil.isHidden(getContext(), 55);
        confirmPopEnabled = !JobsConfigUtil.isHidden(getContext(), 63);
        if (confirmPopEnabled) {
            confirmSignPopRule = JobsConfigUtil.getConfirmSignPop(getContext());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void subscribeRxEvents() {
        // Subscribes only when there is no live subscription; onDestroy disposes it.
        if (eventDisposable == null || eventDisposable.isDisposed()) {
            eventDisposable = AppEventBus.getInstance().toObservable(this, LoginEvent.class, PartJobEvent.class).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object object) throws Exception {
                    // A login refreshes the whole page with the spinner and refetches the AB test,
                    // deferring the fetch when there is no Context. A PartJobEvent is treated as a
                    // request-230 sign success only if it names the job currently held in
                    // currentWorkDetail.
                    if (object instanceof LoginEvent) {
                        if (getContext() == null) {
                            abTestPending = true;
                        } else {
                            abTestPending = false;
                            AbTestHelper.getAbTest(getContext());
                        }
                        refreshWithSpinner();
                    } else if (currentWorkDetail != null && object instanceof PartJobEvent && currentWorkDetail.getPartJobId() == ((PartJobEvent) object).partJobId) {
                        onSignSuccess(230);
                    }
                }
            });
        }
    }

    private void sortAdapterSlots() {
        // Orders the res, perfect and today sections by three numeric config ranks with a bubble
        // sort that swaps the rank list and the id list [20, 25, 30] together. With defaults 1, 2,
        // 3 nothing moves. With ranks 3, 1, 2 the pairs (3,20),(1,25),(2,30) sort to
        // (1,25),(2,30),(3,20), giving resSlotId 25, perfectSlotId 30 and todaySlotId 20. Equal
        // ranks keep their order, and a non-numeric value makes parseInt throw.
        String value1 = ConfigCenter.getValue("homeResSort", "1");
        String value2 = ConfigCenter.getValue("homePerfectSort", "2");
        String value3 = ConfigCenter.getValue("homeTodaySort", "3");
        List<Integer> keys = new ArrayList<Integer>();
        keys.add(Integer.parseInt(value1));
        keys.add(Integer.parseInt(value2));
        keys.add(Integer.parseInt(value3));
        List<Integer> sIds = new ArrayList<Integer>();
        sIds.add(20);
        sIds.add(25);
        sIds.add(30);
        for (int i = 0; i < keys.size(); i++) {
            for (int j = 0; j < keys.size() - i - 1; j++) {
                if (keys.get(j) > keys.get(j + 1)) {
                    int temp = keys.get(j);
                    keys.set(j, keys.get(j + 1));
                    keys.set(j + 1, temp);
                    int temp2 = sIds.get(j);
                    sIds.set(j, sIds.get(j + 1));
                    sIds.set(j + 1, temp2);
                }
            }
        }
        resSlotId = sIds.get(0);
        perfectSlotId = sIds.get(1);
        todaySlotId = sIds.get(2);
    }

    private void initView(View view) {
        // Runs once per inflated root view. The event subscription and slot sorting come first,
        // because the recycled pool limits below use the sorted slot ids.
        subscribeRxEvents();
        sortAdapterSlots();
        refreshLayout = view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        emptyView = view.findViewById(R.id.empty);
        makeMoneyIcon = view.findViewById(R.id.iv_make_money);
        makeMoneyText = view.findViewById(R.id.tv_make_money);
        makeMoneyLayout = view.findViewById(R.id.cl_make_money);
        recyclerView = view.findViewById(R.id.rv_list);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setLayoutManager(layoutManager);

        // The pool is also handed to AtHomeHeadAdapter in showHead, so head items can share
        // recycled views.
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(SLOT_HEAD_ICON_ID, 3);
        recycledViewPool.setMaxRecycledViews(SLOT_HEAD_ID, 3);
        recycledViewPool.setMaxRecycledViews(SLOT_NEW_RES_ID, 1);
        recycledViewPool.setMaxRecycledViews(resSlotId, 5);
        recycledViewPool.setMaxRecycledViews(perfectSlotId, 5);
        recycledViewPool.setMaxRecycledViews(todaySlotId, 4);
        recycledViewPool.setMaxRecycledViews(SLOT_RECOMMEND_ID, 5);
        recycledViewPool.setMaxRecycledViews(SLOT_HEAD_TODAY_ID, 3);
        recycledViewPool.setMaxRecycledViews(SLOT_TITLE_ID, 3);
        recycledViewPool.setMaxRecycledViews(SLOT_JOB_LIST_ID, 3);
        recommendTaskPopup = new RecommendTaskPopupWindow(getContext());
        recyclerView.setAdapter(delegateAdapter);
        recyclerView.setRecycledViewPool(recycledViewPool);
        loadMoreHelper = new LoadMoreHelper(recyclerView);
        // Paging stays off until showJobList knows whether the first page was the last.
        loadMoreHelper.setLoadMoreAble(false);
        loadMoreHelper.setLoadMoreListener(new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore(int curPage) {
                presenter.loadMoreJobList(curPage);
            }
        });
        // First load: the spinner is shown and performAll is posted, the same as
        // refreshWithSpinner.
        refreshLayout.setRefreshing(true);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                performAll();
            }
        });
        presenter.performTaoCMD();

        Glide.with(this).load(R.drawable.job_ic_quick_make).into(makeMoneyIcon);
        // When ad config 5 is hidden the make-money entry is gone and neither its scroll animation
        // nor its click handler is installed.
        if (JobsConfigUtil.isHiddenAd(getActivity(), 5)) {
            makeMoneyLayout.setVisibility(View.GONE);
        } else {
            makeMoneyLayout.setVisibility(View.VISIBLE);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The entry slides out while the list is dragged or flinging and slides back
                    // when scrolling stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        animateMakeMoneyEntry(false);
                    } else {
                        animateMakeMoneyEntry(true);
                    }
                }
            });
            makeMoneyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTraceHook.onClick(view);
                    ArouterNavigator.newInstance("/main/mainfragment").withInt("tabIndex", SPUtil.getSignInTabIndex(getContext())).navigation();
                    EventStatistics.statisticNewEventActionC(new TrackPositionIdEntity(1001, 1015), SPUtil.getNerWelfareFlag(getContext()) ? 1L : 2L, new JumpEntity());
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll events go to the recommend-job provider until it returns false, after
                // which this listener removes itself for good; while the provider is null the
                // listener stays and does nothing.
                if (!scrollRecommendEnabled) return;
                if (recommendJobProvider != null) {
                    scrollRecommendEnabled = recommendJobProvider.onJobListStartScroll();
                    if (!scrollRecommendEnabled) {
                        recyclerView.removeOnScrollListener(this);
                    }
                }
            }
        });
        // Shared by the head adapter (through getTodayListener) and the today section adapter.
        // Both callbacks remember the tapped work and view holder, so a later request-210 success
        // updates that holder.
        todayClickListener = new AtHomeTodayBigDataAdapter.TodayClickListener() {
            @Override
            public void onBtClick(WorkEntity workEntity, AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH holder) {
                if (getContext() == null || workEntity == null) return;
                pendingWork = workEntity;
                pendingFirstItemVh = holder;
                // Unless the today activity type is "11", the button just opens the job detail
                // page; for type "11" a logged-in user signs from the list through getWorkDetail
                // with request code 210, and a logged-out user is sent to login.
                if (!JobsConfigUtil.getTodayActivityType(getContext()).equals("11")) {
                    ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", workEntity.getPartJobId())
                            .withString("algorithmStrategyId", workEntity.algorithmStrategyId)
                            .withString("applySourceType", "").navigation();
                } else {
                    if (LoginStateUtil.isLogout(getContext())) {
                        ArouterNavigator.newInstance("/login/login").navigation();
                    } else {
                        applyResponse = null;
                        presenter.getWorkDetail(workEntity.getPartJobId(), 210);
                    }
                }
            }

            @Override
            public void onClick(WorkEntity workEntity, AtHomeFirstItemBigDataAdapter.AtHomeFirstItemVH holder) {
                if (getContext() == null || workEntity == null) return;
                pendingWork = workEntity;
                pendingFirstItemVh = holder;
                // Position 0 maps to 1, position 2 to 2 and every other position to 3, so position
                // 1 also gets 3.
                int hiredNum = holder.getAdapterPosition() == 0 ? 1 : (holder.getAdapterPosition() == 2 ? 2 : 3);
                    ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", workEntity.getPartJobId())
                            .withString("algorithmStrategyId", workEntity.algorithmStrategyId)
                            .withInt("hiredNum", hiredNum)
                            .withString("applySourceType", "").navigation();
            }
        };
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view and presenter are kept across view re-creation; later calls only
        // refresh through reShow, so initView and its listeners run once per root view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_at_home, container, false);
            viewDelegate = new HomePagePresenter(this);
            initView(rootView);
        } else {
            reShow();
        }

       // Called on every view creation; the method itself returns early once a provider exists or
       // today's dialog has already been shown.
       showRecommendJobDialog();
        ClickTraceHook.currentPageId = 1030;
        return rootView;
    }

    private void showRecommendJobDialog() {
        // The provider is looked up through the router path; when the lookup yields null nothing
        // is set up and the next view creation tries again.
        if (SPUtil.isShowRecommendJobDialogToday(getContext()) || recommendJobProvider != null) {

            return;
        }
        recommendJobProvider = (IRecommendJobProvider) ARouter.getInstance().build("/job/recommend_job_dialog").navigation();
        if (recommendJobProvider != null) {
            recommendJobProvider.initDialog(getActivity(), this, getChildFragmentManager());
            recommendJobProvider.setTrackPosition(1009, 1010);
        }
    }

    private void reShow() {
        // Redraws the recommend list on return unless a refresh is running (that refresh rebuilds
        // the list itself), then re-sends the make-money exposure.
        if (recommendAdapter != null && refreshLayout != null && !refreshLayout.isRefreshing()) {
            recommendAdapter.notifyDataSetChanged();
        }
        trackMakeMoneyExposure();
    }

    @Override
    public void onResume() {
        super.onResume();
        reShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        if (headAdapter != null) {
            headAdapter.cancelTimer();
        }
        if (viewDelegate != null) {
            viewDelegate.destroy();
        }
        if (recommendTaskPopup != null) {
            recommendTaskPopup.dismiss();
        }
        if (recommendAdapter != null) {
            recommendAdapter.destroy();
        }
        if (perfectSignPop != null) {
            perfectSignPop.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            performAll();
        }
    }

    @Override
    public void performAll() {
        presenter.performHomeInfo();
        if (confirmPopEnabled) {
            presenter.getConfirmPopInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppLog.d("++++++++++++++++setUserVisibleHint");
        }
    }

    @Override
    public void showActivityPop(List<JumpEntity> popData) {
        if (CollectionUtil.isEmpty(popData)) {
            requestRecommendJob();
            return;
        }
        JumpEntity jumpEntity = popData.get(0);
        if (refreshLayout == null) return;
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
            return;
        }
        if (!StringUtil.isEmpty(jumpEntity.image)) {
            ImageLoaderHolder.getLoader().preLoadImage(hostActivity, jumpEntity.image, new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    new ActivityPopup(hostActivity, jumpEntity).showAtLocation(rootView, Gravity.TOP, 0, 0);
                    Date currentTime = new Date();
                    String dateString = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);
                    SPUtil.setStringPopupValue(hostActivity, ACTIVITY_DIALOG_TIME_KEY, dateString);
                }
            });
            return;
        }
        requestRecommendJob();
    }

    public void showAd(boolean showWeb) {
        // True opens the base web page with the GAME_CENTER_URL constant; false asks the presenter
        // for the address.
        if (showWeb) {
            ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", ApiParamConstants.GAME_CENTER_URL).navigation();
        } else {
            presenter.getTuiaGameCenterUrl();
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImage(R.drawable.empty_logo);
    }

    @Override
    public void showHead(List<JumpEntity> topIcons, JumpEntity homeIcon, NewTodayData todayData) {
        // The old head adapter's timer is cancelled before it is replaced, because onDestroy only
        // cancels the adapter held in headAdapter at that time.
        if (headAdapter != null) {
            headAdapter.cancelTimer();
        }
        headAdapter = new AtHomeHeadAdapter(recycledViewPool, this, new TrackPositionIdEntity(1001, 1001));
        headAdapter.setHomeIcon(homeIcon);
        headAdapter.setTodayData(todayData);
        headAdapter.setOnTodayInfoListener(new AtHomeHeadAdapter.OnTodayInfoListener() {
            @Override
            public void onPageRefresh() {
                AtHomeJobFragment.this.onRefresh();
            }

            @Nullable
            @Override
            public AtHomeTodayBigDataAdapter.TodayClickListener getTodayListener() {
                return todayClickListener;
            }
        });
        headAdapter.updateDataSet(topIcons);
        // SparseArray.append replaces any adapter already stored at this key, so a refresh swaps
        // the head section rather than adding a second one.
        adapterSlots.append(SLOT_HEAD_ID, headAdapter);
    }

    private void showNewerWelfarePop(String signInMoneyText) {
        // The popup and its listeners are created once; later calls only re-render the sign-in
        // amount and queue it again.
        if (newerWelfarePop == null) {
            newerWelfarePop = new NewerWelfareTipsPop(getContext());
            newerWelfarePop.setCommitClick(() -> {
                if (LoginStateUtil.isLogout(getContext())) {
                    ArouterNavigator.newInstance("/login/login").withBoolean("fromNewerWelfareTipsPop", true).navigation();
                } else {
                    // The commit button sends logged-out users to login, flagged as coming from
                    // this popup, and logged-in users to the sign-in tab index stored in
                    // preferences.
                    ArouterNavigator.newInstance("/main/mainfragment").withString("tabIndex", String.valueOf(SPUtil.getSignInTabIndex(getContext()))).navigation();
                }
                return null;
            });
            newerWelfarePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(false);
                }
            });
        }
        newerWelfarePop.render(signInMoneyText);
        // render runs even when the activity is going away, but the popup is only queued through
        // PopupQueueManager while the activity is alive.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        PopupQueueManager.getInstance(getActivity()).pushToQueue(new PopupQueueItem(newerWelfarePop, rootView));
    }

    @Override
    public void showPerfectDetailPop(PerfectJobDetailResp perfectJobDetailResp) {
        // The dialog fragment is built once and bound to the presenter. A new detail is set and
        // the fragment added only when it is not already added, so taps while it is open are
        // ignored. commitAllowingStateLoss lets the add happen after the state has been saved.
        if (perfectSignPop == null) {
            perfectSignPop = new PerfectJosSignPop();
            perfectSignPop.setAtHomeJobPresenterImpl(presenter);
        }
        if (!perfectSignPop.isAdded()) {
            perfectSignPop.setupPerfectJobDetail(perfectJobDetailResp);
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().beginTransaction().add(perfectSignPop, "perfect").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void showRecommendJob(List<WorkEntity> recommendData) {
        // Skipped while the popup is already showing or when there is no data; the recommend-shown
        // flag is written in every case, including null data and the case where the activity is
        // finishing.
        if (!recommendTaskPopup.isShowing() && recommendData != null) {
            recommendTaskPopup.updateContent();
            recommendTaskPopup.updateList(recommendData);
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                PopupQueueManager.getInstance(getActivity()).pushToQueue(new PopupQueueItem(recommendTaskPopup, rootView));
            }
        }
        SPUtil.setRecommendJobShowed(getContext(), true);
    }

    @Override
    public void showRes(List<JumpEntity> resData) {
        List<JumpEntity> resOne = new ArrayList<>();
        if (!resEnabled || CollectionUtil.isEmpty(resData)) {
            adapterSlots.remove(resSlotId);
            return;
        }
        if(resData.size() > 3) {
            for (int i = 0; i < resData.size();i++) {
                if (i == 3) {
                    break;
                }
                resOne.add(resData.get(i));
            }
        } else {
            resOne.addAll(resData);
        }
        resAdapter = new AtHomeResAdapter();
        resAdapter.updateDataSet(resOne);
        adapterSlots.append(resSlotId, resAdapter);
    }

    @Override
    public void showNewRes(List<JumpEntity> newResData) {
        if (!newResEnabled || CollectionUtil.isEmpty(newResData)) {
            adapterSlots.remove(SLOT_NEW_RES_ID);
            return;
        }
        newResAdapter = new AtHomeNewResAdapter();
        subsidyEntryAdded = false;
        newResAdapter.updateDataSet(newResData);
        addSubsidyEntry();
        adapterSlots.append(SLOT_NEW_RES_ID, newResAdapter);
    }

    @Override
    public void showPerfectRes(List<JumpEntity> perfectData) {
        if (!perfectResEnabled || CollectionUtil.isEmpty(perfectData)) {
            adapterSlots.remove(perfectSlotId);
            return;
        }
        perfectAdapter = new AtHomePerfectAdapter();
        perfectAdapter.updateDataSet(perfectData);
        perfectAdapter.setMClickListener(new AtHomePerfectAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, @NonNull JumpEntity data) {
                presenter.fetchPerfectDetail(data.businessId);
            }
        });

        adapterSlots.append(perfectSlotId, perfectAdapter);
    }

    @Override
    public void showTodayJob(List<WorkEntity> bigData, List<TodayMarqueeData> marqueeData) {
        if (CollectionUtil.isEmpty(bigData)) {
            adapterSlots.remove(todaySlotId);
            return;
        }
        AtHomeTodayBigDataAdapter bigDataAdapter = new AtHomeTodayBigDataAdapter();
        bigDataAdapter.setTodayMarqueeData(marqueeData);
        bigDataAdapter.updateDataSet(bigData);
        bigDataAdapter.setOnTodayClickListener(todayClickListener);
        adapterSlots.append(todaySlotId, bigDataAdapter);
    }


    @Override
    public void showJobList(@NonNull List<WorkEntity> jobList, LocationResources locationResources, boolean isLastPage, NewerInfoResp newerInfoResp) {
        if (jobList.size() > 0) {
            recommendAdapter = new AtHomeRecommendAdapter(getActivity(), locationResources, newerInfoResp);
            recommendAdapter.setOnSignClickListener(new OnSignClickListener() {
                @Override
                public void onClick(WorkEntity workEntity, CommonJobVH holder) {
                    // The tapped row is remembered for onSignSuccess(230). A logged-out user goes
                    // to login; otherwise the request is tagged with code 230 so the result
                    // updates this row.
                    pendingSignWork = workEntity;
                    pendingSignVh = holder;
                    if (LoginStateUtil.isLogout(getContext())) {
                        ArouterNavigator.newInstance("/login/login").navigation();
                    } else {
                        applyResponse = null;
                        presenter.getBossAccountIdId(String.valueOf(workEntity.getPartJobId()), 230);
                    }

                }
            });
            recommendAdapter.addAdDataSet();
            recommendAdapter.updateDataSet(jobList);
            AtHomeTitleAdapter recommendTitleAdapter = new AtHomeTitleAdapter();
            AtHomeTitleBean atHomeTitleBean = new AtHomeTitleBean();
            atHomeTitleBean.setTitle("精品推荐");
            recommendTitleAdapter.updateDataSet(atHomeTitleBean);
            adapterSlots.append(39, recommendTitleAdapter);
            adapterSlots.append(SLOT_RECOMMEND_ID, recommendAdapter);
            loadMoreAdapter = new AtHomeLoadMoreAdapter();
            loadMoreAdapter.setEnd(isLastPage);
            adapterSlots.append(42, loadMoreAdapter);
        }
        if (loadMoreHelper != null) {
            loadMoreHelper.reset();
            loadMoreHelper.setLoadMoreAble(!isLastPage);
        }
    }

    @Override
    public void showEmptyJobList() {
        adapterSlots.remove(39);
        adapterSlots.remove(SLOT_RECOMMEND_ID);
        adapterSlots.remove(42);
    }

    @Override
    public void showMoreJobList(@NonNull List<WorkEntity> jobList, boolean isLastPage) {
        if (recommendAdapter != null) {
            if (jobList.size() > 0) {
                recommendAdapter.addDataSet(jobList);
            }
            if (loadMoreHelper != null) {
                loadMoreHelper.initLoading();
                loadMoreHelper.setLoadMoreAble(!isLastPage);
            }
            if (loadMoreAdapter != null) {
                loadMoreAdapter.setEnd(isLastPage);
            }
        }
    }

    @Override
    public void updateVLayout() {
        rebuildAdapters();
    }

    /**
     * Copies every non-null slot into a cleared DelegateAdapter. Iterating keyAt walks SparseArray
     * keys in ascending order, and that is what turns slot ids into section order. The notify is
     * skipped when no adapter was added.
     */
    private void rebuildAdapters() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        delegateAdapter.clear();
        for (int i = 0; i < adapterSlots.size(); i++) {
            if (adapterSlots.get(adapterSlots.keyAt(i)) != null) {
                delegateAdapter.addAdapter(adapterSlots.get(adapterSlots.keyAt(i)));
            }
        }
        if (delegateAdapter.getAdaptersCount() != 0) {
            delegateAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void workDetailDataBack(WorkDetailEntity workDetailEntity, ApplySwitchEntity applySwitchEntity, int requestCode) {
        VirtualWorkHandler.INSTANCE.handleVirtualWork(hostActivity, workDetailEntity, () -> {
            LocationCheckHelper.checkLocation(hostActivity, workDetailEntity, () -> {
                currentWorkDetail = workDetailEntity;
                // The new apply flow hands everything to a fresh JobApplyManager after dropping
                // the view model's old observers, so a previous sign attempt's observers do not
                // fire again.
                if (applySwitchEntity.newApply()) {
                    applyViewModel = getCommonViewModel(JobApplyViewModel.class);
                    applyViewModel.setWorkDetail(workDetailEntity);
                    applyViewModel.setApplySwitch(applySwitchEntity);
                    applyViewModel.removeObservers(getViewLifecycleOwner());
                    initDistanceRoute(workDetailEntity);
                    jobApplyManager = new JobApplyManager(hostActivity, applyViewModel, getViewLifecycleOwner(), 1001L);
                    jobApplyManager.apply();
                } else {
                    // In the older flow, request 230 with a company first fetches the sign-in
                    // protocol (answered in onSignInProtocol), 230 without a company goes to the
                    // confirmation popup, and other request codes validate directly.
                    if (requestCode == 230) {
                        if (workDetailEntity.getCompany() != null) {
                            presenter.getSignInProtocol(workDetailEntity, requestCode);
                        } else {
                            showConfirmPop(workDetailEntity, requestCode);
                        }
                    } else {
                        presenter.getApplyValidateState(requestCode, workDetailEntity);
                    }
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

    @Override
    public void showConfirmPop(WorkDetailEntity workDetailEntity, int requestCode) {
        if (workDetailEntity.getTemplate() == null || TextUtils.isEmpty(String.valueOf(workDetailEntity.getTemplate().getTemplateId()))) {
            presenter.getApplyValidateState(requestCode, workDetailEntity);
            return;
        }
        if (confirmPopInfoMap != null) {
            selectedConfirmPop = confirmPopInfoMap.get(String.valueOf(workDetailEntity.getTemplate().getTemplateId()));
            if (!needsConfirmPop(workDetailEntity, String.valueOf(workDetailEntity.getTemplate().getTemplateId())) || selectedConfirmPop == null) {
                presenter.getApplyValidateState(requestCode, workDetailEntity);
            } else {
                showJobInfoDialog(value -> {
                    phoneProtocolPopup.dismiss();
                    presenter.getApplyValidateState(requestCode, workDetailEntity);
                }, null, selectedConfirmPop,String.valueOf(workDetailEntity.getPartJobId()));
            }
        } else {
            presenter.getApplyValidateState(requestCode, workDetailEntity);
        }
    }

    /**
     * One popup instance is reused; the protocol and confirmation contents are only replaced when
     * non-null, so arguments passed as null leave the previous values set on the popup. The
     * pending progress indicator is hidden once the popup is showing.
     */
    public void showJobInfoDialog(PhoneProtocolPopupWindow.OnSubmitClickListener submitClickListener, SignInProtocolEntity signInProtocolEntity, ConfirmPopInfo selectedConfirmPop,
                                  String partJobId) {
        if (phoneProtocolPopup == null) {
            phoneProtocolPopup = new PhoneProtocolPopupWindow(getContext());
        }
        phoneProtocolPopup.setOnSubmitClick(submitClickListener);
        if (signInProtocolEntity != null) {
            phoneProtocolPopup.setProtocolEntity(signInProtocolEntity);
        }
        if (selectedConfirmPop != null) {
            phoneProtocolPopup.setConfirmPopInfo(selectedConfirmPop);
        }
        phoneProtocolPopup.setPartJobId(partJobId);
        phoneProtocolPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        hideProgress();
    }

    @Override
    public void onSignSuccess(int requestCode) {
        switch (requestCode) {
            case 210:
                updateFirstItemSignState();
                break;
            case 220:
                if (perfectSignPop != null) {
                    perfectSignPop.dismissAllowingStateLoss();
                }
                break;
            case 230:
                if (pendingSignWork != null && pendingSignVh != null) {
                    // The local signed flag lets the holder redraw its button as signed without
                    // reloading the list.
                    pendingSignWork.client_local_jobSigned = true;
                    pendingSignVh.setupBtState(pendingSignWork);
                }
                break;
        }
    }

    private void updateFirstItemSignState() {
        // Needs both the remembered work and its holder from todayClickListener; if either is
        // missing nothing is updated.
        if (pendingWork != null && pendingFirstItemVh != null) {
            pendingWork.client_local_jobSigned = true;
            pendingFirstItemVh.setupBtState(pendingWork);
        }
    }

    @Override
    public void showPayDialog(WorkDetailEntity workDetail, String applyId, ApplyResponseEntity response) {
        if (payPopup == null) {
            payPopup = new PayPopupWindow(hostActivity, hostActivity.getWindow());
        }
        DetailFeeEntity feeVO = workDetail.jobFeeVO;
        if (feeVO == null) return;
        applyResponse = response;
        payPartJobId = workDetail.getPartJobId();
        payPopup.setData(feeVO.getFeeRushPrice() == null ? "" : feeVO.getFeeRushPrice(), applyId, payCallback, 1001L);
        payPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void showPaySuccessDialog() {
        // Built once and reused. It cannot be cancelled, so only the close button and the contact
        // button dismiss it; the contact button continues to jumpToSuccess with the stored
        // response and job id.
        if (paySuccessDialog == null) {

            View paySuccessView = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            TextView ifClose = paySuccessView.findViewById(R.id.ifClose);
            TextView serviceTv = paySuccessView.findViewById(R.id.tv_contact);
            ifClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTraceHook.onClick(view);
                    TraceReporter.traceClickEvent(new TraceData(1001, 1106, 1));
                    paySuccessDialog.dismiss();
                }
            });
            serviceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTraceHook.onClick(view);
                    paySuccessDialog.dismiss();
                    presenter.jumpToSuccess(applyResponse, payPartJobId);
                    TraceReporter.traceClickEvent(new TraceData(1001, 1103, 1));
                }
            });
            paySuccessDialog = new MyDailogBuilder(getContext()).setCustomView(paySuccessView).setWidth(.83f).setCancelable(false).create().show();
        } else {
            paySuccessDialog.show();
        }
        // The exposure is traced on every showing, not only when the dialog is first built.
        TraceReporter.traceExposureEvent(new TraceData(1001, 1104, 1));

    }

}
