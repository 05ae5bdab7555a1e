/*
 * Drives the screen shown after a job application succeeds, reading the apply result and ids from
 * the launching intent's extras. initView either hands straight over to a one-to-one chat session
 * or builds the success page: status text, a contact button whose behaviour depends on the first
 * job's contact way, optional contact or QR dialogs, a follow-service entry and a list of
 * recommended jobs. Exposure tracking is shared state: views are registered in viewAndDataMap, the
 * handler re-checks them against the scroll view on scroll and resume, and onPause resets their
 * flags. Presenter callbacks (showRecommend, applySuccess, showPayDialog, onSignSuccess) feed
 * results back, and the back press may be held to show a once-a-day recommend dialog first.
 */
package com.obdatix.customer.jobs.job.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.obdatix.common.commonwidget.popupwindow.PayPopupWindow;
import com.obdatix.common.commonwidget.tag.TagSingleLayout;
import com.obdatix.common.component.tag.entity.LabelStyle;
import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.SignChooseInfoEntity;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.ViewAndDataEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.presenter.CommonApiPresenter;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.SpanUtils;
import com.obdatix.common.view.IconFontTextView;
import com.obdatix.common.view.StyleTextView;
import com.obdatix.common.view.dialog.MyDailogBuilder;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.adapter.SignSuccessRecommendAdapter;
import com.obdatix.customer.jobs.job.component.MultiEmployerSheet;
import com.obdatix.customer.jobs.job.dialog.SignSuccessDialog;
import com.obdatix.customer.jobs.job.dialog.WechatQrCodeDialog;
import com.obdatix.customer.jobs.job.entity.ApplySuccessResponse;
import com.obdatix.customer.jobs.job.entity.FollowServiceConfigEntity;
import com.obdatix.customer.jobs.job.entity.JobIdBean;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;
import com.obdatix.lib.base.mvp.AbsBackActivity;

import lib.app.common.AppConfig;
import lib.app.common.chat.ChatSessionBuilder;
import com.app.common.config.TodayPlanUtil;
import app.core.common.config.JobsConfigUtil;
import app.base.common.trace.report.TraceReporter;
import app.work.apply.ClipboardUtil;
import lib.app.common.util.ContactConfigManager;
import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.work.apply.LoginStateUtil;
import app.work.apply.StringUtil;
import app.work.apply.ToastUtil;
import app.work.apply.ViewScreenUtils;
import lib.app.jobs.module.job.contract.SignSuccessContract;
import lib.app.jobs.module.job.data.FollowServiceDataManager;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.client.jobs.module.job.listener.OnSignClickListener;
import app.core.jobs.feature.job.helper.ProtocolHelper;
import lib.app.jobs.module.job.presenter.SignSuccessPresenter;
import lib.app.json.gson.GsonUtil;
import core.log.AppLog;
import app.client.pay.PayCallback;
import app.work.lib.route.nav.impl.ArouterNavigator;
import lib.app.router.core.support.util.ExtrasUtil;
import lib.app.router.core.support.util.WxMiniUtil;

import app.base.bus.AppEventBus;
import app.base.image.ImageLoaderHolder;
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered under this ARouter path, so other screens open it by path and pass the extras read in
 * initView.
 */
@Route(path = "/jobs/sign_success")
public class SignSuccessActivity extends AbsBackActivity<SignSuccessContract.Presenter> implements SignSuccessContract.View {

    /**
     * Position pair handed to the recommend adapter for its items' exposure and click tracking.
     */
    public TrackPositionIdEntity trackPositionRecommend = new TrackPositionIdEntity(1083L, 1001L);
    /**
     * Position pair for the contact button and follow-service entry; the third part of their index
     * comes from the per-button position numbers passed to addExposureView and trackPositionClick.
     */
    public TrackPositionIdEntity trackPositionContact = new TrackPositionIdEntity(1083L, 1002L);
    /**
     * Serves two roles here: the only message code the handler reacts to, and the offset added to
     * a position when building position-index strings.
     */
    public static final int MAX_CONTACT_DELAY = 1000;
    public RelativeLayout containerParent;
    /**
     * Both ids come from extras and default to 0; startOnlineChat refuses to open a chat if either
     * is still 0.
     */
    public long mainPartJobId;
    public long mainPartJobApplyId;
    /**
     * jobLineType together with classId decides isContactDirect, which picks between the contract
     * dialog and the follow-service QR dialog.
     */
    public int jobLineType;
    public int classId;//分类
    /**
     * Filled in initView with one entry per job in the apply response; only the first entry is
     * used for the presenter's page queries.
     */
    public List<JobIdBean> jobIdList = new ArrayList<>();
    public LinearLayout recommendItemLayout;
    public RecyclerView recommendRecyclerView;
    public List<WorkEntity> recommendList;
    public SignSuccessRecommendAdapter recommendAdapter;
    public String companyLogo;
    public String companyName;
    /**
     * Stays null until the presenter calls applySuccess; an id of 0 there means there is nothing
     * to recommend and the back press goes through.
     */
    public ApplySuccessResponse applySuccessResponse;
    /**
     * Set in initView from the exit-dialog config and today's allowance, and cleared once the
     * dialog is shown or the request fails, so the back press shows it at most once.
     */
    public boolean shouldShowRecommendDialog;
    public MultiEmployerSheet multiEmployerSheet;
    /**
     * Recommended job and its view holder whose sign button was tapped last; onSignSuccess uses
     * the pair to flip that item's button to the signed state.
     */
    public WorkEntity signedWorkEntity;
    public CommonJobVH signedJobVH;
    /**
     * Handles the protocol confirmation and the boss-account lookup before a recommended job can
     * be signed; the sign-event subscription reads its current job detail to match incoming
     * events.
     */
    public ProtocolHelper confirmPopPresenter;
    /**
     * While either dialog field is non-null, showButton does not call showFollowService itself;
     * the dialog's callbacks call it instead.
     */
    public WechatQrCodeDialog wechatQrCodeDialog;
    public SignSuccessDialog signSuccessDialog;
    public FrameLayout followServiceBtn;
    public ImageView followServiceIv;
    /**
     * Pay-success dialog, built on first use and reused by later showPaySuccessDialog calls.
     */
    public AlertDialog contactDialog;
    public PayPopupWindow payPopupWindow;
    /**
     * Kept by showPayDialog so the pay-success dialog's contact button can hand the same response
     * and job id to the presenter.
     */
    public ApplyResponseEntity payApplyResponse;
    public long payPartJobId;

    public View contactLayout;
    public Button contactButton;
    public ApplyResponseEntity applyResponseEntity;
    public TextView contactTv, tipTv;
    public TextView contentTv, merchantNameTv, onlineChatTv;
    public TextView titleTv;
    public ImageView merchantIv;
    public View merchantInfoLayout;
    public NestedScrollView scrollView;
    /**
     * Kept in a field because onRequestPermissionsResult dials or copies this number after the
     * permission prompt returns.
     */
    public String contactNo;
    /**
     * Subscription to PartJobEvent; subscribeSignEvent only replaces it when absent or disposed,
     * and onDestroy disposes it.
     */
    public Disposable validateDisposable;
    /**
     * One TraceData is reused for every exposure report; its position and jump fields are
     * overwritten before each report.
     */
    public TraceData traceData = new TraceData();
    /**
     * Values of jobLineType; isContactDirect compares the field against LINE_TYPE_DEFAULT and
     * LINE_TYPE_ONE.
     */
    public static final int LINE_TYPE_DEFAULT = 0;
    public static final int LINE_TYPE_ONE = 1;
    public static final int LINE_TYPE_TWO = 2;
    public static final int LINE_TYPE_THREE = 3;
    public static final int LINE_TYPE_FOUR = 4;
    public static final int LINE_TYPE_FIVE = 5;
    public static final int LINE_TYPE_SIX = 6;
    public static final int LINE_TYPE_SEVEN = 7;
    /**
     * Request code for the CALL_PHONE prompt, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CALL_PHONE = 1001;
    /**
     * Keyed by the position-index string, so registering the same position again replaces the old
     * entry. The recommend adapter gets this same map, and hideView writes to it from an
     * io-scheduler thread while the handler reads it on the main thread.
     */
    public Map<String, ViewAndDataEntity> viewAndDataMap = new ConcurrentHashMap<>();
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so exposure
     * checks run on the main thread next to the views they measure.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each registered view is tested against the scroll view's visible area and its stored
            // isShow flag is compared with the result.
            if (msg.what == MAX_CONTACT_DELAY) {
                if (viewAndDataMap != null && viewAndDataMap.size() > 0) {
                    for (Map.Entry<String, ViewAndDataEntity> map : viewAndDataMap.entrySet()) {
                        if (map.getKey() != null && map.getValue() != null) {
                            ViewAndDataEntity viewAndDataEntity = map.getValue();
                            boolean isInView = ViewScreenUtils.isInView(viewAndDataEntity.view, scrollView);
                            // No change since the last check, so nothing is reported; a view is
                            // reported once per entry into view, not once per scroll event.
                            if (viewAndDataEntity.isShow == isInView) {
                                continue;
                            }
                            // The view has just come into view: copy its position and jump data
                            // into the shared traceData and send one exposure event.
                            if (isInView) {
                                traceData.setTracePositon(viewAndDataEntity.mPositionIdEntity, viewAndDataEntity.mPositionThi);
                                traceData.setJumpTrace(viewAndDataEntity.jumpEntity);
                                traceData.algorithmStrategyId = viewAndDataEntity.jumpEntity.algorithmStrategyId;
                                TraceReporter.traceExposureEvent(traceData);
                            }
                            // Store the new state; a view that leaves the visible area is reported
                            // again the next time it comes back.
                            viewAndDataEntity.isShow = isInView;
                        }
                    }
                }
            }
        }
    };

    public boolean isHidden = false;
    public static final int REQUEST_CODE_PAY_CANCEL = 10001;


    /**
     * Set just before the first CALL_PHONE request; isCallPermissionDenied needs it because the
     * rationale check is also false before any request has been made.
     */
    private boolean callPermissionRequested = false;

    /**
     * True when the permission was already requested here and the system would show no rationale.
     * The caller asks this only after the grant check has failed, and then copies the number
     * instead of requesting the permission.
     */
    private boolean isCallPermissionDenied() {
        return callPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
    }

    /**
     * 判断电话权限
     */
    private boolean checkCallPermission() {
        // True only when CALL_PHONE is currently granted; the phone click handler calls this first
        // and only falls back to the denial check when it returns false.
        int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (granted == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是立即联系的单子, 是的话联系方式直接弹
     */
    private boolean isContactDirect() {
        // With the default line type the decision rests on the class id alone; any other line type
        // is direct only when it equals LINE_TYPE_ONE.
        if (jobLineType == LINE_TYPE_DEFAULT) {
            return classId == 10139;
        } else {
            return jobLineType == LINE_TYPE_ONE;
        }
    }

    /**
     * 打点 点击
     */
    private void trackPositionClick(TrackPositionIdEntity trackPositionIdEntity, long position) {
        // Concatenates the two position parts and 1000 plus the position. For example, positionFir
        // 1083, positionSec 1002 and position 8 give "10831002" + "1008" = "108310021008", the
        // same key addExposureView uses for that button.
        String positionIndex = trackPositionIdEntity.positionFir + "" + trackPositionIdEntity.positionSec + "" + (MAX_CONTACT_DELAY + position);
        // The click event is reported against the main job id, whatever recommended item or button
        // was tapped.
        EventStatistics.statisticNewEventAction(mainPartJobId, 1, positionIndex, 2, "");
    }

    /**
     * 打点 暴露
     */
    private void addExposureView(TrackPositionIdEntity trackPositionIdEntity, long position, View view) {
        // Each exposure carries a jump entity of business type 1 for the main job; the handler
        // later copies it and its algorithm strategy id into traceData.
        JumpEntity jumpEntity = new JumpEntity();
        jumpEntity.businessType = 1;
        jumpEntity.businessId = mainPartJobId;
        String positionIndex = trackPositionIdEntity.positionFir + "" + trackPositionIdEntity.positionSec + "" + (MAX_CONTACT_DELAY + position);
        // Putting the same index again, as repeated showButton or showFollowService calls do,
        // replaces the entry and starts over with a fresh ViewAndDataEntity.
        viewAndDataMap.put(positionIndex, new ViewAndDataEntity(trackPositionIdEntity, position, view, jumpEntity));
    }


    @Override
    public int getLayoutId() {
        // Style "2" and "3" use their own layouts; later style checks in initView and showState
        // assume the views of the matching layout, such as the tip text in style "2" and the
        // merchant header in style "3".
        if (AppConfig.uiStyle.equals("2")) {
            return R.layout.fragment_sign_seccess_uistyle4;
        } else if (AppConfig.uiStyle.equals("3")) {
            return R.layout.fragment_sign_seccess_uistyle5;
        } else {
            return R.layout.activity_sign_success;
        }
    }

    /**
     * 监听签署事件
     */
    private void subscribeSignEvent() {
        // Guard so repeated calls do not stack subscriptions; a new one is made only when none
        // exists or the old one was disposed.
        if (validateDisposable == null || validateDisposable.isDisposed()) {
            validateDisposable = AppEventBus.getInstance().toObservable(this, PartJobEvent.class)
                    .subscribe(obj -> {
                        // Only an event for the job held by the protocol helper counts; it is then
                        // treated as a successful sign of the tapped recommended job.
                        if (confirmPopPresenter.getWorkDetailEntity() != null && obj instanceof PartJobEvent
                                && confirmPopPresenter.getWorkDetailEntity().getPartJobId() == ((PartJobEvent) obj).partJobId) {
                            onSignSuccess(200);
                        }
                    });
        }
    }

    @Override
    public void initView() {
        // Subscribed before the extras are read, so the subscription is live even on paths that
        // later finish the activity.
        subscribeSignEvent();
        Bundle bundle = getIntent().getExtras();
        // Both alternate styles make the toolbar transparent; style "3" also hides the divider and
        // the toolbar title.
        if (AppConfig.uiStyle.equals("2")) {
            setToolbarBackground(R.color.transparent);
        } else if (AppConfig.uiStyle.equals("3")) {
            setToolbarBackground(R.color.transparent);
            setToolbarDividerVisible(false);
            findViewById(R.id.toolbar).findViewById(R.id.toolbarTitle).setVisibility(View.GONE);
        }

        // Without extras the page cannot be built, so it toasts and finishes.
        if (bundle != null) {
            try {
                // Any parse failure falls into the catch, which toasts and finishes before any
                // view is touched.
                mainPartJobId = ExtrasUtil.parse(bundle, "mainPartJobId", 0);
                mainPartJobApplyId = ExtrasUtil.parse(bundle, "mainPartJobApplyId", 0);
                jobLineType = ExtrasUtil.parse(bundle, "jobLineType", 0);
                classId = ExtrasUtil.parse(bundle, "classId", 0);
                applyResponseEntity = (ApplyResponseEntity) bundle.getSerializable("applyResponse");
                companyLogo = ExtrasUtil.parse(bundle, "companyLogo", "");
                companyName = ExtrasUtil.parse(bundle, "companyName", "");
            } catch (Exception e) {
                ToastUtil.showShortStr(getString(R.string.extras_error));
                finish();
                return;
            }

            containerParent = findViewById(R.id.layContainerParent);

            // Despite its name this holds the first job's contactWay, with -1 when there is no
            // usable first job. Only an explicit contactWay of 0 forces the chat branch on its
            // own.
            int queueCount = -1;
            if (applyResponseEntity != null && applyResponseEntity.getPartJobList() != null && applyResponseEntity.getPartJobList().size() > 0
                    && applyResponseEntity.getPartJobList().get(0) != null) {
                queueCount = applyResponseEntity.getPartJobList().get(0).getContactWay();
            }
            BaseTraceJumpEntity baseTraceJumpEntity = new JumpEntity();
            baseTraceJumpEntity.businessType = 1;
            baseTraceJumpEntity.businessId = mainPartJobId;
            // The success page is built when contactWay is not 0 and either the config enables it
            // or the queue count is positive. Example: contactWay 2, config off, queue count 3
            // builds the page; the same with queue count 0 goes to chat.
            if (queueCount != 0 && (JobsConfigUtil.isSignInJumpToSuccess(this) || (applyResponseEntity != null && applyResponseEntity.getQueueCount() > 0))) {
                //如果是不可联系则直接跳转IM
                if (ContactConfigManager.isNotContactable()) {
                    EventStatistics.statisticNewEventActionC(new TrackPositionIdEntity(1083L, 1006L), 2, baseTraceJumpEntity);
                    containerParent.setAlpha(0);
                    startOnlineChat();
                } else {
                    EventStatistics.statisticNewEventActionC(new TrackPositionIdEntity(1083L, 1006L), 1, baseTraceJumpEntity);
                    // Constructed with this view before any presenter call further down this
                    // branch.
                    new SignSuccessPresenter(this);
                    if (!AppConfig.uiStyle.equals("2")) {//4
                        setTitle("报名成功");
                    }
                    // A success page needs at least one applied job, otherwise the activity
                    // closes.
                    if (applyResponseEntity == null || applyResponseEntity.getPartJobList() == null || applyResponseEntity.getPartJobList().size() == 0) {
                        finish();
                        return;
                    }
                    StringBuilder applyIds = new StringBuilder();
                    StringBuilder partJobIds = new StringBuilder();
                    // One JobIdBean per applied job; the apply ids are also joined with commas for
                    // the debug log.
                    for (ApplyResponseEntity.PartJobList partJobEntity : applyResponseEntity.getPartJobList()) {
                        JobIdBean jobIdBean = new JobIdBean();
                        jobIdBean.setPartJobId(partJobEntity.getPartJobId());
                        jobIdBean.setPartJobApplyId(partJobEntity.getPartJobApplyId());
                        jobIdList.add(jobIdBean);
                        applyIds.append(partJobEntity.getPartJobApplyId()).append(",");
                        partJobIds.append(jobIdBean.getPartJobId());
                    }
                    // Drops the trailing comma, so ids 11 and 12 log as "11,12".
                    if (applyIds.length() > 0) {
                        applyIds.deleteCharAt(applyIds.length() - 1);
                    }
                    AppLog.d(applyIds.toString());
                    if (applyIds.length() > 0) {
                        applyIds.deleteCharAt(applyIds.length() - 1);
                    }
                    // Views are looked up only on this branch; on chat branches scrollView stays
                    // null, which makes reShow return early.
                    scrollView = (NestedScrollView) findViewById(R.id.sv_container);
                    contactButton = (Button) findViewById(R.id.btn_contact);
                    contactLayout = findViewById(R.id.contact_layout);
                    contactTv = (TextView) findViewById(R.id.tv_contact);
                    titleTv = findViewById(R.id.sign_success_title);
                    // The tip view exists only in the style "2" layout; showState writes to it
                    // under the same condition.
                    if (AppConfig.uiStyle.equals("2")) {
                        tipTv = findViewById(R.id.sign_success_tip_tv);
                    }
                    contentTv = findViewById(R.id.sign_success_content);
                    recommendItemLayout = (LinearLayout) findViewById(R.id.recommend_item);
                    // Style "3" shows a merchant header that is hidden unless both the logo and
                    // the name are non-empty, and its chat link opens the same chat session.
                    if (AppConfig.uiStyle.equals("3")) {
                        merchantIv = findViewById(R.id.sign_success_merchant_iv);
                        merchantNameTv = findViewById(R.id.sign_success_merchant_tv);
                        merchantInfoLayout = findViewById(R.id.sign_success_merchant_info);
                        onlineChatTv = findViewById(R.id.tv_online_chat);
                        if (StringUtil.isEmpty(companyLogo) || StringUtil.isEmpty(companyName)) {
                            merchantInfoLayout.setVisibility(View.GONE);
                        } else {
                            merchantNameTv.setText(companyName);
                            ImageLoaderHolder.getLoader().displayRoundCornersImage(merchantIv, companyLogo);
                        }

                        onlineChatTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTraceHook.onClick(v);
                                startOnlineChat();
                            }
                        });
                    } else {
                        ((TextView) findViewById(R.id.recommend_title)).setText(R.string.sign_success_related_suggestion);
                        findViewById(R.id.recommend_show_more_tv).setVisibility(View.GONE);
                    }
                    recommendRecyclerView = (RecyclerView) findViewById(R.id.recommend_jianzhi_list);
                    // Nested scrolling is turned off so the list scrolls with the outer
                    // NestedScrollView rather than on its own.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(SignSuccessActivity.this);
                    layoutManager.setSmoothScrollbarEnabled(true);
                    layoutManager.setAutoMeasureEnabled(true);
                    recommendRecyclerView.setLayoutManager(layoutManager);
                    recommendRecyclerView.setHasFixedSize(true);
                    recommendRecyclerView.setNestedScrollingEnabled(false);
                    followServiceBtn = findViewById(R.id.follow_service_btn);
                    followServiceIv = findViewById(R.id.follow_service_iv);
                    // showState runs before showButton, so the contact-way tip text set in
                    // showButton replaces the content text set here.
                    showState();
                    showButton();

                    /*查询是否需要弹框*/
                    if (jobIdList.size() > 0) {
                        presenter.getChooseDailogInfo(jobIdList.get(0).getPartJobId());
                        /*获取报名完成界面配置*/
                        presenter.getSuccessPageInfo(jobIdList.get(0).getPartJobId());
                    }
                    // Every scroll change posts an exposure check, so views scrolled into view are
                    // reported.
                    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            handler.sendEmptyMessage(MAX_CONTACT_DELAY);
                        }
                    });

                    // Pulses the contact button to 90% size and back; with duration 3000 ms and
                    // repeat count 1 the pulse plays twice, six seconds in all.
                    if (contactButton != null) {
                        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 1.0f);
                        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 1.0f);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(contactButton, scaleX, scaleY);
                        objectAnimator.setDuration(3000);
                        objectAnimator.setInterpolator(new LinearInterpolator());
                        objectAnimator.setRepeatCount(1);
                        objectAnimator.start();
                    }

                    // The exit recommend dialog needs both the config switch and today's allowance
                    // from preferences.
                    if (JobsConfigUtil.isShowSignSuccessExitDialog(this)) {
                        shouldShowRecommendDialog = SPUtil.isTodayShouldShowSignSuccessRecommendDialog(SignSuccessActivity.this);
                    } else {
                        shouldShowRecommendDialog = false;
                    }
                    if (shouldShowRecommendDialog) {
                        // Prefetches with isShowDialog false, so applySuccess only stores the
                        // response and onBackPressed can show the dialog without waiting.
                        presenter.applySuccess(mainPartJobId, false);
                    }
                }
            } else {
                //跳转IM
                EventStatistics.statisticNewEventActionC(new TrackPositionIdEntity(1083L, 1006L), 2, baseTraceJumpEntity);
                containerParent.setAlpha(0);
                startOnlineChat();
            }
            // Built on every branch that reaches here; its validate listener forwards each
            // protocol check to the presenter.
            confirmPopPresenter = new ProtocolHelper(this, containerParent, this, 1083L);
            confirmPopPresenter.getConfirmPopInfo();
            confirmPopPresenter.setProtocolValidateListener((actionData, bossAccountIdEntity) -> {
                presenter.getApplyValidateState(actionData, bossAccountIdEntity);
            });
        } else {
            ToastUtil.showShortStr(getString(R.string.extras_error));
            finish();
            return;
        }
    }

    private void startOnlineChat() {
        // Both the job id and the apply id are needed for a chat session; otherwise it toasts and
        // closes.
        if (mainPartJobId == 0 || mainPartJobApplyId == 0) {
            ToastUtil.showCustomizeToast(this, "此商家暂时无法进行在线聊天");
            finish();
            return;
        }

        // Missing stored chat credentials send the user to login and close this page.
        if (StringUtil.isEmpty(DBUtil.getHXPassword(this)) || StringUtil.isEmpty(DBUtil.getHXUsername(this))) {
            ToastUtil.showCustomizeToast(this, "请重新登录后,再联系商家");
            ArouterNavigator.newInstance("/login/login").navigation(this);
            finish();
            return;
        }
        // The session builder is told to finish this activity once the chat is started.
        new ChatSessionBuilder(this).finishActivity(true).startP2PSession(mainPartJobId, mainPartJobApplyId);
    }

    public void hideView() {
        // Clears every isShow flag on an io-scheduler thread, so each registered view counts as
        // hidden and is reported again when it is seen after resume.
        isHidden = true;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (viewAndDataMap != null && viewAndDataMap.size() > 0) {
                    Iterator<Map.Entry<String, ViewAndDataEntity>> iterator = viewAndDataMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().getValue().isShow = false;
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void reShow() {
        // A null scroll view means the page was never built, as on the chat branches, so there is
        // nothing to check.
        if (scrollView == null) {
            return;
        }
        if (handler != null) {
            // Posts the exposure check 600 ms later and lets an open multi-employer sheet refresh
            // itself.
            handler.sendEmptyMessageDelayed(MAX_CONTACT_DELAY, 600);
            if (multiEmployerSheet != null) {
                multiEmployerSheet.onReshow();
            }
        }
    }

    /**
     * The argument is the contact way, not a queue count; only values 1 through 5 pass, so 2
     * builds the dialog while 0 or 6 return. The config switch, a non-empty job list and a
     * non-null first job are also required.
     */
    private void showContractDialog(int queueCount) {
        if (!JobsConfigUtil.isShowSignSuccessContract(this)) {
            return;
        }
        if (applyResponseEntity.getPartJobList().size() == 0) {
            return;
        }
        if (applyResponseEntity.getPartJobList().get(0) == null) {
            return;
        }
        if (queueCount > 5 || queueCount < 1) {
            return;
        }
        // Stored in the field before the callbacks are set, so showWechatQrCode and showButton see
        // a dialog exists and do not add their own.
        signSuccessDialog = new SignSuccessDialog(this);
        /*初始化按钮文本*/
        signSuccessDialog.initButton(applyResponseEntity, mainPartJobId, mainPartJobApplyId);
        signSuccessDialog.setCallback(new SignSuccessDialog.Callback() {
            @Override
            public void contactBtnClick() {
                // Tapping contact in the dialog marks the first job as contacted; both buttons
                // then try to show the follow-service entry.
                applyResponseEntity.getPartJobList().get(0).isClick = true;
                showFollowService();
            }

            @Override
            public void closeBtnClick() {
                showFollowService();
            }
        });
    }

    private void showWechatQrCode(String contactNo) {
        // Skipped when the WeChat contract config is "0", when the job has no WeChat icon, or when
        // the contract dialog already exists.
        if (JobsConfigUtil.getContractWechat(this).equals("0")) {
            return;
        }
        if (TextUtils.isEmpty(applyResponseEntity.getJobWeChatIcon())) {
            return;
        }
        if (signSuccessDialog != null) {
            return;
        }
        wechatQrCodeDialog = new WechatQrCodeDialog(this);
        wechatQrCodeDialog.setCallback(() -> showFollowService());
        // Mode 1 passes the real contact number; closing the dialog leads to the follow-service
        // entry.
        wechatQrCodeDialog.setQrCodeAndShow(contactNo, mainPartJobId, 1);
    }

    private void showWechatQrDialog() {
        // An A/B value of "0" turns this off; otherwise the dialog opens in mode 2 with an empty
        // contact.
        if (TodayPlanUtil.getSignSuccessFollowDServiceAbTest(this).equals("0")) {
            return;
        }
        wechatQrCodeDialog = new WechatQrCodeDialog(this);
        wechatQrCodeDialog.setCallback(() -> showFollowService());
        wechatQrCodeDialog.setQrCodeAndShow("", mainPartJobId, 2);
    }

    /**
     * 显示关注服务入口按钮
     */
    private void showFollowService() {
        // Both the config switch and the A/B value must allow the entry.
        if (!JobsConfigUtil.isShowSignSuccessFollowService(this)) {
            return;
        }

        if (TodayPlanUtil.getSignSuccessFollowDServiceAbTest(this).equals("0")) {
            return;
        }

        // Cached config is used when present; otherwise it is parsed from the config center's JSON
        // and cached, and an empty value or failed parse shows nothing.
        FollowServiceConfigEntity data = FollowServiceDataManager.Companion.getFollowServiceConfigData();
        if (data == null) {
            String configJson = ConfigCenter.getValue("follow_service_config", "");
            if (TextUtils.isEmpty(configJson)) {
                return;
            }
            FollowServiceConfigEntity followServiceConfigEntity = GsonUtil.GsonToBean(configJson, FollowServiceConfigEntity.class);

            if (followServiceConfigEntity == null) {
                return;
            }
            data = followServiceConfigEntity;
            FollowServiceDataManager.Companion.setFollowServiceConfigData(data);
            // The visibility check makes repeat calls no-ops once the button is showing, so the
            // listener and exposure entry are set up only once.
            if (!TextUtils.isEmpty(data.getLink()) && followServiceBtn.getVisibility() != View.VISIBLE) {
                if (!TextUtils.isEmpty(data.getGuideButton())) {
                    ImageLoaderHolder.getLoader().displayImage(followServiceIv, data.getGuideButton());
                }
                followServiceBtn.setVisibility(View.VISIBLE);
                // Registers position 17 for exposure and runs reShow so the new button is reported
                // if visible.
                addExposureView(trackPositionContact, 17L, followServiceBtn);
                reShow();
                FollowServiceConfigEntity finalData = data;
                followServiceBtn.setOnClickListener(view -> {
                    trackPositionClick(trackPositionContact, 17L);
                    // The link is opened inside a WeChat mini program web view; without WeChat
                    // installed only a toast is shown.
                    boolean isWeChatAppInstalled = AppUtil.isWeChatAppInstalled(this);
                    if (isWeChatAppInstalled) {
                        try {
                            // URL-encoded so the whole link travels as one query value, e.g.
                            // "a?b=1" becomes "a%3Fb%3D1".
                            String link = URLEncoder.encode(finalData.getLink(), "UTF-8");
                            WxMiniUtil.jumpToWXMini(this, AppConfig.wxMiniAppId, "/pages/webview/webview?targetUrl=" + link);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShortStr("请先安装微信哦~");
                    }
                });
            }
        } else {
            // Same steps as the freshly parsed branch, run on the cached config.
            if (!TextUtils.isEmpty(data.getLink()) && followServiceBtn.getVisibility() != View.VISIBLE) {
                if (!TextUtils.isEmpty(data.getGuideButton())) {
                    ImageLoaderHolder.getLoader().displayImage(followServiceIv, data.getGuideButton());
                }
                followServiceBtn.setVisibility(View.VISIBLE);
                addExposureView(trackPositionContact, 17L, followServiceBtn);
                reShow();
                FollowServiceConfigEntity finalData = data;
                followServiceBtn.setOnClickListener(view -> {
                    trackPositionClick(trackPositionContact, 17L);
                    boolean isWeChatAppInstalled = AppUtil.isWeChatAppInstalled(this);
                    if (isWeChatAppInstalled) {
                        try {
                            String link = URLEncoder.encode(finalData.getLink(), "UTF-8");
                            WxMiniUtil.jumpToWXMini(this, AppConfig.wxMiniAppId, "/pages/webview/webview?targetUrl=" + link);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShortStr("请先安装微信哦~");
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 103 with data carries a sign that needs payment: the tapped job is marked signed,
        // then the pay popup opens.
        if (resultCode == 103) {
            if (data != null) {
                WorkDetailEntity detailEntity = (WorkDetailEntity) data.getSerializableExtra("detail");
                String application = data.getStringExtra("jobApplyId");
                payApplyResponse = (ApplyResponseEntity) data.getSerializableExtra("applyResponse");
                onSignSuccess(200);
                showPayDialog(detailEntity, application, payApplyResponse);
            }
        }
        // Request 200 matches the code given to getBossAccountIdId from the recommend list; result
        // 102 there means the sign went through.
        if (requestCode == 200) {
            if (resultCode == 102) {
                onSignSuccess(200);
            }
        }

    }

    @Override
    public void showPayDialog(WorkDetailEntity detail, String application, ApplyResponseEntity applyResponse) {
        // The popup is created once and reused for later payments.
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(this, getWindow());
        }
        DetailFeeEntity entity = detail.jobFeeVO;
        // Payment is offered only when the job detail carries fee info; a null rush price is shown
        // as an empty string.
        if (entity != null) {
            this.payApplyResponse = applyResponse;
            payPartJobId = detail.getPartJobId();
            String price = entity.getFeeRushPrice() == null ? "" : entity.getFeeRushPrice();
            payPopupWindow.setData(price, application, payCallback, 1083L);
            payPopupWindow.showAtLocation(containerParent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 设置推荐列表数据
     */
    @Override
    public void showRecommend(List<WorkEntity> list) {
        // A null or empty list leaves the recommend section as it was.
        recommendList = list;
        if (recommendList != null && recommendList.size() > 0) {
            // The adapter is created on the first non-empty list and shares viewAndDataMap for
            // item exposure; later calls only notify it of changes.
            if (recommendAdapter == null) {
                recommendAdapter = new SignSuccessRecommendAdapter(this, recommendList, trackPositionRecommend);
                recommendAdapter.setComputerMap(viewAndDataMap);
                recommendAdapter.setOnSignClickListener(new OnSignClickListener() {
                    @Override
                    public void onClick(WorkEntity entity, CommonJobVH vh) {
                        // Remembers the tapped item so onSignSuccess can update its button once
                        // signing finishes.
                        signedWorkEntity = entity;
                        signedJobVH = vh;
                        if (LoginStateUtil.isLogout(SignSuccessActivity.this)) {
                            ArouterNavigator.newInstance("/login/login").navigation();
                            return;
                        }
                        // Cleared so a stale pay response from an earlier payment is not reused
                        // for this sign.
                        payApplyResponse = null;
                        confirmPopPresenter.getBossAccountIdId(String.valueOf(entity.getPartJobId()), 200);
                    }
                });
                recommendRecyclerView.setAdapter(recommendAdapter);
            } else {
                recommendAdapter.notifyDataSetChanged();
            }
            recommendItemLayout.setVisibility(View.VISIBLE);
            // The section just became visible, so its items are checked for exposure.
            reShow();
        }
    }

    @Override
    public void showChooseDialog(List<SignChooseInfoEntity> signChooseInfo) {

    }

    @Override
    public void onSignSuccess(int type) {
        // Only type 200 with a remembered item updates anything; the flag is set on the entity and
        // the holder redraws its button.
        if (type == 200 && signedWorkEntity != null && signedJobVH != null) {
            signedWorkEntity.client_local_jobSigned = true;
            signedJobVH.setupBtState(signedWorkEntity);
        }
    }

    @Override
    public void showState() {
        if (applyResponseEntity == null) {
            return;
        }
        // Tips go to the tip view in style "2" and to the title otherwise; empty tips keep the
        // layout's text.
        if (!TextUtils.isEmpty(applyResponseEntity.getTips())) {
            if (AppConfig.uiStyle.equals("2")) {//4
                tipTv.setText(applyResponseEntity.getTips());
            } else {
                titleTv.setText(applyResponseEntity.getTips());
            }
        }
        // A positive queue count wins over several successful applies; with neither the content
        // text is left unchanged.
        if (applyResponseEntity.getQueueCount() > 0) {
            contentTv.setText(getString(R.string.queue_tips, applyResponseEntity.getQueueCount()));
        } else if (applyResponseEntity.getSuccessCount() > 1) {
            contentTv.setText("主动联系商家，更有机会被录用哦");
        }
    }


    @Override
    public void showButton() {
        if (applyResponseEntity == null) {
            return;
        }
        // The contact area is shown first; the branches below hide it again when there is no way
        // to contact.
        contactLayout.setVisibility(View.VISIBLE);
        // More than one successful apply gives a single button that opens a sheet listing every
        // employer, tracked as position 8.
        if (applyResponseEntity.getSuccessCount() > 1) {
            contactTv.setText("联系商家");
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    if (multiEmployerSheet == null) {
                        // The sheet is built on the first tap and reused after.
                        multiEmployerSheet = new MultiEmployerSheet(v.getContext(), applyResponseEntity.getPartJobList());
                    }
                    multiEmployerSheet.show();
                    trackPositionClick(trackPositionContact, 8L);
                }
            });
            addExposureView(trackPositionContact, 8L, contactButton);
            return;
        }

        // Queued applies get the queue text and no contact button.
        if (applyResponseEntity.getQueueCount() > 0) {
            contentTv.setText(getString(R.string.queue_tips, applyResponseEntity.getQueueCount()));
            contactLayout.setVisibility(View.GONE);
            return;
        }

        if (applyResponseEntity.getPartJobList().size() == 0) {
            contactLayout.setVisibility(View.GONE);
            return;
        }
        if (applyResponseEntity.getPartJobList().get(0) == null) {
            contactLayout.setVisibility(View.GONE);
            return;
        }
        // From here only the first job's contact way and number are used.
        final ApplyResponseEntity.PartJobList partJobEntity = applyResponseEntity.getPartJobList().get(0);
        final boolean isWhiteCompany = partJobEntity.isWhiteCompany();
        int contactWay = partJobEntity.getContactWay();
        String tipsText;
        String btnText;
        contactNo = partJobEntity.getContactNo();
        // Ways 1 to 4 each copy the number, try to open the matching app, then report the click,
        // upload the contact and try the follow-service entry. Their track positions are 1, 2, 4
        // and 3 in that order.
        if (contactWay == 1) {
            tipsText = getString(R.string.contact_add_tips, "QQ");
            btnText = "复制QQ号：" + contactNo;
            contentTv.setText(tipsText);
            contactTv.setText(btnText);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    // Marks the job as contacted before anything else in the handler.
                    partJobEntity.isClick = true;
                    ClipboardUtil.copyToCutBoard(v.getContext(), contactNo);
                    if (AppUtil.isQQClientInstalled(v.getContext())) {
                        ToastUtil.showShortStr("QQ号复制成功，即将打开QQ");
                        AppUtil.launchQQ(v.getContext());
                    } else {
                        ToastUtil.showShortStr("已复制，请打开QQ联系商家");
                    }
                    trackPositionClick(trackPositionContact, 1L);
                    uploadContacted();
                    showFollowService();
                }
            };
            contactButton.setOnClickListener(onClickListener);
            addExposureView(trackPositionContact, 1L, contactButton);
        } else if (contactWay == 2) {
            tipsText = getString(R.string.contact_add_tips, "微信");
            btnText = "复制微信号：" + contactNo;
            contentTv.setText(tipsText);
            contactTv.setText(btnText);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    partJobEntity.isClick = true;
                    ClipboardUtil.copyToCutBoard(v.getContext(), contactNo);
                    if (AppUtil.isWeChatAppInstalled(v.getContext())) {
                        ToastUtil.showShortStr("微信号复制成功，即将打开微信");
                        AppUtil.launchWeixin(v.getContext());
                    } else {
                        ToastUtil.showShortStr("已复制，请打开微信联系商家");
                    }
                    trackPositionClick(trackPositionContact, 2L);
                    uploadContacted();
                    showFollowService();
                }
            };
            contactButton.setOnClickListener(onClickListener);
            addExposureView(trackPositionContact, 2L, contactButton);
        } else if (contactWay == 3) {
            tipsText = getString(R.string.contact_add_tips, "QQ群");
            btnText = "复制QQ群号：" + contactNo;
            contentTv.setText(tipsText);
            contactTv.setText(btnText);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    partJobEntity.isClick = true;
                    ClipboardUtil.copyToCutBoard(v.getContext(), contactNo);
                    if (AppUtil.isQQClientInstalled(v.getContext())) {
                        ToastUtil.showShortStr("QQ群号复制成功，即将打开QQ");
                        AppUtil.launchQQ(v.getContext());
                    } else {
                        ToastUtil.showShortStr("已复制，请打开QQ联系商家");
                    }
                    trackPositionClick(trackPositionContact, 4L);
                    uploadContacted();
                    showFollowService();
                }
            };
            contactButton.setOnClickListener(onClickListener);
            addExposureView(trackPositionContact, 4L, contactButton);
        } else if (contactWay == 4) {
            tipsText = "请关注商家微信公众号";
            btnText = "复制公众号：" + contactNo;
            contentTv.setText(tipsText);
            contactTv.setText(btnText);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    partJobEntity.isClick = true;
                    ClipboardUtil.copyToCutBoard(v.getContext(), contactNo);
                    if (AppUtil.isWeChatAppInstalled(v.getContext())) {
                        // When the job has a WeChat link it opens the mini program web view;
                        // otherwise WeChat itself is launched.
                        if (StringUtil.isEmpty(partJobEntity.getWechatLink())) {
                            ToastUtil.showShortStr("公众号复制成功，即将打开微信");
                            AppUtil.launchWeixin(v.getContext());
                        } else {
                            //打开小程序
                            String link = URLEncoder.encode(partJobEntity.getWechatLink());
                            WxMiniUtil.jumpToWXMini(v.getContext(), AppConfig.wxMiniAppId, "/pages/webview/webview?targetUrl=" + link);
                            ToastUtil.showShortStr("公众号复制成功，即将打开小程序");
                        }
                    } else {
                        ToastUtil.showShortStr("已复制，请打开微信联系商家");
                    }

                    trackPositionClick(trackPositionContact, 3L);
                    uploadContacted();
                    showFollowService();
                }
            };
            contactButton.setOnClickListener(onClickListener);
            addExposureView(trackPositionContact, 3L, contactButton);
        } else if (!isWhiteCompany && contactWay == 5) {
            tipsText = "主动联系商家，更有机会被录用哦";
            btnText = "电话联系商家";
            contentTv.setText(tipsText);
            contactTv.setText(btnText);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    partJobEntity.isClick = true;
                    // Below M the permission is granted at install, so the call is placed
                    // directly. From M on: dial if granted, copy the number if an earlier request
                    // was refused for good, otherwise ask. The answer arrives in onRequestPermissionsResult,
                    // which reads the contactNo field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkCallPermission()) {
                            AppUtil.launchPhone(v.getContext(), contactNo);
                        } else if (isCallPermissionDenied()) {
                            ClipboardUtil.copyToCutBoard(v.getContext(), contactNo);
                            ToastUtil.showShortStr("号码已复制，可粘贴号码拨打电话");
                        } else {
                            callPermissionRequested = true;
                            ActivityCompat.requestPermissions(SignSuccessActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        }
                    } else {
                        AppUtil.launchPhone(v.getContext(), contactNo);
                    }
                    // Tracking, upload and follow-service run right after the click, whether the
                    // call is placed, the number copied or the permission asked.
                    trackPositionClick(trackPositionContact, 5L);
                    uploadContacted();
                    showFollowService();
                }
            };
            contactButton.setOnClickListener(onClickListener);
            addExposureView(trackPositionContact, 5L, contactButton);
        } else {
            // No usable contact way: the job is marked contacted, the contact area is hidden, and
            // position 5 is still registered for exposure.
            partJobEntity.isClick = true;
            tipsText = "商家将在一周内联系你，注意接听电话消息哦";
            contentTv.setText(tipsText);
            contactLayout.setVisibility(View.GONE);
            addExposureView(trackPositionContact, 5L, contactButton);
        }
        // Runs after the button is set up, so any dialog it builds sits on top of the finished
        // page.
        showContactByType(contactWay, contactNo);
        // When no dialog was created, the follow-service entry is shown right away instead of
        // through a dialog callback.
        if (signSuccessDialog == null && wechatQrCodeDialog == null) {
            showFollowService();
        }
    }

    private void showContactByType(int contactWay, String contact) {
        // WeChat with an icon shows the QR dialog; every other case shows the contract dialog for
        // direct jobs, or the follow-service QR dialog when that config is on.
        if (contactWay == 2) {
            if (!TextUtils.isEmpty(applyResponseEntity.getJobWeChatIcon())) {
                showWechatQrCode(contact);
            } else {
                if (isContactDirect()) {
                    showContractDialog(contactWay);
                } else {
                    if (JobsConfigUtil.isShowSignSuccessFollowService(this)) {
                        showWechatQrDialog();
                    }
                }
            }
        } else {
            if (isContactDirect()) {
                showContractDialog(contactWay);
            } else {
                if (JobsConfigUtil.isShowSignSuccessFollowService(this)) {
                    showWechatQrDialog();
                }
            }
        }

    }

    private void showRecommendDialog() {
        // Nothing to recommend without a response or with id 0.
        if (applySuccessResponse == null || applySuccessResponse.getId() == 0) {
            return;
        }
        // The flag is cleared and today's count stored before the dialog is built, so later back
        // presses exit directly.
        shouldShowRecommendDialog = false;
        SPUtil.setTodaySignSuccessRecommendDialogShowCount(this);

        View addShortCutLayout = LayoutInflater.from(SignSuccessActivity.this).inflate(R.layout.job_dialog_recommend_work_layout, null);
        //dialog创建
        final AlertDialog dialog = new AlertDialog.Builder(SignSuccessActivity.this)
                .setView(addShortCutLayout)
                .create();
        //dialog创建完成
        //dialog点击事件
        addShortCutLayout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTraceHook.onClick(v);
                dialog.dismiss();
                EventStatistics.statisticNewEventActionC(new TrackPositionIdEntity(1083L, 1007L), 2, new JumpEntity());
            }
        });
        addShortCutLayout.findViewById(R.id.btn_detail)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTraceHook.onClick(v);
                        // Opens the recommended job's detail, closes the dialog, reports the click
                        // and finishes this page.
                        ArouterNavigator.newInstance("/jobs/workdetail")
                                .withLong("partJobId", applySuccessResponse.getId())
                                .navigation(SignSuccessActivity.this);
                        dialog.dismiss();
                        EventStatistics.statisticNewEventActionC(new TrackPositionIdEntity(1083L, 1007L), 1, new JumpEntity());
                        SignSuccessActivity.this.finish();
                    }
                });
        TextView tvTitle = addShortCutLayout.findViewById(R.id.tv_title);
        TextView tvWorkInfo = addShortCutLayout.findViewById(R.id.tv_work_info);
        String subtitle = applySuccessResponse.getSubTitle();
        if (!TextUtils.isEmpty(subtitle)) {
            // Splits the subtitle after the first "%" and colors the part up to it. Example: "92%
            // match" becomes "92%" colored and " match" plain; a "%" at index 0 or no "%" leaves
            // the text plain.
            int index = subtitle.indexOf("%");
            if (index > 0) {
                String str1 = subtitle.substring(0, index + 1);
                String str2 = subtitle.substring(index + 1);
                tvTitle.setText(new SpanUtils().append(str1).setForegroundColor(Color.parseColor("#FFFF8000")).append(str2).create());
            } else {
                tvTitle.setText(subtitle);
            }
        }

        String title = applySuccessResponse.getTitle() == null ? "" : applySuccessResponse.getTitle();
        String salary = applySuccessResponse.getSalary() == null ? "" : applySuccessResponse.getSalary();
        // Title, two spaces and salary form one spannable, with null parts turned into empty
        // strings; the color call follows the salary append.
        tvWorkInfo.setText(new SpanUtils().append(title).append("  ").append(salary).setForegroundColor(Color.parseColor("#FFFF8000")).create());

        ArrayList<LabelStyle> labelStyles = applySuccessResponse.getLabels();
        if (labelStyles != null && labelStyles.size() > 0) {
            TagSingleLayout tslTags = addShortCutLayout.findViewById(R.id.tslTags);
            tslTags.setVisibility(View.VISIBLE);
            tslTags.setTagDatas(labelStyles);
        }


        // The window is adjusted after show; its width becomes the screen width minus 64 dp, e.g.
        // 1080 px at density 3 gives 1080 - 192 = 888 px.
        dialog.show();//显示dialog
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 64);
            dialogWindow.setAttributes(lp);
        }

        EventStatistics.statisticNewEventActionP(new TrackPositionIdEntity(1083L, 1007L), 1, new JumpEntity());

    }

    @Override
    public void applySuccess(ApplySuccessResponse response, boolean isShowDialog) {
        // Always stored. With isShowDialog false it is just a prefetch; with true, from the back
        // press, it either shows the dialog or exits when nothing can be recommended.
        applySuccessResponse = response;
        if (isShowDialog) {
            if (response == null || response.getId() == 0) {
                super.onBackPressed();
            } else {
                showRecommendDialog();
            }
        }
    }

    @Override
    public void applyFailed() {
        // A failed request stops further tries, so the next back press leaves the page.
        shouldShowRecommendDialog = false;
    }

    @Override
    public void onBackPressed() {
        // While the dialog is still owed, the stored response decides: none yet triggers a fetch
        // whose callback decides, id 0 exits, anything else shows the dialog.
        if (shouldShowRecommendDialog) {
            if (applySuccessResponse == null) {
                presenter.applySuccess(mainPartJobId, true);
            } else {
                if (applySuccessResponse.getId() == 0) {
                    super.onBackPressed();
                } else {
                    showRecommendDialog();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming re-checks exposure, so views visible after returning are reported again.
        reShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing marks every view hidden, which pairs with the re-check in onResume.
        hideView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the sign-event subscription so no event reaches this activity after it is
        // destroyed.
        if (validateDisposable != null) {
            validateDisposable.dispose();
        }
    }

    public void uploadContacted() {
        // A new API presenter per call reports the apply id as contacted.
        CommonApiPresenter commonApiPresenter = new CommonApiPresenter(this);
        commonApiPresenter.uploadUserContacted(String.valueOf(mainPartJobApplyId));
    }

    /**
     * 处理返回结果
     *
     * @param requestCode  授权请求码
     * @param permissions  权限名字符串数组
     * @param grantResults 授权结果 授权通过：PackageManager.PERMISSION_GRANTED，权限拒绝：PackageManager.PERMISSION_DENIED
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the call request is handled here; other codes go to the superclass.
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    AppUtil.launchPhone(SignSuccessActivity.this, contactNo);
                } else {
                    // A refused or cancelled prompt, where the result arrays are empty, copies the
                    // number so the user can dial by hand.
                    ClipboardUtil.copyToCutBoard(this, contactNo);
                    ToastUtil.showShortStr("号码已复制，可粘贴号码拨打电话");
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }


    public PayCallback payCallback = new PayCallback() {

        @Override
        public void onPayWaiting() {

        }

        @Override
        public void onPaySuccess() {
            // On success the pay popup is closed and the pay-success dialog is shown.
            if (payPopupWindow != null) {
                payPopupWindow.dismiss();
            }
            showPaySuccessDialog();
        }

        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            // Cancel and failure are both traced with third value 1 when the popup's state is
            // Alipay and 2 otherwise.
            TraceData traceData = payPopupWindow.getState() == payPopupWindow.getALIPAY() ?
                    new TraceData(1083L, 1101L, 1L)
                    :
                    new TraceData(1083L, 1101L, 2L);
            TraceReporter.traceExposureEvent(traceData);
        }

        @Override
        public void onPayFailure(String msg, String payFailureCode) {
            ToastUtil.showShortStr("支付失败");
            TraceData traceData = payPopupWindow.getState() == payPopupWindow.getALIPAY() ?
                    new TraceData(1083L, 1102L, 1L)
                    :
                    new TraceData(1083L, 1102L, 2L);
            Map<String, Object> params = new HashMap<>();
            params.put("code", payFailureCode);
            // The failure code is sent as a JSON remark of the form {"code": value}.
            traceData.remark = JSON.toJSONString(params);
            TraceReporter.traceExposureEvent(traceData);
        }

    };

    private void showPaySuccessDialog() {
        // Built once with its two listeners and reused; the exposure event is sent on every show.
        if (contactDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pay_success_dialog_layout, null, false);
            final IconFontTextView ifClose = view.findViewById(R.id.ifClose);
            final StyleTextView tvContact = view.findViewById(R.id.tv_contact);
            ifClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    TraceReporter.traceClickEvent(new TraceData(1083L, 1106L, 1L));
                    contactDialog.dismiss();
                }
            });
            tvContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    contactDialog.dismiss();
                    // Closes the dialog and asks the presenter to open the success flow for the
                    // paid job with the kept response.
                    presenter.jumpToSuccess(payApplyResponse, payPartJobId);
                    TraceReporter.traceClickEvent(new TraceData(1083L, 1103L, 1L));
                }
            });
            contactDialog = new MyDailogBuilder(this)
                    .setCustomView(view)
                    .setWidth(0.83f).setCancelable(false)
                    .create().show();
        } else {
            contactDialog.show();
        }
        TraceReporter.traceExposureEvent(new TraceData(1083L, 1104L, 1L));
    }
}
