/*
 * Shows one job's detail page in a fragment and runs its sign-up, contact, payment and share flows
 * from it. onActivityCreated creates a WorkDetailPresenter for this view, then initView finds the
 * views, parseArguments turns the arguments Bundle into workDetail and applySwitch, and bindData
 * fills the views from them. The presenter answers later through the WorkDetailContract.View
 * methods, such as showRecommendJob, onUserAgreementSuccess and confirmPopInfoBack. sign is the
 * main entry point: it branches on workDetail's button status and, for an open job, runs a
 * virtual-work check and a location check before applying. Results of the screens it opens come
 * back through onActivityResult and onActivityResultSelf, and onDestroyView releases the event
 * subscription, the timer and pending handler messages.
 */
package com.obdatix.customer.jobs.job.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.obdatix.customer.jobs.job.entity.MultiFamousJobEntity;
import com.obdatix.customer.jobs.job.entity.PartJobRecommend;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.customer.jobs.job.util.ContactHelper;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;

import app.core.common.config.JobsConfigUtil;
import app.base.common.constant.AppConstants;
import app.base.common.trace.report.TraceReporter;
import app.core.common.util.ClickThrottle;
import app.work.apply.ClipboardUtil;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.HostConstants;
import app.work.apply.LocationCheckHelper;
import app.work.apply.LoginStateUtil;
import app.work.apply.StringUtil;
import app.shared.common.util.TimeUtils;
import app.work.apply.ToastUtil;
import app.work.apply.TraceUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import lib.app.router.core.support.util.ExtrasUtil;
import app.client.jobs.module.job.contract.WorkDetailContract;
import app.base.jobs.job.detail.contract.BaseWorkDetailContract;
import com.app.jobs.job.detail.contract.JobDetailContract;
import app.base.jobs.job.detail.dialog.JobInfoDialog;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.core.jobs.feature.job.helper.ProtocolHelper;
import app.job.detail.data.util.JobDictUtil;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import app.client.jobs.module.job.listener.OnSignClickListener;
import app.client.jobs.module.job.presenter.WorkDetailPresenter;
import app.client.pay.PayCallback;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.tools.config.ConfigCenter;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoaderHolder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormalWorkDetailFragmentType5 extends BaseWorkDetailFragment<WorkDetailContract.Presenter> implements Handler.Callback, View.OnClickListener, WorkDetailContract.View {
    /**
     * Set by onSignSuccess(boolean) when it runs the contact flow; the next onResume dismisses the
     * loading dialog, asks a WorkDetailContainerNewActivity host to refresh, and then clears the
     * flag.
     */
    public boolean needRefresh;
    /**
     * Created in onCreateView with this fragment as its callback, so the delayed message 6 from
     * handleBuyingPatternsButton arrives in handleMessage; onDestroyView drops any message still
     * queued.
     */
    public Handler messageHandler;
    public NestedScrollView scrollView;
    public View rootView;
    public TextView titleText;
    public View companyItem;
    public TextView toolbarTitle;
    public Context context;
    public ImageView backIcon;
    public ImageView companyLogoView;
    public ConstraintLayout locationInfoLayout;
    public TextView companyNameView;
    public ConstraintLayout requirementLayout;
    public RelativeLayout rootLayout;
    public TextView locationTextView;
    public TextView recommendTitleView;
    public TextView distanceView;
    public RecyclerView recommendRecyclerView;
    public TextView detailsView;
    public RecommendAdapter recommendAdapter;
    public TextView salaryView;
    public TagMuliteLayout tagLayout;
    public LinearLayout requirementContainer;
    public String qtsRemark;
    public LinearLayout workDateLayout;
    public QTSimpleDialog simpleDialog;
    public LinearLayout workTimeLayout;
    public Drawable loadMoreUpDrawable;
    public TextView workDateView;
    public Drawable loadMoreDownDrawable;
    public TextView workTimeView;
    /**
     * True from checkDetailLines until the next pre-draw pass has measured detailsView, so the
     * collapse check runs once for each call to checkDetailLines.
     */
    public boolean expandPending;
    public TextView checkMoreView;
    public TrackPositionIdEntity trackPositionId;
    public TextView signButton;
    public TrackPositionIdEntity trackPositionIdSign;
    public RelativeLayout agreementLayout;
    /**
     * Holds the fromButton value of the last sign call that passed the throttle;
     * onActivityResultSelf contacts the publisher after request 100 only when it is false.
     */
    public boolean pendingSign;
    public LinearLayout agreementTipsLayout;
    /**
     * Kept in a field because the permission dialog answers asynchronously;
     * onRequestPermissionsResult dials or copies this same number.
     */
    public String callPhoneNumber;
    public TextView remarkView;
    public ContactHelper contactHelper;
    public TextView userAgreementView;
    /**
     * Recommended job whose sign button was last tapped, paired with currentJobVH;
     * onSignSuccess(int) marks this entity signed and redraws that holder's button.
     */
    public WorkEntity signedWorkEntity;
    public TextView disagreeView;
    public CommonJobVH currentJobVH;
    public String shareTitle;
    public ProtocolHelper protocolHelper;
    public String shareContent;
    /**
     * Subscription to PartJobEvent from subscribeSignEvent; a non-null, undisposed value stops a
     * second subscription, and onDestroyView disposes it.
     */
    public Disposable signSubscription;
    /**
     * Entry of the map from confirmPopInfoBack stored under templateId; handed to the job info
     * dialog in showJobInfo.
     */
    public ConfirmPopInfo confirmPopInfo;
    /**
     * Read from JobsConfigUtil at the end of initView; needMultiJobItems checks whether templateId
     * appears inside it.
     */
    public String confirmSignPop;
    /**
     * String form of the template id, set by parseArguments only when workDetail has a template;
     * stays null otherwise.
     */
    public String templateId;
    public TextView sexLimitView;
    public AlertDialog paySuccessDialog;
    public TextView heightView;
    public PayPopupWindow payPopupWindow;
    public TextView healthView;
    public ApplyResponseEntity applyResponse;
    public TextView educationView;
    /**
     * Job id from the last showPayDialog that had a fee; the pay success dialog passes it with
     * applyResponse to presenter.jumpToSuccess.
     */
    public long payPartJobId;
    /**
     * Read from the arguments, 0 when absent, and copied into workDetail by sign just before the
     * detail is serialized for the apply screens.
     */
    public long activityId;
    /**
     * Scroll position saved when the description is expanded, restored when it is collapsed again.
     */
    public int savedScrollY;
    public WorkDetailEntity workDetail;
    public ApplySwitchEntity applySwitch;
    public long recordId;
    /**
     * Built with 500 ms in initView; sign drops a call that comes within that window of the last
     * accepted one.
     */
    public ClickThrottle clickThrottle;
    /**
     * Favorite id taken from workDetail in bindData; onResume reports the favorited exposure only
     * when it is above 0.
     */
    public int favoriteId;
    public PartJobRecommend partJobRecommend;
    /**
     * Non-null once the entry countdown has started, which stops handleBuyingPatternsButton from
     * starting a second timer on a rebind; onDestroyView cancels it.
     */
    public CountDownTimer countDownTimer;
    public ApplyResponseParam applyResponseParam;
    public long partJobTypeId;
    public LinearLayout.LayoutParams imageLayoutParams;
    public String shareIconUrl = "";
    public String shareTargetUrl = "";
    public String miniAppShare = "";
    /**
     * Put into the bundle that sign builds for the apply screens; it is never changed in this
     * class.
     */
    public String applySourceType = "OTHER";
    /**
     * Handed to payPopupWindow in showPayDialog. Cancel and failure show a toast and report an
     * exposure whose third position is 1 when the popup's state equals its getALIPAY value and 2
     * otherwise; success dismisses the popup and opens the pay success dialog.
     */
    public PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("\u60a8\u5df2\u53d6\u6d88\u652f\u4ed8");
            TraceData data = payPopupWindow.getState() == payPopupWindow.getALIPAY()
                    ? new TraceData(1062L, 1101L, 1L) : new TraceData(1062L, 1101L, 2L);
            TraceReporter.traceExposureEvent(data);
        }

        @Override
        public void onPayFailure(String message, String code) {
            ToastUtil.showShortStr("\u652f\u4ed8\u5931\u8d25");
            TraceData data;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                data = new TraceData(1062L, 1102L, 1L);
            } else {
                data = new TraceData(1062L, 1102L, 2L);
            }
            // The failure code travels as a JSON remark, e.g. code "E1" gives the remark
            // {"code":"E1"}.
            HashMap<String, String> map = new HashMap<>();
            map.put("code", code);
            data.remark = JSON.toJSONString(map);
            TraceReporter.traceExposureEvent(data);
        }

        @Override
        public void onPaySuccess() {
            if (payPopupWindow != null) {
                payPopupWindow.dismiss();
            }
            showPaySuccessDialog();
        }

        @Override
        public void onPayWaiting() {
        }
    };

    /**
     * Inflates one signed-user item that shows a placeholder, a one-character initial or an avatar
     * image. The placeholder is chosen when showMore is set and count is not 0; an empty avatarUrl
     * falls back to the first character of name, or to a fixed character when name is empty;
     * otherwise the legacy default avatar URLs are swapped for AppConstants.DEFAULT_AVATAR before
     * the image loads.
     */
    private View createSignUserView(String avatarUrl, String name, boolean showMore, int count) {
        View view = LayoutInflater.from(context).inflate(R.layout.signuserhlistview_item, null);
        ImageView avatarView = (MyCircleImageView) view.findViewById(R.id.img_userface);
        TextView nameView = (TextView) view.findViewById(R.id.sub_name_tv);
        if (showMore && count != 0) {
            nameView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            nameView.setText("...");
            nameView.setTextColor(context.getResources().getColor(R.color.gray9));
            nameView.setBackgroundResource(R.drawable.no_user_head_num_sign_bg);
        } else if (StringUtil.isEmpty(avatarUrl)) {
            nameView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            // Only the first character is shown, e.g. a name "Li" gives "L".
            nameView.setText(StringUtil.isEmpty(name) ? "\u4fa0" : name.substring(0, 1));
        } else {
            String url = AppConstants.OLD_DEFAULT_AVATAR.equals(avatarUrl) || avatarUrl.contains("default-avatar20170707.png")
                    ? AppConstants.DEFAULT_AVATAR : avatarUrl;
            nameView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            ImageLoaderHolder.getLoader().displayImageWithoutTransition(avatarView, url);
        }
        return view;
    }

    /**
     * Reaches the publisher according to workDetail's contactWay. Way 1 asks ContactHelper for the
     * contact asynchronously, and only that path reports the contact through uploadContacted; ways
     * 2 to 4 copy contactNo to the clipboard, show a toast and open the matching app; way 5 dials
     * or copies the number depending on the call permission. Any other value, or a null
     * workDetail, does nothing.
     */
    private void contactPublisher() {
        if (workDetail != null) {
            int contactWay = workDetail.getContactWay();
            String contactNo = workDetail.getContactNo();
            if (contactWay == 1) {
                if (contactHelper != null) {
                    contactHelper.getQQContact(workDetail.getPartJobId(), workDetail.getPartJobApplyId(), workDetail.getContactWay(),
                            new ContactHelper.ContactCallback() {
                                @Override
                                public void onContact(String contact) {
                                    ClipboardUtil.copyToCutBoard(getContext(), contact);
                                    ToastUtil.showShortStr("QQ\u53f7\u590d\u5236\u6210\u529f\uff0c\u5373\u5c06\u6253\u5f00QQ");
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
                ToastUtil.showShortStr("\u5fae\u4fe1\u53f7\u590d\u5236\u6210\u529f\uff0c\u5373\u5c06\u6253\u5f00\u5fae\u4fe1");
                AppUtil.launchWeixin(getContext());
            } else if (contactWay == 3) {
                ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                ToastUtil.showShortStr("QQ\u7fa4\u53f7\u590d\u5236\u6210\u529f\uff0c\u5373\u5c06\u6253\u5f00QQ");
                AppUtil.launchQQ(getContext());
            } else if (contactWay == 4) {
                ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                ToastUtil.showShortStr("\u516c\u4f17\u53f7\u590d\u5236\u6210\u529f\uff0c\u5373\u5c06\u6253\u5f00\u5fae\u4fe1");
                AppUtil.launchWeixin(getContext());
            } else if (contactWay == 5) {
                // Stored before the permission check so the asynchronous permission answer can
                // still reach the number.
                callPhoneNumber = contactNo;
                // Runtime permissions exist from API 23; on older systems the permission is
                // granted at install, so the number is dialed directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Without the permission, if a rationale is to be shown (an earlier request was
                    // refused) the number is copied instead of asking. Otherwise the permission is
                    // requested with code 1001.
                    if (hasCallPhonePermission()) {
                        AppUtil.launchPhone(getContext(), contactNo);
                    } else if (!isRationaleHidden()) {
                        ClipboardUtil.copyToCutBoard(getContext(), contactNo);
                        ToastUtil.showShortStr("\u53f7\u7801\u5df2\u590d\u5236\uff0c\u53ef\u7c98\u8d34\u53f7\u7801\u62e8\u6253\u7535\u8bdd");
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CALL_PHONE"}, 1001);
                    }
                } else {
                    AppUtil.launchPhone(getContext(), contactNo);
                }
            }
        }
    }

    /**
     * Opens the inherited job info dialog; its submit hands the chosen items and flags to
     * checkLocation, together with the presenter and the fromButton value of the call.
     */
    private void showJobInfo(boolean fromButton) {
        showJobInfoDialog(rootLayout, workDetail.getPartJobId(), partJobRecommend, new JobInfoDialog.OnSubmitListener() {
            @Override
            public void submit(SparseArray array, Map<String, Boolean> map) {
                checkLocation(workDetail, array, map, (BaseWorkDetailContract.Presenter) presenter, fromButton);
            }
        }, trackPositionIdSign, workDetail, confirmPopInfo);
    }

    /**
     * Reads the job, record id, remark and switches from the arguments. A null bundle or missing
     * entries leave the fields unset, and workDetail and applySwitch are then replaced by empty
     * entities so later code can use them without null checks. It also runs from reloadFromBundle,
     * so each call overwrites the earlier values.
     */
    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            partJobTypeId = bundle.getLong("partJobTypeId");
            workDetail = (WorkDetailEntity) bundle.getSerializable("workDetailBean");
            recordId = bundle.getLong("id");
            qtsRemark = bundle.getString("qtsRemark", "");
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
        // Uses context and presenter, so initView must set context and onActivityCreated must
        // create the presenter before this runs; the answer comes back in onUserAgreementSuccess.
        if (workDetail.specialJobType != 1 && workDetail.getCompany() != null && !LoginStateUtil.isLogout(context)) {
            presenter.getUserAgreementStatus(workDetail.getCompany().getOrganizationId());
        }
        activityId = ExtrasUtil.parse(bundle, "activityId", 0);
    }

    private boolean hasCallPhonePermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(getContext(), "android.permission.CALL_PHONE") == 0;
    }

    /**
     * Sets up the sign button for buying-pattern jobs. Statuses 3 and 4 show it on a grey
     * background and status 2 on the theme background, each returning with the button visible.
     * Status 5 queues message 6 after getApplyCountdown seconds, e.g. 30 gives 30000 ms; statuses
     * 6 and 7 start a one-second countdown over getEntryCountDown seconds. Those statuses and any
     * other fall through to hide the button.
     */
    private void handleBuyingPatternsButton() {
        String buttonStatus = workDetail.getButtonStatus();
        switch (buttonStatus) {
            case "3":
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("\u5df2\u7ed3\u675f");
                signButton.setBackgroundResource(R.drawable.shape_corner_dde0e8_30);
                return;
            case "2":
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("\u67e5\u770b\u62a5\u540d");
                signButton.setBackgroundResource(R.drawable.shape_corner_theme_30);
                return;
            case "4":
                signButton.setVisibility(View.VISIBLE);
                signButton.setText("\u5df2\u6682\u505c");
                signButton.setBackgroundResource(R.drawable.shape_corner_dde0e8_30);
                return;
            case "5":
                messageHandler.sendEmptyMessageDelayed(6, workDetail.getApplyCountdown() * 1000L);
                break;
            case "6":
            case "7":
                if (countDownTimer != null) {
                    return;
                }
                // When the countdown finishes, the status becomes "3" and the button looks like
                // case 3, so a later sign call takes the status 3 branch.
                countDownTimer = new CountDownTimer(workDetail.getEntryCountDown() * 1000L, 1000L) {
                    public StringBuilder timeBuilder = new StringBuilder();

                    @Override
                    public void onFinish() {
                        signButton.setVisibility(View.VISIBLE);
                        workDetail.setButtonStatus("3");
                        signButton.setText("\u5df2\u7ed3\u675f");
                        signButton.setBackgroundResource(R.drawable.shape_corner_dde0e8_30);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cleared before each tick so the builder holds only the current remaining
                        // time.
                        timeBuilder.setLength(0);
                        timeBuilder.append(TimeUtils.convertSecond(millisUntilFinished));
                    }
                };
                countDownTimer.start();
                break;
            default:
                break;
        }
        signButton.setVisibility(View.GONE);
    }

    /**
     * Lets detailsView lay out with up to 500 lines first, so the pre-draw pass sees its full line
     * count. onClick toggles between the same values by testing getMaxLines() == 6, so the two
     * numbers must stay in step with it.
     */
    private void checkDetailLines() {
        detailsView.setMaxLines(500);
        expandPending = true;
        // collapse long descriptions to six lines once their line count is known
        detailsView.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (expandPending) {
                expandPending = false;
                if (detailsView.getLineCount() > 6) {
                    detailsView.setMaxLines(6);
                    ((LinearLayout.LayoutParams) detailsView.getLayoutParams()).bottomMargin = 0;
                    checkMoreView.setVisibility(View.VISIBLE);
                } else {
                    checkMoreView.setVisibility(View.GONE);
                }
            }
            // Returning true lets the frame draw; the listener stays attached, and later passes do
            // nothing until expandPending is set again.
            return true;
        });
    }

    private boolean isRationaleHidden() {
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user has chosen not to be asked again, so this is true in either case.
        return !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.CALL_PHONE");
    }

    /**
     * Decides whether sign must fetch multi-job items from the presenter. Without a templateId the
     * answer is true. With one, a loaded confirmSignPop decides on its own by substring match,
     * e.g. templateId "12" with confirmSignPop "3,12" gives false; only when confirmSignPop is
     * null do education or app-play jobs give false.
     */
    private boolean needMultiJobItems() {
        boolean result = true;
        if (!TextUtils.isEmpty(templateId)) {
            if (confirmSignPop != null) {
                return !confirmSignPop.contains(templateId);
            }
            if (workDetail.isEducation() || workDetail.isAppPlay()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Reports a click at page position 1062 with the given second and third positions, tagged with
     * the job id, business type 1 and qtsRemark; jobs with specialJobType 1 also get a JSON
     * remark. Does nothing while workDetail is null.
     */
    private void traceClick(long positionSec, long positionThi) {
        if (workDetail != null) {
            TraceData data = new TraceData(1062L, positionSec, positionThi);
            data.businessId = workDetail.getPartJobId();
            data.businessType = 1;
            data.setQtsRemark(qtsRemark);
            if (workDetail.specialJobType == 1) {
                data.remark = "{\"specialJobType\":1}";
            }
            TraceReporter.traceClickEvent(data);
        }
    }

    /**
     * Same fields as traceClick, reported as an exposure instead of a click.
     */
    private void traceExposure(long positionSec, long positionThi) {
        if (workDetail != null) {
            TraceData data = new TraceData(1062L, positionSec, positionThi);
            data.businessId = workDetail.getPartJobId();
            data.businessType = 1;
            data.setQtsRemark(qtsRemark);
            if (workDetail.specialJobType == 1) {
                data.remark = "{\"specialJobType\":1}";
            }
            TraceReporter.traceExposureEvent(data);
        }
    }

    /**
     * Subscribes to the app event bus for PartJobEvent. An event whose partJobId matches the job
     * held by protocolHelper calls the int overload of onSignSuccess with 200, the same path used
     * after request 200 in onActivityResult.
     */
    private void subscribeSignEvent() {
        Disposable disposable = signSubscription;
        if (disposable == null || disposable.isDisposed()) {
            signSubscription = AppEventBus.getInstance().toObservable(this, PartJobEvent.class).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object event) throws Exception {
                    if (protocolHelper.getWorkDetailEntity() != null && event instanceof PartJobEvent
                            && protocolHelper.getWorkDetailEntity().getPartJobId() == ((PartJobEvent) event).partJobId) {
                        NormalWorkDetailFragmentType5.this.onSignSuccess(200);
                    }
                }
            });
        }
    }

    /**
     * Adds a separator prefix when the sex label is visible, so bindData must set sexLimitView's
     * visibility before calling this.
     */
    private void showEducation(int textRes) {
        educationView.setVisibility(View.VISIBLE);
        if (sexLimitView.getVisibility() == View.VISIBLE) {
            educationView.setText(" | " + getString(textRes));
        } else {
            educationView.setText(getString(textRes));
        }
    }

    /**
     * Shows a dialog with ways to gain more apply chances. It is centered (gravity 17), lifted 40
     * dp, and 269/375 of the screen wide, e.g. 1080 px gives 1080 * 269 / 375 = 774 px after
     * integer division; -2 is WRAP_CONTENT for the height. The resume and auth rows each appear
     * only while that step is not done, and the title hides when both are done.
     */
    private void showApplyUseOutDialog() {
        Dialog dialog = new Dialog(context, R.style.TranslucentDialog);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(context) * 269 / 375, -2);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_apply_use_out, null);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(17);
            attributes.y = -DensityUtils.dp2px(context, 40);
            window.setAttributes(attributes);
        }
        dialog.setContentView(view, params);
        TextView chanceTitle = (TextView) view.findViewById(R.id.add_chance_title);
        RelativeLayout resumeItem = (RelativeLayout) view.findViewById(R.id.apply_out_resume_item);
        RelativeLayout authItem = (RelativeLayout) view.findViewById(R.id.apply_out_auth_item);
        TextView resumeText = (TextView) view.findViewById(R.id.apply_out_resume_text);
        TextView authText = (TextView) view.findViewById(R.id.apply_out_auth_text);
        TextView goResume = (TextView) view.findViewById(R.id.go_resume_tv);
        TextView goAuth = (TextView) view.findViewById(R.id.go_auth_tv);
        TextView sure = (TextView) view.findViewById(R.id.sure_tv);
        // Both bonus counts default to 2 when applyResponseParam is null; otherwise both come from
        // it.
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
        if (perfectResume && authStatus.equalsIgnoreCase("SUCCESS")) {
            chanceTitle.setVisibility(View.GONE);
        }
        if (perfectResume) {
            resumeItem.setVisibility(View.GONE);
        } else {
            // A bonus of 0 or less keeps the layout's own text for the row.
            if (resumeApply > 0) {
                resumeText.setText("\u5b8c\u5584\u7b80\u5386 +" + resumeApply + " \u6b21");
            }
            resumeItem.setVisibility(View.VISIBLE);
        }
        if (authStatus.equalsIgnoreCase("SUCCESS")) {
            authItem.setVisibility(View.GONE);
        } else {
            if (authApply > 0) {
                authText.setText("\u5b9e\u540d\u8ba4\u8bc1 +" + authApply + " \u6b21");
            }
            authItem.setVisibility(View.VISIBLE);
        }
        // Without a saved token, both buttons open login and finish the host activity; the auth
        // button otherwise opens the web page from the config URL with the token appended, using
        // request code 500.
        goResume.setOnClickListener(v -> {
            if (TextUtils.isEmpty(DBUtil.getToken(context))) {
                ArouterNavigator.newInstance("/login/login").navigation(context);
                getActivity().finish();
            } else {
                ArouterNavigator.newInstance("/me/resume_step_one").navigation(context);
            }
        });
        goAuth.setOnClickListener(v -> {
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
        sure.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Builds the pay success dialog once and reuses it on later successes. It is not cancelable,
     * so only its close and contact buttons dismiss it; contact forwards applyResponse and
     * payPartJobId, both set in showPayDialog, to presenter.jumpToSuccess. An exposure is reported
     * on every show.
     */
    private void showPaySuccessDialog() {
        Dialog dialog = paySuccessDialog;
        if (dialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            TextView closeView = (IconFontTextView) view.findViewById(R.id.ifClose);
            TextView contactView = (StyleTextView) view.findViewById(R.id.tv_contact);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTraceHook.onClick(view);
                    TraceReporter.traceClickEvent(new TraceData(1062L, 1106L, 1L));
                    paySuccessDialog.dismiss();
                }
            });
            contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTraceHook.onClick(view);
                    paySuccessDialog.dismiss();
                    presenter.jumpToSuccess(applyResponse, payPartJobId);
                    TraceReporter.traceClickEvent(new TraceData(1062L, 1103L, 1L));
                }
            });
            paySuccessDialog = new MyDailogBuilder(getContext()).setCustomView(view).setWidth(0.83F).setCancelable(false)
                    .create().show();
        } else {
            dialog.show();
        }
        TraceReporter.traceExposureEvent(new TraceData(1062L, 1104L, 1L));
    }

    /**
     * Copies workDetail into the share fields and the views. It runs from initView and again from
     * reloadFromBundle, so it overwrites whatever an earlier bind set.
     */
    private void bindData() {
        shareTitle = workDetail.getTitle();
        shareContent = "\u5de5\u4f5c\u65e5\u671f\uff1a" + workDetail.getJobDateDesc() + "\n\u5de5\u4f5c\u65f6\u95f4\uff1a"
                + workDetail.getJobTime() + "\n\u5de5\u4f5c\u5730\u70b9:" + workDetail.getAddressBuilding();
        // The job logo is preferred; the company logo is used only when the job logo is empty and
        // a company exists.
        if (StringUtil.isEmpty(workDetail.getPartJobLogo()) && workDetail.getCompany() != null) {
            shareIconUrl = workDetail.getCompany().getLogo();
        } else {
            shareIconUrl = workDetail.getPartJobLogo();
        }
        // An empty share URL falls back to a fixed default target.
        if (StringUtil.isEmpty(workDetail.getShareUrl())) {
            shareTargetUrl = "http://www.jobshare.example";
        } else {
            shareTargetUrl = workDetail.getShareUrl();
        }
        if (!StringUtil.isEmpty(workDetail.getMiniAppShare())) {
            miniAppShare = workDetail.getMiniAppShare();
        }
        favoriteId = workDetail.getPartJobFavoriteId();
        // Buying-pattern jobs are handled by handleBuyingPatternsButton; other jobs always show
        // the button, status 6 starts presenter.noticeTimer and may use the custom apply button
        // text, and other non-null statuses are styled by JobDictUtil.
        if (workDetail.isBuyingPatterns()) {
            handleBuyingPatternsButton();
        } else {
            String buttonStatus = workDetail.getButtonStatus();
            signButton.setVisibility(View.VISIBLE);
            if (buttonStatus != null) {
                if (buttonStatus.equals("6")) {
                    presenter.noticeTimer();
                    if (workDetail.getCustomizeApplyProcess() != null
                            && !TextUtils.isEmpty(workDetail.getCustomizeApplyProcess().applyButtonText)) {
                        signButton.setText(workDetail.getCustomizeApplyProcess().applyButtonText);
                    }
                } else {
                    JobDictUtil.setWorkDetailSignButtonStatusType5(buttonStatus, signButton);
                }
            }
        }
        titleText.setText(workDetail.getTitle());
        if (workDetail.getSalary() != null) {
            salaryView.setText(workDetail.getSalary());
        }
        if (CollectionUtil.isNotEmpty(workDetail.labels)) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTagDatas(workDetail.labels);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
        // The company row hides for specialJobType 1, when there is no company, or when both its
        // logo and name are empty.
        if (workDetail.specialJobType == 1) {
            companyItem.setVisibility(View.GONE);
        } else {
            companyItem.setVisibility(View.VISIBLE);
            if (workDetail.getCompany() != null) {
                ImageLoaderHolder.getLoader().displayCircleImage(companyLogoView, workDetail.getCompany().getLogo());
                companyNameView.setText(workDetail.getCompany().getName());
                if (TextUtils.isEmpty(workDetail.getCompany().getLogo())
                        && TextUtils.isEmpty(workDetail.getCompany().getName())) {
                    companyItem.setVisibility(View.GONE);
                }
            } else {
                companyItem.setVisibility(View.GONE);
            }
        }
        // For special jobs where isOffOnlineJob holds, the address detail goes into distanceView
        // and the location text stays hidden.
        if (workDetail.specialJobType == 1 && workDetail.isOffOnlineJob()) {
            locationTextView.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(workDetail.getAddressDetail())) {
                distanceView.setText(workDetail.getAddressDetail());
                distanceView.setVisibility(View.VISIBLE);
                locationInfoLayout.setVisibility(View.VISIBLE);
            } else {
                locationInfoLayout.setVisibility(View.GONE);
            }
        } else {
            if (StringUtil.isEmpty(workDetail.getAddressDetail())) {
                locationTextView.setVisibility(View.GONE);
            } else {
                locationInfoLayout.setVisibility(View.VISIBLE);
                locationTextView.setVisibility(View.VISIBLE);
                locationTextView.setText(workDetail.getAddressDetail());
            }
            // Showing a distance also records a statistics event with the job id.
            if (workDetail.getDistance() != null && !TextUtils.isEmpty(workDetail.getDistance().getDistance())) {
                distanceView.setText(workDetail.getDistance().getDistance());
                distanceView.setVisibility(View.VISIBLE);
                locationInfoLayout.setVisibility(View.VISIBLE);
                StatisticsUtil.simpleStatisticsPartJobIdAction(context, "P0070003", workDetail.getPartJobId());
            } else {
                distanceView.setVisibility(View.GONE);
                // The location block hides only when neither the address nor the distance is
                // shown.
                if (locationTextView.getVisibility() == View.GONE) {
                    locationInfoLayout.setVisibility(View.GONE);
                }
            }
        }
        if (StringUtil.isNotNull(workDetail.getJobDateDesc())) {
            workDateView.setText(workDetail.getJobDateDesc());
            workDateLayout.setVisibility(View.VISIBLE);
        } else {
            workDateLayout.setVisibility(View.GONE);
        }
        if (StringUtil.isEmpty(workDetail.getJobTime())) {
            workTimeLayout.setVisibility(View.GONE);
            workTimeView.setVisibility(View.GONE);
        } else {
            workTimeView.setText(workDetail.getJobTime());
            workTimeLayout.setVisibility(View.VISIBLE);
        }
        // The requirement row appears when any of these holds: a sex key other than "0", a height
        // need, a health need, or a diploma other than 0.
        boolean hasDiploma = workDetail.getDiploma() != 0;
        if (workDetail.getSexRequire() != null && !workDetail.getSexRequire().getKey().equals("0") || workDetail.isNeedHeight()
                || workDetail.isNeedHealth() || hasDiploma) {
            // Each requirement label after the first visible one gets a " | " prefix, decided by
            // the visibility of the labels before it, so the order sex, education, health, height
            // matters; e.g. with only education and height shown, education has no prefix and
            // height starts with the separator.
            if (workDetail.getSexRequire() != null && !workDetail.getSexRequire().getKey().equals("0")) {
                sexLimitView.setVisibility(View.VISIBLE);
                if (workDetail.getSexRequire().getKey().equals("2")) {
                    sexLimitView.setText("\u9650\u5973\u751f");
                } else if (workDetail.getSexRequire().getKey().equals("1")) {
                    sexLimitView.setText("\u9650\u7537\u751f");
                }
            } else {
                sexLimitView.setVisibility(View.GONE);
            }
            // Only diploma values 2, 3, 4, 6 and 7 have a label; any other nonzero value still
            // shows the row but hides the education view.
            if (workDetail.getDiploma() == 2) {
                showEducation(R.string.partime_detail_diploma_high);
            } else if (workDetail.getDiploma() == 3) {
                showEducation(R.string.partime_detail_diploma_college);
            } else if (workDetail.getDiploma() == 4) {
                showEducation(R.string.partime_detail_diploma_undergraduate);
            } else if (workDetail.getDiploma() == 6) {
                showEducation(R.string.partime_detail_diploma_master);
            } else if (workDetail.getDiploma() == 7) {
                showEducation(R.string.partime_detail_diploma_phd);
            } else {
                educationView.setVisibility(View.GONE);
            }
            if (workDetail.isNeedHealth()) {
                if (sexLimitView.getVisibility() != View.VISIBLE && educationView.getVisibility() != View.VISIBLE) {
                    healthView.setText("\u9700\u8981\u5065\u5eb7\u8bc1");
                } else {
                    healthView.setText(" | \u9700\u8981\u5065\u5eb7\u8bc1");
                }
                healthView.setVisibility(View.VISIBLE);
            } else {
                healthView.setVisibility(View.GONE);
            }
            if (workDetail.isNeedHeight()) {
                heightView.setVisibility(View.VISIBLE);
                if (sexLimitView.getVisibility() != View.VISIBLE && educationView.getVisibility() != View.VISIBLE
                        && healthView.getVisibility() != View.VISIBLE) {
                    // With no earlier label, a height equal to one fixed value gets a fixed
                    // prefix; other heights are shown as they are.
                    if (workDetail.getHeightRequire().equals("\u4e0d\u9650")) {
                        heightView.setText("\u8eab\u9ad8" + workDetail.getHeightRequire());
                    } else {
                        heightView.setText(workDetail.getHeightRequire());
                    }
                } else {
                    heightView.setText(" | " + workDetail.getHeightRequire());
                }
            } else {
                heightView.setVisibility(View.GONE);
            }
            requirementLayout.setVisibility(View.VISIBLE);
        } else {
            requirementLayout.setVisibility(View.GONE);
            // The whole container hides only when the date, time and location rows are hidden too.
            if (workDateLayout.getVisibility() == View.GONE && workTimeLayout.getVisibility() == View.GONE
                    && locationInfoLayout.getVisibility() == View.GONE) {
                requirementContainer.setVisibility(View.GONE);
            }
        }
        String jobDesc = workDetail.getJobDesc();
        if (!TextUtils.isEmpty(jobDesc) && getContext() != null) {
            // Every occurrence of a fixed phrase in the description is replaced with the app_name
            // string; the step is skipped when the fragment has no context.
            String description = jobDesc.replace("\u9752\u56e2\u793e", getContext().getString(R.string.app_name));
            detailsView.setText(description);
        }
    }

    /**
     * Order matters here: context must be set before parseArguments, views must be found before
     * bindData, and protocolHelper is created last but before onResume, which uses it.
     */
    private void initView() {
        clickThrottle = new ClickThrottle(500L);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nsv_container);
        addTrackerScrollListener(scrollView);
        context = getActivity();
        // Subscribes before the arguments are parsed, so a matching event is checked against
        // protocolHelper's job at the time it arrives.
        subscribeSignEvent();
        int imageSize = DensityUtils.dp2px(context, 136);
        imageLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageLayoutParams.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
        tagLayout = (TagMuliteLayout) rootView.findViewById(R.id.tmlMultieTags);
        titleText = (TextView) rootView.findViewById(R.id.work_name);
        titleText.setFocusableInTouchMode(true);
        titleText.requestFocus();
        locationInfoLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_location_info);
        locationTextView = (TextView) rootView.findViewById(R.id.work_detail_location_text);
        distanceView = (TextView) rootView.findViewById(R.id.work_detail_distance_tv);
        detailsView = (TextView) rootView.findViewById(R.id.details);
        sexLimitView = (TextView) rootView.findViewById(R.id.tv_sex);
        heightView = (TextView) rootView.findViewById(R.id.tv_height);
        healthView = (TextView) rootView.findViewById(R.id.need_health_text);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        toolbarTitle = (TextView) rootView.findViewById(R.id.tv_title);
        toolbarTitle.setText(R.string.app_name);
        signButton = (TextView) rootView.findViewById(R.id.to_sign);
        educationView = (TextView) rootView.findViewById(R.id.tv_education);
        salaryView = (TextView) rootView.findViewById(R.id.tv_work_salary);
        requirementContainer = (LinearLayout) rootView.findViewById(R.id.ll_work_requirement);
        requirementLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_requirement_info);
        workDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_work_date);
        workTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_work_time);
        workDateView = (TextView) rootView.findViewById(R.id.tv_work_date_desc);
        workTimeView = (TextView) rootView.findViewById(R.id.tv_work_time_desc);
        companyItem = rootView.findViewById(R.id.company_item);
        companyLogoView = (ImageView) rootView.findViewById(R.id.iv_company_logo);
        companyNameView = (TextView) rootView.findViewById(R.id.tv_company_title);
        checkMoreView = (TextView) rootView.findViewById(R.id.tv_check_more);
        checkMoreView.setOnClickListener(this);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.lay_work_root);
        recommendTitleView = (TextView) rootView.findViewById(R.id.tvRecommend);
        recommendRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvRecommend);
        agreementLayout = (RelativeLayout) rootView.findViewById(R.id.cl_agreement);
        agreementTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_agreement_tips);
        remarkView = (TextView) rootView.findViewById(R.id.tv_remark);
        userAgreementView = (TextView) rootView.findViewById(R.id.tv_user_agreement);
        userAgreementView.setOnClickListener(this);
        disagreeView = (TextView) rootView.findViewById(R.id.tv_disagree);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recommendRecyclerView.setLayoutManager(manager);
        recommendRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer NestedScrollView alone scrolls the page,
        // recommendation list included.
        recommendRecyclerView.setNestedScrollingEnabled(false);
        parseArguments(getArguments());
        bindData();
        signButton.setOnClickListener(this);
        presenter.task();
        checkDetailLines();
        loadMoreUpDrawable = getResources().getDrawable(R.drawable.load_more_up);
        loadMoreDownDrawable = getResources().getDrawable(R.drawable.load_more_down);
        // A Drawable has no size until its bounds are set; both use their intrinsic size.
        loadMoreUpDrawable.setBounds(0, 0, loadMoreUpDrawable.getIntrinsicWidth(), loadMoreUpDrawable.getIntrinsicHeight());
        loadMoreDownDrawable.setBounds(0, 0, loadMoreDownDrawable.getIntrinsicWidth(), loadMoreDownDrawable.getIntrinsicHeight());
        protocolHelper = new ProtocolHelper(getContext(), rootLayout, this, 1062L);
        // Validation from protocolHelper is forwarded to presenter.getApplyValidateState with true
        // as its first argument.
        protocolHelper.setProtocolValidateListener((type, entity) -> presenter.getApplyValidateState(true, type, entity));
        confirmSignPop = JobsConfigUtil.getConfirmSignPop(context);
    }

    @Override
    public void checkApplyStatus(boolean fromButton) {
        // Applying goes through the job info dialog, with fromButton passed on to checkLocation.
        showJobInfo(fromButton);
    }

    /**
     * Reports exposure and click with third position 1001 when the job is not yet a favorite and
     * 1002 when it is, then hands workDetail and recordId to presenter.collect.
     */
    public void collect() {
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
    public void confirmPopInfoBack(Map<String, ConfirmPopInfo> map) {
        // protocolHelper gets the whole map; this fragment keeps only the entry for templateId,
        // and leaves confirmPopInfo unchanged when there is no template.
        protocolHelper.setConfirmPopInfoMap(map);
        if (!TextUtils.isEmpty(templateId)) {
            confirmPopInfo = map.get(templateId);
        }
    }

    @Override
    public WorkDetailEntity getWorkDetail() {
        return workDetail;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 6 comes from the apply countdown. The host activity must implement
        // JobDetailContract.View.
        if (message.what == 6) {
            ((JobDetailContract.View) getActivity()).getData();
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before initView, because parseArguments and initView call it.
        new WorkDetailPresenter(this);
        initView();
        presenter.getRecommendJob(String.valueOf(workDetail.getPartJobId()));
        presenter.getConfirmPopInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 with result 102 goes to the int overload, which updates the tapped
        // recommended job's button.
        if (requestCode == 200 && resultCode == 102) {
            onSignSuccess(200);
        }
    }

    @Override
    public void onActivityResultSelf(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 103 && data != null) {
            WorkDetailEntity detail = (WorkDetailEntity) data.getSerializableExtra("detail");
            String jobApplyId = data.getStringExtra("jobApplyId");
            applyResponse = (ApplyResponseEntity) data.getSerializableExtra("applyResponse");
            onSignSuccess(200);
            showPayDialog(detail, jobApplyId, applyResponse);
        }
        if (requestCode == 100 && !pendingSign && resultCode == 102) {
            contactPublisher();
        }
        if (resultCode == -1 && requestCode == 100) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                boolean blocked = extras.getBoolean("blocked", false);
                boolean sexualLimited = extras.getBoolean("sexualLimited", false);
                boolean userInfoNotFilled = extras.getBoolean("userInfoNotFilled", false);
                // Stored even when a higher flag wins, because showApplyUseOutDialog reads this
                // field.
                applyResponseParam = (ApplyResponseParam) extras.getSerializable("param");
                // Flags are checked in priority order: blocked, sex limit, an apply parameter,
                // missing user info, and otherwise the success page.
                if (blocked) {
                    showOnComplaint(extras.getString("message", "\u62a5\u540d\u53d7\u9650"));
                } else if (sexualLimited) {
                    String message = extras.getString("message");
                    ToastUtil.showCustomizeToast(context, message);
                } else if (applyResponseParam != null) {
                    showApplyUseOutDialog();
                } else if (userInfoNotFilled) {
                    Bundle bundle = new Bundle();
                    ApplyResponseParam param = new ApplyResponseParam();
                    param.setName(DBUtil.getName(context));
                    bundle.putSerializable("info", param);
                    bundle.putSerializable("detail", workDetail);
                    ArouterNavigator.newInstance("/jobs/register_edit").withBundle(bundle).navigation(context);
                } else {
                    // The success page gets the returned extras plus the share data; status "5"
                    // picks the share image for before, any other status the one for after.
                    extras.putString("title", shareTitle);
                    extras.putString("jobContent", shareContent);
                    extras.putString("targetUrl", shareTargetUrl);
                    extras.putString("miniAppShare", miniAppShare);
                    extras.putString("iconUrl", shareIconUrl);
                    if (workDetail != null) {
                        extras.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                        String buttonStatus = workDetail.getButtonStatus();
                        if (buttonStatus.equals("5")) {
                            extras.putString("sharePicture", workDetail.getShareImgBefore());
                        } else {
                            extras.putString("sharePicture", workDetail.getShareImgAfter());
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
                    ArouterNavigator.newInstance("/jobs/sign_success").withBundle(extras).navigation(context);
                }
            }
        }
    }

    /**
     * Routes clicks by view id; the check-more toggle saves the scroll position on expand and
     * restores it on collapse, so collapsing returns the page to where the reader was.
     */
    @Override
    public void onClick(View v) {
        ClickTraceHook.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.work_collect_icon) {
            collect();
        } else if (id == R.id.to_sign) {
            sign(true);
        } else if (id == R.id.tv_check_more) {
            if (detailsView.getMaxLines() == 6) {
                detailsView.setMaxLines(500);
                checkMoreView.setText("\u70b9\u51fb\u6536\u8d77");
                savedScrollY = scrollView.getScrollY();
            } else {
                detailsView.setMaxLines(6);
                checkMoreView.setText("\u67e5\u770b\u66f4\u591a");
                scrollView.scrollTo(0, savedScrollY);
            }
        } else if (id == R.id.tv_user_agreement) {
            // signProtocol is filled by onUserAgreementSuccess; without a link the tap does
            // nothing.
            SignInProtocolEntity entity = signProtocol;
            if (entity != null && !TextUtils.isEmpty(entity.getProtocolLink())) {
                ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", signProtocol.getProtocolLink())
                        .withString("title", signProtocol.getTitle()).navigation(context);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The two position ids are built here: 1062/1002 tags the recommendation list and
        // 1062/1004 the sign dialog.
        super.onCreate(savedInstanceState);
        contactHelper = new ContactHelper(getContext());
        trackPositionId = new TrackPositionIdEntity(1062L, 1002L);
        trackPositionIdSign = new TrackPositionIdEntity(1062L, 1004L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_jianzhi_detail_type5, container, false);
        // The handler is bound to the thread that creates the view, the main thread, with this
        // fragment as its callback.
        messageHandler = new Handler(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Tears down in order: the event subscription, the presenter, the countdown timer and
        // queued handler messages, before the base class destroys the view.
        Disposable disposable = signSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        presenter.destroy();
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        Handler handler = messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hideNoticePop();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 1001 from contactPublisher is handled here; an empty result array (a
        // cancelled request) or a denial falls back to copying the number.
        if (requestCode != 1001) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == 0) {
            AppUtil.launchPhone(getContext(), callPhoneNumber);
        } else {
            ClipboardUtil.copyToCutBoard(getContext(), callPhoneNumber);
            ToastUtil.showShortStr("\u53f7\u7801\u5df2\u590d\u5236\uff0c\u53ef\u7c98\u8d34\u53f7\u7801\u62e8\u6253\u7535\u8bdd");
        }
    }

    /**
     * Reports the page exposure on every resume; the favorited exposure needs both isHasFavorite
     * and a favoriteId above 0, otherwise the not-favorited one is sent.
     */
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
            traceExposure(1001L, 1001L);
            if (workDetail.isHasFavorite() && favoriteId > 0) {
                traceExposure(1003L, 1002L);
            } else {
                traceExposure(1003L, 1001L);
            }
        }
    }

    @Override
    public void onSignSuccess(boolean skipContact) {
        if (!skipContact) {
            contactPublisher();
            needRefresh = true;
        }
        if (getActivity() != null) {
            getActivity().setResult(102);
        }
    }

    @Override
    public void onUserAgreementSuccess(SignInProtocolEntity entity) {
        this.signProtocol = entity;
        if (entity.getResult().intValue() == 2) {
            agreementTipsLayout.setVisibility(View.VISIBLE);
            agreementLayout.setVisibility(View.VISIBLE);
            remarkView.setText(entity.getRemark());
            userAgreementView.setText("\u300a" + entity.getTitle() + "\u300b");
            disagreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTraceHook.onClick(view);
                    // The confirm dialog's positive button dismisses it and signs with fromButton
                    // true.
                    ConfirmDialog dialog = new ConfirmDialog(view.getContext());
                    dialog.initDataOnce("\u4e0d\u540c\u610f\u5c06\u5931\u53bb\u514d\u8d39\u8bfe\u7a0b\u673a\u4f1a", "",
                            "\u4ecd\u4e0d\u540c\u610f", "\u540c\u610f\u5e76\u62a5\u540d",
                            new CommonNormalDialog.OnDialogClickListener() {
                                @Override
                                public void onPositiveBtnClick(CommonNormalDialog dialog) {
                                    dialog.dismiss();
                                    NormalWorkDetailFragmentType5.this.sign(true);
                                }

                                @Override
                                public void onPositiveBtnShow(CommonNormalDialog dialog) {
                                }
                            });
                    dialog.show();
                }
            });
        } else if (entity.getResult().intValue() == 1) {
            agreementLayout.setVisibility(View.GONE);
            agreementTipsLayout.setVisibility(View.VISIBLE);
            remarkView.setText(entity.getRemark());
        } else {
            agreementLayout.setVisibility(View.GONE);
            agreementTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadFromBundle(Bundle bundle) {
        parseArguments(bundle);
        bindData();
        presenter.getRecommendJob(String.valueOf(workDetail.getPartJobId()));
        presenter.getConfirmPopInfo();
    }

    @Override
    public void setDialogDismiss() {
        // jobInfoDialog is the inherited dialog opened by showJobInfoDialog; nothing happens when
        // none has been opened.
        JobInfoDialog dialog = jobInfoDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void setDialogEnabled(String text, boolean enabled) {
        setMultiDialogEnabled(text, enabled);
    }

    @Override
    public void setMultiJobItems(PartJobRecommend recommend) {
        this.partJobRecommend = recommend;
        if (recommend != null) {
            List<MultiFamousJobEntity> partJobRecommendList = recommend.partJobRecommendList;
            if (partJobRecommendList != null) {
                partJobRecommendList.clear();
            }
        }
    }

    @Override
    public void showOnComplaint(String message) {
        if (simpleDialog == null) {
            simpleDialog = new QTSimpleDialog(getContext());
            simpleDialog.setPositiveText("\u77e5\u9053\u4e86");
            simpleDialog.setTitle("\u63d0\u793a");
            simpleDialog.hideCancel();
        }
        simpleDialog.setMsg(message);
        simpleDialog.show();
    }

    @Override
    public void showPayDialog(WorkDetailEntity entity, String jobApplyId, ApplyResponseEntity response) {
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(context, getActivity().getWindow());
        }
        DetailFeeEntity jobFeeVO = entity.jobFeeVO;
        if (jobFeeVO != null) {
            this.applyResponse = response;
            payPartJobId = entity.getPartJobId();
            payPopupWindow.setData(jobFeeVO.getFeeRushPrice() == null ? "" : jobFeeVO.getFeeRushPrice(), jobApplyId, payCallback, 1062L);
            payPopupWindow.showAtLocation(rootLayout, 80, 0, 0);
        }
    }

    @Override
    public void showRecommendJob(List<WorkEntity> list) {
        if (!CollectionUtil.isEmpty(list)) {
            recommendTitleView.setVisibility(View.VISIBLE);
            recommendRecyclerView.setVisibility(View.VISIBLE);
            if (computerMap != null) {
                JumpEntity entity = new JumpEntity();
                entity.businessType = 1;
                if (list.size() > 0) {
                    WorkEntity first = list.get(0);
                    entity.businessId = first.getPartJobId();
                    entity.distance = first.getDistance();
                    entity.qtsRemark = first.qtsRemark;
                    entity.algorithmStrategyId = first.algorithmStrategyId;
                }
                String key = String.valueOf(trackPositionId.positionFir) + trackPositionId.positionSec + "1001";
                computerMap.put(key, new ViewAndDataEntity(trackPositionId, 1L, recommendRecyclerView, entity));
            }
            recommendAdapter = new RecommendAdapter(context, list, trackPositionId);
            recommendAdapter.setComputerMap(computerMap);
            recommendAdapter.setOnSignClickListener(new OnSignClickListener() {
                @Override
                public void onClick(WorkEntity entity, CommonJobVH vh) {
                    // A logged-out user is sent to login; otherwise applyResponse is cleared and
                    // protocolHelper starts applying for that job with code 200.
                    signedWorkEntity = entity;
                    currentJobVH = vh;
                    if (LoginStateUtil.isLogout(NormalWorkDetailFragmentType5.this.getContext())) {
                        ArouterNavigator.newInstance("/login/login").navigation();
                    } else {
                        applyResponse = null;
                        protocolHelper.getBossAccountIdId(String.valueOf(entity.getPartJobId()), 200);
                    }
                }
            });
            recommendRecyclerView.setAdapter(recommendAdapter);
        } else {
            recommendTitleView.setVisibility(View.GONE);
            recommendRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showShortStr(message);
    }

    @Override
    public void sign(boolean fromButton) {
        // The throttle time is recorded before the null check on workDetail, so even a call that
        // then does nothing starts the 500 ms window.
        if (clickThrottle.inThreshold()) {
            return;
        }
        clickThrottle.onClick();
        pendingSign = fromButton;
        if (workDetail == null) {
            return;
        }
        hideNoticePop();
        // For buying-pattern jobs, status 2 opens the success page with the share data and
        // statuses 3 and 4 show a toast; any other status falls through to the common path below.
        if (workDetail.isBuyingPatterns()) {
            switch (workDetail.getButtonStatus()) {
                case "2": {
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
                    bundle.putString("miniAppShare", miniAppShare);
                    bundle.putString("iconUrl", shareIconUrl);
                    bundle.putBoolean("buyingPatterns", workDetail.isBuyingPatterns());
                    bundle.putString("sharePicture", workDetail.getShareImgAfter());
                    if (workDetail.getCompany() != null) {
                        bundle.putBoolean("whiteCompany", workDetail.getCompany().companyWhite);
                        bundle.putString("companyName", workDetail.getCompany().getName());
                        bundle.putString("companyLogo", workDetail.getCompany().getLogo());
                    }
                    TraceUtil.uploadSignSuccessEvent(workDetail);
                    ArouterNavigator.newInstance("/jobs/sign_success").withBundle(bundle).navigation(context);
                    return;
                }
                case "3":
                    showToast("\u8be5\u5c97\u4f4d\u5df2\u7ed3\u675f\uff0c\u770b\u770b\u5176\u4ed6\u5c97\u4f4d\u5427");
                    return;
                case "4":
                    showToast("\u8be5\u5c97\u4f4d\u5df2\u6682\u505c\uff0c\u770b\u770b\u5176\u4ed6\u5c97\u4f4d\u5427");
                    return;
                default:
                    break;
            }
        } else if ("2".equals(workDetail.getButtonStatus())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", shareTitle);
            bundle.putString("jobContent", shareContent);
            bundle.putString("targetUrl", shareTargetUrl);
            bundle.putString("miniAppShare", miniAppShare);
            bundle.putString("iconUrl", shareIconUrl);
            bundle.putLong("partJobApplyId", workDetail.getPartJobApplyId());
            ArouterNavigator.newInstance("/jobs/sign_detail").withBundle(bundle).navigation(context);
            return;
        }
        workDetail.setActivityId(activityId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", workDetail);
        bundle.putString("applySourceType", applySourceType);
        // Status 1 opens store selection with request code 100, whose result arrives in
        // onActivityResultSelf; the loading dialog only wraps the navigation call.
        if ("1".equals(workDetail.getButtonStatus())) {
            showLoadingDialog();
            if (StringUtil.isEmpty(DBUtil.getToken(context))) {
                ArouterNavigator.newInstance("/login/login").navigation(context);
            } else {
                bundle.putLong("partJobTypeId", partJobTypeId);
                ArouterNavigator.newInstance("/jobs/choose_store").withBundle(bundle)
                        .navigation((Activity) context, 100);
            }
            dismissLoadingDialog();
            return;
        }
        if ("3".equals(workDetail.getButtonStatus())) {
            showToast("\u8be5\u5c97\u4f4d\u5df2\u7ed3\u675f\uff0c\u770b\u770b\u5176\u4ed6\u5c97\u4f4d\u5427");
        } else if ("4".equals(workDetail.getButtonStatus())) {
            showToast("\u8be5\u5c97\u4f4d\u5df2\u6682\u505c\uff0c\u770b\u770b\u5176\u4ed6\u5c97\u4f4d\u5427");
        } else if (StringUtil.isEmpty(DBUtil.getToken(context))) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                ArouterNavigator.newInstance("/login/login").navigation(getActivity(), 1);
            }
            traceClick(1001L, 1001L);
        } else {
            showProgress();
            // Two checks run in order, virtual work and then location, and either failure callback
            // hides the progress. On success, the new-apply switch uses protocolHelper.apply, a
            // job that needs no multi items goes straight to checkLocation with its own id at
            // index 0, and otherwise the presenter fetches the multi-job items.
            VirtualWorkHandler.INSTANCE.handleVirtualWork(context, workDetail, () -> {
                LocationCheckHelper.checkLocation(context, workDetail, () -> {
                    if (applySwitch.newApply()) {
                        protocolHelper.apply(workDetail, applySwitch);
                    } else if (!needMultiJobItems()) {
                        SparseArray array = new SparseArray<>();
                        array.put(0, String.valueOf(workDetail.getPartJobId()));
                        checkLocation(workDetail, array, null, (BaseWorkDetailContract.Presenter) presenter, fromButton);
                    } else {
                        presenter.getMultiJobItems(String.valueOf(workDetail.getPartJobId()), fromButton);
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
            // The click is recorded as soon as the checks start, before any callback has run.
            traceClick(1001L, 1001L);
        }
    }

    public void uploadContacted(long partJobApplyId) {
        // A new CommonApiPresenter is created for each report.
        new CommonApiPresenter(context).uploadUserContacted(String.valueOf(partJobApplyId));
    }

    @Override
    public void onSignSuccess(int code) {
        if (code == 200) {
            WorkEntity entity = signedWorkEntity;
            if (entity != null) {
                CommonJobVH vh = currentJobVH;
                if (vh != null) {
                    entity.client_local_jobSigned = true;
                    vh.setupBtState(entity);
                }
            }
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
