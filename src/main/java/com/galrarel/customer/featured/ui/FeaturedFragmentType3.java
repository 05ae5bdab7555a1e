/*
 * Shows a paged list of featured jobs in a pull-to-refresh RecyclerView and runs the apply and pay
 * flow for a tapped job. FeaturedApplyPresenter fetches the data, and the results come back
 * through the overridden contract methods: setFeaturedList, workDetailDataBack and showPayDialog.
 * The pageIndex field is shared between refresh, load-more and setFeaturedList. showPayDialog
 * saves applyResponse and partJobId for the success dialog to use later. For payments, the pay
 * popup reports to payCallback, which shows the success dialog or reports trace events.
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
import app.featured.contract.ApplyContract;
import app.featured.presenter.FeaturedApplyPresenter;
import app.featured.module.main.transformer.FeatureJobTransformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the object its presenter calls back: initView creates the FeaturedApplyPresenter
 * with this fragment, and list, detail and pay results arrive in the overridden methods below.
 */
public class FeaturedFragmentType3 extends AbsFragment<ApplyContract.ApplyView> implements ApplyContract.ApplyPresenter{
    //View 相关
    public View rootView;
    public SlideSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public CommonMuliteAdapter adapter;
    public FeatureJobTransformer featureJobTransformer;

    //数据相关
    public int pageIndex = 1;
    public int pageSize = 20;
    /**
     * showPayDialog stores this together with partJobId. The contact button of the success dialog
     * reads both, so they describe the most recent pay dialog that had a fee entity.
     */
    public ApplyResponseEntity applyResponse;
    public long partJobId;

    //功能相关
    public ClickThrottle clickGuard;

    // 支付相关
    public PayPopupWindow payPopupWindow;
    /**
     * This is built on the first pay success and reused after that.
     */
    public AlertDialog successDialog;

    public JobApplyViewModel jobApplyViewModel;
    public JobApplyManager jobApplyManager;
    public WorkDistanceRouteViewModel workDistanceRouteViewModel;
    /**
     * This is the entity from the latest updateDistance call. The single route observer reads it,
     * so a later apply updates the current job rather than the first one.
     */
    private WorkDetailEntity distanceWorkDetail;

    /**
     * A route is requested only when the distance type is not 3, location is available and both
     * coordinates are non-zero. Otherwise the route text is cleared, so an earlier job's route
     * does not stay visible.
     */
    private void updateDistance(final WorkDetailEntity workDetailEntity) {
        // The observer is attached only on the first call and is bound to the view lifecycle. It
        // writes into the entity passed on the latest call and into jobApplyViewModel, so that field
        // must be set first.
        distanceWorkDetail = workDetailEntity;
        if (workDistanceRouteViewModel == null) {
            workDistanceRouteViewModel = getCommonViewModel(WorkDistanceRouteViewModel.class);
            workDistanceRouteViewModel.getRouteLiveData().observe(getViewLifecycleOwner(), routeLineInfoEntity -> {
                // The computed distance is copied into the entity only when its distance text is
                // empty, so a distance the job already has is kept.
                if (workDistanceRouteViewModel.getDistanceStr() != null
                        && distanceWorkDetail.getDistance() != null
                        && TextUtils.isEmpty(distanceWorkDetail.getDistance().getDistance())) {
                    distanceWorkDetail.getDistance().setDistance(workDistanceRouteViewModel.getDistanceStr());//距离放到了distance字段
                }
                // Every route result publishes its default-format text, whether or not the
                // distance was copied above.
                jobApplyViewModel.getRouterInfoLD().setValue(routeLineInfoEntity.getDefaultDistanceFormat());
            });
        }
        if (workDetailEntity.getDistance().getType() != 3 && AppUtil.isLocationAble(getContext())
                && workDetailEntity.getLatitude() != 0 && workDetailEntity.getLongitude() != 0) {
            workDistanceRouteViewModel.initWorkDistanceRote(workDetailEntity.getLatitude(), workDetailEntity.getLongitude());
        } else {
            //清空
            jobApplyViewModel.getRouterInfoLD().setValue("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here because the adapter, the transformer, the pay popup and the
        // apply flow all read this field.
        activity = getActivity();
    }

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initView and the first list request run once
        // per fragment instance, not each time the view is recreated.
        if(rootView==null)
        {
            rootView = inflater.inflate(R.layout.frag_featured_type3,container,false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if(visible)
        {
            if (rootView != null) {
                // Resuming is posted with a 51 ms delay and checks the adapter again when it runs.
                // Hiding pauses the adapter at once.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.onPageResume();
                        }
                    }
                }, 51);

            }
        }else
        {
            if (adapter != null) {
                adapter.onPagePause();
            }
        }
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        // The page is reset to 1 so that setFeaturedList replaces the list instead of appending.
        // Nothing happens while the presenter is null.
        if (presenter != null) {
            pageIndex = 1;
        presenter.getFeaturedList(pageIndex,pageSize);
        }
    }

    //持有的activity对象
    public Activity activity;
    /**
     * The presenter must be created before the load-more, refresh and item callbacks are wired,
     * because each of them calls it. The method ends by showing progress and requesting page 1.
     */
    private void initView() {
        clickGuard = new ClickThrottle(500);
        presenter = new FeaturedApplyPresenter(this);
        recyclerView = rootView.findViewById(R.id.rv_job);
        recyclerView.setLayoutManager((new LinearLayoutManager(getContext())));
        adapter = new CommonMuliteAdapter(activity);
        // Load-more requests pageIndex as it stands, which setFeaturedList has already moved past
        // the last loaded page.
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.getFeaturedList(pageIndex,pageSize);
            }
        });
        recyclerView.setAdapter(adapter);
        //初始化数据转换器
        featureJobTransformer = new FeatureJobTransformer(activity, adapter);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_root);
        swipeRefreshLayout.setColorSchemeResources(R.color.qts_ui_theme_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1, so the results replace the list rather
                // than being appended.
                pageIndex = 1;
                presenter.getFeaturedList(pageIndex,pageSize);
            }
        });
        // Item taps from the transformer go through openWorkDetail, so the click throttle applies
        // to them.
        featureJobTransformer.setFeatureJobTransform3CallBack(new FeatureJobTransformer.Callback() {
            @Override
            public void applyClick(WorkEntity data, int position) {
                openWorkDetail(data);
            }
        });
        showProgress();
        presenter.getFeaturedList(pageIndex, pageSize);
    }

    private void openWorkDetail(WorkEntity data) {
        // Taps inside the threshold return early. Only an accepted tap restarts the throttle,
        // through onClick.
        if (clickGuard.inThreshold()) {
            return;
        }
        clickGuard.onClick();
        // When today's activity type is anything other than "11", the job opens in the detail
        // route with an empty applySourceType. Otherwise, a logged-out user is sent to login, and
        // for a logged-in user the presenter fetches the job detail.
        if (!JobsConfigUtil.getTodayActivityType(getContext()).equals("11")) {
            ArouterNavigator.newInstance("/jobs/workdetail")
                    .withLong("partJobId", data.getPartJobId())
                    .withString("algorithmStrategyId", data.algorithmStrategyId)
                    .withString("applySourceType", "")
                    .navigation();
        } else {
            if (LoginStateUtil.isLogout(getContext())) {
                // 未登录的点击
                ArouterNavigator.newInstance("/login/login")
                        .navigation();
            } else {
                presenter.getWorkDetail(data.getPartJobId());
            }
        }
    }
    @Override
    public void showErrorFrag(int type) {

    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // This also stops the swipe spinner, so a refresh started by swiping ends together with
        // the loading progress.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onSignSuccess() {
        
    }

    @Override
    public void setFeaturedList(BaseList<JumpEntity> workListEntityBaseList, WorkListEntity rollCallEntity, List<JumpEntity> day) {
        // Page 1 replaces the transformer's data and passes rollCallEntity along; later pages
        // append. A null list reaches the transformer as null data.
        if(pageIndex == 1)
        {
            featureJobTransformer.setDatas(workListEntityBaseList == null ? null : workListEntityBaseList.getResults(),rollCallEntity);
        }else
        {
            featureJobTransformer.addDatas(workListEntityBaseList == null ? null : workListEntityBaseList.getResults());
        }
        // A null list, or a list flagged as the end, ends load-more and leaves pageIndex
        // unchanged. Otherwise the page is marked complete and pageIndex grows by one. For
        // example, a page-1 result with isEnd false sets pageIndex to 2.
        if (workListEntityBaseList != null && !workListEntityBaseList.isIsEnd()) {
            adapter.loadMoreComplete();
            pageIndex = pageIndex + 1;

        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the register-edit request with result 102 is handled here.
        if (requestCode == ApplyContract.REQUEST_CODE_REGISTER_EDIT && resultCode == 102) {
            onSignSuccess();
        }
    }

    @Override
    public void showPayDialog(WorkDetailEntity data, String orderId, ApplyResponseEntity response) {
        // The popup is created on first use and reused for later pay dialogs.
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(activity, activity.getWindow());
        }
        DetailFeeEntity feeEntity = data.jobFeeVO;
        // When the job has no fee entity, nothing is shown and the stored applyResponse and
        // partJobId stay as they were. A null rush price is shown as an empty string.
        if (feeEntity != null) {
            this.applyResponse = response;
            this.partJobId = data.getPartJobId();

            payPopupWindow.setData(feeEntity.getFeeRushPrice() == null ? "" : feeEntity.getFeeRushPrice(), orderId, payCallback, 1001L);
            payPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void workDetailDataBack(WorkDetailEntity workDetailEntity, ApplySwitchEntity applySwitchEntity) {
        // The virtual-work check runs first, and the location check runs inside its success
        // callback. The second callback of each check only hides progress. Each lambda returns
        // null because its callback type expects a return value.
        VirtualWorkHandler.INSTANCE.handleVirtualWork(activity, workDetailEntity, () -> {
            LocationCheckHelper.checkLocation(activity, workDetailEntity, () -> {
                if (applySwitchEntity.newApply()) {
                    // The view model is fetched and filled before updateDistance runs, because the
                    // route observer there writes into jobApplyViewModel. Observers still attached
                    // for the view lifecycle are removed before the new manager is created for
                    // this job.
                    jobApplyViewModel =  getCommonViewModel(JobApplyViewModel.class);
                    jobApplyViewModel.setWorkDetail(workDetailEntity);
                    jobApplyViewModel.setApplySwitch(applySwitchEntity);
                    jobApplyViewModel.removeObservers(getViewLifecycleOwner());
                    updateDistance(workDetailEntity);
                    jobApplyManager = new JobApplyManager(activity, jobApplyViewModel, getViewLifecycleOwner(), 1001L);
                    // hideProgress is passed to the manager as its done callback, so progress ends
                    // when the manager signals completion.
                    jobApplyManager.setOnDone(this::hideProgress);
                    jobApplyManager.apply();
                } else {
                    // When the switch does not report the new flow, the presenter validates the
                    // apply state for this job instead.
                    presenter.getApplyValidateState(workDetailEntity);
                }
                return null;
            }, () ->{
                hideProgress();
                return null;
            });
            return null;
        }, () ->{
            hideProgress();
            return null;
        });
    }

    //支付的回调监听
    public PayCallback payCallback = new PayCallback() {
        @Override
        public void onPaySuccess() {
            if (payPopupWindow != null) {
                payPopupWindow.dismiss();
            }
            showPaySuccessDialog();

        }

        @Override
        public void onPayCancel() {
            ToastUtil.showShortStr("您已取消支付");
            TraceData traceData;
            // The last value of the trace is 1 when the popup's state equals its ALIPAY value and
            // 2 otherwise. Failures use the same split with a different middle value.
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                traceData = new TraceData(1001L, 1101L, 1L);
            } else {
                traceData = new TraceData(1001L, 1101L, 2L);
            }
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }

        @Override
        public void onPayFailure(String msg, String code) {
            ToastUtil.showShortStr("支付失败");
            TraceData traceData;
            if (payPopupWindow.getState() == payPopupWindow.getALIPAY()) {
                traceData = new TraceData(1001L, 1102L, 1L);
            } else {
                traceData = new TraceData(1001L, 1102L, 2L);
            }
            // The failure code is added to the trace as a JSON remark. For example, code "E01"
            // becomes {"code":"E01"}.
            Map<String, String> remark = new HashMap<>();
            remark.put("code", code);
            traceData.remark = JSON.toJSONString(remark);
            TraceReporter.INSTANCE.traceExposureEvent(traceData);
        }

        @Override
        public void onPayWaiting() {
        }

    };

    /**
     * The dialog is built on the first call and shown again on later calls. In either branch, an
     * exposure trace is reported each time it appears.
     */
    private void showPaySuccessDialog() {
        if (successDialog == null) {
            View mView = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_dialog_layout, null, false);
            IconFontTextView ifClose = mView.findViewById(R.id.ifClose);
            StyleTextView tvContact = mView.findViewById(R.id.tv_contact);
            ifClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon reports its click trace and then dismisses the dialog without
                    // moving on.
                    TraceReporter.INSTANCE.traceClickEvent(new TraceData(1001L, 1106L, 1L));
                    successDialog.dismiss();
                }
            });
            tvContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact button continues through jumpToSuccess, using the applyResponse
                    // and partJobId stored by the latest showPayDialog.
                    successDialog.dismiss();
                    presenter.jumpToSuccess(applyResponse, partJobId);//支付成功，跳转下一步
                    TraceReporter.INSTANCE.traceClickEvent(new TraceData(1001L, 1103L, 1L));
                }
            });


            successDialog = new MyDailogBuilder(getContext())
                    .setCustomView(mView)
                    .setWidth(0.83f)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            successDialog.show();
        }
        TraceReporter.INSTANCE.traceExposureEvent(new TraceData(1001L, 1104L, 1L));
    }
}
