/*
 * Shows a paged list of featured jobs in a pull-to-refresh RecyclerView and turns an apply tap
 * into either a jump to the work-detail page or an apply flow run on this page. initView builds
 * the presenter, adapter and transform, then asks for page 1. setFeaturedList feeds results
 * through the transform and advances pageIndex, which refresh, load-more and pageResumeNeedRefresh
 * all share. For the in-page flow, the fetched detail arrives in workDetailDataBack, which runs
 * virtual-work and location checks before handing off to JobApplyManager or to presenter
 * validation. Payment goes through PayPopupWindow and payCallback, which traces each outcome and
 * shows a success dialog that is built once and reused.
 */
package com.galrarel.customer.featured.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.galrarel.customer.featured.R;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.commonwidget.popupwindow.PayPopupWindow;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.BaseList;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.view.IconFontTextView;
import com.obdatix.common.view.SlideSwipeRefreshLayout;
import com.obdatix.common.view.StyleTextView;
import com.obdatix.common.view.dialog.MyDailogBuilder;
import com.obdatix.customer.jobs.job.manager.JobApplyManager;
import com.obdatix.customer.jobs.job.vm.JobApplyViewModel;
import com.obdatix.customer.jobs.job.vm.WorkDistanceRouteViewModel;
import com.obdatix.lib.base.mvp.AbsFragment;

import app.featured.contract.ApplyContract;
import app.featured.presenter.FeaturedApplyPresenter;
import app.featured.core.list.transform.FeaturedJobTransform;
import app.base.common.adapter.listener.LoadMoreListener;
import app.core.common.config.JobsConfigUtil;
import app.base.common.trace.report.TraceReporter;
import app.core.common.util.ClickThrottle;
import app.work.apply.LocationCheckHelper;
import app.work.apply.LoginStateUtil;
import app.work.apply.ToastUtil;
import app.base.jobs.job.detail.helper.VirtualWorkHandler;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.client.pay.PayCallback;

import java.util.HashMap;
import java.util.List;

public class FeaturedFragmentType4 extends AbsFragment<ApplyContract.ApplyView> implements ApplyContract.ApplyPresenter {

    /**
     * Inflated only once and kept across onCreateView calls, so a recreated view reuses this
     * hierarchy and initView runs only on the first inflation.
     */
    public View rootView;
    public SlideSwipeRefreshLayout swipeRefreshLayout;
    /**
     * 当前精选列表的页码
     **/
    public int pageIndex = 1;
    /**
     * 每页条数为20
     **/
    public int pageSize = 20;
    public RecyclerView recyclerView;
    public CommonMuliteAdapter adapter;
    public ClickThrottle clickFilter;
    public PayPopupWindow payPopupWindow;
    /**
     * applyResponse and partJobId are saved by showPayDialog only when the detail carries a fee.
     * The success dialog's contact button reads them at click time for presenter.jumpToSuccess.
     */
    public ApplyResponseEntity applyResponse;
    public long partJobId;
    public FeaturedJobTransform featuredTransform;
    public Activity activity;
    /**
     * Created on the first payment success and shown again on later ones.
     */
    public AlertDialog successDialog;

    public JobApplyViewModel jobApplyViewModel;
    /**
     * Replaced by a new instance on each pass through the new-apply branch of workDetailDataBack.
     */
    public JobApplyManager applyManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used later for the adapter, transform, pay window and apply
        // helpers.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A second onCreateView returns the cached view without running initView again, so
        // listeners and the initial load are not duplicated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_featured_type4, container, false);
            initView();
        }
       return rootView;
    }

    private void initView() {
        clickFilter = new ClickThrottle(500);
        presenter = new FeaturedApplyPresenter(this);

        recyclerView = rootView.findViewById(R.id.rv_job);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonMuliteAdapter(activity);
        // Load-more requests whatever pageIndex holds, which setFeaturedList has already advanced
        // past the last loaded page.
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.getFeaturedList(pageIndex, pageSize);
            }
        });
        recyclerView.setAdapter(adapter);
        // The transform wraps the adapter. setFeaturedList writes rows through it, so it must
        // exist before the first list result arrives.
        featuredTransform = new FeaturedJobTransform(activity, adapter);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_root);
        swipeRefreshLayout.setColorSchemeResources(R.color.qts_ui_theme_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so that setFeaturedList replaces the list instead of
                // appending to it.
                pageIndex = 1;
                presenter.getFeaturedList(pageIndex, pageSize);
            }
        });

        featuredTransform.setFeatureJobTransform4CallBack(new FeaturedJobTransform.OnApplyClickListener() {
            @Override
            public void applyClick(WorkEntity work, int subJobType) {
                handleApply(work);
            }
        });

        // The initial load runs after the adapter, transform and listeners exist; hideProgress
        // later also stops the swipe spinner.
        showProgress();
        presenter.getFeaturedList(pageIndex, pageSize);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // hideProgress also ends apply flows that never touched the swipe layout, so the spinner
        // is stopped only when it is actually running.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void handleApply(WorkEntity work) {
        // A tap inside the throttle window is dropped; only a tap that passes is recorded as the
        // new click.
        if (clickFilter.inThreshold()) {
            return;
        }
        clickFilter.onClick();
        String todayActivityType = JobsConfigUtil.getTodayActivityType(getContext());
        // For activity type "11" the apply happens here: a logged-out user is sent to login, and
        // anyone else has the detail fetched, which returns in workDetailDataBack. Any other type
        // opens the work-detail page with an empty applySourceType.
        if (todayActivityType.equals("11")) {
            if (LoginStateUtil.isLogout(getContext())) {
                ArouterNavigator.newInstance("/login/login").navigation();
            } else {
                presenter.getWorkDetail(work.getPartJobId());
            }
        } else {
            ArouterNavigator.newInstance("/jobs/workdetail")
                    .withLong("partJobId", work.getPartJobId())
                    .withString("algorithmStrategyId", work.algorithmStrategyId)
                    .withString("applySourceType", "")
                    .navigation();
        }
    }

    @Override
    public void setFeaturedList(BaseList<JumpEntity> data, WorkListEntity workListEntity, List<JumpEntity> day) {
        // pageIndex still names the page just requested: page 1 replaces the rows and any later
        // page appends. Null data passes null results to the transform.
        if (pageIndex == 1) {
            featuredTransform.setDatas(data == null ? null : data.getResults(), workListEntity);
        } else {
            featuredTransform.addDatas(data == null ? null : data.getResults());
        }
        // Null data or the end flag stops load-more. Otherwise load-more is re-armed and the page
        // advances, so after page 3 loads with more to come, the next load-more asks for page 4.
        if (data == null || data.isIsEnd()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
            pageIndex++;
        }
    }

    @Override
    public void showPayDialog(WorkDetailEntity workDetailEntity, String jobType, ApplyResponseEntity applyResponseEntity) {
        // The popup is created lazily and reused across payments.
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(activity, activity.getWindow());
        }
        DetailFeeEntity feeEntity = workDetailEntity.jobFeeVO;
        // With no fee entity nothing is shown and the previously saved response and job id are
        // left as they were. A null rush price is passed as an empty string.
        if (feeEntity != null) {
            applyResponse = applyResponseEntity;
            partJobId = workDetailEntity.getPartJobId();
            payPopupWindow.setData(feeEntity.getFeeRushPrice() == null ? "" : feeEntity.getFeeRushPrice(), jobType, payCallback, 1001L);
            payPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    public void workDetailDataBack(WorkDetailEntity detail, ApplySwitchEntity switchEntity) {
        // Runs the virtual-work handler, then the location check. Each step takes a continue
        // callback and a stop callback, and every stop path ends with hideProgress.
        VirtualWorkHandler.INSTANCE.handleVirtualWork(activity, detail, () -> {
            LocationCheckHelper.checkLocation(activity, detail, () -> {
                // On the new-apply path the shared view model gets the detail and switch before
                // refreshDistance runs, because refreshDistance writes route info into
                // jobApplyViewModel. Observers tied to this view lifecycle are removed before a
                // new JobApplyManager is built on the same owner, and the manager calls
                // hideProgress when it finishes.
                if (switchEntity.newApply()) {
                    jobApplyViewModel = getCommonViewModel(JobApplyViewModel.class);
                    jobApplyViewModel.setWorkDetail(detail);
                    jobApplyViewModel.setApplySwitch(switchEntity);
                    jobApplyViewModel.removeObservers(getViewLifecycleOwner());
                    refreshDistance(detail);//更新距离
                    applyManager = new JobApplyManager(activity, jobApplyViewModel, getViewLifecycleOwner(), 1001L);
                    applyManager.setOnDone(this::hideProgress);
                    applyManager.apply();
                } else {
                    presenter.getApplyValidateState(detail);//接口校验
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


    /**
     * Success closes the popup and shows the success dialog. Failure and cancel each show a toast
     * and report a trace whose third value is 1 when the popup's state equals its ALIPAY state and
     * 2 otherwise. onPayWaiting does nothing.
     */
    public PayCallback payCallback = new PayCallback() {
        @Override
        public void onPaySuccess() {
            if (payPopupWindow != null) {
                payPopupWindow.dismiss();
            }
            showPaySuccessDialog();
        }

        @Override
        public void onPayFailure(String message, String code) {
            ToastUtil.showShortStr("支付失败");
            TraceData trace = null;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                trace = new TraceData(1001L, 1102L, 1L);
            } else {
                trace = new TraceData(1001L, 1102L, 2L);
            }
            // The error code is sent as a JSON remark; a code of "4000" yields {"code":"4000"}.
            HashMap<String, String> remark = new HashMap<>();
            remark.put("code", code);
            trace.remark = JSON.toJSONString(remark);
            TraceReporter.INSTANCE.traceExposureEvent(trace);
        }

        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            TraceData trace = null;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                trace = new TraceData(1001L, 1101L, 1L);
            } else {
                trace = new TraceData(1001L, 1101L, 2L);
            }
            TraceReporter.INSTANCE.traceExposureEvent(trace);
        }

        @Override
        public void onPayWaiting() {
        }
    };


    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The null checks cover visibility changes that arrive before the view or adapter exists.
        // Resume is posted with a 51 ms delay, while pause is applied at once.
        if (visible) {
            if (rootView != null) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.onPageResume();
                        }
                    }
                }, 51);
            }
        } else {
            if (adapter != null) {
                adapter.onPagePause();
            }
        }
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        // The presenter is null until initView has run; after that, a resume restarts from page 1.
        if (presenter != null) {
            pageIndex = 1;
            presenter.getFeaturedList(pageIndex, pageSize);
        }
    }

    @Override
    public void showErrorFrag(int errorId) {

    }

    @Override
    public void onSignSuccess() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the register-edit request with result code 102 is forwarded.
        if (requestCode == ApplyContract.REQUEST_CODE_REGISTER_EDIT && resultCode == 102) {
            onSignSuccess();
        }
    }

    private void showPaySuccessDialog() {
        // Built only once. The click listeners read applyResponse and partJobId when clicked, so
        // later payments use the latest saved values. The exposure trace is reported every time
        // the dialog is shown.
        if (null == successDialog) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            IconFontTextView tv_dismiss = (IconFontTextView) view.findViewById(R.id.ifClose);
            StyleTextView tv_contact = (StyleTextView) view.findViewById(R.id.tv_contact);

            tv_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceData trace = new TraceData(1001L, 1106L, 1L);
                    TraceReporter.INSTANCE.traceClickEvent(trace);
                    successDialog.dismiss();
                }
            });
            tv_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before jumping, using the response and job id saved
                    // by showPayDialog.
                    successDialog.dismiss();
                    presenter.jumpToSuccess(applyResponse, partJobId);
                    TraceData trace = new TraceData(1001L, 1103L, 1L);
                    TraceReporter.INSTANCE.traceClickEvent(trace);

                }
            });
            MyDailogBuilder myDailogBuilder = new MyDailogBuilder(getContext());
            // Not cancelable, so the back key and outside touches do not dismiss it; only the two
            // buttons do.
            successDialog = myDailogBuilder.setCustomView(view)
                    .setWidth(0.83f)
                    .setCancelable(false)
                    .create()
                    .show();

        } else {
            successDialog.show();

        }
        TraceData trace = new TraceData(1001L, 1104L, 1L);
        TraceReporter.INSTANCE.traceExposureEvent(trace);
    }

    public WorkDistanceRouteViewModel workDistanceRouteViewModel;
    /**
     * routeWorkDetail is the detail the route observer writes into, updated on every call.
     * routeObserverOwner records which view lifecycle already has that observer.
     */
    private WorkDetailEntity routeWorkDetail;
    private LifecycleOwner routeObserverOwner;

    /**
     * 更新距离
     */
    private void refreshDistance(WorkDetailEntity workDetailEntity) {
        // Set before the owner check so that an observer registered earlier writes into this
        // newest detail.
        routeWorkDetail = workDetailEntity;
        if (workDistanceRouteViewModel == null) {
            workDistanceRouteViewModel = getCommonViewModel(WorkDistanceRouteViewModel.class);
        }
        // Comparing against the current view lifecycle owner gives a recreated view a new observer
        // and prevents a second one on the same view.
        if (routeObserverOwner != getViewLifecycleOwner()) {
            routeObserverOwner = getViewLifecycleOwner();
            // This observer is added once per view lifecycle, and it writes into the detail that
            // was passed on the latest call. It fills the distance only when the detail's own
            // distance text is empty.
            workDistanceRouteViewModel.getRouteLiveData().observe(routeObserverOwner, routeLineInfoEntity -> {
                if (workDistanceRouteViewModel.getDistanceStr() != null &&
                        routeWorkDetail.getDistance() != null &&
                        TextUtils.isEmpty(routeWorkDetail.getDistance().getDistance())
                ) {
                    routeWorkDetail.getDistance().setDistance(workDistanceRouteViewModel.getDistanceStr());
                }
                // The route observer is registered once per view lifecycle, so this value is what
                // the apply view model sees. An empty string means no route line will be shown.
                jobApplyViewModel.getRouterInfoLD().setValue(routeLineInfoEntity.getDefaultDistanceFormat());
            });
        }
        // The route lookup is skipped, and an empty route string is published, when the distance
        // type is 3, location is unavailable, or either coordinate is exactly 0. Otherwise
        // initWorkDistanceRote starts the lookup and its result comes back through the route
        // LiveData observer above.
        if ((workDetailEntity.getDistance() != null && workDetailEntity.getDistance().getType() == 3)
                || !AppUtil.isLocationAble(getContext())
                || workDetailEntity.getLatitude() == 0
                || workDetailEntity.getLongitude() == 0) {
            jobApplyViewModel.getRouterInfoLD().setValue("");
            return;
        }
        workDistanceRouteViewModel.initWorkDistanceRote(workDetailEntity.getLatitude(), workDetailEntity.getLongitude());
    }


}
