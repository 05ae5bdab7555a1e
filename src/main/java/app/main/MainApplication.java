package app.main;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdatix.common.util.SPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.tools.config.ConfigCenter;
import app.featured.FeaturedApplication;
import app.init.EventTrackInit;
import app.init.LogInit;
import app.init.ThirdServiceInit;
import app.init.TtAdInit;
import app.init.UmInit;
import app.init.UtilsInit;
import app.init.YlhAdInit;
import app.work.apply.StringUtil;
import core.http.ApiFactory;
import core.lib.base.application.BaseModuleApplication;
import core.log.AppLog;
import core.startup.task.InitTask;
import lib.app.common.AppConfig;

/**
 * The app: loads its config and starts the network layer, then runs its start-up tasks in order
 * (each {@code beforeInit} then {@code init}) and hands the module applications their start.
 * Tasks that need the privacy terms accepted wait for {@link #onPrivacyAccepted}.
 */
public class MainApplication extends Application {
  private final List<InitTask> waiting = new ArrayList<>();
  private TtAdInit ttAdInit;

  @Override
  public void onCreate() {
    super.onCreate();
    ConfigCenter.init(this);
    AppConfig.load();
    ApiFactory.init(this);
    ttAdInit = new TtAdInit(StringUtil.getMetaData(metaData("QTS_TT_AD_SPLASH_ID")));
    List<InitTask> tasks = Arrays.asList(new LogInit(), new UtilsInit(), new ThirdServiceInit(), new UmInit(),
        new EventTrackInit(), ttAdInit, new YlhAdInit());
    boolean mainProcess = isMainProcess();
    boolean privacy = SPUtil.getPrivacy(this);
    for (InitTask task : tasks) {
      if (!task.runsIn(mainProcess)) {
        continue;
      }
      if (task.needPermission() && !privacy) {
        waiting.add(task);
      } else {
        run(task);
      }
    }
    for (BaseModuleApplication module : new BaseModuleApplication[] {new FeaturedApplication()}) {
      module.onCreate(this);
    }
  }

  /**
   * Called once the user accepts the privacy terms: runs the tasks that waited for it and the
   * SDK set-ups that were skipped without consent.
   */
  public void onPrivacyAccepted() {
    for (InitTask task : waiting) {
      run(task);
    }
    waiting.clear();
    ThirdServiceInit.checkPrivacyAndInit(this);
    UmInit.checkPrivacyAndInit(this);
    TtAdInit.checkPrivacyAndInit(this, ttAdInit.adCodeId);
    YlhAdInit.checkPrivacyAndInit(this);
  }

  private void run(InitTask task) {
    task.beforeInit(this);
    task.init(this);
    AppLog.d("init task " + task.tag() + " done");
  }

  private boolean isMainProcess() {
    String name = Application.getProcessName();
    return TextUtils.isEmpty(name) || name.equals(getPackageName());
  }

  private String metaData(String key) {
    try {
      Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
      return meta == null ? null : meta.getString(key);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
