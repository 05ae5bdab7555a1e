/*
 * Loads one job's detail for the job detail host page and chooses which fragment shows it; it also
 * sends the browse task's begin and finish requests. parseBundle should run before getData,
 * because it copies the extras and sets the partJobId that every load uses. getData asks for
 * modules 1063 and 1178 in a single call, then passes the extras plus the parsed detail and switch
 * to showPayJob or showNomal. Each response is dropped once the view is null or destroyed.
 */
package com.app.jobs.job.detail.presenter;

import android.os.Bundle;

import com.app.jobs.job.detail.contract.JobDetailContract;
import com.google.gson.JsonArray;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.job.entity.BrowserResp;
import com.obdatix.customer.jobs.job.entity.NewerWelfareRewardBean;
import com.obdatix.customer.jobs.job.service.WorkDetailApi;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.util.HashMap;
import java.util.Map;

import app.core.jobs.feature.job.helper.ProtocolHelper;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;
import lib.app.router.core.support.util.ExtrasUtil;

/**
 * Presenter of the job detail page's host: loads the job (module 1063) and its sign-up switch
 * (module 1178) and hands them to the fragment of its kind; runs the page's browse task.
 */
public class WorkDetailPresenter extends BasePresenter<JobDetailContract.View> implements JobDetailContract.Presenter {
  private final WorkDetailApi api = ApiFactory.create(WorkDetailApi.class);
  /**
   * Starts empty so getData still works before parseBundle, though partJobId is then 0.
   */
  private Bundle extras = new Bundle();
  private long partJobId;

  public WorkDetailPresenter(JobDetailContract.View view) {
    super(view);
  }

  @Override
  public void parseBundle(Bundle bundle) {
    // Keeps a copy so later changes to the caller's Bundle do not reach the requests; a null
    // bundle gives an empty one.
    extras = bundle == null ? new Bundle() : new Bundle(bundle);
    // A missing "partJobId" yields 0.
    partJobId = ExtrasUtil.parse(extras, "partJobId", 0L);
  }

  @Override
  public long getPartJobId() {
    return partJobId;
  }

  /** The first load of the page, and its reload after a sign-up or a login. */
  @Override
  public void task() {
    getData();
  }

  @Override
  public void getData() {
    GeneralModule module = new GeneralModule();
    Map<String, String> paramDetail = new HashMap<>();
    paramDetail.put("partJobId", String.valueOf(partJobId));
    paramDetail.put("clickList", "common");
    // algorithmStrategyId is sent only when the extras hold it.
    String strategy = extras.getString("algorithmStrategyId");
    if (strategy != null) {
      paramDetail.put("algorithmStrategyId", strategy);
    }
    module.addModule(1063, paramDetail);
    Map<String, String> paramSwitch = new HashMap<>();
    paramSwitch.put("partJobId", String.valueOf(partJobId));
    module.addModule(1178, paramSwitch);
    // Both modules go out in one request, and their results are read back by module id.
    api.getModuleList(module.getModuleJsonData())
        .compose(new DefaultTransformer<>(mView.getViewActivity()))
        .compose(mView.bindToLifecycle())
        .subscribe(new BaseObserver<BaseResponse<JsonArray>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<JsonArray> response) {
            // Skips the response if the view was detached or destroyed while the request ran.
            if (mView == null || mView.isDestroy()) {
              return;
            }
            mView.dismissLoadingDialog();
            WorkDetailEntity detail = ProtocolHelper.moduleData(response.getData(), 1063, WorkDetailEntity.class);
            ApplySwitchEntity applySwitch = ProtocolHelper.moduleData(response.getData(), 1178, ApplySwitchEntity.class);
            // Without a detail the page shows the network error even though the request succeeded;
            // a missing switch only falls back to a default ApplySwitchEntity.
            if (detail == null) {
              mView.setNetError();
              return;
            }
            // Each fragment gets the page's original extras plus "workDetailBean" and
            // "applySwitch"; a non-null pay info selects the pay-job fragment, and anything else
            // selects the normal one.
            Bundle args = new Bundle(extras);
            args.putSerializable("workDetailBean", detail);
            args.putSerializable("applySwitch", applySwitch == null ? new ApplySwitchEntity() : applySwitch);
            if (detail.getPayInfo() != null) {
              mView.showPayJob(args);
            } else {
              mView.showNomal(args);
            }
          }

          @Override
          public void onError(Throwable e) {
            // super.onError runs first, then the loading dialog is dismissed and the error view
            // shown, but only if the view still exists.
            super.onError(e);
            if (mView != null && !mView.isDestroy()) {
              mView.dismissLoadingDialog();
              mView.setNetError();
            }
          }

          @Override
          public void onComplete() {
          }
        });
  }

  @Override
  public void browserBegin(String partJobId) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", partJobId);
    api.browserBegin(params)
        .compose(new DefaultTransformer<>(mView.getViewActivity()))
        .compose(mView.bindToLifecycle())
        .subscribe(new BaseObserver<BaseResponse<BrowserResp>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<BrowserResp> response) {
            if (mView != null && !mView.isDestroy()) {
              // The data is passed on as received, even when it is null.
              mView.initNewProgress(response.getData());
            }
          }

          @Override
          public void onComplete() {
          }
        });
  }

  @Override
  public void finishBrowser(String partJobId, String money) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", partJobId);
    // A null money is sent as "".
    params.put("money", money == null ? "" : money);
    api.finishBrowser(params)
        .compose(new DefaultTransformer<>(mView.getViewActivity()))
        .compose(mView.bindToLifecycle())
        .subscribe(new ToastObserver<BaseResponse<NewerWelfareRewardBean>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<NewerWelfareRewardBean> response) {
            if (mView != null && !mView.isDestroy()) {
              mView.browserFinish(response.getData());
            }
          }

          @Override
          public void onComplete() {
          }
        });
  }
}
