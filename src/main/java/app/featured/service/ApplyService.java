/*
 * Retrofit interface whose methods each return an RxJava Observable of the full HTTP Response
 * wrapping a BaseResponse, so callers can read status and headers as well as the body. Every call
 * posts a form-encoded body and carries the header Multi-Domain-Name with value api.
 */
package app.featured.service;

import com.galrarel.customer.featured.amodularization.entity.FeaturePageModleEntry;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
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

/** The featured tab's server calls: its module lists, the sign-up check and the sign-up. */
public interface ApplyService {
  /** Answers each module of {@code GeneralModule.getModuleJsonData()} with its own reply. */
  @FormUrlEncoded
  @Headers("Multi-Domain-Name:api")
  @POST("amodularization/module/list")
  Observable<Response<BaseResponse<List<FeaturePageModleEntry>>>> getModuleList(@Field("moduleJsonData") String moduleJsonData);

  /**
   * Sends each map entry as one form field; the reply body carries an ApplyResponseEntity.
   */
  @FormUrlEncoded
  @Headers("Multi-Domain-Name:api")
  @POST("jobCenter/partJobApply/apply")
  Observable<Response<BaseResponse<ApplyResponseEntity>>> jobApply(@FieldMap Map<String, String> params);

  /**
   * Same form posting as jobApply but to the validate path, answering with an ApplyResponseParam.
   */
  @FormUrlEncoded
  @Headers("Multi-Domain-Name:api")
  @POST("jobCenter/partJobApply/validate")
  Observable<Response<BaseResponse<ApplyResponseParam>>> applyJobAppValidate(@FieldMap Map<String, String> params);
}
