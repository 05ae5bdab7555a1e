/*
 * Sets up the event tracker and links it to the app moving between foreground and background.
 * initTracker builds an HTTP client and tracker configuration, initialises ExposureManager and
 * seeds it with the stored coordinates. init then registers a ForegroundMonitor listener. On
 * foreground it restores the saved start position, starts heartbeats and uploads an event. On
 * background it saves the start position, stops location and heartbeats, and uploads events
 * carrying the time spent in the foreground. foregroundTime is the state shared by both callbacks
 * and reportAppUsingTime, and a page exposure trace is sent once at the end of init.
 */
package app.init;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obdatix.common.http.CommonLoginInterceptor;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.entity.StatisticsUtil;
import com.qtshe.qtracker.entity.EventEntity;

import core.http.ApiFactory;
import core.log.AppLog;
import app.base.common.trace.report.TraceReporter;
import app.work.apply.HostConstants;
import core.common.util.LocationHelper;
import core.startup.task.InitTask;
import app.base.tools.config.ConfigCenter;
import tracker.event.ExposureManager;
import app.lifecycle.ForegroundMonitor;

public class EventTrackInit extends InitTask {
    /**
     * Static flag written only by the listener: true from onBecameForeground until
     * onBecameBackground, false before the first transition.
     */
    public static boolean inForeground;

    /**
     * Milliseconds of the latest foreground transition; it stays 0 until the first one, so the
     * background code checks for a positive value before deriving a duration.
     */
    public long foregroundTime = 0;

    @Override
    public void init(final Application application) {
        // Must run before the listener is registered, because both callbacks call
        // ExposureManager.getInstance().
        initTracker(application);
        ForegroundMonitor.init(application);
        ForegroundMonitor.get().addListener(new ForegroundMonitor.Listener() {
            @Override
            public void onBecameForeground() {
                foregroundTime = System.currentTimeMillis();
                try {
                    inForeground = true;
                    // Start position currently held in memory by the tracker's builder, compared
                    // below with the copy saved in preferences.
                    EventEntity recordPositionId = ExposureManager.getInstance().getBuilder().getStartPosition();
                    String startSignPositionStr = SPUtil.getStartPosition(application);
                    EventEntity entity = null;
                    // Empty preferences leave entity null, so nothing is parsed.
                    if (!TextUtils.isEmpty(startSignPositionStr)) {
                        entity = JSON.parseObject(startSignPositionStr, EventEntity.class);
                    }
                    // With nothing in memory the saved entity is adopted, even if null; otherwise
                    // it replaces the held one only when their positionIds differ, e.g. held 5 and
                    // saved 7 gives 7, while held 5 and saved 5 keeps the held object.
                    if (recordPositionId == null) {
                        ExposureManager.getInstance().getBuilder().setStartPosition(entity);
                    } else if (entity != null && !entity.getPositionId().equals(recordPositionId.getPositionId())) {
                        ExposureManager.getInstance().getBuilder().setStartPosition(entity);
                    }
                } catch (Exception e) {
                    // Parse or preference failures are only logged; heartbeats and the upload
                    // below sit outside the try, so they still run.
                    e.printStackTrace();
                    AppLog.d(e.getMessage());
                }
                ExposureManager.getInstance().startSendHeartBeats();
                StatisticsUtil.simpleStatisticsAction(application, "P0740001");

                // Foreground event built with fixed position ids 1000/1001/1001 and type 3, then
                // sent at once through uploadEventNow.
                EventEntity.EventBuider eventBuider = new EventEntity.EventBuider()
                        .setThreePositionId(1000L, 1001L, 1001L)
                        .setEventType(3);
                //上报事件
                ExposureManager.getInstance().uploadEventNow(eventBuider.builder(false));
            }

            @Override
            public void onBecameBackground() {
                try {
                    inForeground = false;
                    EventEntity recordPositionId = ExposureManager.getInstance().getBuilder().getStartPosition();
                    if (recordPositionId != null) {
                        // Saved as JSON so the next onBecameForeground can read it back with
                        // SPUtil.getStartPosition and JSON.parseObject.
                        SPUtil.setStartPosition(application, JSON.toJSONString(recordPositionId));
                    }
                    LocationHelper.getInstance(application).stopLocation();//停止地图服务
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.d(e.getMessage());
                }
                // Runs whether or not the try block above failed, so heartbeats always stop on
                // background.
                ExposureManager.getInstance().stopSendHeartBeats();
                EventEntity.EventBuider eventBuider = new EventEntity.EventBuider()
                        .setThreePositionId(1000L, 1001L, 1001L)
                        .setEventType(4);
                EventEntity eventEntity = eventBuider.builder(false);
                // Only when a foreground time exists, e.g. foreground at 10000 and background at
                // 70000 gives duration 60000 and timestamp 10000.
                if (foregroundTime > 0) {
                    eventEntity.setDuration(System.currentTimeMillis() - foregroundTime);
                    eventEntity.setTimestamp(foregroundTime);
                }
                ExposureManager.getInstance().uploadEventNow(eventEntity);
                // A copy is passed so that the id, type and timestamp rewritten in
                // reportAppUsingTime do not alter the event just uploaded.
                reportAppUsingTime(eventEntity.copyEvent());

                // This extra event, with position ids 1500/1001/1009, is sent only while
                // SPUtil.getPrivacy returns false.
                if (!SPUtil.getPrivacy(application)) {
                    EventEntity.EventBuider eventBuider1 = new EventEntity.EventBuider().setThreePositionId(1500L, 1001L,
                            1009L).setEventType(4);
                    ExposureManager.getInstance().uploadEventNow(eventBuider1.builder(false));
                }
            }
        });

        // Runs once during init, apart from the foreground and background callbacks.
        traceExposure();
    }

    /**
     * 上报应用使用时长
     */
    private void reportAppUsingTime(EventEntity entity) {
        // Reuses the copied background event under its own current id and type 6, keeping its
        // duration; the timestamp is set again to foregroundTime when one was recorded.
        entity.setCurrentId("applicationUsingTime");
        entity.setEventType(6);
        if (foregroundTime > 0) {
            entity.setTimestamp(foregroundTime);
        }
        ExposureManager.getInstance().uploadEventNow(entity);
    }

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public int process() {
        return 1;
    }

    @Override
    public String tag() {
        return "ImageInit";
    }

    /**
     * Static, so it can run without an instance. The API client uses the "UserHost" config value
     * with a default host, a 30 timeout, a 20 MiB cache and 86400-second cache invalidation. The
     * tracker batches at least 20 events, sends at most 50 per request, waits up to 5, beats every
     * 60000 ms, and ends sessions after 7200000 ms (two hours). Both error callbacks do nothing.
     */
    public static void initTracker(Application application) {
        ApiFactory.ApiBuilder apiBuilder = new ApiFactory.ApiBuilder().baseUrl(ConfigCenter.getValue("UserHost", HostConstants.DEFAULT_HOST))
                .timeout(30).isDebug(false).addInterceptor(new CommonLoginInterceptor(application)).cacheSize(20 * 1024 * 1024)
                .cacheInvalidSec(86400);
        ExposureManager.ConfigBuilder builder = new ExposureManager.ConfigBuilder()
                .setDHBuilder(apiBuilder)
                .setMinPostEventSize(20)
                .setMaxOnceRequestEventCount(50)
                .setMaxWaitTime(5)
                .setHeartBeatsTime(60 * 1000)
                .setSessionTimeout(2 * 60 * 60 * 1000)
                .setErrorListener(new ExposureManager.ErrorListener() {
                    @Override
                    public void onError(String tag, int errorCode) {

                    }

                    @Override
                    public void onNextError(String tag, int errorCode) {
                    }
                })
                .setDebug(false);
        ExposureManager.init(application, builder);
        try {
            // Stored longitude and latitude are passed in; any failure is only printed, leaving
            // the tracker initialised without them.
            ExposureManager.getInstance().setLonAndLat(SPUtil.getLongitude(application), SPUtil.getLatitude(application));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a type 1 exposure event for ExposureManager's current page id through TraceReporter.
     */
    private void traceExposure() {
        EventEntity.EventBuider eventBuider = new EventEntity.EventBuider()
                .setThreePositionId(1000L, 1001L, 1001L)
                .setCurrentId(ExposureManager.getCurrentPageId())
                .setEventType(1);
        TraceReporter.traceExposureEvent(eventBuider.builder(false));
    }
}
