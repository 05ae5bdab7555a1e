/*
 * Shows the detail page of one part-time job and drives its sign-up flow. Lifecycle order matters:
 * onCreate builds the contact helper and track ids, onCreateView inflates the layout and the
 * Handler, and onActivityCreated creates the presenter and calls initView, which parses the
 * arguments into workDetail and binds it into the views. Clicks on the sign button run sign(),
 * which routes to login, store choice, sign detail or the protocol and location checks depending
 * on the button status. Results come back through onActivityResultSelf, the PartJobEvent bus
 * subscription, the pay popup callback and the presenter's View callbacks, which share workDetail,
 * the share fields and the clicked recommendation.
 */
package com.obdatix.customer.jobs.job.ui;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.obdatix.common.view.IconFontTextView;
import com.obdatix.common.view.StyleTextView;
import com.obdatix.common.view.dialog.MyDailogBuilder;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.adapter.RecommendAdapter;
import com.obdatix.customer.jobs.job.component.MyCircleImageView;
import com.obdatix.customer.jobs.job.dialog.QTSimpleDialog;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.PartJobRecommend;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.customer.jobs.job.util.ContactHelper;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

import app.base.bus.AppEventBus;
import app.base.image.ImageLoaderHolder;
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;
import lib.app.common.AppConfig;
import app.core.common.config.JobsConfigUtil;
import com.app.common.config.TodayPlanUtil;
import app.base.common.constant.AppConstants;
import app.base.common.web.route.WebRouter;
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
import app.work.lib.route.nav.impl.ArouterNavigator;
import lib.app.router.core.support.util.ExtrasUtil;
import app.base.jobs.job.detail.contract.BaseWorkDetailContract;
import com.app.jobs.job.detail.contract.JobDetailContract;
import app.client.jobs.module.job.contract.WorkDetailContract;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.job.detail.data.util.JobDictUtil;
import app.core.jobs.feature.job.helper.ProtocolHelper;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import app.client.jobs.module.job.listener.OnSignClickListener;
import app.client.jobs.module.job.presenter.WorkDetailPresenter;
import app.client.pay.PayCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Handler callback for the delayed refresh message, as the click listener for the
 * collect, sign, load-more, protocol and agreement views, and as the presenter's view, so
 * presenter results arrive through the overridden contract methods below.
 */
public class NormalWorkDetailFragment extends BaseWorkDetailFragment<WorkDetailContract.Presenter> implements Handler.Callback,
        View.OnClickListener, WorkDetailContract.View {
    public ImageView collectIcon;
    public RelativeLayout collectLayout;
    public TextView signButton;
    public TextView workDateText;
    public TextView workDateDescText;
    public TextView workTimeText;
    public TextView workTimeDescText;
    public TextView salaryText;
    public TextView salaryUnitText;
    public TextView clearingUnitText;
    public TextView peopleNumText;
    public TextView leftCountText;
    public TextView bonusText;
    public TextView bonusDescText;
    public TextView extraText;
    public TextView extraDescText;
    public TextView loadMoreText;
    public TextView spareTextView;
    public TextView workNameText;
    public TextView educationText;
    public View protocolView;
    public ImageView processImage;
    public ImageView companyLogoView;
    public View companyAuthView;
    public TextView companyTitleText;
    public RecyclerView recommendRecycler;
    public RecommendAdapter recommendAdapter;
    public TextView recommendTitleText;
    public RelativeLayout locationItem;
    public TextView addressText;
    public TextView distanceText;
    public TextView detailsText;
    public LinearLayout interviewItem;
    public TextView interviewTimeText;
    public TextView interviewAddressText;
    public LinearLayout couponItem;
    public TextView couponTipText;
    public LinearLayout demandItem;
    public LinearLayout sexHeightItem;
    public TextView sexText;
    public TextView heightText;
    public TextView healthText;
    public View entryCountLayout;
    public View companyItem;
    public LinearLayout signUserList;
    public TextView entryCountText;

    public RelativeLayout contentLayout;
    public View authIcon;//公司认证标识
    public PartJobRecommend partJobRecommend;
    public long partJobTypeId;//岗位分类id

    public QTSimpleDialog complaintDialog;

    public TextView remarkText;
    public ProtocolHelper protocolHelper;
    //职位分享内容
    public String shareTitle;
    public String shareContent;

    /**
     * The three share URLs start as empty strings so the bundles built in sign() and
     * onActivityResultSelf carry a non-null value even when bindWorkDetail finds nothing to set;
     * miniAppShareUrl keeps its previous value when the detail has no mini-app share.
     */
    public String shareIconUrl = "";
    public String shareTargetUrl = "";
    public String miniAppShareUrl = "";

    /**
     * Set by onSignSuccess(boolean) after a non-Alipay sign-up; onResume consumes it once to ask
     * the container activity to refresh and then clears it.
     */
    public boolean needRefresh;
    public WorkDetailEntity workDetail;
    public View rootView;
    /**
     * Remembers the argument of the last sign() call; onActivityResultSelf only contacts the
     * employer after a result 102 when this is false.
     */
    public boolean signFlag;
    /**
     * Read from the "hiredNum" argument with -1 as the default, so a negative value means the
     * count was not supplied and the remaining-places text is not shown.
     */
    public int hiredNum;  //直接招聘人数
    public long recordId;
    public TextView tipsText;
    public TextView userAgreementText;
    public TextView disagreeText;
    public ConstraintLayout tipsLayout;
    public TrackPositionIdEntity recommendTrackId;
    public TrackPositionIdEntity signTrackId;
    public Context context;
    public AlertDialog paySuccessDialog;

    public String qtsRemark;
    public int favoriteId;
    public View loadMoreLayout;
    /**
     * True until the first pre-draw after setupDescriptionExpand, so the description's line count
     * is measured only once.
     */
    public boolean expandPending;
    /**
     * Number of description lines shown while collapsed; longer descriptions get the load-more
     * toggle.
     */
    private static final int maxLines = 6;
    public Drawable arrowUpDrawable;
    public Drawable arrowDownDrawable;
    public long activityId;
    /**
     * Zero (the default when the argument is absent) hides the notification layout in initView;
     * any other value shows it.
     */
    public int channelId = 0;

    /**
     * Created in onCreateView with this fragment as its callback, so messages it delivers reach
     * handleMessage; onDestroyView clears its queue.
     */
    public Handler handler;
    /**
     * Created at most once by updateBuyingPatternButton for button statuses "6" and "7"; while it
     * is non-null a later bind does not start another one.
     */
    public CountDownTimer countDownTimer;

    public LinearLayout notificationLayout;

    public String applySourceType = "OTHER";

    /**
     * Configuration string read in initView; shouldShowMultiJobs checks whether it contains the
     * job's templateId.
     */
    public String confirmSignPopConfig;

    /**
     * Entry of the confirm-popup map matching templateId, filled by confirmPopInfoBack and passed
     * to the job info dialog in showJobInfoThenCheck.
     */
    public ConfirmPopInfo confirmPopInfo;
    public ContactHelper contactHelper;
    /**
     * Holds the phone number across the CALL_PHONE permission request, because the permission
     * result lambda in initView only receives the request code and grant results.
     */
    public String contactNumber;
    public LinearLayout userAgreementTips;
    public RelativeLayout agreementLayout;
    /**
     * The recommended job whose sign button was tapped and its view holder; onSignSuccess(int)
     * uses both to mark that row as signed.
     */
    public WorkEntity clickedWork;
    public CommonJobVH clickedViewHolder;
    public PermissionComplianceManager permissionManager = new PermissionComplianceManager();
    public TagMuliteLayout tagLayout;
    public LinearLayout.LayoutParams avatarLayoutParams;
    public float avatarSpacing;
    /**
     * String form of the job template id, null when the detail has no template; keys the
     * confirm-popup map and the multi-job check.
     */
    public String templateId;
    public ApplyResponseEntity applyResponse;
    public ApplyResponseParam applyResponseParam;
    public PayPopupWindow payPopup;
    public ApplySwitchEntity applySwitch;
    /**
     * Created in initView with a 500 ms window; sign() returns early for taps that fall inside it.
     */
    public ClickThrottle clickThrottle;
    /**
     * Subscription to PartJobEvent on the app event bus; disposed in onDestroyView and only
     * recreated when null or disposed.
     */
    public Disposable loadSubscription;

    /**
     * Request code passed with the CALL_PHONE permission request and matched in the result lambda
     * registered in initView.
     */
    private static final int REQUEST_CODE_PERMISSTION_CALL_PHONE = 1001;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new WorkDetailPresenter(this);
        initView();
        presenter.getRecommendJob(String.valueOf(workDetail.getPartJobId()));
        // 查询是否需要弹二次确认框
        presenter.getConfirmPopInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactHelper = new ContactHelper(getContext());
        recommendTrackId = new TrackPositionIdEntity(1062L, 1002L);
        signTrackId = new TrackPositionIdEntity(1062L, 1004L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_jianzhi_detail_v2, container, false);
        handler = new Handler(this);
        return rootView;
    }

    private void initView() {
        clickThrottle = new ClickThrottle(500L);
        // Handles only REQUEST_CODE_PERMISSTION_CALL_PHONE: a grant dials contactNumber, a refusal
        // copies it to the clipboard with a toast. Returning false for other codes lets
        // onRequestPermissionsResult fall through to the superclass; grantResults[0] assumes the
        // single permission requested in contactEmployer.
        permissionManager.setOnRequestPermissionsResult((requestCode, permissions, grantResults) -> {
            boolean handled = false;
            if (requestCode == REQUEST_CODE_PERMISSTION_CALL_PHONE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtil.launchPhone(getContext(), contactNumber);
                } else {
                    ClipboardUtil.copyToCutBoard(getContext(), contactNumber);
                    ToastUtil.showShortStr("号码已复制，可粘贴号码拨打电话");
                }
                handled = true;
            }
            return handled;
        });

        // Registers the scroll container with the base class's exposure tracking before any
        // content is bound.
        addTrackerScrollListener(rootView.findViewById(R.id.nsv_container));
        context = getActivity();
        subscribeSignEvents();

        // 17 + 51 + 17 + 51 sums to 136 dp, so on a device with density 3 the square avatar size
        // is 408 px, with a 12 dp left margin and an 8 dp spacing value.
        int avatarSize = DensityUtils.dp2px(context, 17 + 51 + 17 + 51);
        avatarLayoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarLayoutParams.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
        avatarSpacing = DensityUtils.dp2px(context, 8);

        tagLayout = rootView.findViewById(R.id.tmlMultieTags);

        notificationLayout = rootView.findViewById(R.id.ll_notification);
        workNameText = rootView.findViewById(R.id.work_name);
        workNameText.setFocusableInTouchMode(true);
        workNameText.requestFocus();

        // 工作地点、距离
        locationItem = rootView.findViewById(R.id.work_detail_location_item);
        addressText = rootView.findViewById(R.id.work_detail_location_text);
        distanceText = rootView.findViewById(R.id.work_detail_distance_tv);
        // 工作详情
        detailsText = rootView.findViewById(R.id.details);
        // 优惠券
        couponItem = rootView.findViewById(R.id.work_detail_coupon_item);
        couponTipText = rootView.findViewById(R.id.detail_coupon_tip);
        // 面试信息
        interviewItem = rootView.findViewById(R.id.work_detail_interview_item);
        interviewTimeText = rootView.findViewById(R.id.interview_time);
        interviewAddressText = rootView.findViewById(R.id.interview_address);
        // 其余报名要求
        demandItem = rootView.findViewById(R.id.work_detail_demand_item);
        sexHeightItem = rootView.findViewById(R.id.work_detail_sex_height_item);
        sexText = rootView.findViewById(R.id.tv_sex);
        heightText = rootView.findViewById(R.id.tv_height);
        healthText = rootView.findViewById(R.id.need_health_text);
        // 已报名人数
        entryCountLayout = rootView.findViewById(R.id.layout_entryCount);
        // 招聘方简介

        companyItem = rootView.findViewById(R.id.company_item);
        signUserList = rootView.findViewById(R.id.hlistview_signuser);
        entryCountText = rootView.findViewById(R.id.tv_entryCount);
        // 收藏按钮
        collectIcon = rootView.findViewById(R.id.work_collect_icon);
        collectLayout = rootView.findViewById(R.id.work_detail_collect_rl);

        // 报名按钮
        signButton = rootView.findViewById(R.id.to_sign);

        educationText = rootView.findViewById(R.id.tv_education);

        salaryText = rootView.findViewById(R.id.tv_work_salary);
        salaryUnitText = rootView.findViewById(R.id.tv_work_salary_unit);
        clearingUnitText = rootView.findViewById(R.id.tv_clearing_unit);

        peopleNumText = rootView.findViewById(R.id.tv_work_people_num);
        leftCountText = rootView.findViewById(R.id.tv_left_count);
        workDateText = rootView.findViewById(R.id.tv_work_date);
        workDateDescText = rootView.findViewById(R.id.tv_work_date_desc);
        workTimeText = rootView.findViewById(R.id.tv_work_time);
        workTimeDescText = rootView.findViewById(R.id.tv_work_time_desc);
        bonusText = rootView.findViewById(R.id.tv_work_bonus);
        bonusDescText = rootView.findViewById(R.id.tv_work_bonus_desc);
        extraText = rootView.findViewById(R.id.tv_work_extra);
        extraDescText = rootView.findViewById(R.id.tv_work_extra_desc);
        protocolView = rootView.findViewById(R.id.iv_work_protocol);
        companyLogoView = rootView.findViewById(R.id.iv_company_logo);
        processImage = rootView.findViewById(R.id.iv_work_process);
        companyTitleText = rootView.findViewById(R.id.tv_company_title);
        loadMoreText = rootView.findViewById(R.id.tv_load_more);
        companyAuthView = rootView.findViewById(R.id.tv_company_auth);
        contentLayout = rootView.findViewById(R.id.lay_work_root);
        recommendTitleText = rootView.findViewById(R.id.tvRecommend);
        recommendRecycler = rootView.findViewById(R.id.rvRecommend);
        authIcon = rootView.findViewById(R.id.iv_p_auth);
        loadMoreLayout = rootView.findViewById(R.id.layout_load_more);
        loadMoreLayout.setOnClickListener(this);
        agreementLayout = rootView.findViewById(R.id.cl_agreement);
        userAgreementTips = rootView.findViewById(R.id.ll_user_agreement_tips);
        remarkText = rootView.findViewById(R.id.tv_remark);
        userAgreementText = rootView.findViewById(R.id.tv_user_agreement);
        userAgreementText.setOnClickListener(this);
        disagreeText = rootView.findViewById(R.id.tv_disagree);
        tipsLayout = rootView.findViewById(R.id.cl_tips);
        tipsText = rootView.findViewById(R.id.tv_tips);

        // The list sits inside a scrolling container, so its own nested scrolling is turned off
        // and the outer container does the scrolling; auto-measure lets it size to all its rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.setNestedScrollingEnabled(false);

        // Must precede bindWorkDetail because it replaces workDetail with the argument entity (or
        // an empty one), and it may already call the presenter, which onActivityCreated created
        // just before.
        parseArguments(getArguments());

        if (channelId == 0) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);
        }
        // A non-zero job type id from the arguments hides the collect button; the same check is
        // repeated after binding because bindWorkDetail can change visibilities.
        if (partJobTypeId != 0) {
            collectLayout.setVisibility(View.GONE);
        }
        bindWorkDetail();
        signButton.setOnClickListener(this);
        if (partJobTypeId != 0) {
            collectLayout.setVisibility(View.GONE);
        }
        companyAuthView.setOnClickListener(this);
        // Kicks off the presenter's startup work after the views and click listeners are in place.
        presenter.task();

        // Registered after bindWorkDetail so the first pre-draw measures the bound description
        // text.
        setupDescriptionExpand();

        // Bounds are set explicitly because onClick attaches these drawables with
        // setCompoundDrawables, which uses the drawable's existing bounds rather than its
        // intrinsic size.
        arrowUpDrawable = getResources().getDrawable(R.drawable.load_more_up);
        arrowDownDrawable = getResources().getDrawable(R.drawable.load_more_down);
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getIntrinsicWidth(), arrowUpDrawable.getIntrinsicHeight());
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getIntrinsicWidth(), arrowDownDrawable.getIntrinsicHeight());
        // The protocol helper is built last because it needs contentLayout and the presenter; its
        // validate listener routes protocol checks back to presenter.getApplyValidateState.
        // onResume and the event subscription rely on it being non-null.
        protocolHelper = new ProtocolHelper(getContext(), contentLayout, this, 1062L);
        protocolHelper.setProtocolValidateListener((botPreviewProtocol, protocolId) -> presenter.getApplyValidateState(true, botPreviewProtocol, protocolId));
        confirmSignPopConfig = JobsConfigUtil.getConfirmSignPop(context);
    }


    @Override
    public boolean handleMessage(Message msg) {

        // Message 6 is posted by updateBuyingPatternButton. The cast requires the host activity to
        // implement JobDetailContract.View. Returning false leaves the message unconsumed, so
        // Handler's own handleMessage also runs.
        if (msg.what == 6) {
            //计时结束刷新
            ((JobDetailContract.View) getActivity()).getData();
        }
        return false;
    }

    /**
     * First lifts the line limit to 500 so getLineCount reports the full text, then on the first
     * pre-draw clamps to maxLines only when needed. For a 9-line description it sets 6 lines and
     * shows the load-more row; for 4 lines it hides the row. The tag true marks the collapsed
     * state that onClick toggles. The listener returns true so drawing continues and stays
     * registered, but expandPending limits the measurement to one pass.
     */
    private void setupDescriptionExpand() {
        workDateDescText.setMaxLines(500);
        expandPending = true;
        loadMoreLayout.setTag(true);
        workDateDescText.getViewTreeObserver().addOnPreDrawListener(() -> {

            if (expandPending) {
                expandPending = false;
                int lineCount = workDateDescText.getLineCount();
                if (lineCount > maxLines) {
                    workDateDescText.setMaxLines(maxLines);
                    loadMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                }
            }
            return true;
        });
    }

    /**
     * Picks one of three looks for an avatar slot. The last slot with a non-zero overflow count
     * shows "..." on a grey badge; an empty logo shows the first character of the name, or a fixed
     * placeholder character when the name is empty; otherwise the logo is loaded, with the old
     * default avatar URL swapped for AppConstants.DEFAULT_AVATAR. Inflating with a null parent
     * leaves layout params to the LinearLayout it is added to.
     */
    private View buildSignUserView(String logo, String name, boolean isLast, int moreCount) {
        View view = LayoutInflater.from(context).inflate(R.layout.signuserhlistview_item, null);
        MyCircleImageView avatarView = view.findViewById(R.id.img_userface);
        TextView nameText = view.findViewById(R.id.sub_name_tv);
        if (isLast && moreCount != 0) {
            nameText.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            nameText.setText("...");
            nameText.setTextColor(context.getResources().getColor(R.color.gray9));
            nameText.setBackgroundResource(R.drawable.no_user_head_num_sign_bg);
        } else if (StringUtil.isEmpty(logo)) {
            nameText.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            nameText.setText(StringUtil.isEmpty(name) ? "侠" : name.substring(0, 1));
        } else {
            String avatarUrl = AppConstants.OLD_DEFAULT_AVATAR.equals(logo) || logo.contains("default-avatar20170707.png")
                    ? AppConstants.DEFAULT_AVATAR : logo;
            nameText.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            ImageLoaderHolder.getLoader().displayImageWithoutTransition(avatarView, avatarUrl);
        }
        return view;
    }

    /**
     * Chooses the contact action from the detail's contactWay. Way 1 fetches the contact through
     * contactHelper, then copies it, launches the app via AppUtil.launchQQ and reports the
     * contact; ways 2 and 4 copy contactNo and call AppUtil.launchWeixin; way 3 copies it and
     * calls AppUtil.launchQQ; way 5 dials. Any other value, or a null workDetail, does nothing.
     */
    private void contactEmployer() {
        WorkDetailEntity detail = workDetail;
        if (detail != null) {
            int contactWay = detail.getContactWay();
            String contactNo = workDetail.getContactNo();
            if (contactWay == 1) {
                if (contactHelper != null) {
                    contactHelper.getQQContact(workDetail.getPartJobId(), workDetail.getPartJobApplyId(), workDetail.getContactWay(),
                            new ContactHelper.ContactCallback() {
                                @Override
                                public void onContact(String qq) {
                                    ClipboardUtil.copyToCutBoard(getContext(), qq);
                                    ToastUtil.showShortStr("QQ号复制成功，即将打开QQ");
                                    AppUtil.launchQQ(getContext());
                                    uploadContacted(workDetail.getPartJobApplyId());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            } else if (contactWay == 2) {
                ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                ToastUtil.showShortStr("微信号复制成功，即将打开微信");
                AppUtil.launchWeixin(getContext());
            } else if (contactWay == 3) {
                ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                ToastUtil.showShortStr("QQ群号复制成功，即将打开QQ");
                AppUtil.launchQQ(getContext());
            } else if (contactWay == 4) {
                ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                ToastUtil.showShortStr("公众号复制成功，即将打开微信");
                AppUtil.launchWeixin(getContext());
            } else if (contactWay == 5) {
                contactNumber = contactNo;
                // From API 23 calling needs a runtime grant: dial directly when granted, copy the
                // number when the permission was denied or already requested once, otherwise ask
                // for it and let the initView lambda finish the job.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (hasCallPermission()) {
                        AppUtil.launchPhone(getContext(), contactNo);
                    } else if (isCallPermissionRefused()) {
                        ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                        ToastUtil.showShortStr("号码已复制，可粘贴号码拨打电话");
                    } else {
                        permissionManager.requestPermissions(getActivity(), PermissionComplianceManager.codes.getCODE_CALL(),
                                "android.permission.CALL_PHONE",
                                "为了给应聘商家拨打电话，需要拨号权限，请开启相应权限",
                                REQUEST_CODE_PERMISSTION_CALL_PHONE);
                    }
                } else {
                    AppUtil.launchPhone(getContext(), contactNo);
                }
            }
        }
    }

    /**
     * Asks PermissionHelper whether CALL_PHONE is granted for the call permission code managed by
     * PermissionComplianceManager.
     */
    private boolean hasCallPermission() {
        return PermissionHelper.INSTANCE.isPermissionGranted(getContext(), PermissionComplianceManager.codes.getCODE_CALL(),
                "android.permission.CALL_PHONE");
    }

    // 拨号权限已被拒绝或已申请过
    private boolean isCallPermissionRefused() {
        // True either when the system reports a denial or when SPUtil has recorded an earlier
        // request, so contactEmployer asks at most once and afterwards falls back to copying the
        // number.
        return PermissionHelper.INSTANCE.isPermissionDenied(getContext(), PermissionComplianceManager.codes.getCODE_CALL(),
                "android.permission.CALL_PHONE")
                || SPUtil.hasRequestCallPermission(getContext(), PermissionComplianceManager.codes.getCODE_CALL());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 102) {
            onSignSuccess(200);
        }
    }

    @Override
    public void onActivityResultSelf(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 支付成功
        if (resultCode == 103 && data != null) {
            WorkDetailEntity workDetailEntity = (WorkDetailEntity) data.getSerializableExtra("detail");
            String partJobApplyId = data.getStringExtra("jobApplyId");
            applyResponse = (ApplyResponseEntity) data.getSerializableExtra("applyResponse");

            onSignSuccess(200);

            showPayDialog(workDetailEntity, partJobApplyId, applyResponse);

        }

        // 联系商家
        if (requestCode == 100 && !signFlag && resultCode == 102) {
            contactEmployer();
        }

        // 报名成功
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {

            //requestCode = 100 是选择门店选择服务进入兼职报名页
            //resultCode == -1 是报名成功的状态。
            Bundle extras = data.getExtras();
            if (extras != null) {
                boolean blocked = extras.getBoolean("blocked", false);//是否为屏蔽的岗位
                boolean sexualLimited = extras.getBoolean("sexualLimited", false);
                boolean userInfoNotFilled = extras.getBoolean("userInfoNotFilled", false);
                applyResponseParam = (ApplyResponseParam) extras.getSerializable("param");
                if (blocked) {
                    showOnComplaint(extras.getString("message", "报名受限"));
                } else if (sexualLimited) {
                    String message = extras.getString("message");
                    ToastUtil.showCustomizeToast(context, message);
                } else if (applyResponseParam != null) {
                    showApplyOutDialog();
                } else if (userInfoNotFilled) {
                    Bundle bundle = new Bundle();
                    ApplyResponseParam param = new ApplyResponseParam();
                    param.setName(DBUtil.getName(context));
                    bundle.putSerializable("info", param);
                    bundle.putSerializable("detail", workDetail);
                    ArouterNavigator.newInstance("/jobs/register_edit")
                            .withBundle(bundle)
                            .navigation(context);
                } else {
                    // The returned extras bundle is reused and extended with the share fields and
                    // job ids before being passed to the sign-success page; button status "5"
                    // selects the pre-share image, any other status the post-share one. workDetail
                    // and its button status must be non-null here, as switching on a null String
                    // throws NullPointerException.
                    extras.putString("title", shareTitle);
                    extras.putString("jobContent", shareContent);
                    extras.putString("targetUrl", shareTargetUrl);
                    extras.putString("miniAppShare", miniAppShareUrl);
                    extras.putString("iconUrl", shareIconUrl);
                    if (workDetail != null) {
                        extras.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                        switch (workDetail.getButtonStatus()) {
                            case "5":
                                extras.putString("sharePicture", workDetail.getShareImgBefore());
                                break;
                            default:
                                extras.putString("sharePicture", workDetail.getShareImgAfter());
                                break;
                        }
                        extras.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                        if (workDetail.getCompany() != null) {
                            extras.putBoolean("whiteCompany", workDetail.getCompany().companyWhite);
                        }
                    }
                    extras.putLong("mainPartJobApplyId", workDetail.getPartJobApplyId());
                    extras.putLong("mainPartJobId", workDetail.getPartJobId());
                    extras.putInt("jobLineType", workDetail.getJobLineType());
                    extras.putInt("classId", workDetail.getClassId());
                    if (workDetail.getCompany() != null) {
                        extras.putString("companyName", workDetail.getCompany().getName());
                        extras.putString("companyLogo", workDetail.getCompany().getLogo());
                    }
                    TraceUtil.uploadSignSuccessEvent(workDetail);
                    ArouterNavigator.newInstance("/jobs/sign_success")
                            .withBundle(extras)
                            .navigation(context);

                }
            }
        }
    }

    private void showApplyOutDialog() {
        Dialog dialog = new Dialog(context, R.style.TranslucentDialog);
        // The dialog is 269/375 of the screen width, so a 1080 px wide screen gives 1080 * 269 /
        // 375 = 774 px, and it is centred then moved up by 40 dp through the window's y offset.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(context) * 269 / 375,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_apply_use_out, null);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            attributes.y = -DensityUtils.dp2px(context, 40);
            window.setAttributes(attributes);
        }
        dialog.setContentView(view, params);
        TextView addChanceTitle = view.findViewById(R.id.add_chance_title);
        RelativeLayout resumeItem = view.findViewById(R.id.apply_out_resume_item);
        RelativeLayout authItem = view.findViewById(R.id.apply_out_auth_item);
        TextView resumeText = view.findViewById(R.id.apply_out_resume_text);
        TextView authText = view.findViewById(R.id.apply_out_auth_text);
        TextView goResumeText = view.findViewById(R.id.go_resume_tv);
        TextView goAuthText = view.findViewById(R.id.go_auth_tv);
        TextView sureText = view.findViewById(R.id.sure_tv);

        // Both bonus counts default to 2 and are replaced by the values in applyResponseParam when
        // present.
        int resumeApply = 2;
        int authApply;
        if (applyResponseParam != null) {
            resumeApply = applyResponseParam.getResumrApply();
            authApply = applyResponseParam.getAuthApply();
        } else {
            authApply = 2;
        }
        boolean perfectResume = SPUtil.getPerfectResume(context);
        String authStatus = SPUtil.getAuthStatus(context);
        // The title is hidden only when the resume is complete and the auth status is "SUCCESS";
        // each item is hidden on its own condition. A count is written into the text only when
        // positive, otherwise the layout's own text stays.
        if (perfectResume && authStatus.equalsIgnoreCase("SUCCESS")) {
            addChanceTitle.setVisibility(View.GONE);
        }
        if (perfectResume) {
            resumeItem.setVisibility(View.GONE);
        } else {
            if (resumeApply > 0) {
                resumeText.setText("完善简历 +" + resumeApply + " 次");
            }
            resumeItem.setVisibility(View.VISIBLE);
        }
        if (authStatus.equalsIgnoreCase("SUCCESS")) {
            authItem.setVisibility(View.GONE);
        } else {
            if (authApply > 0) {
                authText.setText("实名认证 +" + authApply + " 次");
            }
            authItem.setVisibility(View.VISIBLE);
        }
        // Without a token both buttons open login and finish the host activity; with one, the auth
        // button opens a web page whose URL is the configured AuthCredit value (or
        // HostConstants.AUTH_CREDIT_URL) followed by the token, started for request 500.
        goResumeText.setOnClickListener(v -> {
            if (TextUtils.isEmpty(DBUtil.getToken(context))) {
                ArouterNavigator.newInstance("/login/login").navigation(context);
                getActivity().finish();
            } else {
                ArouterNavigator.newInstance("/me/resume_step_one").navigation(context);
            }
        });
        goAuthText.setOnClickListener(v -> {
            if (TextUtils.isEmpty(DBUtil.getToken(context))) {
                ArouterNavigator.newInstance("/login/login").navigation(context);
                getActivity().finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("prdUrl", ConfigCenter.getValue("AuthCredit", HostConstants.AUTH_CREDIT_URL) + DBUtil.getToken(context));
                bundle.putString("from", "homeme_qtbao");
                ArouterNavigator.newInstance("/common/baseweb").withBundle(bundle).navigation((Activity) context, 500);
            }
        });
        sureText.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Builds the dialog once and reuses it on later payments; the exposure trace is sent on every
     * show. The click listeners read paySuccessDialog when tapped, by which time the builder's
     * result has been assigned. The contact button passes applyResponse and payPartJobId, both set
     * by showPayDialog, to presenter.jumpToSuccess.
     */
    private void showPaySuccessDialog() {
        Dialog dialog = paySuccessDialog;
        if (dialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            IconFontTextView closeView = view.findViewById(R.id.ifClose);
            StyleTextView contactView = view.findViewById(R.id.tv_contact);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    TraceReporter.traceClickEvent(new TraceData(1062L, 1106L, 1L));
                    paySuccessDialog.dismiss();
                }
            });
            contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    paySuccessDialog.dismiss();
                    presenter.jumpToSuccess(applyResponse, payPartJobId);
                    TraceReporter.traceClickEvent(new TraceData(1062L, 1103L, 1L));
                }
            });
            paySuccessDialog = new MyDailogBuilder(getContext()).setCustomView(view).setWidth(0.83F).setCancelable(false).create()
                    .show();
        } else {
            dialog.show();
        }
        TraceReporter.traceExposureEvent(new TraceData(1062L, 1104L, 1L));
    }

    @Override
    public void onClick(View view) {
        ClickTraceHook.onClick(view);
        int id = view.getId();
        if (id == R.id.work_detail_collect_rl) {
            collect();
        } else if (id == R.id.to_sign) {
            sign(true);
        } else if (id == R.id.iv_work_protocol) {
            WebRouter.routeToBaseWebActivity(getActivity(), workDetail.getQingtuanbaoProctionUrl());
        } else if (id == R.id.layout_load_more) {
            // The tag holds true while collapsed, as set in setupDescriptionExpand: a tap then
            // expands to 500 lines with the up arrow, the next tap returns to maxLines with the
            // down arrow, and the tag is flipped each time.
            boolean collapsed = (Boolean) view.getTag();
            if (collapsed) {
                workDateDescText.setMaxLines(500);
                loadMoreText.setText("点击收起");
                loadMoreText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                loadMoreText.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 8));
            } else {
                workDateDescText.setMaxLines(maxLines);
                loadMoreText.setText("点击展开");
                loadMoreText.setCompoundDrawables(null, null, arrowDownDrawable, null);
                loadMoreText.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 8));
            }
            view.setTag(!collapsed);
        } else if (id == R.id.tv_user_agreement) {
            // signProtocol is filled by onUserAgreementSuccess; nothing opens until it has a
            // non-empty link.
            SignInProtocolEntity protocol = signProtocol;
            if (protocol != null && !TextUtils.isEmpty(protocol.getProtocolLink())) {
                ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", signProtocol.getProtocolLink())
                        .withString("title", signProtocol.getTitle()).navigation(context);
            }
        }
    }

    @Override
    public void showOnComplaint(String message) {
        if (complaintDialog == null) {
            complaintDialog = new QTSimpleDialog(getContext());
            complaintDialog.setPositiveText("知道了");
            complaintDialog.setTitle("提示");
            complaintDialog.hideCancel();
        }
        complaintDialog.setMsg(message);
        complaintDialog.show();
    }

    @Override
    public void onDestroyView() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        presenter.destroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hideNoticePop();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!permissionManager.setupRequestPermissionsResult(PermissionComplianceManager.codes.getCODE_CALL(), requestCode,
                permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A null bundle leaves the fields as they were, after which workDetail and applySwitch are
     * replaced by empty entities if still null, so later binding can dereference them. The user
     * agreement query is sent only for jobs whose specialJobType is not 1, that have a company,
     * and only when the user is logged in; its answer arrives in onUserAgreementSuccess.
     */
    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            partJobTypeId = bundle.getLong("partJobTypeId");
            workDetail = (WorkDetailEntity) bundle.getSerializable("workDetailBean");
            recordId = bundle.getLong("id");
            qtsRemark = bundle.getString("qtsRemark", "");
            hiredNum = bundle.getInt("hiredNum", -1);
            applySwitch = (ApplySwitchEntity) bundle.getSerializable("applySwitch");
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

        WorkDetailEntity detail = workDetail;
        if (detail.specialJobType != 1
                && detail.getCompany() != null && !LoginStateUtil.isLogout(context)) {
            presenter.getUserAgreementStatus(workDetail.getCompany().getOrganizationId());
        }
        activityId = ExtrasUtil.parse(bundle, "activityId", 0);
        channelId = ExtrasUtil.parse(bundle, "channelId", 0);
    }

    @Override
    public void reloadFromBundle(Bundle arguments) {
        parseArguments(arguments);
        bindWorkDetail();
        presenter.getRecommendJob(String.valueOf(workDetail.getPartJobId()));
        // 查询是否需要弹二次确认框
        presenter.getConfirmPopInfo();
    }

    @Override
    public void confirmPopInfoBack(Map<String, ConfirmPopInfo> confirmPopInfoMap) {
        protocolHelper.setConfirmPopInfoMap(confirmPopInfoMap);
        if (!TextUtils.isEmpty(templateId)) {
            confirmPopInfo = confirmPopInfoMap.get(templateId);
        }
    }

    /**
     * Button states for buying-pattern jobs: "3", "2" and "4" show the button with ended,
     * view-sign-up or paused styling and return. "5" queues message 6 after applyCountdown seconds
     * (30 gives 30000 ms), "6" and "7" start the entry countdown once, and these and every other
     * status then hide both the collect layout and the button. The status must be non-null, since
     * switching on a null String throws NullPointerException.
     */
    private void updateBuyingPatternButton() {
        switch (workDetail.getButtonStatus()) {
            case "3":
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("已结束");
                signButton.setBackgroundResource(R.color.grayC);
                return;
            case "2":
                signButton.setVisibility(View.VISIBLE);
                collectLayout.setVisibility(View.GONE);
                signButton.setText("查看报名");
                signButton.setBackgroundResource(R.drawable.green_solid_gradient_bg_v44_50);
                return;
            case "4":
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("已暂停");
                signButton.setBackgroundResource(R.color.grayC);
                return;
            case "5":
                handler.sendEmptyMessageDelayed(6, workDetail.getApplyCountdown() * 1000L);
                break;
            case "6":
            case "7":
                if (countDownTimer != null) {
                    return;
                }
                // Counts down entryCountDown seconds in one-second ticks, so 90 gives 90000 ms.
                // Each tick rewrites remainingText with TimeUtils.convertSecond; when it finishes
                // the status becomes "3" and the button shows the ended style, so a later sign()
                // treats the job as ended.
                countDownTimer = new CountDownTimer(workDetail.getEntryCountDown() * 1000L, 1000L) {
                    public StringBuilder remainingText = new StringBuilder();

                    @Override
                    public void onFinish() {
                        signButton.setVisibility(View.VISIBLE);
                        workDetail.setButtonStatus("3");
                        signButton.setText("已结束");
                        signButton.setBackgroundResource(R.color.grayC);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        remainingText.setLength(0);
                        remainingText.append(TimeUtils.convertSecond(millisUntilFinished));
                    }
                };
                countDownTimer.start();
                break;
            default:
                break;
        }
        collectLayout.setVisibility(View.GONE);
        signButton.setVisibility(View.GONE);
    }

    /**
     * Cycle type key "1" splits jobDate on commas and lets getSimpleDate condense the dates; any
     * other key shows jobDateDesc. With no cycle type the texts and visibilities are left as they
     * were.
     */
    private void updateWorkDate() {
        WorkDetailEntity detail = workDetail;
        if (detail == null) {
            return;
        }
        if (detail.getCycleType() != null) {
            if ("1".equals(workDetail.getCycleType().getKey())) {
                String simpleDate = BaseWorkDetailFragment.getSimpleDate(workDetail.getJobDate().split(","));
                workDateDescText.setVisibility(View.VISIBLE);
                workDateText.setVisibility(View.VISIBLE);
                workDateDescText.setText(simpleDate);
            } else {
                workDateText.setVisibility(View.VISIBLE);
                workDateDescText.setVisibility(View.VISIBLE);
                workDateDescText.setText(workDetail.getJobDateDesc());
            }
        }
    }

    /**
     * The leading space separates the education text from whatever precedes it in the row.
     */
    private void setDiplomaText(int resId) {
        educationText.setVisibility(View.VISIBLE);
        educationText.setText(" " + getString(resId));
    }

    /**
     * Copies every field of workDetail into the views and the share fields; it can run again
     * through reloadFromBundle. The share text joins date, time and building on three lines, and
     * the share icon falls back to the company logo when the job has no logo.
     */
    private void bindWorkDetail() {
        shareTitle = workDetail.getTitle();
        shareContent = "工作日期：" + workDetail.getJobDateDesc() + "\n"
                + "工作时间：" + workDetail.getJobTime() + "\n"
                + "工作地点:" + workDetail.getAddressBuilding();

        if (StringUtil.isEmpty(workDetail.getPartJobLogo()) && workDetail.getCompany() != null) {
            shareIconUrl = workDetail.getCompany().getLogo();
        } else {
            shareIconUrl = workDetail.getPartJobLogo();
        }

        if (StringUtil.isEmpty(workDetail.getShareUrl())) {
            // Falls back to a site address built from AppConfig.DOMAIN_NAME.
            shareTargetUrl = "http://www." + AppConfig.DOMAIN_NAME + ".com";
        } else {
            shareTargetUrl = workDetail.getShareUrl();
        }

        if (!StringUtil.isEmpty(workDetail.getMiniAppShare())) {
            miniAppShareUrl = workDetail.getMiniAppShare();
        }

        favoriteId = workDetail.getPartJobFavoriteId();
        // The filled icon needs both the favorite flag and a positive favorite id.
        if (workDetail.isHasFavorite() && favoriteId > 0) {
            collectIcon.setImageResource(R.drawable.collect_do);
        } else {
            collectIcon.setImageResource(R.drawable.collect_none);
        }

        String jobApplyButtonStatus;
        // Buying-pattern jobs use their own button rules; other jobs show the button, start the
        // presenter's notice timer for status "6" with an optional custom label, and let
        // JobDictUtil style the button for any other non-null status.
        if (workDetail.isBuyingPatterns()) {
            updateBuyingPatternButton();
        } else {
            jobApplyButtonStatus = workDetail.getButtonStatus() != null ? workDetail.getButtonStatus() : workDetail.getButtonStatus();

            signButton.setVisibility(View.VISIBLE);

            if (jobApplyButtonStatus != null) {
                if (jobApplyButtonStatus.equals("6")) {
                    presenter.noticeTimer();
                    if (workDetail.getCustomizeApplyProcess() != null && !TextUtils.isEmpty(workDetail.getCustomizeApplyProcess().applyButtonText)) {
                        signButton.setText(workDetail.getCustomizeApplyProcess().applyButtonText);
                    }
                } else {
                    JobDictUtil.setWorkDetailSignButtonStatus(jobApplyButtonStatus, signButton);
                }
            }
        }

        collectLayout.setOnClickListener(this);

        workNameText.setText(workDetail.getTitle());
        if (workDetail.specialJobType == 1) {
            peopleNumText.setVisibility(View.GONE); // 隐藏招聘人数
        } else {
            // With today-plan "3" and a supplied hiredNum, the remaining places are shown instead
            // of the job count, and one place is subtracted when this user has already signed up
            // (status "2"): hiredNum 5 with status "2" shows 4.
            if (TodayPlanUtil.todayPlan(context).equals("3") && hiredNum >= 0) {
                if (hiredNum > 0 && workDetail.getButtonStatus().equals("2")) {
                    hiredNum -= 1;
                }
                leftCountText.setText("本岗位仅剩" + hiredNum + "个名额");
                leftCountText.setVisibility(View.VISIBLE);
                peopleNumText.setVisibility(View.GONE);
            } else {
                peopleNumText.setVisibility(View.VISIBLE);
                peopleNumText.setText("招聘人数：" + workDetail.getJobCount() + "人");
            }
        }

        if (workDetail.getClearingForm() != null) { //结算方式
            clearingUnitText.setText(workDetail.getClearingForm().getValue());
        }
        if (workDetail.getSalary() != null) {
            // splitNumberInString gives the index where the salary's number ends; text before it
            // goes to the amount view and the rest to the unit view, so an index of 3 on "150/day"
            // shows "150" and "/day".
            int i = StringUtil.splitNumberInString(workDetail.getSalary());
            salaryText.setText(workDetail.getSalary().substring(0, i));
            salaryUnitText.setText(workDetail.getSalary().substring(i, workDetail.getSalary().length()));
        }
        if (CollectionUtil.isNotEmpty(workDetail.labels)) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTagDatas(workDetail.labels);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
        protocolView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(workDetail.secureTipsImage)) {
            // The safety tips image is sized to 0.456 of the screen width, so a 1080 px screen
            // gives 492 px.
            processImage.getLayoutParams().height = (int) (DensityUtils.getScreenWidth(getViewActivity()) * 0.456);
            ImageLoaderHolder.getLoader().displayImage(processImage, workDetail.secureTipsImage);
            processImage.setVisibility(View.VISIBLE);
        } else {
            processImage.setVisibility(View.GONE);
        }

        if (workDetail.specialJobType == 1) {
            companyItem.setVisibility(View.GONE);
        } else {
            companyItem.setVisibility(View.VISIBLE);
            if (workDetail.getCompany() != null) {
                companyTitleText.setText(workDetail.getCompany().getName());
                ImageLoaderHolder.getLoader().displayImage(companyLogoView, workDetail.getCompany().getLogo());
            }

            // Company type 2 shows authIcon, type 1 shows companyAuthView, and anything else,
            // including no company, hides both.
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

        //工作时间
        if (StringUtil.isEmpty(workDetail.getJobDate())) {
            workDateDescText.setVisibility(View.GONE);
            workDateText.setVisibility(View.GONE);
        } else {
            updateWorkDate();
        }
        if (StringUtil.isEmpty(workDetail.getJobDate())) {
            workDateDescText.setVisibility(View.GONE);
            workDateText.setVisibility(View.GONE);
        } else {
            workDateDescText.setVisibility(View.VISIBLE);
            workDateText.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isEmpty(workDetail.getJobTime())) {
            workTimeText.setVisibility(View.GONE);
            workTimeDescText.setVisibility(View.GONE);
        } else {
            workTimeDescText.setVisibility(View.VISIBLE);
            workTimeText.setVisibility(View.VISIBLE);
            workTimeDescText.setText(workDetail.getJobTime());
        }
        // Special offline jobs never show a distance and only show the address when one is
        // present; other jobs also show the distance and record a statistics event when a distance
        // string exists.
        if (workDetail.specialJobType == 1 && workDetail.isOffOnlineJob()) {
            distanceText.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(workDetail.getAddressDetail())) {
                addressText.setText(workDetail.getAddressDetail());
                locationItem.setVisibility(View.VISIBLE);
            } else {
                locationItem.setVisibility(View.GONE);
            }
        } else {
            if (StringUtil.isEmpty(workDetail.getAddressDetail())) {
                locationItem.setVisibility(View.GONE);
            } else {
                locationItem.setVisibility(View.VISIBLE);
                addressText.setText(workDetail.getAddressDetail());
            }
            if (null != workDetail.getDistance() && !TextUtils.isEmpty(workDetail.getDistance().getDistance())) {
                distanceText.setText(workDetail.getDistance().getDistance());
                distanceText.setVisibility(View.VISIBLE);
                StatisticsUtil.simpleStatisticsPartJobIdAction(context, "P0070003", workDetail.getPartJobId());
            }
        }

        //兼职工作内容
        String jobDesc = workDetail.getJobDesc();
        // A fixed literal in the description is replaced by the app_name string resource before
        // display; the text is skipped when the fragment has no context.
        if (!TextUtils.isEmpty(jobDesc) && getContext() != null) {
            jobDesc = jobDesc.replace("青团社", getContext().getString(R.string.app_name));
            detailsText.setText(jobDesc);
        }

        //工作奖励
        if (!StringUtil.isEmpty(workDetail.getBonus())) {
            bonusText.setVisibility(View.VISIBLE);
            bonusDescText.setVisibility(View.VISIBLE);
            bonusDescText.setText(workDetail.getBonus());
        } else {
            bonusDescText.setVisibility(View.GONE);
            bonusText.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(workDetail.getWelfare())) {
            extraText.setVisibility(View.VISIBLE);
            extraDescText.setText(workDetail.getWelfare());
            extraDescText.setVisibility(View.VISIBLE);
        } else {
            extraDescText.setVisibility(View.GONE);
            extraText.setVisibility(View.GONE);
        }

        //优惠券
        if (TextUtils.isEmpty(workDetail.getSalaryTicketDesc())) {
            couponItem.setVisibility(View.GONE);
        } else {
            couponTipText.setText(workDetail.getSalaryTicketDesc());
            couponItem.setVisibility(View.VISIBLE);
        }

        // 面试信息
        if (StringUtil.isEmpty(workDetail.getInterviewAddress()) && StringUtil.isEmpty(workDetail.getInterviewTime())) {
            interviewItem.setVisibility(View.GONE);
        } else {

            if (StringUtil.isEmpty(workDetail.getInterviewTime())) {
                interviewTimeText.setVisibility(View.GONE);
            } else {
                interviewTimeText.setVisibility(View.VISIBLE);
                interviewTimeText.setText("面试时间：" + workDetail.getInterviewTime());
            }

            if (StringUtil.isEmpty(workDetail.getInterviewAddress())) {
                interviewAddressText.setVisibility(View.GONE);
            } else {
                interviewAddressText.setVisibility(View.VISIBLE);
                interviewAddressText.setText("面试地点：" + workDetail.getInterviewAddress());
            }

            interviewItem.setVisibility(View.VISIBLE);
        }

        // 报名要求
        boolean isNeedEducation = workDetail.getDiploma() != 0;
        if ((workDetail.getSexRequire() == null || workDetail.getSexRequire().getKey().equals("0"))
                && !workDetail.isNeedHeight()
                && !workDetail.isNeedHealth()
                && !isNeedEducation) {
            demandItem.setVisibility(View.GONE);
        } else {
            if ((null == workDetail.getSexRequire() || workDetail.getSexRequire().getKey().equals("0"))
                    && !workDetail.isNeedHeight()
                    && !isNeedEducation) {
                sexHeightItem.setVisibility(View.GONE);
            } else {
                if (null != workDetail.getSexRequire() && !workDetail.getSexRequire().getKey().equals("0")) {
                    sexText.setVisibility(View.VISIBLE);
                    if (workDetail.getSexRequire().getKey().equals("2")) {
                        sexText.setText(" 仅限女生");
                    } else if (workDetail.getSexRequire().getKey().equals("1")) {
                        sexText.setText(" 仅限男生");
                    }
                } else {
                    sexText.setVisibility(View.GONE);
                }
                if (workDetail.isNeedHeight()) {
                    heightText.setVisibility(View.VISIBLE);
                    heightText.setText(" " + workDetail.getHeightRequire());
                } else {
                    heightText.setVisibility(View.GONE);
                }

                // Diploma codes 2, 3, 4, 6 and 7 select a text; any other non-zero code still
                // shows the requirement row but hides the education text.
                if (workDetail.getDiploma() == 2) {
                    setDiplomaText(R.string.partime_detail_diploma_high);
                } else if (workDetail.getDiploma() == 3) {
                    setDiplomaText(R.string.partime_detail_diploma_college);
                } else if (workDetail.getDiploma() == 4) {
                    setDiplomaText(R.string.partime_detail_diploma_undergraduate);
                } else if (workDetail.getDiploma() == 6) {
                    setDiplomaText(R.string.partime_detail_diploma_master);
                } else if (workDetail.getDiploma() == 7) {
                    setDiplomaText(R.string.partime_detail_diploma_phd);
                } else {
                    educationText.setVisibility(View.GONE);
                }
                sexHeightItem.setVisibility(View.VISIBLE);
            }

            if (workDetail.isNeedHealth()) {
                healthText.setVisibility(View.VISIBLE);
            } else {
                healthText.setVisibility(View.GONE);
            }

            demandItem.setVisibility(View.VISIBLE);
        }


        //已报名头像
        List<SignUserEntity> users = workDetail.getUsers();
        if (CollectionUtil.isEmpty(users) || workDetail.specialJobType == 1) {
            entryCountLayout.setVisibility(View.GONE);
        } else {
            entryCountText.setText(workDetail.getEntryCount() + "人已报名");
            entryCountLayout.setVisibility(View.VISIBLE);

            // Slot count is the screen width minus 24 dp divided by 38 dp: at 1080 px and density
            // 3 that is (1080 - 72) / 114 = 8. With 10 users and entryCount 20, 8 slots are drawn
            // and complateNum is 20 - 8 + 1 = 13, so the last slot becomes the "..." badge; with 5
            // users all 5 show and the count stays 0.
            int aviblesize = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24)) / DensityUtils.dp2px(context, 38);
            int complateNum = 0;
            int size;
            if (users.size() < aviblesize) {
                size = users.size();
            } else {
                size = aviblesize;
                complateNum = workDetail.getEntryCount() - size + 1;
            }
            // Clearing the row first keeps a rebind from appending a second set of avatars.
            signUserList.removeAllViews();
            boolean isLast;
            for (int i = 0; i < size; i++) {
                isLast = false;
                if (i == size - 1) {
                    isLast = true;
                }
                signUserList.addView(buildSignUserView(users.get(i).getLogo(), users.get(i).getName(), isLast, complateNum));
            }
            StatisticsUtil.simpleStatisticsPartJobIdAction(context, "P0240002", workDetail.getPartJobId());
        }

        //渠道提示
        if (!TextUtils.isEmpty(workDetail.getChannelTips())) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsText.setText(workDetail.getChannelTips());
        } else {
            tipsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onUserAgreementSuccess(SignInProtocolEntity entity) {
        signProtocol = entity;
        if (entity.getResult() == 2) {
            userAgreementTips.setVisibility(View.VISIBLE);
            agreementLayout.setVisibility(View.VISIBLE);
            remarkText.setText(entity.getRemark());
            userAgreementText.setText("《" + entity.getTitle() + "》");
            disagreeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    ConfirmDialog confirmDialog = new ConfirmDialog(v.getContext());
                    confirmDialog.initDataOnce("不同意将失去免费课程机会", "", "仍不同意", "同意并报名", new CommonNormalDialog.OnDialogClickListener() {
                        @Override
                        public void onPositiveBtnClick(CommonNormalDialog dialog) {
                            dialog.dismiss();
                            sign(true);
                        }

                        @Override
                        public void onPositiveBtnShow(CommonNormalDialog dialog) {
                        }
                    });
                    confirmDialog.show();
                }
            });
        } else if (entity.getResult() == 1) {
            agreementLayout.setVisibility(View.GONE);
            userAgreementTips.setVisibility(View.VISIBLE);
            remarkText.setText(entity.getRemark());
        } else {
            agreementLayout.setVisibility(View.GONE);
            userAgreementTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void sign(final boolean signFlag) {
        if (clickThrottle.inThreshold()) {
            return;
        }
        clickThrottle.onClick();
        this.signFlag = signFlag;
        if (workDetail == null) {
            return;
        }
        hideNoticePop();
        if (workDetail.isBuyingPatterns()) {
            //买手模式
            switch (workDetail.getButtonStatus()) {
                case "2":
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
                    bundle.putString("targetUrl", shareTargetUrl);
                    bundle.putString("miniAppShare", miniAppShareUrl);
                    bundle.putString("iconUrl", shareIconUrl);
                    bundle.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                    bundle.putString("sharePicture", workDetail.getShareImgAfter());
                    if (workDetail.getCompany() != null) {
                        bundle.putBoolean("whiteCompany", workDetail.getCompany().companyWhite);
                        bundle.putString("companyName", workDetail.getCompany().getName());
                        bundle.putString("companyLogo", workDetail.getCompany().getLogo());
                    }
                    TraceUtil.uploadSignSuccessEvent(workDetail);
                    ArouterNavigator.newInstance("/jobs/sign_success")
                            .withBundle(bundle)
                            .navigation(context);
                    return;
                case "3":
                    showToast("该岗位已结束，看看其他岗位吧");
                    return;
                case "4":
                    showToast("该岗位已暂停，看看其他岗位吧");
                    return;
                default:
                    break;

            }

        } else {
            if ("2".equals(workDetail.getButtonStatus())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", shareTitle);
                bundle.putString("jobContent", shareContent);
                bundle.putString("targetUrl", shareTargetUrl);
                bundle.putString("miniAppShare", miniAppShareUrl);
                bundle.putString("iconUrl", shareIconUrl);
                bundle.putLong("partJobApplyId", workDetail.getPartJobApplyId());
                ArouterNavigator.newInstance("/jobs/sign_detail")
                        .withBundle(bundle)
                        .navigation(context);
                return;
            }
        }

        // The activity id is stored on the detail before it is serialized into the bundle, so the
        // next page receives it.
        workDetail.setActivityId(activityId);

        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", workDetail);

        bundle.putString("applySourceType", applySourceType);

        if ("1".equals(workDetail.getButtonStatus())) {
            // The loading dialog only wraps the navigation call and is dismissed right after it
            // returns.
            showLoadingDialog();

            if (StringUtil.isEmpty(DBUtil.getToken(context))) { //token为空，置为未登录

                ArouterNavigator.newInstance("/login/login").navigation(context);
            } else {
                bundle.putLong("partJobTypeId", partJobTypeId);

                ArouterNavigator.newInstance("/jobs/choose_store")
                        .withBundle(bundle)
                        .navigation((Activity) context, 100);


            }

            dismissLoadingDialog();

        } else if ("3".equals(workDetail.getButtonStatus())) {
            showToast("该岗位已结束，看看其他岗位吧");
        } else if ("4".equals(workDetail.getButtonStatus())) {
            showToast("该岗位已暂停，看看其他岗位吧");
        } else {

            if (StringUtil.isEmpty(DBUtil.getToken(context))) { //token为空，置为未登录

                // Login is opened for request 1 only while the host activity is still alive; the
                // click is traced either way.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    ArouterNavigator.newInstance("/login/login").navigation(getActivity(), 1);
                }
                traceClick(1001L, 1001L);
            } else {
                // The progress shown here is hidden by the cancel branch of either check. When
                // both pass, the new apply path hands the job to the protocol helper, otherwise a
                // single job goes to checkLocation with its id at index 0 or the presenter fetches
                // related jobs, which come back in setMultiJobItems. Each lambda returns null to
                // satisfy the callback's return type.
                showProgress();
                VirtualWorkHandler.INSTANCE.handleVirtualWork(context, workDetail, () -> {
                    LocationCheckHelper.checkLocation(context, workDetail, () -> {
                        if (applySwitch.newApply()) {
                            protocolHelper.apply(workDetail, applySwitch);
                        } else {
                            if (!shouldShowMultiJobs()) {
                                SparseArray<String> jobIds = new SparseArray<>();
                                jobIds.put(0, String.valueOf(workDetail.getPartJobId()));
                                checkLocation(workDetail, jobIds, null, (BaseWorkDetailContract.Presenter) presenter, signFlag);
                            } else {
                                presenter.getMultiJobItems(String.valueOf(workDetail.getPartJobId()), signFlag);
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


                traceClick(1001L, 1001L);
            }
        }
    }

    // 有确认弹窗配置时，模板不在配置中才需要请求多岗位
    private boolean shouldShowMultiJobs() {
        // Without a templateId the answer is true. With one, a non-null config decides alone
        // through a substring test of the config string; only when the config is null do education
        // and app-play jobs turn the answer to false.
        boolean show = true;
        if (!TextUtils.isEmpty(templateId)) {
            if (confirmSignPopConfig != null) {
                return !confirmSignPopConfig.contains(templateId);
            }
            if (workDetail.isEducation() || workDetail.isAppPlay()) {
                show = false;
            }
        }
        return show;
    }

    /**
     * Both trace helpers build the same TraceData for this job, with businessType 1, the argument
     * remark and, for specialJobType 1, a JSON remark; they do nothing when workDetail is null.
     * They differ only in reporting a click or an exposure.
     */
    private void traceClick(long positionSec, long positionThi) {
        if (workDetail != null) {
            TraceData traceData = new TraceData(1062L, positionSec, positionThi);
            traceData.businessId = workDetail.getPartJobId();
            traceData.businessType = 1;
            traceData.setQtsRemark(qtsRemark);
            if (workDetail.specialJobType == 1) {
                traceData.remark = "{\"specialJobType\":1}";
            }
            TraceReporter.traceClickEvent(traceData);
        }
    }

    private void traceExposure(long positionSec, long positionThi) {
        if (workDetail != null) {
            TraceData traceData = new TraceData(1062L, positionSec, positionThi);
            traceData.businessId = workDetail.getPartJobId();
            traceData.businessType = 1;
            traceData.setQtsRemark(qtsRemark);
            if (workDetail.specialJobType == 1) {
                traceData.remark = "{\"specialJobType\":1}";
            }
            TraceReporter.traceExposureEvent(traceData);
        }
    }

    /**
     * Reports that the user contacted the employer for this apply id through a fresh
     * CommonApiPresenter.
     */
    public void uploadContacted(long partJobApplyId) {
        new CommonApiPresenter(context).uploadUserContacted(String.valueOf(partJobApplyId));
    }


    /**
     * 刷新职位收藏状态icon
     *
     * @param fav fav
     */
    @Override
    public void setCollection(boolean fav) {
        if (fav) {
            collectIcon.setImageResource(R.drawable.collect_do);
        } else {
            collectIcon.setImageResource(R.drawable.collect_none);
        }
    }


    @Override
    public void checkApplyStatus(boolean fromBottomBt) {
        showJobInfoThenCheck(fromBottomBt);
    }

    @Override
    public WorkDetailEntity getWorkDetail() {
        return workDetail;
    }

    private void subscribeSignEvents() {
        // Guards against stacking subscriptions on repeated calls. An event whose partJobId equals
        // that of the protocol helper's current job marks the clicked recommendation as signed.
        if (loadSubscription == null || loadSubscription.isDisposed()) {
            loadSubscription = AppEventBus.getInstance().toObservable(this, PartJobEvent.class)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object object) throws Exception {
                            if (protocolHelper.getWorkDetailEntity() != null && object instanceof PartJobEvent
                                    && protocolHelper.getWorkDetailEntity().getPartJobId() == ((PartJobEvent) object).partJobId) {
                                onSignSuccess(200);
                            }
                        }
                    });
        }
    }


    public void collect() {
        // The trace ids depend on the current state (1001 before favoriting, 1002 when already
        // favorited); presenter.collect makes the change and reports back through setCollection.
        if (!workDetail.isHasFavorite()) {

            traceExposure(1003L, 1001L);
            traceClick(1003L, 1001L);
        } else {
            traceExposure(1003L, 1002L);
            traceClick(1003L, 1002L);
        }

        presenter.collect(workDetail, recordId);
    }

    @Override
    public void showRecommendJob(List<WorkEntity> list) {

        if (CollectionUtil.isEmpty(list)) {
            recommendTitleText.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.GONE);
        } else {
            recommendTitleText.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.VISIBLE);

            if (computerMap != null) {
                JumpEntity entity = new JumpEntity();
                entity.businessType = 1;
                if (list.size() > 0) {
                    entity.businessId = list.get(0).getPartJobId();
                    entity.distance = list.get(0).getDistance();
                    entity.qtsRemark = list.get(0).qtsRemark;
                    entity.algorithmStrategyId = list.get(0).algorithmStrategyId;
                }
                //必传参数
                String recommendKey = String.valueOf(recommendTrackId.positionFir)
                        + recommendTrackId.positionSec + "1001";
                computerMap.put(recommendKey,
                        new ViewAndDataEntity(recommendTrackId, 1L, recommendRecycler, entity));
            }

            recommendAdapter = new RecommendAdapter(context, list, recommendTrackId);
            recommendAdapter.setComputerMap(computerMap);
            // A logged-out user is sent to login; otherwise the earlier apply response is cleared
            // so payment results from this attempt are not mixed with an older one, and the
            // protocol helper starts the sign flow with code 200, whose result comes back through
            // onActivityResult or the event bus.
            recommendAdapter.setOnSignClickListener(new OnSignClickListener() {
                @Override
                public void onClick(WorkEntity entity, CommonJobVH viewHolder) {

                    clickedWork = entity;
                    clickedViewHolder = viewHolder;
                    if (LoginStateUtil.isLogout(getContext())) {
                        ArouterNavigator.newInstance("/login/login").navigation();
                    } else {
                        applyResponse = null;

                        protocolHelper.getBossAccountIdId(
                                String.valueOf(entity.getPartJobId()), 200);


                    }
                }
            });
            recommendRecycler.setAdapter(recommendAdapter);

        }
    }

    /**
     * Payment outcomes: success closes the popup and shows the success dialog, failure and cancel
     * toast and trace. The third trace id is 1 when the popup is in its ALIPAY state and 2
     * otherwise; failures also carry the code as JSON, so code "X" gives the remark {"code":"X"}.
     * Waiting does nothing.
     */
    public PayCallback payCallback = new PayCallback() {
        @Override
        public void onPaySuccess() {
            if (payPopup != null) {
                payPopup.dismiss();
            }
            showPaySuccessDialog();
        }

        @Override
        public void onPayFailure(String type, String code) {
            ToastUtil.showShortStr("支付失败");
            TraceData neTraceData;
            if (payPopup.getState() == payPopup.getALIPAY()) {
                neTraceData = new TraceData(1062L, 1102L, 1L);
            } else {
                neTraceData = new TraceData(1062L, 1102L, 2L);
            }
            Map<String, String> map = new HashMap<>();
            map.put("code", code);
            String value = JSON.toJSONString(map);
            neTraceData.remark = value;
            TraceReporter.traceExposureEvent(neTraceData);
        }

        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            TraceData neTraceData;
            if (payPopup.getState() == payPopup.getALIPAY()) {
                neTraceData = new TraceData(1062L, 1101L, 1L);
            } else {
                neTraceData = new TraceData(1062L, 1101L, 2L);
            }
            TraceReporter.traceExposureEvent(neTraceData);
        }

        @Override
        public void onPayWaiting() {
        }

    };

    /**
     * Set by showPayDialog and passed to presenter.jumpToSuccess from the pay success dialog.
     */
    public long payPartJobId;

    @Override
    public void showPayDialog(WorkDetailEntity workDetailEntity, String partJobApplyId, ApplyResponseEntity applyResponse) {
        if (payPopup == null) {
            payPopup = new PayPopupWindow(context, getActivity().getWindow());
        }

        DetailFeeEntity feeEntity = workDetailEntity.jobFeeVO;
        if (feeEntity != null) {
            this.applyResponse = applyResponse;
            payPartJobId = workDetailEntity.getPartJobId();
            payPopup.setData(feeEntity.getFeeRushPrice() == null ? "" : feeEntity.getFeeRushPrice(), partJobApplyId, payCallback, 1062L);
            payPopup.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Falls back to an empty PartJobRecommend when none was fetched; the ids and resumes confirmed
     * in the dialog go to checkLocation together with the flag from the bottom button.
     */
    private void showJobInfoThenCheck(boolean fromBottomBt) {

        showJobInfoDialog(contentLayout, workDetail.getPartJobId(),
                partJobRecommend == null ? new PartJobRecommend() : partJobRecommend, (jobIds, resumeMap) -> {
                    checkLocation(workDetail, jobIds, resumeMap, (BaseWorkDetailContract.Presenter) presenter, fromBottomBt);
                }, signTrackId, workDetail, confirmPopInfo);
    }

    @Override
    public void setMultiJobItems(PartJobRecommend partJobRecommend) {
        this.partJobRecommend = partJobRecommend;
        if (partJobRecommend != null && partJobRecommend.partJobRecommendList != null) {
            partJobRecommend.partJobRecommendList.clear();
        }
    }

    @Override
    public void setDialogEnabled(final String partJobApplyId, boolean result) {
        setMultiDialogEnabled(partJobApplyId, result);

    }

    @Override
    public void onSignSuccess(boolean isAliPay) {
        if (!isAliPay) {
            contactEmployer();
            needRefresh = true;

        }
        // 报名成功要返回的更新详情
        if (getActivity() != null) {
            getActivity().setResult(102);
        }

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortStr(msg);
    }

    @Override
    public void setDialogDismiss() {
        if (jobInfoDialog != null) {
            jobInfoDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        protocolHelper.onPageResume();
        if (needRefresh) {
            dismissLoadingDialog();
            if (getActivity() instanceof WorkDetailContainerNewActivity) {
                ((WorkDetailContainerNewActivity) getActivity()).refresh();
            }
        }
        needRefresh = false;
        if (workDetail != null) {
            traceExposure(1001L, 1001L);//进入页面上报
            if (workDetail.isHasFavorite() && favoriteId > 0) {
                traceExposure(1003L, 1002L);//已收藏
            } else {
                traceExposure(1003L, 1001L);//未收藏
            }
        }
    }

    @Override
    public void hideNoticePop() {

    }

    @Override
    public void showNotice() {

    }

    @Override
    public void onSignSuccess(int code) {
        if (code == 200 && clickedWork != null && clickedViewHolder != null) {
            clickedWork.client_local_jobSigned = true;
            clickedViewHolder.setupBtState(clickedWork);
        }
    }
}
