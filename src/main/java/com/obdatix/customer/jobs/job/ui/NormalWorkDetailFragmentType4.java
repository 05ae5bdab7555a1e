/*
 * Shows the detail page of one part-time job in a fragment and runs its sign-up, contact,
 * favorite, agreement and payment flows. onCreate sets up helpers, onCreateView inflates the
 * layout and the message handler, and onActivityCreated creates the presenter, lets initView read
 * the job from the fragment arguments and bind it through bindWorkDetail, then asks for
 * recommendations and confirm-pop config; reloadFromBundle repeats the read, bind and fetch for
 * new arguments. The presenter replies through the WorkDetailContract.View methods, which store
 * results in shared fields such as partJobRecommend, confirmPopInfo, signProtocol and
 * applyResponse that the sign and pay flows read later. sign chooses a route from the buying mode
 * and the string buttonStatus, and outcomes return through onActivityResultSelf, onActivityResult,
 * the event-bus subscription and payCallback. onDestroyView releases the subscription, presenter,
 * timer and pending handler messages.
 */
package com.obdatix.customer.jobs.job.ui;

import android.Manifest;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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

import app.work.apply.LocationCheckHelper;
import app.work.apply.TraceUtil;
import app.work.apply.StringUtil;
import app.work.apply.LoginStateUtil;
import app.work.apply.ClipboardUtil;
import app.core.common.util.ClickThrottle;
import app.shared.common.util.TimeUtils;
import app.work.apply.ToastUtil;
import app.work.apply.HostConstants;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import lib.app.common.AppConfig;
import app.base.common.constant.AppConstants;
import app.core.common.config.JobsConfigUtil;
import com.app.common.config.TodayPlanUtil;
import app.base.common.trace.report.TraceReporter;
import app.base.jobs.job.detail.dialog.JobInfoDialog;
import app.base.jobs.job.detail.contract.BaseWorkDetailContract;
import com.app.jobs.job.detail.contract.JobDetailContract;
import app.client.jobs.module.job.contract.WorkDetailContract;
import app.client.jobs.module.job.presenter.WorkDetailPresenter;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.client.jobs.module.job.listener.OnSignClickListener;
import app.job.detail.data.util.JobDictUtil;
import app.core.jobs.feature.job.helper.ProtocolHelper;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import lib.app.router.core.support.util.ExtrasUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.client.pay.PayCallback;
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoaderHolder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as Handler.Callback for its own handler, so delayed messages it posts arrive in
 * handleMessage. It is also the single click listener for the back, collect, sign, expand and
 * agreement views, and onClick dispatches them by view id.
 */
public class NormalWorkDetailFragmentType4  extends BaseWorkDetailFragment<WorkDetailContract.Presenter> implements Handler.Callback, View.OnClickListener, WorkDetailContract.View {
    /**
     * Read from the arguments under "activityId" with 0 as the default, and copied into workDetail
     * just before sign builds the apply bundle.
     */
    public long activityId;
    /**
     * Holds needSign from the latest sign call; onActivityResultSelf reads it to decide whether a
     * store-chooser result opens the contact flow.
     */
    public boolean signFlag;
    /**
     * True from setupDescriptionCollapse until the first pre-draw pass has measured the
     * description lines.
     */
    public boolean lineCheckPending;
    public TextView detailsText;
    public TextView checkMoreText;
    public RecyclerView recommendRecycler;
    public RecommendAdapter recommendAdapter;
    public View rootView;
    public Context context;
    public TextView sexText;
    public TextView heightText;
    public TextView educationText;
    public TextView healthText;
    public TextView salaryText;
    public TextView peopleNumText;
    public TextView leftCountText;
    public LinearLayout workRequirementLayout;
    public TextView workDateText;
    public TextView workDateDescText;
    public TextView workTimeText;
    public TextView workTimeDescText;
    public View entryCountLayout;
    public LinearLayout signUserLayout;
    public ImageView companyLogo;
    public TextView companyNameText;
    public TextView entryCountText;
    public LinearLayout.LayoutParams logoLayoutParams;
    public View companyItem;
    public ConstraintLayout companyAuthLayout;
    public TextView workNameText;
    public ConstraintLayout locationLayout;
    public TextView distanceText;
    public TextView locationText;
    public TextView signButton;
    public ImageView collectIcon;
    public ImageView backIcon;
    public TextView titleText;
    public TagMuliteLayout tagLayout;
    public LinearLayout requirementLayout;
    public TextView requirementText;
    public View detailInfoLine;
    public View timeLineView;
    /**
     * Copied from the job in bindWorkDetail. The filled favorite icon and the favorite exposure
     * trace in onResume need both hasFavorite and a value above 0.
     */
    public int favoriteId;
    public Drawable loadMoreUpDrawable;
    public Drawable loadMoreDownDrawable;
    /**
     * Argument "id", handed unchanged to presenter.collect.
     */
    public long detailId;
    public NestedScrollView scrollContainer;
    public RelativeLayout rootLayout;
    public TextView recommendTitleText;
    public WorkDetailEntity workDetail;
    /**
     * These share fields are filled in bindWorkDetail and copied into the bundles that open the
     * sign-success and sign-detail pages.
     */
    public String shareUrl = "";
    public String miniAppShare = "";
    /**
     * Template id as text, set only when the job has a template; it keys both isTemplateUnmatched
     * and the confirmPopInfoBack lookup.
     */
    public String templateId;
    /**
     * Created at the end of initView with the root layout and the same 1062L value the trace calls
     * use. The event subscription and onResume read it, so both rely on initView having run.
     */
    public ProtocolHelper applyHelper;
    public String iconUrl = "";
    public String workTitle;
    public String jobContent;
    /**
     * Created in onCreateView on the main thread, so it uses that thread's looper and hands
     * messages to handleMessage through this fragment as its callback.
     */
    public Handler handler;
    /**
     * Allows one countdown per fragment: updateBuyingButton returns early while this is non-null,
     * and onDestroyView cancels it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set after a non-buying sign-up succeeds; the next onResume refreshes the host activity once
     * and then clears it.
     */
    public boolean needRefresh;
    /**
     * Passed as "applySourceType" in the apply bundle; nothing in this class changes it from
     * "OTHER".
     */
    public String applySourceType = "OTHER";
    public String qtsRemark;
    /**
     * Scroll position saved when the description is expanded and restored when it is collapsed
     * again.
     */
    public int savedScrollY;

    public LinearLayout agreementTipsLayout;
    public TextView remarkText;
    public TextView userAgreementText;
    public TextView disagreeText;
    public ContactHelper contactHelper;
    /**
     * Phone number kept from handleContact so onRequestPermissionsResult can dial or copy it after
     * the permission dialog returns.
     */
    public String contactNumber;
    public TrackPositionIdEntity recommendTrackId;//相似推荐
    public TrackPositionIdEntity signTrackId;//报名弹窗
    public RelativeLayout agreementLayout;
    /**
     * Event-bus subscription. subscribeSignEvent creates it only when it is absent or disposed,
     * and onDestroyView disposes it.
     */
    public Disposable subscription;
    /**
     * Last value from setMultiJobItems, handed to the job-info dialog in showSignInfoDialog; null
     * until the presenter calls back.
     */
    public PartJobRecommend partJobRecommend;
    //选中的推荐工作
    public WorkEntity selectedWork;
    //选中的推荐工作的HOLDER
    public CommonJobVH selectedHolder;
    /**
     * Config text from JobsConfigUtil, read once in initView; isTemplateUnmatched searches it for
     * templateId.
     */
    public String confirmSignPop;
    public QTSimpleDialog simpleDialog;
    public AlertDialog paySuccessDialog;
    public PayPopupWindow payPopupWindow;
    /**
     * 兼职的applyResponse
     */
    public ApplyResponseEntity applyResponse;
    /**
     * Job id of the last shown pay popup. The pay-success dialog's contact button sends it to
     * jumpToSuccess together with applyResponse.
     */
    public long payPartJobId;
    /**
     * Taken from the "param" extra of a request-code-100 OK result. When non-null it selects the
     * resume and auth dialog and supplies that dialog's bonus counts.
     */
    public ApplyResponseParam applyParam;
    public ConfirmPopInfo confirmPopInfo;
    /**
     * Never null after restoreArguments, which substitutes an empty ApplySwitchEntity. Its
     * newApply decides whether sign goes through applyHelper.apply.
     */
    public ApplySwitchEntity applySwitch;
    /**
     * 500 ms throttle set up in initView; sign ignores calls that fall inside the window.
     */
    public ClickThrottle clickThrottle;
    /**
     * Argument "hiredNum", -1 when absent; the remaining-places text needs a value of 0 or more.
     */
    public int hiredNum;
    /**
     * A non-zero value hides the collect icon and is forwarded as "partJobTypeId" to the store
     * chooser.
     */
    public long partJobTypeId;

    /**
     * Only inflates the layout and creates the handler; views are looked up later in initView,
     * once onActivityCreated runs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_jianzhi_detail_type4, container, false);
        handler = new Handler(this);
        return rootView;
    }

    /**
     * Order matters here. The presenter must exist before initView, which calls presenter methods,
     * and initView must fill workDetail before its job id is read for the recommendation request.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The new instance is not stored here; the calls below go through the presenter field.
        new WorkDetailPresenter(this);
        initView();
        presenter.getRecommendJob(String.valueOf(workDetail.getPartJobId()));
        presenter.getConfirmPopInfo();
    }

    /**
     * Looks up the views, subscribes to sign events, reads the arguments and binds the job. It
     * then wires the collapse logic, the drawables, the apply helper and the confirm-pop config;
     * the presenter must already exist.
     */
    private void initView() {
        // Created before the sign button gets its listener, since sign reads it on the first
        // click.
        clickThrottle = new ClickThrottle(500L);
        scrollContainer = rootView.findViewById(R.id.nsv_container);
        addTrackerScrollListener(scrollContainer);
        context = getActivity();
        // Subscribed early; the consumer reads applyHelper only when an event arrives.
        subscribeSignEvent();
        // Square 136 dp logo params with a 12 dp left margin, converted to pixels for the current
        // screen.
        int logoSize = DensityUtils.dp2px(context, 136);
        logoLayoutParams = new LinearLayout.LayoutParams(logoSize, logoSize);
        logoLayoutParams.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);

        tagLayout = rootView.findViewById(R.id.tmlMultieTags);

        workNameText = rootView.findViewById(R.id.work_name);
        workNameText.setFocusableInTouchMode(true);
        workNameText.requestFocus();

        locationLayout = rootView.findViewById(R.id.cl_location_info);
        locationText = rootView.findViewById(R.id.work_detail_location_text);
        distanceText = rootView.findViewById(R.id.work_detail_distance_tv);

        detailsText = rootView.findViewById(R.id.details);//详情

        requirementLayout = rootView.findViewById(R.id.ll_requirement);
        requirementText = rootView.findViewById(R.id.tv_work_requirement);
        timeLineView = rootView.findViewById(R.id.view_time_line);

        sexText = rootView.findViewById(R.id.tv_sex);
        heightText = rootView.findViewById(R.id.tv_height);
		healthText = rootView.findViewById(R.id.need_health_text);

		entryCountLayout = rootView.findViewById(R.id.layout_entryCount);
		companyItem = rootView.findViewById(R.id.company_item);
		detailInfoLine = rootView.findViewById(R.id.detail_info_line);
		signUserLayout = rootView.findViewById(R.id.hlistview_signuser);
		entryCountText = rootView.findViewById(R.id.tv_entryCount);

		collectIcon = rootView.findViewById(R.id.work_collect_icon);
		collectIcon.setOnClickListener(this);

		backIcon = rootView.findViewById(R.id.iv_back);
		backIcon.setOnClickListener(this);

		titleText = rootView.findViewById(R.id.tv_title);
		titleText.setText(R.string.app_name);

		signButton = rootView.findViewById(R.id.to_sign);
		educationText = rootView.findViewById(R.id.tv_education);
		salaryText = rootView.findViewById(R.id.tv_work_salary);
		peopleNumText = rootView.findViewById(R.id.tv_work_people_num);
		leftCountText = rootView.findViewById(R.id.tv_left_count);
		workRequirementLayout = rootView.findViewById(R.id.ll_work_requirement);
		workDateText = rootView.findViewById(R.id.tv_work_date);
		workDateDescText = rootView.findViewById(R.id.tv_work_date_desc);
		workTimeText = rootView.findViewById(R.id.tv_work_time);
		workTimeDescText = rootView.findViewById(R.id.tv_work_time_desc);

		companyLogo = rootView.findViewById(R.id.iv_company_logo);
		companyNameText = rootView.findViewById(R.id.tv_company_title);
        checkMoreText = rootView.findViewById(R.id.tv_check_more);
        checkMoreText.setOnClickListener(this);
        companyAuthLayout = rootView.findViewById(R.id.ll_company_auth);
        //根布局
        rootLayout = rootView.findViewById(R.id.lay_work_root);
		recommendTitleText = rootView.findViewById(R.id.tvRecommend);
		recommendRecycler = rootView.findViewById(R.id.rvRecommend);
        agreementLayout = rootView.findViewById(R.id.cl_agreement);
		agreementTipsLayout = rootView.findViewById(R.id.ll_user_agreement_tips);
		remarkText = rootView.findViewById(R.id.tv_remark);
		userAgreementText = rootView.findViewById(R.id.tv_user_agreement);
		userAgreementText.setOnClickListener(this);
		disagreeText = rootView.findViewById(R.id.tv_disagree);

		// The list is measured to its content and does not scroll by itself;
		// setNestedScrollingEnabled(false) leaves scrolling to the outer NestedScrollView.
		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		llm.setSmoothScrollbarEnabled(true);
		llm.setAutoMeasureEnabled(true);
		recommendRecycler.setLayoutManager(llm);
		recommendRecycler.setHasFixedSize(true);
		recommendRecycler.setNestedScrollingEnabled(false);

		// Must come before bindWorkDetail, which dereferences workDetail; restoreArguments
		// guarantees a non-null one.
		restoreArguments(getArguments());
        if (partJobTypeId != 0) {
            collectIcon.setVisibility(View.GONE);
        }
        bindWorkDetail();

		signButton.setOnClickListener(this);
		if (partJobTypeId != 0) {
		    collectIcon.setVisibility(View.GONE);
        }
        presenter.task();

		// Called after bindWorkDetail so the first pre-draw measures the bound description text.
		setupDescriptionCollapse();

		// Bounds are set to each drawable's intrinsic size, because a drawable with empty bounds
		// draws nothing when placed with setCompoundDrawables.
		loadMoreUpDrawable = getResources().getDrawable(R.drawable.load_more_up);
		loadMoreDownDrawable = getResources().getDrawable(R.drawable.load_more_down);

		loadMoreUpDrawable.setBounds(0, 0, loadMoreUpDrawable.getIntrinsicWidth(), loadMoreUpDrawable.getIntrinsicHeight());
		loadMoreDownDrawable.setBounds(0, 0, loadMoreDownDrawable.getIntrinsicWidth(), loadMoreDownDrawable.getIntrinsicHeight());
		applyHelper = new ProtocolHelper(getContext(), rootLayout, this, 1062L);
		// Protocol validation results go back to the presenter as getApplyValidateState, with true
		// as the first argument plus the code and job id.
		applyHelper.setProtocolValidateListener((code, jobId) -> presenter.getApplyValidateState(true, code, jobId));
		confirmSignPop = JobsConfigUtil.getConfirmSignPop(context);
	}

    /**
     * 绑定数据
     */
    private void bindWorkDetail() {
        // Fills every section from workDetail and derives the share fields. jobContent is three
        // lines of date, time and building. Most branches set a view both visible and gone, which
        // lets a rebind from reloadFromBundle undo an earlier state.
        workTitle = workDetail.getTitle();
        jobContent = "工作日期：" + workDetail.getJobDateDesc() + "\n" +
                "工作时间：" + workDetail.getJobTime() + "\n" + "工作地点:" + workDetail.getAddressBuilding();

        // The job logo is preferred. The company logo is used only when the job logo is empty and
        // a company exists; otherwise iconUrl takes the job logo as it is, even if empty.
        if (StringUtil.isEmpty(workDetail.getPartJobLogo()) && workDetail.getCompany() != null) {
            iconUrl = workDetail.getCompany().getLogo();
        } else {
            iconUrl = workDetail.getPartJobLogo();
        }

		// An empty share URL falls back to an address built from AppConfig.DOMAIN_NAME.
		if (StringUtil.isEmpty(workDetail.getShareUrl())) {
			shareUrl = "http://www." + AppConfig.DOMAIN_NAME + ".com";
		} else {
			shareUrl = workDetail.getShareUrl();
		}
		// Overwritten only by a non-empty value, so an earlier miniAppShare survives a rebind
		// whose job has none.
		if (!StringUtil.isEmpty(workDetail.getMiniAppShare())) {
			miniAppShare = workDetail.getMiniAppShare();
		}
		favoriteId = workDetail.getPartJobFavoriteId();
		// Example: hasFavorite true with favoriteId 0 still shows the empty icon.
		if (workDetail.isHasFavorite() && favoriteId > 0) {
			collectIcon.setImageResource(R.drawable.collect_do);
		} else {
			collectIcon.setImageResource(R.drawable.collect_none);
		}

        //报名按钮
        if (workDetail.isBuyingPatterns()) {
            updateBuyingButton();
        } else {
            String buttonStatus = "";
            if (workDetail.getButtonStatus() != null) {
                buttonStatus = workDetail.getButtonStatus();
            } else {
                buttonStatus = workDetail.getButtonStatus();
            }
            signButton.setVisibility(View.VISIBLE);
            // A null status leaves the button visible with its previous text and style. Status "6"
            // starts the presenter's notice timer and may use the job's custom apply text; every
            // other status is styled by JobDictUtil.
            if (buttonStatus != null) {
                if (buttonStatus.equals("6")) {
                    presenter.noticeTimer();
                    if (workDetail.getCustomizeApplyProcess() != null && !TextUtils.isEmpty(workDetail.getCustomizeApplyProcess().applyButtonText)) {
                        signButton.setText(workDetail.getCustomizeApplyProcess().applyButtonText);
                    }
                } else {
                    JobDictUtil.setWorkDetailSignButtonStatus(buttonStatus, signButton);
                }
            }
        }

        //工作标题
        workNameText.setText(workDetail.getTitle());
        if (workDetail.specialJobType == 1) {
            peopleNumText.setVisibility(View.GONE);
        } else {
            // Example: a hiredNum of -1, the default for a missing argument, or a todayPlan other
            // than "3", shows the recruit count from getJobCount instead of the remaining places.
            if (TodayPlanUtil.todayPlan(context).equals("3") && (hiredNum >= 0)) {
                // This mutates the field. With 5 left and the user already signed up ("2"), the
                // text reads "本岗位仅剩4个名额". restoreArguments reloads hiredNum from a non-null bundle
                // before each rebind, so the subtraction does not pile up across
                // reloadFromBundle calls.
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
        //工作薪资
        if (null != workDetail.getSalary()) {
            salaryText.setText(workDetail.getSalary());
        }
        //标签数据
        if (CollectionUtil.isNotEmpty(workDetail.labels)) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTagDatas(workDetail.labels);
        } else {//不显示或为空
            tagLayout.setVisibility(View.GONE);
        }
        // specialJobType 1 hides the company section. Otherwise the section is hidden when the
        // company is missing or has neither logo nor name, and the auth badge shows only for
        // companyType 1.
        if (workDetail.specialJobType == 1) {
            companyItem.setVisibility(View.GONE);
        } else {
            companyItem.setVisibility(View.VISIBLE);
            //企业信息
            if (workDetail.getCompany() != null) {
                ImageLoaderHolder.getLoader().displayCircleImage(companyLogo, workDetail.getCompany().getLogo());
                companyNameText.setText(workDetail.getCompany().getName());
                if (TextUtils.isEmpty(workDetail.getCompany().getLogo()) && TextUtils.isEmpty(workDetail.getCompany().getName())) {
                    companyItem.setVisibility(View.GONE);
                }
            } else {
                companyItem.setVisibility(View.GONE);
            }
            if (workDetail.getCompany() != null && workDetail.getCompany().getCompanyType() == 1) {
                companyAuthLayout.setVisibility(View.VISIBLE);
            } else {
                companyAuthLayout.setVisibility(View.GONE);
            }

        }

        //工作地点以及距离
        if (workDetail.specialJobType == 1 && workDetail.isOffOnlineJob()) {
            distanceText.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(workDetail.getAddressDetail())) {
                locationText.setText(workDetail.getAddressDetail());
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.GONE);
            }
        } else {
            if (StringUtil.isEmpty(workDetail.getAddressDetail())) {
                locationLayout.setVisibility(View.GONE);
            } else {
                locationLayout.setVisibility(View.VISIBLE);
                locationText.setText(workDetail.getAddressDetail());
                //工作距离
                if (workDetail.getDistance() != null && !TextUtils.isEmpty(workDetail.getDistance().getDistance())) {
                    distanceText.setText(workDetail.getDistance().getDistance());
                    distanceText.setVisibility(View.VISIBLE);
                    StatisticsUtil.simpleStatisticsPartJobIdAction(context, "P0070003", workDetail.getPartJobId());
                }
            }
        }

        // The date row shows only when StringUtil.isNotNull accepts the date description.
        if (StringUtil.isNotNull(workDetail.getJobDateDesc())) {
            workDateDescText.setText(workDetail.getJobDateDesc());
            workDateText.setVisibility(View.VISIBLE);
            workDateDescText.setVisibility(View.VISIBLE);
        } else {
            workDateText.setVisibility(View.GONE);
            workDateDescText.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(workDetail.getJobTime())) {
            workTimeText.setVisibility(View.GONE);
            workTimeDescText.setVisibility(View.GONE);
        } else {
            // When the date row is hidden, the time row becomes the first row and gets a 16 dp top
            // margin. This reads the date visibility set just above, so the two blocks must stay
            // in this order.
            if (workDateText.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams temLayoutParams = (LinearLayout.LayoutParams) workTimeText.getLayoutParams();
                temLayoutParams.topMargin = DensityUtils.dp2px(getContext(), 16);
            }
            workTimeDescText.setVisibility(View.VISIBLE);
            workTimeText.setVisibility(View.VISIBLE);
            workTimeDescText.setText(workDetail.getJobTime());
        }
        // Any non-zero diploma counts as a requirement, even a value with no label below.
        boolean hasWorkRequirement = false;
        if (workDetail.getDiploma() == 0) {
            hasWorkRequirement = false;
        } else {
            hasWorkRequirement = true;
        }
        //要求
        if ((workDetail.getSexRequire() != null && !workDetail.getSexRequire().getKey().equals("0")) || workDetail.isNeedHeight() || workDetail.isNeedHealth() || hasWorkRequirement) {
            // Key "2" shows the women-only text and "1" the men-only text; any other non-zero key
            // shows the view with whatever text it already holds.
            if (workDetail.getSexRequire() != null && !workDetail.getSexRequire().getKey().equals("0")) {
                sexText.setVisibility(View.VISIBLE);
                if (workDetail.getSexRequire().getKey().equals("2")) {
                    sexText.setText("限女生");
                } else if (workDetail.getSexRequire().getKey().equals("1")) {
                    sexText.setText("限男生");
                }
            } else {
                sexText.setVisibility(View.GONE);
            }
            // Diploma 2, 3, 4, 6 and 7 map to label strings; any other value, such as 5, hides the
            // education text while the block stays shown. Example: sex key "2", diploma 3 and a
            // health need give the women-only text, then " | " plus the college label, then " | "
            // plus the health text.
            if (workDetail.getDiploma() == 2) {
                showEducationText(R.string.partime_detail_diploma_high);
            } else if (workDetail.getDiploma() == 3) {
                showEducationText(R.string.partime_detail_diploma_college);
            } else if (workDetail.getDiploma() == 4) {
                showEducationText(R.string.partime_detail_diploma_undergraduate);
            } else if (workDetail.getDiploma() == 6) {
                showEducationText(R.string.partime_detail_diploma_master);
            } else if (workDetail.getDiploma() == 7) {
                showEducationText(R.string.partime_detail_diploma_phd);
            } else {
                educationText.setVisibility(View.GONE);
            }
            if (workDetail.isNeedHealth()) {
                if (sexText.getVisibility() != View.VISIBLE && educationText.getVisibility() != View.VISIBLE) {
                    healthText.setText("需要健康证");
                } else {
                    healthText.setText(" | 需要健康证");
                }
                healthText.setVisibility(View.VISIBLE);
            } else {
                healthText.setVisibility(View.GONE);
            }
            if (workDetail.isNeedHeight()) {
                heightText.setVisibility(View.VISIBLE);
                // A height of "不限" in first position gets a height prefix; otherwise the raw value
                // is shown, and a later position adds " | ".
                if (sexText.getVisibility() != View.VISIBLE && educationText.getVisibility() != View.VISIBLE && healthText.getVisibility() != View.VISIBLE) {
                    if (workDetail.getHeightRequire().equals("不限")) {
                        heightText.setText("身高" + workDetail.getHeightRequire());
                    } else {
                        heightText.setText(workDetail.getHeightRequire());
                    }
                } else {
                    heightText.setText(" | " + workDetail.getHeightRequire());
                }
            } else {
                heightText.setVisibility(View.GONE);
            }
            // The divider above the requirements shows only when the date or time row is visible.
            requirementText.setVisibility(View.VISIBLE);
            if (workDateText.getVisibility() == View.VISIBLE || workTimeText.getVisibility() == View.VISIBLE) {
                timeLineView.setVisibility(View.VISIBLE);
            } else {
                timeLineView.setVisibility(View.GONE);
            }
            requirementLayout.setVisibility(View.VISIBLE);
        } else {
            requirementText.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            requirementLayout.setVisibility(View.GONE);
            // With no requirements, the outer section is hidden only when the date and time rows
            // are hidden as well.
            if (workDateText.getVisibility() == View.GONE && workTimeText.getVisibility() == View.GONE) {
                workRequirementLayout.setVisibility(View.GONE);
            }
        }
        // Skipped when the text is empty or the fragment is detached, since getContext is needed
        // to replace a fixed brand string with the app_name resource.
        String workDescription = workDetail.getJobDesc();
        if (!TextUtils.isEmpty(workDescription) && getContext() != null) {
            workDescription = workDescription.replace("星桥网", getContext().getString(R.string.app_name));
            detailsText.setText(workDescription);
        }
        //报名信息
        List<SignUserEntity> list = workDetail.getUsers();
        // Sign-up avatars show only for non-special jobs with at least one user.
        if (!CollectionUtil.isEmpty(list) && workDetail.specialJobType != 1) {
            entryCountText.setText("已有" + workDetail.getEntryCount() + "人报名");
            detailInfoLine.setVisibility(View.VISIBLE);
            entryCountLayout.setVisibility(View.VISIBLE);
            // Slots = (screen width − 24 dp) / 38 dp, using integer division. Example: at density
            // 3 on a 1080 px screen, (1080 − 72) / 114 = 8 slots.
            int remainderWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24);
            int visibleSize = remainderWidth / DensityUtils.dp2px(context, 38);

            int hiddenNo = 0;
            boolean isLast = false;

            // Fewer users than slots shows all of them, with hiddenNo 0. Otherwise hiddenNo =
            // entryCount − slots + 1 and the last slot becomes the "..." marker: with entryCount
            // 20 and 8 slots, 7 avatars show and hiddenNo is 13.
            if (list.size() < visibleSize) {
                visibleSize = list.size();
            } else {
                hiddenNo = workDetail.getEntryCount() - visibleSize + 1;
            }

            // Clears views from an earlier bind so a rebind does not append a second row.
            signUserLayout.removeAllViews();
            for (int i = 0; i < visibleSize; i++) {
                if (i == visibleSize - 1) {
                    isLast = true;
                }
                View view = createSignUserView(list.get(i).getLogo(), list.get(i).getName(), isLast, hiddenNo);
                signUserLayout.addView(view);
            }
            StatisticsUtil.simpleStatisticsPartJobIdAction(context, "P0240002", workDetail.getPartJobId());
        } else {
            detailInfoLine.setVisibility(View.GONE);
            entryCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the buying-mode status string to an internal case and styles the button. Status "5"
     * schedules a reload, "6" and "7" start the entry countdown, and unknown statuses hide both
     * the button and the collect icon.
     */
    private void updateBuyingButton() {
        int buttonStatus = -1;
        // A null status throws NullPointerException here, since a Java switch on a String
        // dereferences it. Strings other than "2" to "7" leave -1 and reach the default case.
        switch (workDetail.getButtonStatus()) {
            case "2":
                buttonStatus = 1;
                break;
            case "3":
                buttonStatus = 0;
                break;
            case "4":
                buttonStatus = 3;
                break;
            case "5":
                buttonStatus = 2;
                break;
            case "6":
                buttonStatus = 4;
                break;
            case "7":
                buttonStatus = 5;
                break;
        }
        switch (buttonStatus) {
            case 0: //已结束
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("已结束");
                signButton.setBackgroundResource(R.color.grayC);
                break;
            case 1: //查看报名
                signButton.setVisibility(View.VISIBLE);
                collectIcon.setVisibility(View.GONE);
                signButton.setText("查看报名");
                signButton.setBackgroundResource(R.drawable.green_solid_gradient_bg_v44_50);
                break;
            case 2:
                // Turns the countdown seconds into milliseconds in long arithmetic through 1000L;
                // for example, 30 gives 30000 ms. handleMessage then asks the activity to reload,
                // and onDestroyView removes the message if the view goes first.
                handler.sendEmptyMessageDelayed(6, workDetail.getApplyCountdown() * 1000L);
                collectIcon.setVisibility(View.GONE);
                signButton.setVisibility(View.GONE);
                break;
            case 3: //已暂停
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("已暂停");
                signButton.setBackgroundResource(R.color.grayC);
                break;
            case 4:
            case 5:
                // Returning early also skips hiding the button and collect icon, so a rebind keeps
                // whatever the first bind set.
                if (countDownTimer != null) {
                    return;
                }
                // Counts down entryCountDown seconds with one-second ticks.
                countDownTimer = new CountDownTimer(workDetail.getEntryCountDown() * 1000L, 1000L) {
                    StringBuilder result = new StringBuilder();

                    // On expiry the entity's status becomes "3", so a later sign call treats the
                    // job as ended.
                    @Override
                    public void onFinish() {
                        signButton.setVisibility(View.VISIBLE);
                        workDetail.setButtonStatus("3");
                        signButton.setText("已结束");
                        signButton.setBackgroundResource(R.color.grayC);
                    }

                    @Override
                    public void onTick(long l) {
                        // The builder is cleared before each tick so it holds only the latest
                        // formatted remaining time.
                        result.setLength(0);
                        result.append(TimeUtils.convertSecond(l));
                    }
                };
                countDownTimer.start();
                collectIcon.setVisibility(View.GONE);
                signButton.setVisibility(View.GONE);
                break;
            default:
                collectIcon.setVisibility(View.GONE);
                signButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 显示学历
     *
     * @param strId
     */
    private void showEducationText(int strId) {
        // Education follows the sex item, so it gets a " | " prefix only when the sex text is
        // visible; callers must set sex visibility first.
        educationText.setVisibility(View.VISIBLE);
        if (sexText.getVisibility() == View.VISIBLE) {
            educationText.setText(" | " + getString(strId));
        } else {
            educationText.setText(getString(strId));
        }
    }

    /**
     * 岗位描述折叠
     */
    private void setupDescriptionCollapse() {
        // A limit of 500 lines lets the text lay out in full, so the pre-draw check counts its
        // real line count.
        detailsText.setMaxLines(500);
        lineCheckPending = true;
        // The listener stays registered and runs before every draw. lineCheckPending makes the
        // measurement happen once. Only initView calls this, so a description rebound later by
        // reloadFromBundle is not re-measured.
        detailsText.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (lineCheckPending) {
                lineCheckPending = false;
                int lineCount = detailsText.getLineCount();
                // More than six lines collapses the text to six, drops its bottom margin and shows
                // the expand link, which onClick later toggles between 6 and 500 lines. Six lines
                // or fewer hides the link.
                if (lineCount > 6) {
                    detailsText.setMaxLines(6);
                    LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams) detailsText.getLayoutParams();
                    detailParams.bottomMargin = 0;
                    checkMoreText.setVisibility(View.VISIBLE);
                } else {
                    checkMoreText.setVisibility(View.GONE);
                }
            }
            return true;
        });
    }

    /**
     * 报名用户
     *
     * @param headImg 头像
     * @param jobName 用户名称
     * @param isLast  是否是最后一个
     * @param hiddenNo 隐藏的个数
     * @return 个人view
     */
    private View createSignUserView(String headImg, String jobName, boolean isLast, int hiddenNo) {
        // Inflated with a null parent, so the item's own root layout params are ignored and
        // addView applies the LinearLayout defaults.
        View signuser = LayoutInflater.from(context).inflate(R.layout.signuserhlistview_item, null);

        MyCircleImageView photo = (MyCircleImageView) signuser.findViewById(R.id.img_userface);//头像框
        TextView user_name = (TextView) signuser.findViewById(R.id.sub_name_tv);//头像没有时显示名称
        // The last slot becomes a gray "..." marker whenever hiddenNo is non-zero, regardless of
        // that user's avatar.
        if (isLast && hiddenNo != 0) {
            user_name.setVisibility(View.VISIBLE);
            photo.setVisibility(View.GONE);
            user_name.setText("...");
            int hiddenTextColor = context.getResources().getColor(R.color.gray9);
            user_name.setTextColor(hiddenTextColor);
            user_name.setBackgroundResource(R.drawable.no_user_head_num_sign_bg);
        } else if (StringUtil.isEmpty(headImg)) {
            user_name.setVisibility(View.VISIBLE);
            photo.setVisibility(View.GONE);
            String name = StringUtil.isEmpty(jobName) ? "侠" : jobName.substring(0, 1);
            user_name.setText(name);
        } else {
            // Known default avatar URLs are swapped for AppConstants.DEFAULT_AVATAR before
            // loading. These are the old constant and any URL containing the old default file
            // name.
            String jobLogo = AppConstants.OLD_DEFAULT_AVATAR.equals(headImg) || headImg.contains("default-avatar20170707.png") ? AppConstants.DEFAULT_AVATAR : headImg;
            user_name.setVisibility(View.GONE);
            photo.setVisibility(View.VISIBLE);
            ImageLoaderHolder.getLoader().displayImageWithoutTransition(photo, jobLogo);
        }
        return signuser;
    }

    /* 按联系方式复制号码并打开对应应用 */
    private void handleContact() {
        // Acts on contactWay. 1 fetches the number through contactHelper, 2 to 4 copy contactNo
        // and open the matching app, and 5 dials the phone; other values and a null workDetail do
        // nothing.
        if (workDetail != null) {
            int contactWay = workDetail.getContactWay();
            final String contactNo = workDetail.getContactNo();
            // The number arrives asynchronously in onContact, which copies it, opens the app and
            // reports the contact through uploadContacted. Nothing happens if contactHelper is
            // null.
            if (contactWay == 1) { // QQ
                if (contactHelper != null) {
                    contactHelper.getQQContact(workDetail.getPartJobId(), workDetail.getPartJobApplyId(), workDetail.getContactWay(), new ContactHelper.ContactCallback() {
                        @Override
                        public void onContact(String qqNum) {
                            ClipboardUtil.copyToCutBoard(getContext(), qqNum);
                            ToastUtil.showShortStr("QQ号复制成功，即将打开QQ");
                            AppUtil.launchQQ(getContext());
                            uploadContacted(workDetail.getPartJobApplyId());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            } else if (contactWay == 2) { // 微信
                ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                ToastUtil.showShortStr("微信号复制成功，即将打开微信");
                AppUtil.launchWeixin(getContext());
            } else if (contactWay == 3) { // QQ群
                ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                ToastUtil.showShortStr("QQ群号复制成功，即将打开QQ");
                AppUtil.launchQQ(getContext());
            } else if (contactWay == 4) { // 公众号
                ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                ToastUtil.showShortStr("公众号复制成功，即将打开微信");
                AppUtil.launchWeixin(getContext());
            } else if (contactWay == 5) { // 手机号
                // Stored first so the permission result can still reach the number after the
                // system dialog.
                contactNumber = contactNo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If the permission is granted, the call is placed at once. A due rationale
                    // means the user declined before, so the number is copied instead of asking
                    // again. Otherwise the permission is requested with code 1001, which
                    // onRequestPermissionsResult handles.
                    if (hasCallPermission()) {
                        AppUtil.launchPhone(getContext(), contactNo);
                    } else if (isCallPermissionDenied()) {
                        ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                        ToastUtil.showShortStr("号码已复制，可粘贴号码拨打电话");
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1001);
                    }
                } else {
                    // Below API 23 permissions are granted at install time, so the call goes
                    // straight through.
                    AppUtil.launchPhone(getContext(), contactNo);
                }
            }
        }
    }

    /**
     * 显示报名信息弹窗
     * @param needSign needSign
     */
    private void showSignInfoDialog(boolean needSign) {
        // Opens the job-info dialog with the recommendation and confirm-pop info already loaded.
        // Its submit continues to checkLocation with the chosen entries and switches.
        showJobInfoDialog(rootLayout, workDetail.getPartJobId(), partJobRecommend == null ? null : partJobRecommend, new JobInfoDialog.OnSubmitListener() {
            @Override
            public void submit(SparseArray jobSignInfoMap, Map<String, Boolean> switchMap) {
                // The presenter must implement BaseWorkDetailContract.Presenter, or this cast throws.
                checkLocation(workDetail, jobSignInfoMap, switchMap, (BaseWorkDetailContract.Presenter) presenter, needSign);
            }
        }, signTrackId, workDetail, confirmPopInfo);
    }

    /**
     * 解析传入的参数
     *
     * @param bundle
     */
    private void restoreArguments(Bundle bundle) {
        // A null bundle keeps the current values. Each key read from a bundle replaces its field,
        // with -1 for a missing hiredNum and "" for a missing qtsRemark.
        if (bundle != null) {
            partJobTypeId = bundle.getLong("partJobTypeId");
            workDetail = (WorkDetailEntity) bundle.getSerializable("workDetailBean");
            detailId = bundle.getLong("id");
            qtsRemark = bundle.getString("qtsRemark", "");
            hiredNum = bundle.getInt("hiredNum", -1);
            applySwitch = (ApplySwitchEntity) bundle.getSerializable("applySwitch");
        }
        
        // Empty defaults guarantee that later code can dereference workDetail and applySwitch.
        if (workDetail == null) {
            workDetail = new WorkDetailEntity();
        }

        if (applySwitch == null) {
            applySwitch = new ApplySwitchEntity();
        }

        // A job without a template leaves templateId as it was.
        if (workDetail.getTemplate() != null) {
            templateId = String.valueOf(workDetail.getTemplate().getTemplateId());
        }
        // Agreement status is requested only for logged-in users on non-special jobs with a
        // company; the answer arrives in onUserAgreementSuccess.
        if (workDetail.specialJobType != 1 && workDetail.getCompany() != null && !LoginStateUtil.isLogout(context)) {
            presenter.getUserAgreementStatus(workDetail.getCompany().getOrganizationId());
        }
        activityId = ExtrasUtil.parse(bundle, "activityId", 0);
    }

    /**
     * 是否有拨打电话权限
     *
     * @return true有false 无
     */
    private boolean hasCallPermission() {
        // True only when CALL_PHONE is currently granted.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isCallPermissionDenied() {
        // Android returns true here after the user has declined once without choosing not to be
        // asked again. On the first request and after a permanent denial it returns false.
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE);
    }

    /**
     * 模板id是否不在确认报名弹窗的配置中
     *
     * @return true不匹配false匹配；无配置时，教育和应用试玩岗位视为匹配
     */
    private boolean isTemplateUnmatched() {
        // With config present, the result is a plain substring test: templateId "12" with config
        // "3,12,45" counts as matched (false). Without config, education and app-play jobs count
        // as matched. An empty templateId counts as unmatched (true), which sends sign to
        // getMultiJobItems.
        if (!TextUtils.isEmpty(templateId) && confirmSignPop != null) {
            return !confirmSignPop.contains(templateId);
        } else if (!TextUtils.isEmpty(templateId)) {
            return !(workDetail.isEducation() || workDetail.isAppPlay());
        } else {
            return true;
        }
    }

    /**
     * 工作详情点击埋点
     *
     * @param endetailedaction 位置
     * @param event            行为
     */
    private void traceClick(long endetailedaction, long event) {
        // Reports a click with the 1062L value, the given ids, the job id as business id and
        // business type 1. Special jobs add a JSON remark, and nothing is sent without a job.
        if (workDetail != null) {
            TraceData traceData = new TraceData(1062L, endetailedaction, event);
            traceData.businessId = workDetail.getPartJobId();
            traceData.businessType = 1;
            traceData.setQtsRemark(qtsRemark);
            if (workDetail.specialJobType == 1) {
                traceData.remark = "{\"specialJobType\":1}";
            }
            TraceReporter.INSTANCE.traceClickEvent(traceData);
        }
    }

    /**
     * Same payload as traceClick, sent as an exposure event.
     */
    private void traceExposure(long endetailedaction, long event) {
        if (workDetail != null) {
            TraceData traceData = new TraceData(1062L, endetailedaction, event);
            traceData.businessId = workDetail.getPartJobId();
            traceData.businessType = 1;
            traceData.setQtsRemark(qtsRemark);
            if (workDetail.specialJobType == 1) {
                traceData.remark = "{\"specialJobType\":1}";
            }
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }
    }

    /**
     * 接收报名事件
     */
    private void subscribeSignEvent() {
        // The guard prevents a second subscription while one is live. After onDestroyView disposes
        // it, a recreated view subscribes again in initView.
        if (subscription == null || subscription.isDisposed()) {
            subscription = AppEventBus.getInstance().toObservable(this, PartJobEvent.class).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object object) throws Exception {
                    // An event matches when its job id equals the one held by applyHelper, not
                    // this page's job. A match then marks the selected recommended job as signed.
                    if (applyHelper.getWorkDetailEntity() != null && object instanceof PartJobEvent) {
                        if (applyHelper.getWorkDetailEntity().getPartJobId() == ((PartJobEvent) object).partJobId) {
                            onSignSuccess(200);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void reloadFromBundle(Bundle arguments) {
        // Re-reads the arguments, rebinds the sections and refetches recommendations and
        // confirm-pop info; the presenter and views are reused.
        restoreArguments(arguments);
        bindWorkDetail();
        presenter.getRecommendJob(String.valueOf(workDetail.getPartJobId()));
        presenter.getConfirmPopInfo();
    }

    @Override
    public void setCollection(boolean isCollection) {
        // Only swaps the icon; favoriteId and hasFavorite on the entity are not updated here.
        if (isCollection) {
            collectIcon.setImageResource(R.drawable.collect_do);
        } else {
            collectIcon.setImageResource(R.drawable.collect_none);
        }
    }

    @Override
    public void setMultiJobItems(PartJobRecommend recommend) {
        // Keeps the recommendation object for the info dialog but empties its
        // partJobRecommendList.
        partJobRecommend = recommend;
        if (partJobRecommend != null &&  partJobRecommend.partJobRecommendList != null) {
            partJobRecommend.partJobRecommendList.clear();
        }
    }


    /**
     * 显示被投诉弹窗
     * @param message
     */
    @Override
    public void showOnComplaint(String message) {
        // The dialog is built once with a single acknowledge button; later calls only swap the
        // message.
        if (simpleDialog == null) {
            simpleDialog = new QTSimpleDialog(getContext());
            simpleDialog.setPositiveText("知道了");
            simpleDialog.setTitle("提示");
            simpleDialog.hideCancel();
        }
        simpleDialog.setMsg(message);
        simpleDialog.show();
    }

    /**
     * 显示支付弹窗
     * @param detail        detail
     * @param jobApplyId    jobApplyId
     * @param applyResponse 报名结果
     */
    @Override
    public void showPayDialog(WorkDetailEntity detail, String jobApplyId, ApplyResponseEntity applyResponse) {
        // The popup is created once and shown only when the job has fee info. The response and job
        // id are stored first for the pay-success dialog, and a null rush price is passed as an
        // empty string.
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(context, getActivity().getWindow());
        }
        DetailFeeEntity jobFeeVO = detail.jobFeeVO;
        if (jobFeeVO != null) {
            this.applyResponse = applyResponse;
            payPartJobId = detail.getPartJobId();
            payPopupWindow.setData(jobFeeVO.getFeeRushPrice() == null ? "" : jobFeeVO.getFeeRushPrice(), jobApplyId, payCallback, 1062L);
            payPopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 相似推荐
     * @param list
     */
    @Override
    public void showRecommendJob(List<WorkEntity> list) {
        // Hides the title and list for a null or empty result. Otherwise it registers the list for
        // exposure tracking and installs a fresh adapter.
        if (CollectionUtil.isEmpty(list)) {
            recommendTitleText.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.GONE);
        } else {
            recommendTitleText.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.VISIBLE);
            // When the tracking map exists, the list is registered under one key with a JumpEntity
            // describing its first job.
            if (computerMap != null){
                JumpEntity jumpEntity = new JumpEntity();
                jumpEntity.businessType = 1;
                int size = list.size();
                if (size > 0){
                    WorkEntity work = list.get(0);
                    jumpEntity.businessId = work.getPartJobId();
                    jumpEntity.distance = work.getDistance();
                    jumpEntity.qtsRemark = work.qtsRemark;
                    jumpEntity.algorithmStrategyId = work.algorithmStrategyId;
                }
                // The key is positionFir, then positionSec, then "1001", joined as text; for
                // example, 7 and 8 give "781001".
                String key = String.valueOf(recommendTrackId.positionFir) + recommendTrackId.positionSec + "1001";
                computerMap.put(key,new ViewAndDataEntity(recommendTrackId,1L,recommendRecycler,jumpEntity));
            }
            recommendAdapter = new RecommendAdapter(context, list, recommendTrackId);
            recommendAdapter.setComputerMap(computerMap);
            recommendAdapter.setOnSignClickListener(new OnSignClickListener() {
                @Override
                public void onClick(WorkEntity entity, CommonJobVH holder) {
                    // Remembered so onSignSuccess(200) can mark this row as signed once the apply
                    // flow ends.
                    selectedWork = entity;
                    selectedHolder = holder;
                    if (LoginStateUtil.isLogout(getContext())) {
                        ArouterNavigator.newInstance("/login/login").navigation();
                    } else {
                        // Clears the previous job's response. The 200 argument is the same value
                        // that onActivityResult and onSignSuccess check for.
                        applyResponse = null;
                        applyHelper.getBossAccountIdId(String.valueOf(entity.getPartJobId()), 200);
                    }
                }
            });
            recommendRecycler.setAdapter(recommendAdapter);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortStr(msg);
    }

    @Override
    public void sign(boolean needSign) {
        // Within 500 ms of the last accepted call, the sign is dropped before any state changes.
        if (clickThrottle.inThreshold()) {
            return;
        }
        clickThrottle.onClick();
        // Stored even if workDetail turns out to be null.
        signFlag = needSign;
        if (workDetail == null) {
            return;
        }
        hideNoticePop();
        // In buying mode, "2" opens the sign-success page with share data, while "3" and "4" show
        // a toast and stop. Any other status falls through to the common flow below, and a null
        // status throws at the switch.
        if (workDetail.isBuyingPatterns()) {
            String buttonStatus = workDetail.getButtonStatus();
            int stat = -1;
            switch (buttonStatus) {
                case "2":
                    stat = 0;
                    break;
                case "3":
                    stat = 1;
                    break;
                case "4":
                    stat = 2;
                    break;
            }
            switch (stat) {
                case 0:
                    // Builds the share and job bundle for the sign-success page and reports the
                    // sign-success event before navigating.
                    Bundle signBundle = new Bundle();
                    ApplyResponseParam bean = new ApplyResponseParam();
                    bean.setAnnouncedTime(workDetail.getAnnouncedTime());
                    bean.setShareDesc(workDetail.getShareDesc());
                    bean.setShareToast(workDetail.getShareToast());
                    signBundle.putSerializable("hotWorkSign", bean);
                    signBundle.putLong("mainPartJobApplyId", workDetail.getPartJobApplyId());
                    signBundle.putLong("mainPartJobId", workDetail.getPartJobId());
                    signBundle.putInt("jobLineType", workDetail.getJobLineType());
                    signBundle.putInt("classId", workDetail.getClassId());
                    signBundle.putString("title", workTitle);
                    signBundle.putString("jobContent", jobContent);
                    signBundle.putString("targetUrl", shareUrl);
                    signBundle.putString("miniAppShare", miniAppShare);
                    signBundle.putString("iconUrl", iconUrl);
                    signBundle.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                    signBundle.putString("sharePicture", workDetail.getShareImgAfter());
                    if (workDetail.getCompany() != null) {
                        signBundle.putBoolean("whiteCompany", workDetail.getCompany().companyWhite);//是否是白名单用户
                        signBundle.putString("companyName", workDetail.getCompany().getName());
                        signBundle.putString("companyLogo", workDetail.getCompany().getLogo());
                    }
                    TraceUtil.uploadSignSuccessEvent(workDetail);
                    ArouterNavigator.newInstance("/jobs/sign_success").withBundle(signBundle).navigation(context);
                    return;
                case 1: //已结束
                    showToast("该岗位已结束，看看其他岗位吧");
                    return;
                case 2: //已暂停
                    showToast("该岗位已暂停，看看其他岗位吧");
                    return;
            }
        } else {
            // Non-buying jobs already signed ("2") open the sign-detail page for the existing
            // application instead of applying again.
            if ("2".equals(workDetail.getButtonStatus())) {//已报名
                Bundle signBundle = new Bundle();
                signBundle.putString("title", workTitle);
                signBundle.putString("jobContent", jobContent);
                signBundle.putString("targetUrl", shareUrl);
                signBundle.putString("miniAppShare", miniAppShare);
                signBundle.putString("iconUrl", iconUrl);
                signBundle.putLong("partJobApplyId", workDetail.getPartJobApplyId());
                ArouterNavigator.newInstance("/jobs/sign_detail").withBundle(signBundle).navigation(context);
                return;
            }
        }
        // Common flow: the activity id is copied into the entity, which is then serialized into
        // the apply bundle.
        workDetail.setActivityId(activityId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", workDetail);
        bundle.putString("applySourceType", applySourceType);
        // Status "1" needs a store choice. Without a token it goes to login; otherwise it opens
        // the store chooser with request code 100, whose result comes back in
        // onActivityResultSelf.
        if ("1".equals(workDetail.getButtonStatus())) {
            // The loading dialog is dismissed in the same call, right after navigation starts.
            showLoadingDialog();
            if (StringUtil.isEmpty(DBUtil.getToken(context))) {
                ArouterNavigator.newInstance("/login/login").navigation(context);
            } else {
                bundle.putLong("partJobTypeId", partJobTypeId);
                ArouterNavigator.newInstance("/jobs/choose_store").withBundle(bundle).navigation((Activity) context, 100);
            }
            dismissLoadingDialog();
        } else if ("3".equals(workDetail.getButtonStatus())) {//已结束
            showToast("该岗位已结束，看看其他岗位吧");
        } else if ("4".equals(workDetail.getButtonStatus())) {//已暂停
            showToast("该岗位已暂停，看看其他岗位吧");
        } else {//可以报名
            // Without a token, login opens with request code 1, but only while the activity is
            // alive; the click is traced either way.
            if (StringUtil.isEmpty(DBUtil.getToken(context))) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    ArouterNavigator.newInstance("/login/login").navigation(getActivity(), 1);
                }
                traceClick(1001L, 1001L);
            } else {
                // Progress shows until a chain completes: the virtual-work check, then the
                // location check, then the apply. Either check's cancel callback hides progress,
                // and each callback returns null because its interface expects a return value.
                showProgress();
                VirtualWorkHandler.INSTANCE.handleVirtualWork(context, workDetail, () -> {
                    LocationCheckHelper.checkLocation(context, workDetail, () -> {
                        // newApply sends everything through applyHelper. Otherwise, an unmatched
                        // template loads the multi-job items, and a matched one goes straight to
                        // checkLocation with this job only.
                        if (applySwitch.newApply()) {
                            applyHelper.apply(workDetail, applySwitch);
                        } else if (isTemplateUnmatched()) {
                            presenter.getMultiJobItems(String.valueOf(workDetail.getPartJobId()), needSign);
                        } else {
                            // A one-entry map whose key 0 holds this job's id as text; no switch
                            // map is passed.
                            SparseArray<String> jobSignInfoMap = new SparseArray();
                            jobSignInfoMap.put(0, String.valueOf(workDetail.getPartJobId()));
                            checkLocation(workDetail, jobSignInfoMap, null, (BaseWorkDetailContract.Presenter) presenter, needSign);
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

                // Traced when the checks start, not when the apply finishes.
                traceClick(1001L, 1001L);
            }
        }
    }

    /**
     * 上报用户已联系
     * @param partJobApplyId
     */
    public void uploadContacted(long partJobApplyId) {
        // Reports contact for the application id through a fresh CommonApiPresenter.
        new CommonApiPresenter(context).uploadUserContacted(String.valueOf(partJobApplyId));
    }

    @Override
    public void onActivityResultSelf(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 103 with data carries a pending payment. The returned job, apply id and response
        // are read, the selected recommended job is marked signed, and the pay popup opens.
        if (resultCode == 103 && data != null) {
            WorkDetailEntity mainModelEntity = (WorkDetailEntity) data.getSerializableExtra("detail");
            String jobApplyId = data.getStringExtra("jobApplyId");
            applyResponse = (ApplyResponseEntity) data.getSerializableExtra("applyResponse");
            onSignSuccess(200);
            showPayDialog(mainModelEntity, jobApplyId, applyResponse);
        }
        // The contact flow opens after a store-chooser result of 102 only when the last sign call
        // passed needSign false.
        if (requestCode == 100) {
            if (!signFlag) {
                if (resultCode == 102) {
                    handleContact();
                }
            }
        }
        // -1 is Activity.RESULT_OK. The extras' flags are checked in the order blocked, sexual
        // limit, applyParam, unfilled info, so the first one that holds wins.
        if (resultCode == -1 && requestCode == 100) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                boolean blocked = bundle.getBoolean("blocked", false);
                boolean sexualLimited = bundle.getBoolean("sexualLimited", false);//性别限制不可报名
                boolean userInfoNotFilled = bundle.getBoolean("userInfoNotFilled", false);
                applyParam = (ApplyResponseParam) bundle.getSerializable("param");
                if (blocked) {
                    String msg = bundle.getString("message", "报名受限");
                    showOnComplaint(msg);
                } else if(sexualLimited){
                    String msg = bundle.getString("message");
                    ToastUtil.showCustomizeToast(context, msg);
                } else {
                    // A non-null param opens the resume and real-name dialog, which reads it for
                    // bonus counts.
                    if (applyParam != null) {//未完善简历和未实名认证的用户
                        showResumeAuthDialog();
                    } else if (userInfoNotFilled) {
                        Bundle addChanceBundle = new Bundle();
                        ApplyResponseParam applyResponseParam = new ApplyResponseParam();
                        applyResponseParam.setName(DBUtil.getName(context));
                        addChanceBundle.putSerializable("info", applyResponseParam);
                        addChanceBundle.putSerializable("detail", workDetail);
                        ArouterNavigator.newInstance("/jobs/register_edit").withBundle(addChanceBundle).navigation(context);
                    } else {
                        // The returned extras bundle itself is extended with share and job data
                        // and passed to the sign-success page.
                        bundle.putString("title", workTitle);
                        bundle.putString("jobContent", jobContent);
                        bundle.putString("targetUrl", shareUrl);
                        bundle.putString("miniAppShare", miniAppShare);
                        bundle.putString("iconUrl", iconUrl);
                        if (workDetail != null) {
                            bundle.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                            String buttonStatus = workDetail.getButtonStatus();
                            // Status "5" shares the before image; every other status shares the
                            // after image.
                            switch (buttonStatus) {
                                case "5":
                                    bundle.putString("sharePicture", workDetail.getShareImgBefore());
                                    break;
                                default:
                                    bundle.putString("sharePicture", workDetail.getShareImgAfter());
                            }
                            bundle.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                            if (workDetail.getCompany() != null) {
                                bundle.putBoolean("whiteCompany", workDetail.getCompany().companyWhite);//是否是白名单用户
                            }
                        }
                        bundle.putLong("mainPartJobApplyId", workDetail.getPartJobApplyId());
                        bundle.putLong("mainPartJobId", workDetail.getPartJobId());
                        bundle.putInt("jobLineType", workDetail.getJobLineType());
                        bundle.putInt("classId", workDetail.getClassId());
                        if (workDetail.getCompany() != null) {
                            bundle.putString("companyName", workDetail.getCompany().getName());
                            bundle.putString("companyLogo", workDetail.getCompany().getLogo());
                        }
                        TraceUtil.uploadSignSuccessEvent(workDetail);
                        ArouterNavigator.newInstance("/jobs/sign_success")
                                .withBundle(bundle)
                                .navigation(context);
                    }
                }
            }
        }
    }

    @Override
    public void checkApplyStatus(boolean needSign) {
        // Opens the job-info dialog when the presenter decides the sign needs it.
        showSignInfoDialog(needSign);
    }

    @Override
    public void onSignSuccess(int code) {
        // Only code 200 with a selected recommended job and holder changes anything: the job's
        // local signed flag is set and the holder redraws its button.
        if (code == 200) {
            if (selectedWork != null && selectedHolder != null) {
                selectedWork.client_local_jobSigned = true;
                selectedHolder.setupBtState(selectedWork);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 200 with result 102 marks the selected recommended job as signed.
        if (requestCode == 200 && resultCode == 102) {
            onSignSuccess(200);
        }
    }

    /**
     * Message 6 is posted by updateBuyingButton for buying status "5" after the apply countdown,
     * and it triggers a data reload on the host activity.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // The host activity must implement JobDetailContract.View, or this cast throws.
        // Returning false lets the Handler's own handleMessage run as well.
        if (msg.what == 6) {
            ((JobDetailContract.View) getActivity()).getData();
        }
        return false;
    }

    /**
     * 支付成功弹窗
     */
	private void showPaySuccessDialog() {
        // Built once and cached; later calls only show it again. Close traces and dismisses;
        // contact dismisses, traces and sends the stored applyResponse and payPartJobId to the
        // presenter.
        if (paySuccessDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            IconFontTextView ifClose = view.findViewById(R.id.ifClose);
            StyleTextView tvContact = view.findViewById(R.id.tv_contact);
            ifClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    TraceData traceData = new TraceData(1062L, 1106L, 1L);
                    TraceReporter.INSTANCE.traceClickEvent(traceData);
                    paySuccessDialog.dismiss();
                }
            });
            tvContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    paySuccessDialog.dismiss();
                    presenter.jumpToSuccess(applyResponse, payPartJobId);
                    TraceData traceData = new TraceData(1062L, 1103L, 1L);
                    TraceReporter.INSTANCE.traceClickEvent(traceData);
                }
            });
            paySuccessDialog = new MyDailogBuilder(getContext())
                    .setCustomView(view)
                    .setWidth(0.83F)
                    .setCancelable(false)
                    .create().show();
        } else {
            paySuccessDialog.show();
        }
        // The exposure is reported on every show, whether first or repeated.
        TraceData traceData = new TraceData(1062L, 1104L, 1L);
        TraceReporter.INSTANCE.traceExposureEvent(traceData);
    }

    /**
     * 完善简历与实名认证提示弹窗
     */
    private void showResumeAuthDialog() {
        // A new dialog is built on each call. It lists only the steps still missing, resume
        // completion and real-name auth, each with its bonus count.
        Dialog dialog = new Dialog(context, R.style.TranslucentDialog);
        // Width is 269/375 of the screen, multiplied before dividing: a 1080 px screen gives 1080
        // × 269 / 375 = 774 px after integer division.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(context) * 269 / 375, ViewGroup.LayoutParams.WRAP_CONTENT);
        View resumeAuthDialog = LayoutInflater.from(context).inflate(R.layout.pop_apply_use_out, null);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // Moves the centered dialog 40 dp above the center.
            attributes.y = -DensityUtils.dp2px(context, 40);
            dialogWindow.setAttributes(attributes);
        }
        dialog.setContentView(resumeAuthDialog, params);

        TextView addChanceTitle = resumeAuthDialog.findViewById(R.id.add_chance_title);
        RelativeLayout resumeAuthItem = resumeAuthDialog.findViewById(R.id.apply_out_resume_item);
        RelativeLayout authItem = resumeAuthDialog.findViewById(R.id.apply_out_auth_item);
        TextView resumeText = resumeAuthDialog.findViewById(R.id.apply_out_resume_text);
        TextView applyOutAuthText = resumeAuthDialog.findViewById(R.id.apply_out_auth_text);
        TextView goAddReumeText = resumeAuthDialog.findViewById(R.id.go_resume_tv);
        TextView authNowText = resumeAuthDialog.findViewById(R.id.go_auth_tv);
        TextView knowText = resumeAuthDialog.findViewById(R.id.sure_tv);
        // Both counts default to 2 when no param was returned.
        int resumrApply = 2;
        int authApply = 2;
        if (applyParam != null) {
            resumrApply = applyParam.getResumrApply();
            authApply = applyParam.getAuthApply();
        }
        boolean perfectResume = SPUtil.getPerfectResume(context);
        String authStatus = SPUtil.getAuthStatus(context);

        // The title hides only when the resume is complete and auth equals "SUCCESS", compared
        // without case; authStatus must not be null here.
        if (perfectResume && authStatus.equalsIgnoreCase("SUCCESS")) {
            addChanceTitle.setVisibility(View.GONE);
        }
        /**是否完善简历*/
        if (perfectResume) {
            resumeAuthItem.setVisibility(View.GONE);
        } else {
            // The count text is replaced only for a positive count; 0 keeps the layout's default
            // text.
            if (resumrApply > 0) {
                resumeText.setText("完善简历" + " +" + resumrApply + " 次");
            }
            resumeAuthItem.setVisibility(View.VISIBLE);
        }
        if (authStatus.equalsIgnoreCase("SUCCESS")) {//判断是否实名认证
            authItem.setVisibility(View.GONE);
        } else {
            if (authApply > 0) {
                applyOutAuthText.setText("实名认证" + " +" + authApply + " 次");
            }
            authItem.setVisibility(View.VISIBLE);
        }

        goAddReumeText.setOnClickListener(view -> {
            // Without a token, both buttons open login and finish the host activity.
            if (TextUtils.isEmpty(DBUtil.getToken(context))) {
                ArouterNavigator.newInstance("/login/login").navigation(context);
                getActivity().finish();
            } else {
                ArouterNavigator.newInstance("/me/resume_step_one").navigation(context);
            }
        });

        authNowText.setOnClickListener(view -> {
            if (TextUtils.isEmpty(DBUtil.getToken(context))) {
                ArouterNavigator.newInstance("/login/login").navigation(context);
                getActivity().finish();
            } else {
				Bundle mBundle = new Bundle();
				// The auth page URL is the config value, or the default constant, followed
				// directly by the token; it opens with request code 500.
				mBundle.putString("prdUrl",  ConfigCenter.getValue("AuthCredit", HostConstants.AUTH_CREDIT_URL) + DBUtil.getToken(context));
                mBundle.putString("from","homeme_qtbao");
				ArouterNavigator.newInstance("/common/baseweb").withBundle(mBundle).navigation((Activity) context, 500);
			}
		});

        knowText.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Receives pay results from the popup. Failure and cancel show a toast and trace with third
     * value 1 when the popup state is its ALIPAY state, and 2 otherwise. Success closes the popup
     * and shows the pay-success dialog.
     */
    public PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayFailure(String msg, String type) {
            ToastUtil.showShortStr("支付失败");
            TraceData traceData;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                traceData = new TraceData(1062L, 1102L, 1L);
            } else {
                traceData = new TraceData(1062L, 1102L, 2L);
            }
            // Failure adds the error type to the remark as JSON under the "code" key.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("code", type);
            traceData.remark = JSON.toJSONString(hashMap);
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }

        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            TraceData traceData;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                traceData = new TraceData(1062L, 1101L, 1L);
            } else {
                traceData = new TraceData(1062L, 1101L, 2L);
            }

            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }

        @Override
        public void onPayWaiting() {

        }

        @Override
        public void onPaySuccess() {
            // The popup is dismissed before the success dialog opens.
            if (payPopupWindow != null) {
                payPopupWindow.dismiss();
            }
            showPaySuccessDialog();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers and track ids are made before the view exists. recommendTrackId feeds the
        // adapter and the exposure key, and signTrackId feeds the job-info dialog.
        contactHelper = new ContactHelper(getContext());
        recommendTrackId = new TrackPositionIdEntity(1062L, 1002L);
        signTrackId = new TrackPositionIdEntity(1062L, 1004L);
    }

    /* 隐藏notice弹窗 */
    @Override
    public void hideNoticePop() {
    }

    @Override
    public void showNotice() {
    }

    @Override
    public void onSignSuccess(boolean isBuyingPatterns) {
        // Non-buying success opens the contact flow and flags a refresh for the next onResume.
        // Result 102 is set in both modes, the same code onActivityResult treats as a finished
        // sign-up.
        if (!isBuyingPatterns){
            handleContact();
            needRefresh = true;
        }
        if (getActivity() != null) {
            getActivity().setResult(102);
        }
    }

    @Override
    public void onUserAgreementSuccess(SignInProtocolEntity entity) {
        // Stored in the base-class field that onClick reads for the agreement link.
        signProtocol = entity;
        // Result 2 shows the tips, the agreement row with the title in book-title brackets, and a
        // decline link. Result 1 shows the tips only, and any other result hides both.
        if (entity.getResult() == 2) {
            agreementTipsLayout.setVisibility(View.VISIBLE);
            agreementLayout.setVisibility(View.VISIBLE);
            remarkText.setText(entity.getRemark());
            userAgreementText.setText("《" + entity.getTitle() + "》");
            // The listener is replaced on each result-2 callback; the positive button of its
            // confirm dialog agrees and signs.
            disagreeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTraceHook.onClick(v);
                    final ConfirmDialog checkDialog = new ConfirmDialog(v.getContext());
                    checkDialog.initDataOnce("不同意将失去免费课程机会"
                            , ""
                            , "仍不同意"
                            , "同意并报名"
                            , new CommonNormalDialog.OnDialogClickListener() {
                                @Override
                                public void onPositiveBtnShow(CommonNormalDialog dialog) {

                                }

                                @Override
                                public void onPositiveBtnClick(CommonNormalDialog dialog) {
                                    dialog.dismiss();
                                    // Signs with needSign true, as the sign button does.
                                    sign(true);
                                }
                            }
                    );
                    checkDialog.show();
                }
            });
        } else if (entity.getResult() == 1) {
            agreementLayout.setVisibility(View.GONE);
            agreementTipsLayout.setVisibility(View.VISIBLE);
            remarkText.setText(entity.getRemark());
        } else {
            agreementLayout.setVisibility(View.GONE);
            agreementTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public WorkDetailEntity getWorkDetail() {
        return workDetail;
    }

    @Override
    public void setDialogEnabled(String jobId, boolean flag) {
        setMultiDialogEnabled(jobId, flag);
    }

    @Override
    public void setDialogDismiss() {
        if (jobInfoDialog != null){
            jobInfoDialog.dismiss();
        }
    }

    @Override
    public void confirmPopInfoBack(Map<String, ConfirmPopInfo> map) {
        // The whole map goes to applyHelper. This page keeps only the entry for its template,
        // which is null when the map lacks it and unchanged when templateId is empty.
        applyHelper.setConfirmPopInfoMap(map);
        if (!TextUtils.isEmpty(templateId)){
            confirmPopInfo = map.get(templateId);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the click tracer before dispatching by view id.
        ClickTraceHook.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.work_collect_icon) {
            collect();
        } else if (id == R.id.to_sign) {
            sign(true);
        } else if (id == R.id.tv_check_more) { //点击展示更多文字
            // A max of 6 lines means collapsed. Expanding sets 500 lines and saves the scroll
            // position; collapsing scrolls back to it. Example: expand at scroll 1200, read down
            // to 2500, and collapse returns to 1200.
            if (detailsText.getMaxLines() == 6) {
                detailsText.setMaxLines(500);
                checkMoreText.setText("点击收起");
                savedScrollY = scrollContainer.getScrollY();
            } else {
                detailsText.setMaxLines(6);
                checkMoreText.setText("查看更多");
                scrollContainer.scrollTo(0, savedScrollY);
            }
        } else if (id == R.id.tv_user_agreement) {
            // Opens the protocol link in the web page only when a protocol with a non-empty link
            // has arrived.
            if (signProtocol != null && !TextUtils.isEmpty(signProtocol.getProtocolLink())) {
                ArouterNavigator.newInstance("/common/baseweb")
                        .withString("prdUrl", signProtocol.getProtocolLink())
                        .withString("title", signProtocol.getTitle())
                        .navigation(context);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the subscription, presenter, timer and handler messages before the base class
        // tears the view down. Removing all messages stops a pending reload message 6 from
        // reaching a destroyed view.
        if (subscription != null){
            subscription.dispose();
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
        // Handles the CALL_PHONE request from handleContact. An empty result array, as for an
        // interrupted request, or a denial copies the stored number instead of dialing. Other
        // request codes go to the base class.
        if (requestCode == 1001) { // CALL_PHONE
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtil.launchPhone(getContext(), contactNumber);
            } else {
                ClipboardUtil.copyToCutBoard(getContext(), contactNumber);
                ToastUtil.showShortStr("号码已复制，可粘贴号码拨打电话");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets applyHelper react to the page returning.
        applyHelper.onPageResume();
        // A pending refresh dismisses the loading dialog and refreshes the host, but only if it is
        // a WorkDetailContainerNewActivity; the flag is cleared either way.
        if (needRefresh) {
            dismissLoadingDialog();
            if (getActivity() instanceof WorkDetailContainerNewActivity) {
                ((WorkDetailContainerNewActivity) getActivity()).refresh();
            }
        }
        needRefresh = false;
        // Each resume reports the page exposure and the favorite icon exposure, with 1002 for a
        // favorited job and 1001 otherwise.
        if(workDetail != null){
			traceExposure(1001L, 1001L);
			if (workDetail.isHasFavorite() && favoriteId > 0) {
				traceExposure(1003L, 1002L);
			} else {
				traceExposure(1003L, 1001L);
			}
		}
	}

    public void collect() {
        // The traces use the state before the toggle; the presenter performs the toggle with
        // detailId and answers through setCollection.
        if (!workDetail.isHasFavorite()) {
            traceExposure(1003L, 1001L);
            traceClick(1003L, 1001L);
        } else {
            traceExposure(1003L, 1002L);
            traceClick(1003L, 1002L);
        }
        presenter.collect(workDetail, detailId);

    }

}
