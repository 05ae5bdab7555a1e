/*
 * Declares the server paths the mine and settings pages call, for Retrofit. Each path returns an
 * RxJava Observable of the whole Retrofit Response, which wraps the server's BaseResponse
 * envelope, so callers can see both the HTTP status and the envelope.
 */
package com.obdatix.customer.me.service;

import com.obdatix.common.entity.BaseList;
import com.obdatix.customer.jobs.job.entity.WorkBean;
import com.obdatix.customer.me.entity.ApplyInfoEntity;
import com.obdatix.customer.me.entity.MineResourceEntity;
import com.obdatix.customer.me.entity.QtbMoneyInfoEntity;
import com.obdatix.customer.me.entity.UserEntity;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The server's user and mine-page paths. */
public interface MeService {
  @POST("jobCenter/user/info")
  Observable<Response<BaseResponse<UserEntity>>> getUserInfo();

  @POST("jobCenter/user/wallet")
  Observable<Response<BaseResponse<QtbMoneyInfoEntity>>> getQtbMoneyInfo();

  @POST("jobCenter/user/applyInfo")
  Observable<Response<BaseResponse<ApplyInfoEntity>>> getApplyInfo();

  @POST("jobCenter/mine/resources")
  Observable<Response<BaseResponse<MineResourceEntity>>> getMineResources();

  /**
   * The payload is typed Object because nothing reads it; SettingPresenter only tells success from
   * error.
   */
  @POST("jobCenter/user/logout")
  Observable<Response<BaseResponse<Object>>> logout();

  /**
   * Form-encoded, so pageNum and pageSize travel as body fields; the first page's number is up to
   * the caller.
   */
  @FormUrlEncoded
  @POST("jobCenter/user/collect/list")
  Observable<Response<BaseResponse<BaseList<WorkBean>>>> getCollectJobs(@Field("pageNum") int pageNum,
      @Field("pageSize") int pageSize);
}
