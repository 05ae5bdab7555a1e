package com.obdatix.customer.jobs.job.service;

import com.google.gson.JsonArray;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.entity.BrowserResp;
import com.obdatix.customer.jobs.job.entity.NewerWelfareRewardBean;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** The server calls of the job detail page. */
public interface WorkDetailApi {
  /** Module list: the reply lists each module's own envelope with its moduleId. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("amodularization/module/list")
  Observable<Response<BaseResponse<JsonArray>>> getModuleList(@Field("moduleJsonData") String moduleJsonData);

  /** Jobs like partJobId. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJob/recommend")
  Observable<Response<BaseResponse<List<WorkEntity>>>> getRecommendJob(@FieldMap Map<String, String> params);

  /** Adds partJobId to the user's favourites; the reply is the favourite's id. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobFavorite/add")
  Observable<Response<BaseResponse<Integer>>> addFavorite(@FieldMap Map<String, String> params);

  /** Removes the favourite of partJobId. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobFavorite/remove")
  Observable<Response<BaseResponse<Object>>> removeFavorite(@FieldMap Map<String, String> params);

  /** The user's agreement status with an organisation (type, organizationId). */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/userAgreement/info")
  Observable<Response<BaseResponse<SignInProtocolEntity>>> getUserAgreementInfo(@Field("type") String type,
      @Field("organizationId") long organizationId);

  /** Checks that the user may sign up for partJobId. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/validate")
  Observable<Response<BaseResponse<ApplyResponseParam>>> applyJobAppValidate(@FieldMap Map<String, String> params);

  /** Signs the user up for partJobId (and partJobIds). */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/apply")
  Observable<Response<BaseResponse<ApplyResponseEntity>>> jobApply(@FieldMap Map<String, String> params);

  /** The employer's QQ of a sign-up. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/contact")
  Observable<Response<BaseResponse<String>>> getContact(@FieldMap Map<String, String> params);

  /** Records that the user contacted the employer of a sign-up. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/contacted")
  Observable<Response<BaseResponse<Object>>> uploadUserContacted(@FieldMap Map<String, String> params);

  /** Starts the browse task of partJobId. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("taskCenter/browse/begin")
  Observable<Response<BaseResponse<BrowserResp>>> browserBegin(@FieldMap Map<String, String> params);

  /** Finishes the browse task of partJobId and pays its reward. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("taskCenter/browse/finish")
  Observable<Response<BaseResponse<NewerWelfareRewardBean>>> finishBrowser(@FieldMap Map<String, String> params);

  /** Records that a push message was opened. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("messageCenter/push/opened")
  Observable<Response<BaseResponse<Object>>> pushOpened(@FieldMap Map<String, String> params);
}
