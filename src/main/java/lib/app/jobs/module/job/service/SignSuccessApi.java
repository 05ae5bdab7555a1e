package lib.app.jobs.module.job.service;

import com.obdatix.common.entity.SignChooseInfoEntity;
import com.obdatix.customer.jobs.job.entity.ApplySuccessResponse;
import com.obdatix.customer.jobs.job.entity.SignSuccessPageEntity;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** The server calls of the sign-up success page. */
public interface SignSuccessApi {
  /** The jobs the user may choose among after signing up for partJobId. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/success/choose")
  Observable<Response<BaseResponse<List<SignChooseInfoEntity>>>> getChooseInfo(@Field("partJobId") long partJobId);

  /** The page after signing up for partJobId: recommended jobs and the follow-service entry. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/success/page")
  Observable<Response<BaseResponse<SignSuccessPageEntity>>> getSuccessPage(@Field("partJobId") long partJobId);

  /** The job offered when the user leaves the success page of partJobId. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("jobCenter/partJobApply/success/recommend")
  Observable<Response<BaseResponse<ApplySuccessResponse>>> getExitRecommend(@Field("partJobId") long partJobId);
}
