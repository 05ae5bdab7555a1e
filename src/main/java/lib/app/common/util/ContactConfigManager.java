/*
 * Fetches the user's contact setting from the server and caches its "notContactable" flag in a
 * static field that isNotContactable reads. The flag starts false and changes only after a
 * successful reply that carries data. Callers wait on DataCallback, which fires on the main thread
 * after both a reply and a failure.
 */
package lib.app.common.util;

import android.content.Context;

import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import core.http.ApiFactory;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** The user's contact config: whether merchants may contact them after a sign-up. */
public class ContactConfigManager {
  private static boolean notContactable;

  public interface DataCallback {
    void onDataBack();
  }

  /**
   * The "api" domain header sends the call through ApiFactory's domain interceptor to the host the
   * config names as "UserHost".
   */
  interface ContactApi {
    @FormUrlEncoded
    @Headers("Multi-Domain-Name:api")
    @POST("jobCenter/user/contact/config")
    Observable<Response<BaseResponse<Map<String, Object>>>> getContactConfig(@FieldMap Map<String, String> params);
  }

  public static boolean isNotContactable() {
    return notContactable;
  }

  /** Loads the config, then calls back on the main thread, whether the load worked or not. */
  public static void requestContactConfig(Context context, DataCallback callback) {
    ApiFactory.create(ContactApi.class).getContactConfig(new HashMap<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          // A failed reply, or one with no body or data, leaves the flag as it was but still calls
          // back.
          BaseResponse<Map<String, Object>> body = response.body();
          if (body != null && Boolean.TRUE.equals(body.getSuccess()) && body.getData() != null) {
            // Any value other than Boolean true sets the flag to false, including a missing key or
            // the string "true".
            notContactable = Boolean.TRUE.equals(body.getData().get("notContactable"));
          }
          callback.onDataBack();
        }, error -> callback.onDataBack());
  }
}
