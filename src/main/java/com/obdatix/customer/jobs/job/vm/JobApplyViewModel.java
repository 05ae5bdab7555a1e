package com.obdatix.customer.jobs.job.vm;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import core.http.ApiFactory;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The sign-up of one job in the one-step flow, shared by the pages of an activity: the job, its
 * sign-up switch, the way to it as shown, and the outcome of the sign-up.
 */
public class JobApplyViewModel extends ViewModel {
  interface ApplyApi {
    @FormUrlEncoded
    @Headers("Multi-Domain-Name:api")
    @POST("jobCenter/partJobApply/apply")
    Observable<Response<BaseResponse<ApplyResponseEntity>>> jobApply(@FieldMap Map<String, String> params);
  }

  private WorkDetailEntity workDetail;
  private ApplySwitchEntity applySwitch;
  private final MutableLiveData<String> routerInfoLD = new MutableLiveData<>();
  private final MutableLiveData<ApplyResponseEntity> applyResultLD = new MutableLiveData<>();
  private final MutableLiveData<String> applyErrorLD = new MutableLiveData<>();
  private final CompositeDisposable disposables = new CompositeDisposable();

  public void setWorkDetail(WorkDetailEntity workDetail) {
    this.workDetail = workDetail;
  }

  public WorkDetailEntity getWorkDetail() {
    return workDetail;
  }

  public void setApplySwitch(ApplySwitchEntity applySwitch) {
    this.applySwitch = applySwitch;
  }

  /** The way to the job as shown, e.g. "距你3.5km"; "" when unknown. */
  public MutableLiveData<String> getRouterInfoLD() {
    return routerInfoLD;
  }

  /** The reply of the last sign-up that went through; null before one. */
  public MutableLiveData<ApplyResponseEntity> getApplyResultLD() {
    return applyResultLD;
  }

  /** The reason the last sign-up was refused; null before one. */
  public MutableLiveData<String> getApplyErrorLD() {
    return applyErrorLD;
  }

  /** Drops what the owner watches here, before a new sign-up watches again. */
  public void removeObservers(LifecycleOwner owner) {
    routerInfoLD.removeObservers(owner);
    applyResultLD.removeObservers(owner);
    applyErrorLD.removeObservers(owner);
  }

  /** Forgets the outcome of the last sign-up. */
  public void clearResult() {
    applyResultLD.setValue(null);
    applyErrorLD.setValue(null);
  }

  /** Signs the user up for the job; the outcome arrives in the result or the error. */
  public void signUp() {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(workDetail.getPartJobId()));
    params.put("partJobIds", String.valueOf(workDetail.getPartJobId()));
    params.put("virtualPartJobId", String.valueOf(workDetail.client_p_virtualJobId));
    disposables.add(ApiFactory.create(ApplyApi.class).jobApply(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          BaseResponse<ApplyResponseEntity> body = response.body();
          if (body != null && Boolean.TRUE.equals(body.getSuccess()) && body.getData() != null) {
            body.getData().setTips(body.getMsg());
            applyResultLD.setValue(body.getData());
          } else {
            applyErrorLD.setValue(body == null ? "网络异常，请稍后重试" : body.getMsg());
          }
        }, error -> applyErrorLD.setValue("网络异常，请稍后重试")));
  }

  @Override
  protected void onCleared() {
    disposables.clear();
    super.onCleared();
  }
}
