package core.http;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.tools.config.ConfigCenter;
import app.work.apply.HostConstants;
import com.obdatix.common.http.CommonLoginInterceptor;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the app's API. The host is the remote config's "UserHost"
 * (default {@link HostConstants#DEFAULT_HOST}); a request with the header
 * {@code Multi-Domain-Name: x} goes to the host the config names for x ("api" and unknown names
 * use the API host); so does a request to a host of {@link #NAMED_HOSTS}.
 */
public class ApiFactory {
  public static final String DOMAIN_HEADER = "Multi-Domain-Name";
  private static CommonLoginInterceptor loginInterceptor;
  /**
   * Hosts the code names in absolute URLs, by the domain whose config key ("<domain>Host")
   * decides where they go: the task upload goes where "uploadHost" says.
   */
  static final Map<String, String> NAMED_HOSTS = Collections.singletonMap("api.taskapp.example", "upload");

  /** Every service made after this sends the user's login headers. */
  public static void init(Application app) {
    loginInterceptor = new CommonLoginInterceptor(app);
  }

  public static <T> T create(Class<T> service) {
    ApiBuilder builder = new ApiBuilder().baseUrl(ConfigCenter.getValue("UserHost", HostConstants.DEFAULT_HOST));
    if (loginInterceptor != null) {
      builder.addInterceptor(loginInterceptor);
    }
    return builder.create(service);
  }

  static Interceptor domainInterceptor() {
    return chain -> {
      Request request = chain.request();
      String domain = request.header(DOMAIN_HEADER);
      if (TextUtils.isEmpty(domain)) {
        domain = NAMED_HOSTS.get(request.url().host());
        if (domain == null) {
          return chain.proceed(request);
        }
      }
      String host = ConfigCenter.getValue("api".equals(domain) ? "UserHost" : domain + "Host",
          ConfigCenter.getValue("UserHost", HostConstants.DEFAULT_HOST));
      HttpUrl base = HttpUrl.get(host);
      HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
      return chain.proceed(request.newBuilder().removeHeader(DOMAIN_HEADER).url(url).build());
    };
  }

  /** Settings of one API client. */
  public static class ApiBuilder {
    private String baseUrl = HostConstants.DEFAULT_HOST;
    private int timeout = 30;
    private boolean debug;
    private int cacheSize;
    private int cacheInvalidSec;
    private final List<Interceptor> interceptors = new ArrayList<>();

    public ApiBuilder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }

    public ApiBuilder timeout(int seconds) {
      this.timeout = seconds;
      return this;
    }

    public ApiBuilder isDebug(boolean debug) {
      this.debug = debug;
      return this;
    }

    public ApiBuilder addInterceptor(Interceptor interceptor) {
      interceptors.add(interceptor);
      return this;
    }

    public ApiBuilder cacheSize(int bytes) {
      this.cacheSize = bytes;
      return this;
    }

    public ApiBuilder cacheInvalidSec(int seconds) {
      this.cacheInvalidSec = seconds;
      return this;
    }

    public <T> T create(Class<T> service) {
      OkHttpClient.Builder client = new OkHttpClient.Builder()
          .connectTimeout(timeout, TimeUnit.SECONDS)
          .readTimeout(timeout, TimeUnit.SECONDS)
          .addInterceptor(domainInterceptor());
      for (Interceptor interceptor : interceptors) {
        client.addInterceptor(interceptor);
      }
      return new Retrofit.Builder()
          .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
          .client(client.build())
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .build()
          .create(service);
    }
  }
}
