package core.startup.task;

import android.app.Application;

/**
 * One start-up task of the Application: {@link #beforeInit} then {@link #init} run once at start
 * in the processes {@link #process} names; a task whose {@link #needPermission} is true waits
 * until the user has accepted the privacy terms.
 */
public abstract class InitTask {
  /** {@link #process()}: the app's main process only. */
  public static final int PROCESS_MAIN = 1;
  /** {@link #process()}: every process of the app. */
  public static final int PROCESS_ALL = 0;

  /** Whether the task may only run once the privacy terms are accepted. */
  public abstract boolean needPermission();

  /** The processes the task runs in: {@link #PROCESS_MAIN} or {@link #PROCESS_ALL}. */
  public abstract int process();

  /** The task's name in the log. */
  public abstract String tag();

  public abstract void init(Application application);

  /** Runs just before {@link #init}; nothing by default. */
  public void beforeInit(Application application) {
  }

  /** Whether the task belongs in a process, the main one or another. */
  public boolean runsIn(boolean mainProcess) {
    return process() != PROCESS_MAIN || mainProcess;
  }
}
