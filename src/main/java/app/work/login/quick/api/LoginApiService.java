package app.work.login.quick.api;

import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.mobile.platform.api.entity.UserMode;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** Login API. */
public interface LoginApiService {
  /** Turns the number-auth token ("mobileToken") into the user's login. */
  @Headers("Multi-Domain-Name:api")
  @FormUrlEncoded
  @POST("userCenter/login/oneClick")
  Observable<Response<BaseResponse<UserMode>>> oneClickLogin(@FieldMap Map<String, String> params);
}
