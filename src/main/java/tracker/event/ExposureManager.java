package tracker.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.qtshe.qtracker.entity.EventEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import core.http.ApiFactory;
import core.log.AppLog;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The event tracker: queues events and posts them to the server in batches (once
 * {@code minPostEventSize} are queued, or {@code maxWaitTime} seconds after the first one), at
 * most {@code maxOnceRequestEventCount} per request; {@link #uploadEventNow} posts at once. While
 * heart beats run, a type-5 event goes out every {@code heartBeatsTime} ms. Events of one session
 * share a session id; a pause longer than {@code sessionTimeout} ms starts a new session.
 */
public class ExposureManager {
  public static final int TYPE_HEART_BEAT = 5;
  private static ExposureManager instance;
  private static String currentPageId;

  private final ConfigBuilder builder;
  private final TrackerApi api;
  private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
  private final List<EventEntity> queue = new ArrayList<>();
  private ScheduledFuture<?> pendingFlush;
  private ScheduledFuture<?> heartBeats;
  private String sessionId;
  private long lastEventTime;
  private String lon = "";
  private String lat = "";
  private final Application application;
  private final PageTracker pageTracker = new PageTracker();

  /** The tracker's server path. */
  interface TrackerApi {
    @FormUrlEncoded
    @POST("trackerCenter/event/upload")
    Call<BaseResponse<Object>> upload(@FieldMap Map<String, String> params);
  }

  /** Told when an upload fails: onError for a failed request, onNextError for a refused one. */
  public interface ErrorListener {
    void onError(String tag, int errorCode);

    void onNextError(String tag, int errorCode);
  }

  private ExposureManager(Application application, ConfigBuilder builder) {
    this.builder = builder;
    this.api = builder.apiBuilder.create(TrackerApi.class);
    this.application = application;
    application.registerActivityLifecycleCallbacks(pageTracker);
  }

  public static synchronized void init(Application application, ConfigBuilder builder) {
    if (instance != null) {
      instance.stopSendHeartBeats();
      instance.worker.shutdown();
      instance.application.unregisterActivityLifecycleCallbacks(instance.pageTracker);
    }
    instance = new ExposureManager(application, builder);
  }

  /** The tracker, or null before {@link #init}. */
  public static ExposureManager getInstance() {
    return instance;
  }

  /** The page on screen (its class name), or null before the first one. */
  public static String getCurrentPageId() {
    return currentPageId;
  }

  public ConfigBuilder getBuilder() {
    return builder;
  }

  public void setLonAndLat(String lon, String lat) {
    this.lon = lon == null ? "" : lon;
    this.lat = lat == null ? "" : lat;
  }

  /** Queues an event; it goes out with the next batch. */
  public void addEvent(EventEntity event) {
    worker.execute(() -> {
      queue.add(event);
      if (queue.size() >= builder.minPostEventSize) {
        flush();
      } else if (pendingFlush == null) {
        pendingFlush = worker.schedule(this::flush, builder.maxWaitTime, TimeUnit.SECONDS);
      }
    });
  }

  /** Posts one event at once. */
  public void uploadEventNow(EventEntity event) {
    List<EventEntity> one = new ArrayList<>();
    one.add(event);
    worker.execute(() -> post(one));
  }

  public void startSendHeartBeats() {
    stopSendHeartBeats();
    heartBeats = worker.scheduleAtFixedRate(() -> post(heartBeat()), builder.heartBeatsTime, builder.heartBeatsTime,
        TimeUnit.MILLISECONDS);
  }

  public void stopSendHeartBeats() {
    if (heartBeats != null) {
      heartBeats.cancel(false);
      heartBeats = null;
    }
  }

  private List<EventEntity> heartBeat() {
    List<EventEntity> one = new ArrayList<>();
    one.add(new EventEntity.EventBuider().setCurrentId(currentPageId).setEventType(TYPE_HEART_BEAT).builder(false));
    return one;
  }

  private void flush() {
    if (pendingFlush != null) {
      pendingFlush.cancel(false);
      pendingFlush = null;
    }
    while (!queue.isEmpty()) {
      List<EventEntity> batch = new ArrayList<>(queue.subList(0, Math.min(queue.size(), builder.maxOnceRequestEventCount)));
      queue.subList(0, batch.size()).clear();
      post(batch);
    }
  }

  private void post(List<EventEntity> events) {
    long now = System.currentTimeMillis();
    if (sessionId == null || now - lastEventTime > builder.sessionTimeout) {
      sessionId = UUID.randomUUID().toString();
    }
    lastEventTime = now;
    Map<String, String> params = new HashMap<>();
    params.put("events", JSON.toJSONString(events));
    params.put("sessionId", sessionId);
    params.put("lon", lon);
    params.put("lat", lat);
    if (builder.debug) {
      AppLog.d("tracker posts " + params.get("events"));
    }
    try {
      Response<BaseResponse<Object>> response = api.upload(params).execute();
      BaseResponse<Object> body = response.body();
      if (body == null || body.getSuccess() == null || !body.getSuccess()) {
        if (builder.errorListener != null) {
          builder.errorListener.onNextError("upload", body == null ? response.code() : body.getCode());
        }
      }
    } catch (Exception e) {
      AppLog.d("tracker upload failed: " + e);
      if (builder.errorListener != null) {
        builder.errorListener.onError("upload", -1);
      }
    }
  }

  /** Keeps the page on screen as the current page id. */
  private static class PageTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
      currentPageId = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
  }

  /** The tracker's settings, and the start position of the user's way through the app. */
  public static class ConfigBuilder {
    private ApiFactory.ApiBuilder apiBuilder = new ApiFactory.ApiBuilder();
    private int minPostEventSize = 20;
    private int maxOnceRequestEventCount = 50;
    private int maxWaitTime = 5;
    private long heartBeatsTime = 60000;
    private long sessionTimeout = 7200000;
    private ErrorListener errorListener;
    private boolean debug;
    private volatile EventEntity startPosition;

    /** The client the events are posted with. */
    public ConfigBuilder setDHBuilder(ApiFactory.ApiBuilder apiBuilder) {
      this.apiBuilder = apiBuilder;
      return this;
    }

    public ConfigBuilder setMinPostEventSize(int size) {
      this.minPostEventSize = size;
      return this;
    }

    public ConfigBuilder setMaxOnceRequestEventCount(int count) {
      this.maxOnceRequestEventCount = count;
      return this;
    }

    /** Seconds a queued event waits at most. */
    public ConfigBuilder setMaxWaitTime(int seconds) {
      this.maxWaitTime = seconds;
      return this;
    }

    public ConfigBuilder setHeartBeatsTime(long millis) {
      this.heartBeatsTime = millis;
      return this;
    }

    public ConfigBuilder setSessionTimeout(long millis) {
      this.sessionTimeout = millis;
      return this;
    }

    public ConfigBuilder setErrorListener(ErrorListener errorListener) {
      this.errorListener = errorListener;
      return this;
    }

    public ConfigBuilder setDebug(boolean debug) {
      this.debug = debug;
      return this;
    }

    public EventEntity getStartPosition() {
      return startPosition;
    }

    public void setStartPosition(EventEntity startPosition) {
      this.startPosition = startPosition;
    }
  }
}
