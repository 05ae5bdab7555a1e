package core.lib.base.application;

import android.app.Application;

import core.log.AppLog;

/**
 * A module's share of the Application: the Application hands each module its
 * {@link #onCreate} once it has started.
 */
public abstract class BaseModuleApplication {
  protected Application application;

  /** The module's name in the log. */
  public abstract String tag();

  public void onCreate(Application application) {
    this.application = application;
    AppLog.d("module " + tag() + " created");
  }

  public Application getApplication() {
    return application;
  }
}
