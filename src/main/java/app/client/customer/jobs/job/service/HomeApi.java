/*
 * Declares the home tab's server calls for Retrofit. Each method is a form-encoded POST whose
 * reply arrives as an RxJava Observable of the HTTP Response, which wraps a BaseResponse holding
 * the data. Callers pass one field of JSON text, single named fields, or a string map sent as
 * fields. Nothing is sent until the returned Observable is subscribed. Every call except the
 * game-centre one carries the Multi-Domain-Name:api header. LifecycleHelper uses the validate and
 * apply calls in that order when signing up from a row.
 */
package app.client.customer.jobs.job.service;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.entity.ModuleEntry;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.PerfectJobDetailResp;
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

/** The server calls of the home tab. */
public interface HomeApi {
  /** Several modules of a page in one call; the field holds the JSON of GeneralModule. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("amodularization/module/list")
  Observable<Response<BaseResponse<List<HomePageModleEntry>>>> getModuleList(@Field("moduleJsonData") String moduleJsonData);

  /** Pages of list modules (a home tab's jobs); the field holds the JSON of ModuleParams. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("amodularization/module/info")
  Observable<Response<BaseResponse<List<ModuleEntry>>>> getModuleInfo(@Field("moduleData") String moduleData);

  /** The hot search words shown in turn in the home search bar. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("resourceCenter/search/hint/hot")
  Observable<Response<BaseResponse<List<HintDefaultEntity>>>> requestHintHot(@FieldMap Map<String, String> params);

  /**
   * Returns jump targets as JumpEntity items, the kind RouteJumper.jump opens by route path, web
   * address or key.
   */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("resourceCenter/perfect/list")
  Observable<Response<BaseResponse<List<JumpEntity>>>> getPerfectList(@FieldMap Map<String, String> params);

  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("resourceCenter/perfect/detail")
  Observable<Response<BaseResponse<PerfectJobDetailResp>>> getPerfectJobDetail(@FieldMap Map<String, String> params);

  /**
   * LifecycleHelper sends partJobId and partJobIds with the same job id. It treats any reply that
   * has a code as data, so a refusal such as code 4064 is read from the body instead of being
   * raised as an error.
   */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/validate")
  Observable<Response<BaseResponse<ApplyResponseParam>>> applyJobAppValidate(@FieldMap Map<String, String> params);

  /**
   * LifecycleHelper calls this only after validation succeeds. It adds eventId when exposure
   * tracking has a start position, and it also sends virtualPartJobId.
   */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/apply")
  Observable<Response<BaseResponse<ApplyResponseEntity>>> jobApply(@FieldMap Map<String, String> params);

  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/user/newComer")
  Observable<Response<BaseResponse<NewComer>>> getNewComer(@FieldMap Map<String, String> params);

  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/subsidy/cash/info")
  Observable<Response<BaseResponse<CashSubsidyInfoEntity>>> getCashSubsidyInfo(@FieldMap Map<String, String> params);

  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("resourceCenter/taoCommand")
  Observable<Response<BaseResponse<String>>> getTaoCMD(@FieldMap Map<String, String> params);

  /**
   * The only call here without the Multi-Domain-Name header; LifecycleHelper opens the reply's
   * activityUrl as a web page with the user id appended.
   */
  @FormUrlEncoded
  @POST("resourceCenter/gameCenter/url")
  Observable<Response<BaseResponse<GameCenterResp>>> getMetTuiaGameCenter(@Field("appKey") String appKey, @Field("slotId") String slotId);

  /**
   * The ids go as one field; LifecycleHelper ignores the Boolean reply and only prints errors.
   */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/user/protocol/save")
  Observable<Response<BaseResponse<Boolean>>> saveUserProtocol(@Field("userAgreementIds") String userAgreementIds);

  /**
   * LifecycleHelper passes type 2 and the organization id of the job's company.
   */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/user/protocol/info")
  Observable<Response<BaseResponse<SignInProtocolEntity>>> getUserAgreementInfo(@Field("type") String type, @Field("organizationId") long organizationId);

  /** The game centre's page for this user. */
  class GameCenterResp {
    /**
     * No setter is declared, so the value comes only from the parsed reply.
     */
    private String activityUrl;

    public String getActivityUrl() {
      return activityUrl;
    }
  }
}
