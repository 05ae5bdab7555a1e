/*
 * Startup task that initialises AppLog with the application, the arguments false and 1, and the
 * key held in logKey.
 */
package app.init;

import android.app.Application;

import core.log.AppLog;
import core.startup.task.InitTask;

public class LogInit extends InitTask {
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
        return "QtsLogInit";
    }

    public final static String logKey = "LOG_KEY_PLACEHOLDER";

    @Override
    public void init(Application application) {
        AppLog.init(application, false, 1, logKey);
    }
}
