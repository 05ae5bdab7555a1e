package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells when the app comes to the foreground (its first page starts) and goes to the background
 * (its last started page stops).
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
  /** Told of each switch. */
  public interface Listener {
    void onBecameForeground();

    void onBecameBackground();
  }

  private static ForegroundMonitor instance;
  private final Application application;
  private final List<Listener> listeners = new CopyOnWriteArrayList<>();
  private int started;

  /** Starts watching the app's pages; a second call for the same app keeps the first monitor. */
  public static synchronized void init(Application application) {
    if (instance != null && instance.application == application) {
      return;
    }
    instance = new ForegroundMonitor(application);
    application.registerActivityLifecycleCallbacks(instance);
  }

  public static ForegroundMonitor get() {
    return instance;
  }

  private ForegroundMonitor(Application application) {
    this.application = application;
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (started++ == 0) {
      for (Listener listener : listeners) {
        listener.onBecameForeground();
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (started > 0 && --started == 0) {
      for (Listener listener : listeners) {
        listener.onBecameBackground();
      }
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}
}
