/*
 * Shows a part-time job's detail page and runs its sign-up flow. parseArguments reads a
 * WorkDetailEntity from the fragment arguments, bindWorkDetail fills the views from it, and a
 * WorkDetailContract presenter loads recommended jobs, confirm-pop templates and agreement status,
 * which return through this class's View callbacks. The sign button goes through sign(), which
 * opens a success, sign-detail, login or store page, or runs virtual-work and location checks
 * before ProtocolHelper or the presenter applies. Activity results, payment callbacks and an
 * event-bus subscription bring outcomes back into onSignSuccess, the payment dialogs and
 * updateContactInfo. A Handler drives the float tip and a delayed reload, and onDestroyView tears
 * these down together with the timer and the subscription.
 */
package com.obdatix.customer.jobs.job.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obdatix.common.commonwidget.popupwindow.PayPopupWindow;
import com.obdatix.common.commonwidget.tag.TagMuliteLayout;
import com.obdatix.common.component.dialog.CommonNormalDialog;
import com.obdatix.common.component.dialog.ConfirmDialog;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.SignUserEntity;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.ViewAndDataEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.presenter.CommonApiPresenter;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.PermissionComplianceManager;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.entity.StatisticsUtil;
import com.obdatix.common.view.dialog.MyDailogBuilder;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.adapter.RecommendAdapter;
import com.obdatix.customer.jobs.job.component.MyCircleImageView;
import com.obdatix.customer.jobs.job.dialog.QTSimpleDialog;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.MultiFamousJobEntity;
import com.obdatix.customer.jobs.job.entity.PartJobRecommend;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.customer.jobs.job.util.ContactHelper;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

import lib.app.common.AppConfig;
import app.core.common.config.JobsConfigUtil;
import com.app.common.config.TodayPlanUtil;
import app.base.common.constant.AppConstants;
import app.base.common.trace.report.TraceReporter;
import app.core.common.util.ClickThrottle;
import app.work.apply.ClipboardUtil;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.HostConstants;
import app.work.apply.LocationCheckHelper;
import app.work.apply.LoginStateUtil;
import app.work.apply.PermissionHelper;
import app.work.apply.StringUtil;
import app.shared.common.util.TimeUtils;
import app.work.apply.ToastUtil;
import app.work.apply.TraceUtil;
import app.base.common.web.route.WebRouter;
import app.base.jobs.job.detail.contract.BaseWorkDetailContract;
import app.client.jobs.module.job.contract.WorkDetailContract;
import com.app.jobs.job.detail.contract.JobDetailContract;
import app.base.jobs.job.detail.dialog.JobInfoDialog;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.job.detail.data.util.JobDictUtil;
import app.core.jobs.feature.job.helper.ProtocolHelper;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import app.client.jobs.module.job.listener.OnSignClickListener;
import app.client.jobs.module.job.presenter.WorkDetailPresenter;
import app.client.pay.PayCallback;
import app.work.lib.route.nav.impl.ArouterNavigator;
import lib.app.router.core.support.util.ExtrasUtil;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.tools.config.ConfigCenter;
import app.base.image.ImageLoaderHolder;
import app.base.bus.AppEventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is its own Handler.Callback, click listener and presenter view. Most fields are public
 * view references that initView fills by id; bindWorkDetail and the callbacks then read them.
 */
public class NormalWorkDetailOptimizeFragment extends BaseWorkDetailFragment<WorkDetailContract.Presenter> implements Handler.Callback, View.OnClickListener, WorkDetailContract.View {

    /**
     * Never null after parseArguments, which puts in an empty WorkDetailEntity when the arguments
     * carry none. bindWorkDetail, sign and the trace helpers all read this one instance.
     */
    public WorkDetailEntity workDetail;

    /**
     * Read from the arguments and passed on unchanged in the bundle for the store-selection page
     * that sign opens.
     */
    public long partJobTypeId;

    //顶部title
    public TextView searchView;

    public TextView taskPopup, appBarOffset;

    //轮询浮标tips
    public TextView floatTipView;

    public View rootView;
    //已报名数量 view
    public TextView entryCountView;
    //已报名头像 list
    public LinearLayout tmpRectB;
    //tag的layout
    public TagMuliteLayout tagLayout;
    //信息浮标
    public LinearLayout showBlockBanner;
    //浮标提示轮询Handler
    public Handler handler;
    //漂浮提示 View
    public ConstraintLayout floatTipsLayout;
    public TextView jobList;
    //已报名区域
    public View linePaint;
    //公司信息 layout
    public View tmpRectA;
    //公司认证标识
    public View companyAuthView, authIcon;

    //底部薪资layout
    public LinearLayout searchSwitchLayout;
    //底部薪资 view
    public TextView salaryBottomView;
    public TextView signButton;

    public TextView remarkView;
    public TextView userAgreementView, disagreeView;
    public LinearLayout userAgreementTips;
    public RelativeLayout agreementLayout;

    public TextView newerWelfarePop, tabTitles, tabFragments, tabConfigs, educationView, heightView, healthView, sexView, bgPaint, itemWidth;

    public LinearLayout searchTraceData;
    public RelativeLayout showTopBanner;
    //简历完善数、认证数
    public ApplyResponseParam applyResponseParam;

    public TextView scrollListener, listScrollEnabled;
    //地址 view
    public TextView loadSubscription, homeTraceData;

    public ImageView companyLogoView;

    public TextView companyNameView;

    public LinearLayout recommendProvider;

    public ImageView secureTipsImageView;

    public LinearLayout hostActivity;
    public TextView recommendShown;
    //工作日期描述
    public TextView phoneProtocolPop;
    public Drawable loadMoreUp, loadMoreDown;
    /**
     * Set only by setupDescriptionExpand so that the pre-draw listener checks the line count once,
     * on the first frame after the text was laid out at full height.
     */
    public boolean pendingLineCheck;
    public TextView bonusView, bonusDescView;
    public TextView extraView, extraDescView;
    public TextView loadMoreView;
    public View loadMoreLayout;

    //工作时间
    public TextView workTimeDescView;
    public TextView tipsView;
    public ConstraintLayout tipsLayout;
    public LinearLayout notificationLayout;
    public LinearLayout needAbTestRefresh;
    public TextView workExtraTitle;
    public View protocolIcon;
    public RelativeLayout rootLayout;
    public TrackPositionIdEntity listTrackPosition;
    public TrackPositionIdEntity jobDialogTrackPosition;

    @Override
    public void showRecommendJob(List<WorkEntity> work) {
        if (!CollectionUtil.isEmpty(work)) {
            recommendTitle.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.VISIBLE);
            if (computerMap != null) {
                JumpEntity jumpEntity = new JumpEntity();
                jumpEntity.businessType = 1;
                if (work.size() > 0) {
                    WorkEntity firstWork = work.get(0);
                    jumpEntity.businessId = firstWork.getPartJobId();
                    jumpEntity.distance = firstWork.getDistance();
                    jumpEntity.qtsRemark = firstWork.qtsRemark;
                    jumpEntity.algorithmStrategyId = firstWork.algorithmStrategyId;
                }
                // The key joins the two position fields of listTrackPosition with "1001". The list
                // therefore has a single entry in computerMap, and it is rebuilt on each call.
                String key = String.valueOf(listTrackPosition.positionFir) + listTrackPosition.positionSec + "1001";
                computerMap.put(key, new ViewAndDataEntity(listTrackPosition, 1L, recommendRecycler, jumpEntity));
            }
            recommendAdapter = new RecommendAdapter(hostContext, work, listTrackPosition);
            recommendAdapter.setComputerMap(computerMap);
            recommendAdapter.setOnSignClickListener(new OnSignClickListener() {
                // Keeps the tapped job and its view holder so that onSignSuccess(200) can later
                // flip that row's button. The 200 passed to getBossAccountIdId is the same flag
                // onSignSuccess checks.
                @Override
                public void onClick(WorkEntity workEntity, CommonJobVH viewHolder) {
                    clickedWork = workEntity;
                    clickedViewHolder = viewHolder;
                    if (LoginStateUtil.isLogout(getContext())) {
                        ArouterNavigator.newInstance("/login/login").navigation();
                    } else {
                        // Clears any earlier apply response so that a payment flow started from
                        // this row cannot reuse data from another job.
                        applyResponse = null;
                        protocolHelper.getBossAccountIdId(String.valueOf(workEntity.getPartJobId()), 200);
                    }
                }
            });
            recommendRecycler.setAdapter(recommendAdapter);

        } else {
            recommendTitle.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.GONE);
        }

    }


    @Override
    public void onSignSuccess(int backFlag) {

        if (backFlag == 200) {
            if (clickedWork != null && clickedViewHolder != null) {
                clickedWork.client_local_jobSigned = true;
                clickedViewHolder.setupBtState(clickedWork);
            }
        }

    }


    /**
     * Not read anywhere in this class.
     */
    public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_ALT = 1;

    public Context hostContext;
    public ImageView backButton;
    public RecyclerView recommendRecycler;
    public long jobId;
    /**
     * Taken from the work detail in bindWorkDetail. onResume only reports the "favorited" exposure
     * when this is positive and the entity says it has a favorite.
     */
    public int favoriteId;
    /**
     * Share data filled by bindWorkDetail and copied into every bundle that opens the success or
     * sign-detail page. The empty-string defaults stand only until bindWorkDetail runs.
     */
    public String shareICon = "", shareUrl = "", miniAppShare = "", shareTitle, shareContent;
    public ApplySwitchEntity applySwitch;
    public QTSimpleDialog complaintDialog;
    public int statusBarHeight;
    public TextView recommendTitle;
    public LinearLayout.LayoutParams itemLayoutParams;
    public float spacing;
    /**
     * Built in initView with a 500 ms window. sign() ignores taps that land inside that window
     * after the previous accepted tap.
     */
    public ClickThrottle clickThrottle;
    public CountDownTimer countDownTimer;

    /**
     * Set only when the detail carries a template. It picks the ConfirmPopInfo entry in
     * confirmPopInfoBack and is tested against confirmSignPop in showConfirmPopWhenSign.
     */
    public String templateId;
    /**
     * Holds the isVerified argument of the latest accepted sign() call. onActivityResultSelf skips
     * the contact action after store selection when this is true.
     */
    public boolean fromSignClick;


    /**
     * Set when a sign succeeds without upload. onResume reads it once, asks the container to
     * refresh and then clears it.
     */
    public boolean needRefreshOnResume;
    public RecommendAdapter recommendAdapter;
    public ProtocolHelper protocolHelper;

    public String confirmSignPop;
    public ConfirmPopInfo confirmPopInfo;
    public CommonJobVH clickedViewHolder;
    public WorkEntity clickedWork;

    /**
     * Holds the work-time label view, bound to tv_work_time in initView. Its visibility follows
     * whether the job has a work time.
     */
    public TextView ACTIVITY_DIALOG_TIME_KEY;
    public PartJobRecommend partJobRecommend;
    public TextView screenArea;
    public long activityId;
    public String qtsRemark;
    /**
     * Passed unchanged as "applySourceType" in the bundle built by sign().
     */
    public String applySourceType = "OTHER";
    public int channelId = 0;
    /**
     * -1 when the arguments lack "hiredNum". bindWorkDetail shows the remaining-places text only
     * for values of 0 or more.
     */
    public int hiredNum;

    public ApplyResponseEntity applyResponse;
    /**
     * Kept so that the permission callback in initView can dial or copy the number after the
     * system dialog returns.
     */
    public String phoneNumber;
    public PayPopupWindow payPopupWindow;
    public AlertDialog paySuccessDialog;
    /**
     * Saved by showPayDialog and used by the pay-success dialog's contact button, so that it opens
     * the success page for the paid job even after other state has changed.
     */
    public long payPartJobId;

    public PermissionComplianceManager permissionManager = new PermissionComplianceManager();

    /**
     * Shared by every payment started from showPayDialog. The cancel and failure branches report
     * which payment method the popup had selected, 1 when its state equals getALIPAY() and 2
     * otherwise.
     */
    public PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            TraceData traceData = (payPopupWindow.getState() == payPopupWindow.getALIPAY()) ?
                    new TraceData(1062L, 1101L, 1L)
                    : new TraceData(1062L, 1101L, 2L);
            TraceReporter.traceExposureEvent(traceData);
        }

        @Override
        public void onPayWaiting() {

        }

        @Override
        public void onPayFailure(String s, String code) {
            ToastUtil.showShortStr("支付失败");
            TraceData traceData = (payPopupWindow.getState() == payPopupWindow.getALIPAY()) ?
                    new TraceData(1062L, 1102L, 1L)
                    : new TraceData(1062L, 1102L, 2L);

            // The failure code is sent as a one-key JSON object in the trace remark, for example
            // {"code":"6001"} when the code is "6001".
            Map<String, String> temp = new HashMap<>();
            temp.put("code", code);
            traceData.remark = JSON.toJSONString(temp);
            TraceReporter.traceExposureEvent(traceData);
        }

        @Override
        public void onPaySuccess() {
            // On success the popup is closed before the success dialog is shown, so the two never
            // overlap.
            if (payPopupWindow != null) {
                payPopupWindow.dismiss();
            }
            showPaySuccessDialog();
        }
    };

    private boolean shouldRequestCallPermission() {
        // True when the helper reports the call permission as denied, or when SPUtil records that
        // it was already asked for. In both cases updateContactInfo copies the number instead of
        // asking again.
        return PermissionHelper.INSTANCE.isPermissionDenied(getContext(), PermissionComplianceManager.codes.getCODE_CALL(), Manifest.permission.CALL_PHONE) || SPUtil.hasRequestCallPermission(getContext(), PermissionComplianceManager.codes.getCODE_CALL());
    }

    private boolean hasCallPermission() {
        return PermissionHelper.INSTANCE.isPermissionGranted(getContext(), PermissionComplianceManager.codes.getCODE_CALL(), Manifest.permission.CALL_PHONE);
    }

    /**
     * Carries out the job's contact action by getContactWay. Type 1 fetches the contact through
     * ContactHelper, copies it, launches the app and reports the contact. Types 2 to 4 copy the
     * stored number and launch the matching app. Type 5 dials. Any other type, or a null detail,
     * does nothing.
     */
    private void updateContactInfo() {
        if (workDetail != null) {
            int contactType = workDetail.getContactWay();
            String contact = workDetail.getContactNo();
            if (contactType == 1) {
                if (contactHelper != null) {
                    contactHelper.getQQContact(workDetail.getPartJobId(), workDetail.getPartJobApplyId(),
                            workDetail.getContactWay(), new ContactHelper.ContactCallback() {
                                @Override
                                public void onContact(String contact) {
                                    ClipboardUtil.copyToCutBoard(getContext(), contact);
                                    ToastUtil.showShortStr("QQ号复制成功，即将打开QQ");
                                    AppUtil.launchQQ(getContext());

                                    // Only this asynchronous branch reports to the server that the
                                    // user made contact, and only after the contact actually
                                    // arrives.
                                    uploadContacted(workDetail.getPartJobApplyId());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            } else if (contactType == 2) {
                ClipboardUtil.copyToCutBoard(getContext(), contact);
                ToastUtil.showShortStr("微信号复制成功，即将打开微信");
                AppUtil.launchWeixin(getContext());
            } else if (contactType == 3) {
                ClipboardUtil.copyToCutBoard(getContext(), contact);
                ToastUtil.showShortStr("QQ群号复制成功，即将打开QQ");
                AppUtil.launchQQ(getContext());
            } else if (contactType == 4) {
                ClipboardUtil.copyToCutBoard(getContext(), contact);
                ToastUtil.showShortStr("公众号复制成功，即将打开微信");
                AppUtil.launchWeixin(getContext());
            } else if (contactType == 5) {
                // Stored before any permission request so that the result callback has the number
                // to use.
                phoneNumber = contact;
                // Below API 23 the permission is granted at install time, so the phone app is
                // launched directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasCallPermission()) {
                        AppUtil.launchPhone(getContext(), contact);
                    } else if (shouldRequestCallPermission()) {
                        ClipboardUtil.copyToCutBoard(getContext(), contact);
                        ToastUtil.showShortStr("号码已复制，可粘贴号码拨打电话");
                    } else {
                        //没有权限
                        permissionManager.requestPermissions(getActivity(),
                                PermissionComplianceManager.codes.getCODE_CALL(), Manifest.permission.CALL_PHONE,
                                "为了给应聘商家拨打电话，需要拨号权限，请开启相应权限", 1001);
                    }
                } else {
                    AppUtil.launchPhone(getContext(), contact);
                }
            }
        }
    }


    public void uploadContacted(long partJobApplyId) {
        // A new CommonApiPresenter is created for each call; the fragment keeps no reference to
        // it.
        new CommonApiPresenter(hostContext).uploadUserContacted(String.valueOf(partJobApplyId));
    }


    public ContactHelper contactHelper;

    public Disposable disposable;

    /**
     * 订阅事件
     */
    private void subscribeEvents() {
        // A new subscription is made only when none is live, so calling initView again through
        // onActivityCreated does not stack listeners.
        if (disposable == null || disposable.isDisposed()) {
            disposable = AppEventBus.getInstance().toObservable(this, PartJobEvent.class).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Matches the event's partJobId against the job held by protocolHelper.
                    // onSignSuccess(200) then only changes a recommended row if one was tapped
                    // before.
                    if (protocolHelper.getWorkDetailEntity() != null && o instanceof PartJobEvent) {
                        PartJobEvent e = (PartJobEvent) o;
                        if (protocolHelper.getWorkDetailEntity().getPartJobId() == e.partJobId) {
                            onSignSuccess(200);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void checkApplyStatus(boolean isVerified) {
        showJobDialog(isVerified);

    }

    @Override
    public void confirmPopInfoBack(Map<String, ConfirmPopInfo> popData) {
        // The whole map goes to ProtocolHelper. This fragment keeps only the entry for its own
        // template, and leaves confirmPopInfo unchanged when templateId is empty.
        protocolHelper.setConfirmPopInfoMap(popData);
        if (!TextUtils.isEmpty(templateId)) {
            confirmPopInfo = popData.get(templateId);
        }
    }

    @Override
    public void reloadFromBundle(Bundle bundle) {
        parseArguments(bundle);
        bindWorkDetail();
        presenter.getRecommendJob(String.valueOf(workDetail.getPartJobId()));
        presenter.getConfirmPopInfo();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The Handler is created here, before initView posts the first float-tip message to it.
        rootView = inflater.inflate(R.layout.activity_jianzhi_detail_optimize, container, false);
        handler = new Handler(this);
        return rootView;
    }

    @Override

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initView, because initView and the two calls below use presenter.
        new WorkDetailPresenter(this);
        initView();
        // workDetail is non-null here because parseArguments, called inside initView, always fills
        // it.
        presenter.getRecommendJob(String.valueOf(workDetail.getPartJobId()));
        presenter.getConfirmPopInfo();
    }

    @Override
    public void onDestroyView() {
        // The cleanup order keeps late callbacks off dead views: the event subscription,
        // presenter, countdown timer and all pending Handler messages (0, 1 and 6) are stopped
        // before super.onDestroyView.
        if (disposable != null) {
            disposable.dispose();
        }
        presenter.destroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hideNoticePop();
        super.onDestroyView();
    }

    private void initView() {
        // Some fields and calls below depend on others. hostContext must be set before the
        // permission listener, the size conversions and parseArguments, which reads it for the
        // login check. signButton must be bound before startPulseAnimation. All views must be
        // bound before bindWorkDetail.
        clickThrottle = new ClickThrottle(500L);
        hostContext = getActivity();
        statusBarHeight = DensityUtils.getStatusBarHeight(hostContext);
        // Handles only request code 1001 from updateContactInfo. It dials when the first result is
        // granted and otherwise copies the number. Returning false leaves other codes to the
        // caller.
        permissionManager.setOnRequestPermissionsResult((integer, strings, ints) -> {
            if (integer == 1001) {
                if (ints[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtil.launchPhone(getContext(), phoneNumber);
                } else {
                    ClipboardUtil.copyToCutBoard(getContext(), phoneNumber);
                    ToastUtil.showShortStr("号码已复制，可粘贴号码拨打电话");
                }
                return true;
            }
            return false;
        });
        NestedScrollView scrollView = rootView.findViewById(R.id.nsv_container);
        addTrackerScrollListener(scrollView);
        subscribeEvents();
        // 17 << 3 is 136, so each item is 136 dp square with a 12 dp left margin.
        int itemSize = DensityUtils.dp2px(hostContext, 17 << 3);
        itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        itemLayoutParams.setMargins(DensityUtils.dp2px(hostContext, 12), 0, 0, 0);
        spacing = DensityUtils.dp2px(hostContext, 8);
        tagLayout = rootView.findViewById(R.id.tmlMultieTags);
        notificationLayout = rootView.findViewById(R.id.ll_notification);
        backButton = rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchView = rootView.findViewById(R.id.tv_title);
        searchView.setText(R.string.app_name);
        showBlockBanner = rootView.findViewById(R.id.ll_info_float);
        taskPopup = rootView.findViewById(R.id.tv_work_name_float);
        appBarOffset = rootView.findViewById(R.id.work_name);
        appBarOffset.setFocusableInTouchMode(true);
        appBarOffset.requestFocus();
        jobList = rootView.findViewById(R.id.tv_salary_float);
        showTopBanner = rootView.findViewById(R.id.work_detail_location_item);
        loadSubscription = rootView.findViewById(R.id.work_detail_location_text);
        homeTraceData = rootView.findViewById(R.id.work_detail_distance_tv);
        recommendShown = rootView.findViewById(R.id.details);
        hostActivity = rootView.findViewById(R.id.work_detail_coupon_item);
        screenArea = rootView.findViewById(R.id.detail_coupon_tip);
        searchTraceData = rootView.findViewById(R.id.work_detail_interview_item);
        scrollListener = rootView.findViewById(R.id.interview_time);
        listScrollEnabled = rootView.findViewById(R.id.interview_address);
        needAbTestRefresh = rootView.findViewById(R.id.work_detail_demand_item);
        recommendProvider = rootView.findViewById(R.id.work_detail_sex_height_item);
        sexView = rootView.findViewById(R.id.tv_sex);
        heightView = rootView.findViewById(R.id.tv_height);
        healthView = rootView.findViewById(R.id.need_health_text);
        linePaint = rootView.findViewById(R.id.layout_entryCount);
        tmpRectA = rootView.findViewById(R.id.company_item);
        tmpRectB = rootView.findViewById(R.id.hlistview_signuser);
        entryCountView = rootView.findViewById(R.id.tv_entryCount);
        searchSwitchLayout = rootView.findViewById(R.id.ll_salary_bottom);
        salaryBottomView = rootView.findViewById(R.id.tv_salary_bottom);
        signButton = rootView.findViewById(R.id.to_sign);
        startPulseAnimation();
        educationView = rootView.findViewById(R.id.tv_education);
        newerWelfarePop = rootView.findViewById(R.id.tv_work_salary);
        tabTitles = rootView.findViewById(R.id.tv_work_salary_unit);
        tabFragments = rootView.findViewById(R.id.tv_clearing_unit);
        tabConfigs = rootView.findViewById(R.id.tv_work_people_num);
        bgPaint = rootView.findViewById(R.id.tv_left_count);
        itemWidth = rootView.findViewById(R.id.tv_work_date);
        phoneProtocolPop = rootView.findViewById(R.id.tv_work_date_desc);
        ACTIVITY_DIALOG_TIME_KEY = rootView.findViewById(R.id.tv_work_time);
        workTimeDescView = rootView.findViewById(R.id.tv_work_time_desc);
        bonusView = rootView.findViewById(R.id.tv_work_bonus);
        bonusDescView = rootView.findViewById(R.id.tv_work_bonus_desc);
        extraView = rootView.findViewById(R.id.tv_work_extra);
        extraDescView = rootView.findViewById(R.id.tv_work_extra_desc);
        protocolIcon = rootView.findViewById(R.id.iv_work_protocol);
        companyLogoView = rootView.findViewById(R.id.iv_company_logo);
        secureTipsImageView = rootView.findViewById(R.id.iv_work_process);
        companyNameView = rootView.findViewById(R.id.tv_company_title);
        loadMoreView = rootView.findViewById(R.id.tv_load_more);
        companyAuthView = rootView.findViewById(R.id.tv_company_auth);
        rootLayout = rootView.findViewById(R.id.lay_work_root);
        recommendTitle = rootView.findViewById(R.id.tvRecommend);
        recommendRecycler = rootView.findViewById(R.id.rvRecommend);
        authIcon = rootView.findViewById(R.id.iv_p_auth);
        loadMoreLayout = rootView.findViewById(R.id.layout_load_more);
        loadMoreLayout.setOnClickListener(this);
        agreementLayout = rootView.findViewById(R.id.cl_agreement);
        userAgreementTips = rootView.findViewById(R.id.ll_user_agreement_tips);
        remarkView = rootView.findViewById(R.id.tv_remark);
        userAgreementView = rootView.findViewById(R.id.tv_user_agreement);
        userAgreementView.setOnClickListener(this);
        disagreeView = rootView.findViewById(R.id.tv_disagree);
        tipsLayout = rootView.findViewById(R.id.cl_tips);
        tipsView = rootView.findViewById(R.id.tv_tips);
        floatTipsLayout = rootView.findViewById(R.id.cl_float_tips);
        floatTipView = rootView.findViewById(R.id.tv_float_tip);
        floatTipView.setText(ConfigCenter.getValue(ConfigCenter.FLOAT_TIP_TEXT, "岗位这么好，赶快报名吧！"));
        // Shows the float tip after FLOAT_TIP_DELAY milliseconds, 3000 when unset. A non-numeric
        // config value would make parseInt throw here.
        handler.sendEmptyMessageDelayed(1, Integer.parseInt(ConfigCenter.getValue(ConfigCenter.FLOAT_TIP_DELAY, "3000")));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recommendRecycler.setLayoutManager(manager);
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.setNestedScrollingEnabled(false);
        // Must run before the channel check and bindWorkDetail, which read channelId and
        // workDetail from the parsed arguments.
        parseArguments(getArguments());
        if (channelId == 0) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);
        }
        bindWorkDetail();
        signButton.setOnClickListener(this);
        companyAuthView.setOnClickListener(this);
        presenter.task();
        setupDescriptionExpand();
        loadMoreUp = getResources().getDrawable(R.drawable.load_more_up);
        loadMoreDown = getResources().getDrawable(R.drawable.load_more_down);
        loadMoreUp.setBounds(0, 0, loadMoreUp.getIntrinsicWidth(), loadMoreUp.getIntrinsicHeight());
        loadMoreDown.setBounds(0, 0, loadMoreDown.getIntrinsicWidth(), loadMoreDown.getIntrinsicHeight());
        // Created last, so protocolHelper is null until initView finishes. The validate listener
        // sends every protocol check result back to the presenter with its first flag set to true.
        protocolHelper = new ProtocolHelper(getContext(), rootLayout, this, 1062L);
        protocolHelper.setProtocolValidateListener((isGetValid, entity) -> {
            presenter.getApplyValidateState(true, isGetValid, entity);
        });
        confirmSignPop = JobsConfigUtil.getConfirmSignPop(hostContext);
    }


    @Override
    public WorkDetailEntity getWorkDetail() {
        return workDetail;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the result that onSignSuccess(boolean) sets on the activity.
        if (requestCode == 200 && resultCode == 102) {
            onSignSuccess(200);
        }

    }

    @Override
    public void onSignSuccess(boolean needUpload) {
        if (!needUpload) {
            updateContactInfo();
            needRefreshOnResume = true;
        }
        if (getActivity() != null) {
            getActivity().setResult(102);
        }

    }

    @Override
    public void onActivityResultSelf(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 103 carries the detail, apply id and apply response needed for payment. The
        // recommended row is marked signed first, then the pay popup opens.
        if (resultCode == 103 && data != null) {
            //需要支付
            WorkDetailEntity detailEntity = (WorkDetailEntity) data.getSerializableExtra("detail");
            String jobApplyId = data.getStringExtra("jobApplyId");
            applyResponse = (ApplyResponseEntity) data.getSerializableExtra("applyResponse");
            onSignSuccess(200);
            showPayDialog(detailEntity, jobApplyId, applyResponse);
        }

        // Request 100 is the store-selection page opened by sign(). The contact action here only
        // runs when that sign() call was made with isVerified false.
        if (requestCode == 100 && !fromSignClick && resultCode == 102) {
            updateContactInfo();
        }
        // For a successful return from store selection the extras decide what follows, checked in
        // this order: a block message, a sexual-limit toast, the apply-out dialog when a param is
        // present, the registration editor when user info is missing, and otherwise the success
        // page with the share data.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            Bundle extra = data.getExtras();
            if (extra != null) {
                boolean isLimit = extra.getBoolean("blocked", false);
                boolean isSexual = extra.getBoolean("sexualLimited", false);
                boolean userInfoNotFilled = extra.getBoolean("userInfoNotFilled", false);
                applyResponseParam = (ApplyResponseParam) extra.getSerializable("param");
                if (isLimit) {
                    showOnComplaint(extra.getString("message", "报名受限"));
                } else if (isSexual) {
                    String message = extra.getString("message");
                    ToastUtil.showCustomizeToast(hostContext, message);

                } else if (applyResponseParam != null) {
                    showApplyOutDialog();
                } else if (userInfoNotFilled) {
                    Bundle arg = new Bundle();
                    ApplyResponseParam p = new ApplyResponseParam();
                    p.setName(DBUtil.getName(hostContext));
                    arg.putSerializable("info", p);
                    arg.putSerializable("detail", workDetail);
                    ArouterNavigator.newInstance("/jobs/register_edit")
                            .withBundle(arg).navigation(hostContext);
                } else {
                    // The returned extras are reused as the success-page bundle, so keys set by
                    // store selection reach that page alongside the share fields.
                    extra.putString("title", shareTitle);
                    extra.putString("jobContent", shareContent);
                    extra.putString("targetUrl", shareUrl);
                    extra.putString("miniAppShare", miniAppShare);
                    extra.putString("iconUrl", shareICon);
                    if (workDetail != null) {
                        extra.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                        // Status "5" shares the pre-sign image and every other status shares the
                        // post-sign image.
                        switch (workDetail.getButtonStatus()) {
                            case "5":
                                extra.putString("sharePicture", workDetail.getShareImgBefore());
                                break;
                            default:
                                extra.putString("sharePicture", workDetail.getShareImgAfter());
                                break;
                        }
                        extra.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                        if (workDetail.getCompany() != null) {
                            extra.putBoolean("whiteCompany", workDetail.getCompany().companyWhite);
                        }
                    }
                    extra.putLong("mainPartJobApplyId", workDetail.getPartJobApplyId());
                    extra.putLong("mainPartJobId", workDetail.getPartJobId());
                    extra.putInt("jobLineType", workDetail.getJobLineType());
                    extra.putInt("classId", workDetail.getClassId());
                    if (workDetail.getCompany() != null) {
                        extra.putString("companyName", workDetail.getCompany().getName());
                        extra.putString("companyLogo", workDetail.getCompany().getLogo());
                    }
                    TraceUtil.uploadSignSuccessEvent(workDetail);
                    ArouterNavigator.newInstance("/jobs/sign_success")
                            .withBundle(extra).navigation(hostContext);
                }
            }
        }
    }

    /**
     * 显示支付成功弹框
     */
    private void showPaySuccessDialog() {
        // The dialog is built once and shown again on later payments. The exposure trace at the
        // end runs on every show.
        if (paySuccessDialog == null) {
            View dialogContent = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            TextView ifClose = dialogContent.findViewById(R.id.ifClose);
            TextView tvContact = dialogContent.findViewById(R.id.tv_contact);
            ifClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);

                    TraceReporter.traceClickEvent(
                            new TraceData(1062L, 1106L, 1L));
                    paySuccessDialog.dismiss();
                }
            });

            tvContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);

                    paySuccessDialog.dismiss();
                    // Uses the applyResponse and payPartJobId saved by showPayDialog for this
                    // payment.
                    presenter.jumpToSuccess(applyResponse, payPartJobId);
                    TraceReporter.traceClickEvent(
                            new TraceData(1062L, 1103L, 1L));
                }
            });

            paySuccessDialog = new MyDailogBuilder(getContext()).setCustomView(dialogContent)
                    .setWidth(0.83f)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            paySuccessDialog.show();
        }
        TraceReporter.traceExposureEvent(
                new TraceData(1062L, 1104L, 1L));
    }

    /**
     * 支付界面
     */
    @Override
    public void showPayDialog(WorkDetailEntity detailEntity, String jobApplyId, ApplyResponseEntity applyResponseEntity) {
        // The popup is created lazily and reused. Without a jobFeeVO nothing is shown and
        // applyResponse is left unchanged.
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(hostContext, getActivity().getWindow());
        }
        DetailFeeEntity entity = detailEntity.jobFeeVO;
        if (entity != null) {
            applyResponse = applyResponseEntity; //赋值给外部变量
            payPartJobId = detailEntity.getPartJobId();
            // A null rush price is passed as an empty string, and 1062L goes through as the trace
            // parameter.
            payPopupWindow.setData(entity.getFeeRushPrice() == null ? "" : entity.getFeeRushPrice(), jobApplyId, payCallback, 1062L);
            payPopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Message 6 reloads the container and needs the host activity to implement
     * JobDetailContract.View. Message 1 shows the float tip and schedules 0, which hides
     * it. Returning false leaves the message to other handlers.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 6: {
                ((JobDetailContract.View) getActivity()).getData();
                break;
            }

            case 1:
                floatTipsLayout.setVisibility(View.VISIBLE);
                // The hide delay comes from FLOAT_TIP_DURATION, 5000 ms when unset, so by default
                // the tip appears after 3 s and stays 5 s.
                handler.sendEmptyMessageDelayed(0, Integer.parseInt(ConfigCenter
                        .getValue(ConfigCenter.FLOAT_TIP_DURATION, "5000")));
                break;
            case 0:
                floatTipsLayout.setVisibility(View.GONE);
                break;
            default:
                break;


        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The compliance manager handles the call-permission result first and forwards it to the
        // listener set in initView. Only results it does not handle reach super.
        if (!permissionManager.setupRequestPermissionsResult(PermissionComplianceManager.codes.getCODE_CALL(), requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showApplyOutDialog() {

        final Dialog dialog = new Dialog(hostContext, R.style.TranslucentDialog);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DensityUtils.getScreenWidth(hostContext) * 269 / 375, FrameLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(hostContext).inflate(R.layout.pop_apply_use_out, null);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // The negative y offset lifts the centered dialog 40 dp above the middle.
            wl.y = -DensityUtils.dp2px(hostContext, 40);
            window.setAttributes(wl);
        }
        dialog.setContentView(view, params);

        TextView addChanceTitle = view.findViewById(R.id.add_chance_title);
        RelativeLayout resumeItem = view.findViewById(R.id.apply_out_resume_item);
        RelativeLayout authItem = view.findViewById(R.id.apply_out_auth_item);
        TextView resumeTv = view.findViewById(R.id.apply_out_resume_text);
        TextView authTv = view.findViewById(R.id.apply_out_auth_text);
        TextView goResume = view.findViewById(R.id.go_resume_tv);
        TextView goAuth = view.findViewById(R.id.go_auth_tv);
        TextView sure = view.findViewById(R.id.sure_tv);

        // Both counts default to 2 when no param was returned. A count of 0 or less leaves the
        // layout's own text in place.
        int resume = 2;
        int auth = 2;
        if (applyResponseParam != null) {
            resume = applyResponseParam.getResumrApply();
            auth = applyResponseParam.getAuthApply();
        }

        boolean perfectResume = SPUtil.getPerfectResume(hostContext);

        String lastAuthStatus = SPUtil.getAuthStatus(hostContext);
        // The "add chances" title is hidden only when the resume is complete and the saved auth
        // status is "SUCCESS", the state in which both rows below are also hidden.
        if (perfectResume && lastAuthStatus.equalsIgnoreCase("SUCCESS")) {
            addChanceTitle.setVisibility(View.GONE);
        }

        //简历完善的
        if (perfectResume) {
            resumeItem.setVisibility(View.GONE);
        } else {
            if (resume > 0) {
                resumeTv.setText("完善简历 +" + resume + " 次");
            }
            resumeItem.setVisibility(View.VISIBLE);
        }

        if (lastAuthStatus.equalsIgnoreCase("SUCCESS")) {
            authItem.setVisibility(View.GONE);
        } else {
            if (auth > 0) {
                authTv.setText("实名认证 +" + auth + " 次");
            }
            authItem.setVisibility(View.VISIBLE);
        }

        goResume.setOnClickListener(v -> {

            //跳转到完善简历
            if (TextUtils.isEmpty(DBUtil.getToken(hostContext))) {
                ArouterNavigator.newInstance("/login/login").navigation(hostContext);
                getActivity().finish();
            } else {
                ArouterNavigator.newInstance("/me/resume_step_one").navigation(hostContext);
            }

        });
        goAuth.setOnClickListener(v -> {
            //去实名认证
            if (TextUtils.isEmpty(DBUtil.getToken(hostContext))) {
                ArouterNavigator.newInstance("/login/login").navigation(hostContext);
                getActivity().finish();
            } else {
                Bundle bundle = new Bundle();
                // The auth page URL is the configured "AuthCredit" value, or the host default,
                // with the login token appended. The page opens with request code 500.
                String url = ConfigCenter.getValue("AuthCredit", HostConstants.AUTH_CREDIT_URL);
                String prdUrl = (url + DBUtil.getToken(hostContext));
                bundle.putString("prdUrl", prdUrl);
                bundle.putString("from", "homeme_qtbao");
                ArouterNavigator.newInstance("/common/baseweb")
                        .withBundle(bundle)
                        .navigation((Activity) hostContext, 500);
            }
        });

        sure.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void showOnComplaint(String msg) {
        // One dialog is created and reused. Only the message changes between calls.
        if (complaintDialog == null) {
            complaintDialog = new QTSimpleDialog(getContext());
            complaintDialog.setPositiveText("知道了");
            complaintDialog.setTitle("提示");
            complaintDialog.hideCancel();
        }
        complaintDialog.setMsg(msg);
        complaintDialog.show();
    }

    /**
     * With needMask set and a non-zero remain, the item is a gray "..." bubble. Otherwise an empty
     * avatar shows the first character of the name, or a fixed character when the name is empty
     * too. Known old default avatar URLs are swapped for the current default image.
     */
    private View buildAvatarView(String avatar, String name, boolean needMask, int remain) {
        View avatarLayout = LayoutInflater.from(hostContext).inflate(R.layout.signuserhlistview_item, null);
        MyCircleImageView avatarView = avatarLayout.findViewById(R.id.img_userface);
        TextView nameView = avatarLayout.findViewById(R.id.sub_name_tv);
        if (needMask && remain != 0) {
            nameView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            nameView.setText("...");
            nameView.setTextColor(hostContext.getResources().getColor(R.color.gray9));
            nameView.setBackgroundResource(R.drawable.no_user_head_num_sign_bg);

        } else {
            if (StringUtil.isEmpty(avatar)) {
                nameView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                if (StringUtil.isEmpty(name)) {
                    nameView.setText("侠");
                } else {
                    nameView.setText(name.substring(0, 1));
                }


            } else {
                if (AppConstants.OLD_DEFAULT_AVATAR.equals(avatar) || avatar.contains("default-avatar20170707.png")) {
                    avatar = AppConstants.DEFAULT_AVATAR;
                }
                nameView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                ImageLoaderHolder.getLoader().displayImageWithoutTransition(avatarView, avatar);
            }

        }
        return avatarLayout;
    }

    @Override
    public void onUserAgreementSuccess(SignInProtocolEntity protocolEntity) {
        signProtocol = protocolEntity;
        if (protocolEntity.getResult() == 2) {
            userAgreementTips.setVisibility(View.VISIBLE);
            agreementLayout.setVisibility(View.VISIBLE);
            remarkView.setText(protocolEntity.getRemark());
            userAgreementView.setText("《" + protocolEntity.getTitle() + "》");
            disagreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);

                    ConfirmDialog dialog = new ConfirmDialog(v.getContext());
                    dialog.initDataOnce("不同意将失去免费课程机会", "",
                            "仍不同意", "同意并报名", new CommonNormalDialog.OnDialogClickListener() {
                                @Override
                                public void onPositiveBtnClick(CommonNormalDialog dialog) {
                                    dialog.dismiss();
                                    // Choosing "agree and sign" in the disagree dialog runs the
                                    // normal sign flow with isVerified true.
                                    sign(true);
                                }

                                @Override
                                public void onPositiveBtnShow(CommonNormalDialog dialog) {

                                }
                            });
                    dialog.show();
                }
            });
        } else if (protocolEntity.getResult() == 1) {
            agreementLayout.setVisibility(View.GONE);
            userAgreementTips.setVisibility(View.VISIBLE);
            remarkView.setText(protocolEntity.getRemark());
        } else {
            agreementLayout.setVisibility(View.GONE);
            userAgreementTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        ClickTraceHook.onClick(view);

        if (view.getId() == R.id.iv_back) {
            getActivity().onBackPressed();
        } else if (view.getId() == R.id.to_sign) {
            sign(true);
        } else if (view.getId() == R.id.iv_work_protocol) {//保障说明
            WebRouter.routeToBaseWebActivity(getActivity(), workDetail.getQingtuanbaoProctionUrl());
        } else if (view.getId() == R.id.layout_load_more) {
            // The tag is true while the text is collapsed. A click switches between 500 and 6 max
            // lines, swaps the arrow and inverts the tag for the next click.
            boolean isMoreStatus = (boolean) view.getTag();
            if (isMoreStatus) {
                phoneProtocolPop.setMaxLines(500);
                loadMoreView.setText("点击收起");
                loadMoreView.setCompoundDrawables(null, null, loadMoreUp, null);
                loadMoreView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 8));
            } else {
                phoneProtocolPop.setMaxLines(6);
                loadMoreView.setText("点击展开");
                loadMoreView.setCompoundDrawables(null, null, loadMoreDown, null);
                loadMoreView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 8));
            }
            view.setTag(!isMoreStatus);
        } else if (view.getId() == R.id.tv_user_agreement) {
            // Opens the agreement page only when a protocol with a link has been received.
            if (signProtocol != null && !TextUtils.isEmpty(signProtocol.getProtocolLink()))
                ArouterNavigator.newInstance("/common/baseweb")
                        .withString("prdUrl", signProtocol.getProtocolLink())
                        .withString("title", signProtocol.getTitle())
                        .navigation(hostContext);
        }
    }

    private void showJobDialog(boolean isVerified) {


        // Uses an empty PartJobRecommend when the presenter has not supplied one. Submitting the
        // dialog goes to checkLocation with the chosen part ids and confirmations.
        showJobInfoDialog(rootLayout, workDetail.getPartJobId(), partJobRecommend == null ? new PartJobRecommend() : partJobRecommend, new JobInfoDialog.OnSubmitListener() {
            @Override
            public void submit(SparseArray partID, Map<String, Boolean> confirmMap) {
                checkLocation(workDetail, partID, confirmMap, (BaseWorkDetailContract.Presenter) presenter, isVerified);
            }
        }, jobDialogTrackPosition, workDetail, confirmPopInfo);
    }

    /**
     * 是否需要在报名时弹出确认框
     */
    private boolean showConfirmPopWhenSign() {

        // An empty templateId always asks for confirmation. With a configured confirmSignPop
        // string, the popup is skipped when that string contains the templateId. Without that
        // config, education and app-play jobs skip it.
        if (TextUtils.isEmpty(templateId)) {
            return true;
        } else if (confirmSignPop != null) {
            return !confirmSignPop.contains(templateId);
        } else {
            return !(workDetail.isEducation() || workDetail.isAppPlay());
        }
    }

    private void setupDescriptionExpand() {
        // The text is first laid out with 500 max lines so that getLineCount returns its full
        // height. The first pre-draw then clamps it to 6 lines and shows the expander only for
        // text longer than that, for example 9 lines becomes 6 with "load more" visible.
        phoneProtocolPop.setMaxLines(500);
        pendingLineCheck = true;
        loadMoreLayout.setTag(true);
        phoneProtocolPop.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (pendingLineCheck) {
                pendingLineCheck = false;
                if (phoneProtocolPop.getLineCount() > 6) {
                    phoneProtocolPop.setMaxLines(6);
                    loadMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                }
            }
            // Returning true lets every frame draw. The listener stays attached but does nothing
            // once pendingLineCheck is false.
            return true;
        });
    }

    /**
     * A null bundle still ends with non-null workDetail and applySwitch. The agreement status is
     * requested only for logged-in users, jobs with a company and specialJobType other than 1.
     */
    private void parseArguments(Bundle arg) {
        if (arg != null) {
            partJobTypeId = arg.getLong("partJobTypeId");
            workDetail = (WorkDetailEntity) arg.getSerializable("workDetailBean");
            jobId = arg.getLong("id");
            qtsRemark = arg.getString("qtsRemark", "");
            hiredNum = arg.getInt("hiredNum", -1);
            applySwitch = (ApplySwitchEntity) arg.getSerializable("applySwitch");
        }

        if (workDetail == null) {
            workDetail = new WorkDetailEntity();
        }
        if (applySwitch == null) {
            applySwitch = new ApplySwitchEntity();
        }
        if (workDetail.getTemplate() != null) {
            templateId = String.valueOf(workDetail.getTemplate().getTemplateId());
        }
        if (workDetail.specialJobType != 1 && workDetail.getCompany() != null && !LoginStateUtil.isLogout(hostContext)) {
            presenter.getUserAgreementStatus(workDetail.getCompany().getOrganizationId());
        }

        // activityId and channelId fall back to 0. channelId 0 hides the notification layout in
        // initView.
        activityId = ExtrasUtil.parse(arg, "activityId", 0);
        channelId = ExtrasUtil.parse(arg, "channelId", 0);
    }

    private void startPulseAnimation() {
        // Scales the sign button to 90% and back over 2 s with a linear curve and repeats without
        // end.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9F, 1f);
        ValueAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(signButton, pvhX, pvhY);
        objectAnimator.setDuration(2000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    /**
     * Used only for buying-pattern jobs. The status string maps to a case: "3" ended, "2" view
     * sign-up, "5" hide and schedule a reload, "4" paused, "6" or "7" start a countdown. Any other
     * status hides the button.
     */
    private void updateButtonState() {
        int dateStatus = -1;
        switch (workDetail.getButtonStatus()) {
            case "3":
                dateStatus = 0;
                break;
            case "2":
                dateStatus = 1;
                break;
            case "5":
                dateStatus = 2;
                break;
            case "4":
                dateStatus = 3;
                break;
            case "6":
                dateStatus = 4;
                break;
            case "7":
                dateStatus = 5;
                break;
        }
        switch (dateStatus) {
            case 0:
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("已结束");
                signButton.setBackgroundResource(R.color.grayC);
                break;
            case 1:
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("查看报名");
                signButton.setBackgroundResource(R.drawable.green_solid_gradient_bg_v44_50);
                break;
            case 2:
                // The reload delay is getApplyCountdown() seconds, for example 30 gives a message
                // 6 after 30000 ms. handleMessage then asks the host activity to fetch the data
                // again.
                handler.sendEmptyMessageDelayed(6, workDetail.getApplyCountdown() * 1000L);
                signButton.setVisibility(View.GONE);
                break;
            case 3:
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("已暂停");
                signButton.setBackgroundResource(R.color.grayC);
                break;
            case 4:
            case 5:
                // Only one countdown runs per fragment, so rebinding does not start a second timer
                // while one is active.
                if (countDownTimer != null) {
                    return;
                }
                // Counts down getEntryCountDown() seconds in 1 s ticks. When it finishes, the job
                // is set to status "3" and the button shows the ended state.
                countDownTimer = new CountDownTimer(workDetail.getEntryCountDown() * 1000L, 1000) {
                    StringBuilder builder = new StringBuilder();

                    @Override
                    public void onFinish() {
                        signButton.setVisibility(View.VISIBLE);
                        workDetail.setButtonStatus("3");
                        signButton.setText("已结束");
                        signButton.setBackgroundResource(R.color.grayC);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        builder.setLength(0);
                        builder.append(TimeUtils.convertSecond(millisUntilFinished));
                    }
                };
                countDownTimer.start();
                signButton.setVisibility(View.GONE);
                break;
            default:
                signButton.setVisibility(View.GONE);
                break;
        }

    }

    private void updateDateView() {
        if (workDetail == null) {
            return;
        }
        // A null cycle type leaves the date views as they were. Key "1" joins the comma-separated
        // job dates through getSimpleDate, and any other key shows the job date description.
        if (workDetail.getCycleType() != null) {
            if ("1".equals(workDetail.getCycleType().getKey())) {
                String[] jobDates = workDetail.getJobDate().split(",");
                String date = BaseWorkDetailFragment.getSimpleDate(jobDates);
                itemWidth.setVisibility(View.VISIBLE);
                phoneProtocolPop.setVisibility(View.VISIBLE);
                phoneProtocolPop.setText(date);

            } else {
                itemWidth.setVisibility(View.VISIBLE);
                phoneProtocolPop.setVisibility(View.VISIBLE);
                phoneProtocolPop.setText(workDetail.getJobDateDesc());

            }
        }
    }

    /**
     * Click and exposure events share one shape: the job id, business type 1 and the remark
     * string, plus a specialJobType remark for special jobs. Nothing is sent when workDetail is
     * null.
     */
    private void traceClick(long traceAction, long positionId) {
        if (workDetail != null) {
            TraceData traceData = new TraceData(1062L, traceAction, positionId);
            traceData.businessId = workDetail.getPartJobId();
            traceData.businessType = 1;
            traceData.setQtsRemark(qtsRemark);
            if (workDetail.specialJobType == 1) {
                traceData.remark = "{\"specialJobType\":1}";
            }
            TraceReporter.traceClickEvent(traceData);
        }
    }

    private void traceExposure(long traceAction, long positionId) {
        if (workDetail != null) {
            TraceData traceData = new TraceData(1062L, traceAction, positionId);
            traceData.businessId = workDetail.getPartJobId();
            traceData.businessType = 1;
            traceData.setQtsRemark(qtsRemark);
            if (workDetail.specialJobType == 1) {
                traceData.remark = "{\"specialJobType\":1}";
            }
            TraceReporter.traceExposureEvent(traceData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume reads protocolHelper without a null check, so initView must already have run,
        // as it does from onActivityCreated.
        protocolHelper.onPageResume();
        if (needRefreshOnResume) {
            dismissLoadingDialog();
            if (getActivity() instanceof WorkDetailContainerNewActivity) {
                ((WorkDetailContainerNewActivity) getActivity()).refresh();
            }
        }
        // Cleared on every resume, so a successful sign causes a single container refresh.
        needRefreshOnResume = false;
        if (workDetail != null) {
            traceExposure(1001L, 1001L);
            // The favorite exposure uses position 1002 only when the entity is favorited and
            // favoriteId is positive, and 1001 in every other case.
            if (workDetail.isHasFavorite() && favoriteId > 0) {
                traceExposure(1003L, 1002L);
            } else {
                traceExposure(1003L, 1001L);
            }
        }
    }

    private void showDiploma(int id) {
        educationView.setVisibility(View.VISIBLE);
        educationView.setText(" " + getString(id));
    }

    private void bindWorkDetail() {
        //头部
        shareTitle = workDetail.getTitle();
        shareContent = "工作日期：" + workDetail.getJobDateDesc() + "\n" + "工作时间：" + workDetail
                .getJobTime() + "\n" + "工作地点:" + workDetail.getAddressBuilding();
        // The share icon falls back to the company logo only when the job logo is empty and a
        // company exists. The share URL falls back to a site address built from
        // AppConfig.DOMAIN_NAME.
        if (StringUtil.isEmpty(workDetail.getPartJobLogo()) && workDetail.getCompany() != null) {
            shareICon = workDetail.getCompany().getLogo();
        } else {
            shareICon = workDetail.getPartJobLogo();
        }
        if (StringUtil.isEmpty(workDetail.getShareUrl())) {
            shareUrl = "http://www." + AppConfig.DOMAIN_NAME + ".com";
        } else {
            shareUrl = workDetail.getShareUrl();
        }
        if (!StringUtil.isEmpty(workDetail.getMiniAppShare())) {
            miniAppShare = workDetail.getMiniAppShare();
        }
        favoriteId = workDetail.getPartJobFavoriteId();

        // Buying-pattern jobs take their button state from updateButtonState. Other jobs show the
        // button, start the notice timer for status "6" and can use a custom button text, while
        // other statuses are styled by JobDictUtil.
        if (workDetail.isBuyingPatterns()) {
            updateButtonState();
        } else {
            String buttonSignStatus = "";
            if (workDetail.getButtonStatus() != null) {
                buttonSignStatus = workDetail.getButtonStatus();
            } else {
                buttonSignStatus = workDetail.getButtonStatus();
            }
            signButton.setVisibility(View.VISIBLE);
            if (buttonSignStatus != null) {
                if (buttonSignStatus.equals("6")) {
                    presenter.noticeTimer();

                    if (workDetail.getCustomizeApplyProcess() != null
                            && !TextUtils.isEmpty(workDetail.getCustomizeApplyProcess().applyButtonText))
                        signButton.setText(workDetail.getCustomizeApplyProcess().applyButtonText);
                } else {
                    JobDictUtil.setWorkDetailSignButtonStatus(buttonSignStatus, signButton);
                }
            }
        }

        taskPopup.setText(workDetail.getTitle());
        appBarOffset.setText(workDetail.getTitle());
        if (workDetail.specialJobType == 1) {
            tabConfigs.setVisibility(View.GONE);
        } else {
            // Only under today-plan "3" with a known hiredNum is the remaining-places text shown
            // in place of the headcount. When the status is "2" a positive count is lowered by
            // one, for example 5 shows as 4.
            if (TodayPlanUtil.todayPlan(hostContext).equals("3") && hiredNum >= 0) {

                if (hiredNum > 0 && workDetail.getButtonStatus().equals("2")) {
                    hiredNum -= 1;
                }
                bgPaint.setText("本岗位仅剩" + hiredNum + "个名额");
                bgPaint.setVisibility(View.VISIBLE);
                tabConfigs.setVisibility(View.GONE);
            } else {
                tabConfigs.setVisibility(View.VISIBLE);
                tabConfigs.setText("招聘人数：" + workDetail.getJobCount() + "人");
            }
        }

        if (workDetail.getClearingForm() != null) {
            tabFragments.setText(workDetail.getClearingForm().getValue());
        }
        //薪资
        if (workDetail.getSalary() != null) {
            // The index splits the salary into amount and unit. For example, an index of 3 on
            // "150元/天" puts "150" in newerWelfarePop and "元/天" in tabTitles. The full text also
            // fills the floating banner and the bottom bar.
            int index = StringUtil.splitNumberInString(workDetail.getSalary());
            newerWelfarePop.setText(workDetail.getSalary().substring(0, index));
            tabTitles.setText(workDetail.getSalary().substring(index, workDetail.getSalary().length()));
            jobList.setText(workDetail.getSalary());
            searchSwitchLayout.setVisibility(View.VISIBLE);
            salaryBottomView.setText(workDetail.getSalary());
        } else {
            searchSwitchLayout.setVisibility(View.GONE);
        }

        if (CollectionUtil.isNotEmpty(workDetail.labels)) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTagDatas(workDetail.labels);
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        protocolIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(workDetail.secureTipsImage)) {
            // The image height is 0.456 of the screen width, for example 492 px on a 1080 px
            // screen.
            secureTipsImageView.getLayoutParams().height = ((int) (DensityUtils.getScreenWidth(getViewActivity()) * 0.456));
            secureTipsImageView.setVisibility(View.VISIBLE);
        } else {
            secureTipsImageView.setVisibility(View.GONE);
        }
        //中间

        if (workDetail.specialJobType == 1) {
            // Special job type 1 hides the company block. Otherwise company type 2 shows authIcon,
            // type 1 shows companyAuthView, and any other type or a missing company shows neither.
            tmpRectA.setVisibility(View.GONE);
        } else {
            tmpRectA.setVisibility(View.VISIBLE);
            if (workDetail.getCompany() != null) {
                companyNameView.setText(workDetail.getCompany().getName());
                ImageLoaderHolder.getLoader().displayImage(companyLogoView, workDetail.getCompany().getLogo());
            }
            if (workDetail.getCompany() != null && workDetail.getCompany().getCompanyType() == 2) {
                authIcon.setVisibility(View.VISIBLE);
                companyAuthView.setVisibility(View.GONE);
            } else if (workDetail.getCompany() != null && workDetail.getCompany().getCompanyType() == 1) {
                authIcon.setVisibility(View.GONE);
                companyAuthView.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
                companyAuthView.setVisibility(View.GONE);
            }

            authIcon.setOnClickListener(this);
        }

        if (StringUtil.isEmpty(workDetail.getJobDate())) {
            phoneProtocolPop.setVisibility(View.GONE);
            itemWidth.setVisibility(View.GONE);
        } else {
            updateDateView();
        }

        // This block sets the final visibility of both date views from whether the job date is
        // empty.
        if (StringUtil.isEmpty(workDetail.getJobDate())) {
            phoneProtocolPop.setVisibility(View.GONE);
            itemWidth.setVisibility(View.GONE);
        } else {
            phoneProtocolPop.setVisibility(View.VISIBLE);
            itemWidth.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isEmpty(workDetail.getJobTime())) {
            ACTIVITY_DIALOG_TIME_KEY.setVisibility(View.GONE);
            workTimeDescView.setVisibility(View.GONE);
        } else {
            workTimeDescView.setVisibility(View.VISIBLE);
            ACTIVITY_DIALOG_TIME_KEY.setVisibility(View.VISIBLE);
            workTimeDescView.setText(workDetail.getJobTime());
        }

        // Special offline-online jobs never show a distance, and show the address row only when
        // there is an address.
        if (workDetail.specialJobType == 1 && workDetail.isOffOnlineJob()) {
            homeTraceData.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(workDetail.getAddressDetail())) {
                loadSubscription.setText(workDetail.getAddressDetail());
                showTopBanner.setVisibility(View.VISIBLE);
            } else {
                showTopBanner.setVisibility(View.GONE);
            }
        } else {
            if (StringUtil.isEmpty(workDetail.getAddressDetail())) {
                showTopBanner.setVisibility(View.GONE);
            } else {
                showTopBanner.setVisibility(View.VISIBLE);
                loadSubscription.setText(workDetail.getAddressDetail());
            }

            if (workDetail.getDistance() != null
                    && !TextUtils.isEmpty(workDetail.getDistance().getDistance())) {
                homeTraceData.setText(workDetail.getDistance().getDistance());
                homeTraceData.setVisibility(View.VISIBLE);
                StatisticsUtil.simpleStatisticsPartJobIdAction(hostContext, "P0070003", workDetail.getPartJobId());
            }
        }

        String des = workDetail.getJobDesc();
        if (!TextUtils.isEmpty(des) && getContext() != null) {
            // Replaces the placeholder platform name in the description with this app's name.
            des = des.replace("示例平台", getContext().getString(R.string.app_name));
            recommendShown.setText(des);

        }

        if (!StringUtil.isEmpty(workDetail.getBonus())) {
            bonusView.setVisibility(View.VISIBLE);
            bonusDescView.setVisibility(View.VISIBLE);
            bonusDescView.setText(workDetail.getBonus());

        } else {
            bonusDescView.setVisibility(View.GONE);
            bonusView.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(workDetail.getWelfare())) {
            extraView.setVisibility(View.VISIBLE);
            extraDescView.setText(workDetail.getWelfare());
            extraDescView.setVisibility(View.VISIBLE);

        } else {
            extraDescView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(workDetail.getSalaryTicketDesc())) {
            hostActivity.setVisibility(View.GONE);
        } else {
            screenArea.setText(workDetail.getSalaryTicketDesc());
            hostActivity.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isEmpty(workDetail.getInterviewAddress()) && StringUtil.isEmpty(workDetail.getInterviewTime())) {
            searchTraceData.setVisibility(View.GONE);

        } else {
            if (StringUtil.isEmpty(workDetail.getInterviewTime())) {
                scrollListener.setVisibility(View.GONE);
            } else {
                scrollListener.setVisibility(View.VISIBLE);
                scrollListener.setText("面试时间：" + workDetail.getInterviewTime());
            }
            if (StringUtil.isEmpty(workDetail.getInterviewAddress())) {
                listScrollEnabled.setVisibility(View.GONE);
            } else {
                listScrollEnabled.setVisibility(View.VISIBLE);
                listScrollEnabled.setText("面试地点：" + workDetail.getInterviewAddress());
            }
            searchTraceData.setVisibility(View.VISIBLE);
        }

        // The requirements block is hidden when there is no sex requirement (null or key "0"), no
        // height or health need and diploma 0. The inner row for sex, height and education is
        // hidden separately when only health is required.
        boolean showEducation = workDetail.getDiploma() != 0;

        if ((workDetail.getSexRequire() == null || workDetail.getSexRequire().getKey().equals("0"))
                && !workDetail.isNeedHeight() && !workDetail.isNeedHealth() && !showEducation) {
            needAbTestRefresh.setVisibility(View.GONE);

        } else {

            if ((workDetail.getSexRequire() == null || workDetail.getSexRequire().getKey().equals("0"))
                    && !workDetail.isNeedHeight() && !showEducation) {

                recommendProvider.setVisibility(View.GONE);
            } else {
                if (workDetail.getSexRequire() != null && !workDetail.getSexRequire().getKey().equals("0")) {
                    sexView.setVisibility(View.VISIBLE);
                    if (workDetail.getSexRequire().getKey().equals("2")) {
                        sexView.setText(" 仅限女生");
                    } else if (workDetail.getSexRequire().getKey().equals("1")) {
                        sexView.setText(" 仅限男生");
                    }
                } else {
                    sexView.setVisibility(View.GONE);
                }

                if (workDetail.isNeedHeight()) {
                    heightView.setVisibility(View.VISIBLE);
                    heightView.setText(" " + workDetail.getHeightRequire());
                } else {
                    heightView.setVisibility(View.GONE);
                }

                // Only diploma codes 2, 3, 4, 6 and 7 have a label. Any other non-zero code shows
                // the row without an education text.
                if (workDetail.getDiploma() == 2) {
                    showDiploma(R.string.partime_detail_diploma_high);
                } else if (workDetail.getDiploma() == 3) {
                    showDiploma(R.string.partime_detail_diploma_college);
                } else if (workDetail.getDiploma() == 4) {
                    showDiploma(R.string.partime_detail_diploma_undergraduate);
                } else if (workDetail.getDiploma() == 6) {
                    showDiploma(R.string.partime_detail_diploma_master);
                } else if (workDetail.getDiploma() == 7) {
                    showDiploma(R.string.partime_detail_diploma_phd);
                } else {
                    educationView.setVisibility(View.GONE);
                }
                recommendProvider.setVisibility(View.VISIBLE);
            }

            if (workDetail.isNeedHealth()) {
                healthView.setVisibility(View.VISIBLE);
            } else {
                healthView.setVisibility(View.GONE);
            }
            needAbTestRefresh.setVisibility(View.VISIBLE);
        }

        //已报名的兼职人
        List<SignUserEntity> users = workDetail.getUsers();
        if (!CollectionUtil.isEmpty(users) && workDetail.specialJobType != 1) {
            entryCountView.setText(workDetail.getEntryCount() + "人已报名");
            linePaint.setVisibility(View.VISIBLE);
            // showCount is the number of 38 dp avatars that fit in the screen width minus 24 dp.
            // At density 3 on 1080 px that is (1080 - 72) / 114 = 8.
            int showCount = (DensityUtils.getScreenWidth(hostContext) - DensityUtils.dp2px(hostContext, 24)) / DensityUtils.dp2px(hostContext, 38);
            int need90;
            // With fewer users than fit, every avatar is real and need90 is 0. Otherwise need90 is
            // entryCount - showCount + 1, for example 50 - 8 + 1 = 43, and the last slot becomes
            // the "..." bubble.
            if (users.size() < showCount) {
                showCount = users.size();
                need90 = 0;
            } else {
                need90 = workDetail.getEntryCount() - showCount + 1;
            }
            // Old avatars are removed first so that rebinding through reloadFromBundle does not
            // append a second row.
            tmpRectB.removeAllViews();
            boolean needMask = false;
            for (int i = 0; i < showCount; i++) {
                if (i == showCount - 1) {
                    needMask = true;
                }

                tmpRectB.addView(buildAvatarView(users.get(i).getLogo(), users.get(i).getName(), needMask, need90));
            }

            StatisticsUtil.simpleStatisticsPartJobIdAction(hostContext, "P0240002", workDetail.getPartJobId());

        } else {
            linePaint.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(workDetail.getChannelTips())) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsView.setText(workDetail.getChannelTips());
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper and both track positions are made here, before onCreateView, because initView
        // and showRecommendJob read them.
        contactHelper = new ContactHelper(getContext());
        listTrackPosition = new TrackPositionIdEntity(1062L, 1002L);
        jobDialogTrackPosition = new TrackPositionIdEntity(1062L, 1004L);
    }

    @Override
    public void onNestedScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onNestedScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
        // 滚过薪资区域后显示顶部信息浮标
        if (scrollY >= statusBarHeight + newerWelfarePop.getBottom()) {
            if (showBlockBanner.getVisibility() == View.GONE) {
                showBlockBanner.setVisibility(View.VISIBLE);
            }
        } else if (showBlockBanner.getVisibility() == View.VISIBLE) {
            showBlockBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDialogDismiss() {
        // Reads the base class's current dialog once, so a null dialog is simply skipped.
        JobInfoDialog dialog = jobInfoDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void setDialogEnabled(String partJobId, boolean enabled) {
        setMultiDialogEnabled(partJobId, enabled);
    }

    @Override
    public void setMultiJobItems(PartJobRecommend recommend) {
        // The recommendation is kept but its list is emptied in place, so showJobDialog receives
        // it without entries.
        partJobRecommend = recommend;
        if (recommend != null) {
            List<MultiFamousJobEntity> recommendList = recommend.partJobRecommendList;
            if (recommendList != null) {
                recommendList.clear();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortStr(msg);
    }

    @Override
    public void sign(boolean isVerified) {
        if (clickThrottle.inThreshold()) {
            return;
        }
        clickThrottle.onClick();
        fromSignClick = isVerified;
        if (workDetail == null) {
            return;
        }
        hideNoticePop();
        if (workDetail.isBuyingPatterns()) {
            int buyStatus;
            // For buying-pattern jobs, any status other than "2", "3" or "4" falls through to the
            // common flow below.
            switch (workDetail.getButtonStatus()) {
                case "2":
                    buyStatus = 0;
                    break;
                case "3":
                    buyStatus = 1;
                    break;
                case "4":
                    buyStatus = 2;
                    break;
                default:
                    buyStatus = -1;
                    break;
            }
            if (buyStatus == 0) {
                Bundle bundle = new Bundle();
                ApplyResponseParam param = new ApplyResponseParam();
                param.setAnnouncedTime(workDetail.getAnnouncedTime());
                param.setShareDesc(workDetail.getShareDesc());
                param.setShareToast(workDetail.getShareToast());
                bundle.putSerializable("hotWorkSign", param);
                bundle.putLong("mainPartJobApplyId", workDetail.getPartJobApplyId());
                bundle.putLong("mainPartJobId", workDetail.getPartJobId());
                bundle.putInt("jobLineType", workDetail.getJobLineType());
                bundle.putInt("classId", workDetail.getClassId());
                bundle.putString("title", shareTitle);
                bundle.putString("jobContent", shareContent);
                bundle.putString("targetUrl", shareUrl);
                bundle.putString("miniAppShare", miniAppShare);
                bundle.putString("iconUrl", shareICon);
                bundle.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                bundle.putString("sharePicture", workDetail.getShareImgAfter());
                if (workDetail.getCompany() != null) {
                    bundle.putBoolean("whiteCompany", workDetail.getCompany().companyWhite);
                    bundle.putString("companyName", workDetail.getCompany().getName());
                    bundle.putString("companyLogo", workDetail.getCompany().getLogo());
                }
                TraceUtil.uploadSignSuccessEvent(workDetail);
                ArouterNavigator.newInstance("/jobs/sign_success").withBundle(bundle).navigation(hostContext);
                return;
            }
            if (buyStatus == 1) {
                showToast("该岗位已结束，看看其他岗位吧");
                return;
            }
            if (buyStatus == 2) {
                showToast("该岗位已暂停，看看其他岗位吧");
                return;
            }
        } else if ("2".equals(workDetail.getButtonStatus())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", shareTitle);
            bundle.putString("jobContent", shareContent);
            bundle.putString("targetUrl", shareUrl);
            bundle.putString("miniAppShare", miniAppShare);
            bundle.putString("iconUrl", shareICon);
            bundle.putLong("partJobApplyId", workDetail.getPartJobApplyId());
            ArouterNavigator.newInstance("/jobs/sign_detail").withBundle(bundle).navigation(hostContext);
            return;
        }
        // The activity id from the arguments is written into the detail before it is serialized
        // into the bundle.
        workDetail.setActivityId(activityId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", workDetail);
        bundle.putString("applySourceType", applySourceType);
        if ("1".equals(workDetail.getButtonStatus())) {
            // The loading dialog only covers the synchronous navigation and is dismissed right
            // after, on both branches.
            showLoadingDialog();
            if (StringUtil.isEmpty(DBUtil.getToken(hostContext))) {
                ArouterNavigator.newInstance("/login/login").navigation(hostContext);
            } else {
                bundle.putLong("partJobTypeId", partJobTypeId);
                ArouterNavigator.newInstance("/jobs/choose_store").withBundle(bundle)
                        .navigation((Activity) hostContext, 100);
            }
            dismissLoadingDialog();
            return;
        }
        if ("3".equals(workDetail.getButtonStatus())) {
            showToast("该岗位已结束，看看其他岗位吧");
        } else if ("4".equals(workDetail.getButtonStatus())) {
            showToast("该岗位已暂停，看看其他岗位吧");
        } else if (StringUtil.isEmpty(DBUtil.getToken(hostContext))) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // The login page opens only while the activity is alive, but the click is traced
                // in either case.
                ArouterNavigator.newInstance("/login/login").navigation(getActivity(), 1);
            }
            traceClick(1001L, 1001L);
        } else {
            // The progress indicator is hidden only by the failure callbacks shown here. On
            // success, the apply path chosen inside decides what happens next.
            showProgress();
            VirtualWorkHandler.INSTANCE.handleVirtualWork(hostContext, workDetail, () -> {
                LocationCheckHelper.checkLocation(hostContext, workDetail, () -> {
                    // When the new apply switch is on, ProtocolHelper applies. Otherwise, jobs
                    // that skip confirmation go straight to checkLocation with this job's id as
                    // the single part id at key 0, and the rest load multi-job items for the
                    // confirmation dialog.
                    if (applySwitch.newApply()) {
                        protocolHelper.apply(workDetail, applySwitch);
                    } else if (!showConfirmPopWhenSign()) {
                        SparseArray<String> partIds = new SparseArray<>();
                        partIds.put(0, String.valueOf(workDetail.getPartJobId()));
                        checkLocation(workDetail, partIds, null, (BaseWorkDetailContract.Presenter) presenter, isVerified);
                    } else {
                        presenter.getMultiJobItems(String.valueOf(workDetail.getPartJobId()), isVerified);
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
            traceClick(1001L, 1001L);
        }
    }

    @Override
    public void hideNoticePop() {
    }

    @Override
    public void setCollection(boolean collected) {
    }

    @Override
    public void showNotice() {
    }

}
