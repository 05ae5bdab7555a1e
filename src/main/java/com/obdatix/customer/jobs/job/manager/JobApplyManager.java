package com.obdatix.customer.jobs.job.manager;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.job.vm.JobApplyViewModel;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.util.HashMap;
import java.util.Map;

import app.base.bus.AppEventBus;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.client.customer.jobs.job.service.HomeApi;
import app.work.apply.TraceUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;
import retrofit2.Response;

/**
 * The new sign-up flow of a job in a list: checks the sign-up, signs up, tells the pages
 * ({@link PartJobEvent} with the job's id) and opens the sign-up success page.
 */
public class JobApplyManager {
  private final Activity activity;
  private final JobApplyViewModel viewModel;
  private final long positionFir;

  public JobApplyManager(Activity activity, JobApplyViewModel viewModel, LifecycleOwner owner, long positionFir) {
    this.activity = activity;
    this.viewModel = viewModel;
    this.positionFir = positionFir;
  }

  public void apply() {
    WorkDetailEntity detail = viewModel.getWorkDetail();
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(detail.getPartJobId()));
    params.put("partJobIds", String.valueOf(detail.getPartJobId()));
    HomeApi api = ApiFactory.create(HomeApi.class);
    api.applyJobAppValidate(params)
        .compose(new DefaultTransformer<Response<BaseResponse<ApplyResponseParam>>, BaseResponse<ApplyResponseParam>>(activity))
        .flatMap(valid -> {
          params.put("virtualPartJobId", String.valueOf(detail.client_p_virtualJobId));
          return api.jobApply(params).compose(new DefaultTransformer<Response<BaseResponse<ApplyResponseEntity>>, BaseResponse<ApplyResponseEntity>>(activity));
        })
        .subscribe(new ToastObserver<BaseResponse<ApplyResponseEntity>>(activity) {
          @Override
          public void onNext(BaseResponse<ApplyResponseEntity> response) {
            TraceUtil.uploadSignSuccessEvent(detail);
            PartJobEvent event = new PartJobEvent();
            event.partJobId = detail.getPartJobId();
            AppEventBus.getInstance().post(event);
            ApplyResponseEntity data = response.getData();
            long applyId = data == null || data.getPartJobList() == null || data.getPartJobList().isEmpty() ? 0 : data.getPartJobList().get(0).getPartJobApplyId();
            ArouterNavigator.newInstance("/jobs/sign_success").withSerializable("applyResponse", data)
                .withLong("mainPartJobId", detail.getPartJobId()).withLong("mainPartJobApplyId", applyId)
                .withInt("jobLineType", detail.getJobLineType()).withInt("classId", detail.getClassId())
                .withLong("positionFir", positionFir).navigation(activity, 102);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            TraceUtil.signInFailedTrace(detail.getPartJobId(), e.getMessage());
          }

          @Override
          public void onComplete() {}
        });
  }
}
