package app.api;

import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** Jump URLs of the partner pages: data is the URL to open. */
public interface ThirdApi {
  /** Params: deviceCode. */
  @FormUrlEncoded
  @Headers("Multi-Domain-Name: api")
  @POST("taskThird/qts/jump/url")
  Observable<Response<BaseResponse<String>>> requestThirdJumpUrl(@FieldMap Map<String, String> params);

  /** Params: url (optional, the page asked for). */
  @FormUrlEncoded
  @Headers("Multi-Domain-Name: api")
  @POST("taskThird/tuia/jump/url")
  Observable<Response<BaseResponse<String>>> requestTuiJumpUrl(@FieldMap Map<String, String> params);
}
