/*
 * Posts an empty form to the A/B config endpoint on an io thread. When the reply reports success
 * with a data map, it writes that map into ConfigCenter.
 */
package app.base.jobs.data.abtest;

import android.content.Context;

import java.util.Map;

import app.base.tools.config.ConfigCenter;
import core.http.ApiFactory;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.HashMap;

/** Fetches the user's A/B test values and keeps them in the remote config. */
public class AbTestHelper {
  /** The server call. */
  public interface Api {
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("jobCenter/abTest/config")
    Observable<Response<BaseResponse<Map<String, String>>>> getAbTest(@FieldMap Map<String, String> params);
  }

  public static void getAbTest(Context context) {
    // Only a success flag of exactly true with non-null data counts. A null flag, a failure or an
    // error leaves the stored config unchanged, and the empty error consumer keeps a network
    // failure from reaching RxJava's global error handler.
    ApiFactory.create(Api.class).getAbTest(new HashMap<>()).subscribeOn(Schedulers.io()).subscribe(response -> {
      BaseResponse<Map<String, String>> body = response.body();
      if (body != null && Boolean.TRUE.equals(body.getSuccess()) && body.getData() != null) {
        ConfigCenter.update(body.getData());
      }
    }, error -> { });
  }
}
